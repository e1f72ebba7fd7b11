package ie.torletec.cheque.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * Business object over one row of cheque_hist_det, one printed cheque under a ChequeHistory,
 * joined through cheque_history_id.
 */
public class ChequeHistoryDetail implements BusinessObject {
	
	private static EntityTable thisTable;
	
	/**
	 * Builds the table mapping once per class load, before any instance or finder can use it.
	 */
	static
	{
		String[] pks = new String[1];
		pks[0] = "nsuk";
		thisTable = new EntityTable("cheque_hist_det", ChequeHistoryDetail.class, pks);
	}

	private JDataRow myRow = null;
	/**
	 * A new object starts in creation, so cancel deletes it instead of reverting it.
	 */
	public ChequeHistoryDetail() 
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public ChequeHistoryDetail(JDataRow dr)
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
	   * Load ChequeHistoryDetail given Primary Key
	   */
	public static final ChequeHistoryDetail findbyPK(Integer pk1) 
	{
		return (ChequeHistoryDetail)thisTable.loadbyPK(pk1);

	}
	/**
	 * Load ChequeHistoryDetail by using a HashMap
	 */
	public static ChequeHistoryDetail findbyHashMap(HashMap keys, String mappedstatement)
	{
		return (ChequeHistoryDetail) thisTable.loadbyHashMap(keys, mappedstatement);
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
	public final int getPrintedBy()
	{
		return myRow.getInt("printed_by");
	}
	public final void setPrintedBy(int val)
	{
		myRow.setInt("printed_by", val);
	}
	public final void setPrintedBy(Integer val)
	{
		myRow.setInteger("printed_by", val);
	}
	public final boolean isnullPrintedBy()
	{
		if (myRow.getColumnValue("printed_by") == null)
			return true;
		else
			return false;
	}
	/**
	 * Holds a ChequeStatus code, 1 for void and 2 for valid, stored as a plain int; map it with
	 * ChequeStatus.getChequeStatus.
	 */
	public final int getChequeStatus()
	{
		return myRow.getInt("cheque_status");
	}
	public final void setChequeStatus(int val)
	{
		myRow.setInt("cheque_status", val);
	}
	public final void setChequeStatus(Integer val)
	{
		myRow.setInteger("cheque_status", val);
	}
	public final boolean isnullChequeStatus()
	{
		if (myRow.getColumnValue("cheque_status") == null)
			return true;
		else
			return false;
	}
	public final int getChequeNumber()
	{
		return myRow.getInt("cheque_number");
	}
	public final void setChequeNumber(int val)
	{
		myRow.setInt("cheque_number", val);
	}
	public final void setChequeNumber(Integer val)
	{
		myRow.setInteger("cheque_number", val);
	}
	public final boolean isnullChequeNumber()
	{
		if (myRow.getColumnValue("cheque_number") == null)
			return true;
		else
			return false;
	}
	public final Date getPrintedOn()
	{
		return myRow.getDate("printed_on");
	}
	public final void setPrintedOn(Date val)
	{
		myRow.setDate("printed_on", val);
	}
	public final boolean isnullPrintedOn()
	{
		if (myRow.getColumnValue("printed_on") == null)
			return true;
		else
			return false;
	}
	/**
	 * There is no setter for nsuk, so the key is left to the save.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final int getChequeHistoryId()
	{
		return myRow.getInt("cheque_history_id");
	}
	public final void setChequeHistoryId(int val)
	{
		myRow.setInt("cheque_history_id", val);
	}
	public final void setChequeHistoryId(Integer val)
	{
		myRow.setInteger("cheque_history_id", val);
	}
	public final boolean isnullChequeHistoryId()
	{
		if (myRow.getColumnValue("cheque_history_id") == null)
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
