package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

/**
* Generated Code BusinessObject for o_allocation
**/

public class CustOrderAllocation
implements BusinessObject, ProductAllocation
{
	/**
	 * Shared by every instance and built once in the static block below, before any constructor
	 * runs.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	/**
	* Construct an empty CustOrderAllocation.
	*/

	public CustOrderAllocation()
	{
		// A new row is flagged in creation so cancel() deletes it instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
 
	/**
	* Construct a CustOrderAllocation on an existing row.
	*@param dr existing JDataRow
	*/

	public CustOrderAllocation(JDataRow dr)
	{
		// No initialise() here: a loaded row keeps its stored values.
		myRow = dr;
	}

	
	/**
	* Static table initialiser
	*/

	static
	{
		String[] pks =
		{
			"nsuk"
		}
		;
		thisTable = new EntityTable("o_allocation", 
  			CustOrderAllocation.class, pks);
	}
 
	/** 
	* Initialise
	*/

	private void initialise()
	{

	}

	/** 
	* Static find by primary key, loads this instance from database.
	*@return loaded instance CustOrderAllocation or null
	*/

	public static final CustOrderAllocation findbyPK(Integer key)
	{
		// The cast holds because the table was registered with CustOrderAllocation.class.
		return (CustOrderAllocation) thisTable.loadbyPK(key);
	}

	/** 
	* Static find by key, loads this instance from database.
	*@return loaded instance CustOrderAllocation or null
	*/

	public static CustOrderAllocation findbyHashMap(HashMap key, String mappedstatement) 
	{
		return (CustOrderAllocation) thisTable.loadbyHashMap(key, mappedstatement);
	}

 

 
	/**
	* To actually delete a record is optional and must be explicit.
	*/

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	* Cancel deletion.
	*/

	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	* Find deleted status.
	*@return boolean record will be deleted on commit.
	*/

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	* Set the underlying JDataRow.
	*/

	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	* Return the underlying JDataRow.
	*/

	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	* Return the associated EntityTable
	*/

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	* Test equality of underlying jdatarows.
	*/

	public boolean equals(Object o)
	{
		// Compares the row with the argument itself, so another CustOrderAllocation counts as
		// equal only if the row's own equals accepts it.
		return (myRow.equals(o));
	}

	/**
	* Revert changes since last snapShot().
	*/

	public void revert()
	{
		myRow.revert();
	}

	/**
	* Cancel underlying JDataRow, setDeleted if in creation, otherwise revert.
	*/

	public final void cancel()
	{
		// A never-saved row has no state to go back to, so it is marked deleted.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	* Set saved status, this requires a snapShot
	*/

	public final void virtualSave() throws JDataUserException
	{
		// Clears in-creation and takes a snapshot without writing, so a later revert() returns to
		// this point.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getGidetail()
	{
		return myRow.getInt("gidetail");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setGidetail(int i)
	{
		myRow.setInt("gidetail", i);
	}


 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getDetail()
	{
		return myRow.getInt("detail");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setDetail(int i)
	{
		myRow.setInt("detail", i);
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setDetail(Integer i)
	{
		myRow.setInteger("detail", i);
	}

	/**
	* Test is Int is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullDetail()
	{
		// getDetail() returns an int, so this is the only way to tell a null column from a stored
		// value.
		if (myRow.getColumnValue("detail") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getNsuk()
	{
		// nsuk is the primary key, so there is no setter for it.
		return myRow.getInt("nsuk");
	}

 
	/**
	* Gets an BigDecimal from the database.
	* @return An BigDecimal
	*/

	public final BigDecimal getQuantity()
	{
		return myRow.getBigDecimal("quantity");
	}

	/**
	* Sets value for BigDecimal to the database.
	* @param An BigDecimal
	*/

	public final void setQuantity(BigDecimal i)
	{
		myRow.setBigDecimal("quantity", i);
	}

 
	/**
	* In Creation status test. 
	* The underlying is new and editable.
	*/

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	* Persistence test. 
	* Is the underlying handle to a record in the database.
	*/

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
 
	/**
	* Actions at time of save
	*/

	private final void readyToSave() throws JDataUserException
	{
	
	}
 
	/**
	* Save the underlying JDataRow.
	*/

	public final void save() throws JDataUserException
	{
		// Runs the save hook first, so any checks added there can stop the write by throwing.
		readyToSave();
		myRow.save();
	}

	/**
	* Returns the underlying JDataRow as a string.
	*/

	public String toString()
	{
		return myRow.toString();
	}
}
