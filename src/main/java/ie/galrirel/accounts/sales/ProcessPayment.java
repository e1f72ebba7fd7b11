/*
 * Records a customer payment in the sales ledger, posts it to the nominal ledger and can then
 * allocate it against the customer's outstanding transactions. A caller first fills in the depot,
 * customer, nominal batch, cash account, amount, date, reference and any smart card details
 * through the setters, then calls completePayment. completePayment writes the payment ledger line,
 * then the balancing nominal postings, then updates the customer's unallocated and balance
 * figures, and finally allocates when the editable allocation and discount columns of the master
 * transactions model add up to more than zero. All of these writes share one database transaction,
 * which is committed only when every step succeeds. The table-model methods delegate to a shared
 * AccountTableManager, which also supplies the allocation figures.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PointOfHireUI.AbstractPayment;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Holds the details of a customer payment and completes it
 * against the sales and nominal ledgers.
 */
public class ProcessPayment {
	/**
	 * Loaded SQL stmsts
	 */
	static 
	{
		/**
		 * All the debt fot a customer that are unpaid.
		 */
		String staticsql = "select dat,description,ref,contract,amount,os,0.00 alloc " +
								"from sledger where depot = :depot and " +
								"  cod   = :cust and " +
								"  os > 0 and " +
								"  typ < 11 " +
								"order by dat,ref ";
		/**
		 * staticsql added to Static Map for reuse
		 */
		MappedStatement.registerMS( "ProcessPaymentBatch.POP_TRANSACTIONS", staticsql );
	}
	
	/**
	 * Amount received; starts at zero and is the single figure used for the ledger line, both
	 * nominal legs and the customer updates.
	 */
	protected BigDecimal currentPayment = new BigDecimal(0);
	protected Customer currentCustomer = null;
	protected Depot currentDepot = null;	
	/**
	 * Taken from the system operating date when the object is built, so a long-lived instance
	 * keeps that date unless setCurrentPaymentDate replaces it.
	 */
	protected Date currentPaymentDate = SystemInfo.getOperatingDate();
	protected String currentReference = null;
	protected	int cboTransType;
	protected	int cboCashAccount;
	protected String cashAccount;
	protected	int paymentMethod;
	/**
	 * Stays -1 until setListRow is called.
	 */
	protected int currentListNumber;
	/**
	 * Shared with the allocation step: createAllocation passes this same manager to
	 * ProcessAllocation, so the allocations typed into its master model are the ones completed.
	 */
	protected AccountTableManager thisAccountTableManager = new AccountTableManager();
	
	protected BigDecimal currentRemaining = new BigDecimal(0);
	
	protected boolean isSmartCard = false;
	protected String smartCardAuthorisation = null;
	protected int smartCardNumber = 0;
	protected int SmartCardIssuer = 0;
	
	protected DCSTableModel thisAgedDebtTM = null;
	protected DCSTableModel thisTransactionTM = null;
	protected Sledger sledgerPayment = null;
	
	/**
	 * Must be set through setNominalBatch before completePayment, because both the ledger line and
	 * the nominal postings read its batch number and source.
	 */
	protected NominalBatch nlBatch = null;
	/**
	 * Chooses between unconsolidated and account-consolidated nominal postings in
	 * createNominalBatch.
	 */
	protected boolean useBankAccount = false;
	
	protected Smartcard smart = null;
	
	public ProcessPayment()
	{
		super();
		currentListNumber = -1;
	}
	
	public Sledger getSledger()
	{
		return sledgerPayment;
	}
	
	public void setCurrentDepot(Depot aDepot)
	{
		currentDepot = aDepot;
	}
	
	public Depot getCurrentDepot()
	{
		return currentDepot;
	}
	
	public void setNominalBatch(NominalBatch aBatch)
	{
		nlBatch = aBatch;
	}
	
	public NominalBatch getNominalBatch()
	{
		return nlBatch;
	}
	
	public void setCurrentCustomer(Customer aCustomer)
	{
		currentCustomer = aCustomer;
		// The table manager gets the same customer, so its transaction lists and allocation totals
		// refer to the customer held here.
		thisAccountTableManager.setCustomer(aCustomer);
	}
	
	public Customer getCurrentCustomer()
	{
		return currentCustomer;
	}
	
	public void setCurrentPayment(BigDecimal payment)
	{
		currentPayment = payment;
	}
	
	public BigDecimal getCurrentPayment()
	{
		return currentPayment;
	}
	
	public BigDecimal getCurrentRemaining()
	{
		// Recomputed on every call rather than kept up to date: payment plus the manager's
		// allocated figure. For example, a payment of 100.00 with an allocated figure of -40.00
		// gives 60.00.
		currentRemaining = getCurrentPayment();
		currentRemaining = currentRemaining.add(thisAccountTableManager.getCurrentAllocated());
		return currentRemaining;
	}
	
	public BigDecimal getCurrentAllocated()
	{
		return thisAccountTableManager.getCurrentAllocated(); 
	}
	
	public void setCurrentPaymentDate(Date paymentDate)
	{
		currentPaymentDate = paymentDate;
	}
	
	public Date getCurrentPaymentDate()
	{
		return currentPaymentDate;
	}
	
	public void setCurrentReference(String reference)
	{
		currentReference = reference;
	}
	
	public String getCurrentReference()
	{
		return currentReference;
	}
	
	public void setCashAccount(String cashac)
	{

		// A null argument is ignored and the previous cash account stays in place.
		if(cashac != null)
		{
			cashAccount = cashac;
		}
	}

	public String getCashAccount()
	{
		return cashAccount;
	}

	public void setPaymentMethod(String payMethod)
	{
	}
	
