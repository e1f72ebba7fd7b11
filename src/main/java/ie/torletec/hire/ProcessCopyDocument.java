package ie.torletec.hire;

import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.SalesInvoice;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ProcessCopyDocument copies a order document, it is up to the specific copy methods to fill in
 * and set additional fields required for correct operation. This class simply maps then creates
 * exact duplicates. <p>
 */

public class ProcessCopyDocument{
	
	// Instance vars 
	private BusinessProcess thisBusinessProcess = null;
	private BusinessDocument targetDocument = null;
	private BusinessDocument sourceDocument = null;

	
	/*
	 * Constructor
	 */
	public ProcessCopyDocument(){
		super();
	}
	
	
	/**
	 * Copies the document with no work-shop job attached to its sale lines.
	 */
	public void loadDocument(BusinessProcess aBusinessProcess, BusinessDocument aDocument){
		loadDocument(aBusinessProcess, aDocument, null);
	}
	

	/**
	 * loadDocument copies a document another document. 
	 * @param aBusinessProcess Validation object for the new doc
	 * @param aDocument BusinessDocument to be copied into the current %businessProcess 
	 */
	public void loadDocument(BusinessProcess aBusinessProcess, BusinessDocument aDocument, WsJob aJob){
		// set references
		this.thisBusinessProcess = aBusinessProcess;
		this.targetDocument = this.thisBusinessProcess.getDocument();
		this.sourceDocument = aDocument;
		
		/******
		 * header data
		 */
		this.targetDocument.setDepot(this.sourceDocument.getDepot());
		this.targetDocument.setCustomer(this.sourceDocument.getCustomer());
		this.targetDocument.setMyWsJob(this.sourceDocument.getMyWsJob());
		this.targetDocument.setDateFrom(this.sourceDocument.getDateFrom());
		this.targetDocument.setDateTo(this.sourceDocument.getDateTo());
		this.targetDocument.setTimeFrom(this.sourceDocument.getTimeFrom());
		this.targetDocument.setTimeTo(this.sourceDocument.getTimeTo());
		
		// Notes and the price list are copied only when the source has them, so defaults already
		// on the target are not overwritten with empty values.
		if (sourceDocument.isnullInternalNote() == false)
		{
			this.targetDocument.setInternalNoteText(sourceDocument.getInternalNoteText());
		}		
		
		this.targetDocument.setLocation(sourceDocument.getLocation());
		if (sourceDocument.isnullNote() == false)
		{
			this.targetDocument.setNoteText(sourceDocument.getNoteText());
		}
		// An empty or missing order number on the source leaves the target's order number as it is.
		if (sourceDocument.getOrderNo() != null && !sourceDocument.getOrderNo().isEmpty())
			this.targetDocument.setOrderNo(sourceDocument.getOrderNo());
		this.targetDocument.setCalendar(sourceDocument.getCalendar());
		this.targetDocument.setPolicy(this.sourceDocument.getPolicy());
		this.targetDocument.setPersonName(this.sourceDocument.getPersonName());
		this.targetDocument.setPersonReference1(this.sourceDocument.getPersonReference1());
		if (sourceDocument.isnullPriceList() == false)
		{
			this.targetDocument.setPriceList(sourceDocument.getPriceList());
		}
		this.targetDocument.setRentalPriceList(sourceDocument.getRentalPriceList());
		this.targetDocument.setDiscountStructure(sourceDocument.getDiscountStructure());
		
		// A zero contact or site is treated as unset and is not copied.
		if ((sourceDocument.getCustomerContact() != 0))
		{
			this.targetDocument.setCustomerContact(sourceDocument.getCustomerContact());
		}
		
		if ((sourceDocument.getSite() != 0))
		{
			this.targetDocument.setSite(sourceDocument.getSite());
		}
		
		// Specific for copying out an order also referencing quotes
		if (sourceDocument.isPersistent() == true)			
		{
			if (this.targetDocument instanceof CustOrder)
			{
				CustOrder anOrder = (CustOrder) this.targetDocument;
				if (this.sourceDocument instanceof Quotation)
				{
					Quotation aQuote = (Quotation) this.sourceDocument;
					// Records which quotation the order came from.
					anOrder.setQuotation(aQuote.getNsuk());
				}
			}
			// Copying from order to contract
			if (this.targetDocument instanceof Contract)
			{
				Contract aContract = (Contract) this.targetDocument;
				if (this.sourceDocument instanceof CustOrder)
				{
					CustOrder anOrder = (CustOrder) this.sourceDocument;
					// Records which order the contract came from.
					aContract.setOrder(anOrder.getNsuk());
				}
			}
			if (this.targetDocument instanceof Chead)
			{
			}
			// Handles copying from order to invoice and credit against an invoice
			if (this.targetDocument instanceof Ihead)
			{
				Ihead aSalesInvoice = (Ihead) this.targetDocument;
				if (this.sourceDocument instanceof Chead)
				{
					Chead aContract = (Chead) this.sourceDocument;
					// An invoice or credit inherits the contract number of the contract or invoice
					// it was copied from.
					aSalesInvoice.setContract(aContract.getContract());
				}				
				if (this.sourceDocument instanceof Ihead)
				{
					Ihead anIhead = (Ihead) this.sourceDocument;
					aSalesInvoice.setContract(anIhead.getContract());
				}
			}			
			// Handles copying to credit and invoice against a rental invoice type document
			if (this.targetDocument instanceof SalesInvoice)
			{
				SalesInvoice aSalesInvoice = (SalesInvoice) this.targetDocument;
				// This is if we copy from a contract (rental invoice) to an invoice
				// as we need to add the contract this invoise is against in the header
				if (this.sourceDocument instanceof Contract)
				{
					Contract aContract = (Contract) this.sourceDocument;
					// A rental invoice copied from a contract must carry that contract's key in
					// its header.
					aSalesInvoice.setContract(aContract.getNsuk());
				}
			}			
		}
		// Keep a reference to the document we copied from
		this.targetDocument.setSourceDocument(this.sourceDocument);
	
		
		
		
		/**********
		 * lines
		 */		
		// Rental lines
		Iterator i = this.sourceDocument.getRentalLines().iterator();
		while (i.hasNext())
		{
			// adjust the list
			RentalLine oldRentalLine = (RentalLine) i.next();
			
			// When the target does not need specific items, the line is copied once with its full
			// qty, whatever the plant type.
			if (targetDocument.isSpecificItemRequired() == false)
			{
				copyRentalLine(oldRentalLine, oldRentalLine.getQty());	
				continue;
			}
			
			// Avoid copying serialised plant
			if (oldRentalLine.getMyPlantDesc().getTyp().equals("S"))
			{
				// Serlised Plant should exist as one but we loop round just in case
				for (int j = 1; j <= oldRentalLine.getQty(); j++)
				{
					copyRentalLine(oldRentalLine, 1);						
				}
			}
			else
			{
				// Not serialised plant so copy erything as normal
				copyRentalLine(oldRentalLine, oldRentalLine.getQty());	
			}
			
			
		}
		
		// Sales Lines
		i = this.sourceDocument.getSaleLines().iterator();
		while (i.hasNext())
		{
			SaleLine oldSaleLine = (SaleLine) i.next();
			// create new line
			SaleLine newSaleLine = this.targetDocument.newSaleLine();
			
			newSaleLine.setProductType(oldSaleLine.getMyProductType());
			
			newSaleLine.copyFeaturesFromSaleLineFeatureMap(oldSaleLine.getMyFeatureMap());
			
			newSaleLine.setMyCustomerLocationDAO(oldSaleLine.getMyCustomerLocationDAO());
			newSaleLine.setVcode(oldSaleLine.getVcode());
			newSaleLine.setVrate(oldSaleLine.getVrate());
			newSaleLine.setVat(oldSaleLine.getVat());
			newSaleLine.setQty(oldSaleLine.getQty());
			newSaleLine.setDiscount(oldSaleLine.getDiscount());
			newSaleLine.setGoods(oldSaleLine.getGoods());
			newSaleLine.setInvoiceWhen(oldSaleLine.getInvoiceWhen());
			newSaleLine.setListPrice(oldSaleLine.getListPrice()); 
			newSaleLine.setMyGiDetails(oldSaleLine.getMyGiDetails());
			newSaleLine.setMyPtSerials(oldSaleLine.getMyPtSerials());
			
			newSaleLine.setMyAllocations(oldSaleLine.getMyAllocations());
			
			newSaleLine.setNoteText(oldSaleLine.getNoteText());
			newSaleLine.setStdPrice(oldSaleLine.getStdPrice());
			newSaleLine.setUnitCost(oldSaleLine.getUnitCost());
			newSaleLine.setUnitSell(oldSaleLine.getUnitSell());
			newSaleLine.setNominal(oldSaleLine.getNominal());
			newSaleLine.setBarcode(oldSaleLine.getBarcode());
			newSaleLine.setPriceItem(oldSaleLine.getPriceItem());
			
			newSaleLine.setHeight(oldSaleLine.getHeight());
			newSaleLine.setWidth(oldSaleLine.getWidth());
			newSaleLine.setLength(oldSaleLine.getLength());
			
			newSaleLine.setMyBundle(oldSaleLine.getMyBundleItems());
			newSaleLine.setOrderNo(oldSaleLine.getOrderNo());
			
			// If we are doing a special BusinessProcess and cuirrent doc is an invoice (sale)
			if (aBusinessProcess instanceof ProcessCreditNoteSimple 
					&& aDocument instanceof Ihead)
			{
				// copy all the sold serial ifnro into a new list so that we dont knobble the 
				// oldSaleLine when we clear the lists
				List myCopiedItems = new Vector(oldSaleLine.getMyPtSerials());
				
				// Move all the current serials to allocated serials
				newSaleLine.getMyProductType().setMyFreeSerials(new Vector());
				newSaleLine.getMyProductType().setMyUsedSerials(myCopiedItems);
			}
			
			// Work-shop handling is attached to a sale line only when a job is passed in.
			if (aJob != null)
			{
				newSaleLine.setProcessWsJobSpecial(new ProcessWsJobSpecial(aJob));
			}
			// save the new line to the database	
			// Copy over the lineNumber in case we use it for reference				
			thisBusinessProcess.addCopyDetailLine((DetailLine)newSaleLine, (DetailLine)oldSaleLine);
			thisBusinessProcess.saveNewSale(newSaleLine);				
		}
		
		// Disposal Lines
		if (this.sourceDocument.getDisposalLines() != null)
		{
			i = this.sourceDocument.getDisposalLines().iterator();
			while (i.hasNext())
			{
				// adjust the list
				DisposalLine oldDisposalLine = (DisposalLine) i.next();
				
				if (this.targetDocument.isSpecificItemRequired() == false)
				{
					copyDisposalLine(oldDisposalLine, oldDisposalLine.getQty());	
					continue;
				}
				
				// Avoid copying serialised plant
				if (oldDisposalLine.getMyPlantDesc().getTyp().equals("S"))
				{
					// Serialised Plant should exist as one but we loop round just in case
					for (int j = 1; j <= oldDisposalLine.getQty(); j++)
					{
						copyDisposalLine(oldDisposalLine, 1);						
					}
				}
				else
				{
					// Not serialised plant so copy erything as normal
					copyDisposalLine(oldDisposalLine, oldDisposalLine.getQty());	
				}
			}
		}
	}	

	
	/**
	 * Creates a line on the target document, copies into it and saves it through the process.
	 */
	private void copyRentalLine(RentalLine oldRentalLine, int qty)
	{
		RentalLine newRentalLine = this.targetDocument.newRentalLine();
		copyRentalLine(oldRentalLine, qty, newRentalLine);
		
		//SAVE	****	
		// Copy over the lineNumber in case we use it for reference			
		thisBusinessProcess.addCopyDetailLine((DetailLine)newRentalLine, (DetailLine) oldRentalLine);
		thisBusinessProcess.saveNewRental(newRentalLine);						
	}
	


