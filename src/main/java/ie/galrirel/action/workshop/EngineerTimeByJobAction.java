package ie.galrirel.action.workshop;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.torletec.hire.project.reports.engineer.EngineerTimeByJobReportFrame;

import java.awt.event.ActionEvent;

/**
 * Opens the report of engineers' time by job.
 */
public class EngineerTimeByJobAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		// Only the class is passed; Loader opens the engineer time report from it.
		Loader.load(EngineerTimeByJobReportFrame.class);
	}
}
