/*
 * Drives the Point of Hire screens end to end against a test database. Class setup connects, runs
 * the same clean-up used after the class, then seeds a customer with a site, a rental equipment
 * type and a sale product under fixed codes. The single test builds an opportunity in the
 * new-document editor and checks its saved rows and action ids through SQL. It then finds the
 * opportunity again through the modify search screen, adds an action through its action panel and
 * a second sale line, and completes it again. Helpers add a sale line through its dialog, read the
 * aggregated action type ids and wait for an internal frame.
 */
package ie.torletec.hire;

import static ie.galrirel.common.TestDatabase.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.dlgSalesLineEditor;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.PointOfHireUI.ifrmFindDocument;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ScreenDriver;
import ie.galrirel.common.TestDatabase;
import ie.torletec.opportunity.action.ui.dlgActionDetails.DlgActionDetails;
import ie.torletec.opportunity.action.ui.pnlaction.TestActionDetailPanel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Point of Hire > New Opportunity: the customer and a sale line, Complete: the opportunity is
 * saved with its line and the action of its making (kept against the document); its next step,
 * the quotation, is offered. Point of Hire > Modify Opportunity finds it by its customer with
 * the Search button and opens it again (double click): an action made in its action panel (Actions) is kept for it and listed; a second
 * line, Complete: the opportunity keeps both lines and a second action.
 */
public class OpportunityScreenTest
{
	/**
	 * Customer code shared by the seeded rows, every clean-up delete and every lookup query, so
	 * all of the test's opportunities are found and removed through it.
	 */
	private static final String CUST = "ZZOPP";
	/**
	 * Product code used for both the product row and its product_type row, and looked up again
	 * when the sale dialog is filled.
	 */
	private static final String PLU = "ZZOPPP";
	private static final String PDESC = "ZZOPPR";

