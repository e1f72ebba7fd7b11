package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;

import java.math.BigDecimal;
import java.util.Observable;

/**
 * This class provides all the features required for a line item in any invoicing document. 
 * It manages the cost price, sell price, margin, mark up, discount, vat and quantity. 
 * <p>
 * Since the discount for each item can be
 * more than one percentage, the discount total is available in a variable, the
 * details of each discount is handled by external code. The discount in this
 * class should be used as the sum of all the discounts for this item.
 * <p>
 * Observers are notified of each change made to the price 
 * 
 * @see Money
 *
 */
public class PriceItem extends Observable implements Cloneable
{		
	protected BigDecimal costPrice = new BigDecimal("0");
	protected BigDecimal totalCostPrice = new BigDecimal("0");
	protected BigDecimal listPrice = new BigDecimal("0");
	protected BigDecimal totalListPrice = new BigDecimal("0");
	protected BigDecimal discPercent = new BigDecimal("0");
	protected BigDecimal discount = new BigDecimal("0");
	protected BigDecimal totalDiscount = new BigDecimal("0");	
	protected BigDecimal margin = new BigDecimal("0");			// Margin per unit
	protected BigDecimal totalMargin = new BigDecimal("0");
	protected Money selling = null;								// The per unit selling price and vat value
	protected Money totalSelling = null;						// The total selling price and vat
	protected BigDecimal quantity = new BigDecimal("1");
	protected Vat sellingVat = null;
	protected Vat totalSellingVat = null;
	protected BigDecimal myLength = new BigDecimal("1");
	protected BigDecimal myWidth = new BigDecimal("1");
	protected BigDecimal myHeight = new BigDecimal("1");
	
	protected static BigDecimal ZERO = BigDecimal.valueOf(0);
	protected static BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100);
	protected boolean vatChangeable = true;
	
//############################################################################################
//	* CONSTRUCTOR METHODS
//############################################################################################	

	/**
	 * Builds a price item object with all prices set to 0 and a vat code of 1.
	 */
	public PriceItem() {
		super();
	}
	
	/**
	 * Builds an object with the cost price set as the passed value, list price
	 * set as the passed value and sell price set as the list price less the
	 * discount, with vat calculated from the passed vat Code. The quantity is
	 * initialised to one.
	 * 
	 * @param theCostPrice
	 * @param theListPrice
	 * @param theDiscPercent
	 * @param vatCode
	 */
	public PriceItem(BigDecimal theCostPrice, BigDecimal theListPrice,
			BigDecimal theDiscPercent, short vatCode) {
		super();
		costPrice = theCostPrice;
		listPrice = theListPrice;
		// The vat must be set before the sell price, because the sell price is stored on the
		// selling Money that carries the vat.
		setVatRate(vatCode);
		// compareTo is used so that 0 and 0.00 both count as no discount. A zero discount makes
		// the list price the sell price and clears any discount.
		if (Helper.ZERO.compareTo(theDiscPercent) == 0) {
			setSellPriceExVat(listPrice);
		} else {
			setDiscountPercentage(theDiscPercent);
		}
		setTotals();
	}

	/**
	 * Builds an object with the cost price set as the passed value, list price
	 * set as the passed value and sell price set as the list price with vat
	 * calculated from the passed vat Code and the quantity the passed value
	 * 
	 * @param theCostPrice
	 * @param theListPrice
	 * @param theDiscPercent
	 * @param vatCode
	 * @param theQuantity
	 */
	public PriceItem(BigDecimal theCostPrice, BigDecimal theListPrice,
			BigDecimal theDiscPercent, short vatCode, BigDecimal theQuantity) {
		super();
		costPrice = theCostPrice;
		listPrice = theListPrice;
		setVatRate(vatCode);
		if (Helper.ZERO.compareTo(theDiscPercent) == 0) {
			setSellPriceExVat(listPrice);
		} else {
			setDiscountPercentage(theDiscPercent);
		}
		setQuantity(theQuantity);
		setTotals();
	}

	/**
	 * Builds an object with the cost price set as the passed value, list price
	 * set as the passed value and sell price set as the list price with vat
	 * calculated from the passed vat Code and the quantity the passed value
	 * 
	 * @param theCostPrice
	 * @param theListPrice
	 * @param theDiscPercent
	 * @param vatCode
	 * @param theQuantity
	 */
	public PriceItem(BigDecimal theCostPrice, BigDecimal theListPrice,
			BigDecimal theDiscPercent, int vatCode, BigDecimal theQuantity) {
		super();
		costPrice = theCostPrice;
		listPrice = theListPrice;
		setVatRate(vatCode);
		if (Helper.ZERO.compareTo(theDiscPercent) == 0) {
			setSellPriceExVat(listPrice);
		} else {
			setDiscountPercentage(theDiscPercent);
		}
		setQuantity(theQuantity);
		setTotals();
	}	
	
	/**
	 * Builds an object with the cost price set as the passed value, list price
	 * set as the passed value and sell price set from the passed price
	 * including vat. The quantity is initialised to one.
	 * 
	 * @param theCostPrice
	 * @param theListPrice
	 * @param theSellIncVat
	 */
	public PriceItem(BigDecimal theCostPrice, BigDecimal theListPrice, BigDecimal theSellIncVat) {
		super();
		costPrice = theCostPrice;
		listPrice = theListPrice;
		setSellPriceIncVat(theSellIncVat);
		setTotals();
	}
	
	/**
	 * Builds an object with the cost price set as the passed value, list price
	 * set as the passed value, the passed discount percentage and sell price
	 * set from the passed price including vat. The quantity is initialised to
	 * one.
	 * 
	 * @param theCostPrice
	 * @param theListPrice
	 * @param theDiscPercent
	 * @param theSellIncVat
	 */
	public PriceItem(BigDecimal theCostPrice, BigDecimal theListPrice, 
			BigDecimal theDiscPercent, BigDecimal theSellIncVat) 
	{
		super();
		costPrice = theCostPrice;
		listPrice = theListPrice;
		// The discount is applied first. The inc-vat price then overrides the ex-vat sell price
		// without clearing that discount, and vat stays at the default code.
		if (Helper.ZERO.compareTo(theDiscPercent) == 0) {
			setSellPriceExVat(listPrice);
		} else {
			setDiscountPercentage(theDiscPercent);
		}
		setSellPriceIncVat(theSellIncVat, false);
		setTotals();
	}
	
	/**
	 * Builds an object with the cost price set as the passed value, list price
	 * set as the passed value and sell price set as the list price less the
	 * discount, with vat calculated from the passed vat Code and the quantity
	 * the passed value
	 * 
	 * @param theCostPrice
	 * @param theListPrice
	 * @param theDiscPercent
	 * @param theSellExVat
	 * @param vatCode
	 * @param theQuantity
	 */
	public PriceItem(BigDecimal theCostPrice, BigDecimal theListPrice,
			BigDecimal theDiscPercent, BigDecimal theSellExVat, int vatCode,
			BigDecimal theQuantity) {
		super();
		costPrice = theCostPrice;
		listPrice = theListPrice;
		// Here the sell price is set before the vat code, so the stored value excluding vat is
		// kept and only the vat on top of it changes. The theSellExVat argument is not read.
		if (Helper.ZERO.compareTo(theDiscPercent) == 0) {
			setSellPriceExVat(listPrice);
		} else {
			setDiscountPercentage(theDiscPercent);
		}
		setVatRate(vatCode);
		setQuantity(theQuantity);
		setTotals();
	}	
	
