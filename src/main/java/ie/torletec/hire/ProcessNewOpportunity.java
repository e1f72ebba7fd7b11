/*
 * Drives the creation of an opportunity document. completeProcess saves the document's details and
 * its mappings in one transaction and commits only if both succeed. Printing and previewing both
 * build an rptQuotation report. The next step copies the document into a new quotation process.
 * The next and modify processes are each created once; later calls return null.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.dao.Opportunity;

public class ProcessNewOpportunity extends AbstractBusinessProcess{
	
	public ProcessNewOpportunity( )	{
		super();
		thisDocument = new Opportunity();
		nextProcessLabel = "Quotation";
		isReturn = true;
	}
	
		
    public boolean showCustomerDocuments()
    {return false;}
    
    /**
     * hire specific false for usingDatePanel
     */
    public boolean usingDatePanel()
    {return false;}
    
	public void completeProcess()
	{
		String transaction = "complete new opportunity";
		DBConnection.startTransaction( transaction );
		boolean success = false;
		try
		{
			// Details are saved before handleSaveMappings so the mappings are written in the same
			// transaction. A JDataUserException from either step rolls both back and is rethrown
			// wrapped.
			thisDocument.saveAllDetails();
			this.handleSaveMappings();
			success = true;
		} catch (JDataUserException ex)
		{			
			throw new WrappedException( ex);
		} finally
		{
			DBConnection.commitOrRollback( transaction, success );
		}
	}

	
	
	public ie.galrirel.common.DCSReportJfree8 getReport()
	{
		return new rptQuotation( this );
	}
	
	
	public String getReportName()
	{
		return "Opportunity";
	}
	

	public void printDocket( boolean fax )
	{
		rptQuotation rpt = null;
		
		rpt = ( rptQuotation ) getReport();
		
		if ( rpt != null )
		{	rpt.printPDF(fax);  }
	}
	

	/**
	 * The prompt status is ignored; this prints directly, without the fax choice the other
	 * overload takes.
	 */
	public void printDocket( int intPromptStatus )
	{
		rptQuotation rpt = null;
		
		rpt = ( rptQuotation ) getReport();
		
		if ( rpt != null )
		{	rpt.print(); }
	}
		
	public String getNextLabel()
	{

		// The label is reset on every call, so any other value placed in nextProcessLabel is
		// replaced with "Quotation".
		nextProcessLabel = "Quotation";
		
		return nextProcessLabel;
	}
	
	/**
     * Returns the next process for a business document.
     * <br>The next process to a new opportunity is a new quotation.
     */
	public ie.torletec.hire.BusinessProcess getNextProcess()
	{
		
		// The customer check runs before the single-use check, so a missing customer throws even
		// if a next process was already handed out.
		if (getCustomer() == null)
    		throw new ie.galrirel.common.ApplicationException("Please select a customer before continuing!");
		if ( myNextProcess != null )
		{
			return null;
		}
		
		myNextProcess = new ProcessNewQuotation();
		
		
		
		myNextProcess.copyDocument( thisDocument );
		myNextProcess.setCustomer(getCustomer());
		return myNextProcess;
		
	}
	
	public ie.torletec.hire.BusinessProcess getModifyProcess()
	{
		if ( myModifyProcess != null )
		{
			return null;
		}
		
		myModifyProcess = new ProcessModifyOpportunity();
		myModifyProcess.setDocument(getDocument());
		myModifyProcess.setCustomer(getCustomer());
		return myModifyProcess;
	}

	public void previewDocket()
    {
    	rptQuotation rpt = null;
		
		rpt = ( rptQuotation ) getReport();
		
		if ( rpt != null )
		{	rpt.previewPDF(); }
    }

    /**
     * Behaves like the no-argument preview; the prompt status is not used.
     */
    public void previewDocket( int intPromptStatus )
    {
    	rptQuotation rpt = null;
		
		rpt = ( rptQuotation ) getReport();
		
		if ( rpt != null )
		{	rpt.previewPDF(); }	
    }
    
    public boolean useLocationInSaleLine()
	{
		return SystemConfiguration.useLocationInSaleLine();
	}		

    public boolean canOverrideCustomerNameAddress()
    {
    	return SystemConfiguration.isOverrideNameAndAddressAllowed();
    }
    
	public boolean showActionPanel()
	{
		return true;	
	}
	
	@Override
	public boolean hideBDEAgedDebtPanel() {
		return true;
	}
	
	public int getActionTypeId()
	{
		return 2054;
	}
}
