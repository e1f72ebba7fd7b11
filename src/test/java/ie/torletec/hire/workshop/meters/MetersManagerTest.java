/*
 * Tests storing meters against a single item. Each test inserts an item in singles, and tidy()
 * removes the item and its meters before and after. A meter is added through one manager, then
 * read back through a new manager for the same item, which shows it was stored. The meter is found
 * by its named meter, a different named meter finds nothing, and after deletion neither manager
 * sees it.
 */
package ie.torletec.hire.workshop.meters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.torletec.dao.WsMeterDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The meters of a single item: a meter added through the manager is stored against the item and
 * found again by its named meter; a deleted one is gone.
 */
public class MetersManagerTest
{
	private static final String PDESC = "HWMETER";
	private static final String COD = "990001";
	private static final int NAMED_METER = 990001;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void makeItem()
	{
		tidy();
		// asset_reg 'H' together with the pdesc and cod is the item the managers are built for.
		Helper.executeUpdate("insert into singles (pdesc, cod, asset_reg) values ('" + PDESC + "', '" + COD + "', 'H')");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from ws_meter where pdesc = '" + PDESC + "'");
		Helper.executeUpdate("delete from singles where pdesc = '" + PDESC + "'");
	}

	@Test
	public void aMeterAddedToAnItemIsFoundByItsNamedMeterUntilDeleted()
	{
		MetersManager manager = new MetersManager(PDESC, COD);
		assertEquals(0, manager.getMeters().size());
		// The new meter has no named meter until setNamedMeter() is called, so the lookup below
		// can find it by that value.
		WsMeterDAO meter = manager.createNewWsMeterDAOWithoutNamedMeterAssigned();
		meter.setNamedMeter(NAMED_METER);
		manager.addMeterDAO(meter);

		// A second manager for the same item loads from the database, so the count shows the meter
		// was stored.
		MetersManager again = new MetersManager(PDESC, COD);
		assertEquals(1, again.getMeters().size());
		WsMeterDAO found = again.findWsMeterDAOForThisNamedMeter(NAMED_METER);
		assertNotNull(found);
		assertEquals(COD, found.getCod());
		// A named meter with no stored meter gives null, not an exception.
		assertNull(again.findWsMeterDAOForThisNamedMeter(NAMED_METER + 1));

		again.deleteMeterDAO(found);
		assertEquals(0, again.getMeters().size());
		// Checked both in the manager that deleted the meter and in a newly loaded one.
		assertEquals(0, new MetersManager(PDESC, COD).getMeters().size());
	}
}
