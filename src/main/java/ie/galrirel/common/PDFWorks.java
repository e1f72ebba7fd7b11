package ie.galrirel.common;

import java.awt.Desktop;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFMergerUtility;

/**
 * PDF file helpers: joining files, previewing and printing (PDFBox 1.8).
 */
public class PDFWorks
{
	/** Joins the PDF files, in order, into target; missing sources are skipped. */
	public static void concat(String target, String[] sources)
	{
		// Sources that are null or not an existing file are skipped.
		PDFMergerUtility merger = new PDFMergerUtility();
		int count = 0;
		for (String s : sources)
		{
			if (s != null && new File(s).exists())
			{
				merger.addSource(s);
				count++;
			}
		}
		// With no usable source, target is neither written nor touched.
		if (count == 0)
			return;
		merger.setDestinationFileName(target);
		try
		{
			merger.mergeDocuments();
		}
		catch (IOException | COSVisitorException ex)
		{
			throw new RuntimeException("Error joining PDF files into " + target, ex);
		}
	}

	/** Joins the PDF documents at the given URLs, in order, into target. */
	public static void concatURI(String target, String[] urls)
	{
		PDFMergerUtility merger = new PDFMergerUtility();
		for (String u : urls)
		{
			try
			{
				// All URLs are opened before merging, so one unreadable URL stops the join before
				// target is written.
				InputStream in = new URL(u).openStream();
				merger.addSource(in);
			}
			catch (IOException ex)
			{
				throw new RuntimeException("Cannot read " + u, ex);
			}
		}
		merger.setDestinationFileName(target);
		try
		{
			merger.mergeDocuments();
		}
		catch (IOException | COSVisitorException ex)
		{
			throw new RuntimeException("Error joining PDF documents into " + target, ex);
		}
	}

	/** Opens the PDF with the desktop's viewer. */
	public static void preView(String file)
	{
		try
		{
			Desktop.getDesktop().open(new File(file));
		}
		catch (IOException ex)
		{
			throw new ApplicationException("Cannot open " + file + ": " + ex.getMessage());
		}
	}

	/** Prints the PDF on the default printer. */
	public static void print(String file)
	{
		print(file, PrintServiceLookup.lookupDefaultPrintService());
	}

	/** Prints the PDF on the given print service. */
	public static void print(String file, PrintService ps)
	{
		// A null service means no printer was found, for example when there is no default printer.
		if (ps == null)
			throw new ApplicationException("No printer found to print " + file);
		PDDocument doc = null;
		try
		{
			doc = PDDocument.load(file);
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintService(ps);
			// Prints without a print dialog.
			doc.silentPrint(job);
		}
		catch (IOException | PrinterException ex)
		{
			throw new ApplicationException("Error printing " + file + ": " + ex.getMessage());
		}
		finally
		{
			// The document is closed even when printing fails; an error on closing is ignored.
			if (doc != null)
			{
				try
				{
					doc.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
	}
}
