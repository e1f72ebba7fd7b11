/*
 * Holds one row of the trigger table. It wraps a WorkshopTriggerDAO next to display strings that
 * TriggerBeanTableModelFactory fills in. The property names here match the column map of that
 * factory.
 */
package ie.torletec.hire.workshop.trigger.bean;

import ie.torletec.dao.WorkshopTriggerDAO;

public class TriggerTableBean {


    /**
     * The wrapped trigger record. Only getTriggerId reads it; the other columns come from the
     * plain fields below.
     */
    private WorkshopTriggerDAO workshopTriggerDAO;
    private String meterType;
    private String jobType;
    /**
     * The meter's latest reading or today's date, held as text.
     */
    private String currentValue;
    /**
     * The value at which the trigger fires: a formatted date or a meter value.
     */
    private String triggerValue;
    /**
     * Either a date-interval label, a meter step, or "Once Off".
     */
    private String reoccurEvery;
    private int triggerFiredCount;


    public TriggerTableBean(WorkshopTriggerDAO workshopTriggerDAO) {
        this.workshopTriggerDAO = workshopTriggerDAO;
    }

    public WorkshopTriggerDAO getWorkshopTriggerDAO() {
        return workshopTriggerDAO;
    }

    public void setWorkshopTriggerDAO(WorkshopTriggerDAO workshopTriggerDAO) {
        this.workshopTriggerDAO = workshopTriggerDAO;
    }


    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getTriggerValue() {
        return triggerValue;
    }

    public void setTriggerValue(String triggerValue) {
        this.triggerValue = triggerValue;
    }

    public String getReoccurEvery() {
        return reoccurEvery;
    }

    public void setReoccurEvery(String reoccurEvery) {
        this.reoccurEvery = reoccurEvery;
    }

    public int getTriggerFiredCount() {
        return triggerFiredCount;
    }

    public void setTriggerFiredCount(int triggerFiredCount) {
        this.triggerFiredCount = triggerFiredCount;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Backs the "triggerId" column. It reads the id straight from the wrapped DAO and has no field
     * of its own.
     */
    public int getTriggerId() {
        return getWorkshopTriggerDAO().getId();
    }
}
