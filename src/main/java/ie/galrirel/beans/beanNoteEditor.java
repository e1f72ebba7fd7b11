/*
 * Loads a Notable's note into a wrapping text area and writes edits back through setNoteText.
 * setNotable fills the field while the loading flag is set, so the document events from that load
 * write nothing. focusLost and, with continuous updates on, every document event call writeBack.
 * writeBack changes the note only when the field is editable and enabled and its text differs from
 * the note.
 */
package ie.galrirel.beans;

import java.awt.BorderLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits the note of a Notable. The text is written back to the Notable when the field loses the
 * focus or, with setUpdateContinuously(true), on every change.
 */
public class beanNoteEditor extends JPanel
{
	private final JTextArea txtNote = new JTextArea();
	private Notable notable = null;
	private boolean updateContinuously = false;
	/**
	 * True only inside setNotable, while the field is filled from the new Notable.
	 */
	private boolean loading = false;

	public beanNoteEditor()
	{
		setLayout(new BorderLayout());
		txtNote.setLineWrap(true);
		txtNote.setWrapStyleWord(true);
		add(new JScrollPane(txtNote), BorderLayout.CENTER);
		txtNote.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				writeBack();
			}
		});
		txtNote.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				changed();
			}

			public void removeUpdate(DocumentEvent e)
			{
				changed();
			}

			public void changedUpdate(DocumentEvent e)
			{
				changed();
			}
		});
	}

	private void changed()
	{
		if (updateContinuously)
		{
			writeBack();
		}
	}

	private void writeBack()
	{
		// A read-only or disabled field, or no Notable, never writes back.
		if (loading || notable == null || !txtNote.isEditable() || !txtNote.isEnabled())
		{
			return;
		}
		String old = notable.getNoteText();
		String text = txtNote.getText();
		// A null note counts as empty, so an untouched empty field does not turn a null note into
		// "".
		if (!text.equals(old == null ? "" : old))
		{
			notable.setNoteText(text);
		}
	}

	/** Shows the note of the object and edits it from now on; null clears the field. */
	public void setNotable(Notable notable)
	{
		this.notable = notable;
		// setText fires a removal and then an insertion. With continuous updates the removal would
		// write "" to the Notable just set.
		loading = true;
		try
		{
			String text = notable == null ? null : notable.getNoteText();
			txtNote.setText(text == null ? "" : text);
			txtNote.setCaretPosition(0);
		}
		finally
		{
			loading = false;
		}
	}

	public void setUpdateContinuously(boolean updateContinuously)
	{
		this.updateContinuously = updateContinuously;
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// If this runs from the JPanel constructor, txtNote is not yet assigned.
		if (txtNote != null)
		{
			txtNote.setEnabled(enabled);
		}
	}

	public void setFocusable(boolean focusable)
	{
		super.setFocusable(focusable);
		if (txtNote != null)
		{
			txtNote.setFocusable(focusable);
		}
	}
}
