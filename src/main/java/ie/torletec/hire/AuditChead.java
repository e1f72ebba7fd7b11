/*
 * Wraps one row of the audit_chead table as a business object, with typed getters, setters and
 * null checks that each read or write a named column on the wrapped row. One static table
 * definition, keyed on audit_nsuk, is shared by every instance and is what the static finders load
 * through. The lifecycle runs on the row's creation flag: the no-argument constructor starts a row
 * in creation, virtualSave clears the flag and snapshots, and cancel deletes or reverts depending
 * on it. save and virtualSave both run the readyToSave hook before touching the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * This is the object class that relates to the AUDIT_CHEAD Table.
 * Any customisation belongs here.
 */
public class AuditChead implements BusinessObject
{
	/**
	 * Built once in the static block and shared by all instances; findbyPK, findbyHashMap, getET
	 * and the no-argument constructor all go through it.
	 */
	private static EntityTable thisTable = null;
	/**
	 * Every accessor and lifecycle method delegates to this row, so both constructors assign it
	 * before anything else can run.
	 */
	private JDataRow myRow = null;
	
	static
	{
		// audit_nsuk is the only key column; getAuditNsuk reads it, and this class declares no
		// setter for it.
		String[] pks = { "audit_nsuk" };

		thisTable = new EntityTable("audit_chead", AuditChead.class, pks);
	}
	
	// Constructors
	
	/**
	*  creates a new AuditChead row, flagged as in creation.
	*/
	public AuditChead()
	{
		// A fresh row is tied to the shared table definition and flagged in creation, so cancel on
		// it deletes rather than reverts.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);

		// initialise runs only on this path; rows wrapped by the other constructor skip it.
		initialise();
	}
	
	public AuditChead(JDataRow dr)
	{
		// The supplied row is wrapped as it is, so whatever creation flag it already carries
		// decides how cancel treats it.
		myRow = dr;
	}
	/**
	* 	Allows for initialisation of the DAO object.
	*/
	private void initialise()
	{
		// Nothing extra to add
	}
	
// Finder Methods
// ==============
	public static final AuditChead findbyPK(Integer key)
	{
		// The loaded result is cast to AuditChead; a null passes through the cast unchanged, while
		// an object of another type throws ClassCastException.
		return (AuditChead) thisTable.loadbyPK(key);
	}