	/**
	 * Fills an existing new line from the source and then drives the process's RentalLineManager,
	 * so the process must be loaded first.
	 */
	public void copyRentalLine(RentalLine oldRentalLine, int qty,
			RentalLine newRentalLine) {
		
		newRentalLine.setAssetReg(oldRentalLine.getAssetReg());
		newRentalLine.setPdesc(oldRentalLine.getPdesc());
		newRentalLine.setMyPlantDesc(oldRentalLine.getMyPlantDesc());
		
		newRentalLine.setPackageName(oldRentalLine.getPackageName());
		newRentalLine.setPackageSeq(oldRentalLine.getPackageSeq());
		newRentalLine.setReg(oldRentalLine.getReg());
		newRentalLine.setChargeLines(oldRentalLine.getChargeLines());
		newRentalLine.setChargePeriod(oldRentalLine.getChargePeriod());
		
		// The date branch runs only when the current-date setting is on and the line is being
		// copied from a CustOrder to a Chead. In that case the line starts from the operating
		// date, not the source dates. Any other copy keeps the source dates.
		if(SystemConfiguration.useCurrentDateTimeSOPContract() && (!SystemConfiguration.useCurrentDateTimeSOPContract()
				|| copyFromOrderToContract((DetailLine) oldRentalLine, (DetailLine) newRentalLine))){
			newRentalLine.setDateFrom(SystemInfo.getOperatingDate());
			newRentalLine.setDateStarted(SystemInfo.getOperatingDate());
			newRentalLine.setTimeOut(SystemInfo.getOperatingDate());
			newRentalLine.setDateDueBack(oldRentalLine.getDateDueBack());
			newRentalLine.setTimeDueBack(oldRentalLine.getTimeDueBack());
			newRentalLine.setDateIn(oldRentalLine.getDateIn());
			newRentalLine.setTimeIn(oldRentalLine.getTimeIn());
			newRentalLine.setDateStarted(SystemInfo.getOperatingDate());
		} else{
			newRentalLine.setDateFrom(oldRentalLine.getDateFrom());
			newRentalLine.setTimeOut(oldRentalLine.getTimeOut());
			newRentalLine.setDateDueBack(oldRentalLine.getDateDueBack());
			newRentalLine.setTimeDueBack(oldRentalLine.getTimeDueBack());
			newRentalLine.setDateIn(oldRentalLine.getDateIn());
			newRentalLine.setTimeIn(oldRentalLine.getTimeIn());
			newRentalLine.setDateStarted(oldRentalLine.getDateStarted());
			newRentalLine.setDayes(oldRentalLine.getDayes());
			newRentalLine.setTimeCharged(oldRentalLine.getTimeCharged());
		}
		
		
		
		newRentalLine.setDiscount(oldRentalLine.getDiscount());
		newRentalLine.setGoods(oldRentalLine.getGoods());
		newRentalLine.setRate(oldRentalLine.getRate());
		newRentalLine.setNoteText(oldRentalLine.getNoteText());
		newRentalLine.setFuelText(oldRentalLine.getFuelText());
		newRentalLine.setOverrideDescription(oldRentalLine.getOverrideDescription());
		newRentalLine.setStandardNote(oldRentalLine.getStandardNote());
		newRentalLine.setPrivateNoteText(oldRentalLine.getPrivateNoteText());
		
		// Use original qty
		newRentalLine.setQty(qty);
		
		newRentalLine.setStatus(oldRentalLine.getStatus());
		newRentalLine.setVat(oldRentalLine.getVat());
		newRentalLine.setVcode(oldRentalLine.getVcode());
		
		newRentalLine.setMyCustomerLocationDAO(oldRentalLine.getMyCustomerLocationDAO());
		newRentalLine.setOrderNo(oldRentalLine.getOrderNo());
		
		PriceItem aPriceItem = newRentalLine.getPriceItem();
		// The price item's quantity is kept equal to the line qty. A serialised line split into
		// single copies therefore gets a quantity of 1 on each price item.
		aPriceItem.setQuantity(new BigDecimal(qty));
		newRentalLine.setPriceItem(aPriceItem);
		
		// Get helper for later actions
		RentalLineManager thisRLM = thisBusinessProcess.getRentalLineManager();
		thisRLM.setRentalLine(newRentalLine);
		thisRLM.setPlantDesc(oldRentalLine.getMyPlantDesc());
		
		// Recalc stuff now as we need to copy the corect stuff no matter if we charge TM or not
		thisRLM.forcePeriodChange(oldRentalLine.getChargeLines().getPeriod());
		
		thisRLM.setQty(qty);
		// Uses the same test as the date block above, so days and time charged are recalculated
		// exactly when the dates were reset to the operating date. Otherwise the source values are
		// kept so the charge is unchanged.
		if(SystemConfiguration.useCurrentDateTimeSOPContract() && (!SystemConfiguration.useCurrentDateTimeSOPContract()
				|| copyFromOrderToContract((DetailLine) oldRentalLine, (DetailLine) newRentalLine))){
			thisRLM.handleHowManyDays(true);
			thisRLM.handleTimeCharged(true);
		} else{
			thisRLM.setDays(oldRentalLine.getDayes());
			thisRLM.setTimeCharged(oldRentalLine.getTimeCharged());
		}
		thisRLM.saveDetails();

		
	}
	
