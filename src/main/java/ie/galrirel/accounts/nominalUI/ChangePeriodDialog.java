/*
 * Modal dialog that lets the user pick a period for one ledger and hands the choice back to the
 * caller. The ledger name, "Sales" unless given, picks both the current period (from the nominal,
 * sales or purchase parameters) and the ledger table whose periods fill the combo. init fills the
 * combo, preselects the current period and seeds newPeriod with it; an item listener then tracks
 * each new selection. getValue shows the dialog, blocks until Ok or Cancel hides it, and returns
 * newPeriod, which Cancel clears to null.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.LedgerTable;
import ie.galrirel.accounts.nominal.LedgerType;
import ie.galrirel.accounts.nominal.Nparams;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChangePeriodDialog extends JDialog {

	/**
	 * Set by buildCombos to the model it hands to cboPeriod, and replaced on each call.
	 */
	protected ComboBoxModel thisPeriodCBM = null;							// the period combo box model
	/**
	 * The dialog's result: the selected period after Ok, null after Cancel.
	 */
	protected Period newPeriod;
	/**
	 * Drives which parameters record and which table are used; LedgerType and LedgerTable both map
	 * this string.
	 */
	private String ledger = "Sales";

	/** Creates new form ChangePeriodDialog */
	public ChangePeriodDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		setLocationRelativeTo(parent);
		init();
	}

	/**
	 * ledger must be set before initComponents and init run, because init reads it to build the
	 * period list.
	 */
	public ChangePeriodDialog(Frame parent, boolean modal, String ledger) {
		super(parent, modal);
		this.ledger = ledger;
		initComponents();
		setLocationRelativeTo(parent);
		init();
	}

	public static Period getValue() {
		return getValue("Sales");
	}

	/**
	 * setVisible(true) on this modal dialog blocks until Ok or Cancel hides it, so the return
	 * value reflects the button pressed. Example: the user changes to another period and presses
	 * Ok, and that period is returned; pressing Cancel returns null.
	 */
	public static Period getValue(String ledger) {
		ChangePeriodDialog dlg = new ChangePeriodDialog(Helper.getMasterFrame(), true, ledger);
		dlg.setVisible(true);
		return dlg.getReturnValue();
	}

	protected Period getReturnValue() {
		return newPeriod;
	}

	private void initComponents() {
		jPanel1 = new JPanel();
		OK = new JButton();
		Cancel = new JButton();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		cboPeriod = new JComboBox<>();
		// With the close box doing nothing, the dialog is only hidden by Ok or Cancel, so the
		// result always comes from one of the two buttons.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("Change Period");
		OK.setText("Ok");
		OK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				OKActionPerformed(evt);
			}
		});

		jPanel1.add(OK);

		Cancel.setText("Cancel");
		Cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				CancelActionPerformed(evt);
			}
		});

		jPanel1.add(Cancel);

		getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

		jLabel1.setText("Period");
		jPanel2.add(jLabel1);

		cboPeriod.setFont(new Font("Dialog", Font.PLAIN, 11));
		cboPeriod.setMaximumSize(new Dimension(100,20));
		cboPeriod.setMinimumSize(new Dimension(100,20));
		cboPeriod.setPreferredSize(new Dimension(100,20));
		cboPeriod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cboPeriodActionPerformed(evt);
			}
		});

		cboPeriod.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				cboPeriodPropertyChange(evt);
			}
		});

		jPanel2.add(cboPeriod);

		getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

		pack();
	}

	private void cboPeriodActionPerformed(ActionEvent evt) {
	}

	private void cboPeriodPropertyChange(PropertyChangeEvent evt) {
	}

	/**
	 * Clearing newPeriod is what makes getValue report a cancel as null.
	 */
	private void CancelActionPerformed(ActionEvent evt) {
		newPeriod = null;
		setVisible(false);
	}

	/**
	 * newPeriod already holds the last selection, so Ok only has to hide the dialog.
	 */
	private void OKActionPerformed(ActionEvent evt) {
		setVisible(false);
	}

	protected void init() {
		loadCombos();
	}

	/**
	 * Lists the periods returned for the ledger table with the current period as the begin period,
	 * then selects the current period so the combo opens on it.
	 */
	protected ComboBoxModel buildCombos() {
		List<Period> periods = getLedgerPeriods();
		thisPeriodCBM = new DefaultComboBoxModel<>(periods.toArray());

		thisPeriodCBM.setSelectedItem(getLedgerCurrentPeriod());

		return thisPeriodCBM;
	}

	private List<Period> getLedgerPeriods() {
		Period beginPeriod = getLedgerCurrentPeriod();
		String ledgerTable = getLedgerTable();
		return Period.getUniquePeriodsP(ledgerTable, beginPeriod);
	}

	/**
	 * Any ledger type other than nominal, sales or purchase falls back to the sales ledger's current period, the
	 * same as the default ledger name.
	 */
	private Period getLedgerCurrentPeriod() {
		// Maps the ledger name to a LedgerType constant to choose which parameters record supplies
		// the current period.
		int ledgerType = LedgerType.getLedgerTypeFromString(ledger);
		Period period;
		switch (ledgerType) {
			case LedgerType.NOMINAL: {
				period = Nparams.getMyCurrentPeriod();
				break;
			}
			case LedgerType.SALES: {
				period = Dparams.getCurrentPeriod();
				break;
			}
			case LedgerType.PURCHASE: {
				period = Pparams.getCurrentPeriod();
				break;
			}
			default: {
				period = Dparams.getCurrentPeriod();
				break;
			}
		}
		return period;
	}

	private String getLedgerTable() {
		return LedgerTable.getLedgerTable(ledger);
	}

	/**
	 * The item listener is added after setModel, so installing the model fires nothing into it;
	 * the last step then seeds newPeriod directly from the preselected item.
	 */
	private void loadCombos() {

		cboPeriod.setModel(buildCombos());

		cboPeriod.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				// JComboBox fires DESELECTED for the old item and SELECTED for the new one; only
				// SELECTED carries the new choice.
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					newPeriod = (Period) cboPeriod.getSelectedItem();
				}
			}
		});
		// Without this, pressing Ok before changing the selection would return null instead of the
		// current period.
		newPeriod = (Period) cboPeriod.getSelectedItem();
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Stand-alone launch on the event thread with the Nominal ledger and a new empty frame as
		// parent, for trying the dialog outside the application.
		EventQueue.invokeLater(new Runnable() {

			public void run() {
				new ChangePeriodDialog(new JFrame(), true, "Nominal").setVisible(true);
			}
		});
	}

	/**
	 * Gives outside code direct access to the period combo and its model.
	 */
	public JComboBox getCboPeriod() {
		return cboPeriod;
	}

	private JButton Cancel;
	private JButton OK;
	private JComboBox cboPeriod;
	private JLabel jLabel1;
	private JPanel jPanel1;
	private JPanel jPanel2;
}
