package ie.galrirel.action;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.UI.ActionRegistry;
import ie.galrirel.accounts.UI.MenuBuilder_1;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.apache.log4j.Logger;

/**
 * Base of the menu and button actions. Subclasses put their work in doAction. Running an action
 * makes it the active action until the internal frame it opened is closed (see ActiveRemover).
 * A menu action whose menu item the operator's team has flagged asks for the operator's password
 * first, and an action the menu system does not allow is refused.
 */
public abstract class BaseAction extends AbstractAction
{
	/**
	 * All actions log to the shared "JData" logger, not to a logger of their own class.
	 */
	private static final Logger logger = Logger.getLogger("JData");

	/**
	 * Set by actionPerformed and cleared only through setActive, normally by ActiveRemover when
	 * the opened frame closes.
	 */
	private boolean active = false;

	public BaseAction()
	{
		super();
	}

	public BaseAction(String name)
	{
		super(name);
	}

	/**
	 * The work of the action.
	 */
	public abstract void doAction(ActionEvent e);

	/**
	 * Order matters: the permission check comes before the password prompt, so a refused operator
	 * is never asked for a password. The action becomes active only once both checks pass.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (isMenuAction())
		{
			MenuBuilder_1 menus = MenuBuilder_1.getInstance();
			if (!menus.isActionAllowed(this))
			{
				Helper.msgBoxI(Helper.getMasterFrame(), "You are not allowed to use this option", "Not Allowed");
				return;
			}
			if (menus.isPasswordRequired(this) && !checkPassword())
			{
				return;
			}
		}
		// Marked active and registered before doAction runs, so a frame opened inside doAction is
		// bound to this action's ActiveRemover.
		setActive(true);
		ActionRegistry.setCurrentActiveAction(this);
		try
		{
			doAction(e);
		}
		catch (RuntimeException exc)
		{
			// Only RuntimeExceptions are caught here; checked exceptions can't leave doAction, and
			// Errors propagate.
			logger.error("Error running " + getClass().getName(), exc);
			Helper.errorMessageLogged(Helper.getMasterFrame(), exc, "Error");
		}
	}

	/**
	 * True for the instance the menu builder made for a menu item (it is registered for its class).
	 */
	private boolean isMenuAction()
	{
		// Identity, not equality: another instance of the same class, made outside the menu
		// builder, skips both the permission and the password check.
		return ActionRegistry.lookup(getClass()) == this;
	}

	/**
	 * Asks the logged in operator for his password and checks it against the database.
	 */
	private boolean checkPassword()
	{
		Operator operator = SystemInfo.getOperator();
		// With no logged in operator there is no password to check, so the action is refused
		// without a prompt.
		if (operator == null)
			return false;
		JPasswordField field = new JPasswordField(10);
		int result = JOptionPane.showConfirmDialog(Helper.getMasterFrame(), field, "Enter your password",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Cancel, or closing the dialog, refuses the action without a message.
		if (result != JOptionPane.OK_OPTION)
			return false;
		try
		{
			// Only the outcome of the lookup counts and the operator found is discarded.
			// JDataNotFoundException means the password doesn't match this operator's code.
			Operator.findbyPassword(operator.getCod(), new String(field.getPassword()));
			return true;
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "Invalid password", "Not Allowed");
			return false;
		}
	}

	/**
	 * True from the moment the action runs until the frame it opened is closed.
	 */
	public boolean isActive()
	{
		return active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * Bound to an internal frame when it is added to the desktop, with the action that was active
	 * then (possibly null): closing the frame ends that action's active state.
	 */
	public static class ActiveRemover extends InternalFrameAdapter
	{
		private BaseAction action;

		public ActiveRemover(BaseAction action)
		{
			this.action = action;
		}

		public void internalFrameClosed(InternalFrameEvent e)
		{
			// Frames added while no action was active get a null action; closing them changes
			// nothing.
			if (action == null)
				return;
			action.setActive(false);
			// Another action may have become current since then, so the registry is cleared only
			// if it still points at this one.
			if (ActionRegistry.getCurrentActiveAction() == action)
			{
				ActionRegistry.setCurrentActiveAction(null);
			}
		}
	}
}
