package ie.galrirel.common.task;

/**
 * Work that reports its progress to a monitor while it runs.
 */
public interface IMonitorableTask
{
	/**
	 * Should check monitor.isCancelled between steps; errors it throws reach the caller.
	 */
	void run(IProgressMonitor monitor);
}
