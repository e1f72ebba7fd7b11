/*
 * Opens the day to week ratio frame by passing its class to the shared loader.
 */
package ie.galrirel.action.hire.tables;

import ie.galrirel.common.Loader;
import ie.torletec.daytoweekratio.mvc.DayToWeekRatioIFrame;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the day to week ratio tables.
 */
public class DayToWeekRatioAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(DayToWeekRatioIFrame.class);
	}
}
