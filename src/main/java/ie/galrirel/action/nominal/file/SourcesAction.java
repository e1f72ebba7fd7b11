/*
 * Nominal file menu action whose doAction passes the batch sources frame class to Loader.load
 * instead of constructing the frame itself.
 */
package ie.galrirel.action.nominal.file;

import ie.galrirel.accounts.nominalUI.ifrmSources;
import ie.galrirel.common.Loader;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

/**
 * Opens the batch sources.
 */
public class SourcesAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		Loader.load(ifrmSources.class);
	}
}
