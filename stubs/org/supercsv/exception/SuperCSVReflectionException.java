/*
 * Stand-in for Super CSV 1.x's SuperCSVReflectionException, beside the served super-csv 2.4.0,
 * which names the same failure SuperCsvReflectionException.
 */
package org.supercsv.exception;

public class SuperCSVReflectionException extends SuperCsvReflectionException
{
	public SuperCSVReflectionException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}
