/*
 * Fills the service history dialog's meters and triggers panels from a MetersManager, and deletes
 * or fires the triggers the dialog selects. The meters panel gets one tab for all meters, then one
 * tab per meter bean, and its buttons are hidden. The triggers panel gets labelled edit, delete
 * and fire buttons and the manager's trigger table model. Firing sends the trigger id through a
 * TriggerClient, using the base URI from configuration when one is set.
 */
package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.meters.bean.MeterTabbedPaneBean;
import ie.torletec.hire.workshop.meters.ui.PanelTabbedPaneDetailsTable;
import ie.torletec.hire.workshop.trigger.bean.service.TriggerClient;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryModel 
{
	private MetersManager metersManager;
    private List<MeterTabbedPaneBean> meterTabbedPaneBeans = new ArrayList<MeterTabbedPaneBean>();
	/**
	 * Read once when the model is built and used by fireTrigger.
	 */
	private Configuration conf = Configuration.retrieve();

	public ServiceHistoryModel(MetersManager metersManager)
	{
		this.metersManager = metersManager;
	}

	/**
	 * The tabs are cleared before any are added, so calling this again does not duplicate them.
	 * The all-meters tab always comes first, at index 0.
	 */
	public void initializeMetersPanel(PanelTabbedPaneDetailsTable panelMeters) 
	{
		setupMetersPanel(panelMeters);
		panelMeters.addMeterTabbedPane(metersManager.getAllMetersTabbedBean());
		if(metersManager != null)
		{
			meterTabbedPaneBeans = metersManager.getMeterTabbedPaneBeans();
			for(MeterTabbedPaneBean meterTabbedPaneBean : meterTabbedPaneBeans)
			{
				panelMeters.addMeterTabbedPane(meterTabbedPaneBean);
			}
		}
	}

	private void setupMetersPanel(PanelTabbedPaneDetailsTable panelMeters) 
	{
		panelMeters.setNewVisible(false);
		panelMeters.setEditVisible(false);
		panelMeters.setDeleteVisible(false);
		panelMeters.setDefaultDoubleClickEvent("UNUSED");
		panelMeters.getTabbedDetailPane().removeAll();
	}

	public void initializeTriggersPanel(PanelDetailsTable panelTriggers) 
	{
		setupTriggersPanel(panelTriggers);
		panelTriggers.setModel(metersManager.getTriggerBeanTableModel());
		
	}
	
	private void setupTriggersPanel(PanelDetailsTable panelTriggers) 
	{
		panelTriggers.setNewViewText("Add Trigger");
		panelTriggers.setEditVisible(true);
		panelTriggers.setEditViewText("Edit Trigger");
		panelTriggers.setDeleteVisible(true);
		panelTriggers.setDefaultDoubleClickEvent("VIEW");
		panelTriggers.setRoleButtonVisible(true);
		panelTriggers.setRoleViewText("Fire Trigger");
	}

	/**
	 * The DAO is marked deleted and then saved. Any JDataUserException from save comes back as an
	 * unchecked RuntimeException.
	 */
	public void deleteTrigger(WorkshopTriggerDAO dao) 
	{
		try
		{
			dao.setDeleted();
			dao.save();
		}
		catch (JDataUserException ex)
		{
			throw new RuntimeException("Failed to delete Trigger", ex);
		}
	}

	public void fireTrigger(int id) 
	{
		TriggerClient triggerClient = new TriggerClient();
		String url = conf.getValue("TriggerServiceURI");
		// When TriggerServiceURI is empty, the client keeps whatever base URI it already has.
		if(!"".equals(url))
		{
			triggerClient.setBaseURI(url);
		}
		// The id is sent as its decimal string; for example, 42 becomes "42".
		triggerClient.completeAction(new Integer(id).toString());
	}
}
