package ie.galrirel.beans;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * The standard "Edit" side button of the management screens. It runs the action it is given;
 * where the action brings no name or icon of its own, the button shows "Edit" and the usual icon.
 */
public class EditButton extends JButton
{
	/** The standard button, with no action yet: the caller adds its action listener. */
	public EditButton()
	{
		// A null action means default text, icon and tool tip.
		this(null);
	}

	public EditButton(Action action)
	{
		super(action);
		// Defaults are applied one by one, so an action lacking only an icon still gets the edit
		// icon.
		if (action == null || action.getValue(Action.NAME) == null)
		{
			setText("Edit");
		}
		if (action == null || action.getValue(Action.SMALL_ICON) == null)
		{
			java.net.URL url = getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png");
			if (url != null)
			{
				setIcon(new ImageIcon(url));
			}
		}
		if (action == null || action.getValue(Action.SHORT_DESCRIPTION) == null)
		{
			setToolTipText("Edit the selected item");
		}
		setHorizontalAlignment(SwingConstants.LEFT);
		setMargin(new Insets(2, 2, 3, 2));
		// Not focusable: keyboard focus stays on the table when pressed.
		setFocusable(false);
	}
}
