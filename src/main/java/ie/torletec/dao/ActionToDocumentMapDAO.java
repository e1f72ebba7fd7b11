package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;

import java.util.HashMap;

/**
 * <p>
 * Title: ActionToDocumentMapDAO
 * </p>
 * <p>
 * Description: Software Object pertaining to the ACTION_TO_DOCUMENT_MAP table
 * </p>
 */
public class ActionToDocumentMapDAO implements BusinessObject
{
	/**
	 * Shared table for all instances, keyed on id; the mapping columns themselves are not part of
	 * the key.
	 */
	private static final EntityTable thisTable;
	
	private JDataRow myRow = null;

	static
	{
		String[] pks = {"id"};
		
		thisTable = new EntityTable("action_to_document_map", ActionToDocumentMapDAO.class, pks);
	}

	/**
	 * Simple constructor
	 */
	public ActionToDocumentMapDAO()
	{
		// A new row is marked in creation so that cancel deletes it instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Constructor given a row
	 * 
	 * @param dr
	 *            data row that this object represents
	 */
	public ActionToDocumentMapDAO(JDataRow dr)
	{
		// Wraps an existing row as is; its in-creation state is left unchanged.
		myRow = dr;

	}

	/**
	 * This could do anything you want, as a build-in initialiser
	 */
	private void initialise()
	{
	}

	static public final ActionToDocumentMapDAO findbyPK(Integer key)
	{
		return (ActionToDocumentMapDAO) thisTable.loadbyPK(key);
	}

	static public ActionToDocumentMapDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ActionToDocumentMapDAO) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	final public void setDeleted()
	{
		myRow.setDeleted();
	}

	final public void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	final public boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * @param row
	 *            to be associated with this object (persistent)
	 */
	public void setRow(JDataRow row)
	{
		myRow = row;
	}

	/**
	 * @return datarow that this object represents and wraps upon
	 */
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	 * @return the entity table that this object relates to
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	 * @param o
	 * @return true only if underlying datarow is equal to the object supplied
	 */
	@Override
	public boolean equals(Object o)
	{
		// Compares the row with the object given, not one DAO with another.
		return myRow.equals(o);
	}

	/**
	 * Revert the underlying row
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * A row never saved is marked deleted; a row already saved goes back to its last snapshot.
	 */
	final public void cancel()
	{
		if (isInCreation())
		{
			setDeleted();
		}
		else
			revert();
	}

	/**
	 * Accepts the fact that this row should no longer be considered as 'in
	 * creation'. Invokes a snapshot.
	 * 
	 * @throws JDataUserException
	 */
	final public void virtualSave() throws JDataUserException
	{
		// Ends the in-creation state and takes a snapshot; nothing is written to the database
		// until save.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	final public int getDocumentLocation()
	{
		return myRow.getInt("document_location");
	}

	final public void setDocumentLocation(int documentLocation)
	{
		myRow.setInt("document_location", documentLocation);
	}

	final public void setDocumentLocation(Integer documentLocation)
	{
		myRow.setInteger("document_location", documentLocation);
	}

	final public boolean isnullDocumentLocation()
	{
		if (myRow.getColumnValue("document_location") == null)
			return true;
		else
			return false;
	}

	final public int getActionId()
	{
		return myRow.getInt("action_id");
	}

	final public void setActionId(int actionId)
	{
		myRow.setInt("action_id", actionId);
	}

	final public void setActionId(Integer actionId)
	{
		myRow.setInteger("action_id", actionId);
	}

	final public boolean isnullActionId()
	{
		if (myRow.getColumnValue("action_id") == null)
			return true;
		else
			return false;
	}

	final public int getId()
	{
		return myRow.getInt("id");
	}

	final public int getDocumentNumber()
	{
		return myRow.getInt("document_number");
	}

	final public void setDocumentNumber(int documentNumber)
	{
		myRow.setInt("document_number", documentNumber);
	}

	final public void setDocumentNumber(Integer documentNumber)
	{
		myRow.setInteger("document_number", documentNumber);
	}

	final public boolean isnullDocumentNumber()
	{
		if (myRow.getColumnValue("document_number") == null)
			return true;
		else
			return false;
	}

	final public int getDocumentId()
	{
		return myRow.getInt("document_id");
	}

	final public void setDocumentId(int documentId)
	{
		myRow.setInt("document_id", documentId);
	}

	final public void setDocumentId(Integer documentId)
	{
		myRow.setInteger("document_id", documentId);
	}

	final public boolean isnullDocumentId()
	{
		if (myRow.getColumnValue("document_id") == null)
			return true;
		else
			return false;
	}

	final public int getMappingDocumentTypeId()
	{
		return myRow.getInt("mapping_document_type_id");
	}

	final public void setMappingDocumentTypeId(int mappingDocumentTypeId)
	{
		myRow.setInt("mapping_document_type_id", mappingDocumentTypeId);
	}

	final public void setMappingDocumentTypeId(Integer mappingDocumentTypeId)
	{
		myRow.setInteger("mapping_document_type_id", mappingDocumentTypeId);
	}

	final public boolean isnullMappingDocumentTypeId()
	{
		if (myRow.getColumnValue("mapping_document_type_id") == null)
			return true;
		else
			return false;
	}

	/**
	 * @return true if this data is using a new datarow and no data has been
	 *         saved to it yet
	 */
	final public boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 * @return true if there is a row associated functionally with this Object
	 *         (i.e. if loaded from db or saved)
	 */
	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Format data etc prior to save
	 * 
	 * @throws JDataUserException
	 */
	private final void readyToSave() throws JDataUserException
	{

	}

	/**
	 * organise and save (only if valid) all input parameters and associated
	 * business operations
	 * 
	 * @throws JDataUserException
	 */
	@Override
	final public void save() throws JDataUserException
	{
		// Runs the pre-save hook before the row is written.
		readyToSave();
		myRow.save();
	}

	/**
	 * Standard toString for ORM row
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Sets the type id and document id pair, the same pair that ActionDAO.findActionsForDocument
	 * queries on. Location and number are left unchanged.
	 */
	public void setDocument( BusinessDocument aDocument )
	{
		setMappingDocumentTypeId(aDocument.getMappingDocumentTypeId());
		setDocumentId(aDocument.getNsuk());
	}
	
	/**
	 * Fills location and number from the Chead instead of document_id, so rows set this way leave
	 * document_id as it was, and ActionDAO.findActionsForDocument, which matches on document_id,
	 * finds them only if that column is set some other way.
	 */
	public void setChead( Chead aChead )
	{
		setMappingDocumentTypeId(aChead.getMappingDocumentTypeId());
		setDocumentLocation(aChead.getLocation());
		setDocumentNumber(aChead.getContract());
	}
	
}