	public int getPaymentMethod()
	{
		return paymentMethod;
	}
	
 
	public void setCboTransType(int transType)
	{
		cboTransType = transType;
	}

	public int getCboTransType()
	{
		return cboTransType;
	}

	public void setCboCashAccount(int cashAccount)
	{
		cboCashAccount = cashAccount;
	}
	
	public int getCboCashAccount()
	{
		return cboCashAccount;
	}
	
	public void setTransactionTM(DCSTableModel transactionTM)
	{
		thisTransactionTM = transactionTM;
	}
	
	public DCSTableModel getTransactionTM()
	{
		return thisTransactionTM;
	}
	
	public DCSTableModel getMasterTransactionsTM()
	{
		return thisAccountTableManager.getMasterTransactionsTM();
	}
	
	public AccountTableManager getAccountTableManager()
	{
		return thisAccountTableManager;
	}
	
	public void setListRow(int listNumber)
	{
		currentListNumber = listNumber;
	}
	
	public int getListRow()
	{
		return currentListNumber;
	}
	
	public DCSTableModel buildTransactionTM()
	{
		return buildTransactionTM(1, "UNUSED");
	}
	
	/**
	 * Build Transaction Table Model for display
	 * 
	 * @param	depot	depot of the customer
	 * @param	cust	customer code
	 */
	public DCSTableModel buildTransactionTM(int depot, String cust)
	{
		// Transactions are reloaded before filtering, so the model reflects the database at the
		// time of the call.
		thisAccountTableManager.loadTransactions(false);
		
		// The age filter of 30 is passed straight to the manager.
		DCSTableModel buildTransactionTM = thisAccountTableManager.loadAndFilter(new Integer(depot), cust, 30);
		// Columns 8 and 9 are the allocation and discount columns that getTotalAllocation and
		// getTotalDiscount later add up, so they are the only ones the user can edit.
		buildTransactionTM.setColumnEditable(8);
		buildTransactionTM.setColumnEditable(9);
		
		return buildTransactionTM;
	}
	
	public DCSTableModel loadAndFilter(Integer depot, String cust, int ageFilter )
	{
		return thisAccountTableManager.loadAndFilter( depot, cust, ageFilter );
	}
	
	/**
	 * Update Master TM through AccountTableManager
	 * original Master Transactions will need to be rebuilt
	 */
	public void updateMasterTM()
	{
		// The ledger touch list is reinitialised only after the master model has been updated, so
		// it starts fresh against the updated model.
		thisAccountTableManager.updateMasterTM();
		thisAccountTableManager.initLedgerTouchList();
	}
	
	public DCSTableModel initBlankTM()
	{
		return thisAccountTableManager.initBlankTM();
	}
	
	/**
	 * Method getTransactionsRS.
	 * @param depot
	 * @param cust
	 * @return ResultSet
	 */
	protected ResultSet getTransactionsRS(int depot, String cust)
	{
		// Uses the statement registered in the static block: unpaid rows (os above zero, typ below
		// 11) for one depot and customer, oldest first.
		MappedStatement stmt = MappedStatement.getRegisteredMS("ProcessPaymentBatch.POP_TRANSACTIONS");
		stmt.setObject( "depot", new Integer(depot), Types.NULL );	
		stmt.setObject( "cust", cust, Types.VARCHAR );	
		return Helper.executeQuery( stmt );
	}
	
	public DCSTableModel buildAgedDebtTM()
	{
		return thisAccountTableManager.buildAgedDebtTM();
	}
	
	public void setAgedDebtModel( DCSTableModel aModel )
	{
		thisAccountTableManager.setAgedDebtModel( aModel );
	}

	public void loadAgedDebtTM(int depot, String cust) throws SQLException
	{
		try
		{
			/**
			 * Build and Load Tranasaction data into Transaction Table Model
			 */
			thisAccountTableManager.setAgeDebtTable();
		}
		catch (SQLException e)
		{
			throw e;
		}
	}
	
	
	public DCSTableModel buildAgedDebtTM1(int depot, String cust)
	{
		// The array is replaced by the one getSixMonthAgedDebt returns.
		BigDecimal sixmonth[] = new BigDecimal[6];
		// Only columns 2 to 9 are filled in; the depot, customer and the three trailing columns
		// stay null in the single row added.
		Object modelVal[] = new Object[13];
		String[] heads =	{"Depot",
							 "Customer",

							 "Current",
							 "30 Days",
							 "60 Days",
							 "90 Days",
							 "120 Days",
							 "150 Days",
							 "UnAllocated",
							  "Total",
							 "DepotCode",
							 "CustomerCode",							 
							 "CustomerObj" };

		Class[] dataTypes =	{	String.class,
								String.class,
									
								BigDecimal.class,
								BigDecimal.class,
								BigDecimal.class,
								BigDecimal.class,
								BigDecimal.class,
								BigDecimal.class,
								BigDecimal.class,	
								BigDecimal.class,
								Integer.class,
								String.class,								
								Object.class};
		
		
		DCSTableModel buildAgedDebtTM = new DCSTableModel(heads, dataTypes); //Creates a blank model

		// The depot is cast to short, so the int argument must fit a short for the lookup to find
		// the right customer.
		Customer customer = Customer.findbyLocationCust((short) depot, cust);
		
		// The six buckets become the Current to 150 Days columns; the unallocated and total
		// columns come from the customer record, not from the query.
		sixmonth = getSixMonthAgedDebt(getTransactionsRS(depot, cust));	

		modelVal[2] = sixmonth[0];
		modelVal[3] = sixmonth[1];
		modelVal[4] = sixmonth[2];
		modelVal[5] = sixmonth[3];
		modelVal[6] = sixmonth[4];
		modelVal[7] = sixmonth[5];
		modelVal[8] = customer.getUnallocated();
		modelVal[9] = customer.getBalance();

		/**
		 * Load table with values
		 */
		buildAgedDebtTM.addDataRow(modelVal);

		return buildAgedDebtTM;
	}
	
