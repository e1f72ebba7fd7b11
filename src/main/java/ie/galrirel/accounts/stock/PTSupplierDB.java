/*
 * Wraps a pt_supplier row through DBTable, which loads the row from the key values given to the
 * constructor and reads columns by name. The static getPLU bypasses the row and runs its own join
 * query.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A supplier of a product type (pt_supplier), loaded by nsuk or by product_type and supplier.
 */
public class PTSupplierDB extends DBTable
{
	public PTSupplierDB()
	{
		super();
	}

	/**
	 * The key map goes to DBTable to load the row; a failed load surfaces as a DCException.
	 */
	public PTSupplierDB(HashMap keyValues) throws DCException
	{
		super(keyValues);
	}

	/**
	 * Supplies the table name that DBTable works against.
	 */
	protected void setTableName()
	{
		tableName = "pt_supplier";
	}

	public int getNsuk()
	{
		return getInt("nsuk");
	}

	public int getProductType()
	{
		return getInt("product_type");
	}

	public String getSupplier()
	{
		return getString("supplier");
	}

	/**
	 * The PLU of the product type a product type supplier row belongs to.
	 * @throws DCException NO_ROWS_RETURNED_ERROR when there is no such row
	 */
	public static String getPLU(int ptSupplier) throws DCException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Inner join on product_type's nsuk, so a supplier row whose product type cannot be
			// matched returns no row and raises the not-found error.
			ps = ConnectDB.getConnection().prepareStatement(
					"select pt.plu from pt_supplier ps join product_type pt on pt.nsuk = ps.product_type where ps.nsuk = ?");
			ps.setInt(1, ptSupplier);
			rs = ps.executeQuery();
			if (!rs.next())
			{
				DCException d = new DCException(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), DCSError.NO_ROWS_RETURNED_ERROR.errorText());
				d.setClassName(PTSupplierDB.class.getName());
				d.setMethodName("getPLU");
				d.setExtraInfo("pt_supplier " + ptSupplier);
				throw d;
			}
			// A null PLU gives "", any other is trimmed.
			return rs.getString(1) == null ? "" : rs.getString(1).trim();
		}
		catch (SQLException e)
		{
			// An SQL failure is reported as LOAD_ERROR, with the driver's message as the original
			// description.
			DCException d = new DCException(DCSError.LOAD_ERROR.errorNumber(), DCSError.LOAD_ERROR.errorText());
			d.setClassName(PTSupplierDB.class.getName());
			d.setMethodName("getPLU");
			d.setOriginalDescription(e.getMessage());
			throw d;
		}
		finally
		{
			// Close failures are swallowed, so they cannot replace the returned value or the
			// DCException already thrown.
			try
			{
				if (rs != null)
					rs.close();
				if (ps != null)
					ps.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
}
