/*
 * Shows a text area prefilled with the suspension's current reason, trimmed, and waits for OK or
 * Cancel. OK refuses a blank reason; otherwise it writes the text into the CustomerSuspend passed
 * in, raises the flag read by okClicked() and hides the dialog. Cancel only hides it and leaves
 * the suspension unchanged. The caller reads okClicked() once the dialog is hidden and does the
 * saving itself.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.CustomerSuspend;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for the reason a customer account is suspended. OK writes the reason into the suspension
 * given (which the caller saves); a reason is required.
 */
public class dlgSuspendCustomer extends DCSDialog
{
	/**
	 * Edited in place; it is written only on a valid OK.
	 */
	private final CustomerSuspend thisSuspend;
	/**
	 * Stays false on Cancel or a window close, so the caller can tell that nothing should be
	 * saved.
	 */
	private boolean okClicked = false;

	private JTextArea txaReason;
	private JButton btnOK;
	private JButton btnCancel;

	public dlgSuspendCustomer(CustomerSuspend suspend)
	{
		thisSuspend = suspend;
		initComponents();
		String reason = suspend.getTxt();
		// A null reason shows as empty text, so the trim here and the check in handleOK never see
		// null.
		txaReason.setText(reason == null ? "" : reason.trim());
		getRootPane().setDefaultButton(btnOK);
		makeCancellable(btnCancel);
	}

	private void initComponents()
	{
		setTitle("Suspend Customer");
		JPanel panel = new JPanel(new BorderLayout(4, 4));
		panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		panel.add(new JLabel("Reason for suspending the account:"), BorderLayout.NORTH);
		txaReason = new JTextArea(6, 40);
		txaReason.setLineWrap(true);
		txaReason.setWrapStyleWord(true);
		panel.add(new JScrollPane(txaReason), BorderLayout.CENTER);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnOK = new JButton("OK");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				handleOK();
			}
		});
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				setVisible(false);
			}
		});
		buttons.add(btnOK);
		buttons.add(btnCancel);
		panel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		pack();
	}

	private void handleOK()
	{
		// Trimming first means a reason made only of spaces or newlines counts as empty. The
		// trimmed text is what gets stored.
		String reason = txaReason.getText().trim();
		if (reason.length() == 0)
		{
			Helper.msgBoxI(this, "Please enter the reason for suspending the account.", "Suspend Customer");
			// The dialog stays open for another try, and nothing has been written yet.
			return;
		}
		thisSuspend.setTxt(reason);
		okClicked = true;
		// The dialog is hidden rather than disposed, so the caller can still ask okClicked()
		// afterwards.
		setVisible(false);
	}

	/** True when the dialog was closed with OK. */
	public boolean okClicked()
	{
		return okClicked;
	}
}
