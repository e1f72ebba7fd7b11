package ie.galrirel.common.report;

import java.awt.print.PrinterJob;

/**
 * A document that prints and previews itself (invoice, statement, docket), possibly on a
 * dot-matrix printer rather than through a PDF.
 */
public interface Reportable
{
	void print();

	void print(PrinterJob pj);

	/**
	 * The fullest form: whether to show the print dialog first, the printer job to use, and
	 * printLogo.
	 */
	void print(boolean showPrintDialog, PrinterJob pj, int printLogo);

	void preview();
}
