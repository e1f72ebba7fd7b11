/*
 * Lets a user edit one journal detail line posted to a nominal ledger account: amount, debit or
 * credit side, cost centre, reference, description, date, source and memo. The constructors build
 * the widgets, then init wires the models and listeners, then displayEntry copies the entry into
 * the widgets. Changes are sent to the CurrencyCalc panel as "bank", "date" and "currency"
 * property-change events fired on the dialog. On OK, updateEntry validates the fields, writes them
 * back into the same entry object and notifies observers through Obs with that entry, then closes
 * with RET_OK. Cancel closes with RET_CANCEL.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.JournalDetailEntry;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.accounts.purchasesUI.CurrencyCalc;
import ie.galrirel.beans.BeanNominalSearch;
import ie.galrirel.beans.Notable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanNoteEditor;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.AssetRegister;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/**
 * Dialog for editing the nominal ledger details of a single journal entry.
 */
public class dlgJournalNLDetail extends DCSDialog implements Notable {
    /**
     * The entry is edited in place. updateEntry writes every field on OK, and the source combo
     * listener writes the source code as soon as a source is selected.
     */
    private JournalDetailEntry thisEntry;
    /**
     * Set by validateNominalCode and appended by getErrorMessage. Each message starts with a
     * newline, so the messages stack one per line.
     */
    private String nominalErrorMessage;
    /**
     * Code of the selected Source. It is set from the constructor argument or by the source combo
     * listener.
     */
    private String batchSource = "";

    /**
     * Returned to the note editor by getEditorLink and announced with thisEntry once OK succeeds.
     */
    private Obs ob = new Obs();

    /** Return status set whenever the dialog is closed. */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;
    /**
     * Starts as cancel. Only doClose changes it, so a window-close or a failed OK leaves it at
     * RET_CANCEL.
     */
    private int returnStatus = RET_CANCEL;

    /**
     * Its selected shadow object is the CostCentre that updateEntry stores on the entry.
     */
    private DCSComboBoxModel costCentreCBM;
    private DCSComboBoxModel sourceModel = null;
    /**
     * Memo text exchanged with the note editor through the Notable getNoteText/setNoteText pair,
     * and copied to the entry on OK.
     */
    private String noteText;

    /**
     * When null, updateCCComboState derives the currency from the selected nominal and fires it. A
     * non-null value is only fired once, by the three-argument constructor.
     */
    private ForeignExchange currency = null;
    private beanDatePicker beanDate;
    private beanNoteEditor beanJournalDetailNote;
    private beanDescription beanNominalDescription;
    private BeanNominalSearch beanNominalSearch;
    private CurrencyCalc calcPanel;
    private JComboBox cboCC;
    private JComboBox cmbSource;
    private FocusFormattedTextField ftxtDescription;
    private FocusFormattedTextField ftxtReference;
    private ButtonGroup grpEntryType;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel lblDate;
    private JLabel lblDesc;
    private JLabel lblNominal1;
    private JLabel lblRef;
    private JPanel pnlType;
    private JRadioButton radioCredit;
    private JRadioButton radioDebit;
    /** Creates new form dlgJournalNLDetail */
    public dlgJournalNLDetail(JournalDetailEntry thisEntry, String aBatchSource ) {
        // Widgets must exist before init attaches models to them. thisEntry must be set before
        // init, because selecting the default source fires the item listener, which writes to
        // thisEntry.
        initComponents();
        this.thisEntry = thisEntry;
        init();
        // This runs after init, so it replaces any batchSource the source listener stored while
        // init selected the default source.
        setBatchSource(aBatchSource);
        displayEntry();
    }

    /** Creates new dialog for the given journal entry. */
    public dlgJournalNLDetail(JournalDetailEntry thisEntry ) {
        initComponents();
        this.thisEntry = thisEntry;
        init();
        displayEntry();
    }

    /**
     * Create new dialog.
     *
     * @param pde journal entry to edit
     * @param currency either the Home or an input currency
     */
    public dlgJournalNLDetail(JournalDetailEntry pde, ForeignExchange currency) {
        // The delegated constructor runs init and displayEntry while currency is still null. The
        // nominal's own currency may therefore be fired first, and the explicit currency fired
        // here then overrides it in the calc panel.
        this(pde);
        this.currency = currency;
        if (currency != null)
            this.firePropertyChange("currency", null, currency);

    }

