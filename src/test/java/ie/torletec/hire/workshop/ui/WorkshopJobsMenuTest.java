/*
 * Drives the Workshop menu's job, invoice and project screens under a display and checks the rows
 * and costs they store. setUp starts the GUI and clears leftovers. It then creates a
 * serial-numbered single item, a customer, a job type with a task and a cost category, and an
 * engineer whose costing type is the labour product costed at 30 and sold at 45. tidy removes all
 * of these, dependants first. jobWithHours saves a job directly through ProcessWsJob, so screen
 * tests start from a known job. The select, waitWindow, complete and shown helpers find rows,
 * windows and combo items by polling and by displayed text.
 */
package ie.torletec.hire.workshop.ui;

import static ie.galrirel.common.ScreenDriver.all;
import static ie.galrirel.common.ScreenDriver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.EmailJobsTest;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.HireTestData;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.data.WorkerRole;
import ie.torletec.hire.employee.ui.WorkerHoursPanel;
import ie.torletec.hire.imaging.ImagingService;
import ie.torletec.hire.imaging.ui.DIPrintBarcodeDlg;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.job.ui.DlgJobCertificateEmailDetails;
import ie.torletec.hire.workshop.job.ui.DlgWsJobEditor;
import ie.torletec.hire.workshop.job.ui.JobEnquiryIFrame;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.project.ui.DlgProjectCostCategoryList;
import ie.torletec.project.ui.ProjectEngineerTimeDialog;
import ie.torletec.project.ui.ProjectPanel;
import ie.torletec.signaturecapture.mvc.signeddockets.FilePrinterLookup;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import mail.standin.MailServerStandIn;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Workshop > Jobs from frmMain_1's menus: New Job finds the item by the serial number typed in its
 * Item field and left and, completed with an engineer's hours, costs them at the engineer's rate;
 * Open Job's Print Selected prints the selected job's sheet, and its Edit and Complete cost a
 * saved job's hours once, and its Email Cert mails a completed job's certificate to the customer's
 * accounts address; New Invoice From Job puts a picked job's labour on the invoice and
 * ; Open Project makes a project with a cost category and an
 * engineer's day at the engineer's rate. Runs under Xvfb.
 */
