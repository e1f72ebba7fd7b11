/*
 * Builds a five-column table of suspended customer accounts for a report, optionally limited to
 * one depot and to accounts with a non-zero balance. The constructor sets up the columns, XML
 * layout and abbreviation, fills the table, then hands it to the base report. For each suspended
 * customer it looks up the name, then queries csuspend and operator for when and by whom the
 * account was suspended.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class rptSuspended extends DCSReportJfree8
{
	/**
	 * Filled by generateReport and passed to the base report once the constructor finishes.
	 */
	private DCSTableModel transTable = new DCSTableModel();
	private String sql = null;


	/**
	 * Columns must be created before generateReport adds rows to the table.
	 */
	public rptSuspended(Integer depot, Boolean includeZeros)
	{
		createColumns();
		setXMLFile();
		setReportAbbreviatedName();

		generateReport(depot, includeZeros);
		setTableModel(transTable);
	}

	@Override
	public String getReportName()
	{
		return "Suspended Accounts Report";
	}

	public void setXMLFile()
	{
		super.setXMLFile("SuspendedAC.xml");
	}

	public void setReportAbbreviatedName()
	{
		this.abbreviation = "SUSPAC";
	}

	private void createColumns()
	{
		transTable.addColumn("Depot");
		transTable.addColumn("Account");
		transTable.addColumn("Suspended By");
		transTable.addColumn("Suspended On");
		transTable.addColumn("Balance");
	}

	public void generateReport(Integer depot, Boolean includeZeros)
	{
		// A null depot or includeZeros throws a NullPointerException in the checks below.
		sql = "select depot, cod, nam, balance, account_type from cust  where suspend = 'Y' ";

		// -1 means all depots
		if(!depot.equals(new Integer(-1)))
			sql += " and depot = " +depot;
		// Only an explicit false adds the filter, so zero-balance accounts are dropped just in
		// that case.
		if(includeZeros.equals(new Boolean(false)))
			sql += " and balance <> 0";	
		
		ResultSet rsCust = DCSUtils.getRecords(sql);
		// One array is reused for every row, so it is cleared at the start of each pass.
		Object [] transItem = new Object[5];
		try
		{
			while(rsCust.next())
			{
				// Clearing stops a customer with no csuspend or operator row from showing the
				// previous customer's date or user.
				for(int i = 0; i < 5; i++)
					transItem[i] = null;
				
				transItem[0] = rsCust.getShort("depot") + " " + Depot.getDescription(new Short(rsCust.getShort("depot")));
				String cash = " ";

				// Accounts of type C get a leading asterisk, e.g. "*1234 Smith"; all others get a
				// leading space.
				if(rsCust.getString("account_type").equals("C"))
					cash = "*";

				String nam = "";
				try
				{
					nam = Customer.findbyLocationCust(rsCust.getShort("depot"), rsCust.getString("cod")).getNam();
				}
				catch(JDataNotFoundException n)
				{
					nam = "NOT FOUND";
				}
				transItem[1] = cash + rsCust.getString("cod") + " " + nam;

				sql = "select * from csuspend " +
					     "where cod = ?  " +
					     "and depot = ? ";
				// Prepared on the same connection as the customer result set.
				PreparedStatement psSuspend = rsCust.getStatement().getConnection().prepareStatement(sql);
				psSuspend.setString(1, rsCust.getString("cod"));
				psSuspend.setInt(2, rsCust.getInt("depot"));
				ResultSet rsSuspend = psSuspend.executeQuery();
				// If several csuspend rows match, the last row's date and operator are kept.
				while(rsSuspend.next())
				{
					transItem[3] = new Date(rsSuspend.getDate("dat").getTime());
					sql = "select username from operator where cod = " +rsSuspend.getInt("operator");
					ResultSet rsOperator = DCSUtils.getRecords(sql);
					while(rsOperator.next())
					{
						transItem[2] = rsOperator.getString("username");
					}
					DCSUtils.killResultSet(rsOperator);
				}
				DCSUtils.killResultSet(rsSuspend);
				psSuspend.close();

				transItem[4] = new Double(rsCust.getDouble("balance"));
				transTable.addRow(transItem);
			}
		}
		catch (SQLException rsErr)
		{
			throw new RuntimeException("SQL", rsErr);
		}
		finally
		{
			DCSUtils.killResultSet(rsCust);
		}
	}

}
