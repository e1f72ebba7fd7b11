/*
 * Opens the Operator Margin enquiry in single-operator mode by placing an OperatorMarginPanel
 * built with true inside the IfrmEnquiry frame. It hides the print-selected button and draws
 * BigDecimal cells through Renderer; instances come only from newIFrame.
 */
package ie.galrirel.accounts.sales.report.ui;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class SingleOperatorMarginIFrame extends IfrmEnquiry
{
	
	private SingleOperatorMarginIFrame() {
		super(new OperatorMarginPanel(true));
		setPrintSelectedButtonVisible(false);
		getTable().setDefaultRenderer(BigDecimal.class, new Renderer());
		setSize(650, 500);
	}
	
	public static SingleOperatorMarginIFrame newIFrame() {
		return new SingleOperatorMarginIFrame();
	}
	
	public DCSReportJfree8 getReport() 
	{
		return thisEnquiry.getReport();
	}
	
	public class Renderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Rounds half up to two places before display, e.g. 12.345 shows as 12.35 and 7 as
			// 7.00. The cast relies on this renderer being registered for BigDecimal cells.
			value = ((BigDecimal) value).setScale(2, BigDecimal.ROUND_HALF_UP);
			setText(value.toString());		
			setHorizontalAlignment(SwingConstants.RIGHT);
			return this;
		}
	}
	
}
