package ie.torletec.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.DlgPrintOption;
import ie.galrirel.PointOfHireUI.DlgRentalLineEditor;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hire contract cycle from frmMain_1's menus, on a customer and two drills (day rate 30,
 * week 150, the policy NORMAL: weekdays, invoiced on Fridays) the test makes: Point of Hire >
 * New Contract with two rental lines out on a Monday at 08:00, printed (previewed and saved as
 * PDF); Continuing Hire to the Friday; the return after it; Plant Status and Plant History.
 */
public class HireContractCycleTest
{
	private static final String CUST = "HCCUST";
	private static final String PDESC = "HCDRILL";
	private static final String[] REGS = { "HC001", "HC002", "HC003", "HC004", "HC005", "HC006", "HC007", "HC008", "HC009", "HC010" };
	/** The Monday of last week, 08:00 (the hire starts then). */
	private static Date monday;
	private static short depot;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		depot = SystemInfo.getDepot().getCod();
		tidy();
		HireTestData.policyAndVat();
		// as a new customer is made: located at its depot
		Helper.executeUpdate("insert into cust (cod, depot, location, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type, unallocated)"
			+ " values ('" + CUST + "', " + depot + ", " + depot + ", 'Cycle Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A', 0)");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CUST + "', 1, " + depot + ", 'Cycle Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Cycle Drill', 'H', 'S', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HC Tools', null)");
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select 'HC Drills', max(nsuk), null from hire_dept where descr = 'HC Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'HC Drills'");
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 30, 30, 30, 30, 30, 30, 150, 0, 0, 0, 0)");
		for (String reg : REGS)
			Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location)"
				+ " values ('" + reg + "', 'H', '" + PDESC + "', 1, " + depot + ")");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -7);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
			c.add(Calendar.DATE, -1);
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		monday = c.getTime();
	}

	@AfterClass
	public static void tidy() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
		SystemInfo.setOperatingDate(new Date());
		String contracts = "(select contract from chead where cust = '" + CUST + "')";
		for (String t : new String[] { "hmdetail", "hmsales", "ioh_chdetail", "chdetailext", "chdetail_dtwr", "chdetail" })
			Helper.executeUpdate("delete from " + t + " where " + (t.equals("chdetail_dtwr") ? "chdetail_id in (select id from chdetail where contract in " + contracts + ")" : "contract in " + contracts));
		Helper.executeUpdate("delete from hmhead_ext where id in (select id from hmhead where cust = '" + CUST + "')");
		for (String t : new String[] { "ioh_hire", "hmhead", "pmoves", "inv_details", "ihdetail", "ihead", "chead" })
			Helper.executeUpdate("delete from " + t + " where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from phistory where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from policy where nam = 'HCSUNDAY'");
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hire_dept_group where descr = 'HC Drills'");
		Helper.executeUpdate("delete from hire_dept where descr = 'HC Tools'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	/**
	 * Point of Hire > New Contract: two rental lines (HC001, HC002) from Monday 08:00, Complete;
	 * the print question (DlgPrintOption) is answered Preview and the contract's docket, saved
	 * from its viewer as PDF, lists both items. The lines keep their 08:00 and the items are on hire.
	 */
	@Test
	public void newContractPrintsToPdf() throws Exception
	{
		java.io.File tmp = new java.io.File(System.getProperty("java.io.tmpdir"));
		java.util.function.Supplier<java.util.Set<String>> pdfs = () -> new java.util.HashSet<String>(
			java.util.Arrays.asList(tmp.list((d, n) -> n.startsWith("DOCVW_") && n.endsWith(".pdf"))));
		java.util.Set<String> before = pdfs.get();
		int contract = newContract("Preview", REGS[0], REGS[1]);
		assertEquals("both lines, out at 08:00", 2, TestDatabase.single("select count(*) from chdetail where contract = " + contract
			+ " and date_from = '" + new java.sql.Date(monday.getTime()) + "' and time_out = '08:00'"));
		assertEquals(2, TestDatabase.single("select count(*) from singles where stat = " + ProcessPlantMovement.ON_HIRE
			+ " and cod in ('" + REGS[0] + "', '" + REGS[1] + "')"));
		// the preview writes the docket as PDF for the desktop's viewer (there is none here)
		java.io.File pdf = null;
		for (int i = 0; i < 120 && pdf == null; i++)
		{
			Thread.sleep(250);
			for (String n : pdfs.get())
				if (!before.contains(n) && new java.io.File(tmp, n).length() > 0)
					pdf = new java.io.File(tmp, n);
		}
		assertNotNull("the contract's docket is previewed as PDF", pdf);
		// the viewer's failure to open it (there is none here) comes in an error box: closed
		SalesGui.answer("OK", 5);
		String text = pdfText(pdf);
		pdf.delete();
		assertTrue(text, text.contains(REGS[0]) && text.contains(REGS[1]) && text.contains("Cycle Customer"));
	}

	/**
	 * Point of Hire > Procedures > Continuing Hire for the customer up to last Friday: one
	 * invoice charges the two items Monday to Friday (5 days at 30, 300.00); the contract is
	 * invoiced to Friday. The return the next Monday (New Return) charges that Monday, none of the
	 * days before again.
	 */
	@Test
	public void continuingHireThenReturnChargeEachDayOnce() throws Exception
	{
		int contract = newContract("Close", REGS[2], REGS[3]);
		Date friday = new Date(monday.getTime() + 4L * 24 * 3600 * 1000);
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.ContinuingHireAction");
		JInternalFrame wizard = frame(ie.torletec.hire.calc.wizard.ui.ContinuingHireWizardIFrame.class);
		SalesGui.run(() -> {
			try
			{
				ie.torletec.hire.calc.wizard.ui.ContinuingHireStep1Panel step1 = SalesGui.find(wizard.getContentPane(), ie.torletec.hire.calc.wizard.ui.ContinuingHireStep1Panel.class);
				((ie.galrirel.beans.beanCustomerSearch) SalesGui.field(step1, "beanCustomerSearch1")).setCustomer(ie.galrirel.accounts.sales.Customer.findbyLocationCust(depot, CUST), true);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		for (int i = 0; i < 3; i++)
			SalesGui.press(wizard.getContentPane(), "Next >");
		SalesGui.run(() -> {
			try
			{
				ie.torletec.hire.calc.wizard.ui.ContinuingHireStep4Panel step4 = SalesGui.find(wizard.getContentPane(), ie.torletec.hire.calc.wizard.ui.ContinuingHireStep4Panel.class);
				((javax.swing.JRadioButton) SalesGui.field(step4, "jRadioButton2")).setSelected(true);
				((beanDatePicker) SalesGui.field(step4, "endDate")).setDate(friday);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(wizard.getContentPane(), "Next >");
		JTable invoices = null;
		for (int i = 0; i < 80 && invoices == null; i++)
		{
			Thread.sleep(250);
			for (ie.torletec.hire.calc.wizard.ui.ContinuingHireStep5Panel p : SalesGui.all(wizard.getContentPane(), ie.torletec.hire.calc.wizard.ui.ContinuingHireStep5Panel.class))
				for (JTable t : SalesGui.all(p, JTable.class))
					if (t.getRowCount() > 0)
						invoices = t;
		}
		assertNotNull("the contract's invoice is listed for review", invoices);
		SalesGui.press(wizard.getContentPane(), "Finish");
		assertEquals("Are you absolutely sure you want to process these invoices?", SalesGui.answer("Yes", 10));
		for (int i = 0; i < 80 && TestDatabase.single("select count(*) from ihead where cust = '" + CUST + "' and contract = " + contract) == 0; i++)
			Thread.sleep(250);
		assertEquals("one invoice, Monday to Friday", "1|300.00", TestDatabase.string("select count(*) || '|' || sum(goods)::numeric(9,2) from ihead where cust = '"
			+ CUST + "' and contract = " + contract));
		assertEquals("invoiced to Friday", new java.sql.Date(friday.getTime()).toString(), TestDatabase.string("select invoiced_to from chead where contract = " + contract));
		SalesGui.close(wizard);

		// the return the next Monday: that Monday is charged (no flexi time), the weekend is not,
		// and Friday not again
		SystemInfo.setOperatingDate(new Date(monday.getTime() + 7L * 24 * 3600 * 1000));
		try
		{
			takeBack("NewReturnAction", contract, 2);
			assertEquals("the items are back", 2, TestDatabase.single("select count(*) from singles where stat = " + ProcessPlantMovement.AVAILABLE
				+ " and cod in ('" + REGS[2] + "', '" + REGS[3] + "')"));
			assertEquals("each day charged once", "360.00", TestDatabase.string("select sum(goods)::numeric(9,2) from ihead where cust = '"
				+ CUST + "' and contract = " + contract));
		}
		finally
		{
			SystemInfo.setOperatingDate(new Date());
		}
	}

	/**
	 * The invoice day of a policy counts from 0 for Sunday: a contract on a policy invoiced on
	 * Sundays, run to the Friday of the week after (as Continuing Hire runs it), is invoiced in
	 * two periods split on the Sunday, each weekday charged once (10 days at 30).
	 */
	@Test(timeout = 120000)
	public void continuingHireOnASundayPolicy() throws Exception
	{
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " values ('HCSUNDAY', 'N', 'N', 'N', 5, 1, 0, 5, 8, 40)");
		int contract = newContract("Close", REGS[7]);
		Helper.executeUpdate("update chead set policy = 'HCSUNDAY' where contract = " + contract);
		ie.galrirel.accounts.sales.Customer cust = ie.galrirel.accounts.sales.Customer.findbyLocationCust(depot, CUST);
		ie.galrirel.accounts.sales.ProcessCreateInvoices hire = new ie.galrirel.accounts.sales.ProcessCreateInvoices();
		hire.setConsumableOnly(false);
		hire.setCustomer(cust);
		hire.setCalcUpToDate(new Date(monday.getTime() + 11L * 24 * 3600 * 1000));
		hire.setSuspended(new java.util.ArrayList<Chead>());
		hire.setOffhireLines(Chdetail.getOffHire(cust, null));
		hire.setTestCalculation(false);
		ie.torletec.hire.calc.HireCalendarCalculation.setUpdateAlreadyCharged(true);
		try
		{
			hire.process();
		}
		finally
		{
			ie.torletec.hire.calc.HireCalendarCalculation.setUpdateAlreadyCharged(false);
		}
		hire.completeInvoiceProcessing(true);
		Date sunday = new Date(monday.getTime() + 6L * 24 * 3600 * 1000);
		assertEquals("2|300.00|" + new java.sql.Date(sunday.getTime()), TestDatabase.string("select count(*) || '|' || sum(goods)::numeric(9,2) || '|' || min(dat)"
			+ " from ihead where cust = '" + CUST + "' and contract = " + contract));
	}

	/**
	 * With the new contract style on (option 60) the run lists no old style contracts: it ends
	 * with no invoices instead of failing.
	 */
	@Test(timeout = 120000)
	public void continuingHireInTheNewContractStyle() throws Exception
	{
		Helper.executeUpdate("insert into sys_config (num, nam, set) values (60, 'New Contract Style', 1)");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		try
		{
			ie.galrirel.accounts.sales.ProcessCreateInvoices hire = new ie.galrirel.accounts.sales.ProcessCreateInvoices();
			hire.setCalcUpToDate(new Date());
			hire.process();
			assertTrue(hire.getAllInvoices().isEmpty());
		}
		finally
		{
			Helper.executeUpdate("delete from sys_config where num = 60");
			ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		}
	}

	/**
	 * Hire > Reports > Plant Status lists the item on hire (HC005) on its contract and customer
	 * (the plant hire enquiry the schema's setting picks, not the healthcare one); Plant History
	 * with its Type left at "Select All" lists the item's purchase.
	 */
	@Test
	public void plantStatusAndHistory() throws Exception
	{
		int contract = newContract("Close", REGS[4]);
		SalesGui.clickMenu("HIRE", "ie.galrirel.action.equipment.reports.PlantStatusAction");
		ie.galrirel.accounts.common.IfrmEnquiry status = (ie.galrirel.accounts.common.IfrmEnquiry) frame(ie.galrirel.PointOfHireUI.IfrmPlantStatusEnquiry.class);
		SalesGui.run(() -> status.runQuery());
		String row = row(status.getTable(), REGS[4]);
		assertTrue(row, row.contains(String.valueOf(contract)) && row.contains("Cycle Customer"));
		assertEquals("the plant hire columns", "Register", status.getTable().getColumnName(0));
		assertEquals("only the declared columns, none added by the rows", 19, status.getTable().getColumnCount());
		SalesGui.close(status);

		Helper.executeUpdate("insert into phistory (invoice_ref, location, unit_cost, qty, unit_sell, dat, unit_plondi, sales_period, unit_depn, nominal_period, reg, asset_reg, depot, pdesc, typ)"
			+ " values ('HC-PI', " + depot + ", 400, 1, 0, current_date, 0, date_trunc('month', current_date), 0, date_trunc('month', current_date), '" + REGS[4] + "', 'H', " + depot + ", '" + PDESC + "', 2)");
		SalesGui.clickMenu("HIRE", "ie.galrirel.action.equipment.reports.PlantHistoryAction");
		ie.galrirel.accounts.common.IfrmEnquiry history = (ie.galrirel.accounts.common.IfrmEnquiry) frame(ie.galrirel.PointOfHireUI.IfrmPlantHistoryEnquiry.class);
		SalesGui.run(() -> {
			try
			{
				assertEquals("Select All", String.valueOf(((javax.swing.JComboBox) SalesGui.field(history.getThisEnquiry(), "cboType")).getSelectedItem()));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			history.runQuery();
		});
		row = row(history.getTable(), REGS[4]);
		assertTrue(row, row.contains("HC-PI"));
		SalesGui.close(history);
	}

	/**
	 * Two hire reports of the contract of HC006, previewed from their menus and saved as PDF:
	 * Hire > Reports > Contracts and Utilisation (Outstanding Contracts at today) lists the
	 * contract; Point of Hire > Reports > Hire Movement Report of the contract shows its item
	 * and site.
	 */
	@Test
	public void hireReportsWithData() throws Exception
	{
		int contract = newContract("Close", REGS[5]);
		SalesGui.clickMenu("HIRE", "ie.galrirel.action.equipment.reports.HireReportsAction");
		JInternalFrame reports = frame(ie.galrirel.hire.ifrmHireReports.class);
		SalesGui.press(reports.getContentPane().getParent(), "Preview");
		String text = previewed();
		assertTrue(text, text.contains(String.valueOf(contract)) && text.contains("Cycle Customer"));
		SalesGui.close(reports);

		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.reports.HireMovementReportAction");
		javax.swing.JDialog selection = null;
		for (int i = 0; i < 40 && selection == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (w.getClass().getName().startsWith("ie.galrirel.action.poh.reports.HireMovementReportAction"))
					selection = (javax.swing.JDialog) w;
		}
		assertNotNull("the report asks for the docket", selection);
		final javax.swing.JDialog dlg = selection;
		SalesGui.run(() -> {
			java.util.List<JTextField> fields = ScreenDriver.all(dlg.getContentPane(), JTextField.class);
			fields.get(0).setText(String.valueOf(contract));
			fields.get(1).setText(CUST);
		});
		SalesGui.press(dlg.getRootPane(), "Preview");
		text = previewed();
		assertTrue(text, text.contains("Cycle Drill") && text.contains("Cycle Site"));
		SalesGui.run(() -> dlg.dispose());
	}

	/** The text of the report previewed (a JRViewer), saved as PDF from it; the viewer is then closed. */
	private static String previewed() throws Exception
	{
		for (int i = 0; i < 120; i++)
		{
			Thread.sleep(250);
			for (Window w : Window.getWindows())
			{
				net.sf.jasperreports.swing.JRViewer viewer = w.isShowing() ? SalesGui.find((java.awt.Container) w, net.sf.jasperreports.swing.JRViewer.class) : null;
				if (viewer == null)
					continue;
				net.sf.jasperreports.engine.JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController) SalesGui.field(viewer, "viewerContext")).getJasperPrint();
				java.io.File pdf = java.io.File.createTempFile("hirereport", ".pdf");
				net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(print, pdf.getPath());
				String text = pdfText(pdf);
				pdf.delete();
				java.awt.Container shown = javax.swing.SwingUtilities.getAncestorOfClass(JInternalFrame.class, viewer);
				final java.awt.Container close = shown != null ? shown : w;
				SalesGui.run(() -> {
					if (close instanceof JInternalFrame)
						((JInternalFrame) close).dispose();
					else
						((Window) close).dispose();
				});
				return text;
			}
		}
		throw new AssertionError("no report previewed");
	}

	/** The text of the table's first row showing the value (read on the event thread), waiting up to ten seconds for the rows. */
	private static String row(JTable table, String value) throws Exception
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 40; i++)
		{
			String found = SalesGui.onEdt(() -> {
				rows.setLength(0);
				try
				{
					for (int r = 0; r < table.getRowCount(); r++)
					{
						StringBuilder line = new StringBuilder();
						for (int c = 0; c < table.getColumnCount(); c++)
							line.append(table.getValueAt(r, c)).append(" | ");
						if (line.toString().contains(value))
							return line.toString();
						rows.append(line).append('\n');
					}
				}
				catch (ArrayIndexOutOfBoundsException refilled)
				{
					// an enquiry's worker refills its model off the event thread: read again
				}
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(250);
		}
		return "no row shows " + value + ":\n" + rows;
	}

	/**
	 * Point of Hire > File > New Off Hire of the contract of HC007: the item waits for collection
	 * on an off-hire docket; Procedures > Return From Collection lists the docket and its Create
	 * Return opens the return, completed: the item is back and a return docket is made.
	 */
	@Test
	public void offHireThenReturnFromCollection() throws Exception
	{
		int contract = newContract("Close", REGS[6]);
		takeBack("NewOffHireAction", contract, 1);
		assertEquals("an off-hire docket", 1, TestDatabase.single("select count(*) from hmhead h join hmdetail d"
			+ " on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location) where h.doc_type = 7 and d.contract = " + contract));
		int docket = TestDatabase.single("select max(h.doc_number) from hmhead h join hmdetail d"
			+ " on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location) where h.doc_type = 7 and d.contract = " + contract);
		assertEquals("the item waits for collection", ProcessPlantMovement.COLLECTION, TestDatabase.single("select stat from singles where cod = '" + REGS[6] + "'"));

		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.procedures.ReturnFromCollectionAction");
		ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection collections = (ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection) frame(ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection.class);
		JTable dockets = SalesGui.field(collections, "tblDockets");
		String row = row(dockets, "Off Hire");
		assertTrue(row, row.contains("Off Hire"));
		SalesGui.run(() -> {
			try
			{
				for (int r = 0; r < dockets.getRowCount(); r++)
					if ("Off Hire".equals(dockets.getValueAt(r, 4)) && Integer.valueOf(docket).equals(dockets.getValueAt(r, 5)))
						dockets.setRowSelectionInterval(r, r);
				javax.swing.JPopupMenu popup = SalesGui.field(collections, "mnuPopup");
				for (java.awt.Component c : popup.getComponents())
					if (c instanceof javax.swing.JMenuItem && "Create Return".equals(((javax.swing.JMenuItem) c).getText()))
						javax.swing.SwingUtilities.invokeLater(() -> ((javax.swing.JMenuItem) c).doClick());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		ifrmBusinessDocumentEditor ret = null;
		for (int i = 0; i < 120 && ret == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ifrmBusinessDocumentEditor && f.isVisible())
					ret = (ifrmBusinessDocumentEditor) f;
		}
		assertNotNull("Create Return opens the return", ret);
		complete(ret, "Close");
		assertEquals("the item is back", ProcessPlantMovement.AVAILABLE, TestDatabase.single("select stat from singles where cod = '" + REGS[6] + "'"));
		assertEquals("a return docket", 1, TestDatabase.single("select count(*) from hmhead h join hmdetail d"
			+ " on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location) where h.doc_type = 2 and d.contract = " + contract));
		SalesGui.close(collections);
	}

	/**
	 * New Return, the Monday after, of one of a contract's two items out last Monday: the find
	 * lists both, a double click takes the one; the return is invoiced in two, split on the
	 * policy's Friday, and its docket is dated the Monday. New Off Hire's find then lists only the
	 * item still on hire.
	 */
	@Test
	public void returnOfOneLineAcrossTheInvoiceDay() throws Exception
	{
		int contract = newContract("Close", REGS[8], REGS[9]);
		Date next = new Date(monday.getTime() + 7L * 24 * 3600 * 1000);
		SystemInfo.setOperatingDate(next);
		try
		{
			assertEquals("the find lists both lines", 2, takeBack("NewReturnAction", contract, 1));
			assertEquals("one item back, on a docket of the Monday", "1|" + new java.sql.Date(next.getTime()), TestDatabase.string("select count(*) || '|' || max(h.dat)"
				+ " from hmhead h join hmdetail d on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location)"
				+ " where h.doc_type = 2 and d.contract = " + contract));
			assertEquals("invoiced in two", 2, TestDatabase.single("select count(*) from ihead where cust = '" + CUST + "' and contract = " + contract));
			assertEquals("the off hire lists the item on hire", 1, takeBack("NewOffHireAction", contract, 1));
		}
		finally
		{
			SystemInfo.setOperatingDate(new Date());
		}
	}

	/**
	 * Opens the Point of Hire File menu's action (New Return, New Off Hire), enters the customer
	 * and the contract, takes the first lines from the find panel (double click on each) and
	 * completes it; the number of lines the find listed.
	 */
	private static int takeBack(String action, int contract, int lines) throws Exception
	{
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.file." + action);
		ifrmBusinessDocumentEditor ret = (ifrmBusinessDocumentEditor) frame(ifrmBusinessDocumentEditor.class);
		SalesGui.run(() -> {
			try
			{
				JTextField customer = SalesGui.field(ret, "txtCustomer");
				customer.setText(CUST);
				customer.postActionEvent();
				JTextField number = SalesGui.field(ret, "txtSearchNo");
				number.setText(String.valueOf(contract));
				number.postActionEvent();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		JTable found = SalesGui.field(ret, "tblFound");
		int listed = SalesGui.onEdt(() -> found.getRowCount());
		for (int r = 0; r < lines; r++)
		{
			final int row = r;
			SalesGui.run(() -> {
				found.setRowSelectionInterval(row, row);
				java.awt.event.MouseEvent twice = new java.awt.event.MouseEvent(found, java.awt.event.MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, 5, 5, 2, false, java.awt.event.MouseEvent.BUTTON1);
				for (java.awt.event.MouseListener l : found.getMouseListeners())
					l.mouseClicked(twice);
			});
		}
		complete(ret, "Close");
		return listed;
	}

	/** Opens New Contract, enters the customer and a rental line for each item from Monday 08:00, completes it; its number. */
	private static int newContract(String printAnswer, String... regs) throws Exception
	{
		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.file.NewContractAction");
		ifrmBusinessDocumentEditor ed = (ifrmBusinessDocumentEditor) frame(ifrmBusinessDocumentEditor.class);
		SalesGui.run(() -> {
			try
			{
				JTextField customer = SalesGui.field(ed, "txtCustomer");
				customer.setText(CUST);
				customer.postActionEvent();
				((javax.swing.JComboBox) SalesGui.field(ed, "cboSite")).setSelectedIndex(1);
				((JTextField) SalesGui.field(ed, "txtOrderNo")).setText("HC-PO");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		for (String reg : regs)
		{
			SalesGui.press(ed.getContentPane().getParent(), "Rental");
			DlgRentalLineEditor line = (DlgRentalLineEditor) ScreenDriver.waitForWindow(DlgRentalLineEditor.class, 30);
			SalesGui.run(() -> {
				try
				{
					((beanPlantSearch) SalesGui.field(line, "beanPlantCode")).setSelectedObject(SingleItem.findbyRegCod("H", reg));
					((beanDatePicker) SalesGui.field(line, "beanDateTimeFrom")).setDate(monday);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
				assertTrue(SalesGui.click(line.getRootPane(), "OK"));
			});
			assertEquals("the rental line is accepted", null, SalesGui.answer("OK", 2));
		}
		complete(ed, printAnswer);
		return TestDatabase.single("select max(contract) from chead where cust = '" + CUST + "'");
	}

	/** Picks the driver the schema ships, presses Complete and answers the print question with the button; fails on any other box. */
	private static void complete(ifrmBusinessDocumentEditor ed, String printAnswer) throws Exception
	{
		SalesGui.run(() -> {
			try
			{
				ComboDriver drivers = SalesGui.field(ed, "cboDriver");
				for (int i = 0; i < drivers.getItemCount(); i++)
				{
					drivers.setSelectedIndex(i);
					if (drivers.getDriver() != null && "Driver".equals(drivers.getDriver().getName()))
						break;
				}
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(ed.getContentPane().getParent(), "Complete");
		DlgPrintOption option = null;
		for (int i = 0; i < 120 && option == null; i++)
		{
			Thread.sleep(250);
			for (Window w : SalesGui.dialogs())
				if (w instanceof DlgPrintOption)
					option = (DlgPrintOption) w;
				else if (SalesGui.find((java.awt.Container) w, javax.swing.JOptionPane.class) != null)
				{
					// the payment a return takes: the amount proposed, OK
					String box = SalesGui.answer("OK", 1);
					assertTrue(box, box.startsWith("javax.swing.JPanel"));
				}
		}
		assertNotNull("Complete asks how to print", option);
		final DlgPrintOption shown = option;
		SalesGui.run(() -> assertTrue(SalesGui.click(shown.getContentPane(), printAnswer) || SalesGui.click(shown.getContentPane(), " " + printAnswer)));
		// the editor starts the next contract
		Thread.sleep(500);
		for (JInternalFrame f : SalesGui.desktop().getAllFrames())
			if (f instanceof ifrmBusinessDocumentEditor)
				SalesGui.close(f);
	}

	/** The showing internal frame of the class, waited for up to 30 seconds. */
	private static JInternalFrame frame(Class<? extends JInternalFrame> cls) throws Exception
	{
		for (int i = 0; i < 120; i++)
		{
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (cls.isInstance(f) && f.isVisible())
					return f;
			Thread.sleep(250);
		}
		throw new AssertionError(cls.getSimpleName() + " did not open");
	}

	private static String pdfText(java.io.File pdf) throws Exception
	{
		try (org.apache.pdfbox.pdmodel.PDDocument doc = org.apache.pdfbox.pdmodel.PDDocument.load(pdf))
		{
			return new org.apache.pdfbox.util.PDFTextStripper().getText(doc);
		}
	}
}
