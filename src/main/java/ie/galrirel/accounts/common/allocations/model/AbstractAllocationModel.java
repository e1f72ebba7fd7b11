package ie.galrirel.accounts.common.allocations.model;

import ie.galrirel.common.map.LinkedMap;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the allocation screens: a list of beans, one per row, whose columns are the
 * bean properties named by getColumns (heading -> property).
 */
public abstract class AbstractAllocationModel extends AbstractTableModel
{
	/**
	 * The list is shared, not copied: changes made through getObList show up without a table
	 * event.
	 */
	private List obList = new ArrayList();

	/**
	 * Heading -> bean property of each column, in column order.
	 */
	public abstract LinkedMap getColumns();

	/**
	 * The beans of the rows.
	 */
	public List getObList()
	{
		return obList;
	}

	/**
	 * Replaces the beans of the rows; null empties the model.
	 */
	public void setAllocationBeanTable(List beans)
	{
		// The caller's list is kept as given, and the table is told every row may have changed.
		obList = beans == null ? new ArrayList() : beans;
		fireTableDataChanged();
	}

	public int getRowCount()
	{
		return obList.size();
	}

	public int getColumnCount()
	{
		return getColumns().size();
	}

	public String getColumnName(int column)
	{
		// Column order is the key order of the LinkedMap; getColumns is asked again on every call.
		return String.valueOf(new ArrayList(getColumns().keySet()).get(column));
	}

	public Object getValueAt(int row, int column)
	{
		Object bean = obList.get(row);
		String property = String.valueOf(new ArrayList(getColumns().values()).get(column));
		try
		{
			// Properties are found by name through bean introspection for each cell; a property
			// without a getter is skipped.
			for (PropertyDescriptor pd : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors())
			{
				if (pd.getName().equals(property) && pd.getReadMethod() != null)
				{
					return pd.getReadMethod().invoke(bean);
				}
			}
		}
		catch (IntrospectionException e)
		{
			throw new IllegalStateException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		catch (InvocationTargetException e)
		{
			// The getter's own exception is rethrown, not the reflection wrapper.
			throw new IllegalStateException(e.getCause());
		}
		// A heading whose property has no getter is an error, not an empty cell.
		throw new IllegalStateException("No property " + property + " on " + bean.getClass().getName());
	}
}
