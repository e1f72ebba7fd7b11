package ie.galrirel.common;

import ie.galrirel.JData.HelperSwing;
import ie.galrirel.Messages;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Base of the program's screens: an internal frame shown on the desktop held by HelperSwing, with
 * an optional row of action buttons at its foot (setActions) whose presses reach the listeners
 * added with addActionListener. A frame identifies itself by getStringKey, so that newIFrame
 * methods can bring an open frame forward (reuseFrame) instead of opening it twice.
 */
public class DCSInternalFrame extends JInternalFrame implements ActionButtonBar.Owner
{
	public static final Icon PROCESS_ICON = ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/gears_run.png");

	public static final Icon SAVE_ICON = ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/save.png");

	/**
	 * These actions are static, so every frame's OK button shares one Action. Disabling it
	 * disables OK on all open frames, and listeners must compare against these same instances.
	 */
	public static final Action OK_ACTION = new ActionButtonBar.StandardAction("OK", "Accept and close",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/check2.png"), KeyEvent.VK_O);

	public static final Action CANCEL_ACTION = new ActionButtonBar.StandardAction("Cancel", "Close without saving",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/stop.png"), KeyEvent.VK_C);

	public static final Action CLOSE_ACTION = new ActionButtonBar.StandardAction("Close", "Close this window",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/stop.png"), KeyEvent.VK_L);

	public static final Action SAVE_ACTION = new ActionButtonBar.StandardAction("Save", "Save the changes",
			SAVE_ICON, KeyEvent.VK_S);

	private final ActionButtonBar buttonBar = new ActionButtonBar();

	private Container clientPane;

	private JMenuItem menuItem = null;

	public DCSInternalFrame()
	{
		// The four flags make the frame resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
		// Closing disposes the frame, so isClosed() turns true and reuseFrame skips it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel outer = new JPanel(new BorderLayout());
		clientPane = new JPanel(new BorderLayout());
		outer.add(clientPane, BorderLayout.CENTER);
		outer.add(buttonBar.getPanel(), BorderLayout.SOUTH);
		getRootPane().setContentPane(outer);
	}

	/**
	 * The pane the subclass lays out; the action buttons sit below it.
	 */
	public Container getContentPane()
	{
		// Field initialisers run after JInternalFrame's constructor. Calls made from there see
		// clientPane null and get the real content pane.
		return clientPane == null ? super.getContentPane() : clientPane;
	}

	public void setContentPane(Container c)
	{
		if (clientPane == null)
		{
			super.setContentPane(c);
			return;
		}
		Container outer = super.getContentPane();
		outer.remove(clientPane);
		clientPane = c;
		outer.add(c, BorderLayout.CENTER);
		outer.validate();
	}

	/**
	 * The open frame of the desktop whose getStringKey is key, or null; the caller shows it again.
	 */
	public static DCSInternalFrame reuseFrame(String key)
	{
		JDesktopPane desktop = HelperSwing.getDesktop();
		if (desktop == null || key == null)
			return null;
		JInternalFrame[] frames = desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++)
		{
			// Frames that are not DCSInternalFrames, and closed ones, never match.
			if (frames[i] instanceof DCSInternalFrame && !frames[i].isClosed()
					&& key.equals(((DCSInternalFrame) frames[i]).getStringKey()))
				return (DCSInternalFrame) frames[i];
		}
		return null;
	}

	/** The key reuseFrame matches; by default the class, so one frame per class is open. */
	public String getStringKey()
	{
		// This gives "class " plus the full class name. A subclass can return a finer key, e.g.
		// one per record, to allow several frames of one class.
		return getClass().toString();
	}

	/** The text of the frame's menu item; by default its title. */
	public String getMenuName()
	{
		return getTitle();
	}

	/** A menu item, titled getMenuName(), that brings this frame to the front. */
	public JMenuItem getMenuItem()
	{
		// The item is built once. Its text is the menu name at the first call, and later title
		// changes do not reach it.
		if (menuItem == null)
		{
			menuItem = new JMenuItem(getMenuName());
			menuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					bringToFront();
				}
			});
		}
		return menuItem;
	}

	/** Shows the frame on the desktop at its packed size. */
	public void showMe()
	{
		showMe(false);
	}

	/**
	 * Adds the frame to the program's desktop (once), centred, packed when it has no size yet, and
	 * selects it; maximise fills the desktop.
	 */
	public void showMe(boolean maximise)
	{
		JDesktopPane desktop = HelperSwing.getDesktop();
		boolean added = addToDesktop(desktop);
		// Only a frame newly added to the desktop is packed and centred. A frame shown again keeps
		// the place and size it has.
		if (added)
		{
			if (getWidth() == 0 || getHeight() == 0)
				pack();
			fitAndCentre(desktop);
		}
		// A veto leaves the frame at its current size.
		if (maximise && isMaximizable())
		{
			try
			{
				setMaximum(true);
			}
			catch (PropertyVetoException e)
			{
				// the frame keeps its size
			}
		}
		bringToFront();
	}

	/** Shows the frame on the desktop with the given size, centred. */
	public void showMe(int width, int height)
	{
		JDesktopPane desktop = HelperSwing.getDesktop();
		// With an explicit size the frame is resized and centred every time, even when it is
		// already on the desktop.
		addToDesktop(desktop);
		setSize(width, height);
		fitAndCentre(desktop);
		bringToFront();
	}

	private boolean addToDesktop(JDesktopPane desktop)
	{
		// Without a desktop nothing is added or centred. A frame already on the desktop is not
		// added twice.
		if (desktop == null || getParent() == desktop)
			return false;
		desktop.add(this);
		return true;
	}

	private void fitAndCentre(JDesktopPane desktop)
	{
		if (desktop == null)
			return;
		Dimension d = desktop.getSize();
		// A zero size means the desktop is not laid out yet, so there is nothing to fit to.
		// Example: a 1200x900 frame on a 1024x768 desktop becomes 1024x768.
		if (d.width > 0 && d.height > 0)
		{
			setSize(Math.min(getWidth(), d.width), Math.min(getHeight(), d.height));
			HelperSwing.centreMe(desktop, this);
		}
	}

	private void bringToFront()
	{
		try
		{
			// The frame is restored from an icon first so that the selection below applies to a
			// visible frame.
			if (isIcon())
				setIcon(false);
			setVisible(true);
			toFront();
			setSelected(true);
		}
		catch (PropertyVetoException e)
		{
			// the frame stays unselected
		}
	}

	/** Puts one button per action at the foot of the frame; the first is the default button. */
	public void setActions(Action[] actions)
	{
		setActions(actions, true);
	}

	/**
	 * Puts one button per action at the foot of the frame; with makeDefault the first one is the
	 * default button (pressed by Enter).
	 */
	public void setActions(Action[] actions, boolean makeDefault)
	{
		buttonBar.setActions(actions, makeDefault, getRootPane());
	}

	/** The button setActions made for the action, or null. */
	public JButton getButtonForAction(Action action)
	{
		return buttonBar.getButton(action);
	}

	/** Escape anywhere in the frame presses the button. */
	public void makeCancellable(JButton button)
	{
		ActionButtonBar.makeCancellable(getRootPane(), button);
	}

	/**
	 * An action for the button row of this frame; when it fires the listeners are told with the
	 * action as the event's source.
	 */
	public Action createStandardAction(String name, String description, Icon icon)
	{
		// Mnemonic 0 means the button gets no Alt shortcut.
		return new ActionButtonBar.StandardAction(name, description, icon, 0);
	}

	/** Listens to the actions of the button row. */
	public void addActionListener(ActionListener l)
	{
		buttonBar.addActionListener(l);
	}

	public void removeActionListener(ActionListener l)
	{
		buttonBar.removeActionListener(l);
	}

	/** Whether the event tells of the action firing (its source is the action). */
	public static boolean isEventFiredByAction(ActionEvent e, Action action)
	{
		return ActionButtonBar.isEventFiredByAction(e, action);
	}

	public void fireActionPerformed(Action action, ActionEvent event)
	{
		buttonBar.fire(action, event);
	}

	/** Sets the preferred size from a width and height. */
	public void setPreferredSize(int width, int height)
	{
		setPreferredSize(new java.awt.Dimension(width, height));
	}

	/**
	 * Logs the error and shows its message to the user (a DCException shows its own full text).
	 * May be called off the event thread, e.g. from a background task of the screen.
	 */
	public void handleException(Throwable e)
	{
		// A DCException does its own logging and message.
		if (e instanceof DCException)
		{
			((DCException) e).handleException();
			return;
		}
		Logger.getLogger(getClass()).error("Error in " + getTitle(), e);
		// A null message falls back to toString(), which at least names the exception class.
		Messages.error(e.getMessage() == null ? e.toString() : e.getMessage());
	}
}
