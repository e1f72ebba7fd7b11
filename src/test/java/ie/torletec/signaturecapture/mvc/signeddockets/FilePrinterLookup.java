package ie.torletec.signaturecapture.mvc.signeddockets;

import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * A printer for the tests on a machine that has none: while a test has installed it, a PostScript
 * print service writing to the test's stream is listed among the printers (not as the default),
 * so a workstation printer setting can name it. Registered in META-INF/services of the tests.
 */
public class FilePrinterLookup extends PrintServiceLookup
{
	/**
	 * install and remove run on the test thread, while printing may look the service up on the
	 * event dispatch thread.
	 */
	private static volatile StreamPrintService printer;

	/** Lists a PostScript printer writing to the stream; returns it. */
	public static StreamPrintService install(OutputStream out)
	{
		// Takes the first factory that renders a Pageable to PostScript; this throws if the
		// platform offers none.
		printer = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE,
			"application/postscript")[0].getPrintService(out);
		return printer;
	}

	public static void remove()
	{
		printer = null;
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes)
	{
		// The flavor and attributes are ignored, so the printer is listed for any query.
		return getPrintServices();
	}

	@Override
	public PrintService[] getPrintServices()
	{
		// Read once so a concurrent remove cannot null it between the check and the array.
		StreamPrintService p = printer;
		return p == null ? new PrintService[0] : new PrintService[] { p };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes)
	{
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService()
	{
		// Never the default, so only a printer setting that names the device reaches it.
		return null;
	}
}
