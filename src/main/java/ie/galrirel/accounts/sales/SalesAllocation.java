package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Business object for one row of the sallocper table, keyed by the allocation number. Allocator
 * and allocatee lines are held as related lists and are only written to the database by
 * saveAllDetails.
 */
public class SalesAllocation implements BusinessObject
{
	// Static EntityTable variable. The EntityTable helps map this object to the database
	private static EntityTable thisTable;
	
	// The JDataRow used by this object
	private JDataRow myRow = null;
	
	/**
	 * Lazily filled by getAllocators/getAllocatees and cached for the life of this object. Null
	 * means "never asked for", which saveAllDetails treats as nothing to save.
	 */
	private List allocators = null;
	private List allocatees = null;

	/*
		When this file is first loaded initialize the static EntityTable
	*/
	static
	{
		String[] pks = {"allocation"};
		thisTable = new EntityTable("sallocper", SalesAllocation.class, pks);
		
		HashMap foreignKey = new HashMap();
		{
			// Both detail tables join back to this row on the same column name, so one key map
			// serves both relationships.
			foreignKey.put("allocation", "allocation");
		}
		thisTable.addRelationship(SalesAllocater.class, foreignKey, null);		
		thisTable.addRelationship(SalesAllocatee.class, foreignKey, null);		
	}
	
	/*
		Use this constructor for a new object. Initialize as needed. Set to
		"in creation" status
	*/
	public SalesAllocation()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	
	/*
		Use this constructor to create an object from an existing persistent 
		JDataRow.
	*/
	public SalesAllocation(JDataRow dr)
	{
		myRow = dr;
	}
	
	/**
	 * The customer's depot and code are set after initialise so the period and date defaults stay
	 * those of the operating date.
	 */
	public SalesAllocation(Customer myCustomer) 
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
		
