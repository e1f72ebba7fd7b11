/*
 * Creates workshop jobs for two customers in the jtest database and reads ProjectsIFrame's table
 * on the event thread, once without a customer and once for one customer. Each job is a ws_job row
 * plus a ws_job_ext row holding its project value. The generated nsuk keys are kept in jobs so
 * tidy can remove extension rows, then jobs, then both customers. Only job numbers 977001 to
 * 977004 are collected, so other jobs in the database do not affect the lists compared.
 */
package ie.torletec.project.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.BeanTableModel;
import ie.torletec.hire.workshop.data.WsJob;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The projects list a purchase order line picks its project from: open workshop jobs marked as
 * projects are listed (a completed one and a plain job are not), only the customer's own when
 * opened for a customer; the chosen one goes into the project field. Runs under Xvfb.
 */
public class ProjectsIFrameTest
{
	private static final String CUST = "ZZPROJ";
	private static final String OTHER = "ZZPROJ2";
	/**
	 * Keys of every job this test made, in creation order; JUnit makes a new instance, and so a
	 * new list, for each test.
	 */
	private final List<Integer> jobs = new ArrayList<Integer>();

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * The last key in jobs is the job just inserted, which its extension row refers to; status and
	 * project are written as given.
	 */
	private void job(String cust, int number, int status, Integer project) throws Exception
	{
		try (ResultSet rs = Helper.executeQuery("insert into ws_job (cust, depot, job_number, status) values ('" + cust + "', 1, " + number + ", "
			+ status + ") returning nsuk"))
		{
			rs.next();
			jobs.add(rs.getInt(1));
		}
		Helper.executeUpdate("insert into ws_job_ext (ws_job_id, project) values (" + jobs.get(jobs.size() - 1) + ", " + project + ")");
	}

	@Before
	public void rows() throws Exception
	{
		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + CUST + "', 1, 'Project customer')");
		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + OTHER + "', 1, 'Other customer')");
		// The second job differs from the first only in status and the third only in project
		// value, and both are expected to be left out; the fourth belongs to the other customer.
		job(CUST, 977001, 1, 1);
		job(CUST, 977002, 5, 1);
		job(CUST, 977003, 1, 0);
		job(OTHER, 977004, 1, 1);
	}

	@After
	public void tidy()
	{
		for (int nsuk : jobs)
		{
			Helper.executeUpdate("delete from ws_job_ext where ws_job_id = " + nsuk);
			Helper.executeUpdate("delete from ws_job where nsuk = " + nsuk);
		}
		Helper.executeUpdate("delete from cust where cod in ('" + CUST + "', '" + OTHER + "')");
	}

	@Test
	public void openProjectsAreListedAndTheChosenOneFillsTheField() throws Exception
	{
		final List<Integer> all = new ArrayList<Integer>();
		final List<Integer> customers = new ArrayList<Integer>();
		final ProjectTextField field = new ProjectTextField();
		final WsJob[] chosen = new WsJob[1];
		SwingUtilities.invokeAndWait(() -> {
			// With no customer given, jobs of both customers are expected.
			ProjectsIFrame frame = new ProjectsIFrame(null);
			JTable table = numbers(frame, all);
			frame.setProjectable(field);
			// Selects the other customer's job by its number; process then hands the selection to
			// the field.
			for (int row = 0; row < table.getRowCount(); row++)
				if (((WsJob) ((BeanTableModel) table.getModel()).getBean(row)).getJobNumber() == 977004)
					table.setRowSelectionInterval(row, row);
			frame.process();
			chosen[0] = frame.getSelectedProject();

			// For the customer, only its open project job, 977001, is expected.
			numbers(new ProjectsIFrame(Customer.findbyLocationCust((short) 1, CUST)), customers);
		});
		assertTrue(all.toString(), all.contains(977001) && all.contains(977004));
		assertTrue(all.toString(), !all.contains(977002) && !all.contains(977003));
		assertEquals(977004, chosen[0].getJobNumber());
		// The field holds the very WsJob object the frame returned, not a copy.
		assertSame(chosen[0], field.getProject());
		assertEquals("977004", String.valueOf(field.getValue()));
		assertEquals(java.util.Collections.singletonList(977001), customers);
	}

	/**
	 * Takes the last JTable whose model is a BeanTableModel and collects only this test's job
	 * numbers, in row order. If no such table exists, table stays null and getModel throws a
	 * NullPointerException.
	 */
	private static JTable numbers(ProjectsIFrame frame, List<Integer> out)
	{
		JTable table = null;
		for (JTable t : all(frame.getContentPane(), JTable.class))
			if (t.getModel() instanceof BeanTableModel)
				table = t;
		BeanTableModel model = (BeanTableModel) table.getModel();
		for (int row = 0; row < model.getRowCount(); row++)
		{
			int number = ((WsJob) model.getBean(row)).getJobNumber();
			if (number >= 977001 && number <= 977004)
				out.add(number);
		}
		return table;
	}
}
