package ie.galrirel.accounts.nominal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.UI.Module;
import ie.galrirel.accounts.UI.ModuleBar;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.common.ScreenDriver;

import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program for the nominal screen tests as a user would: starts frmMain_1 through its
 * main with the test section, logs in as the shipped operator, picks the Nominal module and
 * clicks its menu items; then finds the screens' components and presses their buttons on the
 * event thread.
 */
public class NominalScreens
{
	/**
	 * One main window serves every screen test class in the run.
	 */
	private static frmMain_1 frame;

	/** The main window, started and logged in once for the run. */
	public static synchronized frmMain_1 start() throws Exception
	{
		// A showing frmMain_1 left by an earlier test class is reused, so the program is started
		// and logged in only once.
		for (Window w : Window.getWindows())
			if (w instanceof frmMain_1 && w.isShowing())
				frame = (frmMain_1) w;
		if (frame != null && frame.isShowing())
			return frame;
		frame = ScreenDriver.startAndLogIn("admin", "admin");
		assertNotNull("frmMain_1 did not reach its main window", frame);
		// A short pause after logging in, before the first menu click.
		Thread.sleep(500);
		return frame;
	}

	/** Selects the Nominal module and clicks the menu item of the action class (later, on the EDT). */
	public static void clickMenu(String actionClass) throws Exception
	{
		start();
		ModuleBar bar = frame.getModuleBar();
		// The Nominal module is selected, and that selection has finished on the event thread,
		// before the menu bar is searched for the item.
		for (Module m : bar.getModules())
			if ("NOMINAL".equals(m.getKey()))
				SwingUtilities.invokeAndWait(() -> bar.setSelectedModule(m));
		JMenuItem item = ScreenDriver.menuItem(frame.getJMenuBar(), actionClass);
		assertNotNull("a Nominal menu item for " + actionClass, item);
		final JMenuItem it = item;
		// invokeLater is used because an item that opens a modal dialog would block an
		// invokeAndWait until the dialog closed. Callers wait for the window they expect instead.
		SwingUtilities.invokeLater(() -> it.doClick(0));
	}

	/** How many items of the Nominal menus run the action class. */
	public static int itemCount(String actionClass) throws Exception
	{
		start();
		ModuleBar bar = frame.getModuleBar();
		for (Module m : bar.getModules())
			if ("NOMINAL".equals(m.getKey()))
				SwingUtilities.invokeAndWait(() -> bar.setSelectedModule(m));
		int n = 0;
		JMenuBar menus = frame.getJMenuBar();
		for (int i = 0; i < menus.getMenuCount(); i++)
			n += count(menus.getMenu(i), actionClass);
		return n;
	}

