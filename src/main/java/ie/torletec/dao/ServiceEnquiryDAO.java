/*
 * Wraps one row of the service_enquiry table in a JDataRow and maps its columns: customer, site,
 * contact, region, type, status, assignee, creator, enquiry date, comment, details, project id and
 * ws_job_id. New rows come from the no-argument constructor; loaded rows come from findbyPK,
 * findbyHashMap or findByJobId. Either kind is changed through setters and written by save. The
 * static block builds the EntityTable keyed on id and also registers the statement that selects by
 * ws_job_id, which findByJobId needs. cancel and virtualSave use the row's in-creation flag to
 * decide between deleting and reverting.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.Date;
import java.util.HashMap;

public class ServiceEnquiryDAO implements BusinessObject
{
    /**
     * Shared by all instances and built, together with the findByJobId statement, by the static
     * block that runs at class initialisation.
     */
    private static EntityTable thisTable;
    
    private JDataRow myRow = null;

    /**
     * Starts an unsaved row flagged as in creation; that flag steers cancel toward deletion.
     */
    public ServiceEnquiryDAO()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        
        initialise();
    }

    /**
     * Adopts an already loaded row as it is, leaving its flags unchanged.
     */
    public ServiceEnquiryDAO(JDataRow dr)
    {
        myRow = dr;
    }
	
    private void initialise()
    {
    }

    
    public static final ServiceEnquiryDAO findbyPK(Integer key)
    {
        return (ServiceEnquiryDAO)thisTable.loadbyPK(key);
    }

    /**
     * Can throw JDataNotFoundException when nothing matches; findByJobId catches that exception.
     */
    public static ServiceEnquiryDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ServiceEnquiryDAO)(thisTable.loadbyHashMap(key, mappedstatement));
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

    public void revert()
    {
        myRow.revert();
    }
    
    /**
     * For a row still in creation this only marks it deleted; for a loaded or virtually saved row
     * it reverts the row's changes.
     */
    public final void cancel()
    {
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
     * Clears the creation flag and takes a snapshot without writing to the database, so later
     * cancels revert rather than delete.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();

        myRow.setInCreation(false);
        myRow.snapShot();
    }

    
    public final int getCreatedBy()
    {
        return myRow.getInt("created_by");
    }

    /**
     * Each writable integer column has an int setter and an Integer setter; the Integer overload
     * goes through setInteger and so can receive a null object.
     */
    public final void setCreatedBy(int createdBy)
    {
        myRow.setInt("created_by", createdBy);
    }

    public final void setCreatedBy(Integer createdBy)
    {
        myRow.setInteger("created_by", createdBy);
    }

    /**
     * Each isnull check reads the raw column value, since the matching int getter returns a
     * primitive and cannot show null.
     */
    public final boolean isnullCreatedBy()
    {
        if (myRow.getColumnValue("created_by") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final boolean isnullCustsiteId()
    {
        if (myRow.getColumnValue("custsite_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final boolean isnullContactId()
    {
        if (myRow.getColumnValue("contact_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final int getServiceEnquiryTypeId()
    {
        return myRow.getInt("service_enquiry_type_id");
    }

    public final void setServiceEnquiryTypeId(int serviceEnquiryTypeId)
    {
        myRow.setInt("service_enquiry_type_id", serviceEnquiryTypeId);
    }

    public final void setServiceEnquiryTypeId(Integer serviceEnquiryTypeId)
    {
        myRow.setInteger("service_enquiry_type_id", serviceEnquiryTypeId);
    }

    public final boolean isnullServiceEnquiryTypeId()
    {
        if (myRow.getColumnValue("service_enquiry_type_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final int getRegionId()
    {
        return myRow.getInt("region_id");
    }

    public final void setRegionId(int regionId)
    {
        myRow.setInt("region_id", regionId);
    }

    public final void setRegionId(Integer regionId)
    {
        myRow.setInteger("region_id", regionId);
    }

    public final boolean isnullRegionId()
    {
        if (myRow.getColumnValue("region_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final int getContactId()
    {
        return myRow.getInt("contact_id");
    }

    public final void setContactId(int contactId)
    {
        myRow.setInt("contact_id", contactId);
    }

    public final void setContactId(Integer contactId)
    {
        myRow.setInteger("contact_id", contactId);
    }

    public final int getCustsiteId()
    {
        return myRow.getInt("custsite_id");
    }

    public final void setCustsiteId(int custsiteId)
    {
        myRow.setInt("custsite_id", custsiteId);
    }

    public final void setCustsiteId(Integer custsiteId)
    {
        myRow.setInteger("custsite_id", custsiteId);
    }

    public final int getCustId()
    {
        return myRow.getInt("cust_id");
    }

    public final void setCustId(int custId)
    {
        myRow.setInt("cust_id", custId);
    }

    public final void setCustId(Integer custId)
    {
        myRow.setInteger("cust_id", custId);
    }

    public final String getEnquiryComment()
    {
        return myRow.getString("enquiry_comment");
    }

    public final void setEnquiryComment(String enquiryComment)
    {
        myRow.setString("enquiry_comment", enquiryComment);
    }

    public final boolean isnullEnquiryComment()
    {
        if (myRow.getColumnValue("enquiry_comment") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final int getWsJobId()
    {
        return myRow.getInt("ws_job_id");
    }

    public final void setWsJobId(int wsJobId)
    {
        myRow.setInt("ws_job_id", wsJobId);
    }

    public final void setWsJobId(Integer wsJobId)
    {
        myRow.setInteger("ws_job_id", wsJobId);
    }

    public final boolean isnullWsJobId()
    {
        if (myRow.getColumnValue("ws_job_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final int getServiceEnquiryStatusId()
    {
        return myRow.getInt("service_enquiry_status_id");
    }

    public final void setServiceEnquiryStatusId(int serviceEnquiryStatusId)
    {
        myRow.setInt("service_enquiry_status_id", serviceEnquiryStatusId);
    }

    public final void setServiceEnquiryStatusId(Integer serviceEnquiryStatusId)
    {
        myRow.setInteger("service_enquiry_status_id", serviceEnquiryStatusId);
    }

    public final boolean isnullServiceEnquiryStatusId()
    {
        if (myRow.getColumnValue("service_enquiry_status_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final boolean isnullCustId()
    {
        if (myRow.getColumnValue("cust_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    /**
     * id is the primary key named in the static block, so only a getter is provided.
     */
    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final int getAssignedTo()
    {
        return myRow.getInt("assigned_to");
    }

    public final void setAssignedTo(int assignedTo)
    {
        myRow.setInt("assigned_to", assignedTo);
    }

    public final void setAssignedTo(Integer assignedTo)
    {
        myRow.setInteger("assigned_to", assignedTo);
    }

    public final boolean isnullAssignedTo()
    {
        if (myRow.getColumnValue("assigned_to") == null)
        {
            return true;
        } 
        
        return false;
    }

    /**
     * Dates are handled as java.util.Date through the row's getDate and setDate.
     */
    public final Date getDateOfEnquiry()
    {
        return myRow.getDate("date_of_enquiry");
    }

    public final void setDateOfEnquiry(Date dateOfEnquiry)
    {
        myRow.setDate("date_of_enquiry", dateOfEnquiry);
    }

    public final boolean isnullDateOfEnquiry()
    {
        if (myRow.getColumnValue("date_of_enquiry") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final String getEnquiryDetails()
    {
        return myRow.getString("enquiry_details");
    }

    public final void setEnquiryDetails(String enquiryDetails)
    {
        myRow.setString("enquiry_details", enquiryDetails);
    }

    public final boolean isnullEnquiryDetails()
    {
        if (myRow.getColumnValue("enquiry_details") == null)
        {
            return true;
        } 
        
        return false;
    }

    /**
     * project_id is read and written as a string, and unlike most columns here it has no isnull
     * check.
     */
    public final String getProjectId()
    {
        return myRow.getString("project_id");
    }

    public final void setProjectId(String projectId)
    {
        myRow.setString("project_id", projectId);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }
    
    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * Empty hook called by save and virtualSave before they act, so no field checks run before a
     * write.
     */
    private final void readyToSave() throws JDataUserException
    {
    }

    /**
     * Writes only this row; unlike SaleLineFeatureDAO there is no junction row to keep in step.
     */
    public final void save() throws JDataUserException
    {
        readyToSave();
        
        myRow.save();
    }
    
    public String toString()
    {
        return myRow.toString();
    }
    
    static
    {
        String[] pks = { "id" };
        thisTable = new EntityTable("service_enquiry", ServiceEnquiryDAO.class, pks);
        
        
          // The :jobId placeholder is bound from the map key "jobId" in findByJobId, so the two
          // names must be changed together.
          String sql1 = "select * from service_enquiry where ws_job_id = :jobId ";
          MappedStatement.registerMS("service_enquiry.findByJobId", sql1);
    }
    
    /**
     * Turns the not-found exception into a null result; for example, findByJobId(42) returns null
     * when no enquiry has ws_job_id 42, so callers must check for null.
     */
    public static ServiceEnquiryDAO findByJobId(int jobId)
    {
        HashMap hmap = new HashMap();
        // The int is autoboxed to an Integer when it is put into the map.
        hmap.put("jobId", jobId);
        ServiceEnquiryDAO dao;
        
        try
        {
            dao = findbyHashMap(hmap,"service_enquiry.findByJobId");
        }
        catch(JDataNotFoundException ex)
        {
          dao = null;   
        }
        
        return dao;
    }
}
