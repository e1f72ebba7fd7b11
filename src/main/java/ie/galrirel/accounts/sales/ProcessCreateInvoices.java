/*
 * Builds invoices for hire contracts up to a chosen date, turning each contract's rental, sale and
 * disposal lines into invoice lines held by ProcessInvoiceSimple objects. process() lists the
 * contracts and sends each line to the matching createInvoiceDetails overload. Those processes sit
 * in a two-level map, first by contract and then by formatted invoice date, so each billing period
 * of a contract gets its own invoice and lines for the same date share one. Callers set the calc
 * date and filters first, then call process(), then completeInvoiceProcessing() to finish each
 * non-empty invoice; getAllInvoices and getDocument can read the pending invoices in between.
 * Progress and notes go to the Progressable listeners.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Syslog;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.Progressable;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Cdisposal;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Codetail;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.Hmdetail;
import ie.torletec.hire.Hmdisposal;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.Hmsales;
import ie.torletec.hire.InvoiceTableManager;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.RentalLineManager;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.calc.HireCalendarCalculation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * ProcessCreateInvoices. This class creates invoices (documents and lines) using the hire contracts
 * and sales lines on live contracts.
 * Rental lines contained in the off-hire list set with setOffhireLines are not invoiced.
 */
public class ProcessCreateInvoices extends Progressable {
	
    private static final Logger logger = Logger.getLogger(ProcessCreateInvoices.class);

		/**
		 * Customer list passed to the contract listing together with exclude, used only when no
		 * single customer is set.
		 */
		private String custList = null;
		private Date calcDate; // the date up to which this invoice is valid
		private Date nextDate;
		private Date cutoffDate; // the cutoff date used when listing the contracts
		private Period thisPeriod;
		private boolean consumableOnly = false;
		private boolean exclude = false;
		private String accountType = null;
		private boolean liveCalc = true;
		/**
		 * Outer map keyed "location/contract" (for example "3/1205"), each value a LinkedMap from
		 * formatted invoice date to the ProcessInvoiceSimple for that date; built by getInvProcMap
		 * and getInvoiceProcess.
		 */
		private Map invProcMap = new LinkedMap();
		private Map firstInvProcMap = new LinkedMap();
		private InvoiceTableManager sharedInvoiceTM=null;
		private Customer thisCustomer=null;
		private Hmhead thisHmhead=null;
		private BusinessDocument firstInvoice=null;
		/**
		 * Filled by completeInvoiceProcessing with every process it completed, in map order; read
		 * back through getInvoiceList.
		 */
		private List invoiceList = new Vector();
		/**
		 * Copied onto each new process in createInvoiceProcess; setRealInvoice(boolean) also
		 * pushes it onto processes that already exist.
		 */
		private boolean realInvoice = true;
		/**
		 * When set, rental passes split the line's full time charged across the invoices made, and
		 * new invoices only copy the operator and sales rep if the always-use setting is on.
		 */
		private boolean returnInvoice = false;
		/**
		 * In test mode process() invoices rental lines only, skipping sales, disposals and the
		 * progress update for that contract.
		 */
		private boolean testCalculation = false;
		/**
		 * Default source and type handed to each new invoice process; createInvoiceProcess then
		 * overrides the process type from the customer and consumableOnly.
		 */
		private String source="AI";
		private String invType = "A";
		private String orderNo = null;
		private Depot depot = null;
		private boolean cancelled = false;
		/**
		 * Set by setCutoffDate and cleared by setCalcUpToDate, so completeInvoiceProcessing can
		 * log that a reset cutoff was used.
		 */
		private boolean cutoffReset = false;
		/**
		 * Rental lines found in this collection are skipped by process(); membership uses the
		 * collection's contains.
		 */
		private Collection<Chdetail> offhireLines = null;
		/**
		 * Contracts in this collection are skipped entirely by process().
		 */
		private Collection<Chead> suspended = null;
		
		private String customerNameOverride;
		private String customerAddressOverride;
		/**
		 * Handed to every process in completeInvoiceProcessing, whatever the contract's own sales
		 * rep.
		 */
		private int salesRep = 0;

		public ProcessCreateInvoices() {
				super();
		}

		public void setSalesRep(int aRep){
		    salesRep = aRep;
		}
		public void setTestCalculation(boolean flag) {
			testCalculation = flag;
		}
		/**
		 * @param isConsumableOnly
		 */
		public void setConsumableOnly(boolean isConsumableOnly) {
				consumableOnly = isConsumableOnly;
		}

	    public void setReturn(boolean aflag) {
	        this.returnInvoice = aflag;
	    }           
	    
		public void setInvoiceTM(InvoiceTableManager anInvoiceTM) {
				this.sharedInvoiceTM = anInvoiceTM;
		}

		/**
		 * Creates the shared table manager on first use; getDetailTM reads the field directly, so
		 * call this or setInvoiceTM first.
		 */
		public InvoiceTableManager getInvTM() {
				if (sharedInvoiceTM == null) {
						sharedInvoiceTM = new InvoiceTableManager();
				}
				return sharedInvoiceTM;
		}

		public DCSTableModel getDetailTM() {
			return sharedInvoiceTM.getDetailTM();
		}

		
		/**
		 * @param theCustomer
		 */
		public void setCustomer(Customer theCustomer) {
				this.thisCustomer = theCustomer;
		} 
				public Customer getCustomer() {
						return thisCustomer;
				} 



