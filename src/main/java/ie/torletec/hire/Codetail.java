/*
 * Maps one row of the codetail table, keyed by contract, lin and location, to a contract sale
 * line, with typed getters and setters over a JDataRow. It also presents that line through the
 * sale-line and document interfaces. Related records are loaded lazily on first access: the
 * location, dimension and package links, features, bundle items, serials and allocations. save()
 * writes the row first and then those records, copying the row's current key into each. Stock is
 * tied to the line through saveMyAllocations. It clears the line's cod_allocation rows, absorbs
 * goods-in quantity per serial or in batches, and writes new allocation rows. Prices are cached in
 * a PriceItem built from the row on first use, and setPriceItem copies a price item back into the
 * columns.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.beans.Describable;
import ie.torletec.dao.CodBundleItem;
import ie.torletec.dao.CodetailDimensionDAO;
import ie.torletec.dao.CodetailFeatureXRef;
import ie.torletec.dao.CodetailLocationDAO;
import ie.torletec.dao.CodetailPackageLinkDAO;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.SaleLineFeatureDAO;
import ie.torletec.hire.document.DocumentSalesLine;
import ie.torletec.interfaces.BundleItem;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;


/**
 * Column values live in myRow. Related records and derived objects are cached in fields that start
 * null or empty and are filled on first use by their getters.
 */