	@BeforeClass
	public static void data() throws Exception
	{
		TestDatabase.connectAsOperatorAtDepot();
		// Removes anything an interrupted earlier run left under the fixed codes, so the inserts
		// below do not clash and the later count of one opportunity holds.
		clean();
		HireTestData.policyAndVat();
		HireTestData.equipmentType(PDESC, "Opportunity barrier");
		Helper.executeUpdate("insert into cust (cod, depot, nam, add1, tender, policy, credit_days, hire_disc, sales_disc, cr_limit, balance, vat_exempt, suspend, order_req, bad_debt, charge_deliv, charge_fuel, account_type)"
			+ " values ('" + CUST + "', 1, 'Opportunity customer', 'Main Street', 'STANDARD', 'NORMAL', 30, 0, 0, 10000, 0, 'N', 'N', 'N', 'N', 'N', 'N', 'A')");
		Helper.executeUpdate("insert into custsite (cust, site, depot, description, add1, active) values ('" + CUST + "', 1, 1, 'Opportunity Site', 'Site Road', 'Y')");
		Helper.executeUpdate("insert into product (cod, description, vcode, sell, cost) values ('" + PLU + "', 'Cones', 1, 4, 2)");
		// The insert-select gives product_type the key of the product just inserted; if several
		// product rows had this code, the highest nsuk would be taken.
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, unit_cost)"
			+ " select '" + PLU + "', 'Cones', 'Each', max(nsuk), 2 from product where cod = '" + PLU + "'");
	}

	@AfterClass
	public static void clean() throws Exception
	{
		SalesGui.stop();
		// Kept as subquery text and spliced into each delete as an IN list. It is evaluated again
		// by every statement, so all the deletes that use it must run before the opportunity rows
		// themselves go at the end.
		String opportunities = "(select nsuk from opportunity where customer = '" + CUST + "')";
		// Actions are found only through their map rows, so they are deleted before those maps;
		// the reverse order would leave the action rows behind with nothing pointing at them.
		Helper.executeUpdate("delete from action where id in (select action_id from action_to_document_map where mapping_document_type_id = 9 and document_id in "
			+ opportunities + ")");
		Helper.executeUpdate("delete from action where id in (select action_id from action_cust_opportunity_map where opportunity_id in " + opportunities + ")");
		Helper.executeUpdate("delete from action_cust_opportunity_map where opportunity_id in " + opportunities);
		Helper.executeUpdate("delete from action_to_document_map where mapping_document_type_id = 9 and document_id in " + opportunities);
		Helper.executeUpdate("delete from opportunity_sale where opportunity in " + opportunities);
		Helper.executeUpdate("delete from opportunity_rental where opportunity in " + opportunities);
		HireTestData.tidyEquipmentType(PDESC);
		Helper.executeUpdate("delete from opportunity where customer = '" + CUST + "'");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from custsite where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
	}

	@Test
	public void opportunityIsMadeReopenedAndModified() throws Exception
	{
		ifrmBusinessDocumentEditor editor = SalesGui.newDocument("ie.galrirel.action.poh.file.NewOpportunityAction", CUST);
		addSale(editor);
		// With the sale line these make three detail rows: one sale and two rental lines, matching
		// the counts checked below and on reopening.
		SalesGui.rentalLine(editor, PDESC, 2);
		SalesGui.rentalLine(editor, PDESC, 1);
		// Completion is expected to report nothing; any text it returns fails the test and is
		// shown in the message.
		assertEquals("", SalesGui.complete(editor));
		String number = string("select number from opportunity where customer = '" + CUST + "'");
		assertNotNull("the opportunity is saved", number);
		// The opportunity's key in the child tables, kept as text and concatenated into the later
		// queries.
		String nsuk = string("select nsuk from opportunity where customer = '" + CUST + "'");
		assertEquals("1", string("select count(*) from opportunity_sale where opportunity = " + nsuk));
		assertEquals("2", string("select count(*) from opportunity_rental where opportunity = " + nsuk));
		// After the first completion exactly one mapped action is expected; the helper lists type
		// ids in action id order.
		assertEquals("its making is kept as its action", "2054", actions(nsuk));
		// its next step, the quotation, is offered; not taken here
		ifrmBusinessDocumentEditor quotation = SalesGui.editor(editor);
		SalesGui.close(quotation);

		SalesGui.clickMenu("POH", "ie.galrirel.action.poh.file.ModifyOpportunityAction");
		ifrmFindDocument find = (ifrmFindDocument) frame(ifrmFindDocument.class);
		// Fields are set on the Swing thread; the checked exception of the customer lookup is
		// wrapped because the lambda cannot throw it.
		SalesGui.run(() -> {
			try
			{
				beanCustomerSearch customer = SalesGui.field(SalesGui.field(find, "beanSelectDetails"), "beanCustomerCode");
				customer.setCustomer(Customer.findbyLocationCust((short) 1, CUST), true);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(find.getContentPane(), "Search");
		JTable found = SalesGui.field(find, "tblDetail");
		// Polls up to 40 × 250 ms, ten seconds in all, for the search to fill the table.
		for (int i = 0; i < 40 && found.getRowCount() == 0; i++)
			Thread.sleep(250);
		assertEquals("the Search button finds the customer's opportunity", 1, found.getRowCount());
		SalesGui.run(() -> {
			found.setRowSelectionInterval(0, 0);
			// A synthetic click event with a click count of 2 at (5, 5) is handed straight to each
			// listener. The row is selected first, so the listeners open row 0 as if it had been
			// double-clicked.
			MouseEvent twice = new MouseEvent(found, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false, MouseEvent.BUTTON1);
			for (MouseListener l : found.getMouseListeners())
				l.mouseClicked(twice);
		});
		ifrmBusinessDocumentEditor modify = SalesGui.editor(null);
		BusinessProcess process = SalesGui.field(modify, "thisProcess");
		// Three rows: the sale line and the two rental lines saved at the first completion.
		assertEquals("the opportunity is reopened with its lines", 3, process.getContractTM().getDetailTM().getRowCount());
		// an action of the opportunity, in its action panel
		SwingUtilities.invokeLater(() -> SalesGui.click(modify.getContentPane().getParent(), "Actions"));
		TestActionDetailPanel actions = (TestActionDetailPanel) ScreenDriver.waitForWindow(TestActionDetailPanel.class, 30);
		SwingUtilities.invokeLater(() -> SalesGui.click(actions.getContentPane(), "New"));
		DlgActionDetails action = (DlgActionDetails) ScreenDriver.waitForWindow(DlgActionDetails.class, 30);
		SalesGui.run(() -> {
			try
			{
				((JComboBox) SalesGui.field(action, "cboActionType")).setSelectedIndex(1);
				((JComboBox) SalesGui.field(action, "cboPriority")).setSelectedIndex(0);
				((JTextArea) SalesGui.field(action, "txaComments")).setText("Ring about the barriers");
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			SalesGui.click(action.getContentPane(), "Save");
		});
		// Waits up to ten seconds for the dialog to close after Save before the database is
		// queried.
		for (int i = 0; i < 40 && action.isShowing(); i++)
			Thread.sleep(250);
		// The query must return a single row: the test expects selection index 1 to be the type
		// described as Visit, joined to the opportunity through its map.
		assertEquals("Visit|Ring about the barriers", string("select t.description || '|' || a.comment from action a join action_type t on t.id = a.action_type_id"
			+ " join action_cust_opportunity_map m on m.action_id = a.id where m.opportunity_id = " + nsuk));
		// The first table in the panel is taken as its action list and polled for up to five
		// seconds.
		JTable listed = SalesGui.all(actions.getContentPane(), JTable.class).get(0);
		for (int i = 0; i < 20 && listed.getRowCount() == 0; i++)
			Thread.sleep(250);
		assertEquals("the panel lists it", 1, listed.getRowCount());
		SalesGui.run(() -> actions.dispose());
		addSale(modify);
		assertEquals("", SalesGui.complete(modify));
		// Completing the reopened document updates the same opportunity rather than adding a
		// second one.
		assertEquals("one opportunity", "1", string("select count(*) from opportunity where customer = '" + CUST + "'"));
		assertEquals("2", string("select count(*) from opportunity_sale where opportunity = " + nsuk));
		// The second completion appends one more mapped action, listed after the first because of
		// the ordering by id.
		assertEquals("2054,2055", actions(nsuk));
	}

	/**
	 * Joins actions to the document map filtered by the given key; with no mapped action,
	 * string_agg yields SQL null.
	 */
	private static String actions(String nsuk)
	{
		return string("select string_agg(a.action_type_id::text, ',' order by a.id) from action a join action_to_document_map m on m.action_id = a.id"
			+ " where m.mapping_document_type_id = 9 and m.document_id = " + nsuk);
	}

	private static void addSale(ifrmBusinessDocumentEditor editor) throws Exception
	{
		// The Sale button is searched for from the parent of the content pane, not inside the
		// content pane.
		SalesGui.press(editor.getContentPane().getParent(), "Sale");
		dlgSalesLineEditor sale = (dlgSalesLineEditor) ScreenDriver.waitForWindow(dlgSalesLineEditor.class, 30);
		SalesGui.run(() -> {
			try
			{
				((beanProductTypeSearch) SalesGui.field(sale, "beanProductType")).setProductType(ProductType.findbyPlu(PLU));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
			// OK is clicked only if the dialog is still showing once the product is set.
			if (sale.isShowing())
				SalesGui.click(sale.getRootPane(), "OK");
		});
		assertEquals("the sale line is accepted", null, SalesGui.answer("OK", 2));
	}

	/** The showing internal frame of the class, waited for up to 30 seconds. */
	private static JInternalFrame frame(Class<?> cls) throws Exception
	{
		// 120 tries of 250 ms give the 30 seconds. Only a visible frame of the class counts; if
		// none appears, an AssertionError naming the class is thrown.
		for (int i = 0; i < 120; i++)
		{
			for (JInternalFrame f : SalesGui.desktop().getAllFrames())
				if (cls.isInstance(f) && f.isVisible())
					return f;
			Thread.sleep(250);
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}
}
