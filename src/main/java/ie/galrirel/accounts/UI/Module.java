package ie.galrirel.accounts.UI;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A module of the suite (sales, purchases, nominal ...): a button on the module bar that switches
 * the menu bar to the module's menus. Its children are Menu objects.
 */
public class Module
{
	private String key;
	private String name;
	private String description;
	/**
	 * May be null; the module button then shows its name only.
	 */
	private Icon icon;
	/**
	 * Children are returned live and hold Menu objects in display order.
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

	public Icon getIcon()
	{
		return icon;
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	public List getChildren()
	{
		return children;
	}

	public String toString()
	{
		return name;
	}
}
