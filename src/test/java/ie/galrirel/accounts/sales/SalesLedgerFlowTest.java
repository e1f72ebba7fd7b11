/*
 * Runs the sales ledger's processes against the jtest database and checks the balances and
 * outstanding amounts they leave. setUp builds the fixture these tests share: a 10% VAT code 96, a
 * product and product type under one key, four S6 nominal accounts, and the reserved debtors and
 * retained accounts pointed at them. tidy runs at both ends, so rows left by a run that stopped
 * early are cleared before inserts with fixed keys. tearDown puts back whichever reserved accounts
 * setUp found. The two smaller tests make and tidy their own customers. The flow test's steps
 * depend on each other, so each assertion sees the state left by the steps before it.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sales ledger's day as the screens run it: an invoice (ProcessInvoiceSimple), its credit
 * note (ProcessCreditNoteSimple), a second invoice, a payment allocated as it is entered
 * (ProcessPaymentBatch, as ifrmCustomerPayment adds it), an unallocated payment allocated later
 * (ProcessAllocation, as ifrmCustomerView's allocation does), and the account's aged debt
 * (AccountTableManager, the grp_custaged_at procedure) and statements (rptStatement through sledger_at,
 * rptStatementBalForward through custaged_at).
 */
public class SalesLedgerFlowTest
{
	/**
	 * Used as both depot and location in customer lookups, and as the depot whose credit note
	 * counter setUp moves.
	 */
	private static final short DEPOT = 1;
	private static final String COD = "S6FLOW";
	/**
	 * One key for both the product and its product type row, so tidy can delete both by it.
	 */
	private static final int PT = 99601;
	/**
	 * The reserved debtors and retained account codes found before the test, kept for tearDown;
	 * null means there was no such row, and then none is re-inserted.
	 */
	private static String savedDebtors = null;
	private static String savedRetained = null;

	@BeforeClass
	public static void setUp() throws Exception
	{
		Configuration.create("config.ini");
		// os() later takes its statements from DBConnection.getConnection(), so it uses the
		// connection opened here.
		DBConnection.newConnection("jtest");
		DBConnection.overrideColumnName("cust", "limit", "cr_limit");
		// The current depot set here is the one payment() hands to ProcessPayment through
		// SystemInfo.getDepot().
		SystemInfo.setOperatorOnly(Operator.findbyPK((short) 1));
		SystemInfo.setDepotOnly(Depot.findbyPK(DEPOT));
		// Clears leftovers from an earlier run that stopped before tearDown, so the fixed codes
		// inserted below do not collide.
		tidy();
		// the balance-forward statement finds a document's head by customer and number only, so keep the
		// credit note's number clear of the two invoice numbers (on a new database both counters start at 1)
		Helper.executeUpdate("update depot set crnote_no = greatest(coalesce(crnote_no, 0), coalesce(invoice_no, 0) + 10) where cod = " + DEPOT);
		// Read before the delete on the next line, or the codes to restore would already be gone.
		savedDebtors = reserved("debtors");
		savedRetained = reserved("retained");
		Helper.executeUpdate("delete from reserved_account where key_name in ('debtors', 'retained')");
		// Rate 10 gives the sums the flow test checks: 2 x 10.00 = 20.00 plus 2.00 VAT is 22.00.
		Helper.executeUpdate("insert into vat (cod, resale, rate) values (96, 'N', 10)");
		Helper.executeUpdate("insert into product (nsuk, cod, description, vcode, sell, cost, stock_type, invoice_when, stock_unit)"
			+ " values (" + PT + ", 'S6P', 'Sales flow product', 96, 10, 6, 'S', 'S', 'EA')");
		Helper.executeUpdate("insert into product_type (nsuk, product, descr, plu, curr_sell_price, curr_cost_price, stock_unit, redundant)"
			+ " values (" + PT + ", " + PT + ", 'Sales flow product', 'S6P1', 10, 6, 'EA', 'N')");
		// Each pair is an account code and its parent; S6BAL has no parent, and the other three
		// sit under it.
		String[][] accounts = { { "S6BAL", null }, { "S6DEB", "S6BAL" }, { "S6BANK", "S6BAL" }, { "S6PL", "S6BAL" } };
		for (String[] a : accounts)
			Helper.executeUpdate("insert into nominal (cod, parent, description, currency_id, leafs, lft, rgt, trading, cc_req) values ('"
				+ a[0] + "', " + (a[1] == null ? "null" : "'" + a[1] + "'") + ", 'Sales flow " + a[0] + "', 'EUR', 0, 0, 0, 'N', 'N')");
		// Runs once all four accounts exist, since their leafs, lft and rgt were inserted as 0;
		// only the call's effect is used, and its result set is closed at once.
		Helper.killResultSetandStatement(Helper.executeQuery("select * from celko()"));
		// Inserted only after the nominal rows, so both reserved keys point at the S6 accounts
		// just made.
		Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('debtors', 'S6DEB', 'Y'), ('retained', 'S6PL', 'Y')");
	}

