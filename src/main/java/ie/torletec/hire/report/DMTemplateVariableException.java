package ie.torletec.hire.report;

/**
 * Raised by the dot matrix report templates (see {@link DMReportTemplate}).
 */
public class DMTemplateVariableException extends Exception
{
	/**
	 * Thrown by setVariables when strict handling finds a variable with no value.
	 */
	public DMTemplateVariableException(String message)
	{
		super(message);
	}

	public DMTemplateVariableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
