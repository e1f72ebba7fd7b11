/*
 * Wraps one useddocs row as a single numbered docket that belongs to a docket book through
 * header_id. Typed accessors read and write the row's columns, while a private flag decides
 * whether save writes anything: it is set for new dockets and on each status change. Status may
 * leave ISSUED for USED or CANCELLED, and may not change again unless the caller turns the check
 * off. save validates the required columns, stamps the operating date and writes the row.
 * findByTypeReference looks a docket up by type and reference through a named statement that is
 * registered on first use.
 */
package ie.torletec.hire.docket.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UsedDocket implements BusinessObject 
{
	private static final Log log = LogFactory.getLog(UsedDocket.class);

	/**
	 * Values stored in stat; DocketBook.canDelete treats any non-zero stat as used, so ISSUED must
	 * stay 0.
	 */
	public static final int ISSUED = 0;
	public static final int USED = 1;
	public static final int CANCELLED = 2;

	private static EntityTable thisTable;
	
	/**
	 * Only the key is declared here; the link to the book is registered from the DocketBook side.
	 */
	static
	{
		String pks[] = { "nsuk" };
		thisTable = new EntityTable("useddocs",UsedDocket.class, pks);
	}
	private JDataRow myRow = null; 
	/**
	 * Save flag read by isDirty and save; a loaded docket keeps it false until setStatus changes
	 * the status, so other setters alone do not make it savable.
	 */
	private boolean _saveReqd = false;
	
	/**
	 * A new docket starts ISSUED and flagged, so its first save validates it and writes it.
	 */
	public UsedDocket()
	{
		myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Wraps a loaded row; the save flag stays false.
	 */
	public UsedDocket(JDataRow dr)
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		setStat(ISSUED);
		_saveReqd = true; 
	}	
	
	public final static UsedDocket findbyPK(Integer key)
	{
		return (UsedDocket) thisTable.loadbyPK(key);
	}
	
	public static UsedDocket findbyHashMap(HashMap key,
		String mappedstatement)
	{
		return (UsedDocket) thisTable.loadbyHashMap(key, mappedstatement);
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

	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

    /**
     * Accepts edits in memory only; once in-creation is cleared, cancel reverts instead of
     * deleting. The save flag is not touched.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    
    public final Date getDat()
	{
		return myRow.getDate("dat");
	}
	public final void setDat(Date i)
	{
		myRow.setDate("dat", i);
	}

	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getRef()
	{
		return myRow.getInt("ref");
	}
	public final void setRef(int i)
	{
		myRow.setInt("ref", i);
	}
	public final void setRef(Integer i)
	{
		myRow.setInteger("ref", i);
	}

	public final boolean isnullRef()
	{
		if (myRow.getColumnValue("ref") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getHeaderId()
	{
		return myRow.getInt("header_id");
	}
	public final void setHeaderId(int i)
	{
		myRow.setInt("header_id", i);
	}
	public final void setHeaderId(Integer i)
	{
		myRow.setInteger("header_id", i);
	}

	public final boolean isnullHeaderId()
	{
		if (myRow.getColumnValue("header_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final short getLocation()
	{
		return myRow.getshort("location");
	}
	public final void setLocation(short i)
	{
		myRow.setshort("location", i);
	}
	public final void setLocation(Short i)
	{
		myRow.setShort("location", i);
	}

	public final boolean isnullLocation()
	{
		if (myRow.getColumnValue("location") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Key column with no setter; its value comes from the row.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	public final short getTyp()
	{
		return myRow.getshort("typ");
	}
	public final void setTyp(short i)
	{
		myRow.setshort("typ", i);
	}
	public final void setTyp(Short i)
	{
		myRow.setShort("typ", i);
	}

	public final boolean isnullTyp()
	{
		if (myRow.getColumnValue("typ") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getStat()
	{
		return myRow.getInt("stat");
	}
	public final void setStat(int i)
	{
		myRow.setInt("stat", i);
	}
	public final void setStat(Integer i)
	{
		myRow.setInteger("stat", i);
	}

	public final boolean isnullStat()
	{
		if (myRow.getColumnValue("stat") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
	}
    
    public boolean isPersistent()
    {
    	return myRow.isPersistent();
    }

	private final void readyToSave() throws JDataUserException
	{
	}
	
	public final void save() throws JDataUserException
	{
		// A deleted docket is written whatever the flag says, and without any validation.
		if (isDeleted())
		{
			myRow.save();
			return;
		}
		
		// An unflagged docket is not written, so save on an unchanged loaded docket does nothing.
		if (_saveReqd)
		{
			// Checks stop at the first missing column. header_id is still missing on a docket
			// added to a new book until DocketBook.save sets it.
			if (isnullTyp())
				throw new ApplicationException("Please set a valid docket type!");
			
			if (isnullRef())
				throw new ApplicationException("Please use a valid reference!");
			
			if (isnullHeaderId())
				throw new ApplicationException("Not linked to docket book!");
			
			if (isnullLocation())
				throw new ApplicationException("You must enter a valid location!");
			
			// The date is overwritten on every write, so it holds the date of the last save.
			setDat(SystemInfo.getOperatingDate());
			myRow.save();

		}
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * DocketBook.save uses this flag to choose which dockets to write.
	 */
	public boolean isDirty()
	{
		return _saveReqd;
	}

	public int getStatus()
	{
		return getStat();
	}
	/**
	 * An unknown code gives a placeholder instead of failing.
	 */
	public String getStatusDesc()
	{
		switch (getStat())
		{
		case ISSUED: return "Issued";
		case USED: return "Used";
		case CANCELLED: return "Cancelled";
		default: return "?????";
		}
	}

	
	public void setStatus(int st)
	{
		// Always applies the rule that status may change only while ISSUED.
		setStatus(st, true);
	}
	/**
	 * Set status - when checkStatus is set, can only do this if currently issued
	 */
	public void setStatus(int st, boolean checkStatus)
	{
		// Setting the current value returns quietly without flagging the docket, even where the
		// check would reject a change; USED to USED does not throw.
		if (getStat()==st)
			return;
		
		if (st<ISSUED || st>USED+2)
			throw new ApplicationException("Bad docket status " + st);
		
		// A USED docket asked to become CANCELLED with the check on throws "Docket is used -
		// cannot change status"; with the check off it changes and is flagged.
		int oldStat = getStatus();
		if (checkStatus && oldStat!=ISSUED)
		{
			throw new ApplicationException("Docket is " + (oldStat==USED?"used":"cancelled") + " - cannot change status");
		}
		
		setStat(st);
		_saveReqd = true; 
	}
	
	
	public static DCSComboBoxModel getStatusCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		cbm.addElement("Issued", ISSUED);
		cbm.addElement("Used", USED);
		cbm.addElement("Cancelled", CANCELLED);
		return cbm;
	}
	
	/**
	 * Name under which the query is kept in the shared MappedStatement registry.
	 */
	private static final String STMT_FIND_BY_TYPE_REF	= "useddocs.findByTypeRef";

	public static UsedDocket findByTypeReference(int type, int ref)
	{
	    // must register statement
	    if ( !MappedStatement.isRegisteredMS(STMT_FIND_BY_TYPE_REF))
	    {
	        MappedStatement.registerMS(STMT_FIND_BY_TYPE_REF, "select d.* from useddocs d where d.typ=:type and d.ref=:ref ");
	    }
	    
		HashMap key = new HashMap();
		key.put("type", type);
		key.put("ref", ref);
		return findbyHashMap(key, STMT_FIND_BY_TYPE_REF);
	}
}
