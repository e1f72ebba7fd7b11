/*
 * Wraps one sig_cap_head database row (a JDataRow) as a business object with typed getters and
 * setters for its id, depot, cust, doc_number, doc_type and filename columns. The static block
 * registers the table, with id as primary key, plus two named lookup queries before any instance
 * is used. The finders fill a HashMap whose keys must match those queries' named parameters and
 * load through the shared EntityTable. A new object starts as a row in creation; save or
 * virtualSave clears that state, and cancel uses it to choose between marking the row deleted and
 * reverting it.
 */
package ie.torletec.signaturecapture;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

public class SigCapHead implements BusinessObject   
{

	
	/**
	 * Shared by every instance and by the static finders; set once when the class loads.
	 */
	private static EntityTable thisTable = null;	
	private JDataRow myRow = null;

	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("sig_cap_head", SigCapHead.class, pks);			

		//Unique Key constructors
		String sql = "select c.* from sig_cap_head c where c.depot = :depot and c.cust= :cust  and c.doc_number= :doc_number and c.doc_type= :doc_type";
		// The parameter names here (:depot, :cust, :doc_number, :doc_type) are the keys
		// findbyUniqueKey puts into its HashMap, so renaming one side requires renaming the other.
		MappedStatement.registerMS("SigCapHead.UniqueKey", sql);
		sql = "select c.* from sig_cap_head c where c.depot = :depot and c.doc_number= :doc_number and c.doc_type= :doc_type";
		// Same lookup as UniqueKey but without cust, used by findbyUniqueKey3Elements.
		MappedStatement.registerMS("SigCapHead.UniqueKey3", sql);

	}

	/**
	 * Creates a fresh, unsaved row flagged as in creation, which makes cancel delete it rather
	 * than revert it.
	 */
	public SigCapHead()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();		
	}


	/**
	 * Wraps an existing row, such as one loaded by the EntityTable, without changing its creation
	 * flag.
	 */
	public SigCapHead(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}

	public final static SigCapHead findbyPK(Integer key)
	{
		return (SigCapHead)thisTable.loadbyPK(key);
	}

	/**
	 * Use this method to do a search on a predefined key, made
	 * up from the non-pk fields of the record (eg non surrogate).
	 * @param key The HashMap with the key elements in it.  The
	 * attribute names in the HashMap must match the named parameters
	 * in the key SQL implementation.
	 * @param mappedstatement The name of the registered Mapped
	 * Statement that implements the key.
	 */
	public static SigCapHead findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SigCapHead)thisTable.loadbyHashMap(key, mappedstatement);
	}


	/**
	 *	Finds by the Unique Key (4 elements)
	 */
	public static SigCapHead findbyUniqueKey(short depot, String cust, int doc_number, int doc_type)
	{
		HashMap hash = new HashMap();
		// The short depot and int values are autoboxed to Short and Integer before being bound to
		// the named parameters.
		hash.put("depot", depot);
		hash.put("cust", cust);
		hash.put("doc_number", doc_number);
		hash.put("doc_type", doc_type);
		return findbyHashMap(hash, "SigCapHead.UniqueKey");
	}
	
	/**
	 *	Finds by the Unique Key without the customer (3 elements)
	 */
	public static SigCapHead findbyUniqueKey3Elements(short depot, int doc_number, int doc_type)
	{
		HashMap hash = new HashMap();
		hash.put("depot", depot);
		hash.put("doc_number", doc_number);
		hash.put("doc_type", doc_type);
		return findbyHashMap(hash, "SigCapHead.UniqueKey3");
	}

	public final void setDeleted()	{
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}
	
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}


	/**
	 * @param row The row to set.
	 */
	public void setRow(JDataRow row)
	{
		this.myRow = row;
	}


	/**
	 * @return Returns the row.
	 */
	public JDataRow getRow()
	{
		return myRow;
		
	}

	/**
	 * @return Returns the static Entity Table.
	 */
	public static EntityTable getET()
	{
		return thisTable;
		
	}

	/**
	 * Delegates straight to the row's equals with the argument as given.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert() 
	{
		myRow.revert();
	}	

	public final void cancel()
	{
		// A row never saved has nothing to revert to, so it is flagged deleted; a row already
		// saved is restored to its last snapshot.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Checks readiness and marks the row as no longer in creation, then snapshots its current
	 * values as the state revert returns to, without calling the row's save.
	 */
	public final void virtualSave() throws JDataUserException	{
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	public final int getDocNumber()	{
		return  myRow.getInt("doc_number");
	}

	public final void setDocNumber(int i)	{
		myRow.setInt("doc_number" , i);
	}

	public final void setDocNumber(Integer i)	{
		myRow.setInteger("doc_number" , i);
	}

	public final boolean isnullDocNumber()	{
		// Checks the raw column value, because getDocNumber returns a primitive int and cannot
		// report a null column.
		if(myRow.getColumnValue("doc_number") == null)
			return true;
		return false;
	}

	public final int getId()	{
		return  myRow.getInt("id");
	}



	public final int getDepot()	{
		return  myRow.getInt("depot");
	}

	public final void setDepot(int i)	{
		myRow.setInt("depot" , i);
	}

	public final void setDepot(Integer i)	{
		myRow.setInteger("depot" , i);
	}

	public final boolean isnullDepot()	{
		if(myRow.getColumnValue("depot") == null)
			return true;
		return false;
	}

	public final void setFilename(String filename)	{
		myRow.setString("filename" , filename);
	}

	public final String getFilename()	{
		return  myRow.getString("filename");
	}

	public final boolean isnullFilename()	{
		if(myRow.getColumnValue("filename") == null)
			return true;
		return false;
	}
	
	public final int getDocType()	{
		return  myRow.getInt("doc_type");
	}

	public final void setDocType(int i)	{
		myRow.setInt("doc_type" , i);
	}

	public final void setDocType(Integer i)	{
		myRow.setInteger("doc_type" , i);
	}

	public final boolean isnullDocType()	{
		if(myRow.getColumnValue("doc_type") == null)
			return true;
		return false;
	}
	
	public final void setCust(String cust)	{
		myRow.setString("cust" , cust);
	}

	public final String getCust()	{
		return  myRow.getString("cust");
	}

	public final boolean isnullCust()	{
		if(myRow.getColumnValue("cust") == null)
			return true;
		return false;
	}

	public final boolean isInCreation()	{
		return myRow.isInCreation();
	}
	public boolean isPersistent()	{
		return myRow.isPersistent();
	}


	/**
	 * Runs before both save and virtualSave; a JDataUserException thrown here stops the save
	 * before the row changes.
	 */
	private final void readyToSave() throws JDataUserException	{

	}

	public final void save() throws JDataUserException	{
		readyToSave();
		myRow.save();
	}
	public String toString() {
		return myRow.toString();
	}



}
