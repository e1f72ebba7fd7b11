package ie.galrirel.accounts;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks, before the main program starts, that what it needs is in place: config.ini in the
 * working directory, the menu definition ie/galrirel/base-config.xml on the class path, and an
 * Action class for every menu item that names one. Problems are logged as warnings and kept in
 * getProblems(); they do not stop the program (the menu builder skips an item whose action does
 * not load).
 */
public class ConsistencyCheck
{
	private static final Logger logger = Logger.getLogger("JData");

	public static final String MENU_RESOURCE = "ie/galrirel/base-config.xml";

	private List problems = new ArrayList();

	public ConsistencyCheck()
	{
		// A relative File resolves against the working directory, so this result depends on where
		// the program was started.
		if (!new File("config.ini").exists())
			problem("config.ini not found in " + new File(".").getAbsolutePath());
		URL menu = getClass().getClassLoader().getResource(MENU_RESOURCE);
		if (menu == null)
		{
			problem(MENU_RESOURCE + " not found on the class path");
			// Without the menu definition there are no actions to check, so the action check is
			// skipped.
			return;
		}
		checkActions(menu);
	}

	private void checkActions(URL menu)
	{
		try
		{
			InputStream in = menu.openStream();
			Document doc;
			try
			{
				// The stream is closed in the finally block whether or not parsing throws.
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			}
			finally
			{
				in.close();
			}
			NodeList items = doc.getElementsByTagName("menuitem");
			for (int i = 0; i < items.getLength(); i++)
			{
				Element item = (Element) items.item(i);
				// This searches every descendant of the item, not just its direct children. Only
				// the first action found is checked.
				NodeList actions = item.getElementsByTagName("action");
				if (actions.getLength() == 0)
					continue;
				String className = actions.item(0).getTextContent().trim();
				if (className.length() == 0)
					continue;
				try
				{
					// Passing false loads the class without running its static initialisers, so
					// the check never triggers side effects of an action class. The loader is the
					// same one that found the menu resource.
					Class c = Class.forName(className, false, getClass().getClassLoader());
					if (!Action.class.isAssignableFrom(c))
						problem("menu action " + className + " is not an Action");
				}
				catch (ClassNotFoundException e)
				{
					problem("menu action " + className + " not found");
				}
				catch (LinkageError e)
				{
					problem("menu action " + className + " cannot be loaded: " + e);
				}
			}
		}
		catch (Exception e)
		{
			problem("cannot read " + MENU_RESOURCE + ": " + e);
		}
	}

	private void problem(String text)
	{
		problems.add(text);
		logger.warn(text);
	}

	/**
	 * The problems found, one line each; empty when all is in place.
	 */
	public List getProblems()
	{
		return problems;
	}
}
