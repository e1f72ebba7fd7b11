package ie.galrirel.common.action;

import ie.galrirel.common.base.Newable;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * The "New" action of a screen that can make new items: it calls the screen's nw().
 */
public class New extends AbstractAction
{
	private final Newable target;

	public New(Newable target)
	{
		super("New");
		this.target = target;
		putValue(SHORT_DESCRIPTION, "Add a new item");
		// The icon is looked up on the classpath when the action is made.
		URL url = New.class.getResource("/ie/galrirel/icons/16x16/shadow/document_new.png");
		// Without the icon resource the action keeps its text and no exception is thrown.
		if (url != null)
			putValue(SMALL_ICON, new ImageIcon(url));
	}

	public void actionPerformed(ActionEvent e)
	{
		target.nw();
	}
}
