package ie.galrirel.accounts.UI;

import ie.galrirel.action.BaseAction;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Keeps the action instance built for each menu action class, and the action being run most
 * recently, to which the main window binds the internal frames that appear on its desktop.
 */
public class ActionRegistry
{
	/**
	 * Keys are Class objects, so a class of the same name from another loader is a different key.
	 */
	private static Map actions = new HashMap();
	private static BaseAction currentActiveAction = null;

	private ActionRegistry()
	{
	}

	/**
	 * A later registration of the same class replaces the earlier one.
	 */
	public static void register(Class actionClass, Action action)
	{
		actions.put(actionClass, action);
	}

	/**
	 * @return the action registered for the class, or null
	 */
	public static Action lookup(Class actionClass)
	{
		return (Action) actions.get(actionClass);
	}

	/**
	 * @return the action registered under the class name, or null
	 */
	public static Action lookup(String actionClassName)
	{
		try
		{
			// Class.forName uses this class's loader and initialises the class. An unknown name
			// gives null; a LinkageError is not caught here.
			return lookup(Class.forName(actionClassName));
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
	}

	public static BaseAction getCurrentActiveAction()
	{
		return currentActiveAction;
	}

	public static void setCurrentActiveAction(BaseAction action)
	{
		currentActiveAction = action;
	}
}
