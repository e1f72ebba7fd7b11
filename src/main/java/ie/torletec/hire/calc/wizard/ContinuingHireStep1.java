/*
 * Collects the first wizard choices (customer or depot mode, a customer, depot, account type,
 * customer list and the exclude flag) from panel property events, copying some straight onto the
 * wizard's shared ProcessCreateInvoices. When the step is left, isValid checks and confirms the
 * selection, and process then fixes the target on the process and loads the suspended contracts
 * for it. The contracts go to the process as they are and to the wizard wrapped as ReviewObject
 * entries, which step 2 reads and edits.
 */
package ie.torletec.hire.calc.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessCreateInvoices;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.Chead;
import ie.torletec.hire.calc.wizard.ui.ContinuingHireStep1Panel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public class ContinuingHireStep1 extends Step
{	
	private static final int TYPE_CUSTOMER = 0;
	private static final int TYPE_DEPOT = 1;
	
	private Customer customer = null;
	private Depot depot = null;
	private String accountType = null;
	
	private String list = null;
	/**
	 * Mode flag, only ever set to TYPE_CUSTOMER or TYPE_DEPOT; as an int field it starts at 0, so
	 * before any type event the step runs in customer mode.
	 */
	private int typ;
	
	public ContinuingHireStep1()
	{
		super("Continuing Hire Calculation", "Select whether to run this calculation for a single customer or for a depot...", new ContinuingHireStep1Panel());
	}

	/** The first step starts empty: its choices arrive from the panel. */
	public void initialise()
	{
	}

	public void process()
	{
		ProcessCreateInvoices process = ( (ContinuingHireWizard) getWizard() ).getProcess();
		ContinuingHireWizard wizard = (ContinuingHireWizard) getWizard();
		
		List suspended = new ArrayList();
		List<Chead> contracts = null;
		
		// One branch always runs because typ only holds 0 or 1; a null customer or depot means no
		// filter, so every suspended contract is listed.
		if (typ == TYPE_CUSTOMER)
		{
			process.setCustomer(customer);
			process.setDepot(null);
			
			if (customer == null)
			{
				contracts = Chead.listSuspendedContracts();
			}
			else
			{
				contracts = Chead.listSuspendedContracts(customer);
			}
		}
		else if (typ == TYPE_DEPOT)
		{
			process.setCustomer(null);
			process.setDepot(depot);
			// Only depot mode passes the account type on; customer mode leaves whatever value the
			// process already holds.
			process.setAccountType(accountType);
			
			if (depot == null)
			{
				contracts = Chead.listSuspendedContracts();
			}
			else
			{
				contracts = Chead.listSuspendedContracts(depot);
			}
		}
		
		// A null list is not pushed here; clearing goes through the "all" event, which resets the
		// process list itself.
		if (list != null)
		{
			process.setCustomerList(list);
		}
		
		for (Chead head : contracts)
		{
			suspended.add( new ReviewObject(head) );
		}
		
		process.setSuspended(contracts);
		wizard.setSuspended(suspended);
	}

	public String isValid()
	{
		ProcessCreateInvoices process = ( (ContinuingHireWizard) getWizard() ).getProcess();
		
		// Exclusion needs a target: with exclude on, either a list or a customer must already be
		// chosen.
		if (process.isExclude() && (process.getCustomerList() == null && process.getCustomer() == null))
			return "You must select a customer or a list!";
		
		// Answering "No" (1) to any of these prompts keeps the user on this step
		if (customer == null && typ == TYPE_CUSTOMER && list == null)
		{
			int cont = Helper.msgBoxYesNo(Helper.getMasterFrame(), 
				"Are you sure you want to run the\n" +
				"calculation for ALL customers?", "Confirm...");
				
			if (cont == 1)
				return "";
		}
		if (depot == null && typ == TYPE_DEPOT)
		{
			int cont = Helper.msgBoxYesNo(Helper.getMasterFrame(), 
				"Are you sure you want to run the\n" +
				"calculation for ALL depots?", "Confirm...");
				
			if (cont == 1)
				return "";
		}
		if (accountType == null && typ == TYPE_DEPOT)
		{
			int cont = Helper.msgBoxYesNo(Helper.getMasterFrame(), 
				"Are you sure you want to run the\n" +
				"calculation for ALL account types?", "Confirm...");
				
			if (cont == 1)
				return "";
		}
		
		// Reached when no check failed and every confirmation prompt was accepted.
		return null;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
		String name = event.getPropertyName();
		Object value = event.getNewValue();
		ProcessCreateInvoices process = ( (ContinuingHireWizard) getWizard() ).getProcess();
		
		if (name == "exclude")
		{
			process.setExclude( (Boolean) value );
		}
		else if (name == "list")
		{
			String list = (String) value;
			process.setCustomerList(list);
			
			this.list = list;
			// Picking a list also switches the step to depot mode, while cust_list below switches
			// it to customer mode.
			this.typ = TYPE_DEPOT;
		}
		else if (name == "cust_list")
		{
			String list = (String) value;
			process.setCustomerList(list);
			
			this.list = list;
			this.typ = TYPE_CUSTOMER;
		}
		else if (name == "all")
		{
			// Clears both the local and the process list and turns exclusion off, but leaves the
			// mode as it was.
			process.setExclude(false);
			process.setCustomerList( null );
			this.list = null;
		}
		else if (name == "customer_type")
		{
			typ = TYPE_CUSTOMER;
		}
		else if (name == "customer")
		{
			Customer customer = (Customer) value;
			this.customer = customer;
			process.setCustomer(customer);
		}
		else if (name == "depot_type")
		{
			typ = TYPE_DEPOT;
		}
		else if (name == "depot")
		{
			depot = (Depot) value;
		}
		else if (name == "account_type")
		{
			String str = null;
			
			if (value != null)
			{
				str = (String) value;
				// Only the first character is kept, so a value such as "Trade" is stored as "T".
				accountType = str.substring(0, 1);
			}
			else
			{
				accountType = null;
			}
		}
	}
	
}
