package ie.galrirel.accounts.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of the menu system; its children are Menu, MenuItem and Separator objects in display
 * order.
 */
public class Menu
{
	private String key;
	private String name;
	private String description;
	/**
	 * Mnemonic 0, the default, means none.
	 */
	private char mnemonic;
	/**
	 * Children are returned live. Builders add Menu, MenuItem and Separator objects to this list
	 * directly, in display order.
	 */
	private List children = new ArrayList();

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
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
	 * The mnemonic character, or 0 for none.
	 */
	public char getMnemonic()
	{
		return mnemonic;
	}

	public void setMnemonic(char mnemonic)
	{
		this.mnemonic = mnemonic;
	}

	public List getChildren()
	{
		return children;
	}

	public String toString()
	{
		// This is null while no name has been set.
		return name;
	}
}
