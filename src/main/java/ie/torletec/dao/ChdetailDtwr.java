package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Wraps one chdetail_dtwr row; like the other DAOs here, all state lives in the wrapped JDataRow.
 */
public class ChdetailDtwr implements BusinessObject
{
	private static EntityTable thisTable;
	  
    private JDataRow myRow = null;
    
    /**
     * This key carries the charge_lines_dtwr_map prefix although its query reads chdetail_dtwr;
     * keep it distinct from keys used by other classes.
     */
    private static String FINDBYChdetailId = "charge_lines_dtwr_map.findbyChdetailId" ;

    static  {
		String[] pks = new String[1];
			pks[0] = "id";
		thisTable = new EntityTable("chdetail_dtwr",
                                        ie.torletec.dao.ChdetailDtwr.class,
                                        pks);
		
		String sql = "select * from chdetail_dtwr where chdetail_id = :chdetailId ";
		// Registered once at class load, so findbyChdetailId can use it without checking whether
		// it exists.
		MappedStatement.registerMS(FINDBYChdetailId, sql);
    }

    public ChdetailDtwr()
    {
        myRow = new JDataRow(thisTable);
        // Rows built this way are new until saved or virtually saved, which decides what cancel()
        // does.
        this.myRow.setInCreation(true);
        this.initialise();
    }

    public ChdetailDtwr(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {

    }

    /**
     * Find ChdetailDtwr with given primary key
     */

    public static final ChdetailDtwr findbyPK(Integer key)
    {
        return (ChdetailDtwr)thisTable.loadbyPK(key);
    }

    /**
     * Find ChdetailDtwr with given ALT key
     * Use this method when an alt key (non primary) has been specified
     */

    public static ChdetailDtwr findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ChdetailDtwr)thisTable.loadbyHashMap(key, mappedstatement);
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
        // New rows are deleted on cancel; stored rows go back to their last snapshot.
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
        // Snapshotting after clearing the creation flag makes this state the point a later revert
        // returns to.
        this.myRow.snapShot();
    }

    public final int getId ()
    {
        return this.myRow.getInt("id") ;
    }

    /**
    * get chdetail_id attribute
    */

    public final int getChdetailId ()
    {
        return this.myRow.getInt("chdetail_id") ;
    }

    /**
    * set chdetail_id attribute
    */

    public final void setChdetailId (int chdetailId)
    {
        this.myRow.setInt ("chdetail_id", chdetailId) ;
    }

    /**
    * set chdetail_id attribute, allowing null
    */

    public final void setChdetailId (Integer chdetailId)
    {
        this.myRow.setInteger("chdetail_id", chdetailId) ;
    }

    /**
    * isnull chdetail_id attribute
    */

    public final boolean isnullChdetailId ()
    {
        // Check this first when the column may be null, because getChdetailId returns an int.
        if(this.myRow.getColumnValue("chdetail_id") == null)
            return true;
        return false;
    }

    /**
    * get day_to_week_ratio_hdr_id attribute
    */

    public final int getDayToWeekRatioHdrId ()
    {
        return this.myRow.getInt("day_to_week_ratio_hdr_id") ;
    }

    /**
    * set day_to_week_ratio_hdr_id attribute
    */

    public final void setDayToWeekRatioHdrId (int dayToWeekRatioHdrId)
    {
        this.myRow.setInt ("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId) ;
    }

    /**
    * set day_to_week_ratio_hdr_id attribute, allowing null
    */

    public final void setDayToWeekRatioHdrId (Integer dayToWeekRatioHdrId)
    {
        this.myRow.setInteger("day_to_week_ratio_hdr_id", dayToWeekRatioHdrId) ;
    }

    /**
    * isnull day_to_week_ratio_hdr_id attribute
    */

    public final boolean isnullDayToWeekRatioHdrId()
    {
        if(this.myRow.getColumnValue("day_to_week_ratio_hdr_id") == null)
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

	public static ChdetailDtwr findbyChdetailId(Integer id)
	{
		HashMap map = new HashMap();
		// The map key must match the :chdetailId placeholder in the registered SQL.
		map.put("chdetailId", id);
		
		try
		{
			// Only one row is returned even if several share the chdetail_id.
			return findbyHashMap(map, FINDBYChdetailId);
		}
		catch(JDataNotFoundException e)
		{
			// No matching row yields null, so callers must check for it.
			return null;
		}
	}

}
