/*
 * Writes off small customer balances. load selects cust rows matching the optional depot, account
 * and exact-balance filters and wraps each row in a WriteOffCustomer, and callers then mark
 * entries with setWriteOff. update posts every marked entry inside one ConnectDB transaction: two
 * nominal legs (the balance and its negation) go into a single batch created for the first marked
 * entry, a discount-allowed sales ledger entry carries that batch number, then the customer's
 * outstanding amounts, balance and unallocated are zeroed. Any failure rolls back and returns
 * false. The positive or negative mode is static and shared by every instance.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.ConnectDB;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class allows the user to write off small customer account balances
 *
 */
public class SLWriteOffSmallBalance 
{
	/**
	 * Pairs a loaded customer with a selection flag that can be set but not cleared; update posts
	 * only entries whose flag is set.
	 */
	public class WriteOffCustomer
	{
		private Customer woCust = null;
		private boolean writeOff = false;
		
		public WriteOffCustomer(Customer cust)
		{
			woCust = cust;
		}
		
		public void setWriteOff()
		{
			writeOff = true;
		}
		
		public boolean isWriteOff()
		{
			return writeOff;
		}
	}

	private int depot = 0;
	private String account = "";
	private double balance = 0.00;
	/**
	 * Static, so writeOffPositiveBalances changes the sign rule that setBalance enforces in every
	 * instance.
	 */
	private static boolean positiveBalance = true;
	
	/**
	 * load appends to whatever is already held, and getItem indexes entries in load order.
	 */
	private List col_Accounts = new Vector();
	
	/**
	 * Taken from the nominal batch once the first write-off's nominal legs are added, then stamped
	 * on each sales ledger entry.
	 */
	private int batchNo;
	
	public SLWriteOffSmallBalance()
	{
	}
	
	public void setDepot(int iValue)
	{
		depot = iValue;
	}

	public int getDepot()
	{
		return depot;
	}

	public void setAccount(String asValue)
	{
		account = asValue;
	}

	public String getAccount()
	{
		return account;
	}

	public void setBalance(double dblValue)
	throws DCException
	{
		// Zero passes both checks and buildSQLString treats it as no balance filter. For example,
		// in positive mode -5 is rejected with POS_BALANCE_INVALID, while 5 is stored.
		if ((isPositiveBalanceWO()) && (dblValue < 0))
		{
			DCException dce = new DCException(DCSError.POS_BALANCE_INVALID.errorNumber(),DCSError.POS_BALANCE_INVALID.errorText());
			dce.setMethodName("setBalance");
			dce.setClassName(this.getClass().getName());
			throw dce;
		}
		
		if (!(isPositiveBalanceWO()) && (dblValue > 0))
		{
			DCException dce = new DCException(DCSError.NEG_BALANCE_INVALID.errorNumber(),DCSError.NEG_BALANCE_INVALID.errorText());
			dce.setMethodName("setBalance");
			dce.setClassName(this.getClass().getName());
			throw dce;
		}
		
		balance = dblValue;
	}

	public double getBalance()
	{
		return balance;
	}
	
	private void setBatchNumber(int iValue)
	{
		batchNo = iValue;
	}
	
	private int getBatchNumber()
	{
		return batchNo;
	}

	public static void writeOffPositiveBalances(boolean abValue)
	{
		positiveBalance = abValue;
	}
	public static boolean isPositiveBalanceWO()
	{
		return positiveBalance;
	}

	public void load()
	{
		List customers = new Vector();
		
		//Build the SQL string:
		String ls_SQL = buildSQLString();
		
		customers = Customer.LoadList(ls_SQL);
		//Cycle through the accounts that have been loaded an copy them into col_Accounts:
		Iterator it = customers.iterator();
		while (it.hasNext())
		{
			WriteOffCustomer myCustomer = new WriteOffCustomer((Customer)it.next());
			
			col_Accounts.add(myCustomer);
		}
		customers = null;
	}
	
	public WriteOffCustomer getItem(int index)
	{
		return (WriteOffCustomer)col_Accounts.get(index);
	}
	
	public int getListCount() 
	{
		return col_Accounts.size();
	}
	
	/* doubles the quote character so the value cannot end the SQL string literal */
	private static String quoteEscape(String value, String quote)
	{
		if (value == null)
			return null;
		// Doubling the quote keeps the value inside its literal: with quote " the account a"b
		// becomes a""b.
		return value.replace(quote, quote + quote);
	}
	
