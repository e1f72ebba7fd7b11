package ie.galrirel.wizard;

import ie.galrirel.Messages;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.Progressable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.log4j.Logger;

/**
 * Drives the steps of a wizard. next() asks the current step isValid(): null lets it go on, a
 * message is shown and keeps the user on the step (an empty message keeps the user there
 * silently). The step's process() then runs, in the background with a progress window when the
 * step asks for one, and the next step is initialised and shown. A subclass supplies the steps
 * (setSteps) and what finish() and cancel() do.
 */
public abstract class AbstractWizard implements Wizard
{
	private static final Logger logger = Logger.getLogger(AbstractWizard.class);

	protected String name;
	/**
	 * Empty until setSteps, so next() and previous() do nothing before then.
	 */
	private Step[] steps = new Step[0];
	private int current = 0;
	private boolean finishAllowed = true;
	private boolean busy = false;
	private Progressable progressable = null;
	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	public AbstractWizard(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public Step[] getSteps()
	{
		return steps;
	}

	/** Sets the steps and initialises the first one. */
	public void setSteps(Step[] steps)
	{
		this.steps = steps == null ? new Step[0] : steps;
		current = 0;
		if (this.steps.length > 0)
		{
			this.steps[0].initialise();
		}
		// A null old value makes the event fire even when the index stays 0, so the frame redraws
		// after the steps are replaced.
		support.firePropertyChange("step", null, Integer.valueOf(0));
	}

	public int getCurrentStep()
	{
		return current;
	}

	/** The process the steps report progress from. */
	public void setProgressable(Progressable progressable)
	{
		this.progressable = progressable;
	}

	public Progressable getProgressable()
	{
		return progressable;
	}

	public boolean isFinishAllowed()
	{
		return finishAllowed;
	}

	public void setFinishAllowed(boolean allowed)
	{
		boolean old = finishAllowed;
		finishAllowed = allowed;
		// No event is fired when the value does not change.
		support.firePropertyChange("finish_allowed", old, allowed);
	}

	/** @return true while a step is being processed */
	public boolean isBusy()
	{
		return busy;
	}

	public void next()
	{
		// The last step has no Next; Finish handles it. busy blocks a second press while a
		// background step runs.
		if (busy || current >= steps.length - 1)
		{
			return;
		}
		final Step step = steps[current];
		String error = step.isValid();
		if (error != null)
		{
			if (error.length() > 0)
			{
				Messages.error(error);
			}
			return;
		}
		final DCSSwingWorker worker = new DCSSwingWorker(step.isProgressDialogVisible())
		{
			public Object nonGui()
			{
				step.process();
				return null;
			}

			public void postGui()
			{
				// Reads current only when the work is done, so it moves one past the step that was
				// on show.
				moveTo(current + 1);
			}
		};
		// The worker is set before addListeners, so a step can attach to its own worker.
		step.setWorker(worker);
		step.addListeners();
		// On this path the worker is handed to the step but never started.
		if (!step.isProgressDialogVisible())
		{
			// Quick steps run at once, so a caller can call next() several times in a row.
			busy = true;
			try
			{
				step.process();
			}
			finally
			{
				// busy is cleared even if process() throws; the exception then propagates and the
				// wizard stays on the step.
				busy = false;
			}
			moveTo(current + 1);
			return;
		}
		busy = true;
		worker.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				String p = evt.getPropertyName();
				if ("cancelled".equals(p))
				{
					step.cancel();
				}
				else if ("error".equals(p))
				{
					logger.error("Wizard step failed", (Throwable) evt.getNewValue());
					Messages.error("The step '" + step.getTitle() + "' failed:\n" + ((Throwable) evt.getNewValue()).getLocalizedMessage());
				}
				if ("cancelled".equals(p) || "error".equals(p) || "success".equals(p))
				{
					// Whichever way the worker ends, busy is cleared and listeners are told, so
					// the frame enables its buttons again.
					busy = false;
					stepChanged(step);
				}
			}
		});
		worker.go();
	}

	public void previous()
	{
		// Only the step being left decides whether Back is allowed.
		if (busy || current == 0 || !steps[current].isPreviousable())
		{
			return;
		}
		moveTo(current - 1);
	}

	private void moveTo(int index)
	{
		int old = current;
		current = index;
		// initialise() runs each time a step is shown, including when coming back to it. The index
		// is not range-checked; callers keep it within the steps.
		steps[current].initialise();
		support.firePropertyChange("step", Integer.valueOf(old), Integer.valueOf(current));
	}

	/** Tells the listeners that a step's data changed, so buttons can be updated. */
	void stepChanged(Step step)
	{
		// A null old value makes the event fire on every call.
		support.firePropertyChange("step_changed", null, step);
	}

	public abstract void finish();

	public abstract void cancel();

	public void firePropertyChange(PropertyChangeEvent event)
	{
		support.firePropertyChange(event);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		support.removePropertyChangeListener(listener);
	}
}
