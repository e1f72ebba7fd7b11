/*
 * Maps one row of statement_run_detail, which ties an ihead id to a statement run head id and
 * carries printed and emailed flags. The static block only sets up the table with id as its key
 * and registers no named statements. Lookups therefore go through findbyPK, or through
 * findbyHashMap with a statement name the caller supplies. Each accessor reads or writes one
 * column of the wrapped JDataRow, which also holds the record's creation and delete flags.
 */
package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * The StatementRunDetailDAO stores all the accounts in statement run.
 * It also holds information about their printed status
 */
public class StatementRunDetailDAO implements BusinessObject
{
	private static EntityTable thisTable;

	private JDataRow myRow = null;

	/**
	 * No statements are registered here, so findbyHashMap depends entirely on the mappedstatement
	 * name its caller passes.
	 */
	static
	{
		final String[] pks = {"id"};
		thisTable = new EntityTable("statement_run_detail", StatementRunDetailDAO.class, pks);
	}

	/**
	 * New detail row, flagged as in creation until virtualSave or save.
	 */
	public StatementRunDetailDAO()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}


	public StatementRunDetailDAO(JDataRow dr)
	{
		this.myRow = dr;
	}


	private void initialise()
	{
	}


	public static final StatementRunDetailDAO findbyPK(Integer key)
	{
		return (StatementRunDetailDAO) thisTable.loadbyPK(key);
	}


	public static StatementRunDetailDAO findbyHashMap(HashMap key, String mappedstatement)
	{
		return (StatementRunDetailDAO) thisTable.loadbyHashMap(key, mappedstatement);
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
		return this.myRow;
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
	 * Unsaved rows are marked deleted; loaded rows have their values reverted.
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


	public final int getIheadId()
	{
		return myRow.getInt("ihead_id");
	}


	public final void setIheadId(int iheadId)
	{
		myRow.setInt("ihead_id", iheadId);
	}


	public final void setIheadId(Integer iheadId)
	{
		myRow.setInteger("ihead_id", iheadId);
	}


	/**
	 * getIheadId returns a primitive int, so a missing ihead id is only visible through this raw
	 * column check.
	 */
	public final boolean isnullIheadId()
	{
		if (myRow.getColumnValue("ihead_id") == null)
		{
			return true;
		}
		return false;
	}


	public final int getStatementRunHeadId()
	{
		return myRow.getInt("statement_run_head_id");
	}


	public final void setStatementRunHeadId(int statementRunHeadId)
	{
		myRow.setInt("statement_run_head_id", statementRunHeadId);
	}


	public final void setStatementRunHeadId(Integer statementRunHeadId)
	{
		myRow.setInteger("statement_run_head_id", statementRunHeadId);
	}


	public final boolean isnullStatementRunHeadId()
	{
		if (myRow.getColumnValue("statement_run_head_id") == null)
		{
			return true;
		}
		return false;
	}


	public final boolean isnullPrinted()
	{
		if (myRow.getColumnValue("printed") == null)
		{
			return true;
		}
		return false;
	}


	/**
	 * Tests emailed for null, although this class has no getter or setter for that column.
	 */
	public final boolean isnullEmailed()
	{
		if (myRow.getColumnValue("emailed") == null)
		{
			return true;
		}
		return false;
	}


	/**
	 * Written through setBoolean. isnullPrinted tells an unset column apart from false, which the
	 * primitive result of isPrinted cannot.
	 */
	public final void setPrinted(boolean printed)
	{
		myRow.setBoolean("printed", printed);
	}


	public final boolean isPrinted()
	{
		return myRow.getBoolean("printed");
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


	/**
	 * Runs the empty readyToSave hook before myRow.save. A JDataUserException from either call
	 * reaches the caller.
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

}
