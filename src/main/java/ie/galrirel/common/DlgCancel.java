package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Modal "please wait" window shown while a Cancellable runs on another thread; its Cancel button
 * (or closing the window) asks the Cancellable to stop. The running code disposes it when done.
 */
public class DlgCancel extends JDialog
{
	private final Cancellable owner;

	protected final JLabel message = new JLabel("Processing, please wait...");

	protected final JButton cancelButton = new JButton("Cancel");

	public DlgCancel(Cancellable owner)
	{
		// The dialog is modal, so setVisible(true) does not return until it is disposed. The job
		// must therefore run on another thread.
		super(DCSDialog.masterFrame(), "Please wait", true);
		this.owner = owner;
		// Closing the window must not dispose it while the job runs; windowClosing is routed to
		// doCancel instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(message, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(cancelButton);
		panel.add(buttons, BorderLayout.SOUTH);
		// The panel goes in SOUTH, leaving CENTER free for subclasses such as DlgCancelWithTable.
		getContentPane().add(panel, BorderLayout.SOUTH);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		});
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				doCancel();
			}
		});
		pack();
	}

	/** Asks the owner to stop; the window stays until the running code disposes it. */
	protected void doCancel()
	{
		// A disabled button means cancelling was already asked for. Button and window close
		// together therefore call owner.cancel() at most once.
		if (!cancelButton.isEnabled())
			return;
		cancelButton.setEnabled(false);
		message.setText("Cancelling...");
		if (owner != null)
			owner.cancel();
	}
}
