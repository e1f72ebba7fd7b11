package ie.galrirel.JData.waiting;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;

import javax.swing.SwingUtilities;

/**
 * Wait cursor event queue: when one event takes longer than the delay to dispatch, the window of
 * the component the event came from shows the wait cursor until the event is done. Pushed once
 * on the system event queue by the desktops.
 */
public class NewWCEQ extends EventQueue
{
	private final int delay;
	private final Object lock = new Object();
	/** The source of the event being timed, null when no event is timed. */
	private Object source = null;
	/** When the wait cursor is due for the timed event. */
	private long due = 0;
	/** The window given the wait cursor, null when none has it. */
	private Component waiting = null;

	/**
	 * @param delay milliseconds an event may take before the wait cursor shows
	 */
	public NewWCEQ(int delay)
	{
		this.delay = delay;
		Thread timer = new Thread(new Runnable()
		{
			public void run()
			{
				watch();
			}
		}, "NewWCEQ timer");
		// As a daemon, the timer thread never keeps the VM alive.
		timer.setDaemon(true);
		timer.start();
	}

	protected void dispatchEvent(AWTEvent event)
	{
		startTimer(event.getSource());
		try
		{
			super.dispatchEvent(event);
		}
		finally
		{
			// In finally, so the cursor is reset even when the event throws.
			stopTimer();
		}
	}

	private void startTimer(Object src)
	{
		synchronized (lock)
		{
			source = src;
			due = System.currentTimeMillis() + delay;
			lock.notifyAll();
		}
	}

	private void stopTimer()
	{
		synchronized (lock)
		{
			source = null;
			if (waiting != null)
			{
				// A null cursor puts the window back to its default cursor.
				waiting.setCursor(null);
				waiting = null;
			}
			lock.notifyAll();
		}
	}

	private void watch()
	{
		synchronized (lock)
		{
			while (true)
			{
				try
				{
					if (source == null)
					{
						// No event is being timed, so the watcher waits here until startTimer
						// wakes it.
						lock.wait();
						continue;
					}
					long left = due - System.currentTimeMillis();
					if (left > 0)
					{
						// A new event or stopTimer can wake this early, and the loop then checks
						// source and due again.
						lock.wait(left);
						continue;
					}
					// the event has run past the delay
					if (source instanceof Component)
					{
						Component root = SwingUtilities.getRoot((Component) source);
						if (root != null)
						{
							root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							waiting = root;
						}
					}
					// Clearing source means each slow event sets the wait cursor only once.
					source = null;
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
	}
}
