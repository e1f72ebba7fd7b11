package ie.galrirel.common;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * The row of buttons at the foot of a DCSInternalFrame or DCSDialog, one per action given to
 * setActions, and the listeners told when one of those actions fires. The event passed on has the
 * action as its source, which is what isEventFiredByAction tests.
 */
class ActionButtonBar
{
	/** A window that owns a button bar and passes the bar's actions on to its listeners. */
	interface Owner
	{
		/**
		 * The event passed in is the one from the button or key binding, not yet re-sourced.
		 */
		void fireActionPerformed(Action action, ActionEvent event);
	}

	/**
	 * An action of the standard button bar. Pressing its button (or its key binding) passes it on
	 * to the owner of the component that fired it.
	 */
	static class StandardAction extends AbstractAction
	{
		StandardAction(String name, String description, Icon icon, int mnemonic)
		{
			super(name, icon);
			putValue(SHORT_DESCRIPTION, description);
			if (mnemonic != 0)
				putValue(MNEMONIC_KEY, Integer.valueOf(mnemonic));
		}

		public void actionPerformed(ActionEvent e)
		{
			// The source is the pressed button or menu item; the owner is searched up from it.
			Owner owner = findOwner(e.getSource());
			if (owner != null)
				owner.fireActionPerformed(this, e);
		}
	}

	private final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	private final List<ActionListener> listeners = new ArrayList<ActionListener>();

	/**
	 * Kept in the order the actions were given. An action given twice gets two buttons, but
	 * getButton returns only the later one.
	 */
	private final Map<Action, JButton> buttons = new LinkedHashMap<Action, JButton>();

	ActionButtonBar()
	{
		// Hidden until setActions gives at least one action.
		panel.setVisible(false);
	}

	JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Puts one button per action in the bar, in order; with makeDefault the first becomes the
	 * default button of the root pane.
	 */
	void setActions(Action[] actions, boolean makeDefault, JRootPane rootPane)
	{
		panel.removeAll();
		buttons.clear();
		for (int i = 0; i < actions.length; i++)
		{
			JButton button = new JButton(actions[i]);
			buttons.put(actions[i], button);
			panel.add(button);
		}
		// An empty array hides the bar again.
		panel.setVisible(actions.length > 0);
		if (makeDefault && actions.length > 0 && rootPane != null)
			rootPane.setDefaultButton(buttons.get(actions[0]));
		// The buttons change after the panel may already be shown, so layout and paint are redone.
		panel.revalidate();
		panel.repaint();
	}

	JButton getButton(Action action)
	{
		return buttons.get(action);
	}

	synchronized void addActionListener(ActionListener l)
	{
		// Null and repeated listeners are ignored, so a listener added twice is told once.
		if (l != null && !listeners.contains(l))
			listeners.add(l);
	}

	synchronized void removeActionListener(ActionListener l)
	{
		listeners.remove(l);
	}

	void fire(Action action, ActionEvent cause)
	{
		String command = (String) action.getValue(Action.ACTION_COMMAND_KEY);
		// Without an ACTION_COMMAND_KEY the action's name is the command.
		if (command == null)
			command = (String) action.getValue(Action.NAME);
		// The source is the action, for isEventFiredByAction. Without a cause the time is now and
		// there are no modifiers.
		ActionEvent event = new ActionEvent(action, ActionEvent.ACTION_PERFORMED, command,
				cause == null ? System.currentTimeMillis() : cause.getWhen(), cause == null ? 0 : cause.getModifiers());
		List<ActionListener> copy;
		synchronized (this)
		{
			// Copied under the lock and called outside it, so a listener may add or remove
			// listeners while being told.
			copy = new ArrayList<ActionListener>(listeners);
		}
		for (ActionListener l : copy)
			l.actionPerformed(event);
	}

	/** Escape, anywhere in the window, presses the button. */
	static void makeCancellable(JRootPane rootPane, final JButton button)
	{
		if (rootPane == null || button == null)
			return;
		rootPane.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A disabled button ignores Escape.
				if (button.isEnabled())
					button.doClick();
			}
		}, KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	static boolean isEventFiredByAction(ActionEvent e, Action action)
	{
		return e != null && action != null && e.getSource() == action;
	}

	/** The owner holding the component (following popup menus back to their invoker). */
	static Owner findOwner(Object source)
	{
		Component c = source instanceof Component ? (Component) source : null;
		while (c != null)
		{
			if (c instanceof Owner)
				return (Owner) c;
			if (c instanceof JPopupMenu)
				c = ((JPopupMenu) c).getInvoker();
			else
				c = c.getParent();
		}
		return null;
	}

	static Icon icon(String path)
	{
		java.net.URL url = ActionButtonBar.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}
}
