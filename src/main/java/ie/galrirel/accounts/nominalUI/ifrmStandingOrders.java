/*
 * Provides an internal frame for keeping standing orders, with a list of stored orders on the left
 * and an edit form on the right. When the frame opens, it loads the list and the four combo models
 * and shows the first order. A click on a row puts that order into `so`, and fillForm copies its
 * columns into the widgets. Save runs isDataValid, copies the widgets back with fillStandingOrder,
 * then inserts or updates depending on the order's nsuk key and reloads the list. Process Now,
 * Delete and History act on the order in `so`, the toolbar passes the whole list to
 * rptStandingOrders, and the enabled state of Save is shared by the handlers to stop a stale form
 * from being stored.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.StandingOrderDB;
import ie.galrirel.accounts.nominal.rptStandingOrders;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSListModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.DecimalField;
import ie.galrirel.common.TextDocument;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Document;

/**
 * Every widget lives on one GridBagLayout. Column 0 holds the list and New, column 1 holds the
 * vertical separator and Save, and columns 2 to 4 hold labels, fields and the date-picker buttons.
 * Row 0 is the toolbar, rows 2 to 14 are the form fields and row 15 is the button bar.
 */
public class ifrmStandingOrders extends javax.swing.JInternalFrame
{

	/**
	 * so is the order currently in the form. It is null until a row is selected or New is pressed,
	 * and again after a delete. Every handler that uses it checks for null first; save creates a
	 * new order when it is null.
	 */
	StandingOrderDB so = null;

	private int editState;

	private static final int ADD_MODE = 1;
	private static final int UPDATE_MODE = 2;

	private static AlloyLookAndFeel alloyLnF = null;

	private JButton bntSearchNextPostingDate;
	private JButton btnCancel;
	private JButton btnDelete;
	private JButton btnDelete1;
	private JButton btnNew;
	private JButton btnSave;
	private JButton btnSearchTerminationDate;
	private JComboBox cmbBank;
	private JComboBox cmbCC;
	private JComboBox cmbDebitNominal;
	private JComboBox cmbDebitSupplier;
	private ButtonGroup grpFrequency;
	private ButtonGroup grpLedger;
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JButton jButton7;
	private JLabel jLabel101;
	private JLabel jLabel111;
	private JLabel jLabel131;
	private JLabel jLabel141;
	private JLabel jLabel16;
	private JLabel jLabel41;
	private JLabel jLabel51;
	private JLabel jLabel511;
	private JLabel jLabel71;
	private JLabel jLabel81;
	private JLabel jLabel91;
	private JPanel jPanel11;
	private JPanel jPanel21;
	private JPanel jPanel7;
	private JScrollPane jScrollPane5;
	private JSeparator jSeparator7;
	private JSeparator jSeparator8;
	private JToolBar jToolBar1;
	private JList lstSo;
	private JRadioButton radioFortnightly;
	private JRadioButton radioMonthly;
	private JRadioButton radioNominal;
	private JRadioButton radioPurchases;
	private JRadioButton radioWeekly;

	private JButton tbarSaveCSV;

	private JTextField txtAmount;
	private JTextField txtBankCharges;
	private JTextField txtMemo;
	private JTextField txtNextPostingDate;
	private JTextField txtReference;
	private JTextField txtStillDue;

	private JTextField txtTerminationDate;

	/**
	 * Only the widgets are built here. The list, the combo models and the first order are loaded
	 * in formInternalFrameOpened, once the frame is first opened.
	 */
	public ifrmStandingOrders()
	{
		super();
		initComponents();
	}

