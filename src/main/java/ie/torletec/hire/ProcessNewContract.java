/*
 * Creates a hire contract or delivery docket and saves it with all its side effects. As lines are
 * added, saveNewRental, saveNewSale and saveNewDisposal can add fuel sale lines and queue workshop
 * jobs in the shared job list. completeProcess then runs one database transaction: it saves the
 * document, marks its manual docket used, links lines to sales orders, puts rental items on hire,
 * builds and saves the delivery docket (hmhead), completes any deposit, books goods inward and
 * saves the queued jobs. The hmhead must exist before any docket print, preview or save method is
 * called. updateDeposit reverses a contract's old deposit in the sales and nominal ledgers and
 * posts the new one.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.PurchaseOrder.GoodsInward;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.ProcessGoodsInward;
import ie.galrirel.SalesOrder.SOToDD;
import ie.galrirel.SalesOrder.SOToDDDisposal;
import ie.galrirel.SalesOrder.SOToDDRental;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalConsolidationType;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.AgeingTouched;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.hire.Fuel;
import ie.torletec.dao.CheadToPersonMapDAO;
import ie.torletec.hire.contract.report.process.PrintContract;
import ie.torletec.hire.docket.data.UsedDocket;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.jobcard.report.DocumentReport;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.process.ProcessWsJob;
import ie.torletec.hire.workshop.process.ProcessWsJobSpecial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contract-specific business process. thisDocument is either a Contract or a Chead, depending on
 * SystemConfiguration.usingNewContractStyle(). updateDeposit and handleGIList cast it straight to
 * Chead.
 */
@SuppressWarnings("unchecked")
public class ProcessNewContract extends AbstractBusinessProcess {

	private static final Log log = LogFactory.getLog(ProcessNewContract.class);

	protected BusinessDocument thisContract = null;

	protected DCSTableModel thisContractDetailTM = null;
	protected InvoiceTableManager invoiceTableManager = null;

	private List selectedOrders = new Vector();
	private List selectedClaims = new Vector();

	protected Integer _barcodeImageRef = null;

	/**
	 * Only read and written through isSuspended and setSuspended; nothing else in this class acts
	 * on it.
	 */
	private boolean suspended = false;

	
	/**
	 * Picks the document class from the contract-style setting and turns on delivery-docket,
	 * driver and picking behaviour. completeProcess enforces the driver flag by requiring both a
	 * driver and a truck.
	 */
	public ProcessNewContract() {
		if (SystemConfiguration.usingNewContractStyle()) {
			thisDocument = new Contract();
		} else {
			thisDocument = new Chead();
		}
		isDeliveryDocket = true;
		driverRequired = true;
		pickable=true;
		nextProcessLabel = null;			                
	}

	/**
	 * Wraps an existing Chead without touching the delivery, driver or pick flags, so they keep
	 * whatever values they start with.
	 */
	public ProcessNewContract(Chead c) {
		thisDocument = c;
	}
	
	public boolean isSpecificItemRequired() {
		return true;
	}
	@Override
	public void setDeliveryDocket() {
		// Names the document Delivery whichever class it is, and turns on showDocuments as well as
		// the delivery flag.
		if (SystemConfiguration.usingNewContractStyle()) {
			Contract aContract = (Contract) thisDocument;
			aContract.setDocumentName("Delivery");
		} else {
			Chead aChead = (Chead) thisDocument;
			aChead.setDocumentName("Delivery");
		}
		isDeliveryDocket = true;
		showDocuments=true;        
	}

	/**
	 * Only changes the flag; unlike the no-argument form it leaves the document name and
	 * showDocuments as they are.
	 */
	public void setDeliveryDocket(boolean aFlag){
		isDeliveryDocket=aFlag;
	}
	/**
	 * Sale-only documents offer an Invoice step; anything else clears the label to null. The field
	 * is recomputed on every call.
	 */
	public String getNextLabel() {
		if (thisDocument.isSaleOnly()) {
			nextProcessLabel = "Invoice";
		} else {
			nextProcessLabel = null;
		}
		return nextProcessLabel;        
	}
	/**
	 * Ignored once a document is set, so it cannot replace the one the default constructor
	 * created.
	 */
	public void setContract(BusinessDocument theContract) {
		if (thisDocument == null) {
			thisDocument = theContract;
		}
	}

	/**
	 * Lazily creates a document of the configured style if none is set; with either constructor
	 * one is normally already present.
	 */
	public BusinessDocument getContract() {
		if (thisDocument == null) {
			if(SystemConfiguration.usingNewContractStyle()) {
				thisDocument = new Contract();
			} else {
				thisDocument = new Chead();
			}
		}
		return thisDocument;
	}

	/**
	 * Lazily creates the docket as a contract-type hmhead. completeProcess fetches it through
	 * here, so a docket given earlier to setDeliveryDocket is kept and reused.
	 */
	public Hmhead getDeliveryDocket() {
		if (hmhead == null) {
			hmhead = new Hmhead();
			hmhead.setDocType((short) Hmhead.DOCTYPE_CONTRACT);
		}
		return hmhead;
	}

	public void setDeliveryDocket(Hmhead aHmhead) {
		hmhead = aHmhead;
	}

	/**
	 * Returns the docket-book entry for the contract's manual docket number. It returns null when
	 * docket books are off or the number is unset or zero. A number not found in the book throws
	 * an ApplicationException, which makes completeProcess hand success=false to commitOrRollback.
	 */
	protected UsedDocket getUsedDocket() {
		if (!SystemConfiguration.usingDocketBooks()) {
			return null;
		}
		if (thisDocument.isnullManualDocket() || thisDocument.getManualDocket() == 0) {
			return null;
		}
		try {
			// Looked up by type as well as number, the type coming from getManualDocketType.
			return UsedDocket.findByTypeReference(getManualDocketType(), thisDocument.getManualDocket());
		} catch (JDataNotFoundException e) {
			String msg = "Manual contract docket  #" + thisDocument.getManualDocket() + " not found";
			log.error(msg);
			throw new ApplicationException(msg);
		}
	}

