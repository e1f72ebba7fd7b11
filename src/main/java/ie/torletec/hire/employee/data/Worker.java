/*
 * Worker record backed by one JDataRow of the worker table, keyed by nsuk, with a typed getter and
 * setter per column and raw-null checks for nullable ones. Roles live in a lazily loaded map keyed
 * by role name; addRole, removeRole and setRoles change it in memory and mark it dirty, and save
 * runs each role's validator, writes the row, then rewrites worker_role_map. Static finders list
 * workers through mapped SQL registered in the static block or on first use, and getCachedWorker
 * keeps a process-wide id cache. Non-site time records for a date are read, and replaced inside a
 * named transaction.
 */
package ie.torletec.hire.employee.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.scaffolding.data.TimeRecord;
import ie.torletec.hire.scaffolding.data.TimeStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Worker
	implements BusinessObject, ie.galrirel.beans.Describable
{
	/**
	 * Keys under which SQL is registered with MappedStatement; five are registered in the static
	 * block, while STMT_GET_BY_ROLE and WORKER_FIND_BY_NAME are registered on the first call of
	 * the methods that use them.
	 */
	public static final String STMT_GET_ALL = "scaffolder.GET_ALL";
	public static final String STMT_GET_LEADERS = "scaffolder.GET_ALL_LEADERS";
	public static final String STMT_GET_NS_TIME_RECS = "scaffolder.GET_NS_TIME_RECS";
	public static final String STMT_DELETE_NS_TIME_RECS = "scaffolder.DELETE_NS_TIME_RECS";
	public static final String STMT_GET_BY_ROLE = "worker.GetByRole";
	public static final String WORKER_FIND_BY_NAME = "worker.FindByName";
	public static final String STMT_GET_ROLES = "worker.GetRoles";
	
	/**
	 * One EntityTable shared by every Worker, created in the static block with nsuk as primary
	 * key; findbyPK, getET and all the list finders go through it.
	 */
	protected static EntityTable thisTable = null; 
	private JDataRow myRow = null;
	private Integer [] gangIds = null;
	private boolean wasGangLeader = false;
	
	/**
	 * Runs once at class load; the two time-record statements concatenate the ON_SITE status nsuk
	 * into the SQL text, so they exclude on-site records by a fixed id rather than a bound
	 * parameter.
	 */
	static
	{
	String [] pks =
	{
		"nsuk"
	};

	thisTable = new EntityTable("worker", Worker.class, pks);


    MappedStatement.registerMS(STMT_GET_ALL,
		"Select * from worker where deleted='N' order by name asc");
    // Joins through worker_role_map to a role named TeamLeader; distinct keeps a worker from
    // appearing twice when several map rows match.
    MappedStatement.registerMS(STMT_GET_LEADERS,
		"Select distinct w.* from worker w, worker_role_map m, worker_role r where w.deleted='N' and w.nsuk=m.worker_id and r.nsuk=m.role_id and r.role='TeamLeader' order by w.name asc");
	MappedStatement.registerMS(STMT_GET_NS_TIME_RECS,
	"Select * from scaff_time_rec where scaffolder_id=:Id and job_date=:Date and not status_id=" + TimeStatus.ON_SITE.getNsuk());

	MappedStatement.registerMS(STMT_DELETE_NS_TIME_RECS,
	"delete from scaff_time_rec where job_date=:Date and scaffolder_id=:Id and not status_id=" + TimeStatus.ON_SITE.getNsuk());

	MappedStatement.registerMS(
		STMT_GET_ROLES,
		"select distinct r.* from worker_role r, worker_role_map m where m.worker_id=:id and r.nsuk=m.role_id");
	}

	/**
	 * A new row is flagged in creation, so cancel deletes it rather than reverting, and initialise
	 * stamps created with the operating date.
	 */
	public Worker()
	{
		this.myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	/**
	 * Wraps an existing row without calling initialise, so its created date stays as stored.
	 */
	public Worker(JDataRow dr)
	{
		this.myRow = dr;
	}
	/**
	 * Overridable hook for defaults on new rows; only the no-argument constructor calls it.
	 */
	protected void initialise()
	{
		this.setCreated(SystemInfo.getOperatingDate());
	}
	/**
	 * getCachedWorker treats a JDataNotFoundException from this lookup as not found.
	 */
	public static final Worker findbyPK(Integer key)
	{
		return (Worker)(thisTable.loadbyPK(key));
	}
	/**
	 * Loads one worker with the named statement, the map's keys naming its :parameters.
	 */
	public static Worker findbyHashMap(HashMap key, String mappedstatement)
	{
				return (Worker)(thisTable.loadbyHashMap(key, mappedstatement));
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
	/**
	 * Delegates to the row with o passed unchanged; hashCode delegates to the same row, keeping
	 * the two consistent.
	 */
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	/** As equals: the job's engineers are kept in maps keyed by worker. */
	public int hashCode()
	{
		return myRow.hashCode();
	}
	public void revert()
	{
		myRow.revert();
	}
	/**
	 * A row never saved is marked deleted; an already saved one is reverted.
	 */
	public final void cancel()
	{
		if (this.isInCreation())
		{
		setDeleted();
		}
		else
		{
		revert();
		}
	}
	/**
	 * Runs readyToSave, then clears the creation flag and snapshots the row without any database
	 * write, so a later cancel reverts to this state instead of deleting; role validators and the
	 * role map are not touched.
	 */
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	public final String getAltContactNo()
	{
		return myRow.getString("alt_contact_no");
	}
	public final void setAltContactNo(String i)
	{
		myRow.setString("alt_contact_no", i);
	}
	/**
	 * Each isnull check reads the raw column value rather than the typed getter, so it sees a true
	 * SQL null.
	 */
	public final boolean isnullAltContactNo()
	{
		if (myRow.getColumnValue("alt_contact_no") == null)
		return true;
		else
		return false;
	}
	public final String getContactNo()
	{
		return myRow.getString("contact_no");
	}
	public final void setContactNo(String i)
	{
		myRow.setString("contact_no", i);
	}
	public final boolean isnullContactNo()
	{
		if (myRow.getColumnValue("contact_no") == null)
		return true;
		else
		return false;
	}
	public final String getSupplierCod()
	{
		return myRow.getString("supplier_cod");
	}
	public final void setSupplierCod(String i)
	{
		myRow.setString("supplier_cod", i);
	}
	public final boolean isnullSupplierCod()
	{
		if (myRow.getColumnValue("supplier_cod") == null)
		return true;
		else
		return false;
	}
	public final String getDeleted()
	{
		return myRow.getString("deleted");
	}
	/**
	 * Writes the deleted flag column itself, unlike setDeleted() which marks the row; the GET_ALL
	 * and leader queries keep only rows where it is 'N'.
	 */
	public final void setDeleted(String i)
	{
		myRow.setString("deleted", i);
	}
	public final String getAddr1()
	{
		return myRow.getString("addr1");
	}
	public final void setAddr1(String i)
	{
		myRow.setString("addr1", i);
	}
	public final boolean isnullAddr1()
	{
		if (myRow.getColumnValue("addr1") == null)
		return true;
		else
		return false;
	}
	public final String getAddr2()
	{
		return myRow.getString("addr2");
	}
	public final void setAddr2(String i)
	{
		myRow.setString("addr2", i);
	}
	public final boolean isnullAddr2()
	{
		if (myRow.getColumnValue("addr2") == null)
		return true;
		else
		return false;
	}
	public final Date getCreated()
	{
		return myRow.getDate("created");
	}
	public final void setCreated(Date i)
	{
		myRow.setDate("created", i);
	}
	public final Date getUpdated()
	{
		return myRow.getDate("updated");
	}
	public final void setUpdated(Date i)
	{
		myRow.setDate("updated", i);
	}
	public final String getAddr3()
	{
		return myRow.getString("addr3");
	}
	public final void setAddr3(String i)
	{
		myRow.setString("addr3", i);
	}
	public final boolean isnullAddr3()
	{
		if (myRow.getColumnValue("addr3") == null)
		return true;
		else
		return false;
	}
	public final String getName()
	{
		return myRow.getString("name");
	}
	public final void setName(String i)
	{
		myRow.setString("name", i);
	}
	public final String getAddr4()
	{
		return myRow.getString("addr4");
	}
	public final void setAddr4(String i)
	{
		myRow.setString("addr4", i);
	}
	public final boolean isnullAddr4()
	{
		if (myRow.getColumnValue("addr4") == null)
		return true;
		else
		return false;
	}
	/**
	 * Primary key column; no setter is offered.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	/**
	 * Returns a primitive int, so call isnullCostingId first when the column may hold null.
	 */
	public final int getCostingId()
	{
		return myRow.getInt("costing_id");
	}
	public final void setCostingId(int i)
	{
		myRow.setInt("costing_id", i);
	}
	/**
	 * Allow an Integer object to be used to set this int value so we can use null
	 */
	public final void setCostingId(Integer i)
	{
		myRow.setInteger("costing_id",i);
	}
	public final boolean isnullCostingId()
	{
		if (myRow.getColumnValue("costing_id") == null)
		return true;
		else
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
	 * Empty hook subclasses can override to refuse a save; save and virtualSave both call it
	 * first.
	 */
	protected void readyToSave() throws JDataUserException
	{
    }

    /**
     * Order matters: readyToSave, each role's validator, the row write, then the role map rewrite
     * only if roles changed; an exception from a validator stops the save before any write.
     * getRoles here also loads the roles if they were never read.
     */
    public final void save() throws JDataUserException
	{
    	readyToSave();
    	
    	for (WorkerRole r : getRoles())
    	{
    	    WorkerRoleValidation v = WorkerRoleValidation.getInstance(r);
    	    if (v != null)
    	    {
    	        v.validate(this);
    	    }
    	}
        	
    	// The map rows below are keyed by getNsuk(), so the worker row is saved before them.
    	myRow.save();
 
    	// Roles are replaced wholesale: every map row for this worker is deleted, then one row is
    	// inserted per role held.
    	if (_rolesDirty)
    	{
    	    Connection c = DBConnection.getConnection();
    	    PreparedStatement s = null;
    	    
    	    try
    	    {
    	        s = c.prepareStatement("delete from worker_role_map where worker_id=?");
    	        s.setInt(1, getNsuk());
    	        s.executeUpdate();
    	        s = null;
    	        
    	        // An empty role set leaves the worker with no map rows at all.
    	        if (_roles.size() > 0)
    	        {
    	            // One prepared insert is reused with only the role id rebound; the two values
    	            // follow the table's column order, worker first, role second.
    	            s = c.prepareStatement("insert into worker_role_map values (?, ?)");
                    s.setInt(1, getNsuk());
    
    	            for (WorkerRole role : _roles.values())
    	            {
    	                s.setInt(2, role.getNsuk());
    	                s.executeUpdate();
    	            }
    	        }
    	    }
    	    catch(SQLException e)
    	    {
    	        // SQL failures are rethrown unchecked inside WrappedException.
    	        throw new WrappedException(e);
    
    	    }
    	    finally
    	    {
    	        Helper.close(s);
    	    }
        }
    }

	public String toString()
	{
        return getName();
        
	}
	/**
	 * Non-deleted workers ordered by name.
	 */
	public static List getAll()
	{
        return getET().buildList(new HashMap(), STMT_GET_ALL);
	}
	public void setWasGangleader(boolean gl)
	{
	    wasGangLeader = gl;
	}
    /**
     * Builds a combo box of workers labelled by name, team leaders only when asked, skipping ids
     * in exclude; a null exclude skips none. Example: exclude {3, 7} drops workers 3 and 7 and
     * keeps the rest in name order.
     */
    public static DCSComboBoxModel getCBM(boolean onlyTeamLeaders, Integer [] exclude)
    {
        DCSComboBoxModel m = new DCSComboBoxModel();

        // Used as a set of excluded ids; boxed Integer keys match because Integer.equals compares
        // values.
        Map excMap = new HashMap();

        if (exclude != null)
        {
            for (int i = 0; i < exclude.length; i++)
            {
                excMap.put(exclude[i], Boolean.TRUE);
            }
        }


        List members = getET().buildList(new HashMap(), onlyTeamLeaders ? STMT_GET_LEADERS : STMT_GET_ALL);
        Iterator i = members.iterator();

        while (i.hasNext())
        {
            Worker s = (Worker)i.next();
            if (null == excMap.get(new Integer(s.getNsuk())))
            {
                m.addElement(s.getName(), s);
            }
        }
        return m;
    }

    //returns a list of non-site timerecords for this worker on the given date
    public List getNonSiteTimeRecords(Date d)
    {
        // Id and Date fill the :Id and :Date parameters of STMT_GET_NS_TIME_RECS, which leaves out
        // ON_SITE records.
        HashMap key = new HashMap();
        key.put("Id", new Integer(getNsuk()));
        key.put("Date", d);
        
        return TimeRecord.getET().buildList(key, STMT_GET_NS_TIME_RECS);
    }    

    //given a list of non-site time records for the given date, deleted all of today's non-site records
    //and save away the supplied records instead
    public void setNonSiteTimeRecords(Date d, List tRecs)
    {
        // success becomes true only after the delete and every save succeed, so the finally block
        // commits only then; otherwise the delete is rolled back too.
        final String transaction = "nonsitetimerecords";
        
        boolean success = false;
        PreparedStatement s = null;
        
        DBConnection.startTransaction(transaction);
        
        try
        {
            Connection c = DBConnection.getConnection();

            //clear all non-site records for this worker on the given date
            s = c.prepareStatement("delete from scaff_time_rec where job_date=? and scaffolder_id=? and not status_id=" + TimeStatus.ON_SITE.getNsuk());
            // The util Date is turned into java.sql.Date from its millisecond value.
            s.setDate(1, new java.sql.Date(d.getTime()));
            s.setInt(2, getNsuk());
            s.executeUpdate();
            
            //now save away all the newly supplied non-site time records
            for (Iterator i = tRecs.iterator(); i.hasNext();)
            {
                TimeRecord tRec = (TimeRecord)i.next();
                // Each record is forced to no job, the given date and this worker, whatever it
                // held, so every supplied record lands in the slot just cleared.
                tRec.setJobId(null);
                tRec.setJobDate(d);
                tRec.setScaffolderId(getNsuk());
                
                try
                {
                    tRec.save();
                }
                catch(JDataUserException ex)
                {
                    // A failed save ends the loop unchecked; success is still false, so the
                    // transaction rolls back.
                    throw new JDataRuntimeException("Error saving time record");
                }
            }
            
            success = true;
        }
        catch(SQLException e)
        {
            throw new JDataRuntimeException("DB Error updating time records");
        }
        finally
        {
            DBConnection.commitOrRollback(transaction, success);
            Helper.close(s);
        }
    }

    //worker roles

    private HashMap<String, WorkerRole> _roles = null;
    /**
     * Set by any role change and read by save to decide on rewriting worker_role_map; a null
     * _roles means the roles were never loaded.
     */
    private boolean _rolesDirty = false;
	/**
	 * Static id-to-worker cache that the shown code only ever adds to; callers share the same
	 * Worker objects, so a change to one is seen by every later getCachedWorker call.
	 */
	private static HashMap<Integer, Worker> _workerCache = new HashMap<Integer, Worker>();
	
    /**
     * Loads on first call and keys roles by name, so two roles with the same name collapse to one.
     * The first call returns the loaded list, later calls the map's live values view.
     */
    public Collection<WorkerRole> getRoles()
    {
        if (_roles != null)
        {
            return _roles.values();
        }

        HashMap key = new HashMap();
        key.put("id", getNsuk());
        
        List<WorkerRole> roles = WorkerRole.getET().buildList(key, STMT_GET_ROLES);
        _roles = new HashMap<String, WorkerRole>();
        
        for (WorkerRole role : roles)
        {
            _roles.put(role.getRole(), role);
        }

        return roles;
    }
    
    /**
     * Replaces the whole set in memory and marks it dirty; nothing is written until save. The
     * existing map is reused, so values views handed out earlier show the new set.
     */
    public void setRoles(Collection<WorkerRole> roles)
    {
        if (_roles == null)
        {
            _roles = new HashMap<String, WorkerRole>();            
        }
        else
        {
            _roles.clear();
        }
        
        for (WorkerRole role : roles)
        {
            _roles.put(role.getRole(), role);
        }
        
        _rolesDirty = true;
    }
    
    public void addRole(String role)
    {
        addRole(WorkerRole.getRoleByName(role));
    }
    
    /**
     * hasRole loads the map when needed, so _roles is non-null by the put; adding a role already
     * held changes nothing and leaves the dirty flag alone.
     */
    public void addRole(WorkerRole role)
    {
        if (hasRole(role.getRole()))
        {
            return;
        }
        
        _roles.put(role.getRole(), role);
        _rolesDirty = true;
    }
    
    public void removeRole(String role)
    {
        removeRole(WorkerRole.getRoleByName(role));
    }
    
    /**
     * Removing a role not held is a no-op, leaving the dirty flag as it was.
     */
    public void removeRole(WorkerRole role)
    {
        if (!hasRole(role.getRole()))
        {
            return;
        }
        
        _roles.remove(role.getRole());
        _rolesDirty = true;
    }
    
    public boolean hasRole(WorkerRole role)
    {
        return hasRole(role.getRole());
    }
    
    /**
     * Forces the lazy load so checks work on a worker whose roles were never read; matching is by
     * exact role name.
     */
    public boolean hasRole(String role)
    {
        if (_roles == null)
        {
            getRoles();
        }
        
        return _roles.containsKey(role);
    }
        
    public static List<Worker> getWorkersByRole(WorkerRole role)
    {
        return getWorkersByRole(role.getRole());
    }
    
    /**
     * Registers its statement on first use, then lists workers mapped to the named role ordered by
     * name; this query has no deleted filter.
     */
    public static List<Worker> getWorkersByRole(String role)
    {
		if (!MappedStatement.isRegisteredMS(STMT_GET_BY_ROLE))
		{
						MappedStatement.registerMS(STMT_GET_BY_ROLE,
			"SELECT distinct w.* FROM worker w, worker_role r, worker_role_map m WHERE w.nsuk=m.worker_id AND r.nsuk=m.role_id AND r.role=:roleName ORDER BY name ASC");
		}
		
		HashMap key = new HashMap();
		key.put("roleName", role);
		return getET().buildList(key, STMT_GET_BY_ROLE);
    }
    
    /**
     * Returns the cached worker or loads and caches it on a miss; an id with no row returns null
     * and is not cached, so every later call for it queries again.
     */
    public static Worker getCachedWorker(int workerId)
    {
        Worker w = _workerCache.get(workerId);
        
        if (w == null)
        {        
            try
            {
                w = findbyPK(workerId);
                _workerCache.put(workerId, w);
            }
            catch (JDataNotFoundException e)
            {
                return null;
            }
        }
        
        return w;
    }

	public String getDescription() 
	{
		return getName();
	}
	
	/**
	 * Loaded once when costing_id is set; unlike getCostingType it is not reloaded if costing_id
	 * later changes.
	 */
	private ProductType myProductType = null;
	
	public ProductType getMyProductType()
	{
		if (myProductType == null && !this.isnullCostingId())
		{
			myProductType = ProductType.findbyPK(getCostingId());
		}
		return myProductType;
	}

	public boolean isContractor()
	{
	    return hasRole("Contractor");
	}
	
	public void setContractor(boolean ic)
	{
	    if (ic)
	    {
	        addRole("Contractor");
	    }
	    else
	    {
	        removeRole("Contractor");
	    }
	}

	private Supplier _serviceSuppler = null;
	
	/**
	 * Null unless the worker holds the Contractor role and has a supplier code. The cached
	 * Supplier is reused only while its code still equals supplier_cod, so setSupplierCod forces a
	 * reload; a code with no supplier raises JDataRuntimeException.
	 */
	public Supplier getServiceSupplier()
	{
        if (!isContractor() || isnullSupplierCod())
        {
            return null;
        }

		if (_serviceSuppler == null || !_serviceSuppler.getCod().equals(getSupplierCod()))
		{
	        try
	        {
	            _serviceSuppler = Supplier.findbyPK(getSupplierCod());
	        }
	        catch(JDataNotFoundException e)
	        {
	            throw new JDataRuntimeException("Supplier '" + getSupplierCod() + "' not found");
	        }
        }
		
		return _serviceSuppler;
	}
	
	/**
	 * Keeps the cached supplier and the supplier_cod column in step; null clears both.
	 */
	public void setServiceSupplier(Supplier cs)
	{
		_serviceSuppler = cs;
		setSupplierCod(cs != null ? cs.getCod() : null);
	}

	private ProductType _costingType = null;
	
	/**
	 * Null when costing_id is null; the cached type is reused only while its nsuk equals
	 * costing_id, and an id with no product type raises JDataRuntimeException.
	 */
	public ProductType getCostingType()
	{
	    if (isnullCostingId())
	    {
	        return null;
	    }
	    
	    if (_costingType == null || getCostingId() != _costingType.getNsuk())
	    {
	        try
	        {
	            _costingType = ProductType.findbyPK(getCostingId());
	        }
	        catch(JDataNotFoundException e)
	        {
	            throw new JDataRuntimeException("Costing type ID=" + getCostingId() + " not found");
	        }
	    }
	    
	    return _costingType;
	}
	
	public void setCostingType(ProductType ct)
	{
		_costingType = ct;
		// The Integer overload is used so a null type writes a null column instead of a number.
		setCostingId(ct != null ? Integer.valueOf(ct.getNsuk()) : null);
	}
	
	
	/**
	 * Exact name match, registered on first use; deleted workers are included, and several workers
	 * can share a name, hence a list.
	 */
	public static List<Worker> getWorkersByName(String name)
	{
		if (!MappedStatement.isRegisteredMS(WORKER_FIND_BY_NAME))
		{
						MappedStatement.registerMS(WORKER_FIND_BY_NAME,
			"select * from worker m where m.name=:name ");
		}
		
		HashMap key = new HashMap();
		key.put("name", name);
		return getET().buildList(key, WORKER_FIND_BY_NAME);
	}
	
}
