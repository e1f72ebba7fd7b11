package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.JDesktopPane;

/**
 * The notes of a note group (a query on a ledger transaction) in a frame of the desktop: lists
 * them and adds new ones (see NoteListPanel). Observers of getEditorLink are told "NEW" for each
 * note added and then the group's number (Integer).
 */
public class ifrmNoteList extends DCSInternalFrame
{
	/** Tells its observers of every note written. */
	private static class EditorLink extends Observable
	{
		void tell(Object arg)
		{
			// Without setChanged, Observable.notifyObservers tells nobody.
			setChanged();
			notifyObservers(arg);
		}
	}

	private final EditorLink editorLink = new EditorLink();

	private final NoteListPanel panel;

	/**
	 * @param noteGroup the group's number; null or 0 to start a new group
	 */
	public ifrmNoteList(Integer noteGroup)
	{
		// null and 0 both start a new group.
		int group = noteGroup == null ? 0 : noteGroup.intValue();
		setTitle(group == 0 ? "New Query" : "Query Notes");
		setClosable(true);
		setResizable(true);
		// Each panel message is passed straight on to the observers of getEditorLink.
		panel = new NoteListPanel(group, arg -> editorLink.tell(arg));
		getContentPane().add(panel, BorderLayout.CENTER);
		setActions(new Action[] { CLOSE_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, CLOSE_ACTION))
			{
				dispose();
			}
		});
		pack();
	}

	public Observable getEditorLink()
	{
		return editorLink;
	}

	/**
	 * true: notes can only be added, not changed.
	 */
	public void setCreationModeOnly(boolean only)
	{
		panel.setCreationModeOnly(only);
	}

	/**
	 * Shows the frame on the desktop, centred.
	 */
	public void showMe(JDesktopPane desktop)
	{
		// The frame is added only once, so a second showMe just centres it again.
		if (getParent() == null)
		{
			desktop.add(this);
		}
		// Clamped at 0: a frame wider than the desktop, e.g. 1000 on 800, gives -100 and is placed
		// at 0.
		setLocation(Math.max(0, (desktop.getWidth() - getWidth()) / 2), Math.max(0, (desktop.getHeight() - getHeight()) / 2));
		setVisible(true);
		toFront();
		try
		{
			// Selection can be vetoed; the frame is still shown.
			setSelected(true);
		}
		catch (java.beans.PropertyVetoException e)
		{
			// stays unselected
		}
	}
}
