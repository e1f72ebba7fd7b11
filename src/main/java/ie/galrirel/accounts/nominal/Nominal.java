/*
 * Represents one nominal ledger account backed by a JDataRow of the nominal table, and supplies
 * static queries for balances, word searches, account trees and combo box models. Accounts are
 * linked two ways: a parent column, whose leafs count save keeps in step when children are added
 * or deleted, and lft/rgt nested-set bounds that the balance SQL uses to sum a whole subtree.
 * Saving runs readyToSave first, which loads the parent into a field that save then updates inside
 * a named transaction, and save rewrites the nsearch word rows when the description changes. The
 * static initialiser prepares a shared statement for isTrading and builds the EntityTable and
 * full-text search, so a database connection must exist before the class is first used; the tree
 * progress counter and the cached leaf lists are static state shared by all callers.
 */
package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductDB;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.Describable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.common.StatementHelper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.log4j.Logger;

public class Nominal implements BusinessObject, Describable
{
	private static final Logger logger = Logger.getLogger(Nominal.class);
	/**
	 * Shared EntityTable for the nominal table, built in the static initialiser with cod as key
	 * and a cod-to-parent relationship; every finder and list method goes through it.
	 */
	private static EntityTable thisTable; // reference to table for Entity
	/**
	 * Count of tree nodes added by the current getTreeModel build; reset to zero there, raised by
	 * one per node in getBranches and read through getProgress.
	 */
	private static int accounts_progress;
	/**
	 * Code of the account whose children form the top level of the tree built by
	 * createNominalTree.
	 */
	public static final String NOMINAL_ROOT = "BALANC";

	public static final BigDecimal ZERO = BigDecimal.valueOf(0);
	/**
	 * Names under which the nsearch insert, nsearch delete and leaf-list statements are registered
	 * with MappedStatement the first time each is needed.
	 */
	private static final String MS_SEARCH_INSERT = "nsearch.INS1";
	private static final String MS_SEARCH_DELETE = "nsearch.DEL1";
	private static final String MS_SEL_LEAF = "nominal.SELECT_LEAFS";

	/**
	 * Parent account loaded by readyToSave for a new row; save reads it to add one to the parent's
	 * leafs count, so it is only meaningful right after readyToSave has run.
	 */
	private Nominal parent = null;
	/*
	 * In the UI there are two ways to view the list of leaves: with and without reserved leaves
	 */
	private static List leafnodesFiltered = null;
	private static List leafnodesUnfiltered = null;

	/**
	 * Full-text search over the nsearch word table, built in the static initialiser and returned
	 * by getFTS.
	 */
	private static FullTextSearch search = null;
	/**
	 * Prepared once in the static initialiser and reused by every isTrading call, which rebinds
	 * both of its parameters each time.
	 */
	private static PreparedStatement stat = null;

	/**
	 * Holds this account's column values; every getter and setter reads or writes it by column
	 * name.
	 */
	private JDataRow myRow = null;

