package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.stock.PtSerial;
import ie.torletec.hire.workshop.Serviceable;

import java.util.HashMap;

public class JobToPTSerialMap  
	extends JobSerialMap 
	implements BusinessObject {
	//	Statics
	private static EntityTable	thisTable;
	
	//	sql to get the list of ser nums for a job
	private static final String STMT_FIND_BY_JOB = "JobToPTSerialMap.FIND_BY_JOB";
	
	
	private JDataRow myRow = null;

	/**
	* Creates a default record
	*/
	public JobToPTSerialMap() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		this.initialise();
	}
	
	public JobToPTSerialMap(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		
	}
		
	/**
	* Returns an instance of JobToPTSerialMap with primary key initialised 
	* return JobToPTSerialMap
	*/
	public static final JobToPTSerialMap findbyPK(HashMap key) {
		return (JobToPTSerialMap)thisTable.loadbyPK(key);
	}
	
	/**
	* Returns an instance of JobToPTSerialMap with parameters initialised 
	* return JobToPTSerialMap
	*/
	public static JobToPTSerialMap findbyHashMap(HashMap key, String mappedstatement) {
		//todo potential multiple records return questionable
		return (JobToPTSerialMap)thisTable.loadbyHashMap(key,mappedstatement);
	}
	

	/**
	* Set this object as logically deleted from the table the actual data remains within the datbase.
	*/
	public final void setDeleted() {
		myRow.setDeleted();
	}

	/**
	* un/Set this object as logically deleted
	*/
	public final void unDelete() {
		myRow.unDelete();
	}


	/**
	* Check is this object is marked as logically deleted from the table
	*/
	public final boolean isDeleted() {
		return myRow.isDeleted();
	}


	/**
	* Instance method for use when the transactional instance did not have the 
	* updated data from this object.
	*/
	public void setRow(JDataRow row) {
		myRow = row;
	}

	/**
	* Returns the JDataRow that is the Delegate for this row bean
	*/
	public JDataRow getRow() {
		return myRow;
	}



	/**
	* Link to associated entityTable class
	*/
	public static EntityTable getET() {
		return thisTable;
	}

	/**
	* Returns true if the Object is a reference to the same object.
	* As this is bound in the Transactional context the reference and
	* business key is have equated to the same thing
	*/
	public boolean equals(Object o) {
		return myRow.equals(o);
	}

	/**
	* Revert to last snapShot taken
	*/
	public void revert() {
		myRow.revert();
	}


	/**
	* Cancel
	*/
	public final void cancel() {
		if (this.isInCreation()) {
			setDeleted();
		} else {
			revert();
		}
	}
	/**
	* This methods does not persist the object or write the
	* database data down; it validates the row, marks it as no longer
	* in creation and takes a snapshot of its current state.
	*/
	public final void virtualSave() throws JDataUserException {
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	* Getter method for PT_SER_ID
	*/
	public final  int getPtSerId() { return myRow.getInt("pt_ser_id"); }

	/**
	* Setter method for PT_SER_ID
	*/
	public final void setPtSerId(int ptSerId) { myRow.setInt("pt_ser_id", ptSerId); }



	/**
	* Getter method for JOB_ID
	*/
	public final  int getJobId() { return myRow.getInt("job_id"); }

	/**
	* Setter method for JOB_ID
	*/
	public final void setJobId(int jobId) { myRow.setInt("job_id", jobId); }


// 4	Introspective

	/**
	* Is this object a new object?
	*/
	public final boolean isInCreation() {

		return myRow.isInCreation();
	}


	/**
	* True if this row has been previously committed to the database
	* @return boolean
	*/
	public boolean isPersistent() {
		return myRow.isPersistent();
	}

// 5	Validation


	// Non state checks
	private final void readyToSave() throws JDataUserException {
		super.prepareToSave();
	}


// 6	Persistent
	/**
	* Save this object to disk
	*/
	public final void save() throws JDataUserException {
		this.readyToSave();
		// The key columns are copied after prepareToSave, so a job or serial that was saved just
		// then gives its new nsuk.
		setJobId( getJob().getNsuk() );
		setPtSerId( ((PtSerial)getServiceableSerial()).getNsuk());
		this.myRow.save();
	}

	/**
	* Returns the string form of the underlying row
	*/
	public String toString()
	{
		return myRow.toString();
	}
	
	private WsJob _job = null;
	
	static
	{
		//	If multiple column's form the primary key then the table constructor
		//	must pass an array... not just a string.
		//	initialise the map manager
		String[] pks = { "pt_ser_id", "job_id"};
		thisTable = new EntityTable("ws_job_pser_map", JobToPTSerialMap.class, pks);
		
		
		// Registered once, when the class loads, under a name separate from the customer-serial
		// map's statement.
		MappedStatement.registerMS(
			STMT_FIND_BY_JOB,		
		    "select * from ws_job_pser_map where job_id=:jobId");

	}
	
	/**
	 * Foreign ref to job
	 */
	public WsJob getJob()
	{
		// Looks the job up again when job_id differs from the cached one. If it is not found, the
		// previous cached value, possibly null, is returned.
		if(_job == null || _job.getNsuk() != getJobId() )
		{
			try
			{
				_job = WsJob.findbyPK( getJobId());
			}
			catch(JDataNotFoundException e)
			{
			}
		}
		return _job;
	}
	
	/**
	 * Set the foreign job
	 */
	public void setJob(WsJob job)
	{
		_job = job;
		setJobId( job.getNsuk());
	}
	
	private PtSerial _ser = null;
	
	public Serviceable getServiceableSerial()
	{
		// Looks the serial up again when pt_ser_id differs from the cached one. If it is not
		// found, the previous cached value, possibly null, is returned.
		if(_ser == null || _ser.getNsuk() != getPtSerId() )
		{
			try
			{
				_ser = PtSerial.findbyPK( getPtSerId());
			}
			catch(JDataNotFoundException e)
			{
			}
		}
		return _ser;
	}

	public void setServiceableSerial(Serviceable ser)
	{
		// Only PtSerial is accepted here; null also fails the instanceof test.
		if( !(ser instanceof PtSerial ))
			throw new JDataRuntimeException("Expecting CustomerSerial parameter");
		_ser = (PtSerial)ser;
		setPtSerId(_ser.getNsuk());
	}
	
	/**
	 * Returns one map row for the job, or null if there is none; j must not be null.
	 */
	public static JobToPTSerialMap findByJob(WsJob j)
	{
		HashMap key = new HashMap();
		key.put("jobId", new Integer(j.getNsuk()));
		try
		{
			return findbyHashMap(key, STMT_FIND_BY_JOB);
		}
		catch( JDataNotFoundException e)
		{
			return null;
		}
	}
	
}
