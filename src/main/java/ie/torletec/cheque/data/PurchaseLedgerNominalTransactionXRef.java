/*
 * Wraps one row of the pledger_nltrans table, which pairs a pledger_id with an nltrans_id, behind
 * typed getters and setters over a JDataRow. Static setup builds the shared EntityTable keyed on
 * nsuk. It registers relationships to PurchaseLedger and NominalTransaction and prepares the
 * single lookup statement that findbyPledger reuses. An instance either starts as a new row
 * flagged in creation or wraps a row handed to it. Edits stay in the row until virtualSave
 * snapshots them or save writes them, and cancel undoes them.
 */
package ie.torletec.cheque.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.purchases.PurchaseLedger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class PurchaseLedgerNominalTransactionXRef implements
		BusinessObject {

	/**
	 * Shared by every instance, built once in the static block and handed out by getET.
	 */
	private static EntityTable thisTable;
	
	static
	{
		String[] pks = new String[1];
		pks[0] = "nsuk";
		thisTable = new EntityTable("pledger_nltrans", PurchaseLedgerNominalTransactionXRef.class, pks);
		
		 HashMap<String, String> foreignKey = new HashMap<String, String>();
	      foreignKey.put("pledger_id", "ser");
	      // Matches this row's pledger_id against PurchaseLedger's ser column; getPurchaseLedger
	      // reads this relation.
	      thisTable.addRelationship(PurchaseLedger.class, foreignKey,"ser");
	      
	      // The same map object gains nltrans_id to trans_no before the NominalTransaction
	      // relationship is registered with it.
	      foreignKey.put("nltrans_id", "trans_no");
	      thisTable.addRelationship(NominalTransaction.class, foreignKey,"trans_no");

	      try
	      {
	      // Writing xrefStatement before its declaration compiles because the name is only
	      // assigned here; static initialisers run in textual order, so giving the later
	      // declaration an initialiser would overwrite this value.
	      xrefStatement = DBConnection.getConnection().prepareStatement("select * from pledger_nltrans where pledger_id=?");
	      }
	      catch(SQLException sql)
	      {
	    	  // Throwing from a static block aborts class initialisation, so the class is unusable
	    	  // if the statement can't be prepared.
	    	  throw new RuntimeException(sql);
	      }
	}

	private JDataRow myRow = null;
	public PurchaseLedgerNominalTransactionXRef() 
	{
		myRow = new JDataRow(thisTable);
		// New rows are flagged in creation so that cancel deletes them instead of reverting.
		myRow.setInCreation(true);
		initialise();
	}
	public PurchaseLedgerNominalTransactionXRef(JDataRow dr)
	{
		// Wrapping an existing row keeps whatever creation flag that row already has.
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
	   * Load PurchaseLedgerNominalTransactionXRef given Primary Key
	   */
	public static final PurchaseLedgerNominalTransactionXRef findbyPK(Integer pk1) 
	{
		return (PurchaseLedgerNominalTransactionXRef)thisTable.loadbyPK(pk1);

	}
	/**
	 * Load PurchaseLedgerNominalTransactionXRef by using a HashMap
	 */
	public static PurchaseLedgerNominalTransactionXRef findbyHashMap(HashMap keys, String mappedstatement)
	{
		return (PurchaseLedgerNominalTransactionXRef) thisTable.loadbyHashMap(keys, mappedstatement);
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
	    if(isInCreation())
	    	setDeleted();
	    else
	    	revert();
	}
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		// Clears the creation flag and snapshots the values without calling myRow.save, so nothing
		// is written yet; a later cancel then reverts rather than deletes.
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
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	public final int getNltransId()
	{
		return myRow.getInt("nltrans_id");
	}
	public final void setNltransId(int val)
	{
		myRow.setInt("nltrans_id", val);
	}
	public final void setNltransId(Integer val)
	{
		myRow.setInteger("nltrans_id", val);
	}
	public final boolean isnullNltransId()
	{
		if (myRow.getColumnValue("nltrans_id") == null)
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
    	// A JDataUserException from readyToSave stops the row from being written.
    	readyToSave();
    	myRow.save();
	}
	public String toString()
	{
		return myRow.toString();
	}
	
	
	public PurchaseLedger getPurchaseLedger()
	{
		PurchaseLedger pl = null;
		List <PurchaseLedger> pls = this.myRow.getRelations(PurchaseLedger.class);
		// Only the first related ledger is returned, and an empty relation list yields null.
		if(pls.size() > 0)
			pl = pls.get(0);
		return pl;
	}
	
	
	public List <NominalTransaction> getNominalTransactions()
	{
		return myRow.getRelations(NominalTransaction.class);
	}
	
	
	/*
	 * **************************************************************
	 * Delegates
	 * ****************************************************************
	 */
	private static PreparedStatement xrefStatement;
	
	public static PurchaseLedgerNominalTransactionXRef findbyPledger(int pledger)
	{
		PurchaseLedgerNominalTransactionXRef xref = null;
		ResultSet rs = null;
		try
		{
		// The shared statement is re-bound on every call, so the query always uses the pledger
		// passed in.
		xrefStatement.setInt(1, pledger);
		rs = xrefStatement.executeQuery();
		// Every matching row is built but only the last one is kept; the query has no ORDER BY, so
		// the database decides which one that is, and no match returns null.
		while(rs.next())
		{
			xref = (PurchaseLedgerNominalTransactionXRef)getET().generateBOfromRS(rs);
		}
		}
		catch(SQLException sql)
		{
			throw new RuntimeException(sql);
		}
		finally
		{
			// Runs whether the query succeeds or throws, so the result set is always released.
			Helper.killResultSet(rs);
		}
		return xref;
	}

}
