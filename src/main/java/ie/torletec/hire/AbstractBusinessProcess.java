/*
 * Holds the shared state and default behaviour of document-editing processes for hire, sale and
 * disposal documents. A process wraps one BusinessDocument and its Customer. It creates rental,
 * sale and disposal lines, prices them, and then puts each line in two places: the
 * InvoiceTableManager, which displays it, and the document's own line lists, where add() raises
 * the goods, VAT and total. Lines pulled from other contracts are tracked as
 * ContractLineIdentifier keys, and deleted lines and workshop jobs are tracked beside them. Most
 * methods dereference thisDocument, so setDocument (or a subclass assignment) must come before
 * lines are added. Finished lines can also be copied onto an Hmhead docket, and person and action
 * mappings are saved against the document.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.SalesOrder.ProcessPickingList;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.sales.CreateCustomerNameAddressOverride;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.mvc.panelAgedDebt.ModelAgedDebt;
import ie.galrirel.accounts.stock.Product;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.hire.HireCalendar;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ActionToDocumentMapDAO;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.dao.OverrideDocumentAddressDAO;
import ie.torletec.dao.PdescWebAddress;
import ie.torletec.dao.PersonDAO;
import ie.torletec.dao.PersonToDocumentMapDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalculationFactory;
import ie.torletec.hire.docket.data.DocketBook;
import ie.torletec.hire.docket.data.UsedDocket;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.loyaltypoints.LoyaltyManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * AbstractBusinessProcess - Abstract base for all BusinessProcess implementations
 */

public abstract class AbstractBusinessProcess implements BusinessProcess
{
	private static final Log log = LogFactory.getLog(AbstractBusinessProcess.class);


	/**
	 * Customer the document is charged to; null until setCustomer or setDocument runs. When set,
	 * its fixed VAT code, or the exempt code if it is VAT exempt, replaces the VAT rate of every
	 * line priced in this class.
	 */
	protected Customer thisCustomer = null;

	/**
	 * Customer found from the depot and customer code of the document given to setDocument;
	 * handleCustomerChange later replaces thisCustomer but leaves this value as it was.
	 */
	protected Customer myOriginalCustomer = null;

	/**
	 * Both next and modify processes are handed out by their getters as they stand; nothing in
	 * this class assigns them, so they stay null unless a subclass sets them.
	 */
	protected BusinessProcess myNextProcess = null;
	protected BusinessProcess myModifyProcess = null;
	/**
	 * The document being edited; getDocument returns it and nearly every line, total and docket
	 * method reads it.
	 */
	protected BusinessDocument thisDocument = null;
	
	/**
	 * Cached by getSourceDocument from thisDocument on first request; isSourceDocumentComplete
	 * refreshes it through that getter.
	 */
	protected BusinessDocument sourceDocument = null;

	/**
	 * Returned by getDeliveryDocket; this class never assigns it.
	 */
	protected Hmhead hmhead = null;

	/**
	* Aged debt model, can be handed over to another process
	*/
	protected ModelAgedDebt model = new ModelAgedDebt();

	/**
	* Loyalty points manager object
	*/
	protected LoyaltyManager thisLoyaltyManager = null;

	/**
	 * Cache for getNameAndAddress: once an override address has been found it is returned on every
	 * later call without another lookup.
	 */
	protected OverrideDocumentAddressDAO dao = null;

	/**
	 * Holds the last override built by saveCustomerNameAddressOverride, which saves it straight
	 * away.
	 */
	protected CreateCustomerNameAddressOverride createCustomerNameAddressOverride = null;

	protected ie.torletec.hire.workshop.process.ProcessWsJob myProcessWsJob = null;

	/**
	 * Returned by getCustomerContact; distinct from the contact stored on the document, which
	 * setCustomerContact and getMyCustomerContact use.
	 */
	protected CustomerContact thisCustContact = null;

	/**
	 * Delegate used by copyDocument and copyRentalLine to copy lines from another document into
	 * this process.
	 */
	protected ProcessCopyDocument myCopyProcess = new ProcessCopyDocument();
	
	/**
	 * Created lazily by getMyProcessDisposal on first use.
	 */
	protected ProcessDisposal myProcessDisposal = null;

	/**
	 * Stored only on the process; setDepot does not change the document's depot, which setCustomer
	 * takes from the customer instead.
	 */
	protected int thisDepot = 0;

	protected Depot thisContractLocation = null;

	protected int fulFillmentMethod = 0;

	/**
	 * setLocation narrows its int argument into this short, so values outside the short range
	 * wrap.
	 */
	protected short thisLocation;

	protected String nextProcessLabel = null;

	protected QueryHelper thisQueryHelper = null;

	protected ProcessFindDocument thisFindProcess = null;

	/**
	 * Table manager that displays the lines; every addDetailLine overload goes through it via
	 * getContractTM, which is getInvTM.
	 */
	protected InvoiceTableManager thisInvoiceTableManager = null;

	/**
	 * Snapshot of the table manager's price item, refreshed by loadPriceItem each time
	 * getPriceItem is called.
	 */
	protected PriceItem totalPriceItem = null;

	/**
	 * Rebuilt on every getPickListProcess call while the process is pickable; otherwise the last
	 * one built, or null, is returned.
	 */
	protected ProcessPickingList thisPickListProcess = null;

	//place holder for one or more workshop jobs
	protected List<ie.torletec.hire.workshop.data.WsJob> myJobs = new ArrayList<ie.torletec.hire.workshop.data.WsJob>();

	/**
	 * Contract heads this process has concluded; addDeletedLine removes a head from here when a
	 * workshop job line pulled from it is deleted.
	 */
	protected Collection concludedContracts = new ArrayList();
	
	/**
	 * Defaults matter here: isReturn, _invoiceDetailsLoaded and newDocument start true, all others
	 * false; displayDocNumber only shows its message while newDocument is true.
	 */
	protected boolean showDocuments = false, summaryMode = false, pickable = false, nextProcDone = false, isDeliveryDocket = false,
	isDeliveryAdded = false, driverRequired = false, _poh = false, _confirmContractForNewLines = false, _invoiceDetailsLoaded = true,
	_depositRequired = false, isReturn = true, isReturnProcess = false, newDocument = true, handover = false;
	
	/**
	 * Highest package sequence in use. addPackage takes the next number from the document,
	 * setDocument raises it to the largest sequence found on packaged rental lines, and
	 * addPackageDetails stamps sale accessories with it.
	 */
	protected short packageSeq = 0;
	/**
	 * Driver and truck are read by saveDocket only when isDriverRequired is true, so both must be
	 * set before a docket is saved in that mode.
	 */
	protected Driver thisDriver = null;
	protected SingleItem thisTruck = null;
	protected Payment paymentProcess = null;
	
	/**
	 * One manager is shared by every rental line: each use rebinds it with setRentalLine. It is
	 * built lazily with the document current at that moment, so it keeps that document if
	 * thisDocument is later replaced.
	 */
	protected RentalLineManager thisRentalLineManager = null;
	/**
	 * Created lazily by getHireCalculation, or replaced through setHireCalculation.
	 */
	protected Calculation calculation = null;


	// lines deleted from the document
	private Collection<AbstractDetailLine> deletedLines = new ArrayList<AbstractDetailLine>();

	/**
	 * Holds ContractLineIdentifier keys, not lines; contains and remove on this ArrayList rely on
	 * ContractLineIdentifier.equals.
	 */
	protected Collection selectedLines = new ArrayList();

	// collection of contracts from where item(s) are pulled
	protected Collection selectedContracts = new ArrayList();

	/**
	 * Stored as they stand by changeTotal; nothing else in this class reads or writes them.
	 */
	protected BigDecimal oldTotal = null, newTotal = null;

	protected boolean isEditingPriceTotalAllowed = true, showAgedDebtPanel = true;

	/**
	 * The docket found by the most recent successful isUsedDocketNo lookup, exposed through
	 * getExistingDocket.
	 */
	protected Hmhead usedDocket = null;
	
	/**
	 * Name and address overrides are only written by saveCustomerNameAddressOverride when both are
	 * non-null and non-empty.
	 */
	private String customerNameOverride;
	
	private String customerAddressOverride;

	/**
	 * May be set negative; getSelectedLineCount reports any negative value as zero.
	 */
	private int selectedLineCount;

	/**
	* Array to hold the line numbers of the returned lines selected from the selectReturnLinesDialog.
	*/
	private int[] selectedReturnLines;
	
	/**
	 * id of the patient being processed
	 */
	protected int patient = 0;
	
	/**
	 * internal note text of the loaded document
	 */
	protected String noteText = "";
	
	/**
	 * Action recorded against the document
	 */
	protected ActionDAO myAction = null;
	
	/**
	 * link table mapping to an action 
	 */
	protected ActionToDocumentMapDAO myActionMap = null;
	
	/**
	 * link table mapping to a document
	 */
	protected PersonToDocumentMapDAO myPersonMap = null;
	
	protected Hmhead thisDeliveryDocket = null, thisExchangeDocket = null, thisAdjustmentDocket = null, thisTransferFromDocket = null, thisTransferToDocket = null;
	protected boolean deliveryDocketReqd = false, adjustmentDocketReqd = false, exchangeDocketReqd = false, transferFromDocketReqd = false, transferToDocketReqd = false;
	
	/**
	 * Returns the live collection, so callers' additions and removals change the process state
	 * directly.
	 */
	public Collection getConcludedContracts()
	{
		return concludedContracts;
	}

	/**
	 * Live collection filled by addDeletedLine; callers see and can change the same list.
	 */
	public Collection<AbstractDetailLine> getDeletedLines()
	{
		return deletedLines;
	}

	/**
	 * initTM can be overridden, and an override runs here before the subclass's own field
	 * initialisers have run.
	 */
	public AbstractBusinessProcess()
	{
		initTM();
	}

	/**
	 * Starts with an empty table manager linked back to this process through setTM.
	 */
	protected void initTM()
	{
		setTM(new InvoiceTableManager()); //blank
	}

	public void changeTotal(BigDecimal oldValue, BigDecimal newValue)
	{
		oldTotal = oldValue;
		newTotal = newValue;
	}

	/**
	 * Built once on first request and reused afterwards.
	 */
	public ie.torletec.hire.ProcessDisposal getMyProcessDisposal() 
	{
		if(myProcessDisposal == null)
		{
			myProcessDisposal = new ie.torletec.hire.ProcessDisposal();
		}
		return myProcessDisposal;
	}
	
	/**
	 * Built for the current customer on first use. handleCustomerChange rebuilds it only if it
	 * already exists; otherwise it is first built for whichever customer is current then.
	 */
	protected LoyaltyManager getMyLoyaltyManager()
	{
		if(thisLoyaltyManager == null)
			thisLoyaltyManager = new LoyaltyManager(getCustomer());
		return thisLoyaltyManager;
	}
	
	
	/**
	 * Links the manager back to this process, unlike setInvoiceTM, which only stores it.
	 */
	protected void setTM(InvoiceTableManager tm)
	{
		thisInvoiceTableManager = tm;
		thisInvoiceTableManager.setBusinessProcess(this);
	}

	public void setRentalLineManager(RentalLineManager manager)
	{
		thisRentalLineManager = manager;
	}

	/**
	 * Zero clears the document's discount structure, and the next pricing in addSaleLine reads
	 * that value.
	 */
	public void clearDiscount()
	{
		thisDocument.setDiscountStructure(0);
	}

