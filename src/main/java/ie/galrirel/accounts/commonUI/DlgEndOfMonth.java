package ie.galrirel.accounts.commonUI;

import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LoggingPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Runs a ledger's end of month (the sales and purchase ledgers'): shows the ledger's current
 * period and, when Run is pressed, the steps of the run as they are done.
 */
public class DlgEndOfMonth extends DCSDialog
{
	private final LoggingPanel messages = new LoggingPanel();
	private final JLabel lblPeriod = new JLabel();
	/**
	 * Read on the event thread when the dialog is built, and on the worker thread after a run.
	 */
	private final Supplier<Object> period;
	private final Consumer<LoggingPanel> process;

	private final Action RUN_ACTION = new AbstractAction("Run")
	{
		public void actionPerformed(ActionEvent e)
		{
			run();
		}
	};

	/** The period is read from the database (before and after the run); the process does the month end, reporting to the panel. */
	public DlgEndOfMonth(String title, Supplier<Object> period, Consumer<LoggingPanel> process)
	{
		this.period = period;
		this.process = process;
		setTitle(title);
		getContentPane().setLayout(new BorderLayout());
		lblPeriod.setText("Current period: " + period.get());
		getContentPane().add(lblPeriod, BorderLayout.NORTH);
		messages.setPreferredSize(new Dimension(450, 250));
		getContentPane().add(messages, BorderLayout.CENTER);
		setActions(new Action[] { RUN_ACTION, CLOSE_ACTION }, false);
		makeCancellable(getButtonForAction(CLOSE_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, CLOSE_ACTION))
					dispose();
			}
		});
		pack();
	}

	private void run()
	{
		// Both actions are disabled so the run cannot start twice or the dialog close during it.
		RUN_ACTION.setEnabled(false);
		CLOSE_ACTION.setEnabled(false);
		new SwingWorker<Object, Object>()
		{
			protected Object doInBackground()
			{
				// The process runs off the event thread and reports through the panel from there.
				process.accept(messages);
				// Read after the process, so the label shows the period the run moved to.
				return period.get();
			}

			protected void done()
			{
				try
				{
					// get rethrows a failure of the process or of the period read; the message
					// shown is that of its cause.
					Object now = get();
					messages.addMessage("End of month complete: the period is now " + now);
					lblPeriod.setText("Current period: " + now);
				}
				catch (Exception e)
				{
					messages.addMessage("End of month failed: " + (e.getCause() == null ? e : e.getCause()).getMessage());
				}
				// Run stays disabled, so there is one run per dialog; Close comes back on either
				// outcome.
				CLOSE_ACTION.setEnabled(true);
			}
		}.execute();
	}
}
