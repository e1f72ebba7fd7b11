/*
 * Base for the hire and sales documents: it holds header state (customer, site, location, contact,
 * person, dates, notes, price lists, discounts) around three line lists (rental, sale and
 * disposal), which concrete subclasses supply through getRentalLines, getSaleLines and
 * getDisposalLines. Most related records are found lazily on first read with finders such as
 * Customer.findbyLocationCust or Depot.findbyPK, then cached in fields until a setter replaces
 * them. Totals, validity, order numbers, line-number counters and discount percentages are all
 * derived by walking the line lists in rental, sale, disposal order. The customer, location and
 * date setters keep the previous value so that hasCustomerChanged and hasDateChanged can compare
 * against it. handleNote pushes the held note texts through NoteDB, and subclasses must supply
 * save and isDeleted.
 */
package ie.torletec.hire;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerDiscountStructure;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.NameAndAddressable;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.PersonDAO;
import ie.torletec.hire.calc.Calculation;
import ie.torletec.hire.calc.HireCalculationFactory;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public abstract class AbstractBusinessDocument  implements BusinessDocument
{
	
	/**
	 * Modes for setMyCustomer: NORMAL applies the customer's sale and hire discounts to the lines
	 * through setSaleDisc and setRentalDisc, while NO_DISC only stores the two percentages in
	 * saleDisc and hireDisc and leaves the lines as they are.
	 */
	public static final int NORMAL = 0;  
	public static final int NO_DISC = 1;  
	
	public static final int CREATED = 2054;
	public static final int UPDATED = 2055;
	
    /**
     * Backing data row; toString delegates to it, so it must be set before toString is called.
     */
    protected JDataRow myRow = null;
    protected HashMap myKey = null;
    
    /**
     * Totals cached by buildTotals from the line amounts; setTot, setGoods and setVat write these
     * fields directly.
     */
    protected BigDecimal tot = new BigDecimal(0);
    protected BigDecimal goods = new BigDecimal(0);
    protected BigDecimal vat = new BigDecimal(0);
    protected BigDecimal deposit = new BigDecimal(0);
    /**
     * Discount percentages last applied by setRentalDisc and setSaleDisc, or copied from the
     * customer in NO_DISC mode.
     */
    protected BigDecimal hireDisc = new BigDecimal(0);
    protected BigDecimal saleDisc = new BigDecimal(0);
    
    /**
     * The rental list is found lazily from the tender code, while the sales list is set only
     * through the setPriceList overloads.
     */
    protected PriceList rentalPricelist = null;
    protected PriceList salesPricelist = null;
    /**
     * Code of the rental price list, which getRentalPriceList looks up; it stays "STANDARD" until
     * a customer or a rental price list replaces it.
     */
    protected String tender = "STANDARD";
    protected int rentalListNsuk = 0;
    protected int salesListNsuk = 0;
    
    protected DCSComboBoxModel thisDocTypeCBM = null;
    protected DCSComboBoxModel statusCBM = null;
    protected NominalBatch thisNominalBatch = null;
    
    protected ProcessFindDocument thisFindProcess = null;  /* REFERENCE REQUIRED? */
    
    protected List saleLines = null;
    protected List rentalLines = null;
    protected List disposals = null;
    
	protected List<ActionDAO> actions = null;
	
    /**
     * Each counter holds the highest number handed out so far, not the next one, because the
     * next...No methods pre-increment: a counter at 5 yields 6. Null means not loaded yet, and the
     * counter then counts from 0.
     */
    protected Integer nextRentalLineNumber = null;
    protected Integer nextSaleLineNumber = null;
    protected Integer nextDisposalLineNumber = null;
    protected Integer nextPackageSeqNumber = null;
    
    protected String docName = "Contract";
    
    /**
     * The document this one was created from.
     */
    protected BusinessDocument createdFromSourceDocument = null;
    
    protected List detailLines = null;
    /**
     * Product types of the sale lines, built on first use by buildMyProductTypes and then extended
     * by addProductType.
     */
    protected List myProductTypes = null;
    protected List mySingleItems = null;
    protected List myEquipmentTypes = null;
    
    /**
     * Basics needed by all sub-classes
     */
    protected CustomerSite myCustSite = null;
    protected Customer myCust = null;
    /**
     * Customer in place before the last change; hasCustomerChanged compares the current customer
     * with it.
     */
    protected Customer origCust = null;
    protected PersonDAO myPerson = null;
    protected CustomerContact myContact = null;
	protected Depot myLocation = null;
	/**
	 * Location in place before the last change made by setMyLocation.
	 */
	protected Depot origLocation = null;
	protected boolean returnInvoice = false; 
	protected boolean specificItemRequired = false;
	
	protected ie.torletec.hire.workshop.data.WsJob myWsJob = null;
    protected String myNoteText = null;  
    protected String myIntNoteText = null;  
    /**
     * Key (nsuk) of the customer contact, 0 when none is set.
     */
    protected int myCustomerContact;
    /**
     * Key of the discount structure; isnullDiscountStructure treats 0 as none.
     */
    protected int myDiscStruct;
    protected Date myDate = null;
    /**
     * Entered date in place before the latest change; getOrigDate falls back to the current date
     * while it is null.
     */
    protected Date origDate = null;
    protected Date dateStarted = null;
    protected Date dateFrom = null;
    protected Date dateTo = null;
    protected Date timeFrom = null;
    protected Date timeTo = null;
    protected Date dateEntered = null;
    protected Date datePromised = null;
    protected Date dateClosed = null;
    protected Date timeEntered = null;
    
    /**
     * Hire calculation created once by getHireCalculation and reused after that.
     */
    protected Calculation calculation = null;
    
    /**
     * Stays at -1 until setStatus is called.
     */
    protected int documentStatus = -1;

    /**
     * Lines queued for removal; clearDeleted takes them out of the live lists and then drops these
     * lists.
     */
    protected List deletedSaleLines = null;
    protected List deletedRentalLines = null;
    protected List deletedDisposalLines = null;
   
    /**
     * Stays 0 in this class, because nothing here assigns it.
     */
    protected int mappingDocumentTypeId = 0;
    
	/**
	 * finalize method 
	 */
	  protected void finalize() throws Throwable 
	  {
	    // Drops the references held by this document when the collector finalizes it, and puts
	    // documentStatus back to -1.
	    myRow = null;
	    tot = null;
		goods = null;
		vat = null;
		
		rentalPricelist = null;
	    salesPricelist = null;
	    tender = null;
	    
		thisDocTypeCBM = null;
		statusCBM = null;
		thisNominalBatch = null;
    
		thisFindProcess = null;

		saleLines = null;
		rentalLines = null;
		disposals = null;
		
		deletedSaleLines = null;
	    deletedRentalLines = null;
	    deletedDisposalLines = null;
	    
	    nextRentalLineNumber = null;
	    nextSaleLineNumber = null;
	    nextDisposalLineNumber = null;
	    
		docName = null;
    
		createdFromSourceDocument = null;
    
		detailLines = null;
		myProductTypes = null;
    
		myNoteText = null;
		myIntNoteText = null;
		myCust = null;
		myCustSite = null;
		dateStarted = null;
	    dateFrom = null;
	    dateTo = null;
	    timeFrom = null;
	    timeTo = null;
	    dateEntered = null; 
	    timeEntered = null;
	    
	    documentStatus = -1;
	  }

	  public String toString() 
	  {
		// Throws NullPointerException while myRow is null.
		return myRow.toString();
	  }
	
	/**
	 * Get the total Price for this document
	 */
	public BigDecimal getTot()
	{
		// buildTotals runs first, so the value reflects the current lines unless totalsBuilt is
		// set.
		buildTotals();
		return tot;
	}

	/**
	 * Get the total vat for this document
	 */
    public BigDecimal getVat()
    {
    	buildTotals();
    	return vat;
    }
    
    public void setSourceDocument(BusinessDocument aDocument)
    {
    	createdFromSourceDocument = aDocument;
    }
    
    public BusinessDocument getSourceDocument()
    {
    	return createdFromSourceDocument;
    }
    
    public String getDocType()
    {
    	// Empty here; setDocType in this class does nothing.
    	return "";
    }
    
	public Date getDate()
	{
		// The first read fixes the entered date at the system operating date. getDate and
		// getDateEntered share this field, so either call sets it for both.
		if(dateEntered == null)
			dateEntered = SystemInfo.getOperatingDate();
		
		return dateEntered;
	}
	
	public Date getDateEntered()
	{
		if(dateEntered == null)
			dateEntered = SystemInfo.getOperatingDate();
		
		return dateEntered;
	}
	
	public Date getDatePromised()
	{
		// Defaults to the operating date on first read in the same way, while getDateClosed has no
		// default and may return null.
		if(datePromised == null)
			datePromised = SystemInfo.getOperatingDate();
		
		return datePromised;
	}
	
	public Date getDateClosed()
	{
		return dateClosed;
	}
    

    public abstract boolean isDeleted();
    
     /**
      * Saves the record, inserting or updating as necessary
      */
    public abstract void save() throws JDataUserException;
    
    
    protected void handleNote()
    {
    	// Public note: a deleted document passes null text so NoteDB.updateNote can drop it;
    	// otherwise the held text is written, and the key it returns replaces the current one.
    	if (isDeleted())
    	{
    		setNote(NoteDB.updateNote(getNoteNull(),null));
    	}
    	else
    	{
    		setNote(NoteDB.updateNote(getNoteNull(),myNoteText));
    		// When no note key remains, the cached text is cleared so getNoteText reloads it on
    		// its next call.
    		if (isnullNote())
    		{
    			setNoteText(null);
    		}
    	}
    	/* Internal note */
    	boolean noteSuccess = true;
    	// Internal note: in this class isnullInternalNote always returns true and setInternalNote
    	// does nothing, so this part acts only where a subclass overrides them. Any NoteDB failure
    	// here is raised as JDataRuntimeException.
    	if (isDeleted())
    	{
    		if (isnullInternalNote() == false)
    		{
    			noteSuccess = NoteDB.unLink(getInternalNote());
    			if (noteSuccess == false)
    			{
    				throw new JDataRuntimeException("Failed to Delete Internal Note");
    			}
    		}
    	}
    	else
    	{
    		// Blank or whitespace-only text means the internal note should not exist: an existing
    		// link is removed, and the key and the text are cleared.
    		if (getInternalNoteText() == null || 
        			getInternalNoteText().trim().equals(""))
    		{
        		if (isnullInternalNote() == false)
        		{
        			noteSuccess = NoteDB.unLink(getInternalNote());
        			if (noteSuccess == false)
        			{
        				throw new JDataRuntimeException("Failed to Delete Internal Note");
        			}
        			setInternalNote(null);
        			setInternalNoteText(null);
        		}
    		}
    		else
    		{
        		// Non-blank text edits the linked note in place, or creates a new note and stores
        		// its key when there is none yet.
        		if (isnullInternalNote() == false)
        		{
        			noteSuccess = NoteDB.EditNote(getInternalNote(), getInternalNoteText());
        			if (noteSuccess == false)
        			{
        				throw new JDataRuntimeException("Failed to Edit Internal Note");
        			}
        		}
	    		else
	    		{
	    			setInternalNote(NoteDB.CreateNote(getInternalNoteText()));	
	    		}
    		}
    	}
    }
    
    /**
     * Boxed note key, or null when there is no note, in the form NoteDB.updateNote takes.
     */
    public Integer getNoteNull()
    {
       if(isnullNote())
    		return null;
    	else
    		return new Integer(getNote());
    }
    
    public String getNoteText()
    {
    	// Loaded once. Only a persistent document with a note key reads from NoteDB; otherwise ""
    	// is cached so later calls skip the lookup. setNoteText(null) forces a reload.
    	if (myNoteText == null)
    	{
    	if(isnullNote() == false && isPersistent() == true)
    		myNoteText = NoteDB.GetNote(getNote());
    	else
    		myNoteText = "";
    	}
    	return myNoteText;
    }
    
    public void setNoteText(String i)
    {
    	myNoteText = i;
    }

    /**
     * True when the document has sale lines but no rental or disposal lines
     */
    public boolean isConsOnly()
    {
    	// Needs at least one sale line and no rental or disposal lines. An empty document is not
    	// cons only, yet isSaleOnly returns true for it. A document with disposal lines but no
    	// rental lines is sale only but not cons only.
    	if(getSaleLines() == null || getSaleLines().size() == 0)
    		return false;
    	else
    		if(getRentalLines() != null && getRentalLines().size() != 0)
    			return false;
    		else
    			if(getDisposalLines() != null && getDisposalLines().size() != 0)
    				return false;
    			else
    				return true;
    }

    /**
     * True when the document has no rental lines
     */
    public boolean isSaleOnly()
    {
    	if(getRentalLines() == null || getRentalLines().size() == 0)
			return true;
		else
			return false;
    }
    
    public boolean isCreditNote()
    {
    	return false;
    }
        
    public PriceList getRentalPriceList()
    {
    	// On a not-found code the field stays null, so the lookup is tried again on the next call.
    	if (rentalPricelist == null)
    	{
    		try
    		{
    			rentalPricelist	= PriceList.findByCode(getTender());
    		}
    		catch(JDataNotFoundException e){}
    	}
    	return rentalPricelist;
    }
    
    public void setRentalPriceList(PriceList pricelist)
    {
		rentalPricelist = pricelist;
		
		// Keeps tender in step with the list. A null list clears the field but leaves tender as it
		// was, so the next getRentalPriceList call finds the list by the old code again.
		if (pricelist != null)
		{
			setTender(pricelist.getCod());
		}
    }
    
    public String getTender()
    {
    	return tender;
    }
    
    public void setTender(String aStr)
    {
    	tender = aStr;
    }
   
	public void setPriceList(Integer i)
	{
		// Looks the sales price list up by its primary key.
		salesPricelist = PriceList.findbyPK(i);
	}

	public void setPriceList(int i)
	{
		salesPricelist = PriceList.findbyPK(new Integer(i));
	}

	public void setPriceList(PriceList i)
	{
		salesPricelist = i;
		
		// Stores the argument, then replaces it with whatever PriceList.findbyPK returns for the
		// same key.
		if (i != null)
		{
			setPriceList(i.getNsuk());			
		}
	}
	
	public int getPriceList()
	{
		// Returns 0 when no sales list is set, so 0 stands for none.
		if (salesPricelist == null)
		{
			return 0;
		}
		else
		return salesPricelist.getNsuk();
	}
	
	public boolean isnullPriceList()
	{
		if (salesPricelist == null)
		{
			return true;
		}
		else
		return false;
	}
	
	public Calculation getHireCalculation()
	{
		// The kind of calculation is chosen once, on the first call. A later change to
		// SystemConfiguration does not affect a document that already holds one, and the new kind
		// is initialised with this document.
		if(calculation == null)
		{
			if (SystemConfiguration.isUsingNewCalculation())
			{
				calculation = HireCalculationFactory.initialiseHireCalculation(this);
			}
			else
			{
				calculation = HireCalculationFactory.createHireCalculation();
			}
		}
		return calculation;
	}
	
    public DCSComboBoxModel getDocTypeCBM()
    {
    	return thisDocTypeCBM;
    }
    
	/**
	 * Does nothing in this class.
	 */
	public void setAllocationRequired(boolean value)
	{
		//do nothing
	}
	 
	public boolean isDisposalAllowed()
	{
		return false;
	}
	
	public List getDisposalLines()
	{
		// Null in this class, which is why the code here checks disposal lines for null before
		// using them, while rental and sale lists are used directly.
		return null;
	}
	
	public boolean isSpecificItemRequired()
	{
		return specificItemRequired;
	}
	
	public boolean orderNumberRequired()
	{
		return false;
	}
	
    public int usingManualNumbers()
    {
    	return 0;
    }
    
    public boolean usingInternalNote()
    {
    	return true;
    }
    
   
    /**
     * Build my product types
     */
    private void buildMyProductTypes()
    {
    	// Rebuilt from the sale lines, keeping only lines with a non-null, non-zero product type.
    	// Duplicates are not filtered, so a type used on two lines appears twice, and deleted
    	// lines are included.
    	myProductTypes = new Vector();
    	
    	Iterator i = getSaleLines().iterator();
    	while (i.hasNext())
    	{
    		SaleLine saleLine = (SaleLine)i.next();
    		if (saleLine.isnullProductType() == false &&	saleLine.getProductType() != 0)
    		{
        		ProductType thisProductType = saleLine.getMyProductType();
        		myProductTypes.add(thisProductType);
    		}
    	}
    }
    
	public List getMyProductTypes()
	{
		if(myProductTypes == null)
			buildMyProductTypes();
		
		return myProductTypes;
	}

	/**
	 * Matches on nsuk and returns the instance already held, so callers share one object per type.
	 * Only an unmatched type is appended. For example, with types 4 and 7 held, adding 7 returns
	 * the held 7, while adding 9 appends it.
	 */
	public ProductType addProductType(ProductType pt)
	{
        ProductType incomingProductType = pt;
		Iterator i = getMyProductTypes().iterator();
		
		while (i.hasNext())
		{
			ProductType aPT = (ProductType)i.next();
			
			if(aPT.getNsuk() == incomingProductType.getNsuk())
				return aPT;
		}
		
		/* ONLY IF NO MATCH FOUND */
		myProductTypes.add(incomingProductType);
		return incomingProductType;
	}
	
	public int getCustomerContact()
	{
		return myCustomerContact;
	}
	
	public void setCustomerContact(int anNsuk)
	{
		myCustomerContact = anNsuk;
	}

	public int getDiscountStructure()
	{
		return myDiscStruct;
	}
	
	public int getInternalNote()
	{
		// Returns 0 here and isnullInternalNote returns true, so this class has no internal note
		// unless a subclass overrides both.
		return 0;
	}
	
	public String getInternalNoteText()
	{
    	// Loaded once in the same way as getNoteText; "" is cached when nothing is to be read.
    	if (myIntNoteText == null)
    	{
    	if(isnullInternalNote() == false && isPersistent() == true)
    		myIntNoteText = NoteDB.GetNote(getInternalNote());
    	else
    		myIntNoteText = "";
    	}
    	return myIntNoteText;
	}
	
	public boolean isnullDiscountStructure()
	{
		if (myDiscStruct == 0)
		{
			return true;
		}
		else
			return false;
	}
	
	public boolean isnullInternalNote()
	{
		return true;
	}
	
	public void setDiscountStructure(int i)
	{
		myDiscStruct = i;
	}

	/**
	 * Unboxes the argument, so a null Integer throws NullPointerException.
	 */
	public void setDiscountStructure(Integer i)
	{
		myDiscStruct = i.intValue();
	}
	
	public void setDocType(String type)
	{
		/* NULL IMPLEMENTATION */
	}
	
	public void setInternalNote(Integer i)
	{
		/* NULL IMPLEMENTATION */
	}

	public void setInternalNote(int i)
	{
		/* NULL IMPLEMENTATION */
	}
	
	public void setInternalNoteText(String i)
	{
		myIntNoteText = i;
	}
	
	public void setNominalBatch(NominalBatch b)
	{
		thisNominalBatch = b;
	}
	
	public NominalBatch getNominalBatch()
	{
		return thisNominalBatch;
	}
	
	public void setDocumentName(String aDocName)
	{
		docName = aDocName;
	}
	
	public String getDocumentName()
	{
		return docName;
	}
	
	/**
	 * TRUE if there are no detail lines
	 */
	public boolean isDocumentEmpty()
	{
		// Checks only list sizes, so lines whose isDeleted is true still count, and a document
		// whose lines are all marked deleted is not empty. Null lists count as empty.
		boolean noRentalLines = true;
		boolean noSalesLines = true;
		boolean noDisposalLines = true;
		
		/* Rental */
		if (getRentalLines() != null)
    	{
    		if (getRentalLines().size() > 0)
    		{
    			noRentalLines = false;
    		}
    	}
		/* Sales */
		if (getSaleLines() != null)
    	{
    		if (getSaleLines().size() > 0)
    		{
    			noSalesLines = false;
    		}
    	}
		/* Disposal */
		if (getDisposalLines() != null)
    	{
    		if (getDisposalLines().size() > 0)
    		{
    			noDisposalLines = false;
    		}
    	}
		if (noRentalLines && noSalesLines && noDisposalLines)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Skips deleted lines and stops at the first invalid one, checking rental, then sale, then
	 * disposal lines. Null or empty lists count as valid.
	 */
	public boolean isDocumentValid()
	{
		/* Check the rental lines */
		if (getRentalLines() != null)
		{
			if (getRentalLines().size() > 0)
			{
				Iterator i = getRentalLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					if (aDetail.isDeleted() == false)
					{
						if (aDetail.isDetailValid() == false)
						{
							return false;
						}
					}
				}
			}
		}
		/* Check the sales lines */
		if (getSaleLines() != null)
		{
			if (getSaleLines().size() > 0)
			{
				Iterator i = getSaleLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					if (aDetail.isDeleted() == false)
					{
						if (aDetail.isDetailValid() == false)
						{
							return false;
						}
					}
				}
			}
		}
		/* Check the disposal lines */
		if (getDisposalLines() != null)
		{
			if (getDisposalLines().size() > 0)
			{
				Iterator i = getDisposalLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					if (aDetail.isDeleted() == false)
					{
						if (aDetail.isDetailValid() == false)
						{
							return false;
						}
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Copies the order number onto every non-deleted line of the three lists; no header field here
	 * holds it.
	 */
	public void setOrderNo(String orderNo)
	{

		/* Rental Lines */
		if (getRentalLines() != null)
		{
			if (getRentalLines().size() > 0)
			{
				Iterator i = getRentalLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					if (aDetail.isDeleted())
					{
						continue;
					}
					aDetail.setOrderNo(orderNo);
				}
			}
		}
		
		/* Sales Lines */
		if (getSaleLines() != null)
		{
			if (getSaleLines().size() > 0)
			{
				Iterator i = getSaleLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					if (aDetail.isDeleted())
					{
						continue;
					}
					aDetail.setOrderNo(orderNo);
				}
			}
		}
		
		/* Disposal Lines */
		if (getDisposalLines() != null)
		{
			if (getDisposalLines().size() > 0)
			{
				Iterator i = getDisposalLines().iterator();
				
				while (i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					if (aDetail.isDeleted())
					{
						continue;
					}
					aDetail.setOrderNo(orderNo);
				}
			}
		
		}
	}
	
	
	/**
	 * Load the highest line and package numbers in use
	 * so that new lines continue from them
	 */
	public void loadLineNumbers()
	{
		// Sets each counter to the highest number found, so the next call returns one more: rental
		// lines numbered 1, 4 and 2 give a counter of 4, and nextRentalLineNo then returns 5. The
		// package sequence is taken from rental lines only.
		DetailLine aDetail = null;
		
		/* Rental Lines */
		nextRentalLineNumber = new Integer(0);
		nextPackageSeqNumber = new Integer(0);
		
		if (getRentalLines() != null)
		{
			if (getRentalLines().size() > 0)
			{
				Iterator i = getRentalLines().iterator();
				
				while (i.hasNext())
				{
					aDetail = (DetailLine) i.next();
					// The cast needs every element of the rental list to be a RentalLine, or it
					// throws ClassCastException; null elements are skipped.
					RentalLine aRentalLine = (RentalLine) aDetail;
					if (aRentalLine != null)
					{
						if (aRentalLine.getLineNumber() > nextRentalLineNumber.intValue())
						{
							nextRentalLineNumber = new Integer(aRentalLine.getLineNumber());
						}
						if (aRentalLine.getPackageSeq() > nextPackageSeqNumber.intValue())
						{
							nextPackageSeqNumber = new Integer(aRentalLine.getPackageSeq());
						}
					}
				}
			}
		}
			
		/* Sold Lines */
		aDetail = null;
		nextSaleLineNumber = new Integer(0);
		
		if (getSaleLines() != null)
		{
			if (getSaleLines().size() > 0)
			{
				Iterator i = getSaleLines().iterator();
				
				while (i.hasNext())
				{
					aDetail = (DetailLine) i.next();
					SaleLine aSaleLine = (SaleLine) aDetail;
					if (aSaleLine != null)
					{
						if (aSaleLine.getLineNumber() > nextSaleLineNumber.intValue())
						{
							nextSaleLineNumber = new Integer(aSaleLine.getLineNumber());
						}
					}
				}
			}
		}
		
		/* Disposed Lines */
		aDetail = null;
		nextDisposalLineNumber = new Integer(0);
		
		if (getDisposalLines() != null)
		{
			if (getDisposalLines().size() > 0)
			{
				Iterator i = getDisposalLines().iterator();
				
				while (i.hasNext())
				{
					aDetail = (DetailLine) i.next();
					DisposalLine aDisposalLine = (DisposalLine) aDetail;
					if (aDisposalLine != null)
					{
						if (aDisposalLine.getLineNumber() > nextDisposalLineNumber.intValue())
						{
							nextDisposalLineNumber = new Integer(aDisposalLine.getLineNumber());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Next Rental Line Number
	 */
	public int nextRentalLineNo()
	{	
		// A null counter starts at 0, so the first number is 1. Each call increments and stores
		// the new value.
		if (nextRentalLineNumber == null)
		{
			nextRentalLineNumber = new Integer(0);
		}
		return ++nextRentalLineNumber;
	}	
	/**
	 * Next Sales Line Number
	 */
	public int nextSaleLineNo()
	{
	    // With a single sequence configured, sale lines and disposal lines draw from the rental
	    // counter, so numbers run on across the three kinds: rental 1, sale 2, disposal 3.
	    if(SystemConfiguration.useSingleLineNumberSeq())
	    {
	        return nextRentalLineNo();
	    }
		if (nextSaleLineNumber == null)
		{
			nextSaleLineNumber = new Integer(0);
		}
		return ++nextSaleLineNumber;
	}
	/**
	 * Next Disposed Line Number
	 */
	public int nextDisposalLineNo()
	{
	    if(SystemConfiguration.useSingleLineNumberSeq())
	    {
	        return nextRentalLineNo();
	    }
	    
		if (nextDisposalLineNumber == null)
		{
			nextDisposalLineNumber = new Integer(0);
		}
		return ++nextDisposalLineNumber;
	}
	
	/**
	 * Package sequence numbers start at 1 in the same way and are loaded by loadLineNumbers.
	 */
	public int nextPackageSeqNo()
	{
		if (nextPackageSeqNumber == null)
		{
			nextPackageSeqNumber = new Integer(0);
		}
		return ++nextPackageSeqNumber;
	}	
	
	/**
	 * Null off sale line no
	 */
	public void resetSaleLineNo()
	{
		// Nulling the counter makes the next number 1 again unless loadLineNumbers is run first.
		nextSaleLineNumber = null;
	}
	public void resetRentalLineNo()
	{
		nextRentalLineNumber = null;
	}
	public void resetDisposalLineNo()
	{
		nextDisposalLineNumber = null;
	}	
	public String getValidationErrors()
	{
		// Empty in this class.
		return "";
	}
	
	public void setReturn(boolean aflag)
	{
		returnInvoice = aflag;
	}
	
	public boolean isReturn()
	{
		return returnInvoice;
	}
	
	/**
     * The corresponding site is needed
     */
    public void setMySite(CustomerSite aMyCustSite)
    {
    	// Keeps the site key in step with the object, and a null site sets the key to 0.
    	myCustSite = aMyCustSite;
    	
    	if(myCustSite != null)
    	{
    		setSite(myCustSite.getSite());
    	}
    	else
    	{
    		setSite(0);
    	}
    }
    
    /**
     * The corresponding site. Can be null.
     */
    public CustomerSite getMySite()
    {
    	// Site key 0 means no site. When no row is found, the field stays null and the lookup is
    	// tried again on the next call.
    	if(myCustSite == null)
    	{
    		if(getSite() != 0)
    		{
    			try{
    				myCustSite = CustomerSite.findbyDepotCustSite((short) getDepot(), 
                		getCustomer(),
                		getSite());
    			}catch (JDataNotFoundException e){}
    		}
    	}
    	return myCustSite;
    }

	public void setMyCustomer(Customer aMyCust)
	{
		setMyCustomer(aMyCust, NORMAL);
	}
    /**
     * Sets the customer and remembers the previous one,
     * without initialising pricing or discounts.
     */
	public void setMyCustomerNoInitialize(Customer aMyCust)
	{
		// Setting the same customer again, by equals, is a no-op and leaves origCust as it was.
		// The customer passed in must not be null, because its depot is read.
		if(myCust != null)
		{
			if (myCust.equals(aMyCust))
			{
				return;
			}
		}
		if(myCust != null)
		{
			// origCust is a new Customer that carries only depot and code: those of the previous
			// customer, or of the new one when there was none before.
			origCust = new Customer();
			origCust.setDepot(myCust.getDepot());
			origCust.setCod(myCust.getCod());
		}
		else
		{
			origCust = new Customer();
			origCust.setDepot(aMyCust.getDepot());
			origCust.setCod(aMyCust.getCod());
		}
		myCust = aMyCust; 
		// Updates the depot and customer keys so they match the new object.
		setDepot(myCust.getDepot());
		setCustomer(myCust.getCod());

		
	}
	/**
     * The corresponding customer is needed
     */
    public void setMyCustomer(Customer aMyCust, int mode)
    {
    	setMyCustomerNoInitialize(aMyCust);
    	
    	// Only a document that is not yet persistent takes the calendar, policy, discount
    	// structure, price lists and discounts from the customer. A saved document keeps its own
    	// pricing and only changes its customer keys.
    	if (isPersistent() == false)
    	{
    		setCalendar(myCust.getCalendar());
    		setPolicy(myCust.getPolicy());
    		CustomerDiscountStructure custDiscStruct = null;
    		
    		try
    		{
    			custDiscStruct = CustomerDiscountStructure.findbyLocationCust(
    					myCust.getDepot(), myCust.getCod());
    			// The discount structure is set only when one is found; otherwise the value held
    			// before stays.
    			setDiscountStructure(custDiscStruct.getNsuk());
    		}catch (JDataNotFoundException jdnfe)
    		{
    			custDiscStruct = null;
    		}
    		// Set the price list, rental price list and discounts
    		PriceList priceList = myCust.getMyPriceList();
    		setPriceList(priceList);
    		
    		PriceList tender = null;
    		
    		try
    		{
    			 // The rental list comes from the customer's tender code. When it is not found,
    			 // the previous rental list and tender stay.
    			 tender = PriceList.findByCode( myCust.getTender());
    			 // Set tender ("RENTAL PRICELIST")
    			 setRentalPriceList(tender);
    		}
    		catch(JDataNotFoundException e){}
    		
    		// NO_DISC stores the percentages without touching the lines; any other mode pushes
    		// them onto the line price items.
    		if( mode == NO_DISC)
    		{
    			
    			saleDisc =myCust.getSalesDisc(); 
    			hireDisc =myCust.getHireDisc();
    			
    		}
    		else
    		{
    			setSaleDisc( myCust.getSalesDisc() );
    			setRentalDisc(myCust.getHireDisc());
    		}
    		
    	}
    }
    
    /**
     * Reference 
     */
    public int getRef()
    {
       return getNumber();	
    }
    
    /**
     * Period of the invoice
     */
    public Date getPeriod()
    {
    return getDateEntered();
	}

    /**
     * The customer before the last change of customer
     */
	public Customer getOrigCustomer()
	{
		return origCust;
	}
	
	/**
	 * The corresponding customer is needed
	 */
	public Customer getMyCustomer()
	{
		if(myCust == null)
		{			
			// Loaded from the depot and customer keys, and origCust is set to the same object, so
			// hasCustomerChanged stays false until a different customer is set.
			myCust = Customer.findbyLocationCust((short)getDepot(), getCust());
			origCust = myCust;
		}
		
		return myCust;
	}
	
	/**
     * The corresponding location is needed
     **/
    public Depot getMyLocation()
    {
    	// Loaded lazily from the location key and cached.
    	if(myLocation == null)
    		myLocation = Depot.findbyPK((short)getLocation());    	
    	
    	return myLocation;
    }
    
    /**
     * The corresponding location is needed
     **/
    public void setMyLocation(Depot aDepot)
    {
    	// Setting the same depot again returns at once. Otherwise the current depot is loaded
    	// first so origLocation records it. A null depot clears the object but leaves the location
    	// key, so getMyLocation finds the old one again.
    	if(myLocation != null)
    	{
    		if(myLocation.equals(aDepot))   
    			return;
    	}
    	
    	if(myLocation == null)
    		myLocation = getMyLocation();
    	
    	origLocation = myLocation;
    	myLocation = aDepot;
    	
    	if(myLocation != null)
    		setLocation(myLocation.getCod());    	
    }
    
    public HashMap getKey()
    {
    	return myKey;
    }
    
    public void setMyContact(CustomerContact aCustomerContact)
    {
        myContact = aCustomerContact;
        // The contact key changes only for a contact with a non-zero nsuk, so null or a contact
        // with nsuk 0 leaves the key unchanged.
        if(myContact != null)
        {
            if(myContact.getNsuk() != 0)
            {
                setCustomerContact(myContact.getNsuk());
            }
        }
    }
    
    public CustomerContact getMyContact()
    {
        if(myContact == null)
        {
            try
            {
                myContact = CustomerContact.findbyPK(new Integer(getCustomerContact()));
            }
            catch(JDataNotFoundException ex)
            {
                // When no contact row is found, an empty CustomerContact is cached, so callers
                // such as getEmailAddress get an object rather than null.
                myContact = new CustomerContact();
            }
                
        }
        return myContact;
    }

    /**
     * Required for email.
     */
    public String getEmailAddress()
    {
        // "" when the contact has no email.
        String emailAddress = "";
        if(getMyContact() != null && getMyContact().getEmail() != null)
        {
            emailAddress = getMyContact().getEmail();
        }
        return emailAddress;
    }
    
    /**
     * Required for email
     */
    public String getEmailSubject()
    {
        // For example, document name "Contract", location 3 and number 1042 give "Contract:
        // 3/1042".
        return getDocumentName() + ": " +getLocation() + "/" + getNumber();
    }

    /**
     * The standard report for the document. 
     */
    public DCSReportJfree8 getReport(BusinessProcess aProcess)
    {
        // Default report for every document that does not override this method.
        return new rptQuotation(aProcess);
    }
    
    /**
     * While true, buildTotals returns at once and leaves the fields as they are, including values
     * set through setGoods, setVat or setTot.
     */
    boolean totalsBuilt = false;
    /**
     * Build totals specific to a document
     */
    private void buildTotals()
    {
    	if (totalsBuilt)
    	{
    		return;
    	}
    	
    	// Starts from zero and then sums goods, vat and goods plus vat over the rental, sale and
    	// disposal lines. Lines of 100.00 + 23.00 and 50.00 + 11.50 give goods 150.00, vat 34.50
    	// and tot 184.50. Deleted lines are included, the rental and sale lists must not be null,
    	// and the disposal list may be.
    	goods = BigDecimal.ZERO;
        vat = BigDecimal.ZERO;
        tot = BigDecimal.ZERO;
        
    	if (getRentalLines().size() > 0)
    	{
    		Iterator i = getRentalLines().iterator();
    		
    		while(i.hasNext())
    		{
    			DetailLine aDetail = (DetailLine) i.next();
    			goods = goods.add(aDetail.getGoods());
    			vat = vat.add(aDetail.getVat());
                tot = tot.add(aDetail.getGoods().add(aDetail.getVat()));
    		}
    	}
    	
		if (getSaleLines().size() > 0)
		{
			Iterator i = getSaleLines().iterator();
			
			while(i.hasNext())
			{
				DetailLine aDetail = (DetailLine) i.next();
				goods = goods.add(aDetail.getGoods());
				vat = vat.add(aDetail.getVat());
                tot = tot.add(aDetail.getGoods().add(aDetail.getVat()));
			}
		}
		
		if ((getDisposalLines() != null) && (getDisposalLines().size() > 0))
		{
			Iterator i = getDisposalLines().iterator();
			
			while(i.hasNext())
			{
				DetailLine aDetail = (DetailLine) i.next();
				goods = goods.add(aDetail.getGoods());
				vat = vat.add(aDetail.getVat());
                tot = tot.add(aDetail.getGoods().add(aDetail.getVat()));
			}
		}		
    }
    

    /**
	 * Get the net amount
	 */
	public BigDecimal getGoods()
	{
		buildTotals();
        
		return goods;
	}

	/**
	 * Set the net amount
	 * @param goods
	 */
	public void setGoods(BigDecimal goods)
	{
		// Unless totalsBuilt is true, the next getGoods, getVat or getTot call rebuilds all three
		// totals and overwrites this value.
		this.goods = goods;
	}
	/**
	 * Sets the vat
	 * @param vat
	 */
	public void setVat(BigDecimal vat)
	{
		this.vat = vat;
	}
	public void setTot(BigDecimal tot)
	{
		this.tot = tot;
	}
	/**
	 * The deposit held on this document
	 */
	public BigDecimal getDeposit()
	{
		// The deposit is held apart and is not part of buildTotals.
		return deposit;
	}
	/**
	 * The deposit held on this document
	 */
	public void setDeposit(BigDecimal aDeposit)
	{
		deposit = aDeposit;
	}

	public boolean forceChangePeriod()
	{
		return false;
	}
	
	public String getDocumentNameLabel()
	{
		return getDocumentName();
	}
    
	public boolean isCustomerEditAllowed()
	{
		return false;
	}
	
	public void setStatus(int anInt)
	{
		documentStatus = anInt;
	}

	public int getStatus()
	{
		return documentStatus;
	}
	
	public List getMySingleItems()
	{
		// Rebuilds the list from the lines on every call.
		buildMySingleItems();
		return mySingleItems;
	}
	
	public List getMyEquipmentTypes()
	{
		buildMyEquipmentTypes();
		return myEquipmentTypes;
	}
	
	public void addSingleItem(SingleItem anItem)
	{
		if(mySingleItems == null)
		{
			buildMySingleItems();
		}
		
		// Skips null items and items whose trimmed code is "9". Single items are not checked for
		// duplicates, but each one also adds its plant description as an equipment type.
		if(anItem != null && anItem.getCod().trim().equals("9") == false)
		{
			mySingleItems.add(anItem);
			addEquipmentType(anItem.getPlantDesc());
		}
	}
	
	public void addEquipmentType(PlantDesc aPlantDesc)
	{
		if(myEquipmentTypes == null)
		{
			buildMyEquipmentTypes();
		}
	
		// Equipment types stay distinct by equals.
		if(myEquipmentTypes.contains(aPlantDesc) == false)
			myEquipmentTypes.add(aPlantDesc);
	}
	
	public void removeEquipmentType(PlantDesc aPlantDesc)
	{
		if(myEquipmentTypes == null)
		{
			buildMyEquipmentTypes();
		}
		myEquipmentTypes.remove(aPlantDesc);
	}
	
	private void buildMyEquipmentTypes()
	{
		// Distinct plant descriptions of the rental lines only.
		myEquipmentTypes = new Vector();
		Iterator i = getRentalLines().iterator();
		
		while(i.hasNext())
		{
			RentalLine rentalLine = (RentalLine)i.next();
			if(myEquipmentTypes.contains(rentalLine.getMyPlantDesc()) == false)
				myEquipmentTypes.add(rentalLine.getMyPlantDesc());
		}
	}
	private void buildMySingleItems()
	{
		// A plant description of type "S" is a single item, and any other type counts as an
		// equipment type. Disposal lines are scanned only when the list exists, and items go
		// through addSingleItem so the same filters apply.
		mySingleItems = new Vector();
		Iterator i = getRentalLines().iterator();
		
		while(i.hasNext())
		{
			RentalLine rentalLine = (RentalLine)i.next();
			if(rentalLine.getMyPlantDesc().getTyp().equals("S"))
			{
				// Single Item
				SingleItem anItem = rentalLine.getMySingleItem();
				addSingleItem(anItem);
			}
			else
			{
				// Equipment Type
				addEquipmentType(rentalLine.getMyPlantDesc());
			}
		}
		if (getDisposalLines() == null)
		{
			return;
		}
		i = getDisposalLines().iterator();
		while(i.hasNext())
		{
			DisposalLine dispLine = (DisposalLine)i.next();
			if(dispLine.getMyPlantDesc().getTyp().equals("S"))
			{
				// Single Item
				SingleItem anItem = dispLine.getMySingleItem();
				addSingleItem(anItem);
			}
			else
			{
				// Equipment Type
				addEquipmentType(dispLine.getMyPlantDesc());
			}
		}		
	}

	public boolean contains(SingleItem aSingleItem)
	{
		// Both contains overloads return false in this class.
		return false;
	}
	
	public boolean contains(PlantDesc plantDesc)
	{
		return false;
	}
	
	public void removeSingleItem(SingleItem aSingleItem)
	{
		// Needs mySingleItems to be built already, for example by getMySingleItems, or it throws
		// NullPointerException.
		mySingleItems.remove(aSingleItem);
	}

	public BigDecimal getRentalDisc() 
	{
		return hireDisc;
	}
	
	/**
	 * The percentage goes only to rental lines whose plant description is discountable. With a 10
	 * percent discount and three lines, one of them not discountable, two lines get 10 and the
	 * third keeps its own.
	 */
	public void setRentalDisc(BigDecimal hireDisc)
	{
		this.hireDisc = hireDisc;
		
		Iterator i = getRentalLines().iterator();
		
		while(i.hasNext())
		{
			RentalLine aDetail = (RentalLine)i.next();
			PlantDesc myPDesc = aDetail.getMyPlantDesc();
			if (myPDesc.isDiscountable())
			{
				PriceItem aPriceItem = aDetail.getPriceItem();
				aPriceItem.setDiscountPercentage(hireDisc);
				aDetail.setPriceItem(aPriceItem);
			}
		}
	}
	
	public BigDecimal getSaleDisc()
	{
		return saleDisc;
	}
	
	/**
	 * Unlike rental lines, every sale line gets the percentage, with no discountable check.
	 */
	public void setSaleDisc(BigDecimal saleDisc)
	{
		this.saleDisc = saleDisc;
		
		Iterator i = getSaleLines().iterator();
		
		while(i.hasNext())
		{
			SaleLine sLine = (SaleLine)i.next();
			PriceItem aPriceItem = sLine.getPriceItem();
			aPriceItem.setDiscountPercentage(saleDisc);
			sLine.setPriceItem(aPriceItem);
		}
	}
	
	public boolean isComplete()
	{
		return true;
	}
	
	public List getDeletedDisposalLines()
	{
		// The deleted-line lists are created empty on first read, so they are never null to
		// callers.
		if(deletedDisposalLines == null)
			deletedDisposalLines = new Vector();
		
		return deletedDisposalLines;
	}
	
	public List getDeletedRentalLines()
	{
		if(deletedRentalLines == null)
			deletedRentalLines = new Vector();
		
		return deletedRentalLines;
	}
	
	public List getDeletedSaleLines()
	{
		if(deletedSaleLines == null)
			deletedSaleLines = new Vector();
		
		return deletedSaleLines;
	}
	
	public void clearDeleted()
	{
		// Each queued line is taken out of its live list by List.remove, which matches by equals.
		// The queues are then nulled, and the next read starts an empty one.
		Iterator i = getDeletedRentalLines().iterator();
		while(i.hasNext())
		{
			RentalLine rentalLine = (RentalLine)i.next();
			getRentalLines().remove(rentalLine);
		}
		
		Iterator i1 = getDeletedSaleLines().iterator();
		while(i1.hasNext())
		{
			SaleLine saleLine = (SaleLine)i1.next();
			getSaleLines().remove(saleLine);
		}
		
		Iterator i2 = getDeletedDisposalLines().iterator();
		while(i2.hasNext())
		{
			DisposalLine disposalLine = (DisposalLine)i2.next();
			// A non-empty deleted disposal list needs getDisposalLines to return a list, which
			// this class does not.
			getDisposalLines().remove(disposalLine);
		}
		
		deletedSaleLines = null;
	    deletedRentalLines = null;
	    deletedDisposalLines = null;
    
	}
	
	public boolean allowNegativeDetailValues()
	{
		return false;
	}
	
	/**
	 * True as soon as one non-deleted sale line is a loyalty-points line; rental and disposal
	 * lines are not checked.
	 */
	public boolean haveLoyaltyPointsBeenAdded()
	{

		/* Sales Lines */
		if (getSaleLines() != null)
		{
			if (getSaleLines().size() > 0)
			{
				Iterator i = getSaleLines().iterator();
				
				while (i.hasNext())
				{
					SaleLine aDetail = (SaleLine) i.next();
					if (aDetail.isDeleted() == false)
					{
						if(aDetail.isLoyaltyPointsLine())
						{
							return true;
						}
					}
				}
			}
		
		}
		return false;
	}
	
	/**
	 * Only non-deleted sale lines are checked; rental and disposal discounts are not considered.
	 */
	public boolean hasDiscountBeenGiven()
	{

		/* Sales Lines */
		if (getSaleLines() != null)
		{
			if (getSaleLines().size() > 0)
			{
				Iterator i = getSaleLines().iterator();
				
				while (i.hasNext())
				{
					SaleLine aDetail = (SaleLine) i.next();
					if (aDetail.isDeleted())
					{
						continue;
					}
					// A line counts as discounted when it has a non-zero discount, or when it
					// sells below a non-zero list price. For example, list 50.00 and sell 45.00
					// counts. compareTo ignores scale, so a discount of 0.00 counts as zero.
					if(aDetail.getDiscount().compareTo(BigDecimal.ZERO) != 0)
					{
						return true;
					}
					// equals is scale-sensitive, so a list price of 0.00 is not taken as zero here
					// and the sell-price test still runs for it.
					if(aDetail.getPriceItem().getListPrice().equals(BigDecimal.ZERO) == false
							&& aDetail.getPriceItem().getSellPriceExVat().compareTo(aDetail.getPriceItem().getListPrice()) < 0)
					{
						return true;
					}
				}
			}
		
		}
		return false;
	}

	public int getStockLocation()
	{
		// Maps the document's location to its stock location through Depot.
		return Depot.getStockLocation(getLocation());
	}
	
	public void setMyWsJob(ie.torletec.hire.workshop.data.WsJob aJob)
	{
		this.myWsJob = aJob;
	}
	
	public ie.torletec.hire.workshop.data.WsJob getMyWsJob()
	{
		return myWsJob;
	}
	
	public boolean hasCustomerChanged()
	{
		// getMyCustomer may load the customer first, which also sets origCust to the same object.
		// After a change of customer, origCust is the key-only copy of the previous one, and the
		// comparison goes through Customer.equals.
		return getMyCustomer().equals(getOrigCustomer()) == false;
	}
	
	public void setDate(Date aDate)
	{
		// The first value sets the date without recording a previous one. An equal date is a
		// no-op. Each later change keeps only the value just before it: dates A, B, C leave
		// origDate at B. A getDate call made earlier counts as a first value, because it fixes the
		// operating date.
		if (dateEntered == null)
		{
			dateEntered = aDate;
		}
		else
		{
			if (dateEntered.equals(aDate))
			{
				return;
			}
			
			origDate = dateEntered;
			dateEntered = aDate;
		}
	}
	
	public void setDateEntered(Date aDate)
	{
		// Same rules as setDate, on the same field.
		if (dateEntered == null)
		{
			dateEntered = aDate;
		}
		else
		{
			if (dateEntered.equals(aDate))
			{
				return;
			}
			
			origDate = dateEntered;
			dateEntered = aDate;
		}
	}
	
	public void setDatePromised(Date aDate)
	{
		datePromised = aDate;
	}
	
	public void setDateClosed(Date aDate)
	{
		dateClosed = aDate;
	}
	
	
	public Date getOrigDate()
	{
		// With no change recorded, this is the current date, so hasDateChanged returns false.
		if (origDate == null)
		{
			origDate = getDate();
		}
		return origDate;
	}
	
	public boolean hasDateChanged()
	{
		return getDate().equals(getOrigDate()) == false;
	}
	
	public boolean isInvoiceable()
	{
		// Invoiceable exactly when the document is cons only.
		if (isConsOnly() == false)
		{
			return false;
		}
		return true;
	}
	
	public Integer getDefaultStatus()
	{
		// Default status of 1 for documents that do not override this method.
		return new Integer(1);
	}

	public boolean hasAssociatedDocuments()
	{
		return true;
	}
	
	public NameAndAddressable getDeliveryAddress()
	{
		// Uses the site when one is found and falls back to the customer otherwise.
		if(getMySite() != null)
			return getMySite();
		
		return getMyCustomer();
	}
	
	public List<ActionDAO> getActionList()
	{
		// Loaded once for this document; actions added later are not seen while the field holds a
		// list.
		if (actions == null)
		{
			actions = ActionDAO.findActionsForDocument(this);
		}
		return actions;
	}
	
	/**
	 * Cached by scanActions. While either is null, each call to its getter scans the actions
	 * again.
	 */
	protected ActionDAO prevAction = null;
	protected ActionDAO nextAction = null;
	
	public ActionDAO getPrevAction()
	{
		if (prevAction == null)
		{
			scanActions();
		}
		return prevAction;
	}

	public ActionDAO getNextAction()
	{
		if (nextAction == null)
		{
			scanActions();
		}
		return nextAction;
	}

	/**
	 * Relies on list order. prevAction becomes the last action with a completion date, and
	 * nextAction the first uncompleted action whose id is above prevAction's, or the first
	 * uncompleted one when none is complete. For ids 1 and 2 done and 3 and 4 open, prev is 2 and
	 * next is 3.
	 */
	private void scanActions()
	{
		
		for (ActionDAO action : getActionList())
		{
			if (action.isnullDateCompleted() == false)
			{
				prevAction = action;
			}
		}
		
		for (ActionDAO action : getActionList())
		{
			if (prevAction == null)
			{
				if (action.isnullDateCompleted())
				{
					nextAction = action;
					break;
				}
			}
			else
			{
				if(prevAction.getId() < action.getId() && action.isnullDateCompleted() == true)
				{
					nextAction = action;
					break;
				}
			}
		}
		
	}

	/**
	 * Keyed by description, so two locations with the same description keep only the last one put.
	 */
	private HashMap<String, CustomerLocationDAO> myLocations = new HashMap<String, CustomerLocationDAO>();
	
	public  HashMap getCustomerLocationDAOMap()
	{
		
		// Built only while empty, so lines with no locations cause a rebuild on every call.
		if(myLocations.isEmpty())
		{
			/* Rental Lines */
			if (getRentalLines().size() > 0)
			{
				Iterator i = getRentalLines().iterator();
				
				while(i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					addToHashMap(aDetail.getMyCustomerLocationDAO());
				}
			}
			/* Sales Lines */
			if (getSaleLines().size() > 0)
			{
				Iterator i = getSaleLines().iterator();
				
				while(i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					addToHashMap(aDetail.getMyCustomerLocationDAO());
				}
			}
			
			/* Disposal Lines */
			if (getDisposalLines() != null && getDisposalLines().size() > 0)
			{
				Iterator i = getDisposalLines().iterator();
				
				while(i.hasNext())
				{
					DetailLine aDetail = (DetailLine) i.next();
					addToHashMap(aDetail.getMyCustomerLocationDAO());
				}
			}
		}
		
		return myLocations;
	}
	
	public void addToHashMap(CustomerLocationDAO dao)
	{
		// Null locations from lines are ignored.
		if(dao != null)
		myLocations.put(dao.getDescription(), dao);
	}
	
	public Collection getCustomerLocationDAOCollection()
	{
		return getCustomerLocationDAOMap().values();
	}
	
	public CustomerLocationDAO createDAO(String aStr)
	{
		// Saves a new location that carries only its description, then puts it in the map,
		// replacing any entry with the same description.
		CustomerLocationDAO aLoc = new CustomerLocationDAO();
		aLoc.setDescription(aStr);
		CustomerLocationDAO.saveDAO(aLoc);
		addToHashMap(aLoc);
		return aLoc;
	}
	
	/**
	 * Does nothing here; subclasses may copy header values onto the line.
	 */
	public void setHeaderDates(RentalLine rl)
	{
		
	}

	public void setSpecificItemRequired(boolean aFlag)
	{
		specificItemRequired = aFlag;
	}
	/*
	 * (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#setPersonName(java.lang.String)
	 */
	@Override
	public void setPersonName(String a)
	{
		// The person accessors go through getPerson, so a PersonDAO exists before it is read or
		// changed.
		getPerson().setName(a);
	}

	/*
	 * (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getPersonName()
	 */
	@Override
	public String getPersonName()
	{
		return getPerson().getName();
	}

	/*
	 * (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#setPersonReference1(java.lang.String)
	 */
	@Override
	public void setPersonReference1(String s)
	{
		getPerson().setReference1(s);
	}

	/*
	 * (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getPersonReference1()
	 */
	@Override
	public String getPersonReference1()
	{
		return getPerson().getReference1();
	}

	/*
	 * (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#getPerson()
	 */
	@Override
	public PersonDAO getPerson()
	{
		if (myPerson == null)
		{
			// A persistent document looks its person up, and a new PersonDAO is created when none
			// is found or the document is not saved. The result is cached until setPerson replaces
			// it.
			if(isPersistent())
			{
				try {
					myPerson = PersonDAO.findPersonForDocument(this);
				} catch (JDataNotFoundException e) {
					myPerson = new PersonDAO();
				}
			}
			else
			{
				myPerson = new PersonDAO();
			}
		}
		return myPerson;
	}

	/*
	 * (non-Javadoc)
	 * @see ie.torletec.hire.BusinessDocument#setPerson(ie.torletec.dao.PersonDAO)
	 */
	@Override
	public void setPerson(PersonDAO personDAO)
	{
		myPerson = personDAO;
	}

	public int getMappingDocumentTypeId()
	{
		return mappingDocumentTypeId;
	}
}
