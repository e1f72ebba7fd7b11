package ie.galrirel.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Ties a display bean to a search bean: whenever the search bean fires its value property, the
 * new object is handed to the display. Attaching again moves the tie to the new search bean.
 */
final class DescriptionAttacher implements PropertyChangeListener
{
	interface Display
	{
		void showObject(Object object);
	}

	private final Display display;
	private BeanSearch source;
	private String property;

	DescriptionAttacher(Display display)
	{
		this.display = display;
	}

	void attach(BeanSearch search, String propertyName)
	{
		if (source != null)
		{
			source.removePropertyChangeListener(property, this);
		}
		source = search;
		property = propertyName != null ? propertyName : (search == null ? null : search.getPropertyName());
		if (source != null)
		{
			source.addPropertyChangeListener(property, this);
			display.showObject(source.getObject());
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		display.showObject(evt.getNewValue());
	}
}
