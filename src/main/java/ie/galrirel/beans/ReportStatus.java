package ie.galrirel.beans;

/**
 * Whether a Reportable has the data for its report yet. The report icons stay disabled while the
 * source is not ready.
 */
public enum ReportStatus
{
	REPORT_READY,
	/**
	 * The only value PanelReportIcons checks; anything else, null included, enables its buttons.
	 */
	REPORT_NOT_READY
}
