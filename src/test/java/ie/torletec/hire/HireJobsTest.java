package ie.torletec.hire;

import static ie.galrirel.common.ScreenDriver.all;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.DlgDisposalLineEditor;
import ie.galrirel.PointOfHireUI.dlgSalesLineEditor;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.TestDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.List;

import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.torletec.hire.contract.report.ui.IfrmReturnFromCollection;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hire jobs run as the program joins them, each on data the test makes: the lines of a
 * contract besides rentals (a sale line through dlgSalesLineEditor, a disposal line through
 * DlgDisposalLineEditor), off hire, collection and the return made from an off-hire docket in
 * the contract editor, the delivery docket, invoice consolidation, the enquiries and hire reports
 * of the Hire and Point of Hire menus, the plant list, plant register, equipment types, plant
 * items, hire departments, transport and docket books. Runs under Xvfb (the screens need a
 * display).
 */
public class HireJobsTest
{
	private static final String CUST = "HLCUST";
	private static final String PDESC = "HLSAW";
	private static final String REG = "HL001";
	private static final String SOLD = "HL002";
	private static final String PLU = "HLNAILS";
	private static final String ENQ = "HL003";
	private static final String RPT = "HL004";
	private static final String LISTED = "HL005";
	private static final String HELD = "HL006";
	private static final String DELIVERED = "HL007";
	private static final String COLLECTED = "HL008";
	private static final String CONS = "HLCONS";
	private static final String MOVED = "HL009";
	private static final String METERED = "HL010";
	private static final String ASSIGNED = "HL011";
	private static final String ASSIGNED2 = "HL012";
	private static final String CONTINUING = "HL013";
	private static final String NOTED = "HL014";
	private static final String BOOKED = "HL015";
	private static final String FOUND = "HL016";
	private static final String WEEKLY = "HL019";
	private static final String CLEARED = "HL020";
	private static short depot;
	private static boolean vatAdded;

