/*
 * Opens a credit claim editor for a return to supplier. The nested worker's construct creates a
 * credit claim process and flags it as a return to supplier before building the frame from it.
 * finished shows the frame only if one was built.
 */
package ie.galrirel.action.stock.file.filenew;

import ie.galrirel.PurchaseOrder.ProcessCreditClaim;
import ie.galrirel.PurchaseOrderUI.ifrmCreditClaim;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.SwingWorker;

import java.awt.event.ActionEvent;

public class ReturnToSupplierAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		new Load().start();
	}
	
	public class Load extends SwingWorker
	{
		
		ifrmCreditClaim ifrm = null;
		
		public Object construct()
		{
			ProcessCreditClaim process = new ProcessCreditClaim();
			process.setReturnToSupplier(true);
			ifrm = ifrmCreditClaim.newIFrame( process );
			return null;

		}
	
		public void finished()
		{

			if ( ifrm != null )
			{
				ifrm.showMe();	
			}
		}
	}
}
