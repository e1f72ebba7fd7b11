package ie.galrirel.JData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The program's settings, read from an INI file (config.ini): <code>[section]</code> headers and
 * <code>key=value</code> lines; ';' or '#' start a comment line. Each connection section (e.g.
 * podevelop, jtest) names a database; the <code>[settings]</code> section holds the settings shared
 * by all connections. A key is looked up first in the section of the current connection, then in
 * [settings]. Section and key names are case-insensitive. A missing key reads as "".
 */
public class Configuration
{
	/** Directory of the program's own files (config.ini, spooler ...): the working directory. */
	public static final String DCS_CONFIG_DEFAULTDIR = System.getProperty("user.dir");

	/** Key: "month" files signature-capture documents in a sub-directory per month. */
	public static final String REPOSITORYSUBDIRFORMAT = "repositorySubDirFormat";

	/** Key: "true" shows the maximise toggle of the sales line editor. */
	public static final String SHOWTOGGLEMAXIMIZEBUTTON = "showToggleMaximizeButton";

	/** The section holding the settings common to all connections. */
	public static final String SETTINGS_SECTION = "settings";

	/**
	 * The configuration from the last successful create. retrieve() reads config.ini while this is
	 * still null.
	 */
	private static Configuration instance = null;

	private final String fileName;
	/**
	 * Keys are lower-case section names, with "" for lines before the first header. The
	 * LinkedHashMap keeps the file's order.
	 */
	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	private Configuration(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Reads the named file (relative to the working directory) and makes it the current configuration.
	 */
	public static synchronized Configuration create(String file)
	{
		return create(file, null);
	}

	/**
	 * Reads the named file, looking first in the working directory, then beside the program's
	 * user directory, then as a resource of the given class, and makes it the current configuration.
	 */
	public static synchronized Configuration create(String file, Class<?> resourceClass)
	{
		Configuration conf = new Configuration(file);
		InputStream in = null;
		try
		{
			File f = new File(file);
			// A relative name that is not found as given is looked for under
			// DCS_CONFIG_DEFAULTDIR.
			if (!f.isAbsolute() && !f.exists())
				f = new File(DCS_CONFIG_DEFAULTDIR, file);
			if (f.exists())
			{
				in = new FileInputStream(f);
			}
			else
			{
				// A Windows path such as C:\dcs-java\config.ini: try its file name in the working directory
				String base = file.replace('\\', '/');
				// lastIndexOf gives -1 when there is no separator, so the whole name is kept:
				// "C:\dcs-java\config.ini" gives "config.ini".
				base = base.substring(base.lastIndexOf('/') + 1);
				File local = new File(base);
				if (local.exists())
					in = new FileInputStream(local);
				else if (resourceClass != null)
				{
					URL url = resourceClass.getResource(base);
					if (url == null)
						url = resourceClass.getResource("/" + base);
					if (url != null)
						in = url.openStream();
				}
			}
			if (in == null)
				throw new JDataRuntimeException("Configuration file not found: " + file);
			conf.read(in);
		}
		catch (IOException e)
		{
			throw new JDataRuntimeException("Error reading configuration file " + file, e);
		}
		finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					// nothing to do
				}
			}
		}
		// Set only after a full read, so a failed create throws and leaves the previous
		// configuration current.
		instance = conf;
		return conf;
	}

	private void read(InputStream in) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		// Keys before any header go into the "" section, which getValue searches last.
		Map<String, String> current = section("");
		String line;
		while ((line = reader.readLine()) != null)
		{
			String l = line.trim();
			if (l.length() == 0 || l.startsWith(";") || l.startsWith("#"))
				continue;
			if (l.startsWith("[") && l.endsWith("]"))
			{
				// A repeated header returns the same map, so its later keys override earlier ones.
				current = section(l.substring(1, l.length() - 1).trim());
				continue;
			}
			int eq = l.indexOf('=');
			// Lines with no '=' are skipped silently.
			if (eq < 0)
				continue;
			// The line is split at the first '=', so "a = b=c" stores a -> "b=c". Keys are
			// lower-cased; values keep their case.
			current.put(l.substring(0, eq).trim().toLowerCase(), l.substring(eq + 1).trim());
		}
	}

	private Map<String, String> section(String name)
	{
		String key = name.toLowerCase();
		Map<String, String> m = sections.get(key);
		if (m == null)
		{
			m = new LinkedHashMap<String, String>();
			sections.put(key, m);
		}
		return m;
	}

	/**
	 * The current configuration; reads config.ini from the working directory if none was created.
	 */
	public static synchronized Configuration retrieve()
	{
		if (instance == null)
			create("config.ini");
		return instance;
	}

	/** The value of a setting of the current configuration ("" when absent). */
	public static String get(String key)
	{
		return retrieve().getValue(key);
	}

	/**
	 * The value of the key in the current connection's section, else in [settings], else in the
	 * lines before any section; "" when absent.
	 */
	public String getValue(String key)
	{
		// With no connection opened, the section is null and this step finds nothing.
		String v = getValue(DBConnection.getCurrentConfigSection(), key);
		if (v == null)
			v = getValue(SETTINGS_SECTION, key);
		if (v == null)
			v = getValue("", key);
		return v == null ? "" : v;
	}

	/** The value of the key in the named section, or null when the section or key is absent. */
	public String getValue(String sectionName, String key)
	{
		if (sectionName == null || key == null)
			return null;
		Map<String, String> m = sections.get(sectionName.toLowerCase());
		if (m == null)
			return null;
		return m.get(key.toLowerCase());
	}

	/** Whether the file has the named section. */
	public boolean hasSection(String sectionName)
	{
		return sectionName != null && sections.containsKey(sectionName.toLowerCase());
	}

	public String getFileName()
	{
		return fileName;
	}
}
