package ie.torletec.www.service;

/**
 * The address of the PDF service used for proof of delivery documents (config.ini
 * PDFServiceURL), set at start when proof of delivery is in use.
 */
public class PODpdfServiceContext
{
	/**
	 * Static and null until set. RetrievePdf and StorePdf throw while it is null or blank.
	 */
	private static String serviceUrl = null;

	private PODpdfServiceContext()
	{
	}

	public static void setServiceUrl(String url)
	{
		serviceUrl = url;
	}

	public static String getServiceUrl()
	{
		return serviceUrl;
	}
}
