package ie.galrirel.common.JFree;

import java.math.BigDecimal;

/**
 * Running sum of one numeric field over the items of a report, restarted at each group; the
 * reminder is the sum carried so far (brought forward onto the next page).
 */
public class ItemSumReminderFunction
{
	private String field;
	/**
	 * Zero until the first item, so an empty group reports 0.
	 */
	private BigDecimal sum = BigDecimal.ZERO;

	public void setField(String field)
	{
		this.field = field;
	}

	public String getField()
	{
		return field;
	}

	public void groupStarted()
	{
		sum = BigDecimal.ZERO;
	}

	public void itemsAdvanced(Object value)
	{
		// Null and non-numeric values are ignored. Other numbers are added through their text, so
		// a Double 0.1 adds exactly 0.1.
		if (value instanceof BigDecimal)
			sum = sum.add((BigDecimal) value);
		else if (value instanceof Number)
			sum = sum.add(new BigDecimal(value.toString()));
	}

	public BigDecimal getValue()
	{
		return sum;
	}
}