	/**
	 * Sums the outstanding amounts by month for the current month
	 * and the five months before it.
	 * @param rs outstanding transactions
	 * @return six monthly totals, current month first
	 */
	private BigDecimal[] getSixMonthAgedDebt(ResultSet rs)
	{
		BigDecimal[] sixmonth = new BigDecimal[6];
		
		// Every bucket starts at zero, so a customer with no outstanding rows gets six zero
		// totals.
		for(int i = 0; i < 6; i++)
		{
			sixmonth[i] = BigDecimal.valueOf((long)0);
		}
		
		GregorianCalendar current = new GregorianCalendar();
		GregorianCalendar transRS = new GregorianCalendar();
		
		// Ageing uses the machine clock at the time of the call, not the operating date held in
		// currentPaymentDate.
		current.setTime(new Date());
		
		// Calendar.add rolls the year back when a month goes below January, so each of these
		// copies carries the correct year for its month as well as the month itself.
		GregorianCalendar month1 = (GregorianCalendar) current.clone();
	    month1.add(Calendar.MONTH, -1);
		GregorianCalendar month2 = (GregorianCalendar) current.clone();
	    month2.add(Calendar.MONTH, -2);
		GregorianCalendar month3 = (GregorianCalendar) current.clone();
	    month3.add(Calendar.MONTH, -3);
		GregorianCalendar month4 = (GregorianCalendar) current.clone();
	    month4.add(Calendar.MONTH, -4);
		GregorianCalendar month5 = (GregorianCalendar) current.clone();
	    month5.add(Calendar.MONTH, -5);
		try
		{
			while(rs.next())
			{
				transRS.setTime(rs.getDate("dat"));
				System.out.println("dat " + rs.getDate("dat"));
				System.out.println("BD = " + rs.getBigDecimal("os"));  
				// Rows are matched on both month and year, so a transaction from the same month
				// a year earlier does not land in a recent bucket.
				if(transRS.get(Calendar.MONTH) == current.get(Calendar.MONTH) && transRS.get(Calendar.YEAR) == current.get(Calendar.YEAR))
				{
					// With the clock in March, bucket 0 takes March rows, buckets 1 to 4 take
					// February back to November, and bucket 5 takes October and everything older.
					// A row dated later than the current month matches no bucket and is left out
					// of all six totals.
					sixmonth[0] = sixmonth[0].add(rs.getBigDecimal("os"));
				}
				
				if(transRS.get(Calendar.MONTH) == month1.get(Calendar.MONTH) && transRS.get(Calendar.YEAR) == month1.get(Calendar.YEAR))
				{
					sixmonth[1] = sixmonth[1].add(rs.getBigDecimal("os"));
				}				

				if(transRS.get(Calendar.MONTH) == month2.get(Calendar.MONTH) && transRS.get(Calendar.YEAR) == month2.get(Calendar.YEAR))
				{
					sixmonth[2] = sixmonth[2].add(rs.getBigDecimal("os"));
				}

				if(transRS.get(Calendar.MONTH) == month3.get(Calendar.MONTH) && transRS.get(Calendar.YEAR) == month3.get(Calendar.YEAR))
				{
					sixmonth[3] = sixmonth[3].add(rs.getBigDecimal("os"));
				}
				
				if(transRS.get(Calendar.MONTH) == month4.get(Calendar.MONTH) && transRS.get(Calendar.YEAR) == month4.get(Calendar.YEAR))
				{
					sixmonth[4] = sixmonth[4].add(rs.getBigDecimal("os"));
				}

				// The last bucket takes month five and every month before it, including all
				// earlier years.
				if( transRS.get(Calendar.YEAR) < month5.get(Calendar.YEAR) || (transRS.get(Calendar.YEAR) == month5.get(Calendar.YEAR) && transRS.get(Calendar.MONTH) <= month5.get(Calendar.MONTH)) )
				{
					sixmonth[5] = sixmonth[5].add(rs.getBigDecimal("os"));
				}
			}
		}
		catch (SQLException e)
		{
    	}
		return sixmonth;
	}	
	
	
	/**
	* Return Total Allocation for this payment
	* --------------------------------------
	* 
	* @return BigDecimal
	*/
	private BigDecimal getTotalAllocation()
	{
		// Column 8 of every master row is read and cast to BigDecimal, so each cell must hold a
		// BigDecimal.
		BigDecimal total = new BigDecimal(0.0);

		for(int i = 0; i < getMasterTransactionsTM().getRowCount(); i++)
		{
			total = total.add((BigDecimal)getMasterTransactionsTM().getValueAt(i,8));
		}
		return total;
	}
	
	/**
	* Return Total Discount for this payment
	* --------------------------------------
	* 
	* @return BigDecimal
	*/
	private BigDecimal getTotalDiscount()
	{
		// Same pattern as getTotalAllocation, but over the discount column 9.
		BigDecimal total = new BigDecimal(0.0);

		for(int i = 0; i < getMasterTransactionsTM().getRowCount(); i++)
		{
			total = total.add((BigDecimal)getMasterTransactionsTM().getValueAt(i,9));
		}
		return total;
	}
	
	/**
	 * Holds the payment line created by the last completePayment call. createAllocation receives
	 * it as a parameter of the same name.
	 */
	private Sledger slPayment;
	
