/*
 * Pro forma sales invoice built on the quotation report and bound to a business process and that
 * process's document.
 */
package ie.torletec.hire;

public class RptSalesInvoiceProForma extends rptQuotation {

    public RptSalesInvoiceProForma(BusinessProcess aBusinessProcess) {

        super();
        super.setVatRates();
        super.setInternal(false);
        super.setXMLFile();
        super.setReportAbbreviatedName();
        super.myProcess = aBusinessProcess;
        super.myHead = super.myProcess.getDocument();
        reportDesc = "ProForma Sales Invoice";
        // Runs last, once the process and its document are both set.
        loadDetails();
    }

    public String getReportName() {
        return "ProForma Invoice";
    }

}
