package ie.galrirel.beans;

import ie.galrirel.common.DCSReportJfree8;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Common part of the four report actions of PanelReportIcons: each asks its Reportable for the
 * report and sends it to one output.
 */
abstract class ReportAction extends AbstractAction
{
	private Reportable reportable;
	/**
	 * One of the Reportable constants, sent with reportEvent before each report.
	 */
	private final int event;

	ReportAction(Reportable reportable, int event, String name, String tooltip, String icon)
	{
		super(name);
		this.reportable = reportable;
		this.event = event;
		putValue(SHORT_DESCRIPTION, tooltip);
		// Looked up on the class path. A missing image leaves the action without SMALL_ICON, so
		// its button shows the name.
		java.net.URL url = ReportAction.class.getResource(icon);
		if (url != null)
		{
			putValue(SMALL_ICON, (Icon) new ImageIcon(url));
		}
	}

	public Reportable getReportable()
	{
		return reportable;
	}

	public void setReportable(Reportable reportable)
	{
		this.reportable = reportable;
	}

	/**
	 * Builds the report with a wait cursor on the window, then hands it to output(). A source
	 * that returns no report (nothing to report on) leaves it at that.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// With no source set the click does nothing.
		if (reportable == null)
		{
			return;
		}
		// Events not fired by a component get no wait cursor, and output then receives null.
		Component source = e.getSource() instanceof Component ? (Component) e.getSource() : null;
		Component window = source == null ? null : SwingUtilities.getRoot(source);
		if (window != null)
		{
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		try
		{
			// Called before getReport so the source knows which output the report is for.
			reportable.reportEvent(event);
			DCSReportJfree8 report = reportable.getReport();
			if (report != null)
			{
				output(report, source);
			}
		}
		finally
		{
			// Restored in finally, so an exception while building or sending the report still
			// resets the cursor.
			if (window != null)
			{
				window.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	abstract void output(DCSReportJfree8 report, Component source);
}