	/**
	 * Code 1 = Contract
	 */
	public int getManualDocketType() {
		return 1;
	}

	public boolean allowProFormaInvoicePrint() {
		return SystemConfiguration.allowProFormaInvoicePrint();
	}

	/**
	 * Saves the whole contract in one named transaction. Any exception leaves success false, so
	 * the finally block asks commitOrRollback to roll back everything written here; a
	 * JDataUserException is rethrown wrapped.
	 */
	public void completeProcess() {
		boolean committed = false;
		boolean wasInTransaction = DBConnection.isInTransaction();
		String transDesc = "ProcessNewContract";
		DBConnection.startTransaction(transDesc);
		boolean success = false;
		try {
			// Checked first, so a missing driver or truck fails before anything is written.
			if (isDriverRequired() && (getDriver() == null || getTruck() == null)) {
				throw new ApplicationException("Driver or Truck is required!");
			}
			// Details are saved before any link, docket or hire step below, so a later failure
			// still takes this save back with the rest.
			thisDocument.saveAllDetails();
			// Only a manual docket that was found in the docket book is marked USED.
			// Without docket books, or with no or zero manual docket, nothing is marked.
			UsedDocket d = getUsedDocket();
			if (d != null) {
				d.setStatus(UsedDocket.USED);
				d.save();
			}
			
			// Link the delivered lines to their sales order lines and reduce the outstanding order quantities
			if (SystemConfiguration.isSOPInUse())
			{
				// Gathers rental, sale and disposal lines into one list. Only lines with a source
				// detail are linked, and only the three customer-order line types are handled.
				List  detailLines = new ArrayList();
				
				detailLines.addAll(thisDocument.getRentalLines());
				detailLines.addAll(thisDocument.getSaleLines());
				detailLines.addAll(thisDocument.getDisposalLines());
				
				if(detailLines != null){
					Iterator i = detailLines.iterator();
					while (i.hasNext()) {
						DetailLine myDetail = (DetailLine) i.next();
						DetailLine mySourceDetail = myDetail.getSourceDetail();
	            		if (mySourceDetail == null)
	            				continue;
	                	
						// Sale quantities are BigDecimal. The link records the order line's
						// quantity before delivery, then the order keeps only the undelivered
						// remainder, floored at zero. For example, 10 ordered and 4 delivered
						// leaves 6; 12 delivered leaves 0.
						if (mySourceDetail instanceof CustOrderSale) {
							Codetail myCurrentDetail = (Codetail) myDetail;
							SOToDDSale myItem = new SOToDDSale();
							myItem.setOSale(mySourceDetail.getNsuk());
							myItem.setCodContract(myCurrentDetail.getContract());
							myItem.setCodLin((short)myCurrentDetail.getLineNumber());
							myItem.setCodLocation((short)myCurrentDetail.getLocation());
							myItem.setOriginalQty(mySourceDetail.getBDQty());
							myItem.save();
							CustOrderSale myOrig = (CustOrderSale) mySourceDetail;

							BigDecimal diffQty = myOrig.getQty().subtract(myCurrentDetail.getQty());
							if (diffQty.compareTo(Helper.ZERO) > 0) {
		                        myOrig.setQty(diffQty);
							} else {
								myOrig.setQty(Helper.ZERO);
							}
							myOrig.save();
						}
						// Rental and disposal orders use int quantities but follow the same rule:
						// the link keeps the pre-delivery quantity and the order is cut to the
						// remainder, never below zero. For example, 3 ordered and 1 delivered
						// leaves 2.
						if (mySourceDetail instanceof CustOrderRental) {
							Chdetail myCurrentDetail = (Chdetail) myDetail;
							CustOrderRental myOrig = (CustOrderRental) mySourceDetail;
							
							SOToDDRental myItem = new SOToDDRental();
							myItem.setORental(mySourceDetail.getNsuk());
							myItem.setChdContract(myCurrentDetail.getContract());
							myItem.setChdLin(myCurrentDetail.getLineNumber());
							myItem.setChdLocation(myCurrentDetail.getLocation());
							// Read before setQty below, so the link keeps the quantity as ordered.
							myItem.setOriginalQty(myOrig.getQty());
							myItem.save();
		                     
							int diffQty = myOrig.getQty() - myCurrentDetail.getQty();
							if (diffQty > 0) {
		                        myOrig.setQty(diffQty);
							} else {
								myOrig.setQty(0);
							}
							myOrig.save();
						}
						if (mySourceDetail instanceof CustOrderDisposal) {
							Cdisposal myCurrentDetail = (Cdisposal) myDetail;
							CustOrderDisposal myOrig = (CustOrderDisposal) mySourceDetail;
							
							SOToDDDisposal myItem = new SOToDDDisposal();
							myItem.setODisposal(mySourceDetail.getNsuk());
							myItem.setCdContract(myCurrentDetail.getContract());
							myItem.setCdLin((short)myCurrentDetail.getLineNumber());
							myItem.setCdLocation((short)myCurrentDetail.getLocation());
							myItem.setOriginalQty(myOrig.getQty());
							myItem.save();

							int diffQty = myOrig.getQty() - myCurrentDetail.getQty();
							if (diffQty > 0) {
		                        myOrig.setQty(diffQty);
							} else {
								myOrig.setQty(0);
							}
							myOrig.save();
	                     }
					}
				}
				
				// Only the Chead style records the header-level order link and the person mapping.
				if (thisDocument instanceof Chead) {
					Chead aContract = (Chead) thisDocument;
					
					BusinessDocument mySourceDocument = aContract.getSourceDocument();
					if (mySourceDocument != null)
					{
						if (mySourceDocument instanceof CustOrder)
						{
							CustOrder mySource = (CustOrder) mySourceDocument;
							// The order's status is reset after its line quantities were reduced
							// above, then saved.
							mySource.resetStatus();
							mySource.save();
							
							SOToDD myItem = new SOToDD();
							myItem.setCustOrder(mySource.getNsuk());
							myItem.setChContract(aContract.getContract());
							myItem.setChLocation((short)aContract.getLocation());
							myItem.save();
						}
					}
					
					// patient comes from the document's person when one with a non-zero id is
					// attached. Otherwise the value already held in the field is used, and zero
					// means no mapping is written.
					if (thisDocument.getPerson() != null && thisDocument.getPerson().getId() != 0) {
						patient = thisDocument.getPerson().getId();
					}
					if (patient != 0) {
						CheadToPersonMapDAO map = aContract.getMyCheadToPersonMap();
						// Saved only when the person id actually differs, so repeating the same
						// person writes nothing.
						if (map.getPersonId() != patient) {
							map.setPersonId(patient);
							map.save();
						}
					}
				}
			}

			// The docket takes the document number; getDeliveryDocket creates the docket on first
			// use.
			hmhead = getDeliveryDocket();
			hmhead.setDocNumber(thisDocument.getNumber());

			List rentalLines = thisDocument.getRentalLines();
			if (rentalLines != null) {
				for (Iterator i = rentalLines.iterator(); i.hasNext();) {
					RentalLine rentalLine = (RentalLine) i.next();
					// A line that was never saved and is now deleted is dropped. A zero-quantity
					// line is dropped only when the system is set not to add zero-quantity
					// contract lines.
					if ((!rentalLine.isPersistent() && rentalLine.isDeleted()) ||
							((rentalLine.getQty() == 0) && (SystemConfiguration.isNoZeroQtyContractLinesAdded())))
					{ // Don't save deleted transient lines or zero qty lines depending on system param.
						continue;
					}
					
					// Update locations
					int current = thisDocument.getLocation();
					SingleItem single = rentalLine.getMySingleItem();
					if (single != null) {
						// When changing the location of rented items, the rental should be moved to meet the new location	
						if (single.getLocation() != current) {
							ProcessPlantMovement.processLocationChange(single, current, true);
						}
					}
					
					// When handover is true, putOnHire is skipped but the line still goes on the
					// docket. Otherwise a false result aborts the whole save through the exception
					// below.
					if ( handover==false && !ProcessPlantMovement.putOnHire(
							thisDocument.getLocation(),
							rentalLine,
							thisDocument.getDepot(),
							thisDocument.getCustomer(), "ref",
							thisDocument.getSite())) {
						
						throw new JDataRuntimeException("Error updating rental item.");
					}
					addRentalToHmhead(hmhead, rentalLine);
				}
			}

			List saleLines = thisDocument.getSaleLines();
			if (saleLines != null) {

				for (Iterator i = saleLines.iterator(); i.hasNext();) {
					SaleLine saleLine = (SaleLine) i.next();
					// Same transient-and-deleted test as for rentals, but without the
					// zero-quantity rule.
					if (saleLine.isPersistent() || !saleLine.isDeleted()) {
	                       
	                  addSaleToHmhead(hmhead, saleLine);
					}
				}
			}

			List disposalLines = thisDocument.getDisposalLines();
			if (disposalLines != null) {
				for (Iterator i = disposalLines.iterator(); i.hasNext();) {
					DisposalLine disposalLine = (DisposalLine) i.next();   
					// Each kept disposal line goes on the docket and is also passed to
					// processContractDisposal.
					if (disposalLine.isPersistent() || !disposalLine.isDeleted()) {
	                     
	                    addDisposalToHmhead(hmhead, disposalLine);
	                
	                    ProcessPlantMovement.processContractDisposal(thisDocument, disposalLine);
					}
				}
			}

			// Saved once every rental, sale and disposal line has been added to it.
			saveDocket(hmhead);

			// Update deposit if applicable

			Payment payment = getPaymentProcess();
			if (payment != null) { // Details have been entered or are existing
				// The payment process is used as a ProcessDeposit, the type getNewPaymentProcess
				// creates. The contract number and customer are set again before complete, and an
				// empty reference falls back to the contract number: contract 4521 gives reference
				// "4521".
				ProcessDeposit pDeposit = (ProcessDeposit) payment;
			        pDeposit.setContractNumber(thisDocument.getNumber());
				if (pDeposit.getReference().isEmpty())
					pDeposit.setReference(new Integer(thisDocument.getNumber()).toString());
			        pDeposit.setCustomer(thisDocument.getMyCustomer());
			        pDeposit.complete();
			}

         // Book goods inward for sales order lines supplied through purchase orders
         if (thisDocument instanceof Chead && SystemConfiguration.isAutoGoodsInwardFromDeliveryDocket())
         {
             // Goods inward is booked only when the docket came from a customer order.
             BusinessDocument mySourceDocument = thisDocument.getSourceDocument();
             
             if (mySourceDocument != null && mySourceDocument instanceof CustOrder)
             	completeDeliveryDocketToGoodsInward();
         }
         
         // Jobs queued by the saveNew hooks are saved here, inside the same transaction.
         handleCompletingJobs();
         handleSaveMappings();
         
         success = true;
		} catch (JDataUserException a) {
			throw new WrappedException(a);
		} finally {
			// Commits only when every step above finished; any exception arrives here with success
			// false.
			DBConnection.commitOrRollback(transDesc, success);
		}
	}
	