	/**
	 * Completes payment, ets overall transaction is rolled back if any
	 * include saves fail. Unallocated funds on customer are updated.
	 * IF allocation was made then the method createAllocation is called
	 */
	public void completePayment()
	{
		boolean success = false;
		
		// The transaction name must match the one passed to commitOrRollback in the finally block.
		DBConnection.startTransaction("SalesNewPayment");

		try
		{
			// The payment line is created here and saved by createSledgerPayment. It must exist
			// before the nominal batch and allocation steps, which depend on it.
			slPayment = new Sledger(SalesType.PAYMENT);

			// Any failure inside the create methods comes out as a JDataRuntimeException. That
			// skips the assignment to success, so the finally block rolls everything back.
			createSledgerPayment(slPayment);

			/**
			 * We shall now complete the Nominal Batch
			 */
			createNominalBatch(slPayment);
			
			// The customer is read again from the database before adjusting, so the additions
			// below start from the stored figures and not from the copy the caller supplied.
			currentCustomer = Customer.findbyLocationCust(currentCustomer.getDepot(), currentCustomer.getCod());
			/**
			 * Update Customers unallocated payment amount
			 */
			currentCustomer.setUnallocated(currentCustomer.getUnallocated().add(getCurrentPayment()));
			// For example, a payment of 250.00 on a customer with a balance of 1000.00 and
			// unallocated 0.00 leaves a balance of 750.00 and unallocated 250.00. The allocation
			// step can then reduce the unallocated figure.
			currentCustomer.setBalance(currentCustomer.getBalance().subtract(getCurrentPayment()));
			
			/**
			 * Update last paid date on customer
			 */
			currentCustomer.setLastPaid(getCurrentPaymentDate());
			currentCustomer.setLastPay(getCurrentPayment());
			currentCustomer.save();
			System.out.println("total Allocation : " + getTotalAllocation());
			System.out.println("total Discount   : " + getTotalDiscount());
			
			// Allocation runs only when allocation plus discount is strictly positive;
			// BigDecimal.compareTo returns 1 only for greater. A zero total leaves the whole
			// payment unallocated on the customer.
			BigDecimal totalAlloc = getTotalAllocation().add(getTotalDiscount());
			if(totalAlloc.compareTo(BigDecimal.valueOf(0l)) == 1)
			{
				createAllocation(slPayment);
			}
			success = true;
		}
		catch (JDataUserException ex)
		{
				// A user-level data error becomes an unchecked exception after the finally block
				// has rolled back, because success is still false.
				throw new RuntimeException(ex);
		}
		finally
		{
			// Commits when success is true and rolls back otherwise, so every save made above
			// stands or falls together.
			DBConnection.commitOrRollback("SalesNewPayment", success); 
		}
	} 

	private void createAllocation(Sledger slPayment)
	{
		/**
		* Create Allocation and Allocate to slledger and Customer df
		*/
		ProcessAllocation pa = new ProcessAllocation(thisAccountTableManager);
		pa.setCurrentCustomer(this.currentCustomer);
		
		/**
		 * - TRANSACTIONS CHANGED ON DATABASE
		 * -----------------------------------------------------
		 * If a transaction in the allocation was changed by another user
		 * the payment is left unallocated
		 */
		if(pa.isTransactionsChangedOnDatabase())
		{
			Helper.msgBoxI(Helper.getMasterFrame(), "Transactions in this allocation have been changed by another user. Your Allocation on the \n" +
					                                "lines effected has been reset to zero and those lines have had there details refreshed.\n" +
					                                "You will need to allocate this payment within the Customer Enquiry.", "Allocation details have changed");
		}
		else
		{
			// The amount passed is the payment's outstanding amount minus the remaining figure.
			// With a payment of 100.00 and remaining 60.00, this gives 40.00, the part taken up by
			// allocations.
			pa.addAllocatingPaymentToMasterTM(slPayment, 
											  (slPayment.getOs().subtract(getCurrentRemaining())));
			pa.completeAllocation();
		}		
	}
	
