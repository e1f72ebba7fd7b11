/*
 * Runs against the jtest connection opened once for the class, and clean runs both before and
 * after the tests to remove every HHDIST row. The contact and recipient helpers feed
 * distributionToContacts in a fixed order: contacts are inserted first so their generated nsuk can
 * go into each detail, then the distribution is inserted. It is then reloaded by its report, depot
 * and cod key, read back, updated and finally emptied by deleting a contact. noDistribution uses
 * SITE_ANALYSIS, so the PLANT_LIST distribution saved by the other test does not affect it.
 */
package ie.galrirel.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSTableModel;

import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E-mailing a hire report: a customer's contacts, the distribution of a report to them (To / Cc),
 * the recipients listed for the e-mail run and shown on the report runner, a contact's removal,
 * and the GLOBAL distribution's recipients for a customer without one of its own.
 */
public class HireReportDistributionTest
{
	/**
	 * Every contact and distribution the tests create is keyed by this customer code, which is
	 * concatenated straight into the clean-up SQL.
	 */
	private static final String CUST = "HHDIST";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// Rows left by an earlier run would raise the contact and detail counts the test asserts.
		clean();
	}

	@AfterClass
	public static void clean()
	{
		// Details go first because they are found through their distribution's nsuk; once the
		// rpt_dist rows are gone this subquery would match nothing and the details would stay.
		Helper.executeUpdate("delete from rpt_dist_detail where distribution in (select nsuk from rpt_dist where cod = '" + CUST + "')");
		Helper.executeUpdate("delete from rpt_dist where cod = '" + CUST + "'");
		Helper.executeUpdate("delete from contact where cod = '" + CUST + "'");
	}

	private static HireContact contact(String name, String email) throws DCException
	{
		HireContact c = new HireContact();
		// Zero marks a new row; the test then expects insert to have given it a positive key.
		c.setNsuk(0);
		c.setDepot(1);
		c.setCod(CUST);
		c.setNam(name);
		c.setEmail(email);
		c.setTyp("N");
		c.setPdf("Y");
		c.setCsv("N");
		c.setXsl("Y");
		c.setMdb("N");
		c.insert();
		return c;
	}

	/**
	 * Copies the contact's key, address and format flags into a detail; type 1 is shown as To and
	 * type 2 as Cc on the runner.
	 */
	private static HireReportDistributionDetail recipient(HireContact c, int type)
	{
		HireReportDistributionDetail d = new HireReportDistributionDetail();
		d.setInteger("nsuk", 0);
		d.setInteger("contact", c.getNsuk());
		d.setString("email", c.getEmail());
		d.setInteger("recipient_typ", type);
		d.setString("pdf", c.getPdf());
		d.setString("csv", c.getCsv());
		d.setString("xsl", c.getXsl());
		d.setString("mdb", c.getMdb());
		return d;
	}

	@Test
	public void distributionToContacts() throws Exception
	{
		HireContact ann = contact("Ann", "ann@example.ie");
		HireContact bob = contact("Bob", "bob@example.ie");
		// Each key must be set and distinct, because a detail points at its contact only through
		// this key.
		assertTrue(ann.getNsuk() > 0 && bob.getNsuk() != ann.getNsuk());

		// a customer without a distribution gets its contacts, as the GLOBAL distribution sends
		List global = HireReportDistribution.getReportDistributionDetailList(1, CUST);
		assertEquals(2, global.size());
		// The runner's table shows the same two contacts before the customer has a distribution of
		// its own.
		assertEquals(2, HireReportDistribution.getDistributionContacts(1, HireReport.PLANT_LIST, CUST).getRowCount());

		HireReportDistribution dist = new HireReportDistribution();
		dist.setInteger("report", HireReport.PLANT_LIST);
		dist.setInteger("depot", 1);
		dist.setString("cod", CUST);
		dist.setString("subject", "Your plant list");
		dist.setString("body", "Attached");
		dist.AddDistributionDetail(recipient(ann, 1));
		dist.AddDistributionDetail(recipient(bob, 2));
		dist.insert();
		int nsuk = dist.getInt("nsuk");
		assertTrue(nsuk > 0);

		HashMap key = new HashMap();
		key.put("report", Integer.valueOf(HireReport.PLANT_LIST));
		key.put("depot", Integer.valueOf(1));
		key.put("cod", CUST);
		// The keyed constructor loads by report, depot and cod; when no row matches it throws
		// DCException, as noDistribution shows.
		HireReportDistribution loaded = new HireReportDistribution(key);
		assertEquals("Your plant list", loaded.getString("subject").trim());

		List details = HireReportDistribution.getReportDistributionDetailList(nsuk);
		assertEquals(2, details.size());
		// Details come back in the order they were added, so Ann, the To recipient, is first.
		HireReportDistributionDetail first = (HireReportDistributionDetail) details.get(0);
		assertEquals(1, first.getInt("recipient_typ"));
		assertEquals("ann@example.ie", first.getString("email").trim());
		assertEquals("Ann", first.getContactName());

		DCSTableModel shown = HireReportDistribution.getDistributionContacts(1, HireReport.PLANT_LIST, CUST);
		assertEquals(2, shown.getRowCount());
		// Column 2 holds the recipient type as text and column 3 a Boolean, which is TRUE for Ann,
		// whose pdf and xsl were set to Y.
		assertEquals("To", shown.getValueAt(0, 2));
		assertEquals("Cc", shown.getValueAt(1, 2));
		assertEquals(Boolean.TRUE, shown.getValueAt(0, 3));

		// saving again replaces the recipients
		loaded.AddDistributionDetail(recipient(bob, 1));
		loaded.update();
		// The count of 1, not 3, shows that update drops the two earlier rows rather than adding
		// to them.
		assertEquals(1, HireReportDistribution.getReportDistributionDetailList(nsuk).size());

		// a contact deleted leaves every distribution
		HireReportDistribution.deleteContacts(bob.getNsuk());
		// Bob was the only recipient left, so deleting his contact empties the list.
		assertEquals(0, HireReportDistribution.getReportDistributionDetailList(nsuk).size());
	}

	@Test(expected = DCException.class)
	public void noDistribution() throws Exception
	{
		HashMap key = new HashMap();
		key.put("report", Integer.valueOf(HireReport.SITE_ANALYSIS));
		key.put("depot", Integer.valueOf(1));
		key.put("cod", CUST);
		// No SITE_ANALYSIS distribution exists for this customer, so this constructor must throw
		// for the test to pass.
		new HireReportDistribution(key);
	}
}
