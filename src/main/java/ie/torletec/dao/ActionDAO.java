package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.BusinessDocument;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Title: ActionDAO
 * </p>
 * <p>
 * Description: Software Object pertaining to the ACTION table
 * </p>
 */
public class ActionDAO implements BusinessObject
{
	/**
	 * One EntityTable per class, shared by every instance; it names the table and its primary key
	 * columns for all loads and saves.
	 */
	private static final EntityTable thisTable;

	private JDataRow myRow = null;

	/**
	 * Statements are registered once, when the class loads, so the names passed to findbyHashMap
	 * and buildList resolve only after this block has run.
	 */
	static
	{
		String[] pks = {"id"};

		thisTable = new EntityTable("action", ActionDAO.class, pks);

		// Highest id wins, so "most recent" means the last inserted row, not the latest
		// date_scheduled or date_created.
		String sql = "select * from action "
				   + "where service_enquiry_id = :serviceEnquiryId "
				   + "order by id desc limit 1 ";

		MappedStatement.registerMS("action.findMostRecentAction", sql);

		sql = "select * from action "
			+ "where service_enquiry_id = :serviceEnquiryId "
			+ "and action_type_id = :actionTypeId ";
		
		MappedStatement.registerMS("action.findActionByActionType", sql);
		
		// The opportunity filter sits in the join condition, not a where clause; with an inner
		// join this still keeps only rows for that opportunity.
		sql = "select action.* from action_cust_opportunity_map as acom "
			+ "join action on ( action.id = acom.action_id ) "
			+ "and acom.opportunity_id = :opportunityId "
			+ "order by action.id";
				
		MappedStatement.registerMS("action.findActionsForOpportunity", sql);
		
		// No order by here, so callers must not rely on the order of the returned list.
		sql = "select action.* from action_cust_opportunity_map as acom "
			+ "join action on ( action.id = acom.action_id ) "
			+ "and acom.cust_id = :custId ";
				
		MappedStatement.registerMS("action.findActionsForCust", sql);
		
		// Both the document type and the document id are needed, since a document id alone can
		// match documents of different types.
		sql = "select action.* from action_to_document_map as acom "
			+ "join action on ( action.id = acom.action_id ) "
			+ "where acom.mapping_document_type_id = :mappingDocumentTypeId "
			+ "and acom.document_id = :documentId "
			+ "order by action.id";
				
			MappedStatement.registerMS("action.findActionsForDocument", sql);
			
	}

	/**
	 * Simple constructor
	 */
	public ActionDAO()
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
	public ActionDAO(JDataRow dr)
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

	static public final ActionDAO findbyPK(Integer key)
	{
		return (ActionDAO) thisTable.loadbyPK(key);
	}

	static public ActionDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ActionDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Compares the row with the object given, so passing another ActionDAO compares a row with
		// a DAO, not row with row.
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
		// Ends the in-creation state and takes a snapshot without writing to the database; a later
		// cancel then reverts to this state instead of deleting.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	final public boolean isnullCreatedBy()
	{
		if (myRow.getColumnValue("created_by") == null)
			return true;
		else
			return false;
	}

	final public Date getDateScheduled()
	{
		return myRow.getDate("date_scheduled");
	}

	final public void setDateScheduled(Date dateScheduled)
	{
		myRow.setDate("date_scheduled", dateScheduled);
	}

	final public boolean isnullDateScheduled()
	{
		if (myRow.getColumnValue("date_scheduled") == null)
			return true;
		else
			return false;
	}

	/**
	 * No setter for id; it is the primary key.
	 */
	final public int getId()
	{
		return myRow.getInt("id");
	}

	final public Date getDateCompleted()
	{
		return myRow.getDate("date_completed");
	}

	final public void setDateCompleted(Date dateCompleted)
	{
		myRow.setDate("date_completed", dateCompleted);
	}

	final public boolean isnullDateCompleted()
	{
		if (myRow.getColumnValue("date_completed") == null)
			return true;
		else
			return false;
	}

	/**
	 * Each int column has an int and an Integer setter; the Integer one goes through setInteger.
	 */
	final public int getActeeMapId()
	{
		return myRow.getInt("actee_map_id");
	}

	final public void setActeeMapId(int acteeMapId)
	{
		myRow.setInt("actee_map_id", acteeMapId);
	}

	final public void setActeeMapId(Integer acteeMapId)
	{
		myRow.setInteger("actee_map_id", acteeMapId);
	}

	final public boolean isnullActeeMapId()
	{
		if (myRow.getColumnValue("actee_map_id") == null)
			return true;
		else
			return false;
	}

	final public int getSeq()
	{
		return myRow.getInt("seq");
	}

	final public void setSeq(int seq)
	{
		myRow.setInt("seq", seq);
	}

	final public void setSeq(Integer seq)
	{
		myRow.setInteger("seq", seq);
	}

	final public boolean isnullSeq()
	{
		if (myRow.getColumnValue("seq") == null)
			return true;
		else
			return false;
	}

