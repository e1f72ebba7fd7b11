/*
 * Tests the imaging SOAP client against an in-process JDK HttpServer and against a port where
 * nothing listens. The server answers every request on /imaging with a fixed status and SOAP
 * envelope, and it records the request body so a test can check what the client sent. Each server
 * test calls serve first to get the URL for its ImagingProxy, and stop shuts the server down after
 * each test.
 */
package ie.torletec.hire.ws.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.ScannedDocketType;
import ie.torletec.hire.ws.JPointPersistenceException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The imaging client against a SOAP responder on this machine (the imaging server itself is not
 * here), and with no server answering.
 */
public class ImagingProxyTest
{
	/**
	 * Opening half of the SOAP 1.1 envelope; serve puts each canned body between this and END.
	 */
	private static final String ENV = "<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>";
	private static final String END = "</S:Body></S:Envelope>";

	private HttpServer server;
	/**
	 * The handler writes this on the server's thread, and the test reads it after the proxy call
	 * has returned.
	 */
	private String lastRequest;

	@After
	public void stop()
	{
		// server stays null in the test that never calls serve.
		if (server != null)
			server.stop(0);
	}

	/** Starts a responder answering every call with the status and SOAP body given. */
	private String serve(final int status, final String body) throws Exception
	{
		// Port 0 lets the system pick a free port, and the port chosen is read back from
		// getAddress to build the returned URL.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/imaging", new HttpHandler()
		{
			public void handle(HttpExchange ex) throws java.io.IOException
			{
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				int n;
				// Drains the whole request before replying; read returns -1 at the end of the
				// stream.
				while ((n = in.read(b)) > 0)
					buf.write(b, 0, n);
				lastRequest = buf.toString("UTF-8");
				// The body is inserted as is, so callers pass XML that is already escaped.
				byte[] out = (ENV + body + END).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				// Giving the exact byte length sends a fixed Content-Length, and passing the
				// status through lets a 500 carry a SOAP fault.
				ex.sendResponseHeaders(status, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/imaging";
	}

	@Test
	public void createBarcodeSendsTheLabelLinesAndReadsTheBarcode() throws Exception
	{
		String url = serve(200, "<ns2:createBarcodeResponse xmlns:ns2=\"http://ws.hire.torletec.ie/\"><return>"
				+ "<nsuk>42</nsuk><reference>200000000042</reference><docketType>DEL</docketType>"
				+ "<description>Acme &amp; Co</description><description1>D123</description1><description2></description2>"
				+ "</return></ns2:createBarcodeResponse>");
		// The & in the argument has to go out as &amp;, which the request check below looks for,
		// while the &amp; in the response comes back as a plain &.
		ImagingBarcode bc = new ImagingProxy(url).createBarcode("DEL", "Acme & Co", "D123", "");
		assertEquals(Integer.valueOf(42), bc.getNsuk());
		assertEquals("200000000042", bc.getReference());
		// The docket type DEL in the response is read as DELIVERY.
		assertEquals(ScannedDocketType.DELIVERY, bc.getDocketType());
		assertEquals("Acme & Co", bc.getDescription());
		assertTrue(lastRequest, lastRequest.contains("<img:createBarcode><arg0>DEL</arg0><arg1>Acme &amp; Co</arg1>"));
	}

	@Test
	public void missingImageFaultIsImageNotFoundAndSkippedForContracts() throws Exception
	{
		// A 500 whose fault detail names ImageNotFoundException; the test expects that exception
		// with the faultstring as its message.
		String url = serve(500, "<S:Fault><faultcode>S:Server</faultcode><faultstring>No image for 7</faultstring>"
				+ "<detail><ns2:ImageNotFoundException xmlns:ns2=\"http://ws.hire.torletec.ie/\"/></detail></S:Fault>");
		ImagingProxy proxy = new ImagingProxy(url);
		try
		{
			proxy.getScannedDocketByID(7);
			fail("no image expected");
		}
		catch (ImageNotFoundException e)
		{
			assertEquals("No image for 7", e.getMessage());
		}
		// The same fault on the contract-images call, with its ignore-not-found variant, gives an
		// empty result instead of an exception.
		assertTrue(proxy.getContractImagesBySLedgerIgnoreFileNotFound(Arrays.asList(1, 2), false, true).isEmpty());
	}

	@Test
	public void noServerAnsweringRaisesTheCallersExceptions() throws Exception
	{
		// Binding to port 0 and then closing the socket leaves a port with nothing listening on
		// it, so connections to it fail.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		ImagingProxy proxy = new ImagingProxy("http://localhost:" + port + "/imaging");
		try
		{
			// The two calls report a dead server as different exception types: createBarcode as
			// JPointPersistenceException and getBarcodeById as ImagingException, each with "not
			// responding" in its message.
			proxy.createBarcode("CON", "Cust", "Depot", "1");
			fail("server down expected");
		}
		catch (JPointPersistenceException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("not responding"));
		}
		try
		{
			proxy.getBarcodeById(1);
			fail("server down expected");
		}
		catch (ImagingException e)
		{
			assertTrue(e.getMessage(), e.getMessage().contains("not responding"));
		}
	}
}
