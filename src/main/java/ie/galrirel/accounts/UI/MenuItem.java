/*
 * A plain holder for one menu item's settings, filled field by field through its setters. No
 * setter checks its value, so each field stays null, the char 0 or false until it is set.
 */
package ie.galrirel.accounts.UI;

/**
 * A menu item of the menu system; action holds the fully qualified name of the Action class the
 * item runs.
 */
public class MenuItem
{
	private String key;
	private String name;
	private String description;
	/**
	 * Left as the char 0 when never set.
	 */
	private char mnemonic;
	private String action;
	/**
	 * Both flags start false, so an item read without these settings is neither a checkbox nor
	 * password protected.
	 */
	private boolean checkbox = false;
	private boolean passwordRequired = false;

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

	public char getMnemonic()
	{
		return mnemonic;
	}

	public void setMnemonic(char mnemonic)
	{
		this.mnemonic = mnemonic;
	}

	public String getAction()
	{
		return action;
	}

	public void setAction(String action)
	{
		this.action = action;
	}

	public boolean isCheckbox()
	{
		return checkbox;
	}

	public void setCheckbox(boolean checkbox)
	{
		this.checkbox = checkbox;
	}

	public boolean isPasswordRequired()
	{
		return passwordRequired;
	}

	public void setPasswordRequired(boolean passwordRequired)
	{
		this.passwordRequired = passwordRequired;
	}

	/**
	 * Gives the name so that a list or tree showing the item prints it; null when no name was set.
	 */
	public String toString()
	{
		return name;
	}
}