	@AfterClass
	public static void tearDown()
	{
		tidy();
		// tidy only removes reserved rows with S6 codes; this also drops any other debtors or
		// retained row before the saved ones go back.
		Helper.executeUpdate("delete from reserved_account where key_name in ('debtors', 'retained')");
		if (savedDebtors != null)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('debtors', '" + savedDebtors + "', 'Y')");
		if (savedRetained != null)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) values ('retained', '" + savedRetained + "', 'Y')");
	}

	/**
	 * Deletes children before parents: the allocation rows are found through the customer's
	 * sledger serials, so they must go before the sledger rows.
	 */
	private static void tidy()
	{
		Helper.executeUpdate("delete from sallocer where er in (select ser from sledger where cod = '" + COD + "')");
		Helper.executeUpdate("delete from sallocee where ee in (select ser from sledger where cod = '" + COD + "')");
		Helper.executeUpdate("delete from sallocper where cust = '" + COD + "'");
		Helper.executeUpdate("delete from iodetail where cust = '" + COD + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + COD + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + COD + "'");
		Helper.executeUpdate("delete from cust where cod = '" + COD + "'");
		Helper.executeUpdate("delete from nltrans where cod like 'S6%'");
		Helper.executeUpdate("delete from reserved_account where account_code like 'S6%'");
		Helper.executeUpdate("delete from nominal where cod like 'S6%'");
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where nsuk = " + PT);
		Helper.executeUpdate("delete from vat where cod = 96");
		// Vat keeps every rate it has read (cache level 1): drop a code 96 read before this test set its own
		Vat.getET().clearCache();
	}

	/**
	 * Returns the first matching account code, or null when the key has no row; the result set is
	 * closed in finally even if reading it throws.
	 */
	private static String reserved(String key) throws Exception
	{
		ResultSet rs = Helper.executeQuery("select account_code from reserved_account where key_name = '" + key + "'");
		try
		{
			return rs.next() ? rs.getString(1) : null;
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
	}

	/**
	 * The row must exist, because next()'s result is not checked before the value is read.
	 */
	private static BigDecimal os(int ser) throws Exception
	{
		PreparedStatement ps = DBConnection.getConnection().prepareStatement("select os from sledger where ser = ?");
		ps.setInt(1, ser);
		ResultSet rs = ps.executeQuery();
		rs.next();
		BigDecimal v = rs.getBigDecimal(1);
		ps.close();
		return v;
	}

	/**
	 * Finds a column by its header, so assertions do not depend on column order; an unknown name
	 * fails the test instead of returning -1.
	 */
	private static int column(javax.swing.table.TableModel model, String name)
	{
		for (int c = 0; c < model.getColumnCount(); c++)
			if (name.equals(model.getColumnName(c)))
				return c;
		throw new AssertionError("no column " + name);
	}

	/**
	 * Read afresh on each call, so balances and unallocated totals reflect what has been posted up
	 * to that point.
	 */
	private static Customer customer()
	{
		return Customer.findbyLocationCust(DEPOT, COD);
	}

	/**
	 * The row count check makes sure addSaleLine added exactly one line before completeProcess
	 * posts the invoice.
	 */
	private static Sledger invoice(String qty)
	{
		ProcessInvoiceSimple inv = new ProcessInvoiceSimple();
		inv.setCustomer(customer());
		inv.addSaleLine(ProductType.findbyPK(PT), new BigDecimal(qty));
		assertEquals(1, inv.getDetailTM().getRowCount());
		inv.completeProcess();
		return inv.getSledger();
	}

	/**
	 * Fills the aged debt and transaction tables for the customer before setting the amount, date,
	 * reference and the S6BANK cash account. The reference is "S6" plus the amount, for example
	 * S610.00.
	 */
	private static ProcessPayment payment(String amount)
	{
		Customer c = customer();
		ProcessPayment pay = new ProcessPayment();
		pay.setCurrentDepot(SystemInfo.getDepot());
		pay.setCurrentCustomer(c);
		pay.buildAgedDebtTM();
		try
		{
			pay.loadAgedDebtTM(c.getDepot(), c.getCod());
		}
		catch (java.sql.SQLException e)
		{
			// Wrapped so callers of this helper need not declare SQLException.
			throw new RuntimeException(e);
		}
		pay.setTransactionTM(pay.buildTransactionTM(c.getDepot(), c.getCod()));
		pay.setCurrentPayment(new BigDecimal(amount));
		pay.setCurrentPaymentDate(new Date());
		pay.setCurrentReference("S6" + amount);
		pay.setCashAccount("S6BANK");
		return pay;
	}

	/**
	 * The account's ledger table (Customer.getSalesLedgerTableModel, as the plant list desktop shows
	 * it) lists a transaction that has no query on it.
	 */
	@Test
	public void ledgerTableListsTransactionWithoutQuery() throws Exception
	{
		SalesTestData.customer("S6LEDG", "Sales ledger table");
		try
		{
			// os equals amount, so the row is unpaid.
			Helper.executeUpdate("insert into sledger (cod, depot, location, typ, dat, ref, amount, os) values ('S6LEDG', "
				+ DEPOT + ", " + DEPOT + ", 2, current_date, 'S6L1', 12.00, 12.00)");
			assertEquals(1, Customer.findbyLocationCust(DEPOT, "S6LEDG").getSalesLedgerTableModel().getRowCount());
		}
		finally
		{
			SalesTestData.tidy("S6LEDG");
		}
	}

	/**
	 * The statement of one account by its own query (rptStatement's two-argument constructor) lists
	 * the open invoice with its order number.
	 */
	@Test
	public void statementListsOpenInvoice() throws Exception
	{
		SalesTestData.customer("S6STMT", "Statement test");
		try
		{
			Helper.executeUpdate("insert into sledger (cod, depot, location, typ, invtype, dat, period, ref, amount, os, description) values ('S6STMT', "
				+ DEPOT + ", " + DEPOT + ", 2, 'A', current_date, date_trunc('month', current_date), '990001', 12.00, 12.00, 'Invoice')");
			// The header's numeric ref 990001 matches the sledger row's text ref, and the test
			// expects the statement to carry the header's order number PO77 onto the invoice row.
			Helper.executeUpdate("insert into ihead (cust, location, ref, doc_type, dat, order_no) values ('S6STMT', " + DEPOT + ", 990001, 'IN', current_date, 'PO77')");
			javax.swing.table.TableModel statement = new rptStatement(DEPOT, "S6STMT").getTableModel();
			assertEquals(1, statement.getRowCount());
			assertEquals("PO77", statement.getValueAt(0, column(statement, "Order No")));
		}
		finally
		{
			SalesTestData.tidy("S6STMT");
		}
	}

	@Test
	public void invoiceCreditPaymentAllocationAndAgedDebt() throws Exception
	{
		Customer c = new Customer();
		c.setDepot(DEPOT);
		c.setCod(COD);
		c.setNam("Sales flow test");
		c.setAccountType("A");
		c.save();
		// The id comes from the database, so the customer is read back rather than taken from the
		// object that was saved.
		assertTrue("the database numbers a new customer", customer().getId() != null);

		// 2 x 10.00 at 10% VAT
		Sledger first = invoice("2");
		assertEquals(2, first.getTyp());
		assertEquals(0, new BigDecimal("22.00").compareTo(first.getAmount()));
		// The only transaction so far, so the balance equals the invoice.
		assertEquals(0, new BigDecimal("22.00").compareTo(customer().getBalance()));

		ProcessCreditNoteSimple credit = new ProcessCreditNoteSimple(first.getMyIhead());
		// With allocation required and the invoice set, the credit note is allocated against it:
		// 22.00 - 22.00 leaves 0 outstanding and a 0 balance.
		credit.setAllocRequired(true);
		credit.setInvoiceSledger(first);
		credit.completeProcess();
		assertEquals("the credit note clears its invoice", 0, Helper.ZERO.compareTo(os(first.getSer())));
		assertEquals(0, Helper.ZERO.compareTo(customer().getBalance()));

		Sledger second = invoice("3");
		// 3 x 10.00 = 30.00 plus 3.00 VAT.
		assertEquals(0, new BigDecimal("33.00").compareTo(second.getAmount()));

		ProcessPayment paid = payment("10.00");
		// The first invoice is already cleared, so auto allocation puts the 10.00 against the
		// second: 33.00 - 10.00 = 23.00, and the payment itself has nothing left.
		paid.setTransactionTM(paid.autoAllocate(paid.getTransactionTM()));
		new ProcessPaymentBatch().addProcessPayment(paid);
		assertEquals(0, new BigDecimal("23.00").compareTo(os(second.getSer())));
		assertEquals(0, Helper.ZERO.compareTo(os(paid.getSledger().getSer())));

		ProcessPayment onAccount = payment("5.00");
		// Not allocated, so the whole 5.00 shows as unallocated on the account.
		new ProcessPaymentBatch().addProcessPayment(onAccount);
		int ser = onAccount.getSledger().getSer();
		assertEquals(0, new BigDecimal("5.00").compareTo(customer().getUnallocated()));

		AccountTableManager atm = new AccountTableManager();
		atm.setCustomer(customer());
		// The model returned here is the one checked after setAgeDebtTable fills it.
		DCSTableModel aged = atm.buildAgedDebtTM();
		atm.setAgeDebtTable();
		assertEquals(1, aged.getRowCount());
		// Columns 2, 8 and 9 hold current, unallocated and total: 23.00 + (-5.00) = 18.00.
		assertEquals("current", 0, new BigDecimal("23.00").compareTo((BigDecimal) aged.getValueAt(0, 2)));
		assertEquals("unallocated", 0, new BigDecimal("-5.00").compareTo((BigDecimal) aged.getValueAt(0, 8)));
		assertEquals("total", 0, new BigDecimal("18.00").compareTo((BigDecimal) aged.getValueAt(0, 9)));

		atm.loadTransactions(false);
		// The table is searched below for the unallocated payment's row by its serial.
		DCSTableModel ledger = atm.loadAndFilter(Integer.valueOf(DEPOT), COD, 0);
		ProcessAllocation allocation = new ProcessAllocation(atm);
		allocation.loadAllocation(ser);
		for (int r = 0; r < ledger.getRowCount(); r++)
		{
			Sledger sl = (Sledger) ledger.getShadowValueAt(r, 0);
			if (sl.getSer() == ser)
			{
				// Column 8 is the allocation cell; the payment's 5.00 is typed into it, registered
				// as the credit to allocate, and its row is marked as changed.
				ledger.setValueAt(new BigDecimal("5.00"), r, 8);
				allocation.addCreditTransaction(sl);
				allocation.setCreditAllocation(sl, new BigDecimal("5.00"));
				atm.addToTouchList(r);
			}
		}
		// Spreads the 5.00 over the outstanding debit rows; nothing left over means all of it
		// found an invoice.
		allocation.autoAllocate(ledger);
		assertEquals(0, Helper.ZERO.compareTo(allocation.getCurrentRemaining()));
		allocation.setCurrentCustomer(customer());
		allocation.setCurrentDepot(SystemInfo.getDepot());
		atm.updateMasterTM();
		// Posts the allocation after the customer, depot and master table are set.
		allocation.completeAllocation();

		// 23.00 - 5.00 = 18.00 on the second invoice, and the payment is fully used.
		assertEquals(0, new BigDecimal("18.00").compareTo(os(second.getSer())));
		assertEquals(0, Helper.ZERO.compareTo(os(ser)));
		assertEquals(0, Helper.ZERO.compareTo(customer().getUnallocated()));
		assertEquals(0, new BigDecimal("18.00").compareTo(customer().getBalance()));

		// the statement lists what is still outstanding (sledger_at), and the balance-forward
		// statement closes on the account's aged balance (custaged_at)
		javax.swing.table.TableModel statement = new rptStatement(DEPOT, COD, Dparams.getCurrentPeriod(), false, false).getTableModel();
		// The first invoice, the credit note and both payments are all at 0 outstanding, so only
		// the second invoice's row is listed.
		assertEquals("only the second invoice is outstanding", 1, statement.getRowCount());
		assertEquals(0, new BigDecimal("18.00").compareTo((BigDecimal) statement.getValueAt(0, column(statement, "OS"))));
		statement = new rptStatementBalForward(Dparams.getCurrentPeriod(), customer(), false, false).getTableModel();
		int last = statement.getRowCount() - 1;
		// The five are the two invoices, the credit note and the two payments: 22.00 - 22.00 +
		// 33.00 - 10.00 - 5.00 closes at 18.00.
		assertEquals("opening balance and the five transactions", 6, statement.getRowCount());
		assertEquals(0, new BigDecimal("18.00").compareTo((BigDecimal) statement.getValueAt(last, column(statement, "Balance"))));
	}
}