	final public int getActionPriorityId()
	{
		return myRow.getInt("action_priority_id");
	}

	final public void setActionPriorityId(int actionPriorityId)
	{
		myRow.setInt("action_priority_id", actionPriorityId);
	}

	final public void setActionPriorityId(Integer actionPriorityId)
	{
		myRow.setInteger("action_priority_id", actionPriorityId);
	}

	final public boolean isnullActionPriorityId()
	{
		if (myRow.getColumnValue("action_priority_id") == null)
			return true;
		else
			return false;
	}

	final public int getServiceEnquiryId()
	{
		return myRow.getInt("service_enquiry_id");
	}

	final public void setServiceEnquiryId(int serviceEnquiryId)
	{
		myRow.setInt("service_enquiry_id", serviceEnquiryId);
	}

	final public void setServiceEnquiryId(Integer serviceEnquiryId)
	{
		myRow.setInteger("service_enquiry_id", serviceEnquiryId);
	}

	final public boolean isnullServiceEnquiryId()
	{
		if (myRow.getColumnValue("service_enquiry_id") == null)
			return true;
		else
			return false;
	}

	final public Date getDateCreated()
	{
		return myRow.getDate("date_created");
	}

	final public void setDateCreated(Date dateCreated)
	{
		myRow.setDate("date_created", dateCreated);
	}

	final public boolean isnullDateCreated()
	{
		if (myRow.getColumnValue("date_created") == null)
			return true;
		else
			return false;
	}

	final public int getActor()
	{
		return myRow.getInt("actor");
	}

	final public void setActor(int actor)
	{
		myRow.setInt("actor", actor);
	}

	final public void setActor(Integer actor)
	{
		myRow.setInteger("actor", actor);
	}

	/**
	 * Unlike the other columns, created_by has its null check near the top of the class.
	 */
	final public int getCreatedBy()
	{
		return myRow.getInt("created_by");
	}

	final public void setCreatedBy(int createdBy)
	{
		myRow.setInt("created_by", createdBy);
	}

	final public void setCreatedBy(Integer createdBy)
	{
		myRow.setInteger("created_by", createdBy);
	}

	final public boolean isnullActor()
	{
		if (myRow.getColumnValue("actor") == null)
			return true;
		else
			return false;
	}

	final public int getActionTypeId()
	{
		return myRow.getInt("action_type_id");
	}

	final public void setActionTypeId(int actionTypeId)
	{
		myRow.setInt("action_type_id", actionTypeId);
	}

	final public void setActionTypeId(Integer actionTypeId)
	{
		myRow.setInteger("action_type_id", actionTypeId);
	}

	final public boolean isnullActionTypeId()
	{
		if (myRow.getColumnValue("action_type_id") == null)
			return true;
		else
			return false;
	}

	final public String getComment()
	{
		return myRow.getString("comment");
	}

	final public void setComment(String comment)
	{
		myRow.setString("comment", comment);
	}

	final public boolean isnullComment()
	{
		if (myRow.getColumnValue("comment") == null)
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
	 * Retrieve the most recent action for the given service enquiry, based on action id.
	 * It is up to the caller to check if such an action may be in a complete state.
	 * @return
	 */
	public static ActionDAO findMostRecentActionForServiceEnquiry(int id)
	{
		// The key must match the :serviceEnquiryId placeholder in the registered statement.
		HashMap hmap = new HashMap();
		hmap.put("serviceEnquiryId", id);
		
		return ActionDAO.findbyHashMap(hmap, "action.findMostRecentAction");
	}
	
	public static List<ActionDAO> findActionByType( int serviceEnquiryId, 
												    int actionTypeId )
	{
		HashMap hmap = new HashMap();
		hmap.put("serviceEnquiryId", serviceEnquiryId);
		hmap.put("actionTypeId", actionTypeId);
		
		// Builds one ActionDAO per row returned; the list is in whatever order the statement
		// gives, and this statement has no order by.
		return getET().buildList(hmap, "action.findActionByActionType");
	}
	
	public static List<ActionDAO> findActionsForOpportunity( int id )
	{
		HashMap hmap = new HashMap();
		hmap.put("opportunityId", id);
		
		return getET().buildList(hmap, "action.findActionsForOpportunity");
	}
	
	public static List<ActionDAO> findActionsForCust( int id )
	{
		HashMap hmap = new HashMap();
		hmap.put("custId", id);
		
		return getET().buildList(hmap, "action.findActionsForCust");
	}
	
	/**
	 * The document must give both its mapping document type id and its nsuk, which are bound as
	 * the two query keys.
	 */
	public static List<ActionDAO> findActionsForDocument( BusinessDocument aDocument )
	{
		HashMap hmap = new HashMap();
		hmap.put("mappingDocumentTypeId", aDocument.getMappingDocumentTypeId());
		hmap.put("documentId", aDocument.getNsuk());
		
		return getET().buildList(hmap, "action.findActionsForDocument");
	}
	
}
