package ie.galrirel.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A long process that reports its progress (a note, a percentage, whether the end is known) to
 * the workers showing it, and that stops at its next check of isCancelled once cancelled. While
 * cancelling is allowed, a Cancel pressed on a listening worker cancels the process.
 */
public class Progressable
{
	/** Set by setCancelled or a worker's Cancel; the process clears it when it has stopped. */
	protected volatile boolean cancelled = false;

	private volatile boolean cancelAllowed = false;

	private final List<DCSSwingWorker> listeners = new ArrayList<DCSSwingWorker>();

	private final Map<DCSSwingWorker, PropertyChangeListener> cancelListeners = new HashMap<DCSSwingWorker, PropertyChangeListener>();

	public synchronized void addProgressListener(DCSSwingWorker worker)
	{
		// Null and repeated workers are ignored, so each worker has exactly one cancel listener.
		if (worker == null || listeners.contains(worker))
			return;
		listeners.add(worker);
		PropertyChangeListener l = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Allowed is checked when Cancel is pressed; a Cancel pressed while not allowed is
				// lost.
				if ("cancelled".equals(evt.getPropertyName()) && isCancelAllowed())
					setCancelled(true);
			}
		};
		cancelListeners.put(worker, l);
		worker.addPropertyChangeListener(l);
	}

	public synchronized void removeProgressListener(DCSSwingWorker worker)
	{
		listeners.remove(worker);
		// The listener is removed too, so a detached worker's Cancel no longer stops this process.
		PropertyChangeListener l = cancelListeners.remove(worker);
		if (l != null)
			worker.removePropertyChangeListener(l);
	}

	/** Shows the text as the note of every listening worker. */
	protected void fireNoteChange(String note)
	{
		for (DCSSwingWorker w : workers())
			w.setNote(note);
	}

	/** Moves every listening worker's bar to the percentage (0 to 100). */
	protected void fireProgressChange(int progress)
	{
		for (DCSSwingWorker w : workers())
			w.setProgress(progress);
	}

	/** Whether the listening workers show a bar without a known end. */
	protected void fireIndeterminate(boolean indeterminate)
	{
		for (DCSSwingWorker w : workers())
			w.setIndeterminate(indeterminate);
	}

	/** Whether a Cancel pressed on a worker may stop the process now. */
	public void setCancelAllowed(boolean cancelAllowed)
	{
		this.cancelAllowed = cancelAllowed;
	}

	public boolean isCancelAllowed()
	{
		return cancelAllowed;
	}

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * A copy made under the lock, so the fire methods call workers without holding it and workers
	 * may be added or removed meanwhile.
	 */
	private synchronized List<DCSSwingWorker> workers()
	{
		return new ArrayList<DCSSwingWorker>(listeners);
	}
}
