/*
 * Internal enquiry frame for customer details. It wraps a new PnlCustomerDetailEnquiry in
 * IfrmEnquiry, hands that panel the frame's table, and installs a double-click handler and a
 * String cell renderer. postLoad asks the panel's process to rebuild its table model from its
 * customer detail beans, then installs that model on the table. Double-clicking a row opens a
 * customer view for that row's depot and customer code.
 */
package ie.galrirel.accounts.sales.customerDetails;

import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.ifrmCustomerView;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public class IfrmCustomerDetailEnquiry extends IfrmEnquiry {

	/**
	 * Private, so newIFrame is the only way to build the frame. The panel must exist before
	 * getThisEnquiry can return it for the setTable call.
	 */
	private IfrmCustomerDetailEnquiry() {
		super(new PnlCustomerDetailEnquiry());
		
		initMouseClicked();

		((PnlCustomerDetailEnquiry)getThisEnquiry()).setTable(getTable());
		
        // Only columns whose model class is String use this renderer; other columns keep the
        // table's default renderers.
        getTable().setDefaultRenderer(String.class, new CustomRenderer());
	}
	
	public static IfrmCustomerDetailEnquiry newIFrame(){
		return new IfrmCustomerDetailEnquiry();
	}

	public void postLoad() {
        
		// Runs on the event thread after pending events. The model is populated first and then
		// set, so the table receives it already filled.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				setReportIconsEnabled(true);
				((PnlCustomerDetailEnquiry)getThisEnquiry()).getProcess().populateTableModelFromCustomerDetailBeans();
				getTable().setModel(((PnlCustomerDetailEnquiry)getThisEnquiry()).getProcess().getTableModel());
			}
		});

	}
	
	private void initMouseClicked(){
		getTable().addMouseListener(new MouseAdapter(){
        	@Override
        	public void mouseClicked(MouseEvent evt){
        		tblCollectableDebtMouseClicked(evt);
        	}
        });
	}

	private void tblCollectableDebtMouseClicked(MouseEvent evt){
		// Only a double click opens the customer; a single click just selects the row.
		if(evt.getClickCount()==2){
			handleLoadCustomer();
		}
	}
	
	/**
	 * Column 0 holds the customer code; column 2 shows only the depot's name, so the depot code
	 * is taken from the row's result bean.
	 */
	private void handleLoadCustomer(){
		HashMap map = new HashMap();
		int row = getTable().getSelectedRow();
		Short depot = ((PnlCustomerDetailEnquiry)getThisEnquiry()).getProcess().getCustomerDetailResultBean(getSelectedRow()).getDepot();
		String cod = (String)getTable().getValueAt(row, 0);
		
		
		// A leading marker is stripped before lookup, e.g. "*ABC1" becomes "ABC1". Because
		// startsWith guarantees the first "*" is at index 0, this is substring(1).
		if(cod.startsWith("*")){
			cod = cod.substring(cod.indexOf("*")+1);
		}
		
		// The depot and code go into the map under the keys "depot" and "cod" for
		// Customer.findbyPK. The found customer opens in a new customer view frame created with
		// true.
		map.put("depot", depot);
		map.put("cod", cod);
		ifrmCustomerView.newIFrame(true, Customer.findbyPK(map)).showMe();	
	}
    
    /**
     * Paints any cell whose value equals "XXXXXXXXX" blue, whether selected or not. Other selected
     * cells get the table's selection background and unselected ones get white. The null check
     * comes first so equals is never called on null.
     */
    class CustomRenderer extends DefaultTableCellRenderer 
    {
        private static final long serialVersionUID = 6703872492730589499L;
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
        {
            Component cellComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                      
            if (isSelected) 
            {
            	if (table.getValueAt(row, column) == null)
            		cellComponent.setBackground(table.getSelectionBackground());
            	else if (table.getValueAt(row, column).equals("XXXXXXXXX"))
            		cellComponent.setBackground(Color.BLUE);
            	else
            		cellComponent.setBackground(table.getSelectionBackground());
            		
                // The foreground is changed only for selected cells; unselected cells keep the
                // foreground set by the super call.
                cellComponent.setForeground(table.getSelectionForeground());
            }
            else
            {
                if(table.getValueAt(row, column) == null)
                    cellComponent.setBackground(Color.WHITE);
                else if(table.getValueAt(row, column).equals("XXXXXXXXX"))
                    cellComponent.setBackground(Color.BLUE);
                else
                    cellComponent.setBackground(Color.WHITE);
            }
            return cellComponent;
        }
    }

}
