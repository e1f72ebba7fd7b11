/*
 * Tests a DBTable subclass against a scratch table that the class setup drops and recreates. The
 * one test runs a row through its whole life in order: insert, load by serial, update, load by
 * another key, delete. The last step checks that a key with no matching row makes the constructor
 * throw DCException.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A DBTable row written and read back: serial filled by the database, keys given as text, dates as
 * "yyyy-MM-dd", missing rows reported.
 */
public class DBTableTest
{
	/**
	 * Price only names the table; it takes every column rule from DBTable.
	 */
	public static class Price extends DBTable
	{
		public Price()
		{
			super();
		}

		/**
		 * Loads the row matching the key; the end of the test expects a DCException when no row
		 * matches.
		 */
		public Price(HashMap key) throws DCException
		{
			super(key);
		}

		@Override
		protected void setTableName()
		{
			tableName = "dbtable_test_price";
		}
	}

	@BeforeClass
	public static void connect()
	{
		// The configuration is created before the "jtest" connection is opened, and the table is
		// dropped first so that one left by an interrupted run does not block the create.
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		Helper.executeUpdate("drop table if exists dbtable_test_price");
		Helper.executeUpdate("create table dbtable_test_price (nsuk serial primary key, product_type integer,"
			+ " effective_date date, sell_price numeric(12,4), ref char(10))");
	}

	@AfterClass
	public static void drop()
	{
		Helper.executeUpdate("drop table if exists dbtable_test_price");
	}

	@Test
	public void insertLoadUpdateDelete() throws Exception
	{
		Price p = new Price();
		// nsuk is given 0, yet getSerial returns a positive number after insert, so the database
		// fills the serial.
		p.setInteger("nsuk", 0);
		p.setInteger("product_type", 7);
		p.setString("effective_date", "2026-03-01");
		// Scale 4 applies here: 12.34567 reads back as 12.3457.
		p.setBigDecimal("sell_price", new BigDecimal("12.34567"), 4);
		p.setString("ref", "R1");
		p.insert();
		int serial = p.getSerial();
		assertTrue(serial > 0);

		HashMap key = new HashMap();
		// The integer key is given as text.
		key.put("nsuk", String.valueOf(serial));
		Price q = new Price(key);
		assertEquals(7, q.getInt("product_type"));
		assertEquals("2026-03-01", q.getString("effective_date"));
		assertEquals(new BigDecimal("12.3457"), q.getBigDecimal("sell_price"));

		q.setBigDecimal("sell_price", new BigDecimal("13"), 4);
		q.update();
		HashMap byDate = new HashMap();
		// This key mixes an Integer with a date written as "yyyy-MM-dd".
		byDate.put("product_type", Integer.valueOf(7));
		byDate.put("effective_date", "2026-03-01");
		// compareTo ignores scale, so 13 matches a value read back from numeric(12,4) such as
		// 13.0000, which equals would reject.
		assertEquals(0, new BigDecimal("13").compareTo(new Price(byDate).getBigDecimal("sell_price")));

		// delete returns the number of rows removed, one here.
		assertEquals(1, q.delete());
		try
		{
			new Price(key);
			fail("row deleted");
		}
		catch (DCException e)
		{
			assertEquals(DCSError.NO_ROWS_RETURNED_ERROR.errorNumber(), e.getErrorNumber());
		}
	}
}
