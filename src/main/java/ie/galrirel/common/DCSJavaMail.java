package ie.galrirel.common;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * One email, sent through the SMTP server of the settings: from, sender, subject, text, To/Cc/Bcc
 * recipients, attached files and an optional read receipt, sent by sendMail.
 * <p>
 * Settings (config.ini, read through Configuration): mail.smtp.host (default localhost),
 * mail.smtp.port (default 25), mail.smtp.auth, mail.smtp.starttls.enable, and mail.from, the
 * program's own address. When mail.smtp.auth is
 * "true" the server is logged in to with the operator's email user name and password, kept in the
 * system properties emailauthentication.username / emailauthentication.password.
 */
public class DCSJavaMail
{
	private static final Logger logger = Logger.getLogger(DCSJavaMail.class);

	/** DCException number of a mail that could not be built or sent. */
	public static final int MAIL_ERROR = 500;

	/** The settings copied into the mail properties (and the system properties) when set. */
	private static final String[] MAIL_SETTINGS = { "mail.smtp.host", "mail.smtp.port", "mail.smtp.auth",
			"mail.smtp.starttls.enable", "mail.smtp.ssl.enable", "mail.smtp.connectiontimeout", "mail.smtp.timeout" };

	private final String host;

	private String from = null;

	private String senderID = null;

	private String subject = "";

	private String text = "";

	private String readReceipt = null;

	private final List<String> to = new ArrayList<String>();

	private final List<String> cc = new ArrayList<String>();

	private final List<String> bcc = new ArrayList<String>();

	private final List<String> attachments = new ArrayList<String>();

	/** A mail sent through the host of the settings. */
	public DCSJavaMail()
	{
		this(getHostIPAddress());
	}

	/** A mail sent through the given SMTP host. */
	public DCSJavaMail(String host)
	{
		// A null or blank host falls back to the mail.smtp.host setting, else localhost.
		this.host = host == null || host.trim().length() == 0 ? getHostIPAddress() : host.trim();
	}

	private static String setting(String key)
	{
		// A failing Configuration is treated as an unset value, so mail still uses the defaults.
		try
		{
			String value = Configuration.get(key);
			return value == null ? "" : value.trim();
		}
		catch (RuntimeException e)
		{
			logger.warn("Cannot read setting " + key + ": " + e.getMessage());
			return "";
		}
	}

	/** The SMTP server: the mail.smtp.host setting, else localhost. */
	public static String getHostIPAddress()
	{
		String host = setting("mail.smtp.host");
		return host.length() == 0 ? "localhost" : host;
	}

	/** The program's own address: the mail.from setting (empty when not set). */
	public static String getFromEmail()
	{
		return setting("mail.from");
	}

