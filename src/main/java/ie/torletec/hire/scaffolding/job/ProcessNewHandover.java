package ie.torletec.hire.scaffolding.job;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.hire.Fuel;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SAccess;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.scaffolding.data.ScaffoldingDocket;

import java.util.Iterator;
import java.util.List;

/**
 * Plant is disabled, always scaffolding hirems are created for the rental lines in a job
 * 
 *
 */
public class ProcessNewHandover extends ProcessNewContract
{
    private ScaffoldingDocket _docket = null;
    
	public ProcessNewHandover()
	{
		super();
		// The handover flag and the driver setting are assigned after super(), so they replace
		// whatever the superclass constructor set.
		super.handover=true;
		Chead c = (Chead)thisDocument;
		c.setDocumentName("Handover");
		c.setSpecificItemRequired(false);
		super.driverRequired=false;
	}
	
	public ProcessNewHandover(Chead c, ScaffoldingDocket doc)
	{
		// This constructor skips the handover settings made by the no-argument one, so the
		// document keeps whatever name and flags it already has.
		thisDocument = c;
		_docket = doc;
	}
	   @Override   
    public Hmhead getDeliveryDocket()
    {
    	if(hmhead == null)
    	{
    		hmhead = new Hmhead();
    		// Delivery dockets for handovers use DOCTYPE_HANDOVER; strikes use DOCTYPE_STRIKE in
    		// ProcessNewStrike.
    		hmhead.setDocType((short) Hmhead.DOCTYPE_HANDOVER);
    	}
    	return hmhead;
    }
	public boolean isDisposalAllowed() {
		return false;
	}

	// prevents free rental - addition of sale item
	public boolean isSpecificItemRequired() {
		return false;
	}

	
	public void completeProcess()
	{		
	    setSuspended(true);
		super.completeProcess();
		
		// The docket is saved only after the contract completes, so a failure here leaves the
		// contract in place and raises an unchecked error.
		if ( _docket != null )
		{
		    try
		    {
		        _docket.save();
		    }
		    catch ( JDataUserException e )
		    {
		        throw new JDataRuntimeException("Error linking docket and contract");
		    }
		}
	}
	public RentalLine addNewRental()
	{
		// As a Handover must have the screen open to add dimensions
		RentalLine l = super.addNewRental();
		l.setDimensionsRequired(true);
		return l;
	}

	

	public void saveNewRental(RentalLine thisInvoiceRental)
	{

		superSaveNewRental(thisInvoiceRental);
		{
//			add a package product to the rental
			if(!thisInvoiceRental.isLoaded())
			{
				String PLU = "";
				ProductType sedPT = null;
				try
				{
					// try see if joined to a fuel product
					 Fuel fuel = Fuel.findbyPK( thisInvoiceRental.getMyPlantDesc().getCod());
					 // A fuel product takes priority; the package list is used only when no Fuel
					 // row matches the plant code.
					 sedPT = ProductType.findbyPlu(fuel.getFuelType());
				}
				catch ( JDataNotFoundException e )
				{
					// otherwise use the first product of the package sale list
					Iterator iter = thisInvoiceRental
							.getMyPlantDesc().getPackageSaleList().iterator();
					// An empty package list leaves sedPT null, and then no sale line is added.
					if (iter.hasNext()) {
						SAccess currentSAccess = (SAccess)iter.next();
						PLU = currentSAccess.getProduct();
						sedPT = ProductType.findbyPlu(PLU);
					}

				}

				if( sedPT != null)
				{
					RentalPriceItem thisPriceItem = (RentalPriceItem) thisInvoiceRental.getPriceItem();
					SaleLine thisSaleLine = addNewSale();
					
					DetailLine thisDetailLine = (DetailLine) thisInvoiceRental;
					thisSaleLine.setMyCustomerLocationDAO(thisDetailLine.getMyCustomerLocationDAO());
					// The sale line and the rental share a new document-wide package sequence.
					packageSeq =(short) thisDocument.nextPackageSeqNo();
					thisSaleLine.setPackageName(thisInvoiceRental.getPdesc());
					thisSaleLine.setPackageSeq(packageSeq);
					addSaleLine(thisSaleLine, sedPT,
							thisPriceItem.getDimensionsByQuantity(),
							false);
					thisInvoiceRental.setPackageName(thisInvoiceRental.getPdesc());
					thisInvoiceRental.setPackageSeq(packageSeq);
					thisInvoiceRental.setLoaded(true);
				}

			}
		
		}
		
	}
	
	/**
	 * Adds the rental line to the document if it is not already there
	 * @param thisInvoiceRental
	 */
	public void superSaveNewRental(RentalLine thisInvoiceRental)
	{
		List rentalLines = getDocument().getRentalLines();
		if(!rentalLines.contains(thisInvoiceRental))
		{
			rentalLines.add(thisInvoiceRental);
			add(thisInvoiceRental.getPriceItem());
			
		}
		
	}
}