	/**
	 * Counts items whose action class name matches exactly, recursing into submenus. getItem
	 * returns null for separators, which is why the null check is there.
	 */
	private static int count(JMenu menu, String actionClass)
	{
		int n = 0;
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu)
				n += count((JMenu) item, actionClass);
			else if (item != null && item.getAction() != null && item.getAction().getClass().getName().equals(actionClass))
				n++;
		}
		return n;
	}

	/** Clicks the menu item and waits for the new internal frame of the class. */
	public static <T extends JInternalFrame> T open(String actionClass, Class<T> cls) throws Exception
	{
		start();
		JDesktopPane desktop = desktop();
		// Frames that were already open are remembered, so an earlier screen of the same class is
		// never returned.
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(desktop.getAllFrames()));
		clickMenu(actionClass);
		// The wait lasts up to 120 × 250 ms, or 30 seconds. It fails at once if an error box shows
		// in the meantime.
		for (int i = 0; i < 120; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : desktop.getAllFrames())
				if (cls.isInstance(f) && !before.contains(f) && f.isShowing())
					return cls.cast(f);
			String error = errorBox();
			assertTrue("error box: " + error, error == null);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " opened");
	}

	public static JDesktopPane desktop()
	{
		return find(frame.getContentPane(), JDesktopPane.class);
	}

	/** Closes the main window started for the run, and every other window, on the event thread. */
	public static synchronized void stop() throws Exception
	{
		// Every displayable window is disposed on the event thread. An exception from one window
		// does not stop the others being disposed.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isDisplayable())
				{
					try
					{
						w.dispose();
					}
					catch (RuntimeException e)
					{
						// a screen's own close handling failed: the window is gone regardless
					}
				}
		});
		frame = null;
		// disposed windows stay listed (Window.getWindows) until collected, and a later start's
		// look and feel update would reach the screens of these tests
		System.gc();
	}

	/** Closes the internal frames left open and the windows other than the main one. */
	public static void closeScreens() throws Exception
	{
		// If nothing was started, there is nothing to close.
		if (frame == null)
			return;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w != frame && w.isShowing() && !(w instanceof DlgLogin))
					w.dispose();
			for (JInternalFrame f : desktop().getAllFrames())
			{
				try
				{
					// A frame whose close is vetoed or fails is still disposed.
					f.setClosed(true);
				}
				catch (Exception e)
				{
					// disposed below
				}
				f.dispose();
			}
		});
	}

	/** The text of an error box showing, or null. */
	public static String errorBox()
	{
		// Only a JOptionPane of type ERROR_MESSAGE counts; information and question boxes are
		// ignored.
		for (Window w : Window.getWindows())
			if (w.isShowing() && w instanceof JDialog)
			{
				JOptionPane box = find((Container) w, JOptionPane.class);
				if (box != null && box.getMessageType() == JOptionPane.ERROR_MESSAGE)
					return String.valueOf(box.getMessage());
			}
		return null;
	}

	/** Waits for a showing dialog of the class (not yet seen in the list). */
	public static <T extends Window> T waitFor(Class<T> cls) throws Exception
	{
		// A null result means no showing dialog of the class appeared.
		T w = ScreenDriver.waitFor(cls, null);
		if (w == null)
			throw new AssertionError("no " + cls.getSimpleName() + " showed");
		return w;
	}

	/** Waits for a message box, returns its message and presses the button given (OK / Yes). */
	public static String answerBox(String button) throws Exception
	{
		// The wait lasts up to 30 seconds. The date picker's question is answered Yes and the loop
		// goes on, so the box returned is the next box, not that question.
		for (int i = 0; i < 120; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog)
				{
					JOptionPane box = find((Container) w, JOptionPane.class);
					if (box != null && String.valueOf(box.getMessage()).contains("more than a year away"))
					{
						// the date picker asks whether a date of the test year is meant
						SwingUtilities.invokeLater(() -> click((Container) w, "Yes"));
						Thread.sleep(300);
					}
					else if (box != null)
					{
						String message = String.valueOf(box.getMessage());
						Thread.sleep(200);
						SwingUtilities.invokeLater(() -> click((Container) w, button));
						Thread.sleep(300);
						return message;
					}
				}
			Thread.sleep(250);
		}
		throw new AssertionError("no message box showed");
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		return ScreenDriver.onEdt(call);
	}

	/** Clicks (later, on the EDT) the button of the text in the container. */
	public static void press(Container c, String text)
	{
		SwingUtilities.invokeLater(() -> click(c, text));
	}

	/**
	 * Presses the first button whose text matches exactly, skipping menu items that have the same
	 * text; it returns false if none matches. It has to run on the event thread, which press takes
	 * care of.
	 */
	public static boolean click(Container c, String text)
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) && !(b instanceof JMenuItem))
			{
				b.doClick(0);
				return true;
			}
		return false;
	}

	/**
	 * The first JButton with exactly this text, or null.
	 */
	public static JButton button(Container c, String text)
	{
		for (JButton b : all(c, JButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	public static <T> T find(Container c, Class<T> cls)
	{
		return ScreenDriver.find(c, cls);
	}

	public static <T> List<T> all(Container c, Class<T> cls)
	{
		return ScreenDriver.all(c, cls);
	}

	/** The value of a private field of the object (the screens keep their widgets there). */
	public static <T> T field(Object o, String name) throws Exception
	{
		return ScreenDriver.field(o, name);
	}
}