public class WorkshopJobsMenuTest
{
	private static final String CUST = "HWJCUST";
	private static final String TYPE = "HW job test";
	private static final String ENGINEER = "HW Test Engineer";
	/**
	 * Used as the nsuk of both the product and its product_type row. The engineer's costing type
	 * and tidy's deletes find both by this one number.
	 */
	private static final int LABOUR = 99712;
	/**
	 * Made once in setUp and shared by every test; the engineer is saved to the database before
	 * any test runs.
	 */
	private static Customer customer;
	private static Worker engineer;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// With no display the whole class is skipped; tearDown checks the same condition.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// Clears rows a previous run may have left before creating them again.
		tidy();
		HireTestData.policyAndVat();
		// a single item type with its rates and department, as the serial search reads it
		HireTestData.equipmentType("HWMX", "Job Mixer");
		// The type becomes single-item, and one item of it is added: cod 101 with serial
		// SN-HW-101, which the New Job test finds by serial.
		Helper.executeUpdate("update pdesc set typ = 'S' where cod = 'HWMX'");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, serial_no, location, stat) values ('101', 'H', 'HWMX', 'SN-HW-101', 1, 1)");
		customer = SalesTestData.customer(CUST, "Workshop Customer");
		Helper.executeUpdate("insert into ws_job_type (description) values ('" + TYPE + "')");
		Helper.executeUpdate("insert into ws_task (description) values ('" + TYPE + " task')");
		Helper.executeUpdate("insert into project_cost_category (description, unit) values ('" + TYPE + " cost', 'hr')");
		// the job type combo lists the job types read before
		WsJobType.getET().clearCache();
		// the engineers' labour, costed 30 an hour and sold at 45
		Helper.executeUpdate("insert into product (nsuk, cod, description, vcode, sell, cost, stock_type, invoice_when, stock_unit)"
			+ " values (" + LABOUR + ", 'HWLAB', 'Engineer labour', 1, 45, 30, 'S', 'S', 'HR')");
		Helper.executeUpdate("insert into product_type (nsuk, product, descr, plu, curr_sell_price, curr_cost_price, stock_unit, redundant)"
			+ " values (" + LABOUR + ", " + LABOUR + ", 'Engineer labour', 'HWLAB', 45, 30, 'HR', 'N')");
		// The engineer gets the ENGINEER role and the labour product type as its costing type. The
		// tests expect engineer time costed at that type's 30 an hour.
		engineer = new Worker();
		engineer.setName(ENGINEER);
		engineer.addRole(WorkerRole.getRoleByName(WorkerRole.ENGINEER));
		engineer.setCostingType(ProductType.findbyPK(LABOUR));
		engineer.setDeleted("N");
		engineer.save();
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		// When setUp's assumption skipped the class, nothing was started or created, so there is
		// nothing to undo.
		if (GraphicsEnvironment.isHeadless())
			return;
		// Removed again in case a print test failed before removing its file printer.
		FilePrinterLookup.remove();
		SalesGui.stop();
		tidy();
	}

	private static void tidy()
	{
		// Subselect text reused by the deletes below; they must all run before ws_job itself is
		// deleted.
		String jobs = "(select nsuk from ws_job where cust = '" + CUST + "')";
		Helper.executeUpdate("delete from ws_engineer_time where engineer in (select nsuk from worker where name = '" + ENGINEER + "')");
		Helper.executeUpdate("delete from ws_engineer_time_by_date where job in " + jobs);
		Helper.executeUpdate("delete from ws_job_project_cost_category where job_id in " + jobs);
		Helper.executeUpdate("delete from project_cost_category where description = '" + TYPE + " cost'");
		Helper.executeUpdate("delete from ws_job_ext where ws_job_id in " + jobs);
		Helper.executeUpdate("delete from ws_job_tasks where job in " + jobs);
		Helper.executeUpdate("delete from ws_job where cust = '" + CUST + "'");
		String task = "(select nsuk from ws_task where description = '" + TYPE + " task')";
		// Templates are removed by any of three links: the job type, the item's equipment type, or
		// a task template for the task. This happens before the task templates, equipment type,
		// job type and task they point at are deleted.
		Helper.executeUpdate("delete from ws_job_template where job_type in (select nsuk from ws_job_type where description = '" + TYPE + "')"
			+ " or equipment in (select nsuk from ws_equipment_type where pdesc = 'HWMX') or nsuk in (select job_template from ws_task_template where task in " + task + ")");
		Helper.executeUpdate("delete from ws_task_template where task in " + task);
		Helper.executeUpdate("delete from ws_equipment_type where pdesc = 'HWMX'");
		Helper.executeUpdate("delete from ws_job_type where description = '" + TYPE + "'");
		Helper.executeUpdate("delete from ws_task where description = '" + TYPE + " task'");
		// Role mappings go before the worker, and the product type before its product.
		Helper.executeUpdate("delete from worker_role_map where worker_id in (select nsuk from worker where name = '" + ENGINEER + "')");
		Helper.executeUpdate("delete from worker where name = '" + ENGINEER + "'");
		Helper.executeUpdate("delete from product_type where nsuk = " + LABOUR);
		Helper.executeUpdate("delete from product where nsuk = " + LABOUR);
		Helper.executeUpdate("delete from singles where pdesc = 'HWMX'");
		HireTestData.tidyEquipmentType("HWMX");
		SalesTestData.tidy(CUST);
	}

	/** A job of the type for the customer with the engineer's hours, saved (not completed). */
	private static int jobWithHours(String hours)
	{
		// A chargeable job of the test type, with its one task and the engineer. Every labour row
		// the process lists gets the given hours before saving; jobWithHours("2") leaves 2 hours
		// that later cost 2 × 30 = 60.
		ProcessWsJob process = new ProcessWsJob();
		process.setCustomer(customer);
		process.getJob().setChargeable("Y");
		process.setJobType(jobType());
		process.setMyTasks(Collections.singletonList(task()));
		process.addEngineer(engineer);
		for (Object time : process.getLabourList())
			((ie.torletec.hire.workshop.data.WsEngineerTime) time).setHoursWorked(new BigDecimal(hours));
		process.saveJob();
		return process.getJob().getNsuk();
	}

	private static WsTask task()
	{
		// Takes the newest task with the test description, by max nsuk. If none exists, the null
		// string makes Integer.valueOf throw.
		return WsTask.findbyPK(Integer.valueOf(TestDatabase.string("select max(nsuk) from ws_task where description = '" + TYPE + " task'")));
	}

	private static WsJobType jobType()
	{
		return WsJobType.findbyPK(Integer.valueOf(TestDatabase.string("select max(nsuk) from ws_job_type where description = '" + TYPE + "'")));
	}

	@Test
	public void newJobFindsTheItemAndCostsTheEngineersHours() throws Exception
	{
		SalesGui.clickMenu("WORKSHOP", "ie.galrirel.action.workshop.NewJobAction");
		DlgWsJobEditor dlg = (DlgWsJobEditor) waitWindow(DlgWsJobEditor.class);
		beanCustomerSearch cust = field(dlg, "beanCustomer");
		beanPlantSearch item = field(dlg, "beanItem");
		SalesGui.run(() -> cust.setCustomer(customer, true));
		// the serial number typed in the Item field, which is then left (no Enter)
		JTextField code = all(item, JTextField.class).get(0);
		// A synthetic FOCUS_LOST is sent to each focus listener, so the serial lookup runs as when
		// the field is left. The test thread then polls getSelectedObject up to 40 times at 250
		// ms.
		SwingUtilities.invokeLater(() -> {
			code.setText("SN-HW-101");
			for (java.awt.event.FocusListener l : code.getFocusListeners())
				l.focusLost(new java.awt.event.FocusEvent(code, java.awt.event.FocusEvent.FOCUS_LOST));
		});
		for (int i = 0; i < 40 && item.getSelectedObject() == null; i++)
			Thread.sleep(250);
		assertTrue("the item is found: " + item.getSelectedObject(), item.getSelectedObject() instanceof SingleItem);
		assertEquals("101", ((SingleItem) item.getSelectedObject()).getCod().trim());

		JComboBox jobType = field(dlg, "cboJobType");
		JComboBox engineers = field(dlg, "cboEngineer");
		SalesGui.run(() -> {
			select(jobType, TYPE);
			select(engineers, ENGINEER);
		});
		// the job's task (as Tasks... gives it)
		ProcessWsJob process = field(dlg, "process");
		SalesGui.run(() -> process.setMyTasks(Collections.singletonList(task())));
		WorkerHoursPanel labour = field(dlg, "panelEngineers");
		JTable hours = all(labour, JTable.class).get(0);
		// 5.5 hours go into column 1 of the first engineer row of the hours table's model.
		SalesGui.run(() -> hours.getModel().setValueAt(new BigDecimal("5.5"), 0, 1));
		complete(dlg);
		// Builds one string from the job for item HWMX: pdesc, asset_reg, the job's cost and the
		// engineer time's hourly cost, with - or -1 for nulls. 5.5 hours at 30 gives cost 165.00
		// and rate 30.00.
		assertEquals("HWMX|H|165.00|30.00", TestDatabase.string("select coalesce(trim(j.pdesc), '-') || '|' || coalesce(trim(j.asset_reg), '-') || '|' || coalesce(round(j.cost, 2), -1)"
			+ " || '|' || coalesce(round(t.cost_per_hour, 2), -1) from ws_job j left join ws_job_tasks k on k.job = j.nsuk left join ws_engineer_time t on t.task = k.nsuk"
			+ " where j.cust = '" + CUST + "' and j.pdesc = 'HWMX'"));
	}

	/** Workshop > Jobs > Open Job, the job selected in its list. */
	private static JobEnquiryIFrame openJob(int job) throws Exception
	{
		JobEnquiryIFrame frame = (JobEnquiryIFrame) SalesGui.openFrom("WORKSHOP", "ie.galrirel.action.workshop.OpenJobAction");
		select(frame, job);
		return frame;
	}

	@Test
	public void openJobPrintsTheSelectedJob() throws Exception
	{
		int job = jobWithHours("2");
		// The temp file receives the print output through FilePrinterLookup.install.
		File printed = File.createTempFile("jobsheet", ".ps");
		FileOutputStream out = new FileOutputStream(printed);
		FilePrinterLookup.install(out);
		JobEnquiryIFrame frame = openJob(job);
		SalesGui.press(frame.getContentPane(), "Print Selected");
		Window dialog = null;
		// The last dialog SalesGui lists, polled up to 40 times, is taken as the print dialog.
		for (int i = 0; i < 40 && dialog == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				dialog = w;
		}
		assertNotNull("the print dialog", dialog);
		final Window d = dialog;
		SalesGui.run(() -> assertTrue(SalesGui.click((Container) d, "Print")));
		// Waits for bytes to appear, then a further second, before closing the stream and reading
		// the whole job.
		for (int i = 0; i < 80 && printed.length() == 0; i++)
			Thread.sleep(250);
		Thread.sleep(1000);
		out.close();
		FilePrinterLookup.remove();
		String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
		printed.delete();
		// %!PS opens a PostScript document, so a sheet was printed to the file.
		assertTrue("printed: " + ps.length() + " bytes", ps.startsWith("%!PS"));

		// reopened (Edit) and completed: the saved job's 2 hours at 30 are costed once
		select(frame, job);
		SalesGui.press(frame.getContentPane(), "Edit");
		complete((DlgWsJobEditor) waitWindow(DlgWsJobEditor.class));
		// 2 hours at 30 gives 60.00. Costing the saved hours a second time would give 120.00.
		assertEquals("60.00", TestDatabase.string("select round(cost, 2) from ws_job where nsuk = " + job));
		SalesGui.close(frame);
	}

	/** Runs the enquiry and selects the job's row (its index). */
	private static int select(JobEnquiryIFrame frame, int job) throws Exception
	{
		// Reruns the enquiry, then polls up to 40 times for the view row whose model bean has the
		// job's nsuk. convertRowIndexToModel keeps this right when the table is sorted. The view
		// index is what gets selected and returned.
		SalesGui.run(() -> frame.runQuery());
		JTable table = frame.getTable();
		int row = -1;
		for (int i = 0; i < 40 && row < 0; i++)
		{
			Thread.sleep(250);
			row = SalesGui.onEdt(() -> {
				for (int r = 0; r < table.getRowCount(); r++)
					if (((ie.torletec.hire.workshop.data.WsJob) ((ie.galrirel.common.BeanTableModel) table.getModel())
						.getBean(table.convertRowIndexToModel(r))).getNsuk() == job)
						return r;
				return -1;
			});
		}
		assertTrue("the job is listed", row >= 0);
		final int r = row;
		SalesGui.run(() -> table.setRowSelectionInterval(r, r));
		return r;
	}

	/** Presses the job editor's Complete and waits for it to close. */
	private static void complete(DlgWsJobEditor dlg) throws Exception
	{
		javax.swing.Action complete = field(dlg, "COMPLETE_ACTION");
		SwingUtilities.invokeLater(() -> dlg.getButtonForAction(complete).doClick());
		// Polls up to 10 seconds for the editor to close. If it is still showing,
		// SalesGui.answer's text becomes part of the failure message.
		for (int i = 0; i < 40 && dlg.isShowing(); i++)
			Thread.sleep(250);
		assertTrue("completed and closed: " + (dlg.isShowing() ? SalesGui.answer("OK", 2) : ""), !dlg.isShowing());
	}

	/**
	 * Service job imaging (option 273, the imaging service's stand-in): Open Job's Print Job Barcode
	 * gives the job its barcode (its label shown and printed); the job sheet's scan, put in under
	 * that number, is fetched by View Scanned Job.
	 */
	@Test
	public void jobBarcodeAndScannedJobSheet() throws Exception
	{
		int job = jobWithHours("1");
		// The imaging service runs only inside this test; the finally block stops it.
		ImagingService.start();
		File printed = File.createTempFile("label", ".ps");
		FileOutputStream out = new FileOutputStream(printed);
		FilePrinterLookup.install(out);
		try
		{
			JobEnquiryIFrame frame = openJob(job);
			SalesGui.press(frame.getContentPane(), "Print Job Barcode");
			DIPrintBarcodeDlg label = ScreenDriver.waitFor(DIPrintBarcodeDlg.class, null);
			assertNotNull("the job's barcode label", label);
			java.util.List<JLabel> lines = all(label.getContentPane(), JLabel.class);
			// The label's second JLabel must read Service Job. Its fourth holds the reference that
			// is scanned in below.
			assertEquals("Service Job", lines.get(1).getText());
			String reference = lines.get(3).getText();
			SalesGui.press(label, "Print");
			out.close();
			String ps = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue("the label printed: " + ps.length() + " bytes", ps.startsWith("%!PS") && !label.isShowing());
			// Printing the label must also store the job's barcode id, which names the scan
			// fetched later.
			String id = TestDatabase.string("select image_barcode_id from ws_job_barcode_map where ws_job_id = " + job);
			assertNotNull("the job is mapped to its barcode", id);

			ImagingService.scan(reference);
			// Taken just before View Scanned Job is pressed, so only fetches from the press onward
			// are counted.
			long since = System.currentTimeMillis();
			SalesGui.press(frame.getContentPane(), "View Scanned Job");
			assertNotNull("View Scanned Job fetches the job sheet's scan", ImagingService.fetched("scanned" + id + "_", since));
			SalesGui.close(frame);
		}
		finally
		{
			// Runs even on failure, so the map row, printer hook, temp file and service are always
			// released.
			Helper.executeUpdate("delete from ws_job_barcode_map where ws_job_id = " + job);
			FilePrinterLookup.remove();
			printed.delete();
			ImagingService.stop();
		}
	}

	/**
	 * Job certificates on (option 344): Open Job's Email Cert of a completed job, the certificate
	 * chosen and the e-mail details' Ok, mails the certificate to the customer's accounts address,
	 * one with a hyphen and an underscore (the mail stand-in on config.ini's port).
	 */
	@Test
	public void emailCertMailsTheCertificateToTheAccountsAddress() throws Exception
	{
		int job = jobWithHours("1");
		// The job is completed through its process, since Email Cert is tested on a completed job.
		ProcessWsJob process = new ProcessWsJob(Integer.valueOf(job));
		process.getJob().setCompletedDate(new Date());
		process.completeJob();
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + CUST + "', 1, 'A', 'Accounts', 'hw_accounts@hw-customer.test')");
		Helper.executeUpdate("insert into job_certificate_text (nam, title, text_body, next_calibration_period, active) values ('" + TYPE + " cert', 'Examination', 'Examined', 12, 'Y')");
		// the certificate number's sequence
		boolean sequence = TestDatabase.string("select seq_name from seqno where seq_name = 'NEXT CERT'") == null;
		if (sequence)
			Helper.executeUpdate("insert into seqno (seq_name, next_seq) values ('NEXT CERT', 1)");
		int[] options = { 344 };
		// Sets option 344 to 1 and keeps the values it replaced for restoreOptions; the
		// configuration cache is cleared so the new value is read.
		String[] before = TestDatabase.options(options, new int[] { 1 });
		SystemConfiguration.getET().clearCache();
		MailServerStandIn server = new MailServerStandIn();
		// The mail server listens on the port the program's configuration uses for SMTP.
		server.start(Integer.parseInt(Configuration.get("mail.smtp.port")));
		// the certificate is saved to the spooler folder of the directory the program runs from
		File spooler = new File(Configuration.DCS_CONFIG_DEFAULTDIR, "spooler");
		// made is true only if this test created the folder, so only then is the folder removed
		// afterwards.
		boolean made = spooler.mkdir();
		try
		{
			JobEnquiryIFrame frame = openJob(job);
			SalesGui.press(frame.getContentPane(), "Email Cert");
			Window choose = waitWindow(ie.torletec.hire.workshop.ui.DlgChooseJobCertificate.class);
			SalesGui.run(() -> {
				JComboBox certs = all((Container) choose, JComboBox.class).get(0);
				for (int i = 0; i < certs.getItemCount(); i++)
					if ((TYPE + " cert").equals(((ie.torletec.dao.JobCertificateTextDAO) certs.getItemAt(i)).getNam()))
						certs.setSelectedIndex(i);
				assertTrue(SalesGui.click((Container) choose, "OK"));
			});
			Window details = waitWindow(DlgJobCertificateEmailDetails.class);
			JTextField from = field(details, "txtEmailFrom");
			SalesGui.run(() -> {
				from.setText("workshop@galrirel.test");
				assertTrue(SalesGui.click((Container) details, "Ok"));
			});
			// Waits up to 10 seconds for one message. Any box left open is answered OK, and its
			// text goes in the failure message.
			assertTrue("the certificate is mailed: " + SalesGui.answer("OK", 2), server.waitFor(1, 10000));
			jakarta.mail.internet.MimeMessage m = server.received().get(0);
			assertEquals("hw_accounts@hw-customer.test", EmailJobsTest.only(m.getAllRecipients()));
			// The first attachment's name must start with the customer code and _JOB_CERTIFICATE_.
			assertTrue(EmailJobsTest.attachments(m).toString(), EmailJobsTest.attachments(m).get(0).startsWith(CUST + "_JOB_CERTIFICATE_"));
			SalesGui.close(frame);
		}
		finally
		{
			server.stop();
			TestDatabase.restoreOptions(options, before);
			SystemConfiguration.getET().clearCache();
			Helper.executeUpdate("delete from contact where cod = '" + CUST + "'");
			Helper.executeUpdate("delete from job_certificate_text where nam = '" + TYPE + " cert'");
			if (sequence)
				Helper.executeUpdate("delete from seqno where seq_name = 'NEXT CERT'");
			// Removes the certificate files this customer's job wrote to the spooler folder.
			for (File f : spooler.listFiles((d, name) -> name.startsWith(CUST + "_JOB_CERTIFICATE_")))
				f.delete();
			if (made)
				spooler.delete();
		}
	}

	@Test
	public void invoiceFromJobTakesTheJobsLabour() throws Exception
	{
		// A saved 3-hour job; the invoice should sell those hours at 45.
		jobWithHours("3");
		// a customer with no sales discount (blank, not 0)
		Helper.executeUpdate("update cust set sales_disc = null where cod = '" + CUST + "'");
		ifrmBusinessDocumentEditor editor = (ifrmBusinessDocumentEditor) SalesGui.openFrom("WORKSHOP", "ie.galrirel.action.workshop.NewInvoiceFromJobAction");
		JDesktopPane desktop = SalesGui.desktop();
		// Frames already open are recorded, so the picker found below is a new JobsIFrame, not one
		// left from before.
		Set<JInternalFrame> before = new HashSet<JInternalFrame>(Arrays.asList(desktop.getAllFrames()));
		JTextField txtCustomer = field(editor, "txtCustomer");
		SalesGui.run(() -> {
			txtCustomer.setText(CUST);
			txtCustomer.postActionEvent();
		});
		JobsIFrame picker = null;
		for (int i = 0; i < 40 && picker == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : desktop.getAllFrames())
				if (f instanceof JobsIFrame && !before.contains(f))
					picker = (JobsIFrame) f;
		}
		assertNotNull("the customer's jobs are offered", picker);
		JobPanel jobs = field(picker, "jobPanel");
		JTable table = jobs.getTable();
		// Waits up to 10 seconds for the customer's jobs to load before picking the first.
		for (int i = 0; i < 40 && table.getRowCount() == 0; i++)
			Thread.sleep(250);
		SalesGui.run(() -> table.setRowSelectionInterval(0, 0));
		final JobsIFrame p = picker;
		SalesGui.run(() -> p.getButtonForAction(DCSInternalFrame.OK_ACTION).doClick());
		for (int i = 0; i < 40 && picker.isShowing(); i++)
			Thread.sleep(250);
		assertTrue("the picker closes", !picker.isShowing());
		StringBuilder shown = new StringBuilder();
		// Joins every cell of every table in the editor, so the labour line is found whichever
		// table holds it.
		for (JTable t : all(editor.getContentPane(), JTable.class))
		{
			TableModel lines = t.getModel();
			for (int l = 0; l < lines.getRowCount(); l++)
				for (int c = 0; c < lines.getColumnCount(); c++)
					shown.append(lines.getValueAt(l, c)).append('|');
		}
		assertTrue("the labour line: " + shown, shown.toString().contains("HWLAB"));
		javax.swing.JLabel totals = field(editor, "lblTotals");
		// 3 hours at 45 gives Goods: 135.00, with no discount taken for the blank sales discount.
		assertTrue(totals.getText(), totals.getText().contains("Goods: 135.00"));
		SalesGui.close(editor);
	}

	/** The projects panel's New opens the project editor for its customer. */
	@Test
	public void projectsPanelNewOpensAProject() throws Exception
	{
		// The panel is built and loaded on the event thread.
		ProjectPanel panel = SalesGui.onEdt(() -> new ProjectPanel());
		SalesGui.run(() -> panel.load(customer));
		// invokeLater because New opens the project editor, which is waited for as a window.
		SwingUtilities.invokeLater(() -> panel.new New().actionPerformed(null));
		DlgWsJobEditor dlg = (DlgWsJobEditor) waitWindow(DlgWsJobEditor.class);
		assertEquals("Project", dlg.getTitle());
		assertEquals(CUST, ((beanCustomerSearch) field(dlg, "beanCustomer")).getCustomer().getCod());
		SalesGui.press(dlg.getContentPane().getParent(), "Cancel");
	}

	/**
	 * Open Project's New... makes a project with a cost category; found again, its Edit adds the
	 * engineer (Engineers / Time, Add / Remove) and two days of hours (Details, Add Day), one at the
	 * engineer's rate, one at 40; the Project Enquiry shows their cost as its Actual Cost.
	 */
	@Test
	public void openProjectMakesAProjectCostingTheEngineersDay() throws Exception
	{
		JobEnquiryIFrame frame = (JobEnquiryIFrame) SalesGui.openFrom("WORKSHOP", "ie.galrirel.action.workshop.OpenProjectAction");
		assertEquals("Project Enquiry", frame.getTitle());
		SalesGui.press(frame.getContentPane(), "New...");
		DlgWsJobEditor dlg = (DlgWsJobEditor) waitWindow(DlgWsJobEditor.class);
		assertEquals("Project", dlg.getTitle());
		beanCustomerSearch cust = field(dlg, "beanCustomer");
		JComboBox jobType = field(dlg, "cboJobType");
		SalesGui.run(() -> {
			cust.setCustomer(customer, true);
			select(jobType, TYPE);
		});
		SalesGui.press(dlg.getContentPane().getParent(), "Cost Categories...");
		Window chooser = waitWindow(DlgProjectCostCategoryList.class);
		SalesGui.run(() -> {
			JTable categories = all((Container) chooser, JTable.class).get(0);
			for (int r = 0; r < categories.getRowCount(); r++)
				if ((TYPE + " cost").equals(categories.getValueAt(r, 0)))
					categories.setRowSelectionInterval(r, r);
			// The chosen category is moved across with > and then confirmed with OK.
			SalesGui.click((Container) chooser, ">");
			SalesGui.click((Container) chooser, "OK");
		});
		SalesGui.press(dlg.getContentPane().getParent(), "Save");
		// The customer's single job with project = 1 in its extension row is the project just
		// saved.
		int project = TestDatabase.single("select j.nsuk from ws_job j join ws_job_ext e on e.ws_job_id = j.nsuk where e.project = 1 and j.cust = '" + CUST + "'");
		assertEquals(1, TestDatabase.single("select count(*) from ws_job_project_cost_category where job_id = " + project));

		// found again and opened (Edit): the engineer's day added on its Engineers / Time
		select(frame, project);
		SalesGui.press(frame.getContentPane(), "Edit");
		DlgWsJobEditor edit = (DlgWsJobEditor) waitWindow(DlgWsJobEditor.class);
		WorkerHoursPanel labour = field(edit, "panelEngineers");
		SalesGui.press(labour, "Add / Remove");
		Window engineers = waitWindow(DlgSelectEngineers.class);
		SalesGui.run(() -> {
			javax.swing.JList list = all((Container) engineers, javax.swing.JList.class).get(0);
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (ENGINEER.equals(shown(list.getModel().getElementAt(i))))
					list.setSelectedIndex(i);
			SalesGui.click((Container) engineers, "OK");
		});
		JTable hours = all(labour, JTable.class).get(0);
		SalesGui.run(() -> hours.setRowSelectionInterval(0, 0));
		SalesGui.press(labour, "Details");
		Window details = waitWindow(EngineerTimeDetailsDialog.class);
		// Two days are added through Details, 6.5 hours and 7.25 hours, each saved in its own day
		// dialog.
		for (String worked : new String[] { "6.5", "7.25" })
		{
			SalesGui.press((Container) details, "Add Day");
			ProjectEngineerTimeDialog day = (ProjectEngineerTimeDialog) waitWindow(ProjectEngineerTimeDialog.class);
			javax.swing.JFormattedTextField dayHours = field(day, "ftxHoursWorked");
			SalesGui.run(() -> {
				dayHours.setValue(new BigDecimal(worked));
				SalesGui.click(day, "Save");
			});
		}
		// the second day at 40 an hour, entered in the days' table
		JTable days = all((Container) details, JTable.class).get(0);
		// The last row's column 2 gets a rate of 40, so that day is costed at 40 instead of the
		// engineer's 30.
		SalesGui.run(() -> days.setValueAt(new BigDecimal("40"), days.getRowCount() - 1, 2));
		SalesGui.press((Container) details, "Save");
		// 6.5 + 7.25 = 13.75 hours shown, with the engineer's rate of 30.
		assertEquals("the editor shows the days' hours and the engineer's rate", "13.7500|30.0000",
			SalesGui.onEdt(() -> hours.getValueAt(0, 1) + "|" + hours.getValueAt(0, 2)));
		SalesGui.press(edit.getContentPane().getParent(), "Save");
		// Ordered by hours worked: the 6.5 hour day at 30, then the 7.25 hour day at 40.
		assertEquals("30.00|40.00", TestDatabase.string("select string_agg(round(cost_per_hour, 2)::text, '|' order by hours_worked) from ws_engineer_time_by_date where hours_worked > 0 and job = " + project));
		// the Project Enquiry: the days' cost as Actual Cost, its Budget Cost shown, no error box
		int row = select(frame, project);
		JTable list = frame.getTable();
		// Actual Cost is 6.5 × 30 + 7.25 × 40 = 195 + 290 = 485.00. "no budget" is returned
		// instead when the Budget Cost cell is null.
		assertEquals("485.00", SalesGui.onEdt(() -> list.getValueAt(row, list.getColumnModel().getColumnIndex("Budget Cost")) != null
			? ((BigDecimal) list.getValueAt(row, list.getColumnModel().getColumnIndex("Actual Cost"))).setScale(2).toString() : "no budget"));
		// A null answer means no message box was open to answer.
		assertEquals(null, SalesGui.answer("OK", 1));
		SalesGui.close(frame);
	}

	/**
	 * Text a list or combo item is matched by: a job type's description or a worker's name,
	 * trimmed, or else its string value trimmed.
	 */
	private static String shown(Object item)
	{
		if (item instanceof WsJobType)
			return ((WsJobType) item).getDescription().trim();
		if (item instanceof Worker)
			return ((Worker) item).getName().trim();
		return String.valueOf(item).trim();
	}

	private static Window waitWindow(Class<? extends Window> cls) throws Exception
	{
		// Checks all windows every 250 ms, up to 80 times. It pauses 500 ms after finding one that
		// is showing before returning it.
		for (int i = 0; i < 80; i++)
		{
			for (Window w : Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
				{
					Thread.sleep(500);
					return w;
				}
			Thread.sleep(250);
		}
		throw new AssertionError(cls.getSimpleName() + " did not open");
	}

	/** Selects the item shown as the text (a job type's description, a worker's name). */
	private static void select(JComboBox combo, String text)
	{
		// If several items match, the last one stays selected. A failure lists every item's string
		// value to show what was offered.
		for (int i = 0; i < combo.getItemCount(); i++)
			if (text.equals(shown(combo.getItemAt(i))))
				combo.setSelectedIndex(i);
		if (combo.getSelectedIndex() < 0 || !text.equals(shown(combo.getSelectedItem())))
		{
			StringBuilder items = new StringBuilder();
			for (int i = 0; i < combo.getItemCount(); i++)
				items.append(combo.getItemAt(i)).append(';');
			throw new AssertionError("no " + text + " in " + items);
		}
	}
}