		/**
		 * @param theDate
		 */
		public void setCalcUpToDate(Date theDate) {
				// Sets the calc date, the cutoff and the ledger period together; the cutoff is the
				// calc date minus the configured non-chargeable days, so with 3 such days and a
				// calc date on day 10 the cutoff is day 7.
				calcDate = theDate;				
				cutoffDate = theDate;

				thisPeriod = Sledger.getPeriodForDate(calcDate);
				int nonChargable = SystemConfiguration.getNumberOfNonChargableDays();
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(theDate);
				cal.add(GregorianCalendar.DATE, nonChargable*-1);
				
				cutoffDate = cal.getTime();
				// A fresh calc date drops any earlier manual cutoff, so call setCutoffDate after
				// this if a reset cutoff is wanted.
				cutoffReset = false;
		}
		
		/**
		 * @param aBoolean
		 */
		public void setExclude(boolean aBoolean) {
				exclude = aBoolean;
		}
		
		
		public boolean isExclude() {
			return exclude;
		} 
		
		/**
		 * @param theList
		 */
		public void setCustomerList(String theList) {
				custList = theList;
		}

		public String getCustomerList() {
			return custList;
		}
		/**
		 * @param theType
		 */
		public void setAccountType(String theType) {
				accountType = theType;
		}

