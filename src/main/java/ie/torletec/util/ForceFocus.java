package ie.torletec.util;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Moves the keyboard focus to a component once the events already queued (showing or activating
 * its window) have been handled. A panel passes the focus on to its first field that can take it.
 * Creating the object is enough: new ForceFocus(field).
 */
public class ForceFocus implements Runnable
{
	private final Component component;

	public ForceFocus(Component component)
	{
		this.component = component;
		// Deferred so the request runs after the events already queued, e.g. showing the window.
		// Asked at once, the focus could be taken away again when the window activates.
		SwingUtilities.invokeLater(this);
	}

	public void run()
	{
		Component target = focusable(component);
		if (target != null)
			target.requestFocusInWindow();
	}

	/**
	 * The component itself when it is a field (a component with no children, a text field, button,
	 * combo box, list or table) that can take the focus, else the first such field inside it.
	 */
	private static Component focusable(Component c)
	{
		// Hidden, disabled and label components never take the focus, and neither does anything
		// inside them.
		if (c == null || !c.isVisible() || !c.isEnabled() || c instanceof JLabel)
			return null;
		// Text fields, buttons, combo boxes, lists and tables are Swing containers with inner
		// parts. Each counts as one field, so the search does not enter e.g. a combo box's arrow
		// button.
		boolean field = !(c instanceof Container) || ((Container) c).getComponentCount() == 0
				|| c instanceof JTextComponent || c instanceof AbstractButton || c instanceof JComboBox
				|| c instanceof JList || c instanceof JTable;
		if (field)
			return c.isFocusable() ? c : null;
		for (Component child : ((Container) c).getComponents())
		{
			Component found = focusable(child);
			if (found != null)
				return found;
		}
		return null;
	}
}
