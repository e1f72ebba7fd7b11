package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;

/**
 * Prints the report of a Reportable, asking for the printer first.
 */
public class PrintReportAction extends ReportAction
{
	public PrintReportAction(Reportable reportable)
	{
		super(reportable, Reportable.PRINT, "Print", "Print the report", "/toolbarButtonGraphics/general/Print16.gif");
	}

	void output(DCSReportJfree8 report, Component source)
	{
		// The true argument gives the printer choice before printing.
		report.printPDF(true);
	}
}
