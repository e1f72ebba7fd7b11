package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;

/**
 * A customer list whose plant list report is sent by e-mail on a schedule (table scheduled_list:
 * customer_list, last_sent).
 */
public class ScheduledList implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// One entry per customer list, keyed by the list's name.
		String[] pks = { "customer_list" };
		thisTable = new EntityTable("scheduled_list", ScheduledList.class, pks);
		// the entry of a customer list
		MappedStatement.registerMS("scheduledList.SELECT_ALL",
				"select * from scheduled_list where customer_list = :customer_list");
	}

	private JDataRow myRow = null;

	public ScheduledList()
	{
		// The customer list must be set before the first save, since it is the key.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public ScheduledList(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * @throws ie.galrirel.JData.JDataNotFoundException when none matches
	 */
	public static ScheduledList findbyHashMap(HashMap key, String mappedstatement)
	{
		// The map's keys must match the statement's parameter names, for example "customer_list"
		// for scheduledList.SELECT_ALL.
		return (ScheduledList)thisTable.loadbyHashMap(key, mappedstatement);
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public final String getCustomerList()
	{
		return myRow.getString("customer_list");
	}

	public final void setCustomerList(String s)
	{
		myRow.setString("customer_list", s);
	}

	public final boolean isnullCustomerList()
	{
		return myRow.getColumnValue("customer_list") == null;
	}

	/**
	 * When the list's report was last sent.
	 */
	public final Date getLastSent()
	{
		return myRow.getDate("last_sent");
	}

	public final void setLastSent(Date d)
	{
		// Read back through getLastSent as the time the list's report was last sent.
		myRow.setDate("last_sent", d);
	}
}
