package ie.galrirel.hire;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The hire rates of one plant code under one tender (and package): a row of the hrates table,
 * read from the current row of a result set.
 */
public class hireRates
{
	/**
	 * All rates are final: a copy of the row taken at construction.
	 */
	private final double hourly;
	private final double halfDay;
	private final double sameDay;
	private final double day1;
	private final double day2;
	private final double day3;
	private final double day4;
	private final double day5;
	private final double day6;
	private final double weekly;
	private final double minimum;

	/**
	 * @param rs positioned on an hrates row
	 * @throws SQLException when the row cannot be read
	 */
	public hireRates(ResultSet rs) throws SQLException
	{
		// Reads the current row only and never moves the cursor; the caller must have called next.
		hourly = value(rs, "hr");
		halfDay = value(rs, "half_day");
		sameDay = value(rs, "same");
		day1 = value(rs, "day1");
		day2 = value(rs, "day2");
		day3 = value(rs, "day3");
		day4 = value(rs, "day4");
		day5 = value(rs, "day5");
		day6 = value(rs, "day6");
		weekly = value(rs, "week");
		minimum = value(rs, "min_charge");
	}

	private static double value(ResultSet rs, String col) throws SQLException
	{
		// Read as BigDecimal, so SQL NULL becomes 0 and cannot be told from a zero rate.
		// doubleValue may round; for example, 0.1 is not exact as a double.
		BigDecimal b = rs.getBigDecimal(col);
		return b == null ? 0d : b.doubleValue();
	}

	public double getHourlyRate()
	{
		return hourly;
	}

	public double getHalfDayRate()
	{
		return halfDay;
	}

	public double getSameDayRate()
	{
		return sameDay;
	}

	public double getDayOneRate()
	{
		return day1;
	}

	public double getDayTwoRate()
	{
		return day2;
	}

	public double getDayThreeRate()
	{
		return day3;
	}

	public double getDayFourRate()
	{
		return day4;
	}

	public double getDayFiveRate()
	{
		return day5;
	}

	public double getDaySixRate()
	{
		return day6;
	}

	public double getWeeklyRate()
	{
		return weekly;
	}

	public double getMinimumCharge()
	{
		return minimum;
	}
}
