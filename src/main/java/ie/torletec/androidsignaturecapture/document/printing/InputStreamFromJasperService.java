/*
 * Turns the JasperPrint held in an exporter's JASPER_PRINT parameter into PDF bytes the caller
 * reads as an InputStream. getInputStream connects a piped pair and starts a thread that exports
 * the report as PDF into the output end and then closes it. It returns the input end at once, and
 * each call runs a new export.
 */
package ie.torletec.androidsignaturecapture.document.printing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import com.lowagie.text.ExceptionConverter;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRPrintServiceExporter;

public class InputStreamFromJasperService 
{
	private JRPrintServiceExporter service;
	
	public InputStreamFromJasperService( JRPrintServiceExporter service )
	{
		this.service = service;
	}

	public InputStream getInputStream()
	{
		try 
		{
			return createInputStreamFromOutPutStream();
		} 
		catch (IOException ex)
		{
			// A failure to connect the pipe is rethrown unchecked.
			throw new RuntimeException("Failed to create inputstream from outputStream", ex);
		}
	}
	
	private InputStream createInputStreamFromOutPutStream() throws IOException
	{
		final PipedInputStream in = new PipedInputStream();
		final PipedOutputStream out = new PipedOutputStream(in);
		
		//The piped output is written on its own thread so the reader does not block it
		Thread t = new Thread( new Runnable()
		{
			public void run()
			{
				createOutputStreamFromReport( out );
			}
		}
		);
		t.start();
		return in;
	}
	
	private void createOutputStreamFromReport(OutputStream outputStream) 
	{
		// Read on the export thread when it starts, not when the stream was requested.
		JasperPrint jasperPrint = (JasperPrint) service.getParameter(JRExporterParameter.JASPER_PRINT);
		try 
		{
			JasperExportManager.exportReportToPdfStream(jasperPrint, outputStream);
			// Closing lets the reader see end of stream after the last bytes.
			outputStream.close();
		} 
		catch (ExceptionConverter ex)
		{
			// AbstractPrintDocument closes a stream that it replaces unread; the closed pipe ends
			// the export, and nothing waits for the rest of it.
			if (!(ex.getException() instanceof IOException))
				throw ex;
		}
		catch (JRException ex)
		{
			// These end the export thread only; the reading side is not told of them directly.
			throw new RuntimeException("Failed to create output stream from report", ex);
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to close outputstream", ex);
		}
		
	}

	
}
