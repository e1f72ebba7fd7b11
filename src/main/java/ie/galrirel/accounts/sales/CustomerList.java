package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSParameter;
import ie.galrirel.common.DCSPreparedStatement;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.StatementHelper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Domain class CustomerList.
 *
 */
public class CustomerList implements BusinessObject, Describable
{
	/**
	 * Key is cust, depot and list_name together, so the same customer may be on many lists and in
	 * more than one depot.
	 */
	private static EntityTable thisTable;

	/**
	 * Registers the named statements once, when the class loads; the static helpers below fetch
	 * them by these names.
	 */
	static 
	{
		String[] pks =
				{
						"cust", "depot", "list_name"
				};

		thisTable = new EntityTable("custlist", CustomerList.class, pks);
		// custlist.CUSTLIST_DETAILS
		String staticsql = 
			"Select * from custlist "  +
			"  where list_name = :Listname " +
			" order by depot, cust ";
			MappedStatement.registerMS("custlist.CUSTLIST_DETAILS", staticsql);
	  // custlist.DELETE_CUSTLIST
			staticsql = 
			"delete from custlist "  +
			"  where list_name = :Listname ";
			MappedStatement.registerMS("custlist.DELETE_CUSTLIST", staticsql);
		// custlist.CUSTLIST_DETAILS_NAM
			staticsql = 
			"Select list_name,custlist.depot,custlist.cust,cust.nam from custlist,cust "  +
			"  where list_name = :Listname " + 
			"  and  custlist.cust = cust.cod " +
			"  and  custlist.depot = cust.depot " +
			" order by custlist.depot, custlist.cust ";
			MappedStatement.registerMS("custlist.CUSTLIST_DETAILS_NAM", staticsql);
		// custlist.REMOVE_CUST_FROM_LIST
			staticsql = 
			"delete from custlist "  +
			"  where list_name = :Listname " +
			" and depot = :Depot " +
			" and cust = :Cust ";
			MappedStatement.registerMS("custlist.REMOVE_CUST_FROM_LIST", staticsql);
		// custlist.UPDATE_CUSTLIST_NAME
			staticsql = 
			"update custlist "  +
			"  set list_name = :NewListName " +
			" where list_name = :OldListName";
			MappedStatement.registerMS("custlist.UPDATE_CUSTLIST_NAME", staticsql);
		// scheduled_list.UPDATE_SCHEDULED_LIST
			staticsql = 
			"update scheduled_list "  +
			"  set customer_list = :NewListName " +
			" where customer_list = :OldListName";
			MappedStatement.registerMS("scheduled_list.UPDATE_SCHEDULED_LIST", staticsql);
	}

	private JDataRow myRow = null;

	/**
	 * Create a new CustomerList, marked as in creation.
	 */
	public CustomerList()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Create a CustomerList from the supplied JDataRow.
	 */
	public CustomerList(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Initialise any non-primitive members.
	 */
	private void initialise()
	{

	}

	/**
	 * Return the CustomerList identified by the primary key supplied.
	 */
	public final static CustomerList findbyPK(HashMap key)
	{
		return (CustomerList) thisTable.loadbyPK(key);
	}

	public static CustomerList findbyHashMap(HashMap key, String mappedstatement)
	   {
		return (CustomerList)thisTable.loadbyHashMap(key, mappedstatement);    }

	/**
	 * Set this object for deletion next save.
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * Unset the deleted flag.
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * Return true if this row has been deleted.
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Set the JDataRow for this object.
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * Return the JDataRow for this object.
	 */
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * Return the EntityTable for this class of BO.
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * Compares the wrapped row with the argument as given, so comparing two CustomerList objects
	 * depends on how JDataRow.equals treats a CustomerList.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * The correct method of cancelling any changes to the object.
	 * If in creation then it will mark the row for deletion, else it will revert the row.
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Set all the status and state variables on this object as they should be when the object is committed.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getCust()
	{
		return myRow.getString("cust");
	}

	public final void setCust(String cust)
	{
		myRow.setString("cust", cust);
	}

	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
			return true;
		else
			return false;
	}

	public final short getDepot()
	{
		return myRow.getshort("depot");
	}

	public final void setDepot(short depot)
	{
		myRow.setshort("depot", depot);
	}

