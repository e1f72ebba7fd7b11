/*
 * Wraps one row of the ws_job table as a business object: each getter and setter reads or writes a
 * named column of the wrapped JDataRow, and each isnull method tests the raw column value. A
 * no-argument instance is a new in-creation row seeded with defaults, while the row constructor
 * wraps a row that was already loaded. Note text is held in memory and written through NoteDB
 * inside the same transaction that saves the row. Related single item, customer and job type
 * records are looked up from column values on demand, and the result is null when their key
 * columns are null or blank.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Date;
import java.util.HashMap;

public class WsJob implements BusinessObject
{
	/**
	 * Shared by every instance and built once in the static block with nsuk as its only primary
	 * key column; the finders and getET all go through it.
	 */
	private static EntityTable thisTable;
	
	// Status Constants
	public static final short JOB_UNASSIGNED = 1;
	/**
	 * These are the values kept in the status column; getJobStatusCBM pairs each one with its
	 * display label, and a new job starts at JOB_UNASSIGNED.
	 */
	public static final short JOB_ASSIGNED   = 2;
	public static final short JOB_INPROGRESS  = 3;
	public static final short JOB_COMPLETE   = 4;
	public static final short JOB_CANCELLED  = 5;

	/**
	 * Runs once when the class loads, so the table exists before any constructor, finder or getET
	 * call uses it.
	 */
	static
	{
		String[] pks = { "nsuk" };
		thisTable = new EntityTable("ws_job", WsJob.class, pks);
	}

	/**
	 * Every accessor delegates to this row; setRow can swap it for another row while the cached
	 * note text stays as it was.
	 */
	private JDataRow myRow = null;

	/**
	 * The row must be created and flagged in creation before initialise runs, because the setters
	 * write into myRow and cancel later relies on the flag to delete rather than revert.
	 */
	public WsJob()
	{
		// Creating a new row to this table
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * No defaults are applied here; the wrapped row keeps whatever values and creation state it
	 * already has.
	 */
	public WsJob(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Scheduled date and time each get their own Date for the same moment, and location takes the
	 * code of SystemInfo's depot, so a depot must be available when a new job is built.
	 */
	private void initialise()
	{
		setScheduledDate( new Date() );
		setScheduledTime( new Date() );
		setStatus(JOB_UNASSIGNED);		 	
		setLocation( SystemInfo.getDepot().getCod() );	
	}

	/**
	 * Find the row in the database by the primary key,
	 * and create the BusinessObject around that row.
	 * Dont bother with the null pk check
	 */
	public static final WsJob findbyPK(Integer key)
	{
		// The cast holds because the table was registered with WsJob.class.
		return (WsJob) thisTable.loadbyPK(key);
	}

	/**
	 * Find the row in the database by the hashmap, and a named
	 * mapped statement create the BusinessObject around that row.
	 * Dont bother checking for null pks and composite keys.
	 */
	public static WsJob findbyHashMap(HashMap key, String mappedstatement)
	{
		return (WsJob) thisTable.loadbyHashMap(key, mappedstatement);
	}

	/**
	 * This entity will be deleted on save
	 */
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	 * This entity will be un-deleted on save
	 */
	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	 * If this entity is/was deleted
	 */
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

	/**
	 * Get the entity table
	 */
	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		// The argument is passed to the row's equals as given, so a WsJob argument is not
		// unwrapped to its own row first.
		return myRow.equals(o);
	}

	/**
	 * This will revert the rows snapshot
	 */
	public void revert()
	{
		myRow.revert();
	}

	/**
	 * Equivelant of revert but will
	 * delete the row if in creation.
	 */
	public final void cancel()
	{
		// A row still in creation is marked deleted instead of reverted; any other row is rolled
		// back to its last snapshot.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	 * Runs the same pre-save check as save, then clears the in-creation flag and takes a snapshot
	 * without calling myRow.save, so a later cancel reverts to this state instead of deleting the
	 * row.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();

		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String cod)
	{
		myRow.setString( "cod", cod);
	}

	public final boolean isnullCod()
	{
		// The raw column value is checked because getInt, getshort and similar getters return
		// primitives that cannot show a null.
		if (myRow.getColumnValue("cod") == null)
			return true;
		return false;
	}

	public final int getEngineer()
	{
		return myRow.getInt("engineer");
	}

	public final void setEngineer(int engineer)
	{
		myRow.setInt( "engineer", engineer);
	}

	/**
	 * Unlike the int overload, this one lets a caller store null in the column through setInteger.
	 */
	public final void setEngineer(Integer engineer)
	{
		myRow.setInteger( "engineer", engineer);
	}

	public final boolean isnullEngineer()
	{
		if (myRow.getColumnValue("engineer") == null)
			return true;
		return false;
	}

	public final String getInvoiced()
	{
		return myRow.getString("invoiced");
	}

	public final void setInvoiced(String invoiced)
	{
		myRow.setString( "invoiced", invoiced);
	}

	public final boolean isnullInvoiced()
	{
		if (myRow.getColumnValue("invoiced") == null)
			return true;
		return false;
	}

	public final int getWorkList()
	{
		return myRow.getInt("work_list");
	}

	public final void setWorkList(int workList)
	{
		myRow.setInt( "work_list", workList);
	}

	public final void setWorkList(Integer workList)
	{
		myRow.setInteger( "work_list", workList);
	}

	public final boolean isnullWorkList()
	{
		if (myRow.getColumnValue("work_list") == null)
			return true;
		return false;
	}

	public final String getCust()
	{
		return myRow.getString("cust");
	}

	public final void setCust(String cust)
	{
		myRow.setString( "cust", cust);
	}

	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
			return true;
		return false;
	}

	 
	/**
	 * getCustomer reads this value and narrows it to a short before the customer lookup.
	 */
	public final int getDepot()
	{
		return myRow.getInt("depot");
	}

	 
	public final void setDepot(int depot)
	{
		myRow.setInt( "depot", depot);
	}

	 
	public final void setDepot(Integer depot)
	{
		myRow.setInteger( "depot", depot);
	}

	 
	public final boolean isnullDepot()
	{
		if (myRow.getColumnValue("depot") == null)
			return true;
		return false;
	}

	 
	/**
	 * nsuk is the primary key, so it has a getter but no setter.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	 
	public final int getJobNumber()
	{
		return myRow.getInt("job_number");
	}

	 
	public final void setJobNumber(int jobNumber)
	{
		myRow.setInt( "job_number", jobNumber);
	}

	 
	public final void setJobNumber(Integer jobNumber)
	{
		myRow.setInteger( "job_number", jobNumber);
	}

	 
	public final boolean isnullJobNumber()
	{
		if (myRow.getColumnValue("job_number") == null)
			return true;
		return false;
	}

	 
	/**
	 * Location has no isnull check; getshort returns a primitive short.
	 */
	public final short getLocation()
	{
		return myRow.getshort("location");
	}

	 
	public final void setLocation(short location)
	{
		myRow.setshort( "location", location);
	}

	 
	public final Date getCompletedTime()
	{
		return myRow.getDate("completed_time");
	}

	 
	public final void setCompletedTime(Date completedTime)
	{
		myRow.setDate( "completed_time", completedTime);
	}

	 
	public final boolean isnullCompletedTime()
	{
		if (myRow.getColumnValue("completed_time") == null)
			return true;
		return false;
	}

	 
	public final int getUpdatedBy()
	{
		return myRow.getInt("updated_by");
	}

	 
	public final void setUpdatedBy(int updatedBy)
	{
		myRow.setInt( "updated_by", updatedBy);
	}

	 
	public final void setUpdatedBy(Integer updatedBy)
	{
		myRow.setInteger( "updated_by", updatedBy);
	}

	 
	public final boolean isnullUpdatedBy()
	{
		if (myRow.getColumnValue("updated_by") == null)
			return true;
		return false;
	}

	 
	public final String getChargeable()
	{
		return myRow.getString("chargeable");
	}

	 
	public final void setChargeable(String chargeable)
	{
		myRow.setString( "chargeable", chargeable);
	}

	 
	public final boolean isnullChargeable()
	{
		if (myRow.getColumnValue("chargeable") == null)
			return true;
		return false;
	}

	 
	public final int getJobType()
	{
		return myRow.getInt("job_type");
	}

	 
	public final void setJobType(int jobType)
	{
		myRow.setInt( "job_type", jobType);
	}

	 
	public final void setJobType(Integer jobType)
	{
		myRow.setInteger( "job_type", jobType);
	}

	 
	public final boolean isnullJobType()
	{
		if (myRow.getColumnValue("job_type") == null)
			return true;
		return false;
	}

	 
	public final Date getScheduledTime()
	{
		return myRow.getDate("scheduled_time");
	}

	 
	public final void setScheduledTime(Date scheduledTime)
	{
		myRow.setDate( "scheduled_time", scheduledTime);
	}

	 
	public final boolean isnullScheduledTime()
	{
		if (myRow.getColumnValue("scheduled_time") == null)
			return true;
		return false;
	}

	 
	public final Date getScheduledDate()
	{
		return myRow.getDate("scheduled_date");
	}

	 
	public final void setScheduledDate(Date scheduledDate)
	{
		myRow.setDate( "scheduled_date", scheduledDate);
	}

	 
	public final boolean isnullScheduledDate()
	{
		if (myRow.getColumnValue("scheduled_date") == null)
			return true;
		return false;
	}

	 
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	 
	public final void setPdesc(String pdesc)
	{
		myRow.setString( "pdesc", pdesc);
	}

	 
	public final boolean isnullPdesc()
	{
		if (myRow.getColumnValue("pdesc") == null)
			return true;
		return false;
	}

	 
	public final Date getCompletedDate()
	{
		return myRow.getDate("completed_date");
	}

	 
	public final void setCompletedDate(Date completedDate)
	{
		myRow.setDate( "completed_date", completedDate);
	}

	 
	public final boolean isnullCompletedDate()
	{
		if (myRow.getColumnValue("completed_date") == null)
			return true;
		return false;
	}

	 
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	 
	public final void setAssetReg(String assetReg)
	{
		myRow.setString( "asset_reg", assetReg);
	}

	 
	public final short getStatus()
	{
		return myRow.getshort("status");
	}

	 
	public final void setStatus(short status)
	{
		myRow.setshort( "status", status);
	}

	 
	/**
	 * The boxed overload goes through setShort and can store null, while the primitive one uses
	 * setshort.
	 */
	public final void setStatus(Short status)
	{
		myRow.setShort( "status", status);
	}

	 
	public final boolean isnullStatus()
	{
		if (myRow.getColumnValue("status") == null)
			return true;
		return false;
	}

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	public final void setNote(int note)
	{
		myRow.setInt( "note", note);
	}

	public final void setNote(Integer note)
	{
		myRow.setInteger( "note", note);
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		return false;
	}

	 
	public final int getEquipmentType()
	{
		return myRow.getInt("equipment_type");
	}

	 
	public final void setEquipmentType(int equipmentType)
	{
		myRow.setInt( "equipment_type", equipmentType);
	}

	 
	public final void setEquipmentType(Integer equipmentType)
	{
		myRow.setInteger( "equipment_type", equipmentType);
	}

	 
	public final boolean isnullEquipmentType()
	{
		if (myRow.getColumnValue("equipment_type") == null)
			return true;
		return false;
	}

	 
	public final int getSite()
	{
		return myRow.getInt("site");
	}

	 
	public final void setSite(int site)
	{
		myRow.setInt( "site", site);
	}

	 
	public final void setSite(Integer site)
	{
		myRow.setInteger( "site", site);
	}

	 
	public final boolean isnullSite()
	{
		if (myRow.getColumnValue("site") == null)
			return true;
		return false;
	}

	 
	public final int getManualRef()
	{
		return myRow.getInt("manual_ref");
	}

	 
	public final void setManualRef(int manualRef)
	{
		myRow.setInt( "manual_ref", manualRef);
	}

	 
	public final void setManualRef(Integer manualRef)
	{
		myRow.setInteger( "manual_ref", manualRef);
	}

	 
	public final boolean isnullManualRef()
	{
		if (myRow.getColumnValue("manual_ref") == null)
			return true;
		return false;
	}

	 
	public final Date getStartDate()
	{
		return myRow.getDate("start_date");
	}

	 
	public final void setStartDate(Date startDate)
	{
		myRow.setDate( "start_date", startDate);
	}

	 
	public final boolean isnullStartDate()
	{
		if (myRow.getColumnValue("start_date") == null)
			return true;
		return false;
	}

	 
	public final Date getStartTime()
	{
		return myRow.getDate("start_time");
	}

	 
	public final void setStartTime(Date startTime)
	{
		myRow.setDate( "start_time", startTime);
	}

	 
	public final boolean isnullStartTime()
	{
		if (myRow.getColumnValue("start_time") == null)
			return true;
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

	 
	private final void readyToSave() throws JDataUserException
	{

	}

	 
	public final void save() throws JDataUserException
	{
		// The transaction starts before the try block, so the finally block always ends it;
		// success turns true only after the row is saved, so an exception from NoteDB or from the
		// row save rolls back both.
		readyToSave();
		
		String transaction = "Saving WsJob";
		boolean success = false;
		
		DBConnection.startTransaction(transaction);		
		
		try
		{	
			// The note is handled before the row so that the row saved below carries whatever note
			// reference NoteDB returns.
			if ( isDeleted() )
			{
				// Update the note reference (will delete this note from DB)
				setNote( NoteDB.updateNote( getNoteNull(), null ) );
			}
			else
			{
				// Save the note to the DB
				setNote( NoteDB.updateNote( getNoteNull(), getNoteText() ) );
				
				// If no note reference remains, clear the cached text
				if ( isnullNote() )
				{
					setNoteText(null);
				}
			}
			
			// Saved last, after the note column has been updated inside this transaction.
			myRow.save();
			
			success = true;			
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);							
		}
	}	

	public String toString()
	{
		return myRow.toString();
	}
	
	/**
	 * Copies the three fields that getSingleItem later uses to find the item again; a null
	 * argument throws a NullPointerException.
	 */
	public void setSingleItem( SingleItem mySingle )
	{
		setPdesc( mySingle.getPdesc() );
		setCod( mySingle.getCod() );
		setAssetReg( mySingle.getAssetReg() );
	}
	
	public SingleItem getSingleItem()
	{
		// asset_reg has no isnull method, so its getter is tested for null directly; these null
		// checks must come before the trim calls below.
		if ( isnullPdesc() || isnullCod() || getAssetReg() == null )
			return null;
		
		// A blank pdesc, cod or asset_reg gives null.
		if ( "".equals( getPdesc().trim() ) || "".equals( getCod().trim() ) || "".equals( getAssetReg().trim() ) )
		{
			return null;
		}
		else
		{
			// Reached only when all three values are non-blank; for example, a pdesc of three
			// spaces trims to "" and returns null above instead of reaching this call.
			return SingleItem.findbyRegPdescCod( getAssetReg(), getPdesc(), getCod() ); 
		}
	}

	public void setCustomer( Customer aCust  )
	{}
	
	public Customer getCustomer()
	{
		// Both the depot and cust columns must be non-null before getDepot and getCust are called.
		if ( isnullDepot() || isnullCust() )
			return null;
		
		// A negative depot such as -1, or a cust that is blank after trimming, gives null without
		// a lookup.
		if ( getDepot() < 0 || "".equals( getCust().trim() ) )
		{
			return null;
		}
		else
		{
			// The cast keeps only the low 16 bits, so a depot of 40000 would reach the lookup as
			// -25536.
			return Customer.findbyLocationCust((short)getDepot(), getCust()); 
		}
	}
	
	public WsJobType getJobTypeObject()
	{
		if ( isnullJobType() )
			return null;
		
		// The stored job_type value is used directly as the WsJobType primary key.
		return WsJobType.findbyPK( new Integer( getJobType() ) );
	}
	
	/**
	 * Job Status CBM
	 */
	public static DCSComboBoxModel getJobStatusCBM()
	{
		// A new model is built on every call, with labels added in status order from 1 to 5, and
		// each value is boxed as a Short to match the status column.
		DCSComboBoxModel myModel = new DCSComboBoxModel();
		myModel.addElement("Unassigned", new Short(JOB_UNASSIGNED));
		myModel.addElement("Assigned", new Short(JOB_ASSIGNED));
		myModel.addElement("In Progress", new Short(JOB_INPROGRESS));
		myModel.addElement("Complete", new Short(JOB_COMPLETE));
		myModel.addElement("Cancelled", new Short(JOB_CANCELLED));
		return myModel;
	}
	
	//------------------------------------------------
	//			  n o t e S u p p o r t
	//------------------------------------------------
	
	private String myNoteText = null;
		
	/**
	 * Get the note text
	 */
	public final String getNoteText()
	{
		// Loads the text once from NoteDB and caches it; later calls return the cache without
		// rereading the database, and a null cache with a note reference present triggers a
		// reload.
		if ( myNoteText == null && ! isnullNote() )
		{
			myNoteText = NoteDB.GetNote( getNote() );
		}
		
		return myNoteText;
	}
	
	/**
	 * Set the note text
	 */
	public final void setNoteText(String noteText)
	{
		// Changes only the in-memory text; it reaches NoteDB only when save runs.
		myNoteText = noteText;
	}
	
	/**
	 * If Null, return null else the value.
	 * This is used because a note may not exist and you may have a counter object which has
	 * to use the null ref.
	 * @return the note reference, null if not there.
	 */
	public final Integer getNoteNull()
	{
		// Gives NoteDB.updateNote a null when no note exists yet, instead of the 0 or other value
		// a primitive getter would return.
		return (isnullNote()) ? null : new Integer( getNote() );
	}
}
