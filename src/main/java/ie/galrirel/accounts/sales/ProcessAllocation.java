/*
 * Records the allocation of a sales customer's payments and credits against debits, using the
 * master and ledger table models held by an AccountTableManager. The user's entries in column 8
 * (allocated) and column 9 (discount) of the touched rows become SalesAllocation records. Each
 * allocation has allocater lines for credit-side rows and allocatee lines for rows of type below
 * 10, while the outstanding amount on each Sledger and the customer's unallocated and balance
 * figures are adjusted inside one named database transaction. Net amounts for other customers in a
 * group become adjustment ledger entries, and discounts become a discount-allowed entry plus a
 * nominal batch. The current customer must be set before completeAllocation, and loadAllocation
 * must run before completeAllocation or reverseAndSave can undo an earlier allocation.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalControl;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.table.TableModel;

/**
 * One instance holds one allocation session: the customer, the date and the editing lists filled
 * by loadAllocation stay in fields until a later completeAllocation or reverseAndSave uses them.
 */
public class ProcessAllocation
{	
	private Customer currentCustomer = null;
	private Depot currentDepot = null;
		
	/**
	 * Visible columns are Date, Serial and Allocation, and shadow column 0 holds the source
	 * Sledger; rows are matched by sledger serial.
	 */
	private DCSTableModel thisPaymentsTM = null;
	
	private String cashAccount;

	/**
	 * Each allocater or allocatee entry is a Vector holding the allocation line at index 0 and,
	 * once loadAllocation has matched it to a master row, the fresh Sledger at index 1; the
	 * reversal code reads index 1 for every entry.
	 */
	private List editingAllocpers = new Vector();
	private List editingAllocatees = new Vector();
	private List editingAllocaters = new Vector();
	/**
	 * Set true by loadAllocation; when true, completeAllocation first reverses the loaded
	 * allocation before writing the new one.
	 */
	private boolean editing = false;
	private AccountTableManager thisAccountTableManager;
	/**
	 * Both table models are re-fetched from the manager at the start of each method that uses
	 * them, so these fields only cache the manager's current models.
	 */
	private DCSTableModel thisMasterTM = null;
	private DCSTableModel thisLedgerTM = null;
	private Date allocationDate = null;

	/**
	 * Sledger serial passed to the last loadAllocation call, which reloadAllocation reuses; it is
	 * 0 before any load.
	 */
	private int serial;
	
	/**
	 * Blocks construction without a manager, since nearly every method delegates to one.
	 */
	@SuppressWarnings("unused")
	private ProcessAllocation()
	{
	}

	/**
	 * @param aAccountTableManager
	 */
	public ProcessAllocation(AccountTableManager aAccountTableManager)
	{
		thisAccountTableManager = aAccountTableManager;
		
		// The visible and shadow column arrays must stay the same length as their headings,
		// because the model pairs them by index.
		Class[] dataTypes = {Date.class, Integer.class, BigDecimal.class};
		String[] headings = {"Date", "Serial", "Allocation"};
		Class[] shadowDataTypes = {Sledger.class};
		String[] shadowHeadings = {"Sledger"};
				
		thisPaymentsTM = new DCSTableModel(headings, dataTypes, shadowHeadings, shadowDataTypes);
		
		// Every record created in this session is dated with the operating date unless
		// setAllocationDate replaces it first.
		allocationDate = SystemInfo.getOperatingDate();
	}

	public void setAllocationDate(Date aDate)
	{
		allocationDate = aDate;
	}
	
	/**
	 * @param thisCreditTransaction
	 */
	public void addCreditTransaction (Sledger thisCreditTransaction)
	{		
		// A credit whose serial is already in the table is ignored, so adding the same transaction
		// twice leaves one row.
		for(int i = 0; i < thisPaymentsTM.getRowCount(); i++)
		{			
			Sledger sledgerLine = (Sledger)thisPaymentsTM.getShadowValueAt(i, 0); 
			if (sledgerLine.getSer() == thisCreditTransaction.getSer())
				return;
		}
		
		Object[] obj = new Object[3];
		Object[] shadobj = new Object[1];
		obj[0] = thisCreditTransaction.getDat();
		obj[1] = new Integer(thisCreditTransaction.getSer());
		// The allocation starts at zero; setCreditAllocation later writes the real figure into
		// column 2.
		obj[2] = new BigDecimal(0);
		shadobj[0] = thisCreditTransaction;
		thisPaymentsTM.addDataRow(obj, shadobj);
	}

	/**
	 * @param sl - parent of this new payment
	 * @param payment - amount of payment 
	 */
	public void addAllocatingPaymentToMasterTM(Sledger sl, BigDecimal payment)
	{
		// Builds a master row in the column layout the rest of the class reads: 1 type, 2 date, 6
		// amount, 7 outstanding, 8 allocated (the payment), 9 discount (zero), 11 serial, 12 depot
		// and 13 customer code, with the Sledger in shadow column 0.
		Object[] lobj_Visible = { null,new Short(sl.getTyp()),sl.getDat(),"payment",sl.getRef(),sl.getContract(),sl.getAmount(),sl.getOs(),payment,new BigDecimal("0.00"),"Depot",new Integer(sl.getSer()), new Short(sl.getDepot()),sl.getCod()};

        Object[] lobj_Shadow = {sl};
        thisAccountTableManager.getMasterTransactionsTM().addDataRow(lobj_Visible, lobj_Shadow);
        // After the append, the new row is the last one, so with 5 rows the index 4 is registered.
        thisAccountTableManager.addToMasterTouchList(thisAccountTableManager.getMasterTransactionsTM().getRowCount()-1);
	}
	
	
	/**
	 * @param thisCreditTransaction
	 * @param allocated
	 */
	public void setCreditAllocation(Sledger thisCreditTransaction, BigDecimal allocated)
	{
		// The loop does not stop at the first match, so every row with this serial gets the new
		// value in column 2.
		for(int i = 0; i < thisPaymentsTM.getRowCount(); i++)
		{
			Sledger sledgerLine = (Sledger)thisPaymentsTM.getShadowValueAt(i, 0); 
			if (sledgerLine.getSer() == thisCreditTransaction.getSer())
				thisPaymentsTM.setValueAt(allocated, i, 2);
		}
	}

