package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * DAO for the chdetail_location table
 *
 */
public class ChdetailLocationDAO implements BusinessObject
{
	/**
	 * Wraps one chdetail_location row, whose key is made of three columns.
	 */
	private static EntityTable thisTable;
    private JDataRow myRow = null;

    static  {
		// Three key columns, so findbyPK takes a HashMap holding contract, location and lin rather
		// than a single value.
		String[] pks = new String[3];
			pks[0] = "contract";
			pks[1] = "location";
			pks[2] = "lin";
		thisTable = new EntityTable("chdetail_location",
                                        ie.torletec.dao.ChdetailLocationDAO.class,
                                        pks);
    }

    public ChdetailLocationDAO()
    {
        myRow = new JDataRow(thisTable);
        // New rows start in creation; cancel() then deletes them instead of reverting.
        this.myRow.setInCreation(true);
        this.initialise();
    }

    public ChdetailLocationDAO(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {

    }

    /**
     * Find ChdetailLocationDAO with given primary key
     */

    public static final ChdetailLocationDAO findbyPK(HashMap key)
    {
        // The map must hold every key column named in the static block for the row to be found.
        return (ChdetailLocationDAO)thisTable.loadbyPK(key);
    }

    /**
     * Find ChdetailLocationDAO with given ALT key
     * Use this method when an alt key (non primary) has been specified
     */

    public static ChdetailLocationDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ChdetailLocationDAO)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Revert only makes sense for a row that has a prior state, so new rows are deleted
        // instead.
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
        // The snapshot taken here becomes the state that a later revert() restores.
        this.myRow.snapShot();
    }

    /**
    * get customer_location_id attribute
    */

    public final int getCustomerLocationId ()
    {
        return this.myRow.getInt("customer_location_id") ;
    }

    /**
    * set customer_location_id attribute
    */

    public final void setCustomerLocationId (int customerLocationId)
    {
        this.myRow.setInt ("customer_location_id", customerLocationId) ;
    }

    /**
    * set customer_location_id attribute, allowing null
    */

    public final void setCustomerLocationId (Integer customerLocationId)
    {
        this.myRow.setInteger("customer_location_id", customerLocationId) ;
    }

    /**
    * isnull customer_location_id attribute
    */

    public final boolean isnullCustomerLocationId ()
    {
        // getCustomerLocationId returns an int and cannot show null, so check here first.
        if(this.myRow.getColumnValue("customer_location_id") == null)
            return true;
        return false;
    }


    /**
    * get contract attribute
    */

    public final int getContract ()
    {
        return this.myRow.getInt("contract") ;
    }

    /**
    * set contract attribute
    */

    public final void setContract (int contract)
    {
        // The key columns have no Integer setters, so they cannot be set to null through this
        // class.
        this.myRow.setInt ("contract", contract) ;
    }



    /**
    * get location attribute
    */

    public final int getLocation ()
    {
        return this.myRow.getInt("location") ;
    }

    /**
    * set location attribute
    */

    public final void setLocation (int location)
    {
        this.myRow.setInt ("location", location) ;
    }



    /**
    * get lin attribute
    */

    public final int getLin ()
    {
        return this.myRow.getInt("lin") ;
    }

    /**
    * set lin attribute
    */

    public final void setLin (int lin)
    {
        this.myRow.setInt ("lin", lin) ;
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

}