	/**
	 * Creates every widget first, then sets each one up and places it with its own
	 * GridBagConstraints, and finally calls pack. A label and the field it describes are paired
	 * only by sharing the same gridy.
	 */
	private void initComponents()
	{
		this.grpFrequency = new ButtonGroup();
		this.grpLedger = new ButtonGroup();
		this.jToolBar1 = new JToolBar();
		this.jButton7 = new JButton();
		this.jButton1 = new JButton();
		this.jButton2 = new JButton();
		this.tbarSaveCSV = new JButton();

		this.jPanel7 = new JPanel();
		this.jScrollPane5 = new JScrollPane();
		this.lstSo = new JList();
		this.jSeparator7 = new JSeparator();
		this.jLabel16 = new JLabel();

		// The memo field is built on this document, so its content model is the TextDocument and
		// not a default one.
		Document textDoc = new TextDocument(25);
		this.txtMemo = new JTextField(textDoc, "", 25);

		this.jPanel21 = new JPanel();
		this.radioWeekly = new JRadioButton();
		this.radioMonthly = new JRadioButton();
		this.radioFortnightly = new JRadioButton();

		this.jPanel11 = new JPanel();
		this.radioPurchases = new JRadioButton();
		this.radioNominal = new JRadioButton();

		this.jLabel51 = new JLabel();
		this.cmbDebitNominal = new JComboBox();

		this.jLabel71 = new JLabel();
		this.cmbBank = new JComboBox();

		this.jLabel81 = new JLabel();
		this.cmbCC = new JComboBox();
		this.jLabel41 = new JLabel();

		// Reference gets its own TextDocument with a different argument from the memo, while the
		// display width of 50 columns is set separately on the field.
		Document textDoc2 = new TextDocument(10);
		this.txtReference = new JTextField(textDoc2, "", 50);

		this.jLabel91 = new JLabel();
		// Amount, bank charge and amount still due are DecimalFields created with the same
		// arguments. Their text is later parsed into BigDecimals by fillStandingOrder.
		this.txtAmount = new DecimalField(0.00, 10, 2);
		this.jLabel141 = new JLabel();
		this.txtBankCharges = new DecimalField(0.00, 10, 2);
		this.jLabel131 = new JLabel();
		this.txtStillDue = new DecimalField(0.00, 10, 2);

		this.jLabel101 = new JLabel();
		this.txtNextPostingDate = new JTextField();
		this.jLabel111 = new JLabel();
		this.txtTerminationDate = new JTextField();

		this.jSeparator8 = new JSeparator();
		this.btnSearchTerminationDate = new JButton();
		this.bntSearchNextPostingDate = new JButton();
		this.btnNew = new JButton();
		this.btnSave = new JButton();
		this.btnCancel = new JButton();
		this.jLabel511 = new JLabel();
		this.cmbDebitSupplier = new JComboBox();
		this.btnDelete = new JButton();
		this.btnDelete1 = new JButton();
		this.jButton3 = new JButton();

		getContentPane().setLayout(new GridBagLayout());
		this.setClosable(true);
		this.setIconifiable(true);
		this.setMaximizable(true);
		this.setResizable(true);
		this.setTitle("Standing Orders");
		// Of all the frame events, only the opened event does anything. It triggers the first load
		// of data into the list and combos.
		this.addInternalFrameListener(new InternalFrameListener()
		{
			public void internalFrameActivated(InternalFrameEvent evt)
			{
			}

			public void internalFrameClosed(InternalFrameEvent evt)
			{
			}

			public void internalFrameClosing(InternalFrameEvent evt)
			{
			}

			public void internalFrameDeactivated(InternalFrameEvent evt)
			{
			}

			public void internalFrameDeiconified(InternalFrameEvent evt)
			{
			}

			public void internalFrameIconified(InternalFrameEvent evt)
			{
			}

			public void internalFrameOpened(InternalFrameEvent evt)
			{
				formInternalFrameOpened(evt);
			}
		});

		// Each of the four toolbar buttons creates a fresh rptStandingOrders on every press, so no
		// report state is kept between presses.
		this.jButton7.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Print16.gif")));
		this.jButton7.setToolTipText("Print Standing Order List");
		this.jButton7.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton7ActionPerformed(evt);
			}
		});

		this.jToolBar1.add(this.jButton7);

		this.jButton1.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/PrintPreview16.gif")));
		this.jButton1.setToolTipText("Print Preview Standing Order List");
		this.jButton1.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton1ActionPerformed(evt);
			}
		});

		this.jToolBar1.add(this.jButton1);

		this.jButton2.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SendMail16.gif")));
		this.jButton2.setToolTipText("Send Standing Order List Via E-Mail");
		this.jButton2.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButton2ActionPerformed(evt);
			}
		});

		this.jToolBar1.add(this.jButton2);

		tbarSaveCSV.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/SaveAs16.gif")));
		tbarSaveCSV.setToolTipText("Save Standing Order List as comma seperated file");
		tbarSaveCSV.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				tbarSaveCSVActionPerformed(evt);
			}
		});

		this.jToolBar1.add(tbarSaveCSV);

		// The toolbar takes row 0 and spans all five columns. weightx 1.0 lets it stretch with the
		// frame width.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(this.jToolBar1, gridBagConstraints);

		this.jPanel7.setLayout(new GridBagLayout());
		this.jPanel7.setBorder(new TitledBorder("Existing Standing Orders"));
		this.jPanel7.setMinimumSize(new java.awt.Dimension(300, 465));
		this.jPanel7.setPreferredSize(new java.awt.Dimension(300, 465));
		this.jScrollPane5.setMinimumSize(new java.awt.Dimension(280, 390));
		this.jScrollPane5.setPreferredSize(new java.awt.Dimension(280, 390));
		this.lstSo.setBorder(new LineBorder(new java.awt.Color(0, 0, 0), 1, false));
		this.lstSo.setVisibleRowCount(4);
		// The selection listener calls an empty method. Loading an order into the form is driven
		// by the mouse listener below.
		this.lstSo.addListSelectionListener(new ListSelectionListener()
		{

			public void valueChanged(ListSelectionEvent evt)
			{
				lstSoValueChanged(evt);
			}
		});
		this.lstSo.addMouseListener(new MouseAdapter()
		{

			public void mouseClicked(MouseEvent evt)
			{
				lstSoMouseClicked(evt);
			}
		});
		this.jScrollPane5.setViewportView(this.lstSo);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1.0;
		this.jPanel7.add(this.jScrollPane5, gridBagConstraints);

		// The list panel starts at row 2 and spans 13 rows, so it sits beside the memo through
		// termination-date rows. VERTICAL fill with weighty 1.0 makes it take up any extra height.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 13;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(this.jPanel7, gridBagConstraints);

		// This separator lies under the toolbar in row 1, across all five columns.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(this.jSeparator7, gridBagConstraints);

		this.jLabel16.setText("Memo");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		getContentPane().add(this.jLabel16, gridBagConstraints);

		this.txtMemo.setText(" ");
		this.txtMemo.setToolTipText("Enter a description of the standing order");
		this.txtMemo.setMinimumSize(new java.awt.Dimension(150, 18));
		this.txtMemo.setPreferredSize(new java.awt.Dimension(150, 18));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.6;
		gridBagConstraints.insets = new Insets(5, 0, 0, 0);
		getContentPane().add(this.txtMemo, gridBagConstraints);

		this.jPanel21.setLayout(new GridBagLayout());
		this.jPanel21.setBorder(new TitledBorder("Frequency"));
		// Weekly is selected at startup, so a frequency is always chosen even before an order is
		// loaded.
		this.grpFrequency.add(this.radioWeekly);
		this.radioWeekly.setSelected(true);
		this.radioWeekly.setText("Weekly");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 20, 0, 0);
		this.jPanel21.add(this.radioWeekly, gridBagConstraints);

		// Monthly is added to the group before Fortnightly, but its gridx of 2 puts it last. On
		// screen the order is Weekly, Fortnightly, Monthly.
		this.grpFrequency.add(this.radioMonthly);
		this.radioMonthly.setText("Monthly");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 6, 0, 0);
		this.jPanel21.add(this.radioMonthly, gridBagConstraints);

		this.grpFrequency.add(this.radioFortnightly);
		this.radioFortnightly.setText("Fortnightly");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 20, 0, 0);
		this.jPanel21.add(this.radioFortnightly, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jPanel21, gridBagConstraints);

		this.jPanel11.setLayout(new GridBagLayout());
		this.jPanel11.setBorder(new TitledBorder("Ledger"));
		this.jPanel11.setMinimumSize(new java.awt.Dimension(180, 50));
		this.jPanel11.setPreferredSize(new java.awt.Dimension(180, 50));
		// The Ledger group starts with neither button selected, so both debit combos stay enabled
		// until a choice is made or fillForm sets one.
		this.grpLedger.add(this.radioPurchases);
		this.radioPurchases.setText("Purchases");
		// Only Purchases has an item listener. Since the two buttons share grpLedger, choosing
		// Nominal deselects Purchases and fires this listener as well, which makes one handler
		// cover both directions.
		this.radioPurchases.addItemListener(new ItemListener()
		{

			public void itemStateChanged(ItemEvent evt)
			{
				radioPurchasesItemStateChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		this.jPanel11.add(this.radioPurchases, gridBagConstraints);

		this.grpLedger.add(this.radioNominal);
		this.radioNominal.setText("Nominal");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		this.jPanel11.add(this.radioNominal, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jPanel11, gridBagConstraints);

		// Despite its number, jLabel51 is the "Debit Supplier Account" label in row 6, next to
		// cmbDebitSupplier.
		this.jLabel51.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel51.setText("Debit Supplier Account");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel51, gridBagConstraints);

		// The nominal combo sits in row 5, the supplier combo in row 6, bank in row 7 and cost
		// centre in row 8. Their models are replaced when the frame opens.
		this.cmbDebitNominal.setMinimumSize(new java.awt.Dimension(250, 25));
		this.cmbDebitNominal.setPreferredSize(new java.awt.Dimension(250, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.cmbDebitNominal, gridBagConstraints);

		this.jLabel71.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel71.setText("Bank Account");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel71, gridBagConstraints);

		this.cmbBank.setMinimumSize(new java.awt.Dimension(250, 25));
		this.cmbBank.setPreferredSize(new java.awt.Dimension(250, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.cmbBank, gridBagConstraints);

		this.jLabel81.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel81.setText("Cost Centre");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel81, gridBagConstraints);

		this.cmbCC.setMinimumSize(new java.awt.Dimension(250, 25));
		this.cmbCC.setPreferredSize(new java.awt.Dimension(250, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.cmbCC, gridBagConstraints);

		this.jLabel41.setText("Reference");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel41, gridBagConstraints);

		this.txtReference.setText(" ");
		this.txtReference.setMinimumSize(new java.awt.Dimension(150, 20));
		this.txtReference.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.txtReference, gridBagConstraints);

		this.jLabel91.setText("Amount");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel91, gridBagConstraints);

		this.txtAmount.setHorizontalAlignment(SwingConstants.RIGHT);
		this.txtAmount.setMinimumSize(new java.awt.Dimension(150, 20));
		this.txtAmount.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.txtAmount, gridBagConstraints);

		this.jLabel141.setText("Bank Charge");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel141, gridBagConstraints);

		this.txtBankCharges.setHorizontalAlignment(SwingConstants.RIGHT);
		this.txtBankCharges.setMinimumSize(new java.awt.Dimension(150, 20));
		this.txtBankCharges.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.txtBankCharges, gridBagConstraints);

		this.jLabel131.setText("Amount Still Due");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel131, gridBagConstraints);

		this.txtStillDue.setHorizontalAlignment(SwingConstants.RIGHT);
		this.txtStillDue.setMinimumSize(new java.awt.Dimension(150, 20));
		this.txtStillDue.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 12;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.txtStillDue, gridBagConstraints);

		this.jLabel101.setText("Next Posting Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel101, gridBagConstraints);

		this.txtNextPostingDate.setText(" ");
		this.txtNextPostingDate.setMinimumSize(new java.awt.Dimension(150, 20));
		this.txtNextPostingDate.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.txtNextPostingDate, gridBagConstraints);

		this.jLabel111.setText("Termination Date");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel111, gridBagConstraints);

		this.txtTerminationDate.setText(" ");
		this.txtTerminationDate.setMinimumSize(new java.awt.Dimension(150, 20));
		this.txtTerminationDate.setPreferredSize(new java.awt.Dimension(150, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.txtTerminationDate, gridBagConstraints);

		// The vertical separator fills column 1 from row 1 across 14 rows, dividing the list from
		// the form.
		this.jSeparator8.setOrientation(SwingConstants.VERTICAL);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 14;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets = new Insets(0, 5, 0, 5);
		getContentPane().add(this.jSeparator8, gridBagConstraints);

		// The two calendar buttons sit in column 4 beside the date fields they fill, the
		// termination date in row 14 and the next posting date in row 13.
		this.btnSearchTerminationDate.setIcon(new ImageIcon("C:\\DCS-JAVA\\icons\\calendar.gif"));
		this.btnSearchTerminationDate.setToolTipText("Search For Account Code");
		this.btnSearchTerminationDate.setIconTextGap(0);
		this.btnSearchTerminationDate.setMaximumSize(new java.awt.Dimension(30, 25));
		this.btnSearchTerminationDate.setMinimumSize(new java.awt.Dimension(30, 25));
		this.btnSearchTerminationDate.setPreferredSize(new java.awt.Dimension(30, 25));
		this.btnSearchTerminationDate.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnSearchTerminationDateActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 14;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		getContentPane().add(this.btnSearchTerminationDate, gridBagConstraints);

		this.bntSearchNextPostingDate.setIcon(new ImageIcon("C:\\DCS-JAVA\\icons\\calendar.gif"));
		this.bntSearchNextPostingDate.setToolTipText("Search For Account Code");
		this.bntSearchNextPostingDate.setIconTextGap(0);
		this.bntSearchNextPostingDate.setMaximumSize(new java.awt.Dimension(30, 25));
		this.bntSearchNextPostingDate.setMinimumSize(new java.awt.Dimension(30, 25));
		this.bntSearchNextPostingDate.setPreferredSize(new java.awt.Dimension(30, 25));
		this.bntSearchNextPostingDate.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				bntSearchNextPostingDateActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 13;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 2, 0, 0);
		getContentPane().add(this.bntSearchNextPostingDate, gridBagConstraints);

		this.btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		this.btnNew.setMnemonic('N');
		this.btnNew.setText("New");
		this.btnNew.setMaximumSize(new java.awt.Dimension(80, 26));
		this.btnNew.setMinimumSize(new java.awt.Dimension(80, 26));
		this.btnNew.setPreferredSize(new java.awt.Dimension(80, 26));
		this.btnNew.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnNewActionPerformed(evt);
			}
		});

		// The bottom row, row 15, holds New, Save, Process Now, Delete and Cancel in columns 0 to
		// 4, in that order.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.insets = new Insets(6, 0, 0, 0);
		getContentPane().add(this.btnNew, gridBagConstraints);

		this.btnSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
		this.btnSave.setMnemonic('S');
		this.btnSave.setText("Save");
		this.btnSave.setMaximumSize(new java.awt.Dimension(90, 26));
		this.btnSave.setMinimumSize(new java.awt.Dimension(90, 26));
		this.btnSave.setPreferredSize(new java.awt.Dimension(70, 26));
		this.btnSave.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.insets = new Insets(6, 0, 0, 0);
		getContentPane().add(this.btnSave, gridBagConstraints);

		this.btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		this.btnCancel.setText("Cancel");
		this.btnCancel.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnCancelActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.insets = new Insets(17, 0, 11, 0);
		getContentPane().add(this.btnCancel, gridBagConstraints);

		// jLabel511 carries the "Debit Nominal Account" text and is placed in row 5, beside
		// cmbDebitNominal.
		this.jLabel511.setHorizontalAlignment(SwingConstants.LEFT);
		this.jLabel511.setText("Debit Nominal Account");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		getContentPane().add(this.jLabel511, gridBagConstraints);

		this.cmbDebitSupplier.setMinimumSize(new java.awt.Dimension(250, 25));
		this.cmbDebitSupplier.setPreferredSize(new java.awt.Dimension(250, 25));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		getContentPane().add(this.cmbDebitSupplier, gridBagConstraints);

		this.btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
		this.btnDelete.setMnemonic('D');
		this.btnDelete.setText("Delete");
		this.btnDelete.setMaximumSize(new java.awt.Dimension(90, 26));
		this.btnDelete.setMinimumSize(new java.awt.Dimension(90, 26));
		this.btnDelete.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnDeleteActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.insets = new Insets(6, 0, 0, 0);
		getContentPane().add(this.btnDelete, gridBagConstraints);

		// btnDelete1 is the "Process Now" button, and its handler posts the current order.
		this.btnDelete1.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
		this.btnDelete1.setMnemonic('p');
		this.btnDelete1.setText("Process Now");
		this.btnDelete1.setMaximumSize(new java.awt.Dimension(120, 26));
		this.btnDelete1.setMinimumSize(new java.awt.Dimension(120, 26));
		this.btnDelete1.setPreferredSize(new java.awt.Dimension(120, 26));
		this.btnDelete1.setRequestFocusEnabled(false);
		this.btnDelete1.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				btnDelete1ActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 15;
		gridBagConstraints.insets = new Insets(6, 0, 0, 0);
		getContentPane().add(this.btnDelete1, gridBagConstraints);

		this.jButton3.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/history.png")));
		this.jButton3.setMnemonic('H');
		this.jButton3.setText("History");
		this.jButton3.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent evt)
			{
				jButton3ActionPerformed(evt);
			}
		});

		// History sits in column 4 of row 11, at the right of the Bank Charge field.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.insets = new Insets(0, 0, 0, 11);
		getContentPane().add(this.jButton3, gridBagConstraints);

		// pack sizes the frame from the preferred sizes set above, such as the 300 by 465 list
		// panel.
		pack();

	}

	/**
	 * Opens a history frame for the order in `so` on the same desktop pane as this frame, centres
	 * it over this one and tries to select it. A refused selection is ignored, and nothing happens
	 * when no order is loaded.
	 */
	private void jButton3ActionPerformed(ActionEvent evt)
	{
		if (so != null)
		{
			ifrmStandingOrderHistory history = new ifrmStandingOrderHistory(so);
			history.setVisible(true);
			this.getDesktopPane().add(history);
			DCSUtils.centreMe(this, history);
			try
			{
				history.setSelected(true);
			}
			catch (PropertyVetoException e)
			{}
		}
	}

	// "Process Now": posts the current standing order and reloads it
	private void btnDelete1ActionPerformed(ActionEvent evt)
	{
		// Posts the loaded order and then fetches its stored row again by nsuk, so the form shows
		// what the stored row now holds. If the reload fails, the message is only printed, and
		// fillForm still runs from the object as it stands.
		if (so != null)
		{
			so.postStandingOrder();
			HashMap key = new HashMap();
			key.put("nsuk", new Integer(so.getInt("nsuk")));
			try
			{
				so.reLoad(key);
			}
			catch (DCException dce)
			{
				System.out.println(dce.getMessage());
			}
			fillForm();
		}
	}

	/**
	 * Deletes the order selected in the list, not necessarily the one in `so`. It is loaded and
	 * shown in the form first, so the confirmation is asked about the order the user can see.
	 */
	private void btnDeleteActionPerformed(ActionEvent evt)
	{
		DCSListModel model = (DCSListModel) lstSo.getModel();
		int index = lstSo.getSelectedIndex();
		so = (StandingOrderDB) model.getShadow(index);
		fillForm();

		if (so != null)
		{
			int reply = JOptionPane.showConfirmDialog(getParent(), "Delete standing order and all history", "Confirm Deletion",
					JOptionPane.YES_NO_OPTION);

			// Answering No leaves `so` pointing at the selected order, which remains in the form.
			if (reply == JOptionPane.YES_OPTION)
			{
				so.delete();
				so = null;
				model = null;
				// Only the list is rebuilt after deleting. so is cleared, but the form keeps
				// showing the deleted order's values, so Save is disabled until a row is clicked
				// or New is pressed; otherwise Save would store them again as a new order.
				btnSave.setEnabled(false);
				lstSo.setModel(StandingOrderDB.getListModel());
			}
		}

	}

	/**
	 * Starts an unsaved order unless the memo already reads exactly "New Standing Order". That
	 * text is taken as the sign that an unsaved new order is in the form, and isDataValid also
	 * refuses it, so it must be changed before a save.
	 */
	private void btnNewActionPerformed(ActionEvent evt)
	{
		DCSListModel model = (DCSListModel) lstSo.getModel();
		if (!txtMemo.getText().equals("New Standing Order"))
		{
			so = null;
			so = new StandingOrderDB();
			// The new order is seeded from the ledger radio and the current combo selections. When
			// fillForm reselects the combos from these values, the user's choices stay in place
			// instead of being reset.
			if (radioNominal.isSelected())
			{
				so.setString("ledger", "N");
				so.setString("debit_account", (String) ((DCSComboBoxModel) cmbDebitNominal.getModel()).getSelectedShadow());
			}
			else
			{
				so.setString("ledger", "P");
				so.setString("debit_account", (String) ((DCSComboBoxModel) cmbDebitSupplier.getModel()).getSelectedShadow());
			}
			so.setString("bank_account", (String) ((DCSComboBoxModel) cmbBank.getModel()).getSelectedShadow());
			so.setString("cost_centre", (String) ((DCSComboBoxModel) cmbCC.getModel()).getSelectedShadow());
			fillForm();
			btnSave.setEnabled(true);
		}
		else
		{
			JOptionPane.showMessageDialog(getParent(), "A new Standing Order already exists, modify this first", "Warning",
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Cancel just closes the frame; any unsaved edits in the form are dropped.
	 */
	private void btnCancelActionPerformed(ActionEvent evt)
	{
		shutUpShop();
	}

	/**
	 * Keeps exactly one debit combo enabled, the one for the chosen ledger. fillStandingOrder
	 * reads the debit account from that same combo.
	 */
	private void radioPurchasesItemStateChanged(ItemEvent evt)
	{
		if (radioPurchases.isSelected())
		{
			cmbDebitSupplier.setEnabled(true);
			cmbDebitNominal.setEnabled(false);
		}
		else
		{
			cmbDebitNominal.setEnabled(true);
			cmbDebitSupplier.setEnabled(false);
		}
	}

	/**
	 * The CSV export gets this frame, while the e-mail option below gets the desktop pane.
	 */
	private void tbarSaveCSVActionPerformed(ActionEvent evt)
	{
		rptStandingOrders rpt = new rptStandingOrders();
		rpt.saveAsCSV(this);
	}

	private void jButton2ActionPerformed(ActionEvent evt)
	{
		rptStandingOrders rpt = new rptStandingOrders();
		rpt.sendByEmail(getDesktopPane());
	}

	private void jButton7ActionPerformed(ActionEvent evt)
	{
		rptStandingOrders rpt = new rptStandingOrders();
		rpt.printPDF(false);
	}

	private void jButton1ActionPerformed(ActionEvent evt)
	{
		rptStandingOrders rpt = new rptStandingOrders();
		rpt.previewPDF();
	}

	/**
	 * Validates first and changes nothing if a check fails. Otherwise it copies the form into
	 * `so`, creating an order when `so` is null, and reloads the list, which clears the list
	 * selection.
	 */
	private void btnSaveActionPerformed(ActionEvent evt)
	{

		if (isDataValid())
		{
			if (so == null)
			{
				so = new StandingOrderDB();
			}
			fillStandingOrder();
			try
			{
				// nsuk 0 is treated as a row not yet stored, so it is inserted. Any other value
				// updates the stored row with that key.
				if (so.getInt("nsuk") == 0)
				{
					so.insert();
				}
				else
				{
					so.update();		
				}
				lstSo.setModel(StandingOrderDB.getListModel());
			}
			catch (DCException dce)
			{
				System.out.println(dce.getMessage());
				JOptionPane.showMessageDialog(getParent(), "Standing order was not saved: " + dce.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Save is disabled after a successful insert or update. Clicking the list, pressing
			// New or reopening the frame enables it again.
			btnSave.setEnabled(false);
		}

	}

	/**
	 * Runs the checks in order and stops at the first failure, showing a single message for it.
	 * For example, a bad next posting date is reported even when the termination date is also bad.
	 */
	private boolean isDataValid()
	{
		if (!DCSUtils.isValidDate(txtNextPostingDate.getText()))
		{
			JOptionPane.showMessageDialog(getParent(), "Next Posting Date Is Invalid", "Validation Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (!DCSUtils.isValidDate(txtTerminationDate.getText()))
		{
			JOptionPane.showMessageDialog(getParent(), "Termination Date Is Invalid", "Validation Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (txtMemo.getText().equals("New Standing Order"))
		{
			JOptionPane.showMessageDialog(getParent(), "Use different memo text", "Validation Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// fillStandingOrder reads the three amounts as BigDecimals; a cleared field, or one holding
		// only a sign or a point, is refused here.
		if (!DCSUtils.isNumeric(txtAmount.getText()) || !DCSUtils.isNumeric(txtStillDue.getText())
				|| !DCSUtils.isNumeric(txtBankCharges.getText()))
		{
			JOptionPane.showMessageDialog(getParent(), "Amount, Bank Charge And Amount Still Due Must Be Numbers", "Validation Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * The date field is passed as both the first and second argument, and its current text as the
	 * starting date.
	 */
	private void btnSearchTerminationDateActionPerformed(ActionEvent evt)
	{
		DCSDatePicker.pickDateNearMe(txtTerminationDate, txtTerminationDate, txtTerminationDate.getText());
	}

	private void bntSearchNextPostingDateActionPerformed(ActionEvent evt)
	{
		DCSDatePicker.pickDateNearMe(txtNextPostingDate, txtNextPostingDate, txtNextPostingDate.getText());
	}

	/**
	 * Loads the clicked row's order into `so` and the form, and enables Save again. Loading
	 * happens on click only; moving the selection with the keyboard leaves the form as it was.
	 */
	private void lstSoMouseClicked(MouseEvent evt)
	{
		DCSListModel model = (DCSListModel) lstSo.getModel();
		int index = lstSo.getSelectedIndex();
		so = (StandingOrderDB) model.getShadow(index);
		fillForm();
		btnSave.setEnabled(true);
	}

	private void lstSoValueChanged(ListSelectionEvent evt)
	{
	}

	/**
	 * The order of these steps matters. The list model is set and row 0 selected before the row is
	 * read back, and the four combo models are set before fillForm, since fillForm selects combo
	 * entries through those models.
	 */
	private void formInternalFrameOpened(InternalFrameEvent evt)
	{
		lstSo.setModel(StandingOrderDB.getListModel());
		lstSo.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstSo.setSelectedIndex(0);
		cmbBank.setModel(Nominal.getBankAccountsCBM());
		cmbCC.setModel(CostCentre.getListCBM());
		cmbDebitNominal.setModel(Nominal.getLeafNodesCBM());
		cmbDebitSupplier.setModel(Supplier.getSuppliersCBM());
		btnSave.setEnabled(true);

		DCSListModel model = (DCSListModel) lstSo.getModel();
		int index = lstSo.getSelectedIndex();
		so = (StandingOrderDB) model.getShadow(index);
		fillForm();

	}

	/**
	 * Copies every column of `so` into the widgets and does nothing when `so` is null. Any ledger
	 * other than "N" is shown as Purchases, and any frequency other than "W" or "M" is shown as
	 * Fortnightly. For example, "F" selects Fortnightly, which fillStandingOrder writes back as
	 * "F".
	 */
	private void fillForm()
	{
		if (so != null)
		{
			txtMemo.setText(so.getString("memo"));
			txtReference.setText(so.getString("reference"));
			// Both radios and both combos are set directly here, rather than relying on the group
			// and the Purchases listener, so the enabled combo always matches the stored ledger.
			if (so.getString("ledger").equals("N"))
			{
				radioNominal.setSelected(true);
				radioPurchases.setSelected(false);
				cmbDebitNominal.setEnabled(true);
				cmbDebitSupplier.setEnabled(false);
				((DCSComboBoxModel) cmbDebitNominal.getModel()).setSelectedViaShadow(so.getString("debit_account"));
			}
			else
			{
				radioPurchases.setSelected(true);
				radioNominal.setSelected(false);
				cmbDebitNominal.setEnabled(false);
				cmbDebitSupplier.setEnabled(true);
				((DCSComboBoxModel) cmbDebitSupplier.getModel()).setSelectedViaShadow(so.getString("debit_account"));
			}
			((DCSComboBoxModel) cmbBank.getModel()).setSelectedViaShadow(so.getString("bank_account"));
			((DCSComboBoxModel) cmbCC.getModel()).setSelectedViaShadow(so.getString("cost_centre"));
			txtAmount.setText(so.getString("amount"));
			// Both dates go through DCSUtils.stringDate, so their text has the form that
			// isDataValid later checks with isValidDate.
			txtNextPostingDate.setText(DCSUtils.stringDate(so.getDate("next_pdate")));
			txtTerminationDate.setText(DCSUtils.stringDate(so.getDate("termin_date")));

			String frequency = so.getString("frequency");
			if (frequency.equals("W"))
			{
				radioWeekly.setSelected(true);
			}
			else if (frequency.equals("M"))
			{
				radioMonthly.setSelected(true);
			}
			else
			{
				radioFortnightly.setSelected(true);
			}

			txtStillDue.setText(so.getString("amount_due"));
			txtBankCharges.setText(so.getString("bank_charge"));
		}
	}

	/**
	 * Performs the reverse of fillForm, writing every widget into `so`; `so` must not be null. The
	 * ledger radio decides both the ledger code and which combo the debit account is taken from,
	 * and the frequency radios map to "W", "M" or "F".
	 */
	private void fillStandingOrder()
	{
		so.setString("memo", txtMemo.getText());
		so.setString("reference", txtReference.getText());
		if (radioNominal.isSelected())
		{
			so.setString("ledger", "N");
			so.setString("debit_account", (String) ((DCSComboBoxModel) cmbDebitNominal.getModel()).getSelectedShadow());
		}
		else
		{
			so.setString("ledger", "P");
			so.setString("debit_account", (String) ((DCSComboBoxModel) cmbDebitSupplier.getModel()).getSelectedShadow());
		}

		so.setString("bank_account", (String) ((DCSComboBoxModel) cmbBank.getModel()).getSelectedShadow());
		so.setString("cost_centre", (String) ((DCSComboBoxModel) cmbCC.getModel()).getSelectedShadow());
		so.setString("amount", txtAmount.getText());
		// Both dates are passed as text through setColumn, not as date values.
		so.setColumn("next_pdate", txtNextPostingDate.getText());
		so.setColumn("termin_date", txtTerminationDate.getText());

		if (radioWeekly.isSelected())
		{
			so.setString("frequency", "W");
		}
		else if (radioMonthly.isSelected())
		{
			so.setString("frequency", "M");
		}
		else
		{
			so.setString("frequency", "F");
		}

		// This overwrites the "amount" value set as a string above with a BigDecimal. isDataValid
		// has already checked that all three amounts parse.
		so.setBigDecimal("amount", (new BigDecimal(txtAmount.getText())));
		so.setBigDecimal("amount_due", (new BigDecimal(txtStillDue.getText())));
		so.setBigDecimal("bank_charge", (new BigDecimal(txtBankCharges.getText())));

	}

	/**
	 * Closes the frame. If a listener refuses the close, the exception is swallowed and the frame
	 * stays open.
	 */
	private void shutUpShop()
	{
		try
		{
			this.setClosed(true);
		}
		catch (PropertyVetoException e)
		{
			// ignore exception
		}
	}

}
