package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Business object for a row of the smartcard table, keyed by ledger_trans. A mapped statement is
 * also built for looking a card up by that column.
 */
public class Smartcard implements BusinessObject
{
	// Static EntityTable variable. The EntityTable helps map this object to the database
	private static EntityTable thisTable;
	
	// The JDataRow used by this object
	private JDataRow myRow = null;
	
	/*
		When this file is first loaded initialize the static EntityTable
	*/
	static
	{
		String[] pks = {"ledger_trans"};
		thisTable = new EntityTable("smartcard", Smartcard.class, pks);
		
		//lets add a 'find by' statement for ledger_trans number
		Object[] cols = {"ledger_trans"};
		// This registers the named statement that findbySledger uses. The name must match exactly
		// in both places.
		thisTable.generateMSfromArray("smartcard.FIND_BY_SLEDGER", cols, null, null);
		
	}
	
	/*
		Use this constructor for a new object. Initialize as needed. Set to
		"in creation" status
	*/
	public Smartcard()
	{
		// A new card starts in creation. initialise adds no defaults, so every column stays null
		// until it is set.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	
	/*
		Use this constructor to create an object from an existing persistent 
		JDataRow.
	*/
	public Smartcard(JDataRow dr)
	{
		myRow = dr;
	}
	
	
	private void initialise()
	{
		//TODO implement of initialise to work out defaults for this class
	}
	
	/**
	 * Use this method to load this object from the database
	 */
	public final static Smartcard findbyPK(Integer key)
	{
		return (Smartcard) thisTable.loadbyPK(key);
	}
	
	
	/**
	 * Use this method to load this object from the database
	 */
	public static Smartcard findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Smartcard) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	
	/**
		Mark this record as deleted
	*/
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	
	/**
		Clear the 'deleted' status
	*/
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	
	/**
		Is this record deleted
	*/
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/*
		Use this method to set this objects JDataRow (used by the EntityTable)
	*/
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	
	/*
		Use this method to return the JDataRow that this object is based on.
	*/
	public JDataRow getRow()
	{
		return myRow;
	}
	
	
	/*
		Use this method to get the EntityTable I am using
	*/
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	
	/**
		Compare the underlying JDataRow with another object.
	*/
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	
	/**
		Restore the original value (from the DB)
	*/
	public void revert()
	{
		myRow.revert();
	}
	
	
	/**
		Deal with the cancellation of this obj. 
		If this object 'isInCreation' delete it (ie never convert it into
			a persistent state). 
		Else ... restore the original value (from the DB)
	*/
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
	
