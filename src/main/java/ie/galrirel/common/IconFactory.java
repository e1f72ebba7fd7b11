package ie.galrirel.common;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads icons by name, once each. A name starting with "/" is a full resource path; any other
 * name is a path under /ie/galrirel/icons/ (e.g. "16x16/shadow/printer.png").
 */
public class IconFactory
{
	private static final Logger logger = Logger.getLogger(IconFactory.class);

	private static final String ICON_ROOT = "/ie/galrirel/icons/";

	/**
	 * Missing icons are cached as null. The method is synchronized because this HashMap is shared
	 * without any other guard.
	 */
	private static final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

	private IconFactory()
	{
	}

	/** The icon of that name, or null (logged) when there is no such resource. */
	public static synchronized ImageIcon getIcon(String name)
	{
		if (name == null)
			return null;
		// The trimmed full path is the cache key, so "a.png" and " a.png" share one entry.
		String path = name.trim();
		if (!path.startsWith("/"))
			path = ICON_ROOT + path;
		// containsKey is used rather than a null check, so a missing icon is looked up and warned
		// about only once.
		if (cache.containsKey(path))
			return cache.get(path);
		URL url = IconFactory.class.getResource(path);
		ImageIcon icon = null;
		if (url == null)
			logger.warn("Icon not found: " + path);
		else
			icon = new ImageIcon(url);
		cache.put(path, icon);
		return icon;
	}
}
