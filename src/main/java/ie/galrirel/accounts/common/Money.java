/*
 * Holds an amount in the base (home) currency and in a foreign currency, with an optional VAT
 * rate, and converts between the two through ConvertToHome and ConvertToForeign. The base currency
 * is a static shared by every Money. setBaseCurrency must set it before any constructor runs, and
 * it cannot then change to another code. Building a Money in a foreign currency converts at the
 * operating date's rate and keeps that rate as agreedRate. Later conversions in either direction
 * pass agreedRate on. VAT-inclusive figures are derived on demand from the stored ex-VAT values,
 * and the description methods format rate, value and VAT for a quantity.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;

import java.math.BigDecimal;

public class Money
{

    /* STATIC MEMBERS */

    private static ForeignExchange baseCurrency = null;

    /* PRIVATE MEMBERS */

    private ForeignExchange foreignCurrency = null;

    /**
     * Both stored values are ex-VAT amounts; the zero start values are replaced by every
     * constructor.
     */
    private BigDecimal basevalue = BigDecimal.valueOf(0);

    private BigDecimal foreignvalue = BigDecimal.valueOf(0);

    /**
     * Null means "use the currency's own rate" in getRateUsed; setAgreedRate turns a zero into
     * null so a zero is never kept here.
     */
    private BigDecimal agreedRate = null;

    private Vat vatRate = null;

    private ConvertToHome myHomeConverter = null;

    private ConvertToForeign myForeignConverter = null;

    /* STATIC METHODS */

    public static void setBaseCurrency(String iValue)
    {
        // A null code is refused before any lookup, so the static is never set from a null key.
        if (iValue == null)
        {
            throw new NullPointerException("Base Currency code can not be NULL");
        }
        // The first call loads the currency. Later calls accept only the same code, so a repeated
        // setup with the same code does nothing, while another code throws.
        if (baseCurrency == null)
        {
            baseCurrency = ForeignExchange.findbyPK(iValue);
        }
        else
        {
            if (!baseCurrency.getCod().equals(iValue))
            {
                throw new RuntimeException("Base Currency already set, you can not change it");
            }
        }
    }

    public static ForeignExchange getBaseCurrency()
    {
        if (baseCurrency == null)
        {
            throw new NullPointerException("Base Currency is currently NULL");
        }
        return baseCurrency;
    }

    /* CONSTRUCTOR */

    public Money(BigDecimal iValue)
    {
        // Base-currency amount: the base and foreign values are the same object and no rate is
        // recorded.
        if (baseCurrency == null)
        {
            throw new RuntimeException("Base Currency must be set before using this object");
        }
        foreignCurrency = baseCurrency;
        basevalue = iValue;
        foreignvalue = iValue;
    }

    public Money(String iCurrency, BigDecimal iValue)
    {
        if (baseCurrency == null)
        {
            throw new RuntimeException("Base Currency must be set before using this object");
        }
        // Matching the base code skips conversion entirely, so agreedRate stays null and
        // getRateUsed falls back to the currency's rate.
        if (baseCurrency.getCod().equals(iCurrency))
        {
            foreignCurrency = baseCurrency;
            basevalue = iValue;
            foreignvalue = iValue;
        }
        else
        {
            foreignCurrency = ForeignExchange.findbyPK(iCurrency);
            foreignvalue = iValue;
            // Converts at the rate for the operating date, then keeps that rate as agreedRate so
            // setForeignValue and calcForeignValue reuse it for this amount.
            myHomeConverter = new ConvertToHome(iValue, foreignCurrency.getCod(), SystemInfo
                    .getOperatingDate());
            basevalue = myHomeConverter.getConverted();
            agreedRate = myHomeConverter.getRate();
        }
    }

    /* PUBLIC METHODS */

    public final void setAgreedRate(BigDecimal iValue)
    {
        agreedRate = iValue;
        // A zero rate counts as no agreed rate: setAgreedRate(0.00) leaves agreedRate null and the
        // currency's own rate is used.
        if (agreedRate != null && agreedRate.compareTo(Helper.ZERO) == 0)
        {
            agreedRate = null;
        }
    }

    public final void setVat(Vat iValue)
    {
        vatRate = iValue;
    }

    public final BigDecimal getBaseVatValue()
    {
        // Unrounded VAT amount: if the ex-VAT value is 100 and vatInclusive gives 121, this
        // returns 21; with no VAT rate it returns 0.
        return getBaseValueIncVat().subtract(getBaseValue());
    }

    /**
     * Same as getBaseVatValue but is set to 2 decimal places
     * @return BigDecimal same as getBaseVatValue TO 2 DP
     */
    public final BigDecimal getBaseVatValue2()
    {
        BigDecimal incvat = getBaseValueIncVat();
        BigDecimal exvat = getBaseValue();
        BigDecimal vatamt = incvat.subtract(exvat);
        // Rounds only after subtracting, so 10.005 of VAT becomes 10.01 rather than the difference
        // of two rounded figures.
        return vatamt.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public final BigDecimal getForeignVatValue()
    {
        return getForeignValueIncVat().subtract(getForeignValue());
    }

    public final BigDecimal getBaseValue()
    {
        return basevalue;
    }

    public final BigDecimal getBaseValue2()
    {
        // Returns a rounded copy, for example 2.345 becomes 2.35; basevalue itself keeps its full
        // scale.
        return basevalue.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    public final BigDecimal getBaseValue4()
    {
        return basevalue.setScale(4, BigDecimal.ROUND_HALF_UP);
    }

    public final BigDecimal getForeignValue()
    {
        return foreignvalue;
    }

    public final BigDecimal getBaseValueIncVat()
    {
        if (vatRate == null)
        {
            return getBaseValue();
        }
        else
        {
            return vatRate.vatInclusive(getBaseValue());
        }
    }

    public final BigDecimal getForeignValueIncVat()
    {
        if (vatRate == null)
        {
            return getForeignValue();
        }
        else
        {
            return vatRate.vatInclusive(getForeignValue());
        }
    }

    /**
     * Does not update foreignvalue; calcForeignValue must follow to bring the foreign amount back
     * in step.
     */
    public final void setBaseValue(BigDecimal iValue)
    {
        basevalue = iValue;
    }

    /**
     * Stores the ex-VAT equivalent, so getBaseValueIncVat later applies the VAT again through
     * vatInclusive.
     */
    public final void setBaseValueIncVat(BigDecimal iValue)
    {
        if (vatRate == null)
        {
            setBaseValue(iValue);
        }
        else
        {
            setBaseValue(vatRate.vatExclusive(iValue));
        }
    }

    /**
     * Sets the foreign currency.
     * A null or wrongly sized code throws an exception; a blank code is ignored.
     * @param cod Foreign Currency
     */
    public final void setForeignCurrency(String cod)
    {
        // Only the currency is changed; neither stored value is recalculated here. The comparison
        // below needs baseCurrency to be set, which every constructor already requires.
        if (cod == null)
        	throw new JDataRuntimeException("Currency code cannot be null");
        if (cod.length() == 0)
        	return;	// do not bother if String empty
        if (cod.length() != 3)
        	throw new JDataRuntimeException("Currency code is invalid length [" + cod + "]");
        // The base code sets foreignCurrency back to the base currency.
        if (!cod.equals(baseCurrency.getCod()))
            foreignCurrency = ForeignExchange.findbyPK(cod);
        else
            foreignCurrency = baseCurrency;
    }

    /**
     * Work out the foreign value from the base value
     */
    public void calcForeignValue()
    {
        // Compares codes rather than objects, so a separately loaded copy of the base currency
        // still skips conversion.
        if (baseCurrency.getCod().equals(foreignCurrency.getCod()))
        {
            foreignvalue = basevalue;
        }
        else
        {
            // agreedRate may be null here; the converter receives it as is.
            myForeignConverter = new ConvertToForeign(basevalue, foreignCurrency.getCod(),
                    agreedRate);
            foreignvalue = myForeignConverter.getConverted();
        }
    }

    /**
     * Work out the basevalue (home currency) from the foreign value
     * @param iValue
     */
    public void setForeignValue(BigDecimal iValue)
    {
        foreignvalue = iValue;

        // Converts with agreedRate rather than the operating date, so the rate fixed at
        // construction or by setAgreedRate is used.
        myHomeConverter = new ConvertToHome(iValue, foreignCurrency.getCod(), agreedRate);
        basevalue = myHomeConverter.getConverted();
    }

    public final Vat getVat()
    {
        return vatRate;
    }

    private final String calcForeignCurrencyDescription(BigDecimal iQty)
    {
        // Each amount is multiplied by iQty before rounding, for example a unit of 3.333 with
        // quantity 3 gives 9.999 and shows 10.00.
        String str = foreignCurrency.getDescription() + "  ["
                + " " + getRateUsed().setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                + " ]      "
                + "Unit"
                + " ["
                + " " + getForeignValue()
                        .multiply(iQty).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                + " ]"
                + "       "
                + "Vat"
                + " ["
                + " "
                + getForeignVatValue().multiply(iQty).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                + " ]"
                + "       "
                + "Unit + Vat"
                + " ["
                + " "
                + getForeignValueIncVat().multiply(iQty).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString() + " ]";
        return str;
    }

    private final String calcBaseCurrencyDescription(BigDecimal iQty)
    {
        String rateStr = new String("0");
        // The base line shows the inverse rate; a zero rate is shown as "0" instead of dividing by
        // zero. e.g. a rate of 0.80 gives 1 / 0.80 = 1.25 to 2 decimal places, as on the foreign line.
        if (getRateUsed().compareTo(Helper.ZERO) != 0)
        {
            rateStr = new BigDecimal("1").divide(getRateUsed(), 2, BigDecimal.ROUND_HALF_UP)
                    .toString();
        }

        String str = baseCurrency.getDescription() + "  ["
                + " " + rateStr
                + " ]      "
                + "Price"
                + " ["
                + " "
                + getBaseValue().multiply(iQty).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                + " ]"
                + "       "
                + "Vat"
                + " ["
                + " "
                + getBaseVatValue().multiply(iQty).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString()
                + " ]"
                + "       "
                + "Price + Vat"
                + " ["
                + " "
                + getBaseValueIncVat().multiply(iQty).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString() + " ]";
        return str;
    }

    public final String getForeignCurrencyDescription()
    {
        // Passes quantity zero, so every amount shows as 0.00 and only the currency description
        // and rate carry information.
        return calcForeignCurrencyDescription(BigDecimal.valueOf(0));
    }

    public final String getForeignCurrencyDescription(BigDecimal iQty)
    {
        return calcForeignCurrencyDescription(iQty);
    }

    public final String getBaseCurrencyDescription()
    {
        return calcBaseCurrencyDescription(BigDecimal.valueOf(0));
    }

    public final String getBaseCurrencyDescription(BigDecimal iQty)
    {
        return calcBaseCurrencyDescription(iQty);
    }

    /**
     * @return the rate_used
     */
    public final BigDecimal getRateUsed()
    {
        // Prefers the agreed rate, so a currency's stored rate is shown only when no agreed rate
        // was set or it was set to zero.
        if (agreedRate == null)
        {
            return foreignCurrency.getRate();
        }
        return agreedRate;
    }

	public String toString()
	{
		// Each part is added only when it is not null, so a Money with no VAT or no agreed rate
		// still prints; VAT appears as the rate of its Vat.
		StringBuffer result = new StringBuffer();
		result.append(Money.class.getName() + " : ");
		if(baseCurrency != null)
		{
			result.append("Base Currency [");
			result.append(baseCurrency.getCod() + "],  ");
		}
		if(foreignCurrency != null)
		{
			result.append("Foreign Currency [");
			result.append(foreignCurrency.getCod() + "],  ");
		}
		if(agreedRate != null)
		{
			result.append("Agreed Rate [");
			result.append(agreedRate + "],  ");
		}
		if(basevalue != null)
		{
			result.append("Base Value [");
			result.append(basevalue + "],  ");
		}
		if(getForeignValue() != null)
		{
			result.append("Foreign Value [");
			result.append(getForeignValue() + "],  ");
		}
		if(vatRate != null)
		{
			result.append("Vat Rate [");
			result.append(vatRate.getRate() + "]");
		}
		return result.toString();
	}

}
