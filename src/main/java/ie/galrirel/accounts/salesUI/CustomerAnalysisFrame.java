package ie.galrirel.accounts.salesUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.Period;

/**
 * A frame showing one customer's turnover for a period broken down by plant or product: this
 * month, year to date, the same month last year and last year to date, amounts and quantities.
 * Subclasses give the title and build the table model (an XByPlant or XByProduct query with a
 * customer constraint). The model is read in the constructor, so build the frame off the event
 * thread and show it with {@link #showMe(boolean)}.
 */
public abstract class CustomerAnalysisFrame extends DCSInternalFrame {

	private static final long serialVersionUID = 1L;

	protected final Customer customer;
	protected final Period period;
	private final JTable table = new JTable();

	protected CustomerAnalysisFrame( String title, Customer customer, Period period ) {
		this.customer = customer;
		this.period = period;
		// The customer and its code must not be null. A null name shows as blank.
		setTitle( title + " - " + customer.getCod().trim() + " " + nz( customer.getNam() ) + " - "
				+ period );
		// buildModel runs from this constructor, so it can use customer and period but not fields
		// of its own subclass, which are still unset.
		table.setModel( buildModel( customer, period ) );
		// Sorting changes only the view, so model row indexes differ from view rows once sorted.
		table.setAutoCreateRowSorter( true );
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( new JLabel( customer.getCod().trim() + "  " + nz( customer.getNam() )
				+ "   Period " + period ), BorderLayout.NORTH );
		getContentPane().add( new JScrollPane( table ), BorderLayout.CENTER );
		setActions( new javax.swing.Action[] { new AbstractAction( "Close" ) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent e ) {
				dispose();
			}
		} } );
		setSize( 850, 400 );
	}

	/** The rows for the customer and period. */
	protected abstract TableModel buildModel( Customer customer, Period period );

	public JTable getTable() {
		return table;
	}

	/**
	 * Also trims, so padded names print without trailing blanks.
	 */
	private static String nz( String s ) {
		return s == null ? "" : s.trim();
	}
}
