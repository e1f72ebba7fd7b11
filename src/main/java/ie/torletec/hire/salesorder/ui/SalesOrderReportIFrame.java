/*
 * Shows the sales order report in a read-only enquiry window. The constructor builds it around a
 * SalesOrderReportPanel, turns off new, edit, delete and print-selected, and sets up the Jasper
 * report source with a title, row height and column widths. The new, edit and delete overrides do
 * nothing, in line with the disabled actions.
 */
package ie.torletec.hire.salesorder.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.salesorder.SalesOrderReportBean;
import ie.torletec.jasper.DefaultReportProperties;

public class SalesOrderReportIFrame extends AbstractEnquiryIFrame<SalesOrderReportBean>
{
	/**
	 * Column widths handed to the report source in the constructor.
	 */
	private int[] widths = new int[]{40,40,40,110,90,120,40,40,50,110,50};

	public SalesOrderReportIFrame()
	{
		super(new SalesOrderReportPanel());
		setNewAllowed(false);
		setEditAllowed(false);
		setDeleteAllowed(false);
		initMenu();
		initialiseSideButtons();
		setSize(700, 500);
		setPrintSelectedButtonVisible(false);

		JasperReportable reportable = (JasperReportable) getReportSource();
		DefaultReportProperties properties = new DefaultReportProperties();
		// The title is built from the company name loaded at construction, so a company named X
		// gives "X Sales Order Report".
		properties.put("ReportTitle", new StringBuilder().append(
				Company.loadCompany().getNam()).append(" Sales Order Report").toString());
		properties.put("detail_row_height", 11);
		
		reportable.setProperties(properties);
		reportable.setWidths(widths);
		setReportIconsEnabled(false);
	}

	@Override
	public boolean resetRequired()
	{
		return false;
	}

	@Override
	public void nw()
	{
	}

	@Override
	public void edit(SalesOrderReportBean bean)
	{
	}

	@Override
	public void delete(SalesOrderReportBean bean)
	{
	}
}
