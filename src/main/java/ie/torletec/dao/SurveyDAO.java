package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Entity class DAO for table survey.
 * 
 */

public class SurveyDAO implements BusinessObject {
	private static EntityTable thisTable;
	private JDataRow myRow = null;

	static {
		String[] pks = { "id" };
		thisTable = new EntityTable("survey", SurveyDAO.class, pks);
		
		// The :serviceEnquiryId placeholder must match the key used in findByServiceEnquiryId.
		String sql = "select * from survey where service_enquiry_id = :serviceEnquiryId ";

		// findByServiceEnquiryId uses this exact name, so both strings must stay in step.
		MappedStatement.registerMS("survey.findByServiceEnquiryId", sql);
	}

	/**
	 * Default constructor. Row will be brand new. Can later be saved to db
	 */
	public SurveyDAO() {
		myRow = new JDataRow(thisTable);
		// Marks the row as new so that cancel() deletes it instead of reverting it.
		myRow.setInCreation(true);
		initialise();
	}

	public SurveyDAO(JDataRow aRow) {
		myRow = aRow;
	}

	private void initialise() {
	}

	// Primary key finder if any
	public final static SurveyDAO findbyPK(Integer id) {
		return (SurveyDAO) thisTable.loadbyPK(id);
	}

	/**
	 * New entity retrieval mechanism.
	 * 
	 * @param key  the key value - to determine load from db or cache
	 * @param mappedStatement the name of the mapped statement - e.g. "findbyPK"
	 * @returns BusinessObject the retrieved object
	 */
	public static SurveyDAO findbyHashMap(HashMap key, String mappedStatement) {
		return (SurveyDAO) thisTable.loadbyHashMap(key, mappedStatement);
	}

	@Override
	public final void setDeleted() {
		myRow.setDeleted();
	}

	public final void unDelete() {
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted() {
		return (myRow.isDeleted());
	}

	public void setRow(JDataRow aRow) {
		myRow = aRow;
	}

	@Override
	public JDataRow getRow() {
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	@Override
	public boolean equals(Object other) {
		return myRow.equals(other);
	}

	public void revert() {
		myRow.revert();
	}

	public final void cancel() {
		if (this.isInCreation()) {
			this.setDeleted();
		} else {
			this.revert();
		}
	}

	public final void virtualSave() throws JDataUserException {
		// The hook runs before the flag changes; the snapshot then makes these values the state
		// revert() returns to.
		this.readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 * getter for attribute myId
	 */
	public final int getId() {
		return myRow.getInt("id");
	}

	/**
	 * getter for attribute myDateCompleted
	 */
	public final java.util.Date getDateCompleted() {
		return myRow.getDate("date_completed");
	}

	/**
	 * setter for attribute myDateCompleted
	 */
	public final void setDateCompleted(java.util.Date aValue) {
		myRow.setDate("date_completed", aValue);
	}

	/**
	 * check if attribute myDateCompleted is null
	 */
	public final boolean isnullDateCompleted() {
		if (myRow.getColumnValue("date_completed") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute mySurveyorComment
	 */
	public final String getSurveyorComment() {
		return myRow.getString("surveyor_comment");
	}

	/**
	 * setter for attribute mySurveyorComment
	 */
	public final void setSurveyorComment(String aValue) {
		myRow.setString("surveyor_comment", aValue);
	}

	/**
	 * check if attribute mySurveyorComment is null
	 */
	public final boolean isnullSurveyorComment() {
		if (myRow.getColumnValue("surveyor_comment") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getter for attribute mySurveyStatusId
	 */
	public final int getSurveyStatusId() {
		// Returns a primitive int and there is no null check for this column, unlike actor.
		return myRow.getInt("survey_status_id");
	}

	/**
	 * setter for attribute mySurveyStatusId
	 */
	public final void setSurveyStatusId(int aValue) {
		myRow.setInt("survey_status_id", aValue);
	}

	/**
	 * getter for attribute mySurveyTypeId
	 */
	public final int getSurveyTypeId() {
		return myRow.getInt("survey_type_id");
	}

	/**
	 * setter for attribute mySurveyTypeId
	 */
	public final void setSurveyTypeId(int aValue) {
		myRow.setInt("survey_type_id", aValue);
	}

	/**
	 * getter for attribute myDateCreated
	 */
	public final java.util.Date getDateCreated() {
		return myRow.getDate("date_created");
	}

	/**
	 * setter for attribute myDateCreated
	 */
	public final void setDateCreated(java.util.Date aValue) {
		myRow.setDate("date_created", aValue);
	}

	/**
	 * getter for attribute myServiceEnquiryId
	 */
	public final int getServiceEnquiryId() {
		// Read as a primitive int; this is the value findByServiceEnquiryId matches against.
		return myRow.getInt("service_enquiry_id");
	}

	/**
	 * setter for attribute myServiceEnquiryId
	 */
	public final void setServiceEnquiryId(int aValue) {
		myRow.setInt("service_enquiry_id", aValue);
	}

	/**
	 * getter for attribute myActor
	 */
	public final int getActor() {
		return myRow.getInt("actor");
	}

	/**
	 * setter for attribute myActor
	 */
	public final void setActor(int aValue) {
		myRow.setInt("actor", aValue);
	}

	/**
	 * setter for attribute myActor
	 */
	public final void setActor(Integer aValue) {
		// The boxed overload uses setInteger so the column can be set from a nullable value.
		myRow.setInteger("actor", aValue);
	}

	/**
	 * check if attribute myActor is null
	 */
	public final boolean isnullActor() {
		if (myRow.getColumnValue("actor") == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * returns the inCreation state of the business object - true if new and not
	 * saved.
	 */
	public final boolean isInCreation() {
		return myRow.isInCreation();
	}

	/**
	 * returns the Persistent state of the business object - true if existing
	 * and not deleted.
	 */
	@Override
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

	/**
	 * fires before save() - for last minute validation and possible rejection
	 * of save.
	 */
	private final void readyToSave() throws JDataUserException {
	}

	/**
	 * saves the business object to db.
	 */
	@Override
	public final void save() throws JDataUserException {
		this.readyToSave();
		myRow.save();
	}

	/**
	 * returns diagnostic info - row id / rowset id and state.
	 */
	@Override
	public String toString() {
		return myRow.toString();
	}

	/**
	 * Returns null when no survey matches the enquiry, unlike Supplier_Intrastat.findByCod which
	 * returns a new record; callers must check for null.
	 */
	public static SurveyDAO findByServiceEnquiryId(int serviceEnquiryId) {
		HashMap hmap = new HashMap();
		// The key "serviceEnquiryId" must equal the placeholder in the registered SQL; the int is
		// boxed into the map.
		hmap.put("serviceEnquiryId", serviceEnquiryId);
		SurveyDAO surveyDAO = null;
		try {
			surveyDAO = findbyHashMap(hmap, "survey.findByServiceEnquiryId");
		} catch (JDataNotFoundException ex) {
			surveyDAO = null;
		}
		return surveyDAO;
	}
}
