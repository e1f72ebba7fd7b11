package ie.galrirel.properties;

/**
 * One workstation setting of ApplicationProperties: its key in the workstation properties file,
 * its current value and the name shown in the properties editor.
 */
public class ApplicationProperty<T>
{
	private final String key;
	private T value;
	private final String name;

	public ApplicationProperty(String key, T value, String name)
	{
		this.key = key;
		this.value = value;
		this.name = name;
	}

	public String getKey()
	{
		return key;
	}

	public T getValue()
	{
		return value;
	}

	/**
	 * Changes the value and marks the workstation settings as changed when it differs.
	 */
	public void setValue(T value)
	{
		// Null-safe compare: null to null is no change, while null to a value, or a value to null,
		// is one.
		boolean differs = this.value == null ? value != null : !this.value.equals(value);
		this.value = value;
		// Setting an equal value leaves the changed flag as it was; this never clears it.
		if (differs)
			ApplicationProperties.getInstance().setChanged(true);
	}

	public String getName()
	{
		return name;
	}

	public String toString()
	{
		return name + ": " + (value == null ? "" : value.toString());
	}
}
