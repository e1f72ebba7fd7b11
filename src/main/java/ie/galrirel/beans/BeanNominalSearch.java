package ie.galrirel.beans;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.FullTextSearch;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalAncestorChecker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Nominal account code field. The lookup finds posting (leaf) accounts only, unless
 * setNonLeafSearch(true) is called.
 * <p>
 * The field can carry rules on the account picked: an ancestor it must or must not lie under, a
 * list of accounts that may not be posted to, or a NominalAncestorChecker. While the validator is
 * on (addValidator), an account the user picks that breaks a rule is refused with a message and
 * the previous account is put back. removeValidator switches this off while a screen loads its
 * own values; triggerValidation checks the current account on demand.
 */
public class BeanNominalSearch extends BeanSearch
{
	private final List<NominalAncestorChecker> checkers = new ArrayList<NominalAncestorChecker>();
	private Collection noPostList = new ArrayList();
	/**
	 * The check starts on; removeValidator must be called before a screen loads values that might
	 * break a rule.
	 */
	private boolean validatorOn = true;
	private boolean reverting = false;

	public BeanNominalSearch()
	{
		super("BEANNOMINAL_TXT");
		if (DBConnection.isConnected())
		{
			setFullTextSearch(Nominal.getFTS());
		}
		addPropertyChangeListener(getPropertyName(), new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// While reverting, the restored old account is not checked again, so an old value
				// that breaks a rule cannot loop.
				if (!validatorOn || reverting)
				{
					return;
				}
				String error = validate((Nominal) evt.getNewValue());
				if (error != null)
				{
					Messages.error(error);
					reverting = true;
					try
					{
						// Putting back the old account fires another change, which the reverting
						// flag lets through.
						setObject((BusinessObject) evt.getOldValue());
					}
					finally
					{
						reverting = false;
					}
				}
			}
		});
	}

	public String getDisplay(BusinessObject obj)
	{
		if (obj == null || ((Nominal) obj).getCod() == null)
		{
			return "";
		}
		// The code is shown trimmed of padding.
		return ((Nominal) obj).getCod().trim();
	}

	/**
	 * @return "Nominal", the name of the property change fired when the account changes
	 */
	public String getPropertyName()
	{
		return "Nominal";
	}

	public final Nominal getNominal()
	{
		return (Nominal) getObject();
	}

	public final void setNominal(Nominal nominal)
	{
		setObject(nominal);
	}

	/**
	 * Sets the account by its code; an empty or null code clears the field.
	 */
	public final void setNominal(String code)
	{
		// A code of white space alone clears the field like an empty one.
		if (code == null || code.trim().length() == 0)
		{
			setObject((BusinessObject) null);
			return;
		}
		setObject(Nominal.findbyPK(code.trim()));
	}

	/** The account picked must lie under this ancestor account. */
	public void mustHaveAncestor(String ancestorCode)
	{
		checkers.add(new NominalAncestorChecker(ancestorCode, true));
	}

	/** The account picked may not lie under this ancestor account. */
	public void mustNotHaveAncestor(String ancestorCode)
	{
		checkers.add(new NominalAncestorChecker(ancestorCode, false));
	}

	/** Adds a rule on the account picked. */
	public void setNominalChecker(NominalAncestorChecker checker)
	{
		// Rules are only ever added, never replaced, so every checker given must pass.
		if (checker != null)
		{
			checkers.add(checker);
		}
	}

	/** Accounts (Nominal objects) that may not be picked, such as asset cost accounts. */
	public void setNoPostList(Collection noPostList)
	{
		// Null is stored as an empty list, so the loop in validate never meets a null list.
		this.noPostList = noPostList == null ? new ArrayList() : noPostList;
	}

	/**
	 * With true the lookup also finds heading (non-leaf) accounts, for screens that work on the
	 * tree of accounts itself.
	 */
	public void setNonLeafSearch(boolean nonLeaf)
	{
		// Without a database connection this call does nothing, whichever way it is set.
		if (!DBConnection.isConnected())
		{
			return;
		}
		// false puts back the default leaf-only search.
		if (!nonLeaf)
		{
			setFullTextSearch(Nominal.getFTS());
			return;
		}
		HashMap keymap = new HashMap();
		keymap.put("cod", "nominal");
		setFullTextSearch(new FullTextSearch(Nominal.getET(), "nsearch", new String[] { "cod", "description" },
				new String[] { "Code", "Description" }, keymap));
	}

	/** Switches the check of picked accounts back on. */
	public void addValidator()
	{
		validatorOn = true;
	}

	/** Switches the check of picked accounts off, while the screen sets its own values. */
	public void removeValidator()
	{
		validatorOn = false;
	}

	/** Checks the current account now and shows the message when it breaks a rule. */
	public void triggerValidation()
	{
		// The account is not put back here, and the check runs even while the validator is off.
		String error = validate(getNominal());
		if (error != null)
		{
			Messages.error(error);
		}
	}

	/** @return null when the account keeps all the rules, otherwise the message */
	private String validate(Nominal nominal)
	{
		// An empty field, or an account with no code, passes every rule, so clearing is always
		// allowed.
		if (nominal == null || nominal.getCod() == null)
		{
			return null;
		}
		// Accounts are matched by trimmed code, not by object; the no-post list is checked before
		// the ancestor rules.
		for (Object o : noPostList)
		{
			Nominal n = (Nominal) o;
			if (n != null && n.getCod() != null && n.getCod().trim().equals(nominal.getCod().trim()))
			{
				return "Postings to nominal " + nominal.getCod().trim() + " are not allowed here!";
			}
		}
		for (NominalAncestorChecker checker : checkers)
		{
			// The first failing checker's message is returned; later ones are not run.
			String error = checker.check(nominal);
			if (error != null)
			{
				return error;
			}
		}
		return null;
	}
}
