package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.torletec.authorization.AuthorizationManager;
import ie.torletec.authorization.AuthorizationManagerFactory;
import ie.torletec.authorization.AuthorizationManagerType;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * Asks for the password of an operator who has the authority to go on (suspending an account,
 * writing off a bad debt, passing a credit limit ...). The authority is the operator's authority
 * flag, or with an authorization manager option the operator's permission for that option. With
 * twice, two operators are asked for: first the one making the change (the suspender), then a
 * different one with the authority (the authoriser); otherwise the one operator is both.
 */
public class OperatorHasAuthority
{
	private final boolean twice;

	private final AuthorizationManager manager;

	private String message = "Authorisation required! Enter password:";

	private Operator suspender = null;

	private Operator authoriser = null;

	/**
	 * Checks the operator's authority flag.
	 */
	public OperatorHasAuthority(boolean twice)
	{
		this(twice, false, null);
	}

	/**
	 * @param useManager true: checks the operator's permission for the option through the
	 *            authorization manager; false: the operator's authority flag
	 */
	public OperatorHasAuthority(boolean twice, boolean useManager, AuthorizationManagerType.ManagerOption option)
	{
		this.twice = twice;
		if (useManager)
		{
			manager = AuthorizationManagerFactory.getAuthorizationManager(
					AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, option);
		}
		else
		{
			manager = null;
		}
	}

	/**
	 * The text of the password prompt of the authoriser.
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * Asks for the password(s).
	 * @return true when an operator with the authority gave his password (and, with twice, a
	 *         suspender gave his first); false when a password was wrong, lacked the authority
	 *         or the prompt was cancelled
	 */
	public boolean isAuthorised()
	{
		// Cleared first, so after a refused or cancelled attempt both getters return null rather
		// than an earlier call's operators.
		suspender = null;
		authoriser = null;
		Operator first = null;
		if (twice)
		{
			// This password only identifies the suspender; the suspender's own authority is never
			// checked.
			first = askOperator("Enter your password:");
			if (first == null)
			{
				return false;
			}
		}
		Operator op = askOperator(message);
		if (op == null)
		{
			return false;
		}
		if (!hasAuthority(op))
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "Operator " + op.getDescription()
					+ " does not have the authority", "Not Authorised");
			return false;
		}
		// Checked after the authority, so the same operator giving both passwords is refused even
		// when he has the authority.
		if (twice && first.getCod() == op.getCod())
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "A second operator must authorise this",
					"Not Authorised");
			return false;
		}
		// Without twice, the one operator is recorded as both suspender and authoriser.
		suspender = twice ? first : op;
		authoriser = op;
		return true;
	}

	private boolean hasAuthority(Operator op)
	{
		if (manager != null)
		{
			// The manager is asked by operator code, for the option given to the constructor.
			return manager.hasAuthority(op.getCod());
		}
		return op.hasAuthority();
	}

	/**
	 * The operator of the password entered; null when cancelled or no operator has it.
	 */
	private Operator askOperator(String prompt)
	{
		JPasswordField field = new JPasswordField(15);
		int answer = JOptionPane.showConfirmDialog(Helper.getMasterFrame(), new Object[] { prompt, field },
				"Authorisation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (answer != JOptionPane.OK_OPTION)
		{
			return null;
		}
		String password = new String(field.getPassword());
		// An empty password is refused without looking up an operator.
		Operator op = password.length() == 0 ? null : Operator.findByPassword(password);
		if (op == null)
		{
			Helper.msgBoxE(Helper.getMasterFrame(), "Invalid password", "Not Authorised");
		}
		return op;
	}

	/**
	 * The operator who made the change (the authoriser too when not asked twice); null before an
	 * authorisation.
	 */
	public Operator getSuspender()
	{
		return suspender;
	}

	/**
	 * The operator who authorised; null before an authorisation.
	 */
	public Operator getAuthoriser()
	{
		return authoriser;
	}
}
