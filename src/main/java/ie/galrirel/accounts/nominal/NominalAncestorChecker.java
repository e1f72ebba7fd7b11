package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.JDataNotFoundException;

/**
 * A rule on where a nominal account sits in the chart of accounts: it must (or must not) lie
 * under a given ancestor account, for example no purchase line may post to a sales account.
 * Used by BeanNominalSearch to check the account the user picks.
 */
public class NominalAncestorChecker
{
	private final String ancestorCode;
	private final boolean mustHaveAncestor;

	/**
	 * @param ancestorCode     code of the ancestor account
	 * @param mustHaveAncestor true: the account must lie under the ancestor; false: it must not
	 */
	public NominalAncestorChecker(String ancestorCode, boolean mustHaveAncestor)
	{
		// A null ancestor code becomes empty, and check then passes every account.
		this.ancestorCode = ancestorCode == null ? "" : ancestorCode.trim();
		this.mustHaveAncestor = mustHaveAncestor;
	}

	/**
	 * @return null when the account keeps the rule (or there is no account or no ancestor to
	 *         check), otherwise the message to show the user
	 */
	public String check(Nominal nominal)
	{
		// With no account, no code or no ancestor there is nothing to check, so it passes.
		if (nominal == null || nominal.getCod() == null || nominal.getCod().trim().isEmpty() || ancestorCode.isEmpty())
		{
			return null;
		}
		Nominal ancestor;
		try
		{
			ancestor = Nominal.findbyPK(ancestorCode);
		}
		catch (JDataNotFoundException e)
		{
			// If the ancestor account does not exist, the rule is not applied.
			return null;
		}
		// An account counts as lying under its own code.
		boolean under = nominal.getCod().trim().equals(ancestorCode) || nominal.isAncestorOf(ancestor);
		if (mustHaveAncestor && !under)
		{
			// The message shows trimmed codes, e.g. "Nominal 4000 must be under 3000 (Sales)!".
			return "Nominal " + nominal.getCod().trim() + " must be under " + ancestorCode + " (" + ancestor.getDescription().trim() + ")!";
		}
		if (!mustHaveAncestor && under)
		{
			return "Nominal " + nominal.getCod().trim() + " may not be under " + ancestorCode + " (" + ancestor.getDescription().trim() + ")!";
		}
		return null;
	}
}
