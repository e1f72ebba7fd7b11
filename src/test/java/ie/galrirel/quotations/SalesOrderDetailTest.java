package ie.galrirel.quotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sales order lines: numbering per location, the pricing rules of a line, and loading an
 * order's lines (a line partly delivered may not be removed).
 */
public class SalesOrderDetailTest
{
	private static final int LOCATION = 97;
	private static final int ORDER = 990002;
	private int productType;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void rows()
	{
		// Lines below use vcode 97, so this rate row must exist. An existing row for code 97 is
		// kept as it is, and tidy() never deletes it.
		Helper.executeUpdate("insert into vat (cod, rate) values (97, 23) on conflict (cod) do nothing");
		Helper.executeUpdate("insert into product_type (plu, descr, stock_unit) values ('HKTEST-SO', 'Test item', 'Each')");
		// The key of the product type is read back by its plu. The highest nsuk is taken.
		java.sql.ResultSet rs = Helper.executeQuery("select max(nsuk) from product_type where plu = 'HKTEST-SO'");
		try
		{
			rs.next();
			productType = rs.getInt(1);
		}
		catch (java.sql.SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.close(rs);
		}
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from so_detail where order_number = " + ORDER);
		Helper.executeUpdate("delete from product_type where plu = 'HKTEST-SO'");
		// Both locations' number rows go, so numbering starts again from 1 in
		// numbersArePerLocation.
		Helper.executeUpdate("delete from quote_no where location in (" + LOCATION + ", " + (LOCATION + 1) + ")");
	}

	/** Numbers follow on per location, each location from 1. */
	@Test
	public void numbersArePerLocation() throws Exception
	{
		// This expects no quote_no row for either location beforehand; the other tests leave none
		// behind.
		assertEquals(1, QuoteNumber.getNextQuoteNumber(LOCATION));
		assertEquals(2, QuoteNumber.getNextQuoteNumber(LOCATION));
		assertEquals(1, QuoteNumber.getNextQuoteNumber(LOCATION + 1));
		assertEquals(3, QuoteNumber.getNextQuoteNumber(LOCATION));
	}

	/** Setting the sell price works out margin, markup, discount and vat from the cost and rates. */
	@Test
	public void pricingOfALine()
	{
		PricingItemStruct p = new PricingItemStruct();
		p.setCostPrice(8, false);
		p.setVatRate(23);
		p.setDiscPercent(10, false);
		p.setQty(2);
		p.setSellingPrice(10, true);
		// Margin 10 - 8 = 2. Markup 2 / 8 = 25%. Discount 10% of 10 = 1, so 9 net. Vat 23% of 9 =
		// 2.07, giving 11.07.
		assertEquals(2.0, p.getMargin(), 0.00001);
		assertEquals(25.0, p.getMarkupPercent(), 0.00001);
		assertEquals(1.0, p.getDiscValue(), 0.00001);
		assertEquals(9.0, p.getDiscountSellPrice(), 0.00001);
		assertEquals(2.07, p.getVatValue(), 0.00001);
		assertEquals(11.07, p.getSPVatInclusive(), 0.00001);
		// The line total uses the undiscounted price: 10 x 2 = 20.
		assertEquals(20.0, p.getDisplayTotalSellPriceExVat(), 0.00001);
		// markup drives the price the other way
		p.setMarkupPercent(50.0, true);
		// 8 x 1.5 = 12.
		assertEquals(12.0, p.getSellingPrice(), 0.00001);

		// an item with no cost (the quote line editor's cost left at 0) has no markup
		PricingItemStruct free = new PricingItemStruct();
		free.setCostPrice(0, false);
		free.setVatRate(23);
		free.setDiscPercent(0, false);
		free.setQty(3);
		free.setSellingPrice(9, true);
		// With a zero cost the markup comes out as 0 rather than a division by zero. The whole
		// price is margin, and the total is 9 x 3 = 27.
		assertEquals(0.0, free.getMarkupPercent(), 0.00001);
		assertEquals(9.0, free.getMargin(), 0.00001);
		assertEquals(27.0, free.getDisplayTotalSellPriceExVat(), 0.00001);
	}

	/** A new total including vat is spread over the lines; a free line (100% discount) keeps its price. */
	@Test
	public void newTotalWithAFreeLine()
	{
		List lines = new ArrayList();
		for (int disc = 100; disc >= 0; disc -= 100)
		{
			PricingItemStruct p = new PricingItemStruct();
			p.setCostPrice(8, false);
			p.setVatRate(23);
			p.setDiscPercent(disc, false);
			p.setQty(1);
			p.setSellingPrice(10, true);
			lines.add(p);
		}
		// 36.9 is 30 x 1.23 and 24.6 is 20 x 1.23. Only the undiscounted line moves, from 10 to
		// 20.
		new QuotationHeader().setVatInclusiveTotal(36.9, 24.6, lines);
		assertEquals(10.0, ((PricingItemStruct) lines.get(0)).getSellingPrice(), 0.00001);
		assertEquals(20.0, ((PricingItemStruct) lines.get(1)).getSellingPrice(), 0.00001);
	}

	private void line(int lin, double qty, double delivered) throws Exception
	{
		SalesOrderDetail d = new SalesOrderDetail();
		d.setInteger("order_number", ORDER);
		d.setInteger("location", LOCATION);
		d.setInteger("lin", lin);
		d.setString("product", "HKTEST-SO");
		d.setInteger("product_type", productType);
		d.setInteger("vcode", 97);
		d.setDouble("qty", qty);
		d.setDouble("unit_sell", 10.0);
		d.setDouble("unit_cost", 8.0);
		d.setDouble("discount", 0.0);
		d.setDouble("qty_delivered", delivered);
		d.insert();
	}

	/** An order's lines load in line order with their pricing; a delivered line is not removable. */
	@Test
	public void loadingAnOrdersLines() throws Exception
	{
		line(1, 3, 0);
		line(2, 5, 2);
		List lines = new SalesOrderDetail().LoadPricingItemStruct(ORDER, LOCATION);
		assertEquals(2, lines.size());
		PricingItemStruct first = (PricingItemStruct) lines.get(0);
		PricingItemStruct second = (PricingItemStruct) lines.get(1);
		assertEquals(1, first.getDocumentLine());
		assertEquals("HKTEST-SO", first.getPLU());
		assertEquals("Each", first.getStockUnit());
		// (10 - 8) / 8 = 25%. 10 x 1.23 = 12.3 with no discount, at vat code 97's rate of 23.
		assertEquals(25.0, first.getMarkupPercent(), 0.00001);
		assertEquals(12.3, first.getSPVatInclusive(), 0.00001);
		assertTrue(first.isRemovable());
		assertFalse(second.isRemovable());
		assertEquals(2.0, second.getQuantityDelivered(), 0.00001);
		// An order with no lines gives an empty list.
		assertEquals(0, new SalesOrderDetail().LoadPricingItemStruct(ORDER + 1, LOCATION).size());
	}
}