	public void setCurrentDepot(Depot aDepot)
	{
		currentDepot= aDepot;
	}
	
	public Depot getCurrentDepot()
	{
		return currentDepot;
	}
	
	/**
	 * @param aCustomer
	 */
	public void setCurrentCustomer(Customer aCustomer)
	{
		currentCustomer = aCustomer;
		// The manager is told as well, so its tables follow the same customer.
		thisAccountTableManager.setCustomer(aCustomer);
	}

	public Customer getCurrentCustomer()
	{
		return currentCustomer;
	}
	
	/**
	 * @return BigDecimal
	 */
	public BigDecimal getCurrentRemaining()
	{
		// Returns the manager's getCurrentAllocated figure; autoAllocate passes this value as the
		// amount to spread.
		return thisAccountTableManager.getCurrentAllocated();
	}
	
	public void setCashAccount(String cashac)
	{
		// A null argument leaves the account already set unchanged.
		if(cashac != null)
		{
			cashAccount = cashac;
		}
	}
	
	public String getCashAccount()
	{
		return cashAccount;
		
	}
	
	/**
	 * From the TableModels we process those entries that have had a value
	 * entered in one of the following colums:
	 *  col 8 - allocated
	 *  col 9 - discount allowed
	 *  
	 *  For the credit and debit transactions, both the allocation and discount
	 *  require a corresponding entry in SALLOCATER and SALLOCATEE respectively. 
	 */
	@SuppressWarnings("deprecation")
	public void completeAllocation()
	{
		// Running discount total; it is reset for each group customer and again before the main
		// customer's pass.
		BigDecimal discount = new BigDecimal("0.00");
		BigDecimal masterValue;

		thisMasterTM = thisAccountTableManager.getMasterTransactionsTM();
		thisLedgerTM = thisAccountTableManager.getLedgerTransactionsTM();
		String transaction = "completeAllocation";
		// Every write below belongs to this named transaction, and the finally block commits only
		// if success is set after the final save.
		DBConnection.startTransaction(transaction);
		boolean success = false;
		boolean createSallocper = true;
		try
		{
			SalesAllocation sallocPayment = null;
// Reverse old Allocation section
			if (editing)
			{
				boolean allocReverse = false;
// reverse allocaters
				Iterator i = editingAllocaters.iterator();
				while (i.hasNext()) 
				{
					Vector sallocerPair = (Vector) i.next();
					SalesAllocater sallocer = (SalesAllocater)sallocerPair.get(0);
					
					Sledger sledger = (Sledger)sallocerPair.get(1);
// set Outstanding
					sledger.setOs(sledger.getOs().add(sallocer.getAmount()));
					if (sledger.getOs().compareTo(sledger.getAmount().abs()) > 0)
					{
						sledger.setOs(sledger.getAmount().abs());
					}
					sledger.save();
// update customer 
					Customer currCustomer = Customer.findbyLocationCust(sledger.getDepot(),sledger.getCod());
					// The credit's owner regains the reversed amount as unallocated, and the
					// customer is looked up from the sledger's own depot and code.
					currCustomer.setUnallocated(currCustomer.getUnallocated().add(sallocer.getAmount()));
					currCustomer.save();
					
					allocReverse = true;
				}
// reverse allocatees				
				i = editingAllocatees.iterator();
				while (i.hasNext()) 
				{
					Vector salloceePair = (Vector) i.next();
					SalesAllocatee sallocee = (SalesAllocatee)salloceePair.get(0);
					
					Sledger sledger = (Sledger)salloceePair.get(1);
// set outstanding										
					sledger.setOs(sledger.getOs().add((sallocee.getAmount()).add(sallocee.getDiscount())));
					if (sledger.getOs().compareTo(sledger.getAmount()) > 0)
					{
						sledger.setOs(sledger.getAmount());
					}
					sledger.save();
					allocReverse = true;
				}
				if (allocReverse)
				{
					// The reversing allocation mirrors every loaded line with negated amounts and
					// discounts, so the old and reversing records net to zero; it is only written
					// if at least one line was restored.
					SalesAllocation sallocReverse = new SalesAllocation();
					sallocReverse.setAcdepot(currentCustomer.getDepot());
					sallocReverse.setCust(currentCustomer.getCod());
					sallocReverse.setDat(allocationDate);
					sallocReverse.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
					// The accounting period is derived from the allocation date, the same way as
					// for the new allocation.
					sallocReverse.setPeriod(Sledger.getPeriodForDate(allocationDate).getDate());

					i = editingAllocaters.iterator();
					while (i.hasNext()) 
					{
						Vector sallocerPair = (Vector) i.next();
						SalesAllocater sallocer = (SalesAllocater)sallocerPair.get(0);
						SalesAllocater revSallocer = sallocReverse.newSalesAllocater();
						revSallocer.setAmount(sallocer.getAmount().negate());
						revSallocer.setEr(sallocer.getEr());
					}
					i = editingAllocatees.iterator();
					while (i.hasNext()) 
					{
						Vector salloceePair = (Vector) i.next();
						SalesAllocatee sallocee = (SalesAllocatee)salloceePair.get(0);
						SalesAllocatee revSallocee = sallocReverse.newSalesAllocatee();
						revSallocee.setAmount(sallocee.getAmount().negate());
						revSallocee.setDiscount(sallocee.getDiscount().negate());
						revSallocee.setEe(sallocee.getEe());
					}
					sallocReverse.saveAllDetails();
				}
			}
// End of Reverse Old Allocation
			// Instantiate variables
			sallocPayment = new SalesAllocation();
			// The new allocation for the main customer; its lines are attached in the
			// main-customer pass further down and saved near the end.
			sallocPayment.setAcdepot(currentCustomer.getDepot());
			sallocPayment.setCust(currentCustomer.getCod());
			sallocPayment.setDat(allocationDate);
			sallocPayment.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			sallocPayment.setPeriod(Sledger.getPeriodForDate(allocationDate).getDate());

			//Set Running Totals
			HashMap touchList = thisAccountTableManager.getTouchList();
			// Maps each other customer's "depot/code" key to the signed net amount allocated on
			// their rows.
			HashMap map = new HashMap();

			// Get the slave customers 
			if (thisAccountTableManager.getAgedDebtTMRowCount() > 1)
			{
				// Builds the key in the same form as the map keys; depot 3 with code A100 gives
				// "3/A100".
				String mainCust = (new Short(currentCustomer.getDepot())).toString() + "/" + currentCustomer.getCod();
				// The touch list's values are master row indices; indices past the end of the
				// table are skipped.
				Iterator it = touchList.values().iterator();
				while (it.hasNext()) 
				{
					int i = ((Integer) it.next()).intValue();
					if(i > thisMasterTM.getRowCount()-1)
						continue;
					// Reloads the sledger from the database and stores the fresh copy in the
					// shadow column, so the later passes start from the stored outstanding.
					Sledger sledgerLine = Sledger.findbyPK(((Sledger)thisMasterTM.getShadowValueAt(i, 0)).getSer());
					thisMasterTM.setShadowValueAt(sledgerLine, i, 0);
//	We need to check to see if the amount allocated of the transaction has been allocated
//	If it is not then we do not include the entry				
					BigDecimal allocated = new BigDecimal(thisMasterTM.getValueAt(i, 8).toString());
					BigDecimal discounted = new BigDecimal(thisMasterTM.getValueAt(i, 9).toString());
					
					Customer cust = Customer.findbyLocationCust((new Short(thisMasterTM.getValueAt(i, 12).toString())), thisMasterTM.getValueAt(i, 13).toString());
					String depotCust = (new Short(cust.getDepot())).toString() + "/" + cust.getCod();
					if (depotCust.compareTo(mainCust) != 0)
					{
						BigDecimal slaveValue = null;
						// Rows with neither an allocation nor a discount do not affect the net.
						if (allocated.compareTo(new BigDecimal("0.00")) == 0 && discounted.compareTo(new BigDecimal("0.00")) == 0)
						{
							continue;
						}
						if (map.containsKey(depotCust))
						{
							slaveValue = (BigDecimal)map.get(depotCust);
						}
						else
						{
							slaveValue = Helper.ZERO;
						}
						
						// Type-below-10 rows subtract and other rows add, and discounts are left
						// out; for example, a debit allocated 50 and a credit allocated 80 net to
						// +30.
						if (sledgerLine.getTyp() < 10)
						{
							
							slaveValue = slaveValue.subtract(allocated);
						}
						else
						{
							slaveValue = slaveValue.add(allocated);
						}
			
						map.put(depotCust, slaveValue);
					}
				}
				
				// Second pass, once per group customer, creating that customer's adjustment and
				// allocation.
				Iterator it1 = map.keySet().iterator();
				while (it1.hasNext())
				{
					// slave customers
					discount = new BigDecimal("0.00");
					String depotCust = (String)it1.next();
					int x = depotCust.indexOf("/");
					short depot = (Short.valueOf(depotCust.substring(0,x))).shortValue();
					String custCod = depotCust.substring(x + 1);
					Customer cust = Customer.findbyLocationCust(depot ,custCod);
	// if value <> 0 then should create an adjustment 
					BigDecimal adjustValue = (BigDecimal)map.get(depotCust); 
					Sledger sledgerAdjust = null;					
					// A zero net creates no adjustment entry, but the customer still gets an
					// allocation for its lines.
					if (adjustValue.compareTo(Helper.ZERO) != 0)
					{
						// compareTo below 1 means zero or less; because zero is excluded above, a
						// negative net gives a credit adjustment and a positive net gives a debit
						// adjustment.
						if (adjustValue.compareTo(Helper.ZERO) < 1)
						{
							sledgerAdjust = new Sledger( SalesType.CREDIT_ADJUSTMENT );
						}
						else
						{
							sledgerAdjust = new Sledger( SalesType.DEBIT_ADJUSTMENT );
							sledgerAdjust.setDescription("deb adj - slv");
						}
						sledgerAdjust.setDepot(cust.getDepot());
						sledgerAdjust.setCod(cust.getCod());
						// The adjustment keeps the signed net amount and starts with zero
						// outstanding, so it is fully allocated at creation.
						sledgerAdjust.setAmount(adjustValue);
						sledgerAdjust.setOs(Helper.ZERO);
						sledgerAdjust.setDat(allocationDate);

						sledgerAdjust.setLocation(SystemInfo.getDepot().getCod());
						sledgerAdjust.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
						Integer adjTyp = new Integer(sledgerAdjust.getTyp());
						// The reference is the next number issued for the adjustment's transaction
						// type.
						Integer adjReference = new Integer(SLTransType.getNextRef(adjTyp));
						sledgerAdjust.setRef(adjReference.toString());
						sledgerAdjust.save();	
						// The customer's balance moves by the signed net, for example +30 for the
						// debit adjustment above.
						cust.setBalance(cust.getBalance().add(adjustValue));
					}

					SalesAllocation sallocAdjust = new SalesAllocation();
					sallocAdjust.setAcdepot(cust.getDepot());
					sallocAdjust.setCust(cust.getCod());
					sallocAdjust.setDat(allocationDate);
					sallocAdjust.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
					sallocAdjust.setPeriod(Sledger.getPeriodForDate(allocationDate).getDate());

					if (sledgerAdjust != null)
					{
//						determine if it is adjustee or adjuster
						if (sledgerAdjust.getTyp() == SalesType.DEBIT_ADJUSTMENT.transTypeNumber())
						{
							sallocAdjust.newSalesAllocatee(sledgerAdjust.getSer(),sledgerAdjust.getAmount().abs(), Helper.ZERO);
						}
						else
						{
							sallocAdjust.newSalesAllocater(sledgerAdjust.getSer(),sledgerAdjust.getAmount().abs());
						}
					}
	
					// Third pass over the touched rows, limited to those whose depot and code
					// cells form this customer's key.
					Iterator it2 = touchList.values().iterator();
					while (it2.hasNext()) 
					{
						int i = ((Integer) it2.next()).intValue();
						if(i > thisMasterTM.getRowCount()-1)
							continue;

						String custCodCompare = thisMasterTM.getValueAt(i, 13).toString();
						String custDepotCompare = thisMasterTM.getValueAt(i, 12).toString();
						// The key is built from the table cells, so it matches only if the depot
						// cell prints the same way as Short.toString.
						String custCompare = custDepotCompare + "/" + custCodCompare;
						if (custCompare.compareTo(depotCust) == 0)
						{
							Sledger sledgerLine = Sledger.findbyPK(((Sledger)thisMasterTM.getShadowValueAt(i, 0)).getSer());
							thisMasterTM.setShadowValueAt(sledgerLine, i, 0);
							
							BigDecimal os = (BigDecimal) thisMasterTM.getValueAt(i, 7);
		//	We need to check to see if the amount allocated of the transaction has been allocated
		//	If it is not then we do not include the entry				
							BigDecimal allocated = new BigDecimal(thisMasterTM.getValueAt(i, 8).toString());
							BigDecimal discounted = new BigDecimal(thisMasterTM.getValueAt(i, 9).toString());
							if (allocated.compareTo(new BigDecimal("0.00")) == 0 && discounted.compareTo(new BigDecimal("0.00")) == 0)
							{
								continue;
							}

							// On type-below-10 rows both allocation and discount reduce
							// outstanding, and the discount adds to this customer's total.
							if (sledgerLine.getTyp() < 10)
							{
								sledgerLine.setOs(sledgerLine.getOs().subtract(allocated));
								if (discounted.compareTo(new BigDecimal("0.00")) != 0)
								{
									sledgerLine.setOs(sledgerLine.getOs().subtract(discounted));
                                    discount = discount.add(discounted);
								}
								sledgerLine.saveNoControlUpdate();
      								
								SalesAllocatee sallocAdjustee = sallocAdjust.newSalesAllocatee();
								sallocAdjustee.setAmount(allocated);
								sallocAdjustee.setDiscount(discounted);
								sallocAdjustee.setEe(sledgerLine.getSer());
							}
							else
							{
								// On credit-side rows only a non-zero allocation is processed, and
								// any discount entered on such a row is not used.
								if (allocated.compareTo(Helper.ZERO) != 0)
								{
									// An allocation above the stored outstanding aborts the whole
									// allocation; for example, 40 outstanding with 50 allocated
									// throws, and the finally block rolls back.
									if (sledgerLine.getOs().compareTo(allocated) == -1)
										throw new ApplicationException("Allocated "+ allocated +" exceeds outstanding "+sledgerLine.getOs()+"!");
									sledgerLine.setOs(sledgerLine.getOs().subtract(allocated));
									sledgerLine.saveNoControlUpdate();
									
									SalesAllocater sallocer = sallocAdjust.newSalesAllocater();
									sallocer.setAmount(allocated);
									sallocer.setEr(sledgerLine.getSer());
							
									// Both the group customer's and the main customer's
									// unallocated figures drop by the amount allocated here.
									cust.setUnallocated(cust.getUnallocated().subtract(allocated));	
									currentCustomer.setUnallocated(currentCustomer.getUnallocated().subtract(allocated));
								}
							}
						}
					}

					System.out.println(discount);

					// A non-zero discount total adds a discount-allowed allocater line to this
					// customer's allocation before it is saved.
					if ( (discount).compareTo(new BigDecimal("0.00")) != 0)
					{
						createDiscountPayment(discount, sallocAdjust, cust);
					}
						
					cust.save();
					sallocAdjust.saveAllDetails();
				}
			}
			// end of slave customers
			
			// Main Customer
			masterValue = Helper.ZERO;
			// Reloads the main customer from the database before its own pass, so the object saved
			// at the end starts from the stored figures.
			currentCustomer = Customer.findbyLocationCust(currentCustomer.getDepot(), currentCustomer.getCod());
			discount = new BigDecimal("0.00");
			Iterator it3 = touchList.values().iterator();
			while (it3.hasNext()) 
			{
				int i = ((Integer) it3.next()).intValue();
				if(i > thisMasterTM.getRowCount()-1)
					continue;
				
//	We need to check to see if the amount allocated of the transaction has been allocated
//	If it is not then we do not include the entry				

				Sledger sledgerLine = Sledger.findbyPK(((Sledger)thisMasterTM.getShadowValueAt(i, 0)).getSer());
				thisMasterTM.setShadowValueAt(sledgerLine, i, 0);
				
				BigDecimal allocated = new BigDecimal(thisMasterTM.getValueAt(i, 8).toString());
				BigDecimal discounted = new BigDecimal(thisMasterTM.getValueAt(i, 9).toString());
				BigDecimal os = (BigDecimal) thisMasterTM.getValueAt(i, 7);				

				Customer cust = Customer.findbyLocationCust((new Short(thisMasterTM.getValueAt(i, 12).toString())) , thisMasterTM.getValueAt(i, 13).toString());
				// Only rows owned by the main customer are processed here; rows for group
				// customers were handled above.
				if (cust.getDepot() == currentCustomer.getDepot() && cust.getCod().equals(currentCustomer.getCod()))
				{
					if (sledgerLine.getTyp() < 10)
					{
						// Skips a debit row only when both its allocation and its discount are
						// zero, so a discount alone still creates an allocatee line.
						if (allocated.compareTo(new BigDecimal("0.00")) == 0 && discounted.compareTo(new BigDecimal("0.00")) == 0)
						{
							continue;
						}
						sledgerLine.setOs(sledgerLine.getOs().subtract(allocated));
						if (discounted.compareTo(new BigDecimal("0.00")) != 0)
						{
							sledgerLine.setOs(sledgerLine.getOs().subtract(discounted));
                            discount = discount.add(discounted);
						}
						sledgerLine.saveNoControlUpdate();
							
						SalesAllocatee sallocee = sallocPayment.newSalesAllocatee();
						sallocee.setAmount(allocated);
						sallocee.setDiscount(discounted);
						sallocee.setEe(sledgerLine.getSer());
						// masterValue goes down for debits and up for credits; for example, a
						// credit of 100 against debits of 60 and 40 nets to 0, while 100 against
						// 70 leaves +30.
						masterValue = masterValue.subtract(allocated);
					}
					else
					{
						if(allocated.compareTo(Helper.ZERO) != 0)
						{
							// Uses the outstanding value in table column 7 for this check, while
							// the subtraction below uses the reloaded sledger.
							if (os.compareTo(allocated) == -1)
								throw new ApplicationException("Allocated Exceeds outstanding");
							sledgerLine.setOs(sledgerLine.getOs().subtract(allocated));
							sledgerLine.saveNoControlUpdate();
														
							SalesAllocater sallocer = sallocPayment.newSalesAllocater();
							sallocer.setAmount(allocated);
							sallocer.setEr(sledgerLine.getSer());
									
							currentCustomer.setUnallocated(currentCustomer.getUnallocated().subtract(allocated));	
							
							masterValue = masterValue.add(allocated);
						}
					}
				}
			}

			// Discounts from the main customer's rows become one discount-allowed entry on the
			// payment allocation.
			if (discount.compareTo(new BigDecimal(0)) != 0)
			{
				createDiscountPayment(discount, sallocPayment, currentCustomer);
			}
			// A non-zero net is balanced with an adjustment entry in the same way as for group
			// customers: a positive net gives a debit adjustment and a negative one a credit
			// adjustment.
			if(masterValue.compareTo(Helper.ZERO) != 0)
			{
				Sledger sledgerAdjust = null;					
				if (masterValue.compareTo(Helper.ZERO) < 1)
				{
					sledgerAdjust = new Sledger( SalesType.CREDIT_ADJUSTMENT );
				}
				else
				{
					sledgerAdjust = new Sledger( SalesType.DEBIT_ADJUSTMENT );
					sledgerAdjust.setDescription("deb adj - mas");
				}
				sledgerAdjust.setDepot(currentCustomer.getDepot());
				sledgerAdjust.setCod(currentCustomer.getCod());
				sledgerAdjust.setAmount(masterValue);
				sledgerAdjust.setOs(Helper.ZERO);
				sledgerAdjust.setDat(allocationDate);

				sledgerAdjust.setLocation(SystemInfo.getDepot().getCod());
				sledgerAdjust.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
				Integer adjTyp = new Integer(sledgerAdjust.getTyp());
				Integer adjReference = new Integer(SLTransType.getNextRef(adjTyp));
				sledgerAdjust.setRef(adjReference.toString());
				sledgerAdjust.save();	
				currentCustomer.setBalance(currentCustomer.getBalance().add(masterValue));

//				determine if it is adjustee or adjuster
				if (sledgerAdjust.getTyp() == SalesType.DEBIT_ADJUSTMENT.transTypeNumber())
				{
					sallocPayment.newSalesAllocatee(sledgerAdjust.getSer(),sledgerAdjust.getAmount().abs(), Helper.ZERO);
				}
				else
				{
					sallocPayment.newSalesAllocater(sledgerAdjust.getSer(),sledgerAdjust.getAmount().abs());
				}
			}

			// The allocation is saved after all its lines have been attached, and the customer is
			// saved last.
			sallocPayment.saveAllDetails();
			
			currentCustomer.save();		
			success = true;
		} 
		catch (JDataUserException jdue)
		{
			// Checked user errors are rethrown unchecked; success is still false, so the finally
			// block rolls back.
			throw new RuntimeException(jdue);
		}
		catch(RuntimeException rerr)
		{
			// Every runtime exception is rethrown, so the caller never takes a rolled back
			// allocation as saved.
			throw(rerr);
		}
		finally
		{
			// Commits when success is true and otherwise rolls back, on every exit path.
			DBConnection.commitOrRollback(transaction, success);
		}
	}

