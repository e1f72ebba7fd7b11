package ie.galrirel.accounts.UI;

/**
 * A separator line in a menu of the menu system; it has a key so that it can be excluded.
 */
public class Separator
{
	private String key;

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}
}
