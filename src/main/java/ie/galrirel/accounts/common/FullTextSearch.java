/*
 * Builds and runs a keyword search over one entity table through a word index table, returning the
 * matches as a table model. Each word in the input becomes its own alias of the index table,
 * joined to the base table through the key-column map and matched as a case-insensitive prefix, so
 * a row matches only if every word matches. Registered related tables add columns and joins, and
 * named clauses containing ':PARAM' are added only when the caller supplies a value under that
 * name. The search uses keymap, displaycols and colheadings, which only some constructors set.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.RelatedTable;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SwingWorker;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class FullTextSearch
{
	private static final Logger logger = Logger.getLogger(FullTextSearch.class);
	
	protected EntityTable base;
	private String indextable;
	protected String[] displaycols;
	protected String[] colheadings;
	/**
	 * Maps base table column names to index table column names; each word's alias is joined on
	 * every pair.
	 */
	private HashMap keymap;
	private List relatedtables = new Vector();

	/**
	 * Clause name to SQL fragment containing ':PARAM', added to the main WHERE clause.
	 */
	private Map clauses = new HashMap();
	/**
	 * Same shape, but added to the ON condition of each outer-joined related table.
	 */
	private Map relatedClauses = new HashMap();

	
	public FullTextSearch()
	{
		
	}

	public FullTextSearch(EntityTable base, String indextable, HashMap keymap)
	{
		this.base = base;
		this.indextable = indextable;
		this.keymap = keymap;
	}

	public FullTextSearch(EntityTable base, String indextable, String[] displaycols, String[] headcols)
	{
		this.base = base;
		this.indextable = indextable;
		this.displaycols = displaycols;
		this.colheadings = headcols;
	}

	public FullTextSearch(EntityTable base, String indextable, String[] displaycols, String[] headcols, HashMap keymap)
	{
		this.base = base;
		this.indextable = indextable;
		this.displaycols = displaycols;
		this.colheadings = headcols;
		this.keymap = keymap;
	}

	protected String buildSQLString(String wordlist, Map clauseValues)
	{
		// The SQL is built on a SwingWorker, but get() blocks until construct finishes, so the
		// caller still receives the finished string directly.
		Build build = new Build(wordlist, clauseValues);
		build.start();
		return (String)build.get();
	}

	
	private class Build extends SwingWorker
	{
		private String list;
		private Map values;
		
		public Build(String list, Map values)
		{
			this.list = list;
			this.values = values;
		}

		public Object construct()
		{
			return buildSQLString2(list, values);
		}
	}
	
	protected String buildSQLString2(String wordlist, Map clauseValues)
	{
		// For the words "ab cd", aliases S1 and S2 of the index table are listed in FROM, each
		// joined to the base table on every keymap pair, and WHERE gains upper(S1.word) like 'AB%'
		// and upper(S2.word) like 'CD%'.
		StringTokenizer st = new StringTokenizer(wordlist);
		StringBuffer select = new StringBuffer("select distinct " + base.getTableName() + ".*");
		StringBuffer from = new StringBuffer();
		// Starting with '1=1' lets every later condition be joined with ' and ', even when no
		// words are given.
		StringBuffer where = new StringBuffer("1=1");
		int count = 1;

		while (st.hasMoreTokens())
		{
			String tbl = "S" + count++;
			String thisword = st.nextToken();
			thisword = thisword.toUpperCase();

			Helper.commaAppend(from, indextable + " " + tbl);

			Iterator it = keymap.entrySet().iterator();

			while (it.hasNext())
			{
				Map.Entry pair = (Map.Entry)it.next();
				String basecol = (String)pair.getKey();
				String indexcol = (String)pair.getValue();

				String condition = base.getTableName() + "." + basecol + " = " + tbl + "." + indexcol;
				Helper.sepAppend(where, " and ", condition);
			}
			// Doubling single quotes keeps a word with an apostrophe inside the SQL string
			// literal; the trailing % makes the test a prefix match.
			thisword = thisword.replaceAll("'", "''");
			String wordmatch = "upper(" + tbl + ".word) like '" + thisword + "%'";
			Helper.sepAppend(where, " and ", wordmatch);
		}

		// count starts at 1 and rises once per word, so a value above 1 means FROM already holds
		// index aliases and needs a comma before the base table; with no words the query reads the
		// base table filtered only by clauses.
		if (count > 1)
		{
			from.append("," + base.getTableName());
		}
		else
		{
			from.append(base.getTableName());
		}
		

		Iterator it = relatedtables.iterator();
		while (it.hasNext())
		{
			RelatedTable rt = (RelatedTable)it.next();

			handleRelatedTable(rt, from, select, where, clauseValues);

		}

		Iterator it1 = clauses.keySet().iterator();
		while(it1.hasNext()) {
			String clauseName = (String)it1.next();
			String clause = (String)clauses.get(clauseName);
			Object value = clauseValues.get(clauseName); 
			
			// A clause with no supplied value is skipped, so a caller turns a filter on by putting
			// its name in clauseValues.
			if(value == null)
				continue;

			clause = clause.replaceAll(":PARAM", paramReplacement(value));
			Helper.sepAppend(where, " and ", clause); 
		}
		
		String sql = select.toString() + " from " + from.toString() + " where " + where.toString();
		logger.info("FullTextSearch: " + sql);

		return sql;
	}
	
	private static String paramReplacement(Object value)
	{
		String text = value.toString().replaceAll("'", "''");
		// Quotes are doubled for the SQL literal, and quoteReplacement stops '$' and '\' in the
		// value from being read by replaceAll as group references.
		return Matcher.quoteReplacement(text);
	}

	private void handleRelatedTable(RelatedTable rt, StringBuffer from, StringBuffer select, StringBuffer where, Map clauseValues)
	{


		// Inner related tables add an 'is not null' test per selected column, which drops base
		// rows without a match; outer tables keep those rows.
		for (int i = 0; i < rt.getCols().length; i++)
		{
			select.append("," + rt.getName() + "." + rt.getCols()[i]);
			if (!rt.isOuter())
				where.append(" and " + rt.getName() + "." + rt.getCols()[i] + " is not null");
		}

		// For an outer table the ON condition pairs base columns with related columns from the FK
		// map, then adds each related clause that has a value.
		if (rt.isOuter())
		{
			StringBuffer colmatching = new StringBuffer();
			
			for (Iterator it2 = rt.getFKColMap().keySet().iterator(); it2.hasNext();)
			{
				String strFrom = (String) it2.next();
				String strTo = (String) rt.getFKColMap().get(strFrom);
				String strClause = base.getTableName() + "." + strFrom + " = " + rt.getName() + "." + strTo;
				
				Helper.sepAppend(colmatching, " and ", strClause);
			}

			Iterator it = relatedClauses.keySet().iterator();
			while(it.hasNext()) {
				String clauseName = (String)it.next();
				String clause = (String)relatedClauses.get(clauseName);
				Object value = clauseValues.get(clauseName);
				
				if(value == null)
					continue;
			
				clause = clause.replaceAll(":PARAM", paramReplacement(value));
				Helper.sepAppend(colmatching, " and ", clause);
			}
			
			
			// The join is written right after FROM entries already in place, with the base table
			// appended before any related table is handled.
			from.append(" left outer join " + rt.getName() + " on (" + colmatching.toString() + ")");
		}
		else
		{
			from.append("," + rt.getName());
		}

		
		
	}
	

	
	public DCSTableModel search(String words, Map clauseValues)
	{
		String sql = buildSQLString(words, clauseValues);

		Class[] colclasses = new Class[colheadings.length];
		String[] shadhead =
		{
			"object"
		};
		Class[] shadclasses =
		{
			BusinessObject.class
		};

		// The model shows displaycols under colheadings and keeps each row's base-table object as
		// a shadow value, which singleSearch reads from shadow column 0; the result set and
		// statement are closed once the model is built.
		ResultSet rs = Helper.executeQuery(sql);

		DCSTableModel tm = Helper.buildTM2(rs, displaycols, base, colheadings);

		Helper.killResultSetandStatement(rs);

		return tm;
	}

	public DCSTableModel buildTM(Collection aList, String[] cols, String[] heads)
	{
		return Helper.buildTM(aList, cols, heads, base);
	}

	public DCSTableModel search(String words)
	{
		// Same as the other search but with an empty value map, so every registered clause is
		// skipped.
		String sql = buildSQLString(words, new HashMap());

		Class[] colclasses = new Class[colheadings.length];
		String[] shadhead =
		{
			"object"
		};
		Class[] shadclasses =
		{
			BusinessObject.class
		};

		ResultSet rs = Helper.executeQuery(sql);

		DCSTableModel tm = Helper.buildTM2(rs, displaycols, base, colheadings);

		Helper.killResultSetandStatement(rs);

		return tm;
	}

	public BusinessObject singleSearch(String words)
	{
		// An empty string returns null without running a query.
		if (words.length() == 0)
			return null;

		DCSTableModel model = search(words);

		// No match and several matches both return null, so the result can't tell those cases
		// apart.
		if (model.getRowCount() != 1)
		{
			return null;
		}

		return (BusinessObject)model.getShadowValueAt(0, 0);
	}
	
	public BusinessObject singleSearch(String words, Map clauseValues)
	{
		if (words.length() == 0)
			return null;

		DCSTableModel model = search(words, clauseValues);

		if (model.getRowCount() != 1)
		{
			return null;
		}

		return (BusinessObject)model.getShadowValueAt(0, 0);
	}

	public void addRelatedTable(RelatedTable table)
	{
		if (table == null)
			throw new NullPointerException("table cannot be null");

		relatedtables.add(table);
	}

	public final void addClause(String clauseName, String clauseSQL)
	{
		if(clauseName == null || clauseSQL == null)
			throw new NullPointerException("ClauseName and SQL cannot be null"); 
		
		// Checked at registration so every stored clause has the placeholder that buildSQLString2
		// replaces with the caller's value.
		if(clauseSQL.indexOf(":PARAM") == -1)
			throw new JDataRuntimeException("The Clause SQL[" + clauseSQL + "] must contain the String ':PARAM'");
		
		clauses.put(clauseName, clauseSQL);
	}
	

	public final void addRelatedClause(String clauseName, String clauseSQL)
	{
		if(clauseName == null || clauseSQL == null)
			throw new NullPointerException("ClauseName and SQL cannot be null"); 
		
		// Same check as addClause; these clauses go into the ON condition of outer-joined related
		// tables.
		if(clauseSQL.indexOf(":PARAM") == -1)
			throw new JDataRuntimeException("The Clause SQL[" + clauseSQL + "] must contain the String ':PARAM'");
		
		relatedClauses.put(clauseName, clauseSQL);
	}
}