	/**
	 * Each queued job is saved first. When isJob() is false, the job is then stamped with the
	 * document's date and completed.
	 */
	protected void handleCompletingJobs(){
		for (Iterator iterator = getJobs().iterator(); iterator.hasNext();) {
			WsJob aWsJob = (WsJob) iterator.next();
			ProcessWsJob jobSaver = new ProcessWsJob(aWsJob);
			jobSaver.saveJob();
			if (!isJob()) {
				jobSaver.getJob().setCompletedDate(getDocument().getDate());
				jobSaver.completeJob();
			}
		}
	}

	/**
	 * Groups sale lines supplied through purchase orders into one goods inward per supplier, then
	 * completes each. Every sale line is cast to Codetail and its source to CustOrderSale. A line
	 * is skipped when it has no source, or when any of the three lookups throws
	 * JDataNotFoundException.
	 */
	private void completeDeliveryDocketToGoodsInward() {
	    List mySalesLines = thisDocument.getSaleLines();
	    
	    HashMap myGIList = new HashMap();

	    for (int i = 0; i < mySalesLines.size(); i++)
	    {
	    	Codetail mySaleItem = (Codetail) mySalesLines.get(i);
	        CustOrderSale myOrderLine = (CustOrderSale) mySaleItem.getSourceDetail();
	        if (myOrderLine == null)
	        	continue;

	        PoDetail myPoDetail = null;
	        PoHead myPoHead = null;
	        Supplier mySupplier = null;
	        
	        try
	        {
	            myPoDetail = PoDetail.findbyCustOrderLine(myOrderLine.getNsuk());
	            myPoHead = myPoDetail.getMyHead();
	            mySupplier = Supplier.findbyPK(myPoHead.getSupplier());
	        }
	        catch (JDataNotFoundException a)
	        {
	            continue;
	        }

	        handleGIList(myGIList, mySupplier, mySaleItem, myPoDetail, myPoHead);
	    }

	    
	    // Completion runs only after all lines are grouped; HashMap order means suppliers are
	    // completed in no fixed order.
	    Iterator it = myGIList.values().iterator();
	    while (it.hasNext())
	    {
	        ProcessGoodsInward gi = (ProcessGoodsInward) it.next();
	        gi.completeProcess();
	    }
	}

