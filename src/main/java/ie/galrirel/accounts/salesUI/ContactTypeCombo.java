package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.sales.ContactType;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo of the contact types (the ContactType objects themselves, shown by description). Empty
 * until init.
 */
public class ContactTypeCombo extends JComboBox
{
	public ContactTypeCombo()
	{
		super();
	}

	/**
	 * Fills the combo with every contact type (needs the database).
	 */
	public void init()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (Iterator<ContactType> it = ContactType.listAll().iterator(); it.hasNext();)
		{
			model.addElement(it.next());
		}
		// Replaces the whole model, so calling init again brings back types taken out by remove.
		setModel(model);
	}

	/**
	 * Takes the type out of the choices (one already used that may be held only once).
	 */
	public void remove(ContactType type)
	{
		// removeItem matches with equals, as ContactType defines it, so the object passed need not
		// be the same instance as the listed one.
		removeItem(type);
	}
}
