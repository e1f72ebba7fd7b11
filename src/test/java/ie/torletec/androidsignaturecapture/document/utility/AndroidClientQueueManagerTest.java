/*
 * Tests the signature capture queue managers against the jtest database, with one connection made
 * for the whole class. docketIsQueuedOnce saves a manual entry for a hire movement twice.
 * orderQueuedOnADeviceIsMappedToTheOrder queues a customer order on a device and finds the entry
 * through the order map. tidy() deletes both tests' rows after each test.
 */
package ie.torletec.androidsignaturecapture.document.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.torletec.dao.CustOrderToSigcapQueueMapDAO;
import ie.torletec.dao.SigcapQueueDao;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The signature capture queue: a docket queued once for its hire movement, at the session's
 * depot, with no device for a manual entry; queueing it again leaves the first entry.
 */
public class AndroidClientQueueManagerTest
{
	/**
	 * Fixed ids that tidy() uses to find and delete the rows these tests make.
	 */
	private static final int HMHEAD = 990031;
	private static final int CUST_ORDER = 990032;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		SystemInfo.setDepotOnly((Depot) Depot.getET().listAll().get(0));
	}

	@After
	public void tidy()
	{
		// Queue rows must be deleted before the map rows, because the subquery finds the order's
		// queue ids through the map.
		Helper.executeUpdate("delete from sigcap_queue where hire_movement_id = " + HMHEAD
				+ " or id in (select sigcap_queue_id from cust_order_to_sigcap_queue_map where cust_order_id = "
				+ CUST_ORDER + ")");
		Helper.executeUpdate("delete from cust_order_to_sigcap_queue_map where cust_order_id = " + CUST_ORDER);
	}

	@Test
	public void docketIsQueuedOnce() throws Exception
	{
		AndroidClientQueueManager manager = new AndroidClientQueueManager(HMHEAD);
		// With no entry saved yet for the movement, no archived report exists.
		assertFalse(manager.archivedReportExists());

		manager.setSigCaptureQueueFilename("/repo/990031/first.pdf");
		manager.saveQueueEntry(QueueManager.MANUAL, 0);
		assertTrue(manager.archivedReportExists());

		SigcapQueueDao entry = manager.getSigCaptureQueue();
		assertEquals("/repo/990031/first.pdf", entry.getFilename());
		assertEquals(SigcapQueueDao.MANUAL, entry.getStatus());
		assertEquals(SystemInfo.getDepot().getCod(), entry.getDepot());

		// A second save with a new filename must leave the first entry as it was.
		manager.setSigCaptureQueueFilename("/repo/990031/second.pdf");
		manager.saveQueueEntry(QueueManager.MANUAL, 0);
		assertEquals("/repo/990031/first.pdf", manager.getSigCaptureQueue().getFilename());
	}

	@Test
	public void orderQueuedOnADeviceIsMappedToTheOrder() throws Exception
	{
		AndroidClientCustOrderQueueManager manager = new AndroidClientCustOrderQueueManager(CUST_ORDER);
		manager.setSigCaptureQueueFilename("/repo/order/990032.pdf");
		manager.saveQueueEntryUsingAndroidDevice(QueueManager.MOBILE, 7);

		SigcapQueueDao entry = SigcapQueueDao.findbyPK(
				CustOrderToSigcapQueueMapDAO.findByCustOrderId(CUST_ORDER).getSigcapQueueId());
		assertEquals("/repo/order/990032.pdf", entry.getFilename());
		assertEquals(7, entry.getDeviceId());
	}
}
