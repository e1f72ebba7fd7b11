/*
 * Checks a seeded customer through Customer.findbyLocationCust: its contacts come back as one
 * CustomerContact with the stored email, and a site added to it is counted among its sites. The
 * connect method clears the test customer's rows, then inserts the customer and one contact at
 * depot 1, and the same cleanup runs again after all tests.
 */
package ie.galrirel.accounts.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A customer's contacts load as its CustomerContact relation (CustomerContact is no
 * BusinessObject), as the contact screen and the mailshot wizard read them.
 */
public class CustomerContactsTest
{
	/**
	 * The customer code every insert, delete and lookup here shares.
	 */
	private static final String COD = "ZZCONTACTTEST";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Clearing first keeps leftovers of an earlier interrupted run from doubling the customer
		// or its contact.
		tidy();
		Helper.executeUpdate("insert into cust (cod, depot, nam) values ('" + COD + "', 1, 'Contact test')");
		Helper.executeUpdate("insert into contact (cod, depot, typ, nam, email) values ('" + COD + "', 1, 'A', 'Mary Accounts', 'mary@example.com')");
	}

	@AfterClass
	public static void tidy()
	{
		// Deletes run from the dependent rows to the customer itself: contacts, site extensions,
		// sites, then the customer.
		Helper.executeUpdate("delete from contact where cod = '" + COD + "'");
		Helper.executeUpdate("delete from custsite_ext where custsite_id in (select id from custsite where cust = '" + COD + "')");
		Helper.executeUpdate("delete from custsite where cust = '" + COD + "'");
		Helper.executeUpdate("delete from cust where cod = '" + COD + "'");
	}

	@Test
	public void contactsLoadAsCustomerContacts()
	{
		// The depot 1 here matches the depot of both seeded rows.
		List contacts = Customer.findbyLocationCust((short) 1, COD).getContacts();
		assertEquals(1, contacts.size());
		assertTrue(contacts.get(0) instanceof CustomerContact);
		assertEquals("mary@example.com", ((CustomerContact) contacts.get(0)).getEmail());
	}

	@Test
	public void addedSiteIsAmongTheSites() throws Exception
	{
		Customer c = Customer.findbyLocationCust((short) 1, COD);
		CustomerSite site = new CustomerSite();
		site.setDescription("North yard");
		c.addSite(site);
		// The customer starts with no sites, so the one added brings the count to 1.
		assertEquals(1, c.getSites().size());
	}
}
