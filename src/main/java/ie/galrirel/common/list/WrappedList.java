/*
 * Presents another list through AbstractList, forwarding reads and the single-element writes to it
 * and reporting each change to the registered listeners as a ListDataEvent. A List argument is
 * used directly, so writes through this wrapper change it; any other collection is first copied
 * into a new ArrayList. Changes made to the backing list directly, not through this wrapper, are
 * not reported.
 */
package ie.galrirel.common.list;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A list over another list that tells its listeners of every change, so a table model showing
 * it follows additions and removals.
 */
public class WrappedList<E> extends AbstractList<E>
{
	private final List<E> list;
	private final List<ListDataListener> listeners = new ArrayList<ListDataListener>();

	public WrappedList(Collection<E> c)
	{
		this.list = c instanceof List ? (List<E>) c : new ArrayList<E>(c);
	}

	public void addListDataListener(ListDataListener l)
	{
		listeners.add(l);
	}

	@Override
	public E get(int index)
	{
		return list.get(index);
	}

	@Override
	public int size()
	{
		return list.size();
	}

	@Override
	public E set(int index, E element)
	{
		E old = list.set(index, element);
		fire(ListDataEvent.CONTENTS_CHANGED, index, index);
		return old;
	}

	@Override
	public void add(int index, E element)
	{
		list.add(index, element);
		fire(ListDataEvent.INTERVAL_ADDED, index, index);
	}

	@Override
	public E remove(int index)
	{
		E old = list.remove(index);
		fire(ListDataEvent.INTERVAL_REMOVED, index, index);
		return old;
	}

	@Override
	public boolean addAll(Collection<? extends E> c)
	{
		// An empty collection fires nothing; otherwise one INTERVAL_ADDED event covers the new
		// tail, e.g. adding 3 elements to a list of 5 reports 5 to 7.
		if (c.isEmpty())
			return false;
		int first = list.size();
		list.addAll(c);
		fire(ListDataEvent.INTERVAL_ADDED, first, list.size() - 1);
		return true;
	}

	@Override
	public void clear()
	{
		if (list.isEmpty())
			return;
		// Taken before clearing, since the event must report the removed range 0 to last.
		int last = list.size() - 1;
		list.clear();
		fire(ListDataEvent.INTERVAL_REMOVED, 0, last);
	}

	private void fire(int type, int from, int to)
	{
		ListDataEvent e = new ListDataEvent(this, type, from, to);
		// Iterates a copy, so a listener that adds a listener during delivery causes no
		// ConcurrentModificationException.
		for (ListDataListener l : new ArrayList<ListDataListener>(listeners))
		{
			if (type == ListDataEvent.INTERVAL_ADDED)
				l.intervalAdded(e);
			else if (type == ListDataEvent.INTERVAL_REMOVED)
				l.intervalRemoved(e);
			else
				l.contentsChanged(e);
		}
	}
}
