package ie.galrirel.PointOfHireUI.dlgnewplant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A new item's serial number is checked against the items registered: the comparison ignores
 * spaces around it and case; a blank serial number needs no check.
 */
public class ValidateEquipmentItemSerialNoTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		clean();
		// stored with spaces around it and in lower case, so only a trimmed, case-blind lookup
		// finds it
		Helper.executeUpdate("insert into singles (cod, asset_reg, pdesc, serial_no) values ('HH1', 'H', 'HHMIXER', ' sn-77a ')");
	}

	@AfterClass
	public static void clean()
	{
		Helper.executeUpdate("delete from singles where pdesc = 'HHMIXER'");
	}

	@Test
	public void duplicateSerialIsFound()
	{
		ValidateEquipmentItemSerialNo v = new ValidateEquipmentItemSerialNo();
		// the item found is given as "type / item code"
		assertEquals("HHMIXER / HH1", v.findItemWithSerial("SN-77A"));
		assertNull(v.findItemWithSerial("SN-78"));
		// a blank serial number gives "", anything else is trimmed with its case kept
		assertEquals("", v.validateNewItemSerialNumber("   "));
		assertEquals("SN-78", v.validateNewItemSerialNumber(" SN-78 "));
	}
}
