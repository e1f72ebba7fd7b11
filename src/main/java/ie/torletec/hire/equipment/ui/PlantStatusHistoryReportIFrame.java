/*
 * A read-only enquiry frame over the plant status history panel, with new, edit and delete turned
 * off. It gives the Jasper report source a company-prefixed title, small row and font sizes, and
 * fixed column widths. It sets no grouping or ordering, so rows print in the source's own order.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.equipment.beans.PlantStatusHistoryBean;
import ie.torletec.jasper.DefaultReportProperties;

public class PlantStatusHistoryReportIFrame extends AbstractEnquiryIFrame<PlantStatusHistoryBean> {

	/**
	 * Holds one width per report column, 20 in all, the same as the customer-grouped variant.
	 */
	private int[] widths = {15,40,90,15,20,90,40,25,50,20,20,15,15,65,30,30,20,25,25,25};

	public PlantStatusHistoryReportIFrame(){
		super(new PnlPlantStatusHistoryEnquiry(true));
		setNewAllowed(false);
		setEditAllowed(false);
		setDeleteAllowed(false);

		initMenu();
		initialiseSideButtons();
		setPrintSelectedButtonVisible(false);

		// This cast throws ClassCastException during construction if the report source is not
		// JasperReportable.
		JasperReportable reportable = (JasperReportable)getReportSource();
		DefaultReportProperties properties = new DefaultReportProperties();
		properties.put("ReportTitle", Company.loadCompany().getNam() + " Plant Status Report");
		properties.put("detail_row_height", 8);
		properties.put("default_font_size", 8);
		properties.put("title_font_size", 10);
		reportable.setProperties(properties);
		reportable.setWidths(widths);

		setReportIconsEnabled(false);
		setSize(970,500);
		// The frame cannot be shrunk below its starting size of 970 by 500.
		setMinimumSize(getSize());
		setSplitterPosition(375);
	}

	@Override
	public boolean resetRequired() {
		return false;
	}

	@Override
	public void nw() {}
	
	@Override
	public void edit(PlantStatusHistoryBean bean) {}
	
	@Override
	public void delete(PlantStatusHistoryBean bean) {}
}
