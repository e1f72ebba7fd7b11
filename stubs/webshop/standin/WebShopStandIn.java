package webshop.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the web shop's REST service, which is not part of this project. It takes the
 * product export of ie.torletec.webproduct.export.restfulservices on this machine:
 * <ul>
 * <li>POST /auth (client_id, ts, hash): the hash must be the HMAC-SHA256 of client_id + ts under the
 * client's shared key, and ts within 5 minutes of now; answers {"session_key":"..."}, a key made
 * from the client id, ts and a random nonce under the shared key.</li>
 * <li>POST /upload and /update (session_key, data, ts, hash): the session must be one this server
 * gave, ts its sign-in time and hash the HMAC-SHA256 of session_key + ts; data must be a
 * &lt;dataimport&gt; XML document, which is stored as a file in the upload folder; answers
 * {"status":"ok","file":"...","elements":n}.</li>
 * </ul>
 * Wrong requests are answered with 401 (signature), 400 (form or XML) or 405 (method) and
 * {"error":"..."}. Usage: WebShopStandIn [port (8090)] [folder (/tmp/webshop)] [client id (1)]
 * [shared key (webshop-standin-test-key)]; the defaults are the test values config.ini names.
 */
public class WebShopStandIn
{
	private static final long MAX_CLOCK_SKEW_SECONDS = 300;
	private static final long SESSION_SECONDS = 1800;

	private final String clientId;
	private final SecretKeySpec sharedKey;
	private final Path folder;
	private final Map<String, Long> sessions = new ConcurrentHashMap<String, Long>();
	private final AtomicInteger stored = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	public WebShopStandIn(String clientId, String sharedKey, Path folder)
	{
		this.clientId = clientId;
		this.sharedKey = new SecretKeySpec(sharedKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
		this.folder = folder;
	}

	/** Listens on localhost:port (0: any free port) and returns the port. */
	public int start(int port) throws IOException
	{
		Files.createDirectories(folder);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/auth", exchange -> handle(exchange, null));
		server.createContext("/upload", exchange -> handle(exchange, "upload"));
		server.createContext("/update", exchange -> handle(exchange, "update"));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange, String kind) throws IOException
	{
		try
		{
			if (!"POST".equals(exchange.getRequestMethod()))
				throw new Refusal(405, "POST expected");
			Map<String, String> form = form(exchange);
			answer(exchange, 200, kind == null ? signIn(form) : store(form, kind));
		}
		catch (Refusal r)
		{
			answer(exchange, r.status, "{\"error\":\"" + r.getMessage() + "\"}");
		}
	}

	private String signIn(Map<String, String> form) throws Refusal
	{
		long ts = timestamp(form);
		if (!clientId.equals(form.get("client_id")))
			throw new Refusal(401, "unknown client_id");
		if (!sign(clientId + ts).equals(form.get("hash")))
			throw new Refusal(401, "wrong hash");
		if (Math.abs(System.currentTimeMillis() / 1000 - ts) > MAX_CLOCK_SKEW_SECONDS)
			throw new Refusal(401, "ts too far from the server's time");
		String sessionKey = sign(clientId + ts + random.nextLong());
		sessions.put(sessionKey, ts);
		return "{\"session_key\":\"" + sessionKey + "\"}";
	}

	private String store(Map<String, String> form, String kind) throws Refusal, IOException
	{
		long ts = timestamp(form);
		String sessionKey = form.get("session_key");
		Long signedIn = sessionKey == null ? null : sessions.get(sessionKey);
		if (signedIn == null || signedIn != ts || System.currentTimeMillis() / 1000 - ts > SESSION_SECONDS)
			throw new Refusal(401, "unknown or expired session_key");
		if (!sign(sessionKey + ts).equals(form.get("hash")))
			throw new Refusal(401, "wrong hash");
		String data = form.get("data");
		Document document;
		try
		{
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
		}
		catch (Exception ex)
		{
			throw new Refusal(400, "data is not XML");
		}
		if (!"dataimport".equals(document.getDocumentElement().getNodeName()))
			throw new Refusal(400, "data is not a dataimport document");
		Path file = folder.resolve(String.format("%s-%d-%04d.xml", kind, ts, stored.incrementAndGet()));
		Files.write(file, data.getBytes(StandardCharsets.UTF_8));
		int elements = document.getDocumentElement().getElementsByTagName("*").getLength();
		System.out.println("Stored " + file + " (" + elements + " elements)");
		return "{\"status\":\"ok\",\"file\":\"" + file.getFileName() + "\",\"elements\":" + elements + "}";
	}

	/** The HMAC-SHA256 of the text under the shared key, as lower-case hex. */
	private String sign(String text)
	{
		try
		{
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(sharedKey);
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		}
		catch (java.security.GeneralSecurityException ex)
		{
			throw new IllegalStateException(ex);
		}
	}

	private static long timestamp(Map<String, String> form) throws Refusal
	{
		try
		{
			return Long.parseLong(form.get("ts"));
		}
		catch (NumberFormatException ex)
		{
			throw new Refusal(400, "ts missing or not a number");
		}
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException, Refusal
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.toString(StandardCharsets.UTF_8).split("&"))
		{
			String[] kv = pair.split("=", 2);
			if (kv.length != 2)
				throw new Refusal(400, "form field without value: " + kv[0]);
			fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return fields;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException
	{
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static class Refusal extends Exception
	{
		final int status;

		Refusal(int status, String message)
		{
			super(message);
			this.status = status;
		}
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		Path folder = Paths.get(args.length > 1 ? args[1] : "/tmp/webshop");
		WebShopStandIn standIn = new WebShopStandIn(args.length > 2 ? args[2] : "1",
				args.length > 3 ? args[3] : "webshop-standin-test-key", folder);
		standIn.start(port);
		System.out.println("Web shop stand-in on http://localhost:" + port + "/, storing uploads in " + folder);
	}
}
