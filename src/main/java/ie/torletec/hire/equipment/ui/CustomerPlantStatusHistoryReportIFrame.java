/*
 * A read-only enquiry frame over the plant status history panel. New, edit and delete are turned
 * off, and those actions do nothing. It sets the Jasper report source's title, row height, font
 * sizes and column widths. It also groups rows by customer and orders them by customer code, so
 * each customer's rows print together.
 */
package ie.torletec.hire.equipment.ui;

import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.JasperReportable;
import ie.torletec.hire.enquiry.AbstractEnquiryIFrame;
import ie.torletec.hire.equipment.beans.PlantStatusHistoryBean;
import ie.torletec.jasper.DefaultReportProperties;
import ie.torletec.jasper.Group;

import java.util.Comparator;

public class CustomerPlantStatusHistoryReportIFrame extends AbstractEnquiryIFrame<PlantStatusHistoryBean> {

	/**
	 * Holds one width per report column, 20 in all, the same as the ungrouped plant status report.
	 */
	private int[] widths = {15,40,90,15,20,90,40,25,50,20,20,15,15,65,30,30,20,25,25,25};

	public CustomerPlantStatusHistoryReportIFrame(){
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
		properties.put("ReportTitle", Company.loadCompany().getNam() + " Plant Status Report (by Customer)");
		properties.put("detail_row_height", 8);
		properties.put("default_font_size", 8);
		properties.put("title_font_size", 10);
		reportable.setProperties(properties);
		reportable.setWidths(widths);

		Group group = new Group();
		group.groupBy("Cust");
		group.addColumn("Invoiced", (byte) 2);
		reportable.setGroup(group);

		// Sorting by customer code keeps each customer's rows contiguous, so every customer forms
		// one group. A null customer code throws NullPointerException here.
		Comparator<PlantStatusHistoryBean> order = new Comparator<PlantStatusHistoryBean>(){
			public int compare(PlantStatusHistoryBean bean1, PlantStatusHistoryBean bean2){
				return bean1.getCustomerCode().compareTo(bean2.getCustomerCode());
			}
		};
		
		reportable.setOrder(order);
		
		setReportIconsEnabled(false);
		setSize(970,500);
		// The starting size of 970 by 500 is also the minimum size.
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
