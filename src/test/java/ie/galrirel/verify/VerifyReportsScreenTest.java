package ie.galrirel.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.frmMain_1;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.common.ScreenDriver;

import java.awt.GraphicsEnvironment;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The developer's consistency check of ie.galrirel.verify from the program's start: the operator
 * "Dev" logs in, gets the extra menu with Consistency Check, and running it reports that the
 * configuration, the menu definition and every menu item's action class are there.
 */
public class VerifyReportsScreenTest
{
	private static frmMain_1 frame;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Clears leftovers of an earlier run; the same method cleans up after the class.
		tidy();
		// Operator 96 logs in below as "Dev" with password "dev".
		Helper.executeUpdate("insert into operator (cod, authority, active, pswd, sysout, username) values (96, 'Y', 'Y', 'dev', 0, 'Dev')");
		// an operator logs in with a profile and in a team
		Helper.executeUpdate("insert into user_profile (operator, profile) select 96, nsuk from profile where name = 'DEFAULT'");
		// Copies operator 1's teams.
		Helper.executeUpdate("insert into team_member (team, operator) select team, 96 from team_member where operator = 1");
		frame = ScreenDriver.startAndLogIn("Dev", "dev");
	}

	@AfterClass
	public static void tidy()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		// Login rows for 96 go before the operator row.
		Helper.executeUpdate("delete from login where operator = 96");
		Helper.executeUpdate("delete from user_profile where operator = 96");
		Helper.executeUpdate("delete from team_member where operator = 96");
		Helper.executeUpdate("delete from operator where cod = 96");
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		// Every window, main frame included, is disposed once the class is done.
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeAndWait(() -> {
				for (java.awt.Window w : java.awt.Window.getWindows())
					w.dispose();
			});
	}

	@Test
	public void consistencyCheckFromTheDeveloperMenu() throws Exception
	{
		assertNotNull("Dev logs in", frame);
		// Found by its action class, not its label.
		JMenuItem item = ScreenDriver.menuItem(frame.getJMenuBar(), "ie.galrirel.verify.action.MelSpecialAction");
		assertNotNull("the developer's menu has the check", item);
		// invokeLater returns at once, so the test thread stays free to answer whatever the click
		// shows.
		SwingUtilities.invokeLater(() -> item.doClick(0));
		assertEquals("No problems found", SalesGui.answer("OK", 10));
	}
}
