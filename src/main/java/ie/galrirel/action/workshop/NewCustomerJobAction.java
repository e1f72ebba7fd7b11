package ie.galrirel.action.workshop;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.workshop.process.ProcessNewJob;

import java.awt.event.ActionEvent;

/**
 * This class is utilised to initiate creation of a new customer Job.
 * 
 */
public class NewCustomerJobAction extends BaseAction
{
	private ifrmBusinessDocumentEditor ifrm = null;
	
	public void doAction(ActionEvent e)
	{
		ProcessNewJob thisSession = new ProcessNewJob();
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
		
		// The session must already be POH and have its location and customer set, because the
		// editor is built from it here.
		ifrm = ifrmBusinessDocumentEditor.newIFrame( thisSession );
		ifrm.setRepeat(true);
		
		ifrm.setPOH(true);        // Set all lookups to be POH specific.
		// The document number is hidden in this editor.
		ifrm.setDisplayDocNumber( false );
		
		ifrm.showMe( false ); 
	}
}
