package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * A currency (table forex, keyed by its 3 letter code cod). The rate is the number of units of
 * this currency that one unit of the home currency buys, so a home amount is a foreign amount
 * divided by the rate, and a foreign amount is a home amount multiplied by it. The home currency
 * has the rate 1. Rates that change over time are kept in forex_rate (cod, dat, rate): the rate on
 * a date is the latest one entered on or before it, or else the currency's own rate.
 */
public class ForeignExchange implements BusinessObject
{
	private static EntityTable thisTable = null;

	static
	{
		String[] pks = { "cod" };
		thisTable = new EntityTable("forex", ForeignExchange.class, pks);
		thisTable.setCacheLevel(1);
	}

	/**
	 * The home currency, the one named by the system configuration.
	 */
	public static final ForeignExchange HOME_CURRENCY = loadHomeCurrency();

	private JDataRow myRow = null;

	public ForeignExchange()
	{
		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
	}

	public ForeignExchange(JDataRow dr)
	{
		myRow = dr;
	}

	/**
	 * The home currency's row; when the forex table does not hold it, a row of the home code at
	 * the rate 1 (the home currency always converts to itself one to one).
	 */
	private static ForeignExchange loadHomeCurrency()
	{
		String cod = SystemConfiguration.getHomeCurrency();
		try
		{
			return findbyPK(cod);
		}
		catch (JDataNotFoundException e)
		{
			// This row is only built in memory, not saved here. It gives the home code a rate of 1
			// when the table lacks it.
			ForeignExchange home = new ForeignExchange();
			home.setCod(cod);
			home.setDescription(cod);
			home.setRate(BigDecimal.ONE);
			return home;
		}
	}

	public static final ForeignExchange findbyPK(String key)
	{
		if (key == null)
		{
			throw new JDataNotFoundException("No currency for a null code");
		}
		// The code is trimmed, so a padded code such as "USD " finds the same row as "USD".
		return (ForeignExchange)thisTable.loadbyPK(key.trim());
	}

	public static ForeignExchange getHomeCurrency()
	{
		return HOME_CURRENCY;
	}

	/**
	 * All currencies by description; each item's shadow is the ForeignExchange.
	 */
	public static DCSComboBoxModel getComboModel()
	{
		return thisTable.getComboModel("description", true);
	}

	/**
	 * Units of currency cod bought by one unit of the home currency on the date.
	 */
	public static BigDecimal getRateFromHomeCurrency(String cod, Date date)
	{
		// A null or blank code, or the home code, converts at 1 without reading the table.
		if (cod == null || cod.trim().length() == 0 || cod.trim().equals(HOME_CURRENCY.getCod()))
		{
			return Helper.ONE;
		}
		return findbyPK(cod).getExchangeRateFrom(date);
	}

	public static BigDecimal getRateFromHomeCurrency(ForeignExchange currency, Date date)
	{
		if (currency == null)
		{
			// No currency is taken to mean the home currency.
			return Helper.ONE;
		}
		return getRateFromHomeCurrency(currency.getCod(), date);
	}

	/**
	 * Units of currency to bought by one unit of currency from on the date.
	 */
	public static BigDecimal getRate(String from, String to, Date date)
	{
		// The same code on both sides gives 1 at once, even for a code the table does not hold.
		if (from != null && to != null && from.trim().equals(to.trim()))
		{
			return Helper.ONE;
		}
		BigDecimal fromRate = getRateFromHomeCurrency(from, date);
		BigDecimal toRate = getRateFromHomeCurrency(to, date);
		// Example: with rates from = 2 and to = 3, one unit of from is 0.5 home units, and that is
		// 1.5 units of to. 3 / 2 = 1.500000, kept to 6 decimals, rounded half up.
		return toRate.divide(fromRate, 6, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * This currency's rate on the date: the latest forex_rate entered on or before it, else the
	 * currency's own rate.
	 */
	public BigDecimal getExchangeRateFrom(Date date)
	{
		// The home currency is 1, whatever the table holds for it.
		if (getCod().equals(HOME_CURRENCY.getCod()))
		{
			return Helper.ONE;
		}
		if (date != null)
		{
			PreparedStatement ps = null;
			ResultSet rs = null;
			try
			{
				ps = DBConnection.getConnection().prepareStatement(
						"select rate from forex_rate where cod = ? and dat <= ? order by dat desc limit 1");
				ps.setString(1, getCod());
				ps.setDate(2, new java.sql.Date(date.getTime()));
				rs = ps.executeQuery();
				if (rs.next() && rs.getBigDecimal(1) != null)
				{
					return rs.getBigDecimal(1);
				}
			}
			catch (SQLException e)
			{
				throw new JDataRuntimeException("Cannot read the rate of " + getCod(), e);
			}
			finally
			{
				Helper.close(rs);
				Helper.close(ps);
			}
		}
		return getRate();
	}

	public JDataRow getRow()
	{
		return myRow;
	}

	public static EntityTable getET()
	{
		return thisTable;
	}

	public void save() throws JDataUserException
	{
		myRow.save();
	}

	public final String getCod()
	{
		String s = myRow.getString("cod");
		return s == null ? null : s.trim();
	}

	public final void setCod(String s)
	{
		myRow.setString("cod", s);
	}

	public final String getDescription()
	{
		return myRow.getString("description");
	}

	public final void setDescription(String s)
	{
		myRow.setString("description", s);
	}

	/**
	 * The currency's current rate; 1 when none is entered.
	 */
	public final BigDecimal getRate()
	{
		BigDecimal rate = myRow.getBigDecimal("rate");
		// A zero rate is read as 1 too, so the currency's own rate is never zero.
		if (rate == null || rate.compareTo(Helper.ZERO) == 0)
		{
			return Helper.ONE;
		}
		return rate;
	}

	public final void setRate(BigDecimal rate)
	{
		myRow.setBigDecimal("rate", rate);
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ForeignExchange))
		{
			return false;
		}
		String cod = getCod();
		// Two currencies are equal by their trimmed code alone, which matches hashCode.
		return cod != null && cod.equals(((ForeignExchange)o).getCod());
	}

	public int hashCode()
	{
		String cod = getCod();
		return cod == null ? 0 : cod.hashCode();
	}

	public String toString()
	{
		return getDescription();
	}
}
