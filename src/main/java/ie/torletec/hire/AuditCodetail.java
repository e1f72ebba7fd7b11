/*
 * Wraps one row of the audit_codetail table, exposing line-level columns such as lin, barcode,
 * product, product_type and picked through typed getters, setters and null checks on the wrapped
 * row. Its lifecycle mirrors the header wrapper: a shared static table keyed on audit_nsuk, a
 * no-argument constructor that flags a new row in creation, virtualSave that clears the flag and
 * snapshots, cancel that deletes or reverts based on that flag, and save gated by readyToSave.
 * Unlike the header class, operator is stored as an int here.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.Date;
import java.util.HashMap;

/**
 * This is the object class that relates to the AUDIT_CODETAIL Table.
 * Any customisation belongs here.
 */
public class AuditCodetail implements BusinessObject
{
	/**
	 * Created once by the static block; every instance, finder and getET share this single
	 * definition.
	 */
	private static EntityTable thisTable = null;
	/**
	 * All column access delegates here; it is assigned by both constructors and can be replaced
	 * through setRow.
	 */
	private JDataRow myRow = null;
	
	static
	{
		// The only key column is audit_nsuk, which getAuditNsuk reads and nothing in this class
		// writes.
		String[] pks = { "audit_nsuk" };

		thisTable = new EntityTable("audit_codetail", AuditCodetail.class, pks);
	}
	
	// Constructors
	
	/**
	*  creates a new AuditCodetail row, flagged as in creation.
	*/
	public AuditCodetail()
	{
		// The new row belongs to the shared table and is marked in creation, so cancel deletes it
		// instead of reverting.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);

		// Only the no-argument path calls initialise; wrapping an existing row skips it.
		initialise();
	}
	
	public AuditCodetail(JDataRow dr)
	{
		// No flag is changed on the supplied row, so its existing creation state governs cancel.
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
	public static final AuditCodetail findbyPK(Integer key)
	{
		// A null load result survives the cast; an object of a different class would throw
		// ClassCastException.
		return (AuditCodetail) thisTable.loadbyPK(key);
	}

	public static AuditCodetail findbyHashMap(HashMap key, String mappedstatement)
	{
		return (AuditCodetail) thisTable.loadbyHashMap(key, mappedstatement);		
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
		// Replacing the row redirects every later accessor, cancel and save to it without
		// resetting flags.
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
		// Example: new AuditCodetail() then cancel marks the row deleted; the same object after
		// virtualSave would revert instead.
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
		// Validation first, so a thrown JDataUserException leaves both the flag and the snapshot
		// as they were.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

// accessor methods
// ================
	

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
		// contract, location and lin have only primitive setters and no null check in this class.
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
	
	public final int getLin()
	{
		return myRow.getInt( "lin");
	}
	/*** set ***/
	public final void setLin(int lin)
	{
		myRow.setInt( "lin", lin);

	}

	/**
	 * unit_cost, and unit_sell further down, are only checked for null here; no typed getter or
	 * setter is declared for them.
	 */
	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost") == null)
		{
			return true;
		}
		return false;
	}
	
/*** get ***/
	public final String getBarcode()
	{
		return myRow.getString( "barcode");
	}
	/*** set ***/
	public final void setBarcode(String barcode)
	{
		myRow.setString( "barcode", barcode);

	}

	public final boolean isnullBarcode()
	{
		if (myRow.getColumnValue("barcode") == null)
		{
			return true;
		}
		return false;
	}
	/*** get ***/
	public final int getProductType()
	{
		return myRow.getInt( "product_type");
	}
	/*** set ***/
	public final void setProductType(int productType)
	{
		myRow.setInt( "product_type", productType);

	}
	public final void setProductType(Integer productType)
	{
		// Boxed overload that lets a null reference reach setInteger for product_type.
		myRow.setInteger( "product_type", productType);

	}

	public final boolean isnullProductType()
	{
		if (myRow.getColumnValue("product_type") == null)
		{
			return true;
		}
		return false;
	}

	public final boolean isnullUnitSell()
	{
		if (myRow.getColumnValue("unit_sell") == null)
		{
			return true;
		}
		return false;
	}
	
	/*** get ***/
	public final int getOperator()
	{
		// Returns a primitive int, so an empty operator column must be detected through
		// isnullOperator, not through this value.
		return myRow.getInt( "operator");
	}
	/*** set ***/
	public final void setOperator(int operator)
	{
		myRow.setInt( "operator", operator);

	}
	public final void setOperator(Integer operator)
	{
		myRow.setInteger( "operator",operator);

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
	public final String getProduct()
	{
		return myRow.getString( "product");
	}
	/*** set ***/
	public final void setProduct(String product)
	{
		myRow.setString( "product", product);

	}

	public final boolean isnullProduct()
	{
		if (myRow.getColumnValue("product") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final String getPicked()
	{
		return myRow.getString( "picked");
	}
	/*** set ***/
	public final void setPicked(String picked)
	{
		myRow.setString( "picked", picked);

	}

	public final boolean isnullPicked()
	{
		if (myRow.getColumnValue("picked") == null)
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
	public final String getInvoiceWhen()
	{
		return myRow.getString( "invoice_when");
	}
	/*** set ***/
	public final void setInvoiceWhen(String invoiceWhen)
	{
		myRow.setString( "invoice_when", invoiceWhen);

	}

	public final boolean isnullInvoiceWhen()
	{
		if (myRow.getColumnValue("invoice_when") == null)
		{
			return true;
		}
		return false;
	}
/*** get ***/
	public final int getAuditNsuk()
	{
		// Key column, read-only through this class.
		return myRow.getInt( "audit_nsuk");
	}
	/*** get ***/
	public final int getNotes()
	{
		// notes is an int column, with a boxed setter for passing null and a raw-value null check.
		return myRow.getInt( "notes");
	}
	/*** set ***/
	public final void setNotes(int notes)
	{
		myRow.setInt( "notes", notes);

	}
	public final void setNotes(Integer notes)
	{
		myRow.setInteger( "notes",notes);

	}

	public final boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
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
	public final int getVcode()
	{
		return myRow.getInt( "vcode");
	}
	/*** set ***/
	public final void setVcode(int vcode)
	{
		myRow.setInt( "vcode", vcode);

	}
	public final void setVcode(Integer vcode)
	{
		myRow.setInteger( "vcode",vcode);

	}

	public final boolean isnullVcode()
	{
		// Like the other null checks, this compares the raw column value with null and skips typed
		// conversion.
		if (myRow.getColumnValue("vcode") == null)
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
	 * Empty check hook that may throw JDataUserException; it guards both save and virtualSave, so
	 * adding a rule here affects both.
	 */
	private final void readyToSave() throws JDataUserException
	{
		// Nothing to check.
	}

	public final void save() throws JDataUserException
	{
		readyToSave();
		// Persists only once readyToSave has returned normally.
		myRow.save();
	}

	/**
	*  generates back end representation of the object.
	*/
	public String toString()
	{
		return myRow.toString();
	}
}
