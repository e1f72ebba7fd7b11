/*
 * Carries one line of the tender report: a PlantDesc built from a data row, plus a description and
 * eleven BigDecimal rate values. These are held in plain fields with getters and setters. Nothing
 * here computes, checks or derives a value, so every field stays as the caller last set it.
 */
package ie.torletec.hire.tender.Beans;

import ie.galrirel.JData.JDataRow;
import ie.torletec.hire.PlantDesc;
import java.math.BigDecimal;

/**
 * One equipment type of the tender report: its code (from the pdesc row) and description with the customer's discounted hire rates.
 */
public class TenderReportBean extends PlantDesc
{
	/**
	 * The description and all the rates start null, and only their setters change them.
	 */
	private String description;
	private BigDecimal hr;
	private BigDecimal halfDay;
	private BigDecimal same;
	private BigDecimal day1;
	private BigDecimal day2;
	private BigDecimal day3;
	private BigDecimal day4;
	private BigDecimal day5;
	private BigDecimal day6;
	private BigDecimal week;
	/**
	 * Stored as given with no check against the other rates; a null value stays null.
	 */
	private BigDecimal minCharge;

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public BigDecimal getHr()
	{
		return hr;
	}

	public void setHr(BigDecimal hr)
	{
		this.hr = hr;
	}

	public BigDecimal getHalfDay()
	{
		return halfDay;
	}

	public void setHalfDay(BigDecimal halfDay)
	{
		this.halfDay = halfDay;
	}

	public BigDecimal getSame()
	{
		return same;
	}

	public void setSame(BigDecimal same)
	{
		this.same = same;
	}

	public BigDecimal getDay1()
	{
		return day1;
	}

	public void setDay1(BigDecimal day1)
	{
		this.day1 = day1;
	}

	public BigDecimal getDay2()
	{
		return day2;
	}

	public void setDay2(BigDecimal day2)
	{
		this.day2 = day2;
	}

	public BigDecimal getDay3()
	{
		return day3;
	}

	public void setDay3(BigDecimal day3)
	{
		this.day3 = day3;
	}

	public BigDecimal getDay4()
	{
		return day4;
	}

	public void setDay4(BigDecimal day4)
	{
		this.day4 = day4;
	}

	public BigDecimal getDay5()
	{
		return day5;
	}

	public void setDay5(BigDecimal day5)
	{
		this.day5 = day5;
	}

	public BigDecimal getDay6()
	{
		return day6;
	}

	public void setDay6(BigDecimal day6)
	{
		this.day6 = day6;
	}

	public BigDecimal getWeek()
	{
		return week;
	}

	public void setWeek(BigDecimal week)
	{
		this.week = week;
	}

	public BigDecimal getMinCharge()
	{
		return minCharge;
	}

	public void setMinCharge(BigDecimal minCharge)
	{
		this.minCharge = minCharge;
	}

	/**
	 * @param row the row the bean starts on; the enquiry then sets the equipment type's row
	 */
	public TenderReportBean(JDataRow row)
	{
		// Only PlantDesc reads the row. None of the fields declared here is filled from it, so the
		// caller must set them after construction.
		super(row);
	}
}