    /**
     * Wires models, the list of accounts that may not be posted to, the OK/Cancel actions and the
     * calc panel. It relies on initComponents having created every widget and on thisEntry being
     * set.
     */
    private void init() {

        sourceModel = Source.getComboModel();
        cmbSource.setModel(sourceModel);
        // Defaults the source to the "Journal Entries" item, or to index 0 when no item has that
        // text.
        cmbSource.setSelectedIndex(getJournalIndex(sourceModel));
        // The entry's own source code overrides the default. The combo is matched by the
        // description string that Source.getDescription returns.
        if( thisEntry.getSource() != null && !thisEntry.getSource().isEmpty() ){
            cmbSource.setSelectedItem(Source.getDescription(thisEntry.getSource()));
        }
        
        
        
        
        // Cost nominals of the asset registers may not be posted to
        List listAssetRegisters = AssetRegister.getList();
        // Registers without a cost nominal are skipped. A cost code with no Nominal record is
        // silently ignored. contains keeps each nominal in the list once, even when several
        // registers share it.
        List noPostList = new Vector();
        Iterator it1 = listAssetRegisters.iterator();
        while (it1.hasNext()) {
            AssetRegister assetReg = (AssetRegister) it1.next();
            if (assetReg.isnullNominalCost()) {
                continue;
            }
            try {
                Nominal thisNominal = Nominal.findbyPK(assetReg.getNominalCost());
                if (!noPostList.contains(thisNominal)) {
                    noPostList.add(thisNominal);
                }
            } catch (JDataNotFoundException e) {
            	
            }
        }

        // Set up the nominal search and description beans.
        beanNominalSearch.setNoPostList(noPostList);
        
    	
    	
        // Links the read-only description field to the search bean so it shows the chosen
        // nominal's description.
        beanNominalDescription.attachTo(beanNominalSearch);
        costCentreCBM = CostCentre.getComboModel();
        cboCC.setModel(costCentreCBM);
        // Sets the cost centre combo's enabled state for whatever nominal the search bean holds
        // before displayEntry fills it.
        updateCCComboState();

        // Build action set for the dialog
        super.setActions(new Action[]{ OK_ACTION, CANCEL_ACTION }, false);
        super.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // OK does not close the dialog itself. updateEntry closes it only when validation
                // passes, so an invalid form stays open.
                if (isEventFiredByAction(e, OK_ACTION)) {
                	updateEntry();
                } else if (isEventFiredByAction(e, CANCEL_ACTION)) {
                    doClose(RET_CANCEL);
                }
            }
        });

        addWindowListener(new WindowAdapter() {

            // Hides and disposes without touching returnStatus, so closing the window reads as a
            // cancel unless OK already succeeded.
            public void windowClosing(WindowEvent e) {
                setVisible(false);
                dispose();
            }
        });

        // Tells the calc panel it is used for a journal, then registers it for this dialog's
        // property changes. That is how the "bank", "date" and "currency" events reach it.
        calcPanel.setCalledFrom(CurrencyCalc._JOURNAL);
        this.addPropertyChangeListener(calcPanel);
        pack();
        // The packed size becomes the minimum, so the user cannot shrink the dialog below its
        // laid-out size.
        setMinimumSize( getSize() );
    }



    /**
     * Show the values of the entry in the dialog.
     */
    private void displayEntry() {
        // The cost centre is selected by its object through the model's shadow lookup, not by
        // display text.
        if (thisEntry.getCC() != null) {
            DCSComboBoxModel thisModel = (DCSComboBoxModel) (cboCC.getModel());
            thisModel.setSelectedViaShadow(thisEntry.getCC());
        }
        if (thisEntry.getCode() != null) {
        	beanNominalSearch.setNominal(thisEntry.getCode());
        	// Passing null as the old value means the event is delivered even when the nominal is
        	// unchanged, because PropertyChangeSupport suppresses only equal non-null pairs.
        	firePropertyChange("bank", null, beanNominalSearch.getNominal() );
        }
        // Credit is tested first, so an entry with both sides non-zero shows as a credit. Both
        // sides load the home-currency amount. If both are zero or null, the amount is not set and
        // Debit stays selected from initComponents.
        if (thisEntry.getCreditAmount() != null && thisEntry.getCreditAmount().compareTo(new BigDecimal("0")) != 0) {
            calcPanel.setAmount(thisEntry.getHomeCurrencyAmount());
            radioCredit.setSelected(true);
        } else if (thisEntry.getDebitAmount() != null && thisEntry.getDebitAmount().compareTo(new BigDecimal("0")) != 0) {
            calcPanel.setAmount(thisEntry.getHomeCurrencyAmount());
            radioDebit.setSelected(true);
        }
        if (thisEntry.getReference() != null) {
            ftxtReference.setValue(thisEntry.getReference());
        } else {
            ftxtReference.setValue("");
        }

        if (thisEntry.getDescription() != null) {
            ftxtDescription.setValue(thisEntry.getDescription());
        } else {
            ftxtDescription.setValue("");
        }

        // A null note on the entry keeps any noteText already held. getNoteText later turns null
        // into an empty string.
        if (thisEntry.getNoteText() != null) {
            noteText = thisEntry.getNoteText();
        }
        if (thisEntry.getDate() != null) {
            beanDate.setDate(thisEntry.getDate());
    		firePropertyChange("date", null, thisEntry.getDate() );
        }
        // Links the note editor to this dialog through Notable after noteText has been loaded from
        // the entry.
        beanJournalDetailNote.setNotable(this);
        // Selects the entry's source again, as in init. A change of selection fires the item
        // listener, which rewrites batchSource and the entry's source.
        if (thisEntry.getSource() != null && !thisEntry.getSource().isEmpty() ) {
            cmbSource.setSelectedItem(Source.getDescription(thisEntry.getSource()));
        }
    }
    /**
     * Set the Source Combo as enabled or disabled.
     *
     * @param aFlag true , then set the source combo as editable.
     */
    public void setSourceEditable(boolean aFlag) {
        // Enables or disables the source combo. A disabled combo cannot change the entry's source.
        cmbSource.setEnabled(aFlag);
    }

    /**
     * Locks the amount, debit/credit choice, reference, description, date and memo. The nominal,
     * cost centre and source controls stay as they were.
     */
    public void disableItems() {
        calcPanel.setEnabled(false);
        calcPanel.setAmountEditable(false);
        radioCredit.setEnabled(false);
        radioDebit.setEnabled(false);
        ftxtReference.setEnabled(false);
        ftxtDescription.setEnabled(false);
        beanDate.setEnabled(false);
        beanJournalDetailNote.setEnabled(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Grid rows run top to bottom: source 0, nominal 1, nominal description 2, amount 3,
        // debit/credit 4, cost centre 5, reference 6, description 7, date 8, memo 9.
        java.awt.GridBagConstraints gridBagConstraints;

        grpEntryType = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        lblRef = new javax.swing.JLabel();
        ftxtReference = new FocusFormattedTextField( Helper.getFormatString() );
        lblNominal1 = new javax.swing.JLabel();
        cboCC = new javax.swing.JComboBox<CostCentre>();
        beanJournalDetailNote = new beanNoteEditor();
        pnlType = new javax.swing.JPanel();
        radioDebit = new javax.swing.JRadioButton();
        radioCredit = new javax.swing.JRadioButton();
        beanNominalDescription = new beanDescription();
        beanNominalSearch = new BeanNominalSearch();
        lblDesc = new javax.swing.JLabel();
        ftxtDescription = new FocusFormattedTextField( Helper.getFormatString() );
        lblDate = new javax.swing.JLabel();
        beanDate = new beanDatePicker();
        calcPanel = new CurrencyCalc();
        jLabel2 = new javax.swing.JLabel();
        // Local, not a field, because nothing else refers to the source label.
        JLabel lblSource = new javax.swing.JLabel();
        cmbSource = new javax.swing.JComboBox<Source>();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel1.setText("Cost Centre");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        lblRef.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblRef.setText("Reference");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(lblRef, gridBagConstraints);

        ftxtReference.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        ftxtReference.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        ftxtReference.setMaximumSize(new java.awt.Dimension(150, 20));
        ftxtReference.setMinimumSize(new java.awt.Dimension(150, 20));
        ftxtReference.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(ftxtReference, gridBagConstraints);

        lblNominal1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblNominal1.setText("Nominal");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(lblNominal1, gridBagConstraints);

        cboCC.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cboCC.setMinimumSize(new java.awt.Dimension(170, 20));
        cboCC.setPreferredSize(new java.awt.Dimension(170, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(cboCC, gridBagConstraints);

        beanJournalDetailNote.setMinimumSize(new java.awt.Dimension(300, 100));
        beanJournalDetailNote.setPreferredSize(new java.awt.Dimension(300, 100));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 3, 2, 3);
        getContentPane().add(beanJournalDetailNote, gridBagConstraints);

        pnlType.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 5, 0));

        grpEntryType.add(radioDebit);
        // Debit is the default side. displayEntry switches to Credit only for a non-zero credit
        // amount.
        radioDebit.setSelected(true);
        radioDebit.setText("Debit");
        radioDebit.setBorder(null);
        pnlType.add(radioDebit);

        grpEntryType.add(radioCredit);
        radioCredit.setText("Credit");
        radioCredit.setBorder(null);
        pnlType.add(radioCredit);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
        getContentPane().add(pnlType, gridBagConstraints);

        // Read-only. Its text comes from the search bean it is attached to in init.
        beanNominalDescription.setEditable(false);
        beanNominalDescription.setEnabled(false);
        beanNominalDescription.setMinimumSize(new java.awt.Dimension(150, 25));
        beanNominalDescription.setPreferredSize(new java.awt.Dimension(150, 25));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 5);
        getContentPane().add(beanNominalDescription, gridBagConstraints);

        // Every property change of the search bean, whatever its name, goes through the
        // reserved-account check.
        beanNominalSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanNominalSearchPropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(beanNominalSearch, gridBagConstraints);

        lblDesc.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDesc.setText("Description");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(lblDesc, gridBagConstraints);

        ftxtDescription.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        ftxtDescription.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        ftxtDescription.setMaximumSize(new java.awt.Dimension(150, 20));
        ftxtDescription.setMinimumSize(new java.awt.Dimension(150, 20));
        ftxtDescription.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(ftxtDescription, gridBagConstraints);

        lblDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblDate.setText("Date");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 0);
        getContentPane().add(lblDate, gridBagConstraints);

        // Only the "Date" property is acted on; see beanDatePropertyChange.
        beanDate.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                beanDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(beanDate, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        getContentPane().add(calcPanel, gridBagConstraints);

        jLabel2.setText("Amount");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        lblSource.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        lblSource.setText("Source");
        lblSource.setMaximumSize(null);
        lblSource.setMinimumSize(null);
        lblSource.setPreferredSize(null);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(lblSource, gridBagConstraints);

        cmbSource.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        cmbSource.setMaximumSize(new java.awt.Dimension(150, 20));
        cmbSource.setMinimumSize(new java.awt.Dimension(150, 20));
        cmbSource.setPreferredSize(new java.awt.Dimension(150, 20));
        // The item listener stores the selected source code. The action listener's handler does
        // nothing.
        cmbSource.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbSourceItemStateChanged(evt);
            }
        });
        cmbSource.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbSourceActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        getContentPane().add(cmbSource, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    /**
     * Writes each property name to standard output. Only the capitalised "Date" property is
     * forwarded, re-fired on the dialog as lowercase "date".
     */
    private void beanDatePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanDatePropertyChange
        System.out.println("'" + evt.getPropertyName() + "'");
        if (evt.getPropertyName().equals("Date")) {
            handleDateChanged();
        }
    }//GEN-LAST:event_beanDatePropertyChange

    /**
     * Rejects nominals that match a reserved account marked not postable. An accepted nominal
     * updates the cost centre state and currency, is fired as "bank", and the dialog is re-packed.
     */
    private void beanNominalSearchPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanNominalSearchPropertyChange
    	if (this.restrictDebtorsCreditors() && beanNominalSearch.getNominal() != null) {
    		ReservedAccount.findByKeyName("debtors");
    		ReservedAccount.findByKeyName("creditors");
    		String nominalCode = beanNominalSearch.getNominal().getCod();
    		ReservedAccount reserved = null;
    		try {
    			// A code with no reserved account leaves reserved null, and the nominal is
    			// accepted.
    			reserved = ReservedAccount.findByAccountCode(nominalCode);
    		} catch (JDataNotFoundException e) {
    			//do nothing
    		}
    		if ( reserved != null && ! reserved.isPostable()) {
    			Helper.msgBoxE(this, "You cannot make a Journal Entry to the parent " +
    					reserved.getAccountCode() + " Account.", "Posting is not allowed on this Account."
    					); 				
    			// Replaces the rejected choice with an empty Nominal. The return skips the cost
    			// centre update and the "bank" event, so the calc panel keeps the previous
    			// nominal.
    			beanNominalSearch.setNominal(new Nominal());
    			return;
    		}
    	}
    	
        updateCCComboState();
    	firePropertyChange("bank", null, beanNominalSearch.getNominal() );
		// Packing is deferred to the event queue so the layout is recomputed after the search and
		// description beans have resized.
		SwingUtilities.invokeLater(new Runnable(){ 
	        public void run() { 
	           pack();
	        }
	     });	                
    }//GEN-LAST:event_beanNominalSearchPropertyChange

    private void cmbSourceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cmbSourceActionPerformed
}//GEN-LAST:event_cmbSourceActionPerformed

    private void cmbSourceItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbSourceItemStateChanged
        // Deselect events and items with no shadow object are ignored. The code is written into
        // the entry at once, so it stays even if the dialog is then cancelled.
        if (evt.getStateChange() == evt.SELECTED && sourceModel.getSelectedShadow() != null) {
            Source selected = (Source) sourceModel.getSelectedShadow();
            batchSource = selected.getCod();
            thisEntry.setSource(batchSource);
        }
    }//GEN-LAST:event_cmbSourceItemStateChanged

    private String getBatchSource() {
        return batchSource;
    }

    private void setBatchSource(String aBatchSource) {
        batchSource = aBatchSource;
    }

    private void handleDateChanged() {
        // Uses a null old value so the calc panel is told of every date the picker reports.
        firePropertyChange("date", null, beanDate.getDate());
    }

    /**
     * Only allow trader nominals to affect a cost centre.
     */
    @SuppressWarnings("unchecked")
	private void updateCCComboState() {
        Nominal selectedNominal = beanNominalSearch.getNominal();
        // The cost centre can be edited only when no nominal is chosen or the nominal is a trading
        // one. updateEntry clears the cost centre when the combo is disabled.
        cboCC.setEnabled(selectedNominal == null || selectedNominal.isTrading());

        // With no explicit currency, the calc panel follows the nominal's own currency, looked up
        // by its currency id.
        if (currency == null && beanNominalSearch.getNominal() != null) {
            ForeignExchange.getHomeCurrency();
            ForeignExchange curr = ForeignExchange.findbyPK(beanNominalSearch.getNominal().getCurrencyId());
            firePropertyChange("currency", null, curr);
        }
    }

    /**
     * Implementing the Notable Observer pattern. Used by the beanNoteEditor
     * widget.
     *
     * @return the underlying observable object.
     * @see ie.galrirel.beans.beanNoteEditor
     */
    public Observable getEditorLink() {
        return ob;
    }

    /** Ensure the Nominal code entered is valid. */
    private boolean validateNominalCode() {
        Nominal selectedNominal = beanNominalSearch.getNominal();
        if (selectedNominal != null) {
            if (!selectedNominal.isLeaf()) {
                beanNominalSearch.requestFocus();
                beanNominalSearch.setNominal("");
                nominalErrorMessage = "\nThis Nominal Code is a Parent Nominal , and cannot be used.";
                return false;
            } else {
                return true;
            }
        } else {
            beanNominalSearch.requestFocus();
            nominalErrorMessage = "\nYou must specify a Nominal Code.";
            return false;
        }

    }

    /**
     * Runs every check and adds one newline-prefixed line per failure. An empty result means
     * valid. For example, no nominal and an amount of 0.00 give "\nYou must specify a Nominal
     * Code.\nValid amount not entered".
     */
    private String getErrorMessage() {
        StringBuffer sb = new StringBuffer();
        if (!validateNominalCode()) {
            sb.append(nominalErrorMessage);
        }

        // compareTo is used instead of equals so that 0, 0.00 and similar zeros are all rejected
        // whatever their scale.
        if (calcPanel.getAmount() == null || calcPanel.getAmount().compareTo(new BigDecimal("0")) == 0) {
            sb.append("\nValid amount not entered");
        }

        if (beanDate.getDate() == null) {
            sb.append("\nValid Date not entered");
        }
        return sb.toString();
    }

    /**
     * Writes the dialog into thisEntry only after validation passes. A failure shows the messages
     * and returns with the dialog open and the entry unchanged.
     */
    private void updateEntry() {

        String errorMessage = getErrorMessage();
        // The message begins with "Errors found : ", and each error follows on its own line.
        if (errorMessage.length() != 0) {
            Helper.msgBoxE(this, "Errors found : " + errorMessage, "Error");
            return;
        }

        // set the ledger
        thisEntry.setLedger("N");

        // set the Nominal code

        if (beanNominalSearch.getNominal() != null) {
            Nominal nominal = beanNominalSearch.getNominal();
            thisEntry.setCode(nominal.getCod());
            thisEntry.setNominal(nominal);
        }

        // set the cost centre
        if (cboCC.isEnabled() && costCentreCBM.getSelectedShadow() != null) {
            thisEntry.setCC((CostCentre) costCentreCBM.getSelectedShadow());
        } else {
            thisEntry.setCC(null);
        }

        // set the debit & credit amounts.
        if (radioDebit.isSelected()) {
        	// this is a debit
            thisEntry.setCreditAmount(new BigDecimal("0"));            
            // The chosen side gets the calc panel's foreign amount and the other side is set to
            // zero, so only one side is non-zero. The home amount is stored separately.
            thisEntry.setDebitAmount(calcPanel.getForeignAmount());
        } else {
        	// this is a credit
            thisEntry.setDebitAmount(new BigDecimal("0"));
            thisEntry.setCreditAmount(calcPanel.getForeignAmount());

        }

        thisEntry.setHomeCurrencyAmount(calcPanel.getLocalAmount());
        
        // set the reference , description and note text
        thisEntry.setReference((String) ftxtReference.getValue());
        thisEntry.setDescription((String) ftxtDescription.getValue());
        thisEntry.setNoteText(noteText);

        thisEntry.setDate(beanDate.getDate());
        // The stored currency is the calc panel's, which may have come from the constructor or
        // from the nominal.
        thisEntry.setCurrency(calcPanel.getCurrency().getCod());
        // Observers are notified before the dialog closes and receive the updated entry as the
        // argument.
        ob.announce();

        doClose(RET_OK);
    }

    /**
     * Records the status that getReturnStatus reports, then hides and releases the dialog.
     */
    private void doClose(int retStatus) {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /**
     * RET_OK only after a successful OK; RET_CANCEL in every other case.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    /**
     * Get the memo text.
     *
     * @return the line memo text
     */
    public String getNoteText() {
        // Never returns null. A missing note becomes an empty string and is kept in the field.
        if (noteText == null) {
            noteText = new String();
        }

        return noteText;
    }

    /**
     * Set the memo text.
     *
     * @param text line memo text
     */
    public void setNoteText(String text) {
        noteText = text;
    }

    /** Local class used to manage dialog observers.*/
    public class Obs extends Observable {

        public void announce() {
            // Observable.notifyObservers does nothing unless the changed flag is set first.
            setChanged();
            notifyObservers(thisEntry);
        }
    }

    /**
     * The nominal the search bean currently holds, which may be null or an empty Nominal after a
     * rejection.
     */
    public Nominal getNominal() {
        return beanNominalSearch.getNominal();
    }

    /**
     * Always true, so the reserved-account check runs on every nominal change.
     */
    private boolean restrictDebtorsCreditors() {
    	return true;
    }
    
    /**
     * Find the Journal Entries source in the model, defaulting to the first
     * entry.
     *
     * @return index of Journal Entries in model.
     */
    private int getJournalIndex(DCSComboBoxModel combo) {
        int selectedIndex = 0;

        for (int i = 0; i < combo.getSize(); i++) {
            String element = combo.getElementAt(i).toString();

            if (element.trim().equals("Journal Entries")) {
                return i;
            }
        }
        return selectedIndex;
    }
}
