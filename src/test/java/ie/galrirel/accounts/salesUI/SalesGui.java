package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.UI.Module;
import ie.galrirel.accounts.UI.ModuleBar;
import ie.galrirel.PointOfHireUI.DlgPrintOption;
import ie.galrirel.PointOfHireUI.DlgRentalLineEditor;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.ComboDriver;
import ie.torletec.hire.PlantDesc;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts frmMain_1 with the test section (once in a test run), logs in as the shipped operator,
 * picks the Sales module and clicks its menu items, as the sales screen tests drive the program.
 */
public class SalesGui
{
	/**
	 * The program window shared by the test classes of a run; null after stop, so the next start
	 * opens a new one.
	 */
	private static frmMain_1 frame;

	/**
	 * Synchronized so two callers never both log in. Every call reselects the Sales module, since
	 * an earlier test may have picked another.
	 */
	public static synchronized frmMain_1 start() throws Exception
	{
		// Set on every call and before startAndLogIn, so a start from here always runs with the
		// test section.
		System.setProperty("jpoint.setup", "jtest");
		// A showing frmMain_1 left by another test class is reused, so the program is not started
		// twice in one run.
		if (frame == null)
			for (Window w : Window.getWindows())
				if (w instanceof frmMain_1 && w.isShowing())
					frame = (frmMain_1) w;
		if (frame == null)
			frame = ScreenDriver.startAndLogIn("admin", "admin");
		final frmMain_1 f = frame;
		// Waits on the event thread, so the module is selected before the caller looks up its menu
		// items.
		SwingUtilities.invokeAndWait(() -> {
			if (!f.isShowing())
				f.setVisible(true);
			ModuleBar bar = f.getModuleBar();
			for (Module m : bar.getModules())
				if ("SALES".equals(m.getKey()))
					bar.setSelectedModule(m);
		});
		return frame;
	}

	/** Closes the program's windows at the end of a test class, as the start test does, so that the next start is a fresh one. */
	public static synchronized void stop() throws Exception
	{
		// Nothing to close when start was never called.
		if (frame == null)
			return;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		// Disposed windows are no longer showing, so the next start finds none and starts afresh.
		frame = null;
	}

	public static JDesktopPane desktop()
	{
		// Needs start first; with no frame this throws a NullPointerException.
		return find(frame.getContentPane(), JDesktopPane.class);
	}

	/** Clicks the Sales menu item of the action class; returns the internal frame it opened (or null). */
	public static JInternalFrame open(String actionClass) throws Exception
	{
		return open(actionClass, null);
	}

