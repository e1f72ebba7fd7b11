package mail.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeMessage;

/**
 * Stand-in for the SMTP server that the program sends its e-mails through (config.ini's
 * mail.smtp.host and mail.smtp.port, e.g. localhost:2525), which is not part of this project. It
 * runs GreenMail's SMTP server (com.icegreen:greenmail) on localhost only and keeps every message
 * it receives: received() lists them, and when a folder is given each one is also written there as
 * a .eml file (message-1.eml, message-2.eml ...) as it arrives.
 *
 *     java -cp target/classes:<classpath> mail.standin.MailServerStandIn 2525 /tmp/mail
 */
public class MailServerStandIn
{
	private final Path folder;
	private GreenMail greenMail;
	private Thread writer;
	/** The messages already written (getReceivedMessages() lists them by mailbox, not by arrival). */
	private final Set<MimeMessage> seen = new HashSet<MimeMessage>();
	private int written;

	/** A server that keeps its messages in memory only. */
	public MailServerStandIn()
	{
		this(null);
	}

	/** A server that also writes each message it receives into the folder. */
	public MailServerStandIn(Path folder)
	{
		this.folder = folder;
	}

	/** Starts the SMTP server on the port of localhost; returns once it accepts connections. */
	public synchronized void start(int port) throws IOException
	{
		greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		if (folder != null)
		{
			Files.createDirectories(folder);
			writer = new Thread(this::writeWhileRunning, "mail stand-in writer");
			writer.setDaemon(true);
			writer.start();
		}
	}

	/** The messages received so far, oldest first. */
	public List<MimeMessage> received()
	{
		return Arrays.asList(greenMail.getReceivedMessages());
	}

	/** Waits up to the time for the number of messages to have arrived; whether they have. */
	public boolean waitFor(int count, long millis)
	{
		return greenMail.waitForIncomingEmail(millis, count);
	}

	/** Forgets the messages received so far (those written to the folder stay there). */
	public synchronized void clear()
	{
		try
		{
			if (folder != null)
				writeNew();
			greenMail.purgeEmailFromAllMailboxes();
			seen.clear();
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Cannot clear the received messages", e);
		}
	}

	private void writeWhileRunning()
	{
		while (!Thread.currentThread().isInterrupted())
		{
			try
			{
				writeNew();
				Thread.sleep(200);
			}
			catch (InterruptedException e)
			{
				return;
			}
			catch (IOException | MessagingException e)
			{
				System.err.println("mail stand-in: " + e);
			}
		}
	}

	private synchronized void writeNew() throws IOException, MessagingException
	{
		for (MimeMessage message : greenMail.getReceivedMessages())
			if (seen.add(message))
				try (OutputStream out = Files.newOutputStream(folder.resolve("message-" + (++written) + ".eml")))
				{
					message.writeTo(out);
				}
	}

	public synchronized void stop()
	{
		if (writer != null)
		{
			writer.interrupt();
			writer = null;
		}
		if (greenMail != null)
		{
			greenMail.stop();
			greenMail = null;
		}
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 2525;
		MailServerStandIn standIn = new MailServerStandIn(Paths.get(args.length > 1 ? args[1] : "/tmp/mail"));
		standIn.start(port);
		System.out.println("SMTP on localhost:" + port + ", messages written to " + standIn.folder.toAbsolutePath());
		Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop));
		Thread.currentThread().join();
	}
}
