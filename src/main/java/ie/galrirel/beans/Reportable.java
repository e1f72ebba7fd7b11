package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

/**
 * The source of a screen's report: PanelReportIcons asks it for the report each time one of its
 * buttons (print, preview, e-mail, CSV) is pressed.
 */
public interface Reportable
{
	/** Report events passed to reportEvent before the report is requested. */
	int PRINT = 0;
	int PREVIEW = 1;
	int EMAIL = 2;
	int CSV = 3;

	/** Builds the report with the data currently on show. */
	DCSReportJfree8 getReport();

	/** Tells the source which output the user asked for (PRINT, PREVIEW, EMAIL or CSV). */
	void reportEvent(int event);

	/**
	 * PanelReportIcons removes and re-adds itself each time initializeActions runs.
	 */
	void addReportStatusListener(ReportStatusListener reportStatusListener);

	void removeReportStatusListener(ReportStatusListener reportStatusListener);

	/**
	 * Null counts as ready for the report icons; only REPORT_NOT_READY disables them.
	 */
	ReportStatus getReportStatus();
}
