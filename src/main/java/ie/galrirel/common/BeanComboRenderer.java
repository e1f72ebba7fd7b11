/*
 * Shows each combo box item as the text of one property, read through a getter found by reflection
 * when the renderer is built. Items of other classes show their toString. A null item shows
 * nullText, with null nullText shown as empty.
 */
package ie.galrirel.common;

import java.awt.Component;
import java.lang.reflect.Method;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the beans of a combo box by one of their properties (e.g. "description", read with
 * getDescription()); a null item shows the given text (e.g. "Select All").
 */
public class BeanComboRenderer extends DefaultListCellRenderer
{
	private final Method getter;

	private final String nullText;

	public BeanComboRenderer(Class<?> beanClass, String property)
	{
		this(beanClass, property, "");
	}

	public BeanComboRenderer(Class<?> beanClass, String property, String nullText)
	{
		this.getter = findGetter(beanClass, property);
		this.nullText = nullText == null ? "" : nullText;
	}

	private static Method findGetter(Class<?> beanClass, String property)
	{
		// For "description" the names tried are getDescription, isDescription, then description.
		// The first public no-argument method that does not return void wins. With none,
		// construction fails. An empty property name fails here on charAt.
		String cap = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		String[] names = { "get" + cap, "is" + cap, property };
		for (String name : names)
		{
			try
			{
				Method m = beanClass.getMethod(name);
				if (m.getReturnType() != Void.TYPE)
					return m;
			}
			catch (NoSuchMethodException e)
			{
				// try the next name
			}
		}
		throw new IllegalArgumentException(beanClass.getName() + " has no property " + property);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus)
	{
		String text;
		// A null getter result shows as empty, unlike a null item.
		if (value == null)
			text = nullText;
		else if (getter.getDeclaringClass().isInstance(value))
		{
			try
			{
				Object v = getter.invoke(value);
				text = v == null ? "" : v.toString();
			}
			catch (ReflectiveOperationException e)
			{
				// A getter that throws or cannot be called falls back to the item's toString.
				text = value.toString();
			}
		}
		else
			text = value.toString();
		// The string, not the bean, goes to the default renderer, which keeps its usual selection
		// colours.
		return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
	}
}
