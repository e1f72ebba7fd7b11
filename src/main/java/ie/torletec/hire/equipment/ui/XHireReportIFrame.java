/*
 * Read-only cross-hire enquiry frame built on XHireReportPanel, with new, edit and delete disabled
 * and their overrides doing nothing. The constructor sets up the Jasper report source with a title
 * that includes the company name, a row height, column widths and grouping by Plant.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.equipment.XHireReportBean;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;

public class XHireReportIFrame extends AbstractEnquiryIFrame<XHireReportBean>
{
	/**
	 * Ten widths, handed to the report source by setWidths in the constructor.
	 */
	private int[] widths =
	{ 60, 35, 140, 35, 35, 35, 40, 40, 40, 150 };

	public XHireReportIFrame()
	{
		super(new XHireReportPanel());
		
		setNewAllowed(false);
		setEditAllowed(false);
		setDeleteAllowed(false);
		
		initMenu();
		initialiseSideButtons();
		this.setSize(700, 500);
		this.setPrintSelectedButtonVisible(false);
		
		// Assumes the report source is a JasperReportable; any other type throws
		// ClassCastException here.
		JasperReportable reportable = (JasperReportable) getReportSource();
		DefaultReportProperties properties = new DefaultReportProperties();
		String title = Company.loadCompany().getNam();
		properties.put("ReportTitle", title + " Cross Hired Report");
		properties.put("detail_row_height", 11);
		reportable.setProperties(properties);
		reportable.setWidths(widths);
		
		Group grp = new Group();
		// Rows are grouped on the Plant column, with Available and Cross Hired added as group
		// columns.
		grp.groupBy("Plant");
		grp.addColumn("Available", (byte) 9);
		grp.addColumn("Cross Hired", (byte) 2);
		reportable.setGroup(grp);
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
	public void edit(XHireReportBean bean)
	{
	}

	@Override
	public void delete(XHireReportBean bean)
	{
		
	}

}
