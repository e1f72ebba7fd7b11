/*
 * Lets an object supply a docket detail line through one getter.
 */
package ie.torletec.hire.returns;

import ie.torletec.hire.DocketDetailLine;

public interface DocketDetailLineable {

	public DocketDetailLine getDocketDetailLine();
	
}
