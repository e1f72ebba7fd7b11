package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Wraps one chead_to_person_map row, which links a chead contract and location to a person.
 */
public class CheadToPersonMapDAO implements BusinessObject
{
	private static EntityTable thisTable;

    private JDataRow myRow = null;

    /**
     * Name of the statement generated in the static block; findByLocationContract uses it.
     */
    private static final String SELECT_BY_LOCATION_CONTRACT = "chead_to_person_map.SELECT_BY_LOCATION_CONTRACT";

    static  {
		String[] pks = new String[1];
			pks[0] = "id";
		thisTable = new EntityTable("chead_to_person_map",
                                        ie.torletec.dao.CheadToPersonMapDAO.class,
                                        pks);
        
        Object[] cols = new Object[2];
        cols[0] = "chead_location";
        cols[1] = "chead_contract";
        // Generates a select on chead_location and chead_contract under the key above; the
        // parameter map names must match these column names.
        thisTable.generateMSfromArray(SELECT_BY_LOCATION_CONTRACT, cols, null, null);
    }

    public CheadToPersonMapDAO()
    {
        myRow = new JDataRow(thisTable);
        // New rows start in creation, so cancel() deletes them instead of reverting.
        this.myRow.setInCreation(true);
        this.initialise();
    }

    public CheadToPersonMapDAO(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {

    }

    /**
     * Find CheadToPersonMapDAO with given primary key
     */

    public static final CheadToPersonMapDAO findbyPK(Integer key)
    {
        return (CheadToPersonMapDAO)thisTable.loadbyPK(key);
    }

    /**
     * Find CheadToPersonMapDAO with given ALT key
     * Use this method when an alt key (non primary) has been specified
     */

    public static CheadToPersonMapDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (CheadToPersonMapDAO)thisTable.loadbyHashMap(key, mappedstatement);
    }

    /**
     * Mark current row as deleted.
     */
    public final void setDeleted()
    {
        this.myRow.setDeleted();
    }

    /**
     * Undelete row
     */
    public final void unDelete()
    {
        this.myRow.unDelete();
    }

    /**
     * Check if this row is set to be deleted
     */
    public final boolean isDeleted()
    {
        return this.myRow.isDeleted();
    }

    public void setRow(JDataRow row)
    {
        this.myRow = row;
    }

    public JDataRow getRow()
    {
        return this.myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return this.myRow.equals(o);
    }

    /**
     * Revert  row
     */
    public void revert()
    {
        this.myRow.revert();
    }

    /**
     * Undo any changes to the entity
     * If it's new, it's set to be deleted
     * If it's persisent, it's reverted to its original state
     */
    public final void cancel()
    {
        // New rows are deleted on cancel; stored rows are reverted.
        if(this.isInCreation())
            this.setDeleted();
        else
            this.revert();
    }
    /**
     * Mark the row as no longer in creation and snapshot it,
     * without writing it to the data store
     */

    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        this.myRow.setInCreation(false);
        // The snapshot marks the state that revert() goes back to.
        this.myRow.snapShot();
    }

    /**
    * get id attribute
    */

    public final int getId ()
    {
        return this.myRow.getInt("id") ;
    }


    /**
    * get person_id attribute
    */

    public final int getPersonId ()
    {
        return this.myRow.getInt("person_id") ;
    }

    /**
    * set person_id attribute
    */

    public final void setPersonId (int personId)
    {
        this.myRow.setInt ("person_id", personId) ;
    }

    /**
    * set person_id attribute, allowing null
    */

    public final void setPersonId (Integer personId)
    {
        this.myRow.setInteger("person_id", personId) ;
    }

    /**
    * isnull person_id attribute
    */

    public final boolean isnullPersonId ()
    {
        // getPersonId returns an int, so use this to tell whether the column is null.
        if(this.myRow.getColumnValue("person_id") == null)
            return true;
        return false;
    }

    /**
    * get chead_contract attribute
    */

    public final int getCheadContract ()
    {
        return this.myRow.getInt("chead_contract") ;
    }

    /**
    * set chead_contract attribute
    */

    public final void setCheadContract (int cheadContract)
    {
        this.myRow.setInt ("chead_contract", cheadContract) ;
    }

    /**
    * set chead_contract attribute, allowing null
    */

    public final void setCheadContract (Integer cheadContract)
    {
        this.myRow.setInteger("chead_contract", cheadContract) ;
    }

    /**
    * isnull chead_contract attribute
    */

    public final boolean isnullCheadContract ()
    {
        if(this.myRow.getColumnValue("chead_contract") == null)
            return true;
        return false;
    }

       /**
    * get reference attribute
    */

    public final String getReference()
    {
        return this.myRow.getString("reference") ;
    }

    /**
    * set reference attribute
    */

    public final void setReference(String reference)
    {
        this.myRow.setString("reference", reference);
    }

    /**
    * isnull reference attribute
    */

    public final boolean isnullReference ()
    {
        // Reference is read as a String, which can itself be null, so this check and the getter
        // give the same answer.
        if(this.myRow.getColumnValue("reference") == null)
            return true;
        return false;
    }


    
     /**
    * get chead_location attribute
    */

    public final int getCheadLocation ()
    {
        return this.myRow.getInt("chead_location") ;
    }

    /**
    * set chead_location attribute
    */

    public final void setCheadLocation (int cheadLocation)
    {
        this.myRow.setInt ("chead_location", cheadLocation) ;
    }

    /**
    * set chead_location attribute, allowing null
    */

    public final void setCheadLocation (Integer cheadLocation)
    {
        this.myRow.setInteger("chead_location", cheadLocation) ;
    }

    /**
    * isnull chead_location attribute
    */

    public final boolean isnullCheadLocation ()
    {
        if(this.myRow.getColumnValue("chead_location") == null)
            return true;
        return false;
    }
    

    public final boolean isInCreation()
    {
            return this.myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return this.myRow.isPersistent();
    }

    private final void readyToSave() throws JDataUserException
    {


    }

    /**
     * Write current row to the datastore
     */
    public final void save() throws JDataUserException
    {
        readyToSave();
        this.myRow.save();
    }

    public String toString()
    {
        return this.myRow.toString();
    }
    
    public static CheadToPersonMapDAO findByLocationContract(int location, int contract)
    {
        HashMap hm = new HashMap();
        // Keys are the column names given to generateMSfromArray; the ints are autoboxed to
        // Integer.
        hm.put("chead_location", location);
        hm.put("chead_contract", contract);
        
        // JDataNotFoundException is not caught here, unlike the other finders, so a missing row
        // propagates to the caller; only one row is returned.
        return CheadToPersonMapDAO.findbyHashMap(hm, SELECT_BY_LOCATION_CONTRACT);
    }

}

// *********************EOF************************************
