package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.GiDetail;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.beans.Describable;
import ie.torletec.dao.CustOrderSaleLineFeatureXRefDAO;
import ie.torletec.dao.CustomerLocationDAO;
import ie.torletec.dao.FeatureXRefInterface;
import ie.torletec.dao.OSaleLocationDAO;
import ie.torletec.dao.SaleLineFeatureDAO;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class  CustOrderSale extends AbstractSaleLine implements BusinessObject, DetailLine, Describable, SaleLine
{
	private static EntityTable thisTable;

	private List myGiDetails = null;
	private List myPtSerials = null;
	private List myAllocations = null;
	private boolean dirtyAllocations = false;

	public CustOrderSale()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public CustOrderSale(JDataRow dr)
	{
		myRow = dr;
	}

	private void initialise()
	{
		// the editor prices a new line from its (zero) cost and sell
		setQty(new BigDecimal(0));
		setUnitCost(Helper.ZERO);
		setUnitSell(Helper.ZERO);
		setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		setStatus(1);
	}

	public static final CustOrderSale findbyPK(Integer key)
	{
		return (CustOrderSale) thisTable.loadbyPK(key);
	}

	public static CustOrderSale findbyHashMap(HashMap key, String mappedstatement)
	{
		return (CustOrderSale)thisTable.loadbyHashMap(key, mappedstatement);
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

	public void setRow(JDataRow row){
		myRow = row;
	}

	public JDataRow getRow(){
		return myRow;
	}

	public static EntityTable getET() {
		return thisTable;
	}

	@Override
	public boolean equals(Object o){
		return myRow.equals(o);
	}

	public void revert(){
		myRow.revert();
	}

	public final void cancel(){
		// A line still in creation is marked deleted instead of reverted, since it has no saved
		// state to go back to.
		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public final void virtualSave() throws JDataUserException{
		// Snapshots the row as not in creation without writing it to the database, so a later
		// cancel reverts to this state.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	/**
	 *  Returns the amount of discount applied to this line
	 *
	 *@return
	 */
	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	/**
	 *  Sets the amount of discount applied to this line
	 *
	 *@param  discount
	 */
	public final void setDiscount(BigDecimal discount)
	{
		myRow.setBigDecimal("discount", discount);
	}

	/**
	 *  quotation_line
	 *
	 *@return     the quotation_line
	 */
	public final int getQuotationLine()
	{
		return myRow.getInt("quotation_line");
	}

	/**
	 *  Sets the quotation_line attribute
	 *
	 *@param  quotationLine  The new quotation_line value
	 */
	public final void setQuotationLine(int quotationLine)
	{
		myRow.setInt("quotation_line", quotationLine );
	}

	/**
	 *  Sets the quotation_line attribute
	 *
	 *@param  quotationLine  The new quotation_line value
	 */
	public final void setQuotationLine(Integer quotationLine)
	{
		myRow.setInteger("quotation_line", quotationLine );
	}

	public final boolean isnullQuotationLine()
	{
		if (myRow.getColumnValue("quotation_line") == null)
			return true;
		else
			return false;
	}

	/**
	 *  line_type
	 *
	 *@return     the line_type
	 */
	public final int getLineType()
	{
		return myRow.getInt("line_type");
	}

	/**
	 *  Sets the line_type attribute
	 *
	 *@param  lineType  The new line_type value
	 */
	public final void setLineType(int lineType)
	{
		myRow.setInt("line_type", lineType );
	}

	/**
	 *  Sets the line_type attribute
	 *
	 *@param  lineType  The new line_type value
	 */
	public final void setLineType(Integer lineType)
	{
		myRow.setInteger("line_type", lineType );
	}

	public final boolean isnullLineType()
	{
		if (myRow.getColumnValue("line_type") == null)
			return true;
		else
			return false;
	}

	/**
	 *  qty
	 *
	 *@return     the qty
	 */
	public final BigDecimal getQty()
	{
		return myRow.getBigDecimal("qty");
	}

	/**
	 *  Sets the qty attribute
	 *
	 *@param  qty  The new qty value
	 */
	public final void setQty(BigDecimal qty)
	{
		myRow.setBigDecimal("qty", qty );
	}

	/**
	 *  status
	 *
	 *@return     the status
	 */
	public final int getStatus()
	{
		return myRow.getInt("status");
	}

	/**
	 *  Sets the status attribute
	 *
	 *@param  status  The new status value
	 */
	public final void setStatus(int status)
	{
		myRow.setInt("status", status );
	}

	/**
	 *  operator
	 *
	 *@return     the operator
	 */
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	/**
	 *  Sets the operator attribute
	 *
	 *@param  operator  The new operator value
	 */
	public final void setOperator(int operator)
	{
		myRow.setInt("operator", operator );
	}

	/**
	 *  order
	 *
	 *@return     the order
	 */
	public final int getOrder()
	{
		return myRow.getInt("order");
	}

	/**
	 *  Sets the order attribute
	 *
	 *@param  order  The new order value
	 */
	public final void setOrder(int order)
	{
		myRow.setInt("order", order );
	}

	/**
	 *  note
	 *
	 *@return     the note
	 */
	public final int getNote()
	{
		return myRow.getInt("note");
	}

	/**
	 *  Sets the note attribute
	 *
	 *@param  note  The new note value
	 */
	public final void setNote(int note)
	{
		myRow.setInt("note", note );
	}

	/**
	 *  Sets the note attribute
	 *
	 *@param  note  The new note value
	 */
	public final void setNote(Integer note)
	{
		myRow.setInteger("note", note );
	}

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}

	/**
	 *  line_number
	 *
	 *@return     the line_number
	 */
	public final int getLineNumber()
	{
		return myRow.getInt("line_number");
	}

	/**
	 *  Sets the line_number attribute
	 *
	 *@param  lineNumber  The new line_number value
	 */
	public final void setLineNumber(int lineNumber)
	{
		myRow.setInt("line_number", lineNumber );
	}

	/**
	 *  unit_sell
	 *
	 *@return     the unit_sell
	 */
	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}

	/**
	 *  Sets the unit_sell attribute
	 *
	 *@param  unitSell  The new unit_sell value
	 */
	public final void setUnitSell(BigDecimal unitSell)
	{
		myRow.setBigDecimal("unit_sell", unitSell );
	}

	public final boolean isnullUnitSell()
	{
		if (myRow.getColumnValue("unit_sell") == null)
			return true;
		else
			return false;
	}

	/**
	 *  std_price
	 *
	 *@return     the std_price
	 */
	public final BigDecimal getStdPrice()
	{
		return myRow.getBigDecimal("std_price");
	}

	/**
	 *  Sets the std_price attribute
	 *
	 *@param  stdPrice  The new std_price value
	 */
	public final void setStdPrice(BigDecimal stdPrice)
	{
		myRow.setBigDecimal("std_price", stdPrice );
	}

	public final boolean isnullStdPrice()
	{
		if (myRow.getColumnValue("std_price") == null)
			return true;
		else
			return false;
	}

	/**
	 *  product_type
	 *
	 *@return     the product_type
	 */
	public final int getProductType()
	{
		return myRow.getInt("product_type");
	}

	/**
	 *  Sets the product_type attribute
	 *
	 *@param  productType  The new product_type value
	 */
	public final void setProductType(int productType)
	{
		myRow.setInt("product_type", productType );
	}

	/**
	 *  vcode
	 *
	 *@return     the vcode
	 */
	public final int getVcode()
	{
		return myRow.getInt("vcode");
	}

	/**
	 *  Sets the vcode attribute
	 *
	 *@param  vcode  The new vcode value
	 */
	public final void setVcode(int vcode)
	{
		myRow.setInt("vcode", vcode );
	}

	/**
	 *  worklist
	 *
	 *@return     the worklist
	 */
	public final int getWorklist()
	{
		return myRow.getInt("worklist");
	}

	/**
	 *  Sets the worklist attribute
	 *
	 *@param  worklist  The new worklist value
	 */
	public final void setWorklist(int worklist)
	{
		myRow.setInt("worklist", worklist );
	}

	/**
	 *  Sets the worklist attribute
	 *
	 *@param  worklist  The new worklist value
	 */
	public final void setWorklist(Integer worklist)
	{
		myRow.setInteger("worklist", worklist );
	}

	public final boolean isnullWorklist()
	{
		if (myRow.getColumnValue("worklist") == null)
			return true;
		else
			return false;
	}

	/**
	 *  invoice_when
	 *
	 *@return     the invoice_when
	 */
	public final String getInvoiceWhen()
	{
		return myRow.getString("invoice_when");
	}

	/**
	 *  Sets the invoice_when attribute
	 *
	 *@param  invoiceWhen  The new invoice_when value
	 */
	public final void setInvoiceWhen(String invoiceWhen)
	{
		myRow.setString("invoice_when", invoiceWhen );
	}

	/**
	 *  unit_cost
	 *
	 *@return     the unit_cost
	 */
	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}

	/**
	 *  Sets the unit_cost attribute
	 *
	 *@param  unitCost  The new unit_cost value
	 */
	public final void setUnitCost(BigDecimal unitCost)
	{
		myRow.setBigDecimal("unit_cost", unitCost );
	}

	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost") == null)
			return true;
		else
			return false;
	}

	/**
	 *  nsuk
	 *
	 *@return     the nsuk
	 */
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

	/**
	 *  Gets the listPrice attribute
	 *
	 *@return     The listPrice value
	 */
	public final BigDecimal getListPrice()
	{
		return myRow.getBigDecimal("list_price");
	}

	/**
	 *  Sets the listPrice attribute
	 *
	 *@param  listPrice  The new listPrice value
	 */
	public final void setListPrice(BigDecimal listPrice)
	{
		myRow.setBigDecimal("list_price", listPrice );
	}

	public final boolean isnullListPrice()
	{
		if (myRow.getColumnValue("list_price") == null)
			return true;
		else
			return false;
	}

	public final BigDecimal getOriginalQty()
	{
		return myRow.getBigDecimal("original_qty");
	}

	public final void setOriginalQty(BigDecimal originalQty)
	{
		myRow.setBigDecimal("original_qty", originalQty);
	}

	public final boolean isnullOriginalQty()
	{
		if (myRow.getColumnValue("original_qty") == null)
			return true;
		else
			return false;
	}

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	 *  persistence
	 *
	 */
	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}

	/**
	 *  readyToSave
	 *
	 *@exception  JDataUserException
	 */
	public final void readyToSave() throws JDataUserException
	{
		//nothing to do;
	}

	/**
	 *  Save
	 *
	 *@exception  JDataUserException
	 */
	public final void save() throws JDataUserException
	{
		// Order matters: features are deleted before the row save for a deleted line, and for a
		// kept line the location link and features are saved after it so they can use the key the
		// row save assigns.
		readyToSave();
		handleNote();
		if (isDeleted())
			super.deleteFeatures();
		myRow.save();
		if (!isDeleted()){
			// getOSaleLocationDAO always returns a link, creating an empty one when none is
			// stored, so this branch runs on every save of a kept line and writes a location link
			// even when no customer location was chosen.
			if (getOSaleLocationDAO() != null){
				link.setOSaleId(getNsuk());
				link.save();
			}
			super.saveFeatures(0, 0, getNsuk());
		}
	}

	/**
	 * Returns the order this line belongs to, loading or creating it on first use.
	 *
	 */
	public BusinessDocument getHead(){
		// A line not yet persisted gets a fresh empty order rather than one looked up by its order
		// number.
		if (myHead == null){
			if (this.isPersistent()){
				myHead = CustOrder.findbyPK(getOrder());
			}else{
				myHead = new CustOrder();
			}
		}

		return myHead;
	}

		/**
		 * Relies on getHead having been called first; before that myHead may be null.
		 */
		public int getHeadNsuk(){
			return myHead.getNsuk();
		}

	/**
	 * getUnit method<br>
	 *
	 * @return
	 */
	public String getUnit()
	{
		return "Each";
	}

	/**
	 * getBDQty method<br>
	 *
	 * @return
	 */
	public BigDecimal getBDQty()
	{
		return getQty();
	}

	/**
	 * getCode method<br>
	 *
	 * @return
	 */
	public String getCode()
	{
		return getMyProductType().getPlu();
	}

	public Integer getDays()
	{
		return null;
	}

	public Date getFrom()
	{
		return null;
	}

	public String getPeriod()
	{
		return null;
	}

	public BigDecimal getGoods()
	{
		// Goods is the ex-VAT sell price times the quantity, computed from the cached price item;
		// setGoods is ignored, so this value cannot be overridden.
		return getPriceItem().getSellPriceExVat().multiply(getQty());
	}

	public BigDecimal getVat() {
		return new BigDecimal(0);
	}

	public BigDecimal getVrate()
	{
		return new BigDecimal(0);
	}

	public void setGoods(BigDecimal goods)
	{
	}

	public void setVat(BigDecimal goods)
	{
	}

	public void setVrate(BigDecimal dayes)
	{
	}

	public List getMyGiDetails(){
		// When no list was set, a new empty list is returned each time, so items added to it are
		// not kept.
		if(myGiDetails != null){
			return myGiDetails;
		}else{
			return new Vector();
		}
	}

	public void setMyGiDetails(List items){
		myGiDetails = items;
	}

	public List getMyPtSerials(){
		// As with goods-in details, an unset serial list yields a fresh empty list on each call.
		if(myPtSerials != null){
			return myPtSerials;
		}else{
			return new Vector();
		}
	}

	public void setMyPtSerials(List items){
		myPtSerials = items;
	}

	public final List getMyAllocations(){
		// Allocations are loaded lazily, from the related o_allocation rows for a persistent line
		// or as an empty list for a new one, and cached until replaced.
		if(myAllocations != null){	// No work to do
			return myAllocations;
		}
		// else:
		if(isPersistent()){
			myAllocations = myRow.getRelations(CustOrderAllocation.class);
		}else{
			myAllocations = new Vector();
		}
		return myAllocations;
	}

	public final void addAllocation(ProductAllocation aProductAllocation){
		if(aProductAllocation instanceof ProductAllocation){
			getMyAllocations().add(aProductAllocation);
			// Marks the list as changed; nothing in this class reads the flag.
			dirtyAllocations = true;
		}
	}

	public final void removeAllocation(ProductAllocation aProductAllocation){
		if(aProductAllocation instanceof ProductAllocation){
			getMyAllocations().remove(aProductAllocation);
			dirtyAllocations = true;
		}
	}


	public final void deleteMyAllocations(){
		// The line's nsuk is concatenated into the SQL; a line not yet saved would match rows
		// whose detail equals its unset key.
		Helper.executeUpdate("DELETE FROM o_allocation WHERE detail = " + getNsuk());
		myAllocations = new Vector();
	}

	public final void saveMyAllocations(){
		// Existing allocations for this line release their absorbed quantity and their rows are
		// deleted first, and the in-memory list is reset, so the rebuild starts empty and the
		// insert loop below writes only the newly built allocations.
		Iterator oldIter = getMyAllocations().iterator();
		while(oldIter.hasNext()){
			CustOrderAllocation oldAllocation = (CustOrderAllocation)oldIter.next();
			try{
				GiDetail oldGiDetail = GiDetail.findbyPK(new Integer(oldAllocation.getGidetail()));
				oldGiDetail.setQtyAbsorbed(oldGiDetail.getQtyAbsorbed().subtract(oldAllocation.getQuantity()));
				oldGiDetail.save();
			}
			catch(Throwable e){
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}
		}
		deleteMyAllocations();
		if(isSerialTracked())
			buildMySerialAllocations();
		else
			buildMyBatchAllocations();
		// build update mapped stmt
		if(!MappedStatement.isRegisteredMS("o_allocation.INSERT_ALLOC")){
			String sql = "INSERT INTO o_allocation VALUES ( :nsuk, :detail, :gidetail, :quantity )";
			MappedStatement.registerMS("o_allocation.INSERT_ALLOC", sql);
		}
		MappedStatement statement = MappedStatement.getRegisteredMS("o_allocation.INSERT_ALLOC");
		Iterator iter = getMyAllocations().iterator();
		while(iter.hasNext()){
			CustOrderAllocation thisAllocation = (CustOrderAllocation)iter.next();
			statement.clearParameters();
			// A zero key is passed so the database assigns the allocation key itself.
			statement.setInt("nsuk", 0);		// ensures autoincrement
			statement.setInt("detail", getNsuk());
			statement.setInt("gidetail", (thisAllocation.getGidetail()));
			// Quantity is bound as a double, so the stored value takes the precision of that
			// column type rather than the BigDecimal scale.
			statement.setObject("quantity", thisAllocation.getQuantity(), Types.DOUBLE);
			Helper.executeUpdate( statement);
		}
	}

	private final void buildMyBatchAllocations(){
			// Fills the line's quantity from free goods-in details in iteration order, stopping
			// once nothing remains or the details run out. Example: qty 10 against free details
			// with 6 and 8 available takes all 6 from the first, then 4 from the second. If the
			// free details hold less than qty in total, the loop ends with part of qty unallocated
			// and no error.
			BigDecimal remainingQty = getQty();
			BigDecimal availableQty = new BigDecimal(0);
			Iterator iter = getMyProductType().getMyFreeGIDs().iterator();
			// equals on BigDecimal compares scale as well as value, so a remaining quantity of
			// 0.00 does not equal a zero with a different scale; the loop then continues until the
			// iterator is exhausted or the partial branch breaks.
			while(iter.hasNext() && !remainingQty.equals(Helper.ZERO)){
				CustOrderAllocation thisAllocation = new CustOrderAllocation();
				GiDetail thisGiDetail = (GiDetail) iter.next();
				availableQty = thisGiDetail.getQtyPassed().subtract(thisGiDetail.getQtyAbsorbed());
				// When the detail holds no more than what is still needed, its whole available
				// quantity is absorbed; a detail with 0 available still produces an allocation of
				// 0.
				if(availableQty.compareTo(remainingQty) <=  0){	// We can allocate 100%
					thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(availableQty));
					try{
						thisGiDetail.save();
					}
					catch(Throwable e){
						// Any failure saving the goods-in detail is rethrown unchecked, so
						// allocations already built in this pass stay in memory and earlier detail
						// saves are not undone here.
						throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
					}
					thisAllocation.setGidetail(thisGiDetail.getNsuk());
					thisAllocation.setQuantity(availableQty);
					addAllocation(thisAllocation);
					remainingQty = remainingQty.subtract(availableQty);
					continue;
				}else{	// We can allocate less
					// The partial branch absorbs only the remainder, leaving the rest of this
					// detail free, and ends the loop because qty is now fully covered.
					thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(remainingQty));
					try{
						thisGiDetail.save();
					}
					catch(Throwable e){
						throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
					}
					thisAllocation.setGidetail(thisGiDetail.getNsuk());
					thisAllocation.setQuantity(remainingQty);
					addAllocation(thisAllocation);
					break;
				}
			}
	}

	private final void buildMySerialAllocations(){

		Iterator iter = getMyPtSerials().iterator();
		while(iter.hasNext()){
			PtSerial thisPtSerial = (PtSerial)iter.next();
			// Each serial is marked SOLD and tied to this line's nsuk before its goods-in
			// detail is charged, so getNsuk must already hold the saved key.
			thisPtSerial.setStat(PtSerial.SOLD);
			thisPtSerial.setIoDetail(this.getNsuk());
			try{
				thisPtSerial.save();
			}
			catch(Throwable e){
				throw new JDataRuntimeException("Error updating pt_serial [ROLLBACK]", e);
			}
			try{
				GiDetail thisGiDetail = GiDetail.findbyPK(new Integer(thisPtSerial.getGiDetail()));
				// Each serial absorbs exactly one unit from the goods-in detail it came from.
				thisGiDetail.setQtyAbsorbed(thisGiDetail.getQtyAbsorbed().add(new BigDecimal(1)));
				thisGiDetail.save();
			}
			catch(Throwable e){
				throw new JDataRuntimeException("Error updating gi_detail [ROLLBACK]", e);
			}
			CustOrderAllocation thisAllocation = new CustOrderAllocation();
			thisAllocation.setGidetail(thisPtSerial.getGiDetail());
			thisAllocation.setQuantity(new BigDecimal(1));
			addAllocation(thisAllocation);
		}
	}


	/**
	 * getSerialTracked method<br>
	 *
	 * @return
	 */
	public final boolean isSerialTracked()
	{
		return getMyProduct().isSerialTracked();
	}

	/**
	 * allocationRequired method<br>
	 *
	 * @return
	 */
	public final boolean isAllocationRequired()
	{
		return true;
	}

	public PriceItem getPriceItem()
	{
		// The price item is built once from the row's cost, sell, discount and VAT code and then
		// cached, so later changes to those columns are not reflected until setPriceItem replaces
		// it.
		if (myPriceItem == null)
		{
			myPriceItem = new PriceItem(getUnitCost(), getUnitSell(), getDiscount(), (short)getVcode());
			myPriceItem.setSellPriceExVat(getUnitSell(), false);
			myPriceItem.setQuantity(getQty());
			myPriceItem.setTotals();
		}
		return myPriceItem;
	}

	public void setPriceItem(PriceItem aPriceItem)
	{
		// A null price item is ignored and leaves both the row and the cached item unchanged.
		// Otherwise the row columns are copied from the item and the item itself is cached.
		if (aPriceItem != null)
		{
			setListPrice(aPriceItem.getListPrice());
			setUnitCost(aPriceItem.getCostPrice());
			setUnitSell(aPriceItem.getSellPriceExVat());
			setQty(aPriceItem.getQuantity());
			setVcode(aPriceItem.getVatRate().getCod());
			setDiscount(aPriceItem.getDiscountPercentage());
			setVat(aPriceItem.getVatValue());
			myPriceItem = aPriceItem;
		}
	}

	public boolean isnullProductType()
	{
		if (myRow.getColumnValue("product_type") == null)
			return true;
		else
			return false;
	}

	public void setMyAllocations(List items)
	{
		myAllocations = items;
	}

	public String getBarcode()
	{
		return new String("");
	}

	public String getNominal()
	{
		return new String("");
	}

	public void setBarcode(String aString)
	{
	}

	public void setNominal(String aString)
	{
	}

	public int getLocation()
	{
		return -1;
	}

	public DetailLine getSourceDetail()
	{
		if (mySourceDetail != null)
		{// No work to do
			return mySourceDetail;
		}
		// else :
		if (this.isPersistent())
			try
			{
				mySourceDetail = QuotationSale.findbyPK(new Integer(getQuotationLine()));
			}
			catch (JDataNotFoundException e)
			{}
		return mySourceDetail;
	}

	public void setSourceDetail(DetailLine aSource)
	{
		mySourceDetail = aSource;
	}

	public boolean isDetailValid()
	{
		return true;
	}

	public String getValidationErrors()
	{
		return "";
	}

	public List<SaleLineFeatureDAO> listMySaleLineFeatures(){
		if(mySaleLineFeatures == null)
		{
			// A new line has no stored features, so an empty list is cached instead of querying.
			if(!this.isPersistent())
			{	// 0 results:
				mySaleLineFeatures = new Vector<SaleLineFeatureDAO>();
			}
			else{
				mySaleLineFeatures = (Vector)SaleLineFeatureDAO.listbyCustOrderSaleLine(getNsuk());
			}
		}
		return mySaleLineFeatures;
	}

	static
	{
		String[] pks =
		{
			"nsuk"
		};
		// Declares the o_sale table keyed on nsuk and relates allocations through their detail
		// column, which getMyAllocations relies on.
		thisTable = new EntityTable("o_sale", CustOrderSale.class, pks);
		HashMap foreignKey = new HashMap();
		foreignKey.put("nsuk", "detail");
		thisTable.addRelationship(CustOrderAllocation.class, foreignKey, null);
	}

	public FeatureXRefInterface getXRef() {
		return new CustOrderSaleLineFeatureXRefDAO();
	}

	public void setXRef(FeatureXRefInterface aRef) {
	}

	OSaleLocationDAO link = null;
	CustomerLocationDAO custLocDAO = null;

	/**
	 *  Gets the sale location link of this line, creating one if none is stored
	 *
	 *@return    The sale location link
	 */
	public OSaleLocationDAO getOSaleLocationDAO()
	{
		if (link == null){
			// The link is looked up by this line's nsuk; if it is missing or the line is new, an
			// empty link carrying the current nsuk is created and cached.
			boolean create = false;
			if (isPersistent()){
				try {
					link = OSaleLocationDAO.findbyPK(getNsuk());
				} catch (JDataNotFoundException jde) {
					create = true;
				}
			}else{
				create = true;
			}

			if (create){
				link = new OSaleLocationDAO();
				link.setOSaleId(getNsuk());
			}
		}

		return link;
	}

	/**
	 *  Gets the customer location of this line
	 *
	 *@return    The myCustomerLocationDAO value
	 */
	public CustomerLocationDAO getMyCustomerLocationDAO()
	{
		// A customer location id of 0 means none is set, so no lookup is made and null is
		// returned.
		if ((custLocDAO == null) && (getOSaleLocationDAO().getCustomerLocationId() != 0))
			try
			{
				custLocDAO = CustomerLocationDAO.findbyPK(getOSaleLocationDAO().getCustomerLocationId());
			}
			catch (JDataNotFoundException e)
			{
			}
		return custLocDAO;
	}


	/**
	 *  Sets the customer location of this line
	 *
	 *@param  dao  The new myCustomerLocationDAO value
	 */
	public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
	{
		// A null location is ignored, so an existing location cannot be cleared through this
		// setter.
		if (dao != null){
			custLocDAO = dao;
			// Writes the id onto the link, which save persists after the row.
			getOSaleLocationDAO().setCustomerLocationId(dao.getId());
		}
	}

}
