package ie.galrirel.accounts;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.find;
import static ie.galrirel.common.ScreenDriver.menuItem;
import static ie.galrirel.common.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.UI.MenuBuilder_1;
import ie.galrirel.accounts.UI.Module;
import ie.galrirel.accounts.UI.ModuleBar;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.accounts.common.DlgLogin;
import ie.galrirel.accounts.common.DlgUserProfile;
import ie.galrirel.accounts.common.Login;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Team;
import ie.galrirel.accounts.common.TeamMember;
import ie.galrirel.properties.PropertiesDialog;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * frmMain_1 started through its main with the test section (jtest), as its README command does:
 * a wrong password is refused; the shipped operator logs in through DlgLogin, answers the
 * workstation setup of a first start, and reaches the main window with its module bar, each
 * module's menus (the Point of Hire toolbar with its module), the status bar (user, team, depot,
 * company) and a logins row; one menu item of each module opens its screen. Runs under Xvfb (a
 * display is needed).
 */
public class FrmMain1StartTest
{
	private static final String USER = "admin";
	private static final String PASSWORD = "admin";

	/** One item per module (its action class), each opening a screen on an empty database. */
	private static final String[][] SAMPLES = {
		{ "SALES", "ie.galrirel.action.sales.view.TransactionDetailsAction" },
		{ "PURCHASES", "ie.galrirel.action.purchases.procedures.RemittanceAction" },
		{ "NOMINAL", "ie.galrirel.action.nominal.file.CostCentresAction" },
		{ "STOCK", "ie.galrirel.action.stock.file.PriceListsAction" },
		{ "HIRE", "ie.galrirel.action.equipment.reports.HireReportsAction" },
		{ "POH", "ie.galrirel.action.poh.procedures.ContinuingHireAction" },
		{ "WORKSHOP", "ie.galrirel.action.workshop.NewJobAction" },
		{ "SCAFFOLDING", "ie.torletec.hire.scaffolding.action.NewJobAction" },
		{ "MAINTENANCE", "ie.galrirel.action.maintenance.TeamsAction" },
	};

	@BeforeClass
	public static void display()
	{
		Assume.assumeFalse("frmMain_1 needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		System.setProperty("jpoint.setup", "jtest");
	}

	@AfterClass
	public static void closeAll()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		for (Window w : Window.getWindows())
			w.dispose();
	}