	/**
	 * The cast picks the PriceList overload of setPriceList for a null argument.
	 */
	public void clearPriceList()
	{
		thisDocument.setPriceList((PriceList) null);
	}

	/**
	 * Empties only the displayed rows; the document's line lists and its goods, VAT and total are
	 * untouched.
	 */
	public void clearInvTM()
	{
		getInvTM().getDetailTM().setRowCount(0);
	}

	/**
	 * Created on demand and linked back to this process so table callbacks reach it.
	 */
	public InvoiceTableManager getInvTM()
	{
		if (thisInvoiceTableManager == null)
		{
			thisInvoiceTableManager = new InvoiceTableManager();
			thisInvoiceTableManager.setBusinessProcess(this);
		}

		return thisInvoiceTableManager;
	}

	public InvoiceTableManager getContractTM()
	{
		return getInvTM();
	}

	/**
	 * Created on first call with the document current at that moment, then reused and rebound per
	 * line.
	 */
	public RentalLineManager getRentalLineManager()
	{
		if (thisRentalLineManager == null)
		{
			thisRentalLineManager = new RentalLineManager(this, thisDocument);
		}

		return thisRentalLineManager;
	}

	public boolean isReturn()
	{
		return isReturn;
	}

	public boolean isReturnProcess()
	{
		return isReturnProcess;
	}

	public boolean isDeliveryDocket()
	{
		return isDeliveryDocket;
	}

	public boolean isDeliveryAdded()
	{
		return isDeliveryAdded;
	}

	/**
	 * Real-invoice handling is inert here: both setters do nothing and isRealInvoice always
	 * returns false.
	 */
	public void setRealInvoice(boolean aFlag)
	{}

	public void setRealInvoice()
	{}

	public boolean isRealInvoice()
	{
		return false;
	}

	public void setDeliveryAdded(boolean aFlag)
	{
		isDeliveryAdded = aFlag;
	}

	/**
	 * addSaleLineX only fills and prices the given line; it is not added to the table, the
	 * document lists or the totals here, so the caller must do that. The delivery flag is set
	 * regardless.
	 */
	public void addDelivery(SaleLine thisSaleLine, ProductType aProductType)
	{
		addSaleLineX(thisSaleLine, aProductType, new BigDecimal(1));
		setDeliveryAdded(true);
	}

	/**
	 * Full add of one unit of the delivery product, including table row and document totals.
	 */
	public void addDelivery(ProductType aProductType)
	{
		addSaleLine(aProductType, new BigDecimal(1));
		setDeliveryAdded(true);
	}

	/**
	 * Any Throwable from the PLU lookup or the add is caught and dropped, so an unknown PLU adds
	 * no line and the caller is not told.
	 */
	public void addSaleLine(String plu, BigDecimal qty)
	{
		try
		{
			ProductType aPT = ProductType.findbyPlu(plu);
			addSaleLine(aPT, qty);
		}

		catch (Throwable e)
		{}
	}

	/**
	 * As with the PLU variant, a failed lookup or add is caught and leaves the document unchanged
	 * with no signal.
	 */
	public void addSaleLine(int productTypeNsuk, BigDecimal qty, boolean negate)
	{
	    try
		{
			ProductType aPT = ProductType.findbyPK(productTypeNsuk);
			addSaleLine(aPT, qty, negate);
		}

		catch (Throwable e)
		{}
	}
	
	public void addSaleLine(int productTypeNsuk, BigDecimal qty)
	{
		this.addSaleLine(productTypeNsuk, qty, false);
	}
	
	public void addSaleLine(ProductType aProductType, BigDecimal qty)
	{
		this.addSaleLine(aProductType, qty, false);
	}


    /**
     * A fresh line from addNewSale already carries the document's sale discount and the customer's
     * VAT code before it is priced.
     */
    public void addSaleLine(ProductType aProductType, BigDecimal qty, boolean negate)
	{
		SaleLine thisSaleLine = addNewSale();
		addSaleLine(thisSaleLine, aProductType, qty, negate);
	}

	
	public void addSaleLine(SaleLine thisSaleLine, ProductType aProductType, BigDecimal qty)
	{
		this.addSaleLine(thisSaleLine, aProductType, qty, false);
	}
	
