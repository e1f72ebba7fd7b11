/*
 * Prices one rental line from a ChargeLines rate table that it observes. Attaching charge lines,
 * or any notification from them, re-reads the rate for the period code (the first character of
 * getPeriod) and reruns setTotals. setTotals derives total cost, list and selling from the unit
 * prices, getDimensionsByQuantity and timeCharged, sums separate day rates for short day hires,
 * and may then raise the selling total to a minimum charge. A list price change flows into the
 * sell price through setListPrice_, while setSellPriceExVat with zeroDiscounts writes an edited
 * price back into the matching charge-line rate.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.torletec.hire.ChargeLines;
import ie.torletec.hire.rounding.RateRoundingManager;

import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;

/**
 * Price item for rental charges, priced from its charge lines
 */
public class RentalPriceItem extends PriceItem implements Observer
{
	/**
	 * Null until setChargeLines runs, and the third constructor never calls it; setTotals,
	 * setListPrice and the zeroDiscounts branch of setSellPriceExVat dereference it without a
	 * check.
	 */
	protected ChargeLines chargeLines=null;

	/**
	 * Number of times item is charged for, defaults to single one
	 */
	protected BigDecimal timeCharged=new BigDecimal("1");

	/**
	 * Day duration of this item
	 */
	protected int days=0;
	
	/**
	 * Amount already invoiced for this item; setTotals adds it to the selling total when testing
	 * the minimum charge, and deducts it from any minimum it imposes.
	 */
	protected BigDecimal invoicedAlready=new BigDecimal(0);
	/**
	 * Days already charged; when setTotals sums day rates this shifts which days are added, unless
	 * useSamHireCalculationMethod is configured.
	 */
	protected short chargedAlready=0;
	
	protected BigDecimal 	unitTotalListPrice=Helper.ZERO;
	protected BigDecimal 	unitTotalCostPrice=Helper.ZERO;
	

	protected char periodCod;
	protected boolean isReturn=false;			// Records that this rental item is a return
												// therefore the minimum charge will always be checked
												
	protected boolean minApplied = false;

	
	/**
	 * Default constructor 
	 */
	public RentalPriceItem()
	{
		super();
		// listPrice must be non-null before setChargeLines below, because setListPrice_ calls
		// compareTo on it; costPrice is read by the setTotals that runs inside that call.
		this.costPrice = BigDecimal.ZERO;
		this.listPrice = BigDecimal.ZERO;
		this.setVatRate(30);
		this.setChargeLines(new ChargeLines());
		this.setSellPriceExVat_(BigDecimal.ZERO, true);
		setDiscountPercentage(BigDecimal.ZERO);
		this.quantity = BigDecimal.ONE;
		// Assigned after setChargeLines, so the totals computed there used the field initialiser
		// of 1.
		this.timeCharged = BigDecimal.ZERO;
		setListPrice_(BigDecimal.ZERO);
	}

	/**
	 * Constructor 
	 * 
	 * @param	theCostPrice
	 * @param	theListPrice
	 * @param	theDiscPercent is the discount percent
	 * @param	vatCode 
	 * @param	theQuantity 
	 * @param	theTimeCharged is the number of periods the stock is charged for
	 * @param	aChargeLines 
	 */
	public RentalPriceItem(BigDecimal theCostPrice
					, BigDecimal theListPrice
					, BigDecimal theDiscPercent
					, short 	vatCode
					, BigDecimal theQuantity
					, BigDecimal theTimeCharged
					, ChargeLines aChargeLines)
	{
		super();
		this.costPrice = theCostPrice;
		this.listPrice = theListPrice;
		this.setVatRate(vatCode);
		// setChargeLines recalculates list price and totals before quantity and timeCharged are
		// assigned below, so those totals use timeCharged's initial value of 1.
		this.setChargeLines(aChargeLines);

		// compareTo rather than equals, so a zero written as 0.00 still counts as no discount
		// whatever its scale.
		if (Helper.ZERO.compareTo(theDiscPercent) == 0)
		{
			// no discount, so the list price is the sell price
			this.setSellPriceExVat_(theListPrice, true);
		}
		else
		{
			this.setDiscountPercentage(theDiscPercent);
		}
		this.quantity = theQuantity;
		this.timeCharged = theTimeCharged;

		// Puts the caller's list price back over the rate read from the charge lines;
		// setListPrice_ returns early if the two already match.
		setListPrice_(theListPrice);
	}

