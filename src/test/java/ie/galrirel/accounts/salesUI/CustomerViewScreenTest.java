/*
 * Drives the running program's customer view screen and checks each action's effect in the
 * database. setUp starts the program and makes one customer for each test that changes balances,
 * so no test's postings disturb another's. The shared S6VIEW customer holds an invoice and a 44.00
 * payment allocated against it, which reverseAllocation expects to find cleared. load opens the
 * screen on a customer, viewRow finds a ledger transaction's row in the table, and documentEditor
 * waits for a document editor opened by a menu action. tidy calls before each customer is made
 * clear rows left by an earlier run, and tearDown clears them again.
 */
package ie.galrirel.accounts.salesUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesTestData;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.beans.beanCustomerSearch;

import java.awt.GraphicsEnvironment;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales > View > Customers from the program's start: a customer found on ifrmCustomerView, its
 * credit limit, fuel charge and note changed and saved; a site added on its Sites tab (New, the
 * site editor's OK), an accounts contact on its Contacts tab (New, the contact dialog's Save); the allocation of a payment reversed from the
 * transactions tab's menu (Reverse Allocation) leaves the invoice outstanding again; an invoice
 * credited from the same menu (Credit Invoice, completed in the document editor it opens) gets
 * its credit note, which clears it; a payment on account allocated on the transactions tab
 * (Allocate, the payment's amount typed in its Allocation cell, the menu's auto allocation, OK)
 * clears the invoice; a payment entered in error, deleted from the menu (Delete, confirmed),
 * leaves the account as it was before it; an invoice edited from the menu (Edit, its order
 * number changed in the document editor, Complete) is saved with the change; a consolidating
 * customer's held invoice is opened from the Awaiting Consolidation tab and consolidated.
 */
