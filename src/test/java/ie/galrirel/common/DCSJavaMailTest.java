/*
 * Builds mails to localhost that lack a required part and expects sendMail to throw a DCException
 * with the number MAIL_ERROR.
 */
package ie.galrirel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ie.galrirel.JData.Configuration;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A mail that cannot be right is refused before any server is contacted.
 */
public class DCSJavaMailTest
{
	@BeforeClass
	public static void setUp()
	{
		// The configuration is created once, before any DCSJavaMail is built.
		Configuration.create("config.ini");
	}

	@Test
	public void noRecipientIsRefused()
	{
		DCSJavaMail mail = new DCSJavaMail("localhost");
		mail.setFrom("accounts@example.com");
		mail.setSubject("Statement");
		try
		{
			// A sender and a subject are set, but no recipient.
			mail.sendMail();
			fail("a mail without recipient was sent");
		}
		catch (DCException e)
		{
			assertEquals(DCSJavaMail.MAIL_ERROR, e.getErrorNumber());
		}
	}

	@Test
	public void missingAttachmentIsRefused()
	{
		DCSJavaMail mail = new DCSJavaMail("localhost");
		mail.setFrom("accounts@example.com");
		mail.addTo("customer@example.com");
		// The attachment path does not exist, so the mail must be refused.
		mail.addAttachment("/no/such/dir/statement.pdf");
		try
		{
			mail.sendMail();
			fail("a mail with a missing attachment was sent");
		}
		catch (DCException e)
		{
			assertEquals(DCSJavaMail.MAIL_ERROR, e.getErrorNumber());
		}
	}
}
