/*
 * Lists every row of the stan_order table, ordered by cost centre, as an 11-column report. The
 * constructor sets the layout file and abbreviation, then createTable does the rest. It adds the
 * columns, runs the query on its own statement from ConnectDB and copies each row into the table.
 * It then releases the result set and statement and hands the table to the base report.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * rptStandingOrders
 *
 * extends DCSReportJfree8
 */

public class rptStandingOrders extends DCSReportJfree8
{
	/**
	 * Receives one row per standing order in generateReport before being passed to setTableModel.
	 */
	private DCSTableModel transTable = new DCSTableModel();
	/**
	 * Constructor
	 *
	 * creates the report
	 *
	 */
	public rptStandingOrders( )
	{
		setXMLFile();
		setReportAbbreviatedName();
		createTable();
	}


	public String getReportName()
	{
		return "Standing Orders";
	}


	public void setXMLFile()
	{
		super.setXMLFile("StandingOrders.xml");
	}

	public void setReportAbbreviatedName()
	{
		this.abbreviation = "STANDORD";
	}



	/**
	 * createTable
	 *
	 * builds the columns and fills them from the standing orders
	 */
	private void createTable()
	{
		transTable.addColumn("Cost Centre");
		transTable.addColumn("Desc");
		transTable.addColumn("Debit AC");
		transTable.addColumn("Bank AC");
		transTable.addColumn("Reference");
		transTable.addColumn("Amount");
		transTable.addColumn("Next Pay");
		transTable.addColumn("Terminate");
		transTable.addColumn("Frequency");
		transTable.addColumn("Amount Due");
		transTable.addColumn("Charges");


		// generate sql and Resultset
		final String sql;
		sql = this.getSQL();
		final ResultSet rs = getRecords(sql);

		this.generateReport(rs);

		// Released only after generateReport has read every row.
		Helper.killResultSetandStatement(rs);

		this.setTableModel(transTable);
	}

	public String getSQL()
	{
		String sql = "SELECT * FROM stan_order ";
		sql = sql + "ORDER BY cost_centre";
		return sql;
	}


	/**
	 * Opens a statement on the ConnectDB connection and collects the result through getResultSet;
	 * if an SQLException occurs, null is returned.
	 */
	private ResultSet getRecords(String sql)
	{

		ResultSet r = null;
		try
		{
			Connection obj_Connection = ConnectDB.getConnection();
			Statement obj_ST = obj_Connection.createStatement();

			obj_ST.executeQuery(sql);
			r = obj_ST.getResultSet();

		}
		catch( SQLException e )
		{

		}
		return r;

	}


	private void generateReport(ResultSet rsItems)
	{
		try
		{
			while(rsItems.next())
			{
				// A new array for each row, so each added row holds its own values.
				Object transItem[] = new Object[11];

				transItem[0]	= rsItems.getString("cost_centre");
				// Only memo is trimmed. Amounts are read with getDouble, which gives 0.0 for an
				// SQL NULL.
				transItem[1]	= rsItems.getString("memo").trim();
				transItem[2]	= rsItems.getString("debit_account");
				transItem[3]	= rsItems.getString("bank_account");
				transItem[4]	= rsItems.getString("reference");
				transItem[5]	= new Double( rsItems.getDouble("amount"));
				transItem[6]	= rsItems.getString("next_pdate");
				transItem[7]	= rsItems.getString("termin_date");
				transItem[8]	= rsItems.getString("frequency");
				transItem[9]  	= new Double( rsItems.getDouble("amount_due"));
				transItem[10] 	= new Double( rsItems.getDouble("bank_charge"));

				transTable.addRow(transItem);

			}
		}
		catch( SQLException e )
		{
			// Read errors are rethrown unchecked, so the constructor does not declare
			// SQLException.
			throw new RuntimeException(e);
		}
	}

}
