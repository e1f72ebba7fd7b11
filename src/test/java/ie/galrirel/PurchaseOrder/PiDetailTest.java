/*
 * Checks purchase invoice line arithmetic on unsaved lines. Each line is made through its head's
 * newDetail and given a quantity, cost, VAT rate and product class; its value, VAT and apportioned
 * cost are then read back. The carriage test needs all the lines on one head, because apportioning
 * spreads the carriage line's cost over the goods lines of that same head.
 */
package ie.galrirel.PurchaseOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The values of a purchase invoice line: goods, VAT at the line's rate or its override, and the
 * apportioning of a carriage line over the goods lines.
 */
public class PiDetailTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	/**
	 * Every line gets VAT code 1; callers vary only the rate and the product class.
	 */
	private static PiDetail line(PiHead head, String qty, String cost, String vatRate, String productClass)
	{
		PiDetail pid = head.newDetail();
		pid.setQtyInvoiced(new BigDecimal(qty));
		pid.setInvoicedCostPOD(new BigDecimal(cost));
		pid.setVatCode((short) 1);
		pid.setVatRate(new BigDecimal(vatRate));
		pid.setProductClass(productClass);
		return pid;
	}

	@Test
	public void lineValueVatAndOverride()
	{
		PiHead head = new PiHead();
		PiDetail pid = line(head, "4", "12.5000", "23", "P");
		assertEquals(0, new BigDecimal("50.00").compareTo(pid.getLineInvoicedValueBD()));
		// 23% of the 50.00 line value (4 × 12.5000) is 11.50.
		assertEquals(0, new BigDecimal("11.50").compareTo(pid.getLineInvoicedVatValueBD()));
		pid.setVatOverride(new BigDecimal("11.49"));
		assertEquals(0, new BigDecimal("11.49").compareTo(pid.getLineInvoicedVatValueBD()));
		pid.setVatOverride((BigDecimal) null);
		// Clearing the override brings back the VAT worked out from the rate.
		assertEquals(0, new BigDecimal("11.50").compareTo(pid.getLineInvoicedVatValueBD()));
		assertNull(pid.getPoNumber());
	}

	@Test
	public void carriageIsSpreadOverTheGoodsLines()
	{
		PiHead head = new PiHead();
		PiDetail a = line(head, "1", "60.00", "0", "P");
		PiDetail b = line(head, "2", "20.00", "0", "P");
		PiDetail carriage = line(head, "1", "10.00", "0", "A");
		carriage.setApportion(Boolean.TRUE);

		carriage.apportion();

		// 60 and 40 of goods take 6.00 and 4.00 of the carriage
		assertEquals(0, new BigDecimal("6.00").compareTo(a.getAllocatedCost()));
		assertEquals(0, new BigDecimal("4.00").compareTo(b.getAllocatedCost()));
		// The carriage line's own allocation is the negative of what it gave out, 6.00 + 4.00.
		assertEquals(0, new BigDecimal("-10.00").compareTo(carriage.getAllocatedCost()));
		assertEquals(0, new BigDecimal("66.0000").compareTo(a.getAdjInvoicedCost()));
		// 22.0000 is b's unit cost of 20.00 plus its 4.00 share spread over its 2 units.
		assertEquals(0, new BigDecimal("22.0000").compareTo(b.getAdjInvoicedCost()));
		head.checkAllocation();
	}
}
