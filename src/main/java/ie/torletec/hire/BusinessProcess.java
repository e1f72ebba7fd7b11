package ie.torletec.hire;

import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.SalesOrder.ProcessPickingList;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.PrintException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.mvc.panelAgedDebt.ModelAgedDebt;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.PersonDAO;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.imaging.ImagingBarcode;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Contract for one document workflow (docket, quotation, order, return and so on) shared by the
 * hire screens. Implementations own the current document, its detail lines, totals, payment and
 * delivery state, so callers should reach these through this interface rather than holding
 * separate copies.
 */
public interface BusinessProcess
{	
	// Methods relating to the setting/getting of members of this class and their handlers
	void setCustomer(Customer c);
	Customer getCustomer();
	void setDepot(short depot);
	void setDocument(BusinessDocument doc);
	BusinessDocument getDocument();
	int getDocumentNo();
	void setSummaryMode(boolean b);
	boolean getSummaryMode();
	void setManualDocket(int iDocketNo);
	void setDateEntered(Date d);
	void setOperator(short sOperator);
	void setSalesRep(int iSalesRep);
	
	// Methods to add DetailLines to the docket - Each subclass needs to override them
	void addDetailLine(int addOrderOfLineType, DetailLine dl);
	void addDetailLine(DetailLine dl);
	/**
	 * Boxed Boolean flags are used here, so a caller passing null depends on how the
	 * implementation unboxes them.
	 */
	void addDetailLine(DetailLine dl, Boolean refresh, Boolean forceWarnings);
	void addSaleLine(ProductType pt, BigDecimal qty);
	/**
	 * insertLineNo places the sale line at a given position instead of appending it.
	 */
	void addSaleLine(ProductType pt, BigDecimal qty, int insertLineNo);
	
	/**
	 * Method called when an existing line is changed to another product type.
	 * It will replace the old line with a new line of correct type.
	 * @param newTypLine
	 * @param oldTypLine
	 */
	void addCopyDetailLine(DetailLine newTypLine, DetailLine oldTypLine);
	
	/**
	 * Pairs a detail line with a second, edited line. The meaning of the pair is left to each
	 * implementation.
	 */
	void addDetailLine(DetailLine detailLine, DetailLine edLine);
	
	
	/**
	 * Sets the line displayed currently in the screen.
	*/
	void setCurrentDetail(DetailLine ccd);
	
	
	DCSTableModel getDetailTM();
	void loadDetailTable();
	SaleLine addNewSale(DetailLine line);
	SaleLine addNewSale();
	RentalLine addNewRental();
	DisposalLine addNewDisposal();
	/**
	 * These take the line returned by the matching addNew method, so addNewSale, addNewRental or
	 * addNewDisposal should be called first.
	 */
	void saveNewSale(SaleLine SaleLine);
	void saveNewRental(RentalLine RentalLine);
	void saveNewDisposal(DisposalLine DisposalLine);
	
	// Document totals
	void loadPriceItem();
	BigDecimal getListPrice();
	BigDecimal getVatAmount();
	BigDecimal getSellIncVat();
	BigDecimal getSellExVat();
	DocumentTotal	getDocumentTotal();
	PriceItem getPriceItem();
	void setPriceItem(PriceItem priceItem);
	
	/**
	 * Cleaer any discount % entered
	 */
	void clearDiscount();
	
	/**
	 * Clear the value calculated from the pricelist
	 */
	void clearPriceList();
	
	void completeProcess();
	QueryHelper getQueryHelper();
	Date getDate();	
	void setDate(Date date);	
	/**
	 * Binds a charge code and description to the given rental line through the supplied
	 * ChargeLines.
	 */
	void setChargeLine(String chargeCode, ChargeLines chargeLines, String description, RentalLine rl);
	DCSReportJfree8 getReport();
	void previewDocket();
	void previewDocket(int n);
	/**
	 * The boolean chooses preview or print. The int overloads take a count or copy selector whose
	 * meaning is set by the implementation.
	 */
	void printDocket(boolean preview) throws PrintException;
	void printDocket(int n) throws PrintException;
	String getReportName();
	boolean showCustomerDocuments();
	boolean isPriceTotalEditingAllowed();
	ProcessFindDocument getFindProcess();
	
	/**
	 * Do any work required when a new customer is set on the docket
	 * @param cust	the new customer record
	 */
	void handleCustomerChange(Customer cust);
	void handleCalendarChange();
	void handlePricelistChange();
	void handlePolicyChange();
	void handleDiscountChange();
	void handleHireDiscChange(BigDecimal discount);
	void handleSaleDiscChange(BigDecimal discount);
	/**
	 * Both date-change handlers take the full from and to pair, so an implementation can recompute
	 * the hire period from either end.
	 */
	void handleFromDateChange(Date from, Date to);
	void handleToDateChange(Date from, Date to);
	
	
	
	// Delivery Driver / Truck
	
	/**
	 * Sets the driver ( delivery details ) to be used on the docket
	 * @param driver the driver you have selected
	 */
	void setDriver(Driver driver);
	
