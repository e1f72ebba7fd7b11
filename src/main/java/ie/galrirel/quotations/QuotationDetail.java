/*
 * Loads the lines of one quotation at one location from q_detail and turns each row into a
 * PricingItemStruct, in line-number order. Each line is joined to its product type for the
 * description and stock unit, and to the vat table for the rate. The table name reaches the
 * DBTable base through setTableName, and both constructors only pass through to it.
 */
package ie.galrirel.quotations;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A line of a quotation (q_detail), keyed by location, quote_number and lin.
 */
public class QuotationDetail extends DBTable
{
	public QuotationDetail()
	{
		super();
	}

	public QuotationDetail(HashMap lhm_Key) throws DCException
	{
		super(lhm_Key);
	}

	protected void setTableName()
	{
		tableName = "q_detail";
	}

	/**********************************************************************************
	* 	Function:		LoadPricingItemStruct();
   	*	Description:	Load up the list of pricing lines of a quotation at a location
	*************************************************************************************/
	public List LoadPricingItemStruct(Integer QuoteNumber, int Location) throws SQLException
	{
		// These are inner joins, so a line whose product_type has no product_type row, or whose
		// vcode has no vat row, is left out of the list.
		String ls_SQL = "Select d.*, c.rate as vatRate, a.descr as PLUDesc, a.stock_unit as stockUnit " +
					" from product_type a, vat c, q_detail d " +
					" where a.nsuk = d.product_type and d.location = ? and d.quote_number = ? " +
					" and d.vcode = c.cod order by d.lin";
		List obj_Vector = new Vector();
		PreparedStatement obj_ST = null;
		ResultSet rs = null;
		try
		{
			obj_ST = ConnectDB.getConnection().prepareStatement(ls_SQL);
			obj_ST.setInt(1, Location);
			// A null QuoteNumber throws NullPointerException here, before the query runs.
			obj_ST.setInt(2, QuoteNumber.intValue());
			rs = obj_ST.executeQuery();
			while (rs.next())
			{
				PricingItemStruct obj_Item = new PricingItemStruct();
				// cost, quantity, vat rate and discount first; the selling price last, with
				// AffectAll, derives the dependent values from them
				obj_Item.setCostPrice(rs.getDouble("unit_cost"), false);
				obj_Item.setQty(rs.getDouble("qty"));
				obj_Item.setDocumentNumber(rs.getInt("quote_number"));
				obj_Item.setLocation(rs.getInt("location"));
				obj_Item.setDocumentLine(rs.getInt("lin"));
				// A null product column leaves the PLU unset; only a present value is trimmed.
				if (rs.getObject("product") != null)
					obj_Item.setPLU(rs.getString("product").trim());
				obj_Item.setProductType(rs.getInt("product_type"));
				if (rs.getString("PLUDesc") != null)
					obj_Item.setPLUDescription(rs.getString("PLUDesc").trim());
				if (rs.getString("stockUnit") != null)
					obj_Item.setStockUnit(rs.getString("stockUnit").trim());
				obj_Item.setVatCode(rs.getInt("vcode"));
				obj_Item.setVatRate(rs.getDouble("vatRate"));
				obj_Item.setDiscPercent(rs.getDouble("discount"), false);
				obj_Item.setSellingPrice(rs.getDouble("unit_sell"), true);
				obj_Vector.add(obj_Item);
			}
		}
		finally
		{
			// The result set is closed before its statement. Any SQLException from the query still
			// reaches the caller once these closes have run.
			if (rs != null)
				rs.close();
			if (obj_ST != null)
				obj_ST.close();
		}
		// With no matching lines the list is empty, not null.
		return obj_Vector;
	}
}