	private Integer getPatentIdFromString(String patientIdString) {
		Integer patientId = new Integer(0);
		try {
			patientId = new Integer(patientIdString);
		} catch (NumberFormatException e) {

		}
		return patientId;
	}

	/**
	 * Finds or creates the goods inward for the supplier code. A new one is tied to the docket's
	 * contract and location, the current depot and the supplier, plus the operator when one is
	 * set. Each call sets the line's purchase order head as current before adding its detail with
	 * the delivered quantity, so one supplier can span several orders. Lines for supplier A on two
	 * orders plus one line for B give two goods inwards.
	 */
	private void handleGIList(HashMap aGIList, Supplier aSupplier, Codetail aSaleItem, PoDetail aPoDetail, PoHead aPoHead) {
		ProcessGoodsInward myGI = null;

		// get Chead data
		Chead myDD = (Chead) thisDocument;

		if (aGIList.containsKey(aSupplier.getCod())) {
			myGI = (ProcessGoodsInward) aGIList.get(aSupplier.getCod());
		} else {
			myGI = new ProcessGoodsInward();
			myGI.setGoodsInward(new GoodsInward());
			myGI.getGoodsInward().setCheadContract(myDD.getContract());
			myGI.getGoodsInward().setCheadLocation((short)myDD.getLocation());

			myGI.setDepot(SystemInfo.getDepot());
			myGI.setSupplier(aSupplier);

			Operator myOperator = SystemInfo.getOperator();
			if (myOperator != null)
				myGI.getGoodsInward().setOperator(myOperator.getCod());

			aGIList.put(aSupplier.getCod(), myGI);
		}

		myGI.setCurrentOrder(aPoHead);
		myGI.addPoDetail(aPoDetail, aSaleItem.getQty());
	}

	/**
	 * Delivery docket report keyed by contract number and location. Both come from getContract,
	 * which creates a document if none exists.
	 */
	public DCSReportJfree8 getReport() {
		return new rptDelDocket(getContract().getNumber(), (short) getContract().getLocation());
	}
	
	/**
	 * Reportable for a saved Chead; its report sends preview and print to PrintContract with a
	 * rates choice.
	 */
	public static class ContractReportable extends AbstractReportable{
		private Chead contract = null;
		
		public ContractReportable(Chead head){
			contract = head;
		}

		@Override
		public DCSReportJfree8 getReport() {
			// Asked once per report, so preview and print of that report use the same answer. It
			// is held final so the anonymous class can read it.
			final Integer promptStatus =getAnswer();
			// The overrides replace DocumentReport's own PDF handling with PrintContract, and
			// printPDF always returns true.
			DocumentReport report = new DocumentReport(contract,promptStatus.intValue()){

				@Override
				public void previewPDFDialog(int w, int h) {
					PrintContract.preview(contract,promptStatus.intValue());
				}

				@Override
				public boolean printPDF(boolean showPrintDialog) {
				   PrintContract.print(contract,promptStatus.intValue());
					return true;
				}
				
			};
	        return report;
		}
		
