/*
 * Checks the sign-in request against a throwaway HTTP server on a free loopback port. The server's
 * handler decodes the posted form into a map and answers with fixed JSON holding a session key.
 * The first test reads the key back from the request, then compares the client id, timestamp and
 * hash fields the server received. The second test pins the hashing of a fixed text under a fixed
 * key to a fixed hex digest.
 */
package ie.torletec.webproduct.export.restfulservices;

import static org.junit.Assert.assertEquals;

import ie.galrirel.JData.Configuration;
import ie.torletec.webproduct.export.hash.HashingFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The web shop's sign-in as the product export does it: a signed form POST whose answer carries
 * the session key, the text signed with the shared secret key.
 */
public class AuthenticationRequestTest
{
	private HttpServer server;
	/**
	 * Form fields of the last request. They are filled on the server's handler thread and read by
	 * the test after processRequest returns.
	 */
	private final Map<String, String> received = new HashMap<String, String>();

	@Before
	public void start() throws Exception
	{
		Configuration.create("config.ini");
		// Port 0 lets the system pick a free port, which is read back through getAddress when the
		// URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			for (String pair : body.toString("UTF-8").split("&"))
			{
				// Splitting at the first '=' only keeps a value that holds '=' whole. URL-decoding
				// turns '+' and percent escapes back into the sent characters.
				String[] kv = pair.split("=", 2);
				received.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
			}
			byte[] answer = "{\"session_key\":\"abc123\"}".getBytes(StandardCharsets.UTF_8);
			// The declared length is the byte count of the UTF-8 body, not its character count.
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(answer);
			}
		});
		server.start();
	}

	@After
	public void stop()
	{
		server.stop(0);
	}

	@Test
	public void signsInAndReadsTheSessionKey()
	{
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		AuthenticationRequest request = new AuthenticationRequest(url, "7");
		request.processRequest();

		// trim allows for whitespace around the key in the returned string.
		assertEquals("abc123", request.getAuthenticationString().trim());
		assertEquals("7", received.get("client_id"));
		assertEquals(Long.toString(request.getTimestamp()), received.get("ts"));
		// The hash signs the client id followed directly by the timestamp, so for id 7 and
		// timestamp 1000 the signed text is 71000.
		assertEquals(new HashingFactory(AuthenticationRequest.SECRETKEY).createSHA256Hash("7" + request.getTimestamp()),
				received.get("hash"));
	}

	@Test
	public void hashIsTheHmacOfTheTextUnderTheSecretKey()
	{
		// A fixed key and text with a fixed expected digest, so any change to the hashing shows up
		// here without the server.
		assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
				new HashingFactory("key").createSHA256Hash("The quick brown fox jumps over the lazy dog"));
	}
}