	/**
	* Automatically allocates payment against ledger lines
	*/
	private void createAllocation2(Sledger slPayment)
	{
		try
		{
			BigDecimal discount = new BigDecimal("0.00");
			
			SalesAllocation sallocPayment = new SalesAllocation();
			
			// The allocation for the paying customer is dated and assigned a period from the
			// payment date, matching the payment line.
			sallocPayment.setAcdepot(currentCustomer.getDepot());
			sallocPayment.setCust(currentCustomer.getCod());
			sallocPayment.setDat(getCurrentPaymentDate());
			sallocPayment.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			sallocPayment.setPeriod(Sledger.getPeriodForDate(getCurrentPaymentDate()).getDate());
						

			/**
			 * Adjustments by Customer internal
			 * see if any adjustments need doing and create them
			 */
			HashMap map = new HashMap();
			String mainCust = new Short(currentCustomer.getDepot()).toString() + "/" + currentCustomer.getCod(); // ie. $Depot/$Cod
			for(int i = 0; i < getMasterTransactionsTM().getRowCount(); i++)
			{
				Sledger sledgerLine = (Sledger)getMasterTransactionsTM().getShadowValueAt(i, 0);
				BigDecimal allocated = new BigDecimal( getMasterTransactionsTM().getValueAt(i, 8).toString() );
				BigDecimal discounted = new BigDecimal( getMasterTransactionsTM().getValueAt(i, 9).toString() );
				Customer cust = Customer.findbyLocationCust( new Short(getMasterTransactionsTM().getValueAt(i, 12).toString()), getMasterTransactionsTM().getValueAt(i, 13).toString() );
				String depotCust =  new Short(cust.getDepot()).toString() + "/" + cust.getCod(); // ie. $Depot/$Cod
				if(! depotCust.equals(mainCust))
				{
					if(allocated.compareTo(new BigDecimal("0.00")) != 0 && discounted.compareTo(new BigDecimal("0.00")) != 0)
					{
						if(map.containsKey(depotCust))
						{
							// Allocations for the same other customer are added together, so each
							// of them later gets exactly one adjustment.
							BigDecimal custValue = new BigDecimal(map.get(depotCust).toString());
							custValue = custValue.add(allocated);
							map.put(depotCust, custValue);
						}
						else
						{
							map.put(depotCust, allocated);
						}
					}
				}
			}

			for(Iterator it = map.keySet().iterator(); it.hasNext();)
			{
				discount = new BigDecimal("0.00");
				String depotCust = (String)it.next();
				int x = depotCust.indexOf("/");
				// Splits the key back into depot and code at the first slash.
				short depot = new Short(depotCust.substring(0, x));
				String custCod = depotCust.substring(x + 1);

				BigDecimal adjustValue = (BigDecimal)map.get(depotCust);
				Customer cust = Customer.findbyLocationCust(depot, custCod);
				/**
				 * Create a Adjustment to link customers
				 */
				SLAdjustment slAdjust = new SLAdjustment();
				slAdjust.setAmount(adjustValue);
				slAdjust.setCreditAccountCode(cust.getCod());
				slAdjust.setCreditDate(currentPaymentDate);
				slAdjust.setCreditDepot(cust.getDepot());
				slAdjust.setDebitAccountCode(currentCustomer.getCod());
				slAdjust.setDebitDate(currentPaymentDate);
				slAdjust.setDebitDepot(currentCustomer.getDepot());
				// The adjustment debits the paying customer and credits the other customer for the
				// combined allocated amount.
				slAdjust.update();
				// The credited customer is read again after the adjustment is saved, so later
				// updates start from the stored figures.
				cust = Customer.findbyLocationCust(depot, custCod);

				/**
				 * reset balance on main customer
				 */
				slPayment.setOs(slPayment.getOs().subtract(adjustValue));
				slAdjust.getDebitLine().setOs(new BigDecimal("0.00"));
				slAdjust.getDebitLine().saveNoControlUpdate();

				currentCustomer = Customer.findbyLocationCust(currentCustomer.getDepot(), currentCustomer.getCod());
				currentCustomer.setUnallocated(currentCustomer.getUnallocated().subtract(adjustValue));
				currentCustomer.save();

				/**
				 * Create salesAllocatee which allocates payment
				 * to adjustment
				 */
				Sledger sledgerAdjust = slAdjust.getCreditLine();
				// The payment is allocated to the adjustment's debit line for the moved amount,
				// with no discount.
				SalesAllocatee sallocPaymentee = sallocPayment.newSalesAllocatee();
				sallocPaymentee.setAmount(adjustValue);
				sallocPaymentee.setDiscount(new BigDecimal(0));
				sallocPaymentee.setEe(slAdjust.getDebitLine().getSer());


				/**
				 * Create Sales Allocation with one salesAllocater to credit Payment
				 */
				SalesAllocation sallocAdjust = new SalesAllocation();
				sallocAdjust.setAcdepot(cust.getDepot());
				sallocAdjust.setCust(cust.getCod());
				sallocAdjust.setDat(getCurrentPaymentDate());
				sallocAdjust.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
				sallocAdjust.setPeriod(Sledger.getPeriodForDate(getCurrentPaymentDate()).getDate());

				// The other customer's allocation uses the adjustment's credit line as its
				// allocating entry.
				SalesAllocater sallocer = sallocAdjust.newSalesAllocater();
				sallocer.setAmount(sledgerAdjust.getAmount());
				sallocer.setEr(sledgerAdjust.getSer());
					
				for(int i = 0; i < getMasterTransactionsTM().getRowCount(); i++)
				{
					String custCodCompare = getMasterTransactionsTM().getValueAt(i, 13).toString();
					String custDepotCompare = getMasterTransactionsTM().getValueAt(i, 12).toString();
					String custCompare = custDepotCompare + "/" + custCodCompare;
					// Only master rows whose depot and code columns rebuild the same key are
					// settled against this adjustment.
					if((custCompare.compareTo(depotCust) == 0))
					{
						Sledger sledgerLine = (Sledger)getMasterTransactionsTM().getShadowValueAt(i, 0);

						BigDecimal allocated = new BigDecimal( getMasterTransactionsTM().getValueAt(i, 8).toString() );
						BigDecimal discounted = new BigDecimal( getMasterTransactionsTM().getValueAt(i, 9).toString() );
						if(allocated.compareTo(new BigDecimal("0.00")) != 0 || discounted.compareTo(new BigDecimal("0.00")) != 0)
						{
							// The outstanding amount drops by the allocation and then by any
							// discount. For example, an os of 120.00 with allocated 100.00 and
							// discount 20.00 ends at 0.00.
							sledgerLine.setOs(sledgerLine.getOs().subtract(allocated));
							if(discounted.compareTo(new BigDecimal("0.00")) != 0)
							{
								sledgerLine.setOs(sledgerLine.getOs().subtract(discounted));
								discount = discount.add(discounted);
							}

							sledgerLine.saveNoControlUpdate();
							// The adjustment's credit line is used up by the same allocated
							// amount, not by the discount.
							sledgerAdjust.setOs(sledgerAdjust.getOs().subtract(allocated));
							sledgerAdjust.saveNoControlUpdate();

							SalesAllocatee sallocAdjustee = sallocAdjust.newSalesAllocatee();
							sallocAdjustee.setAmount(allocated);

							System.out.println("Discount is " + discounted);
							sallocAdjustee.setDiscount(discounted);
							sallocAdjustee.setEe(sledgerLine.getSer());
							cust.setUnallocated(cust.getUnallocated().subtract(allocated));
						}
					}
				}
				System.out.println(discount);
				if (discount.compareTo(new BigDecimal("0.00")) != 0)
				{
					// Discount given on the other customer's rows is posted once, as a single
					// discount entry for that customer.
					createDiscountPayment(discount, sallocAdjust , cust);
				}

				cust.save();
				sallocAdjust.saveAllDetails();
			}

			// Reloaded because the adjustment loop saved changes to this customer.
			currentCustomer = Customer.findbyLocationCust(currentCustomer.getDepot(), currentCustomer.getCod());

			/**
			 * reset discount
			 */
			discount = new BigDecimal("0.00");

			/**
			 * Build Sales allocation
			 * This is done by reading the Master transactions model
			 * and reading the shadow object
			 */
			for(int i = 0; i < getMasterTransactionsTM().getRowCount(); i++)
			{
				Sledger sledgerLine = (Sledger)getMasterTransactionsTM().getShadowValueAt(i, 0);

				BigDecimal allocated = new BigDecimal( getMasterTransactionsTM().getValueAt(i,8).toString() );
				BigDecimal discounted = new BigDecimal( getMasterTransactionsTM().getValueAt(i,9).toString() );

				Customer cust = Customer.findbyLocationCust( new Short(getMasterTransactionsTM().getValueAt(i, 12).toString()),getMasterTransactionsTM().getValueAt(i, 13).toString() );

				// Only rows for the paying customer that have a non-zero allocation or discount
				// are settled here; other customers' rows were dealt with above.
				if((cust.equals(currentCustomer)) && (allocated.compareTo(new BigDecimal("0.00")) != 0 || discounted.compareTo(new BigDecimal("0.00")) != 0))
				{
					/**
					 * Allocate payment to Transaction, update pending amount on sledgerLine
					 */
					sledgerLine.setOs(sledgerLine.getOs().subtract(allocated));
					// Discount
					if(discounted.compareTo(new BigDecimal("0.00")) != 0)
					{
						sledgerLine.setOs(sledgerLine.getOs().subtract(discounted));
						discount = discount.add(discounted);
					}
					sledgerLine.saveNoControlUpdate();
					// Only the allocation reduces the payment's outstanding amount; the discount
					// is posted separately by createDiscountPayment.
					slPayment.setOs(slPayment.getOs().subtract(allocated));

					/**
					 * Add salesAllocatee to sales allocation
					 */
					SalesAllocatee sallocee = sallocPayment.newSalesAllocatee();
					 sallocee.setAmount(allocated);

					sallocee.setDiscount(discounted);
					
					sallocee.setEe(sledgerLine.getSer());
					
					// Set Unallocated on Customer
					currentCustomer.setUnallocated(currentCustomer.getUnallocated().subtract(allocated));
				}
			}

			/**
			 * Add salesAllocater line into the Allocation model
			 */
			SalesAllocater sallocer = sallocPayment.newSalesAllocater();
			// The allocating entry carries the payment's full amount, which createSledgerPayment
			// stores as a negative figure.
			sallocer.setAmount(slPayment.getAmount());
			sallocer.setEr(slPayment.getSer());
			slPayment.saveNoControlUpdate();

			if(discount.compareTo(new BigDecimal(0)) != 0)
			{
				// Discount
				createDiscountPayment(discount, sallocPayment, currentCustomer);
			}

			/**
			 * Save the allocation and the customer
			 */
			sallocPayment.saveAllDetails();
			currentCustomer.save();
		}
		catch(Throwable e)
		{
			// Any failure is rethrown as a runtime exception, so it propagates out of the method.
			throw new JDataRuntimeException("Error Creating Allocation", e);
		}
	}