	    /**
	     * Returns 1 to print rates on the contract, 2 to leave them off.
	     */
	    public int getAnswer(){
	    	// The configured default is applied first. When prompting is enabled, the reply
	    	// replaces it: a reply of 0 gives 1 and any other reply gives 2.
	    	int ps = 0;
	        if(SystemConfiguration.isPrintRatesOnContract())
	        	ps = 1;
	        else
	        	ps = 2;
	        
	        if(SystemConfiguration.isUsingPromptForRates()){
	        	if(Messages.question("Print rates on contract?") == 0)
	        		ps = 1;
	        	else
	        		ps = 2;
	        }
	        return ps;
	    }
	}
	
	public String getReportName() {
		// Always throws a RuntimeException.
		throw new RuntimeException("ie.torletec.hire.ProcessNewContract.getReportName() not Coded Yet!");
	}

	/** The contract's docket (its hmhead) prints, previews and e-mails once the contract is saved. */
	public boolean isReportable() {
		return true;
	}

	/**
	 * These docket methods delegate to hmhead. It stays null until getDeliveryDocket,
	 * setDeliveryDocket or completeProcess has run, so it must be set before any of them is
	 * called.
	 */
	public void previewDocket() {
		hmhead.previewDocket();
	}

	public void printDocket(boolean printIt) throws PrintException {
		hmhead.printDocket(printIt);
	}

	public void previewDocket(int promptStatus) {
		hmhead.previewDocket(promptStatus);
	}

	public void printDocket(int promptStatus) throws PrintException {
		hmhead.printDocket(promptStatus);
	}

	public void saveDocket() {
		hmhead.saveDocket();
	}

	public void saveDocket(String attachment) {
		hmhead.saveDocket(attachment);
	}
	
	/**
	 * True only when the document has sale lines and no rental or disposal lines; an empty
	 * document gives false.
	 */
	public boolean isConsumableOnlyContract(){
		if(thisDocument.getRentalLines().size()>0){
			return false;
		}
		if(thisDocument.getDisposalLines().size()>0){
			return false;
		}
		
		if(thisDocument.getSaleLines().size()>0){
			return true;
		}

		return false;
		
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean susp) {
		this.suspended = susp;
	}

	  /**
	   * After the base save, this may add a fuel sale line and queue a workshop job for the rented
	   * item.
	   */
	  public void saveNewRental(RentalLine thisInvoiceRental)
	    {
	        super.saveNewRental(thisInvoiceRental);
	        
	        // Fuel is charged only when enabled system-wide and for this customer. The plant class
	        // code keys the Fuel record, whose fuel type and capacity become the sale line and its
	        // quantity: capacity 50 adds 50 of that type. A class with no Fuel record adds
	        // nothing.
	        if(SystemConfiguration.autoChargeFuel()){
	        	if(thisCustomer.isChargedForFuel()){
	        		try{
	        			final String plantClass = thisInvoiceRental.getMyPlantDesc().getCod();
	        			Fuel fuel = Fuel.findbyPK(plantClass);
	        			addSaleLine(fuel.getFuelType(),new BigDecimal(fuel.getCapacity()));
	        		}catch (JDataNotFoundException e) {
						// No fuel to add to the contract
					}
	        	}
	        }
	        
			if (SystemConfiguration.usingJobCertificates()) {
				// one job per single item in each line
				if (thisInvoiceRental.getMySingleItem() != null) {
					// A job is queued for the single item unless its code is "9". Jobs are only
					// held in getJobs here; handleCompletingJobs saves them later.
					if (!thisInvoiceRental.getMySingleItem().getCod().equals("9")) {
						ProcessWsJobSpecial jobProcess = new ProcessWsJobSpecial();
						jobProcess.setCustomer(getCustomer());
						jobProcess.setCustomerContact(getMyCustomerContact());
						jobProcess.getJob().setSite(getDocument().getSite());
						jobProcess.getJob().setSingleItem(thisInvoiceRental.getMySingleItem());
						getJobs().add(jobProcess.getJob());
					}
				}
			}
	    }
	  
	  @Override
	public boolean isDepositRequired() {
		// A deposit is needed only with cash deposits on, at least one rental line and a cash
		// customer, so sale-only contracts never need one.
		return SystemConfiguration.usingCashDeposits() && thisDocument.getRentalLines().size() > 0 && getCustomer().isCashCustomer();
	}

	public BusinessProcess getNextProcess() {
			if(myNextProcess != null)
				return null;

			// Contract must be sale only.. (a return, whose document is its invoice, leads nowhere)
			if (!(thisDocument instanceof Chead) || !((Chead)thisDocument).isSaleOnly()) {
				return null;
			}
			ProcessReturn returnProcess = new ProcessReturn();
			returnProcess.setCustomer(getCustomer());
			
			// set the return lines..
			if(returnProcess.invoiceDocument(thisDocument)){	
				myNextProcess = returnProcess.getInvoiceProcess();
			}
		
		return myNextProcess;
	}	
	
