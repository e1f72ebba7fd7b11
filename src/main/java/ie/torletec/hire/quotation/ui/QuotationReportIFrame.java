/*
 * Read-only report window built around a QuotationReportPanel. New, edit and delete are switched
 * off and their overrides do nothing, while the constructor sets up the Jasper report source with
 * a company-named title, a row height and column widths.
 */
package ie.torletec.hire.quotation.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.quotation.QuotationReportBean;
import ie.torletec.jasper.DefaultReportProperties;

public class QuotationReportIFrame extends AbstractEnquiryIFrame<QuotationReportBean>
{

    /**
     * One width per report column, ten in all, handed to the report source in the constructor.
     */
    private int[] widths = {40, 40, 40, 130, 90, 130, 40, 80, 110, 50};

    public QuotationReportIFrame()
    {
        super(new QuotationReportPanel());
        setNewAllowed(false);
        setEditAllowed(false);
        setDeleteAllowed(false);
        initMenu();
        initialiseSideButtons();
        setSize(700, 500);
        setPrintSelectedButtonVisible(false);
        // The cast throws ClassCastException unless the report source is a JasperReportable.
        JasperReportable reportable = (JasperReportable) getReportSource();
        DefaultReportProperties properties = new DefaultReportProperties();
        properties.put("ReportTitle", Company.loadCompany().getNam() + " Quotation Report");
        properties.put("detail_row_height", 11);
        reportable.setProperties(properties);
        reportable.setWidths(widths);
        setReportIconsEnabled(false);
    }

    @Override
    public void nw()
    {

    }

    @Override
    public void edit(QuotationReportBean bean)
    {

    }

    @Override
    public void delete(QuotationReportBean bean)
    {

    }

    @Override
    public boolean resetRequired()
    {
        return false;
    }
}