	public boolean isGroupAgedDebt()
	{
		return thisAccountTableManager.isGroupAgedDebt();
	}
	
	public DCSTableModel autoAllocate(TableModel model)
	{
		// Passes the remaining figure as recomputed at call time, together with the model to
		// allocate against.
		return thisAccountTableManager.autoAllocate( getCurrentRemaining(), model);
	}
	
	public void autoReverseAllocation()
	{
		thisAccountTableManager.reverseAllocate();
	}

	protected void createSledgerPayment( Sledger asledgerPayment )
	{
		try
		{
			// Stored in the field so that getSledger returns the line after completePayment.
			sledgerPayment = asledgerPayment;

			// The ledger amount is the negated payment, while the outstanding amount set below is
			// the positive payment, so allocations reduce os from the full payment.
			sledgerPayment.setAmount(getCurrentPayment().negate());
			sledgerPayment.setBatch(nlBatch.getBatchNumber());
			sledgerPayment.setCashInvoice(null);
			sledgerPayment.setCashNominal(getCashAccount());
			sledgerPayment.setCod(currentCustomer.getCod());
			sledgerPayment.setDat(getCurrentPaymentDate());
			sledgerPayment.setDepot(currentCustomer.getDepot());
			if(isSmartCard)
			{
				sledgerPayment.setDescription("SCard Payment");
			}
			else
			{
				sledgerPayment.setDescription("Debtor's Payment");
			}

			// The payment code comes from the index of the transaction type, which is kept in
			// cboTransType.
			sledgerPayment.setInvtype(AbstractPayment.getPaymentCode(cboTransType));
			sledgerPayment.setLocation(getCurrentDepot().getCod());
			sledgerPayment.setLodgement(null);
			sledgerPayment.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			sledgerPayment.setOs(getCurrentPayment());
			sledgerPayment.setPeriod(Sledger.getPeriodForDate(getCurrentPaymentDate()));
			sledgerPayment.setRef(getCurrentReference());
			sledgerPayment.setSource(nlBatch.getSource());
			sledgerPayment.setTim(new java.util.Date());
			sledgerPayment.setTxt(null);
			sledgerPayment.setVat(new BigDecimal(0));
			// Saved before the smart card record because that record needs the line's serial
			// number from getSer.
			sledgerPayment.save();
			
			/**
			 * Smartcard data to be saved here
			 */
			if(isSmartCard())
			{
				// A card record is written only when the smart card flag is set, and it is linked
				// to the ledger line just saved.
				Smartcard smartItem = new Smartcard();
				
				smartItem.setAmount(currentPayment);
				smartItem.setCardNumber(new Integer(getSmartCardNumber()).toString());
				smartItem .setAutCode(getSmartCardAuthorisation());
				smartItem.setDepot(getCurrentDepot().getCod());
				smartItem.setIssuer((short)getSmartCardIssuer());
				smartItem.setLedgerTrans(sledgerPayment.getSer());
				smartItem.setOperator(new Integer(SystemInfo.OPERATOR_LOGGED_IN).toString());
				smartItem.setWhenn(getCurrentPaymentDate());									
				smartItem.save();
			}
		}
		catch(Throwable e)
		{
			// Wrapping every Throwable makes any failure reach completePayment as unchecked, which
			// rolls back the whole payment.
			throw new JDataRuntimeException("Error saving SalesLedger Payment [ROLLBACK]", e);
		}
	}