	/**
	 * New, unsaved account: the row is flagged as in creation so cancel deletes rather than
	 * reverts it, and initialise then sets the defaults.
	 */
	public Nominal()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Creates an object with an existing row from Db.
	 */
	public Nominal(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * Defaults for a new account: zero children, so it counts as a leaf, and the home currency
	 * from SystemConfiguration.
	 */
	private void initialise()
	{
		setLeafs((short) 0);
		setCurrencyId(SystemConfiguration.getHomeCurrency());
	}

	public static final Nominal findbyPK(String key)
	{
		return (Nominal) thisTable.loadbyPK(key);
	}

	public static Nominal findbyHashMap(HashMap key, String mappedstatement)
	{
		return (Nominal) thisTable.loadbyHashMap(key, mappedstatement);
	}

	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	public final void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	 * Swaps the backing row only; the parent field and the cached currency are left as they were.
	 */
	public void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	@Override
	public JDataRow getRow()
	{
		return this.myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	@Override
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}

	public void revert()
	{
		myRow.revert();
	}

	/**
	 * either revert (existing row) or delete (new row) as appropriate
	 */
	public final void cancel()
	{
		// A row still in creation has no stored values to revert to, so it is marked deleted
		// instead.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	/*
	 * Validates the object and marks it as no longer in creation without any database operations.
	 */
	public final void virtualSave() throws JDataUserException
	{
		// Runs the same checks as save, including loading the parent, but writes no row and
		// changes no leafs count.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	public final String getCod()
	{
		return myRow.getString("cod");
	}

	public final void setCod(String value)
	{
		myRow.setString("cod", value);
	}

	public final boolean isnullCod()
	{
		if (myRow.getColumnValue("cod") == null)
			return true;
		return false;
	}

	public final String getCurrencyId()
	{
		return myRow.getString("currency_id");
	}

	public final void setCurrencyId(String value)
	{
		myRow.setString("currency_id", value);
	}

	public final boolean isnullCurrencyId()
	{
		if (myRow.getColumnValue("currency_id") == null)
			return true;
		return false;
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String value)
	{
		myRow.setString("description", value);
	}

	public final boolean isnullDescription()
	{
		if (myRow.getColumnValue("description") == null)
			return true;
		return false;
	}

	public final String getCcReq()
	{
		return myRow.getString("cc_req");
	}

	public final void setCcReq(String value)
	{
		myRow.setString("cc_req", value);
	}

	public final boolean isnullCcReq()
	{
		if (myRow.getColumnValue("cc_req") == null)
			return true;
		return false;
	}

	/**
	 * Number of direct children; isLeaf treats zero as a leaf, and every leaf query here filters
	 * on leafs = 0.
	 */
	public final short getLeafs()
	{
		return myRow.getshort("leafs");
	}

	/**
	 * Nested-set bounds: every account in this account's subtree has lft between this lft and rgt,
	 * both inclusive. For example an account with lft 10 and rgt 20 covers the accounts whose lft
	 * is 10 to 20, itself included; the balance SQL and the left/right mapped statements rely on
	 * this.
	 */
	public final int getLft()
	{
		return myRow.getInt("lft");
	}

	public final int getRgt()
	{
		return myRow.getInt("rgt");
	}

	public final void setLeafs(short value)
	{
		myRow.setshort("leafs", value);
	}

	/**
	 * Boxed overload; unlike the primitive version it can put null into the column.
	 */
	public final void setLeafs(Short value)
	{
		myRow.setShort("leafs", value);
	}

	public final boolean isnullLeafs()
	{
		if (myRow.getColumnValue("leafs") == null)
			return true;
		return false;
	}

	public final String getTrading()
	{
		return myRow.getString("trading");
	}

	public final void setTrading(String value)
	{
		myRow.setString("trading", value);
	}

	public final boolean isnullTrading()
	{
		if (myRow.getColumnValue("trading") == null)
			return true;
		return false;
	}

	public final String getParent()
	{
		return myRow.getString("parent");
	}

	public final void setParent(String value)
	{
		myRow.setString("parent", value);
	}

	public final boolean isnullParent()
	{
		if (myRow.getColumnValue("parent") == null)
			return true;
		return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	@Override
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 * Changes the stored children count through the row's atomicIncrement; save passes +1 when a
	 * child is added and -1 when one is deleted.
	 */
	public void addtoLeafs(int plus)
	{
		this.myRow.atomicIncrement("leafs", plus);
	}

	/*
	 * Does the necessary updates before the row can be save.
	 */
	@Override
	public final void save() throws JDataUserException
	{
		// Checks run only for new rows; for a new row with a parent this also loads the parent
		// field used just below.
		readyToSave();

		String trans = "nominal";
		boolean success = false;
		// New row, which may already be marked deleted by cancel: parent count, row and search
		// words are written in one named transaction, committed only if success was reached and
		// rolled back otherwise.
		if (!myRow.isPersistent())
		{
			DBConnection.startTransaction(trans);
			try
			{
				if (this.parent != null)
				{ // parent was loaded and checked in readyToSave
					parent.addtoLeafs(1);
				}
				// Always true in this branch because the row is not yet persistent, so a new row
				// that is not deleted always gets its search words.
				boolean changed = myRow.isColChanged("description") || !isPersistent();
				// The row is stored first, then its search words are written or cleared, and the
				// row is saved again once they are done.
				myRow.save();
				if (myRow.isDeleted())
				{
					this.clearSearchWords();
				}
				else if (changed)
				{
					this.createSearchWords();
				}
				myRow.save();
				success = true;
			}
			finally
			{
				DBConnection.commitOrRollback(trans, success);
			}
		}
		else if (myRow.isDeleted())
		{
			DBConnection.startTransaction(trans);

			try
			{

				// Deleting an existing row: the parent loses one child, the whole subtree below is
				// deleted by deleteSubsidiaries, and only then is this row saved, all inside one
				// transaction.
				if (!isnullParent())
				{
					Nominal thisParent = Nominal.findbyPK(getParent());
					thisParent.addtoLeafs(-1);
					thisParent.getRow().save();
				}

				this.deleteSubsidiaries();
				myRow.save();

				success = true;

			}
			finally
			{
				DBConnection.commitOrRollback(trans, success);
			}
		}
		else
		{
			// Existing row update: no transaction is started here, and search words are rebuilt
			// only when the description changed.
			boolean changed = myRow.isColChanged("description");
			myRow.save();
			if (changed)
			{
				this.createSearchWords();
			}

			// now if are updating a bank account, we
			// need to ensure that the associated currency
			// is the same as that of the nominal account

			BankAccounts bank = null;
			// Runs on every update of an existing account: if a bank account has this code,
			// trimmed, its currency is copied from this account and saved; JDataNotFoundException
			// just means this account is not a bank account.
			try
			{
				bank = BankAccounts.findbyPK(this.getCod().trim());

				logger.info("Changing bank account " + bank.getCod());
				bank.setCurrencyId(this.getCurrencyId());
				bank.save();
			}
			catch (JDataNotFoundException ex)
			{
				logger.info("No bank account change required for nominal " + this.getCod());
			}
		}
	}

	/**
	 * Marks each direct child deleted and saves it; that save takes the deleted branch again, so
	 * grandchildren are removed before their parent row, and each child's save decrements the
	 * stored leafs count of its own parent.
	 */
	private void deleteSubsidiaries() throws JDataUserException
	{
		Iterator it = getSubsidiaries(this.getCod());
		Vector<Nominal> allNominals = new Vector<Nominal>();

		while (it.hasNext())
		{
			Nominal currentNominal = (Nominal) it.next();
			currentNominal.setDeleted();
			currentNominal.save();
		}
	}

	@Override
	public String toString()
	{
		return getDescription();
	}

	/**
	 * Validation for new rows only; persistent rows pass with no checks. A new row needs a code,
	 * and if it names a parent, that parent must exist and have no transactions posted; the loaded
	 * parent is kept in the parent field for save.
	 */
	private final void readyToSave() throws JDataUserException
	{
		if (!myRow.isPersistent())
		{
			if (this.getCod() == null)
			{
				throw new JDataUserException("Code is null");
			}
			else
			{
				String strParent = getParent();
				if (!isnullParent())
				{
					try
					{
						parent = Nominal.findbyPK(strParent);
					}
					catch (JDataNotFoundException e)
					{
						throw new JDataUserException("Cannot find parent node [" + strParent
								+ "] for " + this.getCod());
					}

					if (parent.countTransactions() > 0)
						throw new JDataUserException(
								"Parent Account has transactions posted [" + parent + "]");
				}
			}
		}
	}

	/**
	 * Counts the transactions posted to this exact code, through NominalTransaction.
	 */
	public final int countTransactions()
	{
		return NominalTransaction.countTransactions(getCod());
	}

	public static List getSearchList(String as_Keyword) throws SQLException
	{
		String ls_SQLPlusEnd = "";

		ls_SQLPlusEnd = "";
		String ls_SQLPlus = "";
		String ls_Keyword = as_Keyword;
		StringBuffer ls_Buffer = new StringBuffer(ls_Keyword);
		List obj_VectorList = new Vector();
		String ls_SQL = "Select * from nominal where cod in";
		ls_SQL += "(Select nominal from nsearch where ";
		int li_Count = 0;

		// Splits the keyword on '|' and '+'. With no '+' anywhere, the '|' terms become OR-ed LIKE
		// pairs in one nsearch subquery. Once a '+' is found, every remaining term takes the plus
		// branch, where '|' stays part of the term. For "a+b" the SQL becomes Select * from
		// nominal where cod in(Select nsearch1.nominal from nsearch nsearch1,nsearch nsearch2
		// WHERE (nsearch1 tests) and (nsearch2 tests) and nsearch1.nominal = nsearch2.nominal).
		while (ls_Buffer.length() != 0)
		{
			int li_Pipe = ls_Buffer.indexOf("|");
			int li_Plus = ls_Buffer.indexOf("+");

			if (li_Pipe == -1 && li_Plus == -1 && li_Count == 0)
			{
				ls_SQL += " (word like '%" + ls_Buffer.toString() + "%' ";
				ls_SQL += "or word like '%" + ls_Buffer.toString().toUpperCase() + "%') ";
				ls_SQL += ")  ";
				ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
			}
			else if (li_Pipe != -1 && li_Plus == -1 && li_Count == 0)
			{
				ls_Keyword = ls_Buffer.substring(0, li_Pipe);
				ls_SQL += " (word like '%" + ls_Keyword + "%' ";
				ls_SQL += " or word like '%" + ls_Keyword.toUpperCase() + "%') or";
				ls_Buffer = ls_Buffer.delete(0, li_Pipe + 1);
			}
			else
			{
				// Plus Logic
				li_Count += 1;

				if (li_Plus != -1)
				{
					ls_Keyword = ls_Buffer.substring(0, li_Plus);
					ls_Buffer = ls_Buffer.delete(0, li_Plus + 1);
				}
				else
				{
					ls_Keyword = ls_Buffer.toString();
					ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
				}

				// The first plus term discards the SQL built so far and starts a self-join; each
				// further term adds another nsearch alias, its own LIKE pair and a join back to
				// nsearch1.
				if (li_Count == 1)
				{
					ls_SQL = "Select * from nominal where cod in(";
					ls_SQL += "Select nsearch" + li_Count + ".nominal from ";
					ls_SQLPlus = " WHERE ";
				}

				ls_SQL += "nsearch nsearch" + li_Count + ",";
				ls_SQLPlus += "(" + "nsearch" + li_Count + ".word LIKE '%" + ls_Keyword
						+ "%'";
				ls_SQLPlus += " or " + "nsearch" + li_Count + ".word LIKE '%"
						+ ls_Keyword.toUpperCase() + "%') and";

				if (li_Count > 1)
				{
					ls_SQLPlusEnd = ls_SQLPlusEnd + " and nsearch1.nominal = " + "nsearch"
							+ li_Count + ".nominal";
				}
			}
		}

		// Cuts the trailing comma from the FROM list and the trailing 'and' from the conditions
		// before joining them; with no plus terms only the last two characters are cut.
		if (li_Count > 0)
		{
			ls_Buffer.delete(0, ls_Buffer.length());
			ls_Buffer = new StringBuffer(ls_SQL);
			ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() - 1);
			ls_Buffer.delete(0, ls_Buffer.length());
			ls_Buffer = new StringBuffer(ls_SQLPlus);
			ls_SQLPlus = ls_Buffer.substring(0, ls_Buffer.length() - 3);
			ls_SQL += ls_SQLPlus + ls_SQLPlusEnd;
			ls_SQL += ")";
		}
		else
		{
			ls_Buffer.delete(0, ls_Buffer.length());
			ls_Buffer = new StringBuffer(ls_SQL);
			ls_SQL = ls_Buffer.substring(0, ls_Buffer.length() - 2);
		}
		return obj_VectorList;
	}

	public static DCSTableModel search()
	{
		String sql = "SELECT blah blah";
		PreparedStatement stmt = null;
		try
		{
			stmt = DBConnection.getConnection().prepareStatement(sql);

			thisTable.buildListFromPS(stmt);

		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQLError Searching", e);
		}
		finally
		{
			Helper.close(stmt);
		}
		return null;
	}

	public static final FullTextSearch getFTS()
	{
		return search;
	}

	/**
	 * Runs the SQL text as given and loads a full Nominal by primary key from the first column of
	 * each row, so the query must select the code first; one code that cannot be loaded aborts the
	 * whole list with a runtime exception.
	 */
	public static List LoadList(String as_SQL) throws SQLException
	{
		List obj_VectorList = new Vector();
		ResultSet rsNominal = null;
		try
		{
			rsNominal = Helper.executeQuery(as_SQL);
			int li_Count = 0;
			String key = "";
			while (rsNominal.next())
			{
				try
				{
					key = rsNominal.getString(1);
					Nominal cnom = Nominal.findbyPK(key);
					obj_VectorList.add(cnom);
				}
				catch (JDataNotFoundException e)
				{
					throw new JDataRuntimeException("Nominal Not found :" + key);
				}
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			Helper.close(rsNominal);
		}

		return obj_VectorList;
	}

	/**
	 * Binds every parameter as a string in the order given, so callers must pass them in the order
	 * of the '?' marks, then reads the first column of the single row an aggregate returns. SUM
	 * over no rows gives SQL NULL, which comes back here as zero.
	 */
	private static BigDecimal getBalance(String as_SQL, String... params)
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(as_SQL);
			for (int i = 0; i < params.length; i++)
			{
				ps.setString(i + 1, params[i]);
			}
			rs = ps.executeQuery();
			rs.next();
			BigDecimal value = rs.getBigDecimal(1);
			return value != null ? value : BigDecimal.valueOf(0);
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQL Exception:", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	/**
	 * Variant for SQL text with no parameters; a null result set or a NULL sum both give zero.
	 */
	private static BigDecimal getBalance(String as_SQL)
	{
		BigDecimal lBD_ReturnValue = BigDecimal.valueOf(0);
		ResultSet rsTransaction = null;
		try
		{
			rsTransaction = Helper.executeQuery(as_SQL);
			if (rsTransaction == null)
			{
				return lBD_ReturnValue;
			}

			rsTransaction.next();
			lBD_ReturnValue = rsTransaction.getBigDecimal(1);

			if (lBD_ReturnValue != null)
			{
				return lBD_ReturnValue;
			}
			else
			{
				return BigDecimal.valueOf(0);
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQL Exception:", e);
		}
		finally
		{
			Helper.close(rsTransaction);
		}
	}

	public BigDecimal curOpeningBalance()
	{
		// Accounts inside the retained account's subtree, as isTrading finds them, have no opening
		// balance.
		if (isTrading())
			return BigDecimal.valueOf(0.00);

		// In the beginning-of-year period the opening balance is only that period's postings with
		// source 'CP', read by ytdOpeningBalance.
		if (NominalControl.getCurrentPeriod().equals(
				NominalControl.BeginningOfYearPeriodPP()))
		{
			return this.ytdOpeningBalance();
		}

		return specOpeningBalance(getCod(), NominalControl.getCurrentPeriod());
	}

	// get the opening balance for a period
	public BigDecimal openingBalance(Period period)
	{
		if (isTrading())
			return BigDecimal.valueOf(0);

		if (period.equals(NominalControl.BeginningOfYearPeriodPP()))
		{
			return this.ytdOpeningBalance();
		}

		return specOpeningBalance(this, period);
	}

	// get the opening balance for a specified nominal code and period
	public static BigDecimal specOpeningBalance(final String nominalCode, final Period period)
	{
		Nominal nom = Nominal.findbyPK(nominalCode);
		return specOpeningBalance(nom,period);
	}

	// get the opening balance for a specified nominal code and period
	public static BigDecimal specOpeningBalance(Nominal nominal,final Period period)
	{
		if (nominal.isTrading())
		{
			nominal = null;
			return BigDecimal.valueOf(0.00);
		}

		String sql = null;
		final String nominalCode = nominal.getCod();
		// Compares months only, so the beginning-of-year month of any year takes this branch and
		// returns just that period's source 'CP' postings to this exact code, not its subtree.
		if (period.getMonth() == NominalControl.BeginningOfYearPeriodPP().getMonth())
		{
			return specytdOpeningBalance(nominalCode, period);
		}
		else
		{
			// Other periods: the whole subtree summed from the year start that period_map gives
			// for the period up to, but not including, the period itself, non-tmp rows only;
			// postings with source 'CP' in that start period are part of the sum.
			sql = "select sum(amount) " + "from nominal n1, nominal n2, nltrans t, "
					+ "period_map pm " + "where n1.lft between n2.lft and n2.rgt " + "and n2.cod = ? "
					+ "and pm.period = ? "
					+ "and t.period >= pm.boy_period " + "and t.period < pm.period "
					+ "and t.cod = n1.cod " + "and tmp = 'N' ";
		}
		// Rounded to two places, half up, like every balance returned in this class.
		return getBalance(sql, nominalCode, period.dbformat()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal curBalance()
	{
		// Accounts in the retained subtree are reported for the current period alone; all others
		// run from the start of the year, giving a year-to-date figure.
		if (isTrading())
		{
			return specBalance(this.getCod(),NominalControl.getCurrentPeriod(), NominalControl.getCurrentPeriod(), null);
		}

		return specBalance(this.getCod(),PeriodMap.getBOY(NominalControl.getCurrentPeriod()),
			NominalControl.getCurrentPeriod(), null);
	}

	public BigDecimal curBalance(final Period aPeriod, final String costcentre)
	{
		if (isTrading())
		{
			return specBalance(this.getCod(),aPeriod, aPeriod, costcentre);
		}

		return specBalance(this.getCod(),PeriodMap.getBOY(aPeriod), aPeriod, costcentre);
	}

	public BigDecimal curBalance(final Period aPeriod)
	{
		if (isTrading())
		{
			return specBalance(this.getCod(),aPeriod, aPeriod, null);
		}

		return specBalance(this.getCod(),PeriodMap.getBOY(aPeriod), aPeriod, null);
	}

	public BigDecimal curBalance(final Period aFromPeriod, final Period aToPeriod, final String costcentre)
	{
		final String nominalCode = this.getCod();

		BigDecimal bal = null;
		BigDecimal profit = null;

		if (isTrading())
		{
			return specBalance(nominalCode,aFromPeriod, aToPeriod, costcentre);
		}

		// specBalance will sort out what to do based on periods
		bal = specBalance(nominalCode, PeriodMap.getBOY(aFromPeriod), aToPeriod, costcentre);

		// fix to capital account balance
		if (nominalCode.trim().equals(
				ReservedAccount.findByKeyName("capital").getAccountCode().trim()))
		{
			// For the account configured as capital, adds the opening balance that
			// specOpeningBalance gives for the account configured as retained, at the start
			// period.
			profit = Nominal.specOpeningBalance(ReservedAccount
					.findByKeyName("retained").getAccountCode(), aFromPeriod);
			return bal.add(profit);
		}
		return bal;
	}

	/**
	 * Single-period balance: from and to are the same period, which selects cur_bal on Postgres.
	 */
	public static BigDecimal specBalance(final String cod, final Period toPeriod, final String costcentre)
	{
		return specBalance(cod, toPeriod, toPeriod, costcentre);
	}

	public static BigDecimal specBalance(final String cod, final Period aFromPeriod, final Period toPeriod,
			final String costcentre)
	{
		Period fromPeriod = null;
		// A null start period means a single-period balance.
		if (aFromPeriod == null)
		{
			fromPeriod = toPeriod;
		}
		else
		{
			fromPeriod = aFromPeriod;
		}

		String sql = null;
		String colName = null;
		String ccQuery = null;
		List<String> params = new ArrayList<String>();

		// determine which column we are looking for
		// cur_bal or ytd_bal
		if (fromPeriod.equals(toPeriod))
		{
			colName = "cur_bal";
		}
		else
		{
			colName = "ytd_bal";
		}

		// add a cc if supplied
		if (costcentre == null)
		{
			ccQuery = "";
		}
		else
		{
			ccQuery = "  and cc = ?";
		}

		// On Postgres the figure is read from temp_new_nlbals by code and optional cost centre;
		// the periods are not bound into this query and only choose the column.
		if (DBConnection.getDBType() == DBConnection.DBTYPE_POSTGRES)
		{
			sql = "select sum(" + colName + ") from temp_new_nlbals where cod  = ?" + ccQuery;
			params.add(cod);
			if (costcentre != null)
			{
				params.add(costcentre);
			}
		}
		else
		{
			// Elsewhere nltrans is summed over the subtree for periods from and to, both
			// inclusive; params are added in the order of the '?' marks, with the cost centre
			// last.
			params.add(cod);
			params.add(fromPeriod.dbformat());
			params.add(toPeriod.dbformat());
			if (costcentre == null)
			{
				sql = "select sum(amount) from nominal n1, nominal n2, nltrans t "
						+ "where n1.lft between n2.lft and n2.rgt " + "  and n2.cod = ? "
						+ " and t.period >= ? "
						+ "  and t.period <= ? " + "  "
						+ "and t.cod = n1.cod " + "  and tmp = 'N'";
			}
			else
			{
				sql = "select sum(amount) from nominal n1, nominal n2, nltrans t "
						+ "where n1.lft between n2.lft and n2.rgt " + "  and n2.cod = ? "
						+ " and t.period >= ? "
						+ "  and t.period <= ? " + "  "
						+ "and t.cod = n1.cod " + "  and tmp = 'N'" + "  and t.cc = ?";
				params.add(costcentre);
			}
		}

		return getBalance(sql, params.toArray(new String[params.size()])).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	// end of year transaction
	public BigDecimal curLYOpeningBalance()
	{
		if (isTrading())
		{
			return BigDecimal.valueOf(0.00);
		}

		return specLYOpeningBalance(getCod(), NominalControl.getCurrentPeriod());
	}

	// end of year transaction
	public static BigDecimal specLYOpeningBalance(final String nominalCode, final Period period)
	{
		// Twelve months earlier, after which the normal opening-balance rules apply to that
		// period, including the retained-subtree zero and the beginning-of-year case.
		Period ly = period.addMonths(-12);

		return Nominal.specOpeningBalance(nominalCode, ly);
	}

	// todo: get rid of this
	private static String xxxgetLastYearPeriod(final String as_Period)
	{
		SimpleDateFormat obj_Format = new SimpleDateFormat("yyyy-MM");
		java.util.Date obj_Date = new java.util.Date();

		try
		{
			obj_Date = obj_Format.parse(as_Period);
		}
		catch (java.text.ParseException p)
		{
			return null;
		}

		new java.util.Date();
		Calendar obj_Calendar = Calendar.getInstance();
		obj_Calendar.setTime(obj_Date);

		int li_Month = obj_Calendar.get(Calendar.MONTH);
		obj_Calendar.set(Calendar.MONTH, li_Month - 12);
		obj_Date = obj_Calendar.getTime();

		return obj_Format.format(obj_Date);
	}

	// todo: get rid of this
	public static String getLastYearPeriod(final String as_Period, int monthDifference)
	{
		int monthAdjustment = 0;
		// Rounds the month difference up to a whole number of years, with one year as the minimum:
		// 5 gives 12, 24 gives 24, and 14 gives 14 + (12 - 2) = 24.
		if (monthDifference > 12)
		{
			int modValue = monthDifference % 12;
			if (modValue == 0)
			{
				monthAdjustment = monthDifference;
			}
			else
			{
				monthAdjustment = monthDifference + (12 - modValue);
			}
		}
		else
		{
			monthAdjustment = 12;
		}

		SimpleDateFormat obj_Format = new SimpleDateFormat("yyyy-MM");
		java.util.Date obj_Date = new java.util.Date();

		try
		{
			// The text must be in year-month form; anything that cannot be parsed gives null.
			obj_Date = obj_Format.parse(as_Period);
		}
		catch (java.text.ParseException p)
		{
			return null;
		}

		new java.util.Date();
		Calendar obj_Calendar = Calendar.getInstance();
		obj_Calendar.setTime(obj_Date);

		int li_Month = obj_Calendar.get(Calendar.MONTH);
		// Calendar is lenient by default, so a negative month rolls back into earlier years; an
		// adjustment of 24 moves the year back by two.
		obj_Calendar.set(Calendar.MONTH, li_Month - monthAdjustment);
		obj_Date = obj_Calendar.getTime();

		return obj_Format.format(obj_Date);
	}

	// doesn't return opening balance
	public BigDecimal curLYBalance()
	{
		return specLYBalance(getCod(), NominalControl
				.getCurrentPeriod());
	}

	// doesn't return opening balance
	public static BigDecimal specLYBalance(final String nominalCode, final Period period)
	{
		Period ly = period.addMonths(-12);

		// Sums the subtree's non-tmp postings for exactly the period twelve months back.
		String sql = "select sum(amount) from nominal n1, nominal n2, nltrans t "
				+ "where n1.lft between n2.lft and n2.rgt " + "  and n2.cod = ? "
				+ " and t.period = ? "
				+ "  and t.cod = n1.cod " + "  and tmp = 'N'";

		return getBalance(sql, nominalCode, ly.dbformat()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/* ytd - *current* year to date */
	public BigDecimal ytdBalance()
	{
		return specytdBalance(getCod(), NominalControl
				.BeginningOfYearPeriodPP(),
				NominalControl.getCurrentPeriod(), null);
	}

	/* ytd - *current* year to date */
	public BigDecimal ytdBalance(Period aFromPeriod, Period aToPeriod, String cc)
	{
		// The start is moved back to its year's beginning, so any from period in the same year
		// gives the same result.
		aFromPeriod = PeriodMap.getBOY(aFromPeriod);
		return specytdBalance(getCod(), aFromPeriod, aToPeriod, cc);
	}

	// ytd - *current* year to date, doesn't return opening balance
	public static BigDecimal specytdBalance(final String nominalCode, final Period toPeriod,
			final String cc)
	{
		// The start is the beginning-of-year period held by Nparams, whatever year toPeriod falls
		// in.
		Period from = Nparams.getMyBoyPeriod();
		return Nominal.specytdBalance(nominalCode, from, toPeriod, cc);
	}

	// ytd - *current* year to date, doesn't return opening balance
	public static BigDecimal specytdBalance(final String nominalCode, final Period aFromPeriod,
			final Period toPeriod, final String cc)
	{

		// Delegates to specBalance, which reads ytd_bal on Postgres unless the two periods are
		// equal.
		return Nominal.specBalance(nominalCode, aFromPeriod, toPeriod, cc);
	}

	public BigDecimal ytdOpeningBalance()
	{
		return specytdOpeningBalance(getCod(), NominalControl
				.BeginningOfYearPeriodPP());
	}

	public static BigDecimal specytdOpeningBalance(final String nominalCode, final Period period)
	{
		// Only postings with source 'CP' in that period for this exact code; the parameters go
		// period first, then code, to match the SQL.
		String sql = "select sum(amount) from nltrans " + "where source = 'CP' "
				+ "  and period = ? " + "  and cod = ?";

		return getBalance(sql, period.dbformat(), nominalCode).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getCurrencyBalance(final Period period)
	{
		// Sums currency_amount rather than amount over the subtree, from the year start that
		// period_map gives for the period through the period itself.
		String sqlString = "select sum(currency_amount) as amount "
				+ "from nominal s1, nominal s2, nltrans t, period_map pm "
				+ "where s1.lft between s2.lft and s2.rgt " + "and s2.cod = ? "
				+ "and t.period between pm.boy_period and pm.period "
				+ "and pm.period = ? " + "and t.cod = s1.cod "
				+ "and tmp = 'N' ";

		return getBalance(sqlString, this.getCod(), period.dbformat()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getLocalBalance(final Period period)
	{
		// Same subtree and period range as getCurrencyBalance, but summed in amount.
		String sqlString = "select sum(amount) as amount "
				+ "from nominal s1, nominal s2, nltrans t, period_map pm "
				+ "where s1.lft between s2.lft and s2.rgt " + "and s2.cod = ? "
				+ "and t.period between pm.boy_period and pm.period "
				+ "and pm.period = ? " + "and t.cod = s1.cod "
				+ "and tmp = 'N' ";

		return getBalance(sqlString, this.getCod(), period.dbformat()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	// *last* year, *later*
	public BigDecimal ytdLYOpeningBalance()
	{
		if (isTrading())
			return BigDecimal.valueOf(0);

		return specytdLYOpeningBalance(getCod(),
				NominalControl.BeginningOfYearPeriodPP(),
				NominalControl.getCurrentPeriod());
	}

	// *last* year, *later*
	public static BigDecimal specytdLYOpeningBalance(final String nominalCode, final Period BOYperiod,
			final Period period)
	{
		// Opening balance at the beginning-of-year period twelve months back, through the normal
		// specOpeningBalance rules.
		Period lyBOY = BOYperiod.addMonths(-12);

		return Nominal.specOpeningBalance(nominalCode, lyBOY);
	}

	/* ytd */
	public BigDecimal ytdLYBalance()
	{
		return specytdLYBalance(getCod(), NominalControl.getCurrentPeriod());
	}

	/* ytd */
	public static BigDecimal specytdLYBalance(final String nominalCode, final Period period)
	{
		// Year to date a year back: from that earlier period's year start in period_map through
		// the period itself, inclusive, over the subtree.
		Period ly = period.addMonths(-12);

		String sql = "select sum(amount) from nominal n1, nominal n2, nltrans t, period_map pm "
				+ "where n1.lft between n2.lft and n2.rgt " + "  and n2.cod = ? "
				+ "  and pm.period = ? "
				+ "  and t.period >= pm.boy_period " + "  and t.period <= pm.period"
				+ "  and t.cod = n1.cod " + "  and tmp = 'N'";

		return getBalance(sql, nominalCode, ly.dbformat()).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public boolean isLeaf()
	{
		Integer obj_ILeaf = new Integer(getLeafs());

		if (obj_ILeaf.intValue() == 0)
		{
			return true;
		}

		return false;
	}

	public boolean isTrading()
	{
		ResultSet results = null;

		try
		{
			// Asks whether this account lies inside the subtree of the account configured as
			// retained, by nested-set bounds; the retained account itself counts, because its lft
			// lies within its own bounds. The trading column is not read here.
			stat.setString(1, ReservedAccount.findByKeyName("retained").getAccountCode());
			stat.setString(2, this.getCod());

			results = stat.executeQuery();
			results.next();

			if (results.getInt(1) == 0)
				return false;
		}
		catch (SQLException ex)
		{
			throw new WrappedException(ex);
		}
		finally
		{
			Helper.killResultSet(results);
		}

		return true;
	}

	public List getTransactions(Period p)
	{
		return getTransactions(p, p);
	}

	public List getTransactions(Period from, Period to)
	{
		String sql = new String();
		List obj_VectorList = new Vector();
		PreparedStatement obj_ST = null;
		ResultSet rsTransaction = null;
		try
		{
			Connection obj_Connection = ConnectDB.getConnection();
			// Only this exact code, not its subtree, with postings of source 'CP' left out; uses
			// the ConnectDB connection rather than DBConnection.
			sql = "Select * from nltrans where cod = ? and period >= ? and period <= ?"
					+ " and source <> 'CP'";
			System.out.println("SQL = " + sql);

			obj_ST = obj_Connection.prepareStatement(sql);
			obj_ST.setString(1, getCod().toString());
			obj_ST.setString(2, from.dbformat());
			obj_ST.setString(3, to.dbformat());

			rsTransaction = obj_ST.executeQuery();
			int li_Count = 1;
			while (rsTransaction.next())
			{
				int tran = rsTransaction.getInt("trans_no");

				try
				{

					// Each row is reloaded as a full NominalTransaction by trans_no; one missing
					// transaction aborts the whole list.
					NominalTransaction obj_NTrans = NominalTransaction.findbyPK(tran);
					obj_VectorList.add(obj_NTrans);
					obj_NTrans = null;
					li_Count++;
				}
				catch (JDataNotFoundException e)
				{
					throw new JDataRuntimeException("Cannot find tran" + tran);
				}
			}
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rsTransaction);
			Helper.close(obj_ST);
		}

		return obj_VectorList;
	}

	public List getYTDTransactions()
	{
		// From the beginning-of-year period to the current period, both inclusive.
		return getTransactions(NominalControl.BeginningOfYearPeriodPP(),
				NominalControl.getCurrentPeriod());
	}

	private static String getNominalSearchSQL(final String keyWord, boolean leafNodesOnly)
	{
		String ls_InnerQuery = "";
		// quotes are doubled so the keyword stays inside the SQL string literal
		String ls_Keyword = keyWord.replace("'", "''");
		StringBuffer ls_Buffer = new StringBuffer(ls_Keyword);
		String ls_SQL = "Select * from nominal where cod in";
		ls_SQL += "(Select nominal from nsearch where";
		int li_Count = 0;

		// '|' joins terms with OR inside one nsearch subquery; each '+' closes the subquery and
		// opens another with 'and cod in', so each '+' term must match separately. For
		// "rent+rates" the SQL is Select * from nominal where cod in(Select nominal from nsearch
		// where (rent tests)) and cod in(Select nominal from nsearch where (rates tests) ). A '|'
		// before the first '+' stays inside that term, while a '|' after the last '+' acts as OR.
		while (ls_Buffer.length() != 0)
		{
			System.out.println("Buffer length = " + ls_Buffer.length());
			int li_Pipe = ls_Buffer.indexOf("|");
			int li_Plus = ls_Buffer.indexOf("+");

			if (li_Pipe == -1 && li_Plus == -1 && li_Count == 0)
			{
				// No Pipe is detected in the string
				System.out.println("NO PIPE AND NO PLUS.");
				ls_SQL += " (word like '%" + ls_Buffer.toString() + "%' ";
				// createSearchWords stores words in upper case, so the upper-cased test is the one
				// that lets lower-case input match.
				ls_SQL += "or word like '%" + ls_Buffer.toString().toUpperCase() + "%') ";
				ls_SQL += ")";
				ls_Buffer = ls_Buffer.delete(0, ls_Buffer.length());
			}
			else
			{
				if (li_Pipe != -1 && li_Plus == -1 && li_Count == 0)
				{
					// Pipe is detected in the string
					ls_Keyword = ls_Buffer.substring(0, li_Pipe);
					ls_SQL += " (word like '%" + ls_Keyword + "%' ";
					ls_SQL += " or word like '%" + ls_Keyword.toUpperCase() + "%') or";
					ls_Buffer = ls_Buffer.delete(0, li_Pipe + 1);
				}
				else
				{
					System.out.println("PLUS ONLY.");
					ls_Keyword = ls_Buffer.substring(0, li_Plus);
					ls_SQL += " (word like '%" + ls_Keyword + "%' ";
					ls_SQL += " or word like '%" + ls_Keyword.toUpperCase() + "%')) and cod in";
					ls_SQL += "(Select nominal from nsearch where";
					ls_Buffer = ls_Buffer.delete(0, li_Plus + 1);
				}
			}
		}

		// Appended after the last closing bracket, so it filters the outer nominal rows, not the
		// word subqueries.
		if (leafNodesOnly)
		{
			ls_SQL = ls_SQL + " and nominal.leafs = 0 ";
		}
		return ls_SQL;
	}

	public static List getNominalSearchList(final String as_Keyword)
	{
		String ls_SQL = "";
		List obj_VectorList = new Vector();
		ls_SQL = getNominalSearchSQL(as_Keyword, false);
		try
		{
			// Null rather than an empty list is returned when the query fails.
			obj_VectorList = LoadList(ls_SQL);
		}
		catch (SQLException e)
		{
			obj_VectorList = null;
		}
		return obj_VectorList;
	}

	public static List getLeafNodeSearchList(final String as_Keyword)
	{
		String ls_SQL = "";
		List obj_VectorList = new Vector();
		// Same search as getNominalSearchList, restricted to leaf accounts.
		ls_SQL = getNominalSearchSQL(as_Keyword, true);
		try
		{
			obj_VectorList = LoadList(ls_SQL);
		}
		catch (SQLException e)
		{
			obj_VectorList = null;
		}
		return obj_VectorList;
	}

	public static Iterator getSubsidiaries(final String nominalCode)
	{
		// Direct children only, by the parent column, in code order; each is reloaded from the
		// first column of its row.
		String selString = "select * from nominal where parent = ? order by cod";
		List obj_VectorList = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			ps = DBConnection.getConnection().prepareStatement(selString);
			ps.setString(1, nominalCode);
			rs = ps.executeQuery();
			String key = "";
			while (rs.next())
			{
				try
				{
					key = rs.getString(1);
					obj_VectorList.add(Nominal.findbyPK(key));
				}
				catch (JDataNotFoundException e)
				{
					throw new JDataRuntimeException("Nominal Not found :" + key);
				}
			}
			// The list is complete before the iterator is returned, so closing the result set and
			// statement in finally does not affect it.
			return obj_VectorList.iterator();
		}
		catch (SQLException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(ps);
		}
	}

	public static DefaultTreeModel getTreeModel(PleaseWait progress)
	{
		// The progress counter is shared static state, so it restarts for each tree build and
		// getProgress reports the nodes added so far.
		accounts_progress = 0;
		DefaultMutableTreeNode balanceNode = createNominalTree(progress);
		return new DefaultTreeModel(balanceNode);
	}

	private static DefaultMutableTreeNode createNominalTree(PleaseWait progress)
	{
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Nominal Ledger");
		try
		{
			Nominal balanceAccount = Nominal.findbyPK(NOMINAL_ROOT);
			// The root account is not added as a node of its own: its children are attached
			// straight under the label node.
			Nominal.getBranches(balanceAccount, rootNode, progress);
		}
		catch (JDataNotFoundException e)
		{
			// no root account: return an empty tree
		}

		return rootNode;
	}

	public static int getProgress()
	{
		return accounts_progress;
	}

	private static void getBranches(final Nominal parent, final DefaultMutableTreeNode parentNode,
			final PleaseWait progress)
	{
		Iterator it = null;
		// Depth first: each child is added and counted before its own children are fetched, so the
		// PleaseWait value rises in tree order; a leafs count of zero skips the children query.
		if (!parent.isLeaf())
		{
			it = Nominal.getSubsidiaries(parent.getCod());
			while (it.hasNext())
			{
				Nominal subsidiary = (Nominal) it.next();

				DefaultMutableTreeNode subsidiaryNode = new DefaultMutableTreeNode(subsidiary);
				parentNode.add(subsidiaryNode);
				accounts_progress += 1;
				progress.setValue(accounts_progress);

				Nominal.getBranches(subsidiary, subsidiaryNode, progress);
			}
		}
	}

	public static int number_of_accounts()
	{
		int num = 0;
		String selString = "select count(*) from nominal";
		Statement obj_ST = null;
		ResultSet rs = null;

		try
		{
			obj_ST = ConnectDB.getConnection().createStatement();
			obj_ST.executeQuery(selString);
			rs = obj_ST.getResultSet();
			rs.next();
			num = rs.getInt(1);
		}
		catch (SQLException e)
		{
			// A failed query reports zero accounts instead of throwing; numberOfLeafNodes below
			// does the same.
			num = 0;
		}
		finally
		{
			Helper.close(rs);
			Helper.close(obj_ST);
		}

		return num;
	}

	public static int numberOfLeafNodes()
	{
		int num = 0;
		String selString = "select count(*) from nominal where leafs = 0";
		Statement obj_ST = null;
		ResultSet rs = null;

		try
		{
			obj_ST = ConnectDB.getConnection().createStatement();
			obj_ST.executeQuery(selString);
			rs = obj_ST.getResultSet();
			rs.next();
			num = rs.getInt(1);
		}
		catch (SQLException e)
		{
			num = 0;
		}
		finally
		{
			Helper.close(rs);
			Helper.close(obj_ST);
		}

		return num;
	}

	public boolean isBank()
	{
		int num = 0;
		String selString = "select count(*) from bank_accounts where cod = ? ";
		PreparedStatement obj_ST = null;
		ResultSet rs = null;

		try
		{
			obj_ST = DBConnection.getConnection().prepareStatement(selString);
			obj_ST.setString(1, this.getCod());
			rs = obj_ST.executeQuery();
			rs.next();
			num = rs.getInt(1);
		}
		catch (SQLException e)
		{
			// A failed query is treated as not a bank account.
			num = 0;
		}
		finally
		{
			Helper.close(rs);
			Helper.close(obj_ST);
		}

		if (num > 0)
		{
			return true;
		}

		return false;
	}

	public static String getDescription(final String nominalCode)
	{
		try
		{
			Nominal nom = Nominal.findbyPK(nominalCode);
			return nom.getDescription();
		}
		catch (JDataNotFoundException e)
		{
			throw new JDataRuntimeException("Nominal Code not found" + nominalCode, e);
		}
	}

	public static DCSComboBoxModel getBankAccountsCBM()
	{
		DCSComboBoxModel banks = new DCSComboBoxModel();
		String selString = "select a.cod from nominal a, bank_accounts b where a.cod = b.cod";
		Statement obj_ST = null;
		ResultSet rs = null;
		try
		{
			Connection conn = ConnectDB.getConnection();
			obj_ST = conn.createStatement();
			obj_ST.executeQuery(selString);
			rs = obj_ST.getResultSet();
			while (rs.next())
			{
				// The code is trimmed before lookup; each entry shows the description and carries
				// the code.
				String key = rs.getString(1).trim();
				Nominal nom = Nominal.findbyPK(key);
				banks.addElement(nom.getDescription(), nom.getCod());
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("SQL Exception", e);
		}
		catch (JDataNotFoundException e)
		{
			throw new JDataRuntimeException("SQL Exception", e);
		}
		finally
		{
			Helper.close(rs);
			Helper.close(obj_ST);
		}

		return banks;
	}

	public static boolean exists(String nominalCode)
	{
		try
		{
			@SuppressWarnings("unused")
			Nominal nom = Nominal.findbyPK(nominalCode);
			return true;
		}
		catch (JDataNotFoundException e)
		{
			return false;
		}
	}

	public static DCSComboBoxModel getLeafNodesCBM()
	{
		HashMap shadow = new HashMap();
		Vector data = new Vector();
		int index = 0;

		String sql = new String("SELECT cod, cod || ' - ' || description FROM nominal where leafs = 0 ORDER BY description");
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			Connection conn = ConnectDB.getConnection();
			stmt = conn.createStatement();
			stmt.executeQuery(sql);
			rs = stmt.getResultSet();

			// data holds the shown text and shadow maps the same index to the trimmed code, so the
			// index of a selection finds its code.
			while (rs.next())
			{

				data.add(index, rs.getString(2).trim());
				shadow.put(new Integer(index), rs.getString(1).trim());
				index++;
			}
		}
		catch (SQLException e)
		{
			// Errors are only printed; whatever rows were read before the failure are still
			// returned in the model.
			System.out.println(e.getMessage());
		}
		finally
		{

			Helper.close(rs);
			Helper.close(stmt);
		}

		return new DCSComboBoxModel(data, shadow);
	}

	public static DCSComboBoxModel getComboModel()
	{
		HashMap shadow = new HashMap();
		Vector data = new Vector();
		int index = 0;

		String sql = new String("SELECT cod, description FROM nominal ORDER BY cod");
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			Connection conn = ConnectDB.getConnection();
			stmt = conn.createStatement();
			stmt.executeQuery(sql);
			rs = stmt.getResultSet();

			while (rs.next())
			{

				data.add(index, rs.getString(1) + " : " + rs.getString(2).trim());
				// Shadow values here are the untrimmed code objects, unlike getLeafNodesCBM.
				shadow.put(new Integer(index), rs.getObject(1));
				index++;
			}
		}
		catch (SQLException e)
		{
			System.out.println(e.getMessage());
		}
		finally
		{

			Helper.close(rs);
			Helper.close(stmt);
		}

		return new DCSComboBoxModel(data, shadow);
	}

	public static DCSComboBoxModel getCashAccounts()
	{
		HashMap shadow = new HashMap();
		Vector data = new Vector();
		int index = 0;

		// Leaf accounts whose code starts with the trimmed cash prefix from NominalControl,
		// ordered by the shown code-and-description text.
		String sql = new String("SELECT a.cod, a.cod || ' - ' || a.description FROM nominal a "
				+ "WHERE a.leafs = 0 " + "AND cod LIKE '"
				+ NominalControl.CashPrefix().trim() + "%'  ORDER BY 2");
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			Connection conn = ConnectDB.getConnection();
			stmt = conn.createStatement();
			stmt.executeQuery(sql);
			rs = stmt.getResultSet();

			while (rs.next())
			{

				data.add(index, rs.getString(2).trim());
				shadow.put(new Integer(index), rs.getObject(1));
				index++;
			}
		}
		catch (SQLException e)
		{
			throw new RuntimeException("SQL Exception", e);
		}
		finally
		{

			Helper.close(rs);
			Helper.close(stmt);
		}

		return new DCSComboBoxModel(data, shadow);
	}

	// **********************************************************************
	// GET BANK ACCOUNT SUBJECT TO CURRENCY
	// **********************************************************************
	public static DCSComboBoxModel getBankAccounts(ForeignExchange currency)
	{
		DCSComboBoxModel model = Nominal.getBankAccounts();

		int index = 0;
		Object object;
		// Walks the model by shadow index until no element is found; after a removal the same
		// index is checked again, and only a kept element moves the index on.
		while (model.getShadowElementAt(index) != null)
		{
			object = model.getShadowElementAt(index);
			Nominal bank = Nominal.findbyPK(object.toString());

			// Bank accounts whose nominal currency differs from the given currency's code are
			// dropped.
			if (!bank.getCurrencyId().equals(currency.getCod()))
			{
				model.removeElementAt(index); // remove this
											  // element
											  // from the
											  // model
			}
			else
			{
				index++; // move onto the next element
			}
		}
		return model;
	}

	public static DCSComboBoxModel getBankAccounts()
	{
		HashMap shadow = new HashMap();
		Vector data = new Vector();

		Vector vector = new Vector(BankAccounts.getET().listAll());

		// An empty bank account table is reported to the user as an ApplicationException rather
		// than an empty model.
		if (vector.size() == 0)
			throw new ApplicationException("You don't have any bank accounts set up!");

		int index = 0;
		BankAccounts acc;
		Nominal nom;
		Iterator iter = vector.iterator();
		while (iter.hasNext())
		{
			acc = (BankAccounts) iter.next();
			nom = Nominal.findbyPK(acc.getCod());
			// Shown as code, description and currency code; the shadow holds the bank account code
			// under the same index.
			data.add(acc.getCod() + " - " + nom.getDescription() + " - "
					+ nom.getCurrency().getCod());
			shadow.put(new Integer(index), acc.getCod());
			index++;
		}

		return new DCSComboBoxModel(data, shadow);
	}

	// ===================================================================
	// Some nominal list functions
	// ===================================================================

	/**
	 * Function will return only the subAccounts that a present. i.e. there might only be a sum on the leaf account in which case this function
	 * will return no children.
	 * 
	 * 
	 * @return List
	 */
	public final List getSubAccounts()
	{
		// Children come through the cod-to-parent relationship registered in the static
		// initialiser.
		return this.myRow.getRelations(Nominal.class);
	}

	public static final List getAll()
	{
		return thisTable.buildList(null, "nominal.SELECT_ALL");
	}

	public void delete()
	{
		// Goes through save's deleted branch, so the parent's count drops and all descendants are
		// deleted too; a JDataUserException is rethrown unchecked.
		this.setDeleted();
		try
		{
			this.save();
		}
		catch (JDataUserException jdu)
		{
			throw new RuntimeException("Eror deleting nominal" + jdu.getMessage());
		}
	}

	public static final boolean outstandingBatches()
	{
		// Counts batches in the current period from nparams whose stat is not 'U'; any such batch
		// gives true.
		ResultSet r = Helper
				.executeQuery("select count(*) from nlbatch, nparams "
						+ " where nparams.current_period = nlbatch.period "
						+ "  and nlbatch.stat <> 'U'");

		try
		{
			r.next();
			int ecode = r.getInt(1);

			DCSUtils.killResultSet(r);
			if (ecode != 0)
			{
				return true;
			}
			return false;
		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Runs the nominal_eom stored procedure in a transaction and then clears the cached Nparams.
	 */
	public static final void peformEndMonth()
	{
		String tname = "nominal_eom";

		DBConnection.startTransaction(tname);

		boolean success = false;

		PreparedStatement obj_Statement = null;
		ResultSet r = null;

		try
		{

			obj_Statement = Helper.prepareSP("{call nominal_eom()}");

			r = Helper.executeQuery(obj_Statement);
			r.next();
			r.getInt(1);

			// now update the static state of Nparams
			Nparams.clearNparams();

			success = true;
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(obj_Statement);

			// Commits only if the procedure ran and Nparams was cleared; an SQLException rolls the
			// transaction back and is rethrown unchecked.
			DBConnection.commitOrRollback(tname, success);
		}
	}

	public static final boolean isMappedToProduct(final String code)
	{
		// The statement is registered on first use and reused on later calls.
		if (!MappedStatement.isRegisteredMS("nominal.CHECK_PRODUCT_MAP"))
		{
			String sql = "SELECT count(*) AS cnt from product where product.stock_type = 'N' and product.purchase_nominal = :NominalCode";
			MappedStatement.registerMS("nominal.CHECK_PRODUCT_MAP", sql);
		}
		MappedStatement ms = MappedStatement.getRegisteredMS("nominal.CHECK_PRODUCT_MAP");
		ms.setString("NominalCode", code);

		ResultSet rs = Helper.executeQuery(ms);

		try
		{
			rs.next();
			int count = rs.getInt("cnt");
			// Any product of stock type 'N' whose purchase nominal is this code counts as a
			// mapping; an SQL error gives false.
			if (count >= 1)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (SQLException sex)
		{
			return false;
		}
	}

	public final void mapToProduct()
	{
		// Does nothing when a mapping product already exists, so a second call after a successful
		// one creates nothing.
		if (Nominal.isMappedToProduct(this.getCod()))
		{
			return;
		}

		String trans = "nominal";
		boolean success = false;
		try
		{
			DBConnection.startTransaction(trans);

			// Creates a stock type 'N' product with a generated PLU code, zero cost and sell
			// prices and this account as purchase nominal, then its ProductType, both in one
			// transaction that rolls back if either save fails.
			Product product = new Product();
			
			product.setCod(ProductDB.generatePLU());
			product.setDescription("[Nominal] " + this.getDescription());
			
			product.setVcode((short) 1);
			product.setSell(new BigDecimal("0.00"));
			product.setCost(new BigDecimal("0.00"));

			product.setStockType("N");
			product.setPurchaseNominal(this.getCod());

			product.save();

			ProductType pt = new ProductType(product);
			pt.save();

			success = true;
		}
		catch (JDataUserException jue)
		{
			throw new RuntimeException(jue);
		}
		finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
	}

	/**
	 * ======================================================================
	 * <p>
	 * CONVENIANCE METHODS
	 * <p>
	 * ======================================================================
	 */
	public static final List listLeafs()
	{
		// Loaded once and cached in a static field; later calls return the same list object, and
		// nothing in this class resets it.
		loadLeafs();
		return leafnodesFiltered;
	}

	public static final List listLeafsUnfiltered()
	{
		loadLeafsUnfiltered();
		return leafnodesUnfiltered;
	}

	public static final void loadLeafs()
	{
		if (leafnodesFiltered != null)
			return;

		if (!MappedStatement.isRegisteredMS(MS_SEL_LEAF))
		{
			// The description column is built as code, ' -- ' and description, so Nominal objects
			// in these lists hold that combined text as their description, which the combo models
			// show.
			String sql = "select cod,parent,cod ||' -- '|| description as description,leafs , trading,cc_req,currency_id,lft,rgt "
					+ "from nominal where leafs = 0 ORDER BY description";
			MappedStatement.registerMS(MS_SEL_LEAF, sql);
		}
		// Reserved accounts are removed from this list in place right after it is built.
		leafnodesFiltered = thisTable.buildList(null, MS_SEL_LEAF);

		// now remove any reserved leafs
		Nominal.filterReserved(leafnodesFiltered);
	}

	public static final void loadLeafsUnfiltered()
	{
		if (leafnodesUnfiltered != null)
			return;

		// Both loaders share one statement name and SQL that differs only in spacing, so whichever
		// runs first registers it.
		if (!MappedStatement.isRegisteredMS(MS_SEL_LEAF))
		{
			String sql = "select cod,parent,cod ||' -- '|| description as description,leafs , trading,cc_req,currency_id, lft, rgt "
					+ "from nominal where leafs = 0 ORDER BY description";
			MappedStatement.registerMS(MS_SEL_LEAF, sql);
		}
		// Built by its own query, so it is a separate list from the filtered one and keeps the
		// reserved accounts.
		leafnodesUnfiltered = thisTable.buildList(null, MS_SEL_LEAF);
	}

	public static final DCSComboBoxModel modelLeafsCBM()
	{
		return Helper.buildCBM(Nominal.listLeafs(), "description");
	}

	public static final DCSComboBoxModel modelLeafsUnfilteredCBM()
	{
		return Helper.buildCBM(Nominal.listLeafsUnfiltered(), "description");
	}

	/**
	 * Remove all references to reserved nominals (as configured in Nparams) from the given list.
	 * 
	 * @param nominals
	 */
	private static void filterReserved(List nominals)
	{
		// put the reserved's into a map
		HashMap reserved = new HashMap();
		// Nparams keyed by null holds the reserved account codes; the map serves as a set, and
		// codes are compared exactly as stored, with no trimming.
		Nparams params = Nparams.findbyPK(null);
		reserved.put(params.getAccruals(), "X");
		reserved.put(params.getBadDebts(), "X");
		reserved.put(params.getBdRecovered(), "X");
		reserved.put(params.getCapital(), "X");
		reserved.put(params.getCreditors(), "X");
		reserved.put(params.getDebtors(), "X");
		reserved.put(params.getDepAccum(), "X");
		reserved.put(params.getDepExpense(), "X");
		reserved.put(params.getDiscAllowed(), "X");
		reserved.put(params.getDiscReceived(), "X");
		reserved.put(params.getDisposals(), "X");
		reserved.put(params.getEquipSuspense(), "X");
		reserved.put(params.getEquipment(), "X");
		reserved.put(params.getPettyCash(), "X");
		reserved.put(params.getPlondisp(), "X");
		reserved.put(params.getPlonex(), "X");
		reserved.put(params.getRetained(), "X");

		// iterator through the nominals and remove
		Iterator it = nominals.iterator();
		while (it.hasNext())
		{
			Nominal nominal = (Nominal) it.next();
			if (reserved.get(nominal.getCod()) != null)
			{
				// Removing through the iterator edits the list while walking it.
				it.remove();
			}
		}
	}

	public void clearSearchWords()
	{
		// Removes every nsearch row for this code; createSearchWords calls it first so the words
		// are replaced, not added to.
		if (!MappedStatement.isRegisteredMS(MS_SEARCH_DELETE))
		{
			String sql = "delete from nsearch where nominal = :nominal";
			MappedStatement.registerMS(MS_SEARCH_DELETE, sql);
		}
		MappedStatement msD = MappedStatement.getRegisteredMS(MS_SEARCH_DELETE);
		msD.setString("nominal", this.getCod());

		Helper.executeUpdate(msD);
	}

	public void createSearchWords()
	{
		this.clearSearchWords();
		if (!MappedStatement.isRegisteredMS(MS_SEARCH_INSERT))
		{
			String sql = "insert into nsearch (nominal, word) values (:nominal, :word)";
			MappedStatement.registerMS(MS_SEARCH_INSERT, sql);
		}

		// build a list of the 'words'
		MappedStatement ms = MappedStatement.getRegisteredMS(MS_SEARCH_INSERT);

		// For code 4000 and description Rent and Rates the words are 4000, RENT, AND and RATES; a
		// two-letter word such as OF is dropped, and a repeated word is stored once.
		String search_words = this.getCod() + " " + this.getDescription();

		// split code and description into distinct upper case words longer than two characters
		StringTokenizer stok = new StringTokenizer(search_words, " ");
		HashSet words = new HashSet();
		while (stok.hasMoreTokens())
		{
			String currentWord = stok.nextToken().trim().toUpperCase();
			if (currentWord.length() > 2)
			{
				words.add(currentWord);
			}
		}

		Iterator it = words.iterator();
		while (it.hasNext())
		{
			String currentWord = (String) it.next();
			ms.clearParameters();
			ms.setString("nominal", this.getCod());
			// Each word goes through StatementHelper.getString with a length of 20 before it is
			// inserted.
			ms.setString("word", StatementHelper.getString(currentWord, 20));

			Helper.executeUpdate(ms);
		}
		ms.finish(); // tidy up the registered ms
	}

	public static Nominal getReserved(String name)
	{
		try
		{
			// Looks up the reserved account by key name, such as 'capital' or 'retained' used
			// above, and loads its nominal; a JDataNotFoundException becomes a runtime exception.
			return findbyPK(ReservedAccount.findByKeyName(name).getAccountCode());
		}
		catch (JDataNotFoundException e)
		{
			throw new JDataRuntimeException("Not Found", e);
		}

	}

	static
	{

		/*
		 * Prepared statement used by isTrading: counts whether the second nominal lies
		 * within the subtree of the first
		 */
		String sql = " select count(*) "
				+ " from nominal n1 , nominal n2  where n2.lft between n1.lft and n1.rgt "
				+ " and n1.cod = ? " + " and n2.cod = ? ";

		try
		{
			// Runs when the class is first used, so a database connection must already be
			// available; a failure here stops the class from initialising.
			stat = DBConnection.getConnection().prepareStatement(sql);
		}
		catch (SQLException err)
		{
			throw new WrappedException(err);
		}

		String[] pks =
		{ "cod" };

		thisTable = new EntityTable("nominal", Nominal.class, pks);

		HashMap fk1 = new HashMap();
		// Children point at their parent by holding its cod in their parent column; getSubAccounts
		// follows this link.
		fk1.put("cod", "parent");

		thisTable.addRelationship(Nominal.class, fk1, null);

		// Leaf-only and whole-subtree queries by nested-set bounds, used by listLeafsForNominal
		// and listDescendantsForNominal.
		String sql1 = "SELECT N.* FROM nominal n " + "WHERE n.lft between :lft and :rgt "
				+ "AND leafs=0 order by n.lft";
		MappedStatement.registerMS("nominal.SELECT_LEAFS_BY_LEFT_RIGHT", sql1);

		String sql2 = "SELECT N.* FROM nominal n " + "WHERE n.lft between :lft and :rgt "
				+ "order by n.lft ";
		MappedStatement.registerMS("nominal.SELECT_ALL_BY_LEFT_RIGHT", sql2);

		// Build the nominal FTS
		HashMap keymap = new HashMap();
		// nsearch rows name their account in the nominal column.
		keymap.put("cod", "nominal");

		String[] searchcols =
		{ "cod", "description" };
		String[] searchheads =
		{ "Code", "Description" };
		search = new FullTextSearch(getET(), "nsearch", searchcols, searchheads,
				keymap)
		{
			@Override
			public String buildSQLString(String wordlist, Map clauseValues)
			{
				// we always want leafs only
				String sql = super.buildSQLString(wordlist, clauseValues)
						+ " and nominal.leafs = 0";
				System.out.println(sql);
				return sql;
			}

			@Override
			public BusinessObject singleSearch(String words)
			{
				try
				{
					// Treats the words as an exact account code; null when no such account exists.
					return Nominal.findbyPK(words);
				}
				catch (JDataNotFoundException e1)
				{
					return null;
				}
			}

			@Override
			public DCSTableModel search(String words, Map clauses)
			{
				try
				{
					// An exact code match comes back as a one-row table holding that Nominal;
					// otherwise the normal word search runs.
					Nominal thisNominal = Nominal.findbyPK(words);
					DCSTableModel aTM = new DCSTableModel(new String[]
					{ "" }, new Class[]
					{ ie.galrirel.accounts.nominal.Nominal.class }, new String[]
					{ "" }, new Class[]
					{ ie.galrirel.accounts.nominal.Nominal.class });
					aTM.addDataRow(new String[]
					{ "" }, new Object[]
					{ thisNominal });
					return aTM;
				}
				catch (JDataNotFoundException e)
				{
				}
				;
				return super.search(words, clauses);
			}
		};
	}

	/**
	 * Cached currency associated with this nominal
	 */
	private ForeignExchange _currency = null;

	public ForeignExchange getCurrency()
	{
		String cid = this.getCurrencyId();

		// With nothing cached and no currency id, the home currency is returned without being
		// cached.
		if (this._currency == null && (cid == null || cid.length() == 0))
			return ForeignExchange.HOME_CURRENCY;
		// The cache is reloaded whenever the id differs from the cached currency's code, so a
		// setCurrencyId change shows on the next call.
		if (this._currency == null || !this._currency.getCod().equals(cid))
			this._currency = ForeignExchange.findbyPK(cid);
		return _currency;
	}

	public boolean isAncestorOf(Nominal nominal)
	{
		if (nominal == null)
		{
			throw new RuntimeException("Invalid nominal account!");
		}

		// Walks upward from this account through the parent column by recursion: it returns true
		// when the given account's trimmed code equals this account's or that of any account above
		// it, and false once an account with no parent is reached. So the result is true when the
		// argument is this account or one of its ancestors.
		Nominal n = this;
		String parent = null;
		do
		{
			parent = n.getParent();
			if (n.getCod().trim().equals(nominal.getCod().trim()))
			{
				return true;
			}
			if (parent == null || parent.isEmpty())
				break;
			n = Nominal.findbyPK(parent);
			return n.isAncestorOf(nominal);
		}
		while (n != null && parent != null && !parent.isEmpty());

		return false;
	}

	// return a collection of balances by cost center for a given account
	// for a given period
	public static Collection getCostCenterBreakdown(final Period to, final String cod)
	{
		Collection data = new ArrayList();
		List<CostCentre> centers = CostCentre.getET().listAll();
		// One bean per cost centre in the table, including centres whose balances are zero.
		for (CostCentre center : centers)
		{
			// get the current balance
			String ccCod = center.getCod();
			String description = center.getDescription();
			// Current is the single period to; ytd runs from the Nparams beginning-of-year period
			// to the same period, both filtered by this cost centre.
			BigDecimal current = Nominal.specBalance(cod, to, ccCod);

			BigDecimal ytd = Nominal.specytdBalance(cod, to, ccCod);
			data.add(new CostCenterBalanceBean(ccCod, description, current, ytd));
		}

		return data;
	}

	public Collection<Nominal> listLeafsForNominal()
	{
		HashMap map = new HashMap();
		// Uses this account's nested-set bounds, inclusive, so the account itself is in the result
		// when it is a leaf.
		map.put("lft", new Integer(getLft()));
		map.put("rgt", new Integer(getRgt()));

		return (Collection<Nominal>) this.getET().buildList(map, "nominal.SELECT_LEAFS_BY_LEFT_RIGHT");
	}

	public Collection<Nominal> listDescendantsForNominal()
	{
		// Includes this account itself, ordered by lft, which lists each account before its
		// descendants.
		HashMap map = new HashMap();
		map.put("lft", new Integer(getLft()));
		map.put("rgt", new Integer(getRgt()));

		return (Collection<Nominal>) this.getET().buildList(map, "nominal.SELECT_ALL_BY_LEFT_RIGHT");
	}

	/**
	 * Holder for one cost centre's code, description, current and year-to-date balance, as built
	 * by getCostCenterBreakdown.
	 */
	public static class CostCenterBalanceBean
	{
		private String description;
		private String cod;
		private BigDecimal current;
		private BigDecimal ytd;

		public CostCenterBalanceBean(String cod, String description, BigDecimal current,
				BigDecimal ytd)
		{
			this.setCod(cod);
			this.setDescription(description);
			this.setCurrent(current);
			this.setYtd(ytd);
		}

		public String getDescription()
		{
			return description;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public String getCod()
		{
			return cod;
		}

		public void setCod(String cod)
		{
			this.cod = cod;
		}

		public BigDecimal getCurrent()
		{
			return current;
		}

		public void setCurrent(BigDecimal current)
		{
			this.current = current;
		}

		public BigDecimal getYtd()
		{
			return ytd;
		}

		public void setYtd(BigDecimal ytd)
		{
			this.ytd = ytd;
		}

	}
}
