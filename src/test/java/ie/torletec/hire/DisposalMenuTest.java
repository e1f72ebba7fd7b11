/*
 * Starts the whole program once and sets sys_config 35 to allow disposal lines. It then inserts a
 * customer with a site, a product, one single item, its cost row and an availability row. The test
 * drives Point of Hire's New Return screen: it picks the customer and site, adds a disposal line
 * for the item, picks a driver and completes the document, answering the boxes that appear. It
 * waits for a disposals row, then opens the Disposals enquiry and reads its table for the item.
 * Cleanup runs both before setup and after the program stops, and it writes the saved setting
 * back.
 */
package ie.torletec.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.DlgDisposalLineEditor;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.IfrmEnquiry;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.beans.beanPlantSearch;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A disposal from Point of Hire: New Return (whose document is the customer's invoice) with a
 * disposal line selling a hire item, Complete and paid; then Procedures > Disposals lists the
 * item sold. Runs under Xvfb.
 */
public class DisposalMenuTest
{
	private static final String CUST = "HDCUST";
	private static final String PDESC = "HDSAW";
	private static final String REG = "HD001";
	/**
	 * Holds the value of sys_config 35 as read in setUp. Cleanup writes it back, or deletes the
	 * row when it is null.
	 */
	private static String disposalSetting;

	@BeforeClass
	public static void setUp() throws Exception
	{
		// When there is no display the whole class is skipped. tearDown checks the same condition,
		// because an after-class method still runs when this assumption fails.
		Assume.assumeFalse("the screens need a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
		SalesGui.start();
		// Clears any rows of these codes, so the inserts below start from none.
		tidy();
		HireTestData.policyAndVat();
		// the site lets its documents sell hire items (disposal lines)
		disposalSetting = TestDatabase.string("select set from sys_config where num = 35");
		Helper.executeUpdate("delete from sys_config where num = 35");
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (35, 1, 'Allow disposal on contract')");
		// The configuration is cached, so the new setting would not be seen until the cache is
		// cleared.
		SystemConfiguration.getET().clearCache();
		short depot = SystemInfo.getDepot().getCod();
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type, unallocated)"
			+ " values ('" + CUST + "', " + depot + ", 'Disposal Customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A', 0)");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + CUST + "', 1, " + depot + ", 'Yard', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ, hireperiod, vcode, deposit, selling_price)"
			+ " values ('" + PDESC + "', 'Disposal Saw', 'H', 'S', 'D', 1, 0, 250)");
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, stat, location) values ('" + REG + "', 'H', '" + PDESC + "', 1, " + depot + ")");
		Helper.executeUpdate("insert into pcost (invoice_ref, unit_cost, qty_invoiced, source_type, dat, unit_depn, pdesc, qty, asset_reg, reg, original_qty)"
			+ " values ('HD', 400, 1, 'P', current_date, 0, '" + PDESC + "', 1, 'H', '" + REG + "', 1)");
		// the count of available items at the depot, as new plant keeps it
		Helper.executeUpdate("insert into pavail (stat, pdesc, location, qty) values (1, '" + PDESC + "', " + depot + ", 1)");
	}

	@AfterClass
	public static void tearDown() throws Exception
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		SalesGui.stop();
		tidy();
	}

	private static void tidy()
	{
		// With no saved value the row is deleted rather than set, which leaves the setting as it
		// was when no row existed.
		if (disposalSetting != null)
			Helper.executeUpdate("update sys_config set set = " + disposalSetting + " where num = 35");
		else
			Helper.executeUpdate("delete from sys_config where num = 35");
		Helper.executeUpdate("delete from disposals where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from cdisposal where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pmoves where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pcost where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pavail where pdesc = '" + PDESC + "'");
		// Each of these three tables is cleared of the product's rows the same way.
		for (String t : new String[] { "phistory", "hmdisposal", "pstock" })
			Helper.executeUpdate("delete from " + t + " where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from pdesc where cod = '" + PDESC + "'");
		Helper.executeUpdate("delete from iddetail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hmdetail where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from hmhead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		SalesTestData.tidy(CUST);
	}

	@Test
	public void itemSoldIsInTheDisposals() throws Exception
	{
		// New Return is opened from the POH menu as a user would open it, and its fields are found
		// by name.
		ifrmBusinessDocumentEditor invoice = (ifrmBusinessDocumentEditor) SalesGui.openFrom("POH", "ie.galrirel.action.poh.file.NewReturnAction");
		JTextField cust = ScreenDriver.field(invoice, "txtCustomer");
		JComboBox site = ScreenDriver.field(invoice, "cboSite");
		JTextField order = ScreenDriver.field(invoice, "txtOrderNo");
		// The action event on the customer field makes the editor load the customer before the
		// site is selected, all in one pass on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			cust.setText(CUST);
			cust.postActionEvent();
			site.setSelectedIndex(1);
			order.setText("PO-HD1");
		});
		// Pressing returns at once, and waitFor then picks up the line editor once it opens.
		press(invoice, "DISPOSAL_ACTION");
		DlgDisposalLineEditor line = ScreenDriver.waitFor(DlgDisposalLineEditor.class, null);
		// If the editor does not appear, the message carries the text of one OK box answered in
		// its place.
		assertNotNull("Disposal opens the line editor: " + SalesGui.answer("OK", 1), line);
		beanPlantSearch item = ScreenDriver.field(line, "beanPlantCode");
		SwingUtilities.invokeAndWait(() -> item.setSelectedObject(SingleItem.findbyRegCod("H", REG)));
		javax.swing.Action ok = ScreenDriver.field(line, "OK_ACTION");
		SwingUtilities.invokeAndWait(() -> line.getButtonForAction(ok).doClick());
		// When the line editor is still open, up to two OK boxes are answered and their text is
		// added to the failure message.
		assertTrue("the disposal line is accepted: " + (line.isShowing() ? SalesGui.answer("OK", 2) : ""), !line.isShowing());
		// collected by the driver with his truck
		ComboDriver drivers = ScreenDriver.field(invoice, "cboDriver");
		// Tries each entry in turn and stops at the driver named "Driver". If there is none, the
		// last entry stays selected.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < drivers.getItemCount(); i++)
			{
				drivers.setSelectedIndex(i);
				if (drivers.getDriver() != null && "Driver".equals(drivers.getDriver().getName().trim()))
					break;
			}
		});
		// Completing may raise many boxes, so up to 20 are answered with OK, including the one
		// offering the amount tendered.
		press(invoice, "COMPLETE_ACTION");
		// paid in full (the amount tendered offered)
		SalesGui.answer("OK", 20);
		// Polls for up to 20 s (80 × 250 ms) until the disposal row is written.
		for (int i = 0; i < 80 && TestDatabase.single("select count(*) from disposals where pdesc = '" + PDESC + "'") == 0; i++)
			Thread.sleep(250);
		// Up to two boxes that follow are answered No. Any text returned is shown in the failure
		// message.
		String box = SalesGui.answer("No", 2);
		assertEquals("the item is disposed of" + (box == null ? "" : " (" + box + ")"), 1,
			TestDatabase.single("select count(*) from disposals where pdesc = '" + PDESC + "' and reg = '" + REG + "'"));

		IfrmEnquiry disposals = (IfrmEnquiry) SalesGui.openFrom("POH", "ie.galrirel.action.poh.procedures.DisposalsAction");
		// The query is run and the model is read on the event thread. The loop polls for up to 10
		// s, joining every cell with "|", until the registration appears.
		SwingUtilities.invokeAndWait(() -> disposals.runQuery());
		JTable table = disposals.getTable();
		String listed = "";
		for (int i = 0; i < 40 && !listed.contains(REG); i++)
		{
			Thread.sleep(250);
			listed = SalesGui.onEdt(() -> {
				StringBuilder rows = new StringBuilder();
				TableModel m = table.getModel();
				for (int r = 0; r < m.getRowCount(); r++)
					for (int c = 0; c < m.getColumnCount(); c++)
						rows.append(m.getValueAt(r, c)).append('|');
				return rows.toString();
			});
		}
		// Both the registration and the product code must be listed, not only one of them.
		assertTrue("Disposals lists the item: " + listed, listed.contains(REG) && listed.contains(PDESC));
		SalesGui.close(disposals);
	}

	/** Presses the editor's button of the action (later: it may open a modal box). */
	private static void press(ifrmBusinessDocumentEditor editor, String action) throws Exception
	{
		// Uses invokeLater rather than invokeAndWait, because a modal box opened by the click
		// would block until closed. The 500 ms sleep gives the box time to show before the caller
		// answers it.
		javax.swing.Action a = ScreenDriver.field(editor, action);
		SwingUtilities.invokeLater(() -> editor.getButtonForAction(a).doClick());
		Thread.sleep(500);
	}
}
