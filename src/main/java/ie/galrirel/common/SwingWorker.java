package ie.galrirel.common;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Runs construct() on its own thread, then finished() on the event dispatch thread; get() waits
 * for construct's value. When construct throws, finishedWithErrors() runs instead of finished().
 * Call start() to begin.
 */
public abstract class SwingWorker
{
	private Object value;

	private Thread thread;

	private final Object lock = new Object();

	private boolean done = false;

	private Throwable error;

	/** The work, off the event thread; its result is what get() returns. */
	public abstract Object construct();

	/** Runs on the event dispatch thread once construct has returned (or thrown). */
	public void finished()
	{
	}

	/**
	 * Runs on the event dispatch thread, instead of finished, when construct has thrown: the error
	 * is logged and shown to the user.
	 */
	public void finishedWithErrors()
	{
		Throwable t = getError();
		Logger.getLogger(getClass()).error("Background task failed", t);
		// Falls back to the error's toString when it has no message.
		String msg = t == null ? "The task failed." : (t.getMessage() == null ? t.toString() : t.getMessage());
		JOptionPane.showMessageDialog(DCSDialog.masterFrame(), msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/** The error construct threw, or null. */
	protected synchronized Throwable getError()
	{
		return error;
	}

	public SwingWorker()
	{
		final Runnable doFinished = new Runnable()
		{
			public void run()
			{
				// Success is judged by the error alone, so a null result still counts as success.
				if (getError() == null)
					finished();
				else
					finishedWithErrors();
			}
		};
		Runnable doConstruct = new Runnable()
		{
			public void run()
			{
				try
				{
					// Throwable, Errors included, is caught so that finishedWithErrors runs and
					// get is released.
					setValue(construct());
				}
				catch (Throwable t)
				{
					setError(t);
				}
				finally
				{
					// In finally, so waiters in get are always woken, even on failure.
					synchronized (lock)
					{
						thread = null;
						done = true;
						lock.notifyAll();
					}
				}
				// Queued after the lock is released, so get may already have returned when
				// finished runs.
				SwingUtilities.invokeLater(doFinished);
			}
		};
		// Only created here: starting in the constructor could run construct before a subclass's
		// constructor has finished.
		thread = new Thread(doConstruct, getClass().getName());
	}

	/** Starts the worker thread. */
	public void start()
	{
		Thread t;
		synchronized (lock)
		{
			// The thread is null once construct is done, so a late start does nothing. A second
			// start while it runs throws IllegalThreadStateException.
			t = thread;
		}
		if (t != null)
			t.start();
	}

	/** Interrupts the worker thread, if it is still running. */
	public void interrupt()
	{
		synchronized (lock)
		{
			if (thread != null)
				thread.interrupt();
		}
	}

	/** Waits for construct to finish and returns its value (null if interrupted or failed). */
	public Object get()
	{
		synchronized (lock)
		{
			// The loop guards against wake-ups that come before done is set.
			while (!done)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					// The interrupt flag is restored so the caller can still see it.
					Thread.currentThread().interrupt();
					return null;
				}
			}
		}
		return getValue();
	}

	protected synchronized Object getValue()
	{
		return value;
	}

	private synchronized void setValue(Object x)
	{
		value = x;
	}

	private synchronized void setError(Throwable t)
	{
		error = t;
	}
}
