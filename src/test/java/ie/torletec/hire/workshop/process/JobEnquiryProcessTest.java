/*
 * Tests the job enquiry's project filter. Before each test a job type, a task status and two jobs
 * of that type are inserted, and only the second job gets a ws_job_ext row with project 1. tidy()
 * removes them before and after each test. The enquiry is narrowed to the test type, its prepared
 * statement is run, and the nsuk values are collected. Project 0 must find only the plain job, and
 * project 1 only the project job.
 */
package ie.torletec.hire.workshop.process;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.torletec.hire.workshop.data.WsJobType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The job enquiry lists ordinary jobs, or only project jobs (those with a ws_job_ext row marked
 * project) when it is set to projects.
 */
public class JobEnquiryProcessTest
{
	private static final int TYPE = 990001;
	private static final int STATUS = 9901;
	private static final int JOB = 990001;
	private static final int PROJECT = 990002;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void makeJobs()
	{
		tidy();
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Enquiry test')");
		Helper.executeUpdate("insert into ws_task_status (nsuk, description) values (" + STATUS + ", 'Enquiry test')");
		int depot = firstDepot();
		for (int nsuk : new int[] { JOB, PROJECT })
		{
			Helper.executeUpdate("insert into ws_job (nsuk, job_number, location, job_type, status) values (" + nsuk + ", " + nsuk
				+ ", " + depot + ", " + TYPE + ", " + STATUS + ")");
		}
		// The plain job has no ws_job_ext row at all, so project 0 must include jobs without one.
		Helper.executeUpdate("insert into ws_job_ext (ws_job_id, project) values (" + PROJECT + ", 1)");
	}

	/**
	 * The lowest depot code, used as each job's location. An empty depot table reads as 0.
	 */
	private static int firstDepot()
	{
		try
		{
			ResultSet rs = Helper.executeQuery("select min(cod) from depot");
			rs.next();
			int depot = rs.getInt(1);
			rs.close();
			return depot;
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
	}

	@After
	public void tidy()
	{
		// Extension rows reference the jobs, so they go first, and the jobs go before the type and
		// status they use.
		Helper.executeUpdate("delete from ws_job_ext where ws_job_id in (" + JOB + ", " + PROJECT + ")");
		Helper.executeUpdate("delete from ws_job where nsuk in (" + JOB + ", " + PROJECT + ")");
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
		Helper.executeUpdate("delete from ws_task_status where nsuk = " + STATUS);
	}

	private static List<Integer> jobsFound(int project) throws Exception
	{
		JobEnquiryProcess enquiry = new JobEnquiryProcess();
		enquiry.setProject(project);
		// Narrowing to the test type keeps other jobs in the database out of the counts.
		enquiry.setObject(JobEnquiryProcess.JOB_TYPE, WsJobType.findbyPK(Integer.valueOf(TYPE)));
		// Only the statement is prepared here. Running it and closing it are done by this method,
		// which reads each row's nsuk column.
		PreparedStatement ps = enquiry.prepareSQL();
		List<Integer> found = new ArrayList<Integer>();
		ResultSet rs = ps.executeQuery();
		while (rs.next())
			found.add(Integer.valueOf(rs.getInt("nsuk")));
		rs.close();
		ps.close();
		return found;
	}

	@Test
	public void projectEnquiryListsOnlyProjectJobs() throws Exception
	{
		List<Integer> jobs = jobsFound(0);
		assertEquals(1, jobs.size());
		assertEquals(JOB, jobs.get(0).intValue());

		List<Integer> projects = jobsFound(1);
		assertEquals(1, projects.size());
		assertEquals(PROJECT, projects.get(0).intValue());
	}
}
