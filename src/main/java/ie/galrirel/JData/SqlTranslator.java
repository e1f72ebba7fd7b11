package ie.galrirel.JData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Translates the program's SQL, written for Informix, to PostgreSQL:
 * <ul>
 * <li>a double-quoted token is a string in Informix and becomes a single-quoted literal
 * (<code>typ = "S"</code> becomes <code>typ = 'S'</code>; <code>""</code> inside stands for one
 * double quote, single quotes inside are doubled); it stays an identifier when it follows
 * <code>as</code>, or when its text is one of the reserved names (columns and tables of the
 * database named by reserved words) and it stands where an identifier goes
 * (<code>from "except"</code>);</li>
 * <li>a number written against the keyword after it (<code>currency_os &lt;&gt; 0AND</code>) gets a
 * blank before the keyword;</li>
 * <li>a reserved name written bare where an identifier goes (<code>insert into cust (cod, limit)</code>,
 * <code>select * from except</code>) is double-quoted;</li>
 * <li>a FROM list with Informix outer tables (<code>from a x, b y, outer c z where x.k = y.k and z.m = x.m</code>)
 * becomes ANSI joins: the other tables CROSS JOINed in their order, then each outer table LEFT JOINed
 * on the top-level conjuncts of the WHERE that name it (one naming several outer tables goes to the
 * last of them; none gives <code>ON true</code>), the other conjuncts staying in the WHERE;</li>
 * <li>Informix's substring <code>col[m,n]</code> becomes <code>substr(col, m, n - m + 1)</code>;</li>
 * <li>a select ending with <code>into temp t [with no log]</code> becomes
 * <code>CREATE TEMP TABLE t AS select ...</code>.</li>
 * </ul>
 * Single-quoted literals and comments are left as they are.
 */
