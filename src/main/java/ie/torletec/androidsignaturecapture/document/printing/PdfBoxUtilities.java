/*
 * Static PDFBox helpers that load a whole PDF from a stream and then print it silently to a given
 * PrinterJob, save it to a file, or preview it. A preview is saved into a fixed spool folder under
 * a time-based name and that file is opened. Load, save and printer failures are rethrown as
 * RuntimeException. setPrinterJobPaperSize instead gives a job a Printable that draws each page of
 * an already loaded document as an image stretched over the page's imageable area.
 */
package ie.torletec.androidsignaturecapture.document.printing;

import ie.galrirel.Util;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

public class PdfBoxUtilities 
{
	private static final String _TEMP_FOLDER = "C:\\dcs-java\\spooler\\";
	
	public static void printFromInputStream( InputStream input, PrinterJob pj )
	{
		PDDocument doc = null;
		
		try 
		{
			doc = PDDocument.load(input);
			// Prints to the job's current print service without showing a print dialog.
			doc.silentPrint(pj);
		} 
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to print file ", ex);
		}
		catch (PrinterException ex)
		{
			throw new RuntimeException("Failed to print file", ex);
		}
		finally
		{
			try
			{
				// doc is still null when the load failed.
				if (doc != null)
					doc.close();
			}
			catch (IOException ex)
			{
				// nothing further to release
			}
		}
		
	}
	
	
	public static void previewFromInputStream(  InputStream input )
	{
		// The name is the current time in milliseconds, so each preview writes a new file.
		String filename = _TEMP_FOLDER + new Date().getTime() + ".pdf";
		saveFromInputStream( input, filename );
		Util.open( new File(filename));
	}
	
	public static void saveFromInputStream( InputStream input, String filename )
	{
		PDDocument doc = null;
		
		try 
		{
			doc = PDDocument.load(input);
			doc.save( filename );
		} 
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to preview file ", ex);
		} catch (COSVisitorException ex) {
			throw new RuntimeException("Failed To preview file", ex);
		}
		
	}
	
	public static PrinterJob setPrinterJobPaperSize(PrinterJob pj, final PDDocument doc)
	{
		//Printable draws each pdf page scaled to the imageable area
		final List<PDPage> pdfPages = doc.getDocumentCatalog().getAllPages();
		pj.setPrintable( 
	        new Printable()
	        {
	           public int print(java.awt.Graphics g, java.awt.print.PageFormat pageFormat, int page)
	        		  throws PrinterException
	           {

	        	  //Dont print any more pages
	              if (page >= pdfPages.size())
	              {
	                 // Pages are zero-based: a three-page document draws pages 0 to 2, and page 3
	                 // ends the job.
	                 return Printable.NO_SUCH_PAGE;
	              }
	
	              // drawImage stretches the rendered page to the imageable width and height, so
	              // its aspect ratio is not kept when the two differ.
	              try 
	              {
	            	  //Draw single pdfpage on current point
	            	  g.drawImage(pdfPages.get(page).convertToImage(), 
	      	                           (int)pageFormat.getImageableX(), 
	      	                           (int)pageFormat.getImageableY(), 
	      	                           (int)pageFormat.getImageableWidth(), 
	      	                           (int)pageFormat.getImageableHeight(), 
	      	                           null);
	              } 
	              catch (IOException e) 
	              {
	            	  throw new RuntimeException("Failed to generate scaled to page pdf", e );
	              }
	              return Printable.PAGE_EXISTS;
	           }
	        }
	    );
		
		return pj;
	}
}