	private String buildSQLString()
	{
		String sql = new String();
		
		// cnt counts the filters added so far; it decides whether AND is needed before the next
		// filter, and at zero the WHERE clause is dropped.
		int cnt = 0;
		
		sql = "SELECT * FROM cust WHERE ";
		
		//DEPOT
		if (getDepot() > 0)
		{
			sql += "depot = " + getDepot();
			cnt++;
		}
		
		//ACCOUNT
		if (!"".equals(getAccount()))
		{
			if (cnt > 0)
			{
				sql += " AND ";
			}
			sql += "cod = \"" + quoteEscape(getAccount(), "\"") + "\" ";
			cnt++;
		}
		
		//BALANCE
		if (getBalance() < 0 || getBalance() > 0)
		{
			if (cnt > 0)
			{
				sql += " AND ";
			}
			// The balance is appended in double's string form and matches only that exact value,
			// e.g. 3.5 gives balance = 3.5.
			sql += "balance = " + getBalance();
			cnt++;
		}
		
		// With depot 2, account A1 and no balance filter the result is SELECT * FROM cust WHERE
		// depot = 2 AND cod = "A1" with a trailing space.
		if (cnt == 0)
			sql = "SELECT * FROM cust";
		
		return sql;
	}

	private NominalTransaction getNominalTransactionConsolidationAccountAndCostCentre(int index)
	{
		NominalTransaction trans = new NominalTransaction();
		
		// This leg posts the balance unchanged against the customer code and cost centre, with
		// period left null and location fixed at 1.
		trans.setCod(getItem(index).woCust.getCod());
		trans.setCc(getItem(index).woCust.getCostCentre());
		trans.setPeriod((Period)null);
		trans.setSource("DP");
		trans.setAmount(getItem(index).woCust.getBalance());
		trans.setDescription("Small Balance Write Offs");
		trans.setAccrual("N");
		trans.setTmp("Y");
		trans.setLocation((short)1);
		
		return trans;
	}

	private NominalTransaction getNominalTransactionConsolidationAccount(int index)
	{
		NominalTransaction trans = new NominalTransaction();
		
		trans.setCod(getItem(index).woCust.getCod());
		trans.setPeriod((Period)null);
		trans.setSource("DP");
		
		// Zero minus the balance, so this leg offsets the first: a balance of 12.50 posts -12.50.
		trans.setAmount(BigDecimal.valueOf(0).subtract(getItem(index).woCust.getBalance()));
		
		trans.setDescription("Small Balance Write Offs");
		trans.setAccrual("N");
		trans.setTmp("Y");
		trans.setLocation((short)1);
		
		return trans;
	}
	
	private Sledger getSalesTransaction(int index)
	{
		Sledger trans = new Sledger(SalesType.DISCOUNT_ALLOWED);
		
		trans.setDepot(getItem(index).woCust.getDepot());
		trans.setCod(getItem(index).woCust.getCod());
		// Negating the balance clears the account in the sales ledger, e.g. 12.50 posts -12.50;
		// the nominal batch number links both ledgers.
		trans.setAmount(getItem(index).woCust.getBalance().negate());
		trans.setLocation(getItem(index).woCust.getDepot());
		trans.setOs(new BigDecimal("0.00"));
		trans.setSource("DP");
		trans.setBatch(getBatchNumber());
		
		trans.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
		
		return trans;
	}
	
	private boolean clearOutstandingAllocations(int index)
	{
		boolean ls = true;
		String sql = new String();
		
		// Zeroes os on every sledger row for this depot and customer code; the code is escaped by
		// doubling single quotes. ls is never changed, so the method returns true whenever it
		// returns.
		sql = "UPDATE sledger " +
			  "SET os = 0.00 " +
			  "WHERE sledger.depot = " + getItem(index).woCust.getDepot() + " AND " +	  	  
			  "sledger.cod = '" + quoteEscape(getItem(index).woCust.getCod(), "'") + "'";
		Helper.executeUpdate(sql); 
		return ls;
	}
	
	private boolean setBalanceAndUnallocated(int index)
	{
		boolean ok = true;
		Customer cust = null;
		
		HashMap m = new HashMap();
		// findbyPK takes the key as a map of column names to string values, so the depot is
		// converted to text.
		Integer d = new Integer(getItem(index).woCust.getDepot());
		m.put("depot",d.toString());
		m.put("cod",getItem(index).woCust.getCod());
		
		try
		{
			cust = Customer.findbyPK(m);
		}
		catch (JDataNotFoundException loadErr)
		{ 
			ok = false;
		}
		// A missing customer leaves cust null and ok false. The save is skipped when balance and
		// unallocated are both already zero.
		if (cust != null && ((cust.getBalance().doubleValue() != 0) || (cust.getUnallocated().doubleValue() != 0)))
		{
			cust.setBalance(new BigDecimal("0.00"));
			cust.setUnallocated(new BigDecimal("0.00"));
			
			try
			{
				cust.save();
			}
			catch (JDataUserException a)
			{
				ok = false;
			}
		}
		cust = null;
		return ok;
	}
	
