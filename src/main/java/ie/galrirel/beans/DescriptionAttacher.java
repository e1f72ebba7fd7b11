package ie.galrirel.beans;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

/**
 * Ties a display bean to a search bean: whenever the search bean fires its value property (as a
 * property change, or as a vetoable change when the search is vetoable), the new object is handed
 * to the display. Attaching again moves the tie to the new search bean.
 */
final class DescriptionAttacher implements PropertyChangeListener, VetoableChangeListener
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
		// Unhooks from the previous source using the property name it was registered under.
		if (source != null)
		{
			source.removePropertyChangeListener(property, this);
			source.removeVetoableChangeListener(this);
		}
		source = search;
		// With no name given, the search bean's own property is followed.
		property = propertyName != null ? propertyName : (search == null ? null : search.getPropertyName());
		if (source != null)
		{
			source.addPropertyChangeListener(property, this);
			source.addVetoableChangeListener(this);
			// Shows the current object at once, not only after the next change.
			display.showObject(source.getObject());
		}
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Registered for one property only, so no name check is needed here.
		display.showObject(evt.getNewValue());
	}

	/** A vetoed change comes back as a second event with the old value, which the display then shows. */
	public void vetoableChange(PropertyChangeEvent evt)
	{
		// Vetoable listeners hear every property of the bean, hence the name check.
		if (evt.getPropertyName() != null && evt.getPropertyName().equals(property))
			display.showObject(evt.getNewValue());
	}
}
