/*
 * Shows a Swing dialog that asks whether to rebuild supplier aged debt. It shows when the rebuild
 * last ran, an as-at date with a default taken from the system configuration, and two options. OK
 * disables both buttons, shows an indeterminate progress bar and runs
 * ProcessRebuildSuppAge.rebuildSuppAge on a RebuildWorker, which reads the date and both check
 * boxes. On success the worker notifies the Obs observers and disposes the dialog. On errors it
 * hides the bar and re-enables only Cancel. Callers watch getEditorLink for completion and can
 * read getDate and getReverse once OK has been pressed.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.purchases.ProcessRebuildSuppAge;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A dialog used to prompt the user to rebuild the supplier aged debt.
 * The rebuild runs to the chosen 'as at' date, optionally reversing
 * allocations after that date and optionally for all suppliers.
 * The user is given the opportunity to cancel before the rebuild starts.
 */

public class DlgRebuildSuppAge extends DCSDialog
{
	/*-------------------------------------------------------------------------
	 * inner classes
	 *------------------------------------------------------------------------*/
	
	/**
	 * An observable class that we can use to linkup this editor and some other
	 * bit of code.
	 */
	public class Obs extends Observable
	{
		/**
		 * Observable.notifyObservers does nothing unless setChanged was called first, so both
		 * calls are needed for observers to hear anything.
		 */
		public void announce()
		{
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * A Swing worker to do the rebuild operation
	 */
	
	private class RebuildWorker extends SwingWorker
	{
		public Object construct()
		{
		        // Reads the date picker and both check boxes as they stand when the worker runs,
		        // not the date and reverse fields saved in handleOK; the final argument is always
		        // the literal true.
		        ProcessRebuildSuppAge.rebuildSuppAge(
		        		beanAsAtDate.getDate(),
						chkReverse.isSelected(),
						chkRebuildAll.isSelected(),	
						true
						);
			// No result is produced; finished does not look for one.
			return null;
		}

		public void finished()
		{
			// Observers are notified before dispose, and only on this success path, so a watcher
			// never hears about a failed or cancelled rebuild.
			ob.announce();

			// close the dialog
			dispose();
		}

		public void finishedWithErrors()
		{
			// OK stays disabled here, so after an error the user can only close the dialog, and a
			// retry needs a new dialog.
			pbr.setVisible(false);

			// enable the cancel button
			butCancel.setEnabled(true);

			super.finishedWithErrors();
		}
	}
	
	/*-------------------------------------------------------------------------
	 * members
	 *------------------------------------------------------------------------*/
	// used to announce the rebuild has finished
	private Obs ob = new Obs();

	/**
	 * Set only by handleOK, so before OK is pressed getDate returns null and getReverse returns
	 * false.
	 */
	private Date date;
	private boolean reverse;

	// Variables declaration - do not modify
	private beanDatePicker beanAsAtDate;
	private JButton butCancel;
	private JButton butOK;
	private JCheckBox chkRebuildAll;
	private JCheckBox chkReverse;
	private JLabel lblToDate;
	private JPanel panelChkBoxes;
	private JPanel panelControls;
	private JProgressBar pbr;
	private JScrollPane srlMessage;
	private JTextArea txaMessage;

	// End of variables declaration

	
	/*-------------------------------------------------------------------------
	 * constructor and init etc
	 *------------------------------------------------------------------------*/
	
	
	/**
	 * Creates new form DlgRebuildSuppAge
	 */
	public DlgRebuildSuppAge()
	{
		initComponents();
		// Replaces the size that pack() chose at the end of initComponents.
		setSize(300,240);
		init();
	}

	
	private void init()
	{
		// The bar stays hidden until handleOK shows it for a running rebuild.
		pbr.setVisible(false);
		
		// This local shadows the date field, so init never sets the field.
		Date date = null;
		
		// initialise the as at date
		if (SystemConfiguration.usingMultiplePeriods())
		{
			date = SystemInfo.getOperatingDate();
		}
		else
		{
			// if a single period system base the date on the last day of the current period
			GregorianCalendar gc = new GregorianCalendar();
			// The date goes forward one month and back one day. A period date on the 1st of a
			// month gives the 1st of the next month, then the last day of the first month. A
			// period date later in the month gives the day before the same date next month.
			gc.setTime(Pparams.getCurrentPeriod().getDate());
			gc.add(GregorianCalendar.MONTH, 1);
			gc.add(GregorianCalendar.DATE, -1);
			date = gc.getTime();
		}		
		
		beanAsAtDate.setDate(date);
		// This runs after setDate, so if setting the date fires a "Date" property change, the tick
		// the listener adds is cleared again.
		chkReverse.setSelected(false);
		
		txaMessage.setText("Supplier Aged Debt was last rebuilt\nat [" 
				+ ProcessRebuildSuppAge.getLastRun() + "]\nDo you wish to rebuild now?");
	}

	private void handleOK()
	{

		// Saved only for the getters; RebuildWorker reads the controls itself.
		date = beanAsAtDate.getDate();
		reverse = chkReverse.isSelected();

		// Don't let the user do anything while we're processing
		butOK.setEnabled(false);
		// Both buttons are disabled so the user cannot start a second worker or press Cancel while
		// a rebuild is running.
		butCancel.setEnabled(false);

		// Serious processing
		pbr.setVisible(true);

		// From here, finished or finishedWithErrors decides whether the dialog closes or stays
		// open.
		new RebuildWorker().start();
	}

	public Date getDate()
	{
		return date;
	}
	
	public boolean getReverse()
	{
		return reverse;
	}
	
	/*---------------------------------------------------------------------------
	 * This method is called from within the constructor to
	 * initialize the form.
	 *--------------------------------------------------------------------------*/

	private void initComponents()//GEN-BEGIN:initComponents
	{
		panelControls = new JPanel();
		butCancel = new JButton();
		butOK = new JButton();
		srlMessage = new JScrollPane();
		txaMessage = new JTextArea();
		pbr = new JProgressBar();
		lblToDate = new JLabel();
		beanAsAtDate = new beanDatePicker();
		panelChkBoxes = new JPanel();
		chkReverse = new JCheckBox();
		chkRebuildAll = new JCheckBox();

		getContentPane().setLayout(new GridBagLayout());

		// Closing the window disposes it the same way Cancel does, without notifying observers.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("ReBuild Supplier Aging");
		setMinimumSize(new Dimension(250, 268));
		setResizable(false);
		panelControls.setLayout(new GridBagLayout());

		butCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
		butCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		butCancel.setText("Cancel");
		butCancel.setMaximumSize(new Dimension(85, 20));
		butCancel.setMinimumSize(new Dimension(85, 20));
		butCancel.setPreferredSize(new Dimension(85, 20));
		butCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butCancelActionPerformed(evt);
			}
		});

