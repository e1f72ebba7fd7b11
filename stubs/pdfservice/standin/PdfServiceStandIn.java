package pdfservice.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the PDF service that keeps the proof-of-delivery documents (config.ini
 * PDFServiceURL), which is not part of this project. It takes the calls of
 * ie.torletec.www.service.StorePdf and RetrievePdf on this machine and keeps each document as a
 * file in its folder, at the repository filename's path (separators '/' or '\'):
 * <ul>
 * <li>POST /store?filename=F with the PDF as body: keeps (or replaces) the document F; 200.</li>
 * <li>GET /retrieve?filename=F&amp;signed=true|false: answers with the document F. The copy signed
 * on a mobile device (a device, not here: its PDF put into the folder as F.signed) is the signed
 * one when there is one; else the document as stored is given for both, as a document signed at
 * the counter is stored signed.</li>
 * </ul>
 * An unknown document is answered with 404, a filename missing or leading out of the folder with
 * 400, another method with 405. Usage: PdfServiceStandIn [port (8095)] [folder (/tmp/pdfservice)].
 */
public class PdfServiceStandIn
{
	private final Path folder;
	private HttpServer server;

	public PdfServiceStandIn(Path folder)
	{
		this.folder = folder.toAbsolutePath().normalize();
	}

	/** Listens on localhost:port (0: any free port) and returns the port. */
	public int start(int port) throws IOException
	{
		Files.createDirectories(folder);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/store", exchange -> handle(exchange, "POST"));
		server.createContext("/retrieve", exchange -> handle(exchange, "GET"));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange, String method) throws IOException
	{
		byte[] body = new byte[0];
		int status = 200;
		try (InputStream in = exchange.getRequestBody())
		{
			Path file = file(exchange);
			if (!method.equals(exchange.getRequestMethod()))
				status = 405;
			else if (file == null)
				status = 400;
			else if (method.equals("POST"))
			{
				Files.createDirectories(file.getParent());
				Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
			}
			else
			{
				Path signed = Paths.get(file + ".signed");
				if ("true".equals(parameter(exchange, "signed")) && Files.isRegularFile(signed))
					file = signed;
				if (Files.isRegularFile(file))
					body = Files.readAllBytes(file);
				else
					status = 404;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", status == 200 && body.length > 0 ? "application/pdf" : "text/plain");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** The file of the request's filename under the folder; null when none or outside it. */
	private Path file(HttpExchange exchange)
	{
		String filename = parameter(exchange, "filename");
		if (filename == null || filename.trim().isEmpty())
			return null;
		Path file = folder.resolve(filename.replace('\\', '/').replaceAll("^/+", "")).normalize();
		return file.startsWith(folder) && !file.equals(folder) ? file : null;
	}

	private static String parameter(HttpExchange exchange, String name)
	{
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&"))
			{
				String[] kv = pair.split("=", 2);
				if (kv[0].equals(name) && kv.length == 2)
					return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
			}
		return null;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8095;
		Path folder = Paths.get(args.length > 1 ? args[1] : "/tmp/pdfservice");
		new PdfServiceStandIn(folder).start(port);
		System.out.println("PDF service stand-in on http://localhost:" + port + "/ keeping documents in " + folder);
	}
}
