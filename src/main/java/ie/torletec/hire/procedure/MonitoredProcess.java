package ie.torletec.hire.procedure;

import ie.galrirel.common.Period;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;

/**
 * Base for tasks run under a progress monitor; run does nothing here, so subclasses supply the
 * work and may carry a period.
 */
public class MonitoredProcess implements IMonitorableTask
{
	protected boolean displayResult;
	protected Period myPeriod = null;

	public MonitoredProcess()
	{
		this(true);
	}


	/**
	 * Result display defaults to on; the period is set after delegation because this(true) must
	 * come first.
	 */
	public MonitoredProcess(Period aPeriod)
	{
		this(true);
		myPeriod = aPeriod;
	}

	public MonitoredProcess(boolean displayResult)
	{
		this.displayResult = displayResult;
	}

	public void run(IProgressMonitor monitor)
	{
	}

	/**
			CancelException is thrown by a task that has been cancelled by the user
			during processing.
	*/
	public class CancelException extends Exception
	{
		public CancelException()
		{
			super("Cancelled");
		}
	}
}
