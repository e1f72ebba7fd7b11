/*
 * Swing panel for entering or viewing one purchase-ledger invoice or credit note. It shows the
 * supplier, invoice and due dates, supplier and own references, an amount calculator, a note, the
 * detail lines and a VAT analysis. setPLedger binds the panel to a ProcessPLedger and calls
 * display to fill the screen from its PurchaseLedger. After that, the property-change and table
 * handlers keep the due date, the unallocated remainder and the detail lines in step with the
 * user's edits. saveFromScreen runs checkPanel's validations and then copies the screen values
 * back into the ledger, running plant matching for records not yet persistent. setEditable and
 * most handlers dereference pledger or pledgerProcess, so setPLedger has to run before them.
 */
package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.DlgMatchPlantItems;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.PurchaseCCDetail;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierTerms;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.beans.beanNoteEditor;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.HorizontalFiller;
import ie.galrirel.common.Period;
import ie.torletec.hire.AssetRegister;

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
import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

/**
 * Implements TableModelListener only so it can hear edits to the Override column of the VAT
 * analysis model that display installs.
 */
public class PanelSupplierInvoice extends JPanel	implements TableModelListener
{
	private static final Logger logger = Logger.getLogger( "ie.galrirel.accounts.purchasesUI.PanelSupplierInvoice" );

	/**
	 * Holds the detail-line model, VAT model, running total, batch and mode used throughout the
	 * panel. It is set only by setPLedger, which rejects null.
	 */
	ProcessPLedger pledgerProcess = null;
	/**
	 * Ledger record taken from pledgerProcess. display reads it and saveFromScreen writes the
	 * screen values back into it.
	 */
	PurchaseLedger pledger = null;
	/**
	 * Detail-line model obtained from pledgerProcess.modelDetails in display and shown by
	 * panelNominals, replacing the one-column placeholder model.
	 */
	private DCSTableModel modelNominal = null;
	/**
	 * VAT analysis model from pledgerProcess.modelVat. display registers this panel as its
	 * listener so that tableChanged can react to override edits.
	 */
	private DCSTableModel modelVat = null;
	/**
	 * Flag indicating that the data in the screen can be updated
	 */
	private boolean editable = true;

	/**
	 * Period of the current batch, set only in setPLedger when a batch exists and multiple periods
	 * are in use. While it is null, the invoice-date handler does not check the period.
	 */
	private Period batchPeriod;
	/**
	 * Starts at one and is not reassigned in this class. It is the rate passed to every
	 * detail-line dialog.
	 */
	private BigDecimal conversionRate = Helper.ONE;

	/**
	 * Raised by display for the whole time it fills the fields. While it is true, the supplier
	 * handler returns early, the invoice-date handler does nothing, and handleAmountUpdated does
	 * not open a new detail line.
	 */
	private boolean programInControl = false;
	private beanDatePicker beanInvoiceDate;
	private beanNoteEditor beanNote;
	private beanDatePicker beanPaymentDueDate;
	private beanSupplierSearch beanSupplier;
	private beanNameAddress beanSupplierNameAddress;
	private CurrencyCalc calcCurrency;
	/**
	 * Read-only field showing the local amount minus the running total of detail lines.
	 * handleNewDetail also reads it back as the default amount of a new line.
	 */
	private FocusFormattedTextField ftxtUnallocated;
	private HorizontalFiller horizontalFiller1;
	private JButton jButton1;
	private JLabel lblAmount;
	private JLabel lblDate;
	private JLabel lblDate1;
	private JLabel lblOurRef;
	private JLabel lblRemaining;
	private JLabel lblSupplier;
	private JLabel lblSupplierAddress;
	private JLabel lblSupplierName;
	private JLabel lblSupplierRef;
	private PanelDetailsTable panelNominals;
	private JPanel panelVatAnalysis;
	private JPanel pnlHeader;
	private JPanel pnlNominalAnalysis;
	private JScrollPane srlVatAnalysis;
	private JTable tblVatAnalysis;
	private JTextField txtOurReference;
	private JTextField txtSupplierRef;

	/** Creates new form PanelSupplierInvoice */
	public PanelSupplierInvoice()
	{
		// initComponents must run first because init and the calculator setup below use components
		// it creates.
		initComponents();
		init();
		this.calcCurrency.setCalledFrom(CurrencyCalc._INVOICE);
		// Registering the calculator on this panel lets it receive the panel's own
		// firePropertyChange events, such as "supplier" and "date".
		this.addPropertyChangeListener(calcCurrency);
		beanPaymentDueDate.setValidate(false);

		beanSupplier.setFocus();
	}

