package ie.galrirel.accounts.common;

/**
 * One note's text held for editing (see NoteDB): loaded by number, changed with setText and
 * written back by save.
 */
public class Note
{
	private Integer note = null;

	private String text = null;

	private boolean dirty = false;

	/**
	 * A new note, with no number until it is saved.
	 */
	public Note()
	{
	}

	/**
	 * The stored note of the number.
	 */
	public Note(Integer note)
	{
		this.note = note;
		// A number with no stored note loads as "" rather than failing.
		text = NoteDB.GetNote(note);
	}

	/**
	 * The note's number; null for a note not saved yet.
	 */
	public Integer getNote()
	{
		return note;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		// Dirty only on a real change. Setting the same text again, or null over null, leaves the
		// flag as it was.
		if (this.text == null ? text != null : !this.text.equals(text))
		{
			dirty = true;
		}
		this.text = text;
	}

	/**
	 * Whether the text changed since the note was loaded or saved.
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	/**
	 * Writes the text: creates the note, edits it, or (for no text) unlinks it.
	 * @return the note's number, null when there is no note any more
	 */
	public Integer save()
	{
		// The number can change: blank text turns it to null, and a new note or one that has gone
		// gets a new number.
		note = NoteDB.updateNote(note, text);
		dirty = false;
		return note;
	}
}
