package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for a screen's report source: a subclass only builds the report in getReport(). The
 * source starts ready; a screen that must load its data first sets REPORT_NOT_READY and then
 * REPORT_READY once the data is there, and the report icons follow.
 */
public abstract class AbstractReportable implements Reportable
{
	private ReportStatus reportStatus = ReportStatus.REPORT_READY;
	private final List<ReportStatusListener> listeners = new ArrayList<ReportStatusListener>();

	public abstract DCSReportJfree8 getReport();

	/** No action by default; a subclass may note which output was asked for. */
	public void reportEvent(int event)
	{
	}

	public void addReportStatusListener(ReportStatusListener reportStatusListener)
	{
		// Null and duplicate listeners are ignored, so each listener hears a change once.
		if (reportStatusListener != null && !listeners.contains(reportStatusListener))
		{
			listeners.add(reportStatusListener);
		}
	}

	public void removeReportStatusListener(ReportStatusListener reportStatusListener)
	{
		listeners.remove(reportStatusListener);
	}

	public ReportStatus getReportStatus()
	{
		return reportStatus;
	}

	/** Changes the status and tells the listeners when it really changed. */
	public void setReportStatus(ReportStatus status)
	{
		// A null or unchanged status fires nothing.
		if (status == null || status == reportStatus)
		{
			return;
		}
		reportStatus = status;
		// The loop runs over a copy, so a listener may add or remove listeners during the callback
		// without a ConcurrentModificationException.
		for (ReportStatusListener l : new ArrayList<ReportStatusListener>(listeners))
		{
			l.reportStatusChanged(this, status);
		}
	}
}
