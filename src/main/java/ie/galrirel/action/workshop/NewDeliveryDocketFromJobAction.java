package ie.galrirel.action.workshop;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.ProcessJobContract;

import java.awt.event.ActionEvent;

/**
 * This class is utilised to initiate creation of a new Delivery docket from a job.
 * 
 */
public class NewDeliveryDocketFromJobAction extends BaseAction
{
	private ifrmBusinessDocumentEditor ifrm = null;
	
	public void doAction(ActionEvent e)
	{
		ProcessJobContract thisSession = new ProcessJobContract();
		// A default service location of zero means none is configured, so the document keeps its
		// own location.
		if ( SystemConfiguration.defaultServiceLocation() != 0 )
		{
			thisSession.getDocument().setLocation(SystemConfiguration.defaultServiceLocation());
		}
		
		// Preloads the cash customer only when invoices default to it.
		if ( SystemConfiguration.isInvoiceDefaultCashCustomer() == true )
		{
			thisSession.loadDefaultCashCustomer();
		}
		
		// Mark the process session as POH before the GUI instance is created.
		thisSession.setPOH(true);
		
		// Built from the prepared session; the editor repeats so several dockets can follow.
		ifrm = ifrmBusinessDocumentEditor.newIFrame( thisSession );
		ifrm.setRepeat(true);
		
		ifrm.setPOH(true);          // Set all lookups to be POH specific.
		// Search panel is hidden after the POH lookups are set.
		ifrm.hideSearchPanel();     // Now hide the search panel.
		
		ifrm.showMe( false ); 
	}
}
