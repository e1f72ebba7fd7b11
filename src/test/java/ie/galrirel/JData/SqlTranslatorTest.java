/*
 * Checks SqlTranslator.translate, which turns the program's Informix SQL into PostgreSQL.
 * Double-quoted text becomes single-quoted literals, and reserved words used as names are
 * double-quoted. OUTER tables become LEFT JOINs that take their WHERE conditions into ON. A
 * trailing INTO TEMP becomes CREATE TEMP TABLE ... AS, and name[m,n] becomes substr. The last test
 * shows that the DBConnection connection translates plain and prepared statements.
 */
package ie.galrirel.JData;

import static org.junit.Assert.assertEquals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Set;

import org.junit.Test;

/**
 * The translation of the program's Informix SQL to PostgreSQL, and one statement through the
 * connection of the test database.
 */
public class SqlTranslatorTest
{
	/**
	 * The translator's own reserved-word set, used by every test.
	 */
	private static final Set<String> NAMES = SqlTranslator.DEFAULT_RESERVED_NAMES;

	private static String t(String sql)
	{
		return SqlTranslator.translate(sql, NAMES);
	}

	@Test
	public void doubleQuotedTextBecomesALiteral()
	{
		// Text in double quotes becomes a literal, so "P" is compared as a string.
		assertEquals("SELECT * FROM pdesc WHERE typ <> 'P' ORDER BY cod", t("SELECT * FROM pdesc WHERE typ <> \"P\" ORDER BY cod"));
		// Within a converted literal a single quote is doubled, O'Brien becoming O''Brien. A
		// doubled double quote becomes one double quote.
		assertEquals("insert into unmatched values (0,'H','to','O''Brien','say \"hi\"')",
			t("insert into unmatched values (0,\"H\",\"to\",\"O'Brien\",\"say \"\"hi\"\"\")"));
		// Reserved words written as double-quoted text in a value list stay literals, unlike a
		// quoted name in table position.
		assertEquals("where typ in ('desc', 'from') and d.dat >= '01/02/2026'",
			t("where typ in (\"desc\", \"from\") and d.dat >= \"01/02/2026\""));
		assertEquals("where x = ''", t("where x = \"\""));
	}

	@Test
	public void literalsAndCommentsStayAsWritten()
	{
		// Single-quoted literals, line comments and block comments are copied unchanged, double
		// quotes inside them included.
		String sql = "select 'a \"b\" ''c''' -- \"d\"\n /* \"e\" */ from t where c = 'x''\"'";
		assertEquals(sql, t(sql));
		// In an E'' literal a backslash escapes the quote, so the literal runs to the next
		// unescaped quote and only "y" is converted.
		assertEquals("select E'it\\'s \"q\"', 'y'", t("select E'it\\'s \"q\"', \"y\""));
	}

	@Test
	public void reservedNamesStayOrBecomeIdentifiers()
	{
		// A double-quoted reserved word in table position stays an identifier, and the bare word
		// is given the same quotes.
		assertEquals("select * from \"except\" where depot = ?", t("select * from \"except\" where depot = ?"));
		assertEquals("select * from \"except\" where depot = ?", t("select * from except where depot = ?"));
		assertEquals("insert into cust (cod, \"limit\") values (?, ?)", t("insert into cust (cod, limit) values (?, ?)"));
		assertEquals("update single_item_status set \"from\" = ?, \"to\" = ? where nsuk = ?",
			t("update single_item_status set from = ?, to = ? where nsuk = ?"));
		// desc as a column is quoted in the select list and after order by, where it names the
		// column and is not a sort direction.
		assertEquals("select \"desc\", role from worker_role order by \"desc\"", t("select desc, role from worker_role order by desc"));
		assertEquals("select \"order\" from o_sale where \"order\" = 1", t("select \"order\" from o_sale where order = 1"));
		// A quoted alias after AS stays an identifier even though it is not a reserved word.
		assertEquals("select x as \"Total\" from t", t("select x as \"Total\" from t"));
	}

	@Test
	public void keywordsStayKeywords()
	{
		// Here desc is the sort direction after a column and limit is the clause, so nothing is
		// quoted.
		String sql = "select typ from sledger where depot = ? order by dat desc ,ser desc limit 1";
		assertEquals(sql, t(sql));
		// Keywords in their clauses stay bare, and so do cust.limit and os.order, since a name
		// after a dot needs no quotes.
		sql = "select count(*) from o_sale os join cust_order co on (co.nsuk = os.order) where cust.limit > 0 "
			+ "and x is distinct from y and extract(year from dat) = 2026 and a similar to 'b' "
			+ "except select row_number() over (order by cod) from t";
		assertEquals(sql, t(sql));
		sql = "select set from sys_config where num = 160";
		assertEquals(sql, t(sql));
	}

