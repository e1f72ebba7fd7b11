/*
 * An enquiry frame that wraps EngineerTimeByJobPanel and shows every BigDecimal cell rounded to
 * two places and right-aligned. The constructor is private, so new frames come from newIFrame.
 */
package ie.torletec.hire.project.reports.engineer;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class EngineerTimeByJobReportFrame extends IfrmEnquiry
{
	private EngineerTimeByJobReportFrame() 
	{
		super(new EngineerTimeByJobPanel());
		
		// hide the print button
		setPrintSelectedButtonVisible(false);
		
		// This needs the table to have at least three columns already when the constructor runs.
		this.getTable().getColumnModel().getColumn(2).setMinWidth(170);
		// The renderer is registered for the BigDecimal class only, so the cast in Renderer holds
		// for every non-null cell it draws.
		this.getTable().setDefaultRenderer(BigDecimal.class, new Renderer());
		
		setSize(600,500);
	}
	
	public static EngineerTimeByJobReportFrame newIFrame()
	{
		return new EngineerTimeByJobReportFrame();
	}
	public DCSReportJfree8 getReport() { return thisEnquiry.getReport(); }
	
	public class Renderer extends DefaultTableCellRenderer 
	{ 
		@Override
		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
		 { 
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
				// Rounds half up to two places: 7.125 shows as 7.13 and 7.5 shows as 7.50.
				value = ((BigDecimal)value).setScale(2, BigDecimal.ROUND_HALF_UP);
				setText(value.toString()); 
				setHorizontalAlignment(SwingConstants.RIGHT);
				return this; 
		} 
    } 
}
