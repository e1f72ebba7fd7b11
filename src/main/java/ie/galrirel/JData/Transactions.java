package ie.galrirel.JData;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Counts the database transactions that are open (the nesting depth of DBConnection's named
 * transactions) and tells listeners through the "transactions_count" property.
 */
public class Transactions
{
	/** The property fired, with the new count as an Integer, each time the count changes. */
	public static final String TRANSACTIONS_COUNT = "transactions_count";

	private static final Transactions instance = new Transactions();

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);
	private int pending = 0;

	private Transactions()
	{
	}

	public static Transactions getInstance()
	{
		return instance;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}

	/** The number of transactions started and not yet committed or rolled back. */
	public synchronized int getTransactionsPending()
	{
		return pending;
	}

	/**
	 * Package-private, so only classes of this package set the count. Listeners run on the setting
	 * thread while the lock is held.
	 */
	synchronized void setTransactionsPending(int count)
	{
		int old = pending;
		pending = count;
		// An unchanged count fires nothing, so listeners hear only real changes.
		if (old != count)
			support.firePropertyChange(TRANSACTIONS_COUNT, Integer.valueOf(old), Integer.valueOf(count));
	}
}
