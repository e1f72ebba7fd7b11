/*
 * Drives the creation of a quotation. Completion saves the quotation and, when it came from a
 * persistent source document such as an opportunity, sets that source to status 6, all in one
 * transaction. Saving a sale line can add negative-quantity refund lines, following a JSON
 * product-type mapping read from configuration. The next step is a contract when invoiceability
 * checking is on and the quotation is invoiceable; otherwise it is a customer order. Each
 * follow-on process is handed out once.
 */
package ie.torletec.hire;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.beans.SaleLineRefundBean;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.configuration.ConfigurationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessNewQuotation extends AbstractBusinessProcess {
	
	/**
	 * One mapper serves every sale-line save on this process, and saveNewSale reconfigures it on
	 * each call to ignore unknown JSON properties.
	 */
	protected ObjectMapper mapper = new ObjectMapper();

	public ProcessNewQuotation( )	{
		super();
		thisDocument = new Quotation();
		nextProcessLabel = "Order";
		isReturn = true;
	}
	
	public void completeProcess()
	{
		String transaction = "complete new wuot";
		DBConnection.startTransaction( transaction );
		boolean success = false;
		try
		{
			// Only JDataRuntimeException is wrapped here. Because success stays false on any
			// throw, the finally block rolls back both the quotation save and the change to the
			// source's status.
			try {
				thisDocument.saveAllDetails();
				
				BusinessDocument opportunity = thisDocument.getSourceDocument();
				if ( opportunity != null && opportunity.isPersistent() )
				{
					opportunity.setStatus( 6 );
					opportunity.saveAllDetails();
				}
				
			} catch (JDataRuntimeException e) {
				throw new RuntimeException(e);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback( transaction, success );
		}
	}
	
	
	
	
	public ie.galrirel.common.DCSReportJfree8 getReport()
	{
		return new rptQuotation( this );
	}
	
	
	public String getReportName()
	{
		return "Quotation";
	}
	

	public boolean showCustomerDocuments()
	{
		return true;
	}	

	public void printDocket( boolean fax )
	{
		rptQuotation rpt = null;
		
		rpt = ( rptQuotation ) getReport();
		
		if ( rpt != null )
		{	rpt.printPDF(fax);  }
	}
	

	public void printDocket( int intPromptStatus )
	{
		rptQuotation rpt = null;
		
		rpt = ( rptQuotation ) getReport();
		
		if ( rpt != null )
		{	rpt.print(); }
	}
		
	public String getNextLabel()
	{
		// This uses the same condition as getNextProcess, so the label matches the process that
		// will be created; the "Delivery" label pairs with ProcessNewContract.
		if ( SystemConfiguration.checkInvoiceable() && thisDocument.isInvoiceable() )
		{
			nextProcessLabel = "Delivery";
		}
		else
		{
			nextProcessLabel = "Order";
		}
		
		return nextProcessLabel;
	}
	
	/**
     * Returns the next process for a business document.
     * <br>We assume that the next process to a new quote is either new order or contract.
     */
	public ie.torletec.hire.BusinessProcess getNextProcess()
	{
		
		if (getCustomer() == null)
    		throw new ie.galrirel.common.ApplicationException("Please select a customer before continuing!");
		if ( myNextProcess != null )
		{
			return null;
		}
		
		if ( SystemConfiguration.checkInvoiceable() && thisDocument.isInvoiceable() )
		{
			myNextProcess = new ProcessNewContract();	
		}
		else
		{
			myNextProcess = new ProcessNewCustOrder();	
		}
		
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
		
		myModifyProcess = new ProcessModifyQuotation();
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
    

    
    /**
     * Saves the line without the refund-line expansion that the saveNewSale override adds.
     */
    public void saveNewSaleOriginal(SaleLine thisSaleLine){
       super.saveNewSale(thisSaleLine);
    }
    
    public void saveNewSale (SaleLine thisSaleLine){
	  super.saveNewSale(thisSaleLine);
	  mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      String dtoJson = ConfigurationManager.getSaleLineAutoRefundItemsForQuotationJson();
      // An empty configuration string skips refund handling. A JSON parse failure is only logged,
      // so the sale line stays saved with no refund lines.
      if (!dtoJson.isEmpty()) {
		  try {
			  SaleLineRefundBean[] saleLineRefundBeansArray = mapper.readValue(dtoJson, SaleLineRefundBean[].class);
			  List<SaleLineRefundBean> saleLineRefundBeans = new ArrayList<>(Arrays.asList(saleLineRefundBeansArray));
			  for(SaleLineRefundBean bean : saleLineRefundBeans){
				  // Every mapping entry whose product type matches adds its own refund line, so
				  // two matching entries add two refund lines.
				  if (thisSaleLine.getProductType() == bean.getProductTypeId()) {
					  handleAddingRefundSaleLine(thisSaleLine, bean.getRefundProductTypeId());
				  }
			  }
		  } catch (IOException ex) {
			  Logger.getLogger(ProcessNewQuotation.class.getName()).log(Level.SEVERE, null, ex);
		  }
      }
    }

	private void handleAddingRefundSaleLine(SaleLine thisSaleLine, int refundProductTypeId) {
		  // Create and add a refund sale line
		  SaleLine saleLine = new QuotationSale();
		  // The refund line copies every column of the source row, then gets the refund product
		  // type and the negated quantity; a quantity of 3 becomes -3.
		  saleLine.getRow().cloneRowFrom(thisSaleLine.getRow());
		  saleLine.setProductType(refundProductTypeId);
		  saleLine.setQty(thisSaleLine.getQty().negate()); // Set quantity as negative
		  // The line is added to the document before it is saved, so it becomes one of the
		  // quotation's lines. Calling super.saveNewSale directly means the refund line is not
		  // checked again for further refunds.
		  addDetailLine((DetailLine) saleLine);
		  super.saveNewSale(saleLine);
	}
	
	@Override	
	public int getActionTypeId()
	{
		return 2054;
	}
}
