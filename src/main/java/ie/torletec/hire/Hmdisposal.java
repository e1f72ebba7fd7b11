package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.document.DocumentDisposalLine;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Row-backed wrapper for one hmdisposal record, shown on dockets and documents as a disposal line;
 * every field lives in myRow, and only the plant description text is cached here.
 */
public class Hmdisposal implements BusinessObject,DocketDetailLine,DocumentDisposalLine{

   static private EntityTable thisTable = null;
   private JDataRow myRow=null;
   private String myDescription = null;
   private PlantDesc myPlantDesc=null;
   
   /**
    * Runs once per class load, so the table and its named lookup are registered before any
    * constructor or finder can use them.
    */
   static 
{
// THis static block creates the EntityTable thisTable, representing the
//  relation in the database. it also initialises it with the primary Key(s)
   {
      // The primary key is doc_type, doc_number, location and contract_line; findbyPK(HashMap)
      // expects a map with exactly these columns.
      String[] pks ={"doc_type","doc_number","location","contract_line"};
      thisTable = new EntityTable("hmdisposal",Hmdisposal.class,pks);
//   - create all parsed statements
      {
         // This lookup keys on contract_location, contract, contract_line and doc_type, a
         // different column set from the primary key above, so it can match a row the primary key
         // finder would not.
         String pkLoad1 = "SELECT * FROM hmdisposal WHERE contract_location = :contract_location AND contract = :contract AND contract_line = :contract_line AND doc_type = :doc_type ";
         MappedStatement.registerMS("hmdisposal.FindByPK_MAP1",pkLoad1);
      };
   };
};


/**
 * Class Constructor
 */
public Hmdisposal()
{
   // A new object owns a fresh row flagged as in creation, so cancel() deletes it rather than
   // reverting it.
   myRow =new JDataRow(thisTable);
   myRow.setInCreation(true);
   initialise();
};

/**
 * Class Constructor.
 */
public Hmdisposal(JDataRow dr)
{
   // Wraps the given row as is; it is not marked in creation, so cancel() on such an object
   // reverts instead of deleting.
   myRow = dr;
};
private void initialise()
{
   // No defaults are set for new rows.
}
/**
 * This method returns an instance of myClass initialised with the data from the row with the given PKs.
 * If no such row can be found in the database then null is returned.
 * @return null if not found else the initialised myClass.
 */
public static final Hmdisposal findbyPK(HashMap key)
{
   return (Hmdisposal) thisTable.loadbyPK(key );
}/**
  * This method returns an instance of myClass initialised with the data from the row found by the given mapped statement.
  * If no such row can be found in the database then null is returned.
  * @return null if not found else the initialised myClass.
  */
 public static Hmdisposal findbyHashMap(HashMap key,String mappedstatement)
 {
   return (Hmdisposal) thisTable.loadbyHashMap( key ,mappedstatement);

 }
/**
 * This method sets the Deleted status flag for this row of data to be deleted.
 * The DB will be actually updated upon the next save.
 */
final public void setDeleted()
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
final public boolean isDeleted()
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
   // Replaces the backing row outright; the cached description is cleared so it is looked up again
   // for the new row.
   myRow = row;
   myDescription = null;
}
public JDataRow getRow()
{return myRow;
};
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
   // Compares the backing row with the argument itself, not with another Hmdisposal's row, so two
   // wrappers are equal only if JDataRow.equals accepts the wrapper object.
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
   // Unsaved rows cannot be reverted to a stored state, so cancelling one flags it deleted; saved
   // rows fall back to their last snapshot.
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
   // Runs the same preparation as save() so the snapshot reflects the row as it would have been
   // written.
   readyToSave();
   // Clearing the creation flag before the snapshot means a later cancel() reverts to this state
   // rather than deleting.
   myRow.setInCreation(false);
   myRow.snapShot();
}
/**
 * This method returns the value of the contract_location field
 * @return short the value of the contract_location field
 */
final public short getContractLocation()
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
/**
 * Boxed overload lets callers store null in the column, which the primitive setter cannot.
 */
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
final public int getContract()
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
final public short getDocType()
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
final public int getNotes()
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
 * This method returns the value of the pdesc field
 * @return String the value of the pdesc field
 */
final public String getPdesc()
{
   return  myRow.getString("pdesc");
}
/**
 * This method sets the pdesc field
 * @param pdesc String
 */
final public void setPdesc(String pdesc)
{
   myRow.setString("pdesc",pdesc);
}
/**
 * This method tests the pdesc field for null value.
 * @return boolean true if the pdesc field is null else false
 */
