package ie.galrirel.accounts.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stock movements: which movements still have free stock to allocate, movement references, and
 * the price and barcode rules of the new product screen.
 */
public class StockMovementTest
{
	/** A product type number no real row uses. */
	private static final int PT = 990001;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		// Only rows of this product type are deleted. The counts below assume a run starts with
		// none, so a run stopped before this ran leaves rows that break them.
		Helper.executeUpdate("delete from stock_movement where product_type = " + PT);
	}

	private static StockMovement movement(String qty) throws Exception
	{
		StockMovement m = new StockMovement();
		m.setProductType(PT);
		m.setTyp(StockMovementType.GOODS_INWARD.intValue());
		m.setDateEntered(new Date());
		m.setTimestamp(new Date());
		m.setQtyPhysical(new BigDecimal(qty));
		// Nothing allocated yet, so the whole physical quantity is free.
		m.setQtyAllocated(BigDecimal.ZERO);
		m.setUnitcost(new BigDecimal("2.50"));
		m.save();
		return m;
	}

	/** A movement is free until all its physical quantity is allocated; then it is listed as used. */
	@Test
	public void allocatingAMovementMovesItFromFreeToUsed() throws Exception
	{
		movement("5");
		List<StockMovement> free = StockMovement.listFreeForProductType(PT);
		assertEquals(1, free.size());
		// A movement with nothing allocated is not in the used list.
		assertEquals(0, StockMovement.listForProductTypeDesc(PT).size());

		StockMovement m = StockMovement.findbyPK(free.get(0).getNsuk());
		// Allocating all 5 of the 5 physical makes it fully allocated.
		m.setQtyAllocated(m.getQtyAllocated().add(new BigDecimal("5")));
		m.save();

		assertEquals(0, StockMovement.listFreeForProductType(PT).size());
		List<StockMovement> used = StockMovement.listForProductTypeDesc(PT);
		assertEquals(1, used.size());
		// compareTo, not equals, because BigDecimal equals also compares scale (5 and 5.00
		// differ).
		assertEquals(0, new BigDecimal("5").compareTo(used.get(0).getQtyAllocated()));
	}

	/** Free movements come oldest first; a movement taking stock away (negative) is never free. */
	@Test
	public void freeMovementsAreOldestFirstAndPositive() throws Exception
	{
		movement("3");
		movement("-2");
		movement("4");
		List<StockMovement> free = StockMovement.listFreeForProductType(PT);
		assertEquals(2, free.size());
		// The test takes the lower nsuk as the movement saved first; the -2 between them is left
		// out.
		assertTrue(free.get(0).getNsuk() < free.get(1).getNsuk());
		assertEquals(0, new BigDecimal("3").compareTo(free.get(0).getQtyPhysical()));
	}

	/** Each movement type numbers its movements in sequence; an unknown type is an error. */
	@Test
	public void movementReferencesFollowOnAndUnknownTypesFail() throws Exception
	{
		int first = MovementTypeDB.getNextReference(StockMovementType.STOCK_REVALUATION.intValue());
		int second = MovementTypeDB.getNextReference(StockMovementType.STOCK_REVALUATION.intValue());
		// Each call uses up a reference, and nothing here puts it back, so the counter stays
		// advanced after the test.
		assertEquals(first + 1, second);
		try
		{
			MovementTypeDB.getNextReference(9999);
			fail("no movement type 9999");
		}
		catch (DCException e)
		{
			assertEquals(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), e.getErrorNumber());
		}
	}

	/** The new product screen's price rules: inc vat works back to ex vat, margin and markup. */
	@Test
	public void priceCalculatorWorksBackFromThePriceIncludingVat()
	{
		// Worked example at 23% VAT: 12.30 / 1.23 = 10.00 ex VAT, VAT 2.30, margin 10 - 8 = 2,
		// markup 2 / 8 = 25%.
		PriceCalculator pc = new PriceCalculator(Double.valueOf(23));
		pc.setCostPrice(new BigDecimal("8"));
		pc.setSellPriceIncVat(new BigDecimal("12.30"));
		assertEquals(0, new BigDecimal("10").compareTo(pc.getSellPriceExVat()));
		assertEquals(0, new BigDecimal("2.30").compareTo(pc.getVat()));
		assertEquals(0, new BigDecimal("2").compareTo(pc.getMargin()));
		assertEquals(0, new BigDecimal("25").compareTo(pc.getMarkupPercentage()));
		// A zero cost gives a markup of 0 rather than a division by zero.
		pc.setCostPrice(BigDecimal.ZERO);
		assertEquals(0, BigDecimal.ZERO.compareTo(pc.getMarkupPercentage()));
	}

	/** A barcode is valid when its check digit is right; anything not all digits is invalid. */
	@Test
	public void barcodeCheckDigit()
	{
		// A code whose check digit is right comes back unchanged, both at 13 and at 8 digits; a
		// wrong one comes back different.
		assertEquals("4006381333931", Barcode.appendCheckDigit("4006381333931"));
		assertFalse("4006381333932".equals(Barcode.appendCheckDigit("4006381333932")));
		assertEquals("96385074", Barcode.appendCheckDigit("96385074"));
		assertNull(Barcode.appendCheckDigit("ABC123"));
	}
}
