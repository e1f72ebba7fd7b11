/*
 * Wraps one row of the cdisposal table, keyed by contract, line and location, as a disposal detail
 * line of a document. Each column is read and written through the shared JDataRow, and the static
 * block builds the table definition and registers the single-item query before any constructor or
 * finder can use them. A new line starts flagged in creation, so cancel deletes it; virtualSave
 * clears that flag without writing, and save validates, handles the note and writes the row. The
 * source order line and the plant description are looked up on demand and cached, while the head
 * is looked up on each call.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.SalesOrder.SOToDDDisposal;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.document.DocumentDisposalLine;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>Title: Class Cdisposal</p>
 * <p>Description: Class Delegate for table cdisposal</p>
 *TODO Generated file -  handle bigdecimal for money, and other necessary changes
 * replace int types with short etc as per database
 */

@SuppressWarnings("serial")
public class Cdisposal extends AbstractDisposalLine implements BusinessObject, DocumentDisposalLine
{

	private void initialise()
	{
		// Define any other initialisation required after base table values have been set up
	}

	/**
	 * Shared table definition for every instance; it is assigned in the static block near the end
	 * of the class.
	 */
	private static EntityTable thisTable;

	/**
	 * Starts a fresh row flagged in creation, so calling cancel on it marks the row deleted
	 * instead of reverting it.
	 */
	public Cdisposal()
	{
      myRow = new JDataRow(thisTable);
      myRow.setInCreation(true);
      initialise();
	}

	/**
	 * Wraps a row that the table has already loaded; unlike the no-argument constructor it neither
	 * flags creation nor calls initialise.
	 */
	public Cdisposal(JDataRow dr)
	{
    	myRow = dr;
	}

	/**
	 * The key map must hold contract, lin and location, the primary key columns declared in the
	 * static block.
	 */
	public final static Cdisposal findbyPK(HashMap key)
	{
	    return (Cdisposal)thisTable.loadbyPK(key);
	}
	
	public static Cdisposal findbyHashMap(HashMap key, String mappedstatement)
	{
        return (Cdisposal )thisTable.loadbyHashMap(key, mappedstatement);
	}	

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

	public boolean equals(Object o)
	{
		// JDataRow.equals takes o's row when o is a business object, so two Cdisposal objects of
		// the same saved row are equal; hashCode follows the row to match.
		return myRow.equals(o);
	}

	public int hashCode()
	{
		return myRow.hashCode();
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Undoes pending edits: a row that was never saved is flagged deleted, while an existing row
	 * is returned to its earlier values through revert.
	 */
	public final void cancel()
	{
        if (isInCreation())
            setDeleted();
        else
            revert();
	}

	/**
	 * Validates, then clears the creation flag and snapshots the row without writing it, so a
	 * later cancel reverts instead of deleting.
	 */
	public final void virtualSave()
		throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

// COLUMN GETTERS/SETTERS
	

	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}

	public final void setUnitSell(BigDecimal value)
	{
		myRow.setBigDecimal("unit_sell", value);
	}


	/**
	 * The primitive getters cannot report a missing value, so this and the other isnull checks
	 * read the raw column value to tell null apart from a stored number or string.
	 */
	public final boolean isnullUnitSell(){
        if (myRow.getColumnValue("unit_sell") == null)
            return true;
        else
            return false;
	}
	public final int getContract()
	{
		return myRow.getInt("contract");
	}

	public final void setContract(int value)
	{
		myRow.setInt("contract", value);
	}

	/**
	 * The boxed overloads let a caller holding an Integer or Short pass it straight through, since
	 * unboxing a null into the primitive overload would throw.
	 */
	public final void setContract(Integer value)
	{
		myRow.setInteger("contract", value);
	}


