package ie.torletec.hire;

import ie.galrirel.HashCodeUtil;
import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.document.DocumentSalesLine;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Row-backed wrapper for one hmsales record, shown as a sales line; the product, its note text and
 * the description are cached outside the row.
 */
public class Hmsales implements BusinessObject, DocketDetailLine, DocumentSalesLine 
{
	static private EntityTable thisTable = null;
	private JDataRow myRow=null;
	private ProductType myProductType=null;
	private Product myProduct=null;
	private String mynoteText=null;
	private String myDescription=null;

	/**
	 * Runs once per class load, so the table and its named lookup exist before any constructor or
	 * finder runs.
	 */
	static 
	{
		// THis static block creates the EntityTable thisTable, representing the
		//  relation in the database. it also initialises it with the primary Key(s)
		{
			// The primary key is doc_type, doc_number, location and contract_line.
			String[] pks ={"doc_type","doc_number","location","contract_line"};
			thisTable = new EntityTable("hmsales",Hmsales.class,pks);
			//   - create all parsed statements
			{
				// This lookup keys on contract_location, contract, contract_line and doc_type, not
				// on the primary key columns.
				String pkLoad1 = "SELECT * FROM hmsales WHERE contract_location = :contract_location AND contract = :contract AND contract_line = :contract_line AND doc_type = :doc_type ";
				MappedStatement.registerMS("hmsales.FindByPK_MAP1",pkLoad1);
			}
		}
	}

	/**
	 * Class Constructor
	 */
	public Hmsales()
	{
		// A new object owns a fresh row flagged as in creation, so cancel() deletes it rather than
		// reverting it.
		myRow =new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Class Constructor.
	 */
	public Hmsales(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		// No defaults are set for new rows.
	}

	/**
	 * This method returns an instance of myClass initialised with the data from the row with the given PKs.
	 * If no such row can be found in the database then null is returned.
	 * @return null if not found else the initialised myClass.
	 */
	public static final Hmsales findbyPK(HashMap key)
	{
		return (Hmsales) thisTable.loadbyPK(key );
	}
	public static Hmsales find(HashMap map) 
	{
		// Returns the first matching row, so a map that matches several rows gives no error and
		// silently picks one.
		return (Hmsales) thisTable.loadfirst(map);
	}
	public static Hmsales findbyHashMap(HashMap key,String mappedstatement)
	{
		return (Hmsales) thisTable.loadbyHashMap( key  ,mappedstatement);
	}

	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	/**
	 * This method unDeletes a row of data that had previously been flagged for deletion.
	 * This will only have any effect if done prior to save.
	 */
	final public void unDelete()
	{
		myRow.unDelete();
	}
	/**
	 * This method returns true if the row has been flagged for deletion.
	 * @return true if the row has been flagged for deletion else false.
	 */
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}	
	/**
	 * This method sets the row for this class, this has been implemented for speed.
	 * @param row
	 * JData Row This row can not have any modified primary key values
	 */

	public void setRow(JDataRow row)
	{
		// Replaces the backing row only; cached product, note text and description remain from the
		// old row.
		myRow = row;
	}

