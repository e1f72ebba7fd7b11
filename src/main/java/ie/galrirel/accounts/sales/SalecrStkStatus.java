/*
 * Holds one row of salecr_stk_status, keyed by the credit note's ihead_id, and reads and writes it
 * through its JDataRow. A record is either built empty with new and given its id and flag before
 * save(), or looked up with findbyPK. Every getter and setter goes straight to that single row.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

/**
 * Whether the stock of a credit note (an ihead row) has been adjusted for its returned goods
 * (table salecr_stk_status, one row per credit note).
 */
public class SalecrStkStatus
	implements BusinessObject
{
	/**
	 * Set up once when the class loads and shared by findbyPK and getET, with ihead_id as the only
	 * key column.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "ihead_id" };
		thisTable = new EntityTable("salecr_stk_status", SalecrStkStatus.class, pks);
	}

	private JDataRow myRow = null;

	public SalecrStkStatus()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public SalecrStkStatus(JDataRow dr)
	{
		myRow = dr;
	}

	public static final SalecrStkStatus findbyPK(int iheadId)
	{
		return (SalecrStkStatus) thisTable.loadbyPK(Integer.valueOf(iheadId));
	}

	public int getIheadId()
	{
		return myRow.getInt("ihead_id");
	}

	public void setIheadId(int value)
	{
		myRow.setInt("ihead_id", value);
	}

	public boolean getStockAdjusted()
	{
		return myRow.getBoolean("stock_adjusted");
	}

	public void setStockAdjusted(boolean value)
	{
		myRow.setBoolean("stock_adjusted", value);
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
