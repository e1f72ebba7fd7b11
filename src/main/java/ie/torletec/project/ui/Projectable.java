/*
 * A contract for components that accept a selected project or a list of jobs.
 */
package ie.torletec.project.ui;

import ie.galrirel.accounts.commonUI.site.Initialisable;
import ie.torletec.hire.workshop.data.WsJob;

import java.util.List;

public interface Projectable extends Initialisable
{
	
	public void setProject( WsJob aProject );
	public void setJobs( List<WsJob> jobs );
	
}
