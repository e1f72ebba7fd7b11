/*
 * Defines the action that opens a document finder for modifying handovers. The constructor sets
 * its name, icons, tooltip and Alt+Shift+H shortcut. doAction starts a Load worker: construct
 * builds the finder around a ProcessModifyHandover, and finished shows it only if it was built.
 */
package ie.torletec.hire.scaffolding.action;

import ie.galrirel.PointOfHireUI.ifrmFindDocument;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.Icons;
import ie.galrirel.common.SwingWorker;
import ie.torletec.hire.scaffolding.job.ProcessModifyHandover;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class OpenHandoverAction extends BaseAction 
{
	public OpenHandoverAction()
	{
		super();
		putValue(
			javax.swing.Action.NAME, 
			"Handover");
		putValue(
			javax.swing.Action.SMALL_ICON, 
			Icons.CONTRACT_SMALL);
		putValue(
			javax.swing.Action.LARGE_ICON_KEY, 
			Icons.CONTRACT_LARGE);
		putValue(
			javax.swing.Action.SHORT_DESCRIPTION, 
			"Open Handover.. [Alt+Shift+H]");
		// The two masks are separate bits, so adding them gives the same value as or-ing them into
		// one Alt+Shift modifier.
		putValue(javax.swing.Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK));		
	}
	
	public void doAction(ActionEvent e)
	{														
		new Load().start();
	}
	
	public class Load extends SwingWorker
	{				
		private ifrmFindDocument ifrm = null;
		
		public Object construct()
		{						
			ifrm = ifrmFindDocument.newIFrame(new ProcessModifyHandover());
			return null;
		}
		
		public void finished()
		{
			if (ifrm != null)
				ifrm.showMe();
		}
	}	

}