	protected void createNominalBatch(Sledger sledgerPayment)
	{
		try
		{
			NominalTransaction nltransDebtor = new NominalTransaction();
			// First leg: the debtors control account is credited with the negated payment.
			String debtorNominal = NominalControl.DebtorsReservedAccount();
	
			nltransDebtor.setCod(debtorNominal);
			// A cost centre is set only when the nominal account is a trading account; otherwise
			// it is left null.
			if (Nominal.findbyPK(debtorNominal).isTrading())
			{
				nltransDebtor.setCc(Depot.getDepotCostCentre(getCurrentDepot().getCod()));
			}
			else
			{
				 nltransDebtor.setCc(null);
			}
			nltransDebtor.setDat(getCurrentPaymentDate());
			nltransDebtor.setSource(nlBatch.getSource());
			nltransDebtor.setBatch(nlBatch.getBatchNumber());
			nltransDebtor.setAmount(getCurrentPayment().negate());
			nltransDebtor.setDescription("Debtors Payment: " + currentCustomer.getName());
			nltransDebtor.setLocation(getCurrentDepot().getCod());
			nltransDebtor.setRef(currentCustomer.getCod());
	
			/**
			 * Payments to a bank account are not consolidated
			 */
			if(useBankAccount)
			{
				nlBatch.addTransactions(nltransDebtor, NominalConsolidationType.NO_CONSOLIDATION);						
			}				
			else
			{
				nlBatch.addTransactions(nltransDebtor, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			}
	
			// Second leg: the cash account is debited with the payment. The two legs sum to zero,
			// so the batch balances.
			NominalTransaction nltransCash = new NominalTransaction();
			String cashNominal = getCashAccount();
			nltransCash.setCod(cashNominal);
			if (Nominal.findbyPK(cashNominal).isTrading())
			{
				nltransCash.setCc(Depot.getDepotCostCentre(getCurrentDepot().getCod()));
			}
			else
			{
				 nltransCash.setCc(null);
			}
					
			nltransCash.setDat(getCurrentPaymentDate());
			nltransCash.setSource(nlBatch.getSource());
			nltransCash.setBatch(nlBatch.getBatchNumber());
			nltransCash.setAmount(getCurrentPayment());
				nltransCash.setDescription("Debtors Payment");
			nltransCash.setLocation(
				getCurrentDepot().getCod());
					nltransCash.setRef(currentCustomer.getCod());
	
			/**
			 * Payments to a bank account are not consolidated and
			 * carry the payment reference and the customer name
			 */
			if(useBankAccount)
			{
				nltransCash.setRef(getCurrentReference());
				nltransCash.setDescription(getCurrentCustomer().getName());
				nlBatch.addTransactions(nltransCash, NominalConsolidationType.NO_CONSOLIDATION);						
			}				
			else
			{
				nlBatch.addTransactions(nltransCash, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			}
			
			/**
			 * Complete and save the batch
			 */
			nlBatch.CompleteBatch();
			
		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Nominal Payment [ROLLBACK]", e);
		}
	}

	protected void createDiscountPayment(BigDecimal discount, SalesAllocation salloc, Customer cust)
	{
		try
		{
			// A separate batch is created for each discount posting, using the customer's depot.
			NominalBatch nlDiscountBatch = new NominalBatch("DP", "S", cust.getDepot());
			nlDiscountBatch.setDat(getCurrentPaymentDate());
			
			Sledger sledgerDiscount = new Sledger(SalesType.DISCOUNT_ALLOWED);

			// The discount line is negative like a payment, and its outstanding amount is zero
			// because it is fully used by the allocation it is linked to.
			sledgerDiscount.setAmount(discount.negate());
			sledgerDiscount.setBatch(nlDiscountBatch.getBatchNumber());
			sledgerDiscount.setCashInvoice(null);
			sledgerDiscount.setCashNominal(SystemInfo.getDiscountAllowed());
			sledgerDiscount.setCod(cust.getCod());
			sledgerDiscount.setDat(getCurrentPaymentDate());
			sledgerDiscount.setDepot(cust.getDepot());
			sledgerDiscount.setDescription("Discount Allowed");
			sledgerDiscount.setInvtype(null);
			sledgerDiscount.setLocation(cust.getDepot());
			sledgerDiscount.setLodgement(null);
			sledgerDiscount.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			sledgerDiscount.setOs(BigDecimal.valueOf(0l, 2));
			sledgerDiscount.setPeriod(Sledger.getPeriodForDate(getCurrentPaymentDate()));
			sledgerDiscount.setRef(null);
			sledgerDiscount.setSource(nlDiscountBatch.getSource());
			sledgerDiscount.setTim(new java.util.Date());
			sledgerDiscount.setTxt(null);
			sledgerDiscount.setVat(new BigDecimal(0));
			// Saved before the allocating entry below, which needs the line's serial number.
			sledgerDiscount.save();

			/**
			 * Link discount from payment to discount ALLOWED
			 */
			SalesAllocater sallocerDiscount = salloc.newSalesAllocater();
			// The discount becomes a second allocating entry in the allocation it was passed,
			// alongside the payment or adjustment credit.
			sallocerDiscount.setAmount(discount.negate());
			sallocerDiscount.setEr(sledgerDiscount.getSer());

			/**
			 * DEBTOR FREEFALL
			 * --------------------------------------------------------
			 */
			NominalTransaction nltransDiscountDebtor = new NominalTransaction();
			String debtorDiscountNominal = NominalControl.DebtorsReservedAccount();
			nltransDiscountDebtor.setCod(debtorDiscountNominal);
			if (Nominal.findbyPK(debtorDiscountNominal).isTrading())
			{
				nltransDiscountDebtor.setCc(Depot.getDepotCostCentre(getCurrentDepot().getCod()));
			}
			else
			{
				 nltransDiscountDebtor.setCc(null);
			}
			nltransDiscountDebtor.setDat(getCurrentPaymentDate());
			nltransDiscountDebtor.setSource(nlDiscountBatch.getSource());
			nltransDiscountDebtor.setBatch(nlDiscountBatch.getBatchNumber());
			// The debtors account is credited with the discount and the discount allowed account
			// is debited with the same amount. For example, a discount of 5.00 posts -5.00 and
			// +5.00.
			nltransDiscountDebtor.setAmount(discount.negate());
			nltransDiscountDebtor.setDescription("Discount Allowed");
			nltransDiscountDebtor.setLocation(cust.getDepot());
			nltransDiscountDebtor.setRef(cust.getCod());
			nlDiscountBatch.addTransactions(nltransDiscountDebtor, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			
			/**
			 * CASH FREEFALL
			 * --------------------------------------------------------
			 */
			NominalTransaction nltransDiscountCash = new NominalTransaction();
			String cashDiscountNominal = NominalControl.DiscountAllowedReservedAccount();
			nltransDiscountCash.setCod(cashDiscountNominal);
			if (Nominal.findbyPK(cashDiscountNominal).isTrading())
			{
				// The cost centre for this leg comes from the customer's depot, while the debtors
				// leg above uses the current depot.
				nltransDiscountCash.setCc(Depot.getDepotCostCentre(cust.getDepot()));
			}
			else
			{
				 nltransDiscountCash.setCc(null);
			}
			nltransDiscountCash.setDat(getCurrentPaymentDate());
			nltransDiscountCash.setSource(nlDiscountBatch.getSource());
			nltransDiscountCash.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountCash.setAmount(discount);
			nltransDiscountCash.setDescription("Discount Allowed");
			nltransDiscountCash.setLocation(cust.getDepot());
			nltransDiscountCash.setRef(cust.getCod());
			nlDiscountBatch.addTransactions(nltransDiscountCash, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			nlDiscountBatch.CompleteBatch();
			

			/**
			 * The discount reduces the customer's balance
			 */
			cust.setBalance(cust.getBalance().subtract(discount));
			cust.save();
		}
		catch(Throwable e)
		{
			throw new JDataRuntimeException("Error saving Discount [ROLLBACK]", e);
		}
	}

	public void setSmartCard(boolean set)
	{
		isSmartCard = set;
	}
	
	public boolean isSmartCard()
	{
		return isSmartCard;
	}
	
	public void setSmartCardIssuer(int issue)
	{
		SmartCardIssuer = issue;
	}
	
	public int getSmartCardIssuer()
	{
		return SmartCardIssuer;
	}
	
	public void setSmartCardNumber(int number)
	{
		smartCardNumber = number;
	}
	
	public int getSmartCardNumber()
	{
		return smartCardNumber;
	}
	
	public void setSmartCardAuthorisation(String aut)
	{
		smartCardAuthorisation = aut;
	}
	
	public String getSmartCardAuthorisation()
	{
		return smartCardAuthorisation;
	}
	
	public void setUseBankAccount(boolean value)
	{
		this.useBankAccount = value;
	}
	
	/**
	 * Sets the TMP field to 'N' on each of the batch's
	 * transactions when the batch status is 'U'
	 */
	protected void updateBatchTmpField() 
	{
		// Nothing changes unless the batch status is "U".
		if( nlBatch.getStat().equals("U") )
		{
			List<NominalTransaction> transList = nlBatch.getNltransList();
			for(NominalTransaction trans : transList)
			{
				trans.setTmp("N");			
				
				try
				{
					// Each transaction is saved as soon as it is changed; a failed save stops the
					// loop with a RuntimeException, and the transactions after it keep their old
					// value.
					trans.save();	
				}

				catch( JDataUserException jerr )
				{
					throw new RuntimeException( "Failed to save update of tmp field on nltrans", jerr );
				}
				
			}
		}
		
	}

}