	/**
	 * Compares the sledger held for each touched master row with its database copy; for any row
	 * that differs, it clears columns 8 to 10, refreshes amount and outstanding, and returns true
	 * if any row changed.
	 */
	public boolean isTransactionsChangedOnDatabase()
	{
		thisMasterTM = thisAccountTableManager.getMasterTransactionsTM();
		thisLedgerTM = thisAccountTableManager.getLedgerTransactionsTM();
		
		boolean sledgerLinesChanged = false;
		HashMap touchList = thisAccountTableManager.getTouchList();
		
		Iterator it = touchList.values().iterator();
		while (it.hasNext()) 
		{
			int i = ((Integer) it.next()).intValue();
			if(i > thisMasterTM.getRowCount()-1)
				continue;

			Sledger sledgerLine = (Sledger)thisMasterTM.getShadowValueAt(i, 0);
			Sledger currentSledger;
			try
			{
				// A sledger missing from the database is treated as changed, and its amount and
				// outstanding cells are set to zero.
				currentSledger = Sledger.findbyPK(sledgerLine.getSer());
			}
			catch(JDataNotFoundException jerr)
			{
				currentSledger = null;
			}
			
			if (sledgerLineChanged(sledgerLine, currentSledger))
			{
				thisMasterTM.setValueAt(BigDecimal.ZERO, i, 8);
				thisMasterTM.setValueAt(BigDecimal.ZERO, i, 9);
				thisMasterTM.setValueAt(BigDecimal.ZERO, i, 10);
				
				if(currentSledger != null)
				{
					thisMasterTM.setValueAt(currentSledger.getAmount(), i, 6);
					thisMasterTM.setValueAt(currentSledger.getOs(), i, 7);
				}
				else
				{
					thisMasterTM.setValueAt(BigDecimal.ZERO, i, 6);
					thisMasterTM.setValueAt(BigDecimal.ZERO, i, 7);
				}
				
				if(currentSledger != null)
				{
					// The shadow sledger takes the database figures, so the next check on this row
					// finds no difference.
					sledgerLine.setAmount(currentSledger.getAmount());
					sledgerLine.setOs(currentSledger.getOs());
				}
				currentSledger = null;
				sledgerLinesChanged = true;
			}
		}
		return sledgerLinesChanged;
	}
	