	@Test
	public void outerTablesBecomeLeftJoins()
	{
		// Each OUTER table becomes a LEFT JOIN whose ON takes every condition naming it, and a
		// plain comma table becomes CROSS JOIN. z.f = "A" goes to c's join and the bracketed test
		// to d's, while conditions on the other tables stay in WHERE.
		assertEquals("select * FROM a x CROSS JOIN b AS y LEFT JOIN c z ON x.m = z.m AND z.f = 'A' LEFT JOIN d ON d.n = x.n"
			+ " AND (d.p = 1 or d.p = z.p) WHERE x.k = y.k AND x.v between 1 and 2",
			t("select * FROM a x, b AS y, OUTER c z, outer d WHERE x.k = y.k AND x.m = z.m AND x.v between 1 and 2"
				+ " AND z.f = \"A\" AND d.n = x.n and (d.p = 1 or d.p = z.p)"));
		// When every condition names the outer table, WHERE disappears and ORDER BY follows the
		// join.
		assertEquals("select * from o_sale s LEFT JOIN cust_order o ON o.nsuk = s.order AND o.order = 1 order by 1",
			t("select * from o_sale s, outer cust_order o where o.nsuk = s.order and o.order = 1 order by 1"));
		assertEquals("select CR.*, PD.desc1 FROM charge_rate CR LEFT JOIN pdesc PD ON PD.cod = CR.pdesc",
			t("select CR.*, PD.desc1 FROM charge_rate CR, outer pdesc PD where PD.cod = CR.pdesc"));
		// With OR at the top of the WHERE, the condition cannot be split, so all of it moves into
		// ON.
		assertEquals("select * from a LEFT JOIN b ON a.x = 1 and b.k = a.k or a.y = 2 group by 1 order by 2",
			t("select * from a, outer b where a.x = 1 and b.k = a.k or a.y = 2 group by 1 order by 2"));
		assertEquals("select * from a LEFT JOIN b ON a.x between 1 and 2 or b.k = a.k and a.y = 3",
			t("select * from a, outer b where a.x between 1 and 2 or b.k = a.k and a.y = 3"));
		// A subquery and each SELECT of a UNION are translated on their own. An outer table with
		// no condition joins ON true.
		assertEquals("select a.k from a LEFT JOIN b ON b.k = a.k WHERE a.k in (select c.k from c LEFT JOIN d ON d.k = c.k)"
			+ " union select e.k from e LEFT JOIN f ON true",
			t("select a.k from a, outer b where b.k = a.k and a.k in (select c.k from c, outer d where d.k = c.k)"
				+ " union select e.k from e, outer f"));
	}

	@Test
	public void intoTempBecomesCreateTempTable()
	{
		// A trailing INTO TEMP moves to the front as CREATE TEMP TABLE tt AS, and WITH NO LOG is
		// dropped. The leading space and the final semicolon stay.
		assertEquals(" CREATE TEMP TABLE tt AS select a, sum(b) from t where c = 'x' group by 1 ;",
			t(" select a, sum(b) from t where c = \"x\" group by 1 into temp tt with no log ;"));
		// INTO TEMP before FROM is left as written.
		String sql = "select a into temp tt from t";
		assertEquals(sql, t(sql));
	}

	@Test
	public void substringsBecomeSubstr()
	{
		// [m,n] covers characters m to n, so the length is n - m + 1: [3,20] gives 18 and [2,2]
		// gives 1.
		assertEquals("select substr(drv.name, 1, 15), hmh.pdesc || hmh.cod, substr(p.description, 3, 18) from t where substr(x, 2, 1) = 'A'",
			t("select drv.name[1,15], hmh.pdesc || hmh.cod, p.description[3,20] from t where x[2,2] = \"A\""));
		// Brackets inside a literal or after the array keyword are not substrings.
		String sql = "select a from t where b = '[1,2]' and c = array[1,2]";
		assertEquals(sql, t(sql));
	}

	@Test
	public void statementsOfTheConnectionTranslate() throws SQLException
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		Statement s = DBConnection.getConnection().createStatement();
		try
		{
			// The double-quoted text reaches the database as a literal and "desc" as an alias. The
			// day/month/year literal must cast to the same day as the ISO one, so the test
			// database reads dates day first.
			ResultSet rs = s.executeQuery("select \"O'Brien\" as \"desc\", cast(\"25/12/2026\" as date) = date '2026-12-25'");
			rs.next();
			assertEquals("O'Brien", rs.getString("desc"));
			assertEquals(true, rs.getBoolean(2));
		}
		finally
		{
			s.close();
		}
		// prepareStatement translates too: desc becomes a quoted column and "x" a literal, leaving
		// one ? to bind.
		PreparedStatement ps = DBConnection.getConnection().prepareStatement("select count(*) from worker_role where desc = \"x\" and role = ?");
		try
		{
			ps.setString(1, "(none)");
			ResultSet rs = ps.executeQuery();
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
		finally
		{
			ps.close();
		}
	}
}
