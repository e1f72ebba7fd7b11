/*
 * Menu action whose doAction passes QuotationCreator's class to Loader.load and does not use the
 * event.
 */
package ie.galrirel.action.sop.file;

import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Loader;
import ie.galrirel.quotations.QuotationCreator;

import java.awt.event.ActionEvent;

/**
 * Opens a new quotation.
 */
public class NewQuotationAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		Loader.load(QuotationCreator.class);
	}
}
