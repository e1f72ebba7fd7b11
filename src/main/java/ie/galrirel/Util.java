package ie.galrirel;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.log4j.Logger;

/**
 * Hands files and web addresses to the programs the desktop has for them.
 */
public final class Util
{
	private static final Logger logger = Logger.getLogger(Util.class);

	private Util()
	{
	}

	/**
	 * Opens a file (a PDF, a document, a folder) with the program the desktop has for its type.
	 * A missing file or a desktop without that support is reported to the user.
	 */
	public static void open(File file)
	{
		if (file == null)
		{
			Messages.error("No file to open!");
			return;
		}
		if (!file.exists())
		{
			Messages.error("The file " + file.getPath() + " does not exist!");
			return;
		}
		// Checked first, because the desktop API is missing on headless systems and some
		// platforms.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
		{
			Messages.error("Opening files is not supported on this computer.\nThe file is " + file.getPath());
			return;
		}
		try
		{
			Desktop.getDesktop().open(file);
		}
		catch (IOException | IllegalArgumentException e)
		{
			// The failure is logged with its stack trace, and the user sees the message.
			logger.error("Could not open " + file, e);
			Messages.error("Could not open " + file.getPath() + "\n" + e.getLocalizedMessage());
		}
	}

	/**
	 * Opens a web address in the browser. A file: address is opened as a file, since a browser
	 * may not be set up to handle it.
	 */
	public static void openWebpage(URI uri)
	{
		if (uri == null)
		{
			Messages.error("No address to open!");
			return;
		}
		if ("file".equalsIgnoreCase(uri.getScheme()))
		{
			try
			{
				// new File(uri) throws IllegalArgumentException for a file URI with a host, query
				// or fragment.
				open(new File(uri));
				return;
			}
			catch (IllegalArgumentException e)
			{
				// Not a plain file address (for example one with a host part): let the browser try.
			}
		}
		// A file address that was not a plain path ends up here too.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			Messages.error("Opening web pages is not supported on this computer.\nThe address is " + uri);
			return;
		}
		try
		{
			Desktop.getDesktop().browse(uri);
		}
		catch (IOException e)
		{
			logger.error("Could not open " + uri, e);
			Messages.error("Could not open " + uri + "\n" + e.getLocalizedMessage());
		}
	}

	/**
	 * @return the value of the environment variable, or null when it is not set
	 */
	public static String getEnvironmentVariable(String name)
	{
		// System.getenv throws NullPointerException for a null name, so null is answered with
		// null.
		if (name == null)
		{
			return null;
		}
		return System.getenv(name);
	}
}
