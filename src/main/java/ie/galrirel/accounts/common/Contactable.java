package ie.galrirel.accounts.common;

import ie.galrirel.JData.EntityTable;

import java.util.List;

/**
 * An account that has contacts (a customer, a supplier): PanelContacts lists, adds and edits
 * them, and mailshots send to them.
 */
public interface Contactable
{
	/**
	 * Whether the account is stored; contacts are kept only for a stored account.
	 */
	boolean isPersistent();

	/**
	 * The account's contacts (Contactee objects).
	 */
	List listContacts();

	/**
	 * Reads the contacts again from the database, after one was added or changed.
	 */
	void refreshContacts();

	/**
	 * The entity table of the contacts, for the table model of the list.
	 */
	EntityTable getContactET();

	/**
	 * A new contact of the account, not yet saved.
	 */
	Contactee newContact();

	/**
	 * The name the account is shown by in lists of contactables.
	 */
	String getContactable();

	/**
	 * The name property of the bean lists; an account may keep its name by other means and
	 * ignore it.
	 */
	void setName(String name);
}