	/**
	 * Constructor 
	 * 
	 * @param	theCostPrice
	 * @param	theListPrice
	 * @param	theSellExVat
	 * @param	theDiscPercent
	 * @param	vatCode 
	 * @param	theQuantity 
	 * @param	theTimeCharged is the number of periods the stock is charged for
	 */
	public RentalPriceItem(BigDecimal theCostPrice
						, BigDecimal theListPrice
						, BigDecimal theSellExVat
						, BigDecimal theDiscPercent
						, short 	vatCode
						, BigDecimal theQuantity
						, BigDecimal theTimeCharged)
	{
		super();
		this.costPrice 		= theCostPrice;
		this.listPrice 		= theListPrice;
		this.setVatRate(vatCode);
		this.discPercent 	= theDiscPercent;
		this.quantity 		= theQuantity;
		this.timeCharged 	= theTimeCharged;

		// This constructor attaches no charge lines, so setChargeLines must be called before any
		// method that reads them.
		this.setSellPriceExVat(theSellExVat);	

	}

	public void setReturn(boolean aFlag)
	{
		isReturn = aFlag;
	}
	
	/**
	 * Get the ChargeLines
	 *
	 *@return The chargeLines value
	 */
	public ChargeLines getChargeLines()
	{
		return chargeLines;
	}

	/**
	 * When the chargeLines are set for this rental item, then we listen 
	 * for changes so we can update prices accordingly
	 *
	 */
	public void setChargeLines(ChargeLines aChargeLines)
	{
		if (aChargeLines == null)
		{
			throw new RuntimeException("Charge lines can not be NULL");
		}
		
		// Re-attaching the same instance returns early, skipping observer registration and
		// recalculation.
		if (this.chargeLines != null
			&& this.chargeLines == aChargeLines)
				return;
				
		this.chargeLines = aChargeLines;
		// An empty period string makes charAt(0) throw StringIndexOutOfBoundsException.
		this.periodCod = new StringBuffer(chargeLines.getPeriod()).charAt(0);
		this.chargeLines.addObserver(this);
		// setListPrice must come before setTotals, whose non-day branches multiply the list price
		// already in place.
		setListPrice();
		setTotals();
	}
	/**
	* Set days duration
	*/
	public void setDays(int i)
	{
		days=i;
	}

	/**
	* Sets time charged and recalculates totals
	*/
	public void setTimeCharged(BigDecimal anAmount)
	{
		timeCharged=anAmount;
		setTotals();
	}

	/**
	 * Only stores the value; it affects the minimum-charge check at the next setTotals call.
	 */
	public void setAlreadyInvoiced(BigDecimal anAmount)
	{
		if (invoicedAlready.compareTo(anAmount) == 0)
			return;
			
		invoicedAlready=anAmount;
	}

	/**
	 * Only stores the value; setTotals reads it when summing day rates.
	 */
	public void setAlreadyCharged(short anAmount)
	{
		if (chargedAlready == anAmount)
			return;
			
		chargedAlready=anAmount;
	}

	
	/**
	* Set rental totals from the charge period and time charged
	*/
	public void setTotals()
	{
		periodCod = new StringBuffer(chargeLines.getPeriod()).charAt(0);

		// Set values and totals
		switch (periodCod)
		{
			case 'S':										// 'S' SAME -> rate no really conected with length of hire
				// Same-rate hire: each unit price is multiplied by getDimensionsByQuantity and by
				// timeCharged.
				setListPrice_(chargeLines.getSame());
		        totalCostPrice = costPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged));

