/*
 * Tests that a worklist built from jobs assigns them and that deleting it frees them, over the
 * jtest connection. Class setup sets the operator and depot to those with the lowest codes. Each
 * test inserts a worker and two unassigned jobs with fixed keys, and tidy() removes them before
 * and after every test. The test creates a worklist, checks that both jobs carry its number and
 * the worker, then deletes it. After the delete it checks that both jobs are back at 0 and that
 * the worker has no worklist left.
 */
package ie.torletec.hire.worklist.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsWorkList;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A worklist made from jobs assigns them to its worker; deleting it frees the jobs again.
 */
public class WorklistProcessTest
{
	/**
	 * Fixed keys, so tidy() can delete the test rows by value.
	 */
	private static final int WORKER = 990001;
	private static final int[] JOBS = { 990011, 990012 };

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setOperatorOnly(Operator.findbyPK(Short.valueOf((short) firstInt("select min(cod) from operator"))));
		SystemInfo.setDepotOnly(Depot.findbyPK(Short.valueOf((short) firstInt("select min(cod) from depot"))));
	}

	/**
	 * Reads the first column of the first row as an int, where an SQL NULL reads as 0.
	 * SQLException is rethrown unchecked.
	 */
	private static int firstInt(String sql)
	{
		try
		{
			ResultSet rs = Helper.executeQuery(sql);
			rs.next();
			int value = rs.getInt(1);
			rs.close();
			return value;
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@Before
	public void makeJobs()
	{
		// Clears rows left by a run that stopped before its @After.
		tidy();
		Helper.executeUpdate("insert into worker (nsuk, name, deleted) values (" + WORKER + ", 'Worklist Tester', 'N')");
		for (int nsuk : JOBS)
		{
			// Each job starts with work_list 0 and engineer 0, the unassigned values that the test
			// compares against after deletion.
			Helper.executeUpdate("insert into ws_job (nsuk, job_number, location, status, work_list, engineer) values (" + nsuk + ", " + nsuk
				+ ", " + SystemInfo.getDepot().getCod() + ", 1, 0, 0)");
		}
	}

	@After
	public void tidy()
	{
		// Worklists are removed by the worker they are assigned to, before the worker row itself.
		Helper.executeUpdate("delete from ws_work_list where assigned_to = " + WORKER);
		Helper.executeUpdate("delete from ws_job where nsuk in (" + JOBS[0] + ", " + JOBS[1] + ")");
		Helper.executeUpdate("delete from worker where nsuk = " + WORKER);
	}

	@Test
	public void worklistAssignsItsJobsAndDeletingItFreesThem()
	{
		List<WsJob> jobs = new ArrayList<WsJob>();
		for (int nsuk : JOBS)
			jobs.add(WsJob.findbyPK(Integer.valueOf(nsuk)));
		ProcessCreateWorklist create = new ProcessCreateWorklist(Worker.findbyPK(Integer.valueOf(WORKER)), jobs);
		WsWorkList worklist = create.runProcess();
		assertTrue(create.isSuccess());
		assertTrue(worklist.getWorkListNo() > 0);
		for (int nsuk : JOBS)
		{
			assertEquals(worklist.getWorkListNo(), firstInt("select work_list from ws_job where nsuk = " + nsuk));
			assertEquals(WORKER, firstInt("select engineer from ws_job where nsuk = " + nsuk));
		}
		// The worklist's own job list must hold both jobs, not just the rows in the database.
		assertEquals(2, worklist.getJobs().size());

		ProcessDeleteWorklist delete = new ProcessDeleteWorklist(worklist);
		delete.runProcess();
		assertTrue(delete.isSuccess());
		for (int nsuk : JOBS)
			assertEquals(0, firstInt("select work_list from ws_job where nsuk = " + nsuk));
		// Deletion must remove the worklist row as well as clear the jobs.
		assertEquals(0, firstInt("select count(*) from ws_work_list where assigned_to = " + WORKER));
	}
}
