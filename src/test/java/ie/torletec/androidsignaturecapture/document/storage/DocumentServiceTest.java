/*
 * Checks StoreDocumentUsingService and FetchDocumentUsingService against an HttpServer started on
 * a free loopback port for each test. Its /store and /retrieve contexts keep documents in a map
 * keyed by the filename query parameter. start() points PODpdfServiceContext at that server and
 * stop() clears it, so the service URL is set only while a test runs. The database connection is
 * opened once for the class.
 */
package ie.torletec.androidsignaturecapture.document.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.torletec.dao.SigcapQueueDao;
import ie.torletec.www.service.PODpdfServiceContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * A signature capture document stored with the PDF service and fetched back for a queue entry;
 * a document the service doesn't have is an error. The service is a tiny one made here.
 */
public class DocumentServiceTest
{
	private HttpServer server;
	/**
	 * The documents that /store received, keyed by decoded filename; /retrieve answers from this
	 * map.
	 */
	private final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	/**
	 * The signed parameter of the latest /retrieve request. JUnit makes a new instance for each
	 * test, so this starts at null, and a value proves that a request reached the server.
	 */
	private String lastSigned;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void start() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back for the service URL; a
		// backlog of 0 takes the default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/store", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			// The request body is stored under the decoded filename parameter, and the answer is
			// 200 with no body.
			stored.put(param(exchange, "filename"), body.toByteArray());
			answer(exchange, 200, new byte[0]);
		});
		server.createContext("/retrieve", exchange -> {
			lastSigned = param(exchange, "signed");
			byte[] pdf = stored.get(param(exchange, "filename"));
			// An unknown filename gets 404 with no body, which the fetch is expected to turn into
			// a RuntimeException.
			answer(exchange, pdf == null ? 404 : 200, pdf == null ? new byte[0] : pdf);
		});
		server.start();
		// The base URL uses the port actually bound and ends in a slash.
		PODpdfServiceContext.setServiceUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Looks up a parameter in the raw, still-encoded query and decodes only its value, so an
	 * encoded & or = inside a value doesn't split it. The split limit of 2 keeps any later = in
	 * the value. Returns null when the name is absent.
	 */
	private static String param(HttpExchange exchange, String name) throws java.io.IOException
	{
		for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv[0].equals(name))
				return URLDecoder.decode(kv[1], "UTF-8");
		}
		return null;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws java.io.IOException
	{
		// A length of -1 tells HttpExchange there is no body; a positive length must match the
		// bytes written next.
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	@After
	public void stop()
	{
		// Stopped at once, and the URL is cleared so that no later test reaches a server that is
		// gone.
		server.stop(0);
		PODpdfServiceContext.setServiceUrl(null);
	}

	@Test
	public void storedDocumentComesBackForItsQueueEntry() throws Exception
	{
		byte[] pdf = "%PDF-1.4 docket 42".getBytes("US-ASCII");
		String filename = "/repo/42/20261212120000000.pdf";
		// The store is keyed by the full name including its leading slash, as the map check shows.
		new StoreDocumentUsingService(filename, new ByteArrayInputStream(pdf)).storeDocument();
		assertArrayEquals(pdf, stored.get(filename));

		SigcapQueueDao queue = new SigcapQueueDao();
		queue.setFilename(filename);
		// The fetch finds the document through the queue entry's filename alone.
		try (InputStream in = new FetchDocumentUsingService(queue).fetchSignedDocument())
		{
			assertArrayEquals(pdf, in.readAllBytes());
		}
		// fetchSignedDocument asked with signed=true.
		assertEquals("true", lastSigned);
	}

	@Test
	public void missingDocumentIsAnError()
	{
		SigcapQueueDao queue = new SigcapQueueDao();
		queue.setFilename("/repo/none.pdf");
		try
		{
			// fetchUnsignedDocument asks with signed=false, and the 404 for /repo/none.pdf comes
			// back as a RuntimeException.
			new FetchDocumentUsingService(queue).fetchUnsignedDocument();
			fail("a document the service doesn't have must not come back");
		}
		catch (RuntimeException expected)
		{
			// This proves the failing request did reach the server.
			assertEquals("false", lastSigned);
		}
	}
}
