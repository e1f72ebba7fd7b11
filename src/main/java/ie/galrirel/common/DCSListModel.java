package ie.galrirel.common;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;

/**
 * A list model whose entries each carry a hidden "shadow" value (e.g. the shown description with
 * the record's key behind it).
 */
public class DCSListModel extends DefaultListModel
{
	private final List<Object> shadows = new ArrayList<Object>();

	/** Puts the shown element and its shadow at the index. */
	public void add(int index, Object element, Object shadow)
	{
		// Shadows are kept at the same indexes as the elements. Inserting the shadow first means
		// listeners told by super.add already find it.
		shadows.add(index, shadow);
		super.add(index, element);
	}

	/** The shadow of the entry at the index; null when no entry is there (e.g. -1, nothing selected). */
	public Object getShadow(int index)
	{
		if (index < 0 || index >= shadows.size())
			return null;
		return shadows.get(index);
	}

	@Override
	public Object remove(int index)
	{
		// The shadow is removed first so both lists shift their indexes together.
		shadows.remove(index);
		return super.remove(index);
	}

	@Override
	public void removeElementAt(int index)
	{
		shadows.remove(index);
		super.removeElementAt(index);
	}

	@Override
	public void clear()
	{
		shadows.clear();
		super.clear();
	}

	@Override
	public void removeAllElements()
	{
		shadows.clear();
		super.removeAllElements();
	}
}
