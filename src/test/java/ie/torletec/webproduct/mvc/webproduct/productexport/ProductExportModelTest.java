/*
 * Runs a full product refresh against a local HTTP server with two endpoints, auth and upload. The
 * server counts sign-ins, hands out key1, key2 and so on, and records every upload form. A copy of
 * config.ini gets the server's URL, client id, shared key and endpoint names under the jtest
 * section, and the database is opened from that copy. The real config.ini is loaded again after
 * the test. The test checks the upload contents, the session key and the hash, and that the model
 * reported one response per upload.
 */
package ie.torletec.webproduct.mvc.webproduct.productexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.torletec.webproduct.export.hash.HashingFactory;
import ie.torletec.webproduct.export.restfulservices.ServerResponseDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The full product refresh to the web shop: sign in, then each product XML document posted with
 * the session key and signed with the shared secret. The web shop is a tiny server made here; the
 * settings come from a copy of config.ini that names it.
 */
public class ProductExportModelTest
{
	private HttpServer server;
	/**
	 * One decoded form per upload request, in arrival order.
	 */
	private final List<Map<String, String>> uploads = new ArrayList<Map<String, String>>();
	/**
	 * Number of sign-ins so far, which also numbers the session keys handed out.
	 */
	private int signIns;

	@Before
	public void start() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/auth", exchange -> {
			// Incremented before answering, so the first sign-in gets key1.
			signIns++;
			form(exchange);
			answer(exchange, "{\"session_key\":\"key" + signIns + "\"}");
		});
		server.createContext("/upload", exchange -> {
			uploads.add(form(exchange));
			answer(exchange, "{\"status\":\"ok\"}");
		});
		server.start();

		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		// The settings go right after the [jtest] header, so they fall inside that section. The
		// port is the one the server was given.
		ini = ini.replace("[jtest]", "[jtest]\nWebProductWebSiteURL=http://127.0.0.1:" + server.getAddress().getPort() + "/\n"
				+ "WebProductClientId=7\nWebProductAuthenticationKey=shared-secret\nAuthenticationEndPoint=auth\nUploadProductEndPoint=upload\n");
		File copy = File.createTempFile("config", ".ini");
		// The copy is removed when the JVM exits.
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		DBConnection.newConnection("jtest");
	}

	/**
	 * Decodes a URL-encoded form body into a map, splitting each pair at its first '='.
	 */
	private static Map<String, String> form(HttpExchange exchange) throws java.io.IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&"))
		{
			String[] kv = pair.split("=", 2);
			fields.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, String text) throws java.io.IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	@After
	public void stop()
	{
		server.stop(0);
		// Reloads the real config.ini, so later tests do not see the temporary server settings.
		Configuration.create("config.ini");
	}

	@Test
	public void fullRefreshUploadsSignedProductXml()
	{
		final List<ServerResponseDTO> told = new ArrayList<ServerResponseDTO>();
		ProductExportModel model = new ProductExportModel();
		// Collects each response the model reports to its observers.
		model.addObserver((o, arg) -> told.add((ServerResponseDTO) arg));

		String answer = model.runFullProductRefresh();

		assertTrue(answer, answer.contains("\"status\":\"ok\""));
		// At least one upload is required; the exact number depends on the data in the database.
		assertTrue(uploads.size() >= 1);
		Map<String, String> first = uploads.get(0);
		// The data field carries the XML document.
		assertTrue(first.get("data").contains("<dataimport>"));
		// each document is sent under a fresh sign-in
		assertEquals("key" + signIns, uploads.get(uploads.size() - 1).get("session_key"));
		// The upload hash signs the session key followed by the timestamp with the shared key.
		// With key1 and timestamp 1000, the signed text is key11000.
		assertEquals(new HashingFactory("shared-secret").createSHA256Hash(first.get("session_key") + first.get("ts")), first.get("hash"));
		// One observer call per upload.
		assertEquals(uploads.size(), told.size());
	}
}
