package ie.galrirel.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSListModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A member of a named customer list (custlist: list_name, depot, cust), used to e-mail hire
 * reports to every customer of a list.
 */
public class HireCustList
{
	private String list_name;
	private int depot;
	private String cust;

	public String getList_name()
	{
		return list_name;
	}

	public void setList_name(String listName)
	{
		this.list_name = listName;
	}

	public int getDepot()
	{
		return depot;
	}

	public void setDepot(int depot)
	{
		this.depot = depot;
	}

	public String getCust()
	{
		return cust;
	}

	public void setCust(String cust)
	{
		this.cust = cust;
	}

	/** The names of the customer lists, in name order (each its own shadow). */
	public static DCSComboBoxModel getComboModel()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement("select distinct list_name from custlist order by list_name");
			rs = ps.executeQuery();
			while (rs.next())
			{
				// Trimmed, and used both as shown text and as shadow. A null list_name throws
				// NullPointerException here.
				String name = rs.getString(1).trim();
				model.addElement(name, name);
			}
		}
		catch (SQLException e)
		{
			// SQL errors become the unchecked JDataRuntimeException; callers declare nothing.
			throw new JDataRuntimeException("Error reading the customer lists", e);
		}
		finally
		{
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(ps);
		}
		return model;
	}

	/**
	 * The customers of a list as "depot/account" entries (the form the report e-mailing splits),
	 * each with its HireCustList as shadow; empty for a null list name.
	 */
	public static DCSListModel getListModel(String listName)
	{
		DCSListModel model = new DCSListModel();
		// A null name gives an empty model without touching the database.
		if (listName == null)
			return model;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = ConnectDB.getConnection().prepareStatement("select list_name, depot, cust from custlist where list_name = ? order by depot, cust");
			// The name is trimmed before matching, as the combo model trims it.
			ps.setString(1, listName.trim());
			rs = ps.executeQuery();
			while (rs.next())
			{
				HireCustList member = new HireCustList();
				member.setList_name(rs.getString("list_name").trim());
				member.setDepot(rs.getInt("depot"));
				member.setCust(rs.getString("cust").trim());
				// Appended at the end, so entries keep the query's depot, cust order. For example,
				// depot 3 and cust "ABC " show as "3/ABC".
				model.add(model.size(), member.getDepot() + "/" + member.getCust(), member);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error reading customer list " + listName, e);
		}
		finally
		{
			if (rs != null)
				Helper.killResultSetandStatement(rs);
			else
				Helper.killStatement(ps);
		}
		return model;
	}
}
