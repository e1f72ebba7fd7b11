package ie.galrirel.common;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on its own thread, then finished() on the event dispatch thread; get() waits
 * for construct's value. Call start() to begin.
 */
public abstract class SwingWorker
{
	private Object value;

	private Thread thread;

	private final Object lock = new Object();

	private boolean done = false;

	/** The work, off the event thread; its result is what get() returns. */
	public abstract Object construct();

	/** Runs on the event dispatch thread once construct has returned (or thrown). */
	public void finished()
	{
	}

	public SwingWorker()
	{
		final Runnable doFinished = new Runnable()
		{
			public void run()
			{
				finished();
			}
		};
		Runnable doConstruct = new Runnable()
		{
			public void run()
			{
				try
				{
					setValue(construct());
				}
				finally
				{
					synchronized (lock)
					{
						thread = null;
						done = true;
						lock.notifyAll();
					}
				}
				SwingUtilities.invokeLater(doFinished);
			}
		};
		thread = new Thread(doConstruct, getClass().getName());
	}

	/** Starts the worker thread. */
	public void start()
	{
		Thread t;
		synchronized (lock)
		{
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
			while (!done)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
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
}