	 /**
	  * Finds the contract's current deposit in the sales ledger and passes it to the
	  * three-argument form. A contract number of 0 returns at once. Deposits are posted as
	  * negative type 11 entries, so a deposit of 100 is searched as -100; entries with VOID in the
	  * contract are excluded, and no match throws a WrappedException.
	  */
	 public void updateDeposit(BigDecimal a_originalDeposit)
	    {
	        Chead originalChead = (Chead) thisDocument;
	        Sledger depositSledger = new Sledger();
	        
	        if (originalChead.getContract() == 0)
	            return;

	        String sql = "select * from sledger where typ = 11 and contract not matches '*VOID*' and cod = :custCode and location = :location "
	                + "and contract = :contract and amount = :amount ";
	        
	        // The statement is registered under this name on each call, before the lookup that
	        // uses it.
	        MappedStatement.registerMS("sledger.SELECT_DEPOSIT", sql);
	        
	        java.util.HashMap hmap = new java.util.HashMap();
	        hmap.put("custCode", originalChead.getCust());
	        hmap.put("location", originalChead.getLocation());
	        // The ledger's contract field holds text, so the number is matched as a string.
	        hmap.put("contract", (new Integer(originalChead.getContract())).toString());
	        hmap.put("amount", a_originalDeposit.negate());

	        try
	        {
	            depositSledger = Sledger.findbyHashMap(hmap, "sledger.SELECT_DEPOSIT");
	        } catch (JDataNotFoundException nerr)
	        {
	            throw new WrappedException(nerr);
	        }

	        updateDeposit(depositSledger, (Chead) thisDocument, a_originalDeposit);
	    }

