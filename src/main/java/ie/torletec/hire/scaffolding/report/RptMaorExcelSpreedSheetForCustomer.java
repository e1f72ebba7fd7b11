package ie.torletec.hire.scaffolding.report;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJasper;
import ie.torletec.hire.scaffolding.ui.ProcessMaorScaffoldingCustomerReport;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * The Class RptMaorExcelSpreedSheetForCustomer.
 */
public class RptMaorExcelSpreedSheetForCustomer extends DCSReportJasper {

    /** The customer. */
    private Customer customer;

    /** The process. */
    private ProcessMaorScaffoldingCustomerReport process = new ProcessMaorScaffoldingCustomerReport();


    /** The mode. */
    private int mode = 0;

    /** The Constant VIEW. */
    public static final int VIEW = 1;

    /**
     * This is passed to the enquiry as "invoice_date" to choose which invoices are reported.
     */
    private Date invoiceDate;


    /**
     * Instantiates a new rpt excel spreed sheet for customer.
     *
     * @param cust the customer
     * @param invoiceDate the invoice date
     */
    public RptMaorExcelSpreedSheetForCustomer(Customer cust, Date invoiceDate) {
        super();
        setXMLFile("SpreadSheetForCustomer.xml");
        abbreviation = "INVSPREADSHEETFORCUSTOMER";
        this.customer = cust;
        this.invoiceDate = invoiceDate;
        configurePropertyChangeListener();
    }

    @Override
    public String getReportName() {
        return "Spreadsheet from Invoice";
    }


    /**
     * Configure property change listener.
     */
    private void configurePropertyChangeListener(){
        // Output is produced only from this event, so the preview follows runReport's enquiry.
        process.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if("collection_added".equals(evt.getPropertyName())){
                    TableModel tm = process.getTM();
                    handleCollectionAdded(tm);
                }
            }
        });
    }

    /**
     * Handle collection added.
     *
     * @param tm the tm
     */
    private void handleCollectionAdded(TableModel tm){
        // Only VIEW mode previews; events with mode 0 are dropped.
        switch(mode){
        case VIEW:
            tm.toString();
            setTableModel(tm);
            // The enquiry's grand total is passed as the "Total1" report property after the table
            // model is set.
            addProperty("Total1", process.getSumTotals());
            previewSpreadsheet();
            break;
        }
    }

    /**
     * Views the report.
     */
    public void view(){
        mode = VIEW;
        runReport();
    }

    /**
     * Runs the enquiry for the customer.
     */
    private void runReport(){
        // call run enquiry
        process.setPrepared(true);
        // The depot and code come from the customer passed in, which must not be null.
        process.setInt("depot", customer.getDepot());
        process.setString("customer", customer.getCod());
        process.setDate("invoice_date", invoiceDate);

        process.runEnquiry();
    }

}
