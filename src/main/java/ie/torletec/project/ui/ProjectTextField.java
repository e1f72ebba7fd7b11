/*
 * A formatted text field that holds either one chosen project or a list of jobs, and shows job
 * numbers. setProject shows the job number, or "0" when the project is null. setJobs shows the job
 * numbers separated by commas. Both init methods do nothing.
 */
package ie.torletec.project.ui;

import ie.torletec.hire.workshop.data.WsJob;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFormattedTextField;

public class ProjectTextField extends JFormattedTextField implements Projectable
{
	private WsJob wsJob = null;
	private List<WsJob> wsJobs = new ArrayList<>( );
	
	protected void finalize( ) throws Throwable
	{
		super.finalize( );
		wsJob = null;
	}

	public void init( boolean includeBlank )
	{
	}

	public void init( )
	{
	}

	public ProjectTextField( )
	{
		super( );
	}
	
	public ProjectTextField( WsJob aWsJob )
	{
		super( );
		wsJob = aWsJob;
	}
	
	public void setProject( WsJob aWsJob )
	{
		wsJob =aWsJob;
		if( wsJob == null)
		{
			this.setValue( "0" );
		}
		else
		{
			this.setValue( aWsJob.getJobNumber() );
		}
	}
	
	public WsJob getProject( )
	{
		return wsJob;
	}

	/**
	 * The value is built as "12,15," for jobs 12 and 15, and the last character is cut to give
	 * "12,15". An empty list leaves the current value as it was. A null list throws
	 * NullPointerException in the loop.
	 */
	public void setJobs(List<WsJob> jobs)
	{
		wsJobs = jobs;
		StringBuilder description = new StringBuilder("");
		for (WsJob each : wsJobs) 
		{
			description.append(each.getJobNumber()).append(",");
		}
		if (description.toString().length() > 0)
		{
			setValue(description.toString().substring(0,description.toString().length() - 1));
		}
		
	}

	public List<WsJob> getJobs()
	{
		return wsJobs;
	}

}
