/*
 * Describes an item a workshop job can service: it reports its serial number and product type, and
 * builds a JobSerialMap linking itself to a given WsJob.
 */
package ie.torletec.hire.workshop;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.workshop.data.JobSerialMap;
import ie.torletec.hire.workshop.data.WsJob;

public interface Serviceable {
	public String getSerialNo();
	public int getProductTypeID();
	public ProductType getProductTypeObj();
	public JobSerialMap mapToJob(WsJob job) throws JDataUserException;
}
