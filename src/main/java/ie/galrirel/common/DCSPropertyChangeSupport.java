package ie.galrirel.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A base for beans whose setters tell listeners of each change.
 */
public class DCSPropertyChangeSupport
{
	/**
	 * Events name this bean as their source.
	 */
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		support.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		support.removePropertyChangeListener(l);
	}

	/** Tells the listeners, unless old and new value are equal. */
	protected void firePropertyChange(String property, Object oldValue, Object newValue)
	{
		// Both values null still fires. Only non-null values that are equal are skipped.
		support.firePropertyChange(property, oldValue, newValue);
	}
}