	public static AuditChead findbyHashMap(HashMap key, String mappedstatement)
	{
		// The key map and statement name go straight to the table load, and the result is cast as
		// in findbyPK.
		return (AuditChead) thisTable.loadbyHashMap(key, mappedstatement);		
	}



//General behaviour
// =================
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		// Swaps the wrapped row; later accessors, cancel and save all act on the new row, and no
		// creation flag is set here.
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}
	
	public boolean equals(Object o) {
		return myRow.equals(o);
	}
	
	public void revert()
	{
		myRow.revert();
	}
	/**
	*  if the operation is a creation, flags the row as deleted.
	*	else, reverts
	*/
	public final void cancel()
	{
		// Example: a record made with new AuditChead() and not yet virtual-saved is flagged
		// deleted; a record whose row is not in creation, such as one after virtualSave, is
		// reverted instead.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}
	// marks the row as no longer in creation and snapshots its values, without saving
	public final void virtualSave() throws JDataUserException 
	{
		// The hook runs first so that a JDataUserException from it leaves the creation flag and
		// snapshot untouched.
		readyToSave();
		// Clearing the flag means a later cancel takes the revert branch rather than deleting the
		// row.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

// accessor methods
// ================
	



/*** get ***/
	public final int getSite()
	{
		// Returns a primitive, which can't carry null; call isnullSite first when the column may
		// be empty.
		return myRow.getInt( "site");
	}
	/*** set ***/
	public final void setSite(int site)
	{
		myRow.setInt( "site", site);

	}
	public final void setSite(Integer site)
	{
		// The boxed overload accepts a null reference and passes it to setInteger, which the
		// primitive overload cannot do.
		myRow.setInteger( "site",site);

	}

	public final boolean isnullSite()
	{
		// Tests the raw column value rather than the typed getter, so emptiness is checked without
		// any conversion to int.
		if (myRow.getColumnValue("site") == null)
		{
			return true;
		}
		return false;
	}

/*** get ***/
	public final Date getAuditTimestamp()
	{
		return myRow.getDate( "audit_timestamp");
	}
	/*** set ***/
	public final void setAuditTimestamp(Date auditTimestamp)
	{
		myRow.setDate( "audit_timestamp", auditTimestamp);

	}

	public final boolean isnullAuditTimestamp()
	{
		if (myRow.getColumnValue("audit_timestamp") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final int getContract()
	{
		// contract has neither a null check nor a boxed setter in this class, unlike site.
		return myRow.getInt( "contract");
	}
	/*** set ***/
	public final void setContract(int contract)
	{
		myRow.setInt( "contract", contract);

	}
/*** get ***/
	public final int getLocation()
	{
		return myRow.getInt( "location");
	}
	/*** set ***/
	public final void setLocation(int location)
	{
		myRow.setInt( "location", location);

	}

	public final boolean isnullDeposit()
	{
		// deposit is only tested for null here; the class declares no typed getter or setter for
		// it, and tim below is handled the same way.
		if (myRow.getColumnValue("deposit") == null)
		{
			return true;
		}
		return false;
	}
	
/*** get ***/
	public final Date getInvoicedTo()
	{
		return myRow.getDate( "invoiced_to");
	}
	/*** set ***/
	public final void setInvoicedTo(Date invoicedTo)
	{
		myRow.setDate( "invoiced_to", invoicedTo);

	}

	public final boolean isnullInvoicedTo()
	{
		if (myRow.getColumnValue("invoiced_to") == null)
		{
			return true;
		}
		return false;
	}

	public final boolean isnullTim()
	{
		if (myRow.getColumnValue("tim") == null)
		{
			return true;
		}
		return false;
	}

	
	/*** get ***/
	public final short getOperator()
	{
		// operator is typed as short here: read through getshort, written through setshort, with
		// the boxed overload using setShort.
		return myRow.getshort( "operator");
	}
	/*** set ***/
	public final void setOperator(short operator)
	{
		myRow.setshort( "operator", operator);

	}
	public final void setOperator(Short operator)
	{
		myRow.setShort( "operator",operator);

	}

	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
		{
			return true;
		}
		return false;
	}

/*** get ***/
	public final String getOrderNo()
	{
		return myRow.getString( "order_no");
	}
	/*** set ***/
	public final void setOrderNo(String orderNo)
	{
		myRow.setString( "order_no", orderNo);

	}

	public final boolean isnullOrderNo()
	{
		if (myRow.getColumnValue("order_no") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final Date getDat()
	{
		return myRow.getDate( "dat");
	}
	/*** set ***/
	public final void setDat(Date dat)
	{
		myRow.setDate( "dat", dat);

	}

	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final int getManualRef()
	{
		return myRow.getInt( "manual_ref");
	}
	/*** set ***/
	public final void setManualRef(int manualRef)
	{
		myRow.setInt( "manual_ref", manualRef);

	}
	public final void setManualRef(Integer manualRef)
	{
		myRow.setInteger( "manual_ref",manualRef);

	}

	public final boolean isnullManualRef()
	{
		if (myRow.getColumnValue("manual_ref") == null)
		{
			return true;
		}
		return false;
	}
	
	/*** get ***/
	public final int getAuditType()
	{
		return myRow.getInt( "audit_type");
	}
	/*** set ***/
	public final void setAuditType(int auditType)
	{
		myRow.setInt( "audit_type", auditType);

	}
	public final void setAuditType(Integer auditType)
	{
		myRow.setInteger( "audit_type",auditType);

	}

	public final boolean isnullAuditType()
	{
		if (myRow.getColumnValue("audit_type") == null)
		{
			return true;
		}
		return false;
	}

/*** get ***/
	public final int getDepot()
	{
		return myRow.getInt( "depot");
	}
	/*** set ***/
	public final void setDepot(int depot)
	{
		myRow.setInt( "depot", depot);

	}
	public final void setDepot(Integer depot)
	{
		myRow.setInteger( "depot",depot);

	}

	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
		{
			return true;
		}
		return false;
	}
	
/*** get ***/
	public final String getTender()
	{
		return myRow.getString( "tender");
	}
	/*** set ***/
	public final void setTender(String tender)
	{
		myRow.setString( "tender", tender);

	}

	public final boolean isnullTender()
	{
		if (myRow.getColumnValue("tender") == null)
		{
			return true;
		}
		return false;
	}
	/*** get ***/
	public final int getAuditNsuk()
	{
		// Reads the single key column; the value is never written through this class.
		return myRow.getInt( "audit_nsuk");
	}
	
/*** get ***/
	public final String getPolicy()
	{
		return myRow.getString( "policy");
	}
	/*** set ***/
	public final void setPolicy(String policy)
	{
		myRow.setString( "policy", policy);

	}

	public final boolean isnullPolicy()
	{
		if (myRow.getColumnValue("policy") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final String getQuotation()
	{
		return myRow.getString( "quotation");
	}
	/*** set ***/
	public final void setQuotation(String quotation)
	{
		myRow.setString( "quotation", quotation);

	}

	public final boolean isnullQuotation()
	{
		if (myRow.getColumnValue("quotation") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final int getNote()
	{
		return myRow.getInt( "note");
	}
	/*** set ***/
	public final void setNote(int note)
	{
		myRow.setInt( "note", note);

	}
	public final void setNote(Integer note)
	{
		myRow.setInteger( "note",note);

	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final String getCalendar()
	{
		return myRow.getString( "calendar");
	}
	/*** set ***/
	public final void setCalendar(String calendar)
	{
		myRow.setString( "calendar", calendar);

	}

	public final boolean isnullCalendar()
	{
		if (myRow.getColumnValue("calendar") == null)
		{
			return true;
		}
		return false;
	}

/*** get ***/
	public final int getAuditOperator()
	{
		return myRow.getInt( "audit_operator");
	}
	/*** set ***/
	public final void setAuditOperator(int auditOperator)
	{
		myRow.setInt( "audit_operator", auditOperator);

	}
	public final void setAuditOperator(Integer auditOperator)
	{
		myRow.setInteger( "audit_operator",auditOperator);

	}

	public final boolean isnullAuditOperator()
	{
		if (myRow.getColumnValue("audit_operator") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final String getCust()
	{
		return myRow.getString( "cust");
	}
	/*** set ***/
	public final void setCust(String cust)
	{
		myRow.setString( "cust", cust);

	}

	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
		{
			return true;
		}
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
	 * Empty hook declared to throw JDataUserException; save and virtualSave both call it first, so
	 * a check added here stops either one before the row changes.
	 */
	private final void readyToSave() throws JDataUserException
	{
		// Nothing to check.
	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		// Reached only after readyToSave returns without throwing.
		myRow.save();
	}

	/**
	*  generates back end representation of the object.
	*/
	public String toString()
	{
		// Text comes from the wrapped row, not from the accessors above.
		return myRow.toString();
	}
}
