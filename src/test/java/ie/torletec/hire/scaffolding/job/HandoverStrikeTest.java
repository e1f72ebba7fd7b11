/*
 * Drives scaffolding handovers and strikes against the test database and checks the contract lines
 * and docket quantities they leave. Some tests go through the process objects and some go through
 * the Scaffolding menu's screens. connect creates a customer with one site, a second customer with
 * no handovers, and a bulk tube type with its department, group and daily rates. clean removes
 * those rows, dependants first, and runs both before and after the class. handover and strike are
 * the shared steps, and each test makes its own new contract. The screen tests are skipped when no
 * display is available.
 */
package ie.torletec.hire.scaffolding.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.PointOfHireUI.DlgRentalLineEditor;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanPlantDescSearch;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.TestDatabase;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.HireTestData;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessFindDocument;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;

import ie.galrirel.beans.PanelReportIcons;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.hire.scaffolding.ui.ProcessScaffoldingCustomerReport;
import ie.torletec.hire.scaffolding.ui.ifrmMaorExcelSpreadSheetForCustomer;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A scaffolding handover as its editor makes it (ProcessNewHandover behind the New Handover
 * screen): 100 tubes of a bulk plant type go on hire on a contract with a handover docket; then a
 * strike (ProcessNewStrike) takes 40 of them off hire: the line is split into 60 still on hire and
 * 40 off hire, and the strike docket records the 40.
 */
public class HandoverStrikeTest
{
	/**
	 * Customer code that owns the site and every handover; clean finds contracts and dockets to
	 * delete through it.
	 */
	private static final String CUST = "SFCUST";
	/**
	 * A second customer with no site and no handovers, used only as the one whose report must come
	 * back empty.
	 */
	private static final String OTHER = "SFOTHER";
	private static final String PDESC = "SFTUBE";
	/**
	 * Read from the connected operator's depot before any insert, then written into every
	 * customer, site and lookup row the tests use.
	 */
	private static short depot;