		// Cancel goes in column 1 and OK in column 0, so OK appears to the left of Cancel even
		// though it is added second.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 4);
		panelControls.add(butCancel, gridBagConstraints);

		butOK.setFont(new Font("Dialog", Font.PLAIN, 11));
		butOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		butOK.setText("OK");
		butOK.setMaximumSize(new Dimension(70, 20));
		butOK.setMinimumSize(new Dimension(70, 20));
		butOK.setPreferredSize(new Dimension(70, 20));
		butOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				butOKActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		panelControls.add(butOK, gridBagConstraints);

		// Content-pane rows: message at 0, progress bar at 1, as-at label and date at 2, check
		// boxes across 3 and 4, button panel across 5 and 6.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.insets = new Insets(6, 0, 12, 0);
		getContentPane().add(panelControls, gridBagConstraints);

		srlMessage.setBorder(null);
		srlMessage.setFont(new Font("Dialog", Font.PLAIN, 11));
		srlMessage.setMinimumSize(new Dimension(240, 60));
		srlMessage.setPreferredSize(new Dimension(240, 60));
		txaMessage.setBackground(new Color(255, 255, 204));
		txaMessage.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		srlMessage.setViewportView(txaMessage);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		// Only the message row has a vertical weight, so extra height goes to it.
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(10, 0, 0, 0);
		getContentPane().add(srlMessage, gridBagConstraints);

