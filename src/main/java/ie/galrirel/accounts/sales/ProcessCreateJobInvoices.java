/*
 * Gives job invoicing one shared invoice process per map: getInvoiceProcess reuses any process
 * already in the caller's map and creates one only when the map is empty.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.BusinessDocument;

import java.util.Date;
import java.util.Map;

public class ProcessCreateJobInvoices extends ProcessCreateInvoices {

    public ProcessInvoiceSimple getInvoiceProcess(Map invoiceList, Customer thisCustomer, BusinessDocument aContract, Date aDate)
    {			
        ProcessInvoiceSimple anInvoiceProcess = null;
        if (!invoiceList.isEmpty()) {
            // Takes whichever value the map yields first, whatever its date; aDate only keys a
            // newly created process.
            anInvoiceProcess = (ProcessInvoiceSimple)invoiceList.values().toArray()[0];
        }
        
        if (anInvoiceProcess == null) {			
            anInvoiceProcess = createInvoiceProcess(thisCustomer, aContract, aDate);
            invoiceList.put(Helper.formatUKDate(aDate),anInvoiceProcess);			
        }

        return anInvoiceProcess;
    }

}
