/*
 * Holds the mailshot settings that the wizard steps fill in through the setters, and carries out
 * the mailshot they describe. getInvalidContacts lists the contactables that have no contact of
 * the chosen type with an email. process sends one email per such contact, adds a status entry to
 * the customer after each send, and reports notes and progress to Progressable listeners. Both
 * methods need setContactables and setContactType called first.
 */
package ie.torletec.hire.mailshot.wizard.process;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Contactable;
import ie.galrirel.accounts.common.Contactee;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.ContactType;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerStatusHistory;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.Progressable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Actually processes the mailshot itself.
 */
public class MailshotProcess extends Progressable
{
	private static final Logger logger = Logger.getLogger(MailshotProcess.class);

	private Collection<Contactable> contactables = null;
	private ContactType contactType = null;
	private String subject = null;
	private String text = null;
	private String status = null;
	private String cc = null;

	public void process()
	{
		Operator o = SystemInfo.getOperator();
		String from = o.getEmail();
		// The operator's email serves as both the sender address and the sender ID.
		String id = o.getEmail();

		int size = this.contactables.size();
		int counter = 0;
		float progress = 0.0f;

		for(Contactable c : this.contactables) //for each contact...
		{
			List<Contactee> contacts = c.listContacts();

			for(Contactee contactee : contacts)
			{
				if(contactee.getTyp().equals(this.contactType.getCod())) //if this contact is of the chosen type...
				{
					String to = contactee.getEmail();

					if(to != null && !to.isEmpty()) //confirm email!
					{
						DCSJavaMail m = new DCSJavaMail();
						m.setFrom(from);
						m.setSenderID(id);
						m.setSubject(this.subject);
						m.setText(this.text);
						m.addTo(to);

						//Add cc's
						if(this.cc != null && !this.cc.isEmpty())
						{
							// Comma, semicolon and space all separate addresses, so a cc of "x,y
							// z" adds three cc recipients to each email.
							StringTokenizer st = new StringTokenizer(this.cc, ",; ");

							while(st.hasMoreElements())
							{
								String cc = (String)st.nextElement();
								if(cc != null)
								{
									m.addCc(cc);
								}
							}
						}

						try
						{
							fireNoteChange("Sending email to " + to);
							logger.info("Sending email to " + to);
							m.sendMail();
							Customer cust = (Customer)c;
							fireNoteChange("Updating status on customer " + cust.getNam());
							// A status entry is written once per email sent, so a customer with
							// two contacts of the chosen type gets two entries; the contactable
							// must be a Customer for this cast.
							CustomerStatusHistory.newEntry(cust.getDepot(), cust.getCod(), this.status);
						}
						catch(DCException de)
						{
							// A send or status failure is rethrown wrapped, ending the whole run
							// at this contact and skipping the remaining contactables.
							throw new WrappedException(de);
						}
					}
				}
			}

			// Integer division runs before counter is incremented, so four contactables report 0,
			// 25, 50 and 75; an empty collection skips the loop and never divides.
			progress = counter*100/size; //update progress...
			fireProgressChange((int)progress);
			counter++;
		}
	}

	/**
	 * This searches through our contact list, and finds contacts with missing fields / bad email addresses and returns them.
	 * @return A collection of invalid contacts
	 */
	public Collection<Contactable> getInvalidContacts()
	{
		Collection<Contactable> invalids = new ArrayList<Contactable>();

		for(Contactable c : this.contactables)
		{
			boolean ok = false;
			List<Contactee> contacts = c.listContacts();

			for(Contactee contactee : contacts)
			{
				// A contactable is valid only when one contactee both matches the type and has an
				// email: a match sets ok, an empty email on that same contactee clears it, and the
				// loop stops at the first contactee left ok. A contactable with no contacts stays
				// invalid.
				if(contactee.getTyp().equals(this.contactType.getCod())) //if this contact is of the chosen type...
				{
					ok = true;
				}

				String email = contactee.getEmail();
				if(email == null || email.isEmpty())
				{
					ok = false;
				}

				if(ok)
					break;
			}

			if(!ok)
			{
				invalids.add(c);
			}
		}

		return invalids;
	}

	public ContactType getContactType()
	{
		return contactType;
	}

	public void setContactType(ContactType contactType)
	{
		this.contactType = contactType;
	}

	public Collection<Contactable> getContactables()
	{
		return contactables;
	}

	public void setContactables(Collection<Contactable> contactables)
	{
		this.contactables = contactables;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setCc(String cc)
	{
		this.cc = cc;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
