package ie.galrirel.common.databaseupdate;

import ie.galrirel.JData.DBConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Brings the database up to the program's generic update script. The databasebuild row records
 * the last generic script run (gen_build_num) and when (date_run). A script newer than that is
 * the resource /db/update/&lt;databaseVersion&gt;/generic-&lt;scriptVersion&gt;.sql (SQL
 * statements ending in ";"); it runs in one transaction, which also records its number.
 */
public class DatabaseUpdateManager
{
	private static final Logger logger = Logger.getLogger(DatabaseUpdateManager.class);

	private final int databaseVersion;

	/** @param databaseVersion the database layout the program is built for */
	public DatabaseUpdateManager(int databaseVersion)
	{
		this.databaseVersion = databaseVersion;
	}

	/**
	 * Runs the generic script of that number unless the database has it already or the program
	 * has no such script.
	 */
	public void runUserProcedure(int scriptVersion) throws SQLException
	{
		Connection con = DBConnection.getConnection();
		Integer rowId = null;
		int done = 0;
		// Only the row with the lowest id is read; with no row, done stays 0 and an insert records
		// the run.
		PreparedStatement ps = con.prepareStatement("select id, gen_build_num from databasebuild order by id");
		try
		{
			ResultSet rs = ps.executeQuery();
			if (rs.next())
			{
				rowId = Integer.valueOf(rs.getInt(1));
				done = rs.getInt(2);
			}
			rs.close();
		}
		finally
		{
			ps.close();
		}
		// At or past this number, so a second call with the same number runs nothing.
		if (done >= scriptVersion)
			return;
		// For example, databaseVersion 3 and scriptVersion 12 give /db/update/3/generic-12.sql.
		String resource = "/db/update/" + databaseVersion + "/generic-" + scriptVersion + ".sql";
		List<String> statements = readScript(resource);
		// The program has no such script; the database stays as it is.
		if (statements == null)
		{
			logger.info("No generic database script " + resource + "; database at " + done);
			return;
		}
		String transaction = "generic script " + scriptVersion;
		DBConnection.startTransaction(transaction);
		// True only after every statement and the record step ran; any exception leaves it false
		// for commitOrRollback.
		boolean success = false;
		try
		{
			Statement st = con.createStatement();
			try
			{
				// Statements run in file order; the first that throws stops the rest.
				for (String sql : statements)
					st.execute(sql);
			}
			finally
			{
				st.close();
			}
			// Inserts the row when the table had none; otherwise updates the row read above.
			PreparedStatement record = con.prepareStatement(rowId == null
				? "insert into databasebuild (gen_build_num, date_run) values (?, ?)"
				: "update databasebuild set gen_build_num = ?, date_run = ? where id = ?");
			try
			{
				record.setInt(1, scriptVersion);
				record.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
				if (rowId != null)
					record.setInt(3, rowId.intValue());
				record.executeUpdate();
			}
			finally
			{
				record.close();
			}
			success = true;
			logger.info("Ran generic database script " + resource);
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/** The statements of the script resource, or null when there is none. */
	static List<String> readScript(String resource) throws SQLException
	{
		InputStream in = DatabaseUpdateManager.class.getResourceAsStream(resource);
		if (in == null)
			return null;
		List<String> statements = new ArrayList<String>();
		try
		{
			BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder current = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null)
			{
				String t = line.trim();
				// Blank lines and lines starting with -- are skipped; a -- after SQL on the same
				// line stays in the statement.
				if (t.length() == 0 || t.startsWith("--"))
					continue;
				current.append(line).append('\n');
				// A statement ends only at a line ending in ";"; a ";" inside a line does not
				// split it.
				if (t.endsWith(";"))
				{
					String sql = current.toString().trim();
					// The final ";" is dropped before the statement is stored.
					statements.add(sql.substring(0, sql.length() - 1));
					current.setLength(0);
				}
			}
			// Text after the last ";" still becomes a statement.
			if (current.toString().trim().length() > 0)
				statements.add(current.toString().trim());
			r.close();
		}
		catch (IOException e)
		{
			// A read failure is given to callers as an SQLException.
			throw new SQLException("Cannot read " + resource, e);
		}
		return statements;
	}
}
