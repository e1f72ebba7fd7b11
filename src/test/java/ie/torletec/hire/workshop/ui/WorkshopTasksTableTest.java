/*
 * Runs the tasks table screen end to end against the jtest database. The menu action runs on the
 * event thread onto a fresh desktop, and the test finds the table frame and clicks New. It then
 * waits for the dialog, types the description, presses OK and checks both the stored row count and
 * the table's row count. The class setup and teardown share the saved desktop, which is swapped
 * out for the test and put back afterwards.
 */
package ie.torletec.hire.workshop.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.management.DCSTableManagementIFrame;
import ie.torletec.hire.workshop.action.TablesTasksAction;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workshop, Tables, Tasks: the table of tasks opens from its menu action, New asks for the
 * description and stores the task, which the table then lists. (Job types and equipment
 * categories open the same table screen on their own entities.) Runs under Xvfb.
 */
public class WorkshopTasksTableTest
{
	/**
	 * The description is the key the test and the teardown use to find the inserted task rows.
	 */
	private static final String TASK = "WT test task";
	private static JDesktopPane previous;

	@BeforeClass
	public static void connect()
	{
		// Skips the class rather than failing it when there is no display, because the Swing
		// frames and dialogs cannot be shown headless.
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		previous = HelperSwing.getDesktop();
	}

	@AfterClass
	public static void clean()
	{
		// JUnit runs the AfterClass method even when connect's assumption skipped the class, so
		// the desktop is put back only when connect got as far as saving it.
		if (!GraphicsEnvironment.isHeadless())
			HelperSwing.setDesktop(previous);
		Helper.executeUpdate("delete from ws_task where description = '" + TASK + "'");
	}

	@Test
	public void newTaskIsStoredAndListed() throws Exception
	{
		final JDesktopPane desktop = new JDesktopPane();
		// A new, empty desktop means the frame search below sees only frames added during this
		// test.
		HelperSwing.setDesktop(desktop);
		// invokeAndWait returns only after the action has run on the event thread, so its frame is
		// already on the desktop when the search starts.
		SwingUtilities.invokeAndWait(() -> new TablesTasksAction().doAction(null));
		JInternalFrame tasks = null;
		for (JInternalFrame f : desktop.getAllFrames())
			if (f instanceof DCSTableManagementIFrame)
				tasks = f;
		assertNotNull("the tasks table opens", tasks);
		JTable table = all(tasks, JTable.class).get(0);
		int before = table.getRowCount();

		// Queued with invokeLater because the click may not return until its dialog closes, and
		// the test thread has to go on and find that dialog.
		for (AbstractButton b : all(tasks, AbstractButton.class))
			if ("New".equals(b.getText()))
				SwingUtilities.invokeLater(() -> b.doClick());
		JDialog ask = null;
		// Polls up to 40 times at 250 ms, about 10 seconds, for a showing JDialog that holds a
		// JOptionPane.
		for (int i = 0; i < 40 && ask == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !all(w, JOptionPane.class).isEmpty())
					ask = (JDialog) w;
		}
		assertNotNull("New asks for the description", ask);
		final JDialog dialog = ask;
		SwingUtilities.invokeAndWait(() -> {
			all(dialog, JTextComponent.class).get(0).setText(TASK);
			for (AbstractButton b : all(dialog, AbstractButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
		// Waits up to 40 × 100 ms, about 4 seconds, and stops as soon as the row count changes; on
		// a timeout the assertions below report the failure.
		for (int i = 0; i < 40 && table.getRowCount() == before; i++)
			Thread.sleep(100);

		ResultSet rs = Helper.executeQuery("select count(*) from ws_task where description = '" + TASK + "'");
		rs.next();
		assertEquals(1, rs.getInt(1));
		rs.close();
		assertEquals("the table lists the new task", before + 1, table.getRowCount());
		final JInternalFrame frame = tasks;
		// Disposed on the event thread so the frame does not stay open after the test.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}
}
