package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;

/**
 * The list price of a sales invoice line (table iod_ext, one row per iodetail nsuk), kept so
 * the price charged can be compared with the list price.
 */
public class IodExt
	implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		// The key is the iodetail nsuk itself, so an invoice line has at most one extension row.
		String[] pks = { "iodetail_id" };
		thisTable = new EntityTable("iod_ext", IodExt.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * A new row, marked as in creation; iodetail_id has to be set before saving.
	 */
	public IodExt()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	/**
	 * Wraps the given row without copying it; the setters change dr itself.
	 */
	public IodExt(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The extension of the invoice line.
	 * @throws JDataNotFoundException when the line has none
	 */
	public static final IodExt findbyIodetailNsuk(int iodetailNsuk)
	{
		// Looks the row up by iodetail_id, the single key column.
		return (IodExt) thisTable.loadbyPK(Integer.valueOf(iodetailNsuk));
	}

	public int getIodetailId()
	{
		return myRow.getInt("iodetail_id");
	}

	public void setIodetailId(int value)
	{
		myRow.setInt("iodetail_id", value);
	}

	public BigDecimal getListPrice()
	{
		return myRow.getBigDecimal("list_price");
	}

	public void setListPrice(BigDecimal value)
	{
		myRow.setBigDecimal("list_price", value);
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
