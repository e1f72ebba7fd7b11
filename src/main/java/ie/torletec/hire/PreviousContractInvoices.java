package ie.torletec.hire;

import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.Sledger;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends a list of invoices with the other outstanding invoices on the same contract.
 */
public class PreviousContractInvoices
{
	//A mapped statement string
	private String SLEDGER_LIST = "Sledger.GET_SLEDGERS_FOR_CONTRACT_EXCLUDING_ONE";
	
	//The currently invoiced 
	private List invoiceList;
	
	//All invoices for the contract - excluding the one being processed
	private List<Sledger> sledgerList;
	
	//Additional invoices to be added to the invoiceList
	private List<ProcessInvoiceSimple> additionalInvoices = new ArrayList<ProcessInvoiceSimple>(); 
	
	//The current Sledger to be excluded from the sledgerList
	private Sledger sledger;

	public PreviousContractInvoices(List invoiceList)
	{
		this.invoiceList = invoiceList;
		setupMappedStatement();
	}
	
	/**
	 * Setup the MappedStatement use in the application
	 */
	private void setupMappedStatement()
	{
		// Registration is global, so the statement is built once and reused by later instances.
		if(!MappedStatement.isRegisteredMS(SLEDGER_LIST))
		{
			// Only typ 2 rows with a nonzero os on a real contract are picked, and the current ser
			// is left out so it is not listed twice.
			String sql = "SELECT s.* FROM sledger s where s.depot = :depot "
					+ " and s.contract= :contract and s.cod = :cod and s.ser <> :ser and typ = 2 and os <> 0" 
				+ " and s.contract <> '0' order by dat desc";
			MappedStatement.registerMS(SLEDGER_LIST, sql);
		}
	}
	
	/**
	 * This method will add to the currentList of invoices any other outstanding invoices
	 * for the same Contract
	 * 
	 */
	public void addToCurrentListPreviousOutstandingInvoices() throws SQLException
	{
		// The first invoice supplies the contract, so an empty list leaves nothing to look up.
		if (invoiceList.isEmpty())
		{
			return;
		}
		getSledgerForInvoices();
		populateInvoiceListWithPrevious();
	}
	
	/**
	 * Take the Sledger of the first invoice in the invoiceList
	 */
	private void getSledgerForInvoices()
	{
		// Assumes every invoice in the list belongs to the same contract as the first one.
		ProcessInvoiceSimple simpleInvoice = (ProcessInvoiceSimple)invoiceList.get(0);
		sledger = simpleInvoice.getSledger();
	}
	
	/**
	 * This is where we add Sledgers to the currentList of Invoices
	 */
	private void populateInvoiceListWithPrevious() throws SQLException
	{
		// An invoice with no sledger has no contract to search on, so the list is left unchanged.
		if(sledger == null)
		{
			return;
		}
		sledgerList = (List<Sledger>) Sledger.getET().buildListFromPS(getSledgerListPreparedStatement());
		constructInvoiceListFromSledgers();
		 // Entries accumulate across calls, so a second call adds the earlier results again.
		 invoiceList.addAll(additionalInvoices);
	}
	
	/**
	 * 
	 * @return - a PreparedStatement listing the other outstanding invoices of the contract
	 */
	private PreparedStatement getSledgerListPreparedStatement() throws SQLException
	{
		// The registered statement is shared, so its parameters are overwritten on each call.
		MappedStatement stat = MappedStatement.getRegisteredMS(SLEDGER_LIST);
		stat.setShort("depot", sledger.getDepot());
		stat.setString("cod", sledger.getCod());
		stat.setString("contract", sledger.getContract());
		stat.setInt("ser", sledger.getSer());
		return stat.getPS();
	}
	
	private void constructInvoiceListFromSledgers()
	{
		for(Sledger sl : sledgerList)
		{
			additionalInvoices.add(constructProcessSimpleInvoice(sl));
		}
	}
	
	private ProcessInvoiceSimple constructProcessSimpleInvoice(Sledger sl)
	{
		ProcessInvoiceSimple invoice = new ProcessInvoiceSimple();
		invoice.setSledger(sl);
		return invoice;
	}
}
