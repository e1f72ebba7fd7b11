package ie.torletec.hire.calc;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.hire.HirePolicy;
import ie.torletec.hire.ContractRental;
import ie.torletec.hire.HireCalculation;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The hire charge by calendar: weekend days the policy does not charge and the calendar's free
 * days are not charged, the return day follows the policy, a week is capped at the policy's
 * maximum and credit days come off.
 */
public class HireCalendarCalculationTest
{
	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
		clean();
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day)"
			+ " values ('HHWEEKDAYS', 'N', 'N', 'Y', 5, 1, 5)");
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day)"
			+ " values ('HHCAP3', 'Y', 'Y', 'N', 3, 1, 5)");
		Helper.executeUpdate("insert into policy (nam, sat, sun, return_day, max_charge, invoice_weeks, invoice_day, flexi_time)"
			+ " values ('HHFLEXI', 'N', 'N', 'N', 5, 1, 5, '1970-01-01 01:00')");
		// Wednesday 6 May 2026 is a free day of calendar HHCAL
		Helper.executeUpdate("insert into calendar (dat, nam, typ) values ('2026-05-06', 'HHCAL', null)");
		HireCalendarCalculation.initialiseSiteCache();
	}

	@AfterClass
	public static void clean()
	{
		Helper.executeUpdate("delete from policy where nam in ('HHWEEKDAYS', 'HHCAP3', 'HHFLEXI')");
		Helper.executeUpdate("delete from calendar where nam = 'HHCAL'");
	}

	private static Date day(int d, int hour)
	{
		return new GregorianCalendar(2026, Calendar.MAY, d, hour, 0).getTime();
	}

	private static ContractRental line(Date from)
	{
		ContractRental line = new ContractRental();
		line.setDateStarted(from);
		line.setDateFrom(from);
		line.setAlreadyCharged((short) 0);
		line.setCredit((short) 0);
		return line;
	}

	private static HireCalendarCalculation calc(String policy)
	{
		HireCalendarCalculation calc = new HireCalendarCalculation();
		calc.setPolicy(HirePolicy.findbyPK(policy));
		calc.setCalendar("HHCAL");
		return calc;
	}

	@Test
	public void weekdaysWithoutTheCalendarsFreeDay()
	{
		// Monday 4 May to Monday 11 May: 6 weekdays, less the free Wednesday
		ContractRental l = line(day(4, 9));
		assertEquals(5, calc("HHWEEKDAYS").calculate(l, day(11, 9), true));
		// the return day is charged under this policy: to Friday 8 May is 4 days
		assertEquals(4, calc("HHWEEKDAYS").calculate(line(day(4, 9)), day(8, 17), true));
	}

	@Test
	public void weeklyCapAndCredit()
	{
		// every day charged, at most 3 in a hire week; the return day only after the flexi time
		// (none set, so charged when it is a later day)
		ContractRental l = line(day(4, 9));
		assertEquals(3, calc("HHCAP3").calculate(l, day(10, 9), false));
		assertEquals(4, calc("HHCAP3").calculate(line(day(4, 9)), day(11, 9), false));
		ContractRental credited = line(day(4, 9));
		credited.setCredit((short) 1);
		assertEquals(2, calc("HHCAP3").calculate(credited, day(10, 9), false));
	}

	@Test
	public void getDaysChargedGivesTheLastCalculation()
	{
		HireCalendarCalculation c = calc("HHWEEKDAYS");
		ContractRental l = line(day(4, 9));
		c.calculate(l, day(5, 9), true);
		assertEquals(2, c.getDaysCharged(l));
	}

	@Test
	public void hireCalculationChargesAnAfternoonReturnDay()
	{
		// HireCalculation: out Monday 4 May 9:00, back Wednesday 6 May 14:00, after the 9:00
		// start plus the hour of flexi time, so the return day is charged too
		HireCalculation c = new HireCalculation();
		c.setPolicy(HirePolicy.findbyPK("HHFLEXI"));
		c.setReturn(true);
		assertEquals(3, c.getDaysCharged(line(day(4, 9)), day(4, 9), day(4, 9), day(6, 14)));
	}

	@Test
	public void hireCalculationLeavesOutTheCalendarsFreeDay()
	{
		// HireCalculation with calendar HHCAL: out Monday 4 May 9:00, back Thursday 7 May 14:00,
		// the free Wednesday not charged
		HireCalculation c = new HireCalculation();
		c.setPolicy(HirePolicy.findbyPK("HHFLEXI"));
		c.setCalendar("HHCAL");
		c.setReturn(true);
		assertEquals(3, c.getDaysCharged(line(day(4, 9)), day(4, 9), day(4, 9), day(7, 14)));
	}

	@Test
	public void theSameLineAndEndFromALaterDayIsCountedAgain()
	{
		// Monday 4 May to Friday 8 May: 4 weekdays less the free Wednesday; from Thursday 7 May, 2
		HireCalendarCalculation c = calc("HHWEEKDAYS");
		ContractRental l = line(day(4, 9));
		assertEquals(4, c.getDaysCharged(l, day(4, 9), day(4, 9), day(8, 9)));
		assertEquals(2, c.getDaysCharged(l, day(4, 9), day(7, 9), day(8, 9)));
	}
}
