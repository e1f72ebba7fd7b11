package ie.galrirel.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that holds at most the given number of characters; typing or pasting past the
 * limit keeps only what fits.
 */
public class TextDocument extends PlainDocument
{
	/**
	 * Maximum characters the document holds; each insert is cut to the room left.
	 */
	private final int maxLength;

	public TextDocument(int maxLength)
	{
		this.maxLength = maxLength;
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
	{
		if (str == null)
			return;
		// For example, a limit of 10 with 8 held keeps "ab" of a pasted "abcde", wherever it is
		// inserted.
		int room = maxLength - getLength();
		if (room <= 0)
			return;
		super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
	}
}
