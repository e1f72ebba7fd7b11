/*
 * Moves a recurring, date-based workshop trigger forward once a job is done. updateTrigger keeps
 * the job in a field. It then looks up the trigger that matches the job's single item (or product
 * type) and job type, and caches that trigger in workshopTriggerDAO. The later steps read both
 * fields, so the lookup must run first. When the trigger has a date and recurs, its new date is
 * the job's completion date plus the recurrence, and the single item's two reference fields are
 * then cleared.
 */
package ie.torletec.hire.workshop.trigger;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.WorkshopTriggerDAO;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.workshop.data.WsJob;

import java.util.GregorianCalendar;
import java.util.List;

public class RecurringWorkshopDateTriggerManager {

    private WorkshopTriggerDAO workshopTriggerDAO;
    private WsJob job;

    /**
     * Works by filling the job and trigger fields and reading them back. The lookup in
     * hasADateTriggerAndIsRecurring has to happen before either update step.
     */
    public void updateTrigger(WsJob job)  throws JDataUserException {
        this.job = job;

        if(hasADateTriggerAndIsRecurring()) {
            handleUpdatingTheTriggerDate();
            handleUpdatingTheReferenceForSingleItem();
        }
    }

    private boolean hasADateTriggerAndIsRecurring() {
        // This assignment is what handleUpdatingTheTriggerDate later changes and saves.
        this.workshopTriggerDAO = getWorkshopTriggerDAO();

        if(workshopTriggerDAO.getTriggerDateValue() != null && workshopTriggerDAO.isReoccur()) {
            return true;
        }
        return false;
    }

    /**
     * The single item takes priority over the product type. When several triggers match, only the
     * first is used. When none match, a new unsaved WorkshopTriggerDAO comes back.
     */
    private WorkshopTriggerDAO getWorkshopTriggerDAO() {
        WorkshopTriggerDAO dao = new WorkshopTriggerDAO();
        if(job.getSingleItem() != null) {
            List<WorkshopTriggerDAO> daos =
                    WorkshopTriggerDAO.findBySingleItemAndJobType(job.getSingleItem().getId(), job.getJobType());
            if(!daos.isEmpty()) {
                dao = daos.get(0);
            }
        } else {
            // If this path throws a NullPointerException, it is printed and the fresh DAO is
            // returned.
            try {
                List<WorkshopTriggerDAO> daos =
                    WorkshopTriggerDAO.findByProductTypeAndJobType(job.getProductType().getNsuk(), job.getJobType());
                if(!daos.isEmpty()) {
                    dao = daos.get(0);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    private void handleUpdatingTheTriggerDate() throws JDataUserException {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(job.getCompletedDate());
        // For example, if the job was completed on the 10th of a month and the unit is
        // Calendar.MONTH with every = 2, the trigger date lands on the 10th two months later.
        cal.add(workshopTriggerDAO.getReoccurDateUnitType(), workshopTriggerDAO.getReoccurDateEvery());
        workshopTriggerDAO.setTriggerDateValue(cal.getTime());
        workshopTriggerDAO.save();
    }

    private void handleUpdatingTheReferenceForSingleItem() throws JDataUserException {
        if(job.getSingleItem() == null) {
            return;
        }
        SingleItem single = job.getSingleItem();
        // Both reference fields are set to empty strings, then the item is saved.
        single.setRef1("");
        single.setRef2("");
        single.save();
    }
}
