package ie.galrirel.accounts.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to a worker or process for its "success" property and calls success() when it turns
 * true, i.e. once the work has completed without error.
 */
public abstract class SuccessListener implements PropertyChangeListener
{
	/**
	 * Called (on the thread that fired the event) when the work succeeded.
	 */
	public abstract void success();

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any other property, or a new value of false or null, is ignored.
		if ("success".equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue()))
		{
			success();
		}
	}
}
