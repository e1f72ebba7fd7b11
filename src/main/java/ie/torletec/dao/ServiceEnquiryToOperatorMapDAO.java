/*
 * Wraps one row of service_enquiry_to_operator_map, linking a service enquiry id to an operator
 * id, in a JDataRow. The static block builds the shared EntityTable keyed on id, and the
 * constructors and finders rely on it. A new row starts flagged as in creation; virtualSave clears
 * that flag without writing, cancel deletes or reverts depending on the flag, and save writes the
 * row.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

public class ServiceEnquiryToOperatorMapDAO implements BusinessObject
{
    private static EntityTable thisTable;
    
    private JDataRow myRow = null;

    /**
     * The creation flag set here makes cancel mark the row deleted instead of reverting it.
     */
    public ServiceEnquiryToOperatorMapDAO()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        
        initialise();
    }

    /**
     * Takes an existing row as it is, leaving its flags unchanged.
     */
    public ServiceEnquiryToOperatorMapDAO(JDataRow dr)
    {
        myRow = dr;
    }
	
    private void initialise()
    {
    }

    
    public static final ServiceEnquiryToOperatorMapDAO findbyPK(Integer key)
    {
        return (ServiceEnquiryToOperatorMapDAO)thisTable.loadbyPK(key);
    }

    public static ServiceEnquiryToOperatorMapDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ServiceEnquiryToOperatorMapDAO)(thisTable.loadbyHashMap(key, mappedstatement));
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
     * Branches on the creation flag: an unsaved row is marked deleted, and any other row is
     * reverted.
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
     * Snapshots the row and clears its creation flag without touching the database, so later
     * cancels revert to this state.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();

        myRow.setInCreation(false);
        myRow.snapShot();
    }

    
    public final int getId()
    {
        return myRow.getInt("id");
    }

    public final int getOperatorId()
    {
        return myRow.getInt("operator_id");
    }

    public final void setOperatorId(int operatorId)
    {
        myRow.setInt("operator_id", operatorId);
    }

    public final void setOperatorId(Integer operatorId)
    {
        myRow.setInteger("operator_id", operatorId);
    }

    /**
     * Checks the raw column value, because getOperatorId returns a primitive int.
     */
    public final boolean isnullOperatorId()
    {
        if (myRow.getColumnValue("operator_id") == null)
        {
            return true;
        } 
        
        return false;
    }

    public final int getServiceEnquiryId()
    {
        return myRow.getInt("service_enquiry_id");
    }

    public final void setServiceEnquiryId(int serviceEnquiryId)
    {
        myRow.setInt("service_enquiry_id", serviceEnquiryId);
    }

    public final void setServiceEnquiryId(Integer serviceEnquiryId)
    {
        myRow.setInteger("service_enquiry_id", serviceEnquiryId);
    }

    public final boolean isnullServiceEnquiryId()
    {
        if (myRow.getColumnValue("service_enquiry_id") == null)
        {
            return true;
        } 
        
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

    /**
     * Empty hook run before save and virtualSave, so neither method validates the two ids.
     */
    private final void readyToSave() throws JDataUserException
    {
    }

    /**
     * Writes only this row; there is no check here that the enquiry or the operator exists.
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

    /**
     * Runs at class initialisation, before any constructor or finder can use the table.
     */
    static
    {
        String[] pks = { "id" };
        thisTable = new EntityTable("service_enquiry_to_operator_map", ServiceEnquiryToOperatorMapDAO.class, pks);
    }
}