final public boolean isnullPdesc()
{
    if (myRow.getColumnValue("pdesc") == null)
      return true;
    return false;
}
/**
 * This method returns the value of the contract_line field
 * @return short the value of the contract_line field
 */
final public short getContractLine()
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
final public int getDocNumber()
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
 * @return int the value of the qty field
 */
final public int getQty()
{
   return  myRow.getInt("qty");
}
/**
 * This method sets the qty field
 * @param qty int
 */
final public void setQty(int qty)
{
   myRow.setInt("qty",qty);
}
final public void setQty(Integer qty)
{
   myRow.setInteger("qty",qty);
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
final public int getLockCount()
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
final public int getStatus()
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
final public short getLocation()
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
 * This method returns the value of the reg field
 * @return String the value of the reg field
 */
final public String getReg()
{
   return  myRow.getString("reg");
}
/**
 * This method sets the reg field
 * @param reg String
 */
final public void setReg(String reg)
{
   myRow.setString("reg",reg);
}
/**
 * This method tests the reg field for null value.
 * @return boolean true if the reg field is null else false
 */
final public boolean isnullReg()
{
    if (myRow.getColumnValue("reg") == null)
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
/**
 * Whole-number quantity widened for the line interfaces, which work in BigDecimal; for example qty
 * 3 gives 3 with scale 0.
 */
public BigDecimal getBDQty()
{
  return new BigDecimal(getQty());
}

/* (non-Javadoc)
 * @see ie.torletec.hire.DocketDetailLine#getCode()
 */
public String getCode()
{
  // Code is the plant description key followed by the registration with no separator, e.g. pdesc
  // "GEN" and reg "12" give "GEN12"; a null part appears as the text "null".
  return getPdesc()+getReg();
}

/* (non-Javadoc)
 * @see ie.torletec.hire.DocketDetailLine#getDescription()
 */
public String getDescription()
{
  // The description is looked up once and cached; later changes to pdesc do not refresh it.
  if (myDescription == null)
  {
    // findbyPK returns null when no plant description matches, and the next line then throws
    // NullPointerException.
    PlantDesc thisPlantDesc=PlantDesc.findbyPK(getPdesc());
    myDescription=thisPlantDesc.getDescription();
  }
  return myDescription;
}

/* (non-Javadoc)
 * @see ie.torletec.hire.DocketDetailLine#getLineType()
 */
public String getLineType()
{
  return "Disp";
}
/**
 * Adapter for the docket line interface; returns the raw notes column value.
 */
public int getNote()
{

return getNotes();
}

public void setNote(int note)
{
  // Uses the boxed setter; the value is never null here, so it stores the same number as
  // setNotes(int).
  setNotes(new Integer(note));
  
}

/**
 * This method returns an instance of myClass initialised with the data from the row with the given PKs.
 * If no such row can be found in the database then null is returned.
 * @return null if not found else the initialised myClass.
 */
public static final Hmdisposal findbyPK(int contractLocation,int contract,int contractLine,int docType)
{
   // Boxes each argument for the parameter map; these names must match the placeholders in
   // hmdisposal.FindByPK_MAP1.
   Integer contractLocation1= new Integer(contractLocation);
   Integer contract1= new Integer(contract);
   Integer contractLine1= new Integer(contractLine);
   Integer docType1= new Integer(docType);
   HashMap key = new HashMap();
   key.put("contract_location",contractLocation1);
   key.put("contract",contract1);
   key.put("contract_line",contractLine1);
   key.put("doc_type",docType1);
   // Uses the mapped statement registered in the static block, not the table's primary key lookup.
   return Hmdisposal.findbyHashMap(key, "hmdisposal.FindByPK_MAP1");

}
/**
 * Get the corresponding row in the parent Hmhead.
 * @return The corresponding instance of Hmhead. If null the Row did not exist.
 */
final public Hmhead getMyHead()
{
    // The parent header is found by the primary key columns other than contract_line, and it is
    // fetched again on every call.
    Hmhead     parent =  Hmhead.findbyTypeNumberLocation(
      getDocType(),
      getDocNumber(),
      getLocation()  );
    return parent;

}

public int getLineNumber()
{

  return getContractLine();
}

/**
 * Narrowing cast; a notes value outside the short range wraps, e.g. 40000 becomes -25536.
 */
public short getLineNotes()
{

  return (short)getNotes();
}

public int getLineLocation()
{

  return getContractLocation();
}

/**
 * Fixed document line type code for disposal lines.
 */
public int getDocumentLineType()
{

  // disposal line
  return 2;
}


};
