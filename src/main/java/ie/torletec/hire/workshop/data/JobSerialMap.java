package ie.torletec.hire.workshop.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.JDataUserException;
import ie.torletec.hire.workshop.Serviceable;

/**
 * The actual serial number map... sub classing this abstract class defines
 * the schema/fk for this job/ser relationship
 */
public abstract class JobSerialMap 
{
	public abstract Serviceable getServiceableSerial();
	public abstract void setServiceableSerial(Serviceable ser);

	public abstract WsJob getJob();
	public abstract void setJob(WsJob job);
	
	/**
	 * Checks that both ends of the link are set and saves whichever is not yet persistent. The job
	 * is saved before the serial, and both are saved before the map row, so their keys exist when
	 * the map copies them.
	 */
	protected void prepareToSave() throws JDataUserException 
	{
		// both must be set
		WsJob job = getJob();
		if(job == null)
			throw new JDataUserException("Job must be set");
		Serviceable ser = getServiceableSerial();
	    if(ser == null)
	    	throw new JDataUserException("Serial number must be set");
	    
	    if(!job.isPersistent())
	    	job.save();
	    
	    // The serial is cast to BusinessObject, so every Serviceable used here must also implement
	    // it.
	    if(!((BusinessObject)ser).isPersistent())
	    	((BusinessObject)ser).save();
	}
}