	@BeforeClass
	public static void connect()
	{
		Assume.assumeFalse("the line editors need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		TestDatabase.connectAsOperatorAtDepot();
		depot = SystemInfo.getDepot().getCod();
		watchBoxes();
		clean();
		vatAdded = HireTestData.policyAndVat();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type, unallocated)"
			+ " values ('" + CUST + "', " + depot + ", 'Lines Test Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A', 0)");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CUST + "', 1, " + depot + ", 'Test Site', 'Site Road', 'Y')");
		// a customer whose invoices are held for consolidation
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type, unallocated, consolidate)"
			+ " values ('" + CONS + "', " + depot + ", 'Consolidated Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A', 0, 1)");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active)"
			+ " values ('" + CONS + "', 1, " + depot + ", 'Held Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Con Saw', 'H', 'S', 'D', 1, 0, 250)");
		Helper.executeUpdate("insert into hire_dept (descr, nominal) values ('HL Tools', null)");
		Helper.executeUpdate("insert into hire_dept_group (descr, hire_dept, nominal)"
			+ " select 'HL Saws', max(nsuk), null from hire_dept where descr = 'HL Tools'");
		Helper.executeUpdate("insert into pdesc_ext (pdesc, auto_depreciate, dept_group)"
			+ " select '" + PDESC + "', 0, max(nsuk) from hire_dept_group where descr = 'HL Saws'");
		Helper.executeUpdate("insert into hrates (pdesc, tender, day1, day2, day3, day4, day5, day6, week, hr, half_day, same, min_charge)"
			+ " values ('" + PDESC + "', 'STANDARD', 30, 30, 30, 30, 30, 30, 120, 0, 0, 0, 0)");
		for (String reg : new String[] { REG, SOLD, ENQ, RPT, LISTED, HELD, DELIVERED, COLLECTED, MOVED, METERED, ASSIGNED, ASSIGNED2, CONTINUING, NOTED, BOOKED, FOUND, WEEKLY, CLEARED })
			Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location)"
				+ " values ('" + reg + "', 'H', '" + PDESC + "', 1, " + depot + ")");
		// the cost kept for the item as new plant keeps it (the plant register lists costed items)
		Helper.executeUpdate("insert into pcost (invoice_ref, unit_cost, qty_invoiced, source_type, dat, unit_depn, pdesc, qty, asset_reg, reg, original_qty)"
			+ " values ('HL', 400, 1, 'P', current_date, 0, '" + PDESC + "', 1, 'H', '" + ENQ + "', 1)");
		// the count of available items of the description at the depot, as new plant keeps it
		Helper.executeUpdate("insert into pavail (stat, pdesc, location, qty) values (1, '" + PDESC + "', " + depot + ", 8)");
		Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost) values ('" + PLU + "', 'Nails', 1, 5, 3)");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, unit_cost)"
			+ " select '" + PLU + "', 'Nails 1kg', 'Each', max(nsuk), 3 from product where cod = '" + PLU + "'");
		// the product's stock at the depot (stock is in use: a sale line takes what is there)
		Helper.executeUpdate("insert into stock (product_type, location, qty_physical, qty_onhire, qty_allocated, qty_onorder, qty_oncustorder, qty_uninspected)"
			+ " select nsuk, " + depot + ", 10, 0, 0, 0, 0, 0 from product_type where plu = '" + PLU + "'");
	}

	@AfterClass
	public static void clean()
	{
		for (String t : new String[] { "ioh_hire", "ioh_sale", "ioh_disp" })
			Helper.executeUpdate("delete from " + t + " where cust in ('" + CUST + "', '" + CONS + "')");
		String contracts = "(select contract from chead where cust in ('" + CUST + "', '" + CONS + "'))";
		for (String t : new String[] { "hmdetail", "hmsales", "hmdisposal", "ioh_chdetail", "ioh_codetail", "ioh_cdisposal", "chdetail", "codetail", "cdisposal" })
			Helper.executeUpdate("delete from " + t + " where contract in " + contracts);
		Helper.executeUpdate("delete from hmhead_ext where id in (select id from hmhead where cust in ('" + CUST + "', '" + CONS + "'))");
		for (String t : new String[] { "hmhead", "pmoves", "inv_details", "ihdetail", "ihead", "sledger" })
			Helper.executeUpdate("delete from " + t + " where " + (t.equals("sledger") ? "cod" : "cust") + " in ('" + CUST + "', '" + CONS + "')");
		Helper.executeUpdate("delete from chead where cust in ('" + CUST + "', '" + CONS + "')");
		Helper.executeUpdate("delete from o_sale where \"order\" in (select nsuk from cust_order where customer = '" + CUST + "')");
		Helper.executeUpdate("delete from cust_order where customer = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from pcost where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pavail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from singles where cod in ('" + REG + "', '" + SOLD + "', '" + ENQ + "', '" + RPT + "', '" + LISTED + "', '" + HELD + "', '" + DELIVERED + "', '" + COLLECTED + "', '" + MOVED + "', '" + METERED + "', '" + ASSIGNED + "', '" + ASSIGNED2 + "', '" + CONTINUING + "', '" + NOTED + "', '" + BOOKED + "', '" + FOUND + "', '" + WEEKLY + "', '" + CLEARED + "')");
		Helper.executeUpdate("delete from hmdetail_meterreading_map where ws_meter_readings_id in (select r.nsuk from ws_meter_readings r join ws_meter m on m.nsuk = r.plant_meter where m.cod = '" + METERED + "')");
		Helper.executeUpdate("delete from ws_meter_readings where plant_meter in (select nsuk from ws_meter where cod = '" + METERED + "')");
		Helper.executeUpdate("delete from ws_meter where cod = '" + METERED + "'");
		Helper.executeUpdate("delete from ws_named_meter where meter_name = 'HL Hours'");
		Helper.executeUpdate("delete from sys_config where num = 334");
		Helper.executeUpdate("delete from policy where nam = 'HLPOLICY'");
		Helper.executeUpdate("delete from pdesc_ext where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hire_dept_group where descr in ('HL Saws', 'HL Group')");
		Helper.executeUpdate("delete from hire_dept where descr in ('HL Tools', 'HL Department')");
		Helper.executeUpdate("delete from hrates where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from useddocs_head where nsuk in (select header_id from useddocs where ref between 9001 and 9010)");
		Helper.executeUpdate("delete from useddocs where ref between 9001 and 9010");
		Helper.executeUpdate("delete from sys_config where num = 323");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		Helper.executeUpdate("delete from transport where cod = '" + PLU + "'");
		for (String t : new String[] { "stock_movement", "stock", "pt_supplier" })
			Helper.executeUpdate("delete from " + t + " where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from custsite where cust in ('" + CUST + "', '" + CONS + "')");
		Helper.executeUpdate("delete from cust where cod in ('" + CUST + "', '" + CONS + "')");
		if (vatAdded)
			Helper.executeUpdate("delete from vat where cod = 1");
	}

	@Test
	public void saleAndDisposalLines() throws Exception
	{
		boxes.clear();
		ProcessNewContract process = newContract();

		// the sale line: picking the product type in the editor posts a new point-of-hire line
		SaleLine sale = process.addNewSale();
		final boolean[] saleOk = { false };
		SwingUtilities.invokeAndWait(() -> {
			dlgSalesLineEditor dlg = new dlgSalesLineEditor(process, process.getDocument(), sale, true, true, process.isPOH());
			dlg.addPropertyChangeListener("dlg_saleline_finished", e -> saleOk[0] = true);
			beanProductTypeSearch bean = field(dlg, "beanProductType", beanProductTypeSearch.class);
			bean.setProductType(ProductType.findbyPlu(PLU));
			dlg.dispose();
		});
		assertEquals("[]", boxes.toString());
		assertTrue("the sale line editor accepts the product", saleOk[0]);
		process.saveNewSale(sale);
		process.addDetailLine((DetailLine) sale);

		// the disposal line: the item is picked by its register code, then OK
		DisposalLine disposal = process.addNewDisposal();
		final int[] status = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			DlgDisposalLineEditor dlg = new DlgDisposalLineEditor(process, process.getDocument(), disposal);
			beanPlantSearch bean = field(dlg, "beanPlantCode", beanPlantSearch.class);
			bean.setSelectedObject(SingleItem.findbyRegCod("H", SOLD));
			for (JButton b : all(dlg.getRootPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
			status[0] = dlg.getReturnStatus();
			dlg.dispose();
		});
		assertEquals("[]", boxes.toString());
		assertEquals("the disposal line editor accepts the item", DlgDisposalLineEditor.RET_OK, status[0]);
		// a price typed into the line's editor and then cancelled leaves the line as it was
		String price = disposal.getPriceItem().getSellPriceExVat().toPlainString();
		SwingUtilities.invokeAndWait(() -> {
			DlgDisposalLineEditor dlg = new DlgDisposalLineEditor(process, process.getDocument(), disposal);
			JTextField typed = all(field(dlg, "panelUnitPrice", Container.class), JTextField.class).get(4);
			typed.setText("99");
			typed.postActionEvent();
			for (JButton b : all(dlg.getRootPane(), JButton.class))
				if ("Cancel".equals(b.getText()))
					b.doClick();
		});
		assertEquals("the price cancelled", price, disposal.getPriceItem().getSellPriceExVat().toPlainString());
		process.saveNewDisposal(disposal);
		process.addDetailLine((DetailLine) disposal);

		assertTrue(process.isDocumentValid());
		deliveredBy(process);
		process.completeProcess();
		int contract = process.getDocumentNo();
		assertTrue(contract > 0);
		assertEquals(1, count("select count(*) from codetail where contract = " + contract));
		assertEquals(1, count("select count(*) from cdisposal where contract = " + contract + " and reg = '" + SOLD + "'"));
		assertTrue("the item sold is no longer available", count("select stat from singles where cod = '" + SOLD + "'") != ProcessPlantMovement.AVAILABLE);
	}

	/** The answer given to the next box that asks for a value. */
	private static volatile String answer;

	/** Set while a test fills a panel box itself (else the panel is accepted as proposed). */
	private static volatile boolean fillByHand;

	/** Closes each message box the screens show and keeps its text. */
	private static final List<String> boxes = new java.util.concurrent.CopyOnWriteArrayList<String>();

	private static void watchBoxes()
	{
		Thread t = new Thread(() -> {
			while (true)
			{
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof ie.galrirel.PointOfHireUI.DlgPrintOption)
						// the print question on Complete: Close (not printed)
						SwingUtilities.invokeLater(() -> ie.galrirel.common.ScreenDriver.clickText(((javax.swing.JDialog) w).getContentPane(), "Close"));
					else if (w.isShowing() && w instanceof javax.swing.JDialog)
						for (JOptionPane box : all(((javax.swing.JDialog) w).getContentPane(), JOptionPane.class))
						{
							if (box.getMessage() instanceof Container && !fillByHand)
							{
								// the payment taken on a return: the amount proposed, OK
								SwingUtilities.invokeLater(() -> box.setValue(Integer.valueOf(JOptionPane.OK_OPTION)));
								continue;
							}
							String text = String.valueOf(box.getMessage());
							if (box.getWantsInput() && answer != null)
							{
								final String given = answer;
								answer = null;
								SwingUtilities.invokeLater(() -> {
									box.setInputValue(given);
									box.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
								});
								continue;
							}
							if (text.startsWith("Are you absolutely sure"))
							{
								SwingUtilities.invokeLater(() -> box.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
								continue;
							}
							if (text.endsWith("Print it?"))
							{
								SwingUtilities.invokeLater(() -> box.setValue(Integer.valueOf(JOptionPane.NO_OPTION)));
								continue;
							}
							if (box.getMessage() instanceof Container)
								continue;
							boxes.add(text);
							SwingUtilities.invokeLater(() -> w.dispose());
						}
				try
				{
					Thread.sleep(200);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static ProcessNewContract newContract()
	{
		return newContract(CUST);
	}

	private static ProcessNewContract newContract(String code)
	{
		Customer cust = Customer.findbyLocationCust(depot, code);
		ProcessNewContract process = new ProcessNewContract();
		process.setPOH(true);
		process.setCustomer(cust);
		process.handleCustomerChange(cust);
		process.setMySite(CustomerSite.findbyDepotCustSite(depot, code, 1));
		return process;
	}

	/** A contract (delivered) with one rental line of the item, out on hire since three days ago. */
	private static int rentalContract(String reg) throws Exception
	{
		return rentalContract(CUST, reg);
	}

	private static int rentalContract(String code, String reg) throws Exception
	{
		return rentalContract(code, reg, null);
	}

	/** As above, the line described as typed in the rental line editor (when not null). */
	private static int rentalContract(String code, String reg, String description) throws Exception
	{
		ProcessNewContract process = newContract(code);
		RentalLine line = process.addNewRental();
		RentalLineManager manager = process.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(PDESC));
		manager.setSingleItem(SingleItem.findbyRegCod("H", reg));
		manager.setQty(1);
		java.util.Date started = new java.util.Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
		manager.setStartDate(started);
		manager.setDateFrom(started);
		if (description != null)
			manager.setDescription(description);
		assertTrue(manager.handleOK());
		process.saveNewRental(line);
		process.addDetailLine((DetailLine) line);
		deliveredBy(process);
		process.completeProcess();
		assertEquals(ProcessPlantMovement.ON_HIRE, count("select stat from singles where cod = '" + reg + "'"));
		return process.getDocumentNo();
	}

	/** Plant Enquiry (the Hire menu's) finds an item out on hire by its number and prints it. */
	@Test
	public void plantEnquiryFindsTheItem() throws Exception
	{
		boxes.clear();
		rentalContract(ENQ);
		final ie.galrirel.PointOfHireUI.IfrmPlantEnquiry[] plant = { null };
		SwingUtilities.invokeAndWait(() -> {
			plant[0] = ie.galrirel.PointOfHireUI.IfrmPlantEnquiry.newIFrame();
			JTextField number = all(plant[0].getContentPane(), JTextField.class).get(1);
			number.setText(ENQ);
			plant[0].runQuery();
		});
		String row = waitForRow(plant[0].getTable(), ENQ);
		assertTrue(row, row.contains(PDESC));
		// its report, as the frame's print and preview icons take it
		java.io.File pdf = java.io.File.createTempFile("plantenquiry", ".pdf");
		plant[0].getReport().savePDF(pdf.getPath(), 0);
		assertTrue("the enquiry prints to PDF", pdf.length() > 0);
		pdf.delete();
		assertEquals("[]", boxes.toString());
		SwingUtilities.invokeAndWait(() -> {
			plant[0].dispose();
		});
	}

	/**
	 * Contracts and Utilisation (ifrmHireReports, the Hire menu's): each of its reports is built
	 * from the database as its Preview/Print buttons build it and saved to PDF; the outstanding
	 * contracts show the contract open today.
	 */
	@Test
	public void hireReportsFill() throws Exception
	{
		boxes.clear();
		int contract = rentalContract(RPT);
		ie.galrirel.hire.ifrmHireReports screen = new ie.galrirel.hire.ifrmHireReports();
		JComboBox report = field(screen, "cboReport", JComboBox.class);
		java.lang.reflect.Method build = screen.getClass().getDeclaredMethod("buildReport");
		build.setAccessible(true);
		field(screen, "txtToCode", JTextField.class).setText(PDESC);
		for (int i = 0; i < report.getItemCount(); i++)
		{
			report.setSelectedIndex(i);
			field(screen, "txtFromCode", JTextField.class).setText(i == 0 ? "" : PDESC);
			ie.galrirel.common.DCSReportJfree8 rpt = (ie.galrirel.common.DCSReportJfree8) build.invoke(screen);
			assertNotNull(report.getItemAt(i) + ": " + boxes, rpt);
			assertTrue(report.getItemAt(i) + " has rows", rpt.getTableModel().getRowCount() > 0);
			if (i == 0)
			{
				boolean listed = false;
				for (int r = 0; r < rpt.getTableModel().getRowCount(); r++)
					for (int c = 0; c < rpt.getTableModel().getColumnCount(); c++)
						listed |= String.valueOf(contract).equals(String.valueOf(rpt.getTableModel().getValueAt(r, c)));
				assertTrue("the open contract is outstanding", listed);
			}
			java.io.File pdf = java.io.File.createTempFile("hirereport", ".pdf");
			rpt.savePDF(pdf.getPath(), 0);
			assertTrue(report.getItemAt(i) + " prints to PDF", pdf.length() > 0);
			pdf.delete();
		}
		assertEquals("[]", boxes.toString());
		screen.dispose();
	}

	/**
	 * The detailed utilisation (rptDetailPlantUtil, of ifrmHireReports) counts an item's revenue
	 * from the beginning of the year: the month before the year began is left out.
	 */
	@Test
	public void detailUtilisationFromTheBeginningOfTheYear() throws Exception
	{
		String boy = ie.galrirel.accounts.sales.DparamsDB.BOYPeriod();
		Helper.executeUpdate("insert into item_hanal (revenue, plant, item, period, depot) values (100, '" + PDESC + "', '" + ENQ + "', '" + boy + "', " + depot + ")");
		Helper.executeUpdate("insert into item_hanal (revenue, plant, item, period, depot) values (30, '" + PDESC + "', '" + ENQ + "', '"
			+ ie.galrirel.common.DCSUtils.derivePeriod(boy, -1) + "', " + depot + ")");
		try
		{
			javax.swing.table.TableModel tm = ie.galrirel.hire.rptDetailPlantUtil.getDetailUtilTM(PDESC, ie.galrirel.common.DCSUtils.derivePeriod(boy, 1), Integer.valueOf(0));
			int row = -1;
			for (int r = 0; r < tm.getRowCount(); r++)
				if (ENQ.equals(tm.getValueAt(r, 4)))
					row = r;
			assertTrue("the item is listed", row >= 0);
			assertEquals(100.0, ((Number) tm.getValueAt(row, 7)).doubleValue(), 0.001);
		}
		finally
		{
			Helper.executeUpdate("delete from item_hanal where plant = '" + PDESC + "'");
		}
	}

	/** The detailed utilisation of a plant group whose code holds an inch mark lists its item at its cost. */
	@Test
	public void detailUtilisationOfCodeWithInchMark() throws Exception
	{
		String code = "HL4\"PUMP";
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + code + "', 'Pump', 'H', 'S', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location) values ('HL4P1', 'H', '" + code + "', 1, " + depot + ")");
		Helper.executeUpdate("insert into pcost (invoice_ref, unit_cost, qty_invoiced, source_type, dat, unit_depn, pdesc, qty, asset_reg, reg, original_qty)"
			+ " values ('HL', 300, 1, 'P', current_date, 0, '" + code + "', 1, 'H', 'HL4P1', 1)");
		try
		{
			javax.swing.table.TableModel tm = ie.galrirel.hire.rptDetailPlantUtil.getDetailUtilTM(code, ie.galrirel.accounts.sales.DparamsDB.BOYPeriod(), Integer.valueOf(0));
			assertEquals("the item is listed", 1, tm.getRowCount());
			assertEquals("HL4P1", tm.getValueAt(0, 4));
			assertEquals(300.0, ((Number) tm.getValueAt(0, 5)).doubleValue(), 0.001);
		}
		finally
		{
			for (String t : new String[] { "pcost", "singles" })
				Helper.executeUpdate("delete from " + t + " where pdesc = '" + code + "'");
			Helper.executeUpdate("delete from pdesc where cod = '" + code + "'");
		}
	}

	/**
	 * The detailed department margin over hire invoice lines (ProcessDepartmentMargin) gives each
	 * line's hire department and group, those of its plant description, with its turnover.
	 */
	@Test
	public void detailedHireDepartmentMargin() throws Exception
	{
		Helper.executeUpdate("insert into ihead (doc_type, location, ref, cust, ac_location, period, dat)"
			+ " values ('IN', " + depot + ", 990101, '" + CUST + "', " + depot + ", date '2001-03-01', date '2001-03-10')");
		Helper.executeUpdate("insert into ihdetail (doc_type, location, ref, cust, ac_location, plant_desc, plant_ref, goods, qty)"
			+ " values ('IN', " + depot + ", 990101, '" + CUST + "', " + depot + ", '" + PDESC + "', '" + REG + "', 100.00, 1)");
		try
		{
			ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin process = new ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin();
			process.setInt(ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin.REV_TYPE, ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin.HIRE);
			process.setInt(ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin.REPORT_TYPE, ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin.DETAILED);
			process.setDate(ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin.FROM_DATE, java.sql.Date.valueOf("2001-03-10"));
			process.setDate(ie.galrirel.accounts.sales.report.process.ProcessDepartmentMargin.TO_DATE, java.sql.Date.valueOf("2001-03-10"));
			process.getTM();
			process.runEnquiry_(false);
			ie.galrirel.accounts.sales.report.beans.DepartmentMarginBean row = null;
			for (Object o : process.getList())
				if ("HL Saws".equals(((ie.galrirel.accounts.sales.report.beans.DepartmentMarginBean) o).getDepartmentGroupName()))
					row = (ie.galrirel.accounts.sales.report.beans.DepartmentMarginBean) o;
			assertNotNull("the hire group has its row", row);
			assertEquals("HL Tools", row.getDepartmentName());
			assertEquals(100.0, row.getTurnover().doubleValue(), 0.001);
		}
		finally
		{
			Helper.executeUpdate("delete from ihdetail where cust = '" + CUST + "' and ref = 990101");
			Helper.executeUpdate("delete from ihead where cust = '" + CUST + "' and ref = 990101");
		}
	}

	/**
	 * The customer's plant list and site analysis, as the plant list runner's e-mail handler
	 * makes them for a customer (PDF and spreadsheet): the item on hire is listed on its contract
	 * and site at its weekly rate, under the description given on its line (its note).
	 */
	@Test
	public void plantListOfTheCustomer() throws Exception
	{
		// the line's own description (its note) stands for the equipment type's on the list
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (323, 1, 'Override equipment type with note')");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		int contract = rentalContract(CUST, LISTED, "Con Saw with diamond blade");
		ie.galrirel.hire.rptPlantList list = new ie.galrirel.hire.rptPlantList(depot, CUST);
		javax.swing.table.TableModel tm = list.getTableModel();
		int row = -1;
		for (int r = 0; r < tm.getRowCount(); r++)
			if (LISTED.equals(tm.getValueAt(r, 23)))
				row = r;
		assertTrue("the item on hire is listed", row >= 0);
		assertEquals(Integer.valueOf(contract), tm.getValueAt(row, 21));
		assertEquals("Test Site", tm.getValueAt(row, 17));
		assertEquals("Lines Test Customer", tm.getValueAt(row, 0));
		assertEquals("Con Saw with diamond blade", tm.getValueAt(row, 18));
		assertEquals(0, new java.math.BigDecimal("120").compareTo((java.math.BigDecimal) tm.getValueAt(row, 24)));
		java.io.File pdf = java.io.File.createTempFile("plantlist", ".pdf");
		java.io.File xls = java.io.File.createTempFile("plantlist", ".xls");
		list.savePDF(pdf.getPath());
		list.GenerateXSLReport(xls.getPath());
		assertTrue("the plant list prints to PDF", pdf.length() > 0);
		assertTrue("and saves as a spreadsheet", xls.length() > 0);

		ie.galrirel.hire.rptSiteAnalysis sites = new ie.galrirel.hire.rptSiteAnalysis(depot, CUST);
		sites.savePDF(pdf.getPath());
		assertTrue("the site analysis prints to PDF", pdf.length() > 0);
		pdf.delete();
		xls.delete();
	}

	/**
	 * The enquiry screens of the Hire and Point of Hire menus that list and print from the
	 * database (disposals, year of purchase, plant status history, customer plant status
	 * history, plant history, cross hire, plant utilisation, quotations, sales orders): each opens from its
	 * menu action, runs its query with no error and prints its report to PDF.
	 */
	@Test
	public void enquiryScreensRunAndPrint() throws Exception
	{
		boxes.clear();
		// the periods offered are those of the sales ledger
		Helper.executeUpdate("insert into sledger (cod, period, typ, amount, dat, ref, os, depot, location, description)"
			+ " values ('" + CUST + "', date_trunc('month', current_date), 1, 0, current_date, 'HL', 0, " + depot + ", " + depot + ", 'HL period')");
		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		String[] actions = { "poh.procedures.DisposalsAction", "poh.procedures.YearOfPurchaseAction",
			"equipment.reports.PlantStatusHistoryAction", "equipment.reports.CustomerPlantStatusHistoryAction", "equipment.reports.PlantHistoryAction",
			"equipment.reports.CrossHireReportAction", "equipment.reports.PlantUtilisationExtAction",
			"poh.reports.QuotationReportAction", "poh.reports.SalesOrderReportAction" };
		for (String name : actions)
		{
			final javax.swing.Action action = (javax.swing.Action) Class.forName("ie.galrirel.action." + name).getDeclaredConstructor().newInstance();
			SwingUtilities.invokeAndWait(() -> action.actionPerformed(new java.awt.event.ActionEvent(desktop, 0, name)));
			ie.galrirel.accounts.common.IfrmEnquiry screen = null;
			for (int i = 0; i < 40 && screen == null; i++)
			{
				for (javax.swing.JInternalFrame f : desktop.getAllFrames())
					if (f instanceof ie.galrirel.accounts.common.IfrmEnquiry)
						screen = (ie.galrirel.accounts.common.IfrmEnquiry) f;
				Thread.sleep(100);
			}
			assertNotNull(name + " opens its enquiry", screen);
			final ie.galrirel.accounts.common.IfrmEnquiry enquiry = screen;
			SwingUtilities.invokeAndWait(() -> enquiry.runQuery());
			Thread.sleep(1500);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(name, "[]", boxes.toString());
			java.io.File pdf = java.io.File.createTempFile("enquiry", ".pdf");
			enquiry.getReportSource().getReport().savePDF(pdf.getPath(), 0);
			assertTrue(name + " prints to PDF", pdf.length() > 0);
			pdf.delete();
			SwingUtilities.invokeAndWait(() -> enquiry.dispose());
		}
	}

	/**
	 * The sales order report lists an open order's sale line once, though its product has two
	 * active suppliers.
	 */
	@Test
	public void salesOrderReportListsLineOnce() throws Exception
	{
		String pt = "(select nsuk from product_type where plu = '" + PLU + "')";
		Helper.executeUpdate("insert into pt_supplier (product_type, supplier, supplier_ref, active) select nsuk, 'HLSUP1', 'HL-A', 'Y' from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("insert into pt_supplier (product_type, supplier, supplier_ref, active) select nsuk, 'HLSUP2', 'HL-B', 'Y' from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("insert into cust_order (customer, depot, location, number, status, date_entered) values ('" + CUST + "', " + depot + ", " + depot + ", 9001, 1, current_date)");
		Helper.executeUpdate("insert into o_sale (\"order\", product_type, qty, original_qty, unit_sell, line_number)"
			+ " select max(o.nsuk), " + pt + ", 2, 2, 5, 1 from cust_order o where o.customer = '" + CUST + "'");
		ie.torletec.hire.salesorder.SalesOrderReportEnquiry enquiry = new ie.torletec.hire.salesorder.SalesOrderReportEnquiry();
		enquiry.getTM();
		enquiry.setObject(ie.torletec.hire.salesorder.SalesOrderReportEnquiry.CUSTOMER, Customer.findbyLocationCust(depot, CUST));
		enquiry.runEnquiry(false);
		assertEquals(1, enquiry.getTM().getRowCount());
	}

	/**
	 * Plant Booking (the Hire menu's) shows the item on hire booked from the start of its
	 * contract, the same rows however often it is run, and nothing for a plant type with no items; its
	 * preview says the enquiry has no report. Plant Status (the plant hire one the schema's
	 * setting 121 picks) lists the item on hire on its contract and takes its Group by customer
	 * box.
	 */
	@Test
	public void plantBookingAndOldPlantStatus() throws Exception
	{
		boxes.clear();
		int contract = rentalContract(BOOKED);
		List<Throwable> errors = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		try
		{
			ie.galrirel.accounts.common.IfrmEnquiry booking = opened(desktop, new ie.galrirel.action.equipment.reports.PlantBookingAction(),
				ie.torletec.hire.equipment.booking.ui.IfrmPlantBookingEnquiry.class);
			SwingUtilities.invokeAndWait(() -> booking.runQuery());
			String row = waitForRow(booking.getTable(), BOOKED);
			assertTrue(row, row.contains("XXXXXXXXX"));
			// run again, the same rows; for a plant type with no items nothing is listed
			int rows = booking.getTable().getRowCount();
			SwingUtilities.invokeAndWait(() -> booking.runQuery());
			Thread.sleep(1500);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("the same rows", rows, booking.getTable().getRowCount());
			Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
				+ " values ('HLNONE', 'No Items', 'H', 'S', 'D', 1, 0, 0)");
			SwingUtilities.invokeAndWait(() -> {
				field(booking.getThisEnquiry(), "beanPlantDesc", ie.galrirel.beans.beanPlantDescSearch.class).setPlantDesc(PlantDesc.findbyPK("HLNONE"));
				booking.runQuery();
			});
			Thread.sleep(1500);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("[]", errors.toString());
			assertEquals("nothing is listed", 0, booking.getTable().getRowCount());
			// Plant Booking turns its report icons off once it has run
			java.util.List<Boolean> preview = new java.util.ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				for (JButton b : all(booking.getRootPane(), JButton.class))
					if ("Print preview the report".equals(b.getToolTipText()))
						preview.add(b.isEnabled());
			});
			assertEquals("[false]", preview.toString());
			assertEquals("[]", errors.toString());
			boxes.clear();

			ie.galrirel.accounts.common.IfrmEnquiry status = opened(desktop, new ie.galrirel.action.equipment.reports.PlantStatusAction(),
				ie.galrirel.PointOfHireUI.IfrmPlantStatusEnquiry.class);
			row = waitForRow(status.getTable(), BOOKED);
			assertTrue(row, row.contains(String.valueOf(contract)) && row.contains("Lines Test Customer"));
			SwingUtilities.invokeAndWait(() -> {
				for (javax.swing.JCheckBox b : all(status.getContentPane(), javax.swing.JCheckBox.class))
					if ("Group by customer".equals(b.getText()))
						b.doClick();
			});
			assertEquals("[]", errors.toString());
			assertEquals("[]", boxes.toString());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(handler);
			Helper.executeUpdate("delete from pdesc where cod = 'HLNONE'");
			ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
			SwingUtilities.invokeAndWait(() -> {
				for (javax.swing.JInternalFrame f : desktop.getAllFrames())
					f.dispose();
			});
		}
	}

	/** Runs the menu action and waits for the enquiry of the class it opens on the desktop. */
	private static ie.galrirel.accounts.common.IfrmEnquiry opened(javax.swing.JDesktopPane desktop, javax.swing.Action action,
		Class<? extends ie.galrirel.accounts.common.IfrmEnquiry> cls) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(new java.awt.event.ActionEvent(desktop, 0, cls.getSimpleName())));
		for (int i = 0; i < 40; i++)
		{
			for (javax.swing.JInternalFrame f : desktop.getAllFrames())
				if (cls.isInstance(f))
					return (ie.galrirel.accounts.common.IfrmEnquiry) f;
			Thread.sleep(250);
		}
		throw new AssertionError(cls.getSimpleName() + " did not open: " + boxes);
	}

	/** Cross Hire with one depot chosen lists the depot's cross-hired line (reg 9). */
	@Test
	public void crossHireOfOneDepot() throws Exception
	{
		Helper.executeUpdate("insert into chead (contract, location, cust, depot) values (99041, " + depot + ", '" + CUST + "', " + depot + ")");
		Helper.executeUpdate("insert into chdetail (contract, lin, location, pdesc, reg, date_from) values (99041, 1, " + depot + ", '" + PDESC + "', '9', current_date)");
		try
		{
			ie.torletec.hire.equipment.XHireReportEnquiry enquiry = new ie.torletec.hire.equipment.XHireReportEnquiry();
			enquiry.setInt(ie.torletec.hire.equipment.XHireReportEnquiry.DEPOT, Integer.valueOf(depot));
			enquiry.getTM();
			enquiry.runEnquiry(false);
			boolean listed = false;
			for (Object line : enquiry.getList())
				listed |= ((ie.torletec.hire.equipment.XHireReportBean) line).getContract() == 99041;
			assertTrue("the cross-hired line is listed", listed);
		}
		finally
		{
			Helper.executeUpdate("delete from chdetail where contract = 99041");
			Helper.executeUpdate("delete from chead where contract = 99041");
		}
	}

	/** Plant Booking shows a plant type of multiple items on one row, whatever the number of its rentals. */
	@Test
	public void plantBookingOfMultipleItems() throws Exception
	{
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('HLMULTI', 'Props', 'H', 'M', 'D', 1, 0, 0)");
		Helper.executeUpdate("insert into chead (contract, location, cust, depot) values (99042, " + depot + ", '" + CUST + "', " + depot + ")");
		for (int lin = 1; lin <= 2; lin++)
			Helper.executeUpdate("insert into chdetail (contract, lin, location, pdesc, date_from, date_due_back) values (99042, " + lin + ", " + depot
				+ ", 'HLMULTI', current_date, current_date + " + lin + ")");
		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		try
		{
			ie.galrirel.accounts.common.IfrmEnquiry booking = opened(desktop, new ie.galrirel.action.equipment.reports.PlantBookingAction(),
				ie.torletec.hire.equipment.booking.ui.IfrmPlantBookingEnquiry.class);
			SwingUtilities.invokeAndWait(() -> {
				field(booking.getThisEnquiry(), "beanPlantDesc", ie.galrirel.beans.beanPlantDescSearch.class).setPlantDesc(PlantDesc.findbyPK("HLMULTI"));
				booking.runQuery();
			});
			String row = waitForRow(booking.getTable(), "XXXXXXXXX");
			assertEquals(row, 1, booking.getTable().getRowCount());
		}
		finally
		{
			Helper.executeUpdate("delete from chdetail where contract = 99042");
			Helper.executeUpdate("delete from chead where contract = 99042");
			Helper.executeUpdate("delete from pdesc where cod = 'HLMULTI'");
			SwingUtilities.invokeAndWait(() -> {
				for (javax.swing.JInternalFrame f : desktop.getAllFrames())
					f.dispose();
			});
		}
	}

	/** Customer Plant Status History for a status of the stock at the depot lists nothing for the customer. */
	@Test
	public void customerStatusHistoryOfStockStatus() throws Exception
	{
		ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry enquiry = new ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry();
		enquiry.setObject(ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry.PROPERTY_CUST, Customer.findbyLocationCust(depot, CUST));
		enquiry.setShort(ie.torletec.hire.equipment.process.PlantStatusHistoryEnquiry.PROPERTY_STATUS, (short) 1);
		enquiry.getTM();
		enquiry.runEnquiry(false);
		assertEquals(0, enquiry.getList().size());
	}

	/** Plant Status for a customer and a status of the stock at the depot runs and lists nothing. */
	@Test
	public void customerPlantStatusOfStockStatus() throws Exception
	{
		ProcessPlantStatusEnquiry enquiry = new ProcessPlantStatusEnquiry();
		enquiry.setString("cust_cod", CUST);
		enquiry.setShort("cust_depot", depot);
		enquiry.setShort("status", (short) 1);
		enquiry.getTM();
		enquiry.runEnquiry(false);
		assertEquals(0, enquiry.getTM().getRowCount());
	}

	/** Plant Status History with a department chosen and the choice then cleared filters by no department. */
	@Test
	public void statusHistoryDepartmentCleared() throws Exception
	{
		ie.torletec.hire.equipment.ui.PnlPlantStatusHistoryEnquiry[] panel = new ie.torletec.hire.equipment.ui.PnlPlantStatusHistoryEnquiry[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new ie.torletec.hire.equipment.ui.PnlPlantStatusHistoryEnquiry(true));
		javax.swing.JList<?> depts = field(panel[0], "listDept", javax.swing.JList.class);
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < depts.getModel().getSize(); i++)
				if ("HL Tools".equals(String.valueOf(depts.getModel().getElementAt(i))))
					depts.setSelectedIndex(i);
		});
		ie.galrirel.accounts.common.AbstractEnquiryProcess enquiry = panel[0].getEnquiryProcess();
		assertTrue("the department filters", enquiry.isValueSet("dept"));
		SwingUtilities.invokeAndWait(() -> depts.clearSelection());
		assertFalse("no department filters", enquiry.isValueSet("dept"));
	}

	/**
	 * Plant Utilisation with the items of no activity and Do not show sold: an item sold is left
	 * out, and an item's net is its revenue less its workshop costs in the dates.
	 */
	@Test
	public void utilisationOfItemsWithNoActivity() throws Exception
	{
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location) values ('HL017', 'H', '" + PDESC + "', 1, " + depot + ")");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location) values ('HL018', 'H', '" + PDESC + "', 7, " + depot + ")");
		for (String reg : new String[] { "HL017", "HL018" })
			Helper.executeUpdate("insert into pcost (invoice_ref, unit_cost, qty_invoiced, source_type, dat, unit_depn, pdesc, qty, asset_reg, reg, original_qty)"
				+ " values ('HL', 400, 1, 'P', current_date, 0, '" + PDESC + "', 1, 'H', '" + reg + "', 1)");
		Helper.executeUpdate("insert into ws_job (pdesc, cod, cost, completed_date) values ('" + PDESC + "', 'HL017', 50, current_date)");
		try
		{
			ie.torletec.hire.equipment.process.PlantUtilisationEnquiry enquiry = new ie.torletec.hire.equipment.process.PlantUtilisationEnquiry();
			enquiry.setObject(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.INACTIVE, Boolean.TRUE);
			enquiry.setObject(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.DONOTSHOWSOLD, Boolean.TRUE);
			enquiry.setObject(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.CODE, PlantDesc.findbyPK(PDESC));
			enquiry.setDate(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.FROM_DATE, java.sql.Date.valueOf(java.time.LocalDate.now().withDayOfMonth(1)));
			enquiry.setDate(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.TO_DATE, java.sql.Date.valueOf(java.time.LocalDate.now()));
			enquiry.prepare();
			enquiry.getTM();
			enquiry.runEnquiry(false);
			String net = null;
			for (Object o : enquiry.getList())
			{
				ie.torletec.hire.equipment.beans.PlantUtilisationBean bean = (ie.torletec.hire.equipment.beans.PlantUtilisationBean) o;
				assertTrue("the sold item is left out", !"HL018".equals(bean.getNumber()));
				if ("HL017".equals(bean.getNumber()))
					net = String.valueOf(bean.getNet().intValue());
			}
			assertEquals("-50", net);
		}
		finally
		{
			Helper.executeUpdate("delete from ws_job where cod = 'HL017'");
			Helper.executeUpdate("delete from pcost where reg in ('HL017', 'HL018')");
			Helper.executeUpdate("delete from singles where cod in ('HL017', 'HL018')");
		}
	}

	/** Plant Utilisation: choosing a type and a location, then Select All again, clears their filters. */
	@Test
	public void utilisationSelectAllClearsTheFilters() throws Exception
	{
		final ie.torletec.hire.equipment.ui.PlantUtilisationPanel[] panel = { null };
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new ie.torletec.hire.equipment.ui.PlantUtilisationPanel();
			for (String name : new String[] { "cboType", "location" })
			{
				JComboBox combo = field(panel[0], name, JComboBox.class);
				combo.setSelectedIndex(1);
				combo.setSelectedIndex(0);
			}
		});
		assertEquals("no type filter", null, panel[0].getEnquiryProcess().getObject(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.ITEM_TYPE));
		assertEquals("no location filter", null, panel[0].getEnquiryProcess().getObject(ie.torletec.hire.equipment.process.PlantUtilisationEnquiry.LOCATION));
	}

	/**
	 * Transport (the Point of Hire menu's): New asks for the stock item charged as transport,
	 * which is saved and listed; Delete removes it.
	 */
	@Test
	public void transportItem() throws Exception
	{
		boxes.clear();
		final ie.torletec.hire.transport.ui.TransportIFrame[] screen = { null };
		SwingUtilities.invokeAndWait(() -> screen[0] = new ie.torletec.hire.transport.ui.TransportIFrame());
		int before = screen[0].getModel().getRowCount();
		SwingUtilities.invokeLater(() -> screen[0].nw());
		nameInEditor(ie.galrirel.PointOfHireUI.DlgTransportEditor.class, PLU, "New asks for the item");
		assertEquals("[]", boxes.toString());
		assertEquals(1, count("select count(*) from transport where cod = '" + PLU + "'"));
		assertEquals("the item is listed", before + 1, screen[0].getModel().getRowCount());

		SwingUtilities.invokeAndWait(() -> screen[0].deleteRows(new int[] { before }));
		assertEquals(0, count("select count(*) from transport where cod = '" + PLU + "'"));
		assertEquals(before, screen[0].getModel().getRowCount());
		screen[0].dispose();
	}

	/**
	 * Hire Departments (the Point of Hire menu's equipment groups): Add under the root makes a
	 * department, Add under the department makes a group of it, each named in its editor.
	 */
	@Test
	public void hireDepartmentAndGroup() throws Exception
	{
		boxes.clear();
		final ie.galrirel.PointOfHireUI.DlgHireDeptManager[] manager = { null };
		SwingUtilities.invokeAndWait(() -> manager[0] = new ie.galrirel.PointOfHireUI.DlgHireDeptManager());
		javax.swing.JTree tree = field(manager[0], "treeDept", javax.swing.JTree.class);
		javax.swing.tree.DefaultMutableTreeNode root = field(manager[0], "root", javax.swing.tree.DefaultMutableTreeNode.class);
		addNode(manager[0], tree, root, "HL Department");
		assertEquals(1, count("select count(*) from hire_dept where descr = 'HL Department'"));
		javax.swing.tree.DefaultMutableTreeNode dept = (javax.swing.tree.DefaultMutableTreeNode) root.getLastChild();
		addNode(manager[0], tree, dept, "HL Group");
		assertEquals(1, count("select count(*) from hire_dept_group g join hire_dept d on (d.nsuk = g.hire_dept)"
			+ " where g.descr = 'HL Group' and d.descr = 'HL Department'"));
		assertEquals("[]", boxes.toString());
		SwingUtilities.invokeAndWait(() -> manager[0].dispose());
	}

	/** Selects the node, chooses Add and names the new department or group in its editor. */
	private static void addNode(java.awt.Window manager, javax.swing.JTree tree, javax.swing.tree.DefaultMutableTreeNode node, String name) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new javax.swing.tree.TreePath(node.getPath())));
		javax.swing.JMenuItem add = field(manager, "mnuAdd", javax.swing.JMenuItem.class);
		SwingUtilities.invokeLater(() -> add.doClick());
		nameInEditor(ie.galrirel.PointOfHireUI.DlgHireDeptEditor.class, name, "Add opens the editor");
	}

	/**
	 * The plant register and its summary (ifrmPlantRegister and ifrmPlantRegisterSummary of the
	 * hire desktop), as their Create runs them for all depots of the hire register: the costed
	 * item is listed at its cost and written-down value and both print to PDF.
	 */
	@Test
	public void plantRegisterAndSummary() throws Exception
	{
		for (boolean summary : new boolean[] { false, true })
		{
			ie.galrirel.hire.rptPlantRegister2 register = new ie.galrirel.hire.rptPlantRegister2();
			register.generateReport("-1", "H", summary);
			assertTrue(register.ok());
			javax.swing.table.TableModel tm = register.getTableModel();
			int row = -1;
			for (int r = 0; r < tm.getRowCount(); r++)
				if (ENQ.equals(tm.getValueAt(r, 2)))
					row = r;
			assertTrue("the costed item is on the register", row >= 0);
			assertEquals(400.0, ((Double) tm.getValueAt(row, 8)).doubleValue(), 0.001);
			assertEquals(400.0, ((Double) tm.getValueAt(row, 10)).doubleValue(), 0.001);
			java.io.File pdf = java.io.File.createTempFile("plantregister", ".pdf");
			register.savePDF(pdf.getPath(), 0);
			assertTrue("the register prints to PDF", pdf.length() > 0);
			pdf.delete();
		}
	}

	/**
	 * The sales ledger's plant register summary (salesUI.ifrmPlantRegisterSummary) with its
	 * offered "All Depots" entry: Generate runs the report, which lists the costed item.
	 */
	@Test(timeout = 120000)
	public void plantRegisterSummaryOfAllDepots() throws Exception
	{
		ie.galrirel.accounts.salesUI.ifrmPlantRegisterSummary frame = ie.galrirel.common.ScreenDriver.onEdt(() -> new ie.galrirel.accounts.salesUI.ifrmPlantRegisterSummary());
		SwingUtilities.invokeAndWait(() -> field(frame, "cboDepot", javax.swing.JComboBox.class).setSelectedIndex(0));
		java.lang.reflect.Method create = frame.getClass().getDeclaredMethod("handleCreate");
		create.setAccessible(true);
		SwingUtilities.invokeLater(() -> {
			try
			{
				create.invoke(frame);
			}
			catch (ReflectiveOperationException e)
			{
				throw new RuntimeException(e.getCause());
			}
		});
		for (int i = 0; i < 120 && !boxes.contains("Report Generated"); i++)
			Thread.sleep(250);
		assertTrue("the report ran for all depots", boxes.remove("Report Generated"));
		ie.galrirel.hire.rptPlantRegister2 register = field(frame, "rpt", ie.galrirel.hire.rptPlantRegister2.class);
		javax.swing.table.TableModel tm = register.getTableModel();
		boolean listed = false;
		for (int r = 0; r < tm.getRowCount(); r++)
			listed |= ENQ.equals(tm.getValueAt(r, 2));
		assertTrue("the costed item is on the register", listed);
	}

	/**
	 * Invoice Consolidation: a consolidating customer's return makes a held invoice (its lines
	 * wait in ioh_hire); the wizard's run for that customer (its first step's search and its
	 * finish) makes the real invoice and clears the held lines.
	 */
	@Test
	public void heldInvoiceIsConsolidated() throws Exception
	{
		Customer cust = heldReturn();
		assertTrue("the return's hire waits to be consolidated", count("select count(*) from ioh_hire where cust = '" + CONS + "'") > 0);
		int invoices = count("select count(*) from ihead where cust = '" + CONS + "'");

		// the wizard's process, as its first step and its finish run it
		ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess process = new ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess();
		process.setCustomer(cust);
		process.setDate(new java.util.Date());
		process.initialise();
		process.generateInvoices();
		assertEquals("one invoice for the customer", 1, process.getInvoices().size());
		process.process();
		assertEquals("the invoice is made", invoices + 1, count("select count(*) from ihead where cust = '" + CONS + "'"));
		assertEquals("the held lines are cleared", 0, count("select count(*) from ioh_hire where cust = '" + CONS + "'"));
	}

	/**
	 * A held hire line of the consolidating customer's return, read afresh from ioh_hire, gives
	 * the key of its invoice header, looked up by its location, customer, ref and doc type (while
	 * the line is held none is stored: 0, the key of the header getHead makes).
	 */
	@Test
	public void heldHireLineGivesItsHeaderKey() throws Exception
	{
		heldReturn();
		try
		{
			int nsuk = count("select max(nsuk) from ioh_hire where cust = '" + CONS + "'");
			ie.galrirel.accounts.sales.IohHire held = ie.galrirel.accounts.sales.IohHire.findbyPK(Integer.valueOf(nsuk));
			assertEquals(count("select max(i.nsuk) from ihead i, ioh_hire h where h.nsuk = " + nsuk + " and i.location = h.location"
				+ " and i.cust = h.cust and i.ref = h.ref and i.doc_type = h.doc_type"), held.getHeadNsuk());
		}
		finally
		{
			Helper.executeUpdate("delete from ioh_hire where cust = '" + CONS + "'");
		}
	}

	/** A held hire line given a full discount (goods 0) still gives its charge lines, at its rate. */
	@Test
	public void fullyDiscountedHeldHireLineGivesChargeLines() throws Exception
	{
		heldReturn();
		try
		{
			int nsuk = count("select max(nsuk) from ioh_hire where cust = '" + CONS + "'");
			Helper.executeUpdate("update ioh_hire set discount = 100, goods = 0, rate = 20, min_applied = '0', charge_period = 'D' where nsuk = " + nsuk);
			assertEquals(0, new java.math.BigDecimal(20).compareTo(ie.galrirel.accounts.sales.IohHire.findbyPK(Integer.valueOf(nsuk)).getChargeLines().getDay1()));
		}
		finally
		{
			Helper.executeUpdate("delete from ioh_hire where cust = '" + CONS + "'");
		}
	}

	/**
	 * A held contract line of the consolidating customer's return, read afresh from
	 * ioh_chdetail, gives the key of its contract header.
	 */
	@Test
	public void heldContractLineGivesItsHeaderKey() throws Exception
	{
		heldReturn();
		try
		{
			int contract = count("select max(contract) from chead where cust = '" + CONS + "'");
			IohChdetail held = IohChdetail.findbyContractLocationLinCust(contract, depot, 1, CONS);
			assertEquals(count("select id from chead where contract = " + contract + " and location = " + depot), held.getHeadNsuk());
		}
		finally
		{
			Helper.executeUpdate("delete from ioh_hire where cust = '" + CONS + "'");
		}
	}

	/** The consolidating customer's rental contract, returned: its hire waits in ioh_hire. */
	private static Customer heldReturn() throws Exception
	{
		int contract = rentalContract(CONS, HELD);
		Customer cust = Customer.findbyLocationCust(depot, CONS);
		ProcessReturn ret = new ProcessReturn();
		ret.setPOH(true);
		ret.setCustomer(cust);
		ProcessFindDocument find = ret.getFindProcess();
		find.setCustomer(cust);
		find.setDocumentNumber(Integer.valueOf(contract));
		find.loadDocumentTable();
		find.loadDetailTable();
		ret.addDetailLine((DetailLine) find.getDetailTM().getShadowValueAt(0, 0));
		deliveredBy(ret);
		ret.completeProcess();
		return cust;
	}

	/**
	 * Invoice Consolidation of a depot's held lines: customers of two depots with the same code
	 * get an invoice each, under their own depot.
	 */
	@Test
	public void sameCodeOfTwoDepotsIsConsolidatedApart() throws Exception
	{
		short other = (short) (depot + 1);
		Helper.executeUpdate("insert into depot select (jsonb_populate_record(null::depot, to_jsonb(d) || jsonb_build_object('cod', " + other + "))).* from depot d where cod = " + depot);
		Helper.executeUpdate("insert into cust select (jsonb_populate_record(null::cust, to_jsonb(c) || jsonb_build_object('depot', " + other + "))).* from cust c"
			+ " where cod = '" + CONS + "' and depot = " + depot);
		try
		{
			heldReturn();
			// the same held hire for the other depot's customer of that code
			Helper.executeUpdate("insert into ioh_hire select (jsonb_populate_record(null::ioh_hire, to_jsonb(h)"
				+ " || jsonb_build_object('ac_location', " + other + ", 'nsuk', nextval(pg_get_serial_sequence('ioh_hire', 'nsuk'))))).* from ioh_hire h"
				+ " where cust = '" + CONS + "' and ac_location = " + depot);

			ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess process = new ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess();
			process.setDepot(ie.galrirel.accounts.common.Depot.findbyPK(depot));
			process.setDate(new java.util.Date());
			process.initialise();
			process.generateInvoices(false);
			java.util.Set<Short> depots = new java.util.TreeSet<Short>();
			for (ie.galrirel.accounts.sales.Ihead invoice : process.getInvoices())
				if (CONS.equals(invoice.getCust()))
					depots.add(Short.valueOf(invoice.getAcLocation()));
			assertEquals("an invoice for each depot's customer", "[" + depot + ", " + other + "]", depots.toString());
		}
		finally
		{
			Helper.executeUpdate("delete from ioh_hire where cust = '" + CONS + "'");
			Helper.executeUpdate("delete from cust where cod = '" + CONS + "' and depot = " + other);
			Helper.executeUpdate("delete from depot where cod = " + other);
		}
	}

	/**
	 * The equipment type editor (ifrmEquipmentTypeEditor, opened on an equipment type) saves
	 * its changed description and replacement cost; with no nominal account it refuses to save.
	 */
	@Test
	public void equipmentTypeEdited() throws Exception
	{
		boxes.clear();
		Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req)"
			+ " values ('HLNOM', null, 'Hire test sales', 'EUR', 0, 0, 0, 'N', 'N')");
		try
		{
			final ie.galrirel.PointOfHireUI.ifrmEquipmentTypeEditor[] editor = { null };
			SwingUtilities.invokeAndWait(() -> editor[0] = ie.galrirel.PointOfHireUI.ifrmEquipmentTypeEditor.newIFrame(PlantDesc.findbyPK(PDESC)));
			ie.galrirel.beans.beanDescription description = field(editor[0], "beanPlantDescription", ie.galrirel.beans.beanDescription.class);
			final java.lang.reflect.Method save = editor[0].getClass().getDeclaredMethod("handleSave");
			save.setAccessible(true);
			SwingUtilities.invokeAndWait(() -> {
				description.setDescription("Con Saw 350mm");
				try
				{
					save.invoke(editor[0]);
				}
				catch (ReflectiveOperationException e)
				{
					throw new RuntimeException(e);
				}
			});
			assertEquals("no nominal account: not saved", 0, count("select count(*) from pdesc where cod = '" + PDESC + "' and desc1 = 'Con Saw 350mm'"));
			assertEquals(1, boxes.size());
			boxes.clear();

			ie.galrirel.beans.BeanNominalSearch nominal = field(editor[0], "beanNominalSearch", ie.galrirel.beans.BeanNominalSearch.class);
			SwingUtilities.invokeAndWait(() -> {
				nominal.setNominal(ie.galrirel.accounts.nominal.Nominal.findbyPK("HLNOM"));
				field(editor[0], "ftxReplacementCost", javax.swing.JFormattedTextField.class).setValue(new java.math.BigDecimal("900"));
				try
				{
					save.invoke(editor[0]);
				}
				catch (ReflectiveOperationException e)
				{
					throw new RuntimeException(e);
				}
			});
			assertEquals("[]", boxes.toString());
			assertEquals(1, count("select count(*) from pdesc where cod = '" + PDESC + "' and desc1 = 'Con Saw 350mm'"
				+ " and nominal = 'HLNOM' and selling_price = 900"));
		}
		finally
		{
			Helper.executeUpdate("update pdesc set nominal = null where cod = '" + PDESC + "'");
			Helper.executeUpdate("delete from nominal where cod = 'HLNOM'");
		}
	}

	/**
	 * A plant item viewed in DlgViewSingle (the equipment type's View) saves its new serial number
	 * and generated barcode; its barcode label prints.
	 */
	@Test
	public void plantItemViewedAndSaved() throws Exception
	{
		boxes.clear();
		final ie.galrirel.PointOfHireUI.DlgViewSingle[] view = { null };
		SwingUtilities.invokeAndWait(() -> view[0] = new ie.galrirel.PointOfHireUI.DlgViewSingle(SingleItem.findbyRegCod("H", ENQ)));
		SwingUtilities.invokeAndWait(() -> {
			field(view[0], "ftxtSerial", JTextField.class).setText("SN-HL003");
			view[0].generateBarcode();
			for (JButton b : all(view[0].getRootPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("[]", boxes.toString());
		assertEquals(1, count("select count(*) from singles where cod = '" + ENQ + "' and serial_no = 'SN-HL003'"
			+ " and barcode = '" + PDESC + "-" + ENQ + "'"));
		// its barcode label, as Print Barcode prints it
		ie.torletec.hire.imaging.SingleItemLabelReport label = new ie.torletec.hire.imaging.SingleItemLabelReport();
		label.setSingleItem(SingleItem.findbyRegCod("H", ENQ));
		java.io.File pdf = java.io.File.createTempFile("label", ".pdf");
		label.savePDF(pdf.getPath());
		assertTrue("the label prints to PDF", pdf.length() > 0);
		pdf.delete();
		SwingUtilities.invokeAndWait(() -> view[0].dispose());
	}

	/**
	 * Plant Status Report (ifrmPlantStatus): Generate with no choices lists the availability of
	 * every equipment type at each depot; the report prints to PDF.
	 */
	@Test
	public void plantStatusReport() throws Exception
	{
		boxes.clear();
		final ie.galrirel.hire.ifrmPlantStatus[] screen = { null };
		SwingUtilities.invokeAndWait(() -> {
			screen[0] = new ie.galrirel.hire.ifrmPlantStatus();
			for (JButton b : all(screen[0].getContentPane(), JButton.class))
				if ("Generate".equals(b.getText()))
					b.doClick();
		});
		javax.swing.table.TableModel tm = field(screen[0], "model", javax.swing.table.TableModel.class);
		boolean listed = false;
		for (int r = 0; r < tm.getRowCount(); r++)
			listed |= PDESC.equals(tm.getValueAt(r, 0)) || PDESC.equals(tm.getValueAt(r, 1));
		assertTrue("the equipment type is listed", listed);
		ie.galrirel.hire.rptPlantStatusReport rpt = new ie.galrirel.hire.rptPlantStatusReport();
		rpt.setTableModel(tm);
		java.io.File pdf = java.io.File.createTempFile("plantstatus", ".pdf");
		rpt.savePDF(pdf.getPath(), 0);
		assertTrue("the report prints to PDF", pdf.length() > 0);
		pdf.delete();
		assertEquals("[]", boxes.toString());
		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}

	/**
	 * Manage Dockets: Create issues a book of docket numbers of a type (the numbers 9001 to 9010),
	 * which Search then lists; the same numbers cannot be issued twice.
	 */
	@Test
	public void docketBookIssued() throws Exception
	{
		boxes.clear();
		final ie.torletec.hire.docket.ui.IfrmManagesDockets[] screen = { null };
		SwingUtilities.invokeAndWait(() -> screen[0] = new ie.torletec.hire.docket.ui.IfrmManagesDockets());
		fillByHand = true;
		try
		{
			for (int attempt = 0; attempt < 2; attempt++)
			{
				SwingUtilities.invokeLater(() -> field(screen[0], "btnCreate", JButton.class).doClick());
				JOptionPane box = null;
				for (int i = 0; i < 40 && box == null; i++)
				{
					Thread.sleep(100);
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w.isShowing() && w instanceof javax.swing.JDialog)
							for (JOptionPane p : all(((javax.swing.JDialog) w).getContentPane(), JOptionPane.class))
								if (p.getMessage() instanceof Container)
									box = p;
				}
				assertNotNull("Create asks for the dockets", box);
				final JOptionPane ask = box;
				SwingUtilities.invokeAndWait(() -> {
					JComboBox type = field(screen[0], "cboIssueType", JComboBox.class);
					type.setSelectedIndex(1);
					field(screen[0], "ftxStartRange", javax.swing.JFormattedTextField.class).setValue(Integer.valueOf(9001));
					field(screen[0], "ftxEndRange", javax.swing.JFormattedTextField.class).setValue(Integer.valueOf(9010));
					ask.setValue(Integer.valueOf(JOptionPane.OK_OPTION));
				});
				if (attempt == 1)
				{
					// the clash is reported and the box asked again: cancelled
					for (int i = 0; i < 40 && boxes.isEmpty(); i++)
						Thread.sleep(100);
					Thread.sleep(300);
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w.isShowing() && w instanceof javax.swing.JDialog)
							for (JOptionPane p : all(((javax.swing.JDialog) w).getContentPane(), JOptionPane.class))
								SwingUtilities.invokeAndWait(() -> p.setValue(Integer.valueOf(JOptionPane.CANCEL_OPTION)));
				}
				SwingUtilities.invokeAndWait(() -> { });
				Thread.sleep(300);
				if (attempt == 0)
				{
					assertEquals("[]", boxes.toString());
					assertEquals(10, count("select count(*) from useddocs where ref between 9001 and 9010"));
				}
			}
		}
		finally
		{
			fillByHand = false;
		}
		assertEquals("the numbers are issued once", 10, count("select count(*) from useddocs where ref between 9001 and 9010"));
		assertTrue(boxes.toString(), boxes.size() == 1 && boxes.get(0).contains("9001 already exists"));
		JTable books = field(screen[0], "tblDockets", JTable.class);
		String row = waitForRow(books, "9001");
		assertTrue(row, row.contains("9010"));
		SwingUtilities.invokeAndWait(() -> screen[0].dispose());
	}

	/**
	 * The delivery docket of a new contract (its hire movement docket), found and printed as the
	 * docket review prints a docket on a laser printer with the rates shown, saved to PDF.
	 */
	@Test
	public void deliveryDocketPrints() throws Exception
	{
		int contract = rentalContract(DELIVERED);
		int[] found = deliveryDocket(contract);
		ie.torletec.hire.contract.report.ui.IfrmDocketReview.DocketDescriptor dd = new ie.torletec.hire.contract.report.ui.IfrmDocketReview.DocketDescriptor(
			found[1], found[0], found[2]);
		Hmhead docket = new ie.torletec.hire.contract.report.ui.IfrmDocketReview().getHmhead(dd);
		ie.torletec.hire.jobcard.report.DocumentReport report = new ie.torletec.hire.jobcard.report.DocumentReport(docket, 1);
		java.io.File pdf = java.io.File.createTempFile("docket", ".pdf");
		report.savePDF(pdf.getPath(), 0);
		assertTrue("the delivery docket prints to PDF", pdf.length() > 0);
		pdf.delete();
	}

	/** The type, number and location of the contract's delivery docket (its hire movement docket). */
	private static int[] deliveryDocket(int contract) throws Exception
	{
		ResultSet rs = Helper.executeQuery("select h.doc_type, h.doc_number, h.location from hmhead h join hmdetail d"
			+ " on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location)"
			+ " where d.contract = " + contract + " and h.doc_type = 1");
		assertTrue("the contract has its delivery docket", rs.next());
		int[] found = { rs.getInt(1), rs.getInt(2), rs.getInt(3) };
		Helper.killResultSetandStatement(rs);
		return found;
	}

	/**
	 * The delivery docket built with the rates shown, on VAT-inclusive prices (option 79): the
	 * week rate carries the VAT of the week rate.
	 */
	@Test
	public void deliveryDocketShowsWeekRateWithItsVat() throws Exception
	{
		int contract = rentalContract(WEEKLY);
		int[] found = deliveryDocket(contract);
		int type = found[0], number = found[1], location = found[2];
		Helper.executeUpdate("update sys_config set set = 1 where num = 79");
		try
		{
			ie.galrirel.common.DCSTableModel model = new ie.torletec.hire.contract.report.HireDocket(location, type, number, 1).getModel();
			assertEquals(" EU147.6000 per week", model.getValueAt(0, 76));
		}
		finally
		{
			Helper.executeUpdate("update sys_config set set = 0 where num = 79");
		}
	}

	/**
	 * Hire Policies (the Point of Hire menu's): the policy picked opens in the hire policy editor,
	 * whose changes are saved on OK.
	 */
	@Test
	public void hirePolicyEdited() throws Exception
	{
		boxes.clear();
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, ratio, hrs_per_day, hrs_per_week)"
			+ " values ('HLPOLICY', 'N', 'N', 'N', 5, 1, 5, 5, 8, 40)");
		answer = "HLPOLICY";
		final javax.swing.Action action = new ie.galrirel.action.poh.procedures.HirePoliciesAction();
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(this, 0, "Hire Policies")));
		ie.galrirel.PointOfHireUI.DlgHirePolicyEditor dlg = null;
		for (int i = 0; i < 40 && dlg == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof ie.galrirel.PointOfHireUI.DlgHirePolicyEditor)
					dlg = (ie.galrirel.PointOfHireUI.DlgHirePolicyEditor) w;
		}
		assertNotNull("the policy opens in the editor", dlg);
		final ie.galrirel.PointOfHireUI.DlgHirePolicyEditor editor = dlg;
		SwingUtilities.invokeAndWait(() -> {
			assertEquals("HLPOLICY", field(editor, "ftxName", JTextField.class).getText());
			field(editor, "cbxSat", javax.swing.JCheckBox.class).setSelected(true);
			field(editor, "cboMaxCharge", JComboBox.class).setSelectedItem(Integer.valueOf(6));
			field(editor, "ftxHrsPerDay", javax.swing.JFormattedTextField.class).setValue(new java.math.BigDecimal("9"));
			for (JButton b : all(editor.getRootPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
		for (int i = 0; i < 40 && editor.isShowing(); i++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("[]", boxes.toString());
		ResultSet rs = Helper.executeQuery("select sat, max_charge, hrs_per_day from policy where nam = 'HLPOLICY'");
		assertTrue(rs.next());
		assertEquals("Y", rs.getString(1));
		assertEquals(6, rs.getInt(2));
		assertEquals(0, new java.math.BigDecimal("9").compareTo(rs.getBigDecimal(3)));
		Helper.killResultSetandStatement(rs);
	}

	/**
	 * Hire Movement Report (the Point of Hire menu's): the delivery docket of a new contract,
	 * picked by its number and customer, fills the report with the item hired, previewed and saved
	 * to PDF from the preview.
	 */
	@Test
	public void hireMovementReport() throws Exception
	{
		boxes.clear();
		int contract = rentalContract(MOVED);
		final javax.swing.Action action = new ie.galrirel.action.poh.reports.HireMovementReportAction();
		SwingUtilities.invokeLater(() -> action.actionPerformed(new java.awt.event.ActionEvent(this, 0, "Hire Movement")));
		javax.swing.JDialog selection = null;
		for (int i = 0; i < 40 && selection == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w.getClass().getName().startsWith("ie.galrirel.action.poh.reports.HireMovementReportAction"))
					selection = (javax.swing.JDialog) w;
		}
		assertNotNull("the report asks for the docket", selection);
		final javax.swing.JDialog dlg = selection;
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = all(dlg.getContentPane(), JTextField.class);
			fields.get(0).setText(String.valueOf(contract));
			fields.get(1).setText(CUST);
			for (JButton b : all(dlg.getRootPane(), JButton.class))
				if ("Preview".equals(b.getText()))
					b.doClick();
		});
		assertEquals("[]", boxes.toString());
		net.sf.jasperreports.swing.JRViewer viewer = null;
		javax.swing.JFrame preview = null;
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w.isShowing() && w instanceof javax.swing.JFrame && !all(((javax.swing.JFrame) w).getContentPane(), net.sf.jasperreports.swing.JRViewer.class).isEmpty())
			{
				preview = (javax.swing.JFrame) w;
				viewer = all(preview.getContentPane(), net.sf.jasperreports.swing.JRViewer.class).get(0);
			}
		assertNotNull("the report previews", viewer);
		Field context = net.sf.jasperreports.swing.JRViewer.class.getDeclaredField("viewerContext");
		context.setAccessible(true);
		net.sf.jasperreports.engine.JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController) context.get(viewer)).getJasperPrint();
		StringBuilder text = new StringBuilder();
		for (net.sf.jasperreports.engine.JRPrintPage page : print.getPages())
			for (net.sf.jasperreports.engine.JRPrintElement e : page.getElements())
				if (e instanceof net.sf.jasperreports.engine.JRPrintText)
					text.append(((net.sf.jasperreports.engine.JRPrintText) e).getFullText()).append('|');
		assertTrue("the docket's item and site are shown: " + text, text.toString().contains("Con Saw") && text.toString().contains("Test Site"));
		java.io.File pdf = java.io.File.createTempFile("movement", ".pdf");
		net.sf.jasperreports.engine.JasperExportManager.exportReportToPdfFile(print, pdf.getPath());
		assertTrue(pdf.length() > 0);
		pdf.delete();
		final javax.swing.JFrame shown = preview;
		SwingUtilities.invokeAndWait(() -> {
			shown.dispose();
			dlg.dispose();
		});
	}

	/**
	 * A meter reading taken on a new rental line in the rental line editor (meter readings on
	 * hire lines set) is kept with the line's delivery docket line when the contract is saved.
	 */
	@Test
	public void meterReadingOnRentalLine() throws Exception
	{
		boxes.clear();
		Helper.executeUpdate("insert into ws_named_meter (meter_name, meter_type, reset_allowed) values ('HL Hours', 1, false)");
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (334, 1, 'Meter readings on hire lines')");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		ProcessNewContract process = newContract();
		RentalLine line = process.addNewRental();
		RentalLineManager manager = process.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(PDESC));
		manager.setSingleItem(SingleItem.findbyRegCod("H", METERED));
		manager.setQty(1);
		final ie.galrirel.PointOfHireUI.DlgRentalLineEditor[] editor = { null };
		SwingUtilities.invokeAndWait(() -> editor[0] = new ie.galrirel.PointOfHireUI.DlgRentalLineEditor(process, process.getDocument(), line));
		final ie.galrirel.PointOfHireUI.meters.PanelMeterReadingRentalLine panel = field(editor[0], "panelMeterReadingRentalLine1",
			ie.galrirel.PointOfHireUI.meters.PanelMeterReadingRentalLine.class);
		assertTrue("the editor shows the meter panel", panel.isVisible());
		SwingUtilities.invokeLater(() -> {
			for (JButton b : all(panel, JButton.class))
				if ("Take Meter Reading".equals(b.getText()))
					b.doClick();
		});
		ie.torletec.hire.workshop.meters.ui.DlgTakeMeterReading take = null;
		for (int i = 0; i < 40 && take == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof ie.torletec.hire.workshop.meters.ui.DlgTakeMeterReading)
					take = (ie.torletec.hire.workshop.meters.ui.DlgTakeMeterReading) w;
		}
		assertNotNull("Take Meter Reading asks for the reading", take);
		final ie.torletec.hire.workshop.meters.ui.DlgTakeMeterReading dlg = take;
		SwingUtilities.invokeAndWait(() -> {
			JComboBox meters = field(dlg, "cboMeter", JComboBox.class);
			for (int i = 0; i < meters.getItemCount(); i++)
				if (String.valueOf(meters.getItemAt(i)).contains("HL Hours"))
					meters.setSelectedIndex(i);
			field(dlg, "txtReading", JTextField.class).setText("1234.5");
			for (JButton b : all(dlg.getRootPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
		assertEquals("[]", boxes.toString());
		assertEquals(0, new java.math.BigDecimal("1234.5").compareTo(line.getWsMeterReadingValue()));
		SwingUtilities.invokeAndWait(() -> editor[0].dispose());
		java.util.Date started = new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		manager.setRentalLine(line);
		manager.setStartDate(started);
		manager.setDateFrom(started);
		assertTrue(manager.handleOK());
		process.saveNewRental(line);
		process.addDetailLine((DetailLine) line);
		deliveredBy(process);
		process.completeProcess();
		assertEquals("[]", boxes.toString());
		assertEquals("the reading is kept against the item's meter", 1, count("select count(*) from ws_meter_readings r join ws_meter m on m.nsuk = r.plant_meter"
			+ " join ws_named_meter n on n.nsuk = m.named_meter where n.meter_name = 'HL Hours' and m.cod = '" + METERED + "' and r.value = 1234.5"));
		assertEquals("and mapped to the delivery docket line", 1, count("select count(*) from hmdetail_meterreading_map x join hmdetail d on d.id = x.hmdetail_id"
			+ " join ws_meter_readings r on r.nsuk = x.ws_meter_readings_id where d.reg = '" + METERED + "' and d.doc_type = 1 and r.value = 1234.5"));
	}

	/**
	 * Assign Reg in the contract editor: a rental line for two of a description (its items to be
	 * named before the contract is saved) gives one to a line of its own for the item picked in
	 * the plant search (found by its serial number); the line left for one takes the next item
	 * picked. The contract saved hires both.
	 */
	@Test
	public void assignRegCodeInEditor() throws Exception
	{
		boxes.clear();
		Helper.executeUpdate("update singles set serial_no = 'HLSERIAL' || cod where cod in ('" + ASSIGNED + "', '" + ASSIGNED2 + "')");
		ProcessNewContract process = newContract();
		RentalLine line = process.addNewRental();
		RentalLineManager manager = process.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(PDESC));
		manager.setQty(2);
		java.util.Date started = new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		manager.setStartDate(started);
		manager.setDateFrom(started);
		assertTrue(manager.handleOK());
		process.saveNewRental(line);
		process.addDetailLine((DetailLine) line);
		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		final ifrmBusinessDocumentEditor[] editor = { null };
		SwingUtilities.invokeAndWait(() -> {
			editor[0] = ifrmBusinessDocumentEditor.newIFrame(process);
			desktop.add(editor[0]);
			editor[0].setVisible(true);
		});
		final JTable lines = field(editor[0], "tblDetail", JTable.class);
		for (String reg : new String[] { ASSIGNED, ASSIGNED2 })
		{
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < lines.getRowCount(); r++)
					if (process.getDetailTM().getShadowValueAt(lines.convertRowIndexToModel(r), 0) == line)
						lines.setRowSelectionInterval(r, r);
			});
			SwingUtilities.invokeLater(() -> {
				for (JButton b : all(editor[0].getRootPane(), JButton.class))
					if ("Assign Reg".equals(b.getText()))
						b.doClick();
			});
			ie.galrirel.beans.DialogSearch search = null;
			for (int i = 0; i < 40 && search == null; i++)
			{
				Thread.sleep(250);
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w.isShowing() && w instanceof ie.galrirel.beans.DialogSearch)
						search = (ie.galrirel.beans.DialogSearch) w;
			}
			assertNotNull("Assign Reg opens the plant search", search);
			final ie.galrirel.beans.DialogSearch dlg = search;
			// the one item of the serial number is picked as it is found
			SwingUtilities.invokeAndWait(() -> dlg.search("HLSERIAL" + reg));
			for (int i = 0; i < 40 && !reg.equals(line.getReg()) && (reg.equals(ASSIGNED2) || line.getQty() == 2); i++)
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("[]", boxes.toString());
		}
		assertEquals("the line left for one takes the second item", ASSIGNED2, line.getReg());
		assertEquals(1, line.getQty());
		deliveredBy(process);
		SwingUtilities.invokeAndWait(() -> {
			field(editor[0], "txtOrderNo", JTextField.class).setText("HL-PO");
			for (JButton b : all(editor[0].getRootPane(), JButton.class))
				if ("Complete".equals(b.getText()))
					b.doClick();
		});
		assertEquals("[]", boxes.toString());
		for (String reg : new String[] { ASSIGNED, ASSIGNED2 })
		{
			assertEquals(reg + " is on hire", ProcessPlantMovement.ON_HIRE, count("select stat from singles where cod = '" + reg + "'"));
			assertEquals(reg + " has a contract line of its own", 1, count("select count(*) from chdetail d join chead h on h.contract = d.contract"
				+ " where h.cust = '" + CUST + "' and d.reg = '" + reg + "' and d.qty = 1"));
		}
		SwingUtilities.invokeAndWait(() -> editor[0].dispose());
	}

	/**
	 * Continuing Hire (the Point of Hire menu's wizard) for one customer, all items: the contract
	 * on hire is invoiced and, on Finish, the invoices are saved and the contract is invoiced to
	 * today.
	 */
	@Test
	public void continuingHireWizard() throws Exception
	{
		boxes.clear();
		int contract = rentalContract(CONTINUING);
		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		final javax.swing.Action action = new ie.galrirel.action.poh.procedures.ContinuingHireAction();
		SwingUtilities.invokeAndWait(() -> action.actionPerformed(new java.awt.event.ActionEvent(desktop, 0, "Continuing Hire")));
		javax.swing.JInternalFrame wizard = null;
		for (javax.swing.JInternalFrame f : desktop.getAllFrames())
			if (f instanceof ie.torletec.hire.calc.wizard.ui.ContinuingHireWizardIFrame)
				wizard = f;
		assertNotNull("Continuing Hire opens the wizard", wizard);
		final javax.swing.JInternalFrame frame = wizard;
		SwingUtilities.invokeAndWait(() -> {
			ie.torletec.hire.calc.wizard.ui.ContinuingHireStep1Panel step1 = all(frame.getContentPane(), ie.torletec.hire.calc.wizard.ui.ContinuingHireStep1Panel.class).get(0);
			field(step1, "beanCustomerSearch1", ie.galrirel.beans.beanCustomerSearch.class).setCustomer(Customer.findbyLocationCust(depot, CUST), true);
		});
		for (String button : new String[] { "Next >", "Next >", "Next >" })
			pressWizard(frame, button);
		SwingUtilities.invokeAndWait(() -> {
			ie.torletec.hire.calc.wizard.ui.ContinuingHireStep4Panel step4 = all(frame.getContentPane(), ie.torletec.hire.calc.wizard.ui.ContinuingHireStep4Panel.class).get(0);
			field(step4, "jRadioButton2", javax.swing.JRadioButton.class).setSelected(true);
		});
		pressWizard(frame, "Next >");
		JTable invoices = null;
		for (int i = 0; i < 80 && invoices == null; i++)
		{
			Thread.sleep(250);
			for (ie.torletec.hire.calc.wizard.ui.ContinuingHireStep5Panel p : all(frame.getContentPane(), ie.torletec.hire.calc.wizard.ui.ContinuingHireStep5Panel.class))
				for (JTable t : all(p, JTable.class))
					if (t.getRowCount() > 0)
						invoices = t;
		}
		assertNotNull("the contract's invoices are listed for review", invoices);
		assertEquals("[]", boxes.toString());
		pressWizard(frame, "Finish");
		for (int i = 0; i < 80 && count("select count(*) from chead where contract = " + contract + " and invoiced_to >= current_date - 1") == 0; i++)
			Thread.sleep(250);
		assertEquals("[]", boxes.toString());
		assertEquals("the contract is invoiced to today", 1, count("select count(*) from chead where contract = " + contract + " and invoiced_to >= current_date - 1"));
		assertTrue("its invoice is saved", count("select count(*) from ihead where cust = '" + CUST + "' and contract = " + contract) > 0);
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private static void pressWizard(javax.swing.JInternalFrame frame, String text) throws Exception
	{
		SwingUtilities.invokeLater(() -> {
			for (JButton b : all(frame.getContentPane(), JButton.class))
				if (text.equals(b.getText()))
					b.doClick();
		});
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * A note typed on a rental line (the rental line editor's note) is kept with the contract line
	 * when the contract is saved, and read back with the line.
	 */
	@Test
	public void rentalLineNoteKept() throws Exception
	{
		boxes.clear();
		ProcessNewContract process = newContract();
		RentalLine line = process.addNewRental();
		RentalLineManager manager = process.getRentalLineManager();
		manager.setRentalLine(line);
		manager.setPlantDesc(PlantDesc.findbyPK(PDESC));
		manager.setSingleItem(SingleItem.findbyRegCod("H", NOTED));
		manager.setQty(1);
		java.util.Date started = new java.util.Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		manager.setStartDate(started);
		manager.setDateFrom(started);
		manager.setNoteText("Keep the saw dry");
		assertTrue(manager.handleOK());
		process.saveNewRental(line);
		process.addDetailLine((DetailLine) line);
		deliveredBy(process);
		process.completeProcess();
		assertEquals("[]", boxes.toString());
		assertEquals("the note is saved with the contract line", 1, count("select count(*) from chdetail d join note n on n.nsuk = d.notes"
			+ " where d.reg = '" + NOTED + "' and n.text like '%Keep the saw dry%'"));
		ResultSet rs = Helper.executeQuery("select contract, lin, location from chdetail where reg = '" + NOTED + "'");
		assertTrue(rs.next());
		Chdetail saved = Chdetail.findbyLocationContractLin(rs.getInt(3), rs.getInt(1), rs.getInt(2));
		Helper.killResultSetandStatement(rs);
		assertTrue("and read back with the line: " + saved.getNoteText(), saved.getNoteText().contains("Keep the saw dry"));
	}

	/** The text of the first row showing the value, waiting up to ten seconds for the rows. */
	private static String waitForRow(JTable table, String value) throws InterruptedException
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 40; i++)
		{
			rows.setLength(0);
			for (int r = 0; r < table.getRowCount(); r++)
			{
				StringBuilder line = new StringBuilder();
				for (int c = 0; c < table.getColumnCount(); c++)
					line.append(table.getValueAt(r, c)).append(" | ");
				if (line.toString().contains(value))
					return line.toString();
				rows.append(line).append('\n');
			}
			Thread.sleep(250);
		}
		return "no row shows " + value + ":\n" + rows + boxes;
	}

	/**
	 * The Point of Hire File menu's New Off Hire or New Collection (the action's editor): the
	 * customer is typed, the contract found and its line taken (double click), the driver chosen,
	 * Complete.
	 */
	private static void takeBackInEditor(javax.swing.JDesktopPane desktop, String action, int contract) throws Exception
	{
		final javax.swing.Action open = (javax.swing.Action) Class.forName("ie.galrirel.action.poh.file." + action).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeAndWait(() -> open.actionPerformed(new java.awt.event.ActionEvent(desktop, 0, action)));
		ifrmBusinessDocumentEditor editor = null;
		for (javax.swing.JInternalFrame f : desktop.getAllFrames())
			if (f instanceof ifrmBusinessDocumentEditor && f.isVisible())
				editor = (ifrmBusinessDocumentEditor) f;
		assertNotNull(action + " opens the editor", editor);
		final ifrmBusinessDocumentEditor ed = editor;
		SwingUtilities.invokeAndWait(() -> {
			JTextField customer = field(ed, "txtCustomer", JTextField.class);
			customer.setText(CUST);
			customer.postActionEvent();
			JTextField number = field(ed, "txtSearchNo", JTextField.class);
			number.setText(String.valueOf(contract));
			number.postActionEvent();
		});
		SwingUtilities.invokeAndWait(() -> {
			JTable found = field(ed, "tblFound", JTable.class);
			assertEquals("the contract's line is found", 1, found.getRowCount());
			found.setRowSelectionInterval(0, 0);
			java.awt.event.MouseEvent twice = new java.awt.event.MouseEvent(found, java.awt.event.MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 5, 5, 2, false, java.awt.event.MouseEvent.BUTTON1);
			for (java.awt.event.MouseListener l : found.getMouseListeners())
				l.mouseClicked(twice);
			completeWithDriver(ed);
		});
		SwingUtilities.invokeAndWait(() -> {
			for (javax.swing.JInternalFrame f : desktop.getAllFrames())
				f.dispose();
		});
	}

	/**
	 * Off hire of the contract's rental line (New Off Hire, the line taken from the contract in
	 * the editor's find panel): the item waits for collection on an off-hire docket.
	 * Return From Collection lists that docket; its "Create Return" opens the return in the
	 * contract editor, completed there with the driver chosen; the item is back.
	 */
	@Test
	public void offHireThenReturnFromCollection() throws Exception
	{
		boxes.clear();
		int contract = rentalContract(REG);

		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		takeBackInEditor(desktop, "NewOffHireAction", contract);
		assertEquals("an off-hire docket", 1, count("select count(*) from hmhead where doc_type = 7 and cust = '" + CUST + "'"));
		assertEquals("the item waits for collection", ProcessPlantMovement.COLLECTION, count("select stat from singles where cod = '" + REG + "'"));

		final IfrmReturnFromCollection[] screen = { null };
		SwingUtilities.invokeAndWait(() -> {
			screen[0] = new IfrmReturnFromCollection();
			desktop.add(screen[0]);
		});
		JTable dockets = field(screen[0], "tblDockets", JTable.class);
		for (int i = 0; i < 40 && dockets.getRowCount() == 0; i++)
			Thread.sleep(250);
		int offHire = -1;
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < dockets.getRowCount(); r++)
		{
			for (int c = 0; c < dockets.getColumnCount(); c++)
				rows.append(dockets.getValueAt(r, c)).append(c + 1 == dockets.getColumnCount() ? "\n" : " | ");
			if ("Off Hire".equals(dockets.getValueAt(r, 4)))
				offHire = r;
		}
		assertTrue("the screen lists today's off-hire docket: " + rows, offHire >= 0);
		for (int r = 0; r < dockets.getRowCount(); r++)
			assertTrue("only off-hire and collection dockets: " + rows, String.valueOf(dockets.getValueAt(r, 4)).matches("Off Hire|Collection"));
		final int row = offHire;
		SwingUtilities.invokeAndWait(() -> {
			dockets.setRowSelectionInterval(row, row);
			javax.swing.JPopupMenu popup = field(screen[0], "mnuPopup", javax.swing.JPopupMenu.class);
			for (Component c : popup.getComponents())
				if (c instanceof javax.swing.JMenuItem && "Create Return".equals(((javax.swing.JMenuItem) c).getText()))
					((javax.swing.JMenuItem) c).doClick();
		});
		ifrmBusinessDocumentEditor editor = null;
		for (javax.swing.JInternalFrame f : desktop.getAllFrames())
			if (f instanceof ifrmBusinessDocumentEditor)
				editor = (ifrmBusinessDocumentEditor) f;
		assertNotNull("Create Return opens the return", editor);
		final ifrmBusinessDocumentEditor ed = editor;
		SwingUtilities.invokeAndWait(() -> {
			completeWithDriver(ed);
		});
		assertEquals("[]", boxes.toString());
		assertEquals("the item is back", ProcessPlantMovement.AVAILABLE, count("select stat from singles where cod = '" + REG + "'"));
		assertEquals("a return docket", 1, count("select count(*) from hmhead where doc_type = 2 and cust = '" + CUST + "'"));
		// each docket is numbered, and its contact and site (hmhead_ext) are its own
		assertEquals("each docket has its own extension row", 2, count("select count(distinct x.id) from hmhead h join hmhead_ext x on x.id = h.id"
			+ " where h.doc_type in (2, 7) and h.cust = '" + CUST + "'"));
	}

	/** New Collection: the contract's item is collected on a collection docket. */
	@Test
	public void collection() throws Exception
	{
		boxes.clear();
		int contract = rentalContract(COLLECTED);
		javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
		ie.galrirel.JData.HelperSwing.setDesktop(desktop);
		// the number of the collection docket, from its docket book
		answer = "9501";
		takeBackInEditor(desktop, "NewCollectionAction", contract);
		assertEquals("[]", boxes.toString());
		assertEquals("a collection docket", 1, count("select count(*) from hmhead h join hmdetail d"
			+ " on (d.doc_type = h.doc_type and d.doc_number = h.doc_number and d.location = h.location)"
			+ " where h.doc_type = 27 and h.doc_number = 9501 and d.contract = " + contract));
		assertEquals("the item waits for collection", ProcessPlantMovement.COLLECTION, count("select stat from singles where cod = '" + COLLECTED + "'"));
	}

	/**
	 * The return's find given both a plant description and a product type lists the customer's
	 * contract that hires the description.
	 */
	@Test
	public void findingByPlantDescriptionAndProductType() throws Exception
	{
		int contract = rentalContract(FOUND);
		ProcessReturn ret = new ProcessReturn();
		ret.setPOH(true);
		ProcessFindDocument find = ret.getFindProcess();
		find.setCustomer(Customer.findbyLocationCust(depot, CUST));
		find.setPlantDesc(PlantDesc.findbyPK(PDESC));
		find.setProductType(ProductType.findbyPlu(PLU));
		find.loadDocumentTable();
		boolean listed = false;
		for (int r = 0; r < find.getDocumentTM().getRowCount(); r++)
			listed |= Integer.valueOf(contract).equals(find.getDocumentTM().getValueAt(r, 1));
		assertTrue("the contract is listed", listed);
	}

	/** The return's find, run for an item and again with the item cleared, lists no lines. */
	@Test
	public void findingAgainWithTheItemCleared() throws Exception
	{
		rentalContract(CLEARED);
		ProcessReturn ret = new ProcessReturn();
		ret.setPOH(true);
		ProcessFindDocument find = ret.getFindProcess();
		// as the find screen lists lines: no history, the table emptied before each search
		find.setLoadHistory(false);
		find.setSingleItem(SingleItem.findbyRegCod("H", CLEARED));
		find.loadDetailTable();
		assertEquals(1, find.getDetailTM().getRowCount());
		find.getDetailTM().setRowCount(0);
		find.setSingleItem(null);
		find.loadDetailTable();
		assertEquals(0, find.getDetailTM().getRowCount());
	}

	/** The return's find run before a customer or number is given lists no lines. */
	@Test
	public void findingWithNothingGiven() throws Exception
	{
		ProcessReturn ret = new ProcessReturn();
		ret.setPOH(true);
		ProcessFindDocument find = ret.getFindProcess();
		find.setDocumentNumber(null);
		find.loadDocumentTable();
		find.loadDetailTable();
		assertEquals(0, find.getDetailTM().getRowCount());
	}

	/** The driver and truck chosen on the document. */
	private static void deliveredBy(AbstractBusinessProcess process)
	{
		Driver driver = null;
		for (int i = 0; i < Driver.getCBM().getSize(); i++)
			if ("Driver".equals(((Driver) Driver.getCBM().getShadowElementAt(i)).getName()))
				driver = (Driver) Driver.getCBM().getShadowElementAt(i);
		process.setDriver(driver);
		process.setTruck(driver.getSingle());
	}

	private static <T> T field(Object o, String name, Class<T> cls)
	{
		try
		{
			Class<?> c = o.getClass();
			while (!java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(d -> d.getName().equals(name)))
				c = c.getSuperclass();
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return cls.cast(f.get(o));
		}
		catch (ReflectiveOperationException e)
		{
			throw new RuntimeException(e);
		}
	}

	/** Picks the driver the schema ships on the document and presses Complete (on the event thread). */
	private static void completeWithDriver(ifrmBusinessDocumentEditor ed)
	{
		ComboDriver drivers = field(ed, "cboDriver", ComboDriver.class);
		for (int i = 0; i < drivers.getItemCount(); i++)
		{
			drivers.setSelectedIndex(i);
			if (drivers.getDriver() != null && "Driver".equals(drivers.getDriver().getName()))
				break;
		}
		for (JButton b : all(ed.getRootPane(), JButton.class))
			if ("Complete".equals(b.getText()))
				b.doClick();
	}

	/**
	 * Waits up to 4 seconds for the showing editor of the class (failing with the message when none
	 * came), types the text in its first field and presses OK.
	 */
	private static void nameInEditor(Class<? extends javax.swing.JDialog> cls, String text, String missing) throws Exception
	{
		javax.swing.JDialog dlg = null;
		for (int i = 0; i < 40 && dlg == null; i++)
		{
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (cls.isInstance(w) && w.isShowing())
					dlg = (javax.swing.JDialog) w;
			Thread.sleep(100);
		}
		assertNotNull(missing, dlg);
		final javax.swing.JDialog editor = dlg;
		SwingUtilities.invokeAndWait(() -> {
			all(editor.getContentPane(), JTextField.class).get(0).setText(text);
			for (JButton b : all(editor.getRootPane(), JButton.class))
				if ("OK".equals(b.getText()))
					b.doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static int count(String sql)
	{
		ResultSet rs = Helper.executeQuery(sql);
		try
		{
			rs.next();
			return rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}
}
