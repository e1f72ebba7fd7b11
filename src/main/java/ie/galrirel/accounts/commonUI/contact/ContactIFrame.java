package ie.galrirel.accounts.commonUI.contact;

import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.BorderLayout;

/**
 * The contacts of one account (a customer or supplier) in a frame of their own, to add or
 * correct them (for example the e-mail address a mailshot could not use).
 */
public class ContactIFrame extends DCSInternalFrame
{
	private final PanelContacts panelContacts = new PanelContacts();

	public ContactIFrame(Contactable account)
	{
		// With a null account the title has no name and the panel gets no account.
		setTitle("Contacts - " + (account == null ? "" : account.getContactable()));
		setClosable(true);
		setResizable(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelContacts, BorderLayout.CENTER);
		if (account != null)
		{
			panelContacts.setContactable(account);
		}
		// A fixed size is used, not pack, so the contacts list has room.
		setSize(640, 360);
	}
}
