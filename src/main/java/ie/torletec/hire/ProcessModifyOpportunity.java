/*
 * Edits an existing opportunity. Completion saves the document and its mappings in one transaction
 * and rolls both back if either step throws.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.torletec.dao.Opportunity;

public class ProcessModifyOpportunity extends ProcessNewOpportunity
{
	public ProcessModifyOpportunity()
	{
		// A new Opportunity is created only to reach its find process and query helper.
		thisFindProcess = new Opportunity().getFindProcess();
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
		final String transaction = "complete mod opportunity";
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
			throw new WrappedException(e);
		}
		finally 
		{
			DBConnection.commitOrRollback(transaction, success);
		}
	}
	
	/**
	 * Return the action history type for modifying an opportunity.
	 */
	public int getActionTypeId() 
	{
		return 2055;
	}
}
