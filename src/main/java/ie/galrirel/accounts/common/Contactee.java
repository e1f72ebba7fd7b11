package ie.galrirel.accounts.common;

import ie.galrirel.JData.JDataUserException;

/**
 * A contact of a Contactable: a person with a contact type (typ), reached by e-mail.
 */
public interface Contactee
{
	/**
	 * The contact type code (see ContactType).
	 */
	String getTyp();

	/**
	 * DialogContact sets the trimmed type, and only when it is non-blank.
	 */
	void setTyp(String typ);

	String getEmail();

	void save() throws JDataUserException;
}
