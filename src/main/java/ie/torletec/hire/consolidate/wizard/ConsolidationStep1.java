/*
 * Runs the first consolidation step. The choices the panel reports as property changes are
 * collected here: customer, depot, exclusion list and end date go straight to the wizard's shared
 * InvoiceConsolidationProcess, and the mode and picked customer or depot are kept so isValid can
 * check them. process() then initialises the process and generates the invoices while the step's
 * worker shows progress.
 */
package ie.torletec.hire.consolidate.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerList;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;
import ie.torletec.hire.consolidate.wizard.ui.ConsolidationStep1Panel;

import java.beans.PropertyChangeEvent;
import java.util.Date;

import javax.swing.JOptionPane;

public class ConsolidationStep1 extends Step
{
	private InvoiceConsolidationProcess process = null;
	private final static int TYPE_CUSTOMER = 0;
	private final static int TYPE_DEPOT = 1;
	private Customer customer = null;
	private Depot depot = null;
	private String accountType = null;
	private String list = null;
	/**
	 * Selection mode. It starts at 0, which is TYPE_CUSTOMER, matching the customer button the
	 * panel selects by default.
	 */
	private int typ;
  
  public ConsolidationStep1()
  {
    super("Invoice Consolidation", 
    		"Select the location, customer or depot you wish to consolidate. " +
    		"You may also wish to set an exclusion list.", 
    		new ConsolidationStep1Panel());
    setProgressDialogVisible(true);
  }
  

  public void initialise()
  {
    ConsolidationStep1Panel panel = (ConsolidationStep1Panel) getPanel();
    panel.setEndDate(SystemInfo.getOperatingDate());
  }

  public void process()
  {  	
  	// The bar is indeterminate while the process initialises and becomes determinate for invoice
  	// generation. The worker is registered as a listener before both calls and removed after them.
  	getWorker().setIndeterminate(true);
    process = ((InvoiceConsolidationWizard) getWizard()).getProcess();
    process.addProgressListener(getWorker());
  	
    process.initialise();
    
  	getWorker().setIndeterminate(false);

  	process.generateInvoices();
  	
  	((InvoiceConsolidationWizard) getWizard()).getProcess().removeProgressListener(getWorker());
  }
  

  /**
   * Returns null when the selection passes and a message otherwise. In depot mode a null depot
   * means every depot, so the user must confirm; answering No returns an empty string instead of
   * null.
   */
  public String isValid()
  {
  	String message = null;
  	
  	// check for null customer
  	if (typ == TYPE_CUSTOMER && customer == null)
  		return "You must select a customer!";
  	else if (depot == null && typ == TYPE_DEPOT)
  	{
  		int cont = Helper.msgBoxYesNo(Helper.getMasterFrame(), 
  				"Are you sure you want to run the\nconsolidation for ALL depots?", "Confirm...");
  		if (cont == JOptionPane.NO_OPTION)  		
  			return "";
  	}
  	
  	return null;
  }

  public void propertyChange(PropertyChangeEvent event)
  {
  	super.propertyChange(event);

  	String name = event.getPropertyName();
    Object value = event.getNewValue();
    InvoiceConsolidationProcess process = ((InvoiceConsolidationWizard) getWizard()).getProcess();
  	
    // These names match those ConsolidationStep1Panel fires, so the process always holds the
    // latest choice before process() runs.
    if (name == "list")
    {
    	String list = (String) value;
    	process.setExclusions(CustomerList.getCustomersOnList(list));
    	this.list = list;
    }
    else if (name == "customer_type")
    {
    	// Only a true value changes the mode. Picking the depot button fires customer_type true to
    	// false, which is ignored, and depot_type false to true, which sets TYPE_DEPOT.
    	if ((Boolean) value) typ = TYPE_CUSTOMER;
    }
    else if (name == "customer")
    {
    	Customer customer = (Customer) value;
    	this.customer = customer;
    	process.setCustomer(customer);
    }    
    else if (name == "depot_type")
    {
    	if ((Boolean) value) typ = TYPE_DEPOT;
    }    	
    else if (name == "depot")
    {
    	Depot depot = (Depot) value;
    	this.depot = depot;
    	process.setDepot(depot);
    }    	
    else if (name == "end_date")
    {
    	process.setDate((Date) value);
    }    	
  }
  
}
