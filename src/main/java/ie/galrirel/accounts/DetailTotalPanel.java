package ie.galrirel.accounts;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

import ie.galrirel.common.BeanTableModel;

/**
 * A panel showing a table of detail rows with a running total of one column underneath, and a
 * toolbar of actions above.
 *
 * <p>Typical use: {@code setTotalColumn(n)}, then {@code setModel(model)}; read the total back with
 * {@link #getTotal()} or {@link #getFormattedTotal()}. Numeric cells (BigDecimal or any Number) in
 * the total column are added; other cells are ignored. The total is worked out again each time the
 * model changes.
 */
public class DetailTotalPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JTable table = new JTable();
	private final JLabel lblTotal = new JLabel( "", SwingConstants.RIGHT );
	private final JToolBar toolbar = new JToolBar();
	private int totalColumn = -1;
	private BigDecimal total = BigDecimal.ZERO;

	public DetailTotalPanel() {
		super( new BorderLayout() );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		toolbar.setFloatable( false );
		toolbar.setVisible( false );
		JPanel south = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
		south.add( new JLabel( "Total:" ) );
		south.add( lblTotal );
		add( toolbar, BorderLayout.NORTH );
		add( new JScrollPane( table ), BorderLayout.CENTER );
		add( south, BorderLayout.SOUTH );
		// The constructor's empty default model gets its own listener, so rows added to it are
		// totalled too.
		table.getModel().addTableModelListener( e -> recalculate() );
		recalculate();
	}

	/** Sets the table's rows and works out the total again. */
	public void setModel( TableModel model ) {
		table.setModel( model );
		// recalculate() always reads the table's current model. A listener left on an earlier
		// model therefore only recomputes the current one.
		model.addTableModelListener( e -> recalculate() );
		recalculate();
	}

	public TableModel getModel() {
		return table.getModel();
	}

	/** Sets which model column is totalled; -1 (the default) means no total. */
	public void setTotalColumn( int column ) {
		this.totalColumn = column;
		recalculate();
	}

	public int getTotalColumn() {
		return totalColumn;
	}

	/** The sum of the total column; zero when there are no rows or no total column. */
	public BigDecimal getTotal() {
		return total;
	}

	/** The total as text with two decimals and thousands separators, e.g. "1,234.50". */
	public String getFormattedTotal() {
		// This uses the default locale's symbols and HALF_EVEN rounding, e.g. 0.125 gives "0.12".
		return new DecimalFormat( "#,##0.00" ).format( total );
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * The bean of the selected row when the model is a {@link BeanTableModel}, otherwise the value
	 * of the first column of the selected row; null when nothing is selected.
	 */
	public Object getSelectedObject() {
		int viewRow = table.getSelectedRow();
		if( viewRow < 0 ) {
			return null;
		}
		// The selected view row is converted to a model row, so the right row is returned when a
		// sorter reorders the view.
		int row = table.convertRowIndexToModel( viewRow );
		TableModel model = table.getModel();
		if( model instanceof BeanTableModel ) {
			return ( (BeanTableModel<?>) model ).getBean( row );
		}
		return model.getColumnCount() > 0 ? model.getValueAt( row, 0 ) : null;
	}

	/** Adds a button for the action to the toolbar above the table. */
	public JButton addAction( Action action ) {
		// The toolbar stays hidden until the first action is added, so a panel without actions
		// shows no empty bar.
		toolbar.setVisible( true );
		return toolbar.add( action );
	}

	private void recalculate() {
		BigDecimal sum = BigDecimal.ZERO;
		TableModel model = table.getModel();
		// A column index outside the current model gives a total of zero instead of an exception.
		// This lets setTotalColumn be called before setModel.
		if( totalColumn >= 0 && totalColumn < model.getColumnCount() ) {
			for( int row = 0; row < model.getRowCount(); row++ ) {
				Object value = model.getValueAt( row, totalColumn );
				if( value instanceof BigDecimal ) {
					sum = sum.add( (BigDecimal) value );
				} else if( value instanceof Number ) {
					// Going through toString() turns Double 0.1 into exactly 0.1, not its binary
					// expansion. A NaN or infinite Double makes this constructor throw
					// NumberFormatException.
					sum = sum.add( new BigDecimal( value.toString() ) );
				}
			}
		}
		total = sum;
		lblTotal.setText( getFormattedTotal() );
	}
}