public class CustomerViewScreenTest
{
	private static final String COD = "S6VIEW";
	private static final String CREDITED = "S6VCRN";
	private static final String ALLOCATED = "S6VALC";
	private static final String DELETED = "S6VDEL";
	private static final String EDITED = "S6VEDT";
	private static final String HELD = "S6VHLD";
	private static final String NOTED = "S6VNOT";
	private static final String MASTER = "S6VGRP";
	private static final String MEMBER = "S6VSUB";
	/**
	 * Made in setUp and used by reverseAllocation, which requires the invoice to start cleared by
	 * this payment.
	 */
	private static Sledger invoice;
	private static Sledger payment;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SalesGui.start();
		invoice = SalesTestData.invoicedCustomer(COD, "Customer view test", "4");
		// The payment equals the invoice and is allocated as it is made, so the invoice starts
		// with nothing outstanding.
		payment = SalesTestData.payment(COD, "44.00", "S6VIEW1", "1200", true);
		// Each customer is tidied before it is made, so a run that stopped before tearDown does
		// not leave a duplicate code.
		SalesTestData.tidy(CREDITED);
		SalesTestData.customer(CREDITED, "Credit from the ledger");
		SalesTestData.tidy(ALLOCATED);
		SalesTestData.customer(ALLOCATED, "Allocation on the ledger");
		SalesTestData.tidy(DELETED);
		SalesTestData.customer(DELETED, "Payment deleted");
		SalesTestData.tidy(EDITED);
		SalesTestData.customer(EDITED, "Invoice edited");
		tidyHeld();
		SalesTestData.customer(HELD, "Invoices consolidated");
		// Marks the customer as consolidating, so its invoices wait in ioh_sale instead of being
		// posted.
		ie.galrirel.JData.Helper.executeUpdate("update cust set consolidate = 1 where cod = '" + HELD + "'");
		tidyAccounts();
		SalesTestData.customer(NOTED, "Notes kept");
		SalesTestData.customer(MASTER, "Group master");
		SalesTestData.customer(MEMBER, "Group member");
	}

	/** The rows the notes and account group tests leave. */
	private static void tidyAccounts()
	{
		// The customer's note is found through cust.notes, so it must be deleted before tidy
		// removes the cust row.
		ie.galrirel.JData.Helper.executeUpdate("delete from note where nsuk in (select notes from cust where cod = '" + NOTED + "')");
		ie.galrirel.JData.Helper.executeUpdate("delete from account_groups where master_cust = '" + MASTER + "'");
		ie.galrirel.JData.Helper.executeUpdate("delete from csearch where cod in ('" + NOTED + "', '" + MASTER + "')");
		for (String cod : new String[] { NOTED, MASTER, MEMBER })
			SalesTestData.tidy(cod);
	}

	private static void tidyHeld()
	{
		// The held lines are removed before the customer they belong to.
		ie.galrirel.JData.Helper.executeUpdate("delete from ioh_sale where cust = '" + HELD + "'");
		SalesTestData.tidy(HELD);
	}

	@AfterClass
	public static void tearDown()
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		ie.galrirel.JData.Helper.executeUpdate("delete from custsite where cust = '" + COD + "'");
		ie.galrirel.JData.Helper.executeUpdate("delete from contact where cod = '" + COD + "'");
		SalesTestData.tidy(COD);
		SalesTestData.tidy(CREDITED);
		SalesTestData.tidy(ALLOCATED);
		SalesTestData.tidy(DELETED);
		tidyHeld();
		tidyAccounts();
		SalesTestData.tidyWithProduct(EDITED);
	}

	private static JInternalFrame load() throws Exception
	{
		return load(COD);
	}

	/**
	 * The customer is set on the search bean on the event thread; the one second sleep gives the
	 * screen time to fill its tabs and tables.
	 */
	private static JInternalFrame load(String cod) throws Exception
	{
		JInternalFrame f = SalesGui.open("ie.galrirel.action.sales.view.CustomerViewAction");
		assertNotNull(f);
		beanCustomerSearch bean = SalesGui.field(f, "beanSearch");
		SalesGui.run(() -> bean.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, cod)));
		Thread.sleep(1000);
		return f;
	}

	@AfterClass
	public static void closeProgram() throws Exception
	{
		if (!GraphicsEnvironment.isHeadless())
			SalesGui.stop();
	}

	@Test
	public void findEditAndSave() throws Exception
	{
		JInternalFrame f = load();
		JFormattedTextField limit = SalesGui.field(f, "txtCreditLimit");
		JCheckBox fuel = SalesGui.field(f, "cbxChargeFuel");
		JButton save = SalesGui.field(f, "jSave");
		// An enabled check box is taken to mean the screen is open for editing.
		assertTrue("the screen opens for editing", fuel.isEnabled());
		// doClick flips the flag, so the stored value must be the opposite: 'N' if it was charged,
		// 'Y' if not.
		boolean charged = fuel.isSelected();
		javax.swing.JTextArea note = SalesGui.field(f, "txtCustomerNote");
		SalesGui.run(() -> {
			note.setText("Ring the yard before delivery");
			limit.setText("2500.00");
			fuel.doClick();
			((ifrmCustomerView) f).dirty();
		});
		assertTrue("Save is offered after a change", save.isEnabled());
		SalesGui.run(() -> save.doClick());
		Thread.sleep(500);
		// cr_limit is the column setUp in SalesLedgerFlowTest maps the customer's limit to.
		assertEquals(0, new BigDecimal("2500.00").compareTo(SalesTestData.decimal("select cr_limit from cust where cod = ?", COD)));
		assertEquals(charged ? "N" : "Y", SalesTestData.value("select charge_fuel from cust where cod = ?", COD));
		Customer saved = Customer.findbyLocationCust(SalesTestData.DEPOT, COD);
		// The note is read through the note key of the customer just saved.
		assertEquals("Ring the yard before delivery", ie.galrirel.accounts.common.NoteDB.GetNote(saved.getNotes()).trim());
		SalesGui.close(f);
	}

	@Test
	public void reverseAllocation() throws Exception
	{
		// The allocation made in setUp must still stand before it is reversed.
		assertEquals(0, BigDecimal.ZERO.compareTo(SalesTestData.decimal("select os from sledger where ser = ?", invoice.getSer())));
		JInternalFrame f = load();
		JTable table = SalesGui.field(f, "tblTransactions");
		final int view = viewRow(f, payment, "payment");
		JMenuItem reverse = SalesGui.field(f, "mniReverseAlloc");
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		SalesGui.run(() -> reverse.doClick());
		Thread.sleep(500);
		// With the allocation undone, the invoice is owed again in full and the payment's 44.00 is
		// left outstanding.
		assertEquals(0, new BigDecimal("44.00").compareTo(SalesTestData.decimal("select os from sledger where ser = ?", invoice.getSer())));
		assertEquals(0, new BigDecimal("44.00").compareTo(SalesTestData.decimal("select os from sledger where ser = ?", payment.getSer())));
		SalesGui.close(f);
	}

	@Test
	public void creditInvoiceFromTheLedger() throws Exception
	{
		Sledger inv = SalesTestData.invoice(CREDITED, "2");
		JInternalFrame f = load(CREDITED);
		JTable table = SalesGui.field(f, "tblTransactions");
		final int view = viewRow(f, inv, "invoice");
		JMenuItem credit = SalesGui.field(f, "mniCredit");
		// The frames open before the click, so the editor the menu opens can be told apart from
		// them.
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		// Posted with invokeLater, so the test thread can wait for the editor while the menu's
		// action opens it.
		javax.swing.SwingUtilities.invokeLater(() -> credit.doClick());
		JInternalFrame editor = documentEditor(before);
		assertNotNull("the credit note opens in the document editor", editor);
		SalesGui.press(editor.getRootPane(), "Complete");
		// The editor asks a question after Complete; No is the answer given.
		SalesGui.answer("No", 5);
		Thread.sleep(500);
		// assertEquals compares BigDecimal with equals, so both value and scale must match: the
		// credit note, type 12, sums to exactly -22.00.
		assertEquals(new BigDecimal("-22.00"), SalesTestData.decimal("select sum(amount) from sledger where cod = ? and typ = 12", CREDITED));
		assertEquals(0, BigDecimal.ZERO.compareTo(SalesTestData.decimal("select os from sledger where ser = ?", inv.getSer())));
		assertEquals(0, BigDecimal.ZERO.compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, CREDITED).getBalance()));
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (!before.contains(o))
				SalesGui.close(o);
		SalesGui.close(f);
	}

	@Test
	public void allocateAPaymentOnTheLedger() throws Exception
	{
		Sledger inv = SalesTestData.invoice(ALLOCATED, "1");
		Sledger pay = SalesTestData.payment(ALLOCATED, "11.00", "S6VALC1", "1200");
		// One unit of the product comes to 11.00 owed, the same as the payment, so a full
		// allocation clears both.
		assertEquals(0, new BigDecimal("11.00").compareTo(SalesTestData.decimal("select os from sledger where ser = ?", inv.getSer())));
		JInternalFrame f = load(ALLOCATED);
		JTable table = SalesGui.field(f, "tblTransactions");
		final int view = viewRow(f, pay, "payment");
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		SalesGui.press(f.getContentPane(), "Allocate");
		// the payment's amount typed in its Allocation cell
		SalesGui.run(() -> {
			// Model column 8 is the allocation cell, converted to its view index in case columns
			// were moved.
			int col = table.convertColumnIndexToView(8);
			table.editCellAt(view, col);
			java.awt.Component editor = table.getEditorComponent();
			if (editor instanceof javax.swing.JTextField)
				((javax.swing.JTextField) editor).setText("11.00");
			// Commits the typed 11.00 to the model; without it the edit would stay in the editor.
			table.getCellEditor().stopCellEditing();
		});
		JMenuItem auto = SalesGui.field(f, "mnuAllocate");
		SalesGui.run(() -> auto.doClick());
		SalesGui.press(f.getContentPane(), "OK");
		SalesGui.answer("OK", 2);
		Thread.sleep(500);
		assertEquals(0, BigDecimal.ZERO.compareTo(SalesTestData.decimal("select os from sledger where ser = ?", inv.getSer())));
		assertEquals(0, BigDecimal.ZERO.compareTo(SalesTestData.decimal("select os from sledger where ser = ?", pay.getSer())));
		assertEquals(0, BigDecimal.ZERO.compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, ALLOCATED).getUnallocated()));
		SalesGui.close(f);
	}

	@Test
	public void addASite() throws Exception
	{
		JInternalFrame f = load();
		ie.galrirel.accounts.commonUI.site.SitePanel sites = SalesGui.field(f, "sitePanel1");
		javax.swing.JTabbedPane tabs = SalesGui.field(f, "tbpDetails");
		javax.swing.JPanel sitesTab = SalesGui.field(f, "panelSites");
		SalesGui.run(() -> tabs.setSelectedComponent(sitesTab));
		Thread.sleep(500);
		SalesGui.press(sites, "New");
		java.awt.Window editor = null;
		// Polls for up to 10 seconds (40 x 250 ms) for the site editor dialog to appear.
		for (int i = 0; i < 40 && editor == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : SalesGui.dialogs())
				if (w instanceof ie.galrirel.PointOfHireUI.ifrmCustomerSiteEditor)
					editor = w;
		}
		assertNotNull("the site editor opens", editor);
		final ie.galrirel.PointOfHireUI.ifrmCustomerSiteEditor e = (ie.galrirel.PointOfHireUI.ifrmCustomerSiteEditor) editor;
		javax.swing.JTextField description = SalesGui.field(e, "txtDescription");
		// The first address field is the one stored in add1.
		javax.swing.JTextField[] address = SalesGui.field(e, "txtAddress");
		SalesGui.run(() -> {
			description.setText("North yard");
			address[0].setText("Unit 4 Quarry Road");
		});
		SalesGui.press(e.getRootPane(), "OK");
		Thread.sleep(500);
		assertEquals("Unit 4 Quarry Road", SalesTestData.value("select add1 from custsite where cust = ? and description = 'North yard'", COD));
		SalesGui.close(f);
	}

	@Test
	public void addAnAccountsContactOnThePlantList() throws Exception
	{
		JInternalFrame f = load();
		ie.galrirel.accounts.common.PanelContacts contacts = SalesGui.field(f, "panelContacts");
		SalesGui.press(contacts, "New");
		java.awt.Window dialog = null;
		for (int i = 0; i < 40 && dialog == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : SalesGui.dialogs())
				if (w instanceof ie.galrirel.accounts.common.DialogCustomerContact)
					dialog = w;
		}
		assertNotNull("the contact dialog opens", dialog);
		final java.awt.Window d = dialog;
		javax.swing.JTextField name = SalesGui.field(d, "txtName");
		javax.swing.JTextField email = SalesGui.field(d, "txtEmail");
		javax.swing.JComboBox types = SalesGui.field(d, "typesCombo");
		javax.swing.JRadioButton plantList = SalesGui.field(d, "rBtnPlantlist");
		javax.swing.JRadioButton pdf = SalesGui.field(d, "rBtnPDF");
		SalesGui.run(() -> {
			// Selects the contact type whose trimmed code is A, matching the typ = 'A' the query
			// below checks.
			for (int i = 0; i < types.getItemCount(); i++)
				if (types.getItemAt(i) instanceof ie.galrirel.accounts.sales.ContactType
					&& "A".equals(((ie.galrirel.accounts.sales.ContactType) types.getItemAt(i)).getCod().trim()))
					types.setSelectedIndex(i);
			name.setText("Mary Accounts");
			email.setText("mary@example.com");
			plantList.doClick();
			pdf.doClick();
		});
		SalesGui.press(((javax.swing.JDialog) d).getContentPane(), "Save");
		// Dismisses a message if one follows Save; none is required.
		SalesGui.answer("OK", 1);
		Thread.sleep(500);
		assertEquals("mary@example.com", SalesTestData.value("select email from contact where cod = ? and typ = 'A'", COD));
		// on the plant list: a recipient of the shipped GLOBAL plant list distribution
		assertEquals("mary@example.com", SalesTestData.value("select d.email from rpt_dist_detail d join rpt_dist r on r.nsuk = d.distribution"
			+ " join contact c on c.nsuk = d.contact where r.cod = 'GLOBAL' and c.cod = ?", COD));
		// Removes the distribution rows for this contact, since tearDown deletes contacts but not
		// these rows.
		ie.galrirel.JData.Helper.executeUpdate("delete from rpt_dist_detail where contact in (select nsuk from contact where cod = '" + COD + "')");
		SalesGui.close(f);
	}

	@Test
	public void deleteAPaymentEnteredInError() throws Exception
	{
		SalesTestData.invoice(DELETED, "1");
		Sledger pay = SalesTestData.payment(DELETED, "15.00", "S6VDEL1", "1200");
		// An 11.00 invoice less the 15.00 payment leaves -4.00.
		assertEquals(0, new BigDecimal("-4.00").compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, DELETED).getBalance()));
		JInternalFrame f = load(DELETED);
		JTable table = SalesGui.field(f, "tblTransactions");
		final int view = viewRow(f, pay, "payment");
		JMenuItem delete = SalesGui.field(f, "mniDelete");
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		javax.swing.SwingUtilities.invokeLater(() -> delete.doClick());
		String confirm = SalesGui.answer("OK", 5);
		assertTrue(confirm, confirm != null && confirm.contains("Delete this transaction"));
		// Dismisses whatever message follows the deletion.
		SalesGui.answer("OK", 2);
		Thread.sleep(500);
		// With the payment gone, the balance is the invoice alone, 11.00, and nothing is left
		// unallocated.
		assertEquals(0, new BigDecimal("11.00").compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, DELETED).getBalance()));
		assertEquals(0, BigDecimal.ZERO.compareTo(Customer.findbyLocationCust(SalesTestData.DEPOT, DELETED).getUnallocated()));
		SalesGui.close(f);
	}

	@Test
	public void editAnInvoice() throws Exception
	{
		Sledger inv = SalesTestData.invoice(EDITED, "3");
		JInternalFrame f = load(EDITED);
		JTable table = SalesGui.field(f, "tblTransactions");
		final int view = viewRow(f, inv, "invoice");
		JMenuItem edit = SalesGui.field(f, "mniEdit");
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.run(() -> table.setRowSelectionInterval(view, view));
		javax.swing.SwingUtilities.invokeLater(() -> edit.doClick());
		JInternalFrame editor = documentEditor(before);
		assertNotNull("the invoice opens in the document editor", editor);
		javax.swing.JTextField order = SalesGui.field(editor, "txtOrderNo");
		assertTrue("the order number can be changed", order.isEditable());
		SalesGui.run(() -> order.setText("PO-S6-77"));
		SalesGui.press(editor.getRootPane(), "Complete");
		SalesGui.answer("No", 5);
		Thread.sleep(500);
		// The header's ref is numeric and the sledger's ref is text, so it is trimmed and parsed
		// to match.
		assertEquals("PO-S6-77", SalesTestData.value("select order_no from ihead where cust = ? and ref = ?", EDITED, Integer.valueOf(inv.getRef().trim())));
		// Changing the order number must not change the invoice total: 3 units at 11.00 is 33.00.
		assertEquals(0, new BigDecimal("33.00").compareTo(SalesTestData.decimal("select amount from sledger where ser = ?", inv.getSer())));
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (!before.contains(o))
				SalesGui.close(o);
		SalesGui.close(f);
	}

	/**
	 * Print Docket's invoice (the invoice header's report): a hire line with no contract of its
	 * own, after a line with one, is not shown under the other line's contract.
	 */
	@Test
	public void hireLineWithoutItsOwnContract() throws Exception
	{
		SalesTestData.customer("S6VHIR", "Hire lines");
		Sledger inv = SalesTestData.invoice("S6VHIR", "1");
		ie.galrirel.JData.Helper.executeUpdate("insert into pdesc (cod, typ, desc1) values ('S6VH1', 'M', 'Hire line')");
		try
		{
			// Adds two hire lines to the invoice's header, each copying the header's keys.
			for (int line = 1; line <= 2; line++)
				ie.galrirel.JData.Helper.executeUpdate("insert into ihdetail (doc_type, location, ref, cust, plant_desc, line_number, date_out, date_in, goods, rate, vrate, discount,"
					+ " min_applied, charge_period, time_charged, vat, vcode, qty, typ) select doc_type, location, ref, cust, 'S6VH1', " + line + ", current_date, current_date,"
					+ " 10, 10, 0, 0, 'N', 'D', 1, 0, " + SalesTestData.VAT + ", 1, 'H' from ihead where cust = 'S6VHIR' and ref = " + inv.getRef().trim());
			ie.galrirel.JData.Helper.executeUpdate("insert into inv_details (idetail_line, idetail_type, contract, contract_location, line_number)"
				+ " select nsuk, 'H', 955101, 1, 1 from ihdetail where cust = 'S6VHIR' and line_number = 1");
			javax.swing.table.TableModel m = inv.getMyIhead().getReport().getTableModel();
			// Column 36 of the report model holds the contract; exactly one row may carry 955101.
			int underContract = 0;
			for (int r = 0; r < m.getRowCount(); r++)
				if (Integer.valueOf(955101).equals(m.getValueAt(r, 36)))
					underContract++;
			assertEquals("lines under the contract", 1, underContract);
		}
		finally
		{
			ie.galrirel.JData.Helper.executeUpdate("delete from inv_details where idetail_line in (select nsuk from ihdetail where cust = 'S6VHIR')");
			ie.galrirel.JData.Helper.executeUpdate("delete from ihdetail where cust = 'S6VHIR'");
			ie.galrirel.JData.Helper.executeUpdate("delete from pdesc where cod = 'S6VH1'");
			SalesTestData.tidy("S6VHIR");
		}
	}

	/**
	 * A consolidating customer's invoice is held (its line waits in ioh_sale); the customer's
	 * Awaiting Consolidation tab lists it, a double click opens it in the document editor as an
	 * invoice awaiting consolidation (ProcessModifyInvoiceOnHold), whose Complete keeps it held,
	 * and the tab's Consolidate (confirmed) makes the real invoice and clears the held line.
	 */
	@Test
	public void heldInvoiceEditedAndConsolidated() throws Exception
	{
		ie.galrirel.accounts.sales.ProcessInvoiceSimple held = new ie.galrirel.accounts.sales.ProcessInvoiceSimple();
		held.setCustomer(Customer.findbyLocationCust(SalesTestData.DEPOT, HELD));
		held.addSaleLine(ie.galrirel.accounts.stock.ProductType.findbyPK(SalesTestData.PT), new BigDecimal("2"));
		// For this consolidating customer the completed invoice is held: one line in ioh_sale and
		// no ihead row, as the next asserts check.
		held.setRealInvoice();
		held.completeProcess();
		String lines = "select count(*) from ioh_sale where cust = ?";
		assertEquals(0, BigDecimal.ONE.compareTo(SalesTestData.decimal(lines, HELD)));
		assertEquals(0, BigDecimal.ZERO.compareTo(SalesTestData.decimal("select count(*) from ihead where cust = ?", HELD)));

		JInternalFrame f = load(HELD);
		ie.galrirel.accounts.DetailTotalPanel panel = SalesGui.field(f, "consolidation");
		JTable table = panel.getTable();
		assertEquals("the held invoice is listed", 1, (int) SalesGui.onEdt(() -> table.getRowCount()));
		java.util.Set<JInternalFrame> before = new java.util.HashSet<JInternalFrame>(java.util.Arrays.asList(SalesGui.desktop().getAllFrames()));
		SalesGui.run(() -> {
			table.setRowSelectionInterval(0, 0);
			java.awt.Rectangle cell = table.getCellRect(0, 0, true);
			// A click count of 2 makes this a double click on the selected row, which opens the
			// held invoice.
			table.dispatchEvent(new java.awt.event.MouseEvent(table, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell.x + 2, cell.y + 2, 2, false));
		});
		JInternalFrame editor = documentEditor(before);
		assertNotNull("the held invoice opens in the document editor", editor);
		assertTrue(editor.getTitle(), editor.getTitle().contains("Invoice Awaiting Consolidation"));
		SalesGui.press(editor.getRootPane(), "Complete");
		SalesGui.answer("No", 5);
		Thread.sleep(1000);
		// Complete on the held invoice must keep exactly one held line, neither posting it nor
		// adding a second.
		assertEquals("still held, its line kept once", 0, BigDecimal.ONE.compareTo(SalesTestData.decimal(lines, HELD)));
		for (JInternalFrame o : SalesGui.desktop().getAllFrames())
			if (!before.contains(o))
				SalesGui.close(o);

		// the tab's toolbar button shows the action's icon only
		for (javax.swing.AbstractButton b : SalesGui.all(panel, javax.swing.AbstractButton.class))
			if (b.getAction() != null && "Consolidate".equals(b.getAction().getValue(javax.swing.Action.NAME)))
				javax.swing.SwingUtilities.invokeLater(() -> b.doClick());
		String confirm = SalesGui.answer("Yes", 5);
		assertTrue(confirm, confirm != null && confirm.contains("create these invoices"));
		// Polls for up to 10 seconds for the held line to clear, since the consolidation finishes
		// after the confirmation is answered.
		for (int i = 0; i < 40 && BigDecimal.ZERO.compareTo(SalesTestData.decimal(lines, HELD)) != 0; i++)
			Thread.sleep(250);
		assertEquals("the held line is cleared", 0, BigDecimal.ZERO.compareTo(SalesTestData.decimal(lines, HELD)));
		// The real invoice posted by consolidation is 2 units at 11.00, type 2.
		assertEquals(0, new BigDecimal("22.00").compareTo(SalesTestData.decimal("select amount from sledger where cod = ? and typ = 2", HELD)));
		SalesGui.answer("OK", 2);
		SalesGui.close(f);
	}

	/**
	 * The Notes tab: a customer's note changed and saved is edited in place (the same note row);
	 * the note cleared and saved is unlinked (gone, the customer pointing at none).
	 */
	@Test
	public void noteEditedThenCleared() throws Exception
	{
		// The new note's key is linked to the customer directly, so the screen loads it when the
		// customer is opened.
		int made = ie.galrirel.accounts.common.NoteDB.CreateNote("Gate code 1234");
		ie.galrirel.JData.Helper.executeUpdate("update cust set notes = " + made + " where cod = '" + NOTED + "'");
		JInternalFrame f = load(NOTED);
		javax.swing.JTextArea note = SalesGui.field(f, "txtCustomerNote");
		JButton save = SalesGui.field(f, "jSave");
		assertEquals("Gate code 1234", note.getText().trim());
		SalesGui.run(() -> {
			note.setText("Gate code 9876");
			((ifrmCustomerView) f).dirty();
			// The change, dirty and Save run together in one event-thread task, so the save has
			// finished before the asserts that follow.
			save.doClick();
		});
		assertEquals("Gate code 9876", SalesTestData.value("select text from note where nsuk = ?", made));
		// The customer still points at the same note key, so the note was edited in place, not
		// replaced.
		assertEquals(made, ((Number) SalesTestData.value("select notes from cust where cod = ?", NOTED)).intValue());
		SalesGui.run(() -> {
			note.setText("");
			((ifrmCustomerView) f).dirty();
			save.doClick();
		});
		// An empty note is unlinked from the customer and its row deleted, so both queries return
		// no value.
		assertEquals(null, SalesTestData.value("select notes from cust where cod = ?", NOTED));
		assertEquals(null, SalesTestData.value("select text from note where nsuk = ?", made));
		SalesGui.close(f);
	}

	/**
	 * The Account Group tab: Create New Group makes the customer a master, New Sub finds another
	 * customer (its code searched in the search box) and Save stores the group; the member opened
	 * shows its master.
	 */
	@Test
	public void accountGroupWithAMember() throws Exception
	{
		JInternalFrame f = load(MASTER);
		javax.swing.JTabbedPane tabs = SalesGui.field(f, "tbpDetails");
		javax.swing.JPanel group = SalesGui.field(f, "panelAccountGroup");
		JButton newGroup = SalesGui.field(f, "btnNewGroup");
		JButton newSub = SalesGui.field(f, "btnNewSub");
		SalesGui.run(() -> {
			tabs.setSelectedComponent(group);
			newGroup.doClick();
		});
		assertTrue("members can be added", newSub.isEnabled());
		javax.swing.SwingUtilities.invokeLater(() -> newSub.doClick());
		ie.galrirel.beans.DialogSearch search = null;
		for (int i = 0; i < 40 && search == null; i++)
		{
			Thread.sleep(250);
			for (java.awt.Window w : SalesGui.dialogs())
				if (w instanceof ie.galrirel.beans.DialogSearch)
					search = (ie.galrirel.beans.DialogSearch) w;
		}
		assertNotNull("the customer search opens", search);
		final ie.galrirel.beans.DialogSearch d = search;
		SalesGui.run(() -> {
			// The member's code is typed and searched; the test expects the dialog to take the
			// single match and close on its own.
			SalesGui.find(d.getContentPane(), javax.swing.JTextField.class).setText(MEMBER);
			SalesGui.click(d.getContentPane(), "Search");
		});
		Thread.sleep(500);
		assertTrue("the one customer found is taken", !d.isShowing());
		JButton save = SalesGui.field(f, "jSave");
		SalesGui.run(() -> save.doClick());
		// master_cust is trimmed, since the stored code may be padded.
		assertEquals(MASTER, String.valueOf(SalesTestData.value("select master_cust from account_groups where slave_cust = ?", MEMBER)).trim());
		SalesGui.close(f);
		JInternalFrame m = load(MEMBER);
		beanCustomerSearch master = SalesGui.field(m, "beanMasterCust");
		// Opening the member shows its master in the master customer field.
		assertEquals(MASTER, master.getCustomer().getCod().trim());
		SalesGui.close(m);
	}

	/** The view row of the ledger transaction in the screen's table; fails when it is not listed. */
	private static int viewRow(JInternalFrame f, Sledger transaction, String what) throws Exception
	{
		JTable table = SalesGui.field(f, "tblTransactions");
		ie.galrirel.common.DCSTableModel model = SalesGui.field(f, "thisLedgerTransactionsTM");
		// Stays -1 when the serial is not in the model; the model row is converted to the view row
		// because the table may be sorted.
		int row = -1;
		for (int r = 0; r < model.getRowCount(); r++)
			if (((Sledger) model.getShadowValueAt(r, 0)).getSer() == transaction.getSer())
				row = table.convertRowIndexToView(r);
		assertTrue("the " + what + " is listed", row >= 0);
		return row;
	}

	/** Waits up to 10 seconds for a document editor not among the frames before; null if none came. */
	private static JInternalFrame documentEditor(java.util.Set<JInternalFrame> before) throws Exception
	{
		JInternalFrame editor = null;
		// Polls for up to 10 seconds (40 x 250 ms) for a new document editor frame among the
		// desktop's frames.
		for (int i = 0; i < 40 && editor == null; i++)
		{
			Thread.sleep(250);
			for (JInternalFrame o : SalesGui.desktop().getAllFrames())
				if (!before.contains(o) && o instanceof ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor)
					editor = o;
		}
		return editor;
	}
}
