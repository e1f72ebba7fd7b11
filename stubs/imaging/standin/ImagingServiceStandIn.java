package imaging.standin;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.stock.Barcode;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.InvDetails;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.hire.Hmhead;
import ie.torletec.signaturecapture.SigCapHead;
import ie.torletec.signaturecapture.jcifs.JcifsUtilities;
import ie.torletec.signaturecapture.mvc.signeddockets.model.strategy.HmheadsFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDPixelMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the document imaging web service (the client is ie.torletec.hire.ws.proxy.ImagingProxy),
 * which is not part of this project. It answers SOAP 1.1 over HTTP POST at /imaging, each
 * operation named like the proxy's method, its arguments arg0, arg1 ...:
 * <ul>
 * <li>createBarcode (docket type, description, description1, description2),
 * createPurchaseInvoiceBarcode and createPurchaseCreditNoteBarcode (a pledger ser: the label lines are
 * the entry's supplier, reference and supplier reference; the program links the barcode to the entry
 * as its pledger.image_ref_id) issue the next barcode: id n, reference the EAN-13 number "2" + n in 11
 * digits + check digit. Each barcode is kept in the folder as {reference}.properties;
 * getBarcodeById finds it again.</li>
 * <li>The scanner is a device: its scan of a document is the image or PDF file put into the folder
 * under the barcode's reference, e.g. 2000000000017.pdf (.tif, .png, .jpg: made into a one-page PDF).
 * getScannedDocketByID answers the scan of a barcode as a PDF; getPLedgerDocketAsPDF (ser, n) the
 * n-th scan of a purchase entry's own barcodes (pledger.image_ref_id).</li>
 * <li>The lists give the scanned barcodes linked through the program's own tables:
 * getScannedDocketsByPLedger the entry's own and its goods inwards' delivery dockets
 * (pi_head.pledger_ser, pi_detail, gi_detail, gi_head.image_ref_id); getScannedDeliveryDocketsByPO
 * (po nsuk, 1 or 2) the order's goods inwards' dockets, with 2 also its invoices' (pledger.image_ref_id);
 * getScannedDocketsBySLedger the hire dockets of the contracts the sales entry invoices
 * (HmheadsFactory: hmhead.image_ref_id); getContractImagesBySLedger (ser, pdf) the scans of those
 * dockets and the dockets signed on the signature pad (sig_cap_head's file on the share that
 * sigCaptureRepository names).</li>
 * </ul>
 * A missing scan is a fault naming ImageNotFoundException, an unknown barcode an empty answer.
 * Usage: ImagingServiceStandIn [port (8096)] [folder (/tmp/imaging)] [config.ini section (podevelop)],
 * run from the directory of config.ini (ImagingServiceURL=http://localhost:8096/imaging).
 */
public class ImagingServiceStandIn
{
	private static final String NAMESPACE = "http://ws.hire.torletec.ie/";

	private final Path folder;
	private final TreeMap<Integer, Properties> barcodes = new TreeMap<Integer, Properties>();
	private HttpServer server;

	public ImagingServiceStandIn(Path folder)
	{
		this.folder = folder;
	}

	/** Reads the kept barcodes, listens on localhost:port (0: any free port) and returns the port. */
	public int start(int port) throws IOException
	{
		Files.createDirectories(folder);
		for (File f : folder.toFile().listFiles((d, name) -> name.endsWith(".properties")))
		{
			Properties p = new Properties();
			try (Reader in = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8))
			{
				p.load(in);
			}
			barcodes.put(Integer.valueOf(p.getProperty("nsuk")), p);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/imaging", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		int status = 200;
		String body;
		try
		{
			Element call = firstChild(firstChild(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement(), "Body"), null);
			Map<String, List<String>> args = new LinkedHashMap<String, List<String>>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					args.computeIfAbsent(localName(n), k -> new ArrayList<String>()).add(n.getTextContent());
			String operation = localName(call);
			body = "<ns2:" + operation + "Response xmlns:ns2=\"" + NAMESPACE + "\">" + answer(operation, args) + "</ns2:"
					+ operation + "Response>";
		}
		catch (ImageMissing e)
		{
			status = 500;
			body = fault(e.getMessage(), "<ns2:ImageNotFoundException xmlns:ns2=\"" + NAMESPACE + "\"/>");
		}
		catch (Exception e)
		{
			status = 500;
			body = fault(e.toString(), "");
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
				+ body + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(out);
		}
	}

	private synchronized String answer(String operation, Map<String, List<String>> args) throws Exception
	{
		switch (operation)
		{
			case "createBarcode":
				return barcode(issue(arg(args, 0), arg(args, 1), arg(args, 2), arg(args, 3)));
			case "createPurchaseInvoiceBarcode":
			case "createPurchaseCreditNoteBarcode":
				PurchaseLedger pl = PurchaseLedger.findbyPK(Integer.valueOf(arg(args, 0)));
				return barcode(issue(operation.contains("Invoice") ? "PIN" : "PCN", pl.getSupplierName(), pl.getRef(), pl.getYourRef()));
			case "getBarcodeById":
				return barcode(barcodes.get(Integer.valueOf(arg(args, 0))));
			case "getScannedDocketByID":
				return "<return>" + Base64.getEncoder().encodeToString(pdf(scan(Integer.parseInt(arg(args, 0))))) + "</return>";
			case "getPLedgerDocketAsPDF":
				List<Integer> own = scanned(pledgerBarcodes(Integer.parseInt(arg(args, 0))));
				int imageNo = Integer.parseInt(arg(args, 1));
				if (imageNo < 1 || imageNo > own.size())
					throw new ImageMissing("No scanned image " + imageNo + " for purchase ledger entry " + arg(args, 0));
				return "<return>" + Base64.getEncoder().encodeToString(pdf(scan(own.get(imageNo - 1)))) + "</return>";
			case "getScannedDocketsByPLedger":
				Set<Integer> ids = pledgerBarcodes(Integer.parseInt(arg(args, 0)));
				ids.addAll(linked("select g.image_ref_id from gi_head g join gi_detail d on d.gi_head = g.nsuk join pi_detail p on "
						+ "(d.pi_detail = p.nsuk or d.po_detail = p.po_detail) join pi_head h on h.nsuk = p.pi_head where h.pledger_ser = ?",
						Integer.parseInt(arg(args, 0))));
				return barcodes(ids);
			case "getScannedDeliveryDocketsByPO":
				int po = Integer.parseInt(arg(args, 0));
				Set<Integer> dockets = linked("select g.image_ref_id from gi_head g join gi_detail d on d.gi_head = g.nsuk "
						+ "join po_detail o on o.nsuk = d.po_detail where o.po_head = ?", po);
				if ("2".equals(arg(args, 1)))
					dockets.addAll(linked("select l.image_ref_id from pledger l join pi_head h on h.pledger_ser = l.ser join pi_detail p "
							+ "on p.pi_head = h.nsuk join po_detail o on o.nsuk = p.po_detail where o.po_head = ?", po));
				return barcodes(dockets);
			case "getScannedDocketsBySLedger":
				Set<Integer> hire = new LinkedHashSet<Integer>();
				for (Hmhead h : hireDockets(Integer.parseInt(arg(args, 0))))
					if (!h.isnullImageRefId())
						hire.add(h.getImageRefId());
				return barcodes(hire);
			case "getContractImagesBySLedger":
				return contractImages(Integer.parseInt(arg(args, 0)), "true".equals(arg(args, 1)));
			default:
				throw new IllegalArgumentException("No operation " + operation);
		}
	}

	/** Keeps a new barcode and returns it. */
	private Properties issue(String type, String description, String description1, String description2) throws IOException
	{
		int nsuk = barcodes.isEmpty() ? 1 : barcodes.lastKey() + 1;
		Properties p = new Properties();
		p.setProperty("nsuk", Integer.toString(nsuk));
		p.setProperty("reference", Barcode.appendCheckDigit(String.format("2%011d0", nsuk)));
		p.setProperty("docketType", type);
		p.setProperty("description", description == null ? "" : description);
		p.setProperty("description1", description1 == null ? "" : description1);
		p.setProperty("description2", description2 == null ? "" : description2);
		try (Writer out = Files.newBufferedWriter(folder.resolve(p.getProperty("reference") + ".properties"), StandardCharsets.UTF_8))
		{
			p.store(out, "imaging barcode");
		}
		barcodes.put(nsuk, p);
		return p;
	}

	/** The barcode of a purchase entry itself (its image_ref_id). */
	private static Set<Integer> pledgerBarcodes(int ser) throws SQLException
	{
		return linked("select image_ref_id from pledger where ser = ?", ser);
	}

	/** The hire dockets of the contracts the sales ledger entry's invoice covers. */
	private static List<Hmhead> hireDockets(int sledgerSer)
	{
		Ihead ihead = Sledger.findbyPK(Integer.valueOf(sledgerSer)).getMyIhead();
		if (ihead == null)
			return new ArrayList<Hmhead>();
		return new HmheadsFactory(InvDetails.findByIheadKey(ihead.getDocType(), ihead.getLocation(), ihead.getCust(), ihead.getRef()))
				.getHmheads();
	}

	private String contractImages(int sledgerSer, boolean asPdf) throws IOException, ImageMissing
	{
		StringBuilder sb = new StringBuilder();
		for (Hmhead h : hireDockets(sledgerSer))
		{
			File scan = h.isnullImageRefId() ? null : scanFile(h.getImageRefId());
			if (scan != null)
				sb.append("<return>").append(Base64.getEncoder().encodeToString(asPdf ? pdf(scan) : Files.readAllBytes(scan.toPath())))
						.append("</return>");
			SigCapHead signed;
			try
			{
				signed = SigCapHead.findbyUniqueKey3Elements(h.getLocation(), h.getDocNumber(), h.getDocType());
			}
			catch (JDataNotFoundException e)
			{
				continue;
			}
			try (InputStream in = new JcifsUtilities().getPdfFileInputStream(signed.getFilename()))
			{
				sb.append("<return>").append(Base64.getEncoder().encodeToString(in.readAllBytes())).append("</return>");
			}
			catch (RuntimeException e)
			{
				System.err.println("Signed docket " + signed.getFilename() + " not read from the signature share: " + e);
			}
		}
		if (sb.length() == 0)
			throw new ImageMissing("No contract images for sales ledger entry " + sledgerSer);
		return sb.toString();
	}

	/** The barcode ids the query (one int parameter) finds. */
	private static Set<Integer> linked(String sql, int key) throws SQLException
	{
		Set<Integer> ids = new LinkedHashSet<Integer>();
		PreparedStatement ps = DBConnection.getConnection().prepareStatement(sql);
		ps.setInt(1, key);
		ResultSet rs = ps.executeQuery();
		try
		{
			while (rs.next())
				if (rs.getObject(1) != null)
					ids.add(rs.getInt(1));
		}
		finally
		{
			Helper.killResultSetandStatement(rs);
		}
		return ids;
	}

	/** The ids that have a scan. */
	private List<Integer> scanned(Set<Integer> ids)
	{
		List<Integer> found = new ArrayList<Integer>();
		for (Integer id : ids)
			if (scanFile(id) != null)
				found.add(id);
		return found;
	}

	private String barcodes(Set<Integer> ids)
	{
		StringBuilder sb = new StringBuilder();
		for (Integer id : scanned(ids))
			sb.append(barcode(barcodes.get(id)));
		return sb.toString();
	}

	private static String barcode(Properties p)
	{
		if (p == null)
			return "";
		StringBuilder sb = new StringBuilder("<return>");
		for (String name : new String[] { "nsuk", "reference", "docketType", "description", "description1", "description2" })
			sb.append('<').append(name).append('>').append(escape(p.getProperty(name))).append("</").append(name).append('>');
		return sb.append("</return>").toString();
	}

	/** The file the scanner put in the folder under the barcode's reference, or null. */
	private File scanFile(int id)
	{
		Properties p = barcodes.get(id);
		if (p == null)
			return null;
		String prefix = p.getProperty("reference") + ".";
		File[] found = folder.toFile().listFiles((d, name) -> name.startsWith(prefix) && !name.endsWith(".properties"));
		return found.length == 0 ? null : found[0];
	}

	private File scan(int id) throws ImageMissing
	{
		File f = scanFile(id);
		if (f == null)
			throw new ImageMissing("No scanned image found for barcode id " + id);
		return f;
	}

	/** The scan as a PDF: a PDF as it is, an image on a page of its size. */
	private static byte[] pdf(File scan) throws IOException
	{
		if (scan.getName().toLowerCase().endsWith(".pdf"))
			return Files.readAllBytes(scan.toPath());
		BufferedImage image = ImageIO.read(scan);
		if (image == null)
			throw new IOException("Not an image: " + scan.getName());
		PDDocument doc = new PDDocument();
		try
		{
			PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
			doc.addPage(page);
			PDPixelMap picture = new PDPixelMap(doc, image);
			PDPageContentStream content = new PDPageContentStream(doc, page);
			content.drawImage(picture, 0, 0);
			content.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		}
		catch (org.apache.pdfbox.exceptions.COSVisitorException e)
		{
			throw new IOException(e);
		}
		finally
		{
			doc.close();
		}
	}

	private static String arg(Map<String, List<String>> args, int index)
	{
		List<String> values = args.get("arg" + index);
		return values == null ? null : values.get(0);
	}

	private static String fault(String message, String detail)
	{
		return "<S:Fault><faultcode>S:Server</faultcode><faultstring>" + escape(message) + "</faultstring><detail>" + detail
				+ "</detail></S:Fault>";
	}

	private static String escape(String s)
	{
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String localName(Node n)
	{
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
	}

	/** The first element child (of that local name, when given). */
	private static Element firstChild(Element parent, String name)
	{
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (name == null || localName(n).equals(name)))
				return (Element) n;
		throw new IllegalArgumentException("No SOAP " + (name == null ? "operation" : name));
	}

	/** A scan that is not in the folder. */
	private static class ImageMissing extends Exception
	{
		ImageMissing(String message)
		{
			super(message);
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8096;
		Path folder = Paths.get(args.length > 1 ? args[1] : "/tmp/imaging");
		Configuration.create("config.ini");
		DBConnection.newConnection(args.length > 2 ? args[2] : "podevelop");
		new ImagingServiceStandIn(folder).start(port);
		System.out.println("Imaging service stand-in on http://localhost:" + port + "/imaging, scans and barcodes in " + folder);
	}
}
