/*
 * Runs the data layer against the jtest database named in config.ini. It covers a RegionDAO row
 * saved, found, changed and deleted; nested named transactions, where only the outermost commit
 * counts and an inner rollback undoes all of it; a commit refused by the database; and named
 * parameters in a MappedStatement. Each test deletes the rows it made or leaves them rolled back.
 */
package ie.galrirel.JData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import ie.torletec.dao.RegionDAO;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data layer against the test database: a business object's life, nested transactions,
 * mapped statement parameters. Uses the region table (id serial key, description, postcode).
 */
public class JDataTest
{
	/**
	 * Runs once for the class. Configuration must exist before the connection is made, and the
	 * table is created if the database lacks it.
	 */
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		Helper.executeUpdate("create table if not exists region (id serial primary key, description varchar(60), postcode varchar(20))");
	}

	/**
	 * Every row gets the same postcode, and the mapped statement test binds that value.
	 */
	private static RegionDAO newRegion(String description) throws JDataUserException
	{
		RegionDAO r = new RegionDAO();
		r.setDescription(description);
		r.setPostcode("D01 X2Y3");
		r.save();
		return r;
	}

	/**
	 * findbyPK reports a missing key by throwing JDataNotFoundException, so the catch is the "no
	 * row" branch.
	 */
	private static boolean exists(int id)
	{
		try
		{
			RegionDAO.findbyPK(Integer.valueOf(id));
			return true;
		}
		catch (JDataNotFoundException e)
		{
			return false;
		}
	}

	@Test
	public void businessObjectIsSavedFoundChangedAndDeleted() throws JDataUserException
	{
		RegionDAO r = newRegion("(test) lifecycle");
		// The id is the serial key made by the insert, so a value above zero shows it was read
		// back into the object.
		assertTrue("generated key read back", r.getId() > 0);
		assertTrue(r.isPersistent());

		RegionDAO found = RegionDAO.findbyPK(Integer.valueOf(r.getId()));
		assertEquals("(test) lifecycle", found.getDescription());

		found.setPostcode("T12 AB34");
		// Changes are tracked per column on the row behind the object.
		assertTrue(found.getRow().isColChanged("postcode"));
		found.save();
		assertEquals("T12 AB34", RegionDAO.findbyPK(Integer.valueOf(r.getId())).getPostcode());

		// The delete is only marked here and reaches the database at the next save.
		found.setDeleted();
		found.save();
		assertFalse(exists(r.getId()));
	}

	@Test(expected = JDataNotFoundException.class)
	public void missingKeyIsNotFound()
	{
		// A serial key is never negative, so -1 is never found.
		RegionDAO.findbyPK(Integer.valueOf(-1));
	}

	@Test
	public void nestedTransactionsCommitAtTheOutermostLevel() throws JDataUserException
	{
		DBConnection.startTransaction("outer");
		DBConnection.startTransaction("inner");
		RegionDAO r = newRegion("(test) committed");
		// Committing the inner level leaves the transaction open; only the outer commit ends it.
		DBConnection.commitOrRollback("inner", true);
		assertTrue(DBConnection.isInTransaction());
		DBConnection.commitOrRollback("outer", true);
		assertFalse(DBConnection.isInTransaction());
		assertTrue(exists(r.getId()));
		r.setDeleted();
		r.save();
	}

	@Test
	public void innerFailureRollsBackTheWholeTransaction() throws JDataUserException
	{
		DBConnection.startTransaction("outer");
		RegionDAO r1 = newRegion("(test) outer");
		DBConnection.startTransaction("inner");
		RegionDAO r2 = newRegion("(test) inner");
		// After the inner level rolls back, the outer commit with true still undoes both rows,
		// even the one saved before the inner level began.
		DBConnection.commitOrRollback("inner", false);
		DBConnection.commitOrRollback("outer", true);
		assertFalse(DBConnection.isInTransaction());
		assertFalse(exists(r1.getId()));
		assertFalse(exists(r2.getId()));
	}

	@Test
	public void failedCommitRestoresTheSavedRows() throws JDataUserException
	{
		DBConnection.startTransaction("outer");
		RegionDAO r = newRegion("(test) not committed");
		// The unique check is deferred to commit, so the duplicate insert succeeds now and the
		// outer commit fails. "on commit drop" removes the temp table either way.
		Helper.executeUpdate("create temp table jdatatest_deferred (k int unique deferrable initially deferred) on commit drop");
		Helper.executeUpdate("insert into jdatatest_deferred values (1), (1)");
		try
		{
			DBConnection.commitOrRollback("outer", true);
			fail("the deferred key breaks the commit");
		}
		catch (JDataRuntimeException e)
		{
			// expected
		}
		assertFalse(DBConnection.isInTransaction());
		// The row saved inside the failed transaction is marked as not persistent again.
		assertFalse("the rolled back row is new again", r.isPersistent());
	}

	@Test
	public void mappedStatementBindsNamedParameters() throws JDataUserException, SQLException
	{
		RegionDAO r = newRegion("(test) it's: here");
		// The SQL uses ':' in a '::text' cast, inside the literal 'a:b' and in named parameters.
		// Only the names become '?'. The bound description holds a quote and a colon, which must
		// not be parsed.
		MappedStatement.registerMS("jdatatest.BY_DESC",
				"select id, postcode::text as pc from region where description = :descr and postcode = :pc and 'a:b' <> :descr and id = :id");
		assertTrue(MappedStatement.isRegisteredMS("jdatatest.BY_DESC"));
		MappedStatement ms = MappedStatement.getRegisteredMS("jdatatest.BY_DESC");
		// Each use of a name gets its own '?', so :descr is bound at both positions by one
		// setString.
		assertEquals("select id, postcode::text as pc from region where description = ? and postcode = ? and 'a:b' <> ? and id = ?",
				ms.getJdbcSQL());
		ms.setString("descr", "(test) it's: here");
		ms.setString("pc", "D01 X2Y3");
		ms.setInt("id", r.getId());
		ResultSet rs = Helper.executeQuery(ms);
		try
		{
			assertTrue(rs.next());
			assertEquals(r.getId(), rs.getInt("id"));
			assertFalse(rs.next());
		}
		finally
		{
			// Closes both the result set and the statement that made it.
			Helper.killResultSetandStatement(rs);
		}
		r.setDeleted();
		r.save();
	}
}
