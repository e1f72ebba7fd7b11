package ie.galrirel.beans;

import java.awt.Component;
import java.awt.Insets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar of report buttons: Print, Preview, E-mail and CSV. Each button runs a report action
 * on the screen's Reportable, given with setReportSource. The buttons are enabled only while the
 * panel is enabled, a source is set and the source is ready.
 * <p>
 * The actions can be replaced (set...ReportAction) before initializeActions() puts them on the
 * buttons.
 */
public class PanelReportIcons extends JToolBar implements ReportStatusListener, PropertyChangeListener
{
	/**
	 * Null until setReportSource; the buttons stay disabled while it is null.
	 */
	private Reportable source = null;

	/**
	 * Built without a source, which setReportSource supplies. A setter that replaces one of these
	 * reaches its button only at the next initializeActions().
	 */
	private PrintReportAction printReportAction = new PrintReportAction(null);
	private PreviewReportAction previewReportAction = new PreviewReportAction(null);
	private EmailReportAction emailReportAction = new EmailReportAction(null);
	private CVSReportAction csvReportAction = new CVSReportAction(null);

	private JButton btnPrint;
	private JButton btnPreview;
	private JButton btnEMail;
	private JButton btnCreateCSV;

	/**
	 * Kept apart from isEnabled() so updateButtons can combine it with the source's status.
	 */
	private boolean panelEnabled = true;

	public PanelReportIcons()
	{
		setFloatable(false);
		setRollover(true);
		btnPrint = newButton();
		btnPreview = newButton();
		btnEMail = newButton();
		btnCreateCSV = newButton();
		add(btnPrint);
		add(btnPreview);
		add(btnEMail);
		add(btnCreateCSV);
		// Also runs setReportSource(null), so all four buttons start disabled until a ready source
		// is set.
		initializeActions();
	}

	private JButton newButton()
	{
		JButton b = new JButton();
		// Not focusable, so clicking a report button leaves focus in the screen's field.
		b.setFocusable(false);
		b.setMargin(new Insets(1, 1, 1, 1));
		return b;
	}

	/** Puts the current actions on the buttons (icons only, the names become tool tips). */
	public void initializeActions()
	{
		setButtonAction(btnPrint, printReportAction);
		setButtonAction(btnPreview, previewReportAction);
		setButtonAction(btnEMail, emailReportAction);
		setButtonAction(btnCreateCSV, csvReportAction);
		// Hands the current source to any actions set since the last call and refreshes the
		// buttons. The remove-then-add in setReportSource keeps the panel from being registered
		// twice.
		setReportSource(source);
	}

	private void setButtonAction(JButton button, Action action)
	{
		button.setAction(action);
		// With no icon (image not found) the button keeps its name as text, so it is not blank.
		if (action.getValue(Action.SMALL_ICON) != null)
		{
			button.setHideActionText(true);
		}
	}

	/**
	 * Sets the report source for all four actions. The panel listens to the source, so the
	 * buttons follow its ready status.
	 */
	public void setReportSource(Reportable reportable)
	{
		// Detach from the old source first so it no longer drives these buttons. Passing the same
		// source again removes and re-adds the listener once.
		if (source != null)
		{
			source.removeReportStatusListener(this);
		}
		source = reportable;
		if (source != null)
		{
			source.addReportStatusListener(this);
		}
		printReportAction.setReportable(source);
		previewReportAction.setReportable(source);
		emailReportAction.setReportable(source);
		csvReportAction.setReportable(source);
		updateButtons();
	}

	public Reportable getSource()
	{
		return source;
	}

	public void reportStatusChanged(Reportable reportable, ReportStatus status)
	{
		updateButtons();
	}

	/**
	 * The screen tells the panel about its data: "email_address" (the address of the contact on
	 * show) becomes the default recipient of the e-mailed report.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Any other property is ignored. A new value that is not a String fails the cast.
		if ("email_address".equals(evt.getPropertyName()))
		{
			emailReportAction.setEmailAddress((String) evt.getNewValue());
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// JToolBar's setEnabled does not reach the buttons, so the flag is kept and applied in
		// updateButtons.
		panelEnabled = enabled;
		updateButtons();
	}

	private void updateButtons()
	{
		// Guards calls made before the constructor has created the buttons.
		if (btnPrint == null)
		{
			return;
		}
		// A null status counts as ready; only REPORT_NOT_READY disables.
		boolean on = panelEnabled && source != null && source.getReportStatus() != ReportStatus.REPORT_NOT_READY;
		for (Component c : new Component[] { btnPrint, btnPreview, btnEMail, btnCreateCSV })
		{
			c.setEnabled(on);
		}
	}

	public void setPrintReportAction(PrintReportAction action)
	{
		printReportAction = action;
	}

	public void setPreviewReportAction(PreviewReportAction action)
	{
		previewReportAction = action;
	}

	public void setEmailReportAction(EmailReportAction action)
	{
		emailReportAction = action;
	}

	public void setCsvReportAction(CVSReportAction action)
	{
		csvReportAction = action;
	}

	public JButton getBtnPrint()
	{
		return btnPrint;
	}

	public JButton getBtnPreview()
	{
		return btnPreview;
	}

	public JButton getBtnEMail()
	{
		return btnEMail;
	}

	public JButton getBtnCreateCSV()
	{
		return btnCreateCSV;
	}
}