	/**
	 * Gets the driver ( delivery details ) you have selected
	 * @return the Driver you have selected
	 */
	Driver getDriver();
	
	/**
	 * Sets the truck for this driver
	 * @param truck the SingleItem truck
	 */
	void setTruck(SingleItem truck);
	
	/**
	 * Returns the Truck for this driver
	 * @return SingleItem truck
	 */
	SingleItem getTruck();
	boolean isDeliveryDocket();
	boolean isDeliveryAdded();
	void setDeliveryAdded(boolean b);
	void setDeliveryDocket(boolean isDeliveryDocket);
	/**
	 * The second overload attaches the delivery to an existing sale line rather than creating a
	 * new one.
	 */
	void addDelivery(ProductType pt);
	void addDelivery(SaleLine sl, ProductType pt);
	Collection getSelectedContracts();
	void addRentalLine(RentalLine line, PlantDesc plantDesc, int qty);
	
	
	
	/***********************
	 * Payment 	
	 ***********************/
	Payment getPaymentProcess();
	Payment getNewPaymentProcess();
	void setPaymentProcess(Payment paymentProcess);
	void setRealInvoice(boolean b);
	boolean isRealInvoice();
	/**
	 * The no-argument form sets the real-invoice state from the process itself, where
	 * setRealInvoice(boolean) takes it from the caller.
	 */
	void setRealInvoice();	
	List getInvoiceList();
	
	
	
	// Allow 'Packages'
	/**
	 * Method that adds a package to the docket    .
	 * @param item  the package item
	 * @param quantity  the number of items in this package
	 */
	void addPackage(RentalLine item, int quantity);
	boolean isDocumentEmpty();
	
	
	/**
	 * Does wis document require the user to enter the customer reference?
	 * @return boolean
	 */
	boolean forceManualRef();
	
	/**
	 * Display the document number on screen.
	 */
	void displayDocNumber();
	
	/**
	 * What is next process - NextProcessAction and ModifyAction use this.
	 * @return
	 */
	BusinessProcess getNextProcess();
	/**
	 * getNextProcess and getModifyProcess return the process the screen switches to next. Either
	 * may differ from this one.
	 */
	BusinessProcess getModifyProcess();
	
	/**
	 * Recall a document from database and copy the Document and details lines.
	 * @param doc
	 * @return boolean
	 */
	boolean copyDocument(BusinessDocument doc);
	
	/**
	 * Label for this document.
	 * @return String
	 */
	String getNextLabel();

	/**
	 * Flag accordingly whether this document type can be picked or not.
	 * @return boolean
	 */
	boolean isPickable();
	void setDeliveryDocket();
	
	/**
	 * Return the rental detailline manager.  These manager are responsible
	 * for line calculation and the binding of the detail lines to the
	 * screen widgets and subsequent line creation.
	 * 
	 * @return
	 */
	RentalLineManager getRentalLineManager();
	
	/**
	 * For each CustomerOrder or RentalQuotation, it is possible to generate a pickinglist.
	 * @return
	 */
	ProcessPickingList getPickListProcess();
	
	/**
	 * Lines removed during editing are kept here so they can be dealt with at save time rather
	 * than dropped.
	 */
	Collection<AbstractDetailLine> getDeletedLines();
	void addDeletedLine(DetailLine dl);
	InvoiceTableManager getInvTM();
	InvoiceTableManager getContractTM();
	void clearInvTM();
	boolean isDepositRequired();
	void setDepositRequired(boolean depositRequired);
	
	/**
	 * Current process is/relates to a Return actions.
	 * @return
	 */
	boolean isReturn();
	
	/**
	 * User has requested that a payment is explicitly required.
	 * @return
	 */
	boolean isPaymentRequired();
	
	/**
	 * Update head deposit.
	 * @param sledger
	 * @param head
	 * @param amount
	 */
	void updateDeposit(Sledger sledger, Chead head, BigDecimal amount);
	
	/**
	 * Update head deposit.
	 * @param amount
	 */
	void updateDeposit(BigDecimal amount);
	void removeLine(DetailLine dl);
	String getDocumentName();
	void loadInvoiceDetails();
	
	/**
	 * Using a plain text boxed display internal only.
	 * @return
	 */
	boolean usingInternalNote();
	
	/**
	 * Determine whether a datepanel is to be displayed on screen.
	 * @return
	 */
	boolean usingDatePanel();
	
	void setDriverRequired( boolean b );
	boolean isDriverRequired();
	boolean isReportable();
	Calculation getHireCalculation();
	void setHireCalculation( Calculation calc );
	boolean orderNumberRequired();
	boolean isLocationEditable();
	boolean requiresCreditCheck();
	boolean isSourceDocumentComplete();
	void setSourceDocumentComplete();
	ProcessDisposal getMyProcessDisposal();
	/**
	 * Receives both the old and new total so the implementation can work out and apply the
	 * difference.
	 */
	void changeTotal( BigDecimal oldTotal, BigDecimal newTotal );

	boolean isDocumentImagingSupported();
	
