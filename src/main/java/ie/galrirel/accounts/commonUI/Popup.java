package ie.galrirel.accounts.commonUI;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * The right-click menu over a table under the name the sales and workshop enquiries import; it is
 * ie.galrirel.common.Popup.
 */
public class Popup extends ie.galrirel.common.Popup
{
	public Popup(JTable table, JPopupMenu menu)
	{
		// Everything is inherited; only the class name differs.
		super(table, menu);
	}
}
