/*
 * A Swing dialog adds a nominal account under a parent account, or edits an existing one. The
 * constructor builds the form and fills the read-only parent fields from pNominal. When cNominal
 * is non-null it locks the account code and loads that account's description, currency and summary
 * flag. The checkbox listener keeps summaryMode in step with the form. handleOK validates the
 * input, saves either a new Nominal or the passed-in one, and re-initialises credit control
 * accounts when the saved account shares the creditors control account's parent. Callers read
 * getReturnStatus after the dialog closes.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.text.AlphaTextField;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class dlgNominal extends DCSDialog {
	public final static int RET_CANCEL = 0;
	public final static int RET_OK = 1;

	/**
	 * Starts as RET_CANCEL, so closing the dialog without a successful OK reports cancel.
	 */
	private int returnStatus = RET_CANCEL;
	private static AlloyLookAndFeel alloyLnF;
	private int editMode; // new or edit mode
	private static int addMode = 1;
	private static int modifyMode = 2;
	private Nominal parentAccount;
	private Nominal childAccount;
	/**
	 * Becomes the account's CcReq value. It defaults to "N" for new accounts and for existing
	 * accounts whose stored value is null.
	 */
	private String summaryMode = "N";

	private JCheckBox cbxSummary;
	private CurrencyCombo currencyCombo;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private AlphaTextField txtAccountCode;
	private JTextField txtAccountDescription;
	private JTextField txtParentCode;
	private JTextField txtParentDescription;

	/** Creates new form dlgNominal */
	public dlgNominal(Nominal pNominal, Nominal cNominal) {

		// The base dialog supplies OK and Cancel. The listener below routes each event to a
		// handler by checking which of the two actions fired it.
		super.setActions(new Action[] { OK_ACTION, CANCEL_ACTION });

		super.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (DCSDialog.isEventFiredByAction(e, OK_ACTION))
					handleOK();
				else if (DCSDialog.isEventFiredByAction(e, CANCEL_ACTION))
					handleCancel();
			}
		});

		super.getMaximumSize();

		// initComponents creates every field and the combo, so it must run before
		// currencyCombo.init and before any setText below, or those calls meet null fields.
		initComponents();
        currencyCombo.init();

		// A null parent means a top-level account, and the parent code and description fields stay
		// blank.
		if (pNominal != null) {
			txtParentCode.setText(pNominal.getCod());
			txtParentDescription.setText(pNominal.getDescription());
		}

		// Both are kept even when null, because handleOK treats a null childAccount as add mode
		// and a non-null one as edit mode.
		parentAccount = pNominal;
		childAccount = cNominal;

		// In edit mode the code field is made read-only before it is filled.
		if (cNominal != null) { // if edit mode
			txtAccountCode.setEditable(false);
			txtAccountCode.setText(cNominal.getCod());
			txtAccountDescription.setText(cNominal.getDescription());

            // The currency is looked up only for a non-blank id; otherwise the combo keeps the
            // selection that init gave it.
            if(cNominal.getCurrencyId() != null && cNominal.getCurrencyId().trim().length() > 0)  {
                System.out.println("nominal cur: " + childAccount.getCurrencyId());
                ForeignExchange currency = ForeignExchange.findbyPK(cNominal.getCurrencyId());
                currencyCombo.setSelectedItem(currency);
            }

            /*
             * Use the stored value unless it is null
             */
            if (!cNominal.isnullCcReq()) {
                summaryMode = cNominal.getCcReq();
            }

            // Only the exact value "Y" ticks the box, and any other stored value shows it
            // unticked. setSelected fires the item listener only when the state actually changes.
            cbxSummary.setSelected(summaryMode.equals("Y"));
		}
	}

	/** Closes the dialog with the given return status - one of RET_OK or RET_CANCEL */
	private void doClose(int retStatus) {
		// The status is recorded before the dialog is hidden and disposed, so a caller reading
		// getReturnStatus afterwards sees the outcome.
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * Returns the object passed in as cNominal; in edit mode handleOK writes the edits into this
	 * same object.
	 */
	public Nominal getNominal() {
		return childAccount;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {
		// GridBag rows: 0 holds the parent code and description, 1 the account code, 2 the
		// description, 3 the currency combo and summary checkbox, 4 an empty label.
		java.awt.GridBagConstraints gridBagConstraints;

		txtAccountDescription = new JTextField();
		jLabel3 = new JLabel();
		jLabel2 = new JLabel();
		jLabel1 = new JLabel();
		txtParentDescription = new JTextField();
		txtParentCode = new JTextField();
		jLabel4 = new JLabel();
		txtAccountCode = new AlphaTextField();
		jLabel5 = new JLabel();
		currencyCombo = new CurrencyCombo();
        cbxSummary = new JCheckBox();

		setTitle("Nominal Account Maintenance");
		// Closing with the window's X goes through handleCancel, so it returns RET_CANCEL just
		// like the Cancel action.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog(evt);
			}
		});

		getContentPane().setLayout(new java.awt.GridBagLayout());

		txtAccountDescription.setMinimumSize(new java.awt.Dimension(300, 20));
		txtAccountDescription.setPreferredSize(new java.awt.Dimension(300, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(txtAccountDescription, gridBagConstraints);

		jLabel3.setText("Description:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 3, 2);
		getContentPane().add(jLabel3, gridBagConstraints);

		jLabel2.setText("Account Code:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(jLabel2, gridBagConstraints);

		jLabel1.setText("Parent Account:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 2, 2, 2);
		getContentPane().add(jLabel1, gridBagConstraints);

		txtParentDescription.setEditable(false);
		txtParentDescription.setMinimumSize(new java.awt.Dimension(300, 20));
		txtParentDescription.setPreferredSize(new java.awt.Dimension(300, 20));

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(txtParentDescription, gridBagConstraints);

		txtParentCode.setEditable(false);
		txtParentCode.setMinimumSize(new java.awt.Dimension(70, 20));
		txtParentCode.setPreferredSize(new java.awt.Dimension(70, 20));

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(txtParentCode, gridBagConstraints);

		// jLabel4 has no text. It spans all three columns with weighty 1.0 and takes up extra
		// vertical space, keeping the other rows at the top.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jLabel4, gridBagConstraints);

		txtAccountCode.setColumns(8);
		txtAccountCode.setAlphaType(1);
		txtAccountCode.setStringLength(6);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(txtAccountCode, gridBagConstraints);

		jLabel5.setText("Currency:");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(jLabel5, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(currencyCombo, gridBagConstraints);

		cbxSummary.setText("Summary on Nominal Ledger");
		cbxSummary.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbxSummaryItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(cbxSummary, gridBagConstraints);

		// pack sizes the dialog to the preferred sizes set above.
		pack();
	}

	/** Closes the dialog */
	private void closeDialog(WindowEvent evt) {
		// close dialog on windows X
		handleCancel();
	}

	private void cbxSummaryItemStateChanged(ItemEvent evt) {
		// Maps the checkbox state to the stored flag: SELECTED gives "Y" and DESELECTED gives "N".
		summaryMode = evt.getStateChange() == ItemEvent.SELECTED ? "Y" : "N";
	}

	public void handleOK() {
		// The checks run in order: blank code, then blank description. Each failure shows an
		// error, focuses the offending field and returns with the dialog still open. trim makes
		// whitespace-only input count as blank.
		if (txtAccountCode.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this.getParent(),
										"The account code must not be blank",
										"Invalid",
										JOptionPane.ERROR_MESSAGE);
			txtAccountCode.grabFocus();
			return;
		} else if (txtAccountDescription.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this,
										"The account description must not be blank",
										"Invalid",
										JOptionPane.ERROR_MESSAGE);
			txtAccountDescription.grabFocus();
			return;
		} else {
			// No existing account means add mode; the code is first checked against existing
			// accounts so that a duplicate is refused before anything is built.
			if (childAccount == null) {
				if (Nominal.exists(txtAccountCode.getText())) {
					JOptionPane.showMessageDialog(this,
												"The account code already exists",
												"Invalid",
												JOptionPane.ERROR_MESSAGE);
					txtAccountCode.grabFocus();
					return;
				}

				Nominal newNode = new Nominal();
				newNode.setParent(parentAccount != null ? parentAccount.getCod()
						: null);
				newNode.setCod(txtAccountCode.getText());
				newNode.setDescription(txtAccountDescription.getText());
				// A new account starts with no leafs. It takes its trading flag from the parent,
				// or "N" when there is no parent.
				newNode.setLeafs((short) 0);
				newNode.setTrading(parentAccount != null ? parentAccount.getTrading()
						: "N");
				newNode.setCcReq(summaryMode);
                // This relies on the combo having a selected currency.
                newNode.setCurrencyId(currencyCombo.getSelectedCurrency().getCod());

				// If the save fails, the message is shown and the method returns without closing,
				// so the user can correct the input and press OK again.
				try {
					newNode.save();
				} catch (JDataUserException dce) {
					JOptionPane.showMessageDialog(this, "Error Inserting Nominal" + dce.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// If this has been added to the PL Bought Ledger
				// parent nominal, force the reinitialisation of credit cntl accounts
				System.out.println(newNode.getParent());
				System.out.println(CreditControlAccount.getCreditorsControl().getCod());
				// Re-initialisation runs only when the new account's parent equals the creditors
				// control account's parent. For example, if both parents are "P" it runs; a null
				// parent skips it.
				if (newNode.getParent() != null && newNode.getParent().equals(CreditControlAccount.getCreditorsControl().getParent()))
				{
					CreditControlAccount.reInitialise();
				}
				
				doClose(RET_OK);
			} else {
				// In edit mode a changed code needs the user's confirmation first, because the
				// prompt says that transactions and balances under the old code are changed too.
				if (!txtAccountCode.getText().equals(childAccount.getCod())) {
					int option = JOptionPane.showConfirmDialog(new JFrame(),
															"Changing all transactions & previous balances which refer to old code",
															"Nominal Code Change",
															JOptionPane.YES_NO_CANCEL_OPTION);

					// Only Yes goes on to save; No, Cancel or closing the prompt leaves the
					// account unchanged.
					if (option != JOptionPane.YES_OPTION)
						return;
				}

				// The edits go into the caller's own object before saving, so even if save fails
				// that object already holds the new values.
				childAccount.setCod(txtAccountCode.getText());
				childAccount.setDescription(txtAccountDescription.getText());
                childAccount.setCurrencyId(currencyCombo.getSelectedCurrency().getCod());
				childAccount.setCcReq(summaryMode);
                System.out.println("saving child account " + childAccount.getCod() + ", " + childAccount.getDescription());

				try {
					childAccount.save();
				} catch (JDataUserException dcex) {
					JOptionPane.showMessageDialog(this, dcex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				// If this has been added to the PL Bought Ledger
				// parent nominal, force the reinitialisation of credit cntl accounts
				System.out.println(childAccount.getParent());
				System.out.println(CreditControlAccount.getCreditorsControl().getCod());
				// The same parent comparison as in add mode decides whether credit control
				// accounts are re-initialised after an edit.
				if (childAccount.getParent() != null && childAccount.getParent().equals(CreditControlAccount.getCreditorsControl().getParent()))
				{
					CreditControlAccount.reInitialise();
				}
				
				doClose(RET_OK);
			}
		}
	}

	public void handleCancel() {
		doClose(RET_CANCEL);
	}
}
