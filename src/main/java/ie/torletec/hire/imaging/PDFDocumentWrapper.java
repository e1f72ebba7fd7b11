package ie.torletec.hire.imaging;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * Prints a PDF file (a scanned document image) on a printer job.
 */
public class PDFDocumentWrapper
{
	private PDFDocumentWrapper()
	{
	}

	/**
	 * Prints every page of the PDF silently on the job's printer.
	 * @throws IOException when the file is not a readable PDF
	 * @throws PrinterException when the printer fails
	 */
	public static void print(File pdf, PrinterJob job) throws IOException, PrinterException
	{
		// Throws IOException before anything is printed when the file is not a readable PDF.
		PDDocument doc = PDDocument.load(pdf);
		try
		{
			// Prints on the job's printer without a dialog, so the caller picks the printer first.
			doc.silentPrint(job);
		}
		finally
		{
			// Releases the document even when printing fails.
			doc.close();
		}
	}
}
