/*
 * Tests saving and completing workshop jobs through ProcessWsJob. Class setup inserts a job type,
 * a task and an engineer, skipping any that already exist. After each test, tidy() deletes the job
 * rows and their dependent rows in reference order. The first test checks the numbering, the note
 * and the complete status. The second adds a task and an engineer and expects a zero cost after
 * completion. The third builds a serial, attaches it to a job, reloads the job by key, saves it
 * again and checks that the serial is kept.
 */
package ie.torletec.hire.workshop.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskStatus;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new workshop job is saved with the next job number of its location and its note, and
 * completing it marks it complete; a stored job saved again keeps its serial. (Needs EntityTable
 * lists to be Vectors and the note table.)
 */
public class ProcessWsJobTest
{
	private static final int TYPE = 990002;
	private static final int TASK = 990003;
	private static final int ENGINEER = 990004;
	private static final String SERIAL = "JOBTEST-SER1";
	private static final String PLU = "JOBTESTSER";

	@BeforeClass
	public static void connect()
	{
		TestDatabase.connectAsOperatorAtDepot();
		// on conflict do nothing lets setup run again when an earlier run left these rows, since
		// tidy() never deletes them.
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Job test') on conflict do nothing");
		Helper.executeUpdate("insert into ws_task (nsuk, description) values (" + TASK + ", 'Job test task') on conflict do nothing");
		Helper.executeUpdate("insert into worker (nsuk, name, deleted) values (" + ENGINEER + ", 'Job test engineer', 'N') on conflict do nothing");
	}

	@After
	public void tidy()
	{
		// Engineer time, job tasks and serial maps reference the job, so they go before it. The
		// serial row goes before its product_type, and the product_type before its product.
		Helper.executeUpdate("delete from ws_engineer_time where engineer = " + ENGINEER);
		Helper.executeUpdate("delete from ws_job_tasks where task = " + TASK);
		Helper.executeUpdate("delete from ws_job_cser_map where job_id in (select nsuk from ws_job where job_type = " + TYPE + ")");
		Helper.executeUpdate("delete from ws_cust_serial where serial_no = '" + SERIAL + "'");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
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
		// Any positive job number is accepted, since the number depends on the location's existing
		// jobs.
		assertTrue(job.getJobNumber() > 0);
		assertEquals("Service the mixer", job.getNoteText());

		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		// Status is compared with COMPLETE's key after reading the job back from the database.
		assertEquals(WsTaskStatus.COMPLETE.getNsuk(), WsJob.findbyPK(Integer.valueOf(job.getNsuk())).getStatus());
	}

	/** A job never costed before (cost null) with a task and an engineer completes, costed from zero. */
	@Test
	public void jobWithTaskAndEngineerCompletesFromNoCost()
	{
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		// The task and engineer are attached before the first save, so the job is stored with
		// them.
		process.setMyTasks(Collections.singletonList(WsTask.findbyPK(Integer.valueOf(TASK))));
		process.addEngineer(Worker.findbyPK(Integer.valueOf(ENGINEER)));
		process.saveJob();

		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		WsJob job = WsJob.findbyPK(Integer.valueOf(process.getJob().getNsuk()));
		assertEquals(WsTaskStatus.COMPLETE.getNsuk(), job.getStatus());
		// compareTo ignores scale, so 0.00 matches zero. A null cost would throw here, so the job
		// must come back costed.
		assertEquals(0, BigDecimal.ZERO.compareTo(job.getCost()));
	}

	/** A stored job with a serial, opened again and saved, keeps its serial. */
	@Test
	public void reopenedJobKeepsItsSerialWhenSaved() throws Exception
	{
		// Builds the chain a serial needs: product, then a product_type keyed to the product's
		// nsuk, then a ws_cust_serial keyed to the product_type.
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', 'Serial test meter', 1, 'P')");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) select '" + PLU + "', 'Serial test meter', 'Each', nsuk"
			+ " from product where cod = '" + PLU + "'");
		Helper.executeUpdate("insert into ws_cust_serial (serial_no, pt_id) select '" + SERIAL + "', nsuk from product_type where plu = '" + PLU + "'");
		ResultSet rs = Helper.executeQuery("select nsuk from ws_cust_serial where serial_no = '" + SERIAL + "'");
		rs.next();
		CustomerSerial serial = CustomerSerial.findbyPK(Integer.valueOf(rs.getInt(1)));
		rs.close();
		ProcessWsJob process = new ProcessWsJob();
		process.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		process.getJob().setServiceable(serial);
		process.saveJob();
		Integer nsuk = Integer.valueOf(process.getJob().getNsuk());

		// The process is rebuilt from the stored key, so the second save starts from the job as
		// loaded and not from the object that first saved it.
		new ProcessWsJob(nsuk).saveJob();
		assertEquals(SERIAL, WsJob.findbyPK(nsuk).getSerialNo());
	}
}