//############################################################################################
//	* URGENT METHODS
//############################################################################################	
	
	/**
	 * Sets length
	 * 
	 * @param aValue New value for length
	 */
	public void setLength(BigDecimal aValue)
	{
		if (myLength.compareTo(aValue) == 0)
			return;
		
		myLength = aValue;
		setTotals();
	}
	
	/**
	 * Sets width
	 * 
	 * @param aValue New value for width
	 */
	public void setWidth(BigDecimal aValue)
	{
		if (myWidth.compareTo(aValue) == 0)
			return;
		
		myWidth = aValue;
		setTotals();
	}
	
	/**
	 * Sets height
	 * 
	 * @param aValue New value for height
	 */
	public void setHeight(BigDecimal aValue)
	{
		if (myHeight.compareTo(aValue) == 0)
			return;
		
		myHeight = aValue;
		setTotals();
	}
	
	/**
	 * Returns the dimensions as a BigDecimal of the height * width * length 
	 * 
	 * @return BigDecimal height * width * length
	 */
	public BigDecimal getDimensions()
	{	
		return myHeight.multiply(myWidth.multiply(myLength));
	}
	
	/**
	 * Returns the dimensions multiplied by the quantity
	 * 
	 * @return BigDecimal quantity * height * width * length
	 */
	public BigDecimal getDimensionsByQuantity()
	{	
		return getQuantity().multiply(getDimensions());
	}
	
	
	/**
	 * Sets the totals
	 */
	public void setTotals()
	{
		// Every total is the unit value times quantity times length times width times height. For
		// example a cost of 2, a quantity of 3 and dimensions 1 x 2 x 1 give a total cost of 12.
		totalCostPrice = costPrice.multiply(getDimensionsByQuantity());
		totalListPrice = listPrice.multiply(getDimensionsByQuantity());
		// This reads getTotalSelling first, so the total Money is created with the default vat
		// code 1 when no vat has been set yet.
		getTotalSelling().setBaseValue(getSellPriceExVat().multiply(getDimensionsByQuantity()));
		// The total margin is taken from the recalculated total selling value, so that value must
		// be set before this line.
		totalMargin =   getTotalSelling().getBaseValue().subtract(getTotalCostPrice());
		
		// Only this line notifies observers. The per-unit setters do not recompute totals, so
		// callers must call setTotals after changing unit values.
		announce();
	}
	
	/**
	 * Announces that this object has changed to all the observers
	 */
	public void announce()
	{
		setChanged();
		notifyObservers();	
	}
	
	
