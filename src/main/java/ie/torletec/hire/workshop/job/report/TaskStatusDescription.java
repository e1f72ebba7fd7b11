/*
 * Turns a numeric task status into display text for a job report, some of it HTML-styled. Text is
 * produced only when configuration says not to use the modal object report style. Otherwise every
 * status gives an empty string.
 */
package ie.torletec.hire.workshop.job.report;

import ie.torletec.configuration.ConfigurationManager;

public class TaskStatusDescription
{
	final int NOTDONE = 0;
	final int YES = 1;
	final int NO = 2;
	final int NONAPPLICABLE = 3;
	
	public String getDescription(Integer taskStatus)
	{
		String description = "";
		if(ConfigurationManager.doNotUseModalObjectJobReportStyle())
		{
			description = handleGetDescription(taskStatus);
		}	
		return description;
	}
	
	private String handleGetDescription(Integer taskStatus)
	{
		String description = "";
		// Switching on an Integer unboxes it, so a null status throws NullPointerException here.
		// Status 3 (NONAPPLICABLE) and any unknown value fall to default and give an empty string.
		switch (taskStatus)
		{
			case NOTDONE :
			description = "<b><i>Not Done</i></b>";
			break;
			
			case YES :
				// A second configuration switch picks between the styled wording and plain text.
				if (ConfigurationManager.specificjobstatus()) 
				{
					description = "<b><i>Checked</i></b>";
				} 
				else 
				{
					description = "Done";
				}				
			break;
			
			case NO :
				if (ConfigurationManager.specificjobstatus()) 
				{
					description = "<b><i>Changed</i></b>";
				} 
				else 
				{
					description = "Not Done";
				}					
			break;
	
			default : description = "";
			break;	
		}
		return description;
	}
}