	    /**
	     * Replaces an old deposit with the chead's current one. The customer balance and
	     * unallocated amount move by the difference, and touch records and the chead are saved.
	     * The old entry is then refunded and voided and the new deposit posted, each with a
	     * cash/debtors nominal pair in one batch. Old 100, new 60: diff 40, balance +40,
	     * unallocated -40, refund entry +100, new entry -60 with 60 outstanding.
	     */
	    public void updateDeposit(Sledger a_sled, Chead a_chead, BigDecimal original_deposit)
	    {
	        BigDecimal diff = original_deposit.subtract(a_chead.getDeposit());

	        String contractNumber = new Integer(a_chead.getContract()).toString().trim();

	        // Checked before anything is written, so an unchanged deposit leaves every ledger
	        // untouched.
	        if (diff.compareTo(java.math.BigDecimal.ZERO) == 0)
	            return;

	        NominalBatch nlbatch = new NominalBatch("CI", "S", a_chead.getLocation());
	        nlbatch.setDat(SystemInfo.getOperatingDate());

	        // The customer is found by the chead's depot, not its location.
	        ie.galrirel.accounts.sales.Customer cust = ie.galrirel.accounts.sales.Customer.findbyLocationCust((short) a_chead.getDepot(), a_chead.getCust());

	        System.out.println("Before");
	        System.out.println("Cust Balance " + cust.getBalance().toString());
	        System.out.println("Cust Unallocated " + cust.getUnallocated().toString());

	        // Last payment records the new deposit and the operating date.
	        cust.setLastPay(a_chead.getDeposit());
	        cust.setLastPaid(SystemInfo.getOperatingDate());
	        // Update the new balance
	        cust.setBalance(cust.getBalance().add(diff));
	        // Unallocated moves against the balance: it reduces when the new deposit is less than
	        // the old one, and grows when it is more
	        cust.setUnallocated(cust.getUnallocated().add(diff.negate()));

	        System.out.println("After");
	        System.out.println("Cust Balance " + cust.getBalance().toString());
	        System.out.println("Cust Unallocated " + cust.getUnallocated().toString());

	        try
	        {
	            cust.save();
	        } catch (JDataUserException uerr)
	        {
	            throw new WrappedException(uerr);
	        }

	        if (SystemConfiguration.isShadowLedgersUsed())
	        {
	            ie.galrirel.accounts.sales.Touched touch = new ie.galrirel.accounts.sales.Touched();
	            touch.setDepot((short) a_chead.getDepot());
	            touch.setCust(a_chead.getCust());

	            try
	            {
	                touch.save();
	            } catch (JDataUserException uerr)
	            {
	                throw new WrappedException(uerr);
	            }
	        }

	        // A missing ageing touch is created new; either way it is saved for this customer and
	        // depot.
	        AgeingTouched ageingTouch;
	        try
	        {
	            ageingTouch = AgeingTouched.findByCustDepot(cust.getCod(), (new Short(cust.getDepot())).intValue());
	        } catch (JDataNotFoundException nerr)
	        { // Touch does not Exist
	            ageingTouch = new AgeingTouched();
	        }

	        if (ageingTouch == null)
	        {
	            ageingTouch = new AgeingTouched();
	        }

	        ageingTouch.setCust(a_chead.getCust());
	        ageingTouch.setDepot((short) a_chead.getDepot());

	        try
	        {
	            ageingTouch.save();
	        } catch (JDataUserException jerr)
	        {
	            throw new WrappedException(jerr);
	        }

	        // Save Chead
	        try
	        {
	            a_chead.save();
	        } catch (JDataUserException uerr)
	        {
	            throw new WrappedException(uerr);
	        }

	        // Refund the original deposit.
	        Sledger sled = new Sledger();
	        sled.setDepot((short) a_chead.getDepot());
	        sled.setCod(a_chead.getCust());
	        sled.setDat(SystemInfo.getOperatingDate());
	        sled.setPeriod(Dparams.getCurrentPeriod());
	        sled.setTyp((short) 3);
	        sled.setVat(java.math.BigDecimal.ZERO);
	        sled.setLocation((short) a_chead.getDepot());
	        sled.setRef("");
	        sled.setContract(contractNumber + " VOID");
	        sled.setAmount(original_deposit);
	        sled.setOs(java.math.BigDecimal.ZERO);
	        sled.setSource("CI");
	        sled.setBatch(nlbatch.getBatchNumber());
	        sled.setDescription("Refund Deposit");
	        sled.setTxt(null);
	        sled.setLodgement(null);
	        sled.setOperator(SystemInfo.getOperator().getCod());
	        sled.setInvtype("A");
	        sled.setTim(new java.util.Date());
	        sled.setCashNominal(SystemInfo.getCashAccount());
	        sled.setCashInvoice(a_sled.getCashInvoice());

	        try
	        {
	            sled.save();
	        } catch (JDataUserException uerr)
	        {
	            throw new WrappedException(uerr);
	        }

	        System.out.println("updating sledger ");
	        System.out.println("OS =  " + a_sled.getOs().toString());
	        System.out.println("- " + original_deposit.toString());

	        // The original entry's outstanding drops by the full original deposit, and it is
	        // relabelled VOID, which keeps it out of the one-argument lookup from then on. It is
	        // saved with saveNoControlUpdate.
	        a_sled.setOs(a_sled.getOs().subtract(original_deposit));
	        a_sled.setDescription("Void Deposit");
	        a_sled.setContract(contractNumber + " VOID");

	        System.out.println("OS =  " + a_sled.getOs().toString());

	        try
	        {
	            a_sled.saveNoControlUpdate();
	        } catch (JDataUserException uerr)
	        {
	            throw new WrappedException(uerr);
	        }

	        // Refund pair: cash gets the negated refund and debtors the refund itself, so for 100
	        // it is -100 and +100, netting to zero.
	        NominalTransaction nltrans = new NominalTransaction();

	        // Transactions Because Refund/Loss Of Deposit.
	        nltrans.setCod(SystemInfo.getCashAccount());
	        nltrans.setCc(null);
	        nltrans.setDat(SystemInfo.getOperatingDate());
	        nltrans.setSource(nlbatch.getSource());
	        nltrans.setBatch(nlbatch.getBatchNumber());
	        nltrans.setRef(sled.getCod());
	        nltrans.setAmount(sled.getAmount().negate());
	        nltrans.setDescription("Debtors Refund");
	        nltrans.setNotes(null);
	        nltrans.setAccrual("N");
	        nltrans.setTmp("Y");
	        nltrans.setLocation(nlbatch.getLocation());
	        nltrans.setCleared(null);
	        nltrans.setCurrency(ie.galrirel.accounts.common.SystemConfiguration.getHomeCurrency());
	        nltrans.setCurrencyAmount(sled.getAmount().negate());
	        nlbatch.addTxs(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);

	        nltrans = new NominalTransaction();

	        nltrans.setCod((Nparams.getMyNparams().getDebtors()));
	        nltrans.setCc(null);
	        nltrans.setDat(SystemInfo.getOperatingDate());
	        nltrans.setSource(nlbatch.getSource());
	        nltrans.setBatch(nlbatch.getBatchNumber());
	        nltrans.setRef("");
	        nltrans.setAmount(sled.getAmount());
	        nltrans.setDescription("Batch Total");
	        nltrans.setNotes(null);
	        nltrans.setAccrual("N");
	        nltrans.setTmp("Y");
	        nltrans.setLocation(nlbatch.getLocation());
	        nltrans.setCleared(null);
	        nltrans.setCurrency(ie.galrirel.accounts.common.SystemConfiguration.getHomeCurrency());
	        nltrans.setCurrencyAmount(sled.getAmount());
	        nlbatch.addTxs(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);

	        // New deposit entry of type 11, dated with the chead's date rather than the operating
	        // date. Its amount is the negated deposit and its outstanding the deposit, e.g. -60
	        // and 60.
	        sled = new Sledger();
	        sled.setDepot((short) a_chead.getDepot());
	        sled.setCod(a_chead.getCust());
	        sled.setDat(a_chead.getDat());
	        sled.setPeriod(Dparams.getCurrentPeriod());
	        sled.setTyp((short) 11);
	        sled.setVat(java.math.BigDecimal.ZERO);
	        sled.setLocation((short) a_chead.getDepot());
	        sled.setRef(new Integer(a_chead.getContract()).toString());
	        sled.setContract(contractNumber);
	        sled.setAmount(a_chead.getDeposit().negate());
	        sled.setOs(a_chead.getDeposit());
	        sled.setSource("CI");
	        sled.setBatch(nlbatch.getBatchNumber());
	        sled.setDescription("Deposit");
	        sled.setTxt(null);
	        sled.setLodgement(null);
	        sled.setOperator(SystemInfo.getOperator().getCod());
	        sled.setInvtype("A");
	        sled.setTim(new java.util.Date());
	        sled.setCashNominal(SystemInfo.getCashAccount());
	        sled.setCashInvoice(null);

	        try
	        {
	            sled.save();
	        } catch (JDataUserException uerr)
	        {
	            throw new WrappedException(uerr);
	        }
	        // Transactions Because Receipt/Gain Of Deposit.
	        nltrans = new NominalTransaction();
	        nltrans.setCod(SystemInfo.getCashAccount());
	        nltrans.setCc(null);
	        nltrans.setDat(SystemInfo.getOperatingDate());
	        nltrans.setSource(nlbatch.getSource());
	        nltrans.setBatch(nlbatch.getBatchNumber());
	        nltrans.setRef(sled.getCod());
	        nltrans.setAmount(sled.getAmount().negate());
	        nltrans.setDescription("Debtors Deposit");
	        nltrans.setNotes(null);
	        nltrans.setAccrual("N");
	        nltrans.setTmp("Y");
	        nltrans.setLocation(nlbatch.getLocation());
	        nltrans.setCleared(null);
	        nltrans.setCurrency(ie.galrirel.accounts.common.SystemConfiguration.getHomeCurrency());
	        nltrans.setCurrencyAmount(sled.getAmount().negate());
	        nlbatch.addTxs(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);

	        nltrans = new NominalTransaction();
	        nltrans.setCod((ie.galrirel.accounts.nominal.Nparams.getMyNparams().getDebtors()));
	        nltrans.setCc(null);
	        nltrans.setDat(SystemInfo.getOperatingDate());
	        nltrans.setSource(nlbatch.getSource());
	        nltrans.setBatch(nlbatch.getBatchNumber());
	        nltrans.setRef("");
	        nltrans.setAmount(sled.getAmount());
	        nltrans.setDescription("Batch Total");
	        nltrans.setNotes(null);
	        nltrans.setAccrual("N");
	        nltrans.setTmp("Y");
	        nltrans.setLocation(nlbatch.getLocation());
	        nltrans.setCleared(null);
	        nltrans.setCurrency(ie.galrirel.accounts.common.SystemConfiguration.getHomeCurrency());
	        nltrans.setCurrencyAmount(sled.getAmount());
	        nlbatch.addTxs(nltrans, NominalConsolidationType.ACCOUNT_CONSOLIDATION);
	        // Completed only after all four nominal transactions have been added to the batch.
	        nlbatch.CompleteBatch();
	    }
	
