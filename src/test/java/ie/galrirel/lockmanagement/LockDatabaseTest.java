/*
 * Each test records setting 160, switches it on and clears the lock row for KEY. Afterwards tidy
 * unregisters the session, deletes the row and restores setting 160, deleting it if it had not
 * existed. The configuration cache is cleared after each change so that later reads see the new
 * value. All takers wrap LockRows for the same key within one registered session.
 */
package ie.galrirel.lockmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Session locks: a registered session takes a record lock, a second taker is refused and told
 * which session holds it, and only the holder's release frees the record.
 */
public class LockDatabaseTest
{
	/**
	 * This one key is shared by every taker in the test and by both clean-up deletes.
	 */
	private static final String KEY = "HMTEST:customer:LOCK1";

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	private Integer before;

	@Before
	public void switchOn() throws java.sql.SQLException
	{
		java.sql.ResultSet rs = Helper.executeQuery("select set from sys_config where num = 160");
		// Null records that no row existed, so tidy deletes the setting instead of updating it.
		before = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		Helper.close(rs);
		// option 160 turns locking on
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (160, 1, 'Locking via getlock') on conflict (num) do update set set = 1");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
		Helper.executeUpdate("delete from lockrows where lockkey = '" + KEY + "'");
	}

	@After
	public void tidy()
	{
		// Because @After runs even when an assertion fails, the session is always unregistered
		// before the next test.
		RegisteredSessionLock.unregisterSession();
		Helper.executeUpdate("delete from lockrows where lockkey = '" + KEY + "'");
		if (before == null)
			Helper.executeUpdate("delete from sys_config where num = 160");
		else
			Helper.executeUpdate("update sys_config set set = " + before + " where num = 160");
		ie.galrirel.accounts.common.SystemConfiguration.getET().clearCache();
	}

	@Test
	public void onlyTheHolderReleasesTheLock()
	{
		RegisteredSessionLock.registerSession(1);
		assertTrue(RegisteredSessionLock.isSessionRegistered());

		LockDatabase first = new LockDatabase(new LockRows(KEY));
		assertTrue(first.getLock());

		LockDatabase second = new LockDatabase(new LockRows(KEY));
		assertFalse(second.getLock());
		// The refusal names the holder, which is this same session, since both takers run in it.
		assertEquals(RegisteredSessionLock.getSessionID(), second.getSessionLock().getId());

		// the refused taker's release leaves the lock in place
		second.releaseLock();
		// A fresh taker is still refused, so the lock survived the refused taker's release.
		assertFalse(new LockDatabase(new LockRows(KEY)).getLock());

		first.releaseLock();
		LockDatabase third = new LockDatabase(new LockRows(KEY));
		// Only after the holder's release can a new taker get the lock.
		assertTrue(third.getLock());
		third.releaseLock();
	}
}