		// Indeterminate because the rebuild call reports no progress back to the dialog.
		pbr.setIndeterminate(true);
		pbr.setMinimumSize(new Dimension(240, 16));
		pbr.setPreferredSize(new Dimension(240, 16));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(pbr, gridBagConstraints);

		lblToDate.setText("As at:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 0, 0, 1);
		getContentPane().add(lblToDate, gridBagConstraints);

		beanAsAtDate.setMaximumSize(new Dimension(150, 20));
		beanAsAtDate.setMinimumSize(new Dimension(150, 20));
		// Every property change on the picker is routed here; beanAsAtDatePropertyChange filters
		// for the "Date" property.
		beanAsAtDate.addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				beanAsAtDatePropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(9, 4, 7, 0);
		getContentPane().add(beanAsAtDate, gridBagConstraints);

		panelChkBoxes.setLayout(new BorderLayout());

		panelChkBoxes.setMinimumSize(new Dimension(215, 46));
		panelChkBoxes.setPreferredSize(new Dimension(215, 46));
		chkReverse.setText("Reverse Allocations after this date.");
		chkReverse.setBorder(null);
		chkReverse.setMaximumSize(new Dimension(185, 23));
		chkReverse.setMinimumSize(new Dimension(185, 23));
		chkReverse.setPreferredSize(new Dimension(185, 23));
		// With BorderLayout, chkRebuildAll in NORTH sits above chkReverse in SOUTH.
		panelChkBoxes.add(chkReverse, BorderLayout.SOUTH);

		chkRebuildAll.setText("Rebuild Aged Debt for all Suppliers.");
		chkRebuildAll.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkRebuildAll.setMaximumSize(new Dimension(185, 23));
		chkRebuildAll.setMinimumSize(new Dimension(185, 23));
		chkRebuildAll.setPreferredSize(new Dimension(185, 23));
		panelChkBoxes.add(chkRebuildAll, BorderLayout.NORTH);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		getContentPane().add(panelChkBoxes, gridBagConstraints);

		pack();
	}//GEN-END:initComponents

	/**
	 * Ticks the reverse allocations option whenever the as at date changes.
	 * @param evt
	 */
	private void beanAsAtDatePropertyChange(PropertyChangeEvent evt)
	{//GEN-FIRST:event_beanAsAtDatePropertyChange
		
		// The name must match "Date" exactly; other property events are ignored. Once ticked this
		// way, the box is never cleared automatically, only by the user.
		if (evt.getPropertyName().equals("Date"))
			chkReverse.setSelected(true);
	}//GEN-LAST:event_beanAsAtDatePropertyChange

	/**
	 * Starts the rebuild on a worker thread.
	 * @param evt
	 */
	private void butOKActionPerformed(ActionEvent evt)//GEN-FIRST:event_butOKActionPerformed
	{//GEN-HEADEREND:event_butOKActionPerformed	
		
		handleOK();
	}//GEN-LAST:event_butOKActionPerformed

	private void butCancelActionPerformed(ActionEvent evt)//GEN-FIRST:event_butCancelActionPerformed
	{//GEN-HEADEREND:event_butCancelActionPerformed
		// Only disposes the dialog: no rebuild runs, observers are not notified and getDate stays
		// null.
		dispose();
	}//GEN-LAST:event_butCancelActionPerformed

	/**
	 * Returns an observable object. Use this to watch for announcements from this GUI object
	 *
	 * @return Observable for this object
	 */
	public Observable getEditorLink()
	{
		// Observers must be added before OK is pressed, because announce fires once, when the
		// rebuild finishes successfully.
		return ob;
	}
}
