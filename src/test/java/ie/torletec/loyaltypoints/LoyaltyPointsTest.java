package ie.torletec.loyaltypoints;

import static ie.galrirel.common.TestDatabase.single;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.salesUI.SalesGui;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ScreenDriver;
import ie.torletec.loyaltypoints.ui.dlgLoyaltyControl.DlgLoyaltyControlMaintenance;

import java.math.BigDecimal;
import java.sql.ResultSet;

import javax.swing.JFormattedTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loyalty points: the settings the Stock menu's Loyalty Points screen saves (one point for so
 * many euro paid, the loyalty product type that redeems points), a customer made a member (as the
 * customer screen's loyalty box does), the points a member earns from payments less refunds
 * since joining, the points redeemed on invoices less credit notes, and the most points an
 * invoice can take.
 */
public class LoyaltyPointsTest
{
	private static final String CUST = "HK9LOY";
	private static final short DEPOT = 1;
	private int productType;
	private Object[] control;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void customer() throws Exception
	{
		tidy();
		ResultSet rs = Helper.executeQuery("select cash_points_ratio, product_type_id from loyalty_control order by id");
		assertTrue("the loyalty settings row", rs.next());
		control = new Object[] { rs.getObject(1), rs.getObject(2) };
		Helper.close(rs);
		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + CUST + "', " + DEPOT + ", 'Loyal customer')");
		Helper.executeUpdate("insert into product (cod, description, vcode) values ('HK9LOY', 'Loyalty reward', 1)");
		int product = single("select max(nsuk) from product where cod = 'HK9LOY'");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit, product) values ('HK9LOY', 'Loyalty reward', 'Each', " + product + ")");
		productType = single("select max(nsuk) from product_type where plu = 'HK9LOY'");
	}

	@After
	public void tidy()
	{
		if (control != null)
			Helper.executeUpdate("update loyalty_control set cash_points_ratio = " + control[0] + ", product_type_id = " + control[1]);
		Helper.executeUpdate("delete from iodetail where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from ihead where cust = '" + CUST + "'");
		Helper.executeUpdate("delete from sledger where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from loyalty_member where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from cust where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from product_type where plu = 'HK9LOY'");
		Helper.executeUpdate("delete from product where cod = 'HK9LOY'");
	}

	private static void ledger(SalesType typ, String amount)
	{
		Helper.executeUpdate("insert into sledger (cod, depot, typ, amount, os, dat) values ('" + CUST + "', " + DEPOT + ", "
				+ typ.transTypeNumber() + ", " + amount + ", 0, current_date)");
	}

	private void document(String type, int ref, String qty)
	{
		Helper.executeUpdate("insert into ihead (doc_type, ref, location, cust, ac_location, dat) values ('" + type + "', " + ref + ", "
				+ DEPOT + ", '" + CUST + "', " + DEPOT + ", current_date)");
		Helper.executeUpdate("insert into iodetail (doc_type, ref, location, cust, ac_location, qty, product_type) values ('" + type + "', "
				+ ref + ", " + DEPOT + ", '" + CUST + "', " + DEPOT + ", " + qty + ", " + productType + ")");
	}

	@Test
	public void memberEarnsRedeemsAndIsRewarded() throws Exception
	{
		// the settings screen (Stock > Loyalty Points, from the program's start): one point for
		// every 10 euro, redeemed through the reward item, Save
		SalesGui.clickMenu("STOCK", "ie.galrirel.action.sop.file.LoyaltyControlAction");
		DlgLoyaltyControlMaintenance settings = (DlgLoyaltyControlMaintenance) ScreenDriver.waitForWindow(DlgLoyaltyControlMaintenance.class, 20);
		SalesGui.run(() -> {
			try
			{
				JFormattedTextField ratio = SalesGui.field(settings, "ftxCashToPointsRatio");
				ratio.setText("10");
				ratio.commitEdit();
				((beanProductTypeSearch) SalesGui.field(settings, "beanProductType")).setProductType(ProductType.findbyPK(Integer.valueOf(productType)));
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		});
		SalesGui.press(settings.getContentPane(), "Save");
		assertFalse("Save closes the settings", settings.isShowing());
		assertEquals(10, single("select cash_points_ratio from loyalty_control order by id"));
		assertEquals(productType, single("select product_type_id from loyalty_control order by id"));

		Customer cust = Customer.findbyLocationCust(DEPOT, CUST);
		LoyaltyManager manager = new LoyaltyManager(cust);
		assertFalse(manager.isLoyaltyCustomer());
		assertEquals(0, manager.getCurrentAvailablePoints());
		manager.createLoyaltyMember();
		assertTrue(manager.isLoyaltyCustomer());

		// 250 paid and a 30 refund since joining: 22 points; 5 redeemed on an invoice, 2 back on a credit note
		ledger(SalesType.PAYMENT, "-250");
		ledger(SalesType.REFUND, "30");
		document("IN", 990001, "5");
		document("CR", 990002, "2");
		manager = new LoyaltyManager(DEPOT, CUST);
		assertEquals(19, manager.getCurrentAvailablePoints());

		// a reward point is worth the reward item's price: 12.00 of invoice at 1.00 a point takes 12 points
		PriceItem reward = new PriceItem();
		reward.setSellPriceIncVat(BigDecimal.ONE);
		assertEquals(12, manager.getMaximumRedeemablePoints(new BigDecimal("12.00"), reward));
		// never more than the member has
		assertEquals(19, manager.getMaximumRedeemablePoints(new BigDecimal("500.00"), reward));

		manager.disableLoyaltyMember();
		assertFalse(new LoyaltyManager(cust).isLoyaltyCustomer());
	}
}
