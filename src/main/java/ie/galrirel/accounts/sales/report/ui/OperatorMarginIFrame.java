/*
 * Shows operator margin figures in a table by wrapping an OperatorMarginPanel built with false in
 * the inherited enquiry frame. The constructor hides the print-selected button and gives every
 * BigDecimal column the rounding renderer, then fixes the size at 650 by 500. getReport hands
 * report creation to the wrapped enquiry.
 */
package ie.galrirel.accounts.sales.report.ui;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class OperatorMarginIFrame 
	extends IfrmEnquiry
{
	private OperatorMarginIFrame()
	{
		super(new OperatorMarginPanel(false));
		setPrintSelectedButtonVisible(false);
		getTable().setDefaultRenderer(BigDecimal.class, new Renderer());

		setSize(650, 500);
	}

	public static OperatorMarginIFrame newIFrame()
	{
		return new OperatorMarginIFrame();
	}

	public DCSReportJfree8 getReport()
	{
		return thisEnquiry.getReport();
	}
	
	/**
	 * Renders BigDecimal cells rounded to two decimal places, right-aligned.
	 */
	public class Renderer extends DefaultTableCellRenderer 
	{
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) 
		{
			// The superclass call applies selection colours and focus border before the text is
			// replaced below.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Requires a non-null BigDecimal; for example 12.345 rounds half up to 12.35, and 2.5
			// shows as "2.50".
			value = ((BigDecimal) value).setScale(2, BigDecimal.ROUND_HALF_UP);
			this.setText(value.toString());
			this.setHorizontalAlignment(SwingConstants.RIGHT);
			return this;
		}
	}

}