public class Codetail
        extends AbstractSaleLine
        implements BusinessObject, Describable, DocumentSalesLine, SaleLine
{

    /**
     * Table mapping shared by every instance and set up in the static block near the end of the
     * class. The no-argument constructor and every finder use it, and Java runs that block when
     * the class is initialised, before any of them can run.
     */
    private static EntityTable thisTable;

    /**
     * Stays null until setMyGiDetails is called. Until then the getter hands out a new empty list
     * on each call.
     */
    private List myGiDetails = null;
    /**
     * Serials on this line. For a saved line they are loaded from the database the first time
     * getMyPtSerials is called.
     */
    private List myPtSerials = null;
    /**
     * Serials as stored when they were last read from the database. freeMySerialAllocations
     * releases these, so they reflect what was saved, not the current edits.
     */
    private List myPrevPtSerials = null;
    /**
     * Allocation rows for this line. They are loaded through the row relationship registered in
     * the static block, or start empty for a new line.
     */
    private List myAllocations = null;
    private boolean dirtyAllocations = false;
    /**
     * Business objects queued for deletion on the next save(). Each is marked deleted and saved
     * there, and then the whole list is emptied, including entries that are not BusinessObjects.
     */
    private List deletedItems = new ArrayList();

    /**
     * A new line starts marked as in creation, so cancel() deletes it rather than reverting it.
     * initialise() then gives it its default column values.
     */
    public Codetail()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps a row already loaded by the table. No defaults are applied, so the stored values
     * stand.
     */
    public Codetail(JDataRow dr)
    {
        myRow = dr;
    }

   
    private void initialise()
    {
        // Set field defaults; the editor prices a new line from its (zero) cost and sell
        setPicked("N");
        setUnitCost(Helper.ZERO);
        setUnitSell(Helper.ZERO);
    }

    
    /**
     * Takes the key in location, contract, lin order and reorders it for findby. The int lin is
     * cast to short, so values above 32767 wrap; for example 40000 becomes -25536.
     */
    public static final Codetail findbyLocationContractLin (int location, int contract, int lin)
    {
    	return findby(contract, (short) lin, location);
    }
    
    /** public static finder method to find by tablename contract lin location
     *  Within this id field 1 will be Contract, field2 is Lin, field3 is Location
     */
    public static final Codetail findby(int contract, short lin, int location)
    {
        // The map keys are the same three column names the static block lists for the
        // "Codetail.findbyContractLinLoc" mapped statement.
        HashMap map = new HashMap();
       
        map.put("contract",  new Integer (contract) );
        map.put("lin",       new Short(lin) );
        map.put("location",  new Integer(location));
        
        return (Codetail) thisTable.loadbyHashMap(map, "Codetail.findbyContractLinLoc");
    }

    
    // Static methods
    
    public static final Codetail findbyPK(HashMap key)
    {
        // The key map must hold contract, lin and location, the primary key columns given to the
        // EntityTable.
        return (Codetail) thisTable.loadbyPK(key);
    }

    public static Codetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Codetail) thisTable.loadbyHashMap(key, mappedstatement);
    }
    
    
    public final void setDeleted()
    {
        myRow.setDeleted();
    }
    
    public final void unDelete()
    {
        myRow.unDelete();
    }
    
    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }
    
    public void setRow (JDataRow row)
    {
        myRow = row;
    }


    public JDataRow getRow ()
    {
        return myRow;
    }
    
    public static EntityTable getET()
    {
        return thisTable;
    }
    
    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }
    
    public void revert()
    {
        myRow.revert();
    }
    
    /**
     * An unsaved row has nothing stored to go back to, so it is only marked deleted. A saved row
     * is reverted instead.
     */
    public final void cancel()
    {
        if (isInCreation())
        {
            setDeleted();
        }
        else
            revert();
    }
    
    /**
     * Works in memory only. readyToSave tidies the fields, the row leaves the in-creation state
     * and its snapShot is taken. save() is not called, so nothing is written to the database here.
     */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    
   
    public final String getQuotation()
    {
        return myRow.getString("quotation");
    }
    
    public final void setQuotation(String i)
    {
        myRow.setString("quotation", i);
    }

    public final boolean isnullQuotation()
    {
        // Only a null column value counts as null here; a zero or an empty string does not.
        if (myRow.getColumnValue("quotation") == null) return true;
        return false;
    }
    
    
    public final String getProduct()
    {
        return myRow.getString("product");
    }
    
    public final void setProduct(String i)
    {
        myRow.setString("product", i);
    }

    
    public final int getContract()
    {
        return myRow.getInt("contract");
    }
    
    public final void setContract(int i)
    {
        myRow.setInt("contract", i);
    }
    
    public final void setContract(Integer i)
    {
        myRow.setInteger("contract", i);
    }
    
    public final boolean isnullContract()
    {
        if (myRow.getColumnValue("contract") == null) return true;
        return false;
    }
    
    
    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }
    
    public final void setDiscount(BigDecimal i)
    {
        myRow.setBigDecimal("discount", i);
    }

    public final int getNotes()
    {
        return myRow.getInt("notes");
    }
    
    public final void setNotes(int i)
    {
        myRow.setInt("notes", i);
    }
    
    public final void setNotes(Integer i)
    {
        myRow.setInteger("notes", i);
    }
    
    public final boolean isnullNotes()
    {
        if (myRow.getColumnValue("notes") == null) return true;
        return false;
    }
    
    
    public final BigDecimal getQty()
    {
        return myRow.getBigDecimal("qty");
    }
    
    public final void setQty(BigDecimal i)
    {
        myRow.setBigDecimal("qty", i);
    }

    
    public final String getPicked()
    {
        return myRow.getString("picked");
    }
    
    public final void setPicked(String i)
    {
        myRow.setString("picked", i);
    }

    public final boolean isnullPicked()
    {
        if (myRow.getColumnValue("picked") == null) return true;
        return false;
    }
    
    
    public final BigDecimal getUnitSell()
    {
        return myRow.getBigDecimal("unit_sell");
    }
    
    public final void setUnitSell(BigDecimal i)
    {
        myRow.setBigDecimal("unit_sell", i);
    }

    public final boolean isnullUnitSell()
    {
        if (myRow.getColumnValue("unit_sell") == null) return true;
        return false;
    }
    
    
    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }
    
    public final void setProductType(int i)
    {
        myRow.setInt("product_type", i);
    }
    
    public final void setProductType(Integer i)
    {
        myRow.setInteger("product_type", i);
    }
    
    public final boolean isnullProductType()
    {
        if (myRow.getColumnValue("product_type") == null) return true;
        return false;
    }
    
    
    public final String getInvoiceWhen()
    {
        return myRow.getString("invoice_when");
    }
    
    public final void setInvoiceWhen(String i)
    {
        myRow.setString("invoice_when", i);
    }

    public final boolean isnullInvoiceWhen()
    {
        if (myRow.getColumnValue("invoice_when") == null) return true;
        return false;
    }
    
    
    public final BigDecimal getUnitCost()
    {
        return myRow.getBigDecimal("unit_cost");
    }
    
    public final void setUnitCost(BigDecimal i)
    {
        myRow.setBigDecimal("unit_cost", i);
    }

    public final boolean isnullUnitCost()
    {
        if (myRow.getColumnValue("unit_cost") == null) return true;
        return false;
    }
    
    
    public final short getLin()
    {
        return myRow.getshort("lin");
    }
    
    public final void setLin(short i)
    {
        myRow.setshort("lin", i);
    }
    
    public final void setLin(Short i)
    {
        myRow.setShort("lin", i);
    }
    
    public final boolean isnullLin()
    {
        if (myRow.getColumnValue("lin") == null) return true;
        return false;
    }
    
    
    public final String getBarcode()
    {
        return myRow.getString("barcode");
    }
    
    public final void setBarcode(String i)
    {
        myRow.setString("barcode", i);
    }

    public final boolean isnullBarcode()
    {
        if (myRow.getColumnValue("barcode") == null) return true;
        return false;
    }
    
    

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    /**
     * Boxed form of the note setter. A null Integer is passed on to setNotes(Integer) unchanged.
     */
    public final void setNote(Integer i)
    {
        setNotes(i);
    }
    
    /**
     * Runs at the start of both save() and virtualSave(), before the row's state changes.
     */
    public final void readyToSave()
    throws JDataUserException
    {
        // An empty barcode is stored as null, not as an empty string.
        if (!isnullBarcode() && getBarcode().isEmpty())
            setBarcode(null);
    }
    
    private boolean auditThis()
    {
        if (!isPersistent())return false;
        if (!myRow.isDirty()) return false;
        return true;
    }
    
    
    private final void handleAudit() throws JDataUserException
    {
        boolean saveAudit = false;
        Integer auditType = new Integer(1);
        if (isDeleted()) auditType = new Integer(2);
        
        AuditCodetail thisAuditRow = new AuditCodetail();
        thisAuditRow.setAuditOperator(SystemInfo.getOperator().getCod());
        thisAuditRow.setAuditTimestamp(new Date());
        thisAuditRow.setAuditType(auditType);
        
        
        Map chdRow  = getRow().getColumns();

        Iterator it = chdRow.values().iterator();
        
        while (it.hasNext())
        {
           JDataRow.ColumnData chdCol = (JDataRow.ColumnData) it.next();
           
           
           if (chdCol.originalValue == null)
           {
               if (chdCol.currentValue != null)
               {
                saveAudit = true;
                thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
               }
               
               continue;
           }
           
           
           if (chdCol.currentValue == null)
           {
               saveAudit = true;
               thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
               continue;
           }
           
           if (chdCol.originalValue instanceof String && chdCol.currentValue instanceof String)
           {
              
                String origVal = (String) chdCol.originalValue;
                String currVal = (String) chdCol.currentValue;
                
                if (!origVal.trim().equals(currVal.trim()))
                {
                    saveAudit = true;
                    thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
                }
                continue;
                
           }

           
           if (!(chdCol.originalValue.equals(chdCol.currentValue)))
           {
               saveAudit = true;
               thisAuditRow.getRow().setColumnValue(chdCol.colInfo.getName(), chdCol.originalValue);
           }
           
            
            
        }
        
        if (saveAudit)
          thisAuditRow.save();
    }

    
    public final void save()
    throws JDataUserException
    {
        readyToSave();

        // Queued deletions are written before this line's own row. A failure while saving any of
        // them stops save() before the row is touched.
        if (deletedItems != null && deletedItems.size() > 0)
        {
            //So we have some items to delete
            for (Object bc : deletedItems)
            {
                if (bc instanceof BusinessObject)
                {
                    BusinessObject bo = (BusinessObject) bc;
                    bo.setDeleted();
                    bo.save();
                }
            }

            // now clear
            deletedItems.clear();
        }

        // Runs before the row is saved, so anything it sets on this row is written with it.
        handleNote();

        /*
         * Make sure the stored product code matches the current product.
         */
        setProduct(getMyProduct().getCod());

        // A deleted line's features are removed before the row itself is saved as deleted.
        if (isDeleted())
        {
            // handle deletion of features
            super.deleteFeatures();
        }

        // Everything after this point uses the row's key as it now stands, so links and bundle
        // rows follow a changed contract, lin or location.
        myRow.save();

        // A deleted line skips all link, feature and bundle writes below. Before saving, each link
        // takes the row's contract, lin and location, which carries over a key changed since the
        // link was loaded.
        if (!isDeleted())
        {
            // The getter creates a location link when none is found, so a live line's location
            // link is written on this path.
            if (getCodetailLocationDAO() != null)
            {
                link.setContract(getContract());
                link.setLin(getLin());
                link.setLocation(getLocation());
                link.save();
            }


            // The dimension and package links are saved only if something has already created or
            // loaded them through their getters, for example by reading a length or setting a
            // package name.
            if (dimlink != null)
            {
                dimlink.setContract(getContract());
                dimlink.setLin(getLin());
                dimlink.setLocation(getLocation());
                dimlink.save();
            }


            if (packageLink != null)
            {
                packageLink.setContract(getContract());
                packageLink.setLin(getLin());
                packageLink.setLocation(getLocation());
                packageLink.save();
            }

            // Features are keyed by location, contract and lin, passed in the order this call
            // expects.
            super.saveFeatures(getLocation(), getContract(), getLin());

            // With no bundle items the method ends here and any stored bundle rows are left as
            // they are. Otherwise the stored rows for this contract and line number are removed
            // and the current list is written.
            if (getMyBundleItems().isEmpty())
                return;

            CodBundleItem.removeByIodetailId(getContract(), getLineNumber());
            saveBundleItems();
        }

    }
    
    
  

    public String toString() {
        return myRow.toString();
    }
    // End Instance methods

    public BusinessDocument getHead() 
    {
    	// The head is loaded once, by location and contract, and then cached in myHead.
    	if (myHead == null)
    	{
    		try {
                myHead = Chead.findbyPK(getLocation(), getContract());
            }
            catch (JDataNotFoundException noChead)
            {
                // A missing head yields a blank Chead rather than null, so getHeadNsuk can call
                // straight through.
                myHead = new Chead();
            }	
    	}
    	return myHead;
    }
    
    protected void setHead(Chead head)
    {
    	this.myHead = head;
    }
    
	@Override
	public int getHeadNsuk() {
		// Loads the head first if it has not been loaded or set yet.
		return getHead().getNsuk();
	}    
	
	@Override
	public String getUnit()
	{
		// Fixed unit text; the row holds no unit column.
		return "Each";
	}
	
	public BigDecimal getBDQty()
	{
		return getQty();
	}
	@Override
	public String getCode() {
		
		// The code shown on documents comes from the product type's PLU, not from the product
		// column.
		return getMyProductType().getPlu();
	}
	
	@Override
	public int getDocumentNumber()
	{
		return getContract();
	}
	/**
	 * Overridden from interface
	 */
	public Integer getDays()
	{
		// This line kind has no day count, start date or period. These three return null, null and
		// an empty string respectively.
		return null;
	}

	/**
	 * Overridden from interface
	 */
	public Date getFrom()
	{
		return null;
	}
	
	/**
	 * Overridden from interface
	 */
	public String getPeriod()
	{
		return "";
	}
	
	/**
	 * Overridden from interface
	 */
	@Override
	public int getLineNumber()
	{
		// The short lin column is widened to int. setLineNumber narrows it back with a cast.
		return getLin();
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public BigDecimal getListPrice()
	{
		// List price and standard price both read unit_sell, while isnullListPrice and
		// isnullStdPrice report true whatever the column holds.
		return getUnitSell();
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public int getNote()
	{
		return getNotes();
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public int getNsuk()
	{
		// A codetail line reports a fixed nsuk of 0 and a fixed status of 1. setStatus and
		// setStdPrice accept values but store nothing.
		return 0;
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public int getStatus()
	{
		return 1;
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public BigDecimal getStdPrice()
	{
		return getUnitSell();
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public boolean isnullListPrice()
	{
		return true;
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public boolean isnullStdPrice()
	{
		return true;
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public void setLineNumber(int i) 
	{
		// The int is cast to short, so values above 32767 wrap.
		setLin((short)i);
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public void setListPrice(BigDecimal i)
	{
		// Writes unit_sell, the same column getListPrice and getStdPrice read.
		setUnitSell(i);
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public void setNote(int i) 
	{
		setNotes(i);		
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public void setStatus(int i) 
	{
	}

	/**
	 * Overridden from interface
	 */
	@Override
	public void setStdPrice(BigDecimal i)
	{
	}

	@Override
	public final int getOperator()
    {
        return myRow.getInt("operator");
    }
    
    @Override
	public final void setOperator(int i)
    {
        myRow.setInt("operator", i);
    }

    @Override
	public final int getVcode()
    {
        // VAT code that getPriceItem passes, cast to short, when it builds the cached price item.
        return myRow.getInt("vcode");
    }
    
    @Override
	public final void setVcode(int i)
    {
        myRow.setInt("vcode", i);
    }


    @Override
	public final int getLocation()
    {
        return myRow.getInt("location");
    }
    
    public final void setLocation(int i)
    {
        myRow.setInt("location", i);
    }

	@Override
	public BigDecimal getGoods() {
		// Multiplies the price item's ex-VAT sell price by the row's qty column, for example 12.50
		// × 4 = 50.00. It reads qty from the row, not from the quantity the price item was built
		// with.
		return getPriceItem().getSellPriceExVat().multiply(getQty());
	}

	@Override
	public BigDecimal getVat() {
		// VAT value and rate come from the cached price item, so they reflect the row as it was
		// when that item was built.
		return getPriceItem().getVatValue();
	}

	@Override
	public BigDecimal getVrate() {
		
		return getPriceItem().getVatRate().getRate();
	}

	@Override
	public void setVat(BigDecimal vat)
	{
		/*
		 * Do nothing.
		 * This will be worked out automatically in the PI
		 */
	}

	@Override
	public void setVrate(BigDecimal vrate)
	{
		/*
		 * Do nothing.
		 * This will be worked out automatically in the PI
		 */
	}

	@Override
	public void setGoods(BigDecimal goods)
	{
		// Changes only the cached price item. No row column is written here.
		getPriceItem().setSellPriceExVat(goods, true);
		
	}

	/**
     * @return Returns the myGiDetails (List), or a new empty list when none are set.
     */
    @Override
	public List getMyGiDetails()
    {
    	// Without a stored list, a new empty Vector comes back on each call, so anything added to
    	// it is lost. Attach a list with setMyGiDetails to keep it.
    	if (myGiDetails != null)
    	{
    		return myGiDetails;
    	}
    	
    	return new Vector();
    }

    /**
     * @param items The myGiDetails to set (List).
     */
    @Override
	public void setMyGiDetails(List items)
    {
        myGiDetails = items;
    }

    /**
     * @return Returns the myPtSerials (List).
     * Retrieves the individual serial numbers for the product on a specific line of the contract.
     */
    @Override
	public List getMyPtSerials()
    {
    	if (myPtSerials != null)
    	{
    		return myPtSerials;
    	}
    	// For a saved line the serials are read from the database. A copy is kept as the previous
    	// list, replacing any previous list loaded earlier.
    	if (isPersistent())
    	{
            myPtSerials = PtSerial.listPTSerialsForContract(getLocation(),getContract(),getLin());
            myPrevPtSerials = new Vector();
            myPrevPtSerials.addAll(myPtSerials);
    	}
    	else
    	{
            // A new line starts with no serials and leaves the previous list untouched.
            myPtSerials = new Vector();
    	}	
    	
    	return myPtSerials;
    }

    public List getMyPrevPtSerials()
    {
    	if (myPrevPtSerials != null)
    	{
    		return myPrevPtSerials;
    	}
    	// Reads from the database on its own when getMyPtSerials has not yet run for a saved line.
    	if (isPersistent())
    	{
            myPrevPtSerials = PtSerial.listPTSerialsForContract(getLocation(),getContract(),getLin());
    	}
    	else
        {
            myPrevPtSerials = new Vector();
    	}
    	
    	return myPrevPtSerials;
    }
    
    /**
     * @param items The myPtSerials to set (List).
     */
    @Override
	public void setMyPtSerials(List items)
    {
    	// Replacing the current serials leaves the previous list as it was, so
    	// freeMySerialAllocations still releases the stored ones.
    	myPtSerials = items;
    }

    @Override
	public final List getMyAllocations()
    {
    	if (myAllocations != null)
    	{
    		return myAllocations;
    	}
    	if (isPersistent())
    	{
            myAllocations = myRow.getRelations(ContractProductAllocation.class);
    	}
    	else
    	{
            myAllocations = new Vector();
    	}	
    	
    	return myAllocations;
    }

    public final void addAllocation(ProductAllocation aProductAllocation)
    {
    	// Any other allocation type is ignored. This keeps the list safe for the
    	// ContractProductAllocation casts in saveMyAllocations and freeMyBatchAllocations.
    	if (aProductAllocation instanceof ContractProductAllocation)
    	{
            getMyAllocations().add(aProductAllocation);
            dirtyAllocations = true;
    	}
    }

    public final void removeAllocation(ProductAllocation aProductAllocation)
    {
    	if (aProductAllocation instanceof ContractProductAllocation)
    	{
            // Removal matches by the allocation's equals method.
            getMyAllocations().remove(aProductAllocation);
            dirtyAllocations = true;
    	}
    }

    @Override
	public final void deleteMyAllocations()
    {
    	// if this line is serial tracked, reserved serials (stat 3) are set back to free (0)
    	if (isSerialTracked())
    	{
    	    // Must run before the delete, because it finds the serials through the cod_allocation
    	    // rows the delete removes.
    	    resetSerialTrackedItem(); 
    	}
    	
    	// remove the cod_allocation rows for this line
    	
    	String sql = "DELETE FROM cod_allocation where location =  " +  getLocation()
    					+ " and contract =  " +  getContract()
    					+ " and lin = " + getLin();
        
        // The SQL is built from the row's three int key values.
        Helper.executeUpdate(sql);
        // The cached list is replaced with an empty one, so the deleted rows are neither reloaded
        // nor written again by saveMyAllocations.
        myAllocations = new Vector();        
    }
    
    /**
     * SerialTracked records need resetting.  
     * PtSerial.stat - Set to Free ( 0 ) should it have been Reserved ( 3 ).
     * 
     * Access through getContract() and line number
     */
    public final void resetSerialTrackedItem ()
    {
    	String sql = "SELECT nsuk FROM cod_allocation WHERE " +
    			"location = " + getLocation() + " AND  contract = " + getContract() + " AND  lin = " + getLin();
    	
    	ResultSet rs = Helper.executeQuery(sql);
    	
    	try
    	{
    	    while (rs.next())
    		{
    	        // Each allocation row is loaded by the nsuk read from the query, to reach its
    	        // serial link.
    	        CodAllocation codalloc = CodAllocation.findbyPK(new Integer(rs.getInt(1)));
    	        
    	        // Allocations with no serial, null or 0, are batch allocations and are skipped.
    	        // Only PENDING serials go back to AVAILABLE; other statuses are left alone.
    	        if ((!codalloc.isnullPtSerial()) &&  codalloc.getPtSerial() != 0)
    	        {
    	            PtSerial pts = PtSerial.findbyPK( new Integer( codalloc.getPtSerial() ));
    	            
    	            if (pts.getStat() == PtSerial.PENDING)
    	            {
    	                try
    	                {
    	                    pts.setStat(PtSerial.AVAILABLE);
    	                    pts.save();
    	                }
    	                catch(JDataUserException jdue)
    	                {
    	                    // A save failure is rethrown unchecked, which stops the remaining
    	                    // serials from being reset.
    	                    throw new JDataRuntimeException("Error resetting PtSerial Status.", jdue);
    	                }
    	            }
    	        }
    		}
    	}
    	catch (SQLException exc)
    	{
    	    throw new JDataRuntimeException("Error resetting PtSerial Status.", exc);
    	}
    	finally
    	{
    	    // The result set is closed in both the success and failure paths.
    	    Helper.killResultSet(rs);
    	}
    }
    
       
    /**
     * qty is used only for batch products. A serial-tracked line allocates one unit per serial
     * from getMyPtSerials. Stale allocations are cleared first, so pending serials are reset
     * before new ones are marked.
     */
    public final void saveMyAllocations(BigDecimal qty)
    {
    	// Clear the existing allocations before rebuilding them
    	deleteMyAllocations();
    	if (isSerialTracked())
    	{
            buildMySerialAllocations();
    	}
    	else
    	{
            buildMyBatchAllocations(qty);
    	}	
    	
    	Iterator iter;
    	
    	// Every allocation in the list becomes a new cod_allocation row keyed by this line,
    	// including any added earlier through addAllocation.
    	for (iter = getMyAllocations().iterator(); iter.hasNext();)
    	{
            ContractProductAllocation thisAllocation = (ContractProductAllocation) iter.next();
            CodAllocation alloc = new CodAllocation();
            alloc.setLocation(getLocation());
            alloc.setContract(getContract());
            alloc.setLin(getLineNumber());
            alloc.setGidetail(thisAllocation.getGidetail());
            alloc.setQuantity(thisAllocation.getQuantity());
            alloc.setPtSerial(thisAllocation.getPtSerial());
            // A serial id of 0 marks a batch allocation, and it is stored as a null column.
            if (alloc.getPtSerial() == 0)
            {
            	alloc.setPtSerial(null);
            }	
            
            try 
            {
            	alloc.save();
            }
            catch (JDataUserException user) 
            {
            	// The checked save failure is wrapped, so a failure partway through leaves the
            	// allocation rows written so far.
            	throw new WrappedException (user);
            }
    	}
    }
    
    /**
     * Absorbs qty from free goods-in lines in the order the product type returns them. For
     * example, qty 7 against lines with 5 and 4 available takes all 5 from the first (5 ≤ 7,
     * leaving 2) and 2 from the second, then stops.
     */
    private final void buildMyBatchAllocations(BigDecimal qty)
    {
    	ContractProductAllocation thisAllocation;
    	BigDecimal remainingQty = qty;
    	BigDecimal availableQty = new BigDecimal(0);
    	GiDetail thisGiDetail;

    	// The loop ends when the free lines run out or remainingQty equals Helper.ZERO. If the
    	// lines run out first, the allocations cover less than qty.
    	for (Iterator iter = getMyProductType().getMyFreeGIDs().iterator(); iter.hasNext() && !remainingQty.equals(Helper.ZERO);)
    	{
    		thisAllocation = new ContractProductAllocation();
            thisGiDetail = (GiDetail) iter.next();
            
            // Available stock on a goods-in line is qty_passed minus qty_absorbed.
            availableQty = thisGiDetail.getQtyPassed().subtract(thisGiDetail.getQtyAbsorbed());
            // When available ≤ remaining, the whole line is used and the loop moves on. Otherwise
            // only the remaining quantity is taken and the loop ends.
            if (availableQty.compareTo(remainingQty) <= 0) // grab all of this one
            {
                	// has to set the amount absorbed in GIDetail
                	thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(availableQty));
                    // Each goods-in line is saved as soon as it changes. A failure throws at once,
                    // leaving earlier lines already updated.
                    try { thisGiDetail.save(); } catch (Throwable e) {throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);}
                    
                thisAllocation.setGidetail(thisGiDetail.getNsuk());	
                thisAllocation.setQuantity(availableQty);
                this.addAllocation(thisAllocation);
                remainingQty = remainingQty.subtract(availableQty);
            }
            else // grab part of this one
            {
            	thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(remainingQty));
                try { thisGiDetail.save(); } catch (Throwable e) {throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);}
	        	
            	thisAllocation.setGidetail(thisGiDetail.getNsuk());
                thisAllocation.setQuantity(remainingQty);
                this.addAllocation(thisAllocation);
                break;
            }
    	}
    }
   
    /**
     * Frees the serials previously on this line and gives back their qty_absorbed
     * on the GiDetail. An unsaved line is saved first.
     */
    public final void freeMySerialAllocations ()
    {
        // An unsaved line is saved first. A checked failure is rethrown as a RuntimeException.
        if (!isPersistent())
        {
            // So not saved to the DB yet, so we can't do much here...just save it
            // for our own sake.
            try
            {
                save();
            }
            catch (JDataUserException ex) 
            {
                throw new RuntimeException (ex);
            }
        }
    	GiDetail thisGiDetail;
    	PtSerial thisPtSerial;
    	// Walks the serials as last read from the database, not the edited current list.
    	Iterator iter = getMyPrevPtSerials().iterator();

    	for ( ; iter.hasNext(); )
    	{
    		thisPtSerial = (PtSerial) iter.next();
            // Each serial is freed and unlinked from its detail before its goods-in line is
            // touched.
            thisPtSerial.setStat(PtSerial.AVAILABLE);
            thisPtSerial.setIoDetail(null);
            try { thisPtSerial.save(); } catch (Throwable e) {throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);}
    		try
            {
    			thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
                // Takes one off qty_absorbed per serial, matching the one added for each serial in
                // buildMySerialAllocations.
                thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(new BigDecimal(1)));
                thisGiDetail.save();
            }
            catch (Throwable e)
            {
                throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
            }
    	}
    }
    
    /**
     * Gather the GiDetail lines that are currently allocated to,
     * decrementing gi_detail.qty_absorbed and saving after every one
     * in case of a rollback.
     */
    @Override
	public final void freeMyBatchAllocations (BigDecimal qty)
    {
    	ContractProductAllocation thisAllocation;
    	BigDecimal remainingQty = qty;
    	BigDecimal releaseQty = null;
    	GiDetail thisGiDetail;
    	// Allocations are released in list order, so the earliest in the list are released first.
    	// For example, qty 6 against allocations of 5 and 4 releases 5, then 1, and removes any
    	// later ones from the list.
    	Iterator iter = getMyAllocations().iterator();
    	
    	for ( ; iter.hasNext(); )
    	{
    		thisAllocation = (ContractProductAllocation) iter.next();
    		// Once the requested quantity is used up, the remaining allocations are dropped from
    		// the in-memory list without touching their goods-in lines. compareTo is used, so a
    		// zero at any scale (0.0000 from the database, 0.00) matches here.
    		if (remainingQty.compareTo(Helper.ZERO) == 0)
    		{
    			iter.remove();
    			continue;
    		}
    		
    		// When an allocation holds more than the remaining quantity, the amount released is
    		// the remaining quantity. Example: allocation 5 with 3 remaining releases 3.
    		if (thisAllocation.getQuantity().compareTo(remainingQty) > 0)
            {
                releaseQty = remainingQty;
            }
            else
            {
            	releaseQty = thisAllocation.getQuantity();
            }
            
            try
            {
                // Each allocation's goods-in line is loaded by id, reduced by the release amount
                // and saved straight away.
                thisGiDetail = GiDetail.findbyPK(new Integer(thisAllocation.getGidetail()));
                thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(releaseQty));
                thisGiDetail.save();
            }
            catch (Throwable e)
            {
                throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
            }
            // The allocation's quantity is cut to what was released, so afterwards the list holds
            // released amounts rather than the original ones.
            thisAllocation.setQuantity(releaseQty);
            remainingQty = remainingQty.subtract(releaseQty);
    	}
    }    

   
    /**
     * Gather the PtSerials attached to this line.
     * Iterate through them, and for each:
     * 
     * <br/>
     * Set their state to RESERVED (3),
     * fetch the GiDetail,
     * increase qty_absorbed by 1
     * save the GiDetail,
     * add an allocation with a quantity of 1
     */
    private final void buildMySerialAllocations ()
    {
    	PtSerial thisPtSerial;
    	GiDetail thisGiDetail;
    	ContractProductAllocation thisAllocation;

    	// One pass per serial. Each serial becomes one allocation of quantity 1.
    	Iterator iter = getMyPtSerials().iterator();
    	while(iter.hasNext())
    	{
    		thisPtSerial = (PtSerial)iter.next();
            // The serial is marked pending and saved before its goods-in line is updated. A
            // failure on either save throws at once.
            thisPtSerial.setStat(PtSerial.PENDING);
            try
            {
                thisPtSerial.save();
            }
            catch (Throwable e)
            {
                throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
            }
    		try
            {
    			thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
                // Adds one to qty_absorbed for this serial's goods-in line.
                thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(new BigDecimal(1)));
                thisGiDetail.save();
            }
            catch (Throwable e)
            {
                throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
            }
                	
            thisAllocation = new ContractProductAllocation();
            thisAllocation.setGidetail(thisPtSerial.getGiDetail());
            thisAllocation.setQuantity(new BigDecimal(1));
            // Links the allocation to the serial, so saveMyAllocations writes a non-null serial
            // column for it.
            thisAllocation.setPtSerial(thisPtSerial.getNsuk());
            addAllocation(thisAllocation);
    	}
    }
    
    @Override
	public final boolean isSerialTracked()
    {
        // Serial tracking is decided by the product, not by this line.
        return getMyProduct().isSerialTracked();
    }

    @Override
	public final boolean isAllocationRequired() 
    {
    	// Codetail lines always need allocation.
    	return true;
    }
    
    @Override
    public PriceItem getPriceItem()
    {
    	// Build the price item from the row values on first use
    	if (myPriceItem == null)
    	{
        	// Built once from unit cost, unit sell, discount and VAT code. Later column changes do
        	// not reach it; only setPriceItem replaces it.
        	myPriceItem = new PriceItem (this.getUnitCost(), this.getUnitSell(), this.getDiscount(), (short) this.getVcode());
        	// The quantity is set before setTotals, so the cached totals include it.
        	myPriceItem.setQuantity(this.getQty());
        	// and save the state to save calling multiplication methods
        	myPriceItem.setTotals();
    	}
    	
    	return myPriceItem;
    }
    
    @Override
    public void setPriceItem(PriceItem aPriceItem)
    {
    	// A null price item is ignored, leaving both the columns and the cache as they were.
    	if (aPriceItem != null)
    	{
    		this.setListPrice(aPriceItem.getListPrice());
    		this.setUnitCost(aPriceItem.getCostPrice());
    		// setListPrice has already written unit_sell. This line overwrites it with the ex-VAT
    		// sell price plus the price item's discount, for example 90 + 10 = 100.
    		this.setUnitSell(aPriceItem.getSellPriceExVat().add(aPriceItem.getDiscount()));
    		this.setQty(aPriceItem.getQuantity());
    		this.setVcode(aPriceItem.getVatRate().getCod());
    		// The discount column receives the price item's discount percentage.
    		this.setDiscount(aPriceItem.getDiscountPercentage());
    		// setVat stores nothing, so the VAT value stays only in the cached price item.
    		this.setVat(aPriceItem.getVatValue());
            // The given item becomes the cache, so getGoods and getVat read from it afterwards.
            myPriceItem = aPriceItem;
    	}
    }

    public void setMyAllocations(List items)
    {
        myAllocations = items;
    }

	@Override
	public String getNominal() 
	{
		/* not used for codetail */
		return new String("");	
	}
	
	@Override
	public void setNominal(String aString) 
	{	
	}
	
	@Override
	public DetailLine getSourceDetail()
    {
		// Once found or set, the source detail is cached.
		if (mySourceDetail != null)
		{
			return mySourceDetail;
		}
    	if (isPersistent())
    	{
    		SOToDDSale myLink = null; 
    		try 
    		{
    			// The link row gives the sale id used to load the customer order sale. Any
    			// failure, including a missing link, is swallowed, and because nothing is cached
    			// the lookup runs again on the next call.
    			myLink = SOToDDSale.findby(getContract(), getLin(), getLocation());
    			mySourceDetail = (DetailLine) CustOrderSale.findbyPK(new Integer(myLink.getOSale()));
    		} catch (Throwable e) {}
    	}
    	return mySourceDetail;
    }
		
	@Override
	public void setSourceDetail(DetailLine aSource)
	{
		mySourceDetail = aSource;
	}
    
    public SOToDDSale getSourceDetailLinkTable()
    {
    	if (getSourceDetail() == null)
    	{
    		return null;
    	}

    	// Queries the link again rather than reusing the one found inside getSourceDetail.
    	return SOToDDSale.findby(getContract(), getLin(), getLocation());
    }
    
    public boolean isDetailValid()
    {
        // a serial tracked line needs one serial per unit

    	if (getMyProduct().isSerialTracked())
    	{
            // A serial-tracked line needs exactly one serial per unit. For example, qty 3 with 2
            // serials fails. intValue drops any fraction, so qty 2.5 is compared with 2.
            if (getMyPtSerials().size() != getQty().intValue())
            {
            	return false;
            }
    	}
    	
    	return true;
    }
    
    public String getValidationErrors()
    {
    	return "";
    }

    public HashMap getKey()
    {
    	// Built once from the key values at the first call. A later change of contract, lin or
    	// location is not reflected. lin is stored as an Integer here, unlike the Short used by
    	// findby.
    	if (myKey == null)
    	{
    		myKey = new HashMap();
    		myKey.put("location", new Integer(getLocation()));
    		myKey.put("contract", new Integer(getContract()));
    		myKey.put("lin",      new Integer(getLin()));
    	}	
    	return myKey;
    }
    
    public HashMap getHeadKey()
    {
    	// Holds the same three entries as getKey. The link records look themselves up with it.
    	if (myHeadKey == null)
    	{
    		myHeadKey = new HashMap();
    		myHeadKey.put("location", new Integer(getLocation()));
    		myHeadKey.put("contract", new Integer(getContract()));
    		myHeadKey.put("lin",      new Integer(getLin()));
    	}	
    	return myHeadKey;
    }
    public int getLineType()
    {
    	return 2;
    }
    
    @Override
    public short getDocType()
    {
    	return 1;
    }
    
    @Override
    public int getDocNumber()
    {
    	return getContract();
    }
    
    public short getDetailLocation()
    {
    	// Location is narrowed to short, so ids above 32767 wrap.
    	return (short)getLocation();	
    }
    
    @Override
    public short getContractLocation()
    {
    	return (short)getLocation();
    }
    @Override
    public short getContractLine()
    {
    	return (short)getLineNumber();
    }
    

    @Override
	public List<SaleLineFeatureDAO> listMySaleLineFeatures()
    {
    	if (mySaleLineFeatures == null)
    		{
    			// A new line starts with an empty feature list. A saved line's features are loaded
    			// once and then cached.
    			if (isPersistent() == false)
    			{
    				mySaleLineFeatures = new Vector<SaleLineFeatureDAO>();
    			}
    			else
    			{
    				mySaleLineFeatures = (Vector) SaleLineFeatureDAO.listbyCodetail(getLocation(), getContract(), getLin());
    			}
    		}
    	return mySaleLineFeatures;
    }

	@Override
	public FeatureXRefInterface getXRef()
	{
		// A new cross-reference object is returned on each call, and setXRef stores nothing.
		return new CodetailFeatureXRef();
	}

	public void setXRef(FeatureXRefInterface aRef)
	{
	}


	

    /**
     * Package-visible so save() can read it directly. It stays null until getCodetailLocationDAO
     * runs.
     */
    CodetailLocationDAO link = null;
    
    /**
     * Cached customer location, filled only when a lookup succeeds.
     */
    CustomerLocationDAO custLocDAO = null;

    
    public CodetailLocationDAO getCodetailLocationDAO()
    {
        if (link == null)
        {
        	boolean create = false;
            if (isPersistent())
            {
            	try
            	{
            		// Loaded by the head key. A missing record falls through to creating one.
            		link = CodetailLocationDAO.findbyPK(getHeadKey());
            	}
            	catch (JDataNotFoundException jde)
            	{
            		create = true;
            	}
            }
            else
            {
            	create = true;
            }
            
            if (create)
            {
            	// A new link gets the row's current key. save() copies the key in again before
            	// writing it.
            	link = new CodetailLocationDAO();
                link.setLocation(getLocation());
                link.setContract(getContract());
                link.setLin(getLineNumber());
            }
        }
        return link;
    }
    
    
	@Override
	public CustomerLocationDAO getMyCustomerLocationDAO() 
	{
		if (custLocDAO == null)
		{
			// A customer location id of 0 means none, and null is returned. A failed lookup also
			// returns null and leaves nothing cached, so it is tried again on the next call.
			if (getCodetailLocationDAO().getCustomerLocationId() != 0)
			{
				try 
				{
					custLocDAO = CustomerLocationDAO.findbyPK(getCodetailLocationDAO().getCustomerLocationId());
				}
				catch (JDataNotFoundException e) {}
			}
		}
		return custLocDAO;
	}
	
    @Override
	public void setMyCustomerLocationDAO (CustomerLocationDAO dao)
    {
    	// A null value is ignored. The customer location id is stored on the location link, so
    	// save() writes it with the line.
    	if (dao != null)
    	{
    		custLocDAO = dao;
    		getCodetailLocationDAO().setCustomerLocationId(dao.getId());
    	}
    }

	/**
	 * Stays null until a dimension is read or set, which is what makes save() write it.
	 */
	CodetailDimensionDAO dimlink = null;
    
    
    public CodetailDimensionDAO getMyCodetailDimensionDAO()
    {
        if (dimlink == null)
        {
        	boolean create = false;
            if (isPersistent())
            {
            	try
            	{
            		// Looked up by the head key. A missing record falls through to creating one
            		// with the row's key.
            		dimlink = CodetailDimensionDAO.findbyPK(getHeadKey());
            	}
            	catch (JDataNotFoundException jde)
            	{
            		create = true;
            	}
            }
            else
            {
            	create = true;
            }
            
            if (create)
            {
            	dimlink = new CodetailDimensionDAO();
            	dimlink.setLocation(getLocation());
            	dimlink.setContract(getContract());
            	dimlink.setLin(getLineNumber());
            }
        }
        return dimlink;       
    }
    
	@Override
	public BigDecimal getLength() 
	{
		// Reading or setting any dimension creates or loads the dimension link, so save() will
		// write that link.
		return getMyCodetailDimensionDAO().getLength();
	}

	@Override
	public void setLength(BigDecimal l) 
	{
		getMyCodetailDimensionDAO().setLength(l);
	}

	@Override
	public BigDecimal getWidth() 
	{
		return getMyCodetailDimensionDAO().getWidth();
	}

	@Override
	public void setWidth(BigDecimal w)
	{
		getMyCodetailDimensionDAO().setWidth(w);
	}

	@Override
	public BigDecimal getHeight() 
	{
		return getMyCodetailDimensionDAO().getHeight();
	}

	@Override
	public void setHeight(BigDecimal h)
	{
		getMyCodetailDimensionDAO().setHeight(h);
	}
	
	@Override
	public boolean isDimensionsRequired()
	{
		return SystemConfiguration.usingDimensionsOnSaleLines();
	}
	
   /**
    * Cached bundle items in use on this line, loaded on first call to getUsedBundleItems.
    */
   Collection usedItems = null;
	
	@Override
	public Collection getUsedBundleItems() 
	{
		if (usedItems == null)
		{
			// A saved line reads its bundle rows from the database. An unsaved one uses the full
			// bundle list.
			if (isPersistent())
			{
				// need to go out to the DB
				usedItems = CodBundleItem.findByLocationContractLin(getLocation(), getContract(), getLin());    
			}
			else
			{
				usedItems = getFullBundleList();
			}
		}
		return usedItems;
	}
	
	

	@Override
	public BundleItem createBundleItem(BundleItem anItem) 
	{
		// Only the bundle product id and quantity are copied. The key columns are filled in by
		// saveBundleItem when the line is saved.
		CodBundleItem bundleLine = new CodBundleItem();
    	bundleLine.setBundleProductId(anItem.getBundleProductId());
    	bundleLine.setQty(anItem.getQty());
		return bundleLine;
	}

	private void saveBundleItems() 
	{
    	// Each item is cast to CodBundleItem, so the list must hold only items of that type.
    	for (BundleItem dao : getMyBundleItems())
    	{
    		saveBundleItem((CodBundleItem) dao);
    	}
	}

	private void saveBundleItem(CodBundleItem dao) 
	{
		try
    	{
    		// Each bundle row takes this line's current key, so it follows any change made before
    		// save.
    		dao.setLocation(getLocation());
    		dao.setContract(getContract());
    		dao.setLin(getLin());
			dao.save();
    	}
    	catch (JDataUserException ex)
    	{
    		// A failed bundle save is rethrown unchecked, after the row and its links have already
    		// been saved.
    		throw new RuntimeException("Failed to save Bundle Item on codetail", ex);
    	}
	}

	CodetailPackageLinkDAO packageLink = null;

    static
    {
    	// Primary key column order for the table. The finders pass their maps by these names.
    	String[] pks = { "contract", "lin", "location"};
        thisTable = new EntityTable("codetail", Codetail.class, pks);
        
        HashMap foreignKey = new HashMap();
        foreignKey.put("location", "location");
    	foreignKey.put("contract", "contract");
        foreignKey.put("lin", "lin");
        // Allocations join to this table on location, contract and lin. getMyAllocations relies on
        // this.
        thisTable.addRelationship(ContractProductAllocation.class, foreignKey, null);
		// Registers the mapped statement that findby uses, selecting on contract, lin and
		// location.
		thisTable.generateMSfromArray("Codetail.findbyContractLinLoc", new Object[]{"contract", "lin", "location"}, null, null);
    }

    public CodetailPackageLinkDAO getMyCodetailPackageLinkDAO()
    {
        if (packageLink == null)
        {
        	boolean create = false;
            if (isPersistent())
            {
            	try
            	{
            		packageLink = CodetailPackageLinkDAO.findbyPK(getHeadKey());
            	}
            	catch (JDataNotFoundException jde)
            	{
            		create = true;
            	}
            }
            else
            {
            	create = true;
            }

            if (create)
            {
            	// A new package link carries no key. save() copies contract, lin and location into
            	// it before writing.
            	packageLink = new CodetailPackageLinkDAO();
            }
        }
        return packageLink;
	}

    @Override
	public final short getPackageSeq()
    {
        // Every package getter and setter goes through the link getter, so touching any of them
        // makes save() write the package link.
        return getMyCodetailPackageLinkDAO().getPackageSeq();
    }

    @Override
	public final void setPackageSeq(short i)
    {
        getMyCodetailPackageLinkDAO().setPackageSeq(i);
    }

    @Override
	public final void setPackageSeq(Short i)
    {
    	getMyCodetailPackageLinkDAO().setPackageSeq(i);
    }

    @Override
	public final boolean isnullPackageSeq()
    {
        return getMyCodetailPackageLinkDAO().isnullPackageSeq();
    }


    @Override
	public final String getPackageName()
    {
        return  getMyCodetailPackageLinkDAO().getPackageName();
    }

    @Override
	public final void setPackageName(String i)
    {
    	getMyCodetailPackageLinkDAO().setPackageName(i);
    }

    @Override
	public final boolean isnullPackageName()
    {
    	return getMyCodetailPackageLinkDAO().isnullPackageName();
    }


}
