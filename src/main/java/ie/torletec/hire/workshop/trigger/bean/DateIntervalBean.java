package ie.torletec.hire.workshop.trigger.bean;

/**
 * A named date interval: add unit of the Calendar field unitType (e.g. 2 of Calendar.WEEK_OF_MONTH)
 * to a date. The id identifies the entry in its list.
 */
public class DateIntervalBean
{
	private int id;
	private int unit;
	private int unitType;
	private String description;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getUnit()
	{
		return unit;
	}

	public void setUnit(int unit)
	{
		this.unit = unit;
	}

	public int getUnitType()
	{
		return unitType;
	}

	public void setUnitType(int unitType)
	{
		this.unitType = unitType;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * A list or combo box shows an entry by its description, which stays null until setDescription
	 * is called.
	 */
	public String toString()
	{
		return description;
	}
}