	/**
		Perform a 'virtual' save. This means that this object has been saved
		to the database as part of the save operation on another object which
		also uses this row. At the time of saving both the other object and
		this object share the same row and it therefore get's persisted twice.
		This causes the JDataRows status (ie is it a new object?) to be inconsistant.
		This method performs a 'virtual' save which makes up for the fact that
		the row has not really been saved. (Basically let me out of the 
		'in creation' status)
	*/
	public final void virtualSave()	throws JDataUserException
	{
		// This clears the in-creation flag and snapshots the row without writing it. It is used
		// when another object has already persisted the same row.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	
	/**
		Get this records aut_code
	*/
	public final String getAutCode()
	{
		return myRow.getString("aut_code");
	}

	
	/**
		Set this records aut_code
	*/
	public final void setAutCode(String i)
	{
		myRow.setString("aut_code", i);
	}
	

		
	/**
		Does this record have a null aut_code
	*/
	public final boolean isnullAutCode()
	{
		if (myRow.getColumnValue("aut_code") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records amount
	*/
	public final BigDecimal getAmount()
	{
		return myRow.getBigDecimal("amount");
	}

	
	/**
		Set this records amount
	*/
	public final void setAmount(BigDecimal i)
	{
		myRow.setBigDecimal("amount", i);
	}
	

		
	/**
		Does this record have a null amount
	*/
	public final boolean isnullAmount()
	{
		if (myRow.getColumnValue("amount") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records card_number
	*/
	public final String getCardNumber()
	{
		return myRow.getString("card_number");
	}

	
	/**
		Set this records card_number
	*/
	public final void setCardNumber(String i)
	{
		myRow.setString("card_number", i);
	}
	

		
	/**
		Does this record have a null card_number
	*/
	public final boolean isnullCardNumber()
	{
		if (myRow.getColumnValue("card_number") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records period
	*/
	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	
	/**
		Set this records period
	*/
	public final void setPeriod(Date i)
	{
		myRow.setDate("period", i);
	}
	

		
	/**
		Does this record have a null period
	*/
	public final boolean isnullPeriod()
	{
		if (myRow.getColumnValue("period") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records issuer
	*/
	public final short getIssuer()
	{
		// issuer and depot are short columns. The primitive setter and the Short setter map to
		// different row methods.
		return myRow.getshort("issuer");
	}

	
	/**
		Set this records issuer
	*/
	public final void setIssuer(short i)
	{
		myRow.setshort("issuer", i);
	}
	

	/**
		Set this records issuer
	*/
	public final void setIssuer(Short i)
	{
		myRow.setShort("issuer", i);
	}
	

		
	/**
		Does this record have a null issuer
	*/
	public final boolean isnullIssuer()
	{
		if (myRow.getColumnValue("issuer") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records depot
	*/
	public final short getDepot()
	{
		return myRow.getshort("depot");
	}

	
	/**
		Set this records depot
	*/
	public final void setDepot(short i)
	{
		myRow.setshort("depot", i);
	}
	

	/**
		Set this records depot
	*/
	public final void setDepot(Short i)
	{
		myRow.setShort("depot", i);
	}
	

		
	/**
		Does this record have a null depot
	*/
	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records ledger_trans
	*/
	public final int getLedgerTrans()
	{
		return myRow.getInt("ledger_trans");
	}

	
	/**
		Set this records ledger_trans
	*/
	public final void setLedgerTrans(int i)
	{
		myRow.setInt("ledger_trans", i);
	}
	

	/**
		Set this records ledger_trans
	*/
	public final void setLedgerTrans(Integer i)
	{
		myRow.setInteger("ledger_trans", i);
	}
	

		
	/**
		Does this record have a null ledger_trans
	*/
	public final boolean isnullLedgerTrans()
	{
		if (myRow.getColumnValue("ledger_trans") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records operator
	*/
	public final String getOperator()
	{
		return myRow.getString("operator");
	}

	
	/**
		Set this records operator
	*/
	public final void setOperator(String i)
	{
		myRow.setString("operator", i);
	}
	

		
	/**
		Does this record have a null operator
	*/
	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records lodgement
	*/
	public final int getLodgement()
	{
		return myRow.getInt("lodgement");
	}

	
	/**
		Set this records lodgement
	*/
	public final void setLodgement(int i)
	{
		myRow.setInt("lodgement", i);
	}
	

	/**
		Set this records lodgement
	*/
	public final void setLodgement(Integer i)
	{
		myRow.setInteger("lodgement", i);
	}
	

		
	/**
		Does this record have a null lodgement
	*/
	public final boolean isnullLodgement()
	{
		if (myRow.getColumnValue("lodgement") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records whenn
	*/
	public final Date getWhenn()
	{
		return myRow.getDate("whenn");
	}

	
	/**
		Set this records whenn
	*/
	public final void setWhenn(Date i)
	{
		myRow.setDate("whenn", i);
	}
	

		
	/**
		Does this record have a null whenn
	*/
	public final boolean isnullWhenn()
	{
		if (myRow.getColumnValue("whenn") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Is this obj in creation mode
	*/
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		//TODO implement pre save operations and validation
	}
	
	
	/**
	 * If the object is now valid for a save then persist. Otherwise do nothing.
	 */
	public final void save() throws JDataUserException
	{
		readyToSave();
		// A card with no amount is silently skipped rather than saved or rejected. The caller gets
		// no sign that nothing was written.
		if (validSave() == true)
		{
			myRow.save();	
		}
	}
	
	
	/**
	 * With the amount field being the only 'real' requirement then check for its validity.
	 * If it is valid then the smartcard object will be saved.
	 * @return true is all can be saved
	 */
	private boolean validSave()
	{
		// Amount is the only field checked. Any non-null value, including zero, allows the save.
		if (isnullAmount() == true)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	
	/**
		Return the string representation of this object
	*/
	public String toString()
	{
		return myRow.toString();
	}
	
	
	/**
	 * Find a smartcard based on the sledger transaction number which is unique.
	 * In this case if none is found null can be returned.
	 * 
	 * @param sledgerID
	 * @return The matching smartcard (null if non found)
	 */
	public final static Smartcard findbySledger(int sledgerID)
	{
		// The key name must be the column the FIND_BY_SLEDGER statement was built from.
		HashMap key = new HashMap();
		key.put("ledger_trans", new Integer(sledgerID));
		
		Smartcard scard = null;
		try
		{
			// A missing card is expected here. The not-found exception is swallowed, so callers
			// must check for null.
			scard = Smartcard.findbyHashMap(key, "smartcard.FIND_BY_SLEDGER");
		}
		catch (JDataNotFoundException e){}//nothing cos in this context null is fine
			
		return scard;
	}
	

}
