package ie.galrirel.wizard;

import java.beans.PropertyChangeListener;

/**
 * A sequence of steps the user goes through with Back, Next, Finish and Cancel. Listeners hear
 * "step" (new value the step index) when the current step changes, "finish_allowed", and the
 * wizard's own "finish" and "cancel" when it is done.
 */
public interface Wizard
{
	String getName();

	/**
	 * Indexed by getCurrentStep(), in the order the steps are shown.
	 */
	Step[] getSteps();

	/** @return the index of the step on show */
	int getCurrentStep();

	/** Checks and processes the current step, then moves to the next one. */
	void next();

	/** Moves back a step, where the current step allows it. */
	void previous();

	boolean isFinishAllowed();

	/** Allows or blocks Finish, e.g. for a review-only run. */
	void setFinishAllowed(boolean allowed);

	void finish();

	/**
	 * finish() and cancel() are expected to fire "finish" or "cancel"; WizardIFrame only closes on
	 * those events.
	 */
	void cancel();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
