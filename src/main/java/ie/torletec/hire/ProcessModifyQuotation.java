/*
 * Edits an existing quotation, saving the document and its mappings in one transaction. New sale
 * lines go through the parent's saveNewSaleOriginal instead of the overriding saveNewSale.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;

public class ProcessModifyQuotation extends ProcessNewQuotation
{
	public ProcessModifyQuotation()
	{
		thisFindProcess = new Quotation().getFindProcess();
		thisQueryHelper = thisFindProcess.getQueryHelper();
		newDocument = false;
	}
	
	/**
	 * Return <code>true</code> - this document is reportable.
	 */
	public boolean isReportable()
	{
		return true;
	}
	
	public void completeProcess()
	{
		DBConnection.isInTransaction();
		final String transaction = "complete mod quot";
		boolean success = false;
		DBConnection.startTransaction(transaction);
		try
		{
			thisDocument.saveAllDetails();
			this.handleSaveMappings();
			success = true;
		}
		catch (JDataUserException e)
		{
			// A JDataUserException is rethrown as a plain RuntimeException. success is still
			// false, so the finally block rolls back.
			throw new RuntimeException(e);
		}
		finally 
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	/**
	 * Return the action history type for modifying a quotation.
	 */
	public int getActionTypeId() 
	{
		return 2055;
	}
	
	public void saveNewSale(SaleLine thisSaleLine)
	{
		super.saveNewSaleOriginal(thisSaleLine);
	}
}
