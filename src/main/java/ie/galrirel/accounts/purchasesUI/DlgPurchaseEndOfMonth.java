package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessPurchaseEOM;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.LoggingPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Runs the purchase ledger end of month (ProcessPurchaseEOM): shows the current period and, when
 * Run is pressed, the steps of the run as they are done.
 */
public class DlgPurchaseEndOfMonth extends DCSDialog
{
	private final LoggingPanel messages = new LoggingPanel();
	private final JLabel lblPeriod = new JLabel();

	private final Action RUN_ACTION = new AbstractAction("Run")
	{
		public void actionPerformed(ActionEvent e)
		{
			run();
		}
	};

	public DlgPurchaseEndOfMonth()
	{
		setTitle("Purchase Ledger End of Month");
		getContentPane().setLayout(new BorderLayout());
		lblPeriod.setText("Current period: " + Pparams.loadCurrentPeriod());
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
		RUN_ACTION.setEnabled(false);
		CLOSE_ACTION.setEnabled(false);
		new SwingWorker<Object, Object>()
		{
			protected Object doInBackground()
			{
				return new ProcessPurchaseEOM().runProcess(messages);
			}

			protected void done()
			{
				try
				{
					get();
					messages.addMessage("End of month complete: the period is now " + Pparams.loadCurrentPeriod());
					lblPeriod.setText("Current period: " + Pparams.getCurrentPeriod());
				}
				catch (Exception e)
				{
					messages.addMessage("End of month failed: " + (e.getCause() == null ? e : e.getCause()).getMessage());
				}
				CLOSE_ACTION.setEnabled(true);
			}
		}.execute();
	}
}
