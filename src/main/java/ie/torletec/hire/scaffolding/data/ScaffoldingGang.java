package ie.torletec.hire.scaffolding.data;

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
import ie.torletec.hire.employee.data.Worker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * Business object for one row of the gang table; the gang's workers are held in scaff_gang_map,
 * rewritten by save().
 */
public class ScaffoldingGang implements BusinessObject
{

	/**
	 * Set once by the static block below, so every constructor and finder relies on that block
	 * having run first.
	 */
	private static EntityTable thisTable = null;

	/**
	 * get all members of this gang through the scaffloder_id
	 */
	public static final String STMT_GET_MEMBERS = "ScaffoldingGang.getMembers";
	/**
	 * Get the gang for a given gang leader
	 */
	public static final String STMT_GET_GANG_BY_LEADER = "ScaffoldingGang.findByLeaderId";
	

	private JDataRow myRow = null;

	 /**
	  *  Constructor for new scaffoldinggang
	  */
	public ScaffoldingGang()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	 /**
	  * Constructor for use by main system and wrapping of existing rows.
	  *
	  * @param  dr The underlying row
	  */
	public ScaffoldingGang(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Any entity specific initialisation can be added in here.
	 * This avoids the need to hack the constructor which introduces
	 * the danger of duplication should a further constructor be used.
	 */
	private void initialise()
	{

	}

	public final static ScaffoldingGang findbyPK(Integer key)
	{
		return (ScaffoldingGang) thisTable.loadbyPK(key);
	}

	public static ScaffoldingGang findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ScaffoldingGang) thisTable.loadbyHashMap(key, mappedstatement);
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
		// Compares the underlying row with the given object, not this wrapper with another
		// wrapper.
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}


	/**
	 * At the momment ANY object, in creation or otherwise can be cancelled
	 */
	 
	public final void cancel()
	{
		// A row still in creation has nothing to revert to, so it is marked deleted; a loaded row
		// goes back to its last snapshot.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	  /**
	   *  Persistent objects will never be actually removed from memory. This
	   *  routine is provided as it is a natural adjunct to cancel().
	   */
	
	public final void virtualSave() throws JDataUserException
	{
		readyToSave();
		myRow.setInCreation(false);
		// Takes the current values as the new baseline, so a later revert() returns here rather
		// than to the loaded state.
		myRow.snapShot();
	}
	
	/**
	 * Get the value of column (field) gang_leader_id
	 * 
	 *
	 * @return   The gangLeaderId value
	 */
	public final int getGangLeaderId()
	{
		return myRow.getInt("gang_leader_id");
	}

	/**
	 * Sets the value of column (field) gang_leader_id
	 * 
	 *
	 * @param  i  The new gangLeaderId value
	 */
	public final void setGangLeaderId(int i)
	{
		myRow.setInt("gang_leader_id", i);

	}

	/**
	 * Get the value of column (field) nsuk
	 * 
	 *
	 * @return   The nsuk value
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	   /**
      *  Returns true if this object has been modified, or is objectInCreation
      *
      *@return   The inCreation value
      */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }


	/**
	 * This method can be used to check the object prior to save.
	 * Called from save() methods.
	 */
	private final void readyToSave() throws JDataUserException
	{
		
	}	   
   



	  /**
	   *  Saves the gang and rewrites its member map.
	   *
	   * @exception  JDataUserException  thrown if constraint is broken
	   */
	public final void save() throws JDataUserException
	{
		readyToSave();
		
		Connection c = DBConnection.getConnection();
		PreparedStatement s = null;
		
		try
		{
			// Only a stored gang can have map rows, so the delete is skipped for a new gang whose
			// nsuk is not yet assigned.
			if(this.isPersistent())
			{
				// delete all members from map 
				s = c.prepareStatement("delete from scaff_gang_map  where gang_id=?");
				s.setInt(1,this.getNsuk());
				s.executeUpdate();
				s.close();
				s = null;
			}
			
			// The row is saved before the inserts so that a new gang has its nsuk when getNsuk()
			// is read below.
			myRow.save();

			// A null list means the members were never loaded or set, so the map is left empty
			// after the delete above; an empty list also leaves it empty.
			if(this._members != null)
			{
				s = c.prepareStatement("insert into scaff_gang_map values (?, ?)");
				// The gang id stays bound while only the worker id changes on each insert.
				s.setInt(1,this.getNsuk());
				
				for(Worker scaffolder: _members)
				{
					s.setInt(2,scaffolder.getNsuk());
					s.executeUpdate();
				}
			}
		}
		catch(SQLException e)
		{
			 // The delete and inserts are separate statements with no rollback here, so a failure
			 // part way leaves the map partly rewritten.
			 throw new WrappedException(e);
		}
		finally
		{
			Helper.close(s);
		}

	}


	  /**
	   *  For debugging and logging purposes
	   */
	public String toString()
	{
		return myRow.toString();
	}
	
	private List<Worker> _members = null;
	
	public List<Worker> getMembers()
	{
		// Loaded once; later changes to the map in the database are not seen until setMembers()
		// replaces the list.
		if(this._members == null)
		{
			HashMap keys = new HashMap();
			keys.put("gangId", this.getNsuk());
			
			_members = Worker.getET().buildList(keys,STMT_GET_MEMBERS);
		}
		
		return _members;
	}
	
	public void setMembers(List members)
	{
		this._members = members;
	}

	

	
	/**
	 * Get the gang for a leader
	 */
	public static ScaffoldingGang getGang(Worker w)
	{
		try
		{
			HashMap keys = new HashMap();
			keys.put("leaderId", w.getNsuk());
			// A leader with no gang gives null, not an exception.
			return findbyHashMap(keys, STMT_GET_GANG_BY_LEADER);
		}
		catch (JDataNotFoundException e)
		{
			return null;
		}
	}
	

	private Worker _leader = null;
	
	static
	{
		String[] pks = {"nsuk"};
		thisTable = new EntityTable("gang", ScaffoldingGang.class, pks);

		// The distinct keeps a worker once even if the map holds the same pair twice.
		String getMembers = "select distinct w.* from worker w, scaff_gang_map m, gang g where (g.nsuk=:gangId and m.gang_id=g.nsuk and w.nsuk=m.scaffolder_id) ";
		
		MappedStatement.registerMS(STMT_GET_MEMBERS, getMembers);
		
		String getGang = "select * from gang where gang_leader_id=:leaderId";
		MappedStatement.registerMS(STMT_GET_GANG_BY_LEADER, getGang);
		
		
	}

	public Worker getLeader()
	{
		// Reloads when the cached leader no longer matches gang_leader_id, for example after
		// setGangLeaderId() was called directly.
		if(_leader == null || _leader.getNsuk() != this.getGangLeaderId())
		{
			try
			{
				_leader = Worker.findbyPK(this.getGangLeaderId());
			}
			catch(JDataNotFoundException e)
			{
				// no such worker; keep the current leader
			}
		}
		
		return _leader;
	}

	public void setLeader(Worker l)
	{
		// The leader's nsuk is copied into gang_leader_id, which is only meaningful once the
		// worker is stored.
		if(!l.isPersistent())
			throw new JDataRuntimeException("Leader not persisted");
		
		this._leader = l;
		this.setGangLeaderId(l.getNsuk());
	}
	
	public void addMember(Worker member)
	{
		// check we aint got him already
		this.getMembers();
		
		for(Worker m: _members)
		{
			// Workers are matched by nsuk, so two wrappers of the same row count as one member.
			if(m.getNsuk() == member.getNsuk())
				return;
		}
		
		_members.add(member);
	}

}
