package ie.galrirel.verify.report;

import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.Period;

import org.apache.log4j.Logger;

/**
 * The base of the from/to reports: holds the period range and the title, and runs as a swing
 * worker (preGui checks, nonGui fetches, postGui shows).
 */
public abstract class AbstractFromToReport extends DCSSwingWorker implements FromToReport
{
	protected static final Logger logger = Logger.getLogger(AbstractFromToReport.class);

	/**
	 * Title and both periods stay null until set; subclasses read them directly.
	 */
	protected String title = null;
	protected Period from = null;
	protected Period to = null;

	public AbstractFromToReport()
	{
		// This is the same flag that AbstractWizard passes from Step.isProgressDialogVisible().
		super(true);
	}

	public Period getFrom()
	{
		return from;
	}

	public void setFrom(Period from)
	{
		this.from = from;
	}

	public Period getTo()
	{
		return to;
	}

	public void setTo(Period to)
	{
		this.to = to;
	}
}
