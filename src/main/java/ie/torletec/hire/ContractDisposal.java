package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.PriceItem;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/**
 * Disposal line of a contract, backed by a row of the c_disposal table.
 */
public class ContractDisposal extends AbstractDisposalLine implements BusinessObject, DetailLine, DisposalLine
{

	private static EntityTable thisTable;

	static
	{
		String[] pks =
		{ "nsuk" };
		// Every ContractDisposal shares this one table definition, keyed on the single column
		// nsuk, so findbyPK takes one Integer.
		thisTable = new EntityTable("c_disposal", ContractDisposal.class, pks);
	}
	
	private PriceItem myPriceItem = null;

	/**
	 * ContractDisposal constructor - for a NEW ContractDisposal (ie #NEW#)
	 */
	public ContractDisposal()
	{
		super();
		// A new object gets a fresh row bound to c_disposal; the row-wrapping constructor skips
		// this and initialise, so defaults placed there only reach new lines.
		myRow = new JDataRow(thisTable);
		// The in-creation flag is what makes cancel delete rather than revert, and virtualSave
		// clears it.
		myRow.setInCreation(true);
		initialise();
	}

	/**
	 * Wraps an existing row.
	 * @param dr JDataRow
	 */
	public ContractDisposal(JDataRow dr)
	{
		myRow = dr;
	}
	
	private void initialise()
	{
		/** place default attribute values here */
		
	}

	/**
	 * Static finder method for ContractDisposals
	 */
	public final static ContractDisposal findbyPK(Integer key)
	{
		return (ContractDisposal) thisTable.loadbyPK(key);
	}
	/**
	 * Loads a ContractDisposal using a mapped statement
	 * @return ContractDisposal
	 * @param key java.util.HashMap
	 */
	public static ContractDisposal findbyHashMap(HashMap key, String mappedstatement)
	{
		return (ContractDisposal) thisTable.loadbyHashMap(key, mappedstatement);
	}
	@Override
	public final void setDeleted()
	{
		myRow.setDeleted();
	}
	public final void unDelete()
	{
		myRow.unDelete();
	}

	@Override
	public final boolean isDeleted()
	{
		return myRow.isDeleted();
	}

	public void setRow(JDataRow row)
	{
		myRow = row;
	}
	@Override
	public JDataRow getRow()
	{
		return myRow;
	}
	public static EntityTable getET()
	{
		return thisTable;
	}
	@Override
	public boolean equals(Object o)
	{
		// Equality is delegated to the row, so a ContractDisposal is compared by what
		// JDataRow.equals accepts, not by its own fields.
		return myRow.equals(o);
	}
		
	public void revert()
	{
		myRow.revert();	
	}

	public final void cancel()
	{
		// A line never saved has nothing to revert to, so cancelling it marks it deleted instead;
		// a saved line drops its unsaved edits.
		if(isInCreation())
			setDeleted();
		else
			revert();
	}

	/**
	 * Marks a #NEW# ContractDisposal as no longer in creation and snapshots its row
	 * without saving it.
	 */

	public final void virtualSave()
	throws JDataUserException
	{
		// Validation runs first so a failing line keeps its in-creation flag and is not
		// snapshotted.
		readyToSave();
		myRow.setInCreation(false);
		// The snapshot taken here becomes the state that a later revert or cancel returns to.
		myRow.snapShot();
		
	}

