package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.beans.Describable;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class provides an implementation of the BusinessObject interface
 * More complex processing should be placed here.
 *
 */


public class ContractSale
extends AbstractSaleLine
implements BusinessObject, DetailLine, Describable, SaleLine
{
	/**
	 * One table definition shared by every instance; built once in the static block below.
	 */
	private	static 	EntityTable		thisTable;
	private 					List	myGiDetails = null;
	private 					List	myPtSerials = null;
	private 					List	myAllocations = null;
	private						boolean	dirtyAllocations = false;
	
	/*
	 * Definition of the entity table representing this entity (static)
	 *  - this is in order to expose the entity to 'Java Data' the data platform of the frame3x
	 */
	static
	{
		String pks[] = {"nsuk"};

		thisTable = new EntityTable("c_sale", ContractSale.class, pks);
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk","detail");
		// Links allocation rows to this line by matching their detail column to this line's nsuk,
		// which is what getRelations uses in getMyAllocations.
		thisTable.addRelationship(ContractSaleAllocation.class, foreignKey, null);
	
	}

	/**
	 * Fired by JData when a new entity is required
	 */
	public ContractSale()
	{
		this.myRow = new JDataRow(thisTable);
		this.myRow.setInCreation(true);
		this.initialise();
	}

	/**
	 * Initialisation required for an entity created by JDATA
	 */
	private void initialise()
	{
		// A new line starts with a quantity of zero, so getQty and getBDQty never return null
		// before the quantity is set.
		this.setQty(new BigDecimal(0));
		this.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
	}

	/**
	 * Fired by JData for an existing row
	 * @param dr The JDataRow that will represent this entity
	 */
	public ContractSale(JDataRow dr)
	{
		this.myRow = dr;
	}

	/**
	 * Static locator method to find an entity using provided PK
	 */
	public static final ContractSale findbyPK(Integer key)
	{
		return (ContractSale) thisTable.loadbyPK(key);
	}

	/**
	 * Static locator method to find an entity using HashMap (which can hold a PK or PK's or where clause)
	 */
	public static ContractSale findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ContractSale) thisTable.loadbyHashMap(key,mappedstatement);
	}

	public final void setDeleted()
	{
		this.myRow.setDeleted();
	}

	public final void unDelete()
	{
		this.myRow.unDelete();
	}

	public final boolean isDeleted()
			{
		return this.myRow.isDeleted();
			}

	public void setRow(JDataRow row)
	{
		this.myRow = row;
	}

	public JDataRow getRow()
	{
		return this.myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public boolean equals(Object o)
	{
		return this.myRow.equals(o);
	}

	public void revert()
	{
		this.myRow.revert();
	}

	/**
	 * Will discard all changes if the entity is not new, if it is new it will be marked deleted
	 */
	public final void cancel()
	{
		// A line never written to the database is marked deleted instead of reverted, as there is
		// no stored state to go back to.
		if (this.isInCreation())
			this.setDeleted();
		else
			this.revert();
	}


	/**
	 * This method will save as far as the JVM holding but will NOT write back to database
	 * and commit will need to be called to persist virtually saved changes to database.
	 */
	public final void virtualSave()
	throws JDataUserException
	{
		this.readyToSave();
		// Clearing the in-creation flag before taking the snapshot means a later cancel reverts to
		// this snapshot instead of deleting the line.
		this.myRow.setInCreation(false);
		this.myRow.snapShot();
	}

	// Getters and Setters

	public final int getContract()
	{
		return this.myRow.getInt("contract");
	}
	public final void setContract(int i)
	{
		this.myRow.setInt("contract",i);
	}
	public final BigDecimal getDiscount()
	{
		return this.myRow.getBigDecimal("discount");
	}
	public final void setDiscount(BigDecimal i)
	{
		this.myRow.setBigDecimal("discount",i);
	}
	public final int getQuotationLine()
	{
		return this.myRow.getInt("quotation_line");
	}
	public final void setQuotationLine(int i)
	{
		this.myRow.setInt("quotation_line",i);
	}
	public final void setQuotationLine(Integer i)
	{
		this.myRow.setInteger("quotation_line",i);
	}
	public final boolean isnullQuotationLine()
	{
		if (this.myRow.getColumnValue("quotation_line") == null)
			return true;
		else
			return false;
	}
	public final BigDecimal getQty()
	{
		return this.myRow.getBigDecimal("qty");
	}
	public final void setQty(BigDecimal i)
	{
		this.myRow.setBigDecimal("qty",i);
	}
	public final int getStatus()
	{
		return this.myRow.getInt("status");
	}
	public final void setStatus(int i)
	{
		this.myRow.setInt("status",i);
	}

	public final int getOperator()
	{
		return this.myRow.getInt("operator");
	}
	public final void setOperator(int i)
	{
		this.myRow.setInt("operator",i);
	}
	public final int getNote()
	{
		return this.myRow.getInt("note");
	}
	public final void setNote(int i)
	{
		this.myRow.setInt("note",i);
	}
	public final int getLineNumber()
	{
		return this.myRow.getInt("line_number");
	}
	public final void setLineNumber(int i)
	{
		this.myRow.setInt("line_number",i);
	}
	public final BigDecimal getUnitSell()
	{
		return this.myRow.getBigDecimal("unit_sell");
	}
	public final void setUnitSell(BigDecimal i)
	{
		this.myRow.setBigDecimal("unit_sell",i);
	}
	public final boolean isnullUnitSell()
	{
		if (this.myRow.getColumnValue("unit_sell") == null)
			return true;
		else
			return false;
	}
	public final BigDecimal getStdPrice()
	{
		return this.myRow.getBigDecimal("std_price");
	}
	public final void setStdPrice(BigDecimal i)
	{
		this.myRow.setBigDecimal("std_price",i);
	}
	public final boolean isnullStdPrice()
	{
		if (this.myRow.getColumnValue("std_price") == null)
			return true;
		else
			return false;
	}

	public final int getProductType()
	{
		return this.myRow.getInt("product_type");
	}
	public final void setProductType(int i)
	{
		this.myRow.setInt("product_type",i);
	}
	
	public final int getVcode()
	{
		return this.myRow.getInt("vcode");
	}
	public final void setVcode(int i)
	{
		this.myRow.setInt("vcode",i);
	}
	public final String getInvoiceWhen()
	{
		return this.myRow.getString("invoice_when");
	}
	public final void setInvoiceWhen(String i)
	{
		this.myRow.setString("invoice_when",i);
	}
	public final BigDecimal getUnitCost()
	{
		return this.myRow.getBigDecimal("unit_cost");
	}
	public final void setUnitCost(BigDecimal i)
	{
		this.myRow.setBigDecimal("unit_cost",i);
	}
	public final boolean isnullUnitCost()
	{
		if (this.myRow.getColumnValue("unit_cost") == null)
			return true;
		else
			return false;
	}
	public final int getNsuk()
	{
		return this.myRow.getInt("nsuk");
	}
	public final BigDecimal getListPrice()
	{
		return this.myRow.getBigDecimal("list_price");
	}
	public final void setListPrice(BigDecimal i)
	{
		this.myRow.setBigDecimal("list_price",i);
	}
	public final boolean isnullListPrice()
	{
		if (this.myRow.getColumnValue("list_price") == null)
			return true;
		else
			return false;
	}
	
	/* FRAMEWORK CODE - DO NOT DELETE */
	public final boolean isInCreation()
	{
		return this.myRow.isInCreation();
	}
	
	/* FRAMEWORK CODE - DO NOT DELETE */
	public boolean isPersistent()
	{
		return this.myRow.isPersistent();
	}
	
	public final void readyToSave()
	throws JDataUserException
	{
	}
	
	/**
	 * Calling this method will write any changes to the database ( but will *NOT* commit ).
	 * Commit should be called after this method.
	 */
	public final void save()
	throws JDataUserException
	{
		readyToSave();
		this.myRow.save();
	}
	
	/**
	 * String representation of the underlying row
	 */
	public String toString()
	{
		return myRow.toString();
	}

	/**
	 * Lazily loads the linked Header Business Object ( as in Master->Detail relationship )
	 */
	public BusinessDocument getHead()
	{
		// Loaded on first use only; a head passed in through setHead is kept and never reloaded
		// from the contract number.
		if (myHead == null)
		    myHead = Contract.findbyPK(getContract());
		return myHead;
	}


	
	protected void setHead(Contract head)
	{
		this.myHead = head;
	}

	/**
	 * Reads the cached head directly, so it fails with a null pointer unless setHead or getHead
	 * has run first.
	 */
	public int getHeadNsuk()
	{
		return this.myHead.getNsuk();
	}

	/**
	 *  Returns "Each"
	 */
	public String getUnit()
	{
		return "Each";
	}
	
	/**
	 * Returns the quantity
	 */
	public BigDecimal getBDQty()
	{
		return this.getQty();
	}

	/**
	 * Returns the Product PLU relation through the ProductType
	 */
	public String getCode()
	{
		return this.getMyProductType().getPlu();
	}

	/**
	 * implemented here for traversal via document
	 */
	public int getDocumentNumber()
	{
		return this.getHead().getNumber();
	}

	/**
	 * Not applicable to a contract sale line
	 */
	public Integer getDays()
	{
		return null;
	}
	
	/**
	 * Not applicable to a contract sale line
	 */
	public Date getFrom()
	{
		return null;
	}

	/**
	 * Not applicable to a contract sale line
	 */
	public String getPeriod()
	{
		return "";
	}
	
	/**
	 * Not applicable to a contract sale line
	 */
	public BigDecimal getGoods()
	{
		return new BigDecimal(0);
	}
	
	/**
	 * Not applicable to a contract sale line
	 */
	public BigDecimal getVat()
	{
		return new BigDecimal(0);
	}
	
	/**
	 * Not applicable to a contract sale line
	 */
	public BigDecimal getVrate()
	{
		return new BigDecimal(0);
	}
	
	
	/**
	 * Not applicable to a contract sale line
	 */
	public void setGoods(BigDecimal goods)
	{
	}
	
	/**
	 * Not applicable to a contract sale line
	 */
	public void setVat(BigDecimal goods)
	{
	}
	
	/**
	 * Not applicable to a contract sale line
	 */
	public void setVrate(BigDecimal dayes)
	{
	}
	
	/**
	 * Returns a new empty list when none was set, so items added to that list are not kept on this
	 * line.
	 */
	public List getMyGiDetails()
	{
	    if (this.myGiDetails != null)
	        return this.myGiDetails;
	    else
	        return new Vector();
	}
	
	public void setMyGiDetails(List items)
	{
	    this.myGiDetails = items;
	}
	
	public List getMyPtSerials()
	{
	    if (this.myPtSerials != null)
	        return this.myPtSerials;
	    else
	        return new Vector();
	}
	
	public void setMyPtSerials(List items)
	{
	    this.myPtSerials = items;
	}

    public final List getMyAllocations()
    {
        if (this.myAllocations != null)
        	return this.myAllocations;

        // A line not yet stored cannot have allocation rows, so it starts with an empty list
        // instead of querying.
        if (this.isPersistent())
            this.myAllocations = this.myRow.getRelations(ContractSaleAllocation.class);
        else
            this.myAllocations = new Vector();
        
        return this.myAllocations;    
    }
    
	public final void addAllocation(ProductAllocation aProductAllocation)
	{
	  	// Always true for a non-null argument, so a null is silently ignored and does not mark the
	  	// allocations dirty.
	  	if (aProductAllocation instanceof ProductAllocation)
	  	{
	  	    this.getMyAllocations().add(aProductAllocation);
	  	    this.dirtyAllocations = true;
	  	}
	}

	public final void removeAllocation(ProductAllocation aProductAllocation)
	{
	  	if (aProductAllocation instanceof ProductAllocation)
	  	{
	  	    this.getMyAllocations().remove(aProductAllocation);
	  	    this.dirtyAllocations = true;
	  	}
	}
	
	public final void deleteMyAllocations()
	{
	    // Removes every stored allocation for this line, so saveMyAllocations can rebuild the
	    // whole set from nothing.
	    Helper.executeUpdate("DELETE FROM c_sale_allocation WHERE detail = " + this.getNsuk());
	    this.myAllocations = new Vector();
	}
	
	public final void saveMyAllocations()
	{
	    // The old allocations release their absorbed quantity and are removed first; rebuilding
	    // them on top would count the same stock twice.
	    Iterator oldIter = this.getMyAllocations().iterator();
	    while (oldIter.hasNext())
	    {
	        ContractSaleAllocation oldAllocation = (ContractSaleAllocation) oldIter.next();
	        try
	        {
	            GiDetail oldGiDetail = GiDetail.findbyPK(new Integer(oldAllocation.getGidetail()));
	            oldGiDetail.setQtyAbsorbed(oldGiDetail.getQtyAbsorbed().subtract(oldAllocation.getQuantity()));
	            oldGiDetail.save();
	        }
	        catch (Throwable e)
	        {
	            throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
	        }
	    }
	    this.deleteMyAllocations();
	    
	    if (isSerialTracked())
	        this.buildMySerialAllocations();
	    else
	        this.buildMyBatchAllocations();
	        
	    // The insert statement is registered only once and reused by every later save.
	    if (!MappedStatement.isRegisteredMS("c_sale_allocation.INSERT_ALLOC"))
		{
			String sql = "INSERT INTO c_sale_allocation VALUES ( :nsuk, :detail, :gidetail, :quantity )";
			MappedStatement.registerMS("c_sale_allocation.INSERT_ALLOC", sql);
		}
		
		MappedStatement statement = MappedStatement.getRegisteredMS("c_sale_allocation.INSERT_ALLOC");
		
    	Iterator iter = this.getMyAllocations().iterator();
		while (iter.hasNext())
	    {
	        ContractSaleAllocation thisAllocation = (ContractSaleAllocation) iter.next();
	        statement.clearParameters();
	        // Passes zero as the key; the stored key then depends on how the database treats that
	        // value on insert.
	        statement.setInt("nsuk",0);
	        statement.setInt("detail", this.getNsuk());
	        statement.setInt("gidetail", thisAllocation.getGidetail());
	        // Quantity is sent as a double, so the BigDecimal scale is not kept on the way into
	        // the table.
	        statement.setObject("quantity", thisAllocation.getQuantity(), Types.DOUBLE);
	        Helper.executeUpdate(statement);
	    }    
    }

	private final void buildMyBatchAllocations()
	{
	    // Consumes free goods-in quantity in the order getMyFreeGIDs returns it, until this line's
	    // quantity is used up. For example, a quantity of 5 against free balances of 3 and 4 takes
	    // 3 from the first and 2 from the second.
	    BigDecimal remainingQty = this.getQty();
	    BigDecimal availableQty = new BigDecimal(0);
	    
		Iterator iter = this.getMyProductType().getMyFreeGIDs().iterator(); // Found in product type
		// Uses equals against zero, which for BigDecimal also compares scale, so 0.00 does not
		// stop the loop; the break below ends it instead.
		while (iter.hasNext() && (!remainingQty.equals(Helper.ZERO)))
		{
		    ContractSaleAllocation thisAllocation = new ContractSaleAllocation();
		    GiDetail thisGiDetail = (GiDetail) iter.next();

			availableQty = (thisGiDetail.getQtyPassed()).subtract(thisGiDetail.getQtyAbsorbed());
			// This goods-in entry cannot cover everything left, so all of its free quantity is
			// absorbed and the loop moves on.
			if (availableQty.compareTo(remainingQty) <= 0)
			{
			    thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(availableQty));
				try
				{
					thisGiDetail.save();
				}
				catch(Throwable e)
				{
					// Any failure is rethrown unchecked so the caller's transaction can roll back;
					// updates already made stay pending in that transaction.
					throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]",e);
				}
				thisAllocation.setGidetail(thisGiDetail.getNsuk());
		        thisAllocation.setQuantity(availableQty);
		        this.addAllocation(thisAllocation);
			    remainingQty = remainingQty.subtract(availableQty);
			}
			else
			{
			    // This entry covers what is left, so only the remainder is absorbed and the loop
			    // ends.
			    thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(remainingQty));				    
				try
				{
					thisGiDetail.save();
				}
				catch(Throwable e)
				{
					throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]",e);
				}
				thisAllocation.setGidetail(thisGiDetail.getNsuk());
		        thisAllocation.setQuantity(remainingQty);
		        this.addAllocation(thisAllocation);
			    break;
			}
		}
	}

	/**
	 * Each serial counts as one unit, so the line quantity is not used here; the allocations
	 * follow the serials set on the line.
	 */
	private final void buildMySerialAllocations()
	{
	    Iterator iter = this.getMyPtSerials().iterator();
		while (iter.hasNext())
	    {
	        PtSerial thisPtSerial = (PtSerial) iter.next();
	        
	        // Flag the serial as sold
			thisPtSerial.setStat(PtSerial.SOLD);
			// Links the serial to this sale line through the line's nsuk.
			thisPtSerial.setIoDetail(this.getNsuk());
			try
			{
				thisPtSerial.save();
			}
			catch(Throwable e)
			{
				throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]",e);
			}

			// Update GiDetail
			try
			{
				GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
				// Each serial sold absorbs exactly one unit on the goods-in entry it came from.
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(new BigDecimal(1)));
				thisGiDetail.save();
			}
			catch(Throwable e)
			{
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]",e);
			}
	    	
	        // Add to allocations
		    ContractSaleAllocation thisAllocation = new ContractSaleAllocation();
		    thisAllocation.setGidetail(thisPtSerial.getGiDetail());
		    thisAllocation.setQuantity(new BigDecimal(1));
		    this.addAllocation(thisAllocation);
	    }    
	}

	public final boolean isSerialTracked()
	{
	    return this.getMyProduct().isSerialTracked();
	}
	
	public final boolean isAllocationRequired()
	{
	    return true;	    
	}
	
	public PriceItem getPriceItem()
	{
	    // Built fresh from the row on each call, so changes made to an earlier returned item are
	    // not written back.
	    this.myPriceItem = new PriceItem(this.getUnitCost(), this.getUnitSell(), this.getDiscount(), this.getVcode(), this.getBDQty());
	    return this.myPriceItem;
	}
	
	public void setPriceItem(PriceItem aPriceItem)
	{
	    // Only the sell price and discount are copied back; cost, VAT code and quantity on the
	    // item are ignored.
	    this.setUnitSell(aPriceItem.getSellPriceExVat());
	    this.setDiscount(aPriceItem.getDiscountPercentage());
	}

	public boolean isnullProductType() {
		if (this.myRow.getColumnValue("product_type") == null)
			return true;
		else
			return false;
	}

	public void setMyAllocations(List items)
	{
	    this.myAllocations = items;
	}

	public String getBarcode() {
		return new String("");
	}

	public String getNominal() {
		return new String("");
	}

	public void setBarcode(String aString) {
		// not required
	}

	public void setNominal(String aString) {
		// not required
	}

	/**
	 * Returns -1 to show that no location applies.
	 */
	public int getLocation() {
		// not required in this context.
		return -1;
	}

	public DetailLine getSourceDetail() {
		return null;
	}

	public void setSourceDetail(DetailLine aSource) {
	}
	
	public boolean isDetailValid()
	{
		return true;
	}
	
	public String getValidationErrors()
	{
		return "";
}
}
