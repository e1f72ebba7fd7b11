package ie.galrirel.accounts.stock;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DBTable;
import ie.galrirel.common.DCException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * A barcode (EAN) of a product type from a supplier (barcode), as the product screens create it
 * with a new product.
 */
public class Barcode extends DBTable
{
	public Barcode()
	{
		super();
	}

	public Barcode(HashMap keyValues) throws DCException
	{
		super(keyValues);
	}

	protected void setTableName()
	{
		tableName = "barcode";
	}

	public void insert() throws DCException
	{
		super.insert();
		// Copies the serial made by the insert into nsuk, so the object holds its key afterwards.
		setNsuk(getSerial());
	}

	public int getNsuk()
	{
		return getInt("nsuk");
	}

	public void setNsuk(int value)
	{
		setInteger("nsuk", value);
	}

	public String getEAN()
	{
		return getString("ean");
	}

	public void setEAN(String value)
	{
		setString("ean", value);
	}

	public String getSupplier()
	{
		return getString("supplier");
	}

	public void setSupplier(String value)
	{
		setString("supplier", value);
	}

	public int getProductType()
	{
		return getInt("product_type");
	}

	public void setProductType(int value)
	{
		setInteger("product_type", value);
	}

	/**
	 * The code with its last digit replaced by the GS1 (EAN/UPC) check digit of the digits before
	 * it, so a code whose check digit is right comes back unchanged. A code that is not all
	 * digits, or shorter than two, gives null.
	 */
	public static String appendCheckDigit(String code)
	{
		if (code == null)
			return null;
		String s = code.trim();
		// Outer spaces are ignored. "12 34", "" or a single digit gives null.
		if (s.length() < 2 || !s.matches("[0-9]+"))
			return null;
		// The last digit is dropped whatever it is, so the code must already have a place for the
		// check digit.
		String body = s.substring(0, s.length() - 1);
		int sum = 0;
		// weights 3,1,3,... from the rightmost digit of the body
		for (int i = body.length() - 1, w = 3; i >= 0; i--, w = 4 - w)
			sum += (body.charAt(i) - '0') * w;
		// For "123" the body "12" sums 2*3 + 1*1 = 7 and gives check 3. The outer % 10 makes a sum
		// ending in 0 give check 0 rather than 10.
		int check = (10 - sum % 10) % 10;
		return body + check;
	}

	/**
	 * True when a barcode with this EAN is held.
	 * @throws WrappedException when the database cannot be read
	 */
	public static boolean exists(String ean)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Both sides are trimmed so that padded stored values still match.
			ps = ConnectDB.getConnection().prepareStatement("select 1 from barcode where trim(ean) = ?");
			// A null ean throws NullPointerException here, before any query.
			ps.setString(1, ean.trim());
			rs = ps.executeQuery();
			return rs.next();
		}
		catch (SQLException e)
		{
			throw new WrappedException("Failed to look up barcode " + ean, e);
		}
		finally
		{
			// Close failures are ignored so they neither replace the result nor hide the wrapped
			// exception.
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
