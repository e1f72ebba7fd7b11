package ie.galrirel.beans;

/**
 * Told when a Reportable becomes ready, or stops being ready, to produce its report.
 */
public interface ReportStatusListener
{
	/**
	 * PanelReportIcons ignores both arguments and reads the status from its own source again.
	 */
	void reportStatusChanged(Reportable source, ReportStatus status);
}
