/*
 * Wraps one row of the sd_line_status table, keyed by nsuk, with one status column. getByStatus
 * finds a row by its exact status text. It registers its SQL statement the first time it is needed
 * and keeps each result in a static map, so later calls with the same text skip the query. A
 * not-found lookup is rethrown as a WrappedException and is not cached. getAll fetches every row
 * through a named statement on the shared table.
 */
package ie.torletec.hire.scaffolding.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;

import java.util.HashMap;
import java.util.List;

public class SDLineStatus implements BusinessObject {
    private static EntityTable thisTable = null;
    
    /**
     * Status texts that can be passed to getByStatus. The lookup uses status=:stat equality, so a
     * value must match the stored text exactly.
     */
    public static final String OPEN ="Open";
    public static final String PARTIAL ="Partial";
    public static final String COMPLETE ="Complete";

    
    static {
        String[] pks =
        {
        "nsuk"};
        thisTable = new EntityTable("sd_line_status", SDLineStatus.class, pks);
    }

    private JDataRow myRow = null;

    public SDLineStatus() {
        myRow = new JDataRow(thisTable);
        // Flagged as in creation so that cancel() deletes this object instead of reverting it.
        myRow.setInCreation(true);
        initialise();
    }

    public SDLineStatus(JDataRow dr) {
        myRow = dr;
    }

    private void initialise() {
    // method for setting column (or other)
    // defaults
    // for all of these method initialise sections
    // the call is from the constructor methods

    }

    public final static SDLineStatus findbyPK(Integer key) {
        return ((SDLineStatus) thisTable.loadbyPK(key));
    }

    public static SDLineStatus findbyHashMap(
            HashMap key, String mappedstatement) {
        return ((SDLineStatus) thisTable.loadbyHashMap(key, mappedstatement));
    }

    public final void setDeleted() {
        myRow.setDeleted();
    }

    public final void unDelete() {
        myRow.unDelete();
    }

    public final boolean isDeleted() {
        return myRow.isDeleted();
    }

    public void setRow(JDataRow row) {
        myRow = row;
    }

    public JDataRow getRow() {
        return myRow;
    }

    public static EntityTable getET() {
        return thisTable;
    }

    public boolean equals(Object o) {
        return myRow.equals(o);
    }

    public void revert() {
        myRow.revert();
    }

    public final void cancel() {
        // A new object is marked deleted. A stored one is reverted.
        if (this.isInCreation()) {
            this.setDeleted();
        } else {
            this.revert();
        }
    }

    public final void virtualSave()
            throws JDataUserException {
        readyToSave();
        // Clearing the flag and snapshotting makes the row count as existing without calling
        // save().
        myRow.setInCreation(false);
        myRow.snapShot();
    }

    public final String getStatus() {
        return myRow.getString("status");
    }

    public final void setStatus(String status) {
        myRow.setString("status", status);
    }

    public final int getNsuk() {
        return myRow.getInt("nsuk");
    }

    public final boolean isInCreation() {
        return myRow.isInCreation();
    }

    public boolean isPersistent() {
        return myRow.isPersistent();
    }

    /**
     * Called first by both save() and virtualSave().
     */
    private final void readyToSave()
            throws JDataUserException {
    }

    public final void save()
            throws JDataUserException {
        readyToSave();
        myRow.save();
    }

    public String toString() {
        return myRow.toString();
    }

    /* Some mapped statements */
    private final static String STMT_GET_BY_STATUS = "SDLineStatus.getByStatus";
    /**
     * Keyed by the status string passed in. Entries are added on the first successful lookup and
     * never removed here, so the same object is returned for later calls.
     */
    private static HashMap<String, SDLineStatus> _cache = new HashMap<String, SDLineStatus>();
    
    public static SDLineStatus getByStatus(String statusValue)
    {
    	SDLineStatus status = null;
    	if(_cache.containsKey(statusValue))
		{
			status = _cache.get(statusValue);
		}
    	else
    	{
    		try
    		{
    			// The statement is registered only when absent, so repeated lookups after the
    			// first do not register it again.
    			if(!MappedStatement.isRegisteredMS(STMT_GET_BY_STATUS))
    				MappedStatement.registerMS(STMT_GET_BY_STATUS, "SELECT * FROM sd_line_status WHERE status=:stat");
    			
    			//Set up params
    			HashMap params = new HashMap();
    			// The key "stat" must match the :stat placeholder in the registered SQL.
    			params.put("stat", statusValue);
    			
    			//Find the object
    			status = SDLineStatus.findbyHashMap(params, STMT_GET_BY_STATUS);
    		}
			catch(JDataNotFoundException jde)
			{
				// Thrown before the cache put below, so a status that was not found is queried
				// again on the next call.
				throw new WrappedException(jde);
			}
    		_cache.put(statusValue, status);
    	}
    	return status;
    }
    
    /* Retrieves ALL SD Line Status objects from the database */
    public List<SDLineStatus> getAll()
    {
    	// Passes null parameters and the named statement to the shared table's buildList.
    	return getET().buildList(null, "sd_line_status.SELECT_ALL");
    }
}
