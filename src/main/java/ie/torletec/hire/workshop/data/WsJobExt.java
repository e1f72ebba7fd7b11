/*
 * Wraps one row of the ws_job_ext table, keyed by ws_job_id, holding the project, survey text
 * note, contact and estimated job time columns of the JDataRow in myRow. The static block creates
 * the shared EntityTable, and the finders load rows through it into new instances. The key column
 * has a setter, so the caller supplies ws_job_id. The no-arg constructor also sets contact_id to
 * null through initialise.
 */
package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.HashMap;

public class WsJobExt  implements BusinessObject
{
	private static EntityTable thisTable = null;
	

	private JDataRow myRow = null;

static 
{
	String[] pks = { "ws_job_id" };
	thisTable = new EntityTable("ws_job_ext", WsJobExt.class, pks);
}

public WsJobExt()
{
	myRow = new JDataRow(thisTable);
	// The in-creation flag set here later decides whether cancel deletes or reverts the row.
	myRow.setInCreation(true);
	initialise();	
}

public WsJobExt(JDataRow dr)
{
	myRow = dr;	
}

private void initialise()
{
	// A bare null can only match setContactId(Integer), so each new row starts with contact_id
	// explicitly null.
	this.setContactId(null);	
}
/**
 * Find by given pk
 */
public final static WsJobExt findbyPK(Integer key)
{
	return (WsJobExt) thisTable.loadbyPK(key);
}

/**
 * Find by given HashMap...
 */
public static WsJobExt findbyHashMap(HashMap key, String mappedstatement) 
{
	return (WsJobExt) thisTable.loadbyHashMap(key, mappedstatement);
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
	return myRow.equals(o);
}


/**
 * Re-read from the database on to oldValues.
 */
public void revert()
{
	myRow.revert();
}

/**
 * If row is still in creation then set the state to deleted
 * else reread from the database
 */
public final void cancel()
{
	// Example: new WsJobExt() followed by cancel() marks the row deleted; the same object after
	// virtualSave() would be reverted.
	if(isInCreation())
	{
		setDeleted();
	}else
	{
		revert();
	}
}


/**
 * Only saves this object to the JData buffer
 */
public final void virtualSave() throws JDataUserException
{
	readyToSave();
	myRow.setInCreation(false);
	myRow.snapShot();
}

public final int getProject()
{
	return myRow.getInt("project");
}

public final void setProject(int value)
{
	myRow.setInt("project", value);
}

public final void setProject(Integer value)
{
	myRow.setInteger("project", value);
}

public final boolean isnullProject()
{
	if(myRow.getColumnValue("project") == null)
		return true;
	return false;
}

public final int getSurveyTextNoteId()
{
	return myRow.getInt("survey_text_note_id");
}

public final void setSurveyTextNoteId(int value)
{
	myRow.setInt("survey_text_note_id", value);
}

public final void setSurveyTextNoteId(Integer value)
{
	myRow.setInteger("survey_text_note_id", value);
}

public final boolean isnullSurveyTextNoteId()
{
	if(myRow.getColumnValue("survey_text_note_id") == null)
		return true;
	return false;
}

public final int getContactId()
{
	return myRow.getInt("contact_id");
}

public final void setContactId(int value)
{
	myRow.setInt("contact_id", value);
}

public final void setContactId(Integer value)
{
	myRow.setInteger("contact_id", value);
}

public final boolean isnullContactId()
{
	// True only for a null column; getContactId returns an int and so cannot show it.
	if(myRow.getColumnValue("contact_id") == null)
		return true;
	return false;
}

/**
 * The estimate is held as a BigDecimal, so it has no int or Integer overloads, and
 * setEstimatedJobTime accepts null directly.
 */
public final BigDecimal getEstimatedJobTime()
{
	return myRow.getBigDecimal("estimated_job_time");
}

public final void setEstimatedJobTime(BigDecimal value)
{
	myRow.setBigDecimal("estimated_job_time", value);
}

public final boolean isnullEstimatedJobTime()
{
	if(myRow.getColumnValue("estimated_job_time") == null)
		return true;
	return false;
}

public final int getWsJobId()
{
	return myRow.getInt("ws_job_id");
}

/**
 * The key column can only be set as a plain int; there is no Integer overload to clear it.
 */
public final void setWsJobId(int value)
{
	myRow.setInt("ws_job_id", value);
}

public final boolean isInCreation()
{
	return myRow.isInCreation();
}

public boolean isPersistent()
{
	return myRow.isPersistent();
}

private final void readyToSave() throws JDataUserException
{
}

public final void save() throws JDataUserException
{
	readyToSave();
	myRow.save();
}

public String toString()
{
	return myRow.toString();
}
}
