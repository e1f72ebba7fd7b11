package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Customers, a product at 10% VAT and invoices for the sales ledger tests, made as the program
 * makes them (Customer.save, ProcessInvoiceSimple); tidy removes what a test made for its codes.
 */
public class SalesTestData
{
	/**
	 * The product, its type and the VAT code are made and deleted by these numbers, so no other
	 * rows may use them.
	 */
	public static final short DEPOT = 1;
	public static final int PT = 99611;
	public static final int VAT = 95;

	/** Connects to the test section when nothing has connected yet (frmMain_1 may have). */
	public static void connect()
	{
		if (!DBConnection.isConnected())
		{
			Configuration.create("config.ini");
			DBConnection.newConnection("jtest");
		}
		// This runs on every call, not only when a new connection is made here.
		DBConnection.overrideColumnName("cust", "limit", "cr_limit");
		// An operator or depot already set, by an earlier test or the running program, is kept.
		if (SystemInfo.getOperator() == null)
			SystemInfo.setOperatorOnly(Operator.findbyPK((short) 1));
		if (SystemInfo.getDepot() == null)
			SystemInfo.setDepotOnly(Depot.findbyPK(DEPOT));
		// the shipped reserved accounts the postings need (other tests swap some of them out)
		String[][] reserved = { { "debtors", "1100" }, { "retained", "3000" }, { "vat", "2200" }, { "sales_account", "4000" } };
		// Each reserved account is inserted only when its key is missing, so an account another
		// test swapped in stays.
		for (String[] r : reserved)
			Helper.executeUpdate("insert into reserved_account (key_name, account_code, postable) select '" + r[0] + "', '" + r[1]
				+ "', 'Y' where not exists (select 1 from reserved_account where key_name = '" + r[0] + "')");
	}

	/**
	 * Makes the test product afresh, selling at 10.00 and costing 6.00 with VAT code VAT at 10%.
	 */
	public static void product()
	{
		// Earlier rows are deleted first, so a rerun after a failed test does not insert duplicate
		// keys.
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where nsuk = " + PT);
		Helper.executeUpdate("delete from vat where cod = " + VAT);
		// The cache is cleared once the old code is gone, so a cached rate for VAT is not used.
		Vat.getET().clearCache();
		Helper.executeUpdate("insert into vat (cod, resale, rate) values (" + VAT + ", 'N', 10)");
		Helper.executeUpdate("insert into product (nsuk, cod, description, vcode, sell, cost, stock_type, invoice_when, stock_unit, sales_nominal)"
			+ " values (" + PT + ", 'S6T', 'Sales test product', " + VAT + ", 10, 6, 'S', 'S', 'EA', '4000')");
		Helper.executeUpdate("insert into product_type (nsuk, product, descr, plu, curr_sell_price, curr_cost_price, stock_unit, redundant)"
			+ " values (" + PT + ", " + PT + ", 'Sales test product', 'S6T1', 10, 6, 'EA', 'N')");
	}

	/**
	 * Returns the customer as read back after save, not the object that was built.
	 */
	public static Customer customer(String cod, String name) throws Exception
	{
		Customer c = new Customer();
		c.setDepot(DEPOT);
		c.setCod(cod);
		c.setNam(name);
		c.setAdd1("1 Test Street");
		c.setAdd2("Testtown");
		c.setLocation(DEPOT);
		c.setAccountType("A");
		c.save();
		return Customer.findbyLocationCust(DEPOT, cod);
	}

	/** An invoice of qty x 10.00 + 10% VAT. */
	public static Sledger invoice(String cod, String qty)
	{
		// With the product at 10.00 and 10% VAT, qty "10" gives 100.00 + 10.00 = 110.00.
		ProcessInvoiceSimple inv = new ProcessInvoiceSimple();
		inv.setCustomer(Customer.findbyLocationCust(DEPOT, cod));
		inv.addSaleLine(ProductType.findbyPK(PT), new BigDecimal(qty));
		inv.completeProcess();
		return inv.getSledger();
	}

	/**
	 * Completes the current period's credit notes and invoices as the month end does (its first
	 * two steps), on another thread, answering the message it ends with.
	 */
	public static void completeMonthsInvoices() throws Exception
	{
		// The lambda can only write through an effectively final holder, so an array carries its
		// failure out.
		Throwable[] failed = { null };
		Thread t = new Thread(() -> {
			try
			{
				ie.galrirel.common.task.DlgProgressMonitor monitor = new ie.galrirel.common.task.DlgProgressMonitor();
				monitor.runNonThreaded(new ProcessCompleteCreditNotes(Dparams.getCurrentPeriod()));
				monitor.runNonThreaded(new ProcessCompleteInvoices(Dparams.getCurrentPeriod()));
			}
			catch (Throwable e)
			{
				failed[0] = e;
			}
		});
		t.start();
		// At most 120 passes, each answering OK if the message is showing, until the thread ends.
		for (int i = 0; i < 120 && t.isAlive(); i++)
			ie.galrirel.accounts.salesUI.SalesGui.answer("OK", 1);
		// A thread still alive after the passes counts as a failure; the cause is null unless the
		// thread threw.
		if (t.isAlive() || failed[0] != null)
			throw new AssertionError("the invoices were not completed", failed[0]);
	}

