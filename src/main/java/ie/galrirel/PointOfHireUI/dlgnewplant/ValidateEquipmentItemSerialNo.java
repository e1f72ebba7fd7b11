package ie.galrirel.PointOfHireUI.dlgnewplant;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.WrappedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Checks the serial number given to a new equipment item: a serial number already carried by
 * another item (singles.serial_no, compared trimmed and ignoring case) is only kept when the
 * operator confirms it.
 */
public class ValidateEquipmentItemSerialNo
{
	/**
	 * @return the serial number to use: as entered (trimmed) when it is new or confirmed, "" when
	 * the operator declines a duplicate
	 */
	public String validateNewItemSerialNumber(String serialNo)
	{
		// A null serial is treated as no serial number.
		if (serialNo == null)
			return "";
		String s = serialNo.trim();
		// A blank serial is never checked for duplicates.
		if (s.length() == 0)
			return s;
		// Only one matching item is named, even if several carry the serial.
		String usedBy = findItemWithSerial(s);
		if (usedBy == null)
			return s;
		int answer = JOptionPane.showConfirmDialog(Helper.getMasterFrame(),
			"Serial number " + s + " is already used by item " + usedBy + ".\nUse it for this item as well?",
			"Duplicate serial number", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
		// Declining gives "", so the caller gets no serial number rather than the duplicate.
		return answer == JOptionPane.YES_OPTION ? s : "";
	}

	/** "plant code / item code" of an item with this serial number, or null when none has it. */
	String findItemWithSerial(String serialNo)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
				"select pdesc, cod from singles where upper(trim(serial_no)) = upper(?)");
			ps.setString(1, serialNo.trim());
			rs = ps.executeQuery();
			if (rs.next())
				return rs.getString(1).trim() + " / " + rs.getString(2).trim();
			return null;
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			// With a result set, both are released through it. Otherwise only the statement is.
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(ps);
		}
	}
}
