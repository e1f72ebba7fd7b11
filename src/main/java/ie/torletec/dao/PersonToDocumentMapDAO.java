package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;

import java.util.HashMap;

public class PersonToDocumentMapDAO implements BusinessObject
{
	/**
	 * The static block runs before any instance exists, so thisTable is set before the
	 * constructors or finders below use it, even though the field is declared after the block.
	 */
	static
	{
		String[] pks = {"id"};
		thisTable = new EntityTable("person_to_document_map", PersonToDocumentMapDAO.class, pks);
	}

	private static EntityTable thisTable;
	private JDataRow myRow = null;
		
	public PersonToDocumentMapDAO()
	{
		// A new row starts flagged as in creation; cancel() relies on that flag to mark it deleted
		// instead of reverting it.
		myRow = new JDataRow( thisTable );
		myRow.setInCreation(true);
		
		initialise();
	}

	/**
	 * Wraps an existing row as is; the in-creation flag is left as the row already has it.
	 */
	public PersonToDocumentMapDAO( JDataRow dr )
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		
	}
	
	/**
	* 	Find static method for a @PK
	*/
	public static final PersonToDocumentMapDAO findbyPK(Integer key)
	{
		// The cast holds only if the table hands back instances of this class, which the class
		// passed to EntityTable at construction sets up.
		return (PersonToDocumentMapDAO) thisTable.loadbyPK(key);
	}

	/**
	* Find static method using a HashMap of colnames lookups (column_name, value)
	*/
	public static PersonToDocumentMapDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (PersonToDocumentMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Equality is delegated to the row, so comparing two DAO objects compares the row with the
		// other DAO object itself, not with its row.
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}
	
	/**
	 * A row never saved is dropped by marking it deleted; a saved row is restored with revert().
	 */
	public final void cancel()
	{
		if ( isInCreation() )
			setDeleted();
		else
			revert();
	}
	
	/**
	 * Marks the row as no longer in creation and snapshots it without writing to the database, so
	 * a later cancel() reverts to this state instead of deleting.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * Returns document_location value
	 * @return document_location
	 */
	
	 	public final int getDocumentLocation()
	{
		return myRow.getInt("document_location");
	}

	/**
	 * Sets document_location value
	 * @param documentLocation document_location value
	 */
	public final void setDocumentLocation(int documentLocation)
	{
		myRow.setInt("document_location", documentLocation);
	}
	/**
	 * The Integer overload goes through setInteger, so passing null is handed to the row rather
	 * than unboxed.
	 */
	public final void setDocumentLocation(Integer documentLocation)
	{
		myRow.setInteger("document_location", documentLocation);
	}

	 	
	/**
	 * Determines whether document_location is null
	 * @return true is document_location is null
	 */
	public final boolean isnullDocumentLocation()
	{
		// Check this before getDocumentLocation(), since an int getter cannot report a null
		// column.
		if (myRow.getColumnValue("document_location") == null)
			return true;
		return false;
	}

	/**
	 * Returns id value
	 * @return id
	 */
	
	 	public final int getId()
	{
		return myRow.getInt("id");
	}

	 	
	/**
	 * Returns document_number value
	 * @return document_number
	 */
	
	 	public final int getDocumentNumber()
	{
		return myRow.getInt("document_number");
	}

	/**
	 * Sets document_number value
	 * @param documentNumber document_number value
	 */
	public final void setDocumentNumber(int documentNumber)
	{
		myRow.setInt("document_number", documentNumber);
	}
	public final void setDocumentNumber(Integer documentNumber)
	{
		myRow.setInteger("document_number", documentNumber);
	}

	 	
	/**
	 * Determines whether document_number is null
	 * @return true is document_number is null
	 */
	public final boolean isnullDocumentNumber()
	{
		if (myRow.getColumnValue("document_number") == null)
			return true;
		return false;
	}

	/**
	 * Returns person_id value
	 * @return person_id
	 */
	
	 	public final int getPersonId()
	{
		return myRow.getInt("person_id");
	}

	/**
	 * Sets person_id value
	 * @param personId person_id value
	 */
	public final void setPersonId(int personId)
	{
		myRow.setInt("person_id", personId);
	}
	public final void setPersonId(Integer personId)
	{
		myRow.setInteger("person_id", personId);
	}

	 	
	/**
	 * Determines whether person_id is null
	 * @return true is person_id is null
	 */
	public final boolean isnullPersonId()
	{
		if (myRow.getColumnValue("person_id") == null)
			return true;
		return false;
	}

	/**
	 * Returns document_id value
	 * @return document_id
	 */
	
	 	public final int getDocumentId()
	{
		return myRow.getInt("document_id");
	}

	/**
	 * Sets document_id value
	 * @param documentId document_id value
	 */
	public final void setDocumentId(int documentId)
	{
		myRow.setInt("document_id", documentId);
	}
	public final void setDocumentId(Integer documentId)
	{
		myRow.setInteger("document_id", documentId);
	}

	 	
	/**
	 * Determines whether document_id is null
	 * @return true is document_id is null
	 */
	public final boolean isnullDocumentId()
	{
		if (myRow.getColumnValue("document_id") == null)
			return true;
		return false;
	}

	/**
	 * Returns mapping_document_type_id value
	 * @return mapping_document_type_id
	 */
	
	 	public final int getMappingDocumentTypeId()
	{
		return myRow.getInt("mapping_document_type_id");
	}

	/**
	 * Sets mapping_document_type_id value
	 * @param mappingDocumentTypeId mapping_document_type_id value
	 */
	public final void setMappingDocumentTypeId(int mappingDocumentTypeId)
	{
		myRow.setInt("mapping_document_type_id", mappingDocumentTypeId);
	}
	public final void setMappingDocumentTypeId(Integer mappingDocumentTypeId)
	{
		myRow.setInteger("mapping_document_type_id", mappingDocumentTypeId);
	}

	 	
	/**
	 * Determines whether mapping_document_type_id is null
	 * @return true is mapping_document_type_id is null
	 */
	public final boolean isnullMappingDocumentTypeId()
	{
		if (myRow.getColumnValue("mapping_document_type_id") == null)
			return true;
		return false;
	}


	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	/**
	 * Empty hook; both save() and virtualSave() call it first, so checks added here apply to both
	 * paths.
	 */
	private final void readyToSave() throws JDataUserException
	{
	}
	
	@Override
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		myRow.save();
	}

	@Override
	public String toString()
	{
		return myRow.toString();
	}
	
	// ADDITION METHODS
	
	public void setDocument(BusinessDocument aDocument)
	{
		// Links this map to a general document by its type and its getNsuk() value; document
		// location and number are left untouched.
		this.setMappingDocumentTypeId(aDocument.getMappingDocumentTypeId());
		this.setDocumentId(aDocument.getNsuk());
	}
	
	public void setChead(Chead aChead)
	{
		// Links this map to a contract header by type, location and contract number; document_id
		// is left untouched.
		this.setMappingDocumentTypeId(aChead.getMappingDocumentTypeId());
		this.setDocumentLocation(aChead.getLocation());
		this.setDocumentNumber(aChead.getContract());
	}
	

	
}
