/*
 * Starts a new delivery docket through a nested SwingWorker. construct creates a delivery process,
 * marks it as a delivery docket and wraps it in a business document editor set to repeat. finished
 * then shows the editor, non-modal by the false flag.
 */
package ie.galrirel.action.sop.file.filenew;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.ProcessNewDelivery;

import java.awt.event.ActionEvent;

public class DeliveryAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		new Load().start();
	}
	
	public class Load extends SwingWorker
	{
		private ifrmBusinessDocumentEditor ifrm = null;
		
		public Object construct()
		{
			ProcessNewDelivery thisSession = new ProcessNewDelivery();
			thisSession.setDeliveryDocket();
			ifrm = ifrmBusinessDocumentEditor.newIFrame( thisSession );
			ifrm.setRepeat(true);
			return null;
		}
	
		public void finished()
		{
			if ( ifrm != null )
			{
				ifrm.showMe(false);
			}
		}
	}
}
