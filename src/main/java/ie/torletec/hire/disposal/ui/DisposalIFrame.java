/*
 * Opens a read-only disposals enquiry over a DisposalPanel in its default mode, with new, edit and
 * delete turned off and their overrides empty. The constructor configures the report source with a
 * company-named title, sixteen column widths, five totalled column indices and a grouping by Plant
 * with five subtotalled columns, then binds the CSV button to an action over the window's table.
 */
package ie.torletec.hire.disposal.ui;

import ie.galrirel.accounts.common.CSVAction;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.disposal.beans.DisposalBean;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;

public class DisposalIFrame extends AbstractEnquiryIFrame<DisposalBean>
{

	private int[] widths =
	{
			         25, 30, 125, 20, 30,30,50,50,40,
			         40, 40,  40, 40, 40,40,40};
	/**
	 * Column indices to total; with sixteen widths defined, 9 to 13 all fall inside the column
	 * range.
	 */
	private int[] totals =
	{
		9,10,11,12,13
	};
	
	public DisposalIFrame()
	{
		super(new DisposalPanel());
		this.setNewAllowed(false);
		this.setEditAllowed(false);
		this.setDeleteAllowed(false);
		initMenu();
		this.initialiseSideButtons();
		this.setSize(700, 500);
		this.setPrintSelectedButtonVisible(false);
		// The cast requires getReportSource to return a JasperReportable; any other type throws
		// ClassCastException while the window is being built.
		JasperReportable reportable = (JasperReportable) getReportSource();
		reportable.setColumnTotals(totals);
		DefaultReportProperties p = new DefaultReportProperties();
		p.put("ReportTitle", Company.loadCompany().getNam() + " Disposals Report");
		p.put("detail_row_height", 11);
		reportable.setProperties(p);
		
		reportable.setWidths(widths);
		
		Group g = new Group();
		g.groupBy("Plant");
		g.addColumn("Cost", (byte) 2);
		g.addColumn("Depn", (byte) 2);
		g.addColumn("W.D.V", (byte) 2);
		g.addColumn("Proceeds", (byte) 2);
		g.addColumn("Profit", (byte) 2);
		reportable.setGroup(g);
		this.setReportIconsEnabled(false);
		
		
		this.panelReportIcons.getBtnCreateCSV().setAction(new CSVAction(this.getTable()));
		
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
	public void edit(DisposalBean bean)
	{
		
	}

	@Override
	public void delete(DisposalBean bean)
	{
		
	}

}
