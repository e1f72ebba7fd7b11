/*
 * Wraps one row of useddocs_head as a docket book and holds the UsedDocket rows linked to it
 * through header_id. Typed accessors read and write columns of the backing JDataRow. The docket
 * list is loaded once from the row's relations when the book is persistent, or kept in memory
 * before that. save writes the book row before its dockets and copies getNsuk into each dirty
 * docket's header_id; a deleted book instead deletes its persisted dockets before its own row. The
 * static helpers query useddocs directly over JDBC to count, bound or find the highest docket
 * references.
 */
package ie.torletec.hire.docket.data;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSComboBoxModel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DocketBook implements BusinessObject 
{
	private static final Log log = LogFactory.getLog(DocketBook.class);


	/**
	 * Codes stored in doc_type; getTypeCBM and getTypeDescription map them to labels, and
	 * getMaxDocketNumber matches them against useddocs.typ.
	 */
	public static final int CONTRACT = 1;
	public static final int RETURN = 2;

	/**
	 * One table mapping shared by every instance, built once in the static block below.
	 */
	private static EntityTable thisTable;

	private static final String STMT_GET_MIN_MAX = "useddocs.GET_MIN_MAX";
	
	/**
	 * Declares nsuk as the key and registers the nsuk to header_id link to UsedDocket, which
	 * getDockets reads through getRelations.
	 */
	static
	{
		String pks[] = { "nsuk" };
		thisTable = new EntityTable("useddocs_head",DocketBook.class, pks);
		HashMap fk = new HashMap();
		// dockets are linked to the book by header_id
		fk.put("nsuk", "header_id");
		thisTable.addRelationship(UsedDocket.class, fk, null);
	}
	
	/**
	 * Backing row; every accessor reads or writes one of its columns, so replacing it through
	 * setRow swaps the whole state of the book.
	 */
	private JDataRow myRow = null; 
	
	/**
	 * New, unsaved book; the in-creation flag makes cancel delete the row rather than revert it.
	 */
	public DocketBook()
	{
		myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
		initialise();
	}
	
	/**
	 * Wraps the given row as it is and leaves its in-creation flag untouched.
	 */
	public DocketBook(JDataRow dr)
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		// placeholder
	}	

	public final static DocketBook findbyPK(Integer key)
	{
		return (DocketBook) thisTable.loadbyPK(key);
	}

	public static DocketBook findbyHashMap(HashMap key,
		String mappedstatement)
	{
		return (DocketBook) thisTable.loadbyHashMap(key, mappedstatement);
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
	 * A book still in creation is marked deleted; an existing one has its row reverted.
	 */
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

    /**
     * Accepts edits in memory without writing to the database; once in-creation is cleared, a
     * later cancel reverts instead of deleting.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    
    public final Date getCreated()
	{
		return myRow.getDate("created");
	}
	public final void setCreated(Date i)
	{
		myRow.setDate("created", i);
	}

	public final boolean isnullCreated()
	{
		if (myRow.getColumnValue("created") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getOperatorId()
	{
		return myRow.getInt("operator_id");
	}
	public final void setOperatorId(int i)
	{
		myRow.setInt("operator_id", i);
	}
	public final void setOperatorId(Integer i)
	{
		myRow.setInteger("operator_id", i);
	}

	/**
	 * Lets callers tell an unset operator apart from a stored one, since getOperatorId returns a
	 * primitive int.
	 */
	public final boolean isnullOperatorId()
	{
		if (myRow.getColumnValue("operator_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public final int getLocation()
	{
		return myRow.getInt("location");
	}
	public final void setLocation(int i)
	{
		myRow.setInt("location", i);
	}
	public final void setLocation(Integer i)
	{
		myRow.setInteger("location", i);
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

	public final int getDocType()
	{
		return myRow.getInt("doc_type");
	}
	public final void setDocType(int i)
	{
		myRow.setInt("doc_type", i);
	}
	public final void setDocType(Integer i)
	{
		myRow.setInteger("doc_type", i);
	}

	public final boolean isnullDocType()
	{
		if (myRow.getColumnValue("doc_type") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Key column with no setter; save copies this value into header_id on each dirty docket.
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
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
		readyToSave();
		
		log.info("Saving docket book");
		
		// Dockets are deleted first, and only those already in the database; unsaved dockets in
		// the list are never written.
		if (isDeleted()) // deletes complete book incluing dockets
		{
			for (UsedDocket d : getDockets())
			{
				if (d.isPersistent())
				{
					d.setDeleted();
					d.save();
					
				}
			}
			myRow.save();
		}
		else
		{
			// The created date is set only before the first write, from the system operating date,
			// so saving again keeps the original date.
			if (!isPersistent())
			{
				// new
				setCreated(SystemInfo.getOperatingDate());
			}
			
			// The header row is written before the loop, and each docket then takes header_id from
			// getNsuk.
			myRow.save();
			
			for (UsedDocket d : getDockets())
			{
				// Only dockets flagged dirty are written; a docket loaded from the database and
				// left unchanged is skipped.
				if (d.isDirty()) 
				{
					d.setHeaderId(getNsuk());
					d.save();
					
				}
				
			}
		}
	}

	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Cached docket list, null until the first getDockets call.
	 */
	private List<UsedDocket> _dockets;
	
	/**
	 * Return a new or existing list
	 */
	public List<UsedDocket> getDockets()
	{
		// The first result is kept, so a book that becomes persistent after its list was built
		// keeps using that in-memory list rather than reloading it.
		if (_dockets == null)
		{
			if (isPersistent())
			{
				_dockets = myRow.getRelations(UsedDocket.class);
			}
			else
			{
				_dockets = new ArrayList<UsedDocket>();
			}
		}
		
		return _dockets;
	}

	public void setDockets(List<UsedDocket> dockets)
	{
		// Only allowed before the book is persisted; after that the list comes from the database
		// relation.
		if (isPersistent())
		{
			throw new JDataRuntimeException("Docket book is persistent - cannot set lines");
		}
		
		_dockets = dockets;
	}

	public void addDocket(UsedDocket docket)
	{
		// A docket already in the database cannot be moved to another book. For a persisted book
		// header_id is set at once; for a new book save fills it in later.
		if (docket.isPersistent())
		{
			throw new JDataRuntimeException("Docket is already persistent - cannot add");
		}

		if (isPersistent() )
		{
			// persisted already
			docket.setHeaderId(this.getNsuk());
		}
		
		getDockets().add(docket);
	}
	
	public boolean canDelete()
	{
		// Precondition: the book must be persisted. Returns true when no docket of this book has a
		// non-zero stat, meaning every docket is still ISSUED; for example, stats 0, 0 and 1 give
		// a count of 1, so the result is false.
		if (!isPersistent())
		{
			throw new JDataRuntimeException("Docket book not persistent - cannot delete");
		}
		
		PreparedStatement s = null;
		ResultSet r = null;
		
		try
		{
			s = DBConnection.getConnection().prepareStatement("select count(*) from useddocs where stat!=0 and header_id=?");
			s.setInt(1, getNsuk());
			r = s.executeQuery();
			// count(*) always yields exactly one row, so the result of next is not checked.
			r.next();
			return r.getInt(1)==0;

		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Database error", e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}		
	}
	
	/**
	 * Only marks the book deleted; the book and its dockets are removed when save runs.
	 */
	public void deleteBook() throws JDataUserException
	{
		if (!canDelete())
		{
			throw new JDataUserException("Docket book has used/cancelled dockets - cannot delete");
		}
		
		setDeleted();		
	}
	
	/**
	 * Changes ISSUED dockets to CANCELLED in memory and leaves used ones alone; setStatus marks
	 * each changed docket dirty, so the next save writes it.
	 */
	public void cancelBook()
	{
		for (UsedDocket d : getDockets())
		{
			if ( d.getStatus()==UsedDocket.ISSUED)
			{
				d.setStatus(UsedDocket.CANCELLED);
			}
		}		
	}
	
	/*
	 * Statics 
	 */
	

	public static DCSComboBoxModel getTypeCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		cbm.addElement("Contract", CONTRACT);
		cbm.addElement("Return", RETURN);
		return cbm;
	}

	public String getTypeDescription()
	{
		return getTypeDescription(getDocType());
	}
	/**
	 * An unknown code gives a placeholder rather than an exception.
	 */
	public static String getTypeDescription(int type)
	{
		switch (type)
		{
		case CONTRACT: return "Contract";
		case RETURN: return "Return";
		default: return "????"; 
		}
	}
	

	
	/**
	 * Highest ref among dockets of the given type across all books. With no such docket, max is
	 * SQL NULL, which getInt reads as 0.
	 */
	public static int getMaxDocketNumber(int type)
	{
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(
					"select max(d.ref) from useddocs d where d.typ=?");
			s.setInt(1, type);
			r = s.executeQuery();
			if (! r.next())
				return 0;
			
			return r.getInt(1);
		}
		catch (SQLException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}
	
	/**
	 * Lowest and highest docket refs of one book, filled by getMinMax.
	 */
	public class Range
	{
		public int min = 0;
		public int max = 0;
	}
	
	public Range getMinMax()
	{
		// Unsaved books give null. For a book with no dockets both aggregates are NULL and read as
		// 0. Refs 101, 102 and 150 give min 101 and max 150, and gaps between them are not
		// reported.
		if (!isPersistent())
			return null;
		
		PreparedStatement s = null;
		ResultSet r = null;
		
		try
		{
			s = DBConnection.getConnection().prepareStatement("select min(d.ref), max(d.ref) from useddocs d where d.header_id=?");
			s.setInt(1, getNsuk());
			r = s.executeQuery();
			if (!r.next())
				return null;
			
			Range rng = new Range();
			rng.min = r.getInt(1);
			rng.max = r.getInt(2);
			return rng;
		}
		catch (SQLException e)
		{
			log.error(e.getLocalizedMessage(), e);
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}		
	}
}
