package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The free text notes that documents, accounts and lines refer to by number (table note: nsuk,
 * text, links). A note can be shared: links counts the rows that refer to it, link adds one and
 * unLink takes one away, deleting the note when none is left.
 */
public class NoteDB
{
	public NoteDB()
	{
	}

	/**
	 * The text of the note; "" when there is no such note.
	 */
	public static String GetNote(int note)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement("select text from note where nsuk = ?");
			ps.setInt(1, note);
			rs = ps.executeQuery();
			if (rs.next() && rs.getString(1) != null)
			{
				return rs.getString(1);
			}
			return "";
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot read note " + note, e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * The text of the note; "" for a null number or no such note.
	 */
	public static String GetNote(Integer note)
	{
		if (note == null)
		{
			return "";
		}
		return GetNote(note.intValue());
	}

	/**
	 * Stores a new note with one link.
	 * @return the new note's number
	 */
	public static int CreateNote(String text)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(
					"insert into note (text, links) values (?, 1)", new String[] { "nsuk" });
			ps.setString(1, text);
			ps.executeUpdate();
			rs = ps.getGeneratedKeys();
			if (!rs.next())
			{
				throw new JDataRuntimeException("No number given to the new note");
			}
			return rs.getInt(1);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot create a note", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * Replaces the text of the note.
	 * @return false when there is no such note
	 */
	public static boolean EditNote(int note, String text)
	{
		return execute("update note set text = ? where nsuk = ?", text, note) > 0;
	}

	/**
	 * Adds a link to the note, for one more row that refers to it.
	 * @return false when there is no such note
	 */
	public static boolean link(int note)
	{
		// coalesce counts a null links as 0, so a note with no count ends with 1.
		return execute("update note set links = coalesce(links, 0) + 1 where nsuk = ?", null, note) > 0;
	}

	/**
	 * Takes a link away from the note, deleting it when no link is left. Note 0 is what a row
	 * with no note holds (getNote of a null column): nothing to unlink.
	 * @return false when there is no such note
	 */
	public static boolean unLink(int note)
	{
		if (note == 0)
		{
			return true;
		}
		// A null count is taken as one link, so unlinking it leaves 0 and the note is deleted.
		if (execute("update note set links = coalesce(links, 1) - 1 where nsuk = ?", null, note) == 0)
		{
			return false;
		}
		// Deleted only when no link is left, so a shared note stays until the last row that refers
		// to it lets go.
		execute("delete from note where nsuk = ? and links <= 0", null, note);
		return true;
	}

	/**
	 * As unLink(int); a null number has nothing to unlink and succeeds.
	 */
	public static boolean unLink(Integer note)
	{
		if (note == null)
		{
			return true;
		}
		return unLink(note.intValue());
	}

	/**
	 * Brings the note in line with the text: with no text (null or blank) an existing note is
	 * unlinked; with text the note is edited, or created when there is none (or it has gone).
	 * @return the note's number, null when there is no note
	 */
	public static Integer updateNote(Integer note, String text)
	{
		if (text == null || text.trim().length() == 0)
		{
			// A null number, or a note that is already gone, is simply passed over. The result is
			// null either way.
			unLink(note);
			return null;
		}
		// Editing keeps the links, so a shared note's text changes for every row that refers to
		// it. A note that has gone updates no row, and a new note is created instead under a new
		// number.
		if (note != null && EditNote(note.intValue(), text))
		{
			return note;
		}
		return Integer.valueOf(CreateNote(text));
	}

	private static int execute(String sql, String text, int note)
	{
		PreparedStatement ps = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(sql);
			int i = 1;
			// Statements with no text take the note number as their only parameter. With text, the
			// text is first and the number second.
			if (text != null)
			{
				ps.setString(i++, text);
			}
			ps.setInt(i, note);
			return ps.executeUpdate();
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Cannot change note " + note, e);
		}
		finally
		{
			Helper.close(ps);
		}
	}
}
