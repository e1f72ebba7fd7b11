package ie.galrirel.common;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Tells support of a problem the program ran into: the program's log file is mailed to the
 * address of the supportEmail setting with the reason as subject. Without that setting (or a log
 * file) the reason is only logged. Sending happens on a thread of its own and never fails the
 * caller.
 */
public class AutoEmailSupport
{
	private static final Logger logger = Logger.getLogger(AutoEmailSupport.class);

	private AutoEmailSupport()
	{
	}

	public static void sendLogFile(final String reason)
	{
		logger.warn("Support notice: " + reason);
		String support;
		try
		{
			// A failing lookup counts as no setting, so reporting never throws to the caller.
			support = Configuration.get("supportEmail");
		}
		catch (RuntimeException e)
		{
			support = "";
		}
		if (support == null || support.trim().length() == 0)
		{
			logger.info("No supportEmail setting: the log is not mailed");
			return;
		}
		final String to = support.trim();
		final File log = findLogFile();
		Thread sender = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					DCSJavaMail mail = new DCSJavaMail(DCSJavaMail.getHostIPAddress());
					String from = DCSJavaMail.getFromEmail();
					// With no sender address set, the mail is sent from the support address
					// itself.
					mail.setFrom(from.length() > 0 ? from : to);
					mail.addTo(to);
					mail.setSubject("Support: " + reason);
					StringBuilder text = new StringBuilder(reason).append("\n\n");
					text.append("User: ").append(System.getProperty("user.name")).append("\n");
					text.append("Java: ").append(System.getProperty("java.version")).append("\n");
					// The log is attached as a file, not read into the text.
					if (log != null)
						mail.addAttachment(log.getAbsolutePath());
					else
						text.append("No log file was found.\n");
					mail.setText(text.toString());
					mail.sendMail();
				}
				catch (Exception e)
				{
					// A failed send is only logged; the caller has long since returned.
					logger.error("The log could not be mailed to support: " + e.getMessage(), e);
				}
			}
		}, "AutoEmailSupport");
		// A daemon thread, so a send still pending does not keep the program from exiting.
		sender.setDaemon(true);
		sender.start();
	}

	/** The file the "JData" log (or the root log) is written to, if any. */
	private static File findLogFile()
	{
		// The "JData" log is tried before the root log; the first readable file wins.
		Logger[] loggers = { Logger.getLogger("JData"), Logger.getRootLogger() };
		for (Logger l : loggers)
		{
			Enumeration<?> appenders = l.getAllAppenders();
			while (appenders.hasMoreElements())
			{
				Appender a = (Appender) appenders.nextElement();
				if (a instanceof FileAppender && ((FileAppender) a).getFile() != null)
				{
					File f = new File(((FileAppender) a).getFile());
					if (f.canRead())
						return f;
				}
			}
		}
		return null;
	}
}
