/*
 * Fills a read-only, sortable table with one row for each stock record of a product's types.
 * populateStockStatusAll clears the table on every call, so a reload replaces the rows instead of
 * adding to them. Each call runs one query joining stock to product type, and to the depot for a
 * location name. Null quantities become zero and null text becomes empty before each row is added,
 * and the Free column is worked out from those values.
 */
package ie.galrirel.accounts.stock.ui.panelstockstatusall;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.stock.Product;

import java.awt.BorderLayout;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The stock of every product type of a product at every location: physical, on hire,
 * allocated, on order, and free (physical less on hire and allocated).
 */
public class PanelStockStatusAll extends JPanel
{
	private static final String[] HEADS = { "Location", "PLU", "Description", "Physical", "On Hire", "Allocated",
			"On Order", "Free" };

	/**
	 * No cell can be edited, so the table only shows what the query returned.
	 */
	private final DefaultTableModel model = new DefaultTableModel(HEADS, 0)
	{
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}
	};

	public PanelStockStatusAll()
	{
		super(new BorderLayout());
		JTable table = new JTable(model);
		// Clicking a heading re-sorts the rows; the query's PLU-then-location order is only the
		// starting order.
		table.setAutoCreateRowSorter(true);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Shows the stock of the product's types (nothing for null). */
	public void populateStockStatusAll(Product product)
	{
		model.setRowCount(0);
		if (product == null)
			return;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// The left join keeps stock at a location with no matching depot, and coalesce then
			// shows the location code as text instead of a name.
			ps = DBConnection.getConnection().prepareStatement(
					"select coalesce(d.descr, s.location::text) as loc, pt.plu, pt.descr, s.qty_physical, s.qty_onhire,"
					+ " s.qty_allocated, s.qty_onorder from stock s join product_type pt on pt.nsuk = s.product_type"
					+ " left join depot d on d.cod = s.location where pt.product = ? order by pt.plu, s.location");
			ps.setInt(1, product.getNsuk());
			rs = ps.executeQuery();
			while (rs.next())
			{
				BigDecimal physical = nz(rs.getBigDecimal(4));
				BigDecimal onHire = nz(rs.getBigDecimal(5));
				BigDecimal allocated = nz(rs.getBigDecimal(6));
				// Free is physical less on hire less allocated, taken after nulls become zero: 10
				// physical, 2 on hire and null allocated gives 8. On order plays no part in it.
				model.addRow(new Object[] { trim(rs.getString(1)), trim(rs.getString(2)), trim(rs.getString(3)), physical,
						onHire, allocated, nz(rs.getBigDecimal(7)), physical.subtract(onHire).subtract(allocated) });
			}
		}
		catch (SQLException e)
		{
			// SQL failures are rethrown unchecked; the finally block closes the result set and the
			// statement either way.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	private static BigDecimal nz(BigDecimal bd)
	{
		return bd == null ? BigDecimal.ZERO : bd;
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}
}
