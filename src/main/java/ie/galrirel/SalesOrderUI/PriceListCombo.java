package ie.galrirel.SalesOrderUI;

import ie.galrirel.SalesOrder.PriceList;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * A combo of the price lists of one kind (shown by code and description); a blank first entry
 * stands for "no list".
 */
abstract class PriceListCombo extends JComboBox
{
	PriceListCombo()
	{
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof PriceList)
				{
					PriceList pl = (PriceList) value;
					setText(trim(pl.getCod()) + "  " + trim(pl.getDescription()));
				}
				else
					setText(" ");
				return this;
			}
		});
	}

	/** The lists this combo offers. */
	protected abstract List lists();

	/**
	 * Loads the lists, with a blank first entry when asked.
	 */
	public void init(boolean includeBlank)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		if (includeBlank)
			model.addElement(null);
		for (Iterator it = lists().iterator(); it.hasNext();)
			model.addElement(it.next());
		setModel(model);
		if (includeBlank)
			setSelectedIndex(0);
	}

	/**
	 * Selects a list: a PriceList (by its key), a list code (String), or null for the blank entry.
	 */
	public void setSelectedItem(Object item)
	{
		// A String matches by trimmed code and a PriceList by getNsuk, so another instance of the
		// same list is still found.
		if (item instanceof String || item instanceof PriceList)
		{
			for (int i = 0; i < getItemCount(); i++)
			{
				PriceList pl = (PriceList) getItemAt(i);
				if (pl == null)
					continue;
				boolean same = item instanceof String ? trim(pl.getCod()).equals(((String) item).trim())
						: pl.getNsuk() == ((PriceList) item).getNsuk();
				if (same)
				{
					super.setSelectedItem(pl);
					return;
				}
			}
			// With no match nothing is selected, rather than an item that is not in the list.
			item = null;
		}
		super.setSelectedItem(item);
	}

	/** The chosen list, or null. */
	public PriceList getSelectedPriceList()
	{
		Object o = super.getSelectedItem();
		// Both the blank entry and no selection give null.
		return o instanceof PriceList ? (PriceList) o : null;
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}
}