	public boolean update()
	{
		boolean ok = true;
		int wo = 0;
		
		try
		{
			// One transaction spans every marked customer, so a failure on any of them rolls back
			// all earlier postings made in this call.
			ConnectDB.startTransaction();
		}
		catch (DCException connectErr)
		{
			ok = false;
			System.out.println("Error1");
			return false;
		}
		
		
		NominalTransaction nlTrans = null;
		NominalBatch nlBatch = null;		
		
		for (int i = 0;i < getListCount();i++)
		{
			Sledger slTrans = null;
			if (getItem(i).isWriteOff())
			{
				// wo counts marked customers; the batch header is created only at the first and
				// reused for the rest, so with nothing marked no batch is made.
				wo++;
				/* 	create nominal batch header*/
				if (wo == 1)
					nlBatch  = new NominalBatch("DP", "S", 3);
				/*
				 * Post the customer balance with account and
				 * cost centre consolidation
				 */
				nlTrans = getNominalTransactionConsolidationAccountAndCostCentre(i);		
				try
				{			
					// The two legs use different consolidation types: the balance by account and
					// cost centre, its negation by account only.
					nlBatch.addTransactions(nlTrans, NominalConsolidationType.ACCOUNT_CC_CONSOLIDATION);
					nlTrans = null;
				}
				catch (DCException nlTransErr1)
				{
					/*
					 * unexpected System Error: not sure at this stage if this is recoverable 
					 * return the failed status and rollback to catch later
					 *  */
					ok = false;
					System.out.println("Error2");
					try
					{
						/* do a rollback*/ 
						ConnectDB.rollback();
					}
					catch (DCException a)
					{
						ok = false;
						System.out.println("Error3");
					}
					return false;
				}
				
				/*
				 * Post the negated balance with account consolidation
				 */
				nlTrans = getNominalTransactionConsolidationAccount(i);		
				try
				{			
					nlBatch.addTransactions(nlTrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
					nlTrans = null;
				}
				catch (DCException nlTransErr2)
				{
					/*
					 * unexpected System Error: not sure at this stage if this is recoverable 
					 * return the failed status and rollback to catch later
					 *  */
					ok = false;
					System.out.println("Error4");
					try
					{
						/* do a rollback*/ 
						ConnectDB.rollback();
					}
					catch (DCException b)
					{
						ok = false;
						System.out.println("Error5");
					}
					return false;
				}
				
				// The batch number is read after the first customer's nominal legs are added and
				// before getSalesTransaction needs it for the first sales ledger entry.
				if (wo == 1)
					setBatchNumber(nlBatch.getBatchNumber());
					
				/*
				 * Post the write off to the sales ledger
				 */
				slTrans = getSalesTransaction(i);
				try
				{
					slTrans.save();
				}
				catch (JDataUserException updateErr)
				{
					ok = false;
					System.out.println("Error6");
					try
					{
						/* do a rollback*/ 
						ConnectDB.rollback();
					}
					catch (DCException c)
					{
						ok = false;
						System.out.println("Error7");
					}
					return false;
				}
				slTrans = null;	
				
				/*
				 * Clear Outstanding allocations from the sales ledger
				 */
				if (!clearOutstandingAllocations(i))
				{
					try
					{
						/* do a rollback*/ 
						ConnectDB.rollback();
						ok = false;
						System.out.println("Error8");
					}
					catch (DCException err1)
					{
						ok = false;
						System.out.println("Error9");
					}
					return false;
				}
				/* Set customer balance and unallocated to Zero (if required)*/ 
				if (!setBalanceAndUnallocated(i))
				{
					try
					{
						/* do a rollback*/ 
						ConnectDB.rollback();
						ok = false;
						System.out.println("Error10");
					}
					catch (DCException err2)
					{
						ok = false;
						System.out.println("Error11");
					}
					return false;
				}
			}

		}
		try
		{
			// Reached only when every marked customer posted without error; a failing commit turns
			// the result false.
			ConnectDB.commit();
		}
		catch (DCException a)
		{
			ok = false;
		}
		return ok;
	}
}
