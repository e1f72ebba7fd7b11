/*
 * Copies hire rates from the tender and hrates tables into PriceList and ChargeRate records, and
 * all of this work runs inside the constructor. For each tender row it looks up a PriceList by
 * code, or creates and saves one if none is found. It then reads that tender's hrates rows and
 * saves one ChargeRate per row, keyed to the PriceList's nsuk. Any SQL or save failure is rethrown
 * as a RuntimeException, which ends the run.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ConvertHrates
{

	
	/**
	 * Constructing the object performs the whole conversion; there is no separate method to call.
	 */
	public ConvertHrates()
	{
		int priceListNsuk = 0, discountable = 0;
		String sql = "";
		ResultSet rsTender, rsHrates;
		ChargeRate chargeRates = null;
		PriceList thisPriceList = null;
		
		// first populate PriceLists
		sql = "select * from tender";
		rsTender = Helper.executeQuery(sql);
		
		try
		{
			while (rsTender.next())
			{
				priceListNsuk = 0;
				
				try
				{
					// An existing PriceList with the same code is reused, so rerunning does not
					// duplicate price lists, though its ChargeRates are created again.
					thisPriceList = PriceList.findByCode(rsTender.getString("cod"));
				}
				catch (JDataNotFoundException e1)
				{
					// not found so create
					thisPriceList = new PriceList();
					thisPriceList.setCod(rsTender.getString("cod"));
					thisPriceList.setDescription(rsTender.getString("description"));
					// discountable stays at its initial 0, so each price list created here is
					// saved as non-discountable.
					thisPriceList.setDiscountable((short) discountable);	
					
					try
					{
						thisPriceList.save();
					}
					catch (JDataUserException e)
					{
						// create our own run time exception and throw
						throw new RuntimeException("Save Failed", e);
					}
					
				}
				
				// The nsuk read here becomes the pricelist key on every ChargeRate saved for this
				// tender.
				priceListNsuk = thisPriceList.getNsuk();
 				
				
				//now convert hrates - from hrates table
				sql = "select * from hrates where tender = \"" + rsTender.getString("cod") + "\" ";
				// Only hrates rows whose tender column equals this tender's cod are read; the code
				// is placed inside double quotes in the query text.
				rsHrates = Helper.executeQuery(sql);
				
				while (rsHrates.next())
				{
					chargeRates = new ChargeRate();
					chargeRates.setPdesc(rsHrates.getString("pdesc"));
					chargeRates.setPricelist(priceListNsuk);
					chargeRates.setDay1(rsHrates.getBigDecimal("day1"));
					chargeRates.setDay2(rsHrates.getBigDecimal("day2"));
					chargeRates.setDay3(rsHrates.getBigDecimal("day3"));
					chargeRates.setDay4(rsHrates.getBigDecimal("day4"));
					chargeRates.setDay5(rsHrates.getBigDecimal("day5"));
					chargeRates.setDay6(rsHrates.getBigDecimal("day6"));
					chargeRates.setHalfDay(rsHrates.getBigDecimal("half_day"));
					chargeRates.setHr(rsHrates.getBigDecimal("hr"));
					chargeRates.setMinCharge(rsHrates.getBigDecimal("min_charge"));
					// month and weekend are not read from hrates, so both start at zero.
					chargeRates.setMonth(new BigDecimal("0"));
					chargeRates.setSame(rsHrates.getBigDecimal("same"));
					chargeRates.setWeek(rsHrates.getBigDecimal("week"));
					chargeRates.setWeekend(new BigDecimal("0"));
					
					try
					{
						chargeRates.save();
					}
					catch (JDataUserException e)
					{
						// create our own run time exception and throw
						throw new RuntimeException("Save Failed", e);
					}
				}
				
				
			}
		}
		catch (SQLException e)
		{
			// create our own run time exception and throw
			throw new RuntimeException("SQL", e);
		}
				
	}
}
