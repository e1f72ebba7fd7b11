/*
 * Declares the contract a business document implementation must fulfil: header columns reached
 * through get, set and isnull methods; sale, rental and disposal line lists with factory and
 * next-number methods; totals, VAT and deposit as BigDecimal; customer, site, contact and location
 * links; status and type combo box models; reports, validation and persistence through save and
 * getRow. The interface holds no state and fixes no call order, so each implementing class decides
 * how these methods relate.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.PersonDAO;
import ie.torletec.hire.calc.Calculation;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface BusinessDocument
{	
	/**
	 * Four dates are declared for entry, promise, closing and the document itself; of these only
	 * dateEntered has a null check.
	 */
	public Date getDateEntered();
	public Date getDatePromised();
	public Date getDateClosed();
	public Date getDate();
	
	public void setDateEntered(Date dateEntered);
	public void setDatePromised(Date datePromised);
	public void setDateClosed(Date dateClosed);
	public void setDate(Date date);
	public boolean isnullDateEntered();
	
	public String getPolicy();
	public void setPolicy(String policy);
	
	public Date getTimeTo();
	public void setTimeTo(Date timeTo);
	public boolean isnullTimeTo();
	
	/**
	 * getPriceList returns a primitive, so isnullPriceList is how callers tell an empty column;
	 * the Integer overload lets null be passed in.
	 */
	public int getPriceList();
	public void setPriceList(int priceList);
	public void setPriceList(Integer priceList);
	public boolean isnullPriceList();
	
	public Date getDateFrom();
	public void setDateFrom(Date dateFrom);
	public boolean isnullDateFrom();
	
	public int getSalesRep();
	public void setSalesRep(int salesRep);
	
	public String getCustomer();
	public void setCustomer(String customer);
	
	public Date getTimeEntered();
	public void setTimeEntered(Date timeEntered);
	public boolean isnullTimeEntered();
	
	public Date getDateTo();
	public void setDateTo(Date dateTo);
	public boolean isnullDateTo();
	
	public int getStatus();
	public void setStatus(int status);
	
	public int getOperator();
	public void setOperator(int operator);
	
	/**
	 * The note is exposed both as an int and as text, through separate methods; the interface
	 * doesn't say how the two are tied.
	 */
	public int getNote();
	public void setNote(int note);
	public void setNoteText(String text);
	public String getNoteText();

	public void setNote(Integer note);
	public boolean isnullNote();
	
	public Date getTimeFrom();
	public void setTimeFrom(Date timeFrom);
	public boolean isnullTimeFrom();
	
	public String getCalendar();
	public void setCalendar(String calendar);
	
	public String getOrderNo();
	public void setOrderNo(String orderNo);
	public boolean isnullOrderNo();
		
	
	/**
	 * The internal note follows the same pattern as the note: number, boxed setter, null check and
	 * text accessors.
	 */
	public int getInternalNote();
	public void setInternalNote(int internalNote);
	public void setInternalNote(Integer internalNote);
	public boolean isnullInternalNote();	
	public void setInternalNoteText(String noteText);
	public String getInternalNoteText();
	
	public int getSite();
	/**
	 * The site is reachable both as a number through getSite and setSite and as a CustomerSite
	 * object through getMySite and setMySite.
	 */
	public CustomerSite getMySite();
	public void setMySite(CustomerSite cs);
	public void setSite(int site);
	
	public int getDiscountStructure();
	public void setDiscountStructure(int discount);
	public void setDiscountStructure(Integer discount);
	
	
	public boolean isnullDiscountStructure();
	
	public int getDepot();
	public void setDepot(int depot);
	
	/**
	 * No setter is declared for the nsuk.
	 */
	public int getNsuk();
	
	/**
	 * Two location getters are declared but only one setter.
	 */
	public int getLocation();
	public int getStockLocation();
	public void setLocation(int location);
	
	public int getManualDocket();
	public void setManualDocket(int manualDocket);
	public void setManualDocket(Integer manualDocket);
	public boolean isnullManualDocket();
	
	public int getNumber();
	public void setNumber(int number);
	
	/**
	 * The line lists are raw List types, so their element types are not checked by the compiler.
	 */
	public List getSaleLines();
	public List getDisposalLines();
	public List getRentalLines();
	
	/**
	 * Factories for each line kind; nextRentalLineNo and its siblings further down supply line
	 * numbers.
	 */
	public SaleLine newSaleLine();
	public RentalLine newRentalLine();
	public DisposalLine newDisposalLine() ;
	
	public ProductType addProductType(ProductType productType);
	
	public BigDecimal getTot();
	
	public void saveAllDetails();
	/**
	 * save is the only method here declared to throw JDataUserException; saveAllDetails declares
	 * no checked exception.
	 */
	public void save() throws JDataUserException;
	
	public void setNominalBatch(NominalBatch nb);
	public NominalBatch getNominalBatch();
	
	
	public void setTyp(String typ);
	public void setDocType(String docType);
	
	public Date getPeriod();
	public BigDecimal getVat();
	
	public int getRef();
	
	public String getCust();
	
	/**
	 * Two report overloads: one with no argument and one taking a BusinessProcess.
	 */
	public DCSReportJfree8 getReport();
	public DCSReportJfree8 getReport(BusinessProcess bp);
	public String getReportName();
	
	public void setCustomerContact(int customerContact);
	public int getCustomerContact();
	
	public boolean isCreditNote();
	public boolean isSpecificItemRequired();
	public boolean isDisposalAllowed();
	
	public boolean isPersistent();	
	public boolean isAllocationRequired();
	public void setAllocationRequired(boolean b);
	
	public DCSComboBoxModel getStatusCBM();
	public String getStatusDescription();
	
	public ProcessFindDocument getFindProcess();
	public BusinessDocument findDocumentByLocNumber(int location, int number);
	
	/**
	 * Exposes the underlying JDataRow, the same row type the audit wrappers hold.
	 */
	public JDataRow getRow();
	public String getDocumentName();
	
	public boolean orderNumberRequired();
	public int usingManualNumbers();
	public boolean isDocumentEmpty();
	/**
	 * Validity is a boolean, with a separate String accessor for the error text.
	 */
	public boolean isDocumentValid();
	public String getValidationErrors();
	
	/**
	 * Overloads the int and Integer price list setters with a PriceList object; the rental price
	 * list has its own pair.
	 */
	public void setPriceList(PriceList pl);
	public PriceList getRentalPriceList();
	public void setRentalPriceList(PriceList pl);
	
	public String getTender();
	public void setTender(String tender);

	public DCSComboBoxModel getDocTypeCBM();
	
	public void setSourceDocument(BusinessDocument sourceDoc);
	public BusinessDocument getSourceDocument();
	
	public String getDocType();
	
	public void setReturn(boolean isReturn);
	public boolean isReturn();
	
	/**
	 * Returned as a raw HashMap, so key and value types are unchecked.
	 */
	public HashMap getKey();
	public Calculation getHireCalculation();
	
	public BigDecimal getGoods();
	public void setGoods(BigDecimal goods);
	public void setTot(BigDecimal tot);
	public void setVat(BigDecimal vat);
	
	public BigDecimal getDeposit();
	public void setDeposit(BigDecimal deposit);
	
	public Customer getMyCustomer();
	public CustomerContact getMyContact();
	
	/**
	 * Three ways to set the customer: one named NoInitialize, a plain one, and one that also takes
	 * a site number.
	 */
	public void setMyCustomerNoInitialize(Customer cust);
	public void setMyCustomer(Customer cust);
	public void setMyCustomer(Customer c, int siteNo);
	
	public boolean forceChangePeriod();
	public boolean usingInternalNote();
	
	public String getDocumentNameLabel();
	
	public boolean isCustomerEditAllowed();
	
	/**
	 * SingleItem and PlantDesc each get a membership test plus add and remove methods.
	 */
	public boolean contains(SingleItem si);
	public boolean contains(PlantDesc pd);
	public void addSingleItem(SingleItem si);
	public void removeSingleItem(SingleItem si);
	public void addEquipmentType(PlantDesc pd);
	public void removeEquipmentType(PlantDesc pd);
	public void loadLineNumbers();
	
	public Depot getMyLocation();
	public void setMyLocation(Depot l);
	
	public String getEmailAddress();
	public String getEmailSubject();
	public void setMyContact(CustomerContact cc);
	
	public boolean isConsOnly();
	public boolean isSaleOnly();
	
	public BigDecimal getRentalDisc();
	public void setRentalDisc(BigDecimal disc);
	
	public BigDecimal getSaleDisc();
	public void setSaleDisc(BigDecimal disc);
	
	public boolean isComplete();
	
	public void setDocumentName(String newName);
	
	public boolean allowNegativeDetailValues();
	public boolean haveLoyaltyPointsBeenAdded();
	public boolean hasDiscountBeenGiven();
	
	/**
	 * WsJob is referenced by its full name rather than imported.
	 */
	public void setMyWsJob(ie.torletec.hire.workshop.data.WsJob wsJob);
	public ie.torletec.hire.workshop.data.WsJob getMyWsJob();
	
	/**
	 * The original customer and date are declared alongside the two change tests below.
	 */
	public Customer getOrigCustomer();
	public Date getOrigDate();
	
	public boolean hasCustomerChanged();
	public boolean hasDateChanged();
	
	public boolean isInvoiceable();

	/**
	 * Boxed return type, so unlike getStatus this value can be null.
	 */
	public Integer getDefaultStatus();

	public boolean hasAssociatedDocuments();

	public NameAndAddressable getDeliveryAddress();

	/**
	 * Typed as List of ActionDAO, unlike the raw line lists above.
	 */
	public List<ActionDAO> getActionList();

	public ActionDAO getPrevAction();
	public ActionDAO getNextAction();

	/**
	 * CustomerLocationDAO items are offered as a raw map, an add method and a raw collection;
	 * createDAO takes a type string.
	 */
	public HashMap getCustomerLocationDAOMap();
	public void addToHashMap(CustomerLocationDAO daoItem);
	public Collection getCustomerLocationDAOCollection();
	
	public CustomerLocationDAO createDAO(String ntype);


	public void setHeaderDates(RentalLine rl);

	/**
	 * One next-number method each for rental, sale and disposal lines and for package sequences.
	 */
	public int nextRentalLineNo();

	public int nextSaleLineNo();

	public int nextDisposalLineNo();

	public int nextPackageSeqNo();
	
	public void setSpecificItemRequired(boolean b);

	public void setPersonName(String personName);
	public String getPersonName();
	
	public void setPersonReference1(String personRef);
	public String getPersonReference1();

	public PersonDAO getPerson();
	public void setPerson(PersonDAO pDAO);
		
	/**
	 * Returns a primitive int document type id.
	 */
	public int getMappingDocumentTypeId();
}
