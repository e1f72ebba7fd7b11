/*
 * Represents one record of the pricelist table and offers static helpers that work on a price list
 * by its id. The helpers delete a list and its detail rows, build a combo model of list codes,
 * load detail rows into a table model with VAT-inclusive prices, and copy details from one list to
 * another through a stored procedure. Each static helper takes its connection from ConnectDB on
 * every call, and only the delete runs inside a named DBConnection transaction.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

public class PriceListDB extends DBTable
{
	public PriceListDB()
	{}

	public PriceListDB(HashMap ai_Record) throws DCException
	{
		super(ai_Record);
	}

	/**
	* Sets the name of the database table for which this object is representative of one record.
	* <br><b>Pre-Condition: </b>None.
	*/
	protected void setTableName()
	{
		tableName = "pricelist";
	}

	/**
	 * Only a discountable value of exactly 0 gives false; any other value, negative ones included,
	 * counts as discountable.
	 */
	public boolean isDiscountable()
	{
		if(getInt("discountable") == 0)
			return false;
		return true;
	}

	/**
	 * Detail rows are deleted before the header row, so no pricelist_det row is left pointing at a
	 * pricelist nsuk that no longer exists.
	 */
	public static void deletePriceList(int PricelistNsuk) throws DCException
	{
		String transaction = "deletepl";
		boolean success = false;

		// The transaction is opened before either statement runs. success becomes true only after
		// both updates finish, and that flag is what the finally block hands to commitOrRollback.
		DBConnection.startTransaction(transaction);
		String sql = new String("DELETE FROM pricelist_det WHERE pricelist = "+new Integer(PricelistNsuk).toString());
		String sql2 = new String("DELETE FROM pricelist WHERE nsuk = "+new Integer(PricelistNsuk).toString());
		try
		{
			Connection conn = ConnectDB.getConnection();
			Statement stmt = conn.createStatement();
			stmt.executeUpdate(sql);
			stmt.executeUpdate(sql2);
			success = true;
		}
		catch (SQLException e)
		{
			// The SQLException is wrapped in an unchecked exception, so callers get a
			// RuntimeException rather than the declared DCException.
			throw new RuntimeException(e);
			}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
			}
		}

	/**
	 * data holds the codes in cod order, and shadow maps each list position to that row's nsuk.
	 * For example, codes A and B with nsuk 7 and 3 give data [A, B] and shadow {0=7, 1=3}. On an
	 * SQLException the message is printed and a model of the rows read so far is returned.
	 */
	public static DCSComboBoxModel getComboModel()
		{
		HashMap shadow = new HashMap();
		Vector data = new Vector();
		int index = 0;
		String sql = new String("select nsuk, cod from pricelist order by cod");
		try
		{
			Connection conn = ConnectDB.getConnection();
			Statement stmt = conn.createStatement();
			stmt.executeQuery(sql);
			ResultSet rs = stmt.getResultSet();
			while(rs.next())
			{
				data.add(index, rs.getString(2));
				shadow.put(new Integer(index), rs.getObject(1));
				index++;
				}
			}
		catch (SQLException e)
		{
			System.out.println(e.getMessage());
			}
		return new DCSComboBoxModel(data, shadow);
		}

	/**
	 * The UNION's first branch returns detail rows tied to a product type, with that type's plu
	 * and description. The second branch returns rows that only name a product (product_type is
	 * null), with empty plu and description and a type id of 0. Rows are ordered by product code,
	 * then plu.
	 */
	public static DCSTableModel getPricelistDetailsTableModel(int aiPricelist) throws DCException
	{
		String ls_PriceListNsuk = new Integer(aiPricelist).toString();
		String[] ls_Columns   = {"Dept", "Dept Group", "Item", "Description", "Std","Std Inc", "Sell", "Sell Inc"};
		Class[] lcl_DataTypes = {String.class,String.class,String.class,String.class,Double.class,Double.class,Double.class,Double.class};
		String[] ls_ShadowColumns   = {"Price List", "Dept", "Dept Group", "Product", "Product Type"};
		Class[] lcl_ShadowDataTypes = {Integer.class, Integer.class, Integer.class, Integer.class, Integer.class};

		Object[] lobj_Visible = null;
		Object[] lobj_Shadow = null;

		DCSTableModel obj_Model = new DCSTableModel(ls_Columns, lcl_DataTypes, ls_ShadowColumns, lcl_ShadowDataTypes);

		String lsDept = "";
		String lsDeptGroup = "";
		String lsItem = "";
		String lsDescription = "";
		Double ldStandard = new Double(0.00);
		Double ldStandardInc = new Double(0.00);
		Double ldSellPrice = new Double(0.00);
		Double ldSellPriceInc = new Double(0.00);

		Integer liNsuk = new Integer(0);
		Integer liDeptNsuk = new Integer(0);
		Integer liDeptGroupNsuk = new Integer(0);
		Integer liProductNsuk = new Integer(0);
		Integer liProductTypeNsuk = new Integer(0);

		String lsSQL = "SELECT pld.nsuk,d.descr, dg.descr, p.cod, p.description,"+
				 "        pt.plu, pt.descr, pt.curr_sell_price, pld.sell_price,"+
				 "        d.nsuk, dg.nsuk, p.nsuk, pt.nsuk, v.rate"+
				 " FROM dept d, dept_group dg,"+
				 "      product p, product_type pt,"+
				 "      pricelist_det pld, vat v"+
				 " WHERE pld.pricelist = "+ls_PriceListNsuk+
				 "  AND pld.product_type = pt.nsuk"+
				 "   AND pt.product = p.nsuk"+
				 "   AND p.dept_group = dg.nsuk"+
				 "   AND dg.dept = d.nsuk"+
				 "   AND v.cod = p.vcode"+
				 " UNION ALL"+
				 " SELECT pld.nsuk,d.descr, dg.descr, p.cod, p.description,"+
				 "        '', '', p.sell, pld.sell_price,"+
				 "        d.nsuk, dg.nsuk, p.nsuk, 0, v.rate"+
				 " FROM dept d, dept_group dg,"+
				 "      product p,"+
				 "      pricelist_det pld, vat v "+
				 " WHERE pld.pricelist = "+ls_PriceListNsuk+
				 "  AND pld.product = p.nsuk"+
				 "   AND pld.product_type is null"+
				 "   AND p.dept_group = dg.nsuk"+
				 "   AND dg.dept = d.nsuk"+
				 "   AND v.cod = p.vcode"+
				 " ORDER BY 4,6";

		try
		{

			Connection conn = ConnectDB.getConnection();

			Statement stmt = conn.createStatement();
			stmt.executeQuery(lsSQL);
			ResultSet rs = stmt.getResultSet();
			while (rs.next())
			{
				if(rs.getString(2) != null)
					lsDept = rs.getString(2);
				else
					lsDept = "";

				if(rs.getString(3) != null)
					lsDeptGroup = rs.getString(3);
				else
					lsDeptGroup = "";

				// A non-empty plu marks a product-type row, so the item and description come from
				// the type. An empty or null plu falls back to the product's code and description.
				if(rs.getString(6) != null)
				{
					if(rs.getString(6).equals(""))
					{
						if(rs.getString(4) != null)
							lsItem = rs.getString(4);
						else
							lsItem = "";

						if(rs.getString(5) != null)
							lsDescription = rs.getString(5);
						else
							lsDescription = "";
					}
					else
					{
						lsItem = rs.getString(6);

						if(rs.getString(7) != null)
							lsDescription = rs.getString(7);
						else
							lsDescription = "";
					}
				}
				else
				{
					if(rs.getString(4) != null)
						lsItem = rs.getString(4);
					else
						lsItem = "";

					if(rs.getString(5) != null)
						lsDescription = rs.getString(5);
					else
						lsDescription = "";
				}

				// Column 8 is the type's current sell price or the product's sell price. getString
				// is checked first because getDouble returns 0 for SQL NULL and cannot tell the
				// two apart.
				if(rs.getString(8) != null)
					ldStandard = new Double(rs.getDouble(8));
				else
					ldStandard = new Double(0.00);

				// The inclusive price is net × (1 + rate/100). For example, 10.00 at rate 23 gives
				// 12.30. With no VAT rate the inclusive price equals the net price.
				if( rs.getString(14) != null)
					ldStandardInc = new Double(ldStandard.doubleValue() *
				(1.00 + (rs.getDouble(14)/100.00)));
				else
					ldStandardInc = new Double(ldStandard.doubleValue());



				if(rs.getString(9) != null)
					ldSellPrice = new Double(rs.getDouble(9));
				else
					ldSellPrice = new Double(0.00);

				// The list's own sell price gets the same VAT step as the standard price, using
				// the same rate from column 14.
				if(rs.getString(14) != null)
					ldSellPriceInc = new Double(ldSellPrice.doubleValue() *
				(1.00 + (rs.getDouble(14)/100.00)));
				else
					ldSellPriceInc = new Double(ldSellPrice.doubleValue());


				// A null id becomes 0, so product-level rows carry 0 as their product type id.
				if(rs.getString(1) != null)
					liNsuk = new Integer(rs.getInt(1));
				else
					liNsuk = new Integer(0);

				if(rs.getString(10) != null)
					liDeptNsuk = new Integer(rs.getInt(10));
				else
					liDeptNsuk = new Integer(0);

				if(rs.getString(11) != null)
					liDeptGroupNsuk = new Integer(rs.getInt(11));
				else
					liDeptGroupNsuk = new Integer(0);

				if(rs.getString(12) != null)
					liProductNsuk = new Integer(rs.getInt(12));
				else
					liProductNsuk = new Integer(0);

				if(rs.getString(13) != null)
					liProductTypeNsuk = new Integer(rs.getInt(13));
				else
					liProductTypeNsuk = new Integer(0);

				// Text values are trimmed. The visible values follow the order of ls_Columns, and
				// the shadow values follow ls_ShadowColumns, whose first entry holds the
				// pricelist_det row key.
				lobj_Visible = new Object[]{lsDept.trim(), lsDeptGroup.trim(), lsItem.trim(), lsDescription.trim(), ldStandard, ldStandardInc, ldSellPrice, ldSellPriceInc};
				lobj_Shadow  = new Object[]{liNsuk, liDeptNsuk, liDeptGroupNsuk, liProductNsuk, liProductTypeNsuk};

				obj_Model.addDataRow(lobj_Visible, lobj_Shadow);
			}
			return obj_Model;
		}
		catch (SQLException e)
		{
			// Any SQL failure is reported as a LOAD_ERROR DCException, which keeps the method name
			// and the driver's message.
			DCException excp = new DCException(
						 DCSError.LOAD_ERROR.errorNumber(),
						 DCSError.LOAD_ERROR.errorText());
			excp.setMethodName("getPricelistDetailsTableModel");
			excp.setOriginalDescription(e.getMessage());
			throw excp;

		}
	}

	/**
	 * Passes both list ids to the copyPLDetails procedure and returns the first column of its
	 * first result row as the number of items added.
	 */
	public static int copyDetailsFromPriceList(int fromPriceList, int toPriceList)
	{
		int ItemsAdded = 0;

		try
		{
			PreparedStatement pstmt = Helper.prepareSP("{call copyPLDetails(?,?)}");
			pstmt.setObject(1,new Integer(fromPriceList));
			pstmt.setObject(2,new Integer(toPriceList));

			ResultSet r = pstmt.executeQuery();
			r.next();
			ItemsAdded = r.getInt(1);
			r.close();
			pstmt.close();
		}
		catch (SQLException e)
		{

			// SQL failures come back unchecked, so callers cannot tell them apart from other
			// runtime errors without inspecting the cause.
			throw new RuntimeException("SQL Exception", e);

		}
		return ItemsAdded;
	}
}
