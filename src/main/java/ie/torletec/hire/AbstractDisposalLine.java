/*
 * Base for disposal lines, where a plant description and an optional single item (by asset
 * register, plant code and registration) are sold at a price. Plant description, single item and
 * price item are looked up or built lazily and cached. Each keeps an original copy next to the
 * current one, and the change checks compare the two. redoDisposal combines those checks with the
 * head's customer and date changes to say whether the disposal must be processed again.
 * setPriceItem spreads a price item over the separate unit, VAT, discount and goods fields that
 * getPriceItem later rebuilds from.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.math.BigDecimal;

public abstract class AbstractDisposalLine extends AbstractDetailLine implements DisposalLine{

	/**
	 * Current and previous plant description and single item; the previous ones feed
	 * isPlantDescChanged and isSingleItemChanged.
	 */
	protected PlantDesc myPlantDesc = null;
	protected SingleItem mySingleItem = null;
	protected SingleItem origSingleItem;
	protected PlantDesc origPlantDesc;

	/**
	 * This int hides the inherited BigDecimal origQty; isQtyChanged goes through getBDOrigQty,
	 * which reads the inherited field.
	 */
	protected int origQty;
	protected int disposal;

	/**
	 * Hides the inherited myPriceItem, so code in this class uses this field.
	 */
	protected PriceItem myPriceItem = null;

	protected PriceItem origPriceItem = null;
	protected BigDecimal unitSell = Helper.ZERO;
	protected BigDecimal unitCost = Helper.ZERO;
	protected BigDecimal listPrice = Helper.ZERO;
	protected BigDecimal goods = Helper.ZERO;

	public AbstractDisposalLine(){
	}
	
	public String getAssetReg(){
		// The asset register is fixed at "H", and setAssetReg ignores its argument.
		return "H";
	}

	public void setAssetReg(String i){
	}


	public String getCode(){
		// Plant code followed by registration, e.g. pdesc "GEN" and reg "12" give "GEN12".
		return getPdesc() + getReg();
	}
	
	public final String getCodeOrSerial()
	{
		// With simple plant codes and a nonblank reg, e.g. "12", the result is just "12".
		// Otherwise a type "S" plant whose reg is not "9", with serial search on and codes not
		// preferred, shows the single item's serial number if nonblank. Any other case keeps
		// "GEN12".
		String code = getPdesc() + getReg();
		if ( SystemConfiguration.usingSimplePlantCode() && !getReg().trim().isEmpty() )
		{
			code = this.getReg();
		}
		else if ( (getMyPlantDesc().getTyp().equalsIgnoreCase("S") 
				&& !getReg().trim().equalsIgnoreCase("9") && SystemConfiguration.useSerialNoSearch() && !SystemConfiguration.showCodeInsteadOfSerial()
				&& getMySingleItem() != null))
		{
			String serialNo = getMySingleItem().getSerialNo();
			if ( !serialNo.trim().isEmpty())
				code = serialNo;
		}
			
		return code;
	}
	
	
	public Integer getDays(){
		// Disposal lines report no day count, unlike the base default of zero.
		return null;
	}

	public final PlantDesc getMyPlantDesc()
	{
		// Looked up by the current pdesc on first use; if that lookup gives null, it is retried on
		// the next call.
		if (myPlantDesc == null)
		{
			myPlantDesc = PlantDesc.findbyPK(getPdesc());
		}
		return myPlantDesc;
	}
	public final PlantDesc getOrigPlantDesc()
	{
		// Until setMyPlantDesc swaps descriptions, the original is looked up by the same current
		// pdesc, so both match.
		if (origPlantDesc == null)
		{
			origPlantDesc = PlantDesc.findbyPK(getPdesc());
		}
		return origPlantDesc;
	}

	public final void setMyPlantDesc(PlantDesc aPlantDesc){
		// Null and an identical code are ignored; otherwise the previous description becomes the
		// original and pdesc is rewritten.
		if (aPlantDesc == null)
			return;
		else if (myPlantDesc != null && myPlantDesc.getCod().equals( aPlantDesc.getCod()) )
			return;
		else
		{
			origPlantDesc = myPlantDesc;
			myPlantDesc = aPlantDesc;
			setPdesc(myPlantDesc.getCod());
		}
	}

	public String getDescription(){
		// Cached on first read, so a later plant description change does not update it.
		if (myDescription == null)
		{
			myDescription = getMyPlantDesc().getDescription();	
		}
		return myDescription;
	}

	abstract public short getVcode();
	

	public PriceItem getOrigPriceItem()
	{
		// origPriceItem is only set as a side effect of getPriceItem building the item.
		if (origPriceItem == null)
			getPriceItem();
		return origPriceItem;
	}
	
	public PriceItem getPriceItem()
	{
		if ( myPriceItem == null)
		{
			// Built once from the stored fields; setTotals fills the totals, and the copy is the
			// snapshot isPriceChanged compares against.
			myPriceItem = new PriceItem( getUnitCost(), getListPrice(), getDiscount(), getVcode() );
			myPriceItem.setSellPriceExVat( getUnitSell(), false );
			myPriceItem.setQuantity(getBDQty());
			myPriceItem.setTotals();		//If this is not included it will not calc BigTotal ...
			origPriceItem = myPriceItem.getCopy();
		}
		return myPriceItem;
	}

	public void setUnitCost( BigDecimal i )
	{
		unitCost = i;
	}
	
	public void setUnitSell( BigDecimal i )
	{
		unitSell = i;
	}

	public BigDecimal getUnitSell()
	{
		return unitSell;
	}

	public void setGoods( BigDecimal i )
	{
		goods = i;
	}

	public BigDecimal getGoods()
	{
		return goods;
	}
	
	public BigDecimal getUnitCost()
	{
		return unitCost;
	}


	public void setListPrice(BigDecimal i)
	{
		listPrice = i;
	}
	
	public BigDecimal getListPrice()
	{
		return listPrice;
	}

	public void setPriceItem( PriceItem aPriceItem )
	{
		if (aPriceItem != null)
		{
			// For persistent lines the original snapshot is taken before the fields below are
			// overwritten.
			if (isPersistent())
				getOrigPriceItem();
			setListPrice(aPriceItem.getListPrice());
			setUnitCost(aPriceItem.getCostPrice());
			setUnitSell(aPriceItem.getSellPriceExVat());
			// Quantity is truncated to an int, e.g. 2.5 becomes 2.
			setQty(aPriceItem.getQuantity().intValue());
			setVcode(aPriceItem.getVatRate().getCod());
			setVrate(aPriceItem.getVatRate().getRate());
			setVat(aPriceItem.getTotalVatValue());
			setDiscount(aPriceItem.getDiscountPercentage());
			setGoods(aPriceItem.getTotalSellPriceExVat());
			// The given item becomes the current one directly, so a later getPriceItem does not
			// rebuild it.
			myPriceItem = aPriceItem;
		}
	}
	
	public final SingleItem getOrigSingleItem()
	{
		// Only persistent lines with a nonblank reg get an original. Lookup errors are swallowed,
		// leaving null for a retry.
		if (origSingleItem == null && isPersistent() && this.getReg() != null && !this.getReg().equals(""))
		{
			if ( !"9".equals( getReg() ) )
			{
				try
				{
					origSingleItem = SingleItem.findbyRegPdescCod( getAssetReg(), getPdesc(), getReg() );
				}
				catch (Throwable e) {}
			}
			else
			{
				// Reg "9" is not looked up; a placeholder item at this line's location is built in
				// memory.
				origSingleItem = new SingleItem();
				origSingleItem.setPdesc( getPdesc() );
				origSingleItem.setAssetReg( "H" );
				origSingleItem.setCod( "9" );
				origSingleItem.setLocation( (short)getLocation() );
			}
		}
		return origSingleItem;
	}

	public SingleItem getMySingleItem(){
		// Same lookup as getOrigSingleItem without the persistent check; an item found here is
		// cached.
		if (mySingleItem == null  && this.getReg() != null && !this.getReg().equals(""))
		{
			if ( !"9".equals( getReg() ) )
			{
				try
				{
					mySingleItem = SingleItem.findbyRegPdescCod( getAssetReg(), getPdesc(), getReg() );
				}
				catch (Throwable e) {}
			}
			else
			{
				mySingleItem = new SingleItem();
				mySingleItem.setPdesc( getPdesc() );
				mySingleItem.setAssetReg( "H" );
				mySingleItem.setCod( "9" );
				mySingleItem.setLocation( (short)getLocation() );
			}
		}
		return mySingleItem;
	
	}
	
	public final void setMySingleItem(SingleItem aSingleItem){
		// Null and an equal item are ignored; otherwise the old item becomes the original and the
		// line's register, plant code and reg are copied from the new item.
		if (aSingleItem == null)
			return;
		else if (mySingleItem != null && mySingleItem.equals( aSingleItem ) )
			return;
		else
		{
			origSingleItem = mySingleItem;
			mySingleItem = aSingleItem;
			setAssetReg(aSingleItem.getAssetReg());
			setPdesc(aSingleItem.getPdesc());
			setReg(aSingleItem.getCod());
			
			// The head's set of single items is kept in step: the old item is removed, the new one
			// added. A head must be set.
			if (origSingleItem != null)
				this.getHead().removeSingleItem(origSingleItem);
			this.getHead().addSingleItem(aSingleItem);
		}
	}


	public void setDisposal(int i){
		disposal = i;
	}
	
	public int getDisposal(){
		return disposal;
	}

	public boolean isSingleItemChanged(){
		// False only when both items exist and are equal; any missing item, even both missing,
		// counts as a change.
		if (getOrigSingleItem() != null && getMySingleItem() != null)
			return ( !getOrigSingleItem().equals(getMySingleItem()));
		else if (getOrigSingleItem() == null && getMySingleItem() != null)
			return true;
		else if ( getOrigSingleItem() != null && getMySingleItem() == null)
			return true;
		else
			return true;
	}
	
	public boolean isPlantDescChanged(){
		if (getOrigPlantDesc() != null && getMyPlantDesc() != null)
			return ( !getOrigPlantDesc().equals(getMyPlantDesc()));
		else if (getOrigPlantDesc() == null && getMyPlantDesc() != null)
			return true;
		else if ( getOrigPlantDesc() != null && getMyPlantDesc() == null)
			return true;
		else
			return true;
	}

	public boolean isQtyChanged()
	{
		// compareTo ignores scale, so 2.0 and 2.00 count as unchanged.
		return ( getBDQty().compareTo( getBDOrigQty() ) != 0 );
	}

	public boolean isPriceChanged()
	{
		// Builds the price item if needed, which also sets the original snapshot.
		return ( getOrigPriceItem().getSellPriceExVat().compareTo( getPriceItem().getSellPriceExVat() ) != 0 );
	}
	
	public boolean redoDisposal()
	{
		// The checks short-circuit in this order, so the head's customer and date are only asked
		// when the line's own values are unchanged.
		if( isSingleItemChanged() )
			return true;

		if ( isPlantDescChanged() )
			return true;

		if ( isPriceChanged() )
			return true;
		
		if ( hasCustomerChanged() )
			return true;

		if ( hasDateChanged() )
			return true;
		
		if (isQtyChanged())
			return true;	
		return false;
	}

}
