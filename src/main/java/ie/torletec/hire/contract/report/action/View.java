/*
 * Swing action labelled "View..." that stores the WsWorkList carried by "selection" property
 * events and is enabled only while one is held; performing it does nothing.
 */
package ie.torletec.hire.contract.report.action;

import ie.torletec.hire.workshop.data.WsWorkList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

public class View extends AbstractAction implements PropertyChangeListener
{

	private WsWorkList bean;
	
	
	public View()
	{
		super("View...");
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
	}





	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		if (event.getPropertyName() == "selection")
		{
			bean = (WsWorkList) event.getNewValue();
		}
		
		// This runs for every property event, so enablement follows the last stored selection even
		// when the event concerns another property.
		setEnabled(bean != null);
		
	}

}
