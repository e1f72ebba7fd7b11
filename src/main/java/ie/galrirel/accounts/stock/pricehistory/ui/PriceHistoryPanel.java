/*
 * Panel that lists a product type's price history in a read-only table. It is a
 * PropertyChangeListener: a "pt_change" event carrying a ProductType makes show reload the table.
 * One union query merges selling prices and supplier cost prices, and the rows are sorted by
 * effective date, newest first.
 */
package ie.galrirel.accounts.stock.pricehistory.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The price history of the product type an editor shows (it listens for "pt_change" with the
 * product type): the selling prices (sell_price) and the suppliers' cost prices (cost_price) by
 * the date they took effect, newest first.
 */
public class PriceHistoryPanel extends JPanel implements PropertyChangeListener
{
	private final DefaultTableModel model = new DefaultTableModel(new String[] { "Effective", "Change", "Supplier",
			"Price" }, 0)
	{
		// All cells are read-only; the table only displays history.
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	};

	public PriceHistoryPanel()
	{
		super(new BorderLayout());
		add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		// Other property names, or a new value that is not a ProductType, are ignored and leave
		// the table as it was.
		if ("pt_change".equals(event.getPropertyName()) && event.getNewValue() instanceof ProductType)
			show((ProductType) event.getNewValue());
	}

	private void show(ProductType pt)
	{
		// The table is cleared before the check, so an unsaved product type shows an empty
		// history.
		model.setRowCount(0);
		if (!pt.isPersistent())
			return;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Both halves yield four columns: selling rows put a constant label and an empty
			// supplier, cost rows join pt_supplier for the supplier code. "order by 1 desc" sorts
			// the merged rows by date.
			ps = DBConnection.getConnection().prepareStatement(
					"select effective_date, 'Selling Price', '', sell_price from sell_price where product_type = ?"
					+ " union all select c.effective_date, 'Cost Price', s.supplier, c.unit_net_cost from cost_price c"
					+ " join pt_supplier s on s.nsuk = c.pt_supplier where s.product_type = ? order by 1 desc");
			ps.setInt(1, pt.getNsuk());
			ps.setInt(2, pt.getNsuk());
			rs = ps.executeQuery();
			// A null supplier becomes "" and others are trimmed.
			while (rs.next())
				model.addRow(new Object[] { rs.getDate(1), rs.getString(2), rs.getString(3) == null ? "" : rs.getString(3).trim(),
						rs.getBigDecimal(4) });
		}
		catch (SQLException e)
		{
			// Rows added before a failure stay in the table.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}
}