	public JDataRow getRow()
	{
		return myRow;
	} 
	/**
	 * This method returns the underlying EntityTable
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}
	/**
	 * This method ultimately calls JDataRow#equals.
	 */
	public boolean equals(Object o)
	{
		// Compares the backing row with the argument itself, while hashCode is built from field
		// values, so the two need not agree.
		return myRow.equals(o);
	}
	/**
	 * This method resets the state of the object to what it was when the underlying JDataRow was created.
	 * For an object created from scratch with the default constructor, this is the state the object was in when it was created.
	 * For an object loaded with a find method, this is the state the object was in when last read in from the database.
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * This method causes the object to cancel regardless of any edits. If the row is in creation then it is set to deleted
	 * (hence unpersistent)
	 */
	final public void cancel()
	{
		// Unsaved rows have no stored state to revert to, so cancelling one flags it deleted.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * This method causes this object to act as if it has been saved when in fact it has not.
	 * This is for optimisation. A snap shot is taken of the state of the object. If the object was
	 * previously in creation, then the object is deemed to be no longer in creation.
	 * This method is typically invoked just before a save.
	 */
	final public void virtualSave() throws ie.galrirel.JData.JDataUserException
	{
		// Runs note handling as save() would, so a note may be created or edited in the note store
		// even though the row is not written.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	/**
	 * This method returns the value of the product field
	 * @return String the value of the product field
	 */
	public final String getProduct()
	{
		return  myRow.getString("product");
	}
	/**
	 * This method sets the product field
	 * @param product String
	 */
	final public void setProduct(String product)
	{
		myRow.setString("product",product);
	}
	/**
	 * This method tests the product field for null value.
	 * @return boolean true if the product field is null else false
	 */
	final public boolean isnullProduct()
	{
		if (myRow.getColumnValue("product") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the contract_location field
	 * @return short the value of the contract_location field
	 */
	public final short getContractLocation()
	{
		return  myRow.getshort("contract_location");
	}
	/**
	 * This method sets the contract_location field
	 * @param contractLocation short
	 */
	final public void setContractLocation(short contractLocation)
	{
		myRow.setshort("contract_location",contractLocation);
	}
	final public void setContractLocation(Short contractLocation)
	{
		myRow.setShort("contract_location",contractLocation);
	}
	/**
	 * This method tests the contract_location field for null value.
	 * @return boolean true if the contract_location field is null else false
	 */
	final public boolean isnullContractLocation()
	{
		if (myRow.getColumnValue("contract_location") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the contract field
	 * @return int the value of the contract field
	 */
	public final int getContract()
	{
		return  myRow.getInt("contract");
	}
	/**
	 * This method sets the contract field
	 * @param contract int
	 */
	final public void setContract(int contract)
	{
		myRow.setInt("contract",contract);
	}
	final public void setContract(Integer contract)
	{
		myRow.setInteger("contract",contract);
	}
	/**
	 * This method tests the contract field for null value.
	 * @return boolean true if the contract field is null else false
	 */
	final public boolean isnullContract()
	{
		if (myRow.getColumnValue("contract") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the doc_type field
	 * @return short the value of the doc_type field
	 */
	public final short getDocType()
	{
		return  myRow.getshort("doc_type");
	}
	/**
	 * This method sets the doc_type field
	 * @param docType short
	 */
	final public void setDocType(short docType)
	{
		myRow.setshort("doc_type",docType);
	}
	final public void setDocType(Short docType)
	{
		myRow.setShort("doc_type",docType);
	}
	/**
	 * This method tests the doc_type field for null value.
	 * @return boolean true if the doc_type field is null else false
	 */
	final public boolean isnullDocType()
	{
		if (myRow.getColumnValue("doc_type") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the notes field
	 * @return int the value of the notes field
	 */
	public final int getNotes()
	{
		return  myRow.getInt("notes");
	}
	
	
	/**
	 * This method sets the notes field
	 * @param notes int
	 */
	final public void setNotes(int notes)
	{
		myRow.setInt("notes",notes);
	}
	
	final public void setNotes(Integer notes)
	{
		myRow.setInteger("notes",notes);
	}
	/**
	 * This method tests the notes field for null value.
	 * @return boolean true if the notes field is null else false
	 */
	final public boolean isnullNotes()
	{
		if (myRow.getColumnValue("notes") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the contract_line field
	 * @return short the value of the contract_line field
	 */
	public final short getContractLine()
	{
		return  myRow.getshort("contract_line");
	}
	/**
	 * This method sets the contract_line field
	 * @param contractLine short
	 */
	final public void setContractLine(short contractLine)
	{
		myRow.setshort("contract_line",contractLine);
	}
	final public void setContractLine(Short contractLine)
	{
		myRow.setShort("contract_line",contractLine);
	}
	/**
	 * This method tests the contract_line field for null value.
	 * @return boolean true if the contract_line field is null else false
	 */
	final public boolean isnullContractLine()
	{
		if (myRow.getColumnValue("contract_line") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the doc_number field
	 * @return int the value of the doc_number field
	 */
	public final int getDocNumber()
	{
		return  myRow.getInt("doc_number");
	}
	/**
	 * This method sets the doc_number field
	 * @param docNumber int
	 */
	final public void setDocNumber(int docNumber)
	{
		myRow.setInt("doc_number",docNumber);
	}
	final public void setDocNumber(Integer docNumber)
	{
		myRow.setInteger("doc_number",docNumber);
	}
	/**
	 * This method tests the doc_number field for null value.
	 * @return boolean true if the doc_number field is null else false
	 */
	final public boolean isnullDocNumber()
	{
		if (myRow.getColumnValue("doc_number") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the qty field
	 * @return BigDecimal the value of the qty field
	 */
	public final BigDecimal getQty()
	{
		return  myRow.getBigDecimal("qty");
	}
	/**
	 * This method sets the qty field
	 * @param qty BigDecimal
	 */
	final public void setQty(BigDecimal qty)
	{
		myRow.setBigDecimal("qty",qty);
	}
	
	
	/**
	 * This method tests the qty field for null value.
	 * @return boolean true if the qty field is null else false
	 */
	final public boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null)
			return true;
		return false;
	}
	
	
	
	/**
	 * This method returns the value of the lock_count field
	 * @return int the value of the lock_count field
	 */
	public final int getLockCount()
	{
		return  myRow.getInt("lock_count");
	}
	/**
	 * This method sets the lock_count field
	 * @param lockCount int
	 */
	final public void setLockCount(int lockCount)
	{
		myRow.setInt("lock_count",lockCount);
	}
	final public void setLockCount(Integer lockCount)
	{
		myRow.setInteger("lock_count",lockCount);
	}
	/**
	 * This method tests the lock_count field for null value.
	 * @return boolean true if the lock_count field is null else false
	 */
	final public boolean isnullLockCount()
	{
		if (myRow.getColumnValue("lock_count") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the status field
	 * @return int the value of the status field
	 */
	public final int getStatus()
	{
		return  myRow.getInt("status");
	}
	/**
	 * This method sets the status field
	 * @param status int
	 */
	final public void setStatus(int status)
	{
		myRow.setInt("status",status);
	}
	final public void setStatus(Integer status)
	{
		myRow.setInteger("status",status);
	}
	/**
	 * This method tests the status field for null value.
	 * @return boolean true if the status field is null else false
	 */
	final public boolean isnullStatus()
	{
		if (myRow.getColumnValue("status") == null)
			return true;
		return false;
	}
	/**
	 * This method returns the value of the location field
	 * @return short the value of the location field
	 */
	public final short getLocation()
	{
		return  myRow.getshort("location");
	}
	/**
	 * This method sets the location field
	 * @param location short
	 */
	final public void setLocation(short location)
	{
		myRow.setshort("location",location);
	}
	final public void setLocation(Short location)
	{
		myRow.setShort("location",location);
	}
	/**
	 * This method tests the location field for null value.
	 * @return boolean true if the location field is null else false
	 */
	final public boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
			return true;
		return false;
	}

	/**
	 * This method is used to determine if the row has been saved to the database, ie. commited.
	 * @return true if the row has not been written to the database, else false.
	 */
	final public boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * This method is used to determine if the row has been saved to the database, ie. commited.
	 * @return true if the row is persistent, else false.
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	/**
	 * ReadyToSave is called as the first stage of save.
	 * In here will be any default settings, or generation of key values.
	 * At the end of this method, the row should be in a valid state to be written to the database.
	 */

	private final void readyToSave() throws ie.galrirel.JData.JDataUserException
	{
		handleNote();
	}
	/**
	 * This method writes the field(s) to the database i.e. save.
	 */
	final public void save() throws ie.galrirel.JData.JDataUserException
	{
		readyToSave();
		myRow.save();
	}
	/**
	 * This method writes a printable form of the data in the row
	 * ie. entity id, table name and values
	 */
	public String toString()
	{
		return myRow.toString();
	}
	public BigDecimal getBDQty()
	{
		// May return null when the qty column is null.
		return getQty();
	}

	public String getCode()
	{
		// Throws NullPointerException when no product matches the product code.
		return getMyProduct().getCod();
	}

	public String getDescription()
	{
		// Note text takes priority over the product description whenever it has non-blank content.
		if (getNoteText() != null && !getNoteText().trim().isEmpty())
		{
			myDescription=getNoteText();

			if (myDescription == null)
			{
				myDescription="";
			}
		}
		else if (getMyProduct() != null)
		{
			// If there is no usable note and no product, the previously cached description is
			// returned, which is null on first call.
			myDescription=getMyProduct().getDescription();
		}


		return myDescription;
	}

	public String getLineType()
	{
		return "Sale";
	}
	/**
	 * Get the Product referenced by the product field, loading it on first use.
	 * @return The corresponding instance of Product. If null the Row did not exist.
	 */
	public Product getMyProduct()
	{
		// Product is loaded once; changing the product field afterwards does not reload it.
		if (myProduct == null)
			myProduct = Product.findbyCod(getProduct()
					);
		return myProduct;

	}

	public final String getNoteText()
	{

		// Only a null cached text is treated as not loaded, so text set to empty is kept.
		if (mynoteText == null)
		{
			if (getNotes() != 0)
			{
				// With a nonzero notes id the text is fetched from the note store and kept until
				// replaced by setNoteText.
				mynoteText=NoteDB.GetNote(getNotes());
			}
			else
			{
				mynoteText = "";
			}
		}
		return mynoteText;

	}

	public final void setNoteText(String noteText)
	{
		// Only changes the cached text; the note store is updated when the row is saved.
		this.mynoteText=noteText;

	}
	/**
	 * This method returns an instance of myClass initialised with the data from the row with the given PKs.
	 * If no such row can be found in the database then null is returned.
	 * @return null if not found else the initialised myClass.
	 */
	public static final Hmsales findbyPK(int contractLocation,int contract,int contractLine,int docType)
	{
		// Boxes each argument for the parameter map; names must match the placeholders in
		// hmsales.FindByPK_MAP1.
		Integer contractLocation1= new Integer(contractLocation);
		Integer contract1= new Integer(contract);
		Integer contractLine1= new Integer(contractLine);
		Integer docType1= new Integer(docType);
		HashMap key = new HashMap();
		key.put("contract_location",contractLocation1);
		key.put("contract",contract1);
		key.put("contract_line",contractLine1);
		key.put("doc_type",docType1);
		return Hmsales.findbyHashMap(key, "hmsales.FindByPK_MAP1");

	}
	/**
	 * Get the corresponding row in the parent Hmhead.
	 * @return The corresponding instance of Hmhead. If null the Row did not exist.
	 */
	final public Hmhead getMyHead()
	{
		// The parent header is found by the primary key columns other than contract_line, fetched
		// again on every call.
		Hmhead     parent =  Hmhead.findbyTypeNumberLocation(
				getDocType(),
				getDocNumber(),
				getLocation()  );
		return parent;

	}

	public int hashCode()
	{
		// Mixes doc type, doc number, contract, line and contract location; location is left out
		// even though it is a primary key column.
		int result = 23;
		//collect the contributions of various fields
		 {
			result = HashCodeUtil.hash( result, getDocType() );
			result = HashCodeUtil.hash( result, getDocNumber() );
			result = HashCodeUtil.hash( result, getContract() );
			result = HashCodeUtil.hash( result, getContractLine() );
			result = HashCodeUtil.hash( result, getContractLocation() );

		}
		return result;
	}

	public BigDecimal getHeight()
	{
		// Sales lines have no dimensions, so height, width and length are all 1, making any
		// product of them equal the quantity factor alone.
		return BigDecimal.ONE;
	}

	public BigDecimal getWidth()
	{
		return BigDecimal.ONE;
	}

	public BigDecimal getLength()
	{
		return BigDecimal.ONE;
	}

	/**
	 * Brings the note store in line with the note text before saving; it does nothing for rows
	 * flagged deleted.
	 */
	public void handleNote() 
	{
		boolean noteSuccess = true;
		
		if (!isDeleted())
		{
			if(getNotes() != 0)
			{
				// An existing note is overwritten with the current text; failure throws an
				// unchecked exception, which stops the save before the row is written.
				noteSuccess = ie.galrirel.accounts.common.NoteDB.EditNote(getNotes(), getNoteText());
				if(!noteSuccess)
				{
					throw new JDataRuntimeException("Failed to Edit Note");
				}
			}
			else
			{
				// With no note yet, one is created even for empty text; a returned id of 0 leaves
				// notes unset, so the next save tries to create it again.
				Integer note = ie.galrirel.accounts.common.NoteDB.CreateNote(getNoteText());
				if(note.intValue() != 0)
				{
					setNotes(note);
				}
			}
		}
	}

}