	/**
	 * Copies the mail settings that are set (mail.smtp.auth, port, STARTTLS ...) into the system
	 * properties, where the mail session and the screens read them.
	 */
	public void checkForSpecificEmailProperties()
	{
		// This writes system properties for the whole program. They stay set for later mails and
		// for other code that reads them.
		Properties system = System.getProperties();
		for (String key : MAIL_SETTINGS)
		{
			String value = setting(key);
			if (value.length() > 0)
				system.setProperty(key, value);
		}
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	/** The mailbox that actually sends (the Sender header), when it differs from From. */
	public void setSenderID(String senderID)
	{
		this.senderID = senderID;
	}

	public void setSubject(String subject)
	{
		this.subject = subject == null ? "" : subject;
	}

	public void setText(String text)
	{
		this.text = text == null ? "" : text;
	}

	/** Asks the recipient's mail program to send a read receipt to the address. */
	public void setReadReceipt(String address)
	{
		this.readReceipt = address;
	}

	/** Adds a To recipient; one string may hold several addresses separated by commas or ';'. */
	public void addTo(String address)
	{
		addAddresses(to, address);
	}

	public void addCc(String address)
	{
		addAddresses(cc, address);
	}

	public void addBcc(String address)
	{
		addAddresses(bcc, address);
	}

	private static void addAddresses(List<String> list, String addresses)
	{
		if (addresses == null)
			return;
		for (String a : addresses.split("[,;]"))
		{
			if (a.trim().length() > 0)
				list.add(a.trim());
		}
	}

	/** Attaches the file at the path; a null or empty path adds nothing. */
	public void addAttachment(String path)
	{
		if (path != null && path.trim().length() > 0)
			attachments.add(path.trim());
	}

	/** The paths of the files attached so far. */
	public List<String> getAttachments()
	{
		// This is the list itself, so changes the caller makes to it change what is attached.
		return attachments;
	}

	/**
	 * Sends the mail. Fails (DCException) when there is no recipient or sender, an attached file
	 * is missing, or the server refuses it.
	 */
	public void sendMail() throws DCException
	{
		// These checks come before any connection, so a mail without a recipient or sender never
		// reaches the server.
		if (to.isEmpty() && cc.isEmpty() && bcc.isEmpty())
			throw new DCException(MAIL_ERROR, "The email has no recipient");
		// An explicit From overrides the mail.from setting.
		String fromAddress = from != null && from.trim().length() > 0 ? from.trim() : getFromEmail();
		if (fromAddress.length() == 0)
			throw new DCException(MAIL_ERROR, "No sender address is set up for email");
		for (String path : attachments)
		{
			// Each file is checked first so a missing file fails with its path, not midway through
			// building the message.
			if (!new File(path).canRead())
				throw new DCException(MAIL_ERROR, "The attachment " + path + " cannot be read");
		}
		checkForSpecificEmailProperties();
		Properties props = new Properties();
		// Values are read back from the system properties, so values already set there count as
		// well as those copied from the settings.
		for (String key : MAIL_SETTINGS)
		{
			String value = System.getProperty(key);
			if (value != null && value.length() > 0)
				props.setProperty(key, value);
		}
		// The host of this object overrides any mail.smtp.host value.
		props.setProperty("mail.smtp.host", host);
		if (!props.containsKey("mail.smtp.port"))
			props.setProperty("mail.smtp.port", "25");
		Authenticator authenticator = null;
		// Authentication is used only for "true" in any case. Any other value is forced to
		// "false".
		if ("true".equalsIgnoreCase(props.getProperty("mail.smtp.auth")))
		{
			// Unset credentials become empty strings rather than null.
			final String user = System.getProperty("emailauthentication.username", "");
			final String password = System.getProperty("emailauthentication.password", "");
			authenticator = new Authenticator()
			{
				protected PasswordAuthentication getPasswordAuthentication()
				{
					return new PasswordAuthentication(user, password);
				}
			};
		}
		else
			props.setProperty("mail.smtp.auth", "false");
		// getInstance gives a new session each time, so these properties apply rather than those
		// of an earlier shared session.
		Session session = Session.getInstance(props, authenticator);
		try
		{
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(fromAddress));
			if (senderID != null && senderID.trim().length() > 0)
				message.setSender(new InternetAddress(senderID.trim()));
			setRecipients(message, Message.RecipientType.TO, to);
			setRecipients(message, Message.RecipientType.CC, cc);
			setRecipients(message, Message.RecipientType.BCC, bcc);
			message.setSubject(subject, "UTF-8");
			message.setSentDate(new Date());
			if (readReceipt != null && readReceipt.trim().length() > 0)
			{
				// Both headers are set because mail programs differ in which one they honour.
				message.setHeader("Disposition-Notification-To", readReceipt.trim());
				message.setHeader("Return-Receipt-To", readReceipt.trim());
			}
			// Without attachments the mail is plain text. Otherwise the text is the first part,
			// followed by one part per file.
			if (attachments.isEmpty())
				message.setText(text, "UTF-8");
			else
			{
				MimeMultipart multipart = new MimeMultipart();
				MimeBodyPart body = new MimeBodyPart();
				body.setText(text, "UTF-8");
				multipart.addBodyPart(body);
				for (String path : attachments)
				{
					File file = new File(path);
					MimeBodyPart part = new MimeBodyPart();
					part.setDataHandler(new DataHandler(new FileDataSource(file)));
					// Only the file's name, not its path, is shown to the recipient.
					part.setFileName(file.getName());
					multipart.addBodyPart(part);
				}
				message.setContent(multipart);
			}
			Transport.send(message);
			logger.info("Mail '" + subject + "' sent to " + to + (cc.isEmpty() ? "" : " cc " + cc)
					+ (bcc.isEmpty() ? "" : " bcc " + bcc) + " through " + host);
		}
		catch (MessagingException e)
		{
			logger.error("Mail '" + subject + "' to " + to + " not sent: " + e.getMessage(), e);
			throw new DCException(MAIL_ERROR, "The email could not be sent: " + e.getMessage());
		}
	}

	private static void setRecipients(MimeMessage message, Message.RecipientType type, List<String> addresses)
			throws MessagingException
	{
		if (addresses.isEmpty())
			return;
		InternetAddress[] list = new InternetAddress[addresses.size()];
		for (int i = 0; i < list.length; i++)
		{
			try
			{
				// true parses strictly. The rethrown AddressException is a MessagingException, so
				// sendMail turns it into a DCException naming the bad address.
				list[i] = new InternetAddress(addresses.get(i), true);
			}
			catch (AddressException e)
			{
				throw new AddressException("Not a valid email address: " + addresses.get(i));
			}
		}
		message.setRecipients(type, list);
	}
}
