package ie.galrirel.common.JFree;

/**
 * Keeps the value a field had on the last item of the previous group, for group footers that
 * print after the group has changed.
 */
public class LastGroupValueFunction
{
	private String field;
	private Object current;
	/**
	 * Null until the first group has finished.
	 */
	private Object last;

	public void setField(String field)
	{
		this.field = field;
	}

	public String getField()
	{
		return field;
	}

	public void itemsAdvanced(Object value)
	{
		current = value;
	}

	/**
	 * Copied only at the group's end, so getValue keeps the finished group's value while the next
	 * group's items arrive.
	 */
	public void groupFinished()
	{
		last = current;
	}

	public Object getValue()
	{
		return last;
	}
}
