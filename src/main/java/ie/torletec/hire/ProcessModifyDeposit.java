/*
 * Completes a deposit taken while modifying a contract. In one transaction it first voids each
 * earlier deposit for the same contract that still has an outstanding amount. For each one it
 * saves a refund, raises the customer balance, allocates the refund against the deposit and zeroes
 * the deposit. It then records the new deposit and moves its net value into the customer's
 * unallocated amount and balance.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.SalesAllocation;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.Smartcard;

import java.math.BigDecimal;
import java.util.Iterator;

public class ProcessModifyDeposit extends ProcessDeposit
{
	public ProcessModifyDeposit()
	{
		
	}
	
	public ProcessModifyDeposit(BusinessProcess aProcess)
	{
		super(aProcess);
	}

	public void complete()
	{	
		// The contract number as text, matched case-insensitively against each ledger entry's
		// contract field.
		String contractNo = ""+ getContractNumber();
		DBConnection.startTransaction("ModifyDeposit");
		boolean success = false;
		try
		{
			// If there are any other deposits on this contract that have a remaining
			// balance then refund
			Iterator it = getSledgerList().iterator();
			while (it.hasNext())
			{
				Sledger oldSledger = (Sledger) it.next();				
				if (contractNo.equalsIgnoreCase(oldSledger.getContract()) 
						&& (oldSledger.getTyp() == SalesType.DEPOSIT.transTypeNumber())
						&& (oldSledger.getOs().compareTo(Helper.ZERO) != 0))
				{
					// There is an existing deposit showing a customer balance
					// and for the contract currently under process.
					
					// 1. Create refund record
					Sledger sledgerRefund = new Sledger(SalesType.REFUND);
					if (oldSledger.isSmartCard())
					{
						oldSledger.getSmartcard();		
						Smartcard newCard = new Smartcard();
						sledgerRefund.setSmartcard(newCard);		
					} 
					
					createSledgerRefund(sledgerRefund);
					
					// Amount
					sledgerRefund.setAmount(oldSledger.getOs().abs());
					sledgerRefund.setContract(contractNo + " Void");
					sledgerRefund.setRef("Void Dep");
					sledgerRefund.setOs(Helper.ZERO);
					sledgerRefund.save();
					
					// 2. Update the customer balance
					getCustomer().setBalance(getCustomer().getBalance().add(sledgerRefund.getAmount()));
					
					// 3. Allocate the refund against the old deposit.
					SalesAllocation theAllocation = new SalesAllocation(getCustomer());
					// The refund is allocated against the old deposit's outstanding amount, both
					// taken as absolute values.
					theAllocation.newSalesAllocatee(sledgerRefund.getSer(), sledgerRefund.getAmount().abs(), Helper.ZERO);
					theAllocation.newSalesAllocater(oldSledger.getSer(), oldSledger.getOs().abs());
					theAllocation.saveAllDetails();
					
					// 4. Reset the old deposit outstanding to zero.
					oldSledger.setOs(Helper.ZERO);
					// With the " Void" suffix, this entry no longer matches the contract number on
					// a later run, so it is refunded only once.
					oldSledger.setContract(contractNo + " Void");
					oldSledger.save();										
				}
			}		
			
			// And now create the new deposit...
			sledgerDeposit = new Sledger(SalesType.DEPOSIT);			
			
			sledgerDeposit.setDescription("Deposit");
			
			// The amount is set before createSledger fills in the new deposit entry.
			setAmount();
			createSledger(sledgerDeposit);
			sledgerDeposit.saveNoControlUpdate();
			

			Customer c = getCustomer();
			BigDecimal amount = getAmount();
			BigDecimal change = getChange();
			// The net payment is amount minus change: 100 tendered with 20 change gives 80, which
			// is added to unallocated and taken off the balance.
			BigDecimal value = amount.subtract(change);
			
			c.setUnallocated(c.getUnallocated().add(value));
			c.setBalance(c.getBalance().subtract(value));
			c.setLastPaid(getDate());
			c.setLastPay(value);
			c.save();
			success = true;
		}
		catch (JDataUserException e)
		{
			throw new WrappedException(e);
		}
		finally
		{
			DBConnection.commitOrRollback("ModifyDeposit", success);
		}
	}	
}