	@Test
	public void startLoginAndMenus() throws Exception
	{
		// a menu item the admin's team may not use
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		Helper.executeUpdate("insert into team_menu (team, menu_item) values (1, 'SALES_VIEW_CUSTOMERS')");
		Thread start = new Thread(() -> frmMain_1.main(new String[] { "jtest" }));
		start.setDaemon(true);
		start.start();

		DlgLogin login = waitFor(DlgLogin.class, null);
		assertNotNull("no login dialog", login);

		logIn(login, USER, "not-" + PASSWORD);
		Thread.sleep(500);
		assertTrue("a wrong password is refused", login.isShowing());
		assertFalse(login.ok());

		logIn(login, USER, PASSWORD);
		frmMain_1 frame = waitForMainWindow();
		assertNotNull("frmMain_1 did not reach its main window", frame);
		assertTrue(login.ok());
		Thread.sleep(500);
		for (Window w : Window.getWindows())
			assertFalse("no dialog left open after login: " + w.getClass().getName(), w instanceof JDialog && w.isShowing());

		// status bar, team and logins row
		String company = Company.findbyPK(null).getNam();
		assertEquals(company, frame.getTitle());
		List<String> fields = new ArrayList<String>();
		for (JTextField f : all(frame.getContentPane(), JTextField.class))
			fields.add(f.getText());
		String team = Team.findbyPK(TeamMember.findbyOperator(SystemInfo.getOperator().getCod()).getTeam()).getTeamName();
		for (String s : new String[] { USER, team, SystemInfo.getDepot().getDescr(), company })
			assertTrue("status bar shows " + s + ": " + fields, fields.contains(s));
		Login row = Login.findbyPK(Integer.valueOf(SystemInfo.getLogin().getScreen()));
		assertEquals(SystemInfo.getOperator().getCod(), row.getOperator());

		// module bar: each module's menu bar holds its own menus before the standard ones
		ModuleBar bar = frame.getModuleBar();
		List modules = MenuBuilder_1.getInstance().listModules();
		assertEquals(modules, Arrays.asList(bar.getModules()));
		Set<String> keys = new HashSet<String>();
		for (Module m : bar.getModules())
		{
			keys.add(m.getKey());
			SwingUtilities.invokeAndWait(() -> bar.setSelectedModule(m));
			JMenuBar menus = frame.getJMenuBar();
			assertTrue(m.getKey() + " has menus", menus.getMenuCount() > MenuBuilder_1.getInstance().getStandardMenus().size());
			assertEquals(m.getDescription(), bar.getSelectedModule().getDescription());
			// the toolbar holds the Point of Hire actions and shows with that module only
			boolean poh = "POH".equals(m.getKey());
			assertEquals(m.getKey() + ": toolbar", poh, frmMain_1.getPOHToolbar().isVisible());
			if (poh)
				assertTrue(frmMain_1.getPOHToolbar().getComponentCount() > 0);
		}

		SwingUtilities.invokeAndWait(() -> bar.setSelectedModule(bar.getModules()[0]));
		boolean restricted = menuItem(frame.getJMenuBar(), "ie.galrirel.action.sales.view.CustomerViewAction").isEnabled();
		Helper.executeUpdate("delete from team_menu where menu_item = 'SALES_VIEW_CUSTOMERS'");
		assertFalse("the team's restricted item is disabled", restricted);

		JDesktopPane desktop = find(frame.getContentPane(), JDesktopPane.class);
		for (String[] sample : SAMPLES)
		{
			if (!keys.contains(sample[0]))
				fail("no module " + sample[0] + " in " + keys);
			Module module = null;
			for (Module m : bar.getModules())
				if (sample[0].equals(m.getKey()))
					module = m;
			final Module selected = module;
			SwingUtilities.invokeAndWait(() -> bar.setSelectedModule(selected));
			JMenuItem item = menuItem(frame.getJMenuBar(), sample[1]);
			assertNotNull(sample[0] + " has an item for " + sample[1], item);
			assertNull(sample[1], opens(frame, desktop, item));
		}
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	/** A lost connection while the menus look up the operator's team stops the build, not its masks. */
	@Test
	public void teamLookupErrorStopsTheMenus()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK((short) 1));
		DBConnection.close();
		try
		{
			MenuBuilder_1.rebuildMenu(new ArrayList());
			fail("the menus were built with no team");
		}
		catch (JDataRuntimeException expected)
		{
		}
		finally
		{
			DBConnection.newConnection("jtest");
		}
	}

	/**
	 * Clicks the item; returns null when a screen opened (an internal frame on the desktop or a
	 * window) with no error box, else what went wrong. Closes what opened.
	 */
	private static String opens(frmMain_1 frame, JDesktopPane desktop, JMenuItem item) throws Exception
	{
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(desktop.getAllFrames()));
		final boolean[] done = { false };
		SwingUtilities.invokeLater(() -> {
			item.doClick(0);
			done[0] = true;
		});
		String error = null;
		boolean opened = false;
		for (int i = 0; i < 80 && !(done[0] && (opened || error != null)); i++)
		{
			Thread.sleep(250);
			final List<Window> shown = new ArrayList<Window>();
			for (Window w : Window.getWindows())
				if (w.isShowing() && w != frame)
					shown.add(w);
			for (Window w : shown)
			{
				JOptionPane box = find((Container) w, JOptionPane.class);
				if (box != null && box.getMessageType() == JOptionPane.ERROR_MESSAGE)
					error = String.valueOf(box.getMessage());
				else
					opened = true;
			}
			if (!shown.isEmpty())
				SwingUtilities.invokeAndWait(() -> {
					for (Window w : shown)
						w.dispose();
				});
			for (JInternalFrame f : desktop.getAllFrames())
				if (!before.contains(f))
					opened = true;
			if (done[0] && i > 8 && !opened && error == null)
				break;
		}
		SwingUtilities.invokeAndWait(() -> {
			for (JInternalFrame f : desktop.getAllFrames())
				if (!before.contains(f))
				{
					try
					{
						f.setClosed(true);
					}
					catch (Exception e)
					{
						// disposed below
					}
					f.dispose();
				}
		});
		if (error != null)
			return "error box: " + error;
		return opened ? null : "no screen opened";
	}

	/**
	 * Waits for the main window; a first start on this workstation asks for the workstation's
	 * settings (a message, then PropertiesDialog), which are accepted as proposed. An operator
	 * with a profile is not asked for one.
	 */
	private static frmMain_1 waitForMainWindow() throws Exception
	{
		for (int i = 0; i < 240; i++)
		{
			for (Window w : Window.getWindows())
			{
				if (!w.isShowing())
					continue;
				if (w instanceof frmMain_1)
					return (frmMain_1) w;
				assertFalse("the operator has a profile: no profile dialog", w instanceof DlgUserProfile);
				if (w instanceof PropertiesDialog || find((Container) w, JOptionPane.class) != null)
				{
					JOptionPane box = find((Container) w, JOptionPane.class);
					if (box != null)
						assertTrue("only the workstation setup message: " + box.getMessage(),
							box.getMessageType() != JOptionPane.ERROR_MESSAGE);
					Thread.sleep(300);
					SwingUtilities.invokeLater(() -> {
						for (JButton b : all((Container) w, JButton.class))
							if ("OK".equals(b.getText()))
							{
								b.doClick();
								return;
							}
					});
					Thread.sleep(700);
				}
			}
			Thread.sleep(250);
		}
		return null;
	}

	private static void logIn(final DlgLogin login, final String user, final String password) throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			find(login.getContentPane(), JTextField.class).setText(user);
			find(login.getContentPane(), JPasswordField.class).setText(password);
			for (JButton b : all(login.getContentPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
	}
}