	public final void setDepot(Short depot)
	{
		myRow.setShort("depot", depot);
	}

	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
			return true;
		else
			return false;
	}

	public final String getListName()
	{
		return myRow.getString("list_name");
	}

	public final void setListName(String listName)
	{
		myRow.setString("list_name", listName);
	}

	public final boolean isnullListName()
	{
		if (myRow.getColumnValue("list_name") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Make any changes that must be made right before save().
	 * This method is called automatically by save() so that any changes
	 * required are made after any user-interaction, just before the data
	 * is actually saved.
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Return a list of all the persistent objects of type 'CustomerList'.
	 * @return a List of persistent objects of type 'CustomerList'
	 */
	public static List getCompleteList()
	{
		// Relies on a statement named "custlist.SELECT_ALL", which this class does not register.
		return thisTable.buildList(null, "custlist.SELECT_ALL");
	}

	/**
	 * Returns a List-Collection of Strings - of unique
	 * custlist.list_name - the names of the customer lists.
	 * Returns null when there are no lists.
	 */
	public static List getCustomerListNames()
	{
		List data = null;
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addTables("custlist");
		stat.addColumns("distinct list_name");

		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet results = null;

		try
		{
			statement = stat.getPreparedStatement();
			results = Helper.executeQuery(statement); // NOT using MappedStatement
			while (results.next())
			{
				if (data == null)
					data = new ArrayList();
				data.add(results.getString(1));
			}
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		finally
		{
			Helper.killResultSetandStatement(results);
		}
		return data;
	}

	public static DCSTableModel modelGetAllListNames()
	{
		// The names are distinct and sorted by the first column, list_name.
		String sql = "Select distinct list_name from custlist order by 1";
		ResultSet rs = Helper.executeQuery(sql);

		String[] cols =
		{
				"list_name"
		};
		String[] shads =
		{
				"list_name"
		};
		String[] heads =
		{
				"List Name"
		};
		return Helper.buildTM(rs, cols, shads, heads);
	}

	public static DCSTableModel modelGetListDetails(String custListName)
	{
		MappedStatement stmt = null;
		System.out.println("list_name =*" + custListName.trim() + "*");
		stmt = MappedStatement.getRegisteredMS("custlist.CUSTLIST_DETAILS");
		// The name is trimmed and passed through StatementHelper.getString with length 10 before
		// binding; the other list-name statements do the same so they all match the same stored
		// value.
		stmt.setObject("Listname", StatementHelper.getString(custListName.trim(), 10), 0);
		ResultSet rs = Helper.executeQuery(stmt);

		String[] cols =
		{
				"depot", "cust"
		};
		String[] shadows =
		{
				"list_name"
		};
		String[] heads =
		{
				"Depot", "Customer"
		};
		// list_name is passed as the shadow column though the statement selects all columns; only
		// depot and cust are shown.
		DCSTableModel tm = Helper.buildTM(rs, cols, shadows, heads);
		// The result set is closed after the table model is built, so the model must not read from
		// it later.
		Helper.killResultSet(rs);
		return tm;
	}
	
	/**
	 * Returns the ids of the customers on the list as "(id1,id2,...)",
	 * or null if the list has no customers.
	 */
	public static String getCustomerIDsListForSQL(String name)
	{
		String codesString = null;
		int ix = 0;
		// Returns null, not "()", when no Customer is found, so a caller building "cust in " +
		// result must check for null first. For ids 12 and 40 the result is "(12,40)".
		Collection<Customer> myCustomers = getCustomersOnList(name);
		if (myCustomers.size() > 0)
		{
			for (Iterator it = myCustomers.iterator(); it.hasNext();)
			{
				Object obj = it.next();
				if (obj instanceof Customer)
				{
					Customer aCust = (Customer)obj;
					ix++;
					// The first match opens the bracket and later matches add a comma, so no
					// leading or trailing comma appears; the closing bracket is added only when at
					// least one customer was seen.
					if (ix == 1)
						codesString = "(";
					else
						codesString = codesString + ",";
					// Ids are joined in unquoted, so the string fits a numeric column in an IN
					// clause and is not bound as a parameter.
					codesString = codesString + aCust.getId();
				}
			}
		}
		if (ix > 0)
			codesString = codesString + ")";
		return codesString;
	}

	public static Collection<Customer> getCustomersOnList(String name)
	{
		Collection<Customer> data = new ArrayList<Customer>();
		DCSPreparedStatement stat = new DCSPreparedStatement();
		stat.addColumns("cust.*");
		stat.addTables("cust, custlist as l");
		// A customer matches a list entry only when both code and depot agree, since the same code
		// can occur under more than one depot.
		stat.addWheres("l.cust = cod and l.depot = cust.depot");
		stat.addParameter(new DCSParameter("l.list_name", name));
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet results = null;

		try
		{
			statement = stat.getPreparedStatement();
			results = statement.executeQuery(); // NOT using MappedStatement
			while (results.next())
			{
				data.add((Customer) Customer.getET().generateBOfromRS(results));
			}
		}
		catch (SQLException sql)
		{
			throw new WrappedException(sql);
		}
		finally
		{
			Helper.killResultSetandStatement(results);
		}
		return data;
	}
	
	public static DCSTableModel modelGetListDetailsAndNam(String custListName)
	{
		MappedStatement stmt = null;
		System.out.println("list_name =*" + custListName.trim() + "*");
		stmt = MappedStatement.getRegisteredMS("custlist.CUSTLIST_DETAILS_NAM");
		stmt.setObject("Listname", StatementHelper.getString(custListName.trim(), 10), 0);
		ResultSet rs = Helper.executeQuery(stmt);

		String[] cols =
		{
				"depot", "cust", "nam"
		};
		String[] shadows =
		{
				"list_name"
		};
		String[] heads =
		{
				"Depot", "Customer Code", "Customer Name"
		};
		DCSTableModel tm = Helper.buildTM(rs, cols, shadows, heads);
		Helper.killResultSet(rs);
		return tm;
	}
	
	public static void deleteCustomerList(String custListName)
	{
		MappedStatement stmt = null;
		System.out.println("delete list_name =*" + custListName.trim() + "*");
		stmt = MappedStatement.getRegisteredMS("custlist.DELETE_CUSTLIST");
		stmt.setObject("Listname", StatementHelper.getString(custListName.trim(), 10), 0);
		Helper.executeUpdate(stmt);
		
	}

	public static void removeCustFromList(String custListName, int depot, String cust)
	{
		// Depot is bound as an Integer and cust as the trimmed code, so all three of list name,
		// depot and cust must match for a row to be removed.
		MappedStatement stmt = null;
		System.out.println("delete depot " + depot + ", cust " +cust.toString().trim()
				+ " from custlist " + custListName.trim());
		stmt = MappedStatement.getRegisteredMS("custlist.REMOVE_CUST_FROM_LIST");
		stmt.setObject("Depot", new Integer(depot), 0);
		stmt.setObject("Cust", new String(cust.trim()), 0);
		stmt.setObject("Listname", StatementHelper.getString(custListName.trim(), 10), 0);
		Helper.executeUpdate(stmt);
		
	}

	/*
	 * Renames a list in custlist and in the scheduled_list table.
	 */
	public static void updateCustListName(String oldListName, String newListName)
	{
		MappedStatement stmt = null;
		System.out.println("Change Listname " + oldListName.trim() + " to " + newListName.trim());
		stmt = MappedStatement.getRegisteredMS("custlist.UPDATE_CUSTLIST_NAME");
		// This statement is bound with setString while the scheduled_list one uses setObject; both
		// pass the same trimmed, length-10 values.
		stmt.setString("OldListName", StatementHelper.getString(oldListName.trim(), 10));
		stmt.setString("NewListName", StatementHelper.getString(newListName.trim(), 10));
		Helper.executeUpdate(stmt);
		
		stmt = null;
		stmt = MappedStatement.getRegisteredMS("scheduled_list.UPDATE_SCHEDULED_LIST");
		stmt.setObject("OldListName", StatementHelper.getString(oldListName.trim(), 10),0);
		stmt.setObject("NewListName", StatementHelper.getString(newListName.trim(), 10),0);
		Helper.executeUpdate(stmt);
		
	}
	
	public String getDescription()
	{
		
		return this.getListName();
	}
}
