/*
 * Runs the return of hired items against one or more rental contracts and turns the returned lines
 * into invoices. Lines come in through addDetailLine, addOtherLines, createReturnFromOffHire or
 * addAllDetailLines. Rental lines are recharged up to the return date and then turned into invoice
 * lines by a ProcessCreateInvoices in loadInvoiceDetails. completeProcess then writes the return
 * docket, updates each returned item's movement, logs edited day counts, finishes the invoices and
 * any payment, all in one transaction. The lazily created return docket (hmhead),
 * selectedContracts, the concluded-contract collection and the order number are shared by these
 * methods, and completeProcess loads the invoice details itself if they were not loaded first.
 */
package ie.torletec.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.CashInvoiceException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessCreateInvoices;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.rptInvoice;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.docket.data.DocketBook;
import ie.torletec.hire.docket.data.UsedDocket;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Specialises the new-contract process: the constructor switches off picking, marks it as a
 * delivery docket and a return process, and requires a driver, so the inherited screens behave as
 * a return.
 */
public class ProcessReturn extends ProcessNewContract
{
    private static final Log log = LogFactory.getLog(ProcessReturn.class);
    private static final Logger logger = Logger.getLogger("ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor");
    /**
     * Name under which the insert into return_log is registered with MappedStatement;
     * logDaysChanged registers the SQL on first use and reuses it after that.
     */
    private static final String MS_INSERT_RETURN_LOG = "MS_INSERT_RETURN_LOG";

    protected Hmhead thisReturnDocket = null;
    protected Ihead firstIhead = null;
    protected ProcessCreateInvoices thisInvoiceProcess = null;
    protected BusinessProcess thisContractProcess = null;
    protected ProductType thisProductType = null;
    protected DetailLine currentDetail = null;
    protected BusinessDocument currentContract = null;
    /**
     * Rental contract lines that loadInvoiceDetails has passed to the invoice process, in table
     * order; getRentalLines exposes this list.
     */
    protected List selectedRentalLines = new Vector();
    protected HashMap selectedSaleLines = new HashMap();
    protected HashMap selectedDisposalLines = new HashMap();
    protected HashMap selectedPolicies = new HashMap();
    /**
     * Passed unchanged to createInvoiceDetails for every rental line; it is not assigned anywhere
     * in this class, so it stays null unless a caller or subclass sets it.
     */
    protected HirePolicy thisPolicy = null;
    /**
     * Set by resetOrderNo: true when no more than one contract is selected, false for two or more.
     * completeProcess only hands orderNo to the invoice process while this is true.
     */
    protected boolean allowOrderNoEdit = false;
    /**
     * Comma-joined order numbers of the selected contracts that have one, rebuilt by resetOrderNo,
     * or a value typed in through setOrderNo.
     */
    protected String orderNo = "";
    protected String documentName = "Return";
    /**
     * Zero means no rep was chosen; handleAssignSalesRep then does nothing. setSalesRep keeps this
     * copy in step with the superclass value.
     */
    protected int salesRep = 0;
    protected boolean showSelectDetailsPanel = true;


    public ProcessReturn()
    {
        super();
        pickable = false;
        isDeliveryDocket = true;
        driverRequired = true;
        _invoiceDetailsLoaded = false;
        isReturnProcess = true;
        nextProcessLabel = null;
        // setDate also copies the date to the document's date to, which calcRentalLine uses as the
        // charge end date for lines that are not off-hired.
        setDate(SystemInfo.getOperatingDate());
        thisFindProcess = thisDocument.getFindProcess();
        thisFindProcess.setBusinessProcess(this);
        thisQueryHelper = thisFindProcess.getQueryHelper();
        // The invoice process is told it is a return and is given the same table manager that
        // getDetailTM reads. The invoice lines it creates therefore become the rows
        // completeProcess walks.
        thisInvoiceProcess = new ProcessCreateInvoices();
        getThisInvoiceProcess().setReturn(true);
        getThisInvoiceProcess().setInvoiceTM(getInvTM());
        getThisInvoiceProcess().setSource("CI");
        getThisInvoiceProcess().setInvType("C");
        setContractLocation(SystemInfo.getDepot());
        _confirmContractForNewLines = true;
    }

    /**
     * Key for headCache. Two keys are equal when both location and contract match, so each
     * contract head is looked up only once per process.
     */
    private class LineKey
    {
        short location;
        int contract;

        LineKey(short l, int c)
        {
            location = l;
            contract = c;
        }

        @Override
        public String toString()
        {
            return "[LineKey : loc=" + location + ", cont=" + contract + "]";
        }

