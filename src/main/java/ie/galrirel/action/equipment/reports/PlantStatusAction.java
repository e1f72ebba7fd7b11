/*
 * Opens the plant status enquiry frame through a nested SwingWorker. doAction only starts the
 * worker. Its construct builds the frame, and its finished shows and maximises it.
 */
package ie.galrirel.action.equipment.reports;

import ie.galrirel.PointOfHireUI.IfrmPlantStatusEnquiry;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.SwingWorker;

import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is utilised to initiate the run of a plant status enquiry report.
 * 
 */
public class PlantStatusAction extends BaseAction
{
	
	public void doAction(ActionEvent e)
	{
		new Load().start();
	}
	
	public class Load extends SwingWorker
	{
		
		/**
		 * Set by construct and read by finished. If newIFrame returns null, it stays null and
		 * nothing is shown.
		 */
		IfrmPlantStatusEnquiry ifrm = null;
		
		public Object construct()
		{
			ifrm = IfrmPlantStatusEnquiry.newIFrame(true);
			
			return null;

		}
	
		public void finished()
		{

			if ( ifrm != null )
			{
				ifrm.showMe();	
				try
				{
					// Maximising comes after showMe. A veto is logged at SEVERE, and the frame
					// stays shown at its own size.
					ifrm.setMaximum( true );
				}
				catch ( PropertyVetoException ex )
				{
					Logger.getLogger(PlantStatusAction.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
	}
	
}
