package ie.torletec.cheque.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Business object over cheque_print_ctl, which holds next_cheque_number; unlike the other tables,
 * nsuk has a setter here and is set by the caller.
 */
public class ChequePrintControl implements BusinessObject 
{

	private static EntityTable thisTable;
	
	/**
	 * Builds the table mapping once per class load, before any instance or finder can use it.
	 */
	static
	{
		String[] pks = new String[1];
		pks[0] = "nsuk";
		thisTable = new EntityTable("cheque_print_ctl", ChequePrintControl.class, pks);
	}

	
	private JDataRow myRow = null;
	/**
	 * A new object starts in creation, so cancel deletes it instead of reverting it.
	 */
	public ChequePrintControl() 
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public ChequePrintControl(JDataRow dr)
	{
		myRow = dr;
	}
	private void initialise()
	{
		/****************************************
		*
		*		Put custom initialisation here
		*
		*****************************************/
	}
	/**
	   * Load ChequePrintControl given Primary Key
	   */
	public static final ChequePrintControl findbyPK(Integer pk1) 
	{
		return (ChequePrintControl)thisTable.loadbyPK(pk1);

	}
	/**
	 * Load ChequePrintControl by using a HashMap
	 */
	public static ChequePrintControl findbyHashMap(HashMap keys, String mappedstatement)
	{
		return (ChequePrintControl) thisTable.loadbyHashMap(keys, mappedstatement);
	}

	// this is the ONLY method that SHOULD be called to Delete a row
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	/**
	 *	Undo the earlier deletion of this object
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	/**
	 *	Set the underlying JDataRow
	 */
	public void setRow(JDataRow dr)
	{
		myRow = dr;
	}
	/**
	 *	Get JDataRow Object for relationship manipulation.
	 */
	public JDataRow getRow()
	{
		return myRow;
	}
	/**
	 *	Get EntityTable Object for relationship manipulation.
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	public boolean equals(Object o2)
	{
		return myRow.equals(o2);
	}
	/**
	 *	Revert the data back
	 */
	public void revert()
	{
		myRow.revert();
	}
	public final void cancel()
	{
	    // A row that was never saved has nothing to revert to, so it is marked deleted instead.
	    if(isInCreation())
	    	setDeleted();
	    else
	    	revert();
	}
	/**
	 * Validates and snapshots without writing; the row stops counting as in creation, so a later
	 * cancel reverts to this state.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	/**
	 * getInt on a null column is left to JDataRow; check isnullNextChequeNumber first if the row
	 * may be unset.
	 */
	public final int getNextChequeNumber()
	{
		return myRow.getInt("next_cheque_number");
	}
	public final void setNextChequeNumber(int val)
	{
		myRow.setInt("next_cheque_number", val);
	}
	public final void setNextChequeNumber(Integer val)
	{
		myRow.setInteger("next_cheque_number", val);
	}
	public final boolean isnullNextChequeNumber()
	{
		if (myRow.getColumnValue("next_cheque_number") == null)
			return true;
		else
			return false;
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final void setNsuk(int val)
	{
		myRow.setInt("nsuk", val);
	}
	public final void setNsuk(Integer val)
	{
		myRow.setInteger("nsuk", val);
	}
	public final boolean isnullNsuk()
	{
		if (myRow.getColumnValue("nsuk") == null)
			return true;
		else
			return false;
	}
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	/**
	 * Throws an exception if the Object does not pass all the relevant tests required to
	 * save it to the database.
	 */
	private final void readyToSave() throws JDataUserException
	{
		/*
		  *		Add any custom validation that will stop the program if trying to save with this object in an invalid state
		  */

}
    public final void save() throws JDataUserException
    {
    	readyToSave();
    	myRow.save();
	}
	public String toString()
	{
		return myRow.toString();
	}
	
	
}
