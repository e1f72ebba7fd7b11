package ie.galrirel.accounts.salesUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.Period;

/**
 * A frame showing the company's turnover for a period broken down by customer, plant or product
 * (this month, year to date, same month last year, last year to date), for one depot or all.
 * Subclasses give the title and build the table model from an XByCustomer, XByPlant or XByProduct
 * query. The model is read in the constructor, so build the frame off the event thread and show it
 * with {@link #showMe(boolean)}.
 */
public abstract class CompanyAnalysisFrame extends DCSInternalFrame {

	private static final long serialVersionUID = 1L;

	/** Hire type: all hires. */
	public static final int ALL_HIRES = 0;
	/** Hire type: cross hires only. */
	public static final int CROSS_HIRES = 1;
	/** Hire type: hires that are not cross hires. */
	public static final int NO_CROSS_HIRES = 2;

	protected final Period period;
	protected final Short location;
	private final JTable table = new JTable();

	/**
	 * @param location the depot the lines were done at, or null for all
	 * @param hireType one of ALL_HIRES, CROSS_HIRES, NO_CROSS_HIRES; ignored outside hire
	 */
	protected CompanyAnalysisFrame( String title, Period period, Short location, int hireType ) {
		// Set before buildModel runs, so subclasses can read them there. A subclass's own fields
		// are still unset at that point.
		this.period = period;
		this.location = location;
		// A null location reads as all depots, and the period prints with its toString.
		String heading = title + " - " + period + " - " + ( location == null ? "All depots" : "Depot " + location );
		setTitle( heading );
		// buildModel is called from this constructor, so it should work from its arguments and
		// these fields only.
		table.setModel( buildModel( period, location, hireType ) );
		// Sorting changes only the view: model row indexes differ from view rows once sorted, and
		// the model keeps the query's order.
		table.setAutoCreateRowSorter( true );
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( new JLabel( heading ), BorderLayout.NORTH );
		getContentPane().add( new JScrollPane( table ), BorderLayout.CENTER );
		setActions( new javax.swing.Action[] { new AbstractAction( "Close" ) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed( ActionEvent e ) {
				dispose();
			}
		} } );
		setSize( 850, 450 );
	}

	protected abstract TableModel buildModel( Period period, Short location, int hireType );

	/** The title suffix for a hire type: "", " (Cross Hires)" or " (excl. Cross Hires)". */
	protected static String hireTitle( String title, int hireType ) {
		// Any other value, ALL_HIRES included, adds no suffix.
		return title + ( hireType == CROSS_HIRES ? " (Cross Hires)"
				: hireType == NO_CROSS_HIRES ? " (excl. Cross Hires)" : "" );
	}

	public JTable getTable() {
		return table;
	}
}
