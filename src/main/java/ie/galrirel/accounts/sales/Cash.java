/*
 * Wraps one row of table cash as a business object. A static EntityTable, keyed on nsuk, is shared
 * by every instance, while each instance holds one JDataRow whose columns the accessors read and
 * write by column name. The no-argument constructor starts a new row, the other wraps a row
 * already read, and save writes the row back.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A cash adjustment waiting to be lodged (table cash): an amount taken into (or out of) the cash
 * account cash_ac against another nominal account, stamped with the date, time, location and
 * operator; lodgement holds the lodgement number once it is lodged (null until then).
 */
public class Cash
	implements BusinessObject
{
	/**
	 * Shared description of table cash for all instances; it is built once in the static block
	 * below and returned by getET.
	 */
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("cash", Cash.class, pks);
	}

	private JDataRow myRow = null;

	/**
	 * Starts a new adjustment on an empty row marked in creation; the constructor below wraps a
	 * row already read from the table instead.
	 */
	public Cash()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Cash(JDataRow dr)
	{
		myRow = dr;
	}

	public int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public void setNsuk(int value)
	{
		myRow.setInt("nsuk", value);
	}

	public String getCashAc()
	{
		return myRow.getString("cash_ac");
	}

	public void setCashAc(String value)
	{
		myRow.setString("cash_ac", value);
	}

	public String getNominal()
	{
		return myRow.getString("nominal");
	}

	public void setNominal(String value)
	{
		myRow.setString("nominal", value);
	}

	public String getDescription()
	{
		return myRow.getString("description");
	}

	public void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}

	public void setAmount(BigDecimal value)
	{
		myRow.setBigDecimal("amount", value);
	}

	public Date getDat()
	{
		return myRow.getDate("dat");
	}

	public void setDat(Date value)
	{
		myRow.setDate("dat", value);
	}

	public Date getTim()
	{
		return myRow.getDate("tim");
	}

	public void setTim(Date value)
	{
		myRow.setDate("tim", value);
	}

	public short getLocation()
	{
		return myRow.getshort("location");
	}

	public void setLocation(short value)
	{
		myRow.setshort("location", value);
	}

	public short getOperator()
	{
		return myRow.getshort("operator");
	}

	public void setOperator(short value)
	{
		myRow.setshort("operator", value);
	}

	/**
	 * Integer rather than int, so that the null of an adjustment not yet lodged can be held and
	 * passed back.
	 */
	public Integer getLodgement()
	{
		return myRow.getInteger("lodgement");
	}

	public void setLodgement(Integer value)
	{
		myRow.setInteger("lodgement", value);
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

	/**
	 * Saves through the wrapped row; any JDataUserException it raises goes on to the caller.
	 */
	@Override
	public void save() throws JDataUserException
	{
		myRow.save();
	}
}
