package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessRebuildCustAge;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Offers to rebuild the aged debt (cust_age) for the current sales period before an aged debt
 * screen loads. After a rebuild the observers of getEditorLink() are told, so they can reload
 * their periods. Skip leaves the aged debt as it was last built.
 */
public class DlgRebuildCustAge extends DCSDialog
{
	private final Link editorLink = new Link();
	private final Period period;

	private JButton btnRebuild;
	private JButton btnSkip;

	public DlgRebuildCustAge()
	{
		// The period is fixed when the dialog is built; a rebuild uses it even if the current
		// period changes while the dialog is open.
		period = Dparams.getCurrentPeriod();
		initComponents();
		// Skip is both the Enter default and the cancel action, so only a deliberate click on
		// Rebuild starts a rebuild.
		getRootPane().setDefaultButton(btnSkip);
		makeCancellable(btnSkip);
	}

	private void initComponents()
	{
		setTitle("Aged Debt");
		Date last = ProcessRebuildCustAge.getLastRunDate();
		// A null last-run date shows as "never".
		String lastText = last == null ? "never" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(last);

		JPanel text = new JPanel(new GridLayout(0, 1, 2, 2));
		text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		text.add(new JLabel("The aged debt was last rebuilt: " + lastText));
		text.add(new JLabel("Rebuild it now for period " + period + "?"));

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		btnRebuild = new JButton("Rebuild");
		btnRebuild.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				handleRebuild();
			}
		});
		btnSkip = new JButton("Skip");
		btnSkip.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				setVisible(false);
			}
		});
		buttons.add(btnRebuild);
		buttons.add(btnSkip);

		getContentPane().add(text, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	private void handleRebuild()
	{
		// finally restores the cursor even when the rebuild throws; in that case observers are not
		// told, no message shows and the dialog stays open.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		int accounts;
		try
		{
			accounts = ProcessRebuildCustAge.rebuild(period);
		}
		finally
		{
			setCursor(Cursor.getDefaultCursor());
		}
		// Reached only when the rebuild returned normally.
		editorLink.announce();
		Helper.msgBoxI(this, "Aged debt rebuilt for " + accounts + " account(s).", "Aged Debt");
		setVisible(false);
	}

	/**
	 * Told after each rebuild (the argument is the period rebuilt).
	 */
	public Observable getEditorLink()
	{
		return editorLink;
	}

	private class Link extends Observable
	{
		void announce()
		{
			// setChanged is required: without it java.util.Observable's notifyObservers does
			// nothing.
			setChanged();
			notifyObservers(period);
		}
	}
}
