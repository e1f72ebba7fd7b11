/*
 * GUI and database tests for an engineer's time on project jobs and for a project's cost
 * categories. connect skips the class without a display, connects as operator at the depot, clears
 * leftovers and seeds a customer, a job type and a worker that all tests share. Each test builds
 * its own saved project with newProject. Dialogs are built on the event thread through
 * invokeAndWait and handed back in a list. Buttons that open further dialogs are clicked with
 * invokeLater and the new window is found with waitForWindow. Results are read from table models
 * or counted with TestDatabase.single.
 */
package ie.torletec.hire.workshop.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.button;
import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.project.reports.engineer.EngineerTimeByJobReportFrame;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.project.ui.ProjectEngineerTimeDialog;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An employee's hours on a hire project (a project job): the engineer added to the project gets a
 * day with no hours; the time details dialog (the project editor's Engineers / Time, Details)
 * books 7 hours at 20 an hour; the job's labour then shows the engineer once with those hours,
 * and the team member time enquiry (Workshop, Engineer Time by Job) lists them. A day added, and
 * the project's cost categories. Runs under Xvfb.
 */
public class ProjectEngineerTimeTest
{
	/**
	 * CUST, TYPE and ENGINEER identify the seeded customer, job type and worker.
	 */
	private static final String CUST = "PJCUST";
	private static final int TYPE = 990051;
	private static final int ENGINEER = 990052;

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		clean();
		// The customer's depot comes from SystemInfo, so newProject's lookup by depot and code
		// finds it.
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, account_type, suspend, bad_debt) values ('" + CUST + "', "
			+ SystemInfo.getDepot().getCod() + ", 'Project Customer', 'Mill Lane', 'A', 'N', 'N')");
		Helper.executeUpdate("insert into ws_job_type (nsuk, description) values (" + TYPE + ", 'Project test')");
		Helper.executeUpdate("insert into worker (nsuk, name, deleted) values (" + ENGINEER + ", 'Project Engineer', 'N')");
	}

	@AfterClass
	public static void clean()
	{
		// Time rows and category links refer to the worker and the jobs, so they are deleted
		// first; the 'PJ %' categories are those projectCostCategories inserts.
		Helper.executeUpdate("delete from ws_engineer_time_by_date where engineer = " + ENGINEER);
		Helper.executeUpdate("delete from ws_job_project_cost_category where job_id in (select nsuk from ws_job where job_type = " + TYPE + ")");
		Helper.executeUpdate("delete from project_cost_category where description like 'PJ %'");
		Helper.executeUpdate("delete from ws_job_ext where ws_job_id in (select nsuk from ws_job where job_type = " + TYPE + ")");
		Helper.executeUpdate("delete from ws_job where job_type = " + TYPE);
		Helper.executeUpdate("delete from ws_job_type where nsuk = " + TYPE);
		Helper.executeUpdate("delete from worker where nsuk = " + ENGINEER);
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	@Test
	public void hoursBookedOnAProjectShowOnceAndInTheEnquiry() throws Exception
	{
		ProcessWsJob project = newProject();
		Worker engineer = Worker.findbyPK(Integer.valueOf(ENGINEER));
		// Adding the engineer gives one day with no hours, which the dialog lists below.
		project.addProjectEngineer(engineer);

		final List<EngineerTimeDetailsDialog> made = new ArrayList<EngineerTimeDetailsDialog>();
		// Built on the event thread; the list carries the dialog out because a lambda cannot
		// assign a local variable.
		SwingUtilities.invokeAndWait(() -> made.add(new EngineerTimeDetailsDialog(project.getJob(), Worker.findbyPK(Integer.valueOf(ENGINEER)))));
		EngineerTimeDetailsDialog details = made.get(0);
		JTable days = all(details, JTable.class).get(0);
		assertEquals("the day the engineer was added", 1, days.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			// Column 1 takes the hours (7) and column 2 the rate per hour (20).
			days.setValueAt(new BigDecimal("7"), 0, 1);
			days.setValueAt(new BigDecimal("20"), 0, 2);
		});
		// press waits for the click to finish, which is safe here only if Save opens no modal
		// dialog.
		press(details, "Save");

		// as the editor reloads its labour after the dialog
		project.generateCumulativeEngineerTimeByDate();
		Collection labour = project.getLabourList();
		// One entry for the engineer, with the edited day's 7 hours at 20.
		assertEquals("the engineer shows once", 1, labour.size());
		WsEngineerTimeByDateDAO time = (WsEngineerTimeByDateDAO) labour.iterator().next();
		assertEquals(0, new BigDecimal("7").compareTo(time.getHoursWorked()));
		assertEquals(0, new BigDecimal("20").compareTo(time.getCostPerHour()));

		final List<EngineerTimeByJobReportFrame> frames = new ArrayList<EngineerTimeByJobReportFrame>();
		// The report frame is built on the event thread and handed out through the list.
		SwingUtilities.invokeAndWait(() -> frames.add(EngineerTimeByJobReportFrame.newIFrame()));
		press(frames.get(0), "Run");
		JTable enquiry = all(frames.get(0), JTable.class).get(0);
		int row = -1;
		// Polls the table for up to 40 × 250 ms = 10 s, looking for the engineer's name in column
		// 0.
		for (int i = 0; i < 40 && row < 0; i++)
		{
			Thread.sleep(250);
			for (int r = 0; r < enquiry.getRowCount(); r++)
				if ("Project Engineer".equals(enquiry.getValueAt(r, 0)))
					row = r;
		}
		assertEquals("the enquiry lists the engineer's hours", true, row >= 0);
		// Column 1 holds the job number as an Integer and column 3 the hours.
		assertEquals(Integer.valueOf(project.getJob().getJobNumber()), enquiry.getValueAt(row, 1));
		assertEquals(0, new BigDecimal("7").compareTo((BigDecimal) enquiry.getValueAt(row, 3)));
		SwingUtilities.invokeAndWait(() -> frames.get(0).dispose());
	}

	/**
	 * The time details dialog's Add Day opens the project's engineer time dialog on a new day of
	 * the engineer: its date and hours are saved, and the day is listed.
	 */
	@Test
	public void dayAddedInTheEngineerTimeDialog() throws Exception
	{
		ProcessWsJob project = newProject();
		final List<EngineerTimeDetailsDialog> made = new ArrayList<EngineerTimeDetailsDialog>();
		SwingUtilities.invokeAndWait(() -> made.add(new EngineerTimeDetailsDialog(project.getJob(), Worker.findbyPK(Integer.valueOf(ENGINEER)))));
		JTable days = all(made.get(0), JTable.class).get(0);
		// Counts the rows listed when the dialog opens, so the later check is relative to that
		// number.
		int before = days.getRowCount();

		AbstractButton add = button(made.get(0), "Add Day");
		// invokeLater because Add Day opens a dialog that may be modal.
		SwingUtilities.invokeLater(() -> add.doClick());
		ProjectEngineerTimeDialog dlg = (ProjectEngineerTimeDialog) ScreenDriver.waitForWindow(ProjectEngineerTimeDialog.class, 20);
		// A fixed date parsed in the default time zone, matching the date literal in the count
		// query below.
		java.util.Date worked = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2026-03-02");
		// The reflection lookups throw checked exceptions, which a Runnable cannot throw, so they
		// are wrapped.
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				ScreenDriver.<ie.galrirel.beans.beanDatePicker> field(dlg, "beanDate").setDate(worked);
				ScreenDriver.<javax.swing.JFormattedTextField> field(dlg, "ftxHoursWorked").setValue(new BigDecimal("6.5"));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			// Save is clicked in the same event-thread task, after the date and hours are set.
			button(dlg, "Save").doClick();
		});
		// Exactly one row must match the engineer, the job, the date and 6.5 hours.
		assertEquals("the day is saved", 1, TestDatabase.single("select count(*) from ws_engineer_time_by_date where engineer = " + ENGINEER
			+ " and job = " + project.getJob().getNsuk() + " and date = '2026-03-02' and hours_worked = 6.5"));
		// The same table is read after Save, so the check depends on the details dialog refreshing
		// its list.
		assertEquals("and listed", before + 1, days.getRowCount());
		SwingUtilities.invokeAndWait(() -> made.get(0).dispose());
	}

	/**
	 * The project editor's Cost Categories: two categories chosen in DlgProjectCostCategoryList
	 * are saved with the project; opened again, one taken off is unlinked (the category stays).
	 */
	@Test
	public void projectCostCategories() throws Exception
	{
		// The ids are generated on insert and read back by description below.
		Helper.executeUpdate("insert into project_cost_category (description, unit) values ('PJ Labour', 'hr'), ('PJ Plant', 'day')");
		int labour = TestDatabase.single("select id from project_cost_category where description = 'PJ Labour'");
		int plant = TestDatabase.single("select id from project_cost_category where description = 'PJ Plant'");
		int job = newProject().getJob().getNsuk();
		// Selects every row starting with "PJ " in the available table, which ">" then moves onto
		// the project.
		chooseCostCategories(job, table -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (String.valueOf(table.getValueAt(r, 0)).startsWith("PJ "))
					table.addRowSelectionInterval(r, r);
		}, ">");
		// Query prefix; each check appends a category id.
		String linked = "select count(*) from ws_job_project_cost_category where job_id = " + job + " and category_id = ";
		assertEquals(1, TestDatabase.single(linked + labour));
		assertEquals(1, TestDatabase.single(linked + plant));

		// Selects only PJ Plant in the chosen table, which "<" takes off the project.
		chooseCostCategories(job, table -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("PJ Plant".equals(table.getValueAt(r, 0)))
					table.setRowSelectionInterval(r, r);
		}, "<");
		assertEquals(1, TestDatabase.single(linked + labour));
		assertEquals("taken off the project", 0, TestDatabase.single(linked + plant));
		// Taking a category off removes only the link row, not the category itself.
		assertEquals("the category stays", 1, TestDatabase.single("select count(*) from project_cost_category where id = " + plant));
	}

	/** Opens the project in its editor, selects rows of the chooser's table (left for ">", right for "<"), moves them and saves. */
	private static void chooseCostCategories(int job, java.util.function.Consumer<JTable> select, String move) throws Exception
	{
		// The editor is built on the event thread with the project loaded by its key.
		final List<ie.torletec.hire.workshop.job.ui.DlgWsJobEditor> made = new ArrayList<ie.torletec.hire.workshop.job.ui.DlgWsJobEditor>();
		SwingUtilities.invokeAndWait(() -> made.add(new ie.torletec.hire.workshop.job.ui.DlgWsJobEditor(new ProcessWsJob(Integer.valueOf(job)))));
		AbstractButton categories = button(made.get(0), "Cost Categories...");
		// invokeLater because the chooser may be modal.
		SwingUtilities.invokeLater(() -> categories.doClick());
		java.awt.Window chooser = ScreenDriver.waitForWindow(ie.torletec.project.ui.DlgProjectCostCategoryList.class, 20);
		SwingUtilities.invokeAndWait(() -> {
			List<JTable> tables = all((Container) chooser, JTable.class);
			// Table 0 holds the available categories and table 1 the chosen ones.
			select.accept(tables.get(">".equals(move) ? 0 : 1));
			button((Container) chooser, move).doClick();
			// The move and OK run in one event-thread task, so OK sees the moved rows.
			button((Container) chooser, "OK").doClick();
		});
		// The editor's Save writes the category links.
		press(made.get(0), "Save");
	}

	/** A project of the test job type for the customer, saved. */
	private static ProcessWsJob newProject() throws Exception
	{
		ProcessWsJob project = new ProcessWsJob();
		project.setProject(1);
		project.setJobType(WsJobType.findbyPK(Integer.valueOf(TYPE)));
		project.setCustomer(Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), CUST));
		// Saved so the job has a key for the editor and the queries.
		project.saveJob();
		return project;
	}

	/**
	 * Waits until the click handler returns, so it is used only for buttons that open no modal
	 * dialog; Add Day and Cost Categories are clicked with invokeLater instead.
	 */
	private static void press(Container c, String text) throws Exception
	{
		AbstractButton b = button(c, text);
		SwingUtilities.invokeAndWait(() -> b.doClick());
	}
}
