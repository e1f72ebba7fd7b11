package ie.torletec.hire.workshop.process;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;

import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

public class ProcessWsJobSpecial extends ProcessWsJob
{
	private ProductType myTransportPT = null;
	
	public ProcessWsJobSpecial()
	{
		super();
	}
	
    /*
     * Create a new Workshop Job associated with the Business Process
     */
	public ProcessWsJobSpecial(WsJob aJob)
	{
		super(aJob);
	}
	
	public BusinessProcess getBusinessProcess()
	{
		return thisBusinessProcess;
	}
	
	private static ProductType defaultJobPT = null;
	
	/*
	 * Retrieve the Service Type to obtain a sale line number.
	 */
	public static ProductType getDefaultJobPT()
	{
		// The default job product type is looked up once and cached for all instances; a missing
		// or empty PLU leaves it null so the lookup is retried on the next call.
		if (defaultJobPT == null)
		{
			if (null != SystemConfiguration.getDefaultJobPLU() && ! SystemConfiguration.getDefaultJobPLU().isEmpty())
			{		
				defaultJobPT = ProductType.findbyPlu(SystemConfiguration.getDefaultJobPLU());
			}
		}
		return defaultJobPT;
	}
	
	/*
	 * Return the active Service Product Types
	 */
	public static List<ProductType> getServiceProductTypes()
	{
		// Returns an empty list, never null, when no default job product type is configured.
		List<ProductType> services = new Vector<ProductType>();

		if (getDefaultJobPT() != null)
		{
			Product defaultProduct = getDefaultJobPT().getMyProduct();
			List<ProductType> allServices = defaultProduct.listProductTypes();
			for (ProductType dao: allServices)
			{
				// Only non-redundant product types of the default job's product are offered.
				if (dao.isRedundant() == false)
				{
					services.add(dao);
				}
			}
		}

		return services;
	}
	
	/*
	 * Obtain a sale line for the Contract related to the Job
	 */
	SaleLine mySaleLine = null;
	public SaleLine getContractSaleLine()
	{
		// The sale line is created at most once per instance; later calls return the same line
		// rather than adding another to the contract.
		if (mySaleLine != null)
		{
			return mySaleLine;
		}
		if (getProcessContract() != null)
		{
			// Adds one unit of the default job product type, carrying the job's note text; stays
			// null if there is no contract.
			mySaleLine = getProcessContract().addSaleLine(getDefaultJobPT(), BigDecimal.ONE, getJob().getNoteText());
		}
		return mySaleLine;
	}
	
	/*
	 * Add a Transport component to the Job based on the Product Type.
	 */
	public void addTransport(ProductType aPT)
	{
		// A null product type leaves any earlier transport choice in place.
		if (aPT != null)
		{
			myTransportPT = aPT;
		}
	}
	
	public ProductType getTransportPT()
	{
		return myTransportPT;
	}
	
    /*
     * Set the Business Process Object and the Document (CHEAD) 
     */
	public void setBusinessProcess(BusinessProcess aBP)
	{
		thisBusinessProcess = aBP;
		// The business process document must be a Chead, or this cast throws.
		myChead = (Chead)thisBusinessProcess.getDocument();
		cheadLink = new WsJobChead();
	}
	
	public void setupDetailLine(SaleLine aSaleLine)
	{
		aSaleLine.setNoteText(aSaleLine.getDescription()
						+ "\nItem       : " + getJob().getItemDescription()
						+ "\nSerial No  : " + getJob().getSerialNo());
	}

	public void setupDetailLineAddJob(SaleLine aSaleLine)
	{
		aSaleLine.setNoteText(aSaleLine.getDescription()
						+ "\nJob No     : " + getJob().getJobNumber());
	}
}
