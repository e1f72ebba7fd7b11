package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;

import javax.swing.Action;

/**
 * The notes of a note group (a query on a ledger transaction) in a dialog: lists them and adds
 * new ones (see NoteListPanel).
 */
public class dlgNoteList extends DCSDialog
{
	private final NoteListPanel panel;

	/**
	 * @param noteGroup the group's number; 0 to start a new group
	 */
	public dlgNoteList(int noteGroup)
	{
		// 0 means the group has no number yet.
		setTitle(noteGroup == 0 ? "New Query" : "Query Notes");
		// The panel's messages go nowhere; callers read getNoteCount and persistentItemUpdated
		// once the dialog closes.
		panel = new NoteListPanel(noteGroup, arg -> {
		});
		getContentPane().add(panel, BorderLayout.CENTER);
		setActions(new Action[] { CLOSE_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, CLOSE_ACTION))
			{
				setVisible(false);
				// The panel field is still held, so the getters below keep reading it after
				// dispose.
				dispose();
			}
		});
		pack();
	}

	/**
	 * true: notes can only be added, not changed.
	 */
	public void setCreationModeOnly(boolean only)
	{
		panel.setCreationModeOnly(only);
	}

	/**
	 * The group's number (0 while a new group has no note yet).
	 */
	public int getNoteGroupNumber()
	{
		return panel.getNoteGroupNumber();
	}

	public int getNoteCount()
	{
		return panel.getNoteCount();
	}

	/**
	 * Whether a note was added to (or changed in) a group that was already stored.
	 */
	public boolean persistentItemUpdated()
	{
		return panel.persistentItemUpdated();
	}
}
