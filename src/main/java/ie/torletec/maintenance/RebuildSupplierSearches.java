/*
 * Regenerates the stored search words for every supplier in a single database transaction,
 * reporting progress to a monitor. run stores the monitor, runs the supplier rebuild, then calls
 * taskFinished. Every rebuild method loads its full record list, announces the count, opens a
 * named transaction, calls createSearchWords per record with a running count, and ends the
 * transaction with a flag that turns true only after the loop completes. An exception from any
 * record ends the transaction with the flag false and escapes run before taskFinished.
 */
package ie.torletec.maintenance;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;
import ie.torletec.hire.PlantDesc;

import java.util.Iterator;
import java.util.List;

public class RebuildSupplierSearches implements IMonitorableTask
{
	/**
	 * Set by run before any rebuild method executes. Those methods call it without a null check,
	 * so they cannot run before run.
	 */
	IProgressMonitor monitor;
	
	public void run(IProgressMonitor monitor)
	{
		this.monitor = monitor;
		
		rebuildSupplierSearch();
		
		monitor.taskFinished();
		
	}
	
	private void rebuildProductSearch()
	{
		List<Product> productList = Product.getET().listAll();
		int worktodo = productList.size();
		monitor.taskStarted("Rebuilding Product Searches", worktodo);		

		String trans = "Rebuilding Product Searches";
		DBConnection.startTransaction(trans);
		boolean success = false;
		int workdone = 0;
		try
		{
			try
			{
				for(Product prod : productList)
				{
					prod.createSearchWords();			
					monitor.setWorkDone(++workdone);
				}
			}
			catch(Exception ex)
			{
				throw new RuntimeException(ex);
			}
			
		}
		catch(Throwable e)
		{
			DBConnection.commitOrRollback(trans, success);	
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(trans, success);
		productList = null;
	}
	
	private void rebuildPlantSearch()
	{
		List<PlantDesc> plantDescList = PlantDesc.getET().listAll();
		int worktodo = plantDescList.size();
		monitor.taskStarted("Rebuilding Plant Searches", worktodo);		
		String trans = "Rebuilding Plant Searches";
		DBConnection.startTransaction(trans);
		boolean success = false;
		int workdone = 0;
		try
		{
			try
			{
				for(PlantDesc pdesc : plantDescList)
				{
					pdesc.createSearchWords();			
					monitor.setWorkDone(++workdone);
				}
			}
			catch(Exception ex)
			{
				throw new RuntimeException(ex);
			}
			
		}
		catch(Throwable e)
		{
			DBConnection.commitOrRollback(trans, success);	
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(trans, success);
		plantDescList = null;
		
	}

	private void rebuildSupplierSearch()
	{
		List<Supplier> supplierList = Supplier.listAll();
		// Progress runs from 1 up to this count, so five suppliers report 1 through 5 of 5. With
		// no suppliers the loop is skipped and the transaction still ends with success true.
		int worktodo = supplierList.size();
		monitor.taskStarted("Rebuilding Supplier Searches", worktodo);		
		// This string is reused as the transaction name for startTransaction and for whichever
		// commitOrRollback call ends it.
		String trans = "Rebuilding Supplier Searches";
		DBConnection.startTransaction(trans);
		boolean success = false;
		int workdone = 0;
		try
		{
			try
			{
				for(Supplier supplier : supplierList)
				{
					supplier.createSearchWords();			
					monitor.setWorkDone(++workdone);
				}
			}
			catch(Exception ex)
			{
				// Turns checked exceptions into RuntimeException so the enclosing catch of
				// Throwable can rethrow without the method declaring any checked exceptions.
				throw new RuntimeException(ex);
			}
			
		}
		catch(Throwable e)
		{
			// success is still false here; the transaction is closed with that flag, and then the
			// same error is rethrown unchanged.
			DBConnection.commitOrRollback(trans, success);	
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(trans, success);
		supplierList = null;
		
	}
	
	private void rebuildNominalSearch()
	{
		List<Nominal> nominalList = Nominal.getAll();
		int worktodo = nominalList.size();
		monitor.taskStarted("Rebuilding Nominal Searches", worktodo);		

		
		String trans = "Rebuilding Nominal Searches";
		DBConnection.startTransaction(trans);
		boolean success = false;
		int workdone = 0;
		try
		{
			try
			{
				for(Nominal nom : nominalList)
				{
					nom.createSearchWords();			
					monitor.setWorkDone(++workdone);
				}
			}
			catch(Exception ex)
			{
				throw new RuntimeException(ex);
			}
			
		}
		catch(Throwable e)
		{
			DBConnection.commitOrRollback(trans, success);	
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(trans, success);
		nominalList = null;
	}

	private void rebuildCustomerSearch()
	{
		List<Customer> customerList = Customer.listAllCustomers();
		int worktodo = customerList.size();
		monitor.taskStarted("Rebuilding Customer Searches", worktodo);		

		
		String trans = "Rebuilding Customer Searches";
		DBConnection.startTransaction(trans);
		boolean success = false;
		int workdone = 0;
		try
		{
			try
			{
				Iterator<Customer> iter =  customerList.iterator();
				while(iter.hasNext())
				{
					Customer customer = iter.next();
					customer.createSearchWords();
					// Rebuilt customers are taken out of the list one by one. An unmodifiable list
					// would throw on removal, and that error is wrapped and rethrown like any
					// failure.
					iter.remove();
					monitor.setWorkDone(++workdone);
				}
			}
			catch(Exception ex)
			{
				throw new RuntimeException(ex);
			}
			
		}
		catch(Throwable e)
		{
			DBConnection.commitOrRollback(trans, success);	
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(trans, success);
		customerList = null;
	}
}