	public final boolean isnullContract(){
        if (myRow.getColumnValue("contract") == null)
            return true;
        else
            return false;
	}
	
	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}

	public final void setVcode(short value)
	{
		myRow.setshort("vcode", value);
	}

	public final void setVcode(Short value)
	{
		myRow.setShort("vcode", value);
	}


	public final boolean isnullVcode(){
        if (myRow.getColumnValue("vcode") == null)
            return true;
        else
            return false;
	}
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	public final void setDiscount(BigDecimal value)
	{
		myRow.setBigDecimal("discount", value);
	}


	public final boolean isnullDiscount(){
        if (myRow.getColumnValue("discount") == null)
            return true;
        else
            return false;
	}
	
	public final short getNotes()
	{
		return myRow.getshort("notes");
	}

	public final void setNotes(short value)
	{
		myRow.setshort("notes", value);
	}

	public final void setNotes(Short value)
	{
		myRow.setShort("notes", value);
	}


	public final boolean isnullNotes(){
        if (myRow.getColumnValue("notes") == null)
            return true;
        else
            return false;
	}
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	public final void setPdesc(String value)
	{
		myRow.setString("pdesc", value);
	}


	public final boolean isnullPdesc(){
        if (myRow.getColumnValue("pdesc") == null)
            return true;
        else
            return false;
	}
	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	public final void setQty(int value)
	{
		myRow.setInt("qty", value);
	}

	public final void setQty(Integer value)
	{
		myRow.setInteger("qty", value);
	}


	public final boolean isnullQty(){
        if (myRow.getColumnValue("qty") == null)
            return true;
        else
            return false;
	}
	
	public final short getOperator()
	{
		return myRow.getshort("operator");
	}

	public final void setOperator(short value)
	{
		myRow.setshort("operator", value);
	}

	public final void setOperator(Short value)
	{
		myRow.setShort("operator", value);
	}


	public final boolean isnullOperator(){
        if (myRow.getColumnValue("operator") == null)
            return true;
        else
            return false;
	}
	public final short getLin()
	{
		return myRow.getshort("lin");
	}

	public final void setLin(short value)
	{
		myRow.setshort("lin", value);
	}

	public final void setLin(Short value)
	{
		myRow.setShort("lin", value);
	}


	public final boolean isnullLin(){
        if (myRow.getColumnValue("lin") == null)
            return true;
        else
            return false;
	}
	public final String getReg()
	{
		return myRow.getString("reg");
	}

	public final void setReg(String value)
	{
		myRow.setString("reg", value);
	}


	public final boolean isnullReg(){
        if (myRow.getColumnValue("reg") == null)
            return true;
        else
            return false;
	}
	public final int getReturned()
	{
		return myRow.getInt("returned");
	}

	public final void setReturned(int value)
	{
		myRow.setInt("returned", value);
	}

	public final void setReturned(Integer value)
	{
		myRow.setInteger("returned", value);
	}


	public final boolean isnullReturned(){
        if (myRow.getColumnValue("returned") == null)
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
	public final int getLocation()
	{
		return myRow.getInt("location");
	}

	public final void setLocation(int value)
	{
		myRow.setInt("location", value);
	}

	public final void setLocation(Integer value)
	{
		myRow.setInteger("location", value);
	}


	public final boolean isnullLocation(){
        if (myRow.getColumnValue("location") == null)
            return true;
        else
            return false;
	}
//	END COLUMN GETTERS/SETTERS

	private final void readyToSave() throws JDataUserException
    {
//      Do any biz validations here
//      Or throw exceptions as appropriate
    }

	/**
	 * Only a persistent row with unsaved changes qualifies for auditing; a new row or an unchanged
	 * one gives false.
	 */
	private boolean auditThis()
	{
	    if (!isPersistent())
	        return false;
	    if (!myRow.isDirty())
	        return false;
	    return true;
	}

	private final void handleAudit()
	throws JDataUserException
	{
		// Stays false until at least one column differs, so a row with no changes writes no audit
		// record.
		boolean saveAudit = false;
		// 1 = insert/update audit, 2 = delete audit
		Integer auditType = new Integer(1);

		// A deleted row is audited as type 2; every other case, insert or update, keeps type 1.
		if (isDeleted())
		{
			auditType = new Integer(2);
		}

		AuditCdisposal thisAuditRow = new AuditCdisposal();
		thisAuditRow.setAuditOperator(SystemInfo.getOperator().getCod());
		thisAuditRow.setAuditTimestamp(new Date());
		thisAuditRow.setAuditType(auditType);

		// Walks every column and compares its original value with its current one; each column
		// that differs has its original value copied into the audit row.
		Map chdRow = getRow().getColumns();
		for (Iterator it = chdRow.values().iterator(); it.hasNext();)
		{
			JDataRow.ColumnData chdCol = (JDataRow.ColumnData)it.next();

			if (chdCol.originalValue == null)
			{
				if (chdCol.currentValue != null)
				{
					// Creation case with columns to be saved
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				}
				
			} else 
			if (chdCol.currentValue == null)
			{
				//audit only if there IS an original value not worth\desired for detailed audit
				saveAudit = true;
				thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);

			} else

			if (chdCol.originalValue instanceof String && chdCol.currentValue instanceof String)
			{
				String origVal = (String)chdCol.originalValue;
				String currVal = (String)chdCol.currentValue;
				if (!origVal.trim().equals(currVal.trim()))
				{
					saveAudit = true;
					thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
				}
			} else if (!chdCol.originalValue.equals(chdCol.currentValue))
			{
				saveAudit = true;
				thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
			}
		}

		if (saveAudit)
		{
			thisAuditRow.save();
		}
	}

	/**
     * Save this disposal line.
     * Can be saved multiple times with changes with intervening edits
     */
	public final void save()
		throws JDataUserException
	{
		// Validation runs first, so a failure throws before the note is handled or the row is
		// written.
		readyToSave();
		handleNote();
		myRow.save();
	}

