package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Product allocation of a contract, backed by a row of the cod_allocation table.
 */
public class ContractProductAllocation implements BusinessObject, ProductAllocation
{
	private static EntityTable thisTable;

	static
	{
		String[] pks =
		{ "nsuk" };
		// Every ContractProductAllocation shares this table definition, keyed on nsuk alone.
		thisTable = new EntityTable("cod_allocation", ContractProductAllocation.class, pks);
	}
	private JDataRow myRow = null;

	/**
	 * ContractProductAllocation constructor - for a NEW ContractProductAllocation (ie #NEW#)
	 */
	public ContractProductAllocation()
	{
		super();
		// Only this constructor creates a row and calls initialise; wrapping an existing row keeps
		// its values as they are.
		myRow = new JDataRow(thisTable);
		// The in-creation flag decides whether cancel deletes the allocation or reverts it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row.
	 * @param dr ie.galrirel.JData.JDataRow
	 */
	public ContractProductAllocation(JDataRow dr)
	{
		super();
		myRow = dr;
	}
	private void initialise()
	{
		/** place default attribute values here */

	}

	/**
	 * Static finder method for ContractProductAllocations
	 */
	public final static ie.torletec.hire.ContractProductAllocation findbyPK(Integer key)
	{
		return (ie.torletec.hire.ContractProductAllocation) thisTable.loadbyPK(key);
	}
	/**
	 * Loads a ContractProductAllocation using a mapped statement
	 * @return ContractProductAllocation
	 * @param key java.util.HashMap
	 */
	public static ContractProductAllocation findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ContractProductAllocation) thisTable.loadbyHashMap(key, mappedstatement);
	}
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	public final void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	public static EntityTable getET()
	{
		return thisTable;
	}
	@Override
	public boolean equals(Object o)
	{
		// Equality is delegated to the row, so comparisons follow JDataRow.equals rather than the
		// allocation's fields.
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	public final void cancel()
	{
		// An unsaved allocation has no earlier state, so cancel marks it deleted; a saved one goes
		// back to its last snapshot.
		if(isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Marks a #NEW# ContractProductAllocation as no longer in creation and snapshots its row
	 * without saving it.
	 */

	public final void virtualSave()
	throws JDataUserException
	{
		// Validation comes first so a failing allocation stays in creation and is not snapshotted.
		readyToSave();
		myRow.setInCreation(false);
		// This snapshot is the state that later revert and cancel calls return to.
		myRow.snapShot();

	}

	/**
	 * setter/getter methods for contract
	 *
	 * @return int
	 */
	public final int getContract()
	{
		return myRow.getInt("contract");
	}
	/**
	 * contract new value
	 */
	public final void setContract(int i)
	{
		myRow.setInt("contract", i);
	}
	/**
	 * setter/getter methods for gidetail
	 *
	 * @return int
	 */
	@Override
	public final int getGidetail()
	{
		return myRow.getInt("gidetail");
	}
	/**
	 * gidetail new value
	 */
	@Override
	public final void setGidetail(int i)
	{
		myRow.setInt("gidetail", i);
	}
	/**
	 * setter/getter methods for pt_serial
	 *
	 * @return int
	 */
	public final int getPtSerial()
	{
		return myRow.getInt("pt_serial");
	}
	/**
	 * pt_serial new value
	 */
	public final void setPtSerial(int i)
	{
		myRow.setInt("pt_serial", i);
	}
	/**
	 * pt_serial new value
	 */
	public final void setPtSerial(Integer i)
	{
		myRow.setInteger("pt_serial", i);
	}
	/**
	 * null check for pt_serial
	 */
	public final boolean isnullPtSerial()
	{
		// Only pt_serial has a null check, so a missing value in another int column cannot be told
		// apart here.
		if(myRow.getColumnValue("pt_serial") == null)
			return true;
		else
			return false;
	}
	/**
	 * getter method for nsuk
	 *
	 * @return int
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	/**
	 * setter/getter methods for lin
	 *
	 * @return int
	 */
	public final int getLin()
	{
		return myRow.getInt("lin");
	}
	/**
	 * lin new value
	 */
	public final void setLin(int i)
	{
		myRow.setInt("lin", i);
	}
	/**
	 * setter/getter methods for location
	 *
	 * @return int
	 */
	public final int getLocation()
	{
		return myRow.getInt("location");
	}
	/**
	 * location new value
	 */
	public final void setLocation(int i)
	{
		myRow.setInt("location", i);
	}
	/**
	 * setter/getter methods for quantity
	 *
	 * @return java.math.BigDecimal
	 */
	@Override
	public final java.math.BigDecimal getQuantity()
	{
		return myRow.getBigDecimal("quantity");
	}
	/**
	 * quantity new value
	 */
	@Override
	public final void setQuantity(BigDecimal i)
	{
		myRow.setBigDecimal("quantity", i);
	}

	/**
	 * true while the underlying row is new
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * @return boolean
	 */
	@Override
	public boolean isPersistent()
	{

		return myRow.isPersistent();
	}
	/**
	 * place any pre save validation logic here
	 * this method is called from save and virtualSave
	 * @exception JDataUserException The exception description.
	 */
	private final void readyToSave()
	throws JDataUserException
	{
		/** place any pre save validation rules here */
		
		
	}

	/**
	 * saves a ContractProductAllocation via the underlying JDataRow
	 *
	 * @exception JDataUserException The exception description.
	 */
	@Override
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		myRow.save();
		/** place any post save logic here */
	}
	/**
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

}