	/**
	 * As open; a dialog the menu item shows before its screen (as a rebuild question) is answered
	 * with the button, a message after it with OK.
	 */
	public static JInternalFrame open(String actionClass, String dialogButton) throws Exception
	{
		start();
		JDesktopPane desktop = desktop();
		// The frames open before the click, so the new screen can be told apart from screens
		// already open.
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(desktop.getAllFrames()));
		JMenuItem item = ScreenDriver.menuItem(frame.getJMenuBar(), actionClass);
		if (item == null)
			throw new AssertionError("no Sales menu item for " + actionClass);
		final JMenuItem it = item;
		// invokeLater rather than invokeAndWait: the item may open a modal box, and this thread
		// must stay free to answer it.
		SwingUtilities.invokeLater(() -> it.doClick(0));
		// Only the first dialog gets dialogButton; every later one is answered with OK.
		final boolean[] answered = { false };
		// 80 rounds of 250 ms: about 20 seconds, plus the pauses after dialogs.
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			if (dialogButton != null)
				for (Window w : dialogs())
				{
					final boolean first = !answered[0];
					answered[0] = true;
					SwingUtilities.invokeLater(() -> click((Container) w, first ? dialogButton : "OK"));
					Thread.sleep(500);
				}
			for (JInternalFrame f : desktop.getAllFrames())
				if (!before.contains(f))
				{
					Thread.sleep(500);
					return f;
				}
		}
		// On timeout the dialogs still showing are printed with their message and buttons, to show
		// what held the screen back; callers assert on the null.
		for (Window w : dialogs())
		{
			JOptionPane box = find((Container) w, JOptionPane.class);
			System.err.println("open " + actionClass + ": no screen; showing " + w.getClass().getName() + " "
				+ (box == null ? "" : box.getMessage()) + " " + describe((Container) w));
		}
		return null;
	}

	/** Picks the module and clicks its menu item of the action class, without waiting for what it opens. */
	public static void clickMenu(String moduleKey, String actionClass) throws Exception
	{
		start();
		SwingUtilities.invokeAndWait(() -> {
			ModuleBar bar = frame.getModuleBar();
			for (Module m : bar.getModules())
				if (moduleKey.equals(m.getKey()))
					bar.setSelectedModule(m);
		});
		JMenuItem item = ScreenDriver.menuItem(frame.getJMenuBar(), actionClass);
		if (item == null)
			throw new AssertionError("no " + moduleKey + " menu item for " + actionClass);
		final JMenuItem it = item;
		SwingUtilities.invokeLater(() -> it.doClick(0));
	}

	/** Clicks the module's menu item of the action class; returns the internal frame it opened. */
	public static JInternalFrame openFrom(String moduleKey, String actionClass) throws Exception
	{
		// Unlike open, the new frame must also be showing, and a timeout fails instead of
		// returning null.
		start();
		JDesktopPane desktop = desktop();
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(desktop.getAllFrames()));
		clickMenu(moduleKey, actionClass);
		for (int i = 0; i < 80; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : desktop.getAllFrames())
				if (!before.contains(f) && f.isShowing())
				{
					Thread.sleep(500);
					return f;
				}
		}
		throw new AssertionError(actionClass + " opened no screen");
	}

	public static void close(JInternalFrame f) throws Exception
	{
		if (f != null)
			SwingUtilities.invokeAndWait(() -> f.dispose());
	}

	public static <T> T onEdt(Callable<T> c) throws Exception
	{
		return ScreenDriver.onEdt(c);
	}

	public static void run(Runnable r) throws Exception
	{
		SwingUtilities.invokeAndWait(r);
	}

	/** Presses a button of the container on the event thread without waiting for what it opens (a modal box). */
	public static void press(Container c, String text) throws Exception
	{
		// invokeLater, so a modal box opened by the button does not block this thread. A missing
		// button throws on the event thread, not to the caller.
		SwingUtilities.invokeLater(() -> {
			if (!click(c, text))
				throw new AssertionError("no button " + text);
		});
		Thread.sleep(300);
		// The empty call returns only once the queue has reached it, so the click queued before it
		// has run or opened its modal box.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** The showing dialogs other than the main window (message boxes and the like). */
	public static List<Window> dialogs()
	{
		List<Window> out = new ArrayList<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing() && w != frame && w instanceof JDialog)
				out.add(w);
		return out;
	}

	/** Waits for a showing message box, returns its message and answers it with the button. */
	public static String answer(String button, int seconds) throws Exception
	{
		// seconds * 4 rounds of 250 ms; with 0 seconds it returns null at once.
		for (int i = 0; i < seconds * 4; i++)
		{
			for (Window w : dialogs())
			{
				JOptionPane box = find((Container) w, JOptionPane.class);
				if (box != null)
				{
					// Read before answering, since the click closes the box.
					String msg = String.valueOf(box.getMessage());
					SwingUtilities.invokeAndWait(() -> {
						// A box without that button is disposed, so it cannot hold up later waits.
						if (!click((Container) w, button))
							w.dispose();
					});
					return msg;
				}
			}
			Thread.sleep(250);
		}
		// Null when no box showed in time; rentalLine takes that as the line being accepted.
		return null;
	}

	/** Waits for the authorisation box (a password field), enters the password and presses OK. */
	public static boolean password(String password, int seconds) throws Exception
	{
		for (int i = 0; i < seconds * 4; i++)
		{
			for (Window w : dialogs())
			{
				javax.swing.JPasswordField field = find((Container) w, javax.swing.JPasswordField.class);
				if (field != null)
				{
					SwingUtilities.invokeAndWait(() -> {
						field.setText(password);
						click((Container) w, "OK");
					});
					return true;
				}
			}
			Thread.sleep(250);
		}
		return false;
	}

	public static boolean click(Container c, String text)
	{
		// Clicks only the first button whose text, name or tooltip matches. Callers run it on the
		// event thread.
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getName()) || text.equals(b.getToolTipText()))
			{
				b.doClick(0);
				return true;
			}
		return false;
	}

	public static <T> T find(Container c, Class<T> cls)
	{
		List<T> l = all(c, cls);
		// The first match, or null.
		return l.isEmpty() ? null : l.get(0);
	}

	public static <T> List<T> all(Container c, Class<T> cls)
	{
		return ScreenDriver.all(c, cls, true);
	}

	/** The screen's own field of that name (its controls are private). */
	public static <T> T field(Object screen, String name) throws Exception
	{
		try
		{
			return ScreenDriver.field(screen, name);
		}
		catch (NoSuchFieldException e)
		{
			// A missing field becomes a test failure that names the screen's class.
			throw new AssertionError("no field " + name + " in " + screen.getClass());
		}
	}

	/** Commits a typed value as the user leaving the field does. */
	public static void type(JFormattedTextField f, Object value)
	{
		// setValue alone does not run the field's focus-lost handling, so the listeners are called
		// directly, as when the user leaves the field.
		f.setValue(value);
		for (java.awt.event.FocusListener l : f.getFocusListeners())
			l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
	}

	/** Names and texts of the screen's buttons, for finding what a screen offers. */
	public static String describe(Container c)
	{
		StringBuilder sb = new StringBuilder();
		for (AbstractButton b : all(c, AbstractButton.class))
			sb.append(b.getClass().getSimpleName()).append('[').append(b.getText()).append('|').append(b.getName()).append('|')
				.append(b.getToolTipText()).append("] ");
		return sb.toString();
	}

	/** The showing document editor other than the one given, waited for up to 30 seconds. */
	public static ifrmBusinessDocumentEditor editor(ifrmBusinessDocumentEditor not) throws Exception
	{
		// 120 rounds of 250 ms = 30 seconds.
		for (int i = 0; i < 120; i++)
		{
			for (JInternalFrame f : desktop().getAllFrames())
				if (f instanceof ifrmBusinessDocumentEditor && f != not && f.isVisible())
					return (ifrmBusinessDocumentEditor) f;
			Thread.sleep(250);
		}
		throw new AssertionError("no document editor");
	}

	/** Presses Complete, answers the editor's boxes with No and its print question (DlgPrintOption) with Close; the boxes' messages. */
	public static String complete(ifrmBusinessDocumentEditor ed) throws Exception
	{
		// Searched from the content pane's parent, the layered pane, which also holds the frame's
		// menu bar.
		press(ed.getContentPane().getParent(), "Complete");
		StringBuilder said = new StringBuilder();
		// quiet counts rounds with no dialog and is reset by each dialog, so the loop ends after
		// 12 × 250 ms = 3 quiet seconds.
		for (int quiet = 0; quiet < 12; quiet++)
		{
			Thread.sleep(250);
			for (Window w : dialogs())
			{
				quiet = 0;
				if (w instanceof DlgPrintOption)
					run(() -> click((Container) w, "Close"));
				else
					said.append(answer("No", 1)).append('|');
			}
		}
		return said.toString();
	}

	/** Clicks the Point of Hire menu item of the action class; in its document editor, the customer and its first site. */
	public static ifrmBusinessDocumentEditor newDocument(String actionClass, String customer) throws Exception
	{
		clickMenu("POH", actionClass);
		ifrmBusinessDocumentEditor editor = editor(null);
		run(() -> {
			try
			{
				JTextField code = field(editor, "txtCustomer");
				code.setText(customer);
				// Fires the field's action, as Enter does, so the customer is taken up before the
				// site is picked.
				code.postActionEvent();
				((javax.swing.JComboBox) field(editor, "cboSite")).setSelectedIndex(1);
			}
			catch (Exception e)
			{
				// Checked exceptions cannot leave a Runnable; invokeAndWait hands this one to the
				// caller inside an InvocationTargetException.
				throw new RuntimeException(e);
			}
		});
		return editor;
	}

	/** The document editor's Rental: a line of qty of the equipment type, OK; fails when it is refused. */
	public static void rentalLine(ifrmBusinessDocumentEditor editor, String pdesc, int qty) throws Exception
	{
		press(editor.getContentPane().getParent(), "Rental");
		// Waits up to 30 seconds for the line editor.
		DlgRentalLineEditor line = (DlgRentalLineEditor) ScreenDriver.waitForWindow(DlgRentalLineEditor.class, 30);
		run(() -> {
			try
			{
				((beanPlantDescSearch) field(line, "beanPlantDescSearch")).setPlantDesc(PlantDesc.findbyPK(pdesc));
				((JFormattedTextField) field(line, "ftxQuantity")).setValue(Integer.valueOf(qty));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			click(line.getRootPane(), "OK");
		});
		// A message box within 2 seconds means the line was refused.
		String box = answer("OK", 2);
		if (box != null)
			throw new AssertionError("the rental line is refused: " + box);
	}

	/**
	 * Point of Hire > New Contract for the customer's first site: a rental line of qty of the
	 * equipment type, the order number and the driver of that name, Complete; the print question.
	 */
	public static DlgPrintOption newContract(String customer, String pdesc, int qty, String orderNo, String driver) throws Exception
	{
		ifrmBusinessDocumentEditor editor = newDocument("ie.galrirel.action.poh.file.NewContractAction", customer);
		rentalLine(editor, pdesc, qty);
		run(() -> {
			try
			{
				((JTextField) field(editor, "txtOrderNo")).setText(orderNo);
				ComboDriver drivers = field(editor, "cboDriver");
				// Each driver is selected in turn until the name matches; with no match the last
				// item stays selected.
				for (int i = 0; i < drivers.getItemCount(); i++)
				{
					drivers.setSelectedIndex(i);
					if (drivers.getDriver() != null && driver.equals(drivers.getDriver().getName()))
						break;
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		// Pressed directly rather than through complete, so the print question is left for the
		// caller.
		press(editor.getContentPane().getParent(), "Complete");
		return (DlgPrintOption) ScreenDriver.waitForWindow(DlgPrintOption.class, 30);
	}
}
