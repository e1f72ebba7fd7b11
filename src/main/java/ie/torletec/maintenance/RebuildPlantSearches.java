/*
 * Rebuilds the stored search words of every plant description as a monitored task. run keeps the
 * progress monitor in a field and calls only the plant rebuild. That rebuild loads all plant
 * descriptions and calls createSearchWords on each inside one database transaction, reporting
 * progress after each record, and run then signals completion. The product, supplier, nominal and
 * customer methods repeat the same load, loop, report and commit-or-rollback steps for their own
 * records.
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

public class RebuildPlantSearches implements IMonitorableTask
{
	/**
	 * Every rebuild method uses this without a null check, so run must assign it before any
	 * rebuild starts.
	 */
	IProgressMonitor monitor = null;
	
	public void run(IProgressMonitor monitor)
	{
		this.monitor = monitor;
		
		rebuildPlantSearch();
	
		// This is reached only when the rebuild returns normally; an exception propagates out of
		// run and skips it.
		monitor.taskFinished();
	}
	
	
	
	private void rebuildProductSearch()
	{
		List <Product>productList;
		
		productList = Product.getET().listAll();
		int worktodo = productList.size();
		this.monitor.taskStarted("Rebuilding Product Searches", worktodo);

		String trans = "Rebuilding Product Searches";
		boolean success = false;
		DBConnection.startTransaction(trans);

		int workdone = 0;
		try
		{
			try
			{
				for (Product prod : productList)
				{
					prod.createSearchWords();
				
					this.monitor.setWorkDone(++workdone);
				}
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
			success = true;
		} finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
		
		productList = null;
	}
	
	private void rebuildPlantSearch()
	{
		List <PlantDesc>plantDescList;
		
		plantDescList = PlantDesc.getET().listAll();
		int worktodo = plantDescList.size();
		// The total is the plant description count, and workdone is pre-incremented, so 40 records
		// report 1 to 40. With an empty list the loop does nothing and an empty transaction is
		// committed.
		this.monitor.taskStarted("Rebuilding Plant Searches", worktodo);

		String trans = "Rebuilding Plant Searches";
		boolean success = false;
		// One transaction spans the whole loop, making the rebuild all or nothing. success becomes
		// true only after the last record, and the finally block then commits, or rolls back if
		// anything threw.
		DBConnection.startTransaction(trans);

		int workdone = 0;
		try
		{
			try
			{
				for (PlantDesc pdesc : plantDescList)
				{
					pdesc.createSearchWords();
				
					this.monitor.setWorkDone(++workdone);
				}
			}
			catch (Exception ex)
			{
				// Wrapping lets checked exceptions leave without run declaring them, while success
				// stays false so the finally block rolls back.
				throw new RuntimeException(ex);
			}
			success = true;
		} finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
		
		plantDescList = null;
	}
	
	private void rebuildSupplierSearch()
	{
		List <Supplier>supplierList;
		
		supplierList = Supplier.listAll();
		int worktodo = supplierList.size();
		this.monitor.taskStarted("Rebuilding Supplier Searches", worktodo);

		String trans = "Rebuilding Supplier Searches";
		boolean success = false;
		DBConnection.startTransaction(trans);

		int workdone = 0;
		try
		{
			try
			{
				for (Supplier supplier : supplierList)
				{
					supplier.createSearchWords();
				
					this.monitor.setWorkDone(++workdone);
				}
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
			success = true;
		} finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
		
		supplierList = null;
	}
	
	private void rebuildNominalSearch()
	{
		List <Nominal>nominalList;
		
		nominalList = Nominal.getAll();
		int worktodo = nominalList.size();
		this.monitor.taskStarted("Rebuilding Nominal Searches", worktodo);

		String trans = "Rebuilding Nominal Searches";
		boolean success = false;
		DBConnection.startTransaction(trans);

		int workdone = 0;
		try
		{
			try
			{
				for (Nominal nom : nominalList)
				{
					nom.createSearchWords();
				
					this.monitor.setWorkDone(++workdone);
				}
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
			success = true;
		} finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
		
		nominalList = null;
	}
	
	private void rebuildCustomerSearch()
	{
		List <Customer> customerList;
		
		customerList = Customer.listAllCustomers();
		int worktodo = customerList.size();
		this.monitor.taskStarted("Rebuilding Customer Searches", worktodo);

		String trans = "Rebuilding Customer Searches";
		boolean success = false;
		DBConnection.startTransaction(trans);

		int workdone = 0;
		try
		{
			try
			{
				for (Iterator<Customer> iter = customerList.iterator(); iter.hasNext();) {
					Customer customer = iter.next();
					customer.createSearchWords();
					// Unlike the other loops, this one removes each customer from the list once
					// processed. That needs a list that supports removal; otherwise
					// Iterator.remove throws UnsupportedOperationException and the transaction
					// rolls back.
					iter.remove();
					this.monitor.setWorkDone(++workdone);
				}

			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
			success = true;
		} finally
		{
			DBConnection.commitOrRollback(trans, success);
		}
		
		customerList = null;
	}

}
