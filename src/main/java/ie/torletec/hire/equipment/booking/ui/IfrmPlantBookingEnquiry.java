/*
 * Hosts the plant booking enquiry in an IfrmEnquiry frame built around a PnlPlantBookingEnquiry,
 * and shares the frame's table with that panel so the panel can swap the table's model when its
 * filters change. After loading, the frame fills the model from the panel's process, places the
 * table in a FrozenTablePane and paints booked cells blue through a renderer registered for String
 * columns.
 */
package ie.torletec.hire.equipment.booking.ui;

import ie.galrirel.accounts.common.IfrmEnquiry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public class IfrmPlantBookingEnquiry extends IfrmEnquiry
{
	/**
	 * Private, so frames are obtained through newIFrame.
	 */
	private IfrmPlantBookingEnquiry()
	{
		super(new PnlPlantBookingEnquiry());
		((PnlPlantBookingEnquiry)getThisEnquiry()).setTable(getTable());
		getTable().setDefaultRenderer(String.class, new CustomRenderer());
	}

	public static IfrmPlantBookingEnquiry newIFrame()
	{
		return new IfrmPlantBookingEnquiry();
	}

	@Override
	public void postLoad()
	{
		// Deferred onto the Swing event thread so the model swap and the replacement of the
		// results pane happen there.
		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{	
					// Report icons are switched off; the panel's getReport only shows a notice and
					// returns null.
					IfrmPlantBookingEnquiry.this.setReportIconsEnabled(false);	
					((PnlPlantBookingEnquiry)getThisEnquiry()).getProcess().populateTableModelFromBookingBeans();
					// The model is filled by populateTableModelFromBookingBeans just before and
					// then read back through getTableModel.
					IfrmPlantBookingEnquiry.this.getTable().setModel(((PnlPlantBookingEnquiry)getThisEnquiry()).getProcess().getTableModel());
					FrozenTablePane frozenPane = new FrozenTablePane(IfrmPlantBookingEnquiry.this.getTable(),2);
					IfrmPlantBookingEnquiry.this.setSrlResults(frozenPane);
				}
			}
		);	
	}

	class CustomRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 6703872492730589499L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
		    Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		    // Background is set on every path because DefaultTableCellRenderer reuses one
		    // component for all cells, so a colour left from a booked cell would otherwise carry
		    // into the next one. Blue marks cells holding the booked-day marker whether or not the
		    // row is selected; null and other values fall back to the selection background or
		    // white.
		    if(isSelected) 
	        {
		    	if (table.getValueAt(row, column) == null)
		    	{
		    		cellComponent.setBackground(table.getSelectionBackground());
		    	}
		    	else  if (table.getValueAt(row, column).equals("XXXXXXXXX"))
		    	{
		    		cellComponent.setBackground(Color.BLUE);
		    	}
		    	else
		    	{
		    		cellComponent.setBackground(table.getSelectionBackground());
		    	}

		    	cellComponent.setForeground(table.getSelectionForeground());
	        }
	        else
	        {
		    	if (table.getValueAt(row, column) == null)
		    	{
		    		cellComponent.setBackground(Color.WHITE);
		    	}
		    	else  if (table.getValueAt(row, column).equals("XXXXXXXXX"))
		    	{
		    		cellComponent.setBackground(Color.BLUE);
		    	}
		    	else
		    	{
		    		cellComponent.setBackground(Color.WHITE);
		    	}
	        }

		    return cellComponent;
		}
	}
}
