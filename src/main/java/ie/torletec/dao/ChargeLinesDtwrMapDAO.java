package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.util.HashMap;

/**
 * Wraps one charge_lines_dtwr_map row; each instance holds exactly one JDataRow and forwards state
 * and column access to it.
 */
public class ChargeLinesDtwrMapDAO implements BusinessObject
{
	private static EntityTable thisTable;
	
    private JDataRow myRow = null;
    
    /**
     * Key under which the lookup-by-charge-lines query is registered; the query is built on first
     * use in findByChargeLinesId rather than in the static block.
     */
    private static String FINDBYCHARGELINESID = "charge_lines_dtwr_map.findbychargelinesid" ;

    static  {
		String[] pks = new String[1];
			pks[0] = "id";
		// The table is keyed on the single column id, so findbyPK takes a single Integer.
		thisTable = new EntityTable("charge_lines_dtwr_map",
                                        ie.torletec.dao.ChargeLinesDtwrMapDAO.class,
                                        pks);
    }

    public ChargeLinesDtwrMapDAO()
    {
        myRow = new JDataRow(thisTable);
        // A row built here starts in creation, so cancel() deletes it instead of reverting it.
        this.myRow.setInCreation(true);
        this.initialise();
    }

    /**
     * Wraps a row that already exists; it is not marked in creation here, so its state comes from
     * the row passed in.
     */
    public ChargeLinesDtwrMapDAO(JDataRow dr)
    {
        myRow = dr;
    }

    private void initialise()
    {

    }

    /**
     * Find ChargeLinesDtwrMapDAO with given primary key
     */

    public static final ChargeLinesDtwrMapDAO findbyPK(Integer key)
    {
        return (ChargeLinesDtwrMapDAO)thisTable.loadbyPK(key);
    }

    /**
     * Find ChargeLinesDtwrMapDAO with given ALT key
     * Use this method when an alt key (non primary) has been specified
     */

    public static ChargeLinesDtwrMapDAO findbyHashMap(HashMap key, String mappedstatement)
    {
        return (ChargeLinesDtwrMapDAO)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Compares the wrapped row against o itself, so another DAO wrapping an equal row is compared
     * as a row, not unwrapped first.
     */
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
        // A new row has no saved state to revert to, so cancelling it means marking it deleted.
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
        // Runs the same pre-save hook as save() so a virtual save and a real save apply the same
        // checks.
        readyToSave();
        this.myRow.setInCreation(false);
        // The snapshot becomes the state that a later revert() returns to.
        this.myRow.snapShot();
    }

    public final int getId ()
    {
        // Read as a primitive int, so the caller cannot tell a null id from a stored value through
        // this getter.
        return this.myRow.getInt("id") ;
    }

    /**
    * get charge_lines_id attribute
    */

    public final int getChargeLinesId ()
    {
        return this.myRow.getInt("charge_lines_id") ;
    }

    /**
    * set charge_lines_id attribute
    */

    public final void setChargeLinesId (int chargeLinesId)
    {
        this.myRow.setInt ("charge_lines_id", chargeLinesId) ;
    }

    /**
    * set charge_lines_id attribute, allowing null
    */

    public final void setChargeLinesId (Integer chargeLinesId)
    {
        this.myRow.setInteger("charge_lines_id", chargeLinesId) ;
    }

    /**
    * isnull charge_lines_id attribute
    */

    public final boolean isnullChargeLinesId ()
    {
        // Use this before getChargeLinesId, since the int getter cannot report a null column.
        if(this.myRow.getColumnValue("charge_lines_id") == null)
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
    /**
     * @param id
     * @return the matching ChargeLinesDtwrMapDAO, or null if none is found
     */
    public static ChargeLinesDtwrMapDAO findByChargeLinesId(final Integer id)
    {

    	// Registers the query only once; later calls reuse the statement registered under the same
    	// key.
    	if (MappedStatement.isRegisteredMS(FINDBYCHARGELINESID) == false)
		{
			StringBuffer sql = new StringBuffer();
			
			sql.append( "select * from charge_lines_dtwr_map " );
			// The :chargeLinesId placeholder must match the map key put below, or the parameter is
			// not bound.
			sql.append( "where charge_lines_id = :chargeLinesId " );
			
			MappedStatement.registerMS( FINDBYCHARGELINESID, sql.toString() );
		}
		
		HashMap map = new HashMap();
		map.put( "chargeLinesId", id );
		
		try
		{
			// Returns only one DAO even if several rows share the charge_lines_id.
			return findbyHashMap( map, FINDBYCHARGELINESID );
		}
		catch(JDataNotFoundException nfe)
		{
			// A missing row is reported as null rather than as an exception.
			return null;
		}
		
    }


}
