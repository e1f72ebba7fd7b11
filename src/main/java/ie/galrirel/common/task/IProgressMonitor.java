package ie.galrirel.common.task;

/**
 * Shows the progress of a task: a task starts with its name and amount of work, advances through
 * setWorkDone, may change its message, checks isCancelled between steps and ends with
 * taskFinished.
 */
public interface IProgressMonitor
{
	/**
	 * totalWork of zero or less means unknown; DlgProgressMonitor shows a moving, indeterminate
	 * bar.
	 */
	void taskStarted(String name, int totalWork);

	/** The work done so far, out of the total given to taskStarted. */
	void setWorkDone(int workDone);

	void changeMessage(String message);

	/** Whether the user asked the task to stop. */
	boolean isCancelled();

	void taskFinished();
}
