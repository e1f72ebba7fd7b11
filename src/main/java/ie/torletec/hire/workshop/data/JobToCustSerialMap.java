package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.torletec.hire.workshop.Serviceable;

import java.util.HashMap;

/**
 * The mapping between a work job and a serial number
 */
public class JobToCustSerialMap 
	extends JobSerialMap 
	implements BusinessObject 
{

	//	Statics
	private static EntityTable	thisTable;
	
	//	sql to get the list of ser nums for a job
	private static final String STMT_FIND_BY_JOB = "JobToCustSerialMap.FIND_BY_JOB";
	
	private JDataRow myRow = null;

	
	/**
	* Creates a default record
	*/
	public JobToCustSerialMap() {
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		this.initialise();

	}
	public JobToCustSerialMap(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{

	}


	/**
	* Returns an instance of JobToCustSerialMap with primary key initialised 
	* return JobToCustSerialMap
	*/
	public static final JobToCustSerialMap findbyPK(HashMap key) {
		return (JobToCustSerialMap)thisTable.loadbyPK(key);
	}
	

	/**
	* Returns an instance of JobToCustSerialMap with parameters initialised 
	* return JobToCustSerialMap
	*/
	public static JobToCustSerialMap findbyHashMap(HashMap key, String mappedstatement) {
		//todo potential multiple records return questionable
		return (JobToCustSerialMap)thisTable.loadbyHashMap(key,mappedstatement);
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
	* Getter method for CUST_SER_ID
	*/
	public final  int getCustSerId() { return myRow.getInt("cust_ser_id"); }

	/**
	* Setter method for CUST_SER_ID
	*/
	public final void setCustSerId(int custSerId) { myRow.setInt("cust_ser_id", custSerId); }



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
		setCustSerId( ((CustomerSerial)getServiceableSerial()).getNsuk());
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
		String[] pks = { "cust_ser_id", "job_id"};
		thisTable = new EntityTable("ws_job_cser_map", JobToCustSerialMap.class, pks);
		
		
		// Registered once, when the class loads, unlike the lazy registration in CustomerSerial.
		MappedStatement.registerMS(
			STMT_FIND_BY_JOB,		
		    "select * from ws_job_cser_map where job_id=:jobId");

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
	
	/**
	 *  The serial number foreign ref
	 */
	private CustomerSerial _ser = null;
	
	/**
	 * Foreign ref for serial no
	 */
	public Serviceable getServiceableSerial()
	{
		// Looks the serial up again when cust_ser_id differs from the cached one. If it is not
		// found, the previous cached value, possibly null, is returned.
		if(_ser == null || _ser.getNsuk() != getCustSerId() )
		{
			try
			{
				_ser = CustomerSerial.findbyPK( getCustSerId());
			}
			catch(JDataNotFoundException e)
			{
			}
		}
		return _ser;
	}

	/**
	 * Set the foreign serial no
	 */
	public void setServiceableSerial(Serviceable ser)
	{
		// Null also fails the instanceof test, so it is rejected here.
		if( !(ser instanceof CustomerSerial ))
			throw new JDataRuntimeException("Expecting CustomerSerial parameter");
		_ser = (CustomerSerial)ser;
		setCustSerId(_ser.getNsuk());
	}
	
	/**
	 * Returns one map row for the job, or null if there is none; j must not be null.
	 */
	public static JobToCustSerialMap findByJob(WsJob j)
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
