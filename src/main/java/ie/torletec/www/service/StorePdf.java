/*
 * Streams a PDF to the service set in PODpdfServiceContext, so setServiceUrl must be called first.
 * The caller's stream is read to its end and closed even on failure, so each object serves one
 * call. A missing address, an I/O error or a status outside 2xx all end in RuntimeException.
 */
package ie.torletec.www.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Hands a document to the PDF service (PODpdfServiceContext, config.ini PDFServiceURL) to keep
 * under the given repository filename: POST {service}/store?filename=... with the PDF as body.
 */
public class StorePdf
{
	private final InputStream input;
	private final String filename;

	public StorePdf(InputStream input, String filename)
	{
		this.input = input;
		this.filename = filename;
	}

	public void storePdfFile()
	{
		String base = PODpdfServiceContext.getServiceUrl();
		if (base == null || base.trim().isEmpty())
			throw new RuntimeException("No PDF service address (PDFServiceURL) is set up");
		try
		{
			// Trailing slashes are stripped before "/store" is added, so a base ending "pdf//"
			// gives "pdf/store?filename=...". URLEncoder turns spaces into '+'.
			URL url = new URL(base.trim().replaceAll("/+$", "") + "/store?filename="
					+ URLEncoder.encode(filename, StandardCharsets.UTF_8.name()));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Chunked mode sends the body as it is read, so the length need not be known and the
			// PDF is never held whole in memory.
			connection.setChunkedStreamingMode(8192);
			connection.setRequestProperty("Content-Type", "application/pdf");
			try (OutputStream out = connection.getOutputStream())
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = input.read(buffer)) > 0)
					out.write(buffer, 0, n);
			}
			finally
			{
				input.close();
			}
			// getResponseCode waits for the server's answer, and any 2xx status counts as stored,
			// not only 200.
			int status = connection.getResponseCode();
			if (status < 200 || status > 299)
				throw new RuntimeException("PDF service refused " + filename + ": HTTP " + status);
			connection.disconnect();
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to store " + filename + " with the PDF service", ex);
		}
	}
}