	ImagingBarcode getBarcode();
	void setBarcode( ImagingBarcode barcode );
	void setPOH( boolean b );
	boolean isPOH();
	boolean isConfirmContractForNewLines();
	boolean isInvoiceDetailsLoaded();
	/**
	 * Boxed Integer parameters: null handling is up to the implementation.
	 */
	boolean isValidDocumentNo( Integer n );
	void setDocumentNo( Integer documentNo );

	/**
	 * Checks whether docketNo is already used, excluding the given documentNo. The meaning of the
	 * middle argument is left to each implementation.
	 */
	boolean isUsedDocketNo( Integer docketNo, Integer i, Integer documentNo );

	void setDocketNo(Integer docketNo);
	boolean isValidManualRef();
    /**
     * Unlike the no-argument overload, this returns a String rather than a boolean. Its meaning,
     * such as a message, is set by the implementation.
     */
    String isValidManualRef(Integer documentNo);
    void setManualRef(Integer manualRef);

	void initialiseDockets();

	boolean isDeliveryDocketReqd();
	boolean isAdjustmentDocketReqd();
	boolean isExchangeDocketReqd();
	boolean allowProFormaInvoicePrint();
	boolean isDocumentValid();

	void setSelectedLineCount(int i);
	int getSelectedLineCount();

	/**
	 * Holds row indexes chosen for return. The array is stored as passed, so callers should not
	 * reuse it.
	 */
	void setSelectedReturnLines(int[] ii);
	int[] getSelectedReturnLines();

	Hmhead getDeliveryDocket();
	Hmhead getAdjustmentDocket();
	Hmhead getExchangeDocket();
	Hmhead getExistingDocket();

	void setDeliveryDocket( Hmhead ddd );
	void setAdjustmentDocket( Hmhead hmh );
	void setExchangeDocket( Hmhead hmh );
	boolean isOrderNoEditable();

	String getOrderNo();
	void setOrderNo(String systemOn);

	ie.torletec.hire.workshop.process.ProcessWsJob getProcessWsJob();
	void setProcessWsJob( ie.torletec.hire.workshop.process.ProcessWsJob wsJob );
	void setDocumentName(String message);
	
	ModelAgedDebt getModel();
	void setModel(ModelAgedDebt model);
	
	boolean useLoyaltyPoints();
	boolean haveLoyaltyPointsBeenAdded();
	boolean canAddLoyaltyPoints();
	SaleLine addLoyaltyPointsLine(DetailLine rentalLine);
	void setMyWsJob( ie.torletec.hire.workshop.data.WsJob wsJob );
	
	SaleLine addSaleLine( ProductType p, BigDecimal bd, String strDescription );
	void addSaleLineX( SaleLine saleLine, ProductType p, BigDecimal bd );
	
	boolean isConsOnlyContract();
	boolean useLocationInSaleLine();
	boolean canOverrideCustomerNameAddress();
	
	String getCustomerNameOverride();
	void setCustomerNameOverride(String value);
	String getCustomerAddressOverride();
	void setCustomerAddressOverride(String value);
	NameAndAddressable getNameAndAddress();

	void setNameAndAddress( NameAndAddressable nameAndAddress );
	void saveCustomerNameAddressOverride();
	
	void createDirectShipOrder();
	
	void setNextProcessMode( int i );
	void setNextProcessDone();
	boolean isNextProcessDone();
	boolean hideBDEAgedDebtPanel();
	boolean showActionPanel();
	boolean showSelectDetailsPanel();
	void addOtherLines();
	void addOtherLines( boolean refresh );
	String transferToSale( RentalLine rl );
	boolean isRepeatNewLines();
	boolean isReturnProcess();
	void setMySite( CustomerSite site );
	void setCustomerContact( CustomerContact contact );
	
	CustomerSite getMySite();
	CustomerContact getMyCustomerContact();
	
	boolean showQtyReturnedColumn();
	/**
	 * Derives the quantity shown in the original-quantity column from the quantity and the
	 * quantity already returned.
	 */
	BigDecimal updateOriginalQtyColumn( BigDecimal qty, BigDecimal qtyReturned );
	BigDecimal getQtyReturned( DetailLine line );
	
	boolean isJob();
	ie.torletec.hire.workshop.process.ProcessWsJob addNewJob();
	void saveJob();
	List<ie.torletec.hire.workshop.data.WsJob> getJobs();
	void setJobs( List<ie.torletec.hire.workshop.data.WsJob> jobs );
	Collection getConcludedContracts();
	void addRentalLine( PlantDesc plantDesc, int qty );
	/**
	 * Adds lines described by the given URL string. The format of the string is set by the
	 * implementation.
	 */
	void addLinesByURL( String url );
	void setPackageSeq( short seq );
	short getPackageSeq();
	void setPatientId(Integer id);
	int getPatientId();
	String getDocumentNotes();
	boolean isDisposalAllowed();
	boolean isSpecificItemRequired();
	void setSpecificItemRequired(boolean s);
	void setPersonName(String personName);
	String getPersonName();
	void setPersonReference1(String personReference1);
	String getPersonReference1();
	
	PersonDAO getPerson();
	void setPerson(PersonDAO person);
	
	int getActionTypeId();
}
