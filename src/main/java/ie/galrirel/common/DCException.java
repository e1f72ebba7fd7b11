package ie.galrirel.common;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * A numbered data error (see DCSError), with where it happened and the original cause text.
 */
public class DCException extends Exception
{
	private static final Logger logger = Logger.getLogger(DCException.class);

	private final int errorNumber;
	private final String description;
	private String className = "";
	private String methodName = "";
	private String originalDescription = "";
	private String extraInfo = "";
	private int originalErrorNumber;

	public DCException(int errorNumber, String description)
	{
		super(description);
		this.errorNumber = errorNumber;
		this.description = description;
	}

	public int getErrorNumber()
	{
		return errorNumber;
	}

	public String getDescription()
	{
		return description;
	}

	public String getClassName()
	{
		return className;
	}

	public void setClassName(String className)
	{
		this.className = className;
	}

	public String getMethod()
	{
		return methodName;
	}

	public void setMethodName(String methodName)
	{
		this.methodName = methodName;
	}

	/** The text of the underlying cause (e.g. the SQLException message). */
	public String getOriginalDescription()
	{
		return originalDescription;
	}

	public void setOriginalDescription(String originalDescription)
	{
		this.originalDescription = originalDescription;
	}

	/** The error code of the underlying cause (e.g. SQLException.getErrorCode()). */
	public void setOriginalErrorNumber(int originalErrorNumber)
	{
		this.originalErrorNumber = originalErrorNumber;
	}

	/** Keeps the underlying exception as the cause. */
	public void setOriginalException(Throwable original)
	{
		if (getCause() == null && original != null && original != this)
			initCause(original);
	}

	public String getExtraInfo()
	{
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}

	@Override
	public String getMessage()
	{
		return description + (isBlank(originalDescription) ? "" : ": " + originalDescription);
	}

	/** Writes the error, its place and cause to the log. */
	public void logError()
	{
		logger.error(errorText());
	}

	/** Logs the error and tells the user. */
	public void handleException()
	{
		logError();
		if (!java.awt.GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(null, errorText(), "Error " + errorNumber, JOptionPane.ERROR_MESSAGE);
	}

	private String errorText()
	{
		StringBuilder sb = new StringBuilder("Error ").append(errorNumber).append(": ").append(description);
		if (!isBlank(className) || !isBlank(methodName))
			sb.append(" in ").append(className).append(isBlank(methodName) ? "" : "." + methodName);
		if (!isBlank(originalDescription))
			sb.append("\n").append(originalDescription);
		if (originalErrorNumber != 0)
			sb.append(" (").append(originalErrorNumber).append(")");
		if (!isBlank(extraInfo))
			sb.append("\n").append(extraInfo);
		return sb.toString();
	}

	private static boolean isBlank(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