// ADDITIONAL METHODS - Review if they ought to be in the abstract class or somewhere else
	public String toString()
	{
		return myRow.toString();
	}


	public void setVcode( int vatCode ) {
		
	}


	public int getNote() { return getNotes(); }
	/**
	 * The note number is narrowed to short, so a value above 32767 wraps; for example 40000 is
	 * stored as -25536.
	 */
	public void setNote( int note ) { this.setNotes( new Short( (short)note ) ); }
	/**
	 * Wraps the integer quantity, so a quantity of 3 becomes a BigDecimal of 3 with scale 0.
	 */
	public BigDecimal getBDQty() { return new BigDecimal( getQty() ); }

	
	public int getDocumentNumber() 
	{ 
		return getContract();
	}
	
	public int getLineNumber() { return getLin(); }
	/**
	 * Narrows to short in the same way as setNote, so line numbers above 32767 wrap.
	 */
	@Override
	public void setLineNumber(int lineNumber) { setLin((short) lineNumber); }
	
	public DetailLine getSourceDetail()
	{
		// A found source is cached, but a miss is not: a line that did not come from a sales order
		// repeats the lookup on every call, and a line that is not persistent returns null at
		// once.
		if (mySourceDetail != null)
			return mySourceDetail;
		if (isPersistent()) // Otherwise there is no point
		{
			try
			{
				// The link record maps this line's contract, line and location to the sales order
				// disposal id, which is then loaded by primary key.
				SOToDDDisposal myLink = SOToDDDisposal.findby(getContract(), getLin(), getLocation());
				mySourceDetail = CustOrderDisposal.findbyPK(new Integer(myLink.getODisposal()));
			}
			catch(JDataNotFoundException e)
			{
				// This happens if we didn't create the disposal from a sales order
			}
		}
		return mySourceDetail;
	}
	
	@Override
	public HashMap getKey()
	{
		// Built once from the current location, contract and lin and then reused, so changing
		// those columns afterwards does not change the returned key.
		if (myKey == null)
		{
			myKey = new HashMap();
			myKey.put("location", new Integer(getLocation()));
			myKey.put("contract", new Integer(getContract()));
			myKey.put("lin", new Integer(getLin()));
		}
		return myKey;
	}

	public HashMap getHeadKey()
	{
		// Cached the same way as getKey but without lin, so it identifies the document head rather
		// than this line.
		if (myHeadKey == null)
		{
			myHeadKey = new HashMap();
			myHeadKey.put("location", new Integer(getLocation()));
			myHeadKey.put("contract", new Integer(getContract()));
		}
		return myHeadKey;
	}
	
	/**
	 * Find the disposal line holding the given plant description and registration.
	 */
	public static Cdisposal findbyPdescReg(String pdesc, String reg)
	{
		HashMap key = new HashMap();
		key.put("pdesc", pdesc);
		key.put("reg", reg);
		// Uses the query registered in the static block, binding pdesc and reg to its named
		// parameters.
		return findbyHashMap(key, "CDISPOSAL.SINGLEITEM");
	}

	/**
	 * Return the document this disposal fits into
	 */
	public BusinessDocument getHead()
	{
		try
		{
			// Falls back to the inherited head when no Chead row exists for this location and
			// contract.
			return Chead.findbyPK(getLocation(), getContract());
		}
		catch(JDataNotFoundException jerr)
		{
			return super.getHead();
		}
	}

	public int getLineType()
	{
		return 2;
	}

	@Override
	public short getDocType() {
		return 1;
	}
	@Override
	public int getDocNumber() {
		return getContract();
	}

	public short getDetailLocation() {
		return (short)getLocation();
	}
	public short getLineNotes() {		return getNotes();	}
	public int getLineLocation() {		return getLocation();	}
	public int getDocumentLineType() {		return getLineType();	}

	@Override
	public boolean isDetailValid() {
		// A single item plant type needs a specific item allocated
		if(getMyPlantDesc().getTyp().equals("S") && getMySingleItem() == null)
			return false;
		// Any other plant type, or a single item plant type that has an item allocated, counts as
		// valid.
		return true;
	}
	
	/**
	 * Runs once when the class loads, before any constructor or finder touches thisTable; the key
	 * column names here must match those used by getKey.
	 */
	static
	{
		// Initialise the base table definition
		String pks[] = 
		{
			"contract",
			"lin",
			"location"
		};
		thisTable = new EntityTable("cdisposal", Cdisposal.class, pks);
		

		String sql =
			    "select * from cdisposal where pdesc = :pdesc and reg = :reg ";

		MappedStatement.registerMS("CDISPOSAL.SINGLEITEM", sql);
	}
	String myDescription = null;
	public String getDescription() 
	{
		// Looked up once from the plant description and then kept, so a later setPdesc does not
		// change the returned description.
		if (myDescription == null)
		{
			PlantDesc thisPlantDesc = PlantDesc.findbyPK(getPdesc());
			myDescription = thisPlantDesc.getDescription();
		}
		return myDescription;
	}
}
