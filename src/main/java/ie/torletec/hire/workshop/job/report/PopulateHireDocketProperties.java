/*
 * Copies a workshop job's notes, job number, customer type, serial number and item description
 * into slots 77 to 81 of a row array supplied by the caller. The array is written in place, so it
 * must hold at least 82 entries.
 */
package ie.torletec.hire.workshop.job.report;

import ie.torletec.hire.workshop.data.WsJob;

public class PopulateHireDocketProperties
{
    private Object[] ROW;
    private final WsJob wsJob;

    public PopulateHireDocketProperties(Object[] ROW, WsJob wsJob)
    {
        this.ROW = ROW;
        this.wsJob = wsJob;
    }

    public void populateProperties()
    {
        ROW[77] = wsJob.getNoteText();
        ROW[78] = wsJob.getJobNumber();
        setCustomerTypeProperty();
        setItemSerialNumber();
        setProductTypeDescription();
    }

    private void setCustomerTypeProperty()
    {
        String customerType = "";
        if (wsJob.getCustomer() != null) {
            // A job without a customer gets an empty string rather than a customer type.
            customerType = (wsJob.getCustomer().isAccountCustomer() ? "Account" : "Cash");
        }
        ROW[79] = customerType;
    }

    private void setItemSerialNumber()
    {
        ROW[80] = wsJob.getSerialNo();
    }

    private void setProductTypeDescription()
    {
        ROW[81] = wsJob.getItemDescription();
    }

}