//############################################################################################
//	* OTHER METHODS
//############################################################################################	
	
	/**
	 * Sets the vat changeable flag
	 * 
	 * @param aBoolean New value for the flag
	 */
	public void setVatChangeable(boolean aBoolean)
	{
		vatChangeable = aBoolean; 
	}
	/**
	 * Gets the vat changeable value
	 * 
	 * @return Returns the vat changeable value
	 */
	public boolean isVatChangeable()
	{
		return vatChangeable;
	}
	
	/**
	 * Sets the vat value to be used for this item 
	 * 
	 * @param vatCode The new vat code
	 */
	public void setVatRate(short vatCode)
	{
		sellingVat = Vat.findbyPK(vatCode);
		setVatRate(sellingVat);
	}
	
	/**
	 * Sets the vat value to be used for this item 
	 * 
	 * @param vatCode The new vat code
	 */
	public void setVatRate(int vatCode)
	{
		sellingVat = Vat.findbyPK((short) vatCode);
		setVatRate(sellingVat);
	}
	
	/**
	 * Sets the quantity for this item. Notifies observers
	 * 
	 * @param aQuantity The new quantity value
	 */
	public void setQuantity(BigDecimal aQuantity)
	{
		if (aQuantity != null && aQuantity.compareTo(quantity) != 0)
		{
			quantity = aQuantity;
			setTotals();
		}
	}

	/**
	 * Gets the quantity for this item
	 * 
	 * @return gets the quantity 
	 */
	public BigDecimal getQuantity()
	{
		return quantity;
	}

	/**
	 * Returns the quantity properly formatted 
	 * 
	 * @return Returns the quantity properly formatted
	 */
	public final BigDecimal getQuantityDisplay()
	{
		 BigDecimal result = getQuantity();
		 return result == null?null:result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Returns the cost price.
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getCostPrice() {
		return costPrice;
	}

	/**
	 * Returns the per unit cost price used for display with the correct number of decimal 
	 * places.
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getCostPriceDisplay() {
		BigDecimal result = getCostPrice();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the cost price. It recalculates markup and other costs dependent on it. Observers 
	 * are notified of this change. It allows negative cost prices.
	 * 
	 * @param iValue
	 *            The new cost price.
	 */
	public final void setCostPrice(BigDecimal iValue) {
		if (iValue != null) {
			BigDecimal markup = getMarkupPercentage();
			costPrice = iValue;
			// When auto update is on, the current markup percentage is reapplied to the new cost,
			// so the sell price follows the cost. The markup is read before the cost is changed.
			if (SystemConfiguration.autoUpdateSalePrice())
				setMarkupPercentage(markup);
			// The margin is sell minus the new cost. Totals are not recomputed here.
			margin = getSelling().getBaseValue().subtract(iValue);
			announce();
		} else {
			throw new RuntimeException("Cost Price can not be NULL");
		}
	}
	
	/**
	 * Returns the total cost price, (unit price * quantity), with no rounding. 
	 *  
	 * @return A BigDecimal value. 
	 */
	public final BigDecimal getTotalCostPrice() {
		return totalCostPrice;
	}
	
	/**
	 * Returns the total cost price, (unit price * quantity), with the correctly formatted 
	 * number of decimal places. 
	 *  
	 * @return A BigDecimal value. 
	 */
	public final BigDecimal getTotalCostPriceDisplay() {
		BigDecimal result = getTotalCostPrice();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the total cost price and recalculates the total margin. Observers are not
	 * notified of this change.
	 * 
	 * @param iValue
	 *            The new total cost price.
	 */
	public final void setTotalCostPrice(BigDecimal iValue) {
		if (iValue != null) {
			totalCostPrice = iValue;
			// The total margin follows the new total cost, but no observers are notified.
			totalMargin =   getTotalSelling().getBaseValue().subtract(iValue);
		} else {
			throw new RuntimeException("Cost Price can not be NULL");
		}
	}
	
	/**
	 * Returns the per unit suggested retail price. 
	 * 
	 * @return A BigDecimal price.
	 */
	public final BigDecimal getListPrice() {
		return listPrice;
	}
	
	/**
	 * Returns the per unit suggested retail price used for display suggested selling price with 4 
	 * decimal places. 
	 * 
	 * @return A BigDecimal price.
	 */
	public final BigDecimal getListPriceDisplay() {
		BigDecimal result = getListPrice();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	public final BigDecimal getTotalListPrice() {
		return totalListPrice;
	}
	
	public final BigDecimal getTotalListPriceDisplay() {
		BigDecimal result = getTotalListPrice();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the list price. It recalculates markup and other costs dependent on
	 * it. Observers are notified of this change. This method sets the values
	 * for all list price related values.These values are: List Price, Discount,
	 * Discount Percentage, Margin, Margin Percentage, Markup Percentage and
	 * Sell Price ExVat. Cost Price values are not changed.
	 * 
	 * @param iValue
	 *            The new suggested retail price. This value must be greater
	 *            than the minimum selling price. Should be in 8 decimal place
	 *            format.
	 */
	public void setListPrice(BigDecimal iValue) {
		if (iValue != null) {
			// An equal value, compared by compareTo so that scale is ignored, returns early and
			// skips the notification.
			if (listPrice.compareTo(iValue) == 0) {
				return;
			}
			listPrice = iValue;
			// The discount is recomputed from the unchanged discount percentage, so the sell price
			// becomes the new list price less that percentage.
			calcDiscount();
			// Passing false keeps the list price and the discount rather than resetting them to
			// the sell price.
			setSellPriceExVat(listPrice.subtract(discount), false);
		} else {
			throw new RuntimeException("List Price can not be NULL");
		}
	}
	
	/**
	 * Sets the total list price and recalculates the total discount and the total
	 * sell price excluding Vat.
	 * 
	 * @param iValue The new total list price.
	 */
	public final void setTotalListPrice(BigDecimal iValue)
	{
		if (iValue != null) {
			if (totalListPrice.compareTo(iValue) == 0) {
				return;
			}
			totalListPrice = iValue;
			calcDiscount();
			// The new total sell price is the total list price less the total discount at the
			// current discount percentage.
			setTotalSellPriceExVat(totalListPrice.subtract(totalDiscount), false);
		} else {
			throw new RuntimeException("List Price can not be NULL");
		}
	}

	/**
	 * Returns the margin for each unit, (sell price minus cost price). 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getMargin() {
		return margin;
	}

	/**
	 * Returns the margin for each unit with the correctly formatted number of decimals. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getMarginDisplay() {
		BigDecimal result = getMargin();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the margin. It recalculates markup and other costs dependent on
	 * it. Observers are notified of this change.
	 * 
	 * @param iValue The new margin.
	 */
	public final void setMargin(BigDecimal iValue) {
		if (iValue != null) {
			margin = iValue;
			// Setting a margin clears the percentage discount, and calcDiscount then sets both
			// discount amounts to zero.
			discPercent = new BigDecimal(0);
			calcDiscount();
			getSelling().setBaseValue(getCostPrice().add(iValue));
			// This passes zeroDiscounts as true, so the list price is reset to cost plus margin.
			setSellPriceExVat(selling.getBaseValue());
			announce();
		}
	}
	
	/**
	 * Returns the margin for the total quantity of this item, i.e. the margin of each
	 * unit * the quantity 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getTotalMargin() {
		return totalMargin;
	}

	/**
	 * Returns the total margin with the correct number of decimal places. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getTotalMarginDisplay() {
		BigDecimal result = getTotalMargin();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the total margin. It recalculates markup and other costs dependent on
	 * it. Observers are notified of this change.
	 * 
	 * @param iValue The new total margin.
	 */
	public final void setTotalMargin(BigDecimal iValue) {
		if (iValue != null) {
			totalMargin = iValue;
			// This is the same rule as setMargin, applied to the totals. The call at the end
			// resets the total list price to the new total selling value.
			discPercent = new BigDecimal(0);
			calcDiscount();
			getTotalSelling().setBaseValue(getTotalCostPrice().add(iValue));
			setTotalSellPriceExVat(totalSelling.getBaseValue());
		}
	}

	/**
	 * Returns the Markup Percentage. 
	 * 
	 * @return A BigDecimal percentage.
	 */
	public final BigDecimal getMarkupPercentage() {
		// A null or zero cost gives 100% by convention, which avoids dividing by zero.
		if (getCostPrice() == null)
			return ONE_HUNDRED;

		if (getCostPrice().compareTo(ZERO) == 0)
			return ONE_HUNDRED;
		
		// Markup is margin over cost. For example a cost of 8 and a margin of 2 give 0.25 times
		// 100, which is 25.
		BigDecimal calc = getMargin().divide(getCostPrice(), 8, BigDecimal.ROUND_HALF_UP);
		return calc.multiply(ONE_HUNDRED);
	}
	
	/**
	 * Returns the Markup Percentage used for display with the correct number of decimal 
	 * places precision. 
	 * 
	 * @return A BigDecimal percentage.
	 */
	public final BigDecimal getMarkupPercentageDisplay() {
		BigDecimal result = getMarkupPercentage();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the Markup Percentage, and with that, the new margin. It recalculates discount and other 
	 * costs dependent on it. Observers are notified of this 
	 * change. All other cost parameters remain unchanged except margin and discount; the 
	 * discount is removed.
	 * 
	 * @param iValue 
	 * 		The new Markup percentage.
	 */
	public final void setMarkupPercentage(BigDecimal iValue) {
		if (iValue != null) {
			BigDecimal calc = iValue.multiply(getCostPrice());
			// The margin is cost times markup over 100. For example 25% on a cost of 8 gives a
			// margin of 2.00000000 and a sell price of 10.
			margin = calc.divide(ONE_HUNDRED, 8, BigDecimal.ROUND_HALF_UP);
			// Setting a markup removes any discount, but the list price is kept as it was.
			discount = new BigDecimal(0);
			discPercent = new BigDecimal(0);
			getSelling().setBaseValue(getCostPrice().add(margin));
			announce();
		} else {
			throw new RuntimeException("Markup Percentage can not be NULL");
		}
	}
	
	/**
	 * Returns the discount percentage. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getDiscountPercentage() {
		return discPercent;
	}
	
	/**
	 * Returns the discount percentage used for display with the correct number of decimal 
	 * places. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getDiscountPercentageDisplay() {
		 BigDecimal result = getDiscountPercentage();
		 return result == null?null:result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the discount percentage. It recalculates discount, margin and other
	 * costs dependent on it. Observers are notified of this change. This
	 * changes the sell price excluding Vat amount and the margin.
	 * 
	 * @param iValue
	 *            The new discount percentage.
	 */
	public void setDiscountPercentage(BigDecimal iValue) {
		if (iValue != null) {
			// An equal percentage returns early with no recalculation and no notification.
			if (discPercent.compareTo(iValue) == 0) {
				return;
			}
			discPercent = iValue;
		} else {
			throw new RuntimeException("Discount Percentage can not be NULL");
		}

		// With a zero list price the percentage is stored but nothing is recalculated. equals also
		// compares scale, so a list price of 0.00 does not take this shortcut.
		if (listPrice.equals(ZERO)) {
			return;
		}

		calcDiscount();
		setSellPriceExVat(listPrice.subtract(discount), false);
	}
	
	/**
	 * calculate the discount value for the discount percentage
	 */
	protected void calcDiscount() {
		BigDecimal calc;
		// equals compares scale as well, so a percentage of 0.00 goes down the calculation branch
		// and still yields zero amounts.
		if (!discPercent.equals(ZERO)) {
			calc = discPercent.multiply(listPrice);
			// The unit discount is the percentage times the list price over 100. For example 10%
			// of 50 gives 5.00000000. The total discount uses the same rule on the total list
			// price.
			discount = calc.divide(ONE_HUNDRED, 8, BigDecimal.ROUND_HALF_UP);
			
			calc = discPercent.multiply(totalListPrice);
			totalDiscount = calc.divide(ONE_HUNDRED, 8, BigDecimal.ROUND_HALF_UP);
		} else {
			discount = ZERO;
			totalDiscount = ZERO;
		}
	}
	
	/**
	 * Returns the discount per unit 
	 * 
	 * @return Returns the discount per unit
	 */
	public BigDecimal getDiscount() {
		return discount;
	}
	
	/**
	 * Returns the discount per unit with the correct number of decimal places 
	 * 
	 * @return Returns the discount per unit
	 */
	public BigDecimal getDiscountDisplay() {
		BigDecimal result = getDiscount();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the discount on each unit. It recalculates discount percentage, margin and other
	 * costs dependent on it. Observers are notified of this change. This
	 * changes the sell price excluding Vat amount, and the margin.
	 * 
	 * @param iValue
	 *            The new discount per unit.
	 */
	public void setDiscount(BigDecimal iValue) {
		if (iValue != null) {
			discount = iValue;
			BigDecimal calc = null;
			// With a zero list price the divisor of 1 leaves the discount itself as the ratio, so
			// a discount of 3 becomes 300%.
			if (listPrice.compareTo(new BigDecimal(0)) != 0)
				calc = discount.divide(listPrice, 8, BigDecimal.ROUND_HALF_UP);
			else
				calc = discount.divide(new BigDecimal(1), 8, BigDecimal.ROUND_HALF_UP);
			// For example a discount of 5 on a list price of 50 gives 0.1, times 100, which is
			// 10%.
			discPercent = calc.multiply(ONE_HUNDRED);
			setSellPriceExVat(listPrice.subtract(discount), false);
		} else {
			throw new RuntimeException("Discount can not be NULL");
		}
	}
	
	/**
	 * Returns the total discount The discount per unit * the quantity 
	 * 
	 * @return BigDecimal
	 */
	public BigDecimal getTotalDiscount() {
		return totalDiscount;
	}
	
	/**
	 * Returns the total discount with the correct number of decimal places The discount per 
	 * unit * the quantity. 
	 * 
	 * @return BigDecimal
	 */
	public BigDecimal getTotalDiscountDisplay() {
		BigDecimal result = getTotalDiscount();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the total discount Observers are notified of this change. This
	 * changes the sell price excluding Vat amount, and the margin
	 * 
	 * @param iValue
	 *            The new total discount.
	 */
	public void setTotalDiscount(BigDecimal iValue) {
		if (iValue != null) {
			totalDiscount = iValue;
			BigDecimal calc = null;
			if (totalListPrice.compareTo(new BigDecimal(0)) != 0)
				calc = totalDiscount.divide(totalListPrice, 8, BigDecimal.ROUND_HALF_UP);
			else
				calc = totalDiscount.divide(new BigDecimal(1), 8, BigDecimal.ROUND_HALF_UP);
			discPercent = calc.multiply(ONE_HUNDRED);
			setTotalSellPriceExVat(totalListPrice.subtract(totalDiscount), false);
		} else {
			throw new RuntimeException("Discount can not be NULL");
		}
	}
	
	/**
	 * Returns the margin percentage. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getMarginPercentage() 
	{
		// A zero sell price gives a margin of 0% and avoids dividing by zero.
		if (getSelling().getBaseValue().compareTo(ZERO) == 0) {
			return ZERO;
		}

		// Margin percentage is margin over sell price. For example a margin of 2 on a sell price
		// of 10 gives 20.
		BigDecimal calc = getMargin().divide(getSelling().getBaseValue(), 8, BigDecimal.ROUND_HALF_UP);
		return calc.multiply(ONE_HUNDRED);
	}
	
	/**
	 * Returns the margin percentage used for display with the correct number of decimal 
	 * places. 
 	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getMarginPercentageDisplay() {
		BigDecimal result = getMarginPercentage();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the sell price excluding Vat. This method sets the values for all list
	 * price related values. These values are: List Price, Discount, Discount
	 * Percentage, Margin, Margin Percentage, Markup Percentage and Sell Price
	 * ExVat. Cost Price values are not changed
	 * 
	 * @param iValue
	 *            The new sell price excluding vat. This value must be greater
	 *            than the minimum selling price.
	 */
	public final void setSellPriceExVat(BigDecimal iValue) 
	{
		setSellPriceExVat(iValue, true);
	}
	
	/**
	 * Sets the sell price excluding Vat and the margin. If zeroDiscounts is set then
	 * the Discount and Discount Percentage are cleared and the List Price is set to
	 * the sell price. Cost Price values are not changed
	 * 
	 * @param iValue
	 * @param zeroDiscounts
	 */
	public void setSellPriceExVat(BigDecimal iValue, boolean zeroDiscounts)
	{
		getSelling().setBaseValue(iValue);
		// The margin is always recalculated from the new sell price and the current cost.
		margin = iValue.subtract(getCostPrice());
		if (zeroDiscounts) {
			discount = ZERO;
			discPercent = ZERO;
			discount = BigDecimal.ZERO;
			// The list price is taken to 8 places so that later comparisons and discount
			// calculations use a fixed scale.
			listPrice = iValue.add(ZERO).setScale(8, BigDecimal.ROUND_HALF_UP);
		}
		announce();
	}
	
	/**
	 * Sets the total sell price excluding Vat. This method sets the values for all total
	 * price related values. These values are: total List Price, total Discount, Discount
	 * Percentage, total Margin, Margin Percentage, Markup Percentage and total Sell Price
	 * ExVat. Cost Price values are not changed
	 * 
	 * @param iValue The new sell price excluding vat. This value must be greater
	 * than the minimum selling price.
	 */
	public final void setTotalSellPriceExVat(BigDecimal iValue) 
	{
		setTotalSellPriceExVat(iValue, true);
	}
	
	/**
	 * Sets the total sell price excluding Vat. This method sets the values for all total
	 * price related values. These values are: total List Price, total Discount, Discount
	 * Percentage, total Margin, Margin Percentage, Markup Percentage and total Sell Price
	 * ExVat. Cost Price values are not changed.
	 * 
	 * @param iValue
	 * @param zeroDiscounts 
	 */
	public final void setTotalSellPriceExVat(BigDecimal iValue, boolean zeroDiscounts) 
	{
		// This compares against the per-unit selling value, not the total, so a new total equal to
		// the unit price is ignored.
		if (getSelling().getBaseValue().compareTo(iValue) == 0)
			return;
		
		getTotalSelling().setBaseValue(iValue);
		totalMargin = iValue.subtract(getTotalCostPrice());
		
		if (zeroDiscounts) {
			totalDiscount = ZERO;
			discPercent = ZERO;
			discount = BigDecimal.ZERO;
			totalListPrice = iValue.add(ZERO).setScale(8, BigDecimal.ROUND_HALF_UP);
		}
		announce();
	}
	
	
	/**
	 * Sets selling
	 * 
	 * @param aMoney The new value for selling
	 */
	protected final void setSelling(Money aMoney)
	{
		selling = aMoney;
	}
	
	/**
	 * Returns the per unit selling value, creating it with the default vat on first use
	 * 
	 * @return Money The per unit selling value
	 */
	public final Money getSelling()
	{
		// The selling Money is created lazily with a zero value. It takes vat code 1 unless a vat
		// was set earlier.
		if (selling == null)
		{
			selling = new Money(ZERO);
			if (sellingVat == null)
			{
				sellingVat = Vat.findbyPK((short) 1);
			}
			selling.setVat(sellingVat);
		}
		return selling;
	}
	
	/**
	 * Sets total selling
	 * 
	 * @param aMoney The new value for selling
	 */
	protected final void setTotalSelling(Money aMoney)
	{
		totalSelling = aMoney;
	}
	
	/**
	 * Gets the total sales value for this item. It is equal to the 
	 * individual selling price * the quantity of items sold
	 * 
	 * @return Money The sales value
	 */
	public Money getTotalSelling()
	{
		if (totalSelling == null)
		{
			// This is created from unit price times quantity only. Dimensions are added in later
			// by setTotals.
			BigDecimal tot = getSelling().getBaseValue().multiply(getQuantity());
			totalSelling = new Money(tot);
			
			if (totalSellingVat == null)
			{
				totalSellingVat = Vat.findbyPK((short) 1);
			}
			
			totalSelling.setVat(totalSellingVat);
		}
		
		return totalSelling;
	}
	
	/**
	 * Returns the sell price excluding Vat. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getSellPriceExVat() {
		return getSelling().getBaseValue();
	}
	
	/**
	 * Returns the sell price excluding Vat with the correct number of decimal places. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getSellPriceExVatDisplay() {
		BigDecimal result = getSellPriceExVat();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Returns the total sell price excluding Vat. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getTotalSellPriceExVat() {
		return getTotalSelling().getBaseValue();
	}
	
	/**
	 * Returns the total sell price excluding Vat with the correct number of decimal places. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getTotalSellPriceExVatDisplay() {
		BigDecimal result = getTotalSellPriceExVat();
		return result == null?null:result.setScale(4, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the sell price including Vat. This method sets the values for all list
	 * price related values. These values are: List Price Discount, Discount
	 * Percentage, Margin, Margin Percentage, Markup Percentage and Sell Price
	 * ExVat. Cost Price values are not changed.
	 * 
	 * @param iValue
	 *            The new sell price including vat. This value must be greater
	 *            than the minimum selling price.
	 */
	public final void setSellPriceIncVat(BigDecimal iValue) {
		// The inc-vat price is stored through the vat on the selling Money, and the resulting
		// ex-vat value is then applied with discounts cleared.
		getSelling().setBaseValueIncVat(iValue);
		setSellPriceExVat(selling.getBaseValue(),true);
	}
	
	/**
	 * Sets the sell price including Vat. This method sets the values for all list
	 * price related values. These values are: List Price, Margin and Sell Price
	 * ExVat. Discount, Discount Percentage, Margin Percentage, Markup Percentage and Sell Price;
	 * Cost Price values are not changed.
	 * 
	 * @param iValue
	 *            The new sell price including vat. This value must be greater
	 *            than the minimum selling price.
	 */
	public final void setSellPriceIncVat(BigDecimal iValue, boolean zeroDiscounts) {
		getSelling().setBaseValueIncVat(iValue);
		setSellPriceExVat(selling.getBaseValue(),zeroDiscounts);
	}
	
	/**
	 * Returns the sell price including Vat. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getSellPriceIncVat() {
		return getSelling().getBaseValueIncVat();
	}
	
	/**
	 * Returns the per unit sell price including Vat with the correctly formatted number 
	 * of decimals. 
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getSellPriceIncVatDisplay() {
		BigDecimal result = getSellPriceIncVat();
		return result == null?null:result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the total sell price including Vat. This method sets the values for all total
	 * price related values. These values are: Total List Price Discount, Total Discount
	 * Percentage, Total Margin, Margin Percentage, Markup Percentage and Total Sell Price
	 * ExVat. Cost Price values are not changed.
	 * 
	 * @param iValue
	 *            The new sell price including vat. This value must be greater
	 *            than the minimum selling price.
	 */
	public final void setTotalSellPriceIncVat(BigDecimal iValue, boolean zeroDiscounts) {
		getTotalSelling().setBaseValueIncVat(iValue);
		setTotalSellPriceExVat(totalSelling.getBaseValue(),zeroDiscounts);
	}
	
	/**
	 * Sets the total sell price including Vat. This method sets the values for all list
	 * price related values. These values are: Total List Price Discount, Total Discount
	 * Percentage, Total Margin, Margin Percentage, Markup Percentage and Total Sell Price
	 * ExVat. Cost Price values are not changed.
	 * 
	 * @param iValue
	 *            The new sell price including vat. This value must be greater
	 *            than the minimum selling price.
	 */
	public final void setTotalSellPriceIncVat(BigDecimal iValue) {
		getTotalSelling().setBaseValueIncVat(iValue);
		setTotalSellPriceExVat(totalSelling.getBaseValue());
	}	
	
	/**
	 * Returns the total sell price including Vat value.  
	 * 
	 * @return A BigDecimal value.
	 */
	public final BigDecimal getTotalSellPriceIncVat() {
		return getTotalSelling().getBaseValueIncVat();
	}
	
	
	/**
	 * Sets the total sell price including Vat when it differs from the unit price * quantity,
	 * and recalculates the unit sell price from the new total.
	 */
	public void setTotalSellPriceIncVatAndCorrectUnit(BigDecimal newValue, boolean zeroDiscount)
	{
		// The per-unit inc-vat price times quantity is rounded to 4 places before comparing, so a
		// new total that only differs from it in rounding noise changes nothing.
		if (newValue.compareTo(getSellPriceIncVat().multiply(getQuantity()).setScale(4, BigDecimal.ROUND_HALF_UP)) != 0)
		{
			// The total is set first and the unit price is then derived from it. The unit call
			// recomputes only the per-unit values, so the total set here is not overwritten.
			setTotalSellPriceIncVat(newValue, zeroDiscount);
			
			// With a zero quantity the unit price is left as it was, which avoids a divide by
			// zero. For example a total of 30 over a quantity of 4 gives a unit price of
			// 7.50000000.
			if (getQuantity().compareTo(Helper.ZERO) != 0)
				setSellPriceIncVat(newValue.divide(getQuantity(), 8, BigDecimal.ROUND_HALF_UP), zeroDiscount);
		}
	}
	
	
	/**
	 * Returns the total sell price including Vat value with the correct number of decimal 
	 * places.  
	 * 
	 * @return A BigDecimal value from the getTotalSellPriceIncVat method.
	 */
	public final BigDecimal getTotalSellPriceIncVatDisplay() {
		BigDecimal result = getTotalSellPriceIncVat();
		return result == null?null:result.setScale(2, BigDecimal.ROUND_HALF_UP);
	}
	
	/**
	 * Sets the vat rate from a Vat object.
	 * 
	 * @param iValue
	 *            The new vat rate.
	 */
	public final void setVatRate(Vat iValue) 
	{
		// The same vat is used for both the unit and the total values, so their vat stays
		// consistent.
		sellingVat = iValue;
		totalSellingVat = iValue;
		getSelling().setVat(iValue);
		getTotalSelling().setVat(iValue);
		announce();
	}
	
	/**
	 * Returns the vat rate. 
	 * 
	 * @return Returns the Vat used.
	 */
	public final Vat getVatRate() {
		return getSelling().getVat();
	}
	
	/**
	 * Returns the calculated per unit Vat value.
	 * 
	 * @return Returns the Vat value used.
	 */
	public final BigDecimal getVatValue() {	
		return getSelling().getBaseVatValue();
	}
	
	/**
	 * Returns the calculated per unit Vat value from the second vat value of the selling price.
	 * 
	 * @return Returns the Vat value used.
	 */
	public final BigDecimal getVatValue2() {	
		return getSelling().getBaseVatValue2();
	}
	
	/**
	 * Returns the calculated total Vat value. 
	 * 
	 * @return Returns the Vat value used.
	 */
	public final BigDecimal getTotalVatValue() {
		return getTotalSelling().getBaseVatValue();
	}
	
	/**
	 * Returns the calculated total Vat value from the second vat value of the total selling price.
	 * 
	 * @return Returns the Vat value used.
	 */
	public final BigDecimal getTotalVatValue2() {	
		return getTotalSelling().getBaseVatValue2();
	}
	
	/**
	 * Returns the PriceItem object in string format for all its values. 
	 * 
	 * @return An ordered set of all the object's values.
	 */
	@Override
	public String toString() {
		String str = "[List Price: " + getListPrice() + "; Cost: " + getCostPrice()
				+ "; Sell Price Ex: " + getSellPriceExVat() + "; Discount: " + getDiscount()
				+ "; Discount % : " + getDiscountPercentage() + "; Sell Price Inc: " + getSellPriceIncVat() 
				+ "; Vat: " + getVatRate().getRate() + "; Vat Code: " + getVatRate().getCod()
				+ "; Margin: " + getMargin() + "; Quantity: " + getQuantity()
				+ "; Total List Price: " + getTotalListPrice() + "; Total Cost: " + getTotalCostPrice()
				+ "; Total Sell Price Ex: " + getTotalSellPriceExVat() + "; Total Discount: " + getTotalDiscount()
				+ "; Total Sell Price Inc: " + getTotalSellPriceIncVat() + "; Total Margin: " + getTotalMargin()	+ "]";

		return str;
	}
	
	public PriceItem getCopy()
	{	
		try
		{
			// clone is shallow, so the selling and total Money objects are given fresh copies
			// here. This keeps the copy from sharing them with this item.
			PriceItem aPriceItem = (PriceItem)clone();
			
			// The lazy getters create selling and totalSelling first if they have not been set
			// yet.
			Money aSelling = new Money(getSelling().getBaseValue());
			
			if (sellingVat == null)
			{
				sellingVat = Vat.findbyPK((short) 1);
			}
			
			aSelling.setVat(sellingVat);
			aPriceItem.setSelling(aSelling);			
			
			Money aTotalSelling = new Money(getTotalSelling().getBaseValue());
			
			if (sellingVat == null)
			{
				sellingVat = Vat.findbyPK((short) 1);
			}
			
			// The total copy is given the unit vat, because setVatRate keeps the unit and total
			// vat the same.
			aTotalSelling.setVat(sellingVat);
			aPriceItem.setTotalSelling(aTotalSelling);

			return aPriceItem;
		
		} catch (CloneNotSupportedException cnse)
		{
			throw new RuntimeException("Error cloning PriceItem", cnse);
		}
	}
}
