package ie.torletec.androidsignaturecapture.document.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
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
	 * A hire movement id used only for queue rows, which are removed after each test.
	 */
	private static final int HMHEAD = 990031;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		// saveQueueEntry records the session's depot, so one is set: the first depot listed.
		SystemInfo.setDepotOnly((Depot) Depot.getET().listAll().get(0));
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from sigcap_queue where hire_movement_id = " + HMHEAD);
	}

	@Test
	public void docketIsQueuedOnce() throws Exception
	{
		AndroidClientQueueManager manager = new AndroidClientQueueManager(HMHEAD);
		assertFalse(manager.archivedReportExists());

		manager.setSigCaptureQueueFilename("/repo/990031/first.pdf");
		manager.saveQueueEntry(QueueManager.MANUAL, 0);
		assertTrue(manager.archivedReportExists());

		SigcapQueueDao entry = manager.getSigCaptureQueue();
		assertEquals("/repo/990031/first.pdf", entry.getFilename());
		assertEquals(SigcapQueueDao.MANUAL, entry.getStatus());
		assertEquals(SystemInfo.getDepot().getCod(), entry.getDepot());

		manager.setSigCaptureQueueFilename("/repo/990031/second.pdf");
		// A second save for the same movement keeps the first entry and its filename.
		manager.saveQueueEntry(QueueManager.MANUAL, 0);
		assertEquals("/repo/990031/first.pdf", manager.getSigCaptureQueue().getFilename());
	}
}