public class SqlTranslator
{
	/** The reserved names of the schema, used when the database cannot list them. */
	public static final Set<String> DEFAULT_RESERVED_NAMES = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
		"order", "limit", "to", "from", "desc", "except")));

	/** Words after which a table name goes. */
	private static final Set<String> TABLE_PREV = new HashSet<String>(Arrays.asList("from", "join", "into", "update", "table"));
	/** Words and signs after which a column name (or an expression) goes. */
	private static final Set<String> COLUMN_PREV = new HashSet<String>(Arrays.asList("select", "distinct", ",", "(", "set", "where",
		"and", "or", "on", "not", "by", "returning", "when", "then", "else", "=", "<", ">", "+", "-", "/", "|", "!"));
	/** Of COLUMN_PREV, those after which a double-quoted token is a column rather than a value. */
	private static final Set<String> QUOTED_COLUMN_PREV = new HashSet<String>(Arrays.asList("select", "distinct", ",", "(", "set",
		"where", "and", "or", "on", "by", "returning"));

	/** Signs and words after which the next word is a column of a list. */
	private static final Set<String> COLUMN_LIST = new HashSet<String>(Arrays.asList("select", "distinct", ",", "."));

	/** A number written against the keyword after it (<code>0AND</code>). */
	private static final java.util.regex.Pattern GLUED_KEYWORD = java.util.regex.Pattern.compile(
		"(\\d+(?:\\.\\d+)?)(and|or|order|group|union|having)", java.util.regex.Pattern.CASE_INSENSITIVE);

	/** An Informix outer table in a FROM list (<code>, outer pdesc p</code>). */
	private static final java.util.regex.Pattern OUTER_TABLE = java.util.regex.Pattern.compile(
		",\\s*outer\\s", java.util.regex.Pattern.CASE_INSENSITIVE);

	/** A select ending with Informix's INTO TEMP (<code>select ... into temp t with no log;</code>). */
	private static final java.util.regex.Pattern INTO_TEMP = java.util.regex.Pattern.compile(
		"^(\\s*)(select\\b.*?)\\s+into\\s+temp\\s+(\\w+)(?:\\s+with\\s+no\\s+log)?(\\s*;?\\s*)$",
		java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.DOTALL);

	/** Words that end a FROM list or a WHERE clause. */
	private static final Set<String> CLAUSE_END = new HashSet<String>(Arrays.asList("where", "group", "order", "having",
		"union", "into", "limit"));

	/**
	 * The kinds of Token; a comment or a blank never becomes a token.
	 */
	private static final int WORD = 0, NUMBER = 1, LITERAL = 2, QUOTED = 3, SIGN = 4;

	private static final class Token
	{
		final int type;
		final int start;
		final int end;
		final String text;

		Token(int type, int start, int end, String text)
		{
			this.type = type;
			this.start = start;
			this.end = end;
			this.text = text;
		}
	}

	private SqlTranslator()
	{
	}

	/**
	 * The SQL translated for PostgreSQL.
	 * @param reservedNames the lower-case table and column names of the database that are reserved words
	 */
	public static String translate(String sql, Set<String> reservedNames)
	{
		if (sql == null)
			return null;
		// Outer tables are joined first, on the SQL as written; the token pass below then runs on
		// the joined text.
		if (OUTER_TABLE.matcher(sql).find())
			sql = outerJoins(sql);
		// Anchored at both ends, so only a whole statement that is a select is changed. Example:
		// "select a from t into temp x with no log" becomes "CREATE TEMP TABLE x AS select a from
		// t".
		sql = INTO_TEMP.matcher(sql).replaceFirst("$1CREATE TEMP TABLE $3 AS $2$4");
		// With no double quote, bracket or reserved name the token pass is skipped.
		if (sql.indexOf('"') < 0 && sql.indexOf('[') < 0 && reservedNames.isEmpty())
			return sql;
		List<Token> tokens = tokenize(sql);
		StringBuilder out = new StringBuilder(sql.length() + 16);
		// for each open parenthesis: whether it holds a list of values (after IN or VALUES)
		List<Boolean> parens = new ArrayList<Boolean>();
		// The SQL before index copied is already in out; each replacement appends the text since
		// then and moves copied past its token.
		int copied = 0;
		for (int i = 0; i < tokens.size(); i++)
		{
			Token t = tokens.get(i);
			String prev = i > 0 ? key(tokens.get(i - 1)) : "";
			if (i > 1 && tokens.get(i - 1).type == WORD && !prev.equals("distinct") && COLUMN_LIST.contains(key(tokens.get(i - 2))))
				prev = ""; // the word before is itself a column (select set from ...), not a keyword
			String next = i + 1 < tokens.size() ? key(tokens.get(i + 1)) : "";
			boolean inValues = !parens.isEmpty() && parens.get(parens.size() - 1).booleanValue();
			String replacement = null;
			if (t.type == QUOTED)
			{
				// The text between the quotes, with "" read as one double quote.
				String name = t.text.substring(1, t.text.length() - 1).replace("\"\"", "\"");
				// Within IN (...) or VALUES (...) a quoted reserved name after a comma or a
				// parenthesis stays a value.
				boolean identifier = prev.equals("as") || prev.equals(".")
					|| (reservedNames.contains(name) && (TABLE_PREV.contains(prev)
						|| (QUOTED_COLUMN_PREV.contains(prev) && !((prev.equals(",") || prev.equals("(")) && inValues))));
				if (!identifier)
					replacement = "'" + name.replace("'", "''") + "'";
			}
			else if (t.type == WORD)
			{
				String w = t.text.toLowerCase();
				// ORDER BY, GROUP BY and IS DISTINCT FROM keep their keywords. Example: "where
				// limit = 1" becomes where "limit" = 1 when limit is reserved.
				if (reservedNames.contains(w) && !prev.equals(".") && !prev.equals("as")
					&& (TABLE_PREV.contains(prev) || (COLUMN_PREV.contains(prev)
						&& !((w.equals("order") || w.equals("group")) && next.equals("by"))
						&& !(w.equals("from") && prev.equals("distinct")))))
					replacement = "\"" + w + "\"";
			}
			else if (t.type == NUMBER && GLUED_KEYWORD.matcher(t.text).matches())
			{
				// Informix reads "<> 0AND typ < 10" as the number and the keyword; PostgreSQL
				// wants a blank between them
				java.util.regex.Matcher m = GLUED_KEYWORD.matcher(t.text);
				m.matches();
				replacement = m.group(1) + " " + m.group(2);
			}
			else if (t.type == SIGN && t.text.equals("[") && i + 4 < tokens.size() && tokens.get(i - 1).type == WORD
				&& !key(tokens.get(i - 1)).equals("array") && tokens.get(i + 1).type == NUMBER && tokens.get(i + 2).text.equals(",") && tokens.get(i + 3).type == NUMBER
				&& tokens.get(i + 4).text.equals("]"))
			{
				// Informix's substring col[m,n] (characters m to n) is substr(col, m, n - m + 1)
				int c = i - 1;
				// Walks back over a qualified name, so t.col[2,4] becomes substr(t.col, 2, 3).
				while (c > 1 && tokens.get(c - 1).text.equals(".") && tokens.get(c - 2).type == WORD)
					c -= 2;
				int m = Integer.parseInt(tokens.get(i + 1).text);
				int length = Integer.parseInt(tokens.get(i + 3).text) - m + 1;
				out.append(sql, copied, tokens.get(c).start).append("substr(").append(sql, tokens.get(c).start, t.start)
					.append(", ").append(m).append(", ").append(length).append(")");
				// The five tokens col[m,n] are consumed at once, hence the skip and the continue.
				copied = tokens.get(i + 4).end;
				i += 4;
				continue;
			}
			else if (t.type == SIGN && t.text.equals("("))
				parens.add(Boolean.valueOf(prev.equals("in") || prev.equals("values")));
			else if (t.type == SIGN && t.text.equals(")") && !parens.isEmpty())
				parens.remove(parens.size() - 1);
			if (replacement != null)
			{
				out.append(sql, copied, t.start).append(replacement);
				copied = t.end;
			}
		}
		out.append(sql, copied, sql.length());
		return out.toString();
	}

	/** The SQL with the outer tables of each FROM list joined as ANSI joins. */
	private static String outerJoins(String sql)
	{
		List<Token> tokens = tokenize(sql);
		for (int f = 0; f < tokens.size(); f++)
		{
			// The comma-separated items of the FROM list that starts after this token.
			List<int[]> items = key(tokens.get(f)).equals("from") ? parts(tokens, f + 1, ",") : null;
			boolean outer = false;
			for (int k = 0; items != null && k < items.size(); k++)
				outer |= isOuter(tokens, items.get(k));
			if (!outer)
				continue;
			// stop is the token index just past the part being rewritten: the FROM list, then the
			// WHERE too.
			int stop = items.get(items.size() - 1)[1];
			List<int[]> conjuncts = new ArrayList<int[]>();
			if (stop < tokens.size() && key(tokens.get(stop)).equals("where"))
			{
				// a top-level OR keeps the WHERE whole
				conjuncts = parts(tokens, stop + 1, parts(tokens, stop + 1, "or").size() > 1 ? null : "and");
				stop = conjuncts.get(conjuncts.size() - 1)[1];
			}
			String[] on = new String[items.size()];
			StringBuilder where = new StringBuilder();
			for (int[] c : conjuncts)
			{
				int target = -1;
				for (int k = 0; k < items.size(); k++)
				{
					// The last token of an item is its alias or, without one, its table name; a
					// conjunct belongs to an outer table only through a qualified column such as
					// z.m.
					String name = key(tokens.get(items.get(k)[1] - 1));
					// Later items overwrite target, so a conjunct naming several outer tables
					// joins the last of them.
					for (int j = c[0]; isOuter(tokens, items.get(k)) && j + 1 < c[1]; j++)
						if (tokens.get(j).type == WORD && key(tokens.get(j)).equals(name) && tokens.get(j + 1).text.equals("."))
							target = k;
				}
				if (target < 0)
					where.append(where.length() == 0 ? " WHERE " : " AND ").append(text(sql, tokens, c[0], c[1]));
				else
					on[target] = (on[target] == null ? "" : on[target] + " AND ") + text(sql, tokens, c[0], c[1]);
			}
			StringBuilder out = new StringBuilder(sql.substring(0, tokens.get(f).end));
			String join = " ";
			for (int[] item : items)
				if (!isOuter(tokens, item))
				{
					out.append(join).append(text(sql, tokens, item[0], item[1]));
					join = " CROSS JOIN ";
				}
			for (int k = 0; k < items.size(); k++)
				if (isOuter(tokens, items.get(k)))
					out.append(" LEFT JOIN ").append(text(sql, tokens, items.get(k)[0] + 1, items.get(k)[1]))
						.append(" ON ").append(on[k] == null ? "true" : on[k]);
			// The rest of the SQL from the end of the last rewritten token is appended unchanged.
			out.append(where).append(sql.substring(tokens.get(stop - 1).end));
			sql = out.toString();
			tokens = tokenize(sql); // the SQL up to this FROM is unchanged; the selects after it come next
		}
		return sql;
	}

	/**
	 * The token ranges of a clause from token i on, split where sep stands at the clause's level (an AND
	 * of a BETWEEN excepted); the clause ends at a closing parenthesis, a semicolon or a word of
	 * CLAUSE_END at its level.
	 */
	private static List<int[]> parts(List<Token> tokens, int i, String sep)
	{
		List<int[]> parts = new ArrayList<int[]>();
		int depth = 0, start = i;
		boolean between = false;
		for (; i < tokens.size(); i++)
		{
			String k = key(tokens.get(i));
			if (k.equals("("))
				depth++;
			else if (depth == 0 && (k.equals(")") || k.equals(";") || endsClause(tokens, i)))
				break;
			else if (k.equals(")"))
				depth--;
			else if (depth == 0 && k.equals("between"))
				between = true;
			else if (depth == 0 && k.equals("and") && between)
				between = false;
			else if (depth == 0 && k.equals(sep))
			{
				parts.add(new int[] { start, i });
				start = i + 1;
			}
		}
		// The last part is always added, even when empty, so the list is never empty.
		parts.add(new int[] { start, i });
		return parts;
	}

	/** Whether token i is a word of CLAUSE_END rather than a column (<code>r.order</code>, <code>order = 1</code>). */
	private static boolean endsClause(List<Token> tokens, int i)
	{
		String k = key(tokens.get(i));
		// i is never 0 here, since parts starts after a FROM or a WHERE token.
		return CLAUSE_END.contains(k) && !key(tokens.get(i - 1)).equals(".")
			&& (!(k.equals("order") || k.equals("group")) || (i + 1 < tokens.size() && key(tokens.get(i + 1)).equals("by")));
	}

	/** Whether the item of a FROM list is an Informix outer table. */
	private static boolean isOuter(List<Token> tokens, int[] item)
	{
		// An empty item, as in "from a, , b", is not outer.
		return item[0] < item[1] && key(tokens.get(item[0])).equals("outer");
	}

	/** The SQL of the tokens from..to (exclusive). */
	private static String text(String sql, List<Token> tokens, int from, int to)
	{
		// An empty range gives an empty string.
		return from < to ? sql.substring(tokens.get(from).start, tokens.get(to - 1).end) : "";
	}

	/** The token as compared: words in lower case, other tokens as written. */
	private static String key(Token t)
	{
		return t.type == WORD ? t.text.toLowerCase() : t.text;
	}

	/** Words, numbers, literals, double-quoted tokens and signs; blanks and comments are skipped. */
	private static List<Token> tokenize(String sql)
	{
		List<Token> tokens = new ArrayList<Token>();
		int n = sql.length();
		int i = 0;
		while (i < n)
		{
			char c = sql.charAt(i);
			int start = i;
			if (Character.isWhitespace(c))
				i++;
			else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-')
			{
				while (i < n && sql.charAt(i) != '\n')
					i++;
			}
			else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*')
			{
				int e = sql.indexOf("*/", i + 2);
				i = e < 0 ? n : e + 2;
			}
			else if (c == '\'')
			{
				// E'...' strings take backslash escapes
				boolean backslash = !tokens.isEmpty() && tokens.get(tokens.size() - 1).end == i
					&& tokens.get(tokens.size() - 1).text.equalsIgnoreCase("e");
				i = endOfQuoted(sql, i, '\'', backslash);
				tokens.add(new Token(LITERAL, start, i, sql.substring(start, i)));
			}
			else if (c == '"')
			{
				i = endOfQuoted(sql, i, '"', false);
				// A lone double quote at the end has length 1; an unterminated one lacks the
				// closing quote; either way it becomes a sign and is never turned into a literal.
				if (sql.charAt(i - 1) != '"' || i - start < 2)
				{
					// unterminated: leave it to the database
					tokens.add(new Token(SIGN, start, i, sql.substring(start, i)));
				}
				else
					tokens.add(new Token(QUOTED, start, i, sql.substring(start, i)));
			}
			else if (Character.isLetter(c) || c == '_')
			{
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'))
					i++;
				tokens.add(new Token(WORD, start, i, sql.substring(start, i)));
			}
			else if (Character.isDigit(c))
			{
				// Letters and dots are taken in, so 0AND is one NUMBER token that GLUED_KEYWORD
				// can split.
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
					i++;
				tokens.add(new Token(NUMBER, start, i, sql.substring(start, i)));
			}
			else
			{
				i++;
				tokens.add(new Token(SIGN, start, i, String.valueOf(c)));
			}
		}
		return tokens;
	}

	/** The index after the closing quote (a doubled quote stays inside), or the end of the SQL. */
	private static int endOfQuoted(String sql, int open, char quote, boolean backslash)
	{
		int n = sql.length();
		int i = open + 1;
		while (i < n)
		{
			char c = sql.charAt(i);
			if (backslash && c == '\\')
				i += 2;
			else if (c == quote)
			{
				if (i + 1 < n && sql.charAt(i + 1) == quote)
					i += 2;
				else
					return i + 1;
			}
			else
				i++;
		}
		return n;
	}

	/**
	 * A connection whose statements translate their SQL: prepareStatement, prepareCall and
	 * nativeSQL, and execute, executeQuery, executeUpdate and addBatch of the statements it creates.
	 */
	public static Connection wrap(final Connection connection, final Set<String> reservedNames)
	{
		return (Connection)Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
			new Translating(connection, reservedNames, true));
	}

	private static final class Translating implements InvocationHandler
	{
		private final Object target;
		private final Set<String> reservedNames;
		private final boolean isConnection;

		Translating(Object target, Set<String> reservedNames, boolean isConnection)
		{
			this.target = target;
			this.reservedNames = reservedNames;
			this.isConnection = isConnection;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			// equals and hashCode go by the proxy's identity and are not forwarded, so a proxy is
			// equal only to itself.
			if (name.equals("equals") && args != null && args.length == 1)
				return Boolean.valueOf(proxy == args[0]);
			if (name.equals("hashCode") && args == null)
				return Integer.valueOf(System.identityHashCode(proxy));
			if (args != null && args.length > 0 && args[0] instanceof String && translates(name))
			{
				// Only the first argument, the SQL, is translated, on a copy, so the caller's
				// array is left as it was.
				args = args.clone();
				args[0] = translate((String)args[0], reservedNames);
			}
			Object result;
			try
			{
				result = method.invoke(target, args);
			}
			catch (InvocationTargetException e)
			{
				// Rethrows the target's own exception, so callers see the SQLException rather than
				// a reflection wrapper.
				throw e.getCause();
			}
			// Only statements from createStatement are wrapped, and their proxy implements
			// java.sql.Statement alone; prepared statements get their SQL translated when they are
			// prepared.
			if (isConnection && name.equals("createStatement") && result != null)
			{
				result = Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class<?>[] { Statement.class },
					new Translating(result, reservedNames, false));
			}
			return result;
		}

		private boolean translates(String name)
		{
			if (isConnection)
				return name.equals("prepareStatement") || name.equals("prepareCall") || name.equals("nativeSQL");
			// Covers execute, executeQuery, executeUpdate and the like; executeBatch takes no
			// argument, so nothing is translated for it.
			return name.startsWith("execute") || name.equals("addBatch");
		}
	}
}