	/**
	 * Applies read-only or editable mode to every input and hides the Remaining label and field
	 * when the panel is read-only. pledger must already be set, because it is tested at the end.
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;

		beanSupplier.setEditable(editable);
		calcCurrency.setEditable(editable);

		this.txtSupplierRef.setEditable(editable);
		this.txtOurReference.setEditable(editable);
		this.beanInvoiceDate.setEditable(editable);
		this.beanPaymentDueDate.setEditable(editable);
		this.beanNote.setEnabled(editable);

		this.panelNominals.setEditVisible(editable);
		this.panelNominals.setNewVisible(editable);
		this.panelNominals.setDeleteVisible(editable);

		this.lblRemaining.setVisible(editable);
		this.ftxtUnallocated.setVisible(editable);

		// This check runs after the general settings, so an allocated ledger keeps the supplier
		// and currency locked even when editable is true.
		if (pledger.isAllocated())
		{
			this.beanSupplier.setEnabled(false);
			this.calcCurrency.setEditable(false);
		}
	}

/** This method is called from within the constructor to
     * initialize the form.
     */
    //GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds and lays out the components. The VAT table and detail table start with
        // placeholder models that display swaps for the process's own models.
        panelVatAnalysis = new JPanel();
        srlVatAnalysis = new JScrollPane();
        tblVatAnalysis = new JTable();
        pnlHeader = new JPanel();
        lblSupplier = new JLabel();
        lblSupplierName = new JLabel();
        lblSupplierAddress = new JLabel();
        lblAmount = new JLabel();
        lblSupplierRef = new JLabel();
        lblOurRef = new JLabel();
        lblDate = new JLabel();
        beanSupplier = new beanSupplierSearch();
        txtSupplierRef = new JTextField();
        txtOurReference = new JTextField();
        beanInvoiceDate = new beanDatePicker();
        beanSupplierNameAddress = new beanNameAddress();
        lblDate1 = new JLabel();
        beanPaymentDueDate = new beanDatePicker();
        horizontalFiller1 = new HorizontalFiller();
        jButton1 = new JButton();
        calcCurrency = new CurrencyCalc();
        beanNote = new beanNoteEditor();
        pnlNominalAnalysis = new JPanel();
        lblRemaining = new JLabel();
        panelNominals = new PanelDetailsTable();
        ftxtUnallocated = new FocusFormattedTextField(Helper.getFormatBigDecimal2());

        setLayout(new GridBagLayout());

        panelVatAnalysis.setBorder(BorderFactory.createTitledBorder("Vat Analysis"));
        panelVatAnalysis.setFont(new Font("Dialog", Font.PLAIN, 11));
        panelVatAnalysis.setPreferredSize(new Dimension(10, 110));
        panelVatAnalysis.setLayout(new GridBagLayout());