		        setTotalListPrice(listPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged)));
				this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(timeCharged)));

				break;
			case 'D':										// 'D' DAYS -> charge for duration multiple of days

				// A fractional length strictly between one and two days, such as 1.5, is charged
				// at the day1 rate times 1.5 instead of summing day rates.
				if (timeCharged.compareTo(BigDecimal.valueOf(1)) > 0
					&& timeCharged.compareTo(BigDecimal.valueOf(2)) < 0)
				{
					setListPrice_(chargeLines.getDay1());
			        totalCostPrice = costPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged));

			        setTotalListPrice(listPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged)));
					this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(timeCharged)));

					break;
				}
				else if (timeCharged.compareTo(BigDecimal.valueOf(1)) >= 0
					&& timeCharged.compareTo(BigDecimal.valueOf(6)) <= 0)
				{
					int i;
					// With the SAM method the sum starts at day 1; otherwise it starts after the
					// days already charged.
					if (SystemConfiguration.useSamHireCalculationMethod())
						i=0;
					else
						i=chargedAlready;
					
					
					setListPrice_(BigDecimal.ZERO);
					// sum the individual day rates for the days being charged
					for (i++; i <= timeCharged.intValue()+chargedAlready; i++)
					{
						switch (i)
						{
							case 1:
								// Each day rate is rounded half-up to two places before it is
								// added.
								setListPrice_(chargeLines.getDay1().setScale(2, BigDecimal.ROUND_HALF_UP));
							break;
							case 2:
								setListPrice_(getListPrice().add(chargeLines.getDay2().setScale(2, BigDecimal.ROUND_HALF_UP)));
							break;
							case 3:
								setListPrice_(getListPrice().add(chargeLines.getDay3().setScale(2, BigDecimal.ROUND_HALF_UP)));
							break;
							case 4:
								setListPrice_(getListPrice().add(chargeLines.getDay4().setScale(2, BigDecimal.ROUND_HALF_UP)));
							break;
							case 5:
								setListPrice_(getListPrice().add(chargeLines.getDay5().setScale(2, BigDecimal.ROUND_HALF_UP)));
							break;
							case 6:
								setListPrice_(getListPrice().add(chargeLines.getDay6().setScale(2, BigDecimal.ROUND_HALF_UP)));
							break;
						}
					}
			        totalCostPrice = costPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged));
			        // The list price already holds the summed days, so list and selling totals are
			        // not multiplied by timeCharged, though cost still is. Selling follows the sum
			        // because each setListPrice_ call also resets the sell price.
			        setTotalListPrice(getListPrice().multiply(this.getDimensionsByQuantity()));
					this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity()));

					break;
				}
				else
				{
					// Outside one to six days, zero included, the day1 rate is used and control
					// falls through to default, so seven days cost 7 × day1.
					setListPrice_(chargeLines.getDay1());
				}
					
			default:
				// Week, month, weekend, half-day, hour and unknown codes use whatever list price
				// setListPrice left in place.
				totalCostPrice = costPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged));

				setTotalListPrice(listPrice.multiply(this.getDimensionsByQuantity().multiply(timeCharged)));
				this.getTotalSelling().setBaseValue(this.getSellPriceExVat().multiply(this.getDimensionsByQuantity().multiply(timeCharged)));
		}

		// Runs for returns, or when the previous run applied the minimum. minApplied is cleared
		// first, so it stays true only if the minimum applies again on this run.
		if (isReturn || minApplied)
		{
			minApplied = false;
			BigDecimal unitMin = chargeLines.getMinCharge();
			
			if (unitMin.compareTo(Helper.ZERO) > 0
					&& this.timeCharged.compareTo(Helper.ZERO) != 0) 
			{
				// The minimum scales with getDimensionsByQuantity. For example, a unit minimum of
				// 50 with dimensions of 2 gives 100; a selling total of 60 plus 20 invoiced is 80,
				// so the selling total becomes 100 − 20 = 80.
				BigDecimal totalMin = unitMin.multiply(this.getDimensionsByQuantity());

				// See if MINIMUM already invoiced
				if (totalMin.compareTo(this.getTotalSelling().getBaseValue().add(invoicedAlready)) > -1)
				{
					// When the charge already equals the minimum exactly, the minimum is
					// re-imposed and flagged only if there is no discount.
					if ((totalMin.compareTo(this.getTotalSelling().getBaseValue().add(invoicedAlready)) != 0
							|| discount.compareTo(Helper.ZERO) == 0))
					{
						this.getTotalSelling().setBaseValue(totalMin.subtract(invoicedAlready));
						minApplied = true;
					}
				}
			}
		}

		// Margin is taken after the minimum, so it reflects the final selling total.
		totalMargin =  getTotalSelling().getBaseValue().subtract(getTotalCostPrice());
		this.announce();
	}

	public void setListPrice_(BigDecimal iValue)
	{
		if (iValue == null)
		{
			throw new RuntimeException("List Price can not be NULL");
		}

		// An unchanged value returns before the sell price is touched or any announcement is made.
		if (this.listPrice.compareTo(iValue) == 0)
			return;
			
		listPrice = iValue;
		// calcDiscount runs before discount is read for the new sell price; the false flag keeps
		// the discount instead of zeroing it.
		calcDiscount();
		setSellPriceExVat_(listPrice.subtract(discount), false);
	}

	/**
	* Sets sell price excluding VAT. When zeroDiscounts is set this
	* also zeroes any discount and updates the charge lines
	*/
	public void setSellPriceExVat(BigDecimal iValue, boolean zeroDiscounts)
	{
		if (iValue == null)
		{
			throw new RuntimeException("Sell Price can not be NULL");
		}

		// Without zeroDiscounts an unchanged price returns early; with it the method always runs,
		// so discounts are always cleared.
		if (zeroDiscounts != true
			&& this.getSelling().getBaseValue().compareTo(iValue) == 0)
			return;

		this.getSelling().setBaseValue(iValue);
		margin = iValue.subtract(this.getCostPrice());
		if (zeroDiscounts)
		{
			discount = ZERO;
			discPercent = ZERO;
			// The list price becomes the sell price at scale 8, dropping any discount from list.
			listPrice = iValue.add(ZERO).setScale(8, BigDecimal.ROUND_HALF_UP);
			// This local shadows the field. Only the rate for this period is written back, and
			// only when it differs.
			char periodCod = new StringBuffer(chargeLines.getPeriod()).charAt(0);
			
			switch (periodCod)
			{
				case 'E':			//weekend
					if (chargeLines.getWeekend().compareTo(iValue) != 0)
						chargeLines.setWeekend(iValue);
				break;
				case 'F':
					if (chargeLines.getHalfDay().compareTo(iValue) != 0)
						chargeLines.setHalfDay(iValue);
				break;
				case 'H':
					if (chargeLines.getHr().compareTo(iValue) != 0)
						chargeLines.setHr(iValue);
				break;
				case 'M':
					if (chargeLines.getMonth().compareTo(iValue) != 0)
						chargeLines.setMonth(iValue);
				break;
				case 'S':			// 'S' SAME -> rate no really conected with length of hire
					if (chargeLines.getSame().compareTo(iValue) != 0)
						chargeLines.setSame(iValue);
				break;
				case 'W':
					if (chargeLines.getWeek().compareTo(iValue) != 0)
						chargeLines.setWeek(iValue);
				break;
				case 'D':
					// From two to six days the price is split evenly. For example, 100 over 3 days
					// gives 33.333333 for each of day1 to day3, while days after timeCharged keep
					// their old rates.
					if (timeCharged.compareTo(BigDecimal.valueOf(2)) >= 0
						&& timeCharged.compareTo(BigDecimal.valueOf(6)) <= 0)
					{
						// spread the price evenly over the days charged
                        BigDecimal percentTotal = iValue.divide(timeCharged, 6, BigDecimal.ROUND_HALF_UP);

                        for (int i = 1; i <= timeCharged.intValue(); i++)
                        {
                            switch (i)
                            {
                                case 1:
                                    chargeLines.setDay1(percentTotal);
                                break;
                                case 2:
                                    chargeLines.setDay2(percentTotal);
                                break;
                                case 3:
                                    chargeLines.setDay3(percentTotal);
                                break;
                                case 4:
                                    chargeLines.setDay4(percentTotal);
                                break;
                                case 5:
                                    chargeLines.setDay5(percentTotal);
                                break;
                                case 6:
                                    chargeLines.setDay6(percentTotal);
                                break;
                            }
                        }
 
 						// RateRoundingManager then corrects the stored day rates against the total
 						// iValue.
 						RateRoundingManager rateRoundManager = new RateRoundingManager();
 						rateRoundManager.correctDayRatesAgainstTotal(chargeLines,iValue,timeCharged);
					}
					else
					{
						// Under two or over six days, the whole price goes to day1 and days 2 to 6
						// are zeroed.
						chargeLines.setDay1(iValue);
						chargeLines.setDay2(Helper.ZERO);
						chargeLines.setDay3(Helper.ZERO);
						chargeLines.setDay4(Helper.ZERO);
						chargeLines.setDay5(Helper.ZERO);
						chargeLines.setDay6(Helper.ZERO);
					}
				break;
				default:
				break;
			}
		}
		this.announce();
	}

	/**
	* Sets sell price excluding VAT. When zeroDiscounts is set this
	* also zeroes any discount
	*/
	public void setSellPriceExVat_(BigDecimal iValue, boolean zeroDiscounts)
	{
		// Unlike setSellPriceExVat, this never writes to the charge lines; the constructors and
		// setListPrice_ use it.
		if (iValue == null)
		{
			throw new RuntimeException("Sell Price can not be NULL");
		}

		if (zeroDiscounts != true
			&& this.getSelling().getBaseValue().compareTo(iValue) == 0)
			return;

		this.getSelling().setBaseValue(iValue);
		margin = iValue.subtract(this.getCostPrice());
		if (zeroDiscounts)
		{
			discount = ZERO;
			discPercent = ZERO;
			listPrice = iValue.add(ZERO).setScale(8, BigDecimal.ROUND_HALF_UP);
		}
		this.announce();
	}
	
	
	public PriceItem getCopy()
	{
        try
        {
            // After the clone, selling and total selling are replaced with new Money built from
            // the base values, so the copy does not share those two objects.
            RentalPriceItem aPriceItem = (RentalPriceItem)this.clone();
            Money aSelling = new Money(this.selling.getBaseValue());
			// A missing VAT is loaded by key 1 and cached on this item as well as being used for
			// the copy.
			if (this.sellingVat == null)
	        {
	            this.sellingVat = Vat.findbyPK((short) 1);
	        }	        
	        
            aSelling.setVat(this.sellingVat);
            aPriceItem.setSelling(aSelling);
            Money aTotalSelling = new Money(this.totalSelling.getBaseValue());
	        if (this.sellingVat == null)
	        {
	            this.sellingVat = Vat.findbyPK((short) 1);
	        }
	        aTotalSelling.setVat(this.sellingVat);
            aPriceItem.setTotalSelling(aTotalSelling);
            return aPriceItem;
        }
        catch (CloneNotSupportedException cnse)
        {
            throw new RuntimeException("Error cloning PriceItem", cnse);
        }
	}
	
	
	/**
	 * Call-back when the observed charge lines have changed
	 */
	public void update(Observable o, Object arg)
	{		
		// Only ChargeLines notifications trigger recalculation; the list price is refreshed first
		// because setTotals can build on it.
		if (o instanceof ChargeLines)
		{
			this.setListPrice();
			this.setTotals();
		}
	}
	
	public void setListPrice()
	{		
		// Unknown period codes leave the list price unchanged; for 'D', setTotals may later
		// replace day1 with a summed rate.
		char periodCod = new StringBuffer(chargeLines.getPeriod()).charAt(0);
		
		switch (periodCod)
		{
			case 'S':										// 'S' SAME -> rate no really conected with length of hire
				setListPrice_(chargeLines.getSame());
				break;
			case 'D':
				setListPrice_(chargeLines.getDay1());
				break;
			case 'W':
				setListPrice_(chargeLines.getWeek());
				break;
			case 'M':
				setListPrice_(chargeLines.getMonth());
				break;
			case 'E':
				setListPrice_(chargeLines.getWeekend());
				break;
			case 'F':
				setListPrice_(chargeLines.getHalfDay());
				break;
			case 'H':
				setListPrice_(chargeLines.getHr());
				break;
			default:
				break;
		}
	}
	
	public Money getTotalSelling()
	{
	    // Built lazily as unit selling times getDimensionsByQuantity, using VAT key 1 when none is
	    // set.
	    if (totalSelling == null)
	    {
	        BigDecimal tot = this.getSelling().getBaseValue().multiply(this.getDimensionsByQuantity());
	        totalSelling = new Money(tot);
	        if (this.totalSellingVat == null)
	        {
	            this.totalSellingVat = Vat.findbyPK((short) 1);
	        }
	        totalSelling.setVat(this.totalSellingVat);
	    }
	    return totalSelling;
	}

	public void setMinimumApplied(boolean aBoolean)
	{
		// Setting this to true makes the next setTotals check the minimum charge even for an item
		// that is not a return.
		minApplied = aBoolean;
		
	}
	
	public boolean isMinimumApplied()
	{
		return minApplied;
	}
}
