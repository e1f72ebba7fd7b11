package ie.galrirel.accounts.stock;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JTable;

/**
 * Saves the order of a product's product types as shown in the product editor's table (each row's
 * shadow a ProductTypeSession): the first row is order 1 (pt_web_product_order).
 */
public class ProductTypeOrderManager
{
	private final JTable table;

	public ProductTypeOrderManager(JTable table)
	{
		this.table = table;
	}

	/** Writes each saved product type's place in the table. */
	public void saveProductTypeOrder()
	{
		// Only a DCSTableModel has the shadow values read below; with any other model nothing is
		// written.
		if (!(table.getModel() instanceof DCSTableModel))
			return;
		DCSTableModel model = (DCSTableModel) table.getModel();
		PreparedStatement update = null;
		PreparedStatement insert = null;
		try
		{
			update = DBConnection.getConnection().prepareStatement(
					"update pt_web_product_order set product_type_order = ? where product_type_id = ?");
			insert = DBConnection.getConnection().prepareStatement(
					"insert into pt_web_product_order (product_type_id, product_type_order) values (?, ?)");
			for (int row = 0; row < model.getRowCount(); row++)
			{
				Object shadow = model.getShadowValueAt(row, 0);
				if (!(shadow instanceof ProductTypeSession))
					continue;
				ProductType pt = ((ProductTypeSession) shadow).getProductType();
				// A product type not yet stored is skipped, but its row still counts: rows 1 and 3
				// keep orders 1 and 3 when row 2 is new.
				if (!pt.isPersistent())
					continue;
				update.setInt(1, row + 1);
				update.setInt(2, pt.getNsuk());
				// No row updated means this product type has no order row yet, so one is inserted.
				if (update.executeUpdate() == 0)
				{
					insert.setInt(1, pt.getNsuk());
					insert.setInt(2, row + 1);
					insert.executeUpdate();
				}
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot save the order of the product types", e);
		}
		finally
		{
			Helper.close(update);
			Helper.close(insert);
		}
	}
}
