package ie.galrirel.accounts.commonUI.site;

/**
 * A chooser component that loads its list on demand, with or without a blank first entry.
 */
public interface Initialisable
{
	/**
	 * true: the list starts with a blank entry.
	 */
	void init(boolean includeBlank);
}
