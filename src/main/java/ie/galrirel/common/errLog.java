package ie.galrirel.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * The program's plain error file: errors.log in the working directory, one time-stamped line per
 * error (also written to the log).
 */
public class errLog
{
	private static final Logger logger = Logger.getLogger(errLog.class);

	/** The file the lines are appended to. */
	public static final String FILE = "errors.log";

	/**
	 * synchronized so lines from callers on different threads are not interleaved within this
	 * process.
	 */
	public static synchronized void appendFile(String message)
	{
		logger.error(message);
		PrintWriter out = null;
		try
		{
			// Opened to append on each call, creating the file if missing, and closed in finally.
			out = new PrintWriter(new FileWriter(FILE, true));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + message);
		}
		catch (IOException e)
		{
			// A write failure only logs a warning; the caller never sees an exception.
			logger.warn("Cannot write " + FILE, e);
		}
		finally
		{
			if (out != null)
				out.close();
		}
	}
}
