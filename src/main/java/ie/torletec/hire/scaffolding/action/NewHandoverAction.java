/*
 * Opens an editor for a new handover through a Loader worker. construct creates the editor around
 * a ProcessNewHandover and sets repeat on it, and finished shows the editor only if construct
 * assigned it.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.scaffolding.job.ProcessNewHandover;

import java.awt.event.ActionEvent;

public class NewHandoverAction extends BaseAction 
{
	public void doAction(ActionEvent e)
	{														
			new Loader().start();
	}
	
	public class Loader extends SwingWorker
	{
		
		private ifrmBusinessDocumentEditor frame = null;
		
		public Object construct()
		{						
			frame = ifrmBusinessDocumentEditor.newIFrame(new ProcessNewHandover());
			frame.setRepeat(true);
			return null;
		}
		
		public void finished()
		{												   
			if (frame != null)
				frame.showMe(false);
		}
	}

}
