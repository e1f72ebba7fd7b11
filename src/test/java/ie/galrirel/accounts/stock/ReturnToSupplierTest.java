package ie.galrirel.accounts.stock;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.PurchaseOrder.CcDetail;
import ie.galrirel.PurchaseOrder.CreditClaim;
import ie.galrirel.PurchaseOrder.ProcessCreditClaim;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Return to supplier as the Stock menu's Return To Supplier screen saves it: a credit claim
 * process flagged as a return (ReturnToSupplierAction), claim type None, one item; saving takes
 * the quantity out of the depot's stock with a return to supplier movement.
 */
public class ReturnToSupplierTest
{
	private static final String PLU = "HK9RTS";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from stock_movement where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from stock where product_type in (select nsuk from product_type where plu = '" + PLU + "')");
		Helper.executeUpdate("delete from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("delete from product where cod = '" + PLU + "'");
		Helper.executeUpdate("delete from supplier where cod = 'HK9SUP'");
	}

	@Test
	public void returnTakesTheItemsOutOfStock() throws Exception
	{
		tidy();
		Helper.executeUpdate("insert into supplier (cod, nam) values ('HK9SUP', 'HK9 Supplier')");
		Helper.executeUpdate("insert into product (cod, description, vcode, stock_type) values ('" + PLU + "', 'Returned item', 1, 'P')");
		int product = single("select max(nsuk) from product where cod = '" + PLU + "'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product, redundant) values ('" + PLU + "', 'Returned item', 'Each', " + product + ", 'N')");
		int pt = single("select max(nsuk) from product_type where plu = '" + PLU + "'");
		Helper.executeUpdate("insert into stock (product_type, location, qty_physical) values (" + pt + ", 1, 8)");

		ProcessCreditClaim process = new ProcessCreditClaim();
		process.setReturnToSupplier(true);
		CreditClaim claim = process.getClaim();
		claim.setClaimType(0);
		claim.setSupplier("HK9SUP");
		claim.setLocation((short) 1);
		claim.setDateEntered(new Date());
		claim.setEnteredBy((short) 1);
		CcDetail line = process.newDetail();
		line.setMyProductType(ProductType.findbyPK(Integer.valueOf(pt)));
		line.setQty(new BigDecimal("3"));
		process.completeProcess();

		ResultSet rs = Helper.executeQuery("select qty_physical from stock where location = 1 and product_type = " + pt);
		assertTrue(rs.next());
		assertEquals(0, new BigDecimal("5").compareTo(rs.getBigDecimal(1)));
		Helper.close(rs);
		rs = Helper.executeQuery("select typ, qty_physical, supplier from stock_movement where product_type = " + pt);
		assertTrue(rs.next());
		assertEquals(StockMovementType.RETURN_TO_SUPPLIER.intValue(), rs.getInt(1));
		assertEquals(0, new BigDecimal("-3").compareTo(rs.getBigDecimal(2)));
		assertEquals("HK9SUP", rs.getString(3).trim());
		Helper.close(rs);
	}
}
