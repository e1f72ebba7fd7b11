package ie.galrirel.beans;

/**
 * An object that carries a free text note; beanNoteEditor edits it.
 */
public interface Notable
{
	String getNoteText();

	void setNoteText(String text);
}
