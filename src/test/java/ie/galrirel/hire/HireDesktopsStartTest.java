/*
 * Drives each hire desktop with ScreenDriver's lookups. start runs main on a daemon thread, waits
 * for DlgLogin, enters a wrong and then the right password, and returns the main frame. run checks
 * the menu names in order, then clickItems clicks every item and disposes the opened screens
 * between clicks. The e-mail test sets aside the GLOBAL rpt_dist row, drives the screen on the
 * event thread and puts the row back in finally.
 */
package ie.galrirel.hire;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.find;
import static ie.galrirel.common.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.Plantlist.ifrmPlantlistEmailDetails;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four hire desktops, each started through its main as its README command does, against the
 * test database (jpoint.setup=jtest): a wrong password is refused, the shipped operator reaches
 * the main window, every menu item opens its screen on the desktop and the theme items switch
 * the theme. Runs under Xvfb (a display is needed).
 */
public class HireDesktopsStartTest
{
	/**
	 * The wrong password that start tries first is this one with not- in front.
	 */
	private static final String USER = "admin";
	private static final String PASSWORD = "admin";

	@BeforeClass
	public static void display()
	{
		Assume.assumeFalse("the desktops need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		// Set before any desktop's main runs, so each desktop started here sees it.
		System.setProperty("jpoint.setup", "jtest");
	}

	@AfterClass
	public static void closeAll()
	{
		// This runs even when display() skipped the class on a headless machine, so it returns at
		// once there.
		if (GraphicsEnvironment.isHeadless())
			return;
		// Disposes whatever login dialogs and desktops a failed assert left open.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void azHireDesktop() throws Exception
	{
		// The expected menu names in menu bar order; run fails on any other set or order.
		run(frmAZHireDesktop.class, "Configuration", "External Reports", "Help");
	}

	@Test
	public void samhireDesktopEmail() throws Exception
	{
		// Of the four desktops, only this one expects a Window menu, and run leaves that menu
		// unclicked.
		run(frmSamhireDesktopEmail.class, "Configuration", "External Reports", "Internal Reports", "Window", "Help");
	}

	@Test
	public void samhirePlantlist() throws Exception
	{
		run(frmSamhirePlantlist.class, "Configuration", "External Reports", "Help");
	}

	@Test
	public void plantListDesktop() throws Exception
	{
		run(frmPlantListDesktop.class, "Configuration", "External Reports", "Help");
	}

	/**
	 * Plantlist Email Details (Configuration) makes the GLOBAL distribution (report 1, depot 1)
	 * whose subject and body the plant list run e-mails with, and shows it again.
	 */
	@Test
	public void plantlistEmailDetails() throws Exception
	{
		JFrame frame = start(frmPlantListDesktop.class);
		String where = " from rpt_dist where report = 1 and depot = 1 and cod = 'GLOBAL'";
		// string gives null when there is no row, so a null in before[0] means there was no GLOBAL
		// row to restore.
		String[] before = { TestDatabase.string("select subject" + where), TestDatabase.string("select body" + where) };
		// Deleting first makes the screen start with no distribution, so Update has to create one.
		Helper.executeUpdate("delete" + where);
		try
		{
			JDesktopPane desktop = find(frame.getContentPane(), JDesktopPane.class);
			ifrmPlantlistEmailDetails screen = openEmailDetails(frame, desktop);
			// Setting the text and clicking Update in one event-thread task means the click sees
			// the new text, and the database checks below run only after that task ends.
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					ScreenDriver.<JTextField> field(screen, "txtEmailSubject").setText("Plant on hire");
					ScreenDriver.<javax.swing.JEditorPane> field(screen, "txtEmailBody").setText("Your plant list is attached.");
				}
				catch (Exception e)
				{
					// field's checked exceptions cannot leave the Runnable, so they are wrapped.
					throw new RuntimeException(e);
				}
				ScreenDriver.clickText(screen.getContentPane(), "Update");
			});
			assertEquals("Plant on hire", TestDatabase.string("select subject" + where));
			assertEquals("Your plant list is attached.", TestDatabase.string("select body" + where));
			assertEquals("A", TestDatabase.string("select typ" + where));
			assertTrue("the screen closes on Update", screen.isClosed());
			// The reopened screen shows the saved subject, so it reads the row back.
			assertEquals("Plant on hire", ScreenDriver.<JTextField> field(openEmailDetails(frame, desktop), "txtEmailSubject").getText());
		}
		finally
		{
			Helper.executeUpdate("delete" + where);
			// The old row is recreated only if one existed, with quotes doubled so the values stay
			// SQL string literals.
			if (before[0] != null)
				Helper.executeUpdate("insert into rpt_dist (report, depot, cod, subject, body, typ) values (1, 1, 'GLOBAL', '"
					+ before[0].replace("'", "''") + "', '" + before[1].replace("'", "''") + "', 'A')");
			SwingUtilities.invokeAndWait(() -> frame.dispose());
		}
	}

	private static ifrmPlantlistEmailDetails openEmailDetails(JFrame frame, JDesktopPane desktop) throws Exception
	{
		// Configuration is expected as the first menu, as in every desktop's expected list.
		JMenu configuration = frame.getJMenuBar().getMenu(0);
		for (int i = 0; i < configuration.getItemCount(); i++)
		{
			JMenuItem item = configuration.getItem(i);
			if (item != null && "Plantlist Email Details".equals(item.getText()))
				SwingUtilities.invokeAndWait(() -> item.doClick());
		}
		// The first such frame on the desktop, or null when the click opened none.
		return find(desktop, ifrmPlantlistEmailDetails.class);
	}

	private void run(final Class<? extends JFrame> desktopClass, String... menus) throws Exception
	{
		JFrame frame = start(desktopClass);
		JMenuBar bar = frame.getJMenuBar();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getMenuCount(); i++)
			names.add(bar.getMenu(i).getText());
		assertEquals(java.util.Arrays.asList(menus), names);

		JDesktopPane desktop = find(frame.getContentPane(), JDesktopPane.class);
		// the Window menu lists the open frames; there is nothing of its own to open
		for (int i = 0; i < bar.getMenuCount(); i++)
			if (!"Window".equals(bar.getMenu(i).getText()))
				clickItems(bar.getMenu(i), desktop);

		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** Starts the desktop through its main, logs in (a wrong password first) and returns its window. */
	private JFrame start(final Class<? extends JFrame> desktopClass) throws Exception
	{
		Thread start = new Thread(() -> {
			try
			{
				// main is static and invoked by reflection; the cast to Object passes the empty
				// array as the one argument instead of spreading it as varargs.
				desktopClass.getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			}
			catch (Exception e)
			{
				// If main cannot be invoked, this thread dies, no dialog appears and the assert on
				// the login fails.
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so a main that keeps running does not hold the JVM open.
		start.setDaemon(true);
		start.start();

		DlgLogin login = waitFor(DlgLogin.class, null);
		assertNotNull(desktopClass.getSimpleName() + ": no login dialog", login);

		logIn(login, USER, "not-" + PASSWORD);
		// Gives the dialog half a second to refuse before checking that it is still showing.
		Thread.sleep(500);
		assertTrue("a wrong password is refused", login.isShowing());
		assertFalse(login.ok());

		logIn(login, USER, PASSWORD);
		JFrame frame = waitFor(desktopClass, null);
		assertNotNull(desktopClass.getSimpleName() + " did not reach its main window", frame);
		assertTrue(login.ok());
		// Waits up to 20 seconds for main to return, so dialogs shown while starting have settled
		// before the check below.
		start.join(20000);
		for (Window w : Window.getWindows())
			assertFalse("no dialog left open after login: " + w.getClass().getName(), w instanceof JDialog && w.isShowing());
		return frame;
	}

	private static void clickItems(JMenu menu, JDesktopPane desktop) throws Exception
	{
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			final JMenuItem item = menu.getItem(i);
			if (item == null)
				continue;
			if (item instanceof JMenu)
			{
				clickItems((JMenu) item, desktop);
				continue;
			}
			String text = item.getText();
			// These items are left unclicked: none is expected to open a screen on the desktop.
			if (text.matches("Exit|About|Set Wallpaper"))
				continue;
			SwingUtilities.invokeAndWait(() -> item.doClick());
			// Theme items change the Metal theme instead of opening a frame. The theme's class
			// name must start with the item text, and Default matches DefaultAlloyTheme.
			if ("Themes".equals(menu.getText()))
			{
				String theme = MetalLookAndFeel.getCurrentTheme().getClass().getSimpleName();
				assertTrue(text + " sets its theme, not " + theme,
					theme.startsWith(text) || ("Default".equals(text) && theme.equals("DefaultAlloyTheme")));
				continue;
			}
			// Frames are counted right after the click, so an item must open its frame before its
			// click handler returns.
			JInternalFrame[] frames = desktop.getAllFrames();
			assertTrue(text + " opens its screen on the desktop", frames.length > 0);
			// Clearing the desktop makes the next item's check count only the frames that item
			// opens.
			SwingUtilities.invokeAndWait(() -> {
				for (JInternalFrame f : desktop.getAllFrames())
					f.dispose();
			});
		}
	}

	private static void logIn(final DlgLogin login, final String user, final String password) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			find(login.getContentPane(), JTextField.class).setText(user);
			find(login.getContentPane(), JPasswordField.class).setText(password);
			// The last OK button found is clicked; with none, ok stays null and the click throws.
			JButton ok = null;
			for (JButton b : all(login.getContentPane(), JButton.class))
				if ("OK".equals(b.getText()))
					ok = b;
			ok.doClick();
		});
	}
}
