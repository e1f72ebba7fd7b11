/*
 * Builds the discount-structure report for one structure code. The constructor names the layout
 * file and abbreviation and creates an empty four-column table model. getReport must then be
 * called: it queries disc_struct joined to dept and dept_group for the code, generateReport turns
 * each row into a table row, and the filled model is handed to the base report. The model is never
 * cleared, so a second getReport on the same instance appends to the rows already there.
 */
package ie.galrirel.quotations;

import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class rptDiscountStructure extends DCSReportJfree8
{
	DCSTableModel transTable;

	public rptDiscountStructure()
	{
		super();
		setXMLFile();
		setReportAbbreviatedName();
		createTable();
	}

	public void setXMLFile()
	{
		super.setXMLFile("DiscountStructure.xml");
	}

	public void setReportAbbreviatedName()
	{
		abbreviation = "DISCSTRUCT";
	}

	private void createTable()
	{
		// The column types match what generateReport stores: three Strings and a Double.
		String[] headers = { "Report Desc", "Dept", "DeptGroup", "Discount" };
		Class[] dTypes =
		{ String.class, String.class, String.class, Double.class };

		String[] shadowHeaders = { "Report Desc", "Dept", "DeptGroup", "Discount" };
		Class[] shadowDTypes =
		{ String.class, String.class, String.class, Double.class };

		transTable = new DCSTableModel(headers, dTypes, shadowHeaders,
				shadowDTypes);
	}

	public void getReport(String discStruct)
	{
		String sql;
		// The code is bound as a parameter, and ORDER BY 2,3 sorts by department description, then
		// group description.
		sql = "SELECT ds.cod, d.descr, dg.descr, ds.discount "
				+ "FROM disc_struct ds, dept d, dept_group dg "
				+ "WHERE ds.cod = ? "
				+ " AND ds.department = d.nsuk "
				+ "  AND ds.dept_group = dg.nsuk " + "ORDER BY 2,3 ";
		// Surrounding blanks are trimmed before binding, so " STD " matches "STD"; a null code
		// throws here.
		ResultSet rs = getRecords(sql, discStruct.trim());
		generateReport(rs);
	}

	/**
	 * A SQLException is swallowed and null is returned instead of a result set.
	 */
	private ResultSet getRecords(String sql, String cod)
	{
		ResultSet r = null;
		try
		{
			Connection obj_Connection = ConnectDB.getConnection();
			PreparedStatement obj_PS = obj_Connection.prepareStatement(sql);
			obj_PS.setString(1, cod);
			r = obj_PS.executeQuery();
		}

		catch (SQLException e)
		{
		}
		return r;
	}

	private ResultSet getRecords(String sql)
	{
		ResultSet r = null;
		try
		{
			Connection obj_Connection = ConnectDB.getConnection();
			Statement obj_ST = obj_Connection
					.createStatement();
			obj_ST.executeQuery(sql);
			r = obj_ST.getResultSet();
		}

		catch (SQLException e)
		{
		}
		return r;
	}

	private void generateReport(ResultSet rsItems)
	{
		try
		{
			while (rsItems.next())
			{

				String reportDesc = "";
				// Report desc
				if (rsItems.getObject(1) != null)
				{
					// Column 1 is ds.cod, which the WHERE clause fixes, so every row carries the
					// same description, for example "DISCOUNT STRUCTURE:  STD".
					reportDesc = "DISCOUNT STRUCTURE:  "
							+ rsItems.getString(1).trim();
				}
				else
				{
					reportDesc = "DISCOUNT STRUCTURE:  ";
				}

				String dept = "";
				String deptgroup = "";
				double discount = 0.0;

				// Department
				if (rsItems.getObject(2) != null)
				{
					dept = rsItems.getString(2).trim();
					
				}
				else
				{
					dept = "";
				}

				// Department group
				if (rsItems.getObject(3) != null)
				{
					deptgroup = rsItems.getString(3).trim();
				}
				else
				{
					deptgroup = "";
				}

				// Discount
				if (rsItems.getObject(4) != null)
				{
					// A null discount is stored as 0.0 rather than left empty.
					discount = rsItems.getDouble(4);
				}
				else
				{
					discount = 0.0;
				}

				Object[] transItem = new Object[4];
				transItem[0] = reportDesc;
				transItem[1] = dept;
				transItem[2] = deptgroup;
				transItem[3] = new Double(discount);

				transTable.addRow(transItem);
			}
		}
		catch (SQLException rsErr)
		{
			// A read error is rethrown unchecked, so setTableModel is not reached and the report
			// gets no model.
			throw new RuntimeException("SQL", rsErr);
		}
		rsItems = null;
		// The model is handed to the base report only after every row has been added.
		setTableModel(transTable);
	}
}
