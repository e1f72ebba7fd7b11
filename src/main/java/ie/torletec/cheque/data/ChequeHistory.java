package ie.torletec.cheque.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Business object over one row of cheque_history, keyed by nsuk; every getter and setter goes
 * straight to the wrapped JDataRow.
 */
public class ChequeHistory implements BusinessObject 
{

	
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	/**
	 * Builds the table mapping once per class load; findbyPK and the relationship block below both
	 * need thisTable to exist first.
	 */
	static
	{
		String[] pks = new String[1];
		pks[0] = "nsuk";
		thisTable = new EntityTable("cheque_history", ChequeHistory.class, pks);
	}

	/**
	 * A new object starts in creation, so cancel deletes it instead of reverting it.
	 */
	public ChequeHistory() 
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	public ChequeHistory(JDataRow dr)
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
	   * Load ChequeHistory given Primary Key
	   */
	public static final ChequeHistory findbyPK(Integer pk1) 
	{
		return (ChequeHistory)thisTable.loadbyPK(pk1);

	}
	/**
	 * Load ChequeHistory by using a HashMap
	 */
	public static ChequeHistory findbyHashMap(HashMap keys, String mappedstatement)
	{
		return (ChequeHistory) thisTable.loadbyHashMap(keys, mappedstatement);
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
	 * Validates and snapshots without writing to the database; afterwards the row no longer counts
	 * as in creation, so cancel reverts to this snapshot.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final int getPledgerId()
	{
		return myRow.getInt("pledger_id");
	}
	public final void setPledgerId(int val)
	{
		myRow.setInt("pledger_id", val);
	}
	public final void setPledgerId(Integer val)
	{
		myRow.setInteger("pledger_id", val);
	}
	public final boolean isnullPledgerId()
	{
		if (myRow.getColumnValue("pledger_id") == null)
			return true;
		else
			return false;
	}
	public final int getPrintCount()
	{
		return myRow.getInt("print_count");
	}
	public final void setPrintCount(int val)
	{
		myRow.setInt("print_count", val);
	}
	public final void setPrintCount(Integer val)
	{
		myRow.setInteger("print_count", val);
	}
	public final boolean isnullPrintCount()
	{
		if (myRow.getColumnValue("print_count") == null)
			return true;
		else
			return false;
	}
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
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
	
	
	// *************************************************************************************************
    // Delegates
    // *************************************************************************************************
	
	private static PreparedStatement findByPledger;
	
	/**
	 * This block must follow the first static block, because addRelationship needs thisTable to be
	 * already built.
	 */
	static
	{
		try
		{
			// One shared statement for the whole class, so concurrent calls to findbyPledgerId
			// would overwrite each other's parameter.
			findByPledger = DBConnection.getConnection().prepareStatement("select * from cheque_history where pledger_id=?");
		}
		catch(SQLException sql)
		{
			// A failed prepare aborts class initialisation, and every later use of the class then
			// fails.
			throw new RuntimeException(sql);
		}
		
		HashMap foreignKey = new HashMap();
		// Links this row's nsuk to cheque_history_id in cheque_hist_det, which getDetails relies
		// on.
		foreignKey.put("nsuk", "cheque_history_id");
		thisTable.addRelationship(ChequeHistoryDetail.class, foreignKey, "nsuk");
	}
	
	
	/**
	 * Returns null when the pledger has no history row; when there are several, the loop keeps
	 * only the last one read.
	 */
	public static ChequeHistory findbyPledgerId(int pledger)
	{
		ChequeHistory ch = null;
		ResultSet rs = null;
		try
		{
			findByPledger.setInt(1, pledger);
			rs = findByPledger.executeQuery();
			while(rs.next())
			{
				ch = (ChequeHistory)getET().generateBOfromRS(rs);
			}
		}
		catch(SQLException sql)
		{
			throw new RuntimeException(sql);
		}
		finally
		{
			// Runs on both success and failure so the result set is always released.
			Helper.killResultSet(rs);
		}
		return ch;
	}
	
	public List<ChequeHistoryDetail> getDetails()
	{
		return myRow.getRelations(ChequeHistoryDetail.class);
	}
	


}
