package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;

/**
 * Shows the report of a Reportable in the preview window.
 */
public class PreviewReportAction extends ReportAction
{
	public PreviewReportAction(Reportable reportable)
	{
		super(reportable, Reportable.PREVIEW, "Preview", "Print preview the report", "/toolbarButtonGraphics/general/PrintPreview16.gif");
	}

	void output(DCSReportJfree8 report, Component source)
	{
		// The Reportable.PREVIEW event reaches the source before this runs. The clicked component
		// is not needed.
		report.previewPDF();
	}
}