	/**
	 * True only when the source line belongs to a CustOrder and the new line to a Chead.
	 */
	private boolean copyFromOrderToContract(DetailLine oldRentalLine, DetailLine newRentalLine){
		return(oldRentalLine.getHead() instanceof CustOrder) && newRentalLine.getHead() instanceof Chead;
	}
	
	private void copyDisposalLine(DisposalLine oldDisposalLine, int qty)
	{
		DisposalLine newDisposalLine = this.targetDocument.newDisposalLine();
		copyDisposalLine(oldDisposalLine, qty, newDisposalLine);	
		
		//SAVE	****					
		// Copy over the lineNumber in case we use it for reference			
		thisBusinessProcess.addCopyDetailLine((DetailLine)newDisposalLine, (DetailLine) oldDisposalLine);
		thisBusinessProcess.saveNewDisposal(newDisposalLine);			
	}

	/**
	 * Copies only the fields listed here. The caller creates and saves the line.
	 */
	public void copyDisposalLine(DisposalLine oldDisposalLine, int qty, DisposalLine newDisposalLine) {
		// Copy infromation
		newDisposalLine.setAssetReg(oldDisposalLine.getAssetReg());
		
		newDisposalLine.setPdesc(oldDisposalLine.getPdesc());
		newDisposalLine.setReg(oldDisposalLine.getReg());
		newDisposalLine.setDiscount(oldDisposalLine.getDiscount());
		newDisposalLine.setNoteText(oldDisposalLine.getNoteText());
		newDisposalLine.setQty(qty);
		newDisposalLine.setVcode(oldDisposalLine.getVcode());
		newDisposalLine.setUnitSell(oldDisposalLine.getUnitSell());
		newDisposalLine.setOrderNo(oldDisposalLine.getOrderNo());
		((DetailLine) newDisposalLine).setMyCustomerLocationDAO(((DetailLine) oldDisposalLine).getMyCustomerLocationDAO());
		
		// Use original qty
		PriceItem aPriceItem = newDisposalLine.getPriceItem();
		aPriceItem.setQuantity(new BigDecimal(qty));
		newDisposalLine.setPriceItem(aPriceItem);		
	}

}
