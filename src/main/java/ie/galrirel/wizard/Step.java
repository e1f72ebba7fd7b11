package ie.galrirel.wizard;

import ie.galrirel.common.DCSSwingWorker;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JPanel;

/**
 * One page of a wizard: a title, a description and a panel. The step listens to its panel's
 * property (and vetoable) changes. The wizard calls initialise() when the step is shown,
 * isValid() and then process() when the user presses Next.
 */
public abstract class Step implements PropertyChangeListener, VetoableChangeListener
{
	private String title;
	private String description;
	private final JPanel panel;
	private Wizard wizard;
	/**
	 * A default worker means getWorker() is never null before the wizard hands over the one that
	 * processes the step.
	 */
	private DCSSwingWorker worker = new DCSSwingWorker();
	private boolean progressDialogVisible = false;

	public Step(String title, String description, JPanel panel)
	{
		this.title = title;
		this.description = description;
		this.panel = panel;
		if (panel != null)
		{
			// Every property change on the panel, Swing's own included, reaches propertyChange and
			// so makes the wizard refresh its buttons.
			panel.addPropertyChangeListener(this);
			panel.addVetoableChangeListener(this);
		}
	}

	/** Prepares the panel each time the step is shown. */
	public abstract void initialise();

	/** The step's work, done when the user presses Next. */
	public abstract void process();

	/**
	 * @return null when the user may go on; otherwise a message to show (empty for none), and the
	 *         user stays on the step
	 */
	public abstract String isValid();

	/** @return whether Back is allowed from this step (true unless overridden) */
	public boolean isPreviousable()
	{
		return true;
	}

	/** Called when the user cancels the step's processing from the progress window. */
	public void cancel()
	{
	}

	/** Called just before process(), for steps that listen to the progress of a process. */
	public void addListeners()
	{
	}

	/** A change on the panel: the wizard is told so it can update its buttons. */
	public void propertyChange(PropertyChangeEvent event)
	{
		// The wizard is null until setWizard; only an AbstractWizard is told about changes.
		if (wizard instanceof AbstractWizard)
		{
			((AbstractWizard) wizard).stepChanged(this);
		}
	}

	/** Vetoes nothing unless overridden. */
	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
	{
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public JPanel getPanel()
	{
		return panel;
	}

	public Wizard getWizard()
	{
		return wizard;
	}

	public void setWizard(Wizard wizard)
	{
		this.wizard = wizard;
	}

	/** @return the worker running the step's processing, to report progress to */
	public DCSSwingWorker getWorker()
	{
		return worker;
	}

	/**
	 * Set by AbstractWizard.next() just before process().
	 */
	void setWorker(DCSSwingWorker worker)
	{
		this.worker = worker;
	}

	public boolean isProgressDialogVisible()
	{
		return progressDialogVisible;
	}

	/** With true the step is processed in the background behind a progress window. */
	public void setProgressDialogVisible(boolean visible)
	{
		this.progressDialogVisible = visible;
	}
}
