package ie.galrirel.accounts.common;

/**
 * A department or a department group, as both are shown and chosen in the same lists.
 */
public interface IDeptDeptGroup
{
	int getNsuk();

	String getCod();

	/**
	 * The text a list shows for either kind.
	 */
	String getDescr();

	/**
	 * True for a department, false for a department group.
	 */
	boolean isDept();
}