		setAcdepot(myCustomer.getDepot());
		setCust(myCustomer.getCod());
	}
	
	
	private void initialise()
	{
		setDat(SystemInfo.getOperatingDate());
		setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		// The period is derived from the operating date set on the line above, so this must run
		// after setDat.
		setPeriod(Sledger.getPeriodForDate(getDat()).getDate());
	}
	
	/**
	 * Use this method to load this object from the database
	 */
	public final static SalesAllocation findbyPK(Integer key)
	{
		return (SalesAllocation) thisTable.loadbyPK(key);
	}
	
	
	/**
	 * Use this method to load this object from the database
	 */
	public static SalesAllocation findbyHashMap(HashMap key, String mappedstatement)
	{
		return (SalesAllocation) thisTable.loadbyHashMap(key, mappedstatement);
	}
	
	
	/**
		Mark this record as deleted
	*/
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	
	
	/**
		Clear the 'deleted' status
	*/
	public final void unDelete()
	{
		myRow.unDelete();
	}
	
	
	/**
		Is this record deleted
	*/
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}
	
	/*
		Use this method to set this objects JDataRow (used by the EntityTable)
	*/
	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	
	/*
		Use this method to return the JDataRow that this object is based on.
	*/
	public JDataRow getRow()
	{
		return myRow;
	}
	
	
	/*
		Use this method to get the EntityTable I am using
	*/
	public static EntityTable getET()
	{
		return thisTable;
	}
	
	
	/**
		Compare the underlying JDataRow with another object.
	*/
	public boolean equals(Object o)
	{
		return myRow.equals(o);
	}
	
	
	/**
		Restore the original value (from the DB)
	*/
	public void revert()
	{
		myRow.revert();
	}
	
	
	/**
		Deal with the cancellation of this obj. 
		If this object 'isInCreation' delete it (ie never convert it into
			a persistent state). 
		Else ... restore the original value (from the DB)
	*/
	public final void cancel()
	{
		if (isInCreation())
			setDeleted();
		else
			revert();
	}
	
	
	/**
		Perform a 'virtual' save. This means that this object has been saved
		to the database as part of the save operation on another object which
		also uses this row. At the time of saving both the other object and
		this object share the same row and it therefore get's persisted twice.
		This causes the JDataRows status (ie is it a new object?) to be inconsistant.
		This method performs a 'virtual' save which makes up for the fact that
		the row has not really been saved. (Basically let me out of the 
		'in creation' status)
	*/
	public final void virtualSave()	throws JDataUserException
	{
		// readyToSave currently does no checks, so this only clears the in-creation flag and takes
		// a snapshot for later revert.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}
	
	
	/**
		Get this records allocation
	*/
	public final int getAllocation()
	{
		return myRow.getInt("allocation");
	}

	
	/**
		Set this records allocation
	*/
	public final void setAllocation(int i)
	{
		myRow.setInt("allocation", i);
	}
	

	/**
		Set this records allocation
	*/
	public final void setAllocation(Integer i)
	{
		myRow.setInteger("allocation", i);
	}

		
	/**
		Does this record have a null allocation
	*/
	public final boolean isnullAllocation()
	{
		if (myRow.getColumnValue("allocation") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records period
	*/
	public final Date getPeriod()
	{
		return myRow.getDate("period");
	}

	
	/**
		Set this records period
	*/
	public final void setPeriod(Date i)
	{
		myRow.setDate("period", i);
	}
	

		
	/**
		Does this record have a null period
	*/
	public final boolean isnullPeriod()
	{
		if (myRow.getColumnValue("period") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records cust
	*/
	public final String getCust()
	{
		return myRow.getString("cust");
	}

	
	/**
		Set this records cust
	*/
	public final void setCust(String i)
	{
		myRow.setString("cust", i);
	}
	

		
	/**
		Does this record have a null cust
	*/
	public final boolean isnullCust()
	{
		if (myRow.getColumnValue("cust") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records dat
	*/
	public final Date getDat()
	{
		return myRow.getDate("dat");
	}

	
	/**
		Set this records dat
	*/
	public final void setDat(Date i)
	{
		myRow.setDate("dat", i);
	}
	

		
	/**
		Does this record have a null dat
	*/
	public final boolean isnullDat()
	{
		if (myRow.getColumnValue("dat") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records operator
	*/
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	
	/**
		Set this records operator
	*/
	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}
	

	/**
		Set this records operator
	*/
	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator", i);
	}
	

		
	/**
		Does this record have a null operator
	*/
	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Get this records acdepot
	*/
	public final int getAcdepot()
	{
		return myRow.getInt("acdepot");
	}

	
	/**
		Set this records acdepot
	*/
	public final void setAcdepot(int i)
	{
		myRow.setInt("acdepot", i);
	}
	

	/**
		Set this records acdepot
	*/
	public final void setAcdepot(Integer i)
	{
		myRow.setInteger("acdepot", i);
	}
	

		
	/**
		Does this record have a null acdepot
	*/
	public final boolean isnullAcdepot()
	{
		if (myRow.getColumnValue("acdepot") == null)
			return true;
		else
			return false;
	}
	
	
	/**
		Is this obj in creation mode
	*/
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
	
	private final void readyToSave() throws JDataUserException
	{
		//TODO implement pre save operations and validation
	}
	
	
	public final void save() throws JDataUserException
	{
		readyToSave();
		myRow.save();
	}
	
	
	/**
		Return the string representation of this object
	*/
	public String toString()
	{
		return myRow.toString();
	}
	
	
	public final List getAllocators()
	{
		if (allocators != null)
			return allocators;
		
		// A row that is not yet persistent has no allocation key to join on, so an empty list is
		// started instead of querying.
		if (isPersistent() == true)
			allocators = myRow.getRelations(SalesAllocater.class);
		else
			allocators = new Vector();
			
		return allocators;
	}
	
	public final List getAllocatees()
	{	
		if (allocatees != null)
			return allocatees;
		
		if (isPersistent() == true)
			allocatees = myRow.getRelations(SalesAllocatee.class);
		else
			allocatees = new Vector();
		
		return allocatees;	
	}
	
	
	/**
	 * generate a new salesAllocatee for this allocation
	 * @return a new, in-memory, salesAllocatee
	 */
	public SalesAllocatee newSalesAllocatee()
	{
		SalesAllocatee newAllocatee = new SalesAllocatee();
		
		// A new allocation has no number yet. saveAllDetails stamps the number on unsaved lines
		// once it is generated.
		if (isPersistent() == true)
		{
			newAllocatee.setAllocation(getAllocation());
		}
		
		// The line is added to the cached list so saveAllDetails will write it. Without that, it
		// would be lost.
		getAllocatees().add(newAllocatee);
		
		return newAllocatee;
	}
	
	/**
	 * Add a new allocation line for the ledger entry
	 * @param ser ledger serial number
	 */
	public void newSalesAllocatee(int ser, BigDecimal amount, BigDecimal discount)
	{
		SalesAllocatee newAllocatee = new SalesAllocatee();
		
		if (isPersistent() == true)
		{
			newAllocatee.setAllocation(getAllocation());
		}
		
		newAllocatee.setEe(ser);
		newAllocatee.setAmount(amount);
		newAllocatee.setDiscount(discount);
		getAllocatees().add(newAllocatee);	
	}
	
	
	/**
	 * generate a new salesAllocator for this allocation
	 * @return a new, in-memory, salesallocator
	 */
	public SalesAllocater newSalesAllocater()
	{
		SalesAllocater newAllocator= new SalesAllocater();
		
		if (isPersistent() == true)
		{
			newAllocator.setAllocation(getAllocation());
		}
		
		getAllocators().add(newAllocator);	
	
		
		return newAllocator;
	}
	
	/**
	 * Add a new allocation line for the ledger entry
	 * @param ser ledger serial number
	 */
	public void newSalesAllocater(int ser, BigDecimal amount)
	{
		SalesAllocater newAllocator = new SalesAllocater();
		
		if (isPersistent() == true)
		{
			newAllocator.setAllocation(getAllocation());
		}
		
		newAllocator.setEr(ser);
		newAllocator.setAmount(amount);
			
		getAllocators().add(newAllocator);
	}
	
	
	
	/**
	 * Reverse all the ledger allocations on this allocation
	 * and set them to -ve amounts and copy the allocators and allocatees
	 * to a new allocation that has no effect on the customers balance
	 */
	public void reverseAndSave()
	{
		String transaction = "reverseandsavesalesallocation";
		DBConnection.startTransaction(transaction);
		boolean success = false;
		
		try
		{
			SalesAllocation sallocReverse = new SalesAllocation();
			sallocReverse.setAcdepot(getAcdepot());
			sallocReverse.setCust(getCust());
			sallocReverse.setDat(SystemInfo.getOperatingDate());
			sallocReverse.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
			// The reversal is dated and given a period by today's operating date, not the original
			// allocation's.
			sallocReverse.setPeriod((Sledger.getPeriodForDate(SystemInfo.getOperatingDate())).getDate());
		

			Iterator i = getAllocatees().iterator();
			while (i.hasNext() == true)
			{
				//copy allocatee to allocatee
				SalesAllocatee ee = (SalesAllocatee)i.next();

				// This adds amount plus discount back onto the entry's outstanding balance. For
				// example, an amount of 90 and a discount of 10 raise os by 100. The values are
				// joined straight into the SQL text.
				String sql = "UPDATE sledger SET os = os + " + ee.getAmount().add(ee.getDiscount()) + " WHERE ser = " + ee.getEe();
				Helper.executeUpdate(sql);
				
				// Each copied line carries the negated amount and discount, so the reversing
				// allocation nets the original to zero.
				SalesAllocatee revSallocee = sallocReverse.newSalesAllocatee();
				revSallocee.setAmount(ee.getAmount().negate());
				revSallocee.setDiscount(ee.getDiscount().negate());
				revSallocee.setEe(ee.getEe());
			}


			Iterator allocatorIterator = getAllocators().iterator();
			while (allocatorIterator.hasNext() == true)
			{
				//copy allocator to allocator
				SalesAllocater er = (SalesAllocater)allocatorIterator.next();
				
				String sql = "UPDATE sledger SET os = os + " + er.getAmount() +  " WHERE ser = " + er.getEr();
				Helper.executeUpdate(sql);
				
				// A customer's unallocated balance goes up by each allocator amount. Only the
				// customer code is bound as a parameter.
				sql = "UPDATE cust SET unallocated = unallocated + " + er.getAmount() + " WHERE depot = " + getAcdepot() + " AND cod = ?";
				try
				{
					PreparedStatement custStat = DBConnection.getConnection().prepareStatement(sql);
					custStat.setString(1, getCust());
					custStat.executeUpdate();
				}
				catch (SQLException serr)
				{
					throw new JDataRuntimeException("Error updating customer unallocated amount", serr);
				}
				

				SalesAllocater revSallocer = sallocReverse.newSalesAllocater();
				revSallocer.setAmount(er.getAmount().negate());
				revSallocer.setEr(er.getEr());
			}

			sallocReverse.saveAllDetails();
			success = true;
		}
		finally
		{
			DBConnection.commitOrRollback(transaction, success);
		}
		
	}
	
	
	/**
	 * Save all details of SalesAllocation, Allocatees, Allocators in this object
	 * Generate the allocation number if required
	 */
	public void saveAllDetails()
	{
		// Any failure, including a failure to generate the number, is rethrown unchecked with a
		// ROLLBACK tag so that a surrounding transaction can roll back.
		try
		{
			if (isPersistent() == false)
			{
				//generate the allocation number
				int allocationNumber = Dparams.getNextAllocation();
				setAllocation(allocationNumber);
			}
		
			save();
			
			if (allocators != null)
			{
				Iterator i = allocators.iterator();
				while (i.hasNext() == true)
				{
					SalesAllocater allocator = (SalesAllocater)i.next();
					// Only new lines that are not deleted get the header number. Every line is
					// still passed to save, which presumably deals with deleted ones itself.
					if (allocator.isPersistent() == false && allocator.isDeleted() == false) //if the allocator is new and needs to be saved
					{
						allocator.setAllocation(getAllocation());
					}
					
					allocator.save();		
				}
			}
			
		
			if (allocatees != null)
			{
				Iterator i = allocatees.iterator();
				while (i.hasNext() == true)
				{
					SalesAllocatee allocatee = (SalesAllocatee)i.next();
					if (allocatee.isPersistent() == false && allocatee.isDeleted() == false)
					{
						allocatee.setAllocation(getAllocation());
					}
						
					allocatee.save();
				}
			}


		}
		catch (Throwable e)
		{
			throw new JDataRuntimeException("Error saving SalesAllocation [ROLLBACK]", e);
		}
		
		
		
	}
	
	
	/**
	 * Static check that the allocationer equals the allocatees
	 * @param allocation
	 * @return true if in balance, false if out
	 */
	public static boolean isInBalance(int allocation, Customer aCustomer)
	{	
		// This guard requires exactly one sallocper row for this allocation, depot and customer.
		// Zero or several rows are logged and rejected with an unchecked exception.
		String sql = "SELECT count(*) FROM sallocper WHERE allocation  = " + allocation + " AND acdepot = " + aCustomer.getDepot() + " AND cust = ?";
		ResultSet rs = null;
		try
		{
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
			stat.setString(1, aCustomer.getCod());
			rs = stat.executeQuery();
			rs.next();
			int result = rs.getInt(1);
			
			if ( result != 1)  //match no record
			{				 
				String message = "\nError checking Allocation[" + allocation + "] in balance \n - Customer = " + aCustomer.getDepot() + " / " + aCustomer.getCod() + "\n - Results found matching allocation [" + result + "]\n";
				Logger.getLogger("JData").info(message);
				throw new RuntimeException("Allocation cannot be reversed. Error matching Allocation to Customer.");
			}
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error checking Allocation in Balance", e);
		}
			
			
		// The query gives the allocator total and the allocatee total (amount plus discount). The
		// code reads the er row first and the ee row second.
		sql = "select 'er', sum( amount ) from sallocer where allocation = " + allocation +
				" union select 'ee', sum( amount + discount ) from sallocee where allocation = " + allocation;
	
		rs = Helper.executeQuery(sql);
		if (rs == null)
			return false;
		
		BigDecimal er = null;
		BigDecimal ee = null;
		
		try
		{
			rs.next();
			er = rs.getBigDecimal(2);

			rs.next();
			ee = rs.getBigDecimal(2);		
		}
		catch (SQLException e)
		{
			throw new JDataRuntimeException("Error checking Allocation in Balance", e);
		}
	
		
		// If either detail table has no rows, its sum is null and this comparison throws. The
		// result set is only released on the balanced path.
		if (er.compareTo(ee) != 0)
		{
			String msg =  "Reversal of allocation failed because its out of balance.";
			msg += "\n     Allocation = " + allocation;
			msg += "\n     Total Er   = " + er.toString();
			msg += "\n     Total Ee   = " + ee.toString();
			
			Logger.getLogger("JData").warn(msg);
			
			return false;
		}
		
		Helper.killResultSet(rs);
		
		return true;
	}
	
	
	/**
	 * For a particular allocation verify that all 
	 * the sledger amounts equal the sledger os.
	 * 
	 *
	 */
	public void verifyAllocation()
	{
		List sallocatersList = getAllocators();

		Iterator i = sallocatersList.iterator();
		while (i.hasNext())
		{
			SalesAllocater sallocer = (SalesAllocater)i.next();
			verifySledgerEntry(sallocer.getEr());
		}
		
		List salloceeList = getAllocatees();
		i = salloceeList.iterator();
		while (i.hasNext())
		{
			SalesAllocatee sallocee = (SalesAllocatee)i.next();
			verifySledgerEntry(sallocee.getEe());
		}
	}
	
	
	/**
	 * @param ser The sledger entry
	 */
	private void verifySledgerEntry(int ser)
	{	
		// The comparison on typ decides whether the entry is matched in sallocer (typ above 10) or
		// sallocee. The allocatee branch starts with a unary plus on the sum.
		String sql = "select ";
		
		Sledger sled = Sledger.findbyPK(ser);
		
		BigDecimal allocationAmount = BigDecimal.ZERO;
		
		if (sled.getTyp() > 10) // allocator entry
		{
			sql += " sum(amount) as amount from sallocer where er = ? ";
		}
		else // allocatee entry
		{
			sql +=  "+ sum(amount+discount) as amount from sallocee  where ee = ? ";
		}
		
		try
		{
			//get the sum of allocation for this sledger number
			PreparedStatement stat = DBConnection.getConnection().prepareStatement(sql);
			stat.setInt(1,ser);
			ResultSet rs = stat.executeQuery();
			
			if (rs.next() == true)
			{
				allocationAmount = rs.getBigDecimal("amount");
			}

			
		}
		catch (SQLException serr)
		{
			throw new RuntimeException("Failed to get sum of allocations for sledger", serr);
		}
		
		
		// Absolute values let credits and debits be compared alike. The settled part, amount minus
		// os, should equal the allocated total.
		BigDecimal sledAmount = sled.getAmount().abs();
		BigDecimal sledOs = sled.getOs().abs();
		
		BigDecimal difference = sledAmount.subtract(sledOs);
		
		if (difference.compareTo(allocationAmount) != 0)
		{
			// Outstanding is reset to amount less allocated. For example, an amount of 100 with 60
			// allocated gives os of 40. The corrected value is always positive, whatever the sign
			// of the original.
			BigDecimal correctedOs = sledAmount.subtract(allocationAmount);
			
			try
			{
				PreparedStatement correctionStat = DBConnection.getConnection().prepareStatement(" update sledger set os = ? where ser = ? ");
				correctionStat.setBigDecimal(1, correctedOs);
				correctionStat.setInt(2,ser);
				
				correctionStat.executeUpdate();
				
			}
			catch (SQLException serr)
			{
				throw new RuntimeException("Failed to correct os for sledger row ", serr);
			}
		}
		
	}
	
}
