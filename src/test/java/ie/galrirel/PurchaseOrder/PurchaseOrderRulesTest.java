/*
 * Checks purchase order status rules and order numbering against the jtest database. It covers
 * which statuses allow changes, how an unknown or null status is described or refused, and that
 * the control table hands out consecutive numbers.
 */
package ie.galrirel.PurchaseOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the purchase order screen rests on: which orders may still be altered, and order
 * numbering.
 */
public class PurchaseOrderRulesTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Test
	public void orderCanBeAlteredOnlyUntilSent()
	{
		assertTrue(PoStatus.isPOAlterable(PoStatus.UNAUTHORISED_STATUS.getNsuk()));
		assertTrue(PoStatus.isPOAlterable(PoStatus.AUTHORISED_STATUS.getNsuk()));
		assertFalse(PoStatus.isPOAlterable(PoStatus.SENT_STATUS.getNsuk()));
		assertFalse(PoStatus.isPOAlterable(PoStatus.CANCELLED_STATUS.getNsuk()));
		assertEquals("Sent", PoStatus.findbyPK(PoStatus.SENT_STATUS.getNsuk()).getDescription());
		// An unknown code (42) is described as "<Unknown>" and a null one as an empty string,
		// while findbyPK throws for the same code.
		assertEquals("<Unknown>", PoStatus.getDescription(new Short((short) 42)));
		assertEquals("", PoStatus.getDescription(null));
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownStatusIsRefused()
	{
		PoStatus.findbyPK((short) 42);
	}

	@Test
	public void orderNumbersAreTakenInTurn()
	{
		int first = PoControl.getNextOrderNo();
		int second = PoControl.getNextOrderNo();
		// Each call takes the next number, so the second is one more than the first.
		assertEquals(first + 1, second);
		// give the numbers back
		Helper.executeUpdate("update po_control set next_order_no = " + first);
	}
}
