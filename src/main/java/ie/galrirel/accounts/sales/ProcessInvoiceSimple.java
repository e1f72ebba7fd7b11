/*
 * Builds and posts a sales invoice, filling its header from an InvoiceHeader or a contract and its
 * lines from contract or consolidation lines. Each invoice line is made through the document's
 * factory methods, copied field by field from its source line and linked back to it.
 * completeProcess then saves the lines inside one database transaction. For invoices that post
 * now, it also raises the customer's balance, writes a sales ledger transaction, completes any
 * payment and saves the invoice-to-contract mappings. The process keeps its state in the inherited
 * document (an Ihead), in trans and in hmhead. trans is set only by setSledger or by
 * completeProcess, so printing and previewing do nothing before one of those has run.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.AbstractBusinessProcess;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.Chead;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.IohChdetail;
import ie.torletec.hire.ProcessCashPayment;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SaleLineManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProcessInvoiceSimple extends AbstractBusinessProcess
{ private static final Logger logger = Logger.getLogger(ProcessInvoiceSimple.class);
    
    /**
     * Both values are written onto the sales ledger transaction in completeProcess.
     * completeProcess calls setType in each of its branches before writing, so the invoice type
     * posted is always C, S or A. The source stays "MI" unless setSource is called.
     */
    private String thisSource = "MI", thisInvType = "M";

    // Members
    protected Sledger trans = null;
    /**
     * copyDocument gives it the source document, and saveCorderMappings later gives it the invoice
     * before saving.
     */
    private CreateCorderIheadMap createCorderIheadMap;
    private Ihead thisInvoice = null;
    
    /**
     * createInvoiceLine(SaleLine) points both managers at the same contract sale line; only
     * contractManager is read here, for dimensions.
     */
    private SaleLineManager thisManager = null;
    private SaleLineManager contractManager = null;
    
    /**
     * The process starts with a new, empty Ihead as its document, typed IN/M. Price totals may be
     * edited, no driver is needed and no follow-on process is named.
     */
    public ProcessInvoiceSimple()
    { super();
      thisDocument = new Ihead();
      thisDocument.setDocType("IN");
      thisDocument.setTyp("M");    
      isEditingPriceTotalAllowed = true;      
      createCorderIheadMap = new CreateCorderIheadMap();
      nextProcessLabel = null;    
      driverRequired = false;  
      thisManager = new SaleLineManager();
      contractManager = new SaleLineManager();
    }  
    /**
     * Copies the header onto the invoice; getThisInvoice casts the document, so it must be an
     * Ihead. Both the internal note and the printed note take header.getNote().
     */
    public void setHeader(InvoiceHeader header)
    {
      getThisInvoice().setAcLocation(header.getAcLocation());
      getThisInvoice().setCalendar(header.getCalendar());
      getThisInvoice().setContract(header.getContract());
      getThisInvoice().setCredited(header.getCredited());
      getThisInvoice().setCust(header.getCust());
      // Re-load the customer from the header's location and customer code so the
      // customer object matches the header
      Customer customer = Customer.findbyLocationCust(header.getAcLocation(), header.getCust());
      setCustomer(customer);
      getThisInvoice().setDat(header.getDat());
      getThisInvoice().setDateEntered(header.getDateEntered());
      getThisInvoice().setDateFrom(header.getDateFrom());
      getThisInvoice().setDateTo(header.getDateTo());
      getThisInvoice().setDiscountStructure(header.getDiscountStructure());
      getThisInvoice().setDocType(header.getDocType());
      getThisInvoice().setInternalNote(header.getNote());
      getThisInvoice().setLocation(header.getInvoiceLocation());
      getThisInvoice().setManual(header.getManual());
      getThisInvoice().setManualDocket(header.getManualDocket());
      getThisInvoice().setNote(header.getNote());
      getThisInvoice().setOperator(header.getInvoiceOperator());
      // An empty or null order number in the header leaves any order number already on the
      // invoice, for example one copied from a contract, unchanged.
      if (null != header.getOrderNo() && !header.getOrderNo().isEmpty())
      {
        getThisInvoice().setOrderNo(header.getOrderNo());
      }
      getThisInvoice().setPeriod(header.getInvoicePeriod());
      getThisInvoice().setRef(header.getRef());
      getThisInvoice().setSalesRep(header.getSalesRep());
      getThisInvoice().setSite(header.getInvoiceSite());
      getThisInvoice().setStatus(header.getStatus());
      getThisInvoice().setTimeEntered(header.getTimeEntered());
      getThisInvoice().setTimeFrom(header.getTimeFrom());
      getThisInvoice().setTimeTo(header.getTimeTo());
      getThisInvoice().setTyp(header.getTyp());
    }
    /**
     * Keeps the type used for the ledger transaction and the document's own typ in step.
     */
    public void setType(String aType)
    { thisInvType = aType;
      thisDocument.setTyp(aType);
    }
    public void setSource(String aSource)
    { thisSource = aSource;
    }
    public void setSledger(Sledger s)
    { trans = s;
    }
    public Sledger getSledger()
    { return trans;
    }
    public boolean isSpecificItemRequired()
    { return(true);
    }
    /**
     * getDeliveryDocket.
     * Builds and saves a docket holding all rental, sale and disposal lines of the invoice.
     */
    public Hmhead getDeliveryDocket()
    { if (hmhead == null)
      { hmhead = new Hmhead();
        // Docket type follows the document type
        if (thisDocument.getDocType().equals("IN"))
          hmhead.setDocType((short)20);	
        else if (thisDocument.getDocType().equals("CA"))
          hmhead.setDocType((short)21);	
        else if (thisDocument.getDocType().equals("CR"))
          hmhead.setDocType((short)22);	

        // The docket carries the document number, so it can be matched to this document.
        hmhead.setDocNumber(getDocumentNo());
        
        // Lines go onto the docket in a fixed order: rentals, then sales, then disposals.
        List detailLines = new ArrayList();
        detailLines.addAll(thisDocument.getRentalLines());
        detailLines.addAll(thisDocument.getSaleLines());
        detailLines.addAll(thisDocument.getDisposalLines());          
        
        if (null != detailLines)
        { Iterator i = detailLines.iterator();
          while (i.hasNext())
          { DetailLine myDetail = (DetailLine)i.next();
            addToHmhead(hmhead, myDetail, null);
          }
        }
        // The save runs only on the call that first builds the docket.
        saveDocket(hmhead);
      }
      return(hmhead);
    }
    /**
     * Stores the docket on the process and on the invoice. For a return, the docket number becomes
     * the invoice's return docket; otherwise the fixed value 99999999 is written. A null docket
     * clears hmhead and leaves the return docket and manual reference unchanged.
     */
    public void setHmhead(Hmhead aHmhead)
    { hmhead = aHmhead;
      getThisInvoice().setHmhead(aHmhead);
      if (null != aHmhead)
      { if (isReturn())
          getThisInvoice().setReturnDocket(aHmhead.getDocNumber());
        else 
          getThisInvoice().setReturnDocket(99999999);
        getThisInvoice().setManual(aHmhead.getManualRef());
      }  
    }
    /**
     * Decides whether completeProcess posts the invoice to the customer account now. A persisted
     * document, a customer whose consolidate value is 0, and a cash customer all give true. A
     * consolidating account customer gives false unless configuration says consumable-only
     * invoices are not consolidated and this invoice is consumables only. Example: an account
     * customer with consolidate 1 on an invoice with rental lines gives false. completeProcess
     * then saves the lines but skips the balance, ledger, payment and mappings. thisCustomer must
     * be set when the document is new.
     */
    public void setRealInvoice()
    { if (!thisDocument.isPersistent())
      { 
        if (thisCustomer.getConsolidate() != 0)
        { if (thisCustomer.isCashCustomer())
            getThisInvoice().setRealInvoice(true);
          else if (thisCustomer.getConsolidate() != 0)
          { if (SystemConfiguration.doNotConsolidateConsumableOnly() && getThisInvoice().isConsOnly())
              getThisInvoice().setRealInvoice(true);
            else 
              getThisInvoice().setRealInvoice(false);
          }
          else
            getThisInvoice().setRealInvoice(true);
        }
        else
          getThisInvoice().setRealInvoice(true);
      }
      else
        getThisInvoice().setRealInvoice(true);
    }
    /**
     * Totals are rounded before the transaction starts, so the balance, ledger amount and
     * outstanding value all use the rounded total.
     */
    public void completeProcess()
    { roundTotals();

      String tranName = "ProcessInvoice";
      DBConnection.startTransaction(tranName);
      // success becomes true only after every step has run. Any exception thrown in between,
      // including the wrapped save errors below, makes the finally block roll back all of the
      // work.
      boolean success = false;
      try
      { if (thisCustomer.isCashCustomer())
        { getThisInvoice().setDocType("CA");
          setType("C");
        }
        else
        { getThisInvoice().setDocType("IN");
          if (getThisInvoice().isConsOnly() && SystemConfiguration.isUsingSIForConsOnlyCalculation())
          { setType("S");
          }  
          else
          { setType("A");
          }  
        } 
        // Lines are saved whether or not the invoice posts now, so a consolidated invoice still
        // keeps its details.
        thisDocument.saveAllDetails();

        if (getThisInvoice().isRealInvoice())
        { 
           
           Customer  cust = getCustomer();
           // Adds the document total to the customer's balance; for example, a balance of 100.00
           // and a total of 25.50 leave 125.50.
           cust.setBalance(cust.getBalance().add(thisDocument.getTot()));
           try
           { cust.save();
           }
           catch (JDataUserException jue)
           { throw new JDataRuntimeException("Error updating customer account", jue);
           }
           
          // The ledger transaction copies the document's depot, customer, date, period, amounts,
          // location and reference. Depot and location are narrowed to short.
          trans = new Sledger(SalesType.INVOICE);
          trans.setDepot((Short.valueOf((short)thisDocument.getDepot())));
          trans.setCod(thisDocument.getCustomer());
          trans.setDat(thisDocument.getDate());
          trans.setPeriod(thisDocument.getPeriod());
          trans.setAmount(thisDocument.getTot());
          trans.setVat(thisDocument.getVat());
          trans.setLocation(Short.valueOf((short)thisDocument.getLocation()));
          trans.setRef(String.valueOf(thisDocument.getRef()));
          trans.setContract(String.valueOf(getThisInvoice().getContract()));

          // Set the outstanding value here
          trans.setOs(thisDocument.getTot());

          trans.setSource(thisSource);
          trans.setInvtype(thisInvType);
          // The operator recorded is the one logged in, which may differ from the operator stored
          // on the invoice.
          trans.setOperator(Short.valueOf((short)SystemInfo.OPERATOR_LOGGED_IN));
          trans.setTim(new Date());
          try
          { trans.save(); 
          }
          catch (JDataUserException jue)
          { throw new JDataRuntimeException("Error creating sales ledger transaction", jue);
          }
          
          // With no payment process, the invoice is left fully outstanding.
          Payment payment = getPaymentProcess();
          if (null != payment)
          { // Cash payments carry the invoice reference and record any cash invoice exception
            if(payment instanceof ie.torletec.hire.ProcessCashPayment)
            {
              ie.torletec.hire.ProcessCashPayment cashPayment = (ie.torletec.hire.ProcessCashPayment)payment;
              // A cash payment with no reference of its own takes the invoice reference as text.
              if(null == cashPayment.getReference() || cashPayment.getReference().isEmpty())
              {
                cashPayment.setReference(new Integer(thisDocument.getRef()).toString());
              }
              
              cashPayment.complete();
              CashInvoiceException cashInvExcept = cashPayment.getaCashInvoiceException();        
              // A cash invoice exception raised by the payment is linked to the invoice number and
              // saved in the same transaction. If the reference cannot be read as a number, 0 is
              // stored instead.
              if(null != cashInvExcept)
              { Integer iheadNumber;
                try
                { iheadNumber = new Integer(thisDocument.getRef());
                }
                catch(NumberFormatException nerr)
                {  iheadNumber = 0;
                }
                cashInvExcept.setInvoiceRef(iheadNumber);
                try
                { cashInvExcept.save();
                }
                catch(JDataUserException ex)
                {
                  // Rethrowing unchecked keeps the rollback in the finally block.
                  throw new RuntimeException(ex);
                }
              }
            }
            else
            {
              payment.complete();
            }       
          }
          // Mappings are saved last because the ledger bridge needs the serial of the transaction
          // saved above.
          saveMappings();
        }
        success = true;
      }
      finally
      { DBConnection.commitOrRollback(tranName, success);
      }
    }
    
    /**
     * Saves, in order, the invoice/contract/ledger bridge, the order mapping and the customer name
     * and address override.
     */
    private void saveMappings() 
    {
      saveIheadCheadSledgerMapping();
      saveCorderMappings();
      saveCustomerNameAddressOverride();
    }
    
    private void saveIheadCheadSledgerMapping() 
    {
      // Requires trans to be set, which completeProcess guarantees before calling this.
      CreateIheadCheadSledgerBridge bridge = new CreateIheadCheadSledgerBridge(getThisInvoice(), trans.getSer());
      bridge.save();
      // The check of the invoice customer against the contract customer runs only when
      // configuration turns it on, and it works from the bridge just saved.
      if(SystemConfiguration.isCheckForInvoiceWithDifferentCustomerOnContract())
      {
        checkWhetherWeValidateCustomerOnInvoiceVSCustomerOnContract(bridge);
      }
    }
    
    private void checkWhetherWeValidateCustomerOnInvoiceVSCustomerOnContract(CreateIheadCheadSledgerBridge bridge) 
    {
      CheckInvoiceAgainstChead checkInvoiceAgainstChead = new CheckInvoiceAgainstChead(bridge.getIheadCheadSledBridge());
      checkInvoiceAgainstChead.check();
    }

    private void saveCorderMappings() 
    {
      // The invoice is set just before saving; the source document was given earlier by
      // copyDocument, if that ran.
      createCorderIheadMap.setIhead(getThisInvoice());
      createCorderIheadMap.save();
    }
    
    public DCSReportJfree8 getReport()
    { return(thisDocument.getReport());
    }
    public String getReportName()
    { return(thisDocument.getReportName());
    }
    /**
     * Converts a consolidation line into an invoice line of the same kind and saves it straight
     * away.
     */
    public void addConsolidationLine(DetailLine iohLine)
    { 
     
      DetailLine invoiceLine = createConsolidationLine(iohLine);
      saveNewLine(invoiceLine);
    }
    /**
     * Creates an invoice line from a consolidation line, according to its type,
     * and links it to the original line.
     * @param line, the original line
     * @return DetailLine, a line to be added to the document.
     */
    public DetailLine createConsolidationLine(DetailLine line){
        // Dispatches on the runtime type, testing disposal, then sale, then rental, and casts so
        // that the matching overload below is chosen. All three paths then link the new line to
        // the line it came from.
        DetailLine detail = null;
      if(line instanceof DisposalLine){
            detail = (DetailLine)createConsolidationLine((DisposalLine)line);
      }else if(line instanceof SaleLine){
          detail = (DetailLine)createConsolidationLine((SaleLine)line);
      }else if(line instanceof RentalLine){
          RentalLine rental = (RentalLine)line;
          Date d = rental.getDateIn();
          Date t = rental.getTimeIn();
          Date dateIn = Helper.getDate(d,t);
          detail = (DetailLine)createConsolidationLine((RentalLine)line);

      }
      detail.setSourceDetail(line);
      return detail;
    }
  /**
   * Builds the sale line through createInvoiceLine(SaleLine), then adds docket provenance: site,
   * order, docket type and number, contract location, contract, document date and manual
   * reference. The new line must be an InvoiceProductDetail and the source an IohSale, or the
   * casts throw ClassCastException.
   */
  public SaleLine createConsolidationLine(SaleLine line)
  {
      SaleLine detail = createInvoiceLine(line);
    InvoiceProductDetail disposalDetail = (InvoiceProductDetail) detail;
    InvDetails thisInvDetail = disposalDetail.getMyInvDetails();
    IohSale ioh = (IohSale) line;
    thisInvDetail.setSite((short)ioh.getSite());
    thisInvDetail.setOrderNo(ioh.getOrderNo());
    thisInvDetail.setDocketType(ioh.getDocketType());
    thisInvDetail.setDocketNumber(ioh.getDocketNumber());
    thisInvDetail.setContractLocation((short)ioh.getContractLocation());
    thisInvDetail.setContract(ioh.getContract());
    thisInvDetail.setDocDate(ioh.getDocDate());
    thisInvDetail.setManualRef(ioh.getManual());
    return detail;
  }
  
    /**
     * Mirrors the sale version for disposals; the new line must be an InvoiceDisposalDetail and
     * the source an IohDisp. Site and contract location are narrowed to short.
     */
    public DisposalLine createConsolidationLine(DisposalLine line)
    {

        DisposalLine detail = createInvoiceLine(line);
        InvoiceDisposalDetail disposalDetail = (InvoiceDisposalDetail)detail;
        InvDetails thisInvDetail = disposalDetail.getMyInvDetails();
        IohDisp ioh = (IohDisp) line;
        thisInvDetail.setSite((short)ioh.getSite());
        thisInvDetail.setOrderNo(ioh.getOrderNo());
        thisInvDetail.setDocketType(ioh.getDocketType());
        thisInvDetail.setDocketNumber(ioh.getDocketNumber());
        thisInvDetail.setContractLocation((short)ioh.getContractLocation());
        thisInvDetail.setContract(ioh.getContract());
        thisInvDetail.setDocDate(ioh.getDocDate());
        thisInvDetail.setManualRef(ioh.getManual());
        return detail;
    }
    
    /**
     * Unlike createInvoiceLine(RentalLine, Date, Date), this copies date in, time in, minimum
     * applied, days and time charged from the consolidation line, so the charge is not
     * recalculated. The new line must be an InvoiceHireDetail and the source an IohHire.
     */
    public RentalLine createConsolidationLine(RentalLine thisContractRental){
           // Clone the consolidation rental line into an invoice rental line
        RentalLine thisRentalLine = getDocument().newRentalLine();		// Factory method to stop us casting everywhere?
        InvoiceHireDetail thisIhdetail = (InvoiceHireDetail)thisRentalLine;
        InvDetails thisInvDetail = thisIhdetail.getMyInvDetails();
        IohHire thisIohHire = (IohHire)thisContractRental;
        // The return docket number is stored as text.
        thisIhdetail.setReturnDocket("" + thisIohHire.getReturnDocket());
        
        thisRentalLine.setAssetReg(thisIohHire.getAssetReg());
        thisRentalLine.setChargeLine(thisIohHire.getChargeLine());
        thisRentalLine.setChargePeriod(thisIohHire.getChargePeriod());
        thisRentalLine.setDateStarted(thisIohHire.getDateStarted());
        thisRentalLine.setDateFrom(thisIohHire.getDateFrom());
        thisRentalLine.setTimeOut(thisIohHire.getTimeOut());
        thisRentalLine.setDateIn(thisIohHire.getDateIn());
        thisRentalLine.setTimeIn(thisIohHire.getTimeIn());
        thisRentalLine.setDiscount(thisIohHire.getDiscount());
        thisRentalLine.setNoteText(thisIohHire.getNoteText());
        thisRentalLine.setOverrideDescription(thisIohHire.getOverrideDescription());
        thisRentalLine.setFuelText(thisIohHire.getFuelText());
        thisRentalLine.setStandardNote(thisIohHire.getStandardNote());
        thisRentalLine.setPdesc(thisIohHire.getPdesc());
        thisRentalLine.setQty(thisIohHire.getQty());
        thisRentalLine.setReg(thisIohHire.getReg());
        thisRentalLine.setVcode(thisIohHire.getVcode());
        thisRentalLine.setCredit(thisIohHire.getCredit());
        thisRentalLine.setAlreadyCharged(thisIohHire.getAlreadyCharged());
        thisRentalLine.setMinimumApplied(thisIohHire.isMinimumApplied());
        thisRentalLine.setPriceItem(thisIohHire.getPriceItem());
        thisRentalLine.setDayes(thisIohHire.getDayes());
        thisRentalLine.setTimeCharged(thisIohHire.getTimeCharged());
        
        thisRentalLine.setChargeLines(thisIohHire.getChargeLines());
        thisIhdetail.setSourceDetail((DetailLine)thisContractRental);
        thisInvDetail.setSite((short)thisIohHire.getSite());
        thisInvDetail.setOrderNo(thisIohHire.getOrderNo());
        thisInvDetail.setDocketType(thisIohHire.getDocketType());
        thisInvDetail.setDocketNumber(thisIohHire.getDocketNumber());
        thisInvDetail.setContractLocation((short)thisIohHire.getContractLocation());
        thisInvDetail.setContract(thisIohHire.getContract());
        IohChdetail iohChdetail = null;
        // The line number comes from the contract charge detail when one is found. Otherwise it
        // falls back to the hire line's own number, and iohChdetail stays null, which skips the
        // customer location step below.
        try {
            iohChdetail = thisIohHire.getIohChdetail();
            thisInvDetail.setLineNumber(iohChdetail.getLin());
        } catch (JDataNotFoundException nf){
            thisInvDetail.setLineNumber(thisIohHire.getLineNumber());
        }

        // set Customer Location dao that has been saved on contract (by process)
        if ( iohChdetail != null && 
             iohChdetail.getMyChdetailext() != null
           )
        {
            thisRentalLine.setMyCustomerLocationDAO(iohChdetail.getMyCustomerLocationDAO());
        }

        thisInvDetail.setDocDate(thisIohHire.getDocDate());
        thisInvDetail.setManualRef(thisIohHire.getManual());
        return thisRentalLine;
    }
  /**
   * createInvoiceLine.
   * Copies a contract disposal line into a new invoice disposal line.
   * @param thisContractDisposal DisposalLine.
   * @return the new invoice DisposalLine.
   */
    public DisposalLine createInvoiceLine(DisposalLine thisContractDisposal)
    {
        // Copies product, quantity, price, discount, note, disposal and order number, and links
        // the new line to the contract line.
        DisposalLine newDisposalLine = getDocument().newDisposalLine();
        newDisposalLine.setAssetReg(thisContractDisposal.getAssetReg());
        newDisposalLine.setPdesc(thisContractDisposal.getPdesc());
        newDisposalLine.setReg(thisContractDisposal.getReg());
        newDisposalLine.setDiscount(thisContractDisposal.getDiscount());
        newDisposalLine.setNoteText(thisContractDisposal.getNoteText());
        newDisposalLine.setQty(thisContractDisposal.getQty());
        newDisposalLine.setPriceItem(thisContractDisposal.getPriceItem());
        newDisposalLine.setDisposal(thisContractDisposal.getDisposal());
        ((DetailLine)newDisposalLine).setSourceDetail((DetailLine)thisContractDisposal);
        newDisposalLine.setOrderNo(thisContractDisposal.getOrderNo());
        return newDisposalLine;
    }
    /**
     * createDisposalLine.
     * Creates a new invoice disposal line from a contract rental line.
     * @param thisContractRental RentalLine.
     * @return the new invoice DisposalLine.
     */
    public DisposalLine createDisposalLine(RentalLine thisContractRental)
    {
        DisposalLine newDisposalLine = getDocument().newDisposalLine();
        newDisposalLine.setAssetReg(thisContractRental.getAssetReg());
        newDisposalLine.setPdesc(thisContractRental.getPdesc());
        newDisposalLine.setReg(thisContractRental.getReg());
        newDisposalLine.setQty(thisContractRental.getQty());
        newDisposalLine.setNoteText(thisContractRental.getNoteText());
        ((DetailLine)newDisposalLine).setMyCustomerLocationDAO(((DetailLine)thisContractRental).getMyCustomerLocationDAO());
        newDisposalLine.setOrderNo(thisContractRental.getOrderNo());
        return newDisposalLine;
    }
    /**
     * Dispatches on the runtime type. A rental line's date in is combined with its time in and
     * passed as the split date, with the bare date in as the second date. Any other line type is
     * refused with a RuntimeException.
     */
    public DetailLine createInvoiceLine(DetailLine thisContractLine)
    {
        if(thisContractLine instanceof SaleLine)
        {
            return (DetailLine)createInvoiceLine((SaleLine)thisContractLine);
        }
        else
        if(thisContractLine instanceof RentalLine)
        {
          RentalLine rental = (RentalLine)thisContractLine;
          Date d = rental.getDateIn();
          Date t = rental.getTimeIn();
          Date dateIn = Helper.getDate(d,t);
            
            return (DetailLine)createInvoiceLine(rental, dateIn, d);
        }
        else
        if(thisContractLine instanceof DisposalLine)
        {
            return (DetailLine)createInvoiceLine((DisposalLine)thisContractLine);
        }
        else
        {
            throw new RuntimeException("Invalid line for invoice!");
        }
    }
    
    /**
     * createInvoiceLine.
     * Copies a contract sale line into a new invoice sale line.
     * @param thisContractSale SaleLine.
     * @return the new invoice SaleLine.
    */
    public SaleLine createInvoiceLine(SaleLine thisContractSale)
    {
        // Clone the contract sale line into an invoice sale line--
        SaleLine thisSaleLine = getDocument().newSaleLine();// Factory method to stop us casting everywhere?
        thisManager.setSaleLine(thisContractSale);
        contractManager.setSaleLine(thisContractSale);
        
        
        thisSaleLine.setProductType(thisContractSale.getProductType());
        if (thisContractSale.getMyProductType().isBundle())
            thisSaleLine.setMyBundle(thisContractSale.getUsedBundleItems());
        thisSaleLine.setInvoiceWhen(thisContractSale.getInvoiceWhen());

        thisSaleLine.setMyGiDetails(thisContractSale.getMyGiDetails());
        thisSaleLine.setMyPtSerials(thisContractSale.getMyPtSerials());
        thisSaleLine.setMyAllocations(thisContractSale.getMyAllocations());
        thisSaleLine.setNoteText(thisContractSale.getNoteText());
        thisSaleLine.setStdPrice(thisContractSale.getStdPrice());
        thisSaleLine.setNominal(thisContractSale.getNominal());
        thisSaleLine.setBarcode(thisContractSale.getBarcode());

        thisSaleLine.setPriceItem(thisContractSale.getPriceItem());
        thisSaleLine.setNoteText(thisContractSale.getNoteText());
    
        // Dimensions are copied only when configuration uses dimensions on sale lines; they are
        // read through contractManager, which now holds the contract line.
        if(SystemConfiguration.usingDimensionsOnSaleLines()){
            thisSaleLine.setHeight(contractManager.getHeight());//get from sale line
            thisSaleLine.setWidth(contractManager.getWidth());
            thisSaleLine.setLength(contractManager.getLength());
        }

         // Copy the features of the contract sale line
         thisSaleLine.copyFeaturesFromSaleLineFeatureMap(thisContractSale.getMyFeatureMap());   
         
        // transfer customer location from contract
        ((DetailLine)thisSaleLine).setMyCustomerLocationDAO(((DetailLine)thisContractSale).getMyCustomerLocationDAO());
        
        thisSaleLine.setOrderNo(thisContractSale.getOrderNo());
        return thisSaleLine;
    }

   /**
    * Each overload asks the inherited invoice table manager whether that contract line is already
    * on the invoice.
    */
   public boolean isContractLineOnInvoice(RentalLine thisContractRental)
    {
       return(thisInvoiceTableManager.isContractLineOnInvoice(thisContractRental));
    }
    public boolean isContractLineOnInvoice(SaleLine thisContractSale)
    {
        return(thisInvoiceTableManager.isContractLineOnInvoice(thisContractSale));
    }
    public boolean isContractLineOnInvoice(DisposalLine thisContractDisposal)
    { return thisInvoiceTableManager.isContractLineOnInvoice(thisContractDisposal);
    }

  /**
   * Copies the contract rental's product, charge settings, dates out, discount, texts, quantity,
   * invoiced and charged amounts, and order number. It does not copy date or time in.
   */
  public RentalLine createInvoiceLine(RentalLine thisContractRental, Date contract, Date invoice) {
    // Clone the contract line into an invoice sale line
    RentalLine thisRentalLine = getDocument().newRentalLine(); // Factory method to stop us casting everywhere?
    thisRentalLine.setAssetReg(thisContractRental.getAssetReg());
    thisRentalLine.setChargeLine(thisContractRental.getChargeLine());
    thisRentalLine.setChargePeriod(thisContractRental.getChargePeriod());
    thisRentalLine.setDateStarted(thisContractRental.getDateStarted());
    thisRentalLine.setDateFrom(thisContractRental.getDateFrom());
    thisRentalLine.setTimeOut(thisContractRental.getTimeOut());
    thisRentalLine.setDiscount(thisContractRental.getDiscount());
    thisRentalLine.setNoteText(thisContractRental.getNoteText());
    thisRentalLine.setOverrideDescription(thisContractRental.getOverrideDescription());
    thisRentalLine.setFuelText(thisContractRental.getFuelText());
    thisRentalLine.setStandardNote(thisContractRental.getStandardNote());
    thisRentalLine.setPdesc(thisContractRental.getPdesc());
    thisRentalLine.setQty(thisContractRental.getQty());
    thisRentalLine.setReg(thisContractRental.getReg());
    thisRentalLine.setVcode(thisContractRental.getVcode());
    
    thisRentalLine.setChargeLines(thisContractRental.getChargeLines());
    thisRentalLine.setAlreadyInvoiced(thisContractRental.getAlreadyInvoiced());
    thisRentalLine.setCredit(thisContractRental.getCredit());
    thisRentalLine.setAlreadyCharged(thisContractRental.getAlreadyCharged());
    thisRentalLine.setOrderNo(thisContractRental.getOrderNo());

    // so we can tie up the invoices on returns
    ((DetailLine) thisRentalLine).setSourceDetail((DetailLine) thisContractRental);
    // Set source customer location as well
    ((DetailLine)thisRentalLine).setMyCustomerLocationDAO(((DetailLine)thisContractRental).getMyCustomerLocationDAO());
    
    // Calculate the time charged for the line based on the split of dates
    if(thisContractRental.getStatus() != 9)
      calcTimeCharged(thisRentalLine, contract, invoice,thisContractRental.getDateStarted());
    else
      calcTimeCharged(thisRentalLine,thisContractRental.getDateIn());

    return thisRentalLine;
  }
     
     /**
      * printDocket.
      */
      public void printDocket(boolean showDialog)
      { rptInvoice rpt = null;
        
        Ihead myIhead = null;
        if (trans != null)
          myIhead = trans.getMyIhead();
        
        if (myIhead != null)
          rpt = (rptInvoice)myIhead.getReport();
        
        if (rpt != null)
          rpt.print(showDialog);
      }	
      /**
       * promptStatus is not used; the print dialog is always shown.
       */
      public void printDocket(int promptStatus) 
      {
          printDocket(true);
      }
      /**
       * A simple invoice process invoices one document, so the list holds only this process.
       */
      public List getInvoiceList()
     { List invoiceList = new Vector();
       invoiceList.add(this);
       return(invoiceList);
     }   
      /**
       * Returns false without change when the source cannot be invoiced, and true otherwise. A
       * contract has its header, sale lines and disposal lines copied; its rental lines are not
       * copied here. Any other document goes through copyDocument, and that method's result is not
       * passed back.
       */
      public boolean invoiceDocument(BusinessDocument sourceDocument)
      { // First check that the source document is invoiceable
        if (!sourceDocument.isInvoiceable())
          return(false);

        // We have an appropriate document, copy the details across.
        if (sourceDocument instanceof Chead)
        { Chead aContract = (Chead)sourceDocument;
          Ihead thisInvoice = (Ihead)getDocument();
          thisInvoice.setSourceDocument(aContract);
          
          thisInvoice.setCalendar(aContract.getCalendar());
          thisInvoice.setPolicy(aContract.getPolicy());
          thisInvoice.setSite(aContract.getSite());
          thisInvoice.setContract(aContract.getNumber());
          thisInvoice.setLocation(aContract.getLocation());
          // The account location comes from the customer's depot, so thisCustomer must be set
          // before this call.
          thisInvoice.setAcLocation(thisCustomer.getDepot());
          thisInvoice.setManual(aContract.getManualDocket());
          thisInvoice.setOrderNo(aContract.getOrderNo());
          thisInvoice.setNote(aContract.getNote());
          thisInvoice.setOperator(aContract.getOperator());
          thisInvoice.setSalesRep(aContract.getSalesRep());
          // Set the correct docType and typ
          if (thisCustomer.isCashCustomer())
          { thisInvoice.setDocType("CA");
            thisInvoice.setTyp("C");
          }
          else
          { thisInvoice.setDocType("IN");
            thisInvoice.setTyp("A");
          }
          
          // Copy all the sale lines across
          List saleLines = aContract.getSaleLines();
          Iterator d = saleLines.iterator();
          while (d.hasNext())
          { SaleLine thisContractSale = (SaleLine) d.next();
            SaleLine thisInvoiceSale = createInvoiceLine(thisContractSale);
            // Each invoice line is added with its contract line before being saved.
            addDetailLine((DetailLine)thisInvoiceSale,(DetailLine)thisContractSale);
            saveNewSale(thisInvoiceSale);
          }
          
          // Now get the disposalLines
          List disposalLines = aContract.getDisposalLines();
          Iterator d1 = disposalLines.iterator();
          while (d1.hasNext())
          { DisposalLine thisContractDisposal = (DisposalLine)d1.next();
            DisposalLine thisInvoiceDisp = createInvoiceLine(thisContractDisposal);
            addDetailLine((DetailLine)thisInvoiceDisp,(DetailLine)thisContractDisposal);
            saveNewDisposal(thisInvoiceDisp);
          }
       }
       else
       { copyDocument(sourceDocument);
       }  
       return true;
      }

     /**
     * copyDocument.
     * Does the document copy. A contract is only copied when it is consumables only.
     * @return boolean.
     */
    public boolean copyDocument(BusinessDocument sourceDocument)
    {
         if (sourceDocument instanceof Chead)
        { Chead aChead = (Chead)sourceDocument;
          if (!aChead.isConsOnly())
            return(false);
        }
        myCopyProcess.loadDocument(this, sourceDocument);
        // The copy fills the document only; the new invoice is for the copied document's customer.
        if (getCustomer() == null)
          setCustomer(sourceDocument.getMyCustomer());
        createCorderIheadMap.setBusinessDocument(sourceDocument);
        return true;
    }	
     /**
      * Sets the flag directly, without the customer and configuration rules of setRealInvoice().
      */
     public void setRealInvoice(boolean aFlag)
      { getThisInvoice().setRealInvoice(aFlag);    
      }
      public boolean isRealInvoice()
      { return(getThisInvoice().isRealInvoice());
      }

    public boolean isDepositRequired()
    { return false;
    }
    public boolean isPaymentRequired()
    { return true;
    }

    public boolean usingDatesPanel()
    { return false;
    }

    /**
     * Casts the inherited document, so it throws ClassCastException if the document has been
     * replaced by something that is not an Ihead.
     */
    public Ihead getThisInvoice() {
        return (Ihead)getDocument();
    }
    public void setThisInvoice(Ihead thisInvoice) {
        this.thisDocument = thisInvoice;
    }

    @Override
    public boolean requiresCreditCheck()
    { return(true);
    }

    @Override
    public void previewDocket()
    {
      rptInvoice rpt = null;
      Ihead myIhead = null;
      
      if (trans != null)
      { myIhead = trans.getMyIhead();
      }

      if (myIhead != null)
      { rpt = (rptInvoice)myIhead.getReport();
      }

      if (rpt != null)
      { rpt.preview();
      }

    }

    @Override
    public void previewDocket(int promptStatus)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDocumentNo(Integer i)
    {
      if (thisDocument instanceof Ihead)
      { Ihead thisIhead = (Ihead)thisDocument;
        thisIhead.setContract(i);
      }

      if (thisDocument instanceof SalesInvoice)
      { SalesInvoice thisSalesInvoice = (SalesInvoice)thisDocument;
        thisSalesInvoice.setContract(i);
      }
    }

    @Override
    public boolean isValidDocumentNo(Integer i)
    {
        return true;
    }

  @Override
  public boolean useLoyaltyPoints() {
    // Loyalty points and name and address overrides follow system configuration alone.
    return SystemConfiguration.isCustomerLoyaltyEnabled();
  }

  @Override
  public boolean canOverrideCustomerNameAddress() {
    return SystemConfiguration.isOverrideNameAndAddressAllowed();
  }
}