		/**
		 * Runs the Invoice generation process
		 */
		public void process() {
				// Only old style contracts (chead) are listed here; with the new contract style
				// the list stays empty and the run makes no invoices.
				List contractList = new Vector();
				// Depot code 0 is passed when no depot is set.
				int cod = 0;
				
				if (depot != null){
					cod = depot.getCod();
				}
				// The branch picks one of four listings: consumable-only or full, and by single
				// customer or by account type with the customer list filter.
				if (SystemConfiguration.usingNewContractStyle() == false){
						if (consumableOnly) {
								if (thisCustomer==null){
										contractList = Chead.listConsumableOnly(accountType, calcDate, custList, exclude, cod);
								} else {
										contractList = Chead.listConsumableOnlyContracts(cutoffDate, calcDate, thisCustomer);
								}
						}else {
								if (thisCustomer==null){
										contractList = Chead.listContracts(accountType, cutoffDate, calcDate, custList, exclude, cod);
								} else {
							
										contractList = Chead.listContracts(cutoffDate, calcDate, thisCustomer);
								}
						}
				}		
	
				// Progress runs from 0 to just under 100 by contract, and the run can be cancelled
				// between contracts.
				fireIndeterminate(false);
				setCancelAllowed(true);
				int size = contractList.size();
				int counter = 0;
				float progress = 0f;
				fireProgressChange(0);
				Iterator contractIter = contractList.iterator();
				while (contractIter.hasNext()) {
					// Cancellation is checked before each contract, so contracts already done keep
					// their invoice processes in the map.
					if (this.isCancelled()){
						this.cancelled = false;
						return;
					}
						// We need to start with a contract
						Chead aContract = (Chead) contractIter.next();
						if(suspended!=null && suspended.contains(aContract)){
						    //do nothing
						    continue;
						}
						HirePolicy thisPolicy = null;
						// This local shadows the customer field; each contract is invoiced to its
						// own customer.
						Customer thisCustomer = null;
	
						// Need to be able to create an invoice process
						ProcessInvoiceSimple anInvoiceProcess = null;
						ProcessInvoiceSimple firstInvoiceProcess = null;
	
						thisCustomer = aContract.getMyCustomer();
						
						// Use the contract's hire policy
						thisPolicy = HireCalendarCalculation.getPolicy(aContract.getPolicy());
						boolean haveRentalLines = false;
						List rentalLines = aContract.getRentalLines();
						Iterator rentalIter = rentalLines.iterator();
						while (rentalIter.hasNext()) {
								haveRentalLines = true;								
								Chdetail thisChdetail = (Chdetail) rentalIter.next();								
								// Only invoice those lines that start on or before the calculation date
								if (thisChdetail.getDateFrom().compareTo(calcDate) <= 0){
									Collection<Chdetail> offHire = getOffhireLines();
									// lines in the off-hire list are not invoiced
									if(offHire!=null && !offHire.contains(thisChdetail)){
										if(thisChdetail.getStatus()!=9){
												createInvoiceDetails(aContract, thisChdetail, calcDate,
																						 thisPolicy, thisCustomer);
										}
										else{
											
											createInvoiceDetails(aContract, thisChdetail, thisChdetail.getDateIn(),
													 thisPolicy, thisCustomer);
										}
									}
								}								
						}
						// Test runs skip sale and disposal lines and go to the next contract
						// without updating progress.
						if (testCalculation) {
							continue;
						}
						
						List saleLines = aContract.getSaleLines();
						Iterator saleIter = saleLines.iterator();
						while (saleIter.hasNext()) {
								SaleLine thisContractSale = (SaleLine) saleIter.next();
								// NB: If there are rental details, sales items marked 'L'
								// only get invoiced on the last invoice
								// Otherwise we invoice the sales at this point...
								if (haveRentalLines & thisContractSale.getInvoiceWhen().equals("L"))
									continue;
								createInvoiceDetails(aContract, thisContractSale, calcDate, thisCustomer);

						}
	
						List disposalLines = aContract.getDisposalLines();
						Iterator disposalIter = disposalLines.iterator();
						while (disposalIter.hasNext()) {
								DisposalLine thisContractDisposal = (DisposalLine) disposalIter.next();
								createInvoiceDetails(aContract, thisContractDisposal, calcDate, thisCustomer);
						} 
					// Progress is worked out before counter is raised, so with 4 contracts the
					// values sent are 0, 25, 50 and 75.
					progress = (counter * 100) / size;
					fireProgressChange((int) progress);
					counter++;
					fireNoteChange("Creating invoice " + (counter) + " of " + size + ".");
				} //while contracts iter
		}
		/**
		 * Finds the process whose document is this exact object (identity, not equals) and removes
		 * only the first match; the contract's outer entry stays even if it becomes empty.
		 */
		public void removeInvoice(Ihead invoice){
			boolean done = false;
		    Iterator iter = invProcMap.values().iterator();
		    while(iter.hasNext() && !done){
		        Map map = (Map)iter.next();
		        Iterator docIter = map.values().iterator();
		        while(docIter.hasNext() && !done){
		            ProcessInvoiceSimple process = (ProcessInvoiceSimple)docIter.next();
		            if(process.getDocument()==invoice){
		                docIter.remove();
		                done = true;
		                logger.debug("removed invoice process for contract " + invoice.getContract());
		            }
		        }
		    }
		}
		/**
		 * Rounds the totals of every process each time it is called, then returns the documents of
		 * the non-empty ones in contract and date order.
		 */
		public List<Ihead> getAllInvoices(){
			List<Ihead> list = new ArrayList<Ihead>();
			Iterator invProcMaps = this.invProcMap.values().iterator();
			while (invProcMaps.hasNext()){
				Map invProcMap = (Map) invProcMaps.next();
				Iterator invProcs = invProcMap.values().iterator();
				while(invProcs.hasNext()) {
						ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple) invProcs.next();	
						anInvoiceProcess.roundTotals();			
						if (anInvoiceProcess.isDocumentEmpty()) {
							continue;
						}				
						list.add((Ihead)anInvoiceProcess.getDocument());
				}	
			}
			return list;			
		}
		/**
		 * Lazily creates an empty docket head, so the manual-ref checks elsewhere always have one
		 * to read.
		 */
		public Hmhead getHmhead() {
			if (thisHmhead == null){
				thisHmhead = new Hmhead();
			}
			return thisHmhead;
		}

		public void setHmhead(Hmhead aHmhead) {
			this.thisHmhead = aHmhead;
		}
				
		/**
		 * Caches the first pending invoice; if none exist and none was cached, a blank Ihead is
		 * cached and returned instead, and a cached document stays even if the list later empties.
		 */
		public BusinessDocument getDocument(){
			List invoices = getAllInvoices();
			if (invoices.size()>0)
				firstInvoice = (BusinessDocument)getAllInvoices().get(0);
			
			if (firstInvoice==null){
				firstInvoice = (BusinessDocument) new Ihead();
			}
			return firstInvoice;
		}
		
		public void setOrderNo(String orderNumber){
		    this.orderNo =orderNumber; 
		}
		
		
		/**
		 * Finishes every non-empty invoice process: it pushes the shared docket head, order
		 * number, name and address overrides and sales rep onto it, completes it and records it in
		 * invoiceList. With remove set, finished processes are taken out of their contract map so
		 * a later call does not complete them twice.
		 */
		public void completeInvoiceProcessing(boolean remove) {
				setCancelAllowed(false);
				if(cutoffReset){
						//reset date used
						Syslog.log("POH", "Completing continuing hire calculation with reset cutoff to : " + getCutoffDate());
				}
				Collection invoices = invProcMap.values();
				int size = invoices.size();
				logger.debug("Processing " + size + " invoices...");
				fireNoteChange("Processing " + size + " invoices...");
				fireProgressChange(0);
				int counter = 0;
				float progress = 0f;
				Iterator invProcMaps = invoices.iterator();
				while (invProcMaps.hasNext()){
					Map invProcMap = (Map)invProcMaps.next();
					Iterator invProcs = invProcMap.values().iterator();
					while(invProcs.hasNext()) {
							ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple) invProcs.next();				
							if (anInvoiceProcess.isDocumentEmpty()) {
								continue;
							}				
							 // Passes the field as it stands, which is null unless setHmhead or
							 // getHmhead has been called.
							 anInvoiceProcess.setHmhead(thisHmhead);
	
							 anInvoiceProcess.setRealInvoice();
							 if (orderNo != null){
							     anInvoiceProcess.setOrderNo(orderNo);
							 }
							 
							 anInvoiceProcess.setCustomerNameOverride(this.getCustomerNameOverride());
							 anInvoiceProcess.setCustomerAddressOverride(this.getCustomerAddressOverride());
							 anInvoiceProcess.setSalesRep(salesRep);
							 anInvoiceProcess.completeProcess();
							 invoiceList.add(anInvoiceProcess);
							 if (remove) {
									invProcs.remove();
							 }
	
					}	
					// Progress is reported per contract map, not per invoice, since size counts
					// contracts.
					progress = (counter * 100) / size;
					fireProgressChange((int) progress);
					counter++;
					fireNoteChange("Invoice " + (counter) + " of " + size + " completed.");		
			}
		}


		/**
		 * @param aContract
		 * @param thisChdetail
		 * @param calcDate
		 * @param thisPolicy
		 * @param thisCustomer
		 */
		public void createInvoiceDetails(Chead aContract, Chdetail thisChdetail, Date calcDate, HirePolicy thisPolicy,
																						 Customer thisCustomer) {
				// Splits one rental line into billing periods up to calcDate, each period becoming
				// a line on the invoice process for that period's end date. The loop is driven by
				// the line's charged-from date, which each pass moves forward.
				GregorianCalendar nextInvoiceDate = null;
				BigDecimal totalTimeCharged = Helper.ZERO;
		        BigDecimal remaining = Helper.ZERO;
		        // For return invoices, remaining holds the time still to spread over the periods
		        // made below.
		        if(returnInvoice){
		            // start with the full time charged on the contract line
		            remaining = thisChdetail.getTimeCharged();
		        }
				/*
				 * Get the next invoice date; given the last invoice date and the contract policy.
				 */
				nextInvoiceDate = new GregorianCalendar();
				nextInvoiceDate.setTime(calcDate);
				Date now = new Date();

				Date contractTime = new Date(nextInvoiceDate.getTime().getTime());
				Date lastContractTime = new Date(contractTime.getTime());
				ProcessInvoiceSimple anInvoiceProcess;
				Map processesByDate = new HashMap();
				Date today = new Date();
				// Example with a one-week policy on Mondays, a line charged from a Monday (day 0)
				// and calcDate on day 17: pass 1 charges to day 7, pass 2 to day 14, pass 3 steps
				// back to day 21, which is clamped to day 17. With the calendar calculation each
				// pass moves the from date one day past its end (days 8, 15, 18), and the loop
				// stops once that date, compared through Helper.getDate, is no longer before
				// calcDate.
				do {
						
						/*
						 * Get the next invoice date given the last one
						 */
						thisPolicy = HireCalendarCalculation.getPolicy(thisChdetail.getHead().getPolicy());
						// The policy is read again from the line's head, and the next date comes
						// from the line's current from date, which the previous pass moved.
						nextInvoiceDate = getNextInvoiceDate(thisPolicy, thisChdetail, calcDate);
						
						/*
						 * Make sure we dont go into the future...
						 */
						if (nextInvoiceDate.getTime().compareTo(calcDate) > 0) {
								nextInvoiceDate.setTime(calcDate);
						}
						
						/*
						 * Get an invoice
						 */
						
						anInvoiceProcess = getInvoiceProcess( getInvProcMap(aContract), thisCustomer, aContract, nextInvoiceDate.getTime());					
												
						String nextInvoice = Helper.formatUKDate(nextInvoiceDate.getTime());
						String calc = Helper.formatUKDate(calcDate);
						
						// The pass that reaches the calc date is the return invoice's own period;
						// both dates are then reset through Helper.getDate.
						if(returnInvoice && nextInvoice.equals(calc)){
						    anInvoiceProcess.setReturn(true);
						    nextInvoiceDate.setTime(Helper.getDate(calcDate, calcDate));
						    contractTime = Helper.getDate(calcDate, calcDate);
						}
						else{
						    anInvoiceProcess.setReturn(false);
						}						
						// Calendar, policy and tender are copied from the contract each pass, even
						// onto a process found in the map.
						Ihead thisInvoice = (Ihead) anInvoiceProcess.getDocument();
						thisInvoice.setCalendar(aContract.getCalendar());
						thisInvoice.setPolicy(aContract.getPolicy());
						thisInvoice.setTender(aContract.getTender());
						
						/*
						 * Create the invoice detail
						 */
						
						RentalLine thisInvoiceRental = anInvoiceProcess.createInvoiceLine(thisChdetail, nextInvoiceDate.getTime(), nextInvoiceDate.getTime());
								
						/* Set the invoice details part of this invoice record */
						if (thisInvoiceRental instanceof InvoiceHireDetail) {
								InvoiceHireDetail ihdetail = (InvoiceHireDetail) thisInvoiceRental;
								
								InvDetails thisInvDetail = ihdetail.getMyInvDetails();
								thisInvDetail.setSite((short) aContract.getSite());
								thisInvDetail.setIdetailLine(ihdetail.getNsuk());
								thisInvDetail.setIdetailType("H");
								thisInvDetail.setAcLocation(ihdetail.getAcLocation());
								thisInvDetail.setLocation(ihdetail.getLocation());
								thisInvDetail.setDocType(ihdetail.getDocType());
								thisInvDetail.setCust(ihdetail.getCust());
								thisInvDetail.setRef(ihdetail.getRef());
								thisInvDetail.setLineNumber(thisChdetail.getLineNumber());
								thisInvDetail.setOrderNo(aContract.getOrderNo());
								
								thisInvDetail.setContract(thisChdetail.getContract());
								thisInvDetail.setContractLocation(new Integer(thisChdetail.getLocation()).shortValue());
								
								Hmdetail thisHmdetail = null;
								Hmhead thisHmhead = null;
								
								// NB: What we need to do here:
								// If a hire docket exists then use the details of it 
								// on the invoice record
								// If not, then we use the details of the contract line.
								
								/* Try to find a docket detail of type 1, then of type 3 */
								try { 
									// The docket detail is looked up with docket type 1 first and
									// type 3 only if that is missing; if neither exists the
									// contract line supplies the references.
									thisHmdetail = Hmdetail.findbyPK(thisChdetail.getLocation(), thisChdetail.getContract(), thisChdetail.getLineNumber(), 1);
								} catch (JDataNotFoundException notFoundFirst) {
									try {
										thisHmdetail = Hmdetail.findbyPK(thisChdetail.getLocation(), thisChdetail.getContract(), thisChdetail.getLineNumber(), 3);										
									} catch (JDataNotFoundException e) {
										;
									}
								}
								
								
										
								if (thisHmdetail != null) {
										thisInvDetail.setDocketType(thisHmdetail.getDocType());
										thisInvDetail.setDocketNumber(thisHmdetail.getDocNumber());
										thisInvDetail.setContractLocation(thisHmdetail.getContractLocation());
										thisInvDetail.setContract(thisHmdetail.getContract());
										try {
											thisHmhead = thisHmdetail.getMyHead();								
											thisInvDetail.setDocDate(thisHmhead.getDat());
											// A nonzero manual reference on the shared docket head
											// takes priority over the docket's own.
											if (this.getHmhead().getManualRef() != 0){//then this manual will be used over the original one
												thisInvDetail.setManualRef(this.getHmhead().getManualRef());
											} else {
												thisInvDetail.setManualRef(thisHmhead.getManualRef());
											}
										} catch (JDataNotFoundException notFoundFirst) {
											;
										}
								
								}	else {
										// Without a docket, the contract itself stands as a type-1
										// docket numbered by the contract and dated by the line's
										// start date.
										thisInvDetail.setDocketType((short) 1);
										thisInvDetail.setDocketNumber(thisChdetail.getContract());
										thisInvDetail.setContractLocation(thisChdetail.getLocation());											
										thisInvDetail.setDocDate(thisChdetail.getDateStarted());
								}
										
						} 
						
						RentalLineManager thisRLM = anInvoiceProcess.getRentalLineManager();
				       

                        // Example with remaining 10 and periods charging 4 each: the first pass
                        // leaves 6, the second leaves 2, and the third is cut to 2 and saved,
                        // leaving 0. On the return pass the charge is replaced by whatever remains
                        // when the two differ.
                        if(returnInvoice){
   				            /*
				             * Allocate time charged to this invoice, based on what remains to be invoiced
				             */
			                BigDecimal thisTimeCharged = thisInvoiceRental.getTimeCharged();
			                if(anInvoiceProcess.isReturn()){
			                    if(remaining.compareTo(thisTimeCharged) != 0){
			                    	thisTimeCharged = remaining;
			                    	remaining = Helper.ZERO;
			                    	thisRLM.setRentalLine(thisInvoiceRental);
			                    	thisRLM.setTimeCharged(thisTimeCharged);
			                    	thisRLM.saveDetails();
			                    }
			                }
			                else{
			                    if(remaining.compareTo(thisTimeCharged) > 0){
			                        remaining = remaining.subtract(thisTimeCharged);
			                    }
			                    else{
			                        thisTimeCharged = remaining;
			                        remaining = Helper.ZERO;
			                        thisRLM.setRentalLine(thisInvoiceRental);
			                        thisRLM.setTimeCharged(thisTimeCharged);
			                        thisRLM.saveDetails();
			                    }
			                    totalTimeCharged = totalTimeCharged.add(thisTimeCharged);	                    
			                }
			            }
						
						// The rental is saved after any time-charged change above, then linked to
						// the contract line on the invoice.
						anInvoiceProcess.saveNewRental(thisInvoiceRental);
						
						anInvoiceProcess.addDetailLine((DetailLine)thisInvoiceRental, thisChdetail);
						
                        /*
						 * Work out the next possible calculation date
						 */
						
						
						// The calendar calculation (used unless the new how-many-days calculation
						// is on) charges the date it calculates to, as this setting's does.
						if(SystemConfiguration.isCalcFromLastInvoiceDate() || !SystemConfiguration.isUsingNewHowManyDaysCalculation()){
						        /*
								 * nextInvoiceDate is the date to which we previously calculated...
								 * Need to always add one day!
								 */
						
								nextInvoiceDate.add(GregorianCalendar.DATE, 1);
						} 
						else if(SystemConfiguration.isUsingNewHowManyDaysCalculation() && thisPolicy.ifSettingFromDateToDateAfterCalc()){
								// Under the new day count, the from date only moves past the
								// calculated date when the policy says the charge runs to the day
								// after.
								nextInvoiceDate.add(GregorianCalendar.DATE, 1);
						}

						// Moving the line's charged-from date forward is what makes the next pass,
						// and the next run, start after this period. The extra day added above
						// stops the boundary date from being charged twice.
						thisChdetail.setDateFrom(nextInvoiceDate.getTime());
						
					} while((Helper.getDate(nextInvoiceDate.getTime(), now)).compareTo(Helper.getDate(calcDate, now)) < 0); // do							
		}
		
		/**
		 * Returns the process for this contract on calcDate, creating one if needed.
		 */
		public ProcessInvoiceSimple getInvoiceProcess(Chead aContract, SaleLine thisContractSale, Date calcDate,
																									Customer thisCustomer) {
				return getInvoiceProcess(getInvProcMap(aContract), thisCustomer, aContract, calcDate);
		}

		/**
		 * Adds one contract sale line to the contract's invoice for calcDate, then fills its
		 * invoice detail record with type "S". The contract sale must be a Codetail, since it is
		 * cast to one for the contract references.
		 */
		public void createInvoiceDetails(Chead aContract, SaleLine thisContractSale, Date calcDate, Customer thisCustomer) {
				ProcessInvoiceSimple anInvoiceProcess = getInvoiceProcess( getInvProcMap(aContract), thisCustomer, aContract, calcDate);					
				
				SaleLine thisInvoiceSale = anInvoiceProcess.createInvoiceLine(thisContractSale);
				anInvoiceProcess.addDetailLine((DetailLine)thisInvoiceSale,
																			 (DetailLine)thisContractSale);
				anInvoiceProcess.saveNewSale(thisInvoiceSale);									 

				Ihead thisInvoice = (Ihead) anInvoiceProcess.getDocument();                                                       

						/* Set the invoice details part of this invoice record */
						if (thisInvoiceSale instanceof InvoiceProductDetail) {
								InvoiceProductDetail detail = (InvoiceProductDetail) thisInvoiceSale;
								InvDetails thisInvDetail = detail.getMyInvDetails();
								thisInvDetail.setSite((short) aContract.getSite());
								thisInvDetail.setIdetailLine(detail.getNsuk());
								thisInvDetail.setIdetailType("S");
								thisInvDetail.setAcLocation(detail.getAcLocation());
								thisInvDetail.setLocation((short) detail.getLocation());
								thisInvDetail.setDocType(detail.getDocType());
								thisInvDetail.setCust(detail.getCust());
								thisInvDetail.setRef(detail.getRef());
								thisInvDetail.setLineNumber((short) detail.getLineNumber());
								thisInvDetail.setOrderNo(aContract.getOrderNo());

								Codetail contractDetail = (Codetail) thisContractSale;
								thisInvDetail.setContract(contractDetail.getContract());
								thisInvDetail.setContractLocation(contractDetail.getContractLocation());

								Hmsales thisHmdetail = null;
								Hmhead thisHmhead = null;
								// If a hire docket exists on this contract sale line
								// then use it as a reference in the invoice detail
								
								try {
										// The docket sale is looked up with type 1 first and type
										// 3 only if that is missing; with neither, the contract
										// references set above stay.
										thisHmdetail = Hmsales.findbyPK(contractDetail.getLocation(), contractDetail.getContract(), contractDetail.getLineNumber(), 1);
								} catch (JDataNotFoundException notFoundFirst) {
										try {
												thisHmdetail = Hmsales.findbyPK(contractDetail.getLocation(), contractDetail.getContract(), contractDetail.getLineNumber(), 3);
										} catch (JDataNotFoundException e) {
												// no docket found
										}
								}
								if (thisHmdetail != null) {
										thisInvDetail.setDocketType(thisHmdetail.getDocType());
										thisInvDetail.setDocketNumber(thisHmdetail.getDocNumber());
										thisInvDetail.setContractLocation(thisHmdetail.getContractLocation());
										thisInvDetail.setContract(thisHmdetail.getContract());
										try {
												thisHmhead = thisHmdetail.getMyHead();								
												thisInvDetail.setDocDate(thisHmhead.getDat());
												if (this.getHmhead().getManualRef() != 0){//then this manual will be used over the original one
													thisInvDetail.setManualRef(this.getHmhead().getManualRef());
												} else {
													thisInvDetail.setManualRef(thisHmhead.getManualRef());
												}
										} catch (JDataNotFoundException nf) {
												logger.error(nf, nf);
										}
								}
								
						} 
						
						
	
				
		}

		/**
		 * Same steps as the sale overload for disposal lines, with detail type "D"; the contract
		 * disposal must be a Cdisposal.
		 */
		public void createInvoiceDetails(Chead aContract, DisposalLine thisContractDisposal, Date calcDate,
																		 Customer thisCustomer) {

				ProcessInvoiceSimple anInvoiceProcess = getInvoiceProcess( getInvProcMap(aContract), thisCustomer, aContract, calcDate);					
				
				DisposalLine thisInvoiceDisposal = anInvoiceProcess.createInvoiceLine(thisContractDisposal);
				anInvoiceProcess.addDetailLine((DetailLine)thisInvoiceDisposal,
																			 (DetailLine)thisContractDisposal);

				anInvoiceProcess.saveNewDisposal(thisInvoiceDisposal);

				Ihead thisInvoice = (Ihead) anInvoiceProcess.getDocument();   

				
						/* Set the invoice details part of this invoice record */
						if (thisInvoiceDisposal instanceof InvoiceDisposalDetail) {
								InvoiceDisposalDetail detail = (InvoiceDisposalDetail) thisInvoiceDisposal;
								InvDetails thisInvDetail = detail.getMyInvDetails();
								thisInvDetail.setSite((short) aContract.getSite());
								thisInvDetail.setIdetailLine(detail.getNsuk());
								thisInvDetail.setIdetailType("D");
								thisInvDetail.setAcLocation(detail.getAcLocation());
								thisInvDetail.setLocation((short) detail.getLocation());
								thisInvDetail.setDocType(detail.getDocType());
								thisInvDetail.setCust(detail.getCust());
								thisInvDetail.setRef(detail.getRef());
								thisInvDetail.setLineNumber((short) detail.getLineNumber());
								thisInvDetail.setOrderNo(aContract.getOrderNo());
															
								Cdisposal contractDetail = (Cdisposal) thisContractDisposal;
								thisInvDetail.setContract(contractDetail.getContract());
								thisInvDetail.setContractLocation(new Integer(contractDetail.getLocation()).shortValue());
								
								Hmdisposal thisHmdetail = null;
								Hmhead thisHmhead = null;
								
								// If a hire docket exists on this contract disposal line
								// then use it as a reference in the invoice detail
								
								try {
									thisHmdetail = Hmdisposal.findbyPK(contractDetail.getLocation(), contractDetail.getContract(), contractDetail.getLineNumber(), 1);
								} catch (JDataNotFoundException notFoundFirst) {
									try {
										thisHmdetail = Hmdisposal.findbyPK(contractDetail.getLocation(), contractDetail.getContract(), contractDetail.getLineNumber(), 3);										
									}
									catch (JDataNotFoundException e) {
										;
									}
								}
								if (thisHmdetail != null) {
										thisInvDetail.setDocketType(thisHmdetail.getDocType());
										thisInvDetail.setDocketNumber(thisHmdetail.getDocNumber());
										thisInvDetail.setContractLocation(thisHmdetail.getContractLocation());
										thisInvDetail.setContract(thisHmdetail.getContract());
										
										// Unlike the rental and sale paths, reading the docket
										// head here is not wrapped in a try.
										thisHmhead = thisHmdetail.getMyHead();								
										thisInvDetail.setDocDate(thisHmhead.getDat());
										if (this.getHmhead().getManualRef() != 0){//then this manual will be used over the original one
											thisInvDetail.setManualRef(this.getHmhead().getManualRef());
										} else {
											thisInvDetail.setManualRef(thisHmhead.getManualRef());
										}
								}
							}
							
		}

		/**
		 * Returns the invoice process for the given date, creating one if needed.
		 */
		public ProcessInvoiceSimple getInvoiceProcess(Map processesByDate,Customer thisCustomer, BusinessDocument aContract,
																									Date aDate) {
				// Looks up the process by the date formatted with Helper.formatUKDate, so any two
				// dates on the same day map to one process; a miss creates the process and stores
				// it under that key.
				ProcessInvoiceSimple anInvoiceProcess = null;
				if (!processesByDate.isEmpty()) {
						anInvoiceProcess = (ProcessInvoiceSimple) processesByDate.get(Helper.formatUKDate(aDate)); 
				}
	
				/*
				 * If we dont have one from this date; then create one.
				 */
				if (anInvoiceProcess == null) {
					// set a new invoice process (this is properly initialised)
					anInvoiceProcess = createInvoiceProcess(thisCustomer, aContract, aDate);
					// Put this one into this calc 'slot'
					processesByDate.put(Helper.formatUKDate(aDate), anInvoiceProcess);
                } 
                return anInvoiceProcess;
	}

	/**
	 * Builds the outer key from location and contract, creating and storing an empty date map on
	 * first use so later lookups share it.
	 */
	private Map getInvProcMap(Chead aContract) {
		// One map of invoice processes per contract, keyed by location/contract
			Map anInvProcMap = null;
			if (!invProcMap.isEmpty()) {
					anInvProcMap = (Map) invProcMap.get(new String(aContract.getLocation() + "/" + aContract.getContract())); 
			}
			if (anInvProcMap == null) {
					anInvProcMap = new LinkedMap();
					invProcMap.put(new String(aContract.getLocation() + "/" + aContract.getContract()),anInvProcMap);
			}
		return anInvProcMap;
	}

		public void setInvType(String aType){
			invType = aType;
		}
		public void setSource(String aSource){
			source = aSource;
		}

		/**
		 * Builds and fills a new invoice process from the contract and customer. The invoice date
		 * is aDate unless the system-date setting is on, when the operating date is used instead,
		 * and the ledger period follows that date.
		 */
		protected ProcessInvoiceSimple createInvoiceProcess(Customer thisCustomer, BusinessDocument aContract, Date aDate) {
			Date invDate = aDate;
			if(SystemConfiguration.useSystemDateInvCalc()){
			    invDate = SystemInfo.getOperatingDate();
			}
			ProcessInvoiceSimple anInvoiceProcess = new ProcessInvoiceSimple();
			anInvoiceProcess.setReturn(returnInvoice);
			anInvoiceProcess.setType(invType);
			anInvoiceProcess.setSource(source);
			anInvoiceProcess.setInvoiceTM(sharedInvoiceTM);
			anInvoiceProcess.setDate(invDate);
				anInvoiceProcess.setCustomer(thisCustomer);
				// Fill out this document with details of the e.g. contract
				Ihead thisInvoice = (Ihead) anInvoiceProcess.getDocument();
				thisInvoice.setSourceDocument(aContract);
				thisInvoice.setCalendar(aContract.getCalendar());
				thisInvoice.setPolicy(aContract.getPolicy());
				thisInvoice.setSite(aContract.getSite());
				thisInvoice.setContract(aContract.getNumber());
				thisInvoice.setLocation(aContract.getLocation());
				thisInvoice.setAcLocation(thisCustomer.getDepot());
				// A nonzero manual reference on the shared docket head replaces the contract's
				// manual docket.
				if (this.getHmhead().getManualRef() != 0){//then this manual will be used over the original one
					thisInvoice.setManual(this.getHmhead().getManualRef());
				} else {
					thisInvoice.setManual(aContract.getManualDocket());
				}
				thisInvoice.setOrderNo(aContract.getOrderNo());
				thisInvoice.setPeriod(Sledger.getPeriodForDate(invDate).getDate());
				thisInvoice.setNote(aContract.getNote());
				
				// The operator and sales rep are copied unless this is a return invoice and the
				// always-use-contract-operator setting is off.
				if (SystemConfiguration.isAlwaysUseContractOperatorOnReturn()){
								thisInvoice.setOperator(aContract.getOperator());
								thisInvoice.setSalesRep(aContract.getSalesRep());
				} else if (returnInvoice == false){
								thisInvoice.setOperator(aContract.getOperator());
								thisInvoice.setSalesRep(aContract.getSalesRep());
				}
				
				// Cash customers get document type "CA" and type "C"; others get "IN" with type
				// "S" for consumable-only runs or "A" otherwise, and these replace the invType set
				// above.
				if (thisCustomer.isCashCustomer()) {
				    thisInvoice.setDocType("CA");
				    thisInvoice.setTyp("C");
				    anInvoiceProcess.setType("A");
				} else {
						thisInvoice.setDocType("IN");
				    if (consumableOnly == true) {
						thisInvoice.setTyp("S");
						anInvoiceProcess.setType("S");
				    } else {
						thisInvoice.setTyp("A");
						anInvoiceProcess.setType("A");
				    }
				}
				anInvoiceProcess.setRealInvoice(realInvoice);
	
				return anInvoiceProcess;
		}
	
		/**
		 * Returns calcDate unchanged unless the policy invoices by weeks. In that case it counts
		 * from the line's charged-from date: more than 4 weeks adds one year, otherwise it adds
		 * the weeks and steps back to the policy's invoice day. For example, 2 weeks from a
		 * Wednesday with day 5 gives the Friday 9 days later.
		 */
		private GregorianCalendar getNextInvoiceDate(HirePolicy aPolicy, Chdetail detail, Date calcDate) {
				GregorianCalendar nextInvoiceDate = new GregorianCalendar();
				
				nextInvoiceDate.setTime(calcDate);
				/*
				 * Need to be able to calculate invoice dates on a weekly basis
				 */
				if (aPolicy.getInvoiceWeeks() > 0) {
						/* 
						 * Start from the date the line is charged from
						 */
						nextInvoiceDate.setTime(detail.getDateFrom());					
					// More than four invoice weeks moves on a whole year
						if (aPolicy.getInvoiceWeeks() > 4) {
							nextInvoiceDate.add(GregorianCalendar.YEAR, 1);
								return nextInvoiceDate;
						}
					// We move on the required number of weeks
						nextInvoiceDate.add(GregorianCalendar.WEEK_OF_YEAR,
																aPolicy.getInvoiceWeeks());
	
						// While we are not on the correct day; keep stepping back 1 day (+1: the policy's day is 0 for Sunday).
						while (nextInvoiceDate.get(GregorianCalendar.DAY_OF_WEEK) != aPolicy.getInvoiceDay() + 1) {
								nextInvoiceDate.add(GregorianCalendar.DATE, -1);
						}
						return nextInvoiceDate;
				}
				return nextInvoiceDate;
		}

		public List getInvoiceList() {
			return invoiceList;
		}

    /**
     * Stores the flag and applies it to every existing process; processes created later pick it up
     * in createInvoiceProcess.
     */
    public void setRealInvoice(boolean aFlag) {
		this.realInvoice = aFlag;
        
		Iterator invProcMaps = this.invProcMap.values().iterator();
		while (invProcMaps.hasNext()){
			Map invProcMap = (Map) invProcMaps.next();
			Iterator invProcs = invProcMap.values().iterator();
			while(invProcs.hasNext()) {
					ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple) invProcs.next();				
					anInvoiceProcess.setRealInvoice(realInvoice);
			}		
		}
    }

    /**
     * Lets each process settle its own flag; the field ends up holding the value of the last
     * process visited.
     */
    public void setRealInvoice() {
		Iterator invProcMaps = this.invProcMap.values().iterator();
		while (invProcMaps.hasNext()){
			Map invProcMap = (Map) invProcMaps.next();
			Iterator invProcs = invProcMap.values().iterator();
			while(invProcs.hasNext()) {
					ProcessInvoiceSimple anInvoiceProcess = (ProcessInvoiceSimple) invProcs.next();				
					anInvoiceProcess.setRealInvoice();				
					if (anInvoiceProcess.isRealInvoice()){
						this.realInvoice = true;
					}else {
						realInvoice = false;					
					}
			}		
		}    	
    }

    /**
     * Returns the first process of the last contract map that has one, or null when there are
     * none.
     */
    public ProcessInvoiceSimple getInvoiceProcess() {
    	ProcessInvoiceSimple anInvoiceProcess = null;
		Iterator invProcMaps = this.invProcMap.values().iterator();
		while (invProcMaps.hasNext()){
			Map invProcMap = (Map) invProcMaps.next();
			Iterator invProcs = invProcMap.values().iterator();
			if(invProcs.hasNext()) {
				anInvoiceProcess = (ProcessInvoiceSimple) invProcs.next();				
			}
		}			
        return anInvoiceProcess;
    }

	public boolean isRealInvoice() {
		return realInvoice;
	}

	/**
	 * @return the depot
	 */
	public Depot getDepot() {
		return depot;
	}

	/**
	 * @param depot the depot to set
	 */
	public void setDepot(Depot depot) {
		this.depot = depot;
	}

	/**
	 * Overrides the cutoff derived by setCalcUpToDate and marks it as reset for the completion
	 * log.
	 */
	public void setCutoffDate(Date date){
	    this.cutoffDate = date;
	    this.cutoffReset = true;
	}
	public Date getCutoffDate(){
	    return this.cutoffDate;
	}

    public Collection<Chdetail> getOffhireLines() {
        return offhireLines;
    }

    public void setOffhireLines(Collection<Chdetail> offhireLines) {
        this.offhireLines = offhireLines;
    }

    public Collection<Chead> getSuspended() {
        return suspended;
    }

    public void setSuspended(Collection<Chead> suspended) {
        this.suspended = suspended;
    }

	public String getCustomerNameOverride() {
		return customerNameOverride;
	}

	public void setCustomerNameOverride(String customerNameOverride) {
		this.customerNameOverride = customerNameOverride;
	}

	/**
	 * @return the customerAddressOverride
	 */
	public String getCustomerAddressOverride() {
		return customerAddressOverride;
	}

	/**
	 * @param customerAddressOverride the customerAddressOverride to set
	 */
	public void setCustomerAddressOverride(String customerAddressOverride) {
		this.customerAddressOverride = customerAddressOverride;
	}

	
}
