package ie.galrirel.common.text;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that limits what can be typed: at most setStringLength characters (0: no limit) of
 * the kind set by setAlphaType.
 */
public class AlphaTextField extends JTextField
{
	/** Any characters. */
	private static final int ANY = 0;

	/** A code: letters and digits only, turned into capitals. */
	private static final int CODE = 1;

	/** A description: printable characters (no control characters), as typed. */
	private static final int DESCRIPTION = 2;

	/** Free text: any characters, line breaks removed. */
	private static final int TEXT = 3;

	/** A number: digits only. */
	private static final int NUMERIC = 4;

	/**
	 * Read on every insert, so a change applies only to later typing and not to text already in
	 * the field.
	 */
	private int alphaType = ANY;

	private int stringLength = 0;

	public AlphaTextField()
	{
		super();
		setDocument(new AlphaDocument());
	}

	/** 0 any, 1 code (letters and digits in capitals), 2 description, 3 free text, 4 digits. */
	public void setAlphaType(int alphaType)
	{
		this.alphaType = alphaType;
	}

	/** The most characters the field holds (0: no limit). */
	public void setStringLength(int stringLength)
	{
		this.stringLength = stringLength;
	}

	/**
	 * Keeps the characters the type allows and drops the rest; CODE also turns letters into
	 * capitals, and unknown type values behave as ANY.
	 */
	private String filter(String str)
	{
		StringBuilder out = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (alphaType)
			{
				case CODE:
					if (Character.isLetterOrDigit(c))
						out.append(Character.toUpperCase(c));
					break;
				case DESCRIPTION:
					if (!Character.isISOControl(c))
						out.append(c);
					break;
				case TEXT:
					if (c != '\n' && c != '\r')
						out.append(c);
					break;
				case NUMERIC:
					if (c >= '0' && c <= '9')
						out.append(c);
					break;
				default:
					out.append(c);
			}
		}
		return out.toString();
	}

	private class AlphaDocument extends PlainDocument
	{
		public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
		{
			if (str == null)
				return;
			String accepted = filter(str);
			if (stringLength > 0)
			{
				// The limit is on the field's total length, so pasted text is cut to the room
				// left: length 10, holding 8, pasting "ABCD" keeps "AB".
				int room = stringLength - getLength();
				if (room <= 0)
					accepted = "";
				else if (accepted.length() > room)
					accepted = accepted.substring(0, room);
			}
			// One beep whenever anything typed or pasted was dropped, whether by the filter or by
			// the limit.
			if (accepted.length() < str.length())
				Toolkit.getDefaultToolkit().beep();
			if (accepted.length() > 0)
				super.insertString(offset, accepted, attr);
		}
	}
}
