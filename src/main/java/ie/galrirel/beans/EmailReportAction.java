package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

/**
 * Sends the report of a Reportable by e-mail, as a PDF attachment, through the e-mail dialog.
 */
public class EmailReportAction extends ReportAction
{
	public EmailReportAction(Reportable reportable)
	{
		super(reportable, Reportable.EMAIL, "E-mail", "E-mail the report", "/toolbarButtonGraphics/general/SendMail16.gif");
	}

	/**
	 * Kept for every later send until changed; null or blank means the report's own defaults.
	 */
	private String emailAddress = null;

	/** The address the e-mail is addressed to at first; the user can change it. */
	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	void output(DCSReportJfree8 report, Component source)
	{
		if (emailAddress != null && emailAddress.trim().length() > 0)
		{
			// The report name is passed as the second default along with the trimmed address.
			report.setEmailDefaults(emailAddress.trim(), report.getReportName());
		}
		// Null when there is no source or no JDesktopPane above it; sendByEmail then gets null.
		JDesktopPane desktop = source == null ? null : (JDesktopPane) SwingUtilities.getAncestorOfClass(JDesktopPane.class, source);
		report.sendByEmail(desktop);
	}
}