        srlVatAnalysis.setFont(new Font("Dialog", Font.PLAIN, 11));
        srlVatAnalysis.setRequestFocusEnabled(false);
        tblVatAnalysis.setFont(new Font("Dialog", Font.PLAIN, 11));
        // Placeholder VAT model with five read-only columns. The column order (code at 0, override
        // at 4) matches what tableChanged and handleVatOverride read from the real model.
        tblVatAnalysis.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Code", "Rate", "Goods", "Vat", "Override"
            }
        ) {
            boolean[] canEdit = {false, false, false, false, false};

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        srlVatAnalysis.setViewportView(tblVatAnalysis);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        panelVatAnalysis.add(srlVatAnalysis, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        add(panelVatAnalysis, gridBagConstraints);

        pnlHeader.setToolTipText("Auto generate");
        pnlHeader.setLayout(new GridBagLayout());

        lblSupplier.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplier.setText("Supplier");
        lblSupplier.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblSupplier, gridBagConstraints);

        lblSupplierName.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplierName.setText("Name");
        lblSupplierName.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        pnlHeader.add(lblSupplierName, gridBagConstraints);

        lblSupplierAddress.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplierAddress.setText("Address");
        lblSupplierAddress.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 10, 0, 0);
        pnlHeader.add(lblSupplierAddress, gridBagConstraints);

        lblAmount.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblAmount.setText("Amount");
        lblAmount.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblAmount, gridBagConstraints);

        lblSupplierRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblSupplierRef.setText("Supplier Ref");
        lblSupplierRef.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblSupplierRef, gridBagConstraints);

        lblOurRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblOurRef.setText("Our Ref");
        lblOurRef.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(lblOurRef, gridBagConstraints);

        lblDate.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDate.setText("Date");
        lblDate.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        pnlHeader.add(lblDate, gridBagConstraints);

        beanSupplier.setName("BEANSUPPLIER");
        beanSupplier.setNextFocusableComponent(beanInvoiceDate);
        // Every property change from the supplier bean goes to beanSupplierPropertyChange, which
        // filters on the property name itself.
        beanSupplier.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanSupplierPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(beanSupplier, gridBagConstraints);

        txtSupplierRef.setColumns(10);
        txtSupplierRef.setFont(new Font("Dialog", Font.PLAIN, 11));
        // display replaces this single space with the stored reference. checkPanel trims before
        // testing for empty, so a lone space counts as no reference.
        txtSupplierRef.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(txtSupplierRef, gridBagConstraints);

        txtOurReference.setColumns(10);
        txtOurReference.setFont(new Font("Dialog", Font.PLAIN, 11));
        txtOurReference.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        pnlHeader.add(txtOurReference, gridBagConstraints);

        beanInvoiceDate.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanInvoiceDatePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        pnlHeader.add(beanInvoiceDate, gridBagConstraints);

        beanSupplierNameAddress.setFocusable(false);
        beanSupplierNameAddress.setName("");
        beanSupplierNameAddress.setPreferredSize(new Dimension(200, 70));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the name-and-address box spans
        // down to the last row of the header.
        gridBagConstraints.gridheight = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pnlHeader.add(beanSupplierNameAddress, gridBagConstraints);

        lblDate1.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblDate1.setText("Due Date");
        lblDate1.setFocusable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 10, 5, 0);
        pnlHeader.add(lblDate1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        pnlHeader.add(beanPaymentDueDate, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridheight = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        pnlHeader.add(horizontalFiller1, gridBagConstraints);

        jButton1.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
        jButton1.setMaximumSize(new Dimension(25, 25));
        jButton1.setMinimumSize(new Dimension(25, 25));
        jButton1.setPreferredSize(new Dimension(25, 25));
        // The button next to Our Ref fills that field from the PLINVREF sequence.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        pnlHeader.add(jButton1, gridBagConstraints);

        // Calculator events go to calcCurrencyPropertyChange, which reacts only to "calculated".
        calcCurrency.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                calcCurrencyPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        pnlHeader.add(calcCurrency, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        add(pnlHeader, gridBagConstraints);

        beanNote.setBorder(BorderFactory.createTitledBorder(null, "Note", TitledBorder.LEADING, TitledBorder.TOP));
        beanNote.setPreferredSize(new Dimension(10, 110));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new Insets(0, 2, 0, 0);
        add(beanNote, gridBagConstraints);

        pnlNominalAnalysis.setBorder(BorderFactory.createTitledBorder("Details"));
        pnlNominalAnalysis.setLayout(new GridBagLayout());

        lblRemaining.setFont(new Font("Dialog", Font.PLAIN, 11));
        lblRemaining.setText("Remaining");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 4, 7, 2);
        pnlNominalAnalysis.add(lblRemaining, gridBagConstraints);

        panelNominals.setFont(new Font("Dialog", Font.PLAIN, 11));
        panelNominals.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
               " "
            }
        ));
        panelNominals.setPreferredSize(new Dimension(10, 200));
        // addActionListener declares TooManyListenersException. If it is thrown, the trace is
        // printed and the panel carries on without the detail table's NEW, EDIT and DELETE actions
        // reaching panelNominalsActionPerformed.
        try
        {
            panelNominals.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    panelNominalsActionPerformed(evt);
                }
            });
        }
        catch (TooManyListenersException e1)
        {
            e1.printStackTrace();
        }
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        pnlNominalAnalysis.add(panelNominals, gridBagConstraints);

        ftxtUnallocated.setBackground(new Color(255, 255, 204));
        ftxtUnallocated.setColumns(10);
        ftxtUnallocated.setEditable(false);
        ftxtUnallocated.setHorizontalAlignment(JTextField.RIGHT);
        ftxtUnallocated.setFont(new Font("Dialog", Font.PLAIN, 11));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 77);
        pnlNominalAnalysis.add(ftxtUnallocated, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        add(pnlNominalAnalysis, gridBagConstraints);

    }//GEN-END:initComponents

	/**
	 * Handler for the generate-reference button beside Our Ref.
	 */
	private void jButton1ActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_jButton1ActionPerformed
		handleGenerateOurReference();
	}//GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Reacts to a newly chosen supplier: it applies the suspension rule and then announces the
	 * supplier to listeners. The early return skips all of this, including the due-date
	 * recalculation, while display is filling the screen.
	 */
	private void beanSupplierPropertyChange(PropertyChangeEvent evt)
	{//GEN-FIRST:event_beanSupplierPropertyChange
		if ("Supplier".equals(evt.getPropertyName()))
		{
			if (programInControl)
				return;

			Supplier supplier = beanSupplier.getSupplier();
			//Don't want supplier suspension check done if the supplier is in a foreign currency
			if (supplier != null && supplier.getCurrency().equals(SystemConfiguration.getHomeCurrency()))
			{

				if( supplier == null )
					beanPaymentDueDate.setDate(null);
				else
					if( supplier.isSuspended() == true
							&&
							SystemConfiguration.allowLedgerTransOnSuspendedSupplier() == false)
					{
						Helper.msgBoxI( this, "This Supplier is suspended. You cannot create a transaction for him." , "Supplier Suspended" );
						// Clearing both the local and the bean means the "supplier" event below
						// carries null, so listeners see no supplier.
						supplier = null;
						beanSupplier.setSupplier(null);
					}
			}

			firePropertyChange("supplier", null, supplier);
		}

		// Also reached for property names other than "Supplier", so any change from the supplier
		// bean recomputes the due date from the current supplier and invoice date.
		calcPaymentDueDate();

	}//GEN-LAST:event_beanSupplierPropertyChange

	/**
	 * Handles a new invoice date from the picker, but not while display is filling the screen.
	 */
	private void beanInvoiceDatePropertyChange(PropertyChangeEvent evt)
	{//GEN-FIRST:event_beanInvoiceDatePropertyChange
		if ("Date".equals(evt.getPropertyName()) && programInControl == false)
		{
			Date invoiceDate = beanInvoiceDate.getDate();
			if( invoiceDate != null )
			{
				if(SystemConfiguration.usingMultiplePeriods() )
				{
					Period p = PurchaseLedger.getPeriodForDate( invoiceDate );
					// With multiple periods, an invoice must lie in the batch period. For example,
					// if the batch is for one period and the user picks a date in the next one, a
					// warning is shown and the date is reset to batchPeriod.getDate().
					if( batchPeriod != null && batchPeriod.compareTo( p ) != 0 )
					{
						Helper.msgBoxI(this, "Invoices in this batch must be dates in the period " + batchPeriod, "Warning");
						beanInvoiceDate.setDate(batchPeriod.getDate());
					}
				}
			}
			beanSupplier.getSupplier();

			// The due date follows the invoice date, so it is recomputed from the supplier's
			// credit terms.
			calcPaymentDueDate();
			beanInvoiceDate.requestFocus();
			// Announces the date taken from the event; the calculator is one of the listeners.
			firePropertyChange("date", null, (Date)evt.getNewValue());
		}

	}//GEN-LAST:event_beanInvoiceDatePropertyChange

	/**
	 * Dispatches the detail table's commands. For EDIT and DELETE the event source is the selected
	 * detail object, which the handlers cast to PurchaseTxDetail.
	 */
	private void panelNominalsActionPerformed(ActionEvent evt)
	{//GEN-FIRST:event_panelNominalsActionPerformed
		String action = evt.getActionCommand();

		if ("EDIT".equals(action))
		{
			handleEditDetail(evt.getSource());
		}
		if ("DELETE".equals(action))
		{
			handleDeleteDetail(evt.getSource());
		}
		if ("NEW".equals(action))
		{
			handleNewDetail();
		}
	}//GEN-LAST:event_panelNominalsActionPerformed

	/**
	 * On a new "calculated" amount from the calculator, handleAmountUpdated runs; it rereads the
	 * converted amount from the calculator, not from the event.
	 */
	private void calcCurrencyPropertyChange(PropertyChangeEvent evt)
	{//GEN-FIRST:event_calcCurrencyPropertyChange
		if(evt.getPropertyName() == "calculated" )
		{
			BigDecimal invoiceTotal = BigDecimal.valueOf(0).setScale(2);
			Object o = evt.getNewValue();
			if(o != null )
			{
				invoiceTotal = (BigDecimal)o;
			}

			handleAmountUpdated();
		}
	}//GEN-LAST:event_calcCurrencyPropertyChange


	/**
	 * Derives the due date as the invoice date plus the supplier's credit period in days. For
	 * example, an invoice dated 10 March with 30 days' credit gives 9 April.
	 */
	private void calcPaymentDueDate()
	{
		// Clearing first means the due date stays empty when either the invoice date or the
		// supplier is missing.
		beanPaymentDueDate.setDate(null);

		if( beanInvoiceDate.getDate() == null  || beanSupplier.getSupplier() == null )
			return;
		try
		{
			SupplierTerms terms = SupplierTerms.findbyPK( beanSupplier.getSupplier().getCod() );
			GregorianCalendar gc = new GregorianCalendar();
			gc.setTime( beanInvoiceDate.getDate() );
			gc.add( GregorianCalendar.DATE , terms.getCreditPeriod() );
			beanPaymentDueDate.setDate(gc.getTime() );
		}
		catch( Throwable t)
		{
			// Any failure, such as no terms row for the supplier, falls back to a due date equal
			// to the invoice date.
			beanPaymentDueDate.setDate(beanInvoiceDate.getDate());
		}
	}

	public void init()
	{
		// Attaches the name-and-address display to the supplier search bean.
		beanSupplierNameAddress.setAttached(beanSupplier);
	}

	public ProcessPLedger getProcessPLedger()
	{
		return pledgerProcess;
	}

	public PurchaseLedger getPLedger()
	{
		return this.pledger;
	}

	/**
	 * Binds the panel to a process, sets the dates, the rate and the displayed values, then calls
	 * display. These dates are set before display raises programInControl, so any date events they
	 * cause reach the handlers.
	 */
	public void setPLedger(ProcessPLedger proc)
	{
		if (proc == null)
			throw new NullPointerException("Process Object cannot be null");

		pledgerProcess = proc;
		pledger = pledgerProcess.getPurchaseLedger();

		if( proc.getBatch() != null && SystemConfiguration.usingMultiplePeriods() )
		{
			// The batch period is taken from the batch's period date and kept for the invoice-date
			// handler.
			batchPeriod = PurchaseLedger.getPeriodForDate( proc.getBatch().getPeriod() );

			// If the batch is for a period other than the one holding the operating date, both
			// dates start at the batch period's date and the ledger's stored dates are not shown.
			// Otherwise the stored dates are used.
			if(batchPeriod.compareTo(PurchaseLedger.getPeriodForDate(SystemInfo.getOperatingDate())) != 0 )
			{
				beanInvoiceDate.setDate(batchPeriod.getDate());
				beanPaymentDueDate.setDate(batchPeriod.getDate());
			}
			else
			{
				beanInvoiceDate.setDate(pledger.getDat());
				beanPaymentDueDate.setDate(pledger.getPaymentDueDate());
			}
		}
		else
		{
			beanInvoiceDate.setDate( pledger.getDat() );
			beanPaymentDueDate.setDate( pledger.getPaymentDueDate() );
		}

		setRate(pledger.getConversionRate());
		display();
	}

	private void setRate( BigDecimal rate )
	{
		calcCurrency.setRate( rate );
	}

	/**
	 * Copies the ledger and process models onto the screen. programInControl stays raised until
	 * the finally block, even if a lookup throws, so the handlers do not treat the loaded values
	 * as user edits.
	 */
	private void display()
	{
		programInControl = true;
		try
		{
			BigDecimal pledgerAmount = pledger.getAmount();
			BigDecimal pledgerOriginal = pledger.getOriginal();

			// In credit-note mode the stored amounts are shown negated, so the user sees positive
			// figures. The same mode skips the due-date checks in checkPanel and marks plant
			// matching as reversing.
			if(pledgerProcess.getMode() == ProcessPLedger.MODE_CREDITNOTE)
			{
				pledgerAmount = pledgerAmount.negate();
				pledgerOriginal =  pledger.getOriginal().negate();
			}
			// When the ledger has a supplier code, the supplier is looked up and the calculator
			// gets the foreign amount, the stored rate and then the local amount. Without a
			// supplier, only a single amount is set.
			if(pledger.getSupplier() != null && pledger.getSupplier().length() > 0)
			{
				Supplier supplier = Supplier.findbyPK(pledger.getSupplier());
				beanSupplier.setSupplier(supplier);
				firePropertyChange("supplier", null, supplier );
				Money amount = new Money(pledger.getCurrency(), pledgerAmount );
				amount.setAgreedRate(pledger.getConversionRate());
				calcCurrency.setForeignAmount(pledgerOriginal );
				calcCurrency.setRate(pledger.getConversionRate());
				calcCurrency.setLocalAmount(pledgerAmount );
			}
			else
			{
				calcCurrency.setAmount(pledgerAmount);
			}

			txtSupplierRef.setText(pledger.getYourRef());
			txtOurReference.setText(pledger.getRef());

			// The note editor works against the process object, not the ledger.
			beanNote.setNotable(pledgerProcess);

			modelNominal = pledgerProcess.modelDetails();
			// The detail table is switched to the process's live model, so lines added or removed
			// through pledgerProcess appear in it.
			panelNominals.setModel(modelNominal);

			modelVat = pledgerProcess.modelVat();
			tblVatAnalysis.setModel(modelVat);
			modelVat.addTableModelListener(this);

			// Runs while programInControl is still true, so it only refreshes the Remaining figure
			// and never opens a new-line dialog.
			handleAmountUpdated();
		}
		finally
		{
			programInControl = false;
		}
	}

	/**
	 * Validates the screen and throws at the first failure. JDataUserException is used for data
	 * errors, MissingRefException when the user declines to go on with a blank reference, and
	 * InvalidRefException for a duplicate reference after a message has been shown. The order
	 * matters because the yes/no prompts for the references come before the date, total and
	 * duplicate checks.
	 */
	private void checkPanel()
	throws JDataUserException, InvalidRefException, MissingRefException
	{
		if (beanSupplier.getSupplier() == null)
			throw new JDataUserException("You must select a Supplier");

		if (txtSupplierRef.getText() == null || txtSupplierRef.getText().trim().length() == 0)
		{
			int result = Helper.msgBoxYesNo(this, "No 'Supplier' reference given, do you wish to continue?", "Confirmation");
			if (result == JOptionPane.NO_OPTION)
				throw new MissingRefException();
		}

		if (txtOurReference.getText() == null || txtOurReference.getText().trim().length() == 0)
		{
			int result = Helper.msgBoxYesNo(this, "No 'our' reference given, do you wish to continue?", "Confirmation");
			if (result == JOptionPane.NO_OPTION)
				throw new MissingRefException();
		}

		if (this.beanInvoiceDate.getDate() == null)
			throw new JDataUserException("You must enter the Invoice date");

		try
		{
			// A null due date makes getTime throw, which surfaces as "payment due date is invalid"
			// in every mode, before the mode-specific checks below.
			new Date(beanPaymentDueDate.getDate().getTime());
		}
		catch (Exception exc)
		{
			throw new JDataUserException("The payment due date is invalid!");
		}

		try
		{
			new Date(beanInvoiceDate.getDate().getTime());
		}
		catch (Exception exc)
		{
			throw new JDataUserException("The invoice date is invalid!");
		}

		if(SystemConfiguration.usingMultiplePeriods() )
		{
			NominalBatch nBatch = pledgerProcess.getBatch();
			// Once the batch already holds nominal transactions, the invoice date must fall in the
			// batch's nominal period. This local batchPeriod hides the field of the same name.
			if(nBatch != null && nBatch.NTransCount() > 0)
			{
				Period batchPeriod = pledgerProcess.getBatch().getNominalPeriod();
				if(batchPeriod != null && ! batchPeriod.equals(PurchaseLedger.getPeriodForDate( beanInvoiceDate.getDate())))
					throw new JDataUserException("You cannot mix periods in the same batch");
			}
		}

		// Invoice mode and any mode other than credit note require a due date no earlier than the
		// invoice date. For example, an invoice date of 5 May with a due date of 1 May is
		// rejected.
		if (pledgerProcess.getMode() != ProcessPLedger.MODE_CREDITNOTE)
		{
			if (beanPaymentDueDate.getDate() == null)
				throw new JDataUserException("You must enter the Payment Due date");

			if (beanPaymentDueDate.getDate().compareTo(beanInvoiceDate.getDate()) < 0)
				throw new JDataUserException("Payment Due date must not be before invoice date");
		}
		pledgerProcess.details();

		BigDecimal amt = calcCurrency.getLocalAmount();
		if (amt == null)
		{
			throw new JDataUserException("This invoice does not have an amount entered");
		}
		
		// The entered amount must equal the running total rounded half-up to two places. A running
		// total of 123.455 becomes 123.46, so 123.46 passes and 123.45 fails. compareTo ignores
		// scale, so 100.0 and 100.00 match.
		if (amt.compareTo(pledgerProcess.getRunningTotal().setScale(2, BigDecimal.ROUND_HALF_UP)) != 0)
		{
			throw new JDataUserException("The Total for this invoice does not match the sum of detail lines (" + pledgerProcess.getRunningTotal() + ")");
		}
		
		if(txtSupplierRef.getText() != null && txtSupplierRef.getText().trim().length() > 0)
		{
			// The transaction type passed to the duplicate check is invoice in invoice mode and
			// credit note in any other mode. Duplicates are only checked for entries that are not
			// yet persistent.
			int type;
			if( pledgerProcess.getMode() == ProcessPLedger.MODE_INVOICE )
				type = PurchaseLedger.INVOICE;
			else
				type = PurchaseLedger.CREDIT_NOTE;
	
			if(pledgerProcess.getPurchaseLedger().isPersistent() == false)
			{
				if(pledgerProcess.supplierRefAlreadyInUse( beanSupplier.getSupplier().getCod() , txtSupplierRef.getText(), type ) )
				{
					Helper.msgBoxI(this, "Supplier Ref already in use!", "Supplier Ref In Use");
					throw new InvalidRefException();
				}
			}
		}

		// Our Ref must be unique unless the configuration turns this check off. Like the
		// supplier-ref check, it applies only to records not yet persistent and only when the
		// field is not blank.
		if(SystemConfiguration.doNotValidatePLOurRef() == false)
		{
			if(pledgerProcess.getPurchaseLedger().isPersistent() == false)
			{
				if(txtOurReference.getText() != null && txtOurReference.getText().trim().length() > 0)
				{
					if(pledgerProcess.ourRefAlreadyInUse( txtOurReference.getText()))
					{
						Helper.msgBoxI(this, "Our Ref already in use!", "Our Ref In Use");
						throw new InvalidRefException();
					}
				}
			}
		}
	}

	/**
	 * Validates and then copies the screen into the ledger. Nothing is copied if checkPanel
	 * throws. If plant matching is cancelled, the ledger fields below have already been updated
	 * when the exception leaves.
	 */
	public void saveFromScreen()
	throws JDataUserException, InvalidRefException, MissingRefException
	{
		checkPanel();
		pledger.setSupplier(beanSupplier.getSupplier().getCod());
		// The ledger's currency is always taken from the selected supplier, not from the
		// calculator.
		pledger.setCurrency(beanSupplier.getSupplier().getCurrency());
		pledger.setYourRef(txtSupplierRef.getText());
		pledger.setRef(txtOurReference.getText());
		pledger.setDat(beanInvoiceDate.getDate());
		pledger.setAmount(calcCurrency.getLocalAmount());
		pledger.setPaymentDueDate(beanPaymentDueDate.getDate());
		pledger.setOriginal(calcCurrency.getForeignAmount());
		pledger.setConversionRate(calcCurrency.getConversionRate());

		// Plant matching runs only for new records, never when an existing record is saved again.
		if(pledger.isPersistent() == false)
		{
			handlePlantMatching();
		}
	}

	/**
	 * Opens one plant-matching dialog per pending match from the process, unless the configuration
	 * disables strict matching or there are no matches. Each match map supplies the supplier code,
	 * total and asset register entry.
	 */
	private void handlePlantMatching()
	throws JDataUserException
	{
		if(SystemConfiguration.isNoStrictPlantMatching())
			return;

		List matches = pledgerProcess.getMatchProcesses();
		if(matches.size() == 0)
			return;

		Iterator it = matches.iterator();
		while(it.hasNext())
		{
			HashMap h = (HashMap)it.next();
			String supplier = (String) h.get("supplier");
			BigDecimal total  = (BigDecimal) h.get("total");
			AssetRegister entry = (AssetRegister) h.get("register");

			boolean reversing = false;
			if(pledgerProcess.getMode() == ProcessPLedger.MODE_CREDITNOTE)
				reversing = true;
			
			DlgMatchPlantItems dlg = new DlgMatchPlantItems(entry, supplier , total, this.pledgerProcess.getBatch(),reversing, pledger.getRef());
			dlg.showMe(false);
			// A cancel return status aborts the whole save. Otherwise the
			// resulting process is stored back into the same match map for later use.
			if(dlg.getReturnStatus() == DlgMatchPlantItems.RET_CANCEL)
				throw new JDataUserException("Plant Matching Cancelled");

			h.put("process", dlg.getProcess());
		}
	}

	/**
	 * When the user sets a non-zero amount and no detail lines exist yet, a new-line dialog opens
	 * pre-filled with that amount. calcUnalloc runs first so the Remaining field holds the full
	 * amount. For example, an amount of 200.00 with no lines leaves 200.00 remaining, which the
	 * new line takes as its VAT-inclusive value.
	 */
	private void handleAmountUpdated()
	{
		BigDecimal localAmount = getLocalAmount();
		if(localAmount != null && programInControl == false )
			if(pledgerProcess != null && pledgerProcess.modelDetails() != null && pledgerProcess.modelDetails().getRowCount() == 0 && localAmount.compareTo(Helper.ZERO  ) != 0)
			{
				calcUnalloc();
				handleNewDetail();
			}

		// Runs in every case, so Remaining is refreshed even when no line is created.
		calcUnalloc();
	}

	/**
	 * Shortcut that always shows the detail dialog.
	 */
	private void handleNewDetail()
	{
		handleNewDetail(true );
	}
	/**
	 * @return the converted local amount from the currency calculator.
	 */
	private BigDecimal getLocalAmount()
	{
		return calcCurrency.getConverted();

	}
	/**
	 * Builds a new detail line from the Remaining amount and either lets the user confirm it in a
	 * dialog or adds it directly. VAT code 1 is the starting code, replaced by the supplier's own
	 * code when that is set and non-zero.
	 */
	private void handleNewDetail(boolean showDialog )
	{
		PurchaseTxDetail newdetail = new PurchaseTxDetail();

		Supplier supplier = beanSupplier.getSupplier();

		Vat vat = null;

		BigDecimal remaining = (BigDecimal)ftxtUnallocated.getValue();
		Money M = new Money(remaining);
		vat = Vat.findbyPK((short)1);

		// Defaults from the supplier apply only when the configuration allows them and a supplier
		// is chosen. Otherwise M keeps only the remaining amount without a VAT code, while the
		// line is still tagged with VAT code 1.
		if( SystemConfiguration.doNotDefaultPurchaseInvoiceDetails() == false && supplier != null )
		{
			if( supplier.isnullVatcode() == false )
			{
				if (supplier.getVatcode() != 0)
				{
					try
					{
						vat = Vat.findbyPK((short)supplier.getVatcode());
					}
					catch(JDataNotFoundException notFound)
					{
						// An unknown supplier VAT code stops the whole action, so no line is
						// created and Remaining is not recalculated.
						Helper.msgBoxE(Helper.getMasterFrame(), "There is an invalid VAT code associated with this supplier.\nPlease fix this before creating the invoice!", "Error!");
						return;
					}
				}
			}

			M.setVat(vat);

			// The remaining figure is treated as a VAT-inclusive gross, with null taken as zero.
			// Money then derives the goods and VAT values that the line receives.
			if( remaining == null )
				remaining = BigDecimal.valueOf(0);
			M.setBaseValueIncVat(remaining);

			if( supplier.isnullDefaultNominal() == false)
			{
				logger.info("Searching for default nominal for supplier " + supplier.getCod());
				Nominal defaultNominal = null;
				try
				{
					// A missing default nominal is swallowed here and leaves defaultNominal null,
					// so the line simply gets no nominal.
					defaultNominal =  Nominal.findbyPK(supplier.getDefaultNominal());
				}
				catch( JDataNotFoundException e )
				{}

				if(defaultNominal != null)
					logger.info("Default nominal: " + defaultNominal.getCod());
				else
					logger.info("no default nominal found for supplier " + supplier.getCod() );

				// A trading nominal gets one cost-centre split that puts the whole goods value on
				// the current depot's cost centre.
				if(defaultNominal != null && defaultNominal.isTrading() == true)
				{
					CostCentre costCentre = CostCentre.findbyPK( SystemInfo.getDepot().getCostCentre());
					PurchaseCCDetail ccd = new PurchaseCCDetail();
					ccd.setGoods( M.getBaseValue2() );
					ccd.setCc( costCentre.getCod() );
					ccd.setCCDesc( costCentre.getDescription() );
					newdetail.addCC(ccd);
				}

				if(defaultNominal != null )
					newdetail.setNominal(defaultNominal.getCod() );
			}
		}

		newdetail.setGoods( M.getBaseValue2());
		newdetail.setVat(M.getBaseVatValue2());
		newdetail.setVcode(vat.getCod());

		// With the dialog, the line is added only if the user confirms it. Without the dialog, it
		// is added as built.
		if(showDialog== true )
		{
		dlgSuppInvoiceDetail dlg = new dlgSuppInvoiceDetail(newdetail, conversionRate);
		dlg.mustNotBeAncestorOf(ReservedAccount.findByKeyName("sales_account").getAccountCode());
		dlg.setLocationRelativeTo(this);
		dlg.show();
		if(dlg.ok())
			pledgerProcess.addDetail(newdetail);
	}
		else
		{
			pledgerProcess.addDetail(newdetail);
		}
		calcUnalloc();
	}

	/**
	 * Opens the detail dialog on an existing line. It does nothing when the panel is not editable,
	 * and tells the process about the line through touchDetail only when the dialog reports OK.
	 */
	private void handleEditDetail(Object o_detail)
	{
		if(editable == false )
			return;
		PurchaseTxDetail detail = (PurchaseTxDetail)o_detail;
		dlgSuppInvoiceDetail dlg = new dlgSuppInvoiceDetail(detail, conversionRate);
		dlg.setLocationRelativeTo(this);
		dlg.show();
		if(dlg.ok())
			pledgerProcess.touchDetail(detail);

		calcUnalloc();
	}

	/**
	 * Removes a line after confirmation and refreshes Remaining. Unlike editing, this method does
	 * not check editable; it depends on setEditable hiding the delete button.
	 */
	private void handleDeleteDetail(Object o_detail)
	{
		PurchaseTxDetail detail = (PurchaseTxDetail)o_detail;
		boolean ok = Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Detail line", "Confirm");
		if (!ok)
			return;
		pledgerProcess.removeDetail(detail);

		calcUnalloc();
	}

	/**
	 * Shows the converted amount minus the running total of lines. For example, 250.00 with lines
	 * totalling 200.00 gives 50.00, and lines over the amount give a negative figure. A null
	 * amount blanks the field. The running total is used unrounded here, unlike in checkPanel.
	 */
	public void calcUnalloc()
	{
		BigDecimal amt = null;
		amt = getLocalAmount();

		BigDecimal diff = null;
		if(amt != null)
			diff = amt.subtract(pledgerProcess.getRunningTotal() );

		this.ftxtUnallocated.setValue(diff);
	}

	/**
	 * Reacts only to updates in column 4, the override column, and handles only the first row of
	 * the event.
	 */
	public void tableChanged(TableModelEvent e)
	{
		if(e.getType() == TableModelEvent.UPDATE )
		{
			if(e.getColumn() == 4 /*override*/ )
			{
				int row = e.getFirstRow();
				handleVatOverride(row);
			}
		}
	}

	/**
	 * Passes a row's VAT override to the process, keyed by the Short VAT code in column 0. An
	 * emptied override cell counts as zero. Remaining is then refreshed because overrides change
	 * the running total the process reports.
	 */
	private void handleVatOverride(int row)
	{
		BigDecimal over = (BigDecimal)modelVat.getValueAt(row, 4 /*col override*/ );
		if(over == null)
			over = Helper.ZERO;

		Short vcode =(Short) modelVat.getValueAt(row , 0 /*type / code */);
		pledgerProcess.setVatOverride(vcode, over);

		calcUnalloc();
	}

	/**
	 * The focus request is queued on the event thread, so it runs after the events already
	 * pending, for example after a dialog holding this panel is shown.
	 */
	public void setFocusToSupplier()
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				beanSupplier.requestFocus();
			}
		});
	}


	/**
	 * Thrown by checkPanel for a duplicate Supplier Ref or Our Ref. The message box has already
	 * been shown when it is thrown.
	 */
	public static final class InvalidRefException
	extends Exception
	{
		public InvalidRefException()
		{
			super("InvalidReference");
		}
	}

	/**
	 * Thrown by checkPanel when the user answers No to continuing with a blank Supplier or Our
	 * reference.
	 */
	public static final class MissingRefException
	extends Exception
	{
		public MissingRefException()
		{
			super("MissingReference");
		}
	}

	/**
	 * Shows or hides the due-date label and picker together. isDueDateVisible reports only the
	 * picker's visibility.
	 */
	public void setDueDateVisible(boolean b)
	{
		this.lblDate1.setVisible(b);
		this.beanPaymentDueDate.setVisible(b);
	}

	/**
	 * @return whether the payment due date is visible.
	 */
	public boolean isDueDateVisible()
	{
		return this.beanPaymentDueDate.isVisible();
	}

    /**
     * Generate our ref by obtaining the next "PLINVREF" sequence number
     */
	public void handleGenerateOurReference()
	{
		// Each call takes a new PLINVREF sequence value, passes it through Helper.pad0 with width
		// 10 and overwrites whatever is already in Our Ref.
		this.txtOurReference.setText( Helper.pad0("" + Sequences.getNext( "PLINVREF" ), 10));
	}

}
