/*
 * Wraps one excel_period row, keyed by an integer id, behind typed accessors for its id and period
 * date; each instance holds a JDataRow, and save, revert and isInCreation all delegate to it.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.util.Date;
import java.util.HashMap;


/**
 * Data object class for the table excel_period
 */
public class ExcelPeriod
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	/**
	 * Runs once when the class loads, so the table description exists before findbyPK,
	 * findbyHashMap or a constructor uses it; registerStatements comes after thisTable is set
	 * because it names the sequence on that table.
	 */
	static
	{
		String[] pks = { "id" };
		thisTable = new EntityTable("excel_period", ExcelPeriod.class, pks);
		registerStatements();
	}

	private JDataRow myRow = null;

	public ExcelPeriod()
	{
		myRow = new JDataRow(thisTable);
		// Marks the fresh row as in creation, which isInCreation then reports as true until the
		// row says otherwise.
		myRow.setInCreation(true);
	}

	public ExcelPeriod(JDataRow dr)
	{
		myRow = dr;
	}

	public static final ExcelPeriod findbyPK(Integer key)
	{
		return (ExcelPeriod) thisTable.loadbyPK(key);
	}

	public static ExcelPeriod findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ExcelPeriod) thisTable.loadbyHashMap(key, mappedstatement);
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

	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	public void revert()
	{
		myRow.revert();
	}

	public final int getId()
	{
		return myRow.getInt("id");
	}

	public final void setId(int value)
	{
		myRow.setInt("id", value);
	}

	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	public final void setPeriod(Date value)
	{
		myRow.setDate("period", value);
	}

	@Override
	public void save()
		throws JDataUserException
	{
		myRow.save();
	}

	private static void registerStatements()
	{
		thisTable.setSequenceName("excel_period_id_seq");
	}

}
