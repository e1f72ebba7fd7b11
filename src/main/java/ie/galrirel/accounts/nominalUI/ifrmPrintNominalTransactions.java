/*
 * Builds a transaction report over a chosen range of nominal periods, for one nominal account or
 * with the account left unset, and sends it to print, preview, email or CSV. The period combo
 * boxes get their models in formInternalFrameOpened, so they are empty until the frame is first
 * opened. The selected account is kept in selectedNominal. It is set by typing a code (checked on
 * focus loss or on Enter/Tab) or by the search dialog, and it is cleared by choosing All. Each
 * toolbar action builds a new rptTransactions from selectedNominal and the two selected Period
 * objects. newIFrame returns an existing frame registered under PAGENAME if reuseFrame finds one,
 * and only builds a new frame otherwise.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.nominalSearch;
import ie.galrirel.accounts.nominal.rptTransactions;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.Period;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Internal frame holding the report options; the options live in the Swing controls and in
 * selectedNominal, and nothing is read until a toolbar button is pressed.
 */
public class ifrmPrintNominalTransactions extends DCSInternalFrame {
	/**
	 * Account code passed to every report. It is null when All is chosen or when a typed code
	 * failed Nominal.exists. The search dialog can also set it, without that check.
	 */
	private String selectedNominal = null;
	/**
	 * Key returned by getStringKey and passed to reuseFrame, so both must stay equal for an open
	 * frame to be found again.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.nominalUI.ifrmPrintNominalTransactions";
	private ButtonGroup bgrp1;
	private JButton btnSearch;
	private JButton butCSV;
	private JButton butCancel;
	private JButton butEmail;
	private JButton butPreview;
	private JButton butPrint;
	private JComboBox cboFromPeriod;
	private JComboBox cboToPeriod;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JSeparator jSeparator91;
	private JToolBar jToolBar62;
	private JPanel panelAccount;
	private JPanel panelPeriod;
	private JRadioButton radioAll;
	private JRadioButton radioSelect;
	private JTextField txtCode;
	private JTextField txtDescription;

	/** Creates new form ifrmPrintNominalTransactions */
	public ifrmPrintNominalTransactions() {
		initComponents();
		// Runs after initComponents, so this fixed 400x280 size replaces the size that pack()
		// worked out at the end of initComponents.
		setSize(400, 280);
	}

	public static ifrmPrintNominalTransactions newIFrame() {
		// The cast assumes any frame stored under PAGENAME is of this class; a null result means
		// no frame could be reused, and a new one is built.
		ifrmPrintNominalTransactions ifrm = (ifrmPrintNominalTransactions) reuseFrame(PAGENAME);
		if (ifrm == null) {
			return new ifrmPrintNominalTransactions();
		} else {
			return ifrm;
		}
	}

	public String getStringKey() {
		return PAGENAME;
	}

