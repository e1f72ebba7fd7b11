package ie.torletec.androidsignaturecapture.document.exceptions;

/**
 * Thrown when no document is available
 *
 */
public class NoReportAvailableException extends Exception
{
}
