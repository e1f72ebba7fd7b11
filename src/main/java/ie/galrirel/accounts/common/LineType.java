package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.DCSComboBoxModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * What is done with an order line, e.g. delivering the item; stored as its value (the nsuk of
 * table line_type, which holds the descriptions).
 */
public class LineType
{
	public static final LineType LT_DELIVER = new LineType(1, "Deliver");

	private final int value;

	private final String descr;

	private LineType(int value, String descr)
	{
		this.value = value;
		this.descr = descr;
	}

	/**
	 * Every line type by value, shown by description; each item's shadow is the LineType.
	 */
	public static DCSComboBoxModel getComboModel()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			// Ordered by value, so the list comes out in the same order on every call.
			ps = DBConnection.getConnection().prepareStatement("select nsuk, descr from line_type order by nsuk");
			rs = ps.executeQuery();
			while (rs.next())
			{
				// Each call builds new objects, so compare types with equals, which goes by value
				// alone. LT_DELIVER equals the row of value 1.
				LineType type = new LineType(rs.getInt(1), rs.getString(2));
				model.addElement(type.toString(), type);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read the line types", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		return model;
	}

	/**
	 * The type's value, as order lines store it.
	 */
	public final int getValue()
	{
		return value;
	}

	public final String getDescr()
	{
		return descr;
	}

	public boolean equals(Object o)
	{
		return o instanceof LineType && ((LineType)o).value == value;
	}

	public int hashCode()
	{
		return value;
	}

	public String toString()
	{
		// A null description shows as an empty item.
		return descr == null ? "" : descr.trim();
	}
}
