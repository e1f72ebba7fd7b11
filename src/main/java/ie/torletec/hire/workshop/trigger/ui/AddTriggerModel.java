/*
 * Supplies the add-trigger dialog with a combo box model of date intervals, a save call for a
 * trigger DAO, and the product type or single item held by the meters manager. Each call to
 * getDateIntervalComboBoxModel rebuilds a parallel pair: a vector of descriptions and a shadow map
 * from each position to its interval bean. The dialog later reads the selected bean back through
 * that shadow map.
 */
package ie.torletec.hire.workshop.trigger.ui;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.meters.MetersManager;
import ie.torletec.hire.workshop.trigger.bean.DateIntervalBean;
import ie.torletec.hire.workshop.trigger.factory.TriggerDateIntervalBeanListFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Model for the add trigger dialog.
 */
public class AddTriggerModel {

    private TriggerDateIntervalBeanListFactory factory = new TriggerDateIntervalBeanListFactory();
    /** Shadow HashMap used to manage the Id and description mapping */
    private HashMap shadow = new HashMap();
    /** The data model for the incoming object values. */
    private Vector data = new Vector();

    private MetersManager metersManager;
    private WorkshopTriggerDAO workshopTriggerDAO = new WorkshopTriggerDAO();

    public AddTriggerModel(MetersManager metersManager) {
        this.metersManager = metersManager;
    }

    public DCSComboBoxModel getDateIntervalComboBoxModel() {
        // New collections on every call, so a repeated call starts from empty instead of appending
        // a second copy of the intervals.
        shadow = new HashMap();
        data = new Vector();

        populateComboBoxModel(factory.buildDateIntervalBeans());
        return new DCSComboBoxModel(data, shadow);
    }

    private void populateComboBoxModel(List<DateIntervalBean> beans) {
        int index = 0;
        for (DateIntervalBean bean : beans) {
            data.add(index, bean.getDescription());
            // The key is the same position the description was inserted at, so description i and
            // the bean under key i describe the same interval.
            shadow.put(new Integer(index), bean);
            index++;
        }
    }
    public WorkshopTriggerDAO getWorkshopTriggerDAO() {
        return workshopTriggerDAO;
    }

    public void setWorkshopTriggerDAO(WorkshopTriggerDAO workshopTriggerDAO) {
        this.workshopTriggerDAO = workshopTriggerDAO;
    }

    /**
     * Saves the DAO passed in, not the workshopTriggerDAO field; a JDataUserException is rethrown
     * unchecked with the original as cause.
     */
    void saveWorkshopTriggerDAO(WorkshopTriggerDAO workshopTriggerDAO)
    {
        try {
            workshopTriggerDAO.save();
        } catch (JDataUserException ex) {
           throw new RuntimeException("Failed to save WorkshopTriggerDAO " , ex);
        }
    }

    /**
     * Both getters delegate on each call, so they reflect whatever the meters manager holds at
     * that moment.
     */
    public ProductType getProductType() {
        return metersManager.getProductType();
    }

    public SingleItem getSingleItem() {
        return metersManager.getSingleItem();
    }
}
