/*
 * Turns a URL-style path into a drive-letter path, fetches the PDF there through RetrievePdf and
 * opens it in a PdfBoxUtilities preview.
 */
package ie.torletec.javafx.browserutils;

import ie.galrirel.JData.Configuration;
import ie.torletec.androidsignaturecapture.document.printing.PdfBoxUtilities;
import ie.torletec.www.service.RetrievePdf;

public class PDFNativeViewer
{
	private String pdfFileName;

	private Configuration configuration = Configuration.retrieve();

	public PDFNativeViewer()
	{
	}

	public void previewURLPdf(String pdfURL)
	{
		buildPdfFileName(pdfURL);
	}

	private void buildPdfFileName(String pdfURL)
	{
		if (pdfURL.startsWith("http://"))
		{
			pdfURL = pdfURL.substring(7);
		}
		pdfURL = pdfURL.substring(0,1) + ":" + pdfURL.substring(1);
		System.out.println(pdfURL);

		RetrievePdf retrievePdf = new RetrievePdf(pdfURL, true);
		retrievePdf.getPdfInputStream();
		PdfBoxUtilities.previewFromInputStream(retrievePdf.getPdfInputStream());
	}
}
