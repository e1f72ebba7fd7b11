package ie.galrirel.beans;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * The standard "New" side button of the management screens. It runs the action it is given;
 * where the action brings no name or icon of its own, the button shows "New" and the usual icon.
 */
public class NewButton extends JButton
{
	/** The standard button, with no action yet: the caller adds its action listener. */
	public NewButton()
	{
		// A null action gives the default text, icon and tool tip.
		this(null);
	}

	public NewButton(Action action)
	{
		super(action);
		// Each default is checked separately; an action may supply some of them.
		if (action == null || action.getValue(Action.NAME) == null)
		{
			setText("New");
		}
		if (action == null || action.getValue(Action.SMALL_ICON) == null)
		{
			java.net.URL url = getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png");
			if (url != null)
			{
				setIcon(new ImageIcon(url));
			}
		}
		if (action == null || action.getValue(Action.SHORT_DESCRIPTION) == null)
		{
			setToolTipText("Create a new item");
		}
		setHorizontalAlignment(SwingConstants.LEFT);
		setMargin(new Insets(2, 2, 3, 2));
		// Not focusable, so pressing it leaves focus on the table.
		setFocusable(false);
	}
}