        @Override
        public int hashCode()
        {
            // For example, location 1 and contract 100 give 1*13 + 100*29 = 2913; equal keys
            // always give equal hashes because both fields feed the sum.
            return location * 13 + contract * 29;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof LineKey))
            {
                return false;
            }
            LineKey other = (LineKey) obj;
            return location == other.location && contract == other.contract;
        }
    }

    // contract heads already loaded for rental lines, keyed by location and contract
    private HashMap<LineKey, BusinessDocument> headCache = new HashMap<>();

    /**
     * Rental lines are first tied to their contract head, taken from headCache or loaded once and
     * cached with its line numbers loaded. Only a line that addContractLine accepts is then
     * recharged and added to the table through the superclass.
     */
    @Override
    public void addDetailLine(DetailLine thisDetailLine)
    {
        if (thisDetailLine instanceof RentalLine)
        {
            RentalLine l = (RentalLine) thisDetailLine;
            LineKey key = new LineKey(l.getLocation(), l.getDocumentNo());
            BusinessDocument head = headCache.get(key);
            if (head == null)
            {
                // The first line of a given location and contract pays for the database lookup and
                // loadLineNumbers; later lines of the same contract share that head object.
                head = Chead.findbyLocationContract(key.location, key.contract);
                head.loadLineNumbers();
                headCache.put(key, head);
            }
            thisDetailLine.setHead(head);
        }
        // When addContractLine refuses the line, nothing is recalculated or added, although a
        // rental line has already had its head set above.
        if (addContractLine(thisDetailLine))
        {
            if (thisDetailLine instanceof RentalLine)
            {
                calcRentalLine(thisDetailLine);
            }
            super.addDetailLine(thisDetailLine);
        }
    }

    /**
     * Recharges a rental line without disturbing its stored start point. Lines with status
     * STATUS_OFFHIRE are charged to their own date in, and all others to the document's date to.
     */
    private void calcRentalLine(DetailLine thisDetailLine)
    {
        RentalLine thisRentalLine = (RentalLine) thisDetailLine;
        Date origFromDate = thisRentalLine.getDateFrom();
        Date origFromTime = thisRentalLine.getTimeOut();
        short origAlreadyCharged = thisRentalLine.getAlreadyCharged();
        // Off-hire lines are charged up to their own date in. All other lines are charged up
        // to the return document's date to.
        if (thisRentalLine.getStatus() != Chdetail.STATUS_OFFHIRE)
        {
            calcTimeCharged(thisRentalLine, thisDocument.getDateTo());
        } else
        {
            calcTimeCharged(thisRentalLine, thisRentalLine.getDateIn());
        }
        // calcTimeCharged may change the from date, time out and already-charged count. Putting
        // the saved values back leaves only the charge result changed, so a later recalculation,
        // such as each setDate pass, starts from the same base.
        thisRentalLine.setDateFrom(origFromDate);
        thisRentalLine.setTimeOut(origFromTime);
        thisRentalLine.setAlreadyCharged(origAlreadyCharged);
    }

    /**
     * Copies src's from date, start date and due-back date onto dest through the rental line
     * manager, joining each date with its time part. It then recounts the days, saves the
     * manager's details and adds dest as a new detail line.
     */
    public void pasteLine(RentalLine src, RentalLine dest)
    {
        RentalLineManager lm = getRentalLineManager();
        lm.setRentalLine(dest);
        lm.setDateFrom(Helper.getDate(src.getDateFrom(), src.getTimeOut()));
        lm.setStartDate(Helper.getDate(src.getDateStarted(), src.getTimeOut()));
        lm.setDateTo(Helper.getDate(src.getDateDueBack(), src.getTimeDueBack()));
        lm.handleHowManyDays();
        lm.saveDetails();
        addDetailLine((DetailLine) lm.getRentalLine());
    }

    /**
     * Created on first call and then reused. The constructor's call creates it, so the invoice
     * process and getDetailTM share this one manager.
     */
    @Override
    public InvoiceTableManager getInvTM()
    {
        if (invoiceTableManager == null)
        {
            invoiceTableManager = new InvoiceTableManager();
            invoiceTableManager.setBusinessProcess(this);
        }
        return invoiceTableManager;
    }


    /**
     * A second, separate manager for the contract lines being returned. setDate,
     * loadInvoiceDetails and the price totals read its detail table, while getDetailTM reads the
     * invoice manager.
     */
    @Override
    public InvoiceTableManager getContractTM()
    {
        if (thisInvoiceTableManager == null)
        {
            thisInvoiceTableManager = new InvoiceTableManager();
            thisInvoiceTableManager.setBusinessProcess(this);
        }
        return thisInvoiceTableManager;
    }

    /**
     * aDate must not be null, since equals is called on it. An unchanged date returns at once, so
     * repeated calls with the same date do not trigger a recalculation pass.
     */
    @Override
    public void setDate(Date aDate)
    {
        if (aDate.equals(getDate())) return;
        super.setDate(aDate);
        getDocument().setDateTo(aDate);
        thisContractDetailTM = getContractTM().getDetailTM();
        // In business-logic mode the rental lines are recharged at once on the calling thread.
        // Otherwise the same pass is posted to the Swing event thread with invokeLater, so the
        // table models are touched there and after this method returns.
        if (DBConnection.isBusinessLogic())
        {
            for (int i = 0; i < thisContractDetailTM.getRowCount(); i++)
            {
                DetailLine thisDetailLine = (DetailLine) thisContractDetailTM.getShadowValueAt(i, 0);
                if (thisDetailLine != null)
                {
                    if (thisDetailLine instanceof RentalLine)
                    {
                        calcRentalLine(thisDetailLine);
                        // Calls the superclass add directly, skipping this class's addDetailLine,
                        // so the head lookup and the addContractLine check are not repeated for
                        // lines already in the table.
                        super.addDetailLine(thisDetailLine);
                    }
                }
            }
        } else
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < thisContractDetailTM.getRowCount(); i++)
                    {
                        DetailLine thisDetailLine = (DetailLine) thisContractDetailTM.getShadowValueAt(i, 0);
                        if (thisDetailLine != null)
                        {
                            if (thisDetailLine instanceof RentalLine)
                            {
                                calcRentalLine(thisDetailLine);
                                ProcessReturn.super.addDetailLine(thisDetailLine);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public DCSTableModel getDetailTM()
    {
        return getInvTM().getDetailTM();
    }

    /**
     * The same docket type 2 is passed to isUsedDocketNo in isValidDocumentNo and is used by
     * isValidManualRef for the docket-book lookup.
     */
    @Override
    public int getManualDocketType()
    {
        return 2;
    }

    /**
     * Rebuilds every invoice line from the contract table. Column 0 of a row holds the contract
     * line and column 7 the quantity returned. Rental lines must all belong to one customer, and
     * sale and disposal lines are dated from the last rental line seen or, failing that, the
     * process date.
     */
    @Override
    public void loadInvoiceDetails()
    {
        clearInvTM();
        List<Ihead> iheadList = getThisInvoiceProcess().getAllInvoices();
        // Existing invoices are emptied and their line counters reset so that running this again,
        // or after edits, does not add a second copy of each line.
        for (Ihead i : iheadList)
        {
            i.getSaleLines().clear();
            i.getRentalLines().clear();
            i.getDisposalLines().clear();

            i.resetRentalLineNo();
            i.resetSaleLineNo();
            i.resetDisposalLineNo();
        }
        thisContractDetailTM = getContractTM().getDetailTM();
        Date invDate = null;
        for (int i = 0; i < thisContractDetailTM.getRowCount(); i++)
        {
            DetailLine aDetailLine = (DetailLine) thisContractDetailTM.getShadowValueAt(i, 0);
            if (aDetailLine instanceof RentalLine)
            {
                // With auto-allocation on, every contract line is shown, so rows whose returned
                // quantity is exactly zero are skipped here and get no invoice line.
                BigDecimal qtyReturned = (BigDecimal) thisContractDetailTM.getValueAt(i, 7);
                if (SystemConfiguration.isAutoAllocateQtyOnReturn() && qtyReturned.compareTo(BigDecimal.ZERO) == 0)
                {
                    continue; // Only create invoice lines for actual returned items.
                    // Need this for when AUTO On Return is enabled and all lines are displayed.
                }
                RentalLine aContractLine = (RentalLine) aDetailLine;
                // The first rental line fixes the customer and depot for the whole return. A later
                // line whose account location or customer code differs stops the load with an
                // ApplicationException.
                if (thisCustomer == null)
                {
                    thisCustomer = Customer.findbyLocationCust(aContractLine.getAcLocation(), aContractLine.getCust());
                    getThisInvoiceProcess().setCustomer(thisCustomer);
                    setDepot(aContractLine.getLocation());
                } else if (thisCustomer.getDepot() != aContractLine.getAcLocation() || !thisCustomer.getCod().equals(aContractLine.getCust()))
                {
                    throw new ApplicationException("Items must be from the same customer");
                }
                // Holds the date in of the most recent rental line, which later sale and disposal
                // rows in the table reuse as their invoice date.
                invDate = aContractLine.getDateIn();
                Date origFromDate = aContractLine.getDateFrom();
                Date origFromTime = aContractLine.getTimeOut();
                short origAlreadyCharged = aContractLine.getAlreadyCharged();
                // The return docket is dated with the process date and handed to the invoice
                // process before each rental line's details are created.
                getReturnDocket().setDat(getDate());
                getThisInvoiceProcess().setHmhead(getReturnDocket());
                getThisInvoiceProcess().createInvoiceDetails((Chead) aDetailLine.getHead(), (Chdetail) aContractLine, aContractLine.getDateIn(), thisPolicy, thisCustomer);
                // createInvoiceDetails may move the line's start point while charging; these three
                // values are restored for the same reason as in calcRentalLine.
                aContractLine.setDateFrom(origFromDate);
                aContractLine.setTimeOut(origFromTime);
                aContractLine.setAlreadyCharged(origAlreadyCharged);
                selectedRentalLines.add(aContractLine);
            }
            if (aDetailLine instanceof SaleLine)
            {
                SaleLine aContractLine = (SaleLine) aDetailLine;
                // When no rental row came earlier in the table, the sale is invoiced at the
                // process date.
                if (invDate == null)
                {
                    invDate = getDate();
                }
                getThisInvoiceProcess().createInvoiceDetails((Chead) aDetailLine.getHead(), aContractLine, invDate, thisCustomer);
            }
            if (aDetailLine instanceof DisposalLine)
            {
                DisposalLine aContractLine = (DisposalLine) aDetailLine;
                if (invDate == null)
                {
                    invDate = getDate();
                }
                getThisInvoiceProcess().createInvoiceDetails((Chead) aDetailLine.getHead(), aContractLine, invDate, thisCustomer);
            }
        }
        _invoiceDetailsLoaded = true;
        log.info("Invoice Details Loaded");
    }

    public List getRentalLines()
    {
        return selectedRentalLines;
    }

    /**
     * Collects the internal notes of every selected contract, one per line, into noteText. A
     * contract counts as concluded only when every one of its rental lines is selected; with the
     * flag set, each concluded contract's sale and disposal lines are then offered to
     * addContractLine.
     */
    @Override
    public void addOtherLines(boolean loadAllNonSelectedSalesLines)
    {
        noteText = "";
        Iterator contractIter = selectedContracts.iterator();
        while (contractIter.hasNext())
        {
            thisContract = (Chead) contractIter.next();
            if (!thisContract.getInternalNoteText().isEmpty())
            {
                noteText += thisContract.getInternalNoteText() + "\n";
            }
            boolean ignore = false;
            Iterator i = thisContract.getRentalLines().iterator();
            while (i.hasNext())
            {
                DetailLine hireLine = (DetailLine) i.next();
                // For example, a contract with three rental lines of which two are selected stops
                // here and is left out of the concluded set and of the sale-line loading.
                if (!isSelectedContractLine(hireLine))
                {
                    ignore = true;
                    break; // line not completed!
                }
            }
            if (ignore)
            {
                continue; // contract not completed
            }
            getConcludedContracts().add(thisContract);
            if (loadAllNonSelectedSalesLines)
            {
                Iterator saleIter = thisContract.getSaleLines().iterator();
                while (saleIter.hasNext())
                {
                    DetailLine thisLine = (DetailLine) saleIter.next();
                    addContractLine(thisLine);
                }
                // Add disposal lines also
                Iterator disposalIter = thisContract.getDisposalLines().iterator();
                while (disposalIter.hasNext())
                {
                    DetailLine thisLine = (DetailLine) disposalIter.next();
                    addContractLine(thisLine);
                }
            }
        }
        // The selected set may have changed, so the order number and its editability are rebuilt.
        resetOrderNo();
    }

    /**
     * Joins the order numbers of the selected contracts that have one, in iteration order.
     * Contracts holding "A1" and "B2" give "A1,B2", and because two contracts are counted, editing
     * is switched off. With zero or one contract the field stays editable.
     */
    public void resetOrderNo()
    {
        int count = 0;
        int orderNoCount = 0;
        orderNo = "";
        allowOrderNoEdit = true;
        Iterator contractIter = selectedContracts.iterator();
        while (contractIter.hasNext())
        {
            thisContract = (Chead) contractIter.next();
            count++;
            if (!thisContract.isnullOrderNo())
            {
                orderNoCount++;
                if (orderNoCount == 1)
                {
                    orderNo += thisContract.getOrderNo();
                } else
                {
                    orderNo += "," + thisContract.getOrderNo();
                }
            }
        }
        if (count > 1)
        {
            allowOrderNoEdit = false;
        }
    }

    /**
     * The new sale line comes from the given line's contract head and takes that head's sale
     * discount. The customer's VAT code replaces the line's default only when a customer with a
     * VAT code is set.
     */
    @Override
    public SaleLine addNewSale(DetailLine aDet)
    {
        SaleLine aDetail = aDet.getHead().newSaleLine();
        aDetail.setDiscount(aDet.getHead().getSaleDisc()); // Copy Sale Discount
        // check for null-vat-code, assume vat code passed from main screen
        if (getCustomer() != null && !getCustomer().isnullVatCode())
        {
            aDetail.setVcode(getCustomer().getVatCode());
        }
        return aDetail;
    }

    /**
     * With no selected contracts the line is made from the process's own document. Otherwise it
     * comes from the first contract the selected collection yields. Discount and VAT code follow
     * the same rule as the overload above.
     */
    @Override
    public SaleLine addNewSale()
    {
        SaleLine aDetail = null;

        if (selectedContracts.size() < 1)
        {
            aDetail = getDocument().newSaleLine();
            aDetail.setDiscount(getDocument().getSaleDisc()); // Copy Sale Discount
        } else
        {
            Chead firstChead = (Chead) selectedContracts.iterator().next();
            aDetail = firstChead.newSaleLine();
            aDetail.setDiscount(firstChead.getSaleDisc()); // Copy Sale Discount
        }
        // check for null-vat-code, assume vat code passed from main screen
        if (getCustomer() != null && !getCustomer().isnullVatCode())
        {
            aDetail.setVcode(getCustomer().getVatCode());
        }
        return aDetail;
    }

    @Override
    public void loadDetailTable()
    {
    }

    /**
     * The overload used is chosen by the argument's declared type. In the new contract style every
     * variant reads the contract number from row 0, column 0 of the invoice detail table and looks
     * it up at the contract location; otherwise this variant uses the process location and the
     * typed variants use the line's own location.
     */
    @Override
    public void setCurrentDetail(DetailLine aDetailLine)
    {
        currentDetail = aDetailLine;
        if (SystemConfiguration.usingNewContractStyle())
        {
            // The cell's text is parsed as an integer, so an empty table or a non-numeric cell
            // throws here.
            thisContract = Contract.findbyLocationNumber(thisContractLocation.getCod(), new Integer(getDetailTM().getValueAt(0, 0).toString()));
        } else
        {
            thisContract = Chead.findbyLocationContract(thisLocation, currentDetail.getDocumentNumber());
        }
    }

    public void setCurrentDetail(RentalLine aDetailLine)
    {
        currentDetail = (DetailLine) aDetailLine;
        if (SystemConfiguration.usingNewContractStyle())
        {
            thisContract = Contract.findbyLocationNumber(thisContractLocation.getCod(), new Integer(getDetailTM().getValueAt(0, 0).toString()));
        } else
        {
            thisContract = Chead.findbyLocationContract(aDetailLine.getLocation(), currentDetail.getDocumentNumber());
        }
    }

    public void setCurrentDetail(SaleLine aDetailLine)
    {
        currentDetail = (DetailLine) aDetailLine;
        if (SystemConfiguration.usingNewContractStyle())
        {
            thisContract = Contract.findbyLocationNumber(thisContractLocation.getCod(), new Integer(getDetailTM().getValueAt(0, 0).toString()));
        } else
        {
            thisContract = Chead.findbyLocationContract(aDetailLine.getLocation(), currentDetail.getDocumentNumber());
        }
    }

    public void setCurrentDetail(DisposalLine aDetailLine)
    {
        currentDetail = (DetailLine) aDetailLine;
        if (SystemConfiguration.usingNewContractStyle())
        {
            thisContract = Contract.findbyLocationNumber(thisContractLocation.getCod(), new Integer(getDetailTM().getValueAt(0, 0).toString()));
        } else
        {
            thisContract = Chead.findbyLocationContract(aDetailLine.getLocation(), currentDetail.getDocumentNumber());
        }
    }

    /**
     * Commits only when the whole body succeeds. Any exception, or the early return for an empty
     * return, leaves success false, so the finally block rolls back everything done here,
     * including plant movements and docket details.
     */
    @Override
    public void completeProcess()
    {
        if (!this.isInvoiceDetailsLoaded())
        {
            loadInvoiceDetails();
        }

        DBConnection.startTransaction("ProcessReturn");
        boolean success = false;
        try
        {
            // Read before thisDocument is replaced by the invoice document on the next line.
            // Otherwise the note typed on screen, and the return's own date and time (the
            // invoice's date is that of the first invoice a return across the invoice day makes),
            // would be lost.
            String noteText = thisDocument.getNoteText();
            Date returnDate = getDate();

            // From here on thisDocument is the invoice process's document, whose rental, sale and
            // disposal lists decide whether there is anything to process.
            thisDocument = getThisInvoiceProcess().getDocument();
            if (thisDocument.getRentalLines().size() == 0 && thisDocument.getSaleLines().size() == 0 && thisDocument.getDisposalLines().size() == 0)
            {
                Helper.msgBoxE(Helper.getMasterFrame(), "You must add lines to the return to process it.", "Error");
                return;
            }

            // getReturnDocket reuses the docket created earlier, so a document number, manual
            // reference, contact or site already set on it is kept and completed here.
            hmhead = getReturnDocket();
            hmhead.setCust(getCustomer().getCod());
            hmhead.setDat(returnDate);
            hmhead.setDepot((short) thisDocument.getDepot());
            hmhead.setDocType((short) Hmhead.DOCTYPE_RETURN);
            hmhead.setLocation((short) getDocument().getLocation());
            hmhead.setManualRef(getDocument().getManualDocket());

            // Handle docket note from screen
            if (noteText != null)
            {
                hmhead.setNoteText(noteText);
            } else
            {
                hmhead.setNotes(getDocument().getNote());
            }
            hmhead.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
            hmhead.setTim(returnDate);
            if (getDriver() != null)
            {
                hmhead.setDriver(getDriver().getNsuk());
            }
            if (getTruck() != null)
            {
                hmhead.setPdesc(getTruck().getPdesc());
                hmhead.setAssetReg(getTruck().getAssetReg());
                hmhead.setCod(getTruck().getCod());
            }
            //
            // Write the returned data to the returns and update the original RentalLine
            for (int i = 0; i < this.getDetailTM().getRowCount(); i++)
            {
                // Each invoice-table row carries the invoice line in column 0 and the contract
                // line it came from in column 3. Rows lacking either are skipped.
                DetailLine anInvoiceDet = (DetailLine) this.getDetailTM().getShadowValueAt(i, 0);
                if (anInvoiceDet != null)
                {
                    DetailLine originalLine = (DetailLine) this.getDetailTM().getShadowValueAt(i, 3);
                    if (originalLine != null)
                    {
                        if (originalLine instanceof RentalLine)
                        {
                            RentalLine aContractLine = (RentalLine) originalLine;
                            setDepot(aContractLine.getLocation());
                            setCurrentDetail(aContractLine);
                            // setCurrentDetail has just set thisContract for this line, and its
                            // reference and site, along with the customer's depot and code,
                            // identify the item movement.
                            int processLocation = this.thisContractLocation.getCod();
                            int processCustDepot = this.thisCustomer.getDepot();
                            String processCod = this.thisCustomer.getCod();
                            String processRef = "";
                            processRef = new Integer(this.thisContract.getRef()).toString();
                            int processSite = this.thisContract.getSite();
                            boolean itemUpdateOK = ProcessPlantMovement.processReturn(processLocation,
                                    aContractLine,
                                    processCustDepot,
                                    processCod,
                                    processRef,
                                    processSite);
                            // A failed item update throws. The finally block then rolls back the
                            // whole return, including the items already updated for earlier rows.
                            if (!itemUpdateOK)
                            {
                                throw new JDataRuntimeException("Error updating rental item.");
                            }
                        }
                        // Contact and site are set again for every row with a contract line. The
                        // last values set before saveAllDetails are the ones saved.
                        addToHmhead(hmhead, originalLine, anInvoiceDet);
                        if (getCustomerContact() != null)
                        {
                            hmhead.setContactId(getCustomerContact().getNsuk());
                        }
                        if (getMySite() != null)
                        {
                            hmhead.setSiteId(getMySite().getID());
                        }
                    }
                }
            }
            hmhead.saveAllDetails();
            // Runs once the docket details are saved. Each rental line whose time charged was
            // edited gets a return_log row keyed by this docket's number.
            for (int i = 0; i < this.getDetailTM().getRowCount(); i++)
            {
                DetailLine anInvoiceDet = (DetailLine) this.getDetailTM().getShadowValueAt(i, 0);
                if (anInvoiceDet != null)
                {
                    DetailLine originalLine = (DetailLine) this.getDetailTM().getShadowValueAt(i, 3);
                    if (originalLine != null && originalLine instanceof RentalLine)
                    {
                        RentalLine aContractLine = (RentalLine) originalLine;
                        if (aContractLine.isTimeChargedEdited())
                        {
                            logDaysChanged(aContractLine, hmhead);
                        }
                    }
                }
            }

            getThisInvoiceProcess().setHmhead(hmhead);
            // An order number is passed only when a single contract set it and editing is allowed,
            // so a comma-joined list from several contracts never reaches the invoice.
            if (allowOrderNoEdit && !orderNo.equals(""))
            {
                getThisInvoiceProcess().setOrderNo(orderNo);
            }
            getThisInvoiceProcess().setCustomerNameOverride(getCustomerNameOverride());
            getThisInvoiceProcess().setCustomerAddressOverride(getCustomerAddressOverride());
            getThisInvoiceProcess().setSalesRep(salesRep);
            getThisInvoiceProcess().completeInvoiceProcessing(false);
            if (paymentProcess != null)
            {
                // payment process sets the invoice number on the receipt
                Collection<Chead> contracts = getConcludedContracts();
                int number = 0;
                // The contract number for the payment starts as that of the first concluded
                // contract. The first invoice, when there is one, replaces it with its own
                // contract, and its reference is kept for the cash exception below.
                if (contracts.iterator().hasNext())
                {
                    number = contracts.iterator().next().getContract();
                }
                int iheadNumber = 0;
                List<ProcessInvoiceSimple> invoiceProcessList = getInvoiceList();
                if (invoiceProcessList.iterator().hasNext())
                {
                    ProcessInvoiceSimple simp = invoiceProcessList.iterator().next();
                    Ihead ih = simp.getThisInvoice();
                    iheadNumber = ih.getRef();
                    number = ih.getContract();
                }
                paymentProcess.setContractNumber(number);
                paymentProcess.complete();

                //
                // If this is a POS payment then we fix
                // the invoice exception and store the invoice number.
                //
                if (paymentProcess instanceof ProcessCashPayment)
                {
                    // For a cash payment the pending invoice exception, if any, receives the first
                    // invoice's reference and is saved inside the same transaction.
                    ProcessCashPayment pc = (ProcessCashPayment) paymentProcess;
                    CashInvoiceException cashInvExcept = pc.getaCashInvoiceException();
                    if (cashInvExcept != null)
                    {
                        //
                        // set the ihead reference
                        cashInvExcept.setInvoiceRef(iheadNumber);
                        //
                        // Save the POS exception
                        cashInvExcept.save();
                    }
                }

            }
            handleAssignSalesRep();
            success = true;
        } catch (JDataUserException ex)
        {
            // Wrapped unchecked so it escapes the method, after the finally block has rolled back.
            throw new RuntimeException(ex);
        } finally
        {
            DBConnection.commitOrRollback("ProcessReturn", success);
        }
    }

    /*
      * Saves the chosen sales rep, if any, on the first invoice created.
      */
    protected void handleAssignSalesRep() throws JDataUserException
    {
        // Only the first invoice in the list gets the rep. With no invoices, or with rep 0,
        // nothing is saved.
        if (salesRep == 0)
        {
            return;
        }
        List<ProcessInvoiceSimple> invoiceProcessList = getInvoiceList();
        if (invoiceProcessList.iterator().hasNext())
        {
            ProcessInvoiceSimple simp = invoiceProcessList.iterator().next();
            assignSalesRep(simp);
        }
    }

    /**
     * A save failure is rethrown as an unchecked exception; when called from completeProcess this
     * rolls back the whole return.
     */
    private void assignSalesRep(ProcessInvoiceSimple simp)
            throws JDataUserException
    {
        Ihead ih = simp.getThisInvoice();
        ih.setSalesRep(salesRep);
        try
        {
            ih.save();
        } catch (JDataUserException ex)
        {
            throw new RuntimeException("Failed to save ihead sales rep");
        }
    }


    /**
     * Returns the docket field as it stands and, unlike getReturnDocket, does not create one, so
     * it gives null before any docket exists.
     */
    public Hmhead getXReturnDocket()
    {
        return hmhead;
    }

    /**
     * Copies every column value of the contract line's row onto a new IohChdetail by column name.
     * It then overwrites the quantity and return docket number, saves, and ends the transaction
     * named "save ioh" with a commit on success or a rollback otherwise.
     */
    public void saveIOH(RentalLine aDetailLine, int returnDocketNumber, int returnQty)
    {
        String transaction = "save ioh";
        boolean success = false;
        try
        {
            IohChdetail thisIoh = new IohChdetail();
            Chdetail thisChd = (Chdetail) aDetailLine;
            Map chdRow = thisChd.getRow().getColumns();
            Iterator it = chdRow.values().iterator();
            while (it.hasNext())
            {
                JDataRow.ColumnData chdCol = (JDataRow.ColumnData) it.next();
                thisIoh.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.currentValue);
            }
            thisIoh.setQty(returnQty);
            thisIoh.setReturnDocket(returnDocketNumber);
            thisIoh.save();
            success = true;
        } catch (JDataUserException ex)
        {
            throw new RuntimeException(ex);
        } finally
        {
            DBConnection.commitOrRollback(transaction, success);
        }
    }

    @Override
    public DCSReportJfree8 getReport()
    {
        return getDocument().getReport();
    }

    @Override
    public String getReportName()
    {
        return getDocument().getReportName();
    }

    @Override
    public boolean showCustomerDocuments()
    {
        return false;
    }

    @Override
    public ProcessFindDocument getFindProcess()
    {
        return thisFindProcess;
    }


    /**
     * Prints each invoice the invoice process holds, in list order, through its own report.
     */
    public void printAllInvoices()
    {
        Iterator i = thisInvoiceProcess.getAllInvoices().iterator();
        while (i.hasNext())
        {
            Ihead anIhead = (Ihead) i.next();
            rptInvoice invoiceReport = (rptInvoice) anIhead.getReport();
            invoiceReport.print();
        }
    }

    @Override
    public List getInvoiceList()
    {
        return getThisInvoiceProcess().getInvoiceList();
    }

    @Override
    public void setRealInvoice(boolean aFlag)
    {
        getThisInvoiceProcess().setRealInvoice(aFlag);
    }

    @Override
    public void setRealInvoice()
    {
        getThisInvoiceProcess().setRealInvoice();
    }

    @Override
    public boolean isDepositRequired()
    {
        return false;
    }

    @Override
    public boolean isPaymentRequired()
    {
        return true;
    }

    @Override
    public boolean isRealInvoice()
    {
        return getThisInvoiceProcess().isRealInvoice();
    }

    /**
     * A removed line takes its contract out of the concluded set. The contract stays selected only
     * while another of its rental lines is still selected, and the order number is rebuilt
     * afterwards. A null line is ignored.
     */
    @Override
    public void removeLine(DetailLine detail)
    {
        if (detail != null)
        {
            getConcludedContracts().remove(detail.getHead());
            reviewSelectedContracts((Chead) detail.getHead());
            resetOrderNo();
        }
    }

    /**
     * Keeps the contract selected as soon as one of its rental lines is still selected. A contract
     * with no rental lines, or with none selected, is removed.
     */
    public void reviewSelectedContracts(Chead thisContract)
    {
        boolean ignore = false;
        Iterator i = thisContract.getRentalLines().iterator();
        while (i.hasNext())
        {
            DetailLine hireLine = (DetailLine) i.next();
            if (isSelectedContractLine(hireLine))
            {
                ignore = true;
                break; // a line of this contract is still selected
            }
        }
        if (ignore)
        {
            return; // keep the contract selected
        }
        selectedContracts.remove(thisContract);
    }

    @Override
    public String getDocumentName()
    {
        return documentName;
    }

    @Override
    public boolean usingDatePanel()
    {
        return false;
    }

    /**
     * Returns an empty string on success and a message otherwise. A rental line that is already
     * the source of one of its head's disposal lines is refused. Otherwise a disposal line copying
     * the asset, description, reg, quantity and VAT code is priced at the plant description's
     * selling price, checked by the disposal process and added to the return.
     */
    @Override
    public String transferToSale(RentalLine l)
    {
        // first check that this line has not already been disposed
        List<DetailLine> disposals = l.getHead().getDisposalLines();
        for (DetailLine d : disposals)
        {
            if (l.equals(d.getSourceDetail()))
            {
                log.info("Line already disposed of");
                return "Line already disposed of";
            }
        }

        DisposalLine disp = l.getHead().newDisposalLine();

        // copy the details from the rental line to the disposal line
        disp.setAssetReg(l.getAssetReg());
        String pdesc = l.getPdesc();
        disp.setPdesc(pdesc);
        disp.setReg(l.getReg());
        disp.setQty(l.getQty());
        disp.setVcode(l.getVcode());
        ((DetailLine) disp).setSourceDetail((DetailLine) l);

        // find out what the price is
        PlantDesc pd = l.getMyPlantDesc();
        // Price comes from the plant description, not from the rental line's own rate.
        disp.setUnitSell(pd.getSellingPrice());

        // ask the special disposal process class to do the work..
        getMyProcessDisposal().loadDisposal(disp);
        // Any message from the disposal process stops the transfer before the line is added, so
        // the return is left unchanged.
        String errorMessages = getMyProcessDisposal().getErrorMessages();
        if (errorMessages.length() > 0)
        {
            return errorMessages;
        }

        // and add it to the return
        addDetailLine((DetailLine) disp);

        return "";
    }

    public ProcessCreateInvoices getThisInvoiceProcess()
    {
        return thisInvoiceProcess;
    }

    @Override
    public boolean orderNumberRequired()
    {
        return false;
    }

    @Override
    public boolean isDocumentImagingSupported()
    {
        return SystemConfiguration.isPOHImagingActive();
    }

    @Override
    public ScannedDocketType getScannedDocketType()
    {
        return ScannedDocketType.RETURN;
    }

    @Override
    public ImagingBarcode getBarcode()
    {
        return getReturnDocket().getBarcode();
    }

    @Override
	public boolean requiresCreditCheck()
	{
		return false;
	}

    // Records the calculated and accepted days of a line whose time charged was edited.
    public void logDaysChanged(RentalLine aRentalLine, Hmhead aHmhead)
    {
        // The SQL lists values by position, so the seven named parameters must match the column
        // order of return_log.
        if (!MappedStatement.isRegisteredMS(MS_INSERT_RETURN_LOG))
        {
            String sql =
                    "insert into return_log values " +
                            "(:return, :contract, :lin, :pdesc, :reg, :days_calculated, :days_accepted)";
            MappedStatement.registerMS(MS_INSERT_RETURN_LOG, sql);
        }
        // days_calculated is the time charged before the edit and days_accepted is the value now
        // on the line.
        MappedStatement ms = MappedStatement.getRegisteredMS(MS_INSERT_RETURN_LOG);
        ms.setInt("return", aHmhead.getDocNumber());
        ms.setInt("contract", aRentalLine.getDocumentNo());
        ms.setInt("lin", aRentalLine.getLineNumber());
        ms.setString("pdesc", aRentalLine.getPdesc());
        ms.setString("reg", aRentalLine.getReg());
        ms.setInt("days_calculated", aRentalLine.getOriginalTimeCharged().intValue());
        ms.setInt("days_accepted", aRentalLine.getTimeCharged().intValue());
        Helper.executeUpdate(ms);
    }

    /* VALIDATION METHODS */
    @Override
    public boolean isValidDocumentNo(Integer i)
    {
        // A saved document is always accepted. A new one with number 0 is accepted unless
        // usingManualNumbers returns 2; any other number is accepted only when it is not already
        // used as a type-2 docket at the current depot. A null number throws on intValue.
        if (thisDocument.isPersistent())
        {
            return true;
        }

        if (i.intValue() == 0)
        {
            if (thisDocument.usingManualNumbers() == 2)
            {
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return !isUsedDocketNo(new Integer(SystemInfo.getDepot().getCod()), 2, i);
        }
    }

    @Override
    public void setDocumentNo(Integer i)
    {
        getReturnDocket().setDocNumber(i);
    }

    @Override
    public int getDocumentNo()
    {
        return getReturnDocket().getDocNumber();
    }

    public void setManualDocket(Integer i)
    {
        getReturnDocket().setManualRef(i);
    }

    /**
     * Checks the docket's manual reference only when a reference is forced; any error message
     * makes it invalid, and without forcing the result is always true.
     */
    @Override
    public boolean isValidManualRef()
    {
        String err = null;
        if (forceManualRef())
        {
            err = isValidManualRef(Integer.valueOf(getReturnDocket().getManualRef()));
            if (err != null)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String isValidManualRef(Integer docNo)
    {
        // Returns null when the reference is acceptable and an error message otherwise. A null
        // reference is an error only when one is forced.
        String err = null;
        if (docNo == null)
        {
            if (forceManualRef())
            {
                err = "Manual Reference Required";
            }
            return err;
        }

        // This class extends ProcessNewContract, so the class test always holds here and the
        // docket-book check depends only on the configuration setting.
        if (SystemConfiguration.usingDocketBooks() && ProcessNewContract.class.isAssignableFrom(getClass()))
        {
            int docType = getManualDocketType();
            try
            {
                UsedDocket d = UsedDocket.findByTypeReference(docType, docNo);
                // ISSUED is the only usable state. USED is reported as already used and anything
                // else as cancelled.
                if (d.getStatus() != UsedDocket.ISSUED)
                {
                    err = DocketBook.getTypeDescription(docType) + " docket #" + docNo +
                            " is " + (d.getStatus() == UsedDocket.USED ? "already used" : "cancelled");
                }
            } catch (JDataNotFoundException e)
            {
                err = DocketBook.getTypeDescription(docType) + " docket #" + docNo + " does not exist";
            }
        }
        return err;
    }

    @Override
    public void setManualDocket(int i)
    {
        getReturnDocket().setManualRef(i);
    }

    public Hmhead getReturnDocket()
    {
        // Created lazily with docket type DOCTYPE_RETURN, so callers before completeProcess share the same
        // docket.
        if (hmhead == null)
        {
            hmhead = new Hmhead();
            hmhead.setDocType((short) Hmhead.DOCTYPE_RETURN);
        }
        return hmhead;
    }

    public void setReturnDocket(Hmhead h)
    {
        hmhead = h;
    }

    private void setOrderNoEditable(boolean aFlag)
    {
        allowOrderNoEdit = aFlag;
    }

    @Override
    public boolean isOrderNoEditable()
    {
        return allowOrderNoEdit;
    }

    @Override
    public String getOrderNo()
    {
        return orderNo;
    }

    @Override
    public void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }

    @Override
    public boolean forceManualRef()
    {
        return SystemConfiguration.forceManualRefOnReturns();
    }

    @Override
    public boolean allowProFormaInvoicePrint()
    {
        return false;
    }

    @Override
    public boolean isLocationEditable()
    {
        return false;
    }

    /**
     * The document must be a Chead, since it is cast and added to the concluded contracts before
     * the superclass takes it.
     */
    @Override
    public void setDocument(BusinessDocument theDocument)
    {
        getConcludedContracts().add((Chead) theDocument);
        super.setDocument(theDocument);
    }

    @Override
    public void setSalesRep(int salesRep)
    {
        // The local copy is what handleAssignSalesRep later writes to the first invoice.
        super.setSalesRep(salesRep);
        this.salesRep = salesRep;
    }

    @Override
    public boolean useLoyaltyPoints()
    {
        return SystemConfiguration.isCustomerLoyaltyEnabled();
    }


    @Override
    public boolean isConsOnlyContract()
    {
        return false;
    }

    @Override
    public boolean canOverrideCustomerNameAddress()
    {
        return true;
    }

    @Override
    public boolean isReturn()
    {
        return true;
    }

    @Override
    public boolean hideBDEAgedDebtPanel()
    {
        return false;
    }

    @Override
    public boolean showSelectDetailsPanel()
    {
        return showSelectDetailsPanel;
    }

    public void setShowSelectDetailsPanel(boolean value)
    {
        showSelectDetailsPanel = value;
    }

    @Override
    public String getNextLabel()
    {
        return nextProcessLabel;
    }

    /**
     * For an invoiceable contract only its sale and disposal lines are invoiced, each at the
     * contract's date and for its customer; rental lines are not. Any other invoiceable document
     * is copied whole. Returns false without action when the document is not invoiceable.
     */
    public boolean invoiceDocument(BusinessDocument sourceDocument)
    {
        if (sourceDocument.isInvoiceable())
        {
            if (sourceDocument instanceof Chead)
            {
                Chead aContract = (Chead) sourceDocument;
                List saleLines = aContract.getSaleLines();
                Iterator d = saleLines.iterator();
                while (d.hasNext())
                {
                    SaleLine thisContractSale = (SaleLine) d.next();
                    getThisInvoiceProcess().createInvoiceDetails(aContract, thisContractSale, aContract.getDat(), aContract.getMyCustomer());
                }
                // Add disposal lines also
                List disposalLines = aContract.getDisposalLines();
                Iterator disposalIter = disposalLines.iterator();
                while (disposalIter.hasNext())
                {
                    DisposalLine thisContractDisposal = (DisposalLine) disposalIter.next();
                    getThisInvoiceProcess().createInvoiceDetails(aContract, thisContractDisposal, aContract.getDat(), aContract.getMyCustomer());
                }
            } else
            {
                //Copy the Document Lines
                copyDocument(sourceDocument);
            }
            return true;
        }
        return false;
    }

    public ProcessInvoiceSimple getInvoiceProcess()
    {
        return getThisInvoiceProcess().getInvoiceProcess();
    }

    @Override
    public void setCustomerContact(CustomerContact theCustomerContact)
    {
        // A null contact is ignored, so an earlier contact stays on the return docket.
        if (theCustomerContact != null)
        {
            getReturnDocket().setMyContact(theCustomerContact);
        }
    }

    @Override
    public CustomerContact getMyCustomerContact()
    {
        // Walks every selected contract and keeps the first non-null contact found. As a side
        // effect thisContract is left pointing at the last contract in the collection.
        CustomerContact aContact = null;

        Iterator contractIter = selectedContracts.iterator();
        while (contractIter.hasNext())
        {
            thisContract = (Chead) contractIter.next();
            if (aContact == null && thisContract.getMyContact() != null)
            {
                aContact = thisContract.getMyContact();
            }
        }
        return aContact;
    }

    @Override
    public void setMySite(CustomerSite site)
    {
        // The site is stored on the return docket. getMySite below reads the selected contracts,
        // not the docket.
        getReturnDocket().setMySite(site);
    }

    @Override
    public CustomerSite getMySite()
    {
        // Same pattern as getMyCustomerContact: the first contract with a site supplies it, and
        // thisContract ends on the last contract.
        CustomerSite aSite = null;

        Iterator contractIter = selectedContracts.iterator();
        while (contractIter.hasNext())
        {
            thisContract = (Chead) contractIter.next();
            if (aSite == null && thisContract.getMySite() != null)
            {
                aSite = thisContract.getMySite();
            }
        }
        return aSite;
    }

    @Override
    public boolean showQtyReturnedColumn()
    {
        return SystemConfiguration.overrideEquipmentTypeWithNote();
    }

    /**
     * Keeps the larger of the two quantities, and the returned quantity when they are equal. For
     * example 5 and 3 give 5, while 2 and 4 give 4.
     */
    @Override
    public BigDecimal updateOriginalQtyColumn(BigDecimal currentQty, BigDecimal returnedQty)
    {
        // Update qty in original contract qty column
        if (currentQty.compareTo(returnedQty) > 0)
        {
            // return orig qty
            return currentQty;
        } else
        {
            // return returned qty
            return returnedQty;
        }
    }

    @Override
    public BigDecimal getQtyReturned(DetailLine aDetailLine)
    {
        // Sale lines are looked up as Hmsales and rental lines as Hmdetail under the same
        // location, contract and line. Returns null when no record exists or the line is of any
        // other type, so callers must handle null as well as zero.
        BigDecimal returnedQty = BigDecimal.ZERO;
        if (aDetailLine instanceof Codetail)
        {
            //  DOCTYPE_COLLECTION is the consolidated return type
            Codetail thisCodetail = (Codetail) aDetailLine;
            try
            {
                Hmsales thisHmsales = Hmsales.findbyPK(thisCodetail.getLocation(), thisCodetail.getContract(), thisCodetail.getLineNumber(), Hmhead.DOCTYPE_COLLECTION);
                returnedQty = thisHmsales.getBDQty();
            } catch (JDataNotFoundException t1)
            {
                returnedQty = null;
            }
        } else if (aDetailLine instanceof Chdetail)
        {
            //  DOCTYPE_COLLECTION is the consolidated return type
            Chdetail thisChdetail = (Chdetail) aDetailLine;
            try
            {
                Hmdetail thisHmdetail = Hmdetail.findbyPK(thisChdetail.getLocation(), thisChdetail.getContract(), thisChdetail.getLineNumber(), Hmhead.DOCTYPE_COLLECTION);
                returnedQty = thisHmdetail.getBDQty();
            } catch (JDataNotFoundException t1)
            {
                returnedQty = null;
            }
        } else
        {
            returnedQty = null;
        }
        return returnedQty;
    }

    @Override
    public BigDecimal getSellExVat()
    {
        // The totals come from the highlighted lines only when that setting is on, and from the
        // whole contract table otherwise. Either way they are rounded to two places half up, so
        // 10.125 becomes 10.13.
        if (SystemConfiguration.returnOnlyHighlightedLines())
        {
            return getSelectedReturnLinesManager().getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return getContractTM().getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public BigDecimal getSellIncVat()
    {
        if (SystemConfiguration.returnOnlyHighlightedLines())
        {
            return getSelectedReturnLinesManager().getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return getContractTM().getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    @Override
    public BigDecimal getVatAmount()
    {
        // Unlike the two sell totals, the VAT amount is returned without rounding here.
        if (SystemConfiguration.returnOnlyHighlightedLines())
        {
            return getSelectedReturnLinesManager().getVatAmount();
        }
        return getContractTM().getVatAmount();
    }

    /**
     * Builds a new manager on each call and recalculates its totals over the contract table, so
     * every total getter above repeats the calculation.
     */
    public SelectedReturnLinesManager getSelectedReturnLinesManager()
    {
        SelectedReturnLinesManager manager = new SelectedReturnLinesManager();
        manager.setSelectedReturnLines(getSelectedReturnLines());
        manager.setTableModel(getContractTM().getDetailTM());
        manager.calcDocumentTotals();
        return manager;
    }

    /**
     * Location and number of the docket to reverse, set through setDocketLocation and
     * setDocketNumber before okToReverse or createReturnFromOffHire is called. The location
     * defaults to 1 and the number to 0.
     */
    int offHireDocketLocation = 1;

    public void setDocketLocation(int i)
    {
        offHireDocketLocation = i;
    }

    int offHireDocketNumber = 0;

    public void setDocketNumber(int i)
    {
        offHireDocketNumber = i;
    }

    Hmhead offHireDocket = null;

    /**
     * Tries docket type 27 first and, if found, accepts at once. Otherwise a type 7 docket must
     * exist. It is then refused when a type 17 docket with the same number and location already
     * exists. Each successful lookup is kept in offHireDocket for createReturnFromOffHire.
     */
    public boolean okToReverse()
    {
        boolean ok = true;
        try
        {
            offHireDocket = Hmhead.findbyTypeNumberLocation((short) 27, offHireDocketNumber, (short) offHireDocketLocation);
            return ok;
        } catch (JDataNotFoundException ex)
        {
        }
        try
        {
            offHireDocket = Hmhead.findbyTypeNumberLocation((short) 7, offHireDocketNumber, (short) offHireDocketLocation);
        } catch (JDataNotFoundException notFound)
        {
            return false;
        }
        try
        {
            Hmhead.findbyTypeNumberLocation((short) 17, offHireDocketNumber, (short) offHireDocketLocation);
            //can't reverse as it's already been returned
            return false;
        } catch (JDataNotFoundException e)
        {
        }
        return ok;
    }

    /**
     * Rebuilds a return from the docket found by okToReverse, adding its rental lines first, then
     * consumables, then its sale lines. Each added line takes its quantity from the docket line,
     * and docket lines whose contract line no longer exists are skipped without notice.
     */
    public void createReturnFromOffHire()
    {
        if (!okToReverse())
        {
            return;
        }
        // add rentals
        Iterator iter = offHireDocket.getRentalLines().iterator();
        while (iter.hasNext())
        {
            Hmdetail aHmdetail = (Hmdetail) iter.next();
            try
            {
                Chdetail aRentalLine = Chdetail.findbyLocationContractLin(aHmdetail.getContractLocation(), aHmdetail.getContract(), aHmdetail.getContractLine());
                aRentalLine.setQty(aHmdetail.getQty());
                // Rental lines are added before addConsumableLines runs, because its concluded
                // check reads which rental lines are selected.
                addDetailLine(aRentalLine);
            } catch (JDataNotFoundException e)
            {
            }
        }
        // now add consumables
        addConsumableLines();

        // finally sales
        Iterator saleIter = offHireDocket.getSaleLines().iterator();
        while (saleIter.hasNext())
        {
            Hmsales aHmsales = (Hmsales) saleIter.next();
            try
            {
                // Sale lines are found by the contract location, contract and line recorded on the
                // docket's sale record.
                Codetail aSaleLine = Codetail.findbyLocationContractLin(aHmsales.getContractLocation(), aHmsales.getContract(), aHmsales.getContractLine());
                aSaleLine.setQty(aHmsales.getBDQty());
                addDetailLine(aSaleLine);
            } catch (JDataNotFoundException e)
            {
            }
        }
    }

    /**
     * Marks as concluded each selected contract whose rental lines are all selected. Then, unlike
     * addOtherLines, it adds every selected contract's sale lines through addDetailLine, whether
     * the contract is concluded or not.
     */
    private void addConsumableLines()
    {
        Iterator contractIter = selectedContracts.iterator();
        while (contractIter.hasNext())
        {
            thisContract = (Chead) contractIter.next();
            boolean concluded = true;
            Iterator i = thisContract.getRentalLines().iterator();
            while (i.hasNext())
            {
                DetailLine hireLine = (DetailLine) i.next();
                if (!isSelectedContractLine(hireLine))
                {
                    concluded = false;
                    break; // line not completed!
                }
            }
            if (concluded)
            {
                getConcludedContracts().add(thisContract);
            }
            Iterator saleIter = thisContract.getSaleLines().iterator();
            while (saleIter.hasNext())
            {
                DetailLine thisLine = (DetailLine) saleIter.next();
                addDetailLine(thisLine);
            }
        }
        resetOrderNo();
    }

    public Hmhead getOffhireDocket()
    {
        return offHireDocket;
    }

    /**
     * Every contract listed for the current customer has each rental line run through the rental
     * line manager's OK handling, added and saved as a new rental. Its sale lines are then added
     * and saved. The first manager failure stops the loop with an unchecked exception, leaving
     * earlier lines added.
     */
    public void addAllDetailLines()
    {
        // to be used after selecting a customer to add all contract lines
        List<Chead> cheads = Chead.listContracts(this.thisCustomer);
        for (Chead chead : cheads)
        {
            List<RentalLine> rentalLines = chead.getRentalLines();
            for (RentalLine rentalLine : rentalLines)
            {
                this.getRentalLineManager().setRentalLine(rentalLine);
                try
                {
                    this.getRentalLineManager().handleOK();

                    this.addDetailLine((DetailLine) getRentalLineManager().getRentalLine());
                    saveNewRental(getRentalLineManager().getRentalLine());
                } catch (JDataUserException ju)
                {
                    throw new RuntimeException("Failed to set rentalLine",ju);
                }
            }
            // Sale lines go straight to addDetailLine without passing through the rental line
            // manager.
            List<SaleLine> saleLines = chead.getSaleLines();
            for (SaleLine saleLine : saleLines)
            {
                addDetailLine((DetailLine) saleLine);
                saveNewSale(saleLine);
            }

        }
    }
}