	/**
	 * Fills the sale line from the product type, prices it and adds it to the document
	 */
	public void addSaleLine(SaleLine thisSaleLine, ProductType aProductType, BigDecimal qty, boolean negate)
	{
		
		// From here on the ProductType returned by the document is used, not the argument.
		ProductType thisProductType = getDocument().addProductType(aProductType);
		Product thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));

		thisSaleLine.setProductType(thisProductType);

		thisSaleLine.setQty(qty);
		thisSaleLine.setInvoiceWhen(thisProduct.getInvoiceWhen());

		// The price is worked out from the document's price list and discount structure, then the
		// line quantity is copied onto the price item.
		PriceItem thisPriceItem = thisProductType.getPriceItem(thisDocument.getPriceList(), thisDocument.getDiscountStructure(), thisSaleLine);
		thisPriceItem.setQuantity(thisSaleLine.getQty());

		/*
		* Negates the selling price when requested
		*/
		if(negate)
		{
		    thisPriceItem.setSellPriceExVat(thisPriceItem.getSellPriceExVat().negate());
		}
		
		// A customer's fixed VAT code takes priority, and the exempt code applies only when no
		// fixed code is set. With neither, the product's own rate stays. For example, a customer
		// with code 3 gets rate 3 whatever the product's rate.
		if (thisCustomer != null)
		{
			Short thisFixedVatCode = null;

			if (!thisCustomer.isnullVatCode())
			{
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			}
			else if (thisCustomer.isVatExempt())
			{
				thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
			}

			if (thisFixedVatCode != null)
			{
				thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
			}
		}

		thisSaleLine.setPriceItem(thisPriceItem);

		// The line goes to the table first, then saveNewSale adds it to the document list and
		// totals; its contains check keeps a line already in the list from being counted twice.
		addDetailLine((DetailLine) thisSaleLine);
		saveNewSale(thisSaleLine);
	}
	
	/**
	 * Same filling, pricing and VAT override as addSaleLine without negation, but the line is
	 * neither shown nor added to the document or its totals.
	 */
	public void addSaleLineX(SaleLine thisSaleLine, ProductType aProductType, BigDecimal qty)
	{
		ProductType thisProductType = getDocument().addProductType(aProductType);
		Product thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
		thisSaleLine.setProductType(thisProductType);
		thisSaleLine.setQty(qty);
		thisSaleLine.setInvoiceWhen(thisProduct.getInvoiceWhen());

		PriceItem thisPriceItem = thisProductType.getPriceItem(thisDocument.getPriceList(), thisDocument.getDiscountStructure(), thisSaleLine);
		thisPriceItem.setQuantity(thisSaleLine.getQty());

		if (thisCustomer != null)
		{
			Short thisFixedVatCode = null;

			if (!thisCustomer.isnullVatCode())
			{
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			}
			else if (thisCustomer.isVatExempt())
			{
				thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
			}

			if (thisFixedVatCode != null)
			{
				thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
			}
		}

		thisSaleLine.setPriceItem(thisPriceItem);
	}

	/**
	 * The note number is turned into text with NoteDB.GetNote before the text-based overload runs.
	 */
	public void addSaleLine(ProductType aProductType, BigDecimal qty, int note)
	{
		addSaleLine(aProductType, qty, NoteDB.GetNote(note));
	}
	
	/**
	 * Like the four-argument addSaleLine without negation, but the note text is set before pricing
	 * and the finished line is returned to the caller.
	 */
	public SaleLine addSaleLine(ProductType aProductType, BigDecimal qty, String note)
	{
		SaleLine thisSaleLine = addNewSale();
		ProductType thisProductType = getDocument().addProductType(aProductType);
		Product thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
		thisSaleLine.setProductType(thisProductType);
		thisSaleLine.setQty(qty);
		thisSaleLine.setInvoiceWhen(thisProduct.getInvoiceWhen());
		thisSaleLine.setNoteText(note);
		PriceItem thisPriceItem = thisProductType.getPriceItem(thisDocument.getPriceList(), thisDocument.getDiscountStructure(), thisSaleLine);
		thisPriceItem.setQuantity(thisSaleLine.getQty());

		if (thisCustomer != null)
		{
			Short thisFixedVatCode = null;

			if (!thisCustomer.isnullVatCode())
			{
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			}
			else if (thisCustomer.isVatExempt())
			{
				thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
			}

			if (thisFixedVatCode != null)
			{
				thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
			}
		}

		thisSaleLine.setPriceItem(thisPriceItem);

		addDetailLine((DetailLine) thisSaleLine);
		saveNewSale(thisSaleLine);
		
		return thisSaleLine;
	}

	public void addRentalLine(RentalLine oldRentalLine, PlantDesc aPlantDesc, int qty)
	{
		// A replacement line takes the package name, package sequence and customer location of the
		// line it stands in for.
		RentalLine thisRentalLine = addNewRental();

		thisRentalLine.setPackageName(oldRentalLine.getPackageName());
		thisRentalLine.setPackageSeq(oldRentalLine.getPackageSeq());
		thisRentalLine.setMyCustomerLocationDAO(oldRentalLine.getMyCustomerLocationDAO());

		// The shared manager is rebound to the new line; the period, date range, quantity, days
		// and time charged all come from the old line before saveDetails is called.
		RentalLineManager thisRLM = getRentalLineManager();
		thisRLM.setRentalLine(thisRentalLine);
		thisRLM.setPlantDesc(aPlantDesc);
		thisRLM.forcePeriodChange(oldRentalLine.getChargeLines().getPeriod());
		thisRLM.setDateFrom(oldRentalLine.getDateFrom());
		thisRLM.setDateTo(oldRentalLine.getDateIn());

		thisRLM.setQty(qty);
		
		// take the days and time charged from the original rental line
		thisRLM.setDays(oldRentalLine.getDayes() );
		thisRLM.setTimeCharged( oldRentalLine.getTimeCharged() );

		thisRLM.saveDetails();

		// The VAT override is applied to the line's price item only after saveDetails, and the
		// item is then set back onto the line.
		if (thisCustomer != null)
		{
			Short thisFixedVatCode = null;

			if (!thisCustomer.isnullVatCode())
			{
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			}
			else if (thisCustomer.isVatExempt())
			{
				thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
			}

			if (thisFixedVatCode != null)
			{
				PriceItem thisPriceItem = thisRentalLine.getPriceItem();
				thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
				thisRentalLine.setPriceItem(thisPriceItem);
			}
		}

		// Table first, then saveNewRental, which also moves the document's header dates to this
		// line's dates.
		addDetailLine((DetailLine) thisRentalLine);
		saveNewRental(thisRentalLine);
	}


	/**
	 * Plain rental add: the manager is given only the plant description and quantity before
	 * saveDetails, so dates and period come from the new line's defaults.
	 */
	public void addRentalLine(PlantDesc aPlantDesc, int qty)
	{
		RentalLine thisRentalLine = addNewRental();

		RentalLineManager thisRLM = getRentalLineManager();

		thisRLM.setRentalLine(thisRentalLine);
		thisRLM.setPlantDesc(aPlantDesc);
		thisRLM.setQty(qty);

		thisRLM.saveDetails();

		if (thisCustomer != null)
		{
			Short thisFixedVatCode = null;

			if (!thisCustomer.isnullVatCode())
			{
				thisFixedVatCode = new Short(thisCustomer.getVatCode());
			}
			else if (thisCustomer.isVatExempt())
			{
				thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
			}

			if (thisFixedVatCode != null)
			{
				PriceItem thisPriceItem = thisRentalLine.getPriceItem();
				thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
				thisRentalLine.setPriceItem(thisPriceItem);
			}
		}

		addDetailLine((DetailLine) thisRentalLine);
		saveNewRental(thisRentalLine);
	}

	/**
	* Adds a package to the document: names the package line, gives it the next
	* package sequence and adds its accessories, unless it is already loaded.
	*/
	public void addPackage(RentalLine aPackLine, int packQty)
	{
		// addPackageDetails sets the loaded flag at its end, so a second call for the same package
		// line adds no accessories again.
		if(!aPackLine.isLoaded())
		{
			// The next sequence number from the document is narrowed to short and becomes the
			// shared packageSeq used for every accessory of this package.
			packageSeq = (short) thisDocument.nextPackageSeqNo();

			PlantDesc aPackDesc = aPackLine.getMyPlantDesc();

			aPackLine.setPackageName(aPackDesc.getCod());
			aPackLine.setPackageSeq(packageSeq);

			addPackageDetails(aPackLine, aPackDesc, packQty);
		}
	}

	
	/**
	* Adds the rental and sale accessories of a package to the document,
	* recursing into sub packages.
	*/
	@SuppressWarnings("unchecked")
	public void addPackageDetails(RentalLine aPackLine, PlantDesc aPackDesc, int packQty)
	{
	    // Rental accessories come first, then sale accessories; each quantity is scaled by
	    // packQty.
	    Iterator iter = aPackDesc.getPackageRentalList().iterator();

	    while (iter.hasNext())
	    {
	    	HAccess currentHAccess = (HAccess) iter.next();
	    	
	    	/*
	    	* single items are added one line each, packages recursively
	    	*/
	    	PlantDesc thisPD = currentHAccess.getMyPlantDesc();
	    	
			// Type "S" accessories become one line of quantity 1 per unit. An accessory quantity
			// of 2 in a package ordered 3 times gives 6 lines.
			if(thisPD.getTyp().equals("S"))
			{
				// The duplicate check is made once per accessory, before its loop, so when it
				// applies none of that accessory's units are added.
				if(SystemConfiguration.doNotDuplicateAccessories()
						&& getDocument().contains(thisPD))
					continue;
					
			    for (int i1 = 1; i1 <= currentHAccess.getQty() * packQty; i1++)
			    {
			    	addRentalLine(aPackLine, thisPD, 1);
		    	}	    
			}
			else if(thisPD.getTyp().equals("P"))
			{
				// A sub package is expanded with its own accessory quantity multiplied by the
				// outer packQty.
				addPackageDetails(aPackLine, thisPD, currentHAccess.getQty() * packQty);
			}
			else
			{
				// Any type other than "S" or "P" gets a single line carrying the combined
				// quantity, for example 2 × 3 = 6 on one line.
				addRentalLine(aPackLine, thisPD, currentHAccess.getQty() * packQty);
			}
	    }

	    Iterator iter1 = aPackDesc.getPackageSaleList().iterator();
	    
	    while (iter1.hasNext())
	    {
	    	SAccess currentSAccess = (SAccess) iter1.next();
	    	/*
	    	* quantity is multiplied by package qty
	    	*/
			BigDecimal qty = BigDecimal.valueOf(currentSAccess.getQty() * packQty); 
			
			try 
			{
				// A product missing for the accessory's PLU skips only that accessory; the
				// remaining sale accessories are still added.
				ProductType accessoryPT = ProductType.findbyPlu(currentSAccess.getProduct());
				SaleLine thisSaleLine = addNewSale();
				thisSaleLine.setMyCustomerLocationDAO(aPackLine.getMyCustomerLocationDAO());
				thisSaleLine.setPackageName(aPackDesc.getCod());
				// Sale accessories use the process-wide packageSeq, while rental accessories copy
				// the sequence of aPackLine through addRentalLine; when called from addPackage the
				// two are the same.
				thisSaleLine.setPackageSeq(packageSeq);
				addSaleLine(thisSaleLine, accessoryPT, qty);
			}
			catch (JDataNotFoundException e)
			{
				// Nothing to load
			} 
	    }
	    
	    // Also reached at the end of every recursive call for a sub package, on the same outer
	    // package line.
	    aPackLine.setLoaded(true);
	}

	private void copyRentalLine(RentalLine oldRentalLine, int qty, RentalLine newRentalLine)
	{
		myCopyProcess.copyRentalLine(oldRentalLine, qty, newRentalLine);
	}

	/**
	 * Any exception while finding the depot's default cash customer is dropped, leaving the
	 * current customer as it was.
	 */
	public void loadDefaultCashCustomer()
	{
		try
		{
			setCustomer(SystemInfo.getDepot().getDefaultCashCust());
		}

		catch (Exception e)
		{}
	}

	public void setCustomer(Customer theCustomer)
	{
		// The first customer is bound directly. Later calls go through handleCustomerChange, which
		// also refreshes an existing loyalty manager. Either path dereferences the argument, so it
		// must not be null.
		if (thisCustomer == null)
		{

			thisCustomer = theCustomer;
			getDocument().setDepot(thisCustomer.getDepot());
			getDocument().setCustomer(thisCustomer.getCod());
			getDocument().setMyCustomer(thisCustomer);
		}
		else
		{
			handleCustomerChange(theCustomer);
		}
	}

	@Override
	public void setCustomerContact(CustomerContact theCustomerContact)
	{
		// A null contact is ignored, and the document keeps its current contact.
		if (theCustomerContact != null)
		{
			thisDocument.setMyContact(theCustomerContact);
		}
	}

	@Override
	public CustomerContact getMyCustomerContact()
	{
		return thisDocument.getMyContact();
	}
	
	public void setDepot(short theDepot)
	{
		thisDepot = theDepot;
	}


	public void setManualDocket(int theManualDocket)
	{
		// The document-backed setters here do nothing while no document is set.
		if (getDocument() != null)
		{
			getDocument().setManualDocket(theManualDocket);
		}
	}

	public void setDateEntered(Date theDat)
	{
		if (getDocument() != null)
		{
			getDocument().setDateEntered(theDat);
		}
	}

	public void setOperator(short Operator)
	{
		if (getDocument() != null)
		{
			getDocument().setOperator(Operator);
		}
	}

	public void setSalesRep(int salesRep)
	{
		if (getDocument() != null)
		{
			getDocument().setSalesRep(salesRep);
		}
	}

	/**
	 * Needs a document; the document is updated before the process flag, so if the document is
	 * missing the flag is not changed.
	 */
	public void setReturn(boolean aBoolean)
	{
		getDocument().setReturn(aBoolean);
		isReturn = aBoolean;
	}

	/**
	 * The argument is not used; this is the same as addNewSale().
	 */
	public SaleLine addNewSale(DetailLine aDetail)
	{
		return addNewSale();
	}

	/**
	 * The document creates the line with the sale discount copied on. Only a fixed customer VAT
	 * code is applied here; unlike addNewRental, VAT exemption is not.
	 */
	public SaleLine addNewSale()
	{
		SaleLine aDetail = getDocument().newSaleLine();
		
		aDetail.setDiscount((getDocument()).getSaleDisc());

		if ((getCustomer() != null) && (!getCustomer().isnullVatCode()))
		{
			aDetail.setVcode(getCustomer().getVatCode());
		}

		return aDetail;
	}

	/**
	 * The new line gets the rental discount, the rental price list and the customer's VAT code or
	 * exempt code. Its time charged is then worked out up to its own due-back date.
	 */
	public RentalLine addNewRental()
	{
		RentalLine aDetail = getDocument().newRentalLine();
		aDetail.setDiscount((getDocument()).getRentalDisc());
		aDetail.setRentalPriceList((getDocument()).getRentalPriceList());

		if (getCustomer() != null)
		{
			if (!getCustomer().isnullVatCode())
			{
				aDetail.setVcode(getCustomer().getVatCode());
			}
			else if (getCustomer().isVatExempt())
			{
				aDetail.setVcode((short) Vat.VAT_EXEMPT_CODE);
			}
		}

		calcTimeCharged(aDetail, aDetail.getDateDueBack());

		return aDetail;
	}

	public void calcTimeCharged(RentalLine rental, Date contract, Date invoice, Date started)
	{
        // The start date goes to the shared calculation. Days are then counted with the date-to
        // set to the contract date, and the date-to is moved to the invoice date before
        // saveDetails stores the line.
        getHireCalculation().setContractDateStarted(started);
        RentalLineManager manager = getRentalLineManager();
        manager.setRentalLine(rental);

        Date ctBK = new Date(contract.getTime());
        manager.setDateTo(contract);
        manager.handleHowManyDays(false);
        contract = ctBK;
        manager.setDateTo(invoice);
        manager.saveDetails();
    }

    public void calcTimeCharged(RentalLine thisRentalLine, Date invoice)
    {
		// The from date, time out and already-charged count are kept so they can be put back after
		// the recalculation.
		Date origFromDate = thisRentalLine.getDateFrom();
		Date origFromTime = thisRentalLine.getTimeOut();
		short origAlreadyCharged = thisRentalLine.getAlreadyCharged();

		RentalLineManager rlm = getRentalLineManager();
		rlm.setRentalLine(thisRentalLine);
		rlm.setDateTo(invoice);
		rlm.handleHowManyDays(false);
		rlm.saveDetails();

		/*
		* If we are using the old calculation then we will reset the fields of this rentalLine.
		*/
		
		if (!SystemConfiguration.isUsingNewHowManyDaysCalculation())
		{
		    thisRentalLine.setDateFrom(origFromDate);
			thisRentalLine.setTimeOut(origFromTime);
			thisRentalLine.setAlreadyCharged(origAlreadyCharged);
		}
	}
    
    /**
     * Starts with VAT code 1, replaced by the customer's fixed code when it has one; VAT exemption
     * is not checked here.
     */
    public DisposalLine addNewDisposal()
	{
		DisposalLine aDetail = getDocument().newDisposalLine();
		aDetail.setVcode((short) 1);

		if ((getCustomer() != null) && (!getCustomer().isnullVatCode()))
		{
			aDetail.setVcode(getCustomer().getVatCode());
		}

		return aDetail;
	}

	public void displayDocNumber()
	{
		// The message names the document and its number, for example "Invoice: 1042 Saved", and
		// appears only for new documents.
		if (newDocument)
			DCSUtils.displayInformationMessage(getDocument().getDocumentName() + ": " + getDocument().getNumber() + " Saved");
	}

	public abstract void completeProcess();

	public BusinessDocument getDocument()
	{
		return thisDocument;
	}

	public void setDocument(BusinessDocument theDocument)
	{
		// A null document is ignored and the process keeps its previous state. Otherwise the
		// customer is looked up from the document's depot and customer code and becomes both the
		// original and the current customer, bypassing handleCustomerChange.
		if (theDocument != null)
		{
			myOriginalCustomer = Customer.findbyLocationCust((short) theDocument.getDepot(), theDocument.getCust());
			thisCustomer = myOriginalCustomer;
			thisDocument = theDocument;
			thisDocument.setMyCustomer(thisCustomer);

			// Each rental line is tied to the document and shown. Lines not yet persisted are
			// priced and recalculated through the shared manager first. Only packaged lines raise
			// packageSeq and set the header dates; for example, sequences 1, 3, 2 leave packageSeq
			// at 3.
			if (theDocument.getRentalLines().size() > 0)
			{
				Iterator i = theDocument.getRentalLines().iterator();

				while (i.hasNext())
				{

					DetailLine aDetail = (DetailLine) i.next();
					aDetail.setHead(thisDocument);

					RentalLine aRentalLine = (RentalLine) aDetail;

					//we will need to calculate things on reloading document 

					if (!aRentalLine.isPersistent())
					{
						// The line quantity is copied into the price item and the item is set
						// back, so the recalculated price is for the full quantity.
						PriceItem aPriceItem = aRentalLine.getPriceItem();
						aPriceItem.setQuantity(new BigDecimal (aRentalLine.getQty()));
						aRentalLine.setPriceItem(aPriceItem); // Sets the priceItem back onto the rental line

						RentalLineManager thisRLM = getRentalLineManager();
						thisRLM.setRentalLine(aRentalLine);
						thisRLM.setPlantDesc(aRentalLine.getMyPlantDesc());
						thisRLM.forcePeriodChange(aRentalLine.getChargeLines().getPeriod());
						thisRLM.setQty(aRentalLine.getQty());
						thisRLM.handleHowManyDays(true);
						thisRLM.handleTimeCharged(true);

						thisRLM.saveDetails();
					}

					addDetailLine(aDetail);
					
					if(aRentalLine.isnullPackageName())
					    continue;

					if(packageSeq < aRentalLine.getPackageSeq())
					{
					    packageSeq = aRentalLine.getPackageSeq();
					}
					
					thisDocument.setHeaderDates(aRentalLine);
				}
			}

			// Sale and disposal lines are only tied to the document and shown. Nothing here adds
			// to the totals, which keep the values the document arrived with.
			if (theDocument.getSaleLines().size() > 0)
			{
				Iterator i = theDocument.getSaleLines().iterator();

				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					aDetail.setHead(thisDocument);
					addDetailLine(aDetail);
				}
			}
			// Disposal lines are checked for null here; rental and sale lists are assumed to be
			// present.
			if (theDocument.getDisposalLines() != null && theDocument.getDisposalLines().size() > 0)
			{
				Iterator i = theDocument.getDisposalLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					aDetail.setHead(thisDocument);
					addDetailLine(aDetail);
				}
			}
			// Line numbers are loaded only after every line has been added to the table.
			thisDocument.loadLineNumbers();
			noteText = thisDocument.getInternalNoteText();
		}
	}

	/**
	 * Checks rental, then sale, then disposal lines and stops at the first invalid one. Deleted
	 * lines are checked too, and a document with no lines counts as valid.
	 */
	public boolean isDocumentValid()
	{
		Iterator i = getDocument().getRentalLines().iterator();

		while (i.hasNext())
		{

			DetailLine aDetail = (DetailLine) i.next();

			if (!aDetail.isDetailValid())
			{
				return false;
			}
		}

		Iterator i1 = getDocument().getSaleLines().iterator();

		while (i1.hasNext())
		{
			DetailLine aDetail = (DetailLine) i1.next();

			if (!aDetail.isDetailValid())
			{
				return false;
			}
		}
		
		Iterator i2 = getDocument().getDisposalLines().iterator();

		while (i2.hasNext())
		{
			DetailLine aDetail = (DetailLine) i2.next();

			if (!aDetail.isDetailValid())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Adds every current line to the table again without clearing it first; clearInvTM empties the
	 * rows if they should be rebuilt from scratch.
	 */
	public void reload()
	{
		if (getDocument().getRentalLines() != null && getDocument().getRentalLines().size() > 0)
		{
			Iterator i = getDocument().getRentalLines().iterator();
			
			while (i.hasNext())
			{
				addDetailLine((DetailLine) i.next());
			}
		}
		
		if (getDocument().getSaleLines() != null && getDocument().getSaleLines().size() > 0)
		{
			Iterator i = getDocument().getSaleLines().iterator();
			
			while (i.hasNext())
			{
				addDetailLine((DetailLine) i.next());
			}
		}
		
		if (getDocument().getDisposalLines() != null && getDocument().getDisposalLines().size() > 0)
		{
			Iterator i = getDocument().getDisposalLines().iterator();
			
			while (i.hasNext())
			{
				addDetailLine((DetailLine) i.next());
			}
		}
	}
	
	/**
	 * True when every line is marked deleted, which includes a document with no lines at all.
	 */
	public boolean isDocumentEmpty()
	{
		Iterator i = getDocument().getRentalLines().iterator();

		while (i.hasNext())
		{
			BusinessObject aDetail = (BusinessObject) i.next();

			if (!aDetail.isDeleted())
			{
				return false;
			}
		}

		Iterator i1 = getDocument().getSaleLines().iterator();

		while (i1.hasNext())
		{
			BusinessObject aDetail = (BusinessObject) i1.next();

			if (!aDetail.isDeleted())
			{
				return false;
			}
		}
		
		Iterator i2 = getDocument().getDisposalLines().iterator();

		while (i2.hasNext())
		{
			BusinessObject aDetail = (BusinessObject) i2.next();

			if (!aDetail.isDeleted())
			{
				return false;
			}
		}
		return true;
	}

	//just the interface
	public void loadDetailTable(){}

	//just the interface
	public void setCurrentDetail(DetailLine thisDetailLine){}

	/**
	 * Returns the helper as set; this class never assigns it.
	 */
	public QueryHelper getQueryHelper(){return thisQueryHelper;}

	public java.util.Date getDate(){return getDocument().getDate();}

	public void setDate(Date aDate)
	{
		getDocument().setDate(aDate);
	}

	public void setChargeLine(String pdesc, ChargeLines chargeLines, String pack, RentalLine aRentalLine)
	{
		RentalRate myRates = null;

		PriceList list = getDocument().getRentalPriceList();

		// Zero is passed as the price list id when the document has no rental price list.
		int priceList = 0;

		if (list != null)
		{
			priceList = list.getNsuk();
		}

		// The new contract style uses ChargeRate and ignores the package. The older rates try the
		// package-specific rate first and fall back to the rate for the description alone when
		// none exists.
		if (SystemConfiguration.usingNewContractStyle())
			myRates = ChargeRate.getChargeRateByPdescPriceList(pdesc, priceList);
		else
		{
			if (pack == null)
			{
				myRates = Hrates.getHratesByPdescPriceList(pdesc, priceList, aRentalLine);
			}
			else
			{
				try
				{
					myRates = Hrates.getHratesByPdescPriceListPackage(pdesc, priceList, pack, aRentalLine);
				}
				catch (JDataNotFoundException jdnfe)
				{
					myRates = Hrates.getHratesByPdescPriceList(pdesc, priceList, aRentalLine);
				}
			}
		}

	    // Every rate field is copied onto the charge lines, so a field the rate leaves unset
	    // overwrites whatever the charge lines held.
	    chargeLines.setPdesc(myRates.getPdesc());
		chargeLines.setPackage(myRates.getPackage());
		chargeLines.setDay1(myRates.getDay1());
		chargeLines.setDay2(myRates.getDay2());
		chargeLines.setDay3(myRates.getDay3());
		chargeLines.setDay4(myRates.getDay4());
		chargeLines.setDay5(myRates.getDay5());
		chargeLines.setDay6(myRates.getDay6());
		chargeLines.setHalfDay(myRates.getHalfDay());
		chargeLines.setHr(myRates.getHr());
		chargeLines.setMinCharge(myRates.getMinCharge());
		chargeLines.setMonth(myRates.getMonth());
		chargeLines.setSame(myRates.getSame());
		chargeLines.setWeek(myRates.getWeek());
		chargeLines.setWeekend(myRates.getWeekend());

        // This local dao is the day-to-week ratio header for the chosen rate's id; it is not the
        // address override field of the same name.
        DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
        DayToWeekRatioHdrDAO dao = facade.getDayToWeekRatioForHrates(myRates.getId());
        chargeLines.setDayToWeekRatioHdrDAO(dao);
	}

	/**
	 * Reads the field directly, so unlike getInvTM it does not create a manager when none exists.
	 */
	public DCSTableModel getDetailTM()
	{
		return thisInvoiceTableManager.getDetailTM();
	}

	/**
	 * Only stores the manager; unlike setTM it does not call setBusinessProcess on it.
	 */
	public void setInvoiceTM(InvoiceTableManager aInvTM)
	{
		thisInvoiceTableManager = aInvTM;
	}

	public void addDetailLine(int documentNumber, DetailLine thisDetailLine)
	{
		getContractTM().addDetailLine(documentNumber, thisDetailLine);
	}

	public void addCopyDetailLine(DetailLine thisDetailLine, DetailLine originalLine)
	{
		// Both Boolean flags are passed as true, and the original line is passed alongside the
		// copy.
		getContractTM().addCopyDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine, originalLine, new Boolean(true),
		                                  new Boolean(true));
	}

	public void addDetailLine(DetailLine thisDetailLine, DetailLine originalLine)
	{
		// Same call shape as addCopyDetailLine, with both flags true, but it goes through the
		// table manager's addDetailLine instead of addCopyDetailLine.
		getContractTM().addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine, originalLine, new Boolean(true),
		                              new Boolean(true));
	}

	public void addDetailLine(DetailLine thisDetailLine)
	{
		// The line's own document number is passed so the table manager can group lines by source
		// document.
		getContractTM().addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine);
	}

	public void addDetailLine(DetailLine thisDetailLine, Boolean allowEdit, Boolean allowDelete)
	{
		getContractTM().addDetailLine(thisDetailLine.getDocumentNumber(), thisDetailLine, allowEdit, allowDelete);
	}

	public abstract DCSReportJfree8 getReport();

	public abstract String getReportName();

	public void loadPriceItem()
	{
		totalPriceItem = getContractTM().getPriceItem();
	}

	/**
	 * Reloads from the table manager on every call, so the result always matches the rows
	 * currently shown.
	 */
	public PriceItem getPriceItem()
	{
		loadPriceItem();

		return totalPriceItem;
	}

	public void setShowDocuments(boolean aFlag){showDocuments = aFlag;}

	public boolean showCustomerDocuments(){return showDocuments;}

	public ProcessFindDocument getFindProcess(){return thisFindProcess;}

	public void setMySite(ie.galrirel.accounts.sales.CustomerSite site)
	{
		thisDocument.setMySite(site);
	}

	public CustomerSite getMySite()
	{
		return thisDocument.getMySite();
	}

	/**
	 * Does nothing; totals come from the table manager, not from an item set here.
	 */
	public void setPriceItem(PriceItem aPriceItem)
	{
	}

	public void saveNewLine(DetailLine line)
	{

		// Lines of any other type are ignored.
		if (line instanceof SaleLine)
		{
			saveNewSale((SaleLine) line);
		}
		else if (line instanceof RentalLine)
		{
			saveNewRental((RentalLine) line);
		}
		else if (line instanceof DisposalLine)
		{
			saveNewDisposal((DisposalLine) line);
		}
	}

	public void saveNewSale(SaleLine thisInvoiceSale)
	{
		// The contains check keeps a line already in the list from being added, or totalled,
		// twice.
		if (!getDocument().getSaleLines().contains(thisInvoiceSale))
		{
			
			getDocument().getSaleLines().add(thisInvoiceSale);
			add(thisInvoiceSale.getPriceItem());
		}
	}

	public void saveNewRental(RentalLine thisInvoiceRental)
	{
		BusinessDocument document = getDocument();
		List rentalLines = document.getRentalLines();


		System.out.println("SaveNewRental = " + thisInvoiceRental.getPdesc());
		
		// Each newly added rental line overwrites the document's from and to dates and times, so
		// after several adds the header shows the dates of the last line added.
		if (!rentalLines.contains(thisInvoiceRental))
		{
			rentalLines.add(thisInvoiceRental);
			document.setDateFrom(thisInvoiceRental.getDateFrom() );
			document.setTimeFrom(thisInvoiceRental.getTimeOut() );
			document.setDateTo(thisInvoiceRental.getDateDueBack() );
			document.setTimeTo(thisInvoiceRental.getTimeIn() );
			
			add(thisInvoiceRental.getPriceItem());
		}
	}

	public void saveNewDisposal(DisposalLine thisInvoiceDisposal)
	{
		// Same guard as saveNewSale: a disposal already in the list adds nothing to the totals.
		if (!getDocument().getDisposalLines().contains(thisInvoiceDisposal))
		{
			getDocument().getDisposalLines().add(thisInvoiceDisposal);
			add(thisInvoiceDisposal.getPriceItem());
		}
	}

	public void roundTotals()
	{
		BusinessDocument document = getDocument();
		BigDecimal goods = document.getGoods();
		BigDecimal tot = document.getTot();
		BigDecimal vat = document.getVat();
		// Each figure is rounded half up to two places, for example 10.005 becomes 10.01 and
		// 10.004 becomes 10.00.
		document.setGoods(goods.setScale(2, BigDecimal.ROUND_HALF_UP));
		document.setTot(tot.setScale(2, BigDecimal.ROUND_HALF_UP));
		document.setVat(vat.setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	public void add(PriceItem line)
	{

		// A missing VAT value or base selling value counts as zero. The line's total is VAT plus
		// goods, so goods 100.00 with VAT 23.00 raises the document total by 123.00.
		BigDecimal vat = line.getTotalVatValue();

		if (vat == null)
		{
			vat = Helper.ZERO;
		}

		BigDecimal goods = line.getTotalSelling().getBaseValue();

		if (goods == null)
		{
			goods = Helper.ZERO;
		}

		BigDecimal tot = vat.add(goods);
		getDocument().setGoods(thisDocument.getGoods().add(goods));
		getDocument().setTot(thisDocument.getTot().add(tot));
		getDocument().setVat(thisDocument.getVat().add(vat));
	}

	public Customer getCustomer(){return thisCustomer;}

	public CustomerContact getCustomerContact()
	{
		return thisCustContact;
	}

	public BigDecimal getListPrice()
	{
		// List, ex-VAT and inc-VAT figures are rounded half up to two places here; getVatAmount
		// below is returned unrounded.
		return getContractTM().getListPrice().setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	public BigDecimal getSellExVat()
	{
		return getContractTM().getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	public BigDecimal getSellIncVat(){return getContractTM().getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP);}

	public BigDecimal getVatAmount(){return getContractTM().getVatAmount();}

	public void handleDiscountChange()
	{}

	public void handleFromDateChange(Date fromDate, Date fromTime)
	{
		getDocument().setDateFrom(fromDate);
		getDocument().setTimeFrom(fromTime);
	}
	public void handleCalendarChange()
	{
		// The calendar is looked up by its "nam" key before its name is passed to the hire
		// calculation; the found record is not kept.
		HashMap key = new HashMap();
		key.put("nam", getDocument().getCalendar());
		HireCalendar.findbyPK(key);
		getHireCalculation().setCalendar(getDocument().getCalendar());
	}

	public void handlePolicyChange(){}

	public void handlePricelistChange(){}

	/**
	 * This no-argument form does nothing; the dated overload below updates the document.
	 */
	public void handleToDateChange()
	{
	}

	public void handleCustomerChange(Customer aCustomer)
	{
		// The customer is dereferenced for its depot and code, so it must not be null. The loyalty
		// manager is rebuilt only if one already exists; otherwise getMyLoyaltyManager builds it
		// for this customer when first needed.
		thisCustomer = aCustomer;
		getDocument().setDepot(thisCustomer.getDepot());
		getDocument().setCustomer(thisCustomer.getCod());
		getDocument().setMyCustomer(thisCustomer);

		if (thisLoyaltyManager != null)
		{
			thisLoyaltyManager = new LoyaltyManager(getCustomer());
		}
	}

	public void handleToDateChange(Date toDate, Date toTime)
	{
		getDocument().setDateTo(toDate);
		getDocument().setTimeTo(toTime);
	}

	public abstract void printDocket(boolean reprint)
	throws PrintException;

	public DocumentTotal getDocumentTotal()
	{
		// A new total object is built on every call.
		return new DocumentTotal(this);
	}

	public void setDriver(Driver aValue){thisDriver = aValue;}

	public Driver getDriver(){return thisDriver;}

	public void setTruck(SingleItem aValue){thisTruck = aValue;}

	public SingleItem getTruck(){return thisTruck;}

	public void setDeliveryDocket(boolean aFlag)
	{
		isDeliveryDocket = aFlag;
	}
    
    public void setDeliveryDocket()
	{
		isDeliveryDocket = true;
	}

    /*
     * Is the mode that the document is being displayed in.Summary or details.
     */
    public void setSummaryMode(boolean aFlag)
	{
		summaryMode = aFlag;
	}

    public boolean getSummaryMode()
	{
		return summaryMode;
	}

	/**
	 * Both payment getters return the same stored field.
	 */
	public ie.galrirel.PointOfHireUI.Payment getPaymentProcess()
	{
		return paymentProcess;
	}

	public ie.galrirel.PointOfHireUI.Payment getNewPaymentProcess(){return paymentProcess;}

	public void setPaymentProcess(ie.galrirel.PointOfHireUI.Payment proc)
	{
		paymentProcess = proc;
	}

	//just for the sake of the interface
	public List getInvoiceList()
	{
		// A new empty Vector on every call.
		return new Vector();
	}

	public BusinessProcess getNextProcess()
	{
		return myNextProcess;
	}

	public BusinessProcess getModifyProcess()
	{
		return myModifyProcess;
	}

	public boolean copyDocument(BusinessDocument sourceDocument)
	{
		// The parameter hides the sourceDocument field, which this copy leaves unchanged; the
		// method always reports true.
		myCopyProcess.loadDocument(this, sourceDocument);
		return true;
	}

	public String getNextLabel(){return nextProcessLabel;}

	public boolean isPickable()
	{
		return pickable;
	}

	public ProcessPickingList getPickListProcess()
	{
		// Pickable processes get a fresh pick list bound to the current document on every call.
		if (isPickable())
		{
			thisPickListProcess = new ProcessPickingList();

			thisPickListProcess.setDocument(getDocument());
		}

		return thisPickListProcess;
	}

	public boolean isDepositRequired(){return _depositRequired;}

	public void setDepositRequired(boolean aFlag){_depositRequired = aFlag;}

	/**
	 * Subclasses can override this to demand payment; here it is always false.
	 */
	public boolean isPaymentRequired(){return false; //default is no
	}

	public void updateDeposit(Sledger a_sled, Chead a_chead, BigDecimal original_deposit)
	{
		//raise runtime exception, type dependant
		throw new RuntimeException("Method not implemented , please create a custom one in Concrete Class.");
	}

	public void updateDeposit(BigDecimal original_deposit)
	{
		throw new RuntimeException("Method not implemented , please create a custom one in Concrete Class.");
	}


	public void removeLine(DetailLine detail)
	{
		// Only records the line as deleted through addDeletedLine; it stays in the document lists
		// and the table. Any line that is not an AbstractDetailLine fails the cast.
		addDeletedLine((AbstractDetailLine)detail );
	}

	public String getDocumentName()
	{
		return getDocument().getDocumentName();
	}

	public void setDocumentName(String aName)
	{
		getDocument().setDocumentName(aName);
	}

	/**
	* adds to a list of contracts that were used to pull lines
	*/
	public void addContract(DetailLine aDetail)
	{
	    // Contracts are kept without duplicates, compared by the BusinessDocument's equals.
	    BusinessDocument aHead = aDetail.getHead();

	    if (selectedContracts.isEmpty() || !selectedContracts.contains(aHead))
	    {
	    	selectedContracts.add(aHead);
	    }
	}

	/**
	* returns true if the detail was used in pulling
	*/
	public boolean isSelectedContractLine(DetailLine thisDetailLine)
	{
		//compares each contractline identifier in this transaction line list to the new one
		return selectedLines.contains(new ContractLineIdentifier(thisDetailLine));
	}

	public void addDeletedLine(DetailLine thisDetailLine)
	{
		// Removing the line's identifier from selectedLines lets the same contract line be pulled
		// again later.
		deletedLines.add((AbstractDetailLine)thisDetailLine);

		selectedLines.remove(new ContractLineIdentifier(thisDetailLine));

		// For a sale line pulled from a source line and carrying a workshop job, the job's lines
		// are removed and the source contract is taken off the concluded list.
		if (thisDetailLine instanceof SaleLine && thisDetailLine.getSourceDetail() != null)
		{
			//this is in case job line was removed
			if (thisDetailLine.getProcessWsJobSpecial() != null)
			{
				removeJob(thisDetailLine.getProcessWsJobSpecial().getJob());
				getConcludedContracts().remove(thisDetailLine.getSourceDetail().getHead());
			}
		}
	}

	public void removeJob(ie.torletec.hire.workshop.data.WsJob aJob)
	{
		//remove lines which have aJob
		for (int i = 0; i < getDetailTM().getRowCount(); i++)
		{
			// Column 0 holds the DetailLine behind each row.
			DetailLine aDetail = (DetailLine) getDetailTM().getShadowValueAt(i, 0);

			if (aDetail instanceof SaleLine 
					&& aDetail.getProcessWsJobSpecial() != null
					&& aDetail.getProcessWsJobSpecial().getJob().equals(aJob))
			{
				// Each matching line is marked deleted and its row removed, then handed to
				// addDeletedLine and removeLine.
				aDetail.setDeleted();
				// Removing row i shifts the following rows up, so i is stepped back to read the
				// row that moved into its place.
				getDetailTM().removeDataRow(i);
				i--;
				addDeletedLine(aDetail);
				removeLine(aDetail);
			}
		}
		
		// The job itself is dropped from the job list after its lines are gone.
		getJobs().remove(aJob);
	}

	public boolean isDeletedLine(DetailLine thisDetailLine)
	{
		// Matches by the line's equals against lines recorded through addDeletedLine.
		return deletedLines.contains(thisDetailLine);
	}

	/*
	*adds a detail line that is coming out of the smart find screen
	*returns true if its a new item added and false if its not
	*/
	public boolean addContractLine(DetailLine thisDetailLine)
	{
		// Identity is by contract, line, location and type, so a different object for the same
		// contract line counts as already pulled.
		if (!isSelectedContractLine(thisDetailLine))
		{
			return addSelectedLine(thisDetailLine);
		}

		else
		{
			return false;
		}
	}

	/*
	* Adds line to selected lines and its contract to the selected contracts.
	* Always returns true.
	*/
	public boolean addSelectedLine(DetailLine thisDetailLine)
	{
		// Adds without checking for an existing entry; addContractLine makes that check before
		// calling here.
		addContract(thisDetailLine);

		selectedLines.add(new ContractLineIdentifier(thisDetailLine));

		return true;
	}

	/**
	* this is a collection of the contract headers lines were pulled from
	*/
	public Collection getSelectedContracts(){return selectedContracts;}

	/**
	 * Because this is false, isValidManualRef() always passes unless a subclass overrides it.
	 */
	public boolean forceManualRef(){return false;}

	public Calculation getHireCalculation()
	{
		// Built once: with the new calculation it is initialised from the current document,
		// otherwise a plain calculation is created. Later document changes do not rebuild it.
		if (calculation == null)
		{
			if (SystemConfiguration.isUsingNewCalculation())
			{
				calculation = HireCalculationFactory.initialiseHireCalculation(getDocument());
			}
			else
				calculation = HireCalculationFactory.createHireCalculation();
		}

		return calculation;
	}

	public void setHireCalculation(Calculation aCalc) { calculation = aCalc; }

	/** This is the contract pulling inner class ***/
	public static class ContractLineIdentifier
	{
		/**
		 * the contract 
		 */
		protected int contract;

		/**
		 * contract line
		 */
		protected int line;
		
		/*
		 * the Chead.location of the contract
		 */
		protected int location;

		/**
		 * this is the type of contract combined with line to get unique identifier
		 */
		private int type = 0;
		
		/**
		 * rental contract detail
		 */
		public static final int RENTAL = 1;

		/**
		 * sales contract detail
		 */
		public static final int SALE = 2;

		/**
		 * disposal contract detail
		 */
		public static final int DISPOSAL= 3;

		/**
		* Allows for adding of a ContractLineIdentifier based on the DetailLine.
		*/
		public ContractLineIdentifier(DetailLine thisDetailLine)
		{

			if (thisDetailLine instanceof Chdetail)
			{
				type = RENTAL;
			}
			else if (thisDetailLine instanceof Codetail)
			{
				type = SALE;
			}
			else if (thisDetailLine instanceof Cdisposal)
			{
				type = DISPOSAL;
			}

			contract = 0;

			if (thisDetailLine instanceof Chdetail)
			{
				contract = ((Chdetail) thisDetailLine).getContract();
			}
			else if (thisDetailLine instanceof Codetail)
			{
				contract = ((Codetail) thisDetailLine).getContract();
			}
			else if (thisDetailLine instanceof Cdisposal)
			{
				contract = ((Cdisposal) thisDetailLine).getContract();
			}

			line = 0;

			if (thisDetailLine instanceof Chdetail)
			{
				line = ((Chdetail) thisDetailLine).getLin();
			}
			else if (thisDetailLine instanceof Codetail)
			{
				line = ((Codetail) thisDetailLine).getLin();
			}
			else if (thisDetailLine instanceof Cdisposal)
			{
				line = ((Cdisposal) thisDetailLine).getLin();
			}
			
			location = 0;

			if (thisDetailLine instanceof Chdetail)
			{
				location = ((Chdetail) thisDetailLine).getLocation();
			}
			else if (thisDetailLine instanceof Codetail)
			{
				location = ((Codetail) thisDetailLine).getLocation();
			}
			else if (thisDetailLine instanceof Cdisposal)
			{
				location = ((Cdisposal) thisDetailLine).getLocation();
			}
		}

		public int getContract()
		{
			return contract;
		}

		public void setContract(int contract)
		{
			this.contract = contract;
		}

		public int getLine()
		{
			return line;
		}

		public void setLine(int line)
		{
			this.line = line;
		}

		/**
		 * Equal only when contract, line, location and type all match.
		 */
		public boolean equals(Object o)
		{
			if (o instanceof ContractLineIdentifier)
			{
				ContractLineIdentifier other = (ContractLineIdentifier) o;

				return (getContract() == other.getContract()) && (getLine() == other.getLine())
				&& (getLocation() == other.getLocation()) && (getType() == other.getType());

			}
			else
			{
				return false;
			}
		}

		public int getLocation()
		{
			return location;
		}

		public void setLocation(int location)
		{
			this.location = location;
		}

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			this.type = type;
		}
	}

	/**
	 * Key for a whole contract: the contract number and location taken from a Chead, compared
	 * together by equals.
	 */
	public static class ContractIdentifier
	{
		/**
		 * contract
		 */
		protected int contract;

		/**
		 * contract location
		 */
		protected int location;

		/**
		 * Allows for adding of a ContractIdentifier
		 * @param thisChead
		 */
		public ContractIdentifier(Chead thisChead)
		{
			this.contract = thisChead.getContract();
			this.location = thisChead.getLocation();
		}

		public int getContract()
		{
			return contract;
		}

		public void setContract(int contract)
		{
			this.contract = contract;
		}

		/**
		 * Both contract and location must match, so the same contract number at two locations
		 * gives two different keys.
		 */
		public boolean equals(Object o)
		{
			if (o instanceof ContractIdentifier)
			{
				ContractIdentifier other = (ContractIdentifier) o;
				return (getContract() == other.getContract()) 
				&& (getLocation() == other.getLocation());
			}
			else
			{
				return false;
			}
		}

		public int getLocation()
		{
			return location;
		}

		public void setLocation(int location)
		{
			this.location = location;
		}
	}

	public void loadInvoiceDetails(){}
	
	public boolean usingInternalNote(){return thisDocument.usingInternalNote();}
	
	public boolean usingDatePanel(){return true;}
	
	public boolean isDriverRequired(){return driverRequired;}

	public void setDriverRequired(boolean aFlag){driverRequired = aFlag;}

	public boolean isReportable(){return false;}

	public boolean orderNumberRequired(){return thisDocument.orderNumberRequired();}

	/**
	 * Both discount handlers do nothing while no document is set.
	 */
	public void handleHireDiscChange(BigDecimal aDisc)
	{
		if (thisDocument != null)
			thisDocument.setRentalDisc(aDisc);
	}

	public void handleSaleDiscChange(BigDecimal aDisc)
	{
		if (thisDocument != null)
			thisDocument.setSaleDisc(aDisc);
	}

	public boolean requiresCreditCheck(){return false;}

	public boolean isLocationEditable(){return true;}

	public BusinessDocument getSourceDocument()
	{
		// Asks the document again on each call while it returns null, and caches the first
		// non-null answer.
		if (sourceDocument == null)
		{
			sourceDocument = thisDocument.getSourceDocument();
		}

		return sourceDocument;
	}

	public boolean isSourceDocumentComplete()
	{
		sourceDocument = getSourceDocument();

		// A missing or unsaved source document counts as complete; only a persisted one is asked.
		if (sourceDocument != null && sourceDocument.isPersistent())
		{
			return sourceDocument.isComplete();
		}

		return true;
	}

	public void setSourceDocumentComplete()
	{
	}
	
	public boolean isDocumentImagingSupported()
	{
	    // change to true in sub process to enable imaging in a process 
		return false;
	}

	/**
	 * Always throws here, so callers must only use it in processes that enable imaging.
	 */
	public ScannedDocketType getScannedDocketType() 
	{
		throw new UnsupportedOperationException("Method not supported");
	}
	
	public ImagingBarcode getBarcode()
	{
		return null;
	}
	
	public void setBarcode(ImagingBarcode bc)
	{
	}

	public void setNoteText(String t)
	{
		thisDocument.setNoteText(t);
	}

	public void setInternalNoteText(String t)
	{
		thisDocument.setInternalNoteText(t);
	}

	public void setPOH(boolean aFlag){_poh = aFlag;}

	public boolean isPOH(){return _poh;}

	public boolean isConfirmContractForNewLines(){return _confirmContractForNewLines;}

	public boolean isInvoiceDetailsLoaded(){return _invoiceDetailsLoaded;}

	/**
	 * Method to determine if editing a line's price or line total is allowed
	 * 
	 */
	public boolean isPriceTotalEditingAllowed()
	{
		return isEditingPriceTotalAllowed;
	}

	public boolean isValidDocumentNo(Integer i)
	{
		//document numbering system ok with change
		if (thisDocument.isPersistent())
			return true;

		// Zero is rejected only when usingManualNumbers() returns 2. A non-zero number is rejected
		// when a document with that number already exists at the document's location: 1234 fails
		// if 1234 is found there and passes if the lookup finds nothing.
		if (i.intValue() == 0)
		{
			if (thisDocument.usingManualNumbers() == 2)
			{
				return false;
			}
		}
		else
		{
			try
			{
				thisDocument.findDocumentByLocNumber(thisDocument.getLocation(),
				i);
				return false;
			}
			catch (JDataNotFoundException jdnfe)
			{
				return true;
			}
		}

		return true;
	}

	public void setDocumentNo(Integer i)
	{
		thisDocument.setNumber(i);
	}

	public int getDocumentNo()
	{
		return thisDocument.getNumber();
	}

	public boolean isUsedDocketNo(Integer aLoc, Integer aDocType, Integer aDocNumber)
	{
		//now look at the dockets to see if docket already used

		try
		{
		    // A found docket is kept for getExistingDocket and the number is reported as used; not
		    // found means the number is free.
		    usedDocket = ie.torletec.hire.Hmhead.findbyTypeNumberLocation(aDocType, aDocNumber, aLoc);
			return true;
		}
		catch (JDataNotFoundException jdnfe1)
		{
			//this ok to add as new docket
			return false;
		}
	}

	public Hmhead getExistingDocket()
	{
		return usedDocket;
	}

	public void setDocketNo(Integer i)
	{
		thisDocument.setNumber(i);
	}

	public boolean isValidManualRef()
	{
		String err = null;

		if (forceManualRef())
		{
			// The manual docket number is checked only when a manual reference is forced; the
			// message text is dropped and only whether there is one counts.
			err = isValidManualRef(Integer.valueOf(thisDocument.getManualDocket()));

			if (err != null)
				return false;
		}

		return true;
	}

	/**
	 * 
	 * @param docNo The Integer that represents the manual reference
	 * @return Error message if the reference is invalid, null otherwise
	 */
	public String isValidManualRef(Integer docNo)
	{
		// Null means no reference and no error. Checks run only when docket books are enabled and
		// this process is a ProcessNewContract.
		String err = null;

		if (docNo == null)
			return err;

		// docket books
		if (SystemConfiguration.usingDocketBooks()
				&& ProcessNewContract.class.isAssignableFrom(getClass()))
		{
			int docType = ((ProcessNewContract) this).getManualDocketType();

			try
			{
				UsedDocket d = UsedDocket.findByTypeReference(docType, docNo);

				// Any status other than ISSUED is an error: USED reads as "already used" and every
				// other status as "cancelled", for example "<type> docket #57 is already used".
				if (d.getStatus() != UsedDocket.ISSUED)
				{
					err = DocketBook.getTypeDescription(docType) + " docket #" + docNo + " is "
							+ (d.getStatus() == UsedDocket.USED ? "already used"
							: "cancelled");
				}
			}
			catch (JDataNotFoundException e)
			{
				// A reference with no used-docket record at all gives a "does not exist" message.
				err = DocketBook.getTypeDescription(docType) + " docket #" + docNo
						+ " does not exist";
			}
		}

		return err;
	}

	public void setManualRef(Integer i){}

	public void initialiseDockets(){ }

	public boolean isDeliveryDocketReqd()
	{
		return false;
	}

	public boolean isAdjustmentDocketReqd()
	{
		return false;
	}

	public boolean isExchangeDocketReqd()
	{
		return false;
	}
	
	public Hmhead getDeliveryDocket()
	{
		return hmhead;
	}

	public Hmhead getAdjustmentDocket()
	{
		return null;
	}

	public Hmhead getExchangeDocket()
	{
		return null;
	}
	
	public void setDeliveryDocket(Hmhead h){ }


	public void setAdjustmentDocket(Hmhead h){ }

	public void setExchangeDocket(Hmhead h){ }

	public boolean isOrderNoEditable() {
		return true;
	}

	public String getOrderNo() {
		return getDocument().getOrderNo();
	}

	public void setOrderNo(String orderNo) {
		getDocument().setOrderNo(orderNo);
	}
	
	public boolean allowProFormaInvoicePrint(){return false;}
	
	public void setProcessWsJob(ie.torletec.hire.workshop.process.ProcessWsJob aJobProcess) {
		myProcessWsJob = aJobProcess;
	}
	
	public ie.torletec.hire.workshop.process.ProcessWsJob getProcessWsJob(){return myProcessWsJob;}
	
	public ModelAgedDebt getModel() {
		return model;
	}

	public void setModel(ModelAgedDebt aModel){
		model = aModel;
	}
	
	public boolean useLoyaltyPoints()
	{
		return false;
	}
	
	public SaleLine addLoyaltyPointsLine(DetailLine aDetail)
	{
		// addNewSale ignores its argument. The points line is priced with quantity zero and its
		// price negated, but it is not shown or added to the document; that is left to the caller.
		// Any failure is rethrown as a RuntimeException.
		SaleLine thisSaleLine = addNewSale(aDetail);

		try
		{
			ProductType aProductType = ProductType.findbyPK(getMyLoyaltyManager().getLoyaltyProductTypeID());
			
			//add another line to the contract with the points deduction
			ProductType thisProductType = getDocument().addProductType(aProductType);
			Product thisProduct = Product.findbyPK(new Integer(thisProductType.getProduct()));
	
			thisSaleLine.setProductType(thisProductType);
	
			thisSaleLine.setQty(BigDecimal.ZERO);
			thisSaleLine.setInvoiceWhen(thisProduct.getInvoiceWhen());
	
			PriceItem thisPriceItem = thisProductType.getPriceItem(thisDocument.getPriceList(), thisDocument.getDiscountStructure(), thisSaleLine);
							
			thisPriceItem.setQuantity(thisSaleLine.getQty());
	
			/*
			* The points line is a deduction, so its selling price is negated.
			*/
			thisPriceItem.setSellPriceExVat(thisPriceItem.getSellPriceExVat().negate());
			
			if (thisCustomer != null)
			{
				Short thisFixedVatCode = null;
	
				if (!thisCustomer.isnullVatCode())
				{
					thisFixedVatCode = new Short(thisCustomer.getVatCode());
				}
				else if (thisCustomer.isVatExempt())
				{
					thisFixedVatCode = new Short((short) Vat.VAT_EXEMPT_CODE);
				}
	
				if (thisFixedVatCode != null)
				{
					thisPriceItem.setVatRate(thisFixedVatCode.shortValue());
				}
			}
			thisSaleLine.setPriceItem(thisPriceItem);
			
			return thisSaleLine;
		}
		catch(Throwable t)
		{
			throw new RuntimeException(t);
		}
	}
	
	public boolean haveLoyaltyPointsBeenAdded()
	{
		return thisDocument.haveLoyaltyPointsBeenAdded();
	}
	
	public boolean canAddLoyaltyPoints() 
	{
		// Checks run in order: loyalty enabled, no points already added, no discount given, a
		// loyalty customer, enough points, a non-zero document, and the invoice threshold. With a
		// threshold of 50.00, a 40.00 document gives false.
		if(useLoyaltyPoints())
		{
		    if(thisDocument.haveLoyaltyPointsBeenAdded())
		        return false;
		    
		    if(thisDocument.hasDiscountBeenGiven())
		        return false;
		    
		    //Is the person a valid loyalty customer?
		    if(!getMyLoyaltyManager().isLoyaltyCustomer())
		        return false;
		    
		    //Has the person collected enough loyalty points?
		    if(getMyLoyaltyManager().getCurrentAvailablePoints() < getMyLoyaltyManager().getPointsThreshold())
		        return false;
		    
		    /*
		     * Is there any value on this document?
		     */
			if(getDocumentTotal().getSellPriceIncVat().compareTo(BigDecimal.ZERO) == 0)
				return false;

			/*
			 * Check the value of this document reaches the invoice value threshold
			 */
			if(getDocumentTotal().getSellPriceIncVat().compareTo(getMyLoyaltyManager().getInvoiceValueThreshold()) < 0)
			    return false;
			
			return true;
		}
		return false;
	}
	
	public void addLoyaltyPointsLine(BigDecimal points)
	{
	}

	public void setMyWsJob(ie.torletec.hire.workshop.data.WsJob aJob)
	{
		// An unsaved job is saved first; a JDataRuntimeException from that save is dropped, and
		// the job is attached to the document anyway.
		if(!aJob.isPersistent())
		{
			try
			{
				aJob.save();
			}
			catch(JDataRuntimeException e){}
		}
		getDocument().setMyWsJob(aJob);
	}
	
	public boolean isConsOnlyContract(){return false;}
	
	public boolean useLocationInSaleLine() {
		return SystemConfiguration.useLocationInSaleLine();
	}

	public boolean canOverrideCustomerNameAddress(){return false;}
	
	public NameAndAddressable getNameAndAddress()
	{
		//if dao is empty try find overridden address
		if(dao != null)
			return dao;
			
		if(getDocument() != null && getDocument().isPersistent())
		{
			try
			{
				dao = OverrideDocumentAddressDAO.findByDocumentNsuk(getDocument().getDocType(),getDocument().getNsuk());
				return dao;
			}
			catch(JDataNotFoundException ex)
			{
				return getCustomer();
			}
		}
		else
		{
			return getCustomer();
		}
	}

	public void setNameAndAddress(NameAndAddressable aNameAndAddress){}

	public String getCustomerNameOverride(){return customerNameOverride;}

	public void setCustomerNameOverride(String value){customerNameOverride = value;}

	public String getCustomerAddressOverride(){return customerAddressOverride;}

	public void setCustomerAddressOverride(String value){customerAddressOverride = value;}

	/**
	 * This will create the customer override data on save
	 */
	public void saveCustomerNameAddressOverride()
	{
		// The override is built and saved only when both name and address are present and
		// non-empty; with either missing nothing is written.
		if(getCustomerNameOverride() != null && !getCustomerNameOverride().isEmpty() 
				&& getCustomerAddressOverride() != null && !getCustomerAddressOverride().isEmpty())
		{
			createCustomerNameAddressOverride = new CreateCustomerNameAddressOverride(getDocument(), getCustomerNameOverride(), getCustomerAddressOverride());
			createCustomerNameAddressOverride.save();
		}
	}
	
	public void createDirectShipOrder(){}
	
	/**
	* location of contract (could be different to the depot location)
	**/
	public void setContractLocation(Depot aDepot){thisContractLocation = aDepot;}
	
	public short getLocation(){return thisLocation;}
	
	/**
	 * Narrowed to short, so values outside the short range wrap.
	 */
	public void setLocation(int loc){thisLocation = (short)loc;}
	
	public void setNextProcessMode(int mode){fulFillmentMethod = mode;}
	
	public void setNextProcessDone(){nextProcDone = true;}
	
	public boolean isNextProcessDone(){return nextProcDone;}
	
	public boolean hideBDEAgedDebtPanel () { return SystemConfiguration.hideBDEAgedDebtPanel();}

	public boolean showActionPanel()
	{
		return false;
	}
	
	public boolean showSelectDetailsPanel()
	{
		return false;
	}
	
	public void addOtherLines()
	{
		addOtherLines(true);
	}
	
	public void addOtherLines(boolean loadNonSelectedSaleLines)
	{
	}

	public String transferToSale(RentalLine l)
	{
		return "";
	}

	/*
	*Adds the data for a rental for a docket creation/update
	*
	*@param Hmhead thisHmhead The head of the hire movement allocation
	*@param RentalLine aRentalLine The rental line you wish to be added to the HMHead
	*/
	protected void addRentalToHmhead(Hmhead thisHmhead, RentalLine aRentalLine)
	{
		// The movement line takes the contract line, location, document number, charge period,
		// description, quantity, notes and registration from the rental line, and its date from
		// the process date. Its location comes from the docket header unless that is 0, in which
		// case the rental line's location is used.
		Hmdetail hireMovement = thisHmhead.newRentalLine();
		hireMovement.setDocType(thisHmhead.getDocType());
		hireMovement.setContractLine(new Short(aRentalLine.getLineNumber())
				.shortValue());
			hireMovement.setContractLocation(new Integer(aRentalLine.getLocation())
					.shortValue());
			hireMovement.setDat(getDate());
			hireMovement.setDocNumber(new Integer(aRentalLine.getDocumentNo()));
			if (thisHmhead.getLocation() != 0)
				hireMovement.setLocation(new Short(thisHmhead.getLocation())
				.shortValue());
			else
				hireMovement.setLocation(new Integer(aRentalLine.getLocation())
				.shortValue());

		      hireMovement.setChargePeriod(new String(aRentalLine
		                  .getChargePeriod()));


			hireMovement.setContract(new Integer(aRentalLine.getDocumentNo()));
			hireMovement.setPdesc(new String(aRentalLine.getPdesc()));
			hireMovement.setQty(new Integer(aRentalLine.getQty()));
			hireMovement.setNotes(new Integer(aRentalLine.getNote()));
			hireMovement.setReg(aRentalLine.getReg());

			// The time is copied only when the line has a time in.
			if(aRentalLine.getTimeIn() != null)
			    hireMovement.setTim(new Date(aRentalLine.getTimeIn().getTime()));
			

			if (aRentalLine.getWsMeterReadingValue() != null)
			{
				// The meter reading passes through a double on its way into a new BigDecimal.
				hireMovement.setWsMeterReadingValue(new BigDecimal(aRentalLine
						.getWsMeterReadingValue().doubleValue()));
			}

	    	hireMovement.setWsMeterDAO(aRentalLine.getWsMeterDAO());
	    	
	}
	

	
	/*
	*this method is used to add a sale line to a docket
	*
	*@param Hmhead thisHmhead This is the docket that will collect the line.
	*@param SaleLine aSaleLine The SaleLine you wish to add to the docket.
	*/
	protected void addSaleToHmhead(Hmhead thisHmhead, SaleLine aSaleLine)
	{
		Hmsales thisHmsales = thisHmhead.newSaleLine();

			// HMSales Location is the same as HMHead Location
			thisHmsales.setLocation(thisHmhead.getLocation());
			thisHmsales.setDocType(thisHmhead.getDocType());
			// A document number of 0 stores no contract on the docket line.
			if (aSaleLine.getDocumentNumber() == 0)
			{
				thisHmsales.setContract(null);
			}
			else
			{
				thisHmsales.setContract(aSaleLine.getDocumentNumber());
			}
			thisHmsales.setContractLine((short) aSaleLine.getLineNumber());
				thisHmsales.setContractLocation(new Integer(aSaleLine.getLocation()).shortValue());

			// The product is recorded by its code, so the sale line must have a product.
			thisHmsales.setProduct(aSaleLine.getMyProduct().getCod());
			thisHmsales.setQty(aSaleLine.getQty());

			thisHmsales.setNoteText(aSaleLine.getNoteText());
			thisHmsales.setNotes(aSaleLine.getNote());
	}
	
	/*
	* Used to add disposals to the docket.
	*
	* @param Hmhead a thisHmhead This is the head of the docket where the line will be added
	* @param DisposalLine aDisposalLine This is the line that is to be added to the docket
	*/
	protected void addDisposalToHmhead(Hmhead thisHmhead, DisposalLine aDisposalLine)
	{
		Hmdisposal thisHmdisposal = thisHmhead.newDisposalLine();
		// Contract and docket number both take the line's document number, and the location comes
		// from the docket header.
		thisHmdisposal.setContract(aDisposalLine.getDocumentNumber());
		thisHmdisposal.setContractLine((short) aDisposalLine.getLineNumber());
		thisHmdisposal.setContractLocation(new Integer(aDisposalLine.getLocation()).shortValue());	
		thisHmdisposal.setDocType(thisHmhead.getDocType());
		thisHmdisposal.setDocNumber(aDisposalLine.getDocumentNumber());
		thisHmdisposal.setLocation(thisHmhead.getLocation());
		thisHmdisposal.setPdesc(aDisposalLine.getPdesc());
		thisHmdisposal.setQty(aDisposalLine.getQty());
		thisHmdisposal.setNotes(aDisposalLine.getNote());
		thisHmdisposal.setReg(aDisposalLine.getReg());
	}
	
	/*
	* Method to save the mhead passed into the method. This method just deals with the header of the docket
	* @param Hmhead aDocket This is the head of docket to be saved.
	*/
	protected void saveDocket(Hmhead aDocket)
	{
		Hmhead thishmhead = aDocket;
		
		// Customer, depot, location and manual reference come from the document. Date and time
		// both come from getDate(), and notes are copied only when the document has one.
		thishmhead.setCust(thisDocument.getCustomer());
		thishmhead.setDat(getDate());
		thishmhead.setDepot((short) thisDocument.getDepot());
		thishmhead.setLocation((short) thisDocument.getLocation());
		thishmhead.setManualRef(thisDocument.getManualDocket());
		if(! thisDocument.isnullNote())
			thishmhead.setNotes(thisDocument.getNote());
		thishmhead.setOperator((short) SystemInfo.OPERATOR_LOGGED_IN);
		thishmhead.setTim(getDate());
		// In driver mode getDriver() and getTruck() must be set, otherwise these calls fail.
		if (isDriverRequired())
		{
			thishmhead.setDriver(getDriver().getNsuk());
			thishmhead.setPdesc(getTruck().getPdesc());
			thishmhead.setAssetReg(getTruck().getAssetReg());
			thishmhead.setCod(getTruck().getCod());
		}

		//save everything
	    System.out.println("Running hmhead.saveAllDetails from AbstractBusinessProcess");
		// saveAllDetails saves the header together with the lines added by the addXToHmhead
		// methods, so those must run before this.
		thishmhead.saveAllDetails();

	}
  
	/**
	*Adds the information from a DetailLine(abstract) to the Hmhead for a docket creation/update
	*
	*@param Hmhead thisHmhead The head of the hire movement allocation
	*@param DetailLine thisDetailLine The hire movement that is passed into the header
	*/
	public void addToHmhead(Hmhead thisHmhead, DetailLine aDetailLine, DetailLine anInvoiceDetail)
	{
	   
		// The three type checks are independent; a line of none of these types adds nothing to the
		// docket.
		if (aDetailLine instanceof RentalLine)
	 	{
	   		RentalLine aRentalLine = (RentalLine) aDetailLine;
			System.out.println("AbstractBusinessProcess addToHmhead Pdesc = " + aRentalLine.getPdesc());
			addRentalToHmhead(thisHmhead, aRentalLine);
	 	}

		if (aDetailLine instanceof SaleLine)
 		{
			SaleLine aSaleLine = (SaleLine) aDetailLine;
 			addSaleToHmhead(thisHmhead, aSaleLine);
	 	}
		
		if( aDetailLine instanceof DisposalLine)
		{
			DisposalLine aDisposalLine = (DisposalLine) aDetailLine;
			addDisposalToHmhead(thisHmhead, aDisposalLine);
			
		}
	}
	
	public boolean isRepeatNewLines()
	{
		return SystemConfiguration.isReportNewLines();
	}

	/**
	 * Default implementation will just return false. Over write to give value to implementing classes.
	 * @return Column visible in details table. 
	 */
	public boolean showQtyReturnedColumn()
	{
		return false;
	}

	/**
	 * Quantity returned for a detail line, zero by default
	 * @param aDetailLine The detail line
	 * @return BigDecimal The quantity returned for this detail line
	 */
	public BigDecimal getQtyReturned(DetailLine aDetailLine)
	{
		// Zero by default; subclasses that show the returned column give the real figure.
		return BigDecimal.ZERO;
	}

	/**
	 * @param currentQty The value of the qty field of this line
	 * @param returnedQty The value from the qtyReturned field of this line
	 * @return The amount that should be displayed in the detail table
	 */
	public BigDecimal updateOriginalQtyColumn(BigDecimal currentQty, BigDecimal returnedQty)
	{
		// Returns the current quantity unchanged, ignoring the returned quantity.
		return currentQty;
	}

	/**
	 * Setter for selectedLineCount
	 * @param selectedLineCount
	 */

	public void setSelectedLineCount(int selectedLineCount)
	{
		this.selectedLineCount = selectedLineCount;
	}

	/**
	 * Get the count of lines that were selected in the selectLines panel when the user
	 * last pressed Refresh.
	 * @return int selectedLineCount, Zero if no lines were selected
	 */
	public int getSelectedLineCount()
	{
		// Negative counts are reported as zero, so -1 reads as 0.
		if(selectedLineCount >-1)
			return selectedLineCount;
		else
			return 0;
	}

	/**
	 * Setter for selectedReturnLines
	 * @param selectedReturnLines The line numbers
	 */
	public void setSelectedReturnLines(int[] selectedReturnLines)
	{
		this.selectedReturnLines = selectedReturnLines;
	}

	/**
	 * Getter for the selectedReturnLines
	 * @return The array of line numbers
	 */
	public int[] getSelectedReturnLines()
	{
		return selectedReturnLines;
	}

	/**
	 * Simple test to see if this is a job. Returns false by default.
	 * @return false
	 */
	public boolean isJob()
	{
		return false;
	}

	public ie.torletec.hire.workshop.process.ProcessWsJob addNewJob(){return null;}

	public void saveJob(){}

	public List<ie.torletec.hire.workshop.data.WsJob> getJobs(){return myJobs;}
	
	public void setJobs(List<ie.torletec.hire.workshop.data.WsJob> jobList){myJobs = jobList;}
	
	public void addLinesByURL(String url)
	{
		// Each plant description linked to the URL becomes one rental line of quantity 1; an id
		// with no plant description is skipped and the rest are still added.
		Collection<PdescWebAddress> files = PdescWebAddress.findByURL(url);
		for(PdescWebAddress file : files)
		{
			try
			{
				PlantDesc aPD = PlantDesc.findById(file.getPdescId());
				addRentalLine(aPD, 1);
			}
			catch (JDataNotFoundException e)
			{
				//lets trail through the other ones 
			}
		}
	}
	
	/**
	 * sets the current package sequence
	 */
	public void setPackageSeq(short seq){packageSeq = seq;}

	/**
	 * return value of package seq
	 */
	public short getPackageSeq(){return packageSeq;}

	/**
	 * updates local id of patient
	 * @param i
	 */
	public void setPatientId(Integer i)
	{
		// Auto-unboxing means a null Integer throws here.
		patient = i;
	}

	public int getPatientId(){return patient;}
	
	/**
	 * Allows the note text associated with a document to be returned
	 * @return
	 */
	public String getDocumentNotes()
	{
		return noteText;
	}

	public boolean isDisposalAllowed()
	{
		return thisDocument.isDisposalAllowed();
	}

	public boolean isSpecificItemRequired()
	{
		return false;
	}

	public void setSpecificItemRequired(boolean aFlag)
	{
	}
	
	public PersonDAO getPerson() 
	{
		return thisDocument.getPerson();
	}
	
	
	public void setPerson(PersonDAO p)
	{
		thisDocument.setPerson(p);
	}
	
	public void setPersonName(String a)
	{
		// The person name and reference accessors dereference the document's person, so one must
		// be attached first.
		getPerson().setName(a);
	}
	
	public String getPersonName()
	{
		return getPerson().getName();
	}
	
	public void setPersonReference1(String s) 
	{
		getPerson().setReference1(s);
	}


	public String getPersonReference1() 
	{
		return getPerson().getReference1();
	}

	/*
	* Subclasses should return a non zero id, otherwise the action saved against the document
	* will have no action type in the lookup table
	*/
	public int getActionTypeId() 
	{
		// The value here is 0, and handleSaveMappings stores it on every action it creates.
		return 0;
	}
	
	/**
	 * The person is saved and mapped only when it has a non-empty name; the action is created
	 * every time. Each record is saved before its id goes into a mapping, so the person precedes
	 * its map and the action precedes its map. The action gets priority 1, the operating date for
	 * created, scheduled and completed, and the document name as its comment.
	 */
	public void handleSaveMappings() throws JDataUserException
	{
		/*
		 * Save the person
		 */
		if(thisDocument.getPerson().getName() != null
				&& !thisDocument.getPerson().getName().isEmpty())
		{
			thisDocument.getPerson().save();
			
			/*
			 * Map person to the document then persist the mapping
			 */
			myPersonMap = new PersonToDocumentMapDAO();
			myPersonMap.setDocument(thisDocument);
			myPersonMap.setPersonId(thisDocument.getPerson().getId());
			myPersonMap.save();
		}

		/*
		* Create object of action to be performed against document
		*/
		myAction = new ActionDAO();
		myAction.setActor(SystemInfo.OPERATOR_LOGGED_IN);
		myAction.setActionTypeId(getActionTypeId());
		myAction.setActionPriorityId(1);
		myAction.setCreatedBy(SystemInfo.OPERATOR_LOGGED_IN);
		myAction.setComment(getDocument().getDocumentName());
		myAction.setDateCreated(SystemInfo.getOperatingDate());
		myAction.setDateScheduled(SystemInfo.getOperatingDate());
		myAction.setDateCompleted(SystemInfo.getOperatingDate());

		/*
		* Persist the action against the document
		*/
		myAction.save();

		/*
		 * Create the mapping between the action and the document
		 */
		myActionMap = new ActionToDocumentMapDAO();
		myActionMap.setDocument(thisDocument);
		myActionMap.setActionId(myAction.getId());
		myActionMap.save();	
	}
	
}
