/*
 * Seeds a database with baseline hire data, and builds test plant descriptions that each carry a
 * standard rental rate. main loads a configuration file and opens a named connection before it
 * calls setupBaseData. createPlantDesc saves the plant description first, then saves a rate row
 * tied to it by the same code.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.hire.HirePolicy;

import java.math.BigDecimal;

public class JunitUtils 
{
	public static void main(String args[])
	{
		// The order is fixed: configuration first, then the connection, then the seed data.
		Configuration.create("C:\\dcs-java\\config.ini");
		DBConnection.newConnection("PODEVELOP");
		setupBaseData();
	}
	
	public static void setupBaseData()
	{
		HireDept.setupDefault();
		HirePolicy.setupNormal();
		
		System.out.println("jPoint Hire Setup Base Data Completed");
	}
	
	
	public static PlantDesc createPlantDesc(String cod, String desc, String type, BigDecimal day, BigDecimal week)
	{
		try
		{	
			PlantDesc thisPlantDesc = new PlantDesc();
			thisPlantDesc.setCod(cod);
			thisPlantDesc.setAssetReg("H");
			thisPlantDesc.setDesc1(desc);
			thisPlantDesc.setTyp(type);
			thisPlantDesc.save();

			// Now set the rental rates
			RentalRate standardRentalRate = null;
			// The contract style decides which rate class is built. The new style links a
			// ChargeRate to the STANDARD price list by its key. The old style tags an Hrates row
			// with the STANDARD tender. Both are then filled through the RentalRate type.
			if (SystemConfiguration.usingNewContractStyle() )
			{
				ChargeRate newChargeRate = new ChargeRate();
				newChargeRate.setPricelist(PriceList.findByCode("STANDARD").getNsuk());
				standardRentalRate = (RentalRate)newChargeRate;
			}
			else
			{
				Hrates newHrates = new Hrates();
				newHrates.setTender("STANDARD");
				standardRentalRate = (RentalRate)newHrates;				
			}
			
			standardRentalRate.setPdesc(cod);
		
			BigDecimal zero = new BigDecimal("0");
			
			// Only day1 to day3 and same take the day rate, week takes the weekly rate, and every
			// other period is zero. For example, day 10 and week 40 give day1=day2=day3=same=10,
			// week=40 and all others 0.
			standardRentalRate.setDay1(day);
			standardRentalRate.setDay2(day);
			standardRentalRate.setDay3(day);
			standardRentalRate.setDay4(zero);
			standardRentalRate.setDay5(zero);
			standardRentalRate.setDay6(zero);
			standardRentalRate.setHalfDay(zero);
			standardRentalRate.setHr(zero);
			standardRentalRate.setMinCharge(zero);
			standardRentalRate.setMonth(zero);
			standardRentalRate.setSame(day);
			standardRentalRate.setWeek(week);
			standardRentalRate.setWeekend(zero);
			standardRentalRate.save();
			
		    return thisPlantDesc;
		}
		catch (JDataUserException dce)
		{
			// The checked data error is rethrown unchecked with its message. The plant description
			// saved at the start stays saved if the rate save fails.
			throw new RuntimeException("Error creating test pdesc " + dce.getMessage());
		}
	}
}
