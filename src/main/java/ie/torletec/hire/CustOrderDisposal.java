package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
* Generated Code BusinessObject for o_disposal
**/

public class CustOrderDisposal
extends AbstractDisposalLine
implements BusinessObject, DisposalLine, DetailLine
{
	/**
	 * Built once in the static block, which sits before the constructors, so the table exists
	 * before any row is made.
	 */
	private static EntityTable thisTable;
	private JDataRow myRow = null;
	/**
	 * Cached after the first lookup in getSourceDetail(), or set directly through
	 * setSourceDetail().
	 */
	private DetailLine mySourceDetail = null;


	/**
	* Static table initialiser
	*/

	static
	{
		String[] pks =
		{
			"nsuk"
		}
		;
		thisTable = new EntityTable("o_disposal", 
  			CustOrderDisposal.class, pks);
	}
 
	/** 
	* Initialise
	*/

	private void initialise()
	{
		{
			// Defaults apply only to new rows, since the JDataRow constructor does not call
			// initialise().
			setInvoiceWhen("N");
		}
		{
			setAssetReg("H");
		}

	}
	/**
	* Construct an empty CustOrderDisposal.
	*/

	public CustOrderDisposal()
	{
		// Marked in creation so cancel() deletes it instead of reverting it.
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}
 
	/**
	* Construct a CustOrderDisposal on an existing row.
	*@param dr existing JDataRow
	*/

	public CustOrderDisposal(JDataRow dr)
	{
		// A loaded row keeps its stored invoice_when and asset_reg.
		myRow = dr;
	}

	

	/** 
	* Static find by primary key, loads this instance from database.
	*@return loaded instance CustOrderDisposal or null
	*/

	public static final CustOrderDisposal findbyPK(Integer key)
	{
		// The cast holds because the table was registered with CustOrderDisposal.class.
		return (CustOrderDisposal) thisTable.loadbyPK(key);
	}

	/** 
	* Static find by key, loads this instance from database.
	*@return loaded instance CustOrderDisposal or null
	*/

	public static CustOrderDisposal findbyHashMap(HashMap key, String mappedstatement) 
	{
		return (CustOrderDisposal) thisTable.loadbyHashMap(key, mappedstatement);
	}

 
	/**
	* To actually delete a record is optional and must be explicit.
	*/

	public final void setDeleted()
	{
		myRow.setDeleted();
	}

	/**
	* Cancel deletion.
	*/

	public final void unDelete()
	{
		myRow.unDelete();
	}

	/**
	* Find deleted status.
	*@return boolean record will be deleted on commit.
	*/

	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	/**
	* Set the underlying JDataRow.
	*/

	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	
	/**
	* Return the underlying JDataRow.
	*/

	public JDataRow getRow()
	{
		return myRow;
	}

	/**
	* Return the associated EntityTable
	*/

	public static EntityTable getET()
	{
		return thisTable;
	}

	/**
	* Test equality of underlying jdatarows.
	*/

	public boolean equals(Object o)
	{
		// Compares the row with the argument, not with the argument's row.
		return (myRow.equals(o));
	}

	/**
	* Revert changes since last snapShot().
	*/

	public void revert()
	{
		myRow.revert();
	}

	/**
	* Cancel underlying JDataRow, setDeleted if in creation, otherwise revert.
	*/

	public final void cancel()
	{
		// A never-saved row has no snapshot to go back to, so it is marked deleted.
		if (isInCreation())
		{
			setDeleted();
		}
		else
		{
			revert();
		}
	}

	/**
	* Set saved status, this requires a snapShot
	*/

	public final void virtualSave() throws JDataUserException
	{
		// Takes a snapshot without writing, so a later revert() returns here.
		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}


	/**
	* Gets an BigDecimal from the database.
	* @return An BigDecimal
	*/

	public final BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}

	/**
	* Sets value for BigDecimal to the database.
	* @param An BigDecimal
	*/

	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i);
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getQuotationLine()
	{
		return myRow.getInt("quotation_line");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setQuotationLine(int i)
	{
		myRow.setInt("quotation_line", i);
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setQuotationLine(Integer i)
	{
		myRow.setInteger("quotation_line", i);
	}

	/**
	* Test is Int is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullQuotationLine()
	{
		if (myRow.getColumnValue("quotation_line") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an VarChar from the database.
	* @return An VarChar
	*/

	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}

	/**
	* Sets value for VarChar to the database.
	* @param An VarChar
	*/

	public final void setPdesc(String i)
	{
		myRow.setString("pdesc", i);
	}

 
	/**
	* Gets an VarChar from the database.
	* @return An VarChar
	*/

	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}

	/**
	* Sets value for VarChar to the database.
	* @param An VarChar
	*/

	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getQty()
	{
		return myRow.getInt("qty");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setQty(int i)
	{
		myRow.setInt("qty", i);
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setQty(Integer i)
	{
		myRow.setInteger("qty", i);
	}

	/**
	* Test is Int is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullQty()
	{
		if (myRow.getColumnValue("qty") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getStatus()
	{
		return myRow.getInt("status");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setStatus(int i)
	{
		myRow.setInt("status", i);
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setStatus(Integer i)
	{
		myRow.setInteger("status", i);
	}

	/**
	* Test is Int is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullStatus()
	{
		if (myRow.getColumnValue("status") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getOperator()
	{
		return myRow.getInt("operator");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator", i);
	}

	/**
	* Test is Int is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullOperator()
	{
		if (myRow.getColumnValue("operator") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getOrder()
	{
		return myRow.getInt("order");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setOrder(int i)
	{
		myRow.setInt("order", i);
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getNote()
	{
		return myRow.getInt("note");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}

	/**
	* Test is Int is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullNote()
	{
		if (myRow.getColumnValue("note") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getLineNumber()
	{
		return myRow.getInt("line_number");
	}

	/**
	* Sets value for Int to the database.
	* @param An Int
	*/

	public final void setLineNumber(int i)
	{
		myRow.setInt("line_number", i);
	}

 
	/**
	* Gets an BigDecimal from the database.
	* @return An BigDecimal
	*/

	public final BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}

	/**
	* Sets value for BigDecimal to the database.
	* @param An BigDecimal
	*/

	public final void setUnitSell(BigDecimal i)
	{
		myRow.setBigDecimal("unit_sell", i);
	}

	/**
	* Test is BigDecimal is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullUnitSell()
	{
		// getUnitSell() may give null here, so use this check to tell a null column from a stored
		// price.
		if (myRow.getColumnValue("unit_sell") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Short from the database.
	* @return An Short
	*/

	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}

	/**
	* Sets value for Short to the database.
	* @param An Short
	*/

	public final void setVcode(short i)
	{
		myRow.setshort("vcode", i);
	}

	/**
	* Sets value for Short to the database.
	* @param An Short
	*/

	public final void setVcode(Short i)
	{
		myRow.setShort("vcode", i);
	}

	/**
	* Test is Short is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullVcode()
	{
		if (myRow.getColumnValue("vcode") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an VarChar from the database.
	* @return An VarChar
	*/

	public final String getInvoiceWhen()
	{
		return myRow.getString("invoice_when");
	}

	/**
	* Sets value for VarChar to the database.
	* @param An VarChar
	*/

	public final void setInvoiceWhen(String i)
	{
		myRow.setString("invoice_when", i);
	}

 
	/**
	* Gets an BigDecimal from the database.
	* @return An BigDecimal
	*/

	public final BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}

	/**
	* Sets value for BigDecimal to the database.
	* @param An BigDecimal
	*/

	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost", i);
	}

	/**
	* Test is BigDecimal is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullUnitCost()
	{
		if (myRow.getColumnValue("unit_cost") == null)
		{
			return true;
		}
		return false;
	}

 
	/**
	* Gets an Int from the database.
	* @return An Int
	*/

	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}

 
	/**
	* Gets an VarChar from the database.
	* @return An VarChar
	*/

	public final String getReg()
	{
		return myRow.getString("reg");
	}

	/**
	* Sets value for VarChar to the database.
	* @param An VarChar
	*/

	public final void setReg(String i)
	{
		myRow.setString("reg", i);
	}

	/**
	* Test is VarChar is null against the database.
	* @return boolean is null
	*/

	public final boolean isnullReg()
	{
		if (myRow.getColumnValue("reg") == null)
		{
			return true;
		}
		return false;
	}


 
	/**
	* In Creation status test. 
	* The underlying is new and editable.
	*/

	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}

	/**
	* Persistence test. 
	* Is the underlying handle to a record in the database.
	*/

	public boolean isPersistent()
	{
		return myRow.isPersistent();
	}
 
	/**
	* Actions at time of save
	*/

	private final void readyToSave() throws JDataUserException
	{
	
	}
 
	/**
	* Save the underlying JDataRow.
	*/

	public final void save() throws JDataUserException
	{
		readyToSave();
		// The note is handled after the save hook and before the row write, so any note reference
		// is in place when the row is stored.
		handleNote();
		myRow.save();
	}

	/**
	* Returns the underlying JDataRow as a string.
	*/

	public String toString()
	{
		return myRow.toString();
	}

	public BigDecimal getGoods()
	{
		// Price ex VAT times quantity; for example, 12.50 with a qty of 4 gives 50.00.
		return getPriceItem().getSellPriceExVat().multiply(getBDQty());
	}
	
	public BigDecimal getVat()
	{
		// VAT comes from the price item, not from a column on this row.
		return getPriceItem().getVatValue() ;
	}
	
	public BigDecimal getVrate()
	{
		return getPriceItem().getVatRate().getRate();
	}
	
	/**
	 * VAT and rate are taken from the price item, so these setters store nothing.
	 */
	public void setVat(BigDecimal vat)
	{
		
	}
	
	public void setVrate(BigDecimal vrate)
	{
		
	}

	@Override
	public void setGoods(BigDecimal goods) 
	{
		// Goods are written back as the price ex VAT on the price item, not kept on this row.
		getPriceItem().setSellPriceExVat(goods, true);
	}

	@Override
	public BigDecimal getBDQty() {
		// Built from the int qty, so a null qty comes through as whatever getInt gives for null.
		return new BigDecimal(getQty());	
	}

	/**
	 * Disposal lines have no hire period, so the period fields are always null.
	 */
	@Override
	public Integer getDays() {
		return null;
	}

	@Override
	public Date getFrom() {
		return null;
	}

	@Override
	public String getPeriod() {
		return null;
	}

	@Override
	public String getUnit() {
		return null;
	}

	@Override
	public DetailLine getSourceDetail() {
		
		if(mySourceDetail != null)
		{
			return mySourceDetail;
		}

		// A row not yet saved has no quotation line to look up, so it gives null until
		// setSourceDetail() is called.
		if(this.isPersistent())
		{
			// If the lookup fails, the field stays null and the next call tries again.
			try {
				mySourceDetail = QuotationDisposal.findbyPK(getQuotationLine());
			} catch (JDataNotFoundException e) {
				//error on load. Don't worry about it
			}
		}
		
		return mySourceDetail;
	}

	@Override
	public void setSourceDetail(DetailLine aSource)
	{
		mySourceDetail = aSource;
	}

	@Override
	public boolean isDetailValid() {
		//if persistent, should be valid to save.
		return true;
	}

	@Override
	public String getValidationErrors() {
		String ans = "";
		
		return ans;
	}

	@Override
	public BusinessDocument getHead() {
		if (myHead == null)
		{
			// A saved line loads its order by the order column; an unsaved line gets a fresh,
			// empty CustOrder.
			if(isPersistent())
				myHead = CustOrder.findbyPK(getOrder());
			else
				myHead = new CustOrder();
		}
		return myHead;
	}
	
	@Override
	public final int getLocation()
	{
		// Location always comes from the head order, so an unsaved line reads it from a new
		// CustOrder.
		return getHead().getLocation();
	}
}
