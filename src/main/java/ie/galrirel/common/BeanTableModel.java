/*
 * Turns each column index into a dotted property path and walks it by reflection: getter() finds
 * each step's accessor, invoke() calls it, and box() turns primitive types into their wrapper
 * classes for getColumnClass and setter matching. Reads go through getValueAt and writes through
 * setValueAt, which looks up a setter on the last object of the path by name and by the value's
 * type. Whether a cell can be edited is left entirely to the editor manager.
 */
package ie.galrirel.common;

import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * A table of beans: one row per bean, one column per entry of a heading -> property map, values
 * read and written through the beans' getters and setters ("a.b" follows a getter chain). Over a
 * WrappedList the table follows the list's changes.
 */
public class BeanTableModel<T> extends AbstractTableModel
{
	private final List<T> beans;
	private final List<String> headings = new ArrayList<String>();
	private final List<String> properties = new ArrayList<String>();
	private final Object prototype;
	private TableModelEditorManager editorManager;

	public BeanTableModel()
	{
		this(new ArrayList<T>(), new LinkedMap(), null);
	}

	public BeanTableModel(Collection<T> beans, LinkedMap columns)
	{
		this(beans, columns, null);
	}

	/** @param prototype a bean giving the column classes while the list is empty */
	public BeanTableModel(Collection<T> beans, LinkedMap columns, T prototype)
	{
		// A List is kept as given, so later changes to it show in the table; any other collection
		// is copied, and null gives an empty list.
		this.beans = beans == null ? new ArrayList<T>() : beans instanceof List ? (List<T>) beans : new ArrayList<T>(beans);
		this.prototype = prototype;
		if (columns != null)
		{
			for (Object o : columns.entrySet())
			{
				Map.Entry e = (Map.Entry) o;
				headings.add(String.valueOf(e.getKey()));
				properties.add(String.valueOf(e.getValue()));
			}
		}
		// Only a WrappedList reports its changes here; for any other list the caller must fire
		// table events itself.
		if (this.beans instanceof WrappedList)
		{
			((WrappedList) this.beans).addListDataListener(new ListDataListener()
			{
				public void intervalAdded(ListDataEvent e)
				{
					fireTableRowsInserted(e.getIndex0(), e.getIndex1());
				}

				public void intervalRemoved(ListDataEvent e)
				{
					fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
				}

				public void contentsChanged(ListDataEvent e)
				{
					fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
				}
			});
		}
	}

	public void setEditorManager(TableModelEditorManager editorManager)
	{
		this.editorManager = editorManager;
	}

	public T getBean(int row)
	{
		return beans.get(row);
	}

	/** The beans shown, one per row; a change made to the list shows after fireTableDataChanged. */
	public List<T> getBeans()
	{
		return beans;
	}

	public int getRowCount()
	{
		return beans.size();
	}

	public int getColumnCount()
	{
		return headings.size();
	}

	@Override
	public String getColumnName(int column)
	{
		return headings.get(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// The prototype wins over the first bean, so column classes stay the same as rows come and
		// go; with no prototype and no rows every column reports Object.
		Object sample = prototype != null ? prototype : beans.isEmpty() ? null : beans.get(0);
		if (sample == null)
			return Object.class;
		Class<?> c = sample.getClass();
		// For "address.city" the return type of getAddress() is taken, then the return type of
		// getCity() on that type; a primitive int ends as Integer.
		String[] path = properties.get(column).split("\\.");
		for (String p : path)
		{
			Method m = getter(c, p);
			if (m == null)
				return Object.class;
			c = m.getReturnType();
		}
		return box(c);
	}

	public Object getValueAt(int row, int column)
	{
		Object o = beans.get(row);
		// A null partway along the path gives an empty cell, but a missing getter throws.
		for (String p : properties.get(column).split("\\."))
		{
			if (o == null)
				return null;
			Method m = getter(o.getClass(), p);
			if (m == null)
				throw new IllegalStateException("No property " + p + " on " + o.getClass().getName());
			o = invoke(m, o);
		}
		return o;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// With no editor manager set, no cell can be edited.
		return editorManager != null && editorManager.isCellEditable(row, column, this);
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		String[] path = properties.get(column).split("\\.");
		Object o = beans.get(row);
		for (int i = 0; i < path.length - 1 && o != null; i++)
			o = invoke(getter(o.getClass(), path[i]), o);
		// A null object partway along the path drops the write without firing any event.
		if (o == null)
			return;
		String name = path[path.length - 1];
		// For "city" this gives "setCity"; the first public one-argument overload whose parameter
		// accepts the value is used, so an Integer value matches setCity(int) through box().
		String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method m : o.getClass().getMethods())
		{
			// A null value matches only a non-primitive parameter, because null cannot be passed
			// as a primitive argument.
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1
				&& (value == null ? !m.getParameterTypes()[0].isPrimitive() : box(m.getParameterTypes()[0]).isInstance(value)))
			{
				invoke(m, o, value);
				fireTableCellUpdated(row, column);
				return;
			}
		}
		throw new IllegalStateException("No setter " + setter + " for " + (value == null ? "null" : value.getClass().getName()) + " on " + o.getClass().getName());
	}

	private static Method getter(Class<?> c, String property)
	{
		// Tries getX, then isX, then the bare name, each as a public no-argument method; an empty
		// path part, as in "a..b", throws from charAt.
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String name : new String[] { "get" + cap, "is" + cap, property })
		{
			try
			{
				return c.getMethod(name);
			}
			catch (NoSuchMethodException e)
			{
				// try the next form
			}
		}
		return null;
	}

	private static Object invoke(Method m, Object target, Object... args)
	{
		try
		{
			m.setAccessible(true);
			return m.invoke(target, args);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			// A runtime exception thrown by the bean is rethrown unchanged; a checked one is
			// wrapped in a RuntimeException.
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new RuntimeException(t);
		}
		catch (IllegalAccessException e)
		{
			throw new RuntimeException(e);
		}
	}

	private static Class<?> box(Class<?> c)
	{
		if (!c.isPrimitive())
			return c;
		if (c == int.class)
			return Integer.class;
		if (c == boolean.class)
			return Boolean.class;
		if (c == short.class)
			return Short.class;
		if (c == long.class)
			return Long.class;
		if (c == double.class)
			return Double.class;
		if (c == float.class)
			return Float.class;
		if (c == char.class)
			return Character.class;
		if (c == byte.class)
			return Byte.class;
		// void.class is the only primitive type left at this point, and it is returned unchanged.
		return c;
	}
}
