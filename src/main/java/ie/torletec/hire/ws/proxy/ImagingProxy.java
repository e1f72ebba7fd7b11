package ie.torletec.hire.ws.proxy;

import ie.galrirel.JData.Configuration;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.ws.JPointPersistenceException;
import ie.torletec.hire.ws.JPointWSException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.util.PDFMergerUtility;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Client of the JPoint imaging web service: the document imaging server that issues the barcodes
 * printed on dockets and invoices before they are scanned, and keeps the scanned images.
 * <p>
 * The service is called with SOAP 1.1 over HTTP at the address of the config.ini setting
 * ImagingServiceURL. Each operation is named like the method that calls it and takes its
 * arguments as the elements arg0, arg1 ... (JAX-WS wrapped style, namespace
 * http://ws.hire.torletec.ie/); a list argument is sent as repeated elements. Results come back as
 * return elements: a barcode with the children nsuk, reference, docketType (the ScannedDocketType
 * code), description, description1 and description2; a scanned image as base64 content. A fault
 * whose detail names ImageNotFoundException or JPointPersistenceException is raised as that
 * exception; a service that does not answer raises JPointWSException (or the exception each method
 * declares).
 */
public class ImagingProxy
{
	private static final Log log = LogFactory.getLog(ImagingProxy.class);

	/** The config.ini setting holding the address of the imaging service. */
	public static final String SERVICE_URL_SETTING = "ImagingServiceURL";

	static final String NAMESPACE = "http://ws.hire.torletec.ie/";

	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Connect and read timeout of a call, in milliseconds. */
	private static final int TIMEOUT = 30000;

	private static ImagingProxy instance;

	private final String endpoint;

	/**
	 * The proxy of the service named by the ImagingServiceURL setting, made on first use.
	 */
	public static synchronized ImagingProxy getInstance()
	{
		if (instance == null)
			instance = new ImagingProxy(Configuration.get(SERVICE_URL_SETTING).trim());
		return instance;
	}

	/**
	 * Package-private, so a proxy can be made for another address without the config.ini setting.
	 */
	ImagingProxy(String endpoint)
	{
		this.endpoint = endpoint;
	}

	/**
	 * Issues a new barcode for a document.
	 *
	 * @param docketType the ScannedDocketType code of the document
	 * @param description first label line (customer or supplier)
	 * @param description1 second label line (depot or reference)
	 * @param description2 third label line (docket number or supplier reference)
	 * @throws JPointPersistenceException no barcode could be issued (the server is down or refused)
	 */
	public ImagingBarcode createBarcode(String docketType, String description, String description1,
			String description2) throws JPointPersistenceException
	{
		return createStoredBarcode("createBarcode", docketType, description, description1, description2);
	}

	/**
	 * Issues a new barcode for an existing purchase invoice, linked by the server to the purchase
	 * ledger entry.
	 */
	public ImagingBarcode createPurchaseInvoiceBarcode(int pledgerSer) throws JPointPersistenceException
	{
		return createStoredBarcode("createPurchaseInvoiceBarcode", pledgerSer);
	}

	/**
	 * Issues a new barcode for an existing purchase credit note, linked by the server to the purchase
	 * ledger entry.
	 */
	public ImagingBarcode createPurchaseCreditNoteBarcode(int pledgerSer) throws JPointPersistenceException
	{
		return createStoredBarcode("createPurchaseCreditNoteBarcode", pledgerSer);
	}

	/**
	 * The barcode with this id.
	 *
	 * @throws ImagingException there is no such barcode, or the service failed
	 */
	public ImagingBarcode getBarcodeById(int id) throws ImagingException
	{
		try
		{
			// A missing or empty return element means the barcode does not exist.
			ImagingBarcode bc = toBarcode(firstReturn(call("getBarcodeById", id)));
			if (bc == null)
				throw new ImagingException("No barcode found with id " + id);
			return bc;
		}
		catch (JPointWSException e)
		{
			throw new ImagingException(e.getMessage(), e);
		}
	}

	/** The scanned dockets associated with a purchase ledger entry. */
	public List<ImagingBarcode> getScannedDocketsByPLedger(int pledgerSer) throws JPointWSException
	{
		return toBarcodes(call("getScannedDocketsByPLedger", pledgerSer));
	}

	/** The scanned dockets associated with a sales ledger entry. */
	public List<ImagingBarcode> getScannedDocketsBySLedger(int sledgerSer) throws JPointWSException
	{
		return toBarcodes(call("getScannedDocketsBySLedger", sledgerSer));
	}

	/**
	 * The scanned supplier delivery dockets of a purchase order.
	 *
	 * @param documentSet 1 for the delivery dockets, 2 for the delivery dockets and the invoices
	 */
	public List<ImagingBarcode> getScannedDeliveryDocketsByPO(int poNsuk, int documentSet) throws JPointWSException
	{
		return toBarcodes(call("getScannedDeliveryDocketsByPO", poNsuk, documentSet));
	}

	/**
	 * The scanned image of the document with this barcode id, as a temporary PDF file.
	 *
	 * @throws ImageNotFoundException nothing has been scanned for the barcode
	 */
	public File getScannedDocketByID(int barcodeId) throws ImageNotFoundException, JPointWSException, IOException
	{
		try
		{
			// An empty image and a not-found fault both become ImageNotFoundException. Other
			// faults pass through as JPointWSException.
			byte[] pdf = content(firstReturn(call("getScannedDocketByID", barcodeId)));
			if (pdf == null)
				throw new ImageNotFoundException("No scanned image found for barcode id " + barcodeId);
			return writeTempPdf("scanned" + barcodeId + "_", pdf);
		}
		catch (NotFoundFault e)
		{
			throw new ImageNotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * The scanned image of a purchase ledger entry, as a temporary PDF file.
	 *
	 * @param imageNo which of the entry's scanned images, 1 for the first
	 * @throws ImageNotFoundException nothing has been scanned for the entry
	 */
	public File getPLedgerDocketAsPDF(int pledgerSer, int imageNo) throws ImageNotFoundException, JPointWSException,
			IOException
	{
		try
		{
			byte[] pdf = content(firstReturn(call("getPLedgerDocketAsPDF", pledgerSer, imageNo)));
			if (pdf == null)
				throw new ImageNotFoundException("No scanned image found for purchase ledger entry " + pledgerSer);
			return writeTempPdf("pledger" + pledgerSer + "_", pdf);
		}
		catch (NotFoundFault e)
		{
			throw new ImageNotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * The scanned contract dockets of the sales ledger entries, as temporary files; entries whose
	 * images are not found are skipped.
	 *
	 * @param sledgerSers the sales ledger serials (Integer)
	 * @param collate true to join all the images into one PDF file
	 * @param pdf true for the images as PDF documents, false for the scanned image files
	 * @throws ImagingException the service failed, or the files could not be written
	 */
	public List<File> getContractImagesBySLedgerIgnoreFileNotFound(List sledgerSers, boolean collate, boolean pdf)
			throws ImagingException
	{
		List<File> files = new ArrayList<File>();
		try
		{
			for (Object ser : sledgerSers)
			{
				List<Element> images;
				try
				{
					// One call for each entry. A not-found fault skips the entry, but any other
					// failure aborts the whole list.
					images = returns(call("getContractImagesBySLedger", ser, pdf));
				}
				catch (NotFoundFault e)
				{
					log.info("No contract images for sales ledger entry " + ser + ": " + e.getMessage());
					continue;
				}
				// Numbers the written images of each entry from 1, as in contract12_1_ and
				// contract12_2_. Images with empty content are skipped without using a number.
				int i = 0;
				for (Element image : images)
				{
					byte[] data = content(image);
					if (data != null)
						files.add(writeTemp("contract" + ser + "_" + (++i) + "_", pdf ? ".pdf" : ".tif", data));
				}
			}
			// Only PDFs are joined, and only when there is more than one. The separate files stay
			// on disk until exit.
			if (collate && pdf && files.size() > 1)
			{
				File joined = File.createTempFile("contracts_", ".pdf");
				joined.deleteOnExit();
				PDFMergerUtility merger = new PDFMergerUtility();
				for (File f : files)
					merger.addSource(f);
				merger.setDestinationFileName(joined.getPath());
				// Pages are joined in the order of files: entries as given, and images in the
				// order returned.
				merger.mergeDocuments();
				files = new ArrayList<File>();
				files.add(joined);
			}
			return files;
		}
		catch (JPointWSException e)
		{
			throw new ImagingException(e.getMessage(), e);
		}
		catch (IOException e)
		{
			throw new ImagingException("Could not write the contract images: " + e.getMessage(), e);
		}
		catch (COSVisitorException e)
		{
			throw new ImagingException("Could not join the contract images: " + e.getMessage(), e);
		}
	}

	private ImagingBarcode createStoredBarcode(String operation, Object... args) throws JPointPersistenceException
	{
		try
		{
			ImagingBarcode bc = toBarcode(firstReturn(call(operation, args)));
			if (bc == null || bc.getNsuk() == null)
				throw new JPointPersistenceException("The imaging service issued no barcode");
			return bc;
		}
		catch (JPointPersistenceException e)
		{
			throw e;
		}
		catch (JPointWSException e)
		{
			throw new JPointPersistenceException(e.getMessage(), e);
		}
	}

	/**
	 * Calls the operation and returns the response element (the body's first child).
	 */
	private Element call(String operation, Object... args) throws JPointWSException
	{
		// Checked before anything is sent, so a missing setting gives a clear message instead of a
		// URL error.
		if (endpoint == null || endpoint.length() == 0)
			throw new JPointWSException("The imaging service address is not set (" + SERVICE_URL_SETTING
					+ " in config.ini)");
		byte[] request = envelope(operation, args);
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(endpoint).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAP 1.1 requires the SOAPAction header, and here it is the empty quoted value.
			con.setRequestProperty("SOAPAction", "\"\"");
			OutputStream out = con.getOutputStream();
			try
			{
				out.write(request);
			}
			finally
			{
				out.close();
			}
			int status = con.getResponseCode();
			// SOAP faults arrive with an error status, usually 500. For those getInputStream would
			// throw, so the fault is read from the error stream.
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			if (in == null)
				throw new JPointWSException("The imaging service at " + endpoint + " answered HTTP " + status);
			Document doc;
			try
			{
				doc = parse(in);
			}
			catch (SAXException e)
			{
				throw new JPointWSException("The imaging service at " + endpoint + " answered HTTP " + status
						+ " with no readable SOAP message", e);
			}
			finally
			{
				in.close();
			}
			// Elements are matched by local name, so any prefix the server uses is accepted.
			Element body = child(doc.getDocumentElement(), "Body");
			if (body == null)
				throw new JPointWSException("The imaging service at " + endpoint + " answered HTTP " + status
						+ " with no SOAP body");
			Element fault = child(body, "Fault");
			if (fault != null)
				throw fault(operation, fault);
			Element response = firstChild(body);
			if (response == null)
				throw new JPointWSException("The imaging service gave no answer to " + operation);
			return response;
		}
		catch (IOException e)
		{
			// Covers refused connections and connect or read timeouts, as well as parse I/O
			// errors.
			throw new JPointWSException("The imaging service at " + endpoint + " is not responding: " + e, e);
		}
		finally
		{
			// Disconnects on every outcome, faults and failed checks included.
			if (con != null)
				con.disconnect();
		}
	}

	private static byte[] envelope(String operation, Object[] args)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<soapenv:Envelope xmlns:soapenv=\"").append(SOAP_NS).append("\" xmlns:img=\"").append(NAMESPACE)
				.append("\"><soapenv:Body><img:").append(operation).append('>');
		for (int i = 0; i < args.length; i++)
		{
			// A collection becomes repeated elements under one index. For example, [5, 6] as the
			// first argument gives <arg0>5</arg0><arg0>6</arg0>, and an empty collection sends
			// nothing.
			if (args[i] instanceof Collection)
			{
				for (Object o : (Collection) args[i])
					argument(sb, i, o);
			}
			else
				argument(sb, i, args[i]);
		}
		sb.append("</img:").append(operation).append("></soapenv:Body></soapenv:Envelope>");
		// Encoded as UTF-8 to match the XML declaration and the Content-Type header.
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A null argument is left out (nil). */
	private static void argument(StringBuilder sb, int index, Object value)
	{
		if (value == null)
			return;
		sb.append("<arg").append(index).append('>');
		String s = value.toString();
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Only &, < and > are escaped, which is enough for element content. For example, "A&B"
			// is sent as "A&amp;B". Booleans go as "true" or "false".
			switch (c)
			{
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				default:
					sb.append(c);
			}
		}
		sb.append("</arg").append(index).append('>');
	}

	private static Document parse(InputStream in) throws IOException, SAXException
	{
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		// The whole response is buffered before parsing.
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Namespace awareness is needed for getLocalName, which the element lookups rely on.
			f.setNamespaceAware(true);
			// Any document with a DOCTYPE is rejected, so no DTD or external entity is loaded.
			// Such a response fails as unreadable.
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = f.newDocumentBuilder();
			return builder.parse(new ByteArrayInputStream(buf.toByteArray()));
		}
		catch (ParserConfigurationException e)
		{
			// Wrapped so that call reports it as an unreadable SOAP message.
			throw new SAXException(e);
		}
	}

	/**
	 * The exception for a SOAP fault: the fault detail's first element names the service's
	 * exception.
	 */
	private static JPointWSException fault(String operation, Element fault)
	{
		String message = text(fault, "faultstring");
		if (message == null)
			message = "The imaging service refused " + operation;
		Element detail = child(fault, "detail");
		Element cause = detail == null ? null : firstChild(detail);
		// A fault without detail gives an empty name and so a plain JPointWSException.
		String name = cause == null ? "" : localName(cause);
		// Private to this class: the image getters turn it into ImageNotFoundException. Elsewhere
		// it is handled as an ordinary JPointWSException.
		if (name.equals("ImageNotFoundException"))
			return new NotFoundFault(message);
		if (name.equals("JPointPersistenceException"))
			return new JPointPersistenceException(message);
		return new JPointWSException(message);
	}

	private static Element firstReturn(Element response)
	{
		return child(response, "return");
	}

	private static List<Element> returns(Element response)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling())
		{
			// Whitespace text between the return elements is skipped.
			if (n instanceof Element && localName(n).equals("return"))
				list.add((Element) n);
		}
		return list;
	}

	private static List<ImagingBarcode> toBarcodes(Element response) throws JPointWSException
	{
		List<ImagingBarcode> list = new ArrayList<ImagingBarcode>();
		for (Element e : returns(response))
			list.add(toBarcode(e));
		return list;
	}

	private static ImagingBarcode toBarcode(Element e) throws JPointWSException
	{
		// A return element with no child elements counts as no barcode.
		if (e == null || firstChild(e) == null)
			return null;
		ImagingBarcode bc = new ImagingBarcode();
		String nsuk = text(e, "nsuk");
		try
		{
			// A missing nsuk gives null, which createStoredBarcode treats as not issued. An id
			// that is not a number fails the call.
			bc.setNsuk(nsuk == null ? null : Integer.valueOf(nsuk.trim()));
		}
		catch (NumberFormatException ex)
		{
			throw new JPointWSException("The imaging service sent a barcode with the id '" + nsuk + "'", ex);
		}
		bc.setReference(text(e, "reference"));
		String type = text(e, "docketType");
		bc.setDocketType(type == null ? null : ScannedDocketType.findByCode(type.trim()));
		bc.setDescription(text(e, "description"));
		bc.setDescription1(text(e, "description1"));
		bc.setDescription2(text(e, "description2"));
		return bc;
	}

	/** The base64 content of a return element, or null when it is empty or absent. */
	private static byte[] content(Element e) throws JPointWSException
	{
		if (e == null)
			return null;
		// Whitespace is stripped because base64 from the server may be line-wrapped and the basic
		// decoder rejects it. Nothing left means no image.
		String s = e.getTextContent().replaceAll("\\s", "");
		if (s.length() == 0)
			return null;
		try
		{
			return Base64.getDecoder().decode(s);
		}
		catch (IllegalArgumentException ex)
		{
			throw new JPointWSException("The imaging service sent an unreadable image", ex);
		}
	}

	private static File writeTempPdf(String prefix, byte[] data) throws IOException
	{
		return writeTemp(prefix, ".pdf", data);
	}

	private static File writeTemp(String prefix, String suffix, byte[] data) throws IOException
	{
		File f = File.createTempFile(prefix, suffix);
		// Files are removed only when the program exits normally, so callers can open them until
		// then.
		f.deleteOnExit();
		OutputStream out = new FileOutputStream(f);
		try
		{
			out.write(data);
		}
		finally
		{
			out.close();
		}
		return f;
	}

	private static String localName(Node n)
	{
		// getLocalName is null for nodes made without namespace awareness, and then the full node
		// name is used.
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static Element child(Element parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && localName(n).equals(name))
				return (Element) n;
		}
		return null;
	}

	private static Element firstChild(Element parent)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element)
				return (Element) n;
		}
		return null;
	}

	/** The text of the named child, or null when there is no such child. */
	private static String text(Element parent, String name)
	{
		Element e = child(parent, name);
		// getTextContent joins all descendant text and is not trimmed. Callers trim where they
		// parse.
		return e == null ? null : e.getTextContent();
	}

	/** A fault telling that the image asked for was not found. */
	private static class NotFoundFault extends JPointWSException
	{
		NotFoundFault(String message)
		{
			super(message);
		}
	}
}