	/** A credit note of the whole invoice, as the customer view's Credit Invoice makes it. */
	public static void creditNote(Sledger invoice)
	{
		ProcessCreditNoteSimple credit = new ProcessCreditNoteSimple(invoice.getMyIhead());
		credit.setAllocRequired(true);
		credit.setInvoiceSledger(invoice);
		credit.completeProcess();
	}

	/** A payment on account into the cash account, as a payment batch of one (ifrmCustomerPayment's Finish). */
	public static Sledger payment(String cod, String amount, String ref, String cashAccount) throws Exception
	{
		return payment(cod, amount, ref, cashAccount, false);
	}

	/** As payment; allocated as the screen's Auto Allocate does it when allocate is true. */
	public static Sledger payment(String cod, String amount, String ref, String cashAccount, boolean allocate) throws Exception
	{
		Customer c = Customer.findbyLocationCust(DEPOT, cod);
		ProcessPayment pay = new ProcessPayment();
		pay.setCurrentDepot(SystemInfo.getDepot());
		pay.setCurrentCustomer(c);
		pay.buildAgedDebtTM();
		pay.loadAgedDebtTM(c.getDepot(), c.getCod());
		pay.setTransactionTM(pay.buildTransactionTM(c.getDepot(), c.getCod()));
		pay.setCurrentPayment(new BigDecimal(amount));
		pay.setCurrentPaymentDate(new java.util.Date());
		pay.setCurrentReference(ref);
		pay.setCashAccount(cashAccount);
		if (allocate)
			pay.setTransactionTM(pay.autoAllocate(pay.getTransactionTM()));
		ProcessPaymentBatch batch = new ProcessPaymentBatch();
		batch.addProcessPayment(pay);
		// The allocation is already applied to pay's model before the batch is made.
		return pay.getSledger();
	}

	/**
	 * Deletes every row of the customer code; codes with no rows are fine.
	 */
	public static void tidy(String cod)
	{
		// The allocation deletes read sledger through this subquery, so sledger rows must be
		// deleted after them.
		String in = "(select ser from sledger where cod = '" + cod + "')";
		Helper.executeUpdate("delete from sallocer where er in " + in);
		Helper.executeUpdate("delete from sallocee where ee in " + in);
		Helper.executeUpdate("delete from sallocper where cust = '" + cod + "'");
		Helper.executeUpdate("delete from iodetail where cust = '" + cod + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + cod + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + cod + "'");
		Helper.executeUpdate("delete from turnover where cod = '" + cod + "'");
		Helper.executeUpdate("delete from cust where cod = '" + cod + "'");
	}

	/**
	 * Connects and makes the customer afresh (its earlier rows removed) with the test product and
	 * one invoice of the quantity; returns the invoice.
	 */
	public static Sledger invoicedCustomer(String cod, String name, String qty) throws Exception
	{
		connect();
		// Tidied before making, so a customer left by an interrupted run does not block save.
		tidy(cod);
		product();
		customer(cod, name);
		return invoice(cod, qty);
	}

	/** Removes the customer's rows and the test product. */
	public static void tidyWithProduct(String cod)
	{
		tidy(cod);
		tidyProduct();
	}

	public static void tidyProduct()
	{
		Helper.executeUpdate("delete from product_type where nsuk = " + PT);
		Helper.executeUpdate("delete from product where nsuk = " + PT);
		Helper.executeUpdate("delete from vat where cod = " + VAT);
		Vat.getET().clearCache();
	}

	/** The first column of the first row of the query with its parameters (null when none). */
	public static Object value(String sql, Object... params) throws Exception
	{
		// Parameters bind from index 1; closing the statement also closes its result set.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
		try
		{
			for (int i = 0; i < params.length; i++)
				ps.setObject(i + 1, params[i]);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		}
		finally
		{
			ps.close();
		}
	}

	public static BigDecimal decimal(String sql, Object... params) throws Exception
	{
		Object v = value(sql, params);
		// Going through toString lets any numeric column type convert, e.g. a Double 110.0 gives
		// 110.0.
		return v == null ? null : new BigDecimal(v.toString());
	}
}
