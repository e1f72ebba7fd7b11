/*
 * Opens a read-only year-of-purchase enquiry over a DisposalPanel built in yop mode, so the year
 * row is shown and the panel's enquiry runs with that flag. The report source gets a company-named
 * title, seventeen column widths, a YOPSorter ordering and a grouping by Year with five
 * subtotalled columns; unlike DisposalIFrame it sets no column totals and leaves the report icons
 * enabled.
 */
package ie.torletec.hire.disposal.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.disposal.YOPSorter;
import ie.torletec.hire.disposal.beans.YOPBean;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;

public class YOPIFrame extends AbstractEnquiryIFrame<YOPBean>{
	
	private int[] widths =
	{
			         25, 30, 125, 20, 30,30,50,50,40,
			         40, 40,  40, 40, 40,40,40,40};
	
	public YOPIFrame(){
		super(new DisposalPanel(true));
		this.setNewAllowed(false);
		this.setEditAllowed(false);
		this.setDeleteAllowed(false);
		initMenu();
		this.initialiseSideButtons();
		this.setSize(700, 500);
		this.setPrintSelectedButtonVisible(false);
		JasperReportable reportable = (JasperReportable) getReportSource();
		DefaultReportProperties p = new DefaultReportProperties();
		p.put("ReportTitle", Company.loadCompany().getNam() + " Year of Purchase Report");
		p.put("detail_row_height", 11);
		reportable.setProperties(p);
		reportable.setWidths(widths);
		// Row order comes from YOPSorter, which DisposalIFrame does not set.
		reportable.setOrder(new YOPSorter());
		
		Group g = new Group();
		g.groupBy("Year");
		g.addColumn("Cost", (byte) 2);
		g.addColumn("Depn", (byte) 2);
		g.addColumn("W.D.V", (byte) 2);
		g.addColumn("Proceeds", (byte) 2);
		g.addColumn("Profit", (byte) 2);
		reportable.setGroup(g);
		this.setReportIconsEnabled(true);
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
	public void edit(YOPBean bean)
	{
		
	}

	@Override
	public void delete(YOPBean bean)
	{
		
	}
	
}
