package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.List;

/**
 * One named sequence of the table seqno (seq_name, next_seq), for editing; Sequences hands the
 * numbers out.
 */
public class Seqno implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "seq_name" };
		thisTable = new EntityTable("seqno", Seqno.class, pks);
	}

	private JDataRow myRow = null;

	public Seqno()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public Seqno(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * @throws ie.galrirel.JData.JDataNotFoundException when there is no sequence of the name
	 */
	public static final Seqno findbyPK(String name)
	{
		return (Seqno)thisTable.loadbyPK(name);
	}

	/**
	 * Every sequence, by name.
	 */
	public static List listAllSequences()
	{
		// Plain SQL rather than a mapped statement; every row, ordered by seq_name.
		return thisTable.buildListFromSQL("select * from seqno order by seq_name");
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
	 * A sequence needs a name, and its next value cannot be negative.
	 */
	public void save() throws JDataUserException
	{
		// A row marked deleted skips the checks, so a sequence with a bad name or value can still
		// be removed.
		if (!isDeleted())
		{
			// A name of only spaces counts as empty.
			if (getSeqName() == null || getSeqName().trim().length() == 0)
			{
				throw new JDataUserException("The Sequence must have a name");
			}
			// Zero is allowed; Sequences then hands out 0 as the next number.
			if (getNextSeq() < 0)
			{
				throw new JDataUserException("The next value of Sequence " + getSeqName() + " cannot be negative");
			}
		}
		myRow.save();
	}

	public final String getSeqName()
	{
		return myRow.getString("seq_name");
	}

	public final void setSeqName(String s)
	{
		myRow.setString("seq_name", s);
	}

	public final int getNextSeq()
	{
		return myRow.getInt("next_seq");
	}

	public final void setNextSeq(int i)
	{
		myRow.setInt("next_seq", i);
	}

	public String toString()
	{
		// Null for a new row that has no name yet.
		return getSeqName();
	}
}
