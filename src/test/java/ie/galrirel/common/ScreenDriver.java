package ie.galrirel.common;

import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.properties.PropertiesDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The Swing driving the screen tests share: starts frmMain_1 through its main with the test
 * section and logs in through DlgLogin, finds components, menu items and the screens' private
 * fields, waits for windows and runs calls on the event thread.
 */
public class ScreenDriver
{
	/**
	 * Starts frmMain_1 with the test section, logs in through DlgLogin and waits for the main
	 * window, accepting the workstation setup of a first start (its message, then
	 * PropertiesDialog) with OK. Returns the main window, or null when it did not come.
	 */
	public static frmMain_1 startAndLogIn(String user, String password) throws Exception
	{
		System.setProperty("jpoint.setup", "jtest");
		Thread t = new Thread(() -> frmMain_1.main(new String[] { "jtest" }));
		// The startup runs on its own daemon thread, so this thread can drive the login dialog and
		// a main that never returns does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		DlgLogin login = null;
		// 120 polls of 250 ms give the login dialog up to 30 seconds.
		for (int i = 0; i < 120 && login == null; i++)
		{
			for (Window w : Window.getWindows())
				if (w instanceof DlgLogin && w.isShowing())
					login = (DlgLogin) w;
			Thread.sleep(250);
		}
		if (login == null)
			return null;
		final DlgLogin dlg = login;
		// Filling in and clicking OK must run on the event thread; invokeLater does not wait, so
		// the loop below polls for what follows.
		SwingUtilities.invokeLater(() -> {
			find(dlg.getContentPane(), JTextField.class).setText(user);
			find(dlg.getContentPane(), JPasswordField.class).setText(password);
			clickText(dlg.getContentPane(), "OK");
		});
		// 240 polls of 250 ms: up to 60 seconds for the main window.
		for (int i = 0; i < 240; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (!w.isShowing())
					continue;
				if (w instanceof frmMain_1)
					return (frmMain_1) w;
				// The pauses give the message or PropertiesDialog time to lay out before the
				// click, and time to close after it.
				if (w instanceof PropertiesDialog || find((Container) w, JOptionPane.class) != null)
				{
					Thread.sleep(300);
					SwingUtilities.invokeLater(() -> clickText((Container) w, "OK"));
					Thread.sleep(700);
				}
			}
			Thread.sleep(250);
		}
		return null;
	}

	/** Clicks the first button of the container with the text; false if there is none. */
	public static boolean clickText(Container c, String text)
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
			{
				// A zero press time fires the action without the visible delay.
				b.doClick(0);
				return true;
			}
		return false;
	}

	/** The menu item of the menu bar (in any submenu) that runs the action class, or null. */
	public static JMenuItem menuItem(JMenuBar menus, String actionClass)
	{
		JMenuItem item = null;
		// The menus are searched in bar order, and the first match wins.
		for (int i = 0; i < menus.getMenuCount() && item == null; i++)
			item = findItem(menus.getMenu(i), actionClass);
		return item;
	}

	/**
	 * Depth first through the menu's submenus; null when no item's Action has that class name.
	 */
	public static JMenuItem findItem(JMenu menu, String actionClass)
	{
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu)
			{
				JMenuItem found = findItem((JMenu) item, actionClass);
				if (found != null)
					return found;
			}
			else if (item != null && item.getAction() != null && item.getAction().getClass().getName().equals(actionClass))
				return item;
		}
		return null;
	}

	/** Waits up to 30 seconds for a showing window of the class other than not; null if none came. */
	public static <T extends Window> T waitFor(Class<T> cls, T not) throws InterruptedException
	{
		for (int i = 0; i < 120; i++)
		{
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing() && w != not)
					return cls.cast(w);
			Thread.sleep(250);
		}
		return null;
	}

	/** Waits up to the seconds for a showing window of the class; fails when none came. */
	public static Window waitForWindow(Class<? extends Window> cls, int seconds) throws InterruptedException
	{
		// Four polls of 250 ms to each second.
		for (int i = 0; i < seconds * 4; i++)
		{
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(250);
		}
		throw new AssertionError(cls.getSimpleName() + " did not open");
	}

	/** The first button of the container with the text; fails when there is none. */
	public static AbstractButton button(Container c, String text)
	{
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + text);
	}

	/** Runs the call on the event thread and returns its result. */
	public static <T> T onEdt(Callable<T> call) throws Exception
	{
		// invokeAndWait cannot be called from the event thread itself, so the call runs directly
		// there.
		if (SwingUtilities.isEventDispatchThread())
			return call.call();
		AtomicReference<T> out = new AtomicReference<T>();
		AtomicReference<Exception> thrown = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				out.set(call.call());
			}
			catch (Exception e)
			{
				// Checked and runtime exceptions are caught on the event thread and thrown again
				// here to the caller.
				thrown.set(e);
			}
		});
		if (thrown.get() != null)
			throw thrown.get();
		return out.get();
	}

	/**
	 * The first match depth first, or null when there is none.
	 */
	public static <T> T find(Container c, Class<T> cls)
	{
		List<T> l = all(c, cls);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The components of the class in the container, depth first. */
	public static <T> List<T> all(Container c, Class<T> cls)
	{
		return all(c, cls, false);
	}

	/** As all; with intoMenus the items of menus (their popups) are searched too. */
	public static <T> List<T> all(Container c, Class<T> cls, boolean intoMenus)
	{
		List<T> out = new ArrayList<T>();
		collect(c, cls, out, intoMenus);
		return out;
	}

	private static <T> void collect(Container c, Class<T> cls, List<T> out, boolean intoMenus)
	{
		for (Component k : c.getComponents())
		{
			// A match is added before its children, so outer components come first.
			if (cls.isInstance(k))
				out.add(cls.cast(k));
			if (k instanceof Container)
				collect((Container) k, cls, out, intoMenus);
		}
		// A JMenu's items live in its popup, not among its components, so they are reached only
		// through getMenuComponents.
		if (intoMenus && c instanceof JMenu)
			for (Component k : ((JMenu) c).getMenuComponents())
			{
				if (cls.isInstance(k))
					out.add(cls.cast(k));
				if (k instanceof Container)
					collect((Container) k, cls, out, intoMenus);
			}
	}

	/** The value of the object's own (private) field of that name, looked up its class chain. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws NoSuchFieldException, IllegalAccessException
	{
		// The first class in the chain declaring the name wins, so a subclass field hides a
		// superclass field of the same name.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try
			{
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
		throw new NoSuchFieldException(name);
	}
}