	/**
	 * setter/getter methods for contract
	 *
	 * @return int
	 */
	public final int getContract()
	{
		return myRow.getInt("contract");
	}
	/**
	 * contract new value
	 */
	public final void setContract(int i)
	{
		myRow.setInt("contract", i);
	}
	/**
	 * setter/getter methods for discount
	 *
	 * @return java.math.BigDecimal
	 */
	@Override
	public final java.math.BigDecimal getDiscount()
	{
		return myRow.getBigDecimal("discount");
	}
	/**
	 * discount new value
	 */
	@Override
	public final void setDiscount(BigDecimal i)
	{
		myRow.setBigDecimal("discount", i);
	}
	/**
	 * setter/getter methods for quotation_line
	 *
	 * @return int
	 */
	public final int getQuotationLine()
	{
		return myRow.getInt("quotation_line");
	}
	/**
	 * quotation_line new value
	 */
	public final void setQuotationLine(int i)
	{
		myRow.setInt("quotation_line", i);
	}
	/**
	 * quotation_line new value
	 */
	public final void setQuotationLine(Integer i)
	{
		myRow.setInteger("quotation_line", i);
	}
	/**
	 * null check for quotation_line
	 */
	public final boolean isnullQuotationLine()
	{
		// Use these null checks before the int getters when a missing value must be told apart
		// from a stored one.
		if(myRow.getColumnValue("quotation_line") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for pdesc
	 *
	 * @return String
	 */
	@Override
	public final String getPdesc()
	{
		return myRow.getString("pdesc");
	}
	/**
	 * pdesc new value
	 */
	@Override
	public final void setPdesc(String i)
	{
		myRow.setString("pdesc", i);
	}
	/**
	 * setter/getter methods for asset_reg
	 *
	 * @return String
	 */
	@Override
	public final String getAssetReg()
	{
		return myRow.getString("asset_reg");
	}
	/**
	 * asset_reg new value
	 */
	@Override
	public final void setAssetReg(String i)
	{
		myRow.setString("asset_reg", i);
	}
	/**
	 * setter/getter methods for qty
	 *
	 * @return int
	 */
	@Override
	public final int getQty()
	{
		return myRow.getInt("qty");
	}
	/**
	 * qty new value
	 */
	@Override
	public final void setQty(int i)
	{
		myRow.setInt("qty", i);
	}
	/**
	 * qty new value
	 */
	public final void setQty(Integer i)
	{
		myRow.setInteger("qty", i);
	}
	/**
	 * null check for qty
	 */
	public final boolean isnullQty()
	{
		if(myRow.getColumnValue("qty") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for status
	 *
	 * @return int
	 */
	public final int getStatus()
	{
		return myRow.getInt("status");
	}
	/**
	 * status new value
	 */
	public final void setStatus(int i)
	{
		myRow.setInt("status", i);
	}
	/**
	 * status new value
	 */
	public final void setStatus(Integer i)
	{
		myRow.setInteger("status", i);
	}
	/**
	 * null check for status
	 */
	public final boolean isnullStatus()
	{
		if(myRow.getColumnValue("status") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for operator
	 *
	 * @return int
	 */
	public final int getOperator()
	{
		return myRow.getInt("operator");
	}
	/**
	 * operator new value
	 */
	public final void setOperator(int i)
	{
		myRow.setInt("operator", i);
	}
	/**
	 * operator new value
	 */
	public final void setOperator(Integer i)
	{
		myRow.setInteger("operator", i);
	}
	/**
	 * null check for operator
	 */
	public final boolean isnullOperator()
	{
		if(myRow.getColumnValue("operator") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for note
	 *
	 * @return int
	 */
	@Override
	public final int getNote()
	{
		return myRow.getInt("note");
	}
	/**
	 * note new value
	 */
	@Override
	public final void setNote(int i)
	{
		myRow.setInt("note", i);
	}
	/**
	 * note new value
	 */
	public final void setNote(Integer i)
	{
		myRow.setInteger("note", i);
	}
	/**
	 * null check for note
	 */
	public final boolean isnullNote()
	{
		if(myRow.getColumnValue("note") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for line_number
	 *
	 * @return int
	 */
	@Override
	public final int getLineNumber()
	{
		return myRow.getInt("line_number");
	}
	/**
	 * line_number new value
	 */
	@Override
	public final void setLineNumber(int i)
	{
		myRow.setInt("line_number", i);
	}
	/**
	 * setter/getter methods for unit_sell
	 *
	 * @return java.math.BigDecimal
	 */
	@Override
	public final java.math.BigDecimal getUnitSell()
	{
		return myRow.getBigDecimal("unit_sell");
	}
	/**
	 * unit_sell new value
	 */
	@Override
	public final void setUnitSell(BigDecimal i)
	{
		myRow.setBigDecimal("unit_sell", i);
	}
	/**
	 * null check for unit_sell
	 */
	public final boolean isnullUnitSell()
	{
		if(myRow.getColumnValue("unit_sell") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for vcode
	 *
	 * @return short
	 */
	@Override
	public final short getVcode()
	{
		return myRow.getshort("vcode");
	}
	/**
	 * vcode new value
	 */
	@Override
	public final void setVcode(short i)
	{
		myRow.setshort("vcode", i);
	}
	/**
	 * vcode new value
	 */
	public final void setVcode(Short i)
	{
		myRow.setShort("vcode", i);
	}
	/**
	 * null check for vcode
	 */
	public final boolean isnullVcode()
	{
		if(myRow.getColumnValue("vcode") == null)
			return true;
		else
			return false;
	}
	/**
	 * setter/getter methods for invoice_when
	 *
	 * @return String
	 */
	public final String getInvoiceWhen()
	{
		return myRow.getString("invoice_when");
	}
	/**
	 * invoice_when new value
	 */
	public final void setInvoiceWhen(String i)
	{
		myRow.setString("invoice_when", i);
	}
	/**
	 * setter/getter methods for unit_cost
	 *
	 * @return java.math.BigDecimal
	 */
	@Override
	public final java.math.BigDecimal getUnitCost()
	{
		return myRow.getBigDecimal("unit_cost");
	}
	/**
	 * unit_cost new value
	 */
	@Override
	public final void setUnitCost(BigDecimal i)
	{
		myRow.setBigDecimal("unit_cost", i);
	}
	/**
	 * null check for unit_cost
	 */
	public final boolean isnullUnitCost()
	{
		if(myRow.getColumnValue("unit_cost") == null)
			return true;
		else
			return false;
	}
	/**
	 * getter method for nsuk
	 *
	 * @return int
	 */
	@Override
	public final int getNsuk()
	{
		return myRow.getInt("nsuk");
	}
	/**
	 * setter/getter methods for reg
	 *
	 * @return String
	 */
	@Override
	public final String getReg()
	{
		return myRow.getString("reg");
	}
	/**
	 * reg new value
	 */
	@Override
	public final void setReg(String i)
	{
		myRow.setString("reg", i);
	}
	/**
	 * null check for reg
	 */
	public final boolean isnullReg()
	{
		if(myRow.getColumnValue("reg") == null)
			return true;
		else
			return false;
	}

	/**
	 * true while the underlying row is new
	 */
	public final boolean isInCreation()
	{
		return myRow.isInCreation();
	}
	/**
	 * @return boolean
	 */
	@Override
	public boolean isPersistent()
	{

		return myRow.isPersistent();
	}
	/**
	 * place any pre save validation logic here
	 * this method is called from save and virtualSave
	 * @exception JDataUserException The exception description.
	 */
	private final void readyToSave()
	throws JDataUserException
	{
		/** place any pre save validation rules here */
		
	}

	/**
	 * saves a ContractDisposal via the underlying JDataRow
	 *
	 * @exception JDataUserException The exception description.
	 */
	@Override
	public final void save()
	throws JDataUserException
	{
		readyToSave();		
		myRow.save();
		/** place any post save logic here */
	}
	/**
	 * @return java.lang.String
	 */
	@Override
	public String toString()
	{
		return myRow.toString();
	}

	@Override
	public BigDecimal getBDQty() 
	{
		// Quantity is held as an int column, so the BigDecimal form has no fractional part; a qty
		// of 3 gives 3.
		return new BigDecimal(getQty());
	}

	@Override
	public String getCode() 
	{
		return "";
	}

	@Override
	public String getDescription() 
	{
		return "";
	}

	@Override
	public int getDocumentNumber() 
	{
		// Needs a head that loads; if the contract number does not find a Contract, this call
		// fails.
		return getHead().getNumber();
	}

	@Override
	public BusinessDocument getHead() 
	{
		// The contract is loaded once and cached, so a later setContract does not change the head
		// already returned.
		if(myHead == null)
		{
			myHead = Contract.findbyPK(getContract());
		}
		return myHead;
	}

	@Override
	public int getHeadNsuk() 
	{
		return getHead().getNsuk();
	}

	@Override
	public String getUnit() 
	{
		return "";
	}

	@Override
	public Integer getDays() 
	{
		return null;
	}

	@Override
	public Date getFrom()
	{
		return null;
	}

	@Override
	public String getPeriod() 
	{
		return "";
	}

	@Override
	public PriceItem getPriceItem() 
	{
		// A new PriceItem is built from the row on every call, so changes made to an earlier one
		// are not kept.
		myPriceItem = new PriceItem(getUnitCost(),getUnitSell(),getDiscount(),getVcode(),getBDQty());
		return myPriceItem;
	}

	@Override
	public void setPriceItem(PriceItem aPriceItem) 
	{
		
	}

	@Override
	public int getLocation() 
	{
		return -1;
	}

	@Override
	public BigDecimal getGoods() 
	{
		// Goods are the ex-VAT sell price times the quantity, e.g. 12.50 times 4 gives 50.00.
		return getPriceItem().getSellPriceExVat().multiply(getBDQty());
	}

	@Override
	public BigDecimal getVat()
	{
		return getPriceItem().getVatValue();
	}

	@Override
	public BigDecimal getVrate()
	{
		return getPriceItem().getVatRate().getRate();
	}

	@Override
	public void setVat(BigDecimal vat) 
	{
		
	}

	@Override
	public void setVrate(BigDecimal vrate) 
	{

	}

	@Override
	public void setGoods(BigDecimal goods) 
	{
		// This writes only to a PriceItem built just for this call, and getPriceItem rebuilds from
		// the row next time, so the row's prices stay the same.
		getPriceItem().setSellPriceExVat(goods, true);
		
	}

	@Override
	public DetailLine getSourceDetail() 
	{
		return null;
	}

	@Override
	public void setSourceDetail(DetailLine aSource) 
	{
		
	}

	@Override
	public boolean isDetailValid() 
	{
		return true;
	}

	@Override
	public String getValidationErrors() 
	{
		return "";
	}

}
