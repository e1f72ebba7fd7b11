package ie.galrirel.accounts.common;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A business process run from a screen: the subclass does its work in run(), and tells whether
 * it succeeded with success(boolean), which listeners hear as the "success" property.
 * @param <T> what the process gives back
 */
public abstract class AbstractProcess<T>
{
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

	/**
	 * False until a run calls success(true).
	 */
	private boolean succeeded = false;

	/**
	 * Does the process's work.
	 * @return the process's result (null when it has none)
	 */
	public abstract T run();

	/**
	 * Runs the process.
	 * @return the result of run()
	 */
	public T runProcess()
	{
		// The flag is reset, so a run that never calls success() reports failure rather than the
		// previous run's outcome.
		succeeded = false;
		return run();
	}

	/**
	 * Records whether the process succeeded and tells the listeners ("success", a Boolean).
	 */
	protected void success(boolean success)
	{
		succeeded = success;
		// no old value, so that every outcome reaches the listeners
		changes.firePropertyChange("success", null, Boolean.valueOf(success));
	}

	/**
	 * Whether the last run succeeded.
	 */
	public boolean isSuccess()
	{
		return succeeded;
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		changes.removePropertyChangeListener(l);
	}

	/**
	 * PropertyChangeSupport sends nothing when the old and new values are equal and non-null.
	 */
	protected void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		changes.firePropertyChange(name, oldValue, newValue);
	}
}
