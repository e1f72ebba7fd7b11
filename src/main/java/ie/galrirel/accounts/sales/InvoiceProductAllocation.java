/*
 * Wraps one iod_allocation row in a JDataRow, so a sales line's stock allocation can be read,
 * changed and saved through typed accessors. The no-argument constructor starts a new row marked
 * in creation; the other wraps a row it is given.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.ProductAllocation;
import java.math.BigDecimal;

/**
 * A quantity of a sales line (iodetail or ioh_sale, column detail) taken from a goods-in detail
 * (gidetail) and, for serialised stock, its serial (pt_serial): a row of table iod_allocation.
 */
public class InvoiceProductAllocation
	implements BusinessObject, ProductAllocation
{
	private static EntityTable thisTable = null;

	static
	{
		// The key is nsuk, a column with no accessor here; detail, gidetail and pt_serial are
		// plain columns outside the key.
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("iod_allocation", InvoiceProductAllocation.class, pks);
	}

	private JDataRow myRow = null;

	public InvoiceProductAllocation()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public InvoiceProductAllocation(JDataRow dr)
	{
		myRow = dr;
	}

	public int getDetail()
	{
		return myRow.getInt("detail");
	}

	public void setDetail(int value)
	{
		myRow.setInt("detail", value);
	}

	public int getGidetail()
	{
		return myRow.getInt("gidetail");
	}

	public void setGidetail(int value)
	{
		myRow.setInt("gidetail", value);
	}

	/**
	 * The quantity is a BigDecimal, so an allocation can be a fraction of a unit rather than a
	 * whole count.
	 */
	public BigDecimal getQuantity()
	{
		return myRow.getBigDecimal("quantity");
	}

	public void setQuantity(BigDecimal value)
	{
		myRow.setBigDecimal("quantity", value);
	}

	public int getPtSerial()
	{
		return myRow.getInt("pt_serial");
	}

	public void setPtSerial(int value)
	{
		myRow.setInt("pt_serial", value);
	}

	/**
	 * Other classes build lists or look-ups of allocations from SQL through this shared table.
	 */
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
