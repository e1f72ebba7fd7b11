package ie.torletec.hire.workshop.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new workshop job is saved with the next job number of its location and its note, and
 * completing it marks it complete. (Needs EntityTable lists to be Vectors and the note table.)
 */
public class ProcessWsJobTest
{
	private static final int TYPE = 990002;
	private static final int TASK = 990003;
	private static final int ENGINEER = 990004;

	@BeforeClass
	public static void connect()
	{
		TestDatabase.connectAsOperatorAtDepot();
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Job test') on conflict do nothing");
		Helper.executeUpdate("insert into ws_task (nsuk, description) values (" + TASK + ", 'Job test task') on conflict do nothing");
		Helper.executeUpdate("insert into worker (nsuk, name, deleted) values (" + ENGINEER + ", 'Job test engineer', 'N') on conflict do nothing");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from ws_engineer_time where engineer = " + ENGINEER);
		Helper.executeUpdate("delete from ws_job_tasks where task = " + TASK);
		Helper.executeUpdate("delete from ws_job where job_type = " + TYPE);
	}

	@Test
	public void newJobIsNumberedSavedAndCompleted()
	{
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		process.getJob().setNoteText("Service the mixer");
		process.saveJob();
		WsJob job = WsJob.findbyPK(Integer.valueOf(process.getJob().getNsuk()));
		assertTrue(job.getJobNumber() > 0);
		assertEquals("Service the mixer", job.getNoteText());

		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		assertEquals(WsTaskStatus.COMPLETE.getNsuk(), WsJob.findbyPK(Integer.valueOf(job.getNsuk())).getStatus());
	}

	/** A job never costed before (cost null) with a task and an engineer completes, costed from zero. */
	@Test
	public void jobWithTaskAndEngineerCompletesFromNoCost()
	{
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		process.setMyTasks(Collections.singletonList(WsTask.findbyPK(Integer.valueOf(TASK))));
		process.addEngineer(Worker.findbyPK(Integer.valueOf(ENGINEER)));
		process.saveJob();

		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		WsJob job = WsJob.findbyPK(Integer.valueOf(process.getJob().getNsuk()));
		assertEquals(WsTaskStatus.COMPLETE.getNsuk(), job.getStatus());
		assertEquals(0, BigDecimal.ZERO.compareTo(job.getCost()));
	}
}
