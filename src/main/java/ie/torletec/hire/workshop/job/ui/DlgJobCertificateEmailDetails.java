/*
 * An email details dialog for job certificates that supplies a default subject, default text and a
 * classpath text resource for the body. When this user's preferences node for the class's package
 * has a "details" child, the constructor replaces the email text with the resource's contents. If
 * the resource is absent, it uses the default text instead.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.UI.EmailDetailsDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DlgJobCertificateEmailDetails extends EmailDetailsDialog
{
	private Preferences prefs;
	private static final String DETAILS_NODE = "details";
	/**
	 * Log entries go under the parent dialog's category, not this class's.
	 */
	private static final Log log = LogFactory.getLog(EmailDetailsDialog.class);
	private String DEFAULT_TEXT = "";
	
	public DlgJobCertificateEmailDetails()
	{
		super(); 
		getDefaultText();

		prefs = Preferences.userNodeForPackage(getClass());

	    try
		{
			if (prefs.nodeExists(DETAILS_NODE))
			{
				getEmailDetails().setEmailText(getEmailText());
			}
		}
		catch (BackingStoreException e)
		{
			log.error(e.getLocalizedMessage(), e);
			// A failure reading the preferences store is logged and rethrown unchecked, so
			// construction fails.
			throw new WrappedException(e);
		}
	    
	}	
	

	@Override
	protected String getDefaultSubject()
	{
		return "Job Certificate";
	}

	@Override
	protected String getDefaultText()
	{
		// DEFAULT_TEXT starts empty, so the fixed sentence is returned unless the field is given a
		// value.
		if(DEFAULT_TEXT != null && !DEFAULT_TEXT.isEmpty()){
			return DEFAULT_TEXT;
		} else {
			return "Please see the attached Certificate.";
		}
	}

	@Override
	protected String getDefaultTextResource()
	{
		return "ie/torletec/hire/report/text/credit_letter_email.txt";
	}
	
	private String getEmailText(){
		
		String defaultText;
		StringBuilder text = new StringBuilder();
		// Resolved through the class loader, so the path is relative to the classpath root with no
		// leading slash.
		URL res = getClass().getClassLoader().getResource(getDefaultTextResource());
		if (res != null)
		{
			BufferedReader in = null;
			try
			{
				in = new BufferedReader(new InputStreamReader(res.openStream()));
				while (true)
				{
					String line = in.readLine();
					if (line == null)
					{
						break;
					}
					// readLine strips line terminators, so a newline is added after each line,
					// including the last.
					text.append(line).append('\n');
				}
				defaultText = text.toString();
			}
			catch (IOException e)
			{
				log.error(e.getLocalizedMessage(), e);
				throw new WrappedException(e);
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (Exception e)
					{
						//ignore
					}
				}
			}
		}
		else
		{
			defaultText = getDefaultText();
		}
		
		return defaultText;	
	}
}
