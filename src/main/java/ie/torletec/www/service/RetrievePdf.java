package ie.torletec.www.service;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a stored document from the PDF service (PODpdfServiceContext, config.ini PDFServiceURL):
 * GET {service}/retrieve?filename=...&amp;signed=true|false answers with the PDF, the signed or the
 * unsigned copy of the file the queue entry names.
 */
public class RetrievePdf
{
	private final String filename;
	private final boolean signed;

	public RetrievePdf(String filename, boolean signed)
	{
		this.filename = filename;
		this.signed = signed;
	}

	/** The PDF as the service sends it; the caller closes the stream. */
	public InputStream getPdfInputStream()
	{
		String base = PODpdfServiceContext.getServiceUrl();
		if (base == null || base.trim().isEmpty())
			throw new RuntimeException("No PDF service address (PDFServiceURL) is set up");
		try
		{
			URL url = new URL(base.trim().replaceAll("/+$", "") + "/retrieve?filename="
					+ URLEncoder.encode(filename, StandardCharsets.UTF_8.name()) + "&signed=" + signed);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			// This call sends the request. Only 200 is accepted; any other status, even another
			// 2xx, throws.
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK)
				throw new RuntimeException("PDF service could not supply " + filename + ": HTTP " + status);
			return connection.getInputStream();
		}
		catch (IOException ex)
		{
			throw new RuntimeException("Failed to retrieve " + filename + " from the PDF service", ex);
		}
	}
}
