/*
 * Hosts the VAT-on-cash-basis enquiry panel in the shared enquiry frame. It hands the frame's
 * table to the panel and, after load, fills the table from the panel's process. A custom renderer
 * paints cells that hold the marker string blue.
 */
package ie.galrirel.accounts.sales.vatcashbasis;

import ie.galrirel.accounts.common.IfrmEnquiry;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public class IfrmVatOnCashBasis extends IfrmEnquiry
{

	/**
	 * Private, so instances come from newIFrame; the table is handed to the panel only after super
	 * has built the frame that owns it.
	 */
	private IfrmVatOnCashBasis()
	{
		super(new PnlVatOnCashBasis());
		
		((PnlVatOnCashBasis)getThisEnquiry()).setTable(getTable());
		getTable().setDefaultRenderer(String.class, new CustomRenderer());	
		
	}
	
	public static IfrmVatOnCashBasis newIFrame()
	{
		return new IfrmVatOnCashBasis();
	}
	
	@Override
	public void postLoad()
	{
		// Deferred onto the Swing event thread; the process fills its model first, so setModel
		// installs the populated data.
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				setReportIconsEnabled(true);
				((PnlVatOnCashBasis)getThisEnquiry()).getProcess().populateTableModelFromVatOnCashBasisResultBeans();
		        getTable().setModel(((PnlVatOnCashBasis)getThisEnquiry()).getProcess().getTableModel());             
			}
		});

	}	
	
	class CustomRenderer extends DefaultTableCellRenderer{

		private static final long serialVersionUID = 6703872492730589499L;
		
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
			// Only cells equal to the marker string change colour; null and every other value get
			// the normal selection or white background.
			if (isSelected) {
				if (table.getValueAt(row, column) == null)
					cellComponent.setBackground(table.getSelectionBackground());
				else if (table.getValueAt(row, column).equals("XXXXXXXXX")) 
					cellComponent.setBackground(Color.BLUE);
				else
					cellComponent.setBackground(table.getSelectionBackground());
				cellComponent.setForeground(table.getSelectionForeground());
			} else {
				if (table.getValueAt(row, column) == null)
					cellComponent.setBackground(Color.WHITE);
				else if (table.getValueAt(row, column).equals("XXXXXXXXX")) 
					cellComponent.setBackground(Color.BLUE);
				else
					cellComponent.setBackground(Color.WHITE);
			}
			
			return cellComponent;		
		}
	}
	
}
