package ie.torletec.hire.report;

/**
 * Raised by the dot matrix report templates (see {@link DMReportTemplate}).
 */
public class DMTemplateException extends Exception
{
	public DMTemplateException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the parser or I/O exception as the cause.
	 */
	public DMTemplateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
