package ie.galrirel.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Combo box model whose every display element carries a "shadow" value (a key or the object
 * the text stands for), so screens show text and read back the key of the selection.
 */
public class DCSComboBoxModel extends DefaultComboBoxModel
{
	private final List<Object> shadows = new ArrayList<Object>();
	private int selectedIndex = -1;

	public DCSComboBoxModel()
	{
		super();
	}

	/**
	 * @param data   the display elements
	 * @param shadow element index (Integer) -> shadow value; indexes missing from it have none
	 */
	public DCSComboBoxModel(Vector data, Map shadow)
	{
		super(data);
		for (int i = 0; i < data.size(); i++)
			shadows.add(shadow == null ? null : shadow.get(new Integer(i)));
		selectedIndex = data.isEmpty() ? -1 : 0;
	}

	@Override
	public void addElement(Object element)
	{
		addElement(element, null);
	}

	public void addElement(Object element, Object shadow)
	{
		shadows.add(shadow);
		super.addElement(element);
	}

	@Override
	public void insertElementAt(Object element, int index)
	{
		insertElementAt(element, null, index);
	}

	public void insertElementAt(Object element, Object shadow, int index)
	{
		shadows.add(index, shadow);
		if (selectedIndex >= index)
			selectedIndex++;
		super.insertElementAt(element, index);
	}

	@Override
	public void removeElementAt(int index)
	{
		if (index == selectedIndex)
			selectedIndex = -1;
		else if (selectedIndex > index)
			selectedIndex--;
		shadows.remove(index);
		super.removeElementAt(index);
	}

	@Override
	public void removeAllElements()
	{
		shadows.clear();
		selectedIndex = -1;
		super.removeAllElements();
	}

	@Override
	public void setSelectedItem(Object item)
	{
		selectedIndex = -1;
		for (int i = 0; i < getSize(); i++)
		{
			if (getElementAt(i) == item)
			{
				selectedIndex = i;
				break;
			}
		}
		if (selectedIndex < 0 && item != null)
			selectedIndex = getIndexOf(item);
		super.setSelectedItem(item);
	}

	public Object getShadowElementAt(int index)
	{
		if (index < 0 || index >= shadows.size())
			return null;
		return shadows.get(index);
	}

	/** The shadow of the selected element, or null when nothing (or a shadowless item) is selected. */
	public Object getSelectedShadow()
	{
		if (selectedIndex < 0 || selectedIndex >= getSize() || getElementAt(selectedIndex) != getSelectedItem())
		{
			Object sel = getSelectedItem();
			selectedIndex = sel == null ? -1 : getIndexOf(sel);
		}
		return getShadowElementAt(selectedIndex);
	}

	/**
	 * Selects the first element whose shadow equals the value (numbers compare by value, so a
	 * Short shadow matches an Integer). Selects nothing when no shadow matches.
	 */
	public void setSelectedViaShadow(Object shadow)
	{
		for (int i = 0; i < shadows.size(); i++)
		{
			if (sameShadow(shadows.get(i), shadow))
			{
				super.setSelectedItem(getElementAt(i));
				selectedIndex = i;
				return;
			}
		}
		setSelectedItem(null);
	}

	private static boolean sameShadow(Object a, Object b)
	{
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		if (a instanceof Number && b instanceof Number)
			return ((Number) a).longValue() == ((Number) b).longValue()
				&& ((Number) a).doubleValue() == ((Number) b).doubleValue();
		if (a instanceof String && b instanceof String)
			return ((String) a).trim().equals(((String) b).trim());
		return a.equals(b);
	}
}
