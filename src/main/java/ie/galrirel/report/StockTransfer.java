package ie.galrirel.report;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.stock.StockHeader;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Stock transfer docket, reprinted from the stock header of a transfer: one line per movement of
 * the header (PLU, Description, Qty, From Depot, To Depot) under the header's Reference, Date,
 * Operator, Depot and Note.
 */
public class StockTransfer extends DCSReportJasper
{
	/**
	 * The order matches the five columns selected by SQL, which fill each row by position.
	 */
	public static final String[] COLUMNS = { "PLU", "Description", "Qty", "From Depot", "To Depot" };

	/**
	 * Outer joins keep movements with no from or no to depot, leaving that cell null. The inner
	 * join drops movements without a product type, and rows come in sm.nsuk order.
	 */
	private static final String SQL =
		"select pt.plu, pt.descr, sm.qty_physical, df.descr, dt.descr"
		+ " from stock_movement sm"
		+ " join product_type pt on (pt.nsuk = sm.product_type)"
		+ " left outer join depot df on (df.cod = sm.depot_before)"
		+ " left outer join depot dt on (dt.cod = sm.depot_after)"
		+ " where sm.stk_header = ?"
		+ " order by sm.nsuk";

	public StockTransfer()
	{
		setXMLFile("/ie/galrirel/report/StockTransfer.xml");
		abbreviation = "STKTRANS";
	}

	public String getReportName()
	{
		return "Stock Transfer";
	}

	/**
	 * Fills the report with the movements of the header and its details. A header not yet saved
	 * (no row found for the movement line) gives an empty report.
	 */
	public void generateFromStockHeader(StockHeader header)
	{
		DCSTableModel tm = new DCSTableModel(COLUMNS);
		HashMap map = new HashMap();
		// A missing or unsaved header has no movements to read, so only Reference is set, as "",
		// and the table stays empty.
		if (header == null || header.isInCreation())
		{
			map.put("Reference", "");
			setMap(map);
			setTableModel(tm);
			return;
		}
		map.put("Reference", String.valueOf(header.getNsuk()));
		map.put("Date", header.getEffectiveDate());
		// Empty fields on the header show as "" rather than being looked up.
		map.put("Operator", header.isnullOperator() ? "" : operatorName(header.getOperator()));
		map.put("Depot", header.isnullDepot() ? "" : depotName(header.getDepot()));
		map.put("Note", header.isnullNote() ? "" : NoteDB.GetNote(header.getNote()));

		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(SQL);
			ps.setInt(1, header.getNsuk());
			rs = ps.executeQuery();
			while (rs.next())
			{
				// The quantity is read as a BigDecimal, so it keeps the database's exact value,
				// and a null stays null.
				tm.addRow(new Object[] { rs.getString(1), rs.getString(2), rs.getBigDecimal(3), rs.getString(4), rs.getString(5) });
			}
		}
		catch (SQLException e)
		{
			// On failure the exception is thrown before setMap and setTableModel run, so the
			// report keeps whatever it held before.
			throw new JDataRuntimeException("Cannot read the movements of stock header " + header.getNsuk(), e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
		setMap(map);
		setTableModel(tm);
	}

	private static String operatorName(int operator)
	{
		try
		{
			return Operator.getOperatorName(operator);
		}
		catch (JDataNotFoundException e)
		{
			// An operator that cannot be found shows as its number rather than failing the report.
			return String.valueOf(operator);
		}
	}

	private static String depotName(int depot)
	{
		try
		{
			return Depot.getDescription(depot);
		}
		catch (JDataNotFoundException e)
		{
			// A depot that cannot be found shows as its code rather than failing the report.
			return String.valueOf(depot);
		}
	}
}
