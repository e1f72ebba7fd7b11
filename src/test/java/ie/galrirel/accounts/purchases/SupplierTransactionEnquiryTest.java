/*
 * Checks the supplier enquiry's list filtering on a supplier inserted by hand, with two invoice
 * rows: one with 50 outstanding and one settled. It then passes the open row and reads it back. A
 * second test shows that setOrderBy rejects text that is not a column list. tidy removes both
 * tables' rows by supplier code after each test.
 */
package ie.galrirel.accounts.purchases;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The supplier's transactions as the supplier screen loads them: all of them, or only those still
 * outstanding; and passing a plain invoice for payment.
 */
public class SupplierTransactionEnquiryTest
{
	private static final String SUPPLIER = "ZZENQ1";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// saving a ledger row writes its audit under the operator
		SystemInfo.setOperatorOnly(Operator.findbyPK(new Short((short) 1)));
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from pledger where supplier = '" + SUPPLIER + "'");
		Helper.executeUpdate("delete from supplier where cod = '" + SUPPLIER + "'");
	}

	@Test
	public void outstandingOnlyOrAll()
	{
		// Only the first ledger row has a non-zero os, so the os <> 0 filter below keeps exactly
		// one row.
		Helper.executeUpdate("insert into supplier (cod, nam, balance) values ('" + SUPPLIER + "', 'Enquiry test', 50)");
		Helper.executeUpdate("insert into pledger (supplier, typ, dat, amount, os, passed) values ('" + SUPPLIER + "', 2, '2030-01-05', 50, 50, 0)");
		Helper.executeUpdate("insert into pledger (supplier, typ, dat, amount, os, passed) values ('" + SUPPLIER + "', 2, '2030-01-06', 20, 0, 0)");
		Supplier supplier = Supplier.findbyPK(SUPPLIER);

		SupplierTransactionEnquiry enquiry = new SupplierTransactionEnquiry();
		enquiry.setSupplier(supplier);
		enquiry.setOrderBy("pl.ser");
		assertEquals(2, enquiry.getList().size());

		// setOutstanding and setOutstandingOp together make the filter os <> 0.
		enquiry.setOutstanding(java.math.BigDecimal.ZERO);
		enquiry.setOutstandingOp("<>");
		List open = enquiry.getList();
		assertEquals(1, open.size());
		PurchaseLedger invoice = (PurchaseLedger) open.get(0);

		new ProcessPassInvoices(invoice, true).runProcess();
		// The row is reloaded by key, so the passed flag is read from the database and not from
		// the object already held.
		assertEquals(true, PurchaseLedger.findbyPK(new Integer(invoice.getSer())).isPassed());
	}

	@Test(expected = IllegalArgumentException.class)
	public void orderByMustBeColumns()
	{
		// A semicolon followed by a second statement must make setOrderBy throw
		// IllegalArgumentException.
		new SupplierTransactionEnquiry().setOrderBy("pl.ser; delete from pledger");
	}
}