	 /**
	  * The location can change only before the document is first saved.
	  */
	 public boolean isLocationEditable(){
	    	return !getDocument().isPersistent();
	    }

	public boolean requiresCreditCheck() {
		return true;
	}

	public void setSourceDocumentComplete() 
	{
	    // Marks a persistent customer-order source as complete in its own transaction. A missing,
	    // unsaved or non-order source is left alone.
	    sourceDocument = getSourceDocument();
		
		if (sourceDocument == null || !sourceDocument.isPersistent())
			return;
		

		if (sourceDocument instanceof CustOrder) 
		{
        	 String  transDesc                  = "SourceDocumentComplete";
        	 DBConnection.startTransaction(transDesc);
        	 boolean success					= false;
        	 try
        	 {
	            CustOrder myOrder = (CustOrder) sourceDocument;
	            myOrder.setStatus(CustOrder.COMPLETE);
	            myOrder.save();
	            success = true;
        	 } catch (JDataUserException a)
        	 {
        		 throw new WrappedException(a);
        	 }
        	 finally {
     			DBConnection.commitOrRollback(transDesc, success);
     		}
		}	
	}

	public BusinessProcess getModifyProcess() 
	{
		if (myModifyProcess != null)
			return null;
		
		// The modify process takes over this process's document and customer.
		myModifyProcess = new ProcessModifyContract();
		myModifyProcess.setDocument(getDocument());
		myModifyProcess.setCustomer(getCustomer());
		return myModifyProcess;
	}
	
	public Payment getNewPaymentProcess(){
		// Creates the deposit process on first call, seeded with contract number, location,
		// customer and operating date; later calls return the same one.
		if (paymentProcess == null)
		{
			paymentProcess = new ProcessDeposit(this);
			ProcessDeposit pDeposit = (ProcessDeposit) paymentProcess;
	        pDeposit.setContractNumber(thisDocument.getNumber());
	        pDeposit.setLocationNumber(thisDocument.getLocation());
	        pDeposit.setCustomer(thisDocument.getMyCustomer());
	        pDeposit.setDate(SystemInfo.getOperatingDate());
		}
		return paymentProcess;
	}

	@Override
	public boolean isDocumentImagingSupported() {
		return SystemConfiguration.isPOHImagingActive();
	}

	@Override
	public ScannedDocketType getScannedDocketType() {
		return ScannedDocketType.CONTRACT;
	}

	@Override
	public ImagingBarcode getBarcode() {
		// The barcode comes from the docket, which getDeliveryDocket creates if needed.
		return getDeliveryDocket().getBarcode();
	}

	@Override
	public boolean isConsOnlyContract() {
		return getDocument().isConsOnly();
	}	
	
	@Override
	public void saveNewSale(SaleLine thisInvoiceSale){
		super.saveNewSale(thisInvoiceSale);
	
		// Jobs are queued only for a sale line not yet saved: one per serial on it, each with that
		// serial as the serviceable item.
		if(!thisInvoiceSale.isPersistent() && SystemConfiguration.usingJobCertificates()){
			List<PtSerial> mySerials = thisInvoiceSale.getMyPtSerials();
			if (mySerials.size()>0)
			for (Iterator<PtSerial> iterator = mySerials.iterator(); iterator.hasNext();) {
				PtSerial aPTSerial = iterator.next();
				ProcessWsJobSpecial jobProcess = new ProcessWsJobSpecial();
				jobProcess.setCustomer(getCustomer());
				jobProcess.setCustomerContact(getMyCustomerContact());
				jobProcess.getJob().setSite(getDocument().getSite());
				jobProcess.getJob().setServiceable(aPTSerial);
				getJobs().add(jobProcess.getJob());
			}	
			
		}
	}
	
	public void saveNewDisposal(DisposalLine thisInvoiceDisposal) {
		super.saveNewDisposal(thisInvoiceDisposal);
		// Follows the rental rule: with job certificates on, one job is queued for the line's
		// single item unless its code is "9".
		if (SystemConfiguration.usingJobCertificates()) {
			// one job per single item in each line
			if (thisInvoiceDisposal.getMySingleItem() != null) {
				if (!thisInvoiceDisposal.getMySingleItem().getCod().equals("9")) {
					ProcessWsJobSpecial jobProcess = new ProcessWsJobSpecial();
					jobProcess.setCustomer(getCustomer());
					jobProcess.setCustomerContact(getMyCustomerContact());
					jobProcess.getJob().setSite(getDocument().getSite());
					jobProcess.getJob().setSingleItem(thisInvoiceDisposal.getMySingleItem());
					getJobs().add(jobProcess.getJob());
				}
			}
		}
	}
	
	public int getActionTypeId() {
		return 2054;
	}
}