	/**
	 * @param sledgerLine
	 * @param currentSledger
	 * @return boolean
	 */
	public boolean sledgerLineChanged(Sledger sledgerLine, Sledger currentSledger)
	{
		// A null database copy always counts as changed.
		if (currentSledger == null)
			return true;

		// compareTo ignores scale, so 2.0 and 2.00 count as equal and only real value differences
		// are reported.
		if (sledgerLine.getAmount().compareTo(currentSledger.getAmount()) != 0)
			return true;

		if (sledgerLine.getOs().compareTo(currentSledger.getOs()) != 0)
			return true;

		return false;
	}
	
	public boolean isGroupAgedDebt()
	{
		return thisAccountTableManager.isGroupAgedDebt();
	}
	
	public DCSTableModel autoAllocate(TableModel model)
	{
		// Spreads the figure from getCurrentRemaining over the given model through the manager,
		// and returns the manager's resulting model.
		return thisAccountTableManager.autoAllocate(getCurrentRemaining(), model);
	}
	
	public void autoReverseAllocation()
	{
		thisAccountTableManager.reverseAllocate();
	}
	
	/**
	 * Records a discount of D: a DISCOUNT_ALLOWED sledger of -D with zero outstanding, an
	 * allocater line of D on the given allocation, and a nominal batch with -D to the debtors
	 * reserved account and +D to the discount-allowed reserved account. It also lowers the
	 * customer's balance by D; for example, a discount of 15 lowers the balance by 15.
	 */
	private void createDiscountPayment(BigDecimal discount, SalesAllocation salloc, Customer cust)
	{
		try
		{
			//nominal batch (populate nominal transactions and sledger)
			NominalBatch nlDiscountBatch = new NominalBatch("DP","S",cust.getDepot());
			nlDiscountBatch.setDat(allocationDate);

			//Add credit sledger entry
			Sledger sledgerDiscount = new Sledger( SalesType.DISCOUNT_ALLOWED );//DISCOUNT
			sledgerDiscount.setAmount(discount.negate());
			// The sledger entry and both nominal lines carry this batch's number and source, which
			// ties them together.
			sledgerDiscount.setBatch(nlDiscountBatch.getBatchNumber());
			sledgerDiscount.setCashInvoice(null);
			sledgerDiscount.setCashNominal(SystemInfo.getDiscountAllowed());
			sledgerDiscount.setCod(cust.getCod());
			sledgerDiscount.setDat(allocationDate);
			sledgerDiscount.setDepot(cust.getDepot());
			sledgerDiscount.setDescription("Discount Allowed");
			sledgerDiscount.setInvtype(null);
			sledgerDiscount.setLocation(cust.getDepot());
			sledgerDiscount.setLodgement(null);
			sledgerDiscount.setOperator((short)SystemInfo.OPERATOR_LOGGED_IN);
			sledgerDiscount.setOs(BigDecimal.valueOf(0,2));
			sledgerDiscount.setPeriod(Sledger.getPeriodForDate(allocationDate));
			sledgerDiscount.setRef(null);
			sledgerDiscount.setSource(nlDiscountBatch.getSource());
			sledgerDiscount.setTim(new Date());
			sledgerDiscount.setTxt(null);
			sledgerDiscount.setVat(new BigDecimal(0));
			sledgerDiscount.save();
			
			SalesAllocater sallocerDiscount = salloc.newSalesAllocater();
			sallocerDiscount.setAmount(discount);
			sallocerDiscount.setEr(sledgerDiscount.getSer());
			
			//Debtors Discount Reserved account 
			NominalTransaction nltransDiscountDebtor = new NominalTransaction();
			String debtorDiscountNominal = NominalControl.DebtorsReservedAccount();
			nltransDiscountDebtor.setCod(debtorDiscountNominal);
			// A cost centre is set only for trading nominals; this leg takes it from the current
			// depot, so setCurrentDepot must have been called when the account is trading.
			if(Nominal.findbyPK(debtorDiscountNominal).isTrading())
				nltransDiscountDebtor.setCc(Depot.getDepotCostCentre(getCurrentDepot().getCod()));
			else
				nltransDiscountDebtor.setCc(null);
			nltransDiscountDebtor.setDat(allocationDate);
			nltransDiscountDebtor.setSource(nlDiscountBatch.getSource());
			nltransDiscountDebtor.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountDebtor.setAmount(discount.negate());
			nltransDiscountDebtor.setDescription("Discount Allowed");
			nltransDiscountDebtor.setLocation(cust.getDepot());
			nltransDiscountDebtor.setRef(cust.getCod());
			nlDiscountBatch.addTxs(nltransDiscountDebtor, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			
			NominalTransaction nltransDiscountCash = new NominalTransaction();
			String cashDiscountNominal = NominalControl.DiscountAllowedReservedAccount();
			nltransDiscountCash.setCod(cashDiscountNominal);
			// The discount-allowed leg takes its cost centre from the customer's depot rather than
			// from the current depot.
			if(Nominal.findbyPK(cashDiscountNominal).isTrading())
				nltransDiscountCash.setCc(Depot.getDepotCostCentre(cust.getDepot()));
			else
				nltransDiscountCash.setCc(null);
			nltransDiscountCash.setDat(allocationDate);
			nltransDiscountCash.setSource(nlDiscountBatch.getSource());
			nltransDiscountCash.setBatch(nlDiscountBatch.getBatchNumber());
			nltransDiscountCash.setAmount(discount);
			nltransDiscountCash.setDescription("Discount Allowed");
			nltransDiscountCash.setLocation(cust.getDepot());
			nltransDiscountCash.setRef(cust.getCod());
			nlDiscountBatch.addTxs(nltransDiscountCash, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
			
			// Called only after both balancing legs have been added to the batch.
			nlDiscountBatch.CompleteBatch();
			
			//Customer Update
			cust.setBalance(cust.getBalance().subtract(discount));
			cust.save();
		} 
		catch (JDataUserException e)
		{
			// Checked user errors are wrapped unchecked, so the caller's transaction rolls back.
			throw new WrappedException(e);
		}
	}
		
	public DCSTableModel reloadAllocation()
	{
		// Loads again from the serial last given to loadAllocation.
		return loadAllocation(serial);
	}

	/**
	 * Puts the session into edit mode for the allocation that includes the given sledger serial,
	 * and fills the editing lists with (line, sledger) pairs. It also adds the old amounts back
	 * into the ledger table's outstanding and allocated columns, so the user sees the figures as
	 * they were before that allocation.
	 */
	public DCSTableModel loadAllocation(int aserial)
	{
		thisMasterTM = thisAccountTableManager.getMasterTransactionsTM();
		thisLedgerTM = thisAccountTableManager.getLedgerTransactionsTM();

		serial = aserial;
		// The manager loads this serial's rows first, so the matching loops below can find them in
		// the tables.
		thisAccountTableManager.loadAllocationTransactions(serial);
		// Resets the lists so that lines from a previous load are not reversed again.
		editingAllocpers = new Vector();
		editingAllocaters = new Vector();
		editingAllocatees = new Vector();
		editing = true;
		// Takes the highest allocation id in which the serial appears as allocater and as
		// allocatee, and keeps those ids that have a positive-amount line; the amount > 0 filter
		// excludes reversing allocations, whose lines carry negated amounts, and UNION removes
		// duplicate ids.
		String sql = " ( select ALLOCATION from sallocer where amount > 0 and allocation in ( select max(allocation) from sallocer where er = " + serial + ")) \n" +
						"UNION\n" +
					" ( select ALLOCATION from sallocer where amount > 0 and allocation in ( select max(allocation) from sallocee where ee = " + serial + ")) \n" +
						"UNION\n" +
					" ( select ALLOCATION from sallocee where amount > 0 and allocation in ( select max(allocation) from sallocer where er = " + serial + ")) \n" +
						"UNION\n " +
					" ( select ALLOCATION from sallocee where amount > 0 and allocation in ( select max(allocation) from sallocee where ee = " + serial + ")) ";
		ResultSet rs = Helper.executeQuery(sql);

		try {
			while(rs.next())
			{
				// For each id, all allocater lines, allocatee lines and allocation headers are
				// loaded, not only the lines for this serial.
				int allocation = rs.getInt("allocation");
				sql = "select * from sallocer where allocation = " + allocation;
				ResultSet rsAllocater = Helper.executeQuery(sql);
				while(rsAllocater.next())
				{
					SalesAllocater sallocer = (SalesAllocater)SalesAllocater.getET().generateBOfromRS(rsAllocater);
					// Only index 0 is filled here; index 1 gets the matching sledger further down.
					Vector sallocerPair = new Vector();
					sallocerPair.add(0, sallocer);
					editingAllocaters.add(sallocerPair);
				}
				sql = "select * from sallocee where allocation = " + allocation;
				ResultSet rsAllocatee = Helper.executeQuery(sql);
				while(rsAllocatee.next())
				{
					SalesAllocatee sallocee = (SalesAllocatee)SalesAllocatee.getET().generateBOfromRS(rsAllocatee);
					Vector salloceePair = new Vector();
					salloceePair.add(0, sallocee);
					editingAllocatees.add(salloceePair);
				}
				sql = "select * from sallocper where allocation = " + allocation;
				ResultSet rsAllocatper = Helper.executeQuery(sql);
				while(rsAllocatper.next())
				{
					SalesAllocation sallocper = (SalesAllocation)SalesAllocation.getET().generateBOfromRS(rsAllocatper);
					editingAllocpers.add(sallocper);
				}
			}
		}	catch (Throwable t) {
			editing = false;
			editingAllocpers = new Vector();
			editingAllocaters = new Vector();
			editingAllocatees = new Vector();
			throw new JDataRuntimeException("Error loading Allocation for editing.", t);
		}

 /*
  * need to set OS & allocated for each allocater & allocatee 
  */
		Iterator i = editingAllocaters.iterator();
		while (i.hasNext()) 
		{
			Vector sallocerPair = (Vector) i.next();
			SalesAllocater sallocer = (SalesAllocater)sallocerPair.get(0);
			int sledgerSerial = sallocer.getEr();
			
			// Each allocater is matched to master rows by serial, and the fresh sledger is stored
			// both in the shadow column and in the pair.
			for(int j=0; j < thisMasterTM.getRowCount(); j++)
			{
				Sledger sledger = Sledger.findbyPK(((Sledger)thisMasterTM.getShadowValueAt(j, 0)).getSer());
				// Without a current customer, the owner of the first master row becomes the
				// current customer.
				if (currentCustomer == null)
					currentCustomer = Customer.findbyLocationCust(sledger.getDepot(), sledger.getCod());
				if (sledger.getSer() == sledgerSerial)
				{
					thisMasterTM.setShadowValueAt(sledger, j, 0);
					sallocerPair.add(1, sledger);
					// Shadow column 4 holds a Boolean visibility flag; matched rows marked not
					// visible are passed to addToLedgerTM.
					Boolean visible = (Boolean) thisMasterTM.getShadowValueAt(j, 4);
					if (!visible)
						thisAccountTableManager.addToLedgerTM(j);
				}
			}
		}	
		
		i = editingAllocatees.iterator();
		while (i.hasNext()) 
		{
			Vector salloceePair = (Vector) i.next();
			SalesAllocatee sallocee = (SalesAllocatee)salloceePair.get(0);
			int sledgerSerial = sallocee.getEe();

			for(int j=0; j < thisMasterTM.getRowCount(); j++)
			{
				Sledger sledger = Sledger.findbyPK(((Sledger)thisMasterTM.getShadowValueAt(j, 0)).getSer());
				if (sledger.getSer() == sledgerSerial)
				{
					thisMasterTM.setShadowValueAt(sledger, j, 0);
					salloceePair.add(1, sledger);
					Boolean visible = (Boolean) thisMasterTM.getShadowValueAt(j, 4);
					if (!visible)
						thisAccountTableManager.addToLedgerTM(j);
				}
			}
		}	
		
		i = editingAllocaters.iterator();
		while (i.hasNext())
		{
			Vector sallocerPair = (Vector) i.next();
			SalesAllocater sallocer = (SalesAllocater)sallocerPair.get(0);
			int sledgerSerial = sallocer.getEr();

			// In the ledger table, the old allocation is added back to outstanding (column 7) and
			// allocated (column 8), with nulls taken as zero; for example, 20 outstanding, no
			// allocation and an 80 allocater give 100 and 80.
			for(int j=0; j < thisLedgerTM.getRowCount(); j++)
			{
				Sledger sledger = Sledger.findbyPK(((Sledger)thisLedgerTM.getShadowValueAt(j, 0)).getSer());
				if (sledger.getSer() == sledgerSerial)
				{
					BigDecimal thisOs = (BigDecimal)thisLedgerTM.getValueAt(j, 7);
					if (thisOs == null) thisOs = Helper.ZERO;
					BigDecimal thisAlloc = (BigDecimal)thisLedgerTM.getValueAt(j, 8);
					if (thisAlloc == null) thisAlloc = Helper.ZERO;
					thisOs = thisOs.add(sallocer.getAmount());
					thisAlloc = thisAlloc.add(sallocer.getAmount());
					thisLedgerTM.setValueAt(thisOs, j, 7);
					thisLedgerTM.setValueAt(thisAlloc, j, 8);
					// The ledger row index is added to the touch list, so the save passes include
					// this row.
					thisAccountTableManager.addToTouchList(j);
				}
			}
		}

		i = editingAllocatees.iterator();
		while (i.hasNext()) 
		{
			Vector salloceePair = (Vector) i.next();
			SalesAllocatee sallocee = (SalesAllocatee)salloceePair.get(0);
			int sledgerSerial = sallocee.getEe();

			for(int j=0; j < thisLedgerTM.getRowCount(); j++)
			{
				Sledger sledger = Sledger.findbyPK(((Sledger)thisLedgerTM.getShadowValueAt(j, 0)).getSer());
				if (sledger.getSer() == sledgerSerial)
				{
					BigDecimal thisOs = (BigDecimal)thisLedgerTM.getValueAt(j, 7);
					if (thisOs == null) thisOs = Helper.ZERO;
					BigDecimal thisAlloc = (BigDecimal)thisLedgerTM.getValueAt(j, 8);
					if (thisAlloc == null) thisAlloc = Helper.ZERO;
					// Allocatee rows get back amount plus discount, matching what
					// completeAllocation removed.
					thisOs = thisOs.add(sallocee.getAmount().add(sallocee.getDiscount()));
					thisAlloc = thisAlloc.add(sallocee.getAmount().add(sallocee.getDiscount()));
					thisLedgerTM.setValueAt(thisOs, j, 7);
					thisLedgerTM.setValueAt(thisAlloc, j, 8);
					thisAccountTableManager.addToTouchList(j);
				}
			}
		}
		// Returns the master model, which now holds the refreshed shadow sledgers.
		return thisMasterTM;
	}
	
	public boolean isEditing()
	{
		return editing;
	}
	
	/**
	 * Reverses the loaded allocation on its own in a separate transaction, using the same
	 * restore-and-mirror steps as the start of completeAllocation; it needs loadAllocation to have
	 * matched every line to a sledger, and it leaves the editing flag and lists unchanged.
	 */
	public int reverseAndSave()
	{
		String transaction = "reverse";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		int count = 0;
		try
		{
		boolean allocReverse = false;
// reverse allocaters
		Iterator i = editingAllocaters.iterator();
		while (i.hasNext()) 
		{
			Vector sallocerPair = (Vector) i.next();
			SalesAllocater sallocer = (SalesAllocater)sallocerPair.get(0);
			
			Sledger sledger = (Sledger)sallocerPair.get(1);
// set Outstanding
			sledger.setOs(sledger.getOs().add(sallocer.getAmount()));
			if (sledger.getOs().compareTo(sledger.getAmount().abs()) > 0)
			{
				sledger.setOs(sledger.getAmount().abs());
			}
			sledger.save();
// update customer 
			Customer currCustomer = Customer.findbyLocationCust(sledger.getDepot(),sledger.getCod());
			currCustomer.setUnallocated(currCustomer.getUnallocated().add(sallocer.getAmount()));
			currCustomer.save();
			
			allocReverse = true;
		}
// reverse allocatees				
		i = editingAllocatees.iterator();
		while (i.hasNext()) 
		{
			Vector salloceePair = (Vector) i.next();
			SalesAllocatee sallocee = (SalesAllocatee)salloceePair.get(0);
			
			Sledger sledger = (Sledger)salloceePair.get(1);
// set outstanding										
			sledger.setOs(sledger.getOs().add((sallocee.getAmount()).add(sallocee.getDiscount())));
			if (sledger.getOs().compareTo(sledger.getAmount()) > 0)
			{
				sledger.setOs(sledger.getAmount());
			}
			sledger.save();
			allocReverse = true;
		}
		if (allocReverse)
		{
			// The reversing allocation is dated and assigned to a period from the allocation date,
			// and is credited to the current customer, so that customer must be set.
			SalesAllocation sallocReverse = new SalesAllocation();
			sallocReverse.setAcdepot(currentCustomer.getDepot());
			sallocReverse.setCust(currentCustomer.getCod());
			sallocReverse.setDat(allocationDate);
			sallocReverse.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			sallocReverse.setPeriod(Sledger.getPeriodForDate(allocationDate).getDate());

			i = editingAllocaters.iterator();
			while (i.hasNext()) 
			{
				Vector sallocerPair = (Vector) i.next();
				SalesAllocater sallocer = (SalesAllocater)sallocerPair.get(0);
				SalesAllocater revSallocer = sallocReverse.newSalesAllocater();
				revSallocer.setAmount(sallocer.getAmount().negate());
				revSallocer.setEr(sallocer.getEr());
			}
			i = editingAllocatees.iterator();
			while (i.hasNext()) 
			{
				Vector salloceePair = (Vector) i.next();
				SalesAllocatee sallocee = (SalesAllocatee)salloceePair.get(0);
				SalesAllocatee revSallocee = sallocReverse.newSalesAllocatee();
				revSallocee.setAmount(sallocee.getAmount().negate());
				revSallocee.setDiscount(sallocee.getDiscount().negate());
				revSallocee.setEe(sallocee.getEe());
			}
			sallocReverse.saveAllDetails();
		}
		
		success = true;
		} 
		catch (JDataUserException jdue)
		{
			// Only checked user errors are caught and wrapped; runtime errors propagate unchanged,
			// and in both cases the finally block rolls back.
			throw new RuntimeException(jdue);
		}
		finally 
		{
			// Commits when success is true and otherwise rolls back.
			DBConnection.commitOrRollback(transaction, success);
		}
		
		return count;
	}
}
