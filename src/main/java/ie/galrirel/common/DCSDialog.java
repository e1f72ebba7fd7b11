package ie.galrirel.common;

import ie.galrirel.JData.HelperSwing;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base of the program's modal dialogs, owned by the program's main window (the one holding the
 * desktop of HelperSwing). Like DCSInternalFrame it has an optional row of action buttons at its
 * foot (setActions) whose presses reach the listeners added with addActionListener; each dialog
 * has its own OK, Cancel, Close and Save actions, so enabling one touches only its dialog.
 */
public class DCSDialog extends JDialog implements ActionButtonBar.Owner
{
	public static final KeyStroke ESCAPE = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

	public static final KeyStroke F6 = KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0);

	protected final Action OK_ACTION = new ActionButtonBar.StandardAction("OK", "Accept and close",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/check2.png"), KeyEvent.VK_O);

	protected final Action CANCEL_ACTION = new ActionButtonBar.StandardAction("Cancel", "Close without saving",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/stop.png"), KeyEvent.VK_C);

	protected final Action CLOSE_ACTION = new ActionButtonBar.StandardAction("Close", "Close this window",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/stop.png"), KeyEvent.VK_L);

	protected final Action SAVE_ACTION = new ActionButtonBar.StandardAction("Save", "Save the changes",
			ActionButtonBar.icon("/ie/galrirel/icons/16x16/shadow/save.png"), KeyEvent.VK_S);

	private final ActionButtonBar buttonBar = new ActionButtonBar();

	private Container clientPane;

	public DCSDialog()
	{
		// The frame holding HelperSwing's desktop owns the dialog, and true makes it modal. When
		// masterFrame() is null, JDialog falls back to Swing's shared hidden owner frame.
		super(masterFrame(), true);
		JPanel outer = new JPanel(new BorderLayout());
		clientPane = new JPanel(new BorderLayout());
		outer.add(clientPane, BorderLayout.CENTER);
		outer.add(buttonBar.getPanel(), BorderLayout.SOUTH);
		// This goes through the root pane because the overridden setContentPane below would only
		// swap the client pane. The outer panel holds the client pane above the button row.
		getRootPane().setContentPane(outer);
	}

	/** The program's main window: the frame holding HelperSwing's desktop, if there is one. */
	static Frame masterFrame()
	{
		if (HelperSwing.getDesktop() != null)
		{
			Window w = SwingUtilities.getWindowAncestor(HelperSwing.getDesktop());
			if (w instanceof Frame)
				return (Frame) w;
		}
		return null;
	}

	/** The pane the subclass lays out; the action buttons sit below it. */
	public Container getContentPane()
	{
		// Field initialisers run after JDialog's constructor. Any call made from there sees
		// clientPane null and gets the real content pane.
		return clientPane == null ? super.getContentPane() : clientPane;
	}

	public void setContentPane(Container c)
	{
		// Same as getContentPane: before this constructor has built the client pane, the call goes
		// to JDialog as usual.
		if (clientPane == null)
		{
			super.setContentPane(c);
			return;
		}
		Container outer = super.getContentPane();
		// Only the client pane is replaced, so the button row stays at the foot. validate() lays
		// out the new pane at once.
		outer.remove(clientPane);
		clientPane = c;
		outer.add(c, BorderLayout.CENTER);
		outer.validate();
	}

	/** Shows the dialog, packed when it has no size yet, centred; returns when it is closed. */
	public void showMe()
	{
		showMe(false);
	}

	/**
	 * Shows the dialog centred on the main window (or the screen); with usePreferredSize it is
	 * packed first, otherwise it keeps the size it was given (packed if it has none). Being modal,
	 * it returns when the dialog is closed.
	 */
	public void showMe(boolean usePreferredSize)
	{
		// A zero width or height means the dialog was never sized, so it is packed rather than
		// shown empty.
		if (usePreferredSize || getWidth() == 0 || getHeight() == 0)
			pack();
		centre();
		// Because the dialog is modal, this call blocks until the dialog is closed.
		setVisible(true);
	}

	/** Shows the dialog with the given size, centred. */
	public void showMe(int width, int height)
	{
		setSize(width, height);
		centre();
		setVisible(true);
	}

	private void centre()
	{
		Rectangle area;
		// A null owner, or the shared hidden owner, is not showing, so the dialog is centred on
		// the whole screen instead.
		if (getOwner() != null && getOwner().isShowing())
			area = getOwner().getBounds();
		else
		{
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			area = new Rectangle(0, 0, screen.width, screen.height);
		}
		// The offset is clamped at 0, so a dialog larger than the area starts at its left or top
		// edge. Example: area 800 wide, dialog 1000 wide gives x = area.x, not area.x - 100.
		int x = area.x + Math.max(0, (area.width - getWidth()) / 2);
		int y = area.y + Math.max(0, (area.height - getHeight()) / 2);
		setLocation(x, y);
	}

	/** Puts one button per action at the foot of the dialog; the first is the default button. */
	public void setActions(Action[] actions)
	{
		setActions(actions, true);
	}

	/**
	 * Puts one button per action at the foot of the dialog; with makeDefault the first one is the
	 * default button (pressed by Enter).
	 */
	public void setActions(Action[] actions, boolean makeDefault)
	{
		// The root pane is passed so the bar can make the first button the default one and
		// register key bindings for the whole dialog.
		buttonBar.setActions(actions, makeDefault, getRootPane());
	}

	/** The button setActions made for the action, or null. */
	public JButton getButtonForAction(Action action)
	{
		return buttonBar.getButton(action);
	}

	/** Escape anywhere in the dialog presses the button. */
	public void makeCancellable(JButton button)
	{
		ActionButtonBar.makeCancellable(getRootPane(), button);
	}

	/** Listens to the actions of the button row (and their key bindings). */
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
}