	@BeforeClass
	public static void connect() throws Exception
	{
		// Connecting has to come first: the depot is read from SystemInfo right after, and clean
		// needs the database.
		TestDatabase.connectAsOperatorAtDepot();
		depot = SystemInfo.getDepot().getCod();
		// Clearing first removes rows a previous run may have left for these codes, so the inserts
		// below start from none.
		clean();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', " + depot + ", 'Scaffold Test Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CUST + "', 1, " + depot + ", 'Scaffold Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + OTHER + "', " + depot + ", 'Other Scaffold Customer', 'Back Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		// a bulk (multiple) plant type: no single items, hired by quantity
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Scaffold tube', 'H', 'M', 'D', 1, 0, 0)");
		// hire_dept_group takes the department's generated nsuk by looking it up by description;
		// max picks the newest if more than one matches.
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('SF Scaffold', null)");
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select 'SF Tubes', max(nsuk), null from hire_dept where descr = 'SF Scaffold'");
		// The extension row links the tube type to the group the same way, by the group's
		// description.
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'SF Tubes'");
		// Rates are for the same 'STANDARD' tender both customers are given.
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 2, 2, 2, 2, 2, 2, 8, 0, 0, 0, 0)");
	}

	@AfterClass
	public static void clean() throws Exception
	{
		// SalesGui is only stopped when a display exists, because the screen tests that use it are
		// skipped without one.
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
		// Dockets and contract lines are deleted before the contract heads they hang off.
		Helper.executeUpdate("delete from hmdetail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		// The subselect reads chead, so it must run before chead's own delete.
		Helper.executeUpdate("delete from chdetail where contract in (select contract from chead where cust = '" + CUST + "')");
		Helper.executeUpdate("delete from chead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		// The group goes before its department, and the rates and extension go before the plant
		// type.
		Helper.executeUpdate("delete from hire_dept_group where descr = 'SF Tubes'");
		Helper.executeUpdate("delete from hire_dept where descr = 'SF Scaffold'");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + OTHER + "'");
	}

	/**
	 * Maps each doc_type of the contract's hmdetail rows for the tube type to its qty. If two rows
	 * share a doc_type, the one read later replaces the earlier, so a key gives one row's
	 * quantity, not a sum. A doc_type with no row gives null from get, which then fails an
	 * assertEquals against a number.
	 */
	private static Map<Integer, Integer> docketQuantities(int contract) throws Exception
	{
		Map<Integer, Integer> result = new HashMap<Integer, Integer>();
		ResultSet rs = Helper.executeQuery("select doc_type, qty from hmdetail where contract = " + contract + " and pdesc = '" + PDESC + "'");
		while (rs.next())
			result.put(Integer.valueOf(rs.getInt(1)), Integer.valueOf(rs.getInt(2)));
		rs.close();
		return result;
	}

	/** A handover of qty tubes to the customer's site, as its editor saves it; its contract number. */
	private static int handover(Customer cust, int qty) throws Exception
	{
		ProcessNewHandover handover = new ProcessNewHandover();
		handover.setPOH(true);
		handover.setCustomer(cust);
		handover.handleCustomerChange(cust);
		// Site 1 is the only site connect creates for CUST.
		handover.setMySite(CustomerSite.findbyDepotCustSite(depot, CUST, 1));
		// The new line is filled through the process's RentalLineManager, and handleOK must return
		// true before the line is saved and added to the document.
		RentalLine line = handover.addNewRental();
		RentalLineManager manager = handover.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(PDESC));
		manager.setQty(qty);
		assertTrue(manager.handleOK());
		handover.saveNewRental(line);
		handover.addDetailLine((DetailLine) line);
		// Validity is asserted before completeProcess, so an invalid document fails here rather
		// than at completion.
		assertTrue(handover.isDocumentValid());
		handover.completeProcess();
		// Read after completion; callers treat it as the new contract number and assert it is
		// positive.
		return handover.getDocumentNo();
	}

	@Test
	public void handoverThenPartialStrike() throws Exception
	{
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		int contract = handover(cust, 100);
		assertTrue("the handover has a contract number", contract > 0);
		// After the handover, doc_type 11 on the contract must hold the full 100.
		assertEquals(Integer.valueOf(100), docketQuantities(contract).get(Integer.valueOf(11)));

		strike(cust, contract, 40);

		int onHireQty = 0;
		int offHireQty = 0;
		Chead head = Chead.findbyLocationContract(SystemInfo.getDepot().getCod(), contract);
		for (Iterator it = head.getRentalLines().iterator(); it.hasNext();)
		{
			Chdetail l = (Chdetail) it.next();
			if (l.getStatus() == 9)
				offHireQty += l.getQty();
			else
				onHireQty += l.getQty();
		}
		assertEquals("still on hire", 60, onHireQty);
		assertEquals("struck", 40, offHireQty);
		// doc_type 12 must hold the struck 40, not the 100 handed over.
		assertEquals("the strike docket records what was struck", Integer.valueOf(40), docketQuantities(contract).get(Integer.valueOf(12)));
	}

	/** The strike finds the handover's line, as its editor's find panel does, and strikes qty of it. */
	private static void strike(Customer cust, int contract, int qty) throws Exception
	{
		ProcessNewStrike strike = new ProcessNewStrike();
		strike.setPOH(true);
		strike.setCustomer(cust);
		// The strike's find process does the search: given the customer and the contract number,
		// it loads the matching documents and then their detail lines.
		ProcessFindDocument find = strike.getFindProcess();
		find.setCustomer(cust);
		find.setDocumentNumber(Integer.valueOf(contract));
		find.loadDocumentTable();
		find.loadDetailTable();
		// Exactly one line is expected: the single line handover added.
		assertEquals(1, find.getDetailTM().getRowCount());
		// The row's underlying line object, not its displayed text, is what the strike takes; it
		// is used as DetailLine, RentalLine and Chdetail.
		DetailLine onHire = (DetailLine) find.getDetailTM().getShadowValueAt(0, 0);
		strike.addDetailLine(onHire);
		strike.saveNewRental((RentalLine) onHire);
		((Chdetail) onHire).setQty(qty);
		// The quantity is set after the line is added and saved to the strike. With 40 of the 100,
		// completion leaves 60 on hire and 40 off, as the callers check.
		strike.completeProcess();
	}

	/**
	 * A partial strike splits the line: the line taken off hire is a new line of its own, so it
	 * takes its own package sequence (its line number), not the one of the line left on hire.
	 */
	@Test
	public void partialStrikeGivesTheStruckLineItsOwnPackageSequence() throws Exception
	{
		Customer cust = Customer.findbyLocationCust(depot, CUST);
		int contract = handover(cust, 100);
		strike(cust, contract, 40);

		Chdetail onHire = null;
		Chdetail struck = null;
		Chead head = Chead.findbyLocationContract(SystemInfo.getDepot().getCod(), contract);
		for (Iterator it = head.getRentalLines().iterator(); it.hasNext();)
		{
			Chdetail l = (Chdetail) it.next();
			// Only one line of each kind is expected; if there were more, the last one read of
			// each kind would be kept.
			if (l.getStatus() == Chdetail.STATUS_OFFHIRE)
				struck = l;
			else
				onHire = l;
		}
		assertNotNull(onHire);
		assertNotNull(struck);
		// After the split, the struck line's package sequence must equal its own lin.
		assertEquals("the struck line's package sequence is its own line number", struck.getLin(), struck.getPackageSeq());
		// It must also differ from the sequence of the line left on hire.
		assertTrue("the struck line does not share the on-hire line's package sequence", struck.getPackageSeq() != onHire.getPackageSeq());
	}

	/**
	 * Scaffolding > Jobs > New Handover: the customer, the site and a rental line of 100 tubes,
	 * Complete; Scaffolding > Open Handover's Search button finds it by its customer; then
	 * Scaffolding > Jobs > New Strike: the customer, the handover found by its number and its line
	 * taken (double click), Complete: the tubes go off hire and each docket records them.
	 */
	@Test
	public void handoverAndStrikeFromTheScaffoldingMenu() throws Exception
	{
		// This test needs real windows, so on a headless machine it is skipped rather than failed.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		// The customer's highest contract number before this test, 0 when there is none. The new
		// contract is then the first one found above it.
		int earlier = TestDatabase.single("select coalesce(max(contract), 0) from chead where cust = '" + CUST + "'");
		ifrmBusinessDocumentEditor handover = (ifrmBusinessDocumentEditor) SalesGui.openFrom("SCAFFOLDING", "ie.torletec.hire.scaffolding.action.NewHandoverAction");
		enterCustomer(handover);
		JComboBox site = ScreenDriver.field(handover, "cboSite");
		JTextField order = ScreenDriver.field(handover, "txtOrderNo");
		// invokeAndWait changes the fields on the event thread and returns only once they are set.
		// Index 1 is the combo's second entry.
		SwingUtilities.invokeAndWait(() -> {
			site.setSelectedIndex(1);
			order.setText("PO-SF1");
		});
		// Pressed through pressAction because the line editor it opens is waited for separately
		// below.
		pressAction(handover, "RENTAL_ACTION");
		DlgRentalLineEditor line = (DlgRentalLineEditor) ScreenDriver.waitForWindow(DlgRentalLineEditor.class, 20);
		beanPlantDescSearch plant = ScreenDriver.field(line, "beanPlantDescSearch");
		FocusFormattedTextField qty = ScreenDriver.field(line, "ftxQuantity");
		SwingUtilities.invokeAndWait(() -> {
			plant.setObject(PlantDesc.findbyPK(PDESC));
			qty.setValue(Integer.valueOf(100));
		});
		javax.swing.Action ok = ScreenDriver.field(line, "OK_ACTION");
		// OK is pressed through the dialog's own button, so the dialog's checks run. A dialog
		// still showing means the line was refused, and only then is SalesGui.answer's text added
		// to the message.
		SwingUtilities.invokeAndWait(() -> line.getButtonForAction(ok).doClick());
		assertTrue("the line is accepted: " + (line.isShowing() ? SalesGui.answer("OK", 2) : ""), !line.isShowing());
		pressAction(handover, "COMPLETE_ACTION");
		// Saving finishes after the press returns. The database is polled every 250 ms, up to 80
		// times (about 20 seconds), for a contract of this customer above earlier.
		int saved = 0;
		for (int i = 0; i < 80 && saved == 0; i++)
		{
			Thread.sleep(250);
			saved = TestDatabase.single("select coalesce(max(contract), 0) from chead where cust = '" + CUST + "' and contract > " + earlier);
		}
		final int contract = saved;
		assertTrue("a new contract", contract > 0);
		// The screens must leave the same handover docket quantity as the process path: 100 on
		// doc_type 11.
		assertEquals(Integer.valueOf(100), docketQuantities(contract).get(Integer.valueOf(11)));
		closeEditors();

		JInternalFrame open = SalesGui.openFrom("SCAFFOLDING", "ie.torletec.hire.scaffolding.action.OpenHandoverAction");
		// The customer search bean sits inside beanSelectDetails, so it is reached in two lookups.
		beanCustomerSearch customer = ScreenDriver.field(ScreenDriver.field(open, "beanSelectDetails"), "beanCustomerCode");
		SwingUtilities.invokeAndWait(() -> customer.setCustomer(Customer.findbyLocationCust(depot, CUST), true));
		SalesGui.press(open.getContentPane(), "Search");
		JTable handovers = ScreenDriver.field(open, "tblDetail");
		// Polls up to 40 times at 250 ms (about 10 seconds) for the search to fill the table.
		for (int i = 0; i < 40 && handovers.getRowCount() == 0; i++)
			Thread.sleep(250);
		// Column 1 values are joined with a space on both sides. contains(" 123 ") then matches
		// contract 123 but not 1234.
		String listed = SalesGui.onEdt(() -> {
			String numbers = " ";
			for (int r = 0; r < handovers.getRowCount(); r++)
				numbers += handovers.getValueAt(r, 1) + " ";
			return numbers;
		});
		assertTrue("Open Handover's Search button finds the customer's handover: " + listed, listed.contains(" " + contract + " "));
		SalesGui.close(open);

		ifrmBusinessDocumentEditor strike = (ifrmBusinessDocumentEditor) SalesGui.openFrom("SCAFFOLDING", "ie.torletec.hire.scaffolding.action.NewStrikeAction");
		enterCustomer(strike);
		JTextField number = ScreenDriver.field(strike, "txtSearchNo");
		// postActionEvent fires the field's action listeners as Enter would.
		SwingUtilities.invokeAndWait(() -> {
			number.setText(String.valueOf(contract));
			number.postActionEvent();
		});
		JTable found = ScreenDriver.field(strike, "tblFound");
		assertEquals("the handover's line is found", 1, found.getRowCount());
		// After selecting row 0, a MOUSE_CLICKED with a click count of 2, at a point inside cell
		// (0,0), goes straight to the table's mouse listeners. That is the double click that takes
		// the line into the strike.
		SwingUtilities.invokeAndWait(() -> {
			found.setRowSelectionInterval(0, 0);
			java.awt.Rectangle cell = found.getCellRect(0, 0, true);
			MouseEvent click = new MouseEvent(found, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false);
			for (MouseListener l : found.getMouseListeners())
				l.mouseClicked(click);
		});
		pressAction(strike, "COMPLETE_ACTION");
		// Polls up to 80 times at 250 ms until chdetailext has a status 9 row for the contract.
		for (int i = 0; i < 80 && TestDatabase.single("select count(*) from chdetailext where contract = " + contract + " and status = 9") == 0; i++)
			Thread.sleep(250);
		// A non-null text returned by SalesGui.answer is added to the failure message below.
		String box = SalesGui.answer("No", 2);
		// No quantity was changed on screen, so the whole 100 must be off hire. Status is read
		// from chdetailext, joined to chdetail on contract, line and location.
		assertEquals("the tubes are off hire" + (box == null ? "" : " (" + box + ")"), 100, TestDatabase.single("select coalesce(sum(d.qty), 0) from chdetail d join chdetailext x"
			+ " on x.contract = d.contract and x.lin = d.lin and x.location = d.location where d.contract = " + contract + " and x.status = 9"));
		assertEquals("the strike docket records them", Integer.valueOf(100), docketQuantities(contract).get(Integer.valueOf(12)));
		closeEditors();
	}

	/**
	 * Scaffolding > New Customer Report, run for a customer who has no handovers, lists none of
	 * another customer's handovers.
	 */
	@Test
	public void customerReportListsOnlyTheCustomersDockets() throws Exception
	{
		// A docket exists for CUST, so the report run for OTHER has a handover belonging to
		// someone else that it must leave out.
		handover(Customer.findbyLocationCust(depot, CUST), 20);
		ProcessScaffoldingCustomerReport report = new ProcessScaffoldingCustomerReport();
		report.setPrepared(true);
		report.setShort("depot", depot);
		report.setString("customer", OTHER);
		report.runEnquiry(false);
		// Zero rows: OTHER has no handovers of its own.
		assertEquals(0, report.getTM().getRowCount());
	}

	private static void enterCustomer(ifrmBusinessDocumentEditor editor) throws Exception
	{
		// Types the code and fires the field's action as Enter would. invokeAndWait returns once
		// the listeners have run on the event thread.
		JTextField cust = ScreenDriver.field(editor, "txtCustomer");
		SwingUtilities.invokeAndWait(() -> {
			cust.setText(CUST);
			cust.postActionEvent();
		});
	}

	/** Presses the editor's button of the action (later: it may open a modal box). */
	private static void pressAction(ifrmBusinessDocumentEditor editor, String action) throws Exception
	{
		javax.swing.Action a = ScreenDriver.field(editor, action);
		// invokeLater, not invokeAndWait: a modal box opened by the action would hold the waiting
		// test thread until dismissed. The 500 ms pause gives the press time to start.
		SwingUtilities.invokeLater(() -> editor.getButtonForAction(a).doClick());
		Thread.sleep(500);
	}

	/** Closes the editors (a saved document's editor starts the next one). */
	private static void closeEditors() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Runs on the event thread; only business document editors are disposed, not other
			// frames on the desktop.
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (f instanceof ifrmBusinessDocumentEditor)
					f.dispose();
		});
	}

	/**
	 * Scaffolding > Scaffold Spread Sheet Customer Report: the customer's handover line priced to
	 * the date, saved by Preview as an .xls spreadsheet (the file the desktop would open).
	 */
	@Test
	public void handoverInTheCustomerSpreadsheet() throws Exception
	{
		Assume.assumeFalse("the screen needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		int contract = handover(Customer.findbyLocationCust(depot, CUST), 30);
		// One second earlier than now, so a file stamped within the same second by a coarse
		// file-system clock still passes the lastModified test below.
		long start = System.currentTimeMillis() - 1000;
		ifrmMaorExcelSpreadSheetForCustomer screen = (ifrmMaorExcelSpreadSheetForCustomer) SalesGui.openFrom("SCAFFOLDING",
			"ie.torletec.hire.scaffolding.action.ScaffoldSpreadSheetCustomerReport");
		SwingUtilities.invokeAndWait(() -> {
			// The customer field is found by its component name. An Enter KEY_PRESSED is delivered
			// straight to its key listeners.
			for (JTextField t : ScreenDriver.all(screen, JTextField.class))
				if ("BEANCUST_TXT".equals(t.getName()))
				{
					t.setText(CUST);
					KeyEvent enter = new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
					for (KeyListener k : t.getKeyListeners())
						k.keyPressed(enter);
				}
		});
		// A fixed pause for the customer lookup, since nothing on screen is polled for it.
		Thread.sleep(1500);
		PanelReportIcons icons = ScreenDriver.find(screen, PanelReportIcons.class);
		SwingUtilities.invokeAndWait(() -> icons.getBtnPreview().doClick());
		File xls = null;
		// Polls the temp directory up to 120 times at 250 ms (about 30 seconds). It looks for a
		// non-empty INVSPREADSHEETFORCUSTOMER_*.xls written since start; the last match listed
		// wins.
		for (int i = 0; i < 120 && xls == null; i++)
		{
			Thread.sleep(250);
			File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles(
				(d, n) -> n.startsWith("INVSPREADSHEETFORCUSTOMER_") && n.endsWith(".xls"));
			for (File f : files)
				if (f.lastModified() >= start && f.length() > 0)
					xls = f;
		}
		assertNotNull("Preview saves the spreadsheet", xls);
		// A further pause before reading, since a file that already has some length may still be
		// being written.
		Thread.sleep(500);
		boolean found = false;
		// HSSFWorkbook reads the .xls format. Every string cell of the first sheet is searched for
		// the tube description set in connect.
		try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls)))
		{
			for (Row row : book.getSheetAt(0))
				for (Cell cell : row)
					if (cell.getCellType() == CellType.STRING && cell.getStringCellValue().contains("Scaffold tube"))
						found = true;
		}
		assertTrue("the handover line of contract " + contract + " is in the spreadsheet", found);
	}
}
