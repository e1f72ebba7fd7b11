package ie.galrirel.accounts.UI;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu system read from base-config.xml: its modules and the standard menus shown with every
 * module, in document order.
 */
public class MenuSystem
{
	/**
	 * Modules and standard menus share this list, so callers tell them apart by type.
	 */
	private List children = new ArrayList();

	/**
	 * The live list of Module and Menu objects.
	 */
	public List getChildren()
	{
		return children;
	}
}
