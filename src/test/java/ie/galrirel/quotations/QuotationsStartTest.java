/*
 * Starts the Sales Order System through Quotations.main and checks login and File > New >
 * Customer; the test is skipped on a headless display. The test first writes a temporary ini that
 * copies config.ini and adds a sampleco section, whose url, user, password and businessLogic are
 * copied from the jtest section, and loads that ini. main runs on a daemon thread while the test
 * waits for the login dialog, fills in admin/admin and waits for the main frame. closeAll disposes
 * every window afterwards.
 */
package ie.galrirel.quotations;

import static ie.galrirel.common.ScreenDriver.find;
import static ie.galrirel.common.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.ifrmCustomerEditor;
import ie.galrirel.common.ScreenDriver;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;

/**
 * The Sales Order System (Quotations) started through its main, its config.ini section sampleco
 * naming the test database: the operator logs in at his profile's depot and File > New > Customer
 * opens the customer editor on the desktop.
 */
public class QuotationsStartTest
{
	@AfterClass
	public static void closeAll()
	{
		// Window.getWindows only runs when a display exists, matching the assumption that skips
		// the test when headless.
		if (!GraphicsEnvironment.isHeadless())
			for (Window w : Window.getWindows())
				w.dispose();
	}

	@Test
	public void startLoginAndNewCustomer() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Configuration test = Configuration.create("config.ini");
		File ini = File.createTempFile("quotations", ".ini");
		ini.deleteOnExit();
		// The existing sections are kept, so the section appended after them is the only new one.
		StringBuilder sampleco = new StringBuilder(new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8));
		sampleco.append("\n[sampleco]\n");
		for (String key : new String[] { "url", "user", "password", "businessLogic" })
			sampleco.append(key).append('=').append(test.getValue("jtest", key)).append('\n');
		Files.write(ini.toPath(), sampleco.toString().getBytes(StandardCharsets.UTF_8));
		// The program then reads its configuration from the temporary file.
		Configuration.create(ini.getAbsolutePath());

		Thread start = new Thread(() -> Quotations.main(new String[0]));
		// Daemon, so a main that never returns cannot keep the JVM alive after the tests.
		start.setDaemon(true);
		start.start();
		Login login = waitFor(Login.class, null);
		assertNotNull("no login dialog", login);
		// Queued rather than waited for, so the test thread is not blocked if the login dialog is
		// modal.
		SwingUtilities.invokeLater(() -> {
			find(login.getContentPane(), JTextField.class).setText("admin");
			find(login.getContentPane(), JPasswordField.class).setText("admin");
			ScreenDriver.clickText(login.getContentPane(), "OK");
		});
		Quotations frame = waitFor(Quotations.class, null);
		assertNotNull("the Sales Order System did not open", frame);
		// The admin profile is expected to log in at depot 1.
		assertEquals(1, SystemInfo.DEPOT_LOGGED_IN);

		JMenuItem customer = ScreenDriver.field(frame, "mnuNewCustomer");
		SwingUtilities.invokeAndWait(() -> customer.doClick());
		JDesktopPane desktop = find(frame.getContentPane(), JDesktopPane.class);
		JInternalFrame[] frames = desktop.getAllFrames();
		// Exactly one internal frame is expected, so the editor must be the only frame on the
		// desktop.
		assertEquals(1, frames.length);
		assertTrue(frames[0] instanceof ifrmCustomerEditor);
		assertTrue(frames[0].isShowing());
	}
}
