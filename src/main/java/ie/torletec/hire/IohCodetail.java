package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.SalesOrder.SOToDDSale;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.beans.Describable;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class IohCodetail extends AbstractSaleLine implements BusinessObject, DetailLine, SaleLine, Describable
{
	// Our Table
	private static EntityTable thisTable = null;
	
	// Additional Data (no table units)
	// linked gi details for this line
	private List myGiDetails = null;
	// linked pt serial numbers
	private List myPtSerials = null;
	// previous pt serial numbers (used during reverse)
	private List myPrevPtSerials = null;
	// linked allocations for this line
	private List myAllocations = null;
	// Allocations change indicator
	private boolean dirtyAllocations = false;

	// Static Constructor.
	static
	{
		// The key is contract, line and location. The same three columns link the line to its
		// allocations and to the mapped statement below.
		String pks[] = 
			{ "contract", "lin", "location" };
		thisTable = new EntityTable("ioh_codetail", IohCodetail.class, pks);
		
		HashMap foreignKey = new HashMap();
		foreignKey.put("location", "location");
		foreignKey.put("contract", "contract");
		foreignKey.put("lin","lin");
		thisTable.addRelationship(ContractProductAllocation.class, foreignKey, null);

		thisTable.generateMSfromArray("Ioh_Codetail.findbyContractLinLoc", new Object[]{ "contract", "lin", "location"}, null, null);

	}
	
	public IohCodetail ()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
	
	public IohCodetail (JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise ( )
	{
	}

	public static final IohCodetail findbyPK (HashMap key)
	{
		return (IohCodetail)thisTable.loadbyPK(key);
	}
	
	public static IohCodetail findbyHashMap ( HashMap key, String mappedstatement )
	{
		return (IohCodetail) thisTable.loadbyHashMap (key, mappedstatement);
	}

	public final void setDeleted ()	{ myRow.setDeleted();}
	public final void unDelete () { myRow.unDelete(); }
	public final boolean isDeleted () { return myRow.isDeleted(); }
	public void setRow (JDataRow row) { myRow = row; }
	public JDataRow getRow() { return myRow; }
	public static EntityTable getET () { return thisTable; }

	public boolean equals (java.lang.Object o) { return myRow.equals(o); }
	public void revert() {	myRow.revert();}
	/**
	 * A line that was never saved is marked deleted, while a saved line is reverted to its last
	 * snapshot.
	 */
	public final void cancel() { if (isInCreation()) setDeleted(); else revert();}

	public final void virtualSave() throws JDataUserException
	{
			readyToSave();
		// Clearing in-creation and taking a snapshot means a later cancel reverts to this state
		// instead of deleting the line.
		myRow.setInCreation(false);
		myRow.snapShot();
	}

    // return docket for this line
    public final int getReturnDocket() {return myRow.getInt("return_docket");}
    public final void setReturnDocket(int value) {myRow.setInt("return_docket", value);}
    public final void setReturnDocket(Integer value){myRow.setInteger("return_docket", value);}
    public final boolean isnullReturnDocket() { if (myRow.getColumnValue("return_docket") == null) return true; else return false; }
    // Quotation Reference for this line
    public final String getQuotation() {return myRow.getString("quotation");}
    public final void setQuotation(String value) {myRow.setString("quotation", value);}
    public final boolean isnullQuotation() { if (myRow.getColumnValue("quotation") == null) return true; else return false; }
    // product code for this line
    public final String getProduct() {return myRow.getString("product");}
    public final void setProduct(String value) {myRow.setString("product", value);}
    // contract number this line belongs to
    public final int getContract() {return myRow.getInt("contract");}
    public final void setContract(int value) {myRow.setInt("contract", value);}
    public final void setContract(Integer value){myRow.setInteger("contract", value);}
    public final boolean isnullContract() { if (myRow.getColumnValue("contract") == null) return true; else return false; }
    // discount value for this line
    public final BigDecimal getDiscount() {return myRow.getBigDecimal("discount");}
    public final void setDiscount(BigDecimal value) {myRow.setBigDecimal("discount", value);}
    // notes value for this line
    public final int getNotes() {return myRow.getInt("notes");}
    public final void setNotes(int value) {myRow.setInt("notes", value);}
    public final void setNotes(Integer value){myRow.setInteger("notes", value);}
    public final boolean isnullNotes() { if (myRow.getColumnValue("notes") == null) return true; else return false; }
    // qty booked from this line
    public final BigDecimal getQty() {return myRow.getBigDecimal("qty");}
    public final void setQty(BigDecimal value) {myRow.setBigDecimal("qty", value);}
    // picked tag for this line
    public final String getPicked() {return myRow.getString("picked");}
    public final void setPicked(String value) {myRow.setString("picked", value);}
    public final boolean isnullPicked() { if (myRow.getColumnValue("picked") == null) return true; else return false; }
    // charge per unit for this line
    public final BigDecimal getUnitSell() {return myRow.getBigDecimal("unit_sell");}
    public final void setUnitSell(BigDecimal value) {myRow.setBigDecimal("unit_sell", value);}
    public final boolean isnullUnitSell() { if (myRow.getColumnValue("unit_sell") == null) return true; else return false; }
    // Hire product type code
    public final int getProductType() {return myRow.getInt("product_type");}
    public final void setProductType(int value) {myRow.setInt("product_type", value);}
    public final void setProductType(Integer value){myRow.setInteger("product_type", value);}
    public final boolean isnullProductType() { if (myRow.getColumnValue("product_type") == null) return true; else return false; }
    // Data-sensitive invoicing period
    public final String getInvoiceWhen() {return myRow.getString("invoice_when");}
    public final void setInvoiceWhen(String value) {myRow.setString("invoice_when", value);}
    public final boolean isnullInvoiceWhen() { if (myRow.getColumnValue("invoice_when") == null) return true; else return false; }
    // cost price per unit
    public final BigDecimal getUnitCost() {return myRow.getBigDecimal("unit_cost");}
    public final void setUnitCost(BigDecimal value) {myRow.setBigDecimal("unit_cost", value);}
    public final boolean isnullUnitCost() { if (myRow.getColumnValue("unit_cost") == null) return true; else return false; }
    // linenumber of this line
    public final short getLin() {return myRow.getshort("lin");}
    public final void setLin(short value) {myRow.setshort("lin", value);}
    public final void setLin(Short value){myRow.setShort("lin", value);}
    public final boolean isnullLin() { if (myRow.getColumnValue("lin") == null) return true; else return false; }
    // Barcode of booking out product
    public final String getBarcode() {return myRow.getString("barcode");}
    public final void setBarcode(String value) {myRow.setString("barcode", value);}
    public final boolean isnullBarcode() { if (myRow.getColumnValue("barcode") == null) return true; else return false; }
	public final boolean isInCreation (){return myRow.isInCreation();}
	public boolean isPersistent () { return myRow.isPersistent(); }
	public final void readyToSave() throws JDataUserException { }
	
	public final void save() throws JDataUserException 
	{ 
		readyToSave();
		handleNote();
		// The product column is overwritten from the linked product's code on every save.
		setProduct(getMyProduct().getCod());
		myRow.save(); 
	}
	
	// Convenience toString()
	public String toString() {	return myRow.toString(); }
	
	//===================================================================================================================================================

	// Get linked document header
	public BusinessDocument getHead ()
	{
		if (myHead == null)
		{
			myHead = Chead.findbyPK(getLocation(), getContract());
		}
		
		return myHead;
	}
	
	protected void setHead(Chead head){myHead = head;}
	
	public int getHeadNsuk()
	{
		return getHead().getNsuk();
	}
	
	public String getUnit() {return "Each";}
	
	public BigDecimal getBDQty() {return getQty();}
	
	public String getCode() {	return getMyProductType().getPlu(); }

	public int getDocumentNumber() { return getContract(); }

	public Integer getDays() {
		return null;
	}
	
	public Date getFrom() {
		return null;
		
	}
	
	public String getPeriod() {
		return "";
	}

	
	public int getLineNumber() {	return getLin(); }

	public BigDecimal getListPrice() {	return getUnitSell(); }

	public int getNote() { return getNotes();}
	
	public int getNsuk() {	return 0; }

	public int getStatus() {return 1;}
	
	public BigDecimal getStdPrice() {return getUnitSell();}
	
	/**
	 * Both price null checks always report null, whatever unit_sell holds.
	 */
	public boolean isnullListPrice() {  return true; }

	public boolean isnullStdPrice() { return true; }

	/**
	 * The cast to short keeps only the low 16 bits, so values above 32767 do not survive.
	 */
	public void setLineNumber(int value) {	setLin((short)value); }

	public void setListPrice(BigDecimal value) {setUnitSell(value);}

	public void setNote(int value) { setNotes(value); }
	
	public void setStatus(int value) { }
	
	public void setStdPrice(BigDecimal value) {	}
	
    // goods value for this line
    public BigDecimal getGoods() {return getPriceItem().getSellPriceExVat().multiply(getQty());}
    public BigDecimal getVat() { return getPriceItem().getVatValue(); }
    public BigDecimal getVrate() { return getPriceItem().getVatRate().getRate(); }
    
    
    // These are here so that DetailLines can be used dynamically in any object.
	public void setVat(BigDecimal vat) {
		return;
	}
	
	
	public void setVrate(BigDecimal vrate) {
		return;
		
	}
	
	// charge per unit for this line
	public void setGoods(BigDecimal unitSell){ 
		// This writes the price item only. The unit_sell column is not changed here.
		getPriceItem().setSellPriceExVat(unitSell, true);
	}
	
    // linked GI detail records
    public List getMyGiDetails()
    {
      // When no GI details have been set, each call returns a fresh empty Vector that is not
      // stored. Anything added to it is lost.
      if (myGiDetails != null)
      {
        return myGiDetails;
      }
      else
      {
        return new Vector();
      }
    }
	
    public void setMyGiDetails(List items) {  myGiDetails = items;}

    // linked pt serial numbers
    public List getMyPtSerials()
    {
      if (myPtSerials != null)
      {
        return myPtSerials;
      }
      else
      {
        if (isPersistent())
        {
          // The previous-serial list is a separate Vector filled with the same elements. Adding to
          // or removing from myPtSerials afterwards leaves the snapshot used for freeing
          // unchanged.
          myPtSerials =  PtSerial.listPTSerialsForContract(getLocation(), getContract(), getLin());
          myPrevPtSerials = new Vector();
          myPrevPtSerials.addAll(myPtSerials);
        }
        else
        {
          myPtSerials =  new Vector();
        }
        return myPtSerials;
      }
    }
    
    // linked pt serial numbers
    public List getMyPrevPtSerials()
    {
      if (myPrevPtSerials != null)
      {
        return myPrevPtSerials;
      }
      else
      {
        if (isPersistent())
        {
          myPrevPtSerials =  PtSerial.listPTSerialsForContract(getLocation(), getContract(), getLin());
        }
        else
        {
          myPrevPtSerials =  new Vector();
        }
        return myPrevPtSerials;
      }
    }
	
    public void setMyPtSerials(List items) {  myPtSerials = items;  }


    // linked allocations
    public final List getMyAllocations()
    {
      if (myAllocations != null)
      {
        return myAllocations;
      }
      else
      {
        // Allocations are loaded once, through the ContractProductAllocation relationship, only
        // for rows already in the database. New lines start with an empty list.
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
    }
    
    public final void addAllocation(ProductAllocation aProductAllocation)
    {
    	// Only ContractProductAllocation instances are accepted. Any other ProductAllocation is
    	// ignored, and the dirty flag stays unchanged.
    	if(aProductAllocation instanceof ContractProductAllocation)
    	{
	        getMyAllocations().add(aProductAllocation);  
	        dirtyAllocations = true;
    	}
    }
 
    public final void removeAllocation(ProductAllocation aProductAllocation)
    {
    	if(aProductAllocation instanceof ContractProductAllocation)
    	{
		    getMyAllocations().remove(aProductAllocation);  
		    dirtyAllocations = true;
    	}
    }
    
    // Delete all allocations linked to this Iohc
    public final void deleteMyAllocations()
    {
    	// The reset must run before the DELETE, because it reads the very cod_allocation rows that
    	// the DELETE removes.
    	if (isSerialTracked())
    	{
    		resetSerialTrackedItem();
    	}
    	
    	
    	// The key values are ints concatenated directly into the SQL text.
    	String sql = "DELETE FROM cod_allocation where location =  "
    									+ getLocation()  + " and contract =  "
    									+ getContract() +  " and lin = " + getLin();
    	  
    	// Delete all allocations and reset quantities
		Helper.executeUpdate(sql);
	  
		// Empty collection
		myAllocations = new Vector();
    	
    }
    
    /*
     * For Serial Tracked Items, Loopsthrough all CodAllocation Records 
     * and resets the status on the pt_serial Records to be available (stat = 0).
     * If the status on the pt_serial is = to 3 then it resets the status to 
     * 0 otherwise the statuses are left alone.
     */
    public final void resetSerialTrackedItem()
    {
    	java.sql.ResultSet rs = null;
    	String sql = "SELECT nsuk FROM cod_allocation " +
    					"WHERE location = " + getLocation() + " " +
    					"AND  contract = " + getContract() + " " +
    					"AND  lin = " + getLin();
    	
    	rs = Helper.executeQuery(sql);
    	try
    	{
    		while (rs.next())
    		{
    			// Instantite CodAllocation. 
    			CodAllocation codalloc = CodAllocation.findbyPK(new Integer(rs.getInt(1)));
    			// Do not try to find pt if CodAllocation col is not set ie. db has null.
    			if (!codalloc.isnullPtSerial())
    			{
    				PtSerial pts = PtSerial.findbyPK(new Integer(codalloc.getPtSerial()));

        			// Only serials in status PENDING, the status buildMySerialAllocations sets on
        			// booking out, go back to AVAILABLE. Serials in any other status are left as they are.
        			if (pts.getStat() == PtSerial.PENDING)
        			{
        				try
	    				{
	    					pts.setStat(PtSerial.AVAILABLE);
	    					pts.save();
	    				}
	    				catch(JDataUserException jdue)
	    				{
	    					throw new JDataRuntimeException("Error resetting PtSerial Status." , jdue);
	    				}        				
        			}
    				
    			}
    		}
    	}
    	catch (java.sql.SQLException exc)
    	{
    		throw new JDataRuntimeException("Error resetting PtSerial Status." , exc);
    	}
    	finally
    	{
    		Helper.killResultSet(rs);
    	}	
    }
    
    
    // Create/run insert mappedstatement
    public final void saveMyAllocations(BigDecimal qty)
    {
      // Just delete all allocations and add new records
	  deleteMyAllocations();

	  // lookup linked GI details records for product_type
	  // fill allocations from the qty required (will not cross GI)
	  // if user wants specific GI tracking 
	  // they will have to specify this in the ContractProductAllocation records
	  
	  if(this.isSerialTracked())
	  {
	  		// For Serial-Trakced items the Logic is different
	  		// Cod_Allocation is set up differently
	  		// Each allocation has ptSerial = ptSerial.getNsuk()
	  		// gi_detail = ptSerial.getGiDetail and the quantity = 1 always;
	  		buildMySerialAllocations();	  		
	  }
	  else
	  {
	  	// Batch Tracked - do existing logix.	  	
	  	buildMyBatchAllocations(qty);
	  }

	    // Create/run insert mappedstatement
	    if (!MappedStatement.isRegisteredMS("cod_allocation.INSERT_ALLOC"))
	    {
	    	String sql;
	    	sql = "INSERT INTO cod_allocation " +
	    				"VALUES ( :nsuk, :location, :contract, " +
	    				":lin, :gidetail, :quantity, :pt_serial )";
	    	MappedStatement.registerMS("cod_allocation.INSERT_ALLOC", sql);
	    }

	    MappedStatement statement = MappedStatement.getRegisteredMS("cod_allocation.INSERT_ALLOC");
	    java.util.Iterator iter = getMyAllocations().iterator();
	    while (iter.hasNext())
	    {
	        ContractProductAllocation thisAllocation = (ContractProductAllocation)iter.next();
	    	statement.clearParameters();
	    	// Every inserted row gets nsuk 0 from this code. Location, contract and lin come from
	    	// this line, and the rest comes from the allocation.
	    	statement.setInt("nsuk", 0);
	    	statement.setInt("location",getLocation());
	    	statement.setInt("contract",getContract());
	    	statement.setInt("lin", getLin());
	    	statement.setInt("gidetail", thisAllocation.getGidetail());
	    	// The BigDecimal quantity is bound as a double.
	    	statement.setObject("quantity", thisAllocation.getQuantity(), Types.DOUBLE);
	    	statement.setInt("pt_serial", thisAllocation.getPtSerial());
	    	Helper.executeUpdate(statement);
	    }
  }
    
	  private final void buildMyBatchAllocations(BigDecimal qty)
	  {
		  	BigDecimal remainingQty = qty;
		  	// Each iteration recomputes this as qty_passed minus qty_absorbed on the current GI
		  	// detail.
		  	BigDecimal availableQty = new BigDecimal(0);
	        java.util.Iterator iter = getMyProductType().getMyFreeGIDs().iterator();
	        // Allocation walks the free GI details in the order they are returned and stops once
	        // the requested quantity is used up. For example, with qty 10 and free GIs A (passed
	        // 6, absorbed 2) and B (passed 9, absorbed 0), A gives 4 in full, B gives the
	        // remaining 6 as a partial allocation, and the loop ends.
	        while (iter.hasNext() && !remainingQty.equals(Helper.ZERO))
	        {
	          ContractProductAllocation thisAllocation = new ContractProductAllocation();
	          GiDetail thisGiDetail = (GiDetail)iter.next();
	          // work out available qty for this GIDetail
	          availableQty = thisGiDetail.getQtyPassed().subtract(thisGiDetail.getQtyAbsorbed());
	          // if this GIDetail can be fully absorbed by this line
	          if (availableQty.compareTo(remainingQty) <= 0)
	          {
	            // Update GI Detail
	            thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(availableQty));
	            try
	            {
	              thisGiDetail.save();
	            }
	            catch (Throwable e)
	            {
	              throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
	            }
	            thisAllocation.setGidetail(thisGiDetail.getNsuk());
	            thisAllocation.setQuantity(availableQty);
	            addAllocation(thisAllocation);
	            remainingQty = remainingQty.subtract(availableQty);
	          }
	          else // partial allocation
	          {
	            // Update GI Detail
	            thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(remainingQty));
	            try
	            {
	              thisGiDetail.save();
	            }
	            catch (Throwable e)
	            {
	              throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
	            }
	            thisAllocation.setGidetail(thisGiDetail.getNsuk());
	            thisAllocation.setQuantity(remainingQty);
	            addAllocation(thisAllocation);
	            // Remaining quantity is allocated so stop
	            break; // This will exit the loop.
	          }
	        }

	  }
    
    // Release previous serial numbers back to stock
    public final void freeMySerialAllocations()
    {
        java.util.Iterator iter = getMyPrevPtSerials().iterator();
        while (iter.hasNext())
        {
          PtSerial thisPtSerial = (PtSerial)iter.next();
          // The serial returns to AVAILABLE. Its io_detail is set from getNsuk(), which always
          // returns 0 on this class.
          thisPtSerial.setStat(PtSerial.AVAILABLE);
          thisPtSerial.setIoDetail(getNsuk());  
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
        	  GiDetail thisGiDetail =  GiDetail.findbyPK( new Integer(thisPtSerial.getGiDetail()) );
        	  thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(new BigDecimal(1)));
              thisGiDetail.save();
          }
          catch (Throwable e)
          {
            throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
          }
          
        }
    	
    }
    
    // Free quantity from allocations
    // This has the effect of returning goods back into stock and
    // adding back to the GI Detail record. NO RELEASE TO BIN IS PERFORMED
    public final void freeMyBatchAllocations(BigDecimal qty)
    {
      BigDecimal remainingQty = qty;
      BigDecimal releaseQty = null;
      java.util.Iterator iter = getMyAllocations().iterator();
      while (iter.hasNext())
      {
        ContractProductAllocation thisAllocation = (ContractProductAllocation)iter.next();
        // if all qty freed then remove all other allocations
        if (remainingQty.compareTo(Helper.ZERO) == 0)
        {
         
          iter.remove();
        }
        else
        {
          //work out qty to release
          if (thisAllocation.getQuantity().compareTo(remainingQty) > 0) // release partial
          {
            releaseQty = remainingQty;
          }
          else // release whole allocation
          {
            // release ALL QTY
            releaseQty = thisAllocation.getQuantity();
          }
          try
          {
            GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisAllocation.getGidetail()));            
            thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().subtract(releaseQty));
            thisGiDetail.save();
          }
          catch (Throwable e)
          {
            throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
          }
          thisAllocation.setQuantity(releaseQty);
          remainingQty = remainingQty.subtract(releaseQty);
        }
      }
    }
    
    // Create serial number allocations for quantity taken from pt_serial records
    private final void buildMySerialAllocations()
    {
        java.util.Iterator iter = getMyPtSerials().iterator();
        while (iter.hasNext())
        {
            PtSerial thisPtSerial = (PtSerial)iter.next();
            // assign status to boook-out
            thisPtSerial.setStat(PtSerial.PENDING);
            try
            {
              thisPtSerial.save();
            }
            catch (Throwable e)
            {
              throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
            }
            // Update GIDetail.QtyAbsorbd
            try
            {
            	  GiDetail thisGiDetail =  GiDetail.findbyPK( new Integer(thisPtSerial.getGiDetail()) );
            	  // Each serial absorbs exactly one unit on its GI detail. freeMySerialAllocations
            	  // subtracts the same single unit for each previous serial.
            	  thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(new BigDecimal(1)));
                  thisGiDetail.save();
            }
            catch (Throwable e)
            {
              throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
            }

            // Serial allocations always carry quantity 1 and both the pt_serial nsuk and its GI
            // detail.
            ContractProductAllocation thisAllocation = new ContractProductAllocation();
            thisAllocation.setGidetail(thisPtSerial.getGiDetail());
            thisAllocation.setQuantity(new BigDecimal(1));
            thisAllocation.setPtSerial(thisPtSerial.getNsuk());
            addAllocation(thisAllocation);
        }
    }
    
    public final boolean isSerialTracked()
    {
    	return getMyProduct().isSerialTracked();
    }
    
    public final boolean isAllocationRequired()
    {
    	return true;
    }

    @Override
    public PriceItem getPriceItem()
    {
    	if (myPriceItem == null)
    	{
    		// The price item is built once from the row values and then cached. Later row setters
    		// do not rebuild it; only setPriceItem replaces it.
    		myPriceItem = new PriceItem(getUnitCost(), getUnitSell(), getDiscount(), (short)getVcode());
    		myPriceItem.setQuantity(getQty());
    		myPriceItem.setTotals();
    	}
    	return myPriceItem;
    }
	
	public void setPriceItem(PriceItem aPriceItem)
	{
		if (aPriceItem != null)
		{
			setListPrice(aPriceItem.getListPrice());
			setUnitCost(aPriceItem.getCostPrice());
			// The stored unit sell adds the discount back onto the ex-VAT sell price. For example,
			// a sell of 90 with a discount of 10 stores 100.
			setUnitSell(aPriceItem.getSellPriceExVat().add(aPriceItem.getDiscount()));
			setQty(aPriceItem.getQuantity());
			setVcode(aPriceItem.getVatRate().getCod());
			setDiscount(aPriceItem.getDiscountPercentage());
			setVat(aPriceItem.getVatValue());
			myPriceItem = aPriceItem;
		}
	}
    
    public void setMyAllocations(List items) {  myAllocations = items;   }
    
	public String getNominal() {      return new String(""); }
	public void setNominal(String aString) { }
	
	public DetailLine getSourceDetail()
	{
		if (mySourceDetail == null)
		{
			if (isPersistent())
			{
				try
				{
					// Any failure, including a missing link, leaves the source detail null. The
					// lookup is then tried again on the next call.
					SOToDDSale myLink = SOToDDSale.findby(getContract(), getLin(), getLocation());
					mySourceDetail = CustOrderSale.findbyPK(new Integer(myLink.getOSale()));
				}
				catch (Throwable e)
				{
					// No linked source line; leave the source detail unset
				}
			}
		}
		return mySourceDetail;
	}
	
	public void setSourceDetail(DetailLine aSource)
	{
		mySourceDetail = aSource;
	}


	public SOToDDSale getSourceDetailLinkTable() {
		if(getSourceDetail() == null)
		{
			return null;
		}
		else
		{
			// This repeats the link lookup on every call; the link found by getSourceDetail is not
			// kept.
			return SOToDDSale.findby(getContract(), getLin(), getLocation());
		}
	}

	public final int getLocation() { return myRow.getInt("location"); }
	public final void setLocation(int value) { myRow.setInt("location", value); }
	
    public final int getVcode() { return myRow.getInt("vcode"); }
    public final void setVcode(int value) { myRow.setInt("vcode", value); }
	
	public final int getOperator() { return myRow.getInt("operator"); }
	public final void setOperator(int value) { myRow.setInt("operator", value); }
	
	public boolean isDetailValid()
	{
		return true;
	}
	
	public String getValidationErrors() 
	{
		return "";
	}

}