	public String getMenuName() {
		return "Nominal Transactions";
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() { // GEN-BEGIN:initComponents
		bgrp1 = new ButtonGroup();
		jToolBar62 = new JToolBar();
		butPrint = new JButton();
		butPreview = new JButton();
		butEmail = new JButton();
		butCSV = new JButton();
		jSeparator91 = new JSeparator();
		panelPeriod = new JPanel();
		jLabel1 = new JLabel();
		cboFromPeriod = new JComboBox();
		jLabel2 = new JLabel();
		cboToPeriod = new JComboBox();
		panelAccount = new JPanel();
		radioSelect = new JRadioButton();
		radioAll = new JRadioButton();
		jLabel3 = new JLabel();
		txtCode = new JTextField();
		btnSearch = new JButton();
		txtDescription = new JTextField();
		butCancel = new JButton();
		getContentPane().setLayout(new GridBagLayout());
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setTitle("Print Nominal Transactions");
		// Only the opened event does work here; it is the point where the period lists are loaded.
		addInternalFrameListener(new InternalFrameListener() {
			public void internalFrameActivated(InternalFrameEvent evt) {
			}

			public void internalFrameClosed(InternalFrameEvent evt) {
			}

			public void internalFrameClosing(InternalFrameEvent evt) {
			}

			public void internalFrameDeactivated(InternalFrameEvent evt) {
			}

			public void internalFrameDeiconified(InternalFrameEvent evt) {
			}

			public void internalFrameIconified(InternalFrameEvent evt) {
			}

			public void internalFrameOpened(InternalFrameEvent evt) {
				formInternalFrameOpened(evt);
			}
		});
		jToolBar62.setFloatable(false);
		butPrint.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Print16.gif"))); // NOI18N
		butPrint.setMargin(new Insets(2, 2, 2, 2));
		butPrint.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butPrintActionPerformed(evt);
			}
		});
		jToolBar62.add(butPrint);
		butPreview.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif"))); // NOI18N
		butPreview.setMargin(new Insets(2, 2, 2, 2));
		butPreview.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butPreviewActionPerformed(evt);
			}
		});
		jToolBar62.add(butPreview);
		butEmail.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif"))); // NOI18N
		butEmail.setMargin(new Insets(2, 2, 2, 2));
		butEmail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butEmailActionPerformed(evt);
			}
		});
		jToolBar62.add(butEmail);
		butCSV.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif"))); // NOI18N
		butCSV.setMargin(new Insets(2, 2, 2, 2));
		butCSV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butCSVActionPerformed(evt);
			}
		});
		jToolBar62.add(butCSV);
		// Content pane rows by gridy: 0 toolbar, 1 separator, 2 period panel, 3 account panel, 4
		// Cancel button; only the toolbar stretches across with weightx 1.0.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jToolBar62, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(jSeparator91, gridBagConstraints);
		panelPeriod.setLayout(new FlowLayout(FlowLayout.LEFT));
		panelPeriod.setBorder(BorderFactory.createTitledBorder("Nominal Period"));
		jLabel1.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabel1.setText("From");
		panelPeriod.add(jLabel1);
		cboFromPeriod.setToolTipText("Slect the Nominal Ledegr Period Number For Which You Wish To Print A Trial Balance");
		panelPeriod.add(cboFromPeriod);
		jLabel2.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabel2.setText("To");
		panelPeriod.add(jLabel2);
		cboToPeriod.setToolTipText("Slect the Nominal Ledegr Period Number For Which You Wish To Print A Trial Balance");
		panelPeriod.add(cboToPeriod);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(panelPeriod, gridBagConstraints);
		panelAccount.setLayout(new GridBagLayout());
		panelAccount.setBorder(BorderFactory.createTitledBorder("Nominal Account"));
		// Both radios share bgrp1, so selecting one deselects the other; Select starts selected,
		// so code entry and search start enabled.
		bgrp1.add(radioSelect);
		radioSelect.setFont(new Font("Dialog", Font.PLAIN, 12));
		radioSelect.setSelected(true);
		radioSelect.setText("Select");
		radioSelect.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				radioSelectItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 6, 0, 7);
		panelAccount.add(radioSelect, gridBagConstraints);
		bgrp1.add(radioAll);
		radioAll.setFont(new Font("Dialog", Font.PLAIN, 12));
		radioAll.setText("All");
		radioAll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				radioAllItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(0, 6, 0, 6);
		panelAccount.add(radioAll, gridBagConstraints);
		jLabel3.setFont(new Font("Dialog", Font.PLAIN, 12));
		jLabel3.setText("Account Code");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 7, 0, 6);
		panelAccount.add(jLabel3, gridBagConstraints);
		txtCode.setColumns(10);
		txtCode.setMinimumSize(new Dimension(60, 20));
		// Both focus loss and Enter/Tab run the same check on the typed code, so a code is checked
		// however the user leaves the field.
		txtCode.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				txtCodeFocusLost(evt);
			}
		});
		txtCode.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				txtCodeKeyPressed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panelAccount.add(txtCode, gridBagConstraints);
		btnSearch.setIcon(new ImageIcon(this.getClass().getResource("/toolbarButtonGraphics/general/Search16.gif"))); // NOI18N
		btnSearch.setToolTipText("Search For Account Code");
		btnSearch.setIconTextGap(0);
		btnSearch.setMaximumSize(new Dimension(30, 20));
		btnSearch.setMinimumSize(new Dimension(30, 20));
		btnSearch.setPreferredSize(new Dimension(30, 20));
		btnSearch.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				btnSearchKeyPressed(evt);
			}
		});
		btnSearch.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				btnSearchMousePressed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		panelAccount.add(btnSearch, gridBagConstraints);
		// Read-only; it only shows the description found by Nominal.getDescription or returned by
		// the search dialog.
		txtDescription.setEditable(false);
		txtDescription.setText(" ");
		txtDescription.setMinimumSize(new Dimension(220, 20));
		txtDescription.setPreferredSize(new Dimension(220, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		panelAccount.add(txtDescription, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(panelAccount, gridBagConstraints);
		butCancel.setIcon(new ImageIcon(this.getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png"))); // NOI18N
		butCancel.setText("Cancel");
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				butCancelActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(butCancel, gridBagConstraints);
		pack();
	} // GEN-END:initComponents

	/**
	 * Trims and upper-cases the typed code, so " ab12 " is tested as "AB12". If it exists, the
	 * normalised code is written back and its description shown. Otherwise the code, description
	 * and selectedNominal are all cleared, so a stale account is never kept after an invalid
	 * entry.
	 */
	private void txtCodeFocusLost(FocusEvent evt) {// GEN-FIRST:event_txtCodeFocusLost
		// Search for a Nominal Account
		String nominalCode = txtCode.getText().trim().toUpperCase();
		if (Nominal.exists(nominalCode)) {
			selectedNominal = nominalCode;
			txtCode.setText(nominalCode);
			txtDescription.setText(Nominal.getDescription(nominalCode));
		} else {
			selectedNominal = null;
			txtCode.setText("");
			txtDescription.setText("");
		}
	}// GEN-LAST:event_txtCodeFocusLost

	/**
	 * Opens the search dialog on any key pressed while the button has focus, not just Enter or
	 * Space.
	 */
	private void btnSearchKeyPressed(KeyEvent evt) {// GEN-FIRST:event_btnSearchKeyPressed
		handleNominalSearch();
	}// GEN-LAST:event_btnSearchKeyPressed

	/**
	 * Same check as txtCodeFocusLost, run only for Enter or Tab; any other key leaves the fields
	 * and selectedNominal unchanged.
	 */
	private void txtCodeKeyPressed(KeyEvent evt) {// GEN-FIRST:event_txtCodeKeyPressed
		if (evt.getKeyCode() == KeyEvent.VK_ENTER || evt.getKeyCode() == KeyEvent.VK_TAB) {
			// Search for a Nominal Account
			String nominalCode = txtCode.getText().trim().toUpperCase();
			if (Nominal.exists(nominalCode)) {
				selectedNominal = nominalCode;
				txtCode.setText(nominalCode);
				txtDescription.setText(Nominal.getDescription(nominalCode));
			} else {
				selectedNominal = null;
				txtCode.setText("");
				txtDescription.setText("");
			}
		}
	}// GEN-LAST:event_txtCodeKeyPressed

	/**
	 * Cancel does nothing but try to close the frame.
	 */
	private void butCancelActionPerformed(ActionEvent evt) {// GEN-FIRST:event_butCancelActionPerformed
		shutUpShop();
	}// GEN-LAST:event_butCancelActionPerformed

	private void butCSVActionPerformed(ActionEvent evt) {// GEN-FIRST:event_butCSVActionPerformed
		// Casts whatever each combo holds to Period; a combo with no selection gives null, which
		// is passed to the report unchanged.
		rptTransactions rpt = new rptTransactions(selectedNominal, (Period) cboFromPeriod.getSelectedItem(),
				(Period) cboToPeriod.getSelectedItem());
		// The report receives this frame as the component argument of saveAsCSV.
		rpt.saveAsCSV(this);
	}// GEN-LAST:event_butCSVActionPerformed

	private void butEmailActionPerformed(ActionEvent evt) {// GEN-FIRST:event_butEmailActionPerformed
		// Same inputs as the CSV action, but the report gets the desktop pane rather than the
		// frame.
		rptTransactions rpt = new rptTransactions(selectedNominal, (Period) cboFromPeriod.getSelectedItem(),
				(Period) cboToPeriod.getSelectedItem());
		rpt.sendByEmail(getDesktopPane());
	}// GEN-LAST:event_butEmailActionPerformed

	/**
	 * Before building the report, checks that each period combo has a selection. It shows an error
	 * on the master frame and returns at the first empty one, so From is reported before To.
	 */
	private void butPreviewActionPerformed(ActionEvent evt) {// GEN-FIRST:event_butPreviewActionPerformed
		if (cboFromPeriod.getSelectedItem() == null) {
			Helper.msgBoxE(Helper.getMasterFrame(), "Please select a valid 'From period'.", "Error!");
			return;
		}
		if (cboToPeriod.getSelectedItem() == null) {
			Helper.msgBoxE(Helper.getMasterFrame(), "Please select a valid 'To period'.", "Error!");
			return;
		}

		// selectedNominal is passed as it stands, which includes null after All is chosen.
		rptTransactions rpt = new rptTransactions(selectedNominal, (Period) cboFromPeriod.getSelectedItem(),
				(Period) cboToPeriod.getSelectedItem());
		rpt.previewPDF();
	}// GEN-LAST:event_butPreviewActionPerformed

	/**
	 * setClosed(true) may be vetoed with PropertyVetoException; the exception is swallowed, so a
	 * vetoed close just leaves the frame open with no message.
	 */
	private void shutUpShop() {
		try {
			this.setClosed(true);
		} catch (PropertyVetoException e) {
		}
	}

	/**
	 * An ItemListener fires on both selection and deselection, so this one handler manages both
	 * directions. Choosing All clears the code, description and selectedNominal, then disables
	 * entry and search. When All is deselected because Select was chosen, entry and search are
	 * enabled again.
	 */
	private void radioAllItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_radioAllItemStateChanged
		if (radioAll.isSelected()) {
			txtCode.setText("");
			txtDescription.setText("");
			selectedNominal = null;
			txtCode.setEnabled(false);

			btnSearch.setEnabled(false);
		} else {
			txtCode.setEnabled(true);

			btnSearch.setEnabled(true);
		}
	}// GEN-LAST:event_radioAllItemStateChanged

	private void butPrintActionPerformed(ActionEvent evt) {// GEN-FIRST:event_butPrintActionPerformed
		// Built the same way as the CSV and email reports, then printed with printPDF(false).
		rptTransactions rpt = new rptTransactions(selectedNominal, (Period) cboFromPeriod.getSelectedItem(),
				(Period) cboToPeriod.getSelectedItem());
		rpt.printPDF(false);
	}// GEN-LAST:event_butPrintActionPerformed

	/**
	 * A mouse listener still receives presses while the button is disabled, so isEnabled is
	 * checked here to keep the search shut while All is chosen.
	 */
	private void btnSearchMousePressed(MouseEvent evt) {// GEN-FIRST:event_btnSearchMousePressed
		if (btnSearch.isEnabled()) {
			handleNominalSearch();
		}
	}// GEN-LAST:event_btnSearchMousePressed

	/**
	 * Left empty because radioAllItemStateChanged already re-enables the fields when Select takes
	 * over from All.
	 */
	private void radioSelectItemStateChanged(ItemEvent evt) {// GEN-FIRST:event_radioSelectItemStateChanged
	}// GEN-LAST:event_radioSelectItemStateChanged

	/**
	 * Each combo gets its model from a separate call to getTransactionPeriods. Until this runs,
	 * both combos are empty and every report action would pass null periods.
	 */
	private void formInternalFrameOpened(InternalFrameEvent evt) {// GEN-FIRST:event_formInternalFrameOpened
		cboFromPeriod.setModel(NominalTransaction.getTransactionPeriods());
		cboToPeriod.setModel(NominalTransaction.getTransactionPeriods());
	}// GEN-LAST:event_formInternalFrameOpened

	/**
	 * Shows the search dialog with a new JFrame as its owner, centred over this frame, and reads
	 * the result once setVisible returns. Only RET_OK changes anything. Any other status keeps the
	 * previous code, description and selectedNominal. The returned code is used as given, without
	 * upper-casing or a Nominal.exists check.
	 */
	private void handleNominalSearch() {
		nominalSearch nsearch = new nominalSearch(new JFrame(), true);
		nsearch.setLocationRelativeTo(this);
		nsearch.setVisible(true);
		if (nsearch.getReturnStatus() == nominalSearch.RET_OK) {
			selectedNominal = nsearch.getAccountCode();
			txtDescription.setText(nsearch.getDescription());
			txtCode.setText(nsearch.getAccountCode());
		}
	}
}
