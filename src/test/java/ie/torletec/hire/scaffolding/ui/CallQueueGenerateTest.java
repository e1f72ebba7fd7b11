/*
 * Checks that opening ScaffolderCallQueueIfrm on a day with no calls queued offers to generate the
 * queue. Accepting should queue today's call to a seeded worker with the scaffolder and TeamLeader
 * roles and list that worker in the frame's first table. Setup saves the worker and keeps its nsuk
 * for the queue query. clean disposes every window, then deletes the queue rows, role links and
 * worker, matched by the worker's name.
 */
package ie.torletec.hire.scaffolding.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.data.WorkerRole;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scaffolding, Call Queue: with no calls queued for today the screen offers to generate the
 * queue; OK queues a call to each team leader, who is then listed as pending. Runs under Xvfb.
 */
public class CallQueueGenerateTest
{
	private static final String LEADER = "CQ Test Leader";
	/**
	 * nsuk of the saved worker, the team_leader_id that call_queue rows refer to.
	 */
	private static int worker;

	@BeforeClass
	public static void connect() throws Exception
	{
		// With no display the whole class is skipped instead of failing.
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		// Deletes any worker left with this name first, so the name matches only the one saved
		// below.
		clean();
		Worker leader = new Worker();
		leader.setName(LEADER);
		leader.addRole(WorkerRole.getRoleByName(WorkerRole.SCAFFOLDER));
		leader.addRole(WorkerRole.getRoleByName("TeamLeader"));
		leader.setDeleted("N");
		leader.save();
		worker = leader.getNsuk();
	}

	@AfterClass
	public static void clean()
	{
		if (!GraphicsEnvironment.isHeadless())
			SwingUtilities.invokeLater(() -> {
				for (Window w : Window.getWindows())
					w.dispose();
			});
		Helper.executeUpdate("delete from call_queue where team_leader_id in (select nsuk from worker where name = '" + LEADER + "')");
		Helper.executeUpdate("delete from worker_role_map where worker_id in (select nsuk from worker where name = '" + LEADER + "')");
		Helper.executeUpdate("delete from worker where name = '" + LEADER + "'");
	}

	@Test
	public void generatedQueueListsTheTeamLeader() throws Exception
	{
		ResultSet today = Helper.executeQuery("select count(*) from call_queue where calling_date = current_date");
		today.next();
		// The offer is only expected when today has nothing queued, so the test is skipped, not
		// failed, when calls already exist.
		Assume.assumeTrue("no calls queued for today yet", today.getInt(1) == 0);
		today.close();

		final List<ScaffolderCallQueueIfrm> made = new ArrayList<ScaffolderCallQueueIfrm>();
		// invokeLater, so this thread is free to find and answer the question box. made gets the
		// frame only once the constructor returns.
		SwingUtilities.invokeLater(() -> made.add(new ScaffolderCallQueueIfrm()));
		JDialog ask = null;
		// Up to 80 checks 250 ms apart (20 s) for a showing dialog that holds an option pane.
		for (int i = 0; i < 80 && ask == null; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !all(w, JOptionPane.class).isEmpty())
					ask = (JDialog) w;
		}
		assertNotNull("the screen offers to generate the queue", ask);
		final JDialog dialog = ask;
		SwingUtilities.invokeAndWait(() -> {
			for (AbstractButton b : all(dialog, AbstractButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
		// Waits up to 8 s after OK for the constructor to finish and add the frame to made.
		for (int i = 0; i < 80 && made.isEmpty(); i++)
			Thread.sleep(100);
		assertEquals(1, made.size());

		ResultSet rs = Helper.executeQuery("select count(*) from call_queue where team_leader_id = " + worker + " and calling_date = current_date");
		rs.next();
		assertEquals("a call queued to the team leader for today", 1, rs.getInt(1));
		rs.close();
		// The first table found in the frame is taken as the pending list, and its column 0 is
		// trimmed before being compared with the name.
		JTable pending = all(made.get(0), JTable.class).get(0);
		boolean listed = false;
		for (int r = 0; r < pending.getRowCount(); r++)
			listed |= LEADER.equals(String.valueOf(pending.getValueAt(r, 0)).trim());
		assertTrue("the team leader is listed as pending", listed);
		SwingUtilities.invokeAndWait(() -> made.get(0).dispose());
	}
}
