/*
 * Imports supplier purchase transactions from a chosen .xls spreadsheet into the purchase ledger.
 * A background load fills a SpreadsheetModel. scanHeader then guesses which column feeds each of
 * the eighteen mapping combo boxes, and the user can correct them through the combos or the
 * table's popup menu. Validate needs a supplier picked in the search bean; it copies the mapped
 * column indexes into fields and checks each row against the nominal and VAT lookup tables, and
 * only then enables Process. Process posts every row that is not ignored as an invoice or credit
 * note for that one selected supplier, all inside a single database transaction.
 */
package ie.galrirel.accounts.commonUI.importer;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalLookup;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.nominal.VatLookup;
import ie.galrirel.accounts.purchases.ProcessInvoiceBatch;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.PurchaseCCDetail;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.accounts.purchases.PurchaseTxDetail;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.purchases.SupplierTerms;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.spreadsheet.SpreadsheetModel;

import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A class to import supplier transactions.
 * 
 * Columns:
 * Supplier Code
 * Name
 * Date
 * Type
 * Ref
 * Goods
 * Vat value
 * Total
 * Nominal code
 * Vat code 1
 * Goods 1
 * Vat 1
 * Vat code 2
 * Goods 2
 * Vat 2
 * Vat code 3
 * Goods 3
 * vat 3
 *  
 *
 */
@SuppressWarnings("unchecked")
public class ImportSupplierTxIFrame extends DCSInternalFrame {

	private static final Log log = LogFactory.getLog(ImportSupplierTxIFrame.class.getName());

	/**
	 * Key handed to reuseFrame, so newIFrame returns a frame already registered under this class's
	 * toString text instead of opening a second one.
	 */
	private static final String PAGENAME = ImportSupplierTxIFrame.class.toString();

	/**
	 * Compared only through compareTo, so its scale of 0 still equals values such as 0.00.
	 */
	private static final BigDecimal ZERO = BigDecimal.valueOf(0);

	// To store the right mouse click on the scratchpad
	private int currentCol = -1;

	/**
	 * Set by a single right-click in tblSS and read by toggleExclude; it stays -1 until the first
	 * right-click, and rowAtPoint also gives -1 below the last row, so the toggle then does
	 * nothing.
	 */
	private int currentRow = -1;

	// The spreadsheet model
	private SpreadsheetModel model = null;

	private HashMap codes = null;

	/**
	 * Both batch fields are created lazily by getInvoiceBatch and getCrnoteBatch and then kept for
	 * the life of the frame, so later Process runs add to the same batch objects.
	 */
	private ProcessInvoiceBatch invoiceBatch = null;

	private ProcessInvoiceBatch crnoteBatch = null;

	/**
	 * Column index referencing Supplier code
	 */
	private int supplierCodeColumn = -1;

	/**
	 * The column fields hold model column indexes copied from the combos by checkColumns; they
	 * stay -1 until a Validate or Process call has passed checkColumns, and validateSpreadsheet,
	 * newTransaction and process read them.
	 */
	private int typeColumn = -1;
	
	/**
	 * Read only to build the ledger's your-ref text in newTransaction; the posting's supplier
	 * always comes from mySupplier.
	 */
	private int supplierNameColumn = -1;

	private int transRefColumn = -1;

	private int transVatColumn = -1;

	private int transGoodsColumn = -1;

	/**
	 * Its raw, signed value decides invoice or credit note in process, while getBigDecimal passes
	 * its absolute value on as the ledger amount.
	 */
	private int transTotalColumn = -1;

	/**
	 * Holds the external nominal code, which is turned into a system nominal through
	 * NominalLookup.
	 */
	private int nominalColumn = -1;
	
	private int vcode1Column = -1;
	
	private int vcode2Column = -1;
	
	private int vcode3Column = -1;
	
	private int goods1Column = -1;

	private int goods2Column = -1;

	private int goods3Column = -1;

	private int vat1Column = -1;

	private int vat2Column = -1;

	private int vat3Column = -1;
	
	private int supplierColumn = -1;
	
	private int invoiceRefColumn = -1;
	
	/**
	 * newTransaction parses a date only when this is not -1, and checkColumns always sets it
	 * before processing begins.
	 */
	private int transDateColumn = -1;
	// end column selectors

	// vat codes/numbers taken from the spreadsheet model.
	private short vcode1 = -1;

	private short vcode2 = -1;

	private short vcode3 = -1;

	
	private DCSComboBoxModel thisVat1CBM = null;

	private DCSComboBoxModel thisVat2CBM = null;

	private DCSComboBoxModel thisVat3CBM = null;

	/**
	 * The nominal batch
	 */
	private NominalBatch nBatch = null;

	/**
	 * The Supplier that the invoice is billed to.
	 */
	private Supplier mySupplier = null;

	/** Creates new form ImportSupplierTxIFrame */
	public ImportSupplierTxIFrame() {
		// initComponents must come first, because init uses the beans and table that it creates.
		initComponents();
		init();
		this.setMinimumSize(new java.awt.Dimension(980, 650));

	}

	/**
	 * Either returns the open frame found under PAGENAME or builds a new one, so callers never get
	 * two import windows through this factory.
	 */
	public static final ImportSupplierTxIFrame newIFrame() {
		ImportSupplierTxIFrame ifrm = (ImportSupplierTxIFrame) reuseFrame(PAGENAME);

		if (ifrm == null) { // No frame found
			return new ImportSupplierTxIFrame();
		} else
			return ifrm;

	}

	private void init() {
		// Links the name/address bean to the supplier search bean.
		beanNameAddress.setAttached(beanSupplierSearch);
		// Replaces the four-by-four placeholder model from initComponents with an empty one until
		// a file is loaded.
		tblSS.setModel(new javax.swing.table.DefaultTableModel());

	}

	public String getStringKey() {
		return null;
	}
	
	public String getMenuName() {
		return "Import Supplier Transactions";
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		// The popup has a row exclude toggle and six items, and each item copies the table's
		// selected column into one mapping combo.
		popup = new javax.swing.JPopupMenu();
		menuExclude = new javax.swing.JMenuItem();
		jSeparator1 = new javax.swing.JSeparator();
		jMenuItem1 = new javax.swing.JMenuItem();
		jMenuItem2 = new javax.swing.JMenuItem();
		jMenuItem3 = new javax.swing.JMenuItem();
		jMenuItem4 = new javax.swing.JMenuItem();
		jMenuItem5 = new javax.swing.JMenuItem();
		jMenuItem6 = new javax.swing.JMenuItem();
		panelTop = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		txtFile = new javax.swing.JTextField();
		btnPick = new javax.swing.JButton();
		btnValidate = new javax.swing.JButton();
		btnProcess = new javax.swing.JButton();
		btnClose = new javax.swing.JButton();
		jTabbedPane1 = new javax.swing.JTabbedPane();
		jScrollPane1 = new javax.swing.JScrollPane();
		tblSS = new javax.swing.JTable();
		jScrollPane2 = new javax.swing.JScrollPane();
		paneMessages = new javax.swing.JTextPane();
		jPanel1 = new javax.swing.JPanel();
		panelCust = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		supplierCodeCombo = new javax.swing.JComboBox();
		jLabel7 = new javax.swing.JLabel();
		supplierNameCombo = new javax.swing.JComboBox();
		jLabel8 = new javax.swing.JLabel();
		transDateCombo = new javax.swing.JComboBox();
		jLabel1 = new javax.swing.JLabel();
		transTypeCombo = new javax.swing.JComboBox();
		jLabel2 = new javax.swing.JLabel();
		transGoodsCombo = new javax.swing.JComboBox();
		jLabel5 = new javax.swing.JLabel();
		transRefCombo = new javax.swing.JComboBox();
		jLabel6 = new javax.swing.JLabel();
		transVatCombo = new javax.swing.JComboBox();
		lblGroup = new javax.swing.JLabel();
		transTotalCombo = new javax.swing.JComboBox();
		lblSubGroup = new javax.swing.JLabel();
		nominalCombo = new javax.swing.JComboBox();
		lblSubGroup1 = new javax.swing.JLabel();
		vcode1Combo = new javax.swing.JComboBox();
		lblSubGroup2 = new javax.swing.JLabel();
		vcode2Combo = new javax.swing.JComboBox();
		lblSubGroup3 = new javax.swing.JLabel();
		vat2Combo = new javax.swing.JComboBox();
		jPanel2 = new javax.swing.JPanel();
		lblSubGroup4 = new javax.swing.JLabel();
		vcode3Combo = new javax.swing.JComboBox();
		lblSubGroup5 = new javax.swing.JLabel();
		goods2Combo = new javax.swing.JComboBox();
		lblSubGroup6 = new javax.swing.JLabel();
		vat3Combo = new javax.swing.JComboBox();
		chkIgnore = new javax.swing.JCheckBox();
		lblSubGroup7 = new javax.swing.JLabel();
		goods1Combo = new javax.swing.JComboBox();
		lblSubGroup8 = new javax.swing.JLabel();
		lblSubGroup9 = new javax.swing.JLabel();
		goods3Combo = new javax.swing.JComboBox();
		vat1Combo = new javax.swing.JComboBox();
		progress = new javax.swing.JProgressBar();
		pnlProduct = new javax.swing.JPanel();
		lbl_Supplier = new javax.swing.JLabel();
		beanSupplierSearch = new ie.galrirel.beans.beanSupplierSearch();
		beanNameAddress = new ie.galrirel.beans.beanNameAddress();
		lblSupplierName = new javax.swing.JLabel();
		lblSupplierAddr = new javax.swing.JLabel();
		jPanel3 = new javax.swing.JPanel();


		// Toggles the ignored flag of the row stored in currentRow by the last right-click.
		menuExclude.setText("Exclude/Include this row");
		menuExclude.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				menuExcludeActionPerformed(evt);
			}
		});

		popup.add(menuExclude);

		popup.add(jSeparator1);

		// Targets by item: 1 sets supplierCodeCombo, 2 supplierNameCombo, 3 transTypeCombo, 4
		// transGoodsCombo, 5 transRefCombo, and 6 transVatCombo, whatever their menu texts say.
		jMenuItem1.setText("Equipment type column");
		jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem1ActionPerformed(evt);
			}
		});

		popup.add(jMenuItem1);

		jMenuItem2.setText("Single / Multiple column");
		jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem2ActionPerformed(evt);
			}
		});

		popup.add(jMenuItem2);

		jMenuItem3.setText("Item number column");
		jMenuItem3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem3ActionPerformed(evt);
			}
		});

		popup.add(jMenuItem3);

		jMenuItem4.setText("Cost column");
		jMenuItem4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem4ActionPerformed(evt);
			}
		});

		popup.add(jMenuItem4);

		jMenuItem5.setText("Depreciation column");
		jMenuItem5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem5ActionPerformed(evt);
			}
		});

		popup.add(jMenuItem5);

		jMenuItem6.setText("Total column");
		jMenuItem6.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jMenuItem6ActionPerformed(evt);
			}
		});

		popup.add(jMenuItem6);

		setMaximizable(true);
		setResizable(true);
		setTitle("Supplier Transaction Import Utility");
		setPreferredSize(new java.awt.Dimension(1006, 600));
		getContentPane().setLayout(new java.awt.GridBagLayout());

		panelTop.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jLabel3.setText("File");
		panelTop.add(jLabel3);

		txtFile.setColumns(50);
		txtFile.setEditable(false);
		panelTop.add(txtFile);

		// The icon is loaded from the classpath, so the toolbarButtonGraphics resources have to be
		// available at runtime.
		btnPick.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
		btnPick.setPreferredSize(new java.awt.Dimension(21, 21));
		btnPick.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnPickActionPerformed(evt);
			}
		});

		panelTop.add(btnPick);

		btnValidate.setText("Validate");
		// Validate starts disabled; MyLoadWorker.finished enables it once a file has been loaded
		// into the table.
		btnValidate.setEnabled(false);
		btnValidate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnValidateActionPerformed(evt);
			}
		});

		panelTop.add(btnValidate);

		btnProcess.setText("Process");
		// Process starts disabled and is enabled only when handleValidate finishes without an
		// exception.
		btnProcess.setEnabled(false);
		btnProcess.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnProcessActionPerformed(evt);
			}
		});

		panelTop.add(btnProcess);

		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});

		panelTop.add(btnClose);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		getContentPane().add(panelTop, gridBagConstraints);

		// Placeholder data only; init swaps this model out straight away.
		tblSS.setModel(new javax.swing.table.DefaultTableModel(new Object[][] { { null, null, null, null },
		{ null, null, null, null }, { null, null, null, null }, { null, null, null, null } },
		new String[] { "Title 1", "Title 2",
		"Title 3", "Title 4" }));
		// With auto-resize off, columns keep their widths and a wide spreadsheet scrolls sideways
		// inside jScrollPane1.
		tblSS.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		tblSS.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				tblSSMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(tblSS);

		jTabbedPane1.addTab("Spreadsheet", jScrollPane1);

		jScrollPane2.setViewportView(paneMessages);

		jTabbedPane1.addTab("Messages/Errors", jScrollPane2);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.8;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(jTabbedPane1, gridBagConstraints);

		jPanel1.setPreferredSize(new java.awt.Dimension(990, 120));
		jPanel1.setLayout(new java.awt.GridBagLayout());

		// Holds the eighteen column-mapping combos; components added with default constraints are
		// placed by GridBagLayout's relative rules, so their position depends on the order of the
		// add calls.
		panelCust.setBorder(javax.swing.BorderFactory.createTitledBorder("Transaction Details"));
		panelCust.setMinimumSize(new java.awt.Dimension(950, 100));
		panelCust.setPreferredSize(new java.awt.Dimension(990, 100));
		panelCust.setLayout(new java.awt.GridBagLayout());

		jLabel4.setText("Supplier");
		panelCust.add(jLabel4, new java.awt.GridBagConstraints());

		panelCust.add(supplierCodeCombo, new java.awt.GridBagConstraints());

		jLabel7.setText("Name");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		panelCust.add(jLabel7, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		panelCust.add(supplierNameCombo, gridBagConstraints);

		jLabel8.setText("Date");
		panelCust.add(jLabel8, new java.awt.GridBagConstraints());

		panelCust.add(transDateCombo, new java.awt.GridBagConstraints());

		jLabel1.setText("Type");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		panelCust.add(jLabel1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		panelCust.add(transTypeCombo, gridBagConstraints);

		jLabel2.setText("Ref");
		panelCust.add(jLabel2, new java.awt.GridBagConstraints());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		panelCust.add(transGoodsCombo, gridBagConstraints);

		jLabel5.setText("Goods");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		panelCust.add(jLabel5, gridBagConstraints);

		panelCust.add(transRefCombo, new java.awt.GridBagConstraints());

		jLabel6.setText("VAT");
		panelCust.add(jLabel6, new java.awt.GridBagConstraints());

		panelCust.add(transVatCombo, new java.awt.GridBagConstraints());

		lblGroup.setText("Total");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 1;
		panelCust.add(lblGroup, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 1;
		panelCust.add(transTotalCombo, gridBagConstraints);

		lblSubGroup.setText("Nominal");
		panelCust.add(lblSubGroup, new java.awt.GridBagConstraints());

		panelCust.add(nominalCombo, new java.awt.GridBagConstraints());

		lblSubGroup1.setText("Vat Code 1");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 0;
		panelCust.add(lblSubGroup1, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 11;
		gridBagConstraints.gridy = 0;
		panelCust.add(vcode1Combo, gridBagConstraints);

		lblSubGroup2.setText("Vat Code 2");
		panelCust.add(lblSubGroup2, new java.awt.GridBagConstraints());

		panelCust.add(vcode2Combo, new java.awt.GridBagConstraints());

		lblSubGroup3.setText("Vat Code 3");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 14;
		gridBagConstraints.gridy = 0;
		panelCust.add(lblSubGroup3, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 13;
		gridBagConstraints.gridy = 2;
		panelCust.add(vat2Combo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 19;
		gridBagConstraints.gridy = 1;
		panelCust.add(jPanel2, gridBagConstraints);

		lblSubGroup4.setText("VAT 1");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 2;
		panelCust.add(lblSubGroup4, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 15;
		gridBagConstraints.gridy = 0;
		panelCust.add(vcode3Combo, gridBagConstraints);

		lblSubGroup5.setText("VAT 2");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 12;
		gridBagConstraints.gridy = 2;
		panelCust.add(lblSubGroup5, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 13;
		gridBagConstraints.gridy = 1;
		panelCust.add(goods2Combo, gridBagConstraints);

		lblSubGroup6.setText("VAT 3");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 14;
		gridBagConstraints.gridy = 2;
		panelCust.add(lblSubGroup6, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 15;
		gridBagConstraints.gridy = 2;
		panelCust.add(vat3Combo, gridBagConstraints);

		// When ticked, messageIgnore logs a failing row and marks it ignored instead of stopping
		// validation with an exception.
		chkIgnore.setText("Skip Errors");
		chkIgnore.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkIgnore.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 19;
		gridBagConstraints.gridy = 0;
		panelCust.add(chkIgnore, gridBagConstraints);

		lblSubGroup7.setText("Goods 1");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 10;
		gridBagConstraints.gridy = 1;
		panelCust.add(lblSubGroup7, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 11;
		gridBagConstraints.gridy = 1;
		panelCust.add(goods1Combo, gridBagConstraints);

		lblSubGroup8.setText("Goods 2");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 12;
		gridBagConstraints.gridy = 1;
		panelCust.add(lblSubGroup8, gridBagConstraints);

		lblSubGroup9.setText("Goods 3");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 14;
		gridBagConstraints.gridy = 1;
		panelCust.add(lblSubGroup9, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 15;
		gridBagConstraints.gridy = 1;
		panelCust.add(goods3Combo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 11;
		gridBagConstraints.gridy = 2;
		panelCust.add(vat1Combo, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(panelCust, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		jPanel1.add(progress, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		getContentPane().add(jPanel1, gridBagConstraints);

		pnlProduct.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		pnlProduct.setMinimumSize(new java.awt.Dimension(190, 100));
		pnlProduct.setPreferredSize(new java.awt.Dimension(190, 100));
		pnlProduct.setLayout(new java.awt.GridBagLayout());

		lbl_Supplier.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_Supplier.setText("Supplier");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 2, 2);
		pnlProduct.add(lbl_Supplier, gridBagConstraints);

		// The bean's addActionListener declares TooManyListenersException; if it is thrown, only
		// the stack trace is printed and the frame is still built without this listener.
		try {
			beanSupplierSearch.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					beanSupplierSearchActionPerformed(evt);
				}
			});

		} catch (java.util.TooManyListenersException e1) {
			e1.printStackTrace();
		}
		// This listener, not the action listener, keeps mySupplier in step with the search bean.
		beanSupplierSearch.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
			public void propertyChange(java.beans.PropertyChangeEvent evt) {
				beanSupplierSearchPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlProduct.add(beanSupplierSearch, gridBagConstraints);

		beanNameAddress.setFocusable(false);
		beanNameAddress.setMaximumSize(new java.awt.Dimension(120, 80));
		beanNameAddress.setMinimumSize(new java.awt.Dimension(120, 80));
		beanNameAddress.setPreferredSize(new java.awt.Dimension(120, 80));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridheight = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
		pnlProduct.add(beanNameAddress, gridBagConstraints);

		lblSupplierName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSupplierName.setText("Name");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblSupplierName, gridBagConstraints);

		lblSupplierAddr.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSupplierAddr.setText("Address");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 10, 2, 2);
		pnlProduct.add(lblSupplierAddr, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		getContentPane().add(pnlProduct, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.5;
		getContentPane().add(jPanel3, gridBagConstraints);


		// Sizes the frame to its preferred layout; the constructor then raises the minimum size to
		// 980 by 650.
		pack();
	}

	private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {
		// getSelectedColumn gives the first selected column or -1, and setSelectedIndex(-1) clears
		// the combo; this works only because combo entries line up with model columns, as
		// scanHeader also assumes.
		int column = tblSS.getSelectedColumn();
		transVatCombo.setSelectedIndex(column);
	}

	private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {
		int column = tblSS.getSelectedColumn();
		transRefCombo.setSelectedIndex(column);
	}

	private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {
		int column = tblSS.getSelectedColumn();
		transGoodsCombo.setSelectedIndex(column);
	}

	private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {
		int column = tblSS.getSelectedColumn();
		transTypeCombo.setSelectedIndex(column);
	}

	private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
		int column = tblSS.getSelectedColumn();
		supplierNameCombo.setSelectedIndex(column);
	}

	private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
		int column = tblSS.getSelectedColumn();
		// With no column selected, -1 clears the supplier code mapping, and checkColumns will then
		// reject it.
		supplierCodeCombo.setSelectedIndex(column);
	}

	private void btnValidateActionPerformed(java.awt.event.ActionEvent evt) {
		this.handleValidate();
	}

	private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {
		// Closes the frame without clearing the model or batches.
		this.dispose();
	}

	private void menuExcludeActionPerformed(java.awt.event.ActionEvent evt) {
		this.toggleExclude();
	}

	private void tblSSMouseClicked(java.awt.event.MouseEvent evt) {
		// Only single clicks with the right button are handled; double clicks and left clicks
		// leave currentRow and currentCol unchanged.
		if (evt.getClickCount() == 1) {
			// Right click mouse buttom.
			if (MouseEvent.BUTTON3 == evt.getButton()) {
				// toggleExclude acts on the row stored here, while the column menu items read the
				// table's selected column rather than currentCol.
				currentCol = tblSS.columnAtPoint(evt.getPoint());
				currentRow = tblSS.rowAtPoint(evt.getPoint());

				// Column 0 gets no popup (and neither does -1, outside any column); for example, a
				// right-click in the first column shows nothing.
				if (currentCol > 0) {
					popup.show(tblSS, evt.getX(), evt.getY());
				}

			}

		}
	}

	private void btnPickActionPerformed(java.awt.event.ActionEvent evt) {
		this.handleChooseFile();
	}

	private void btnProcessActionPerformed(java.awt.event.ActionEvent evt) {
		this.handleProcess();
	}

	private void beanSupplierSearchActionPerformed(java.awt.event.ActionEvent evt) {
	}

	private void beanSupplierSearchPropertyChange(java.beans.PropertyChangeEvent evt) {
		// Other property changes from the bean are ignored.
		if ("Supplier".equals(evt.getPropertyName())) {
			Supplier supplier = beanSupplierSearch.getSupplier();
			if (supplier != null) {
				if (supplier.isSuspended()) {
					// A suspended supplier is accepted only when the system configuration allows
					// ledger transactions on suspended suppliers; otherwise the bean is cleared
					// and mySupplier becomes null at the assignment below, so Validate will
					// refuse.
					if (!SystemConfiguration.allowLedgerTransOnSuspendedSupplier()) {
						Helper.msgBoxI(this, "This Supplier is suspended. You cannot create a transaction for him.",
								"Supplier Suspended");
						supplier = null;
						beanSupplierSearch.setSupplier(supplier);
					}
				}

				// Reached only for a non-null supplier from the bean, so a bean reporting null
				// leaves any earlier mySupplier in place.
				mySupplier = supplier;
			}

		}
	}

	/**
	 * Runs on the event thread from MyLoadWorker.finished; it binds the new model to the table and
	 * gives each combo the result of its own getColumnComboModel call.
	 */
	private void load() {
		tblSS.setModel(model);

		tblSS.setDefaultRenderer(String.class, model.getRenderer());
		tblSS.setCellSelectionEnabled(true);

		supplierCodeCombo.setModel(model.getColumnComboModel());
		transTypeCombo.setModel(model.getColumnComboModel());
		supplierNameCombo.setModel(model.getColumnComboModel());
		transGoodsCombo.setModel(model.getColumnComboModel());
		transRefCombo.setModel(model.getColumnComboModel());
		transVatCombo.setModel(model.getColumnComboModel());
		transDateCombo.setModel(model.getColumnComboModel());
		transTotalCombo.setModel(model.getColumnComboModel());
		nominalCombo.setModel(model.getColumnComboModel());
		vcode1Combo.setModel(model.getColumnComboModel());
		vcode2Combo.setModel(model.getColumnComboModel());
		vcode3Combo.setModel(model.getColumnComboModel());
		
		goods1Combo.setModel(model.getColumnComboModel());
		goods2Combo.setModel(model.getColumnComboModel());
		goods3Combo.setModel(model.getColumnComboModel());
		vat1Combo.setModel(model.getColumnComboModel());
		vat2Combo.setModel(model.getColumnComboModel());
		vat3Combo.setModel(model.getColumnComboModel());

		// Must follow the setModel calls, since scanHeader selects indexes in those combo models.
		this.scanHeader();

	}

	private void scanHeader() {
		// Needs a header row plus at least one data row and more than two columns; otherwise every
		// combo keeps its default selection.
		if (model.getRowCount() > 1) {

			if (model.getColumnCount() <= 2) {
				return;
			}

			// Column 0 is never scanned, which matches checkColumns refusing index 0 for any
			// mapping.
			for (int col = 1; col < model.getColumnCount(); col++) {
				Object o = model.getValueAt(0, col);
				if ((o != null) && (o instanceof String)) {
					// Matching is by upper-cased substring, and the tests are separate ifs, so one
					// header can set several combos and later columns overwrite earlier ones: a
					// header "VAT1" sets both transVatCombo and vat1Combo, and with "Goods" in
					// column 5 and "Goods1" in column 10, transGoodsCombo ends on 10.
					String s = o.toString().trim().toUpperCase();

					if (s.indexOf("SUPPLIER") >= 0) {
						supplierCodeCombo.setSelectedIndex(col);
						// Row 0 is marked ignored as soon as any header text matches, so
						// validation and processing skip it.
						model.setIgnored(0, true);
					}
					if (s.indexOf("NAME") >= 0) {
						supplierNameCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("DATE") >= 0) {
						transDateCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("TYPE") >= 0) {
						transTypeCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("REF") >= 0) {
						transRefCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("GOODS") >= 0) {
						transGoodsCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VAT") >= 0) {
						transVatCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("TOTAL") >= 0) {
						transTotalCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					// The nominal column is found by "SUB-GROUP" and the VAT code columns by "VC1"
					// to "VC3", not by the words shown on the labels.
					if (s.indexOf("SUB-GROUP") >= 0) {
						nominalCombo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VC1") >= 0) {
						vcode1Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("GOODS1") >= 0) {
						goods1Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VAT1") >= 0) {
						vat1Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VC2") >= 0) {
						vcode2Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("GOODS2") >= 0) {
						goods2Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VAT2") >= 0) {
						vat2Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VC3") >= 0) {
						vcode3Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("GOODS3") >= 0) {
						goods3Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
					if (s.indexOf("VAT3") >= 0) {
						vat3Combo.setSelectedIndex(col);
						model.setIgnored(0, true);
					}
				}
			}
		}
	}

	private void checkColumns() {

		// All eighteen mappings are required, checked in this order, and the first one missing
		// throws ApplicationException; index 0 counts as unmapped, so spreadsheet column 0 can
		// never be mapped.
		if (supplierCodeCombo.getSelectedIndex() > 0) {
			supplierCodeColumn = supplierCodeCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a supplier code column");
		}

		if (transTypeCombo.getSelectedIndex() > 0) {
			typeColumn = transTypeCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a transaction type column");
		}

		if (supplierNameCombo.getSelectedIndex() > 0) {
			supplierNameColumn = supplierNameCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a supplier name column");
		}
		
		if (transDateCombo.getSelectedIndex() > 0) {
			transDateColumn = transDateCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a transaction date column");
		}

		if (transGoodsCombo.getSelectedIndex() > 0) {
			transGoodsColumn = transGoodsCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a transaction goods column");
		}

		if (transRefCombo.getSelectedIndex() > 0) {
			transRefColumn = transRefCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a transaction ref column");
		}

		if (transVatCombo.getSelectedIndex() > 0) {
			transVatColumn = transVatCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a transaction vat column");
		}

		if (transTotalCombo.getSelectedIndex() > 0) {
			transTotalColumn = transTotalCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a transaction total column");
		}

		if (nominalCombo.getSelectedIndex() > 0) {
			nominalColumn = nominalCombo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a nominal column");
		}
		
		if (vcode1Combo.getSelectedIndex() > 0) {
			vcode1Column = vcode1Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a vat code 1 column");
		}

		if (goods1Combo.getSelectedIndex() > 0) {
			goods1Column = goods1Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a goods value 1 column");
		}

		if (vat1Combo.getSelectedIndex() > 0) {
			vat1Column = vat1Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a vat value 1 column");
		}

		if (vcode2Combo.getSelectedIndex() > 0) {
			vcode2Column = vcode2Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a vat code 2 column");
		}

		if (goods2Combo.getSelectedIndex() > 0) {
			goods2Column = goods2Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a goods value 2 column");
		}

		if (vat2Combo.getSelectedIndex() > 0) {
			vat2Column = vat2Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a vat value 2 column");
		}
		
		if (vcode3Combo.getSelectedIndex() > 0) {
			vcode3Column = vcode3Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a vat code 3 column");
		}

		if (goods3Combo.getSelectedIndex() > 0) {
			goods3Column = goods3Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a goods value 3 column");
		}

		if (vat3Combo.getSelectedIndex() > 0) {
			vat3Column = vat3Combo.getSelectedIndex();
		} else {
			throw new ApplicationException("You must select a vat value 3 column");
		}
	}

	private void handleChooseFile() { // Choose a file and show its path in the textbox
		JFileChooser chooser = new JFileChooser();
		// matches() must cover the whole lower-cased name, so "Tx.XLS" is listed but "tx.xlsx" is
		// not; directories are always shown so the user can browse.
		FileFilter filter = new MyFilter(".*\\.xls", "Spreadsheet Files");
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {

			// Show the path of the file in the textbox
			txtFile.setText(chooser.getSelectedFile().getAbsolutePath());
			// Loading starts at once on a worker thread; load() and the Validate button follow in
			// finished() on the event thread.
			new MyLoadWorker().start();
		}
	}

	private void handleValidate() {

		// Checked before the columns because every posting uses mySupplier's code, currency and
		// terms.
		if (mySupplier == null) {
			Helper.msgBoxE(this, "Supplier needs to be selected first", "Supplier Selection");
			return;
		}

		// Any ApplicationException from checkColumns or validateSpreadsheet leaves Process
		// disabled, since the re-enable line below is never reached.
		btnProcess.setEnabled(false);

		// Column indexes must be copied into the fields before validateSpreadsheet reads them.
		checkColumns();
		validateSpreadsheet();

		btnProcess.setEnabled(true);

	}

	private void handleProcess() {
		progress.setMinimum(0);
		// The bar covers every model row, ignored ones included, matching the count kept by
		// process.
		progress.setMaximum(model.getRowCount());
		progress.setValue(0);
		btnProcess.setEnabled(false);
		// Run on the event thread so a missing mapping fails before any database work starts;
		// Process is not re-enabled here, so another Validate is needed before a second run.
		checkColumns();
		new MyProcessWorker().start();

	}

	/**
	 * construct runs on the worker thread and finished on the event dispatch thread, so every
	 * Swing update goes in finished.
	 */
	private class MyLoadWorker extends SwingWorker {
		public Object construct() {
			// Reading the file runs on the worker thread; the table and combo models are set in
			// finished(), and Validate is enabled only once loading has finished.
			model = new SpreadsheetModel(txtFile.getText());
			return null;
		}

		/**
		 * Called on the event dispatching thread (not on the worker thread) after
		 * the <code>construct</code> method has returned.
		 */
		public void finished() {
			load();
			btnValidate.setEnabled(true);
			// The title shows the path of the loaded file so the user can see which spreadsheet
			// the table holds.
			setTitle("Supplier Transactions Spreadsheet Import <" + txtFile.getText() + ">");
		}
	}

	/**
	 * Runs process() off the event thread; with no finished() override, nothing runs on the event
	 * thread when posting ends beyond the queued progress updates.
	 */
	private class MyProcessWorker extends SwingWorker {
		public Object construct() {
			process();
			return null;
		}
	}

	/**
	 * File filter accepting directories and files whose lower-case name
	 * matches a regular expression.
	 */
	private class MyFilter extends FileFilter {

		// The regular expression file names must match
		private String extensions = "";

		// The description
		private String desc = "";

		/**
		 * Constructor
		 * 
		 * @param extensions
		 *            The regular expression file names must match
		 * @param desc
		 *            The file description
		 */
		private MyFilter(String extensions, String desc) {
			this.extensions = extensions;
			this.desc = desc;
		}

		/**
		 * Only display directories and files that match the extension
		 * 
		 * @param f
		 *            The file
		 */
		public boolean accept(File f) {
			// For example, "Ledger.XLS" is lower-cased to "ledger.xls" and matches ".*\.xls".
			return f.isDirectory() || f.getName().toLowerCase().matches(extensions);
		}

		/**
		 * Get the description
		 * 
		 * @return The description
		 */
		public String getDescription() {
			return desc;
		}
	}

	/**
	 * Runs on the event thread from handleValidate, and each problem goes through messageIgnore,
	 * which either logs the row and marks it ignored or throws and ends the pass at the first
	 * error.
	 */
	private void validateSpreadsheet() {

		StringBuffer buffer = new StringBuffer();

		boolean ignore = chkIgnore.isSelected();

		for (int row = 0; row < model.getRowCount(); row++) {
			// Rows ignored earlier, such as a detected header row or one toggled from the popup,
			// are skipped; rows flagged during this pass are marked later through invokeLater.
			if (model.isIgnored(row))
				continue;

			// Get the first column value - ignore blank rows
			if (model.getValueAt(row, 0) == null) {
				continue;
			}

			// Validate spreadsheet contents

			// check the nominal code is on lookup table
			Object object = model.getValueAt(row, nominalColumn);
			String code = null;
			if (!(object instanceof String)) {
				code = object.toString();
			} else {
				code = (String) object;
			}
				
			String type = new String();
			
			// A blank type cell makes toString throw NullPointerException, which is reported as a
			// row error.
			try {
				type = model.getValueAt(row, typeColumn).toString();
			}catch (NullPointerException np){
				messageIgnore(buffer, "Type cannot be blank.", row);
			}

			// validate nominal data
			NominalLookup aNominalLookup = null;
			Nominal aNominal = null;
			try {
				// Two steps: the external code gives a NominalLookup, whose nominal code must then
				// exist as a Nominal; a miss at either step is reported.
				aNominalLookup = NominalLookup.findbyExternalCode(code);
				aNominal = Nominal.findbyPK(aNominalLookup.getNominalCode());
			} catch (JDataNotFoundException notFound) {
				messageIgnore(buffer, "Connot find nominal code." + code, row);
			}

			// Check goods plus vat = total
			BigDecimal goods = getBigDecimal(row, transGoodsColumn);
			BigDecimal vat = getBigDecimal(row, transVatColumn);
			BigDecimal total = getBigDecimal(row, transTotalColumn);
			
			if (goods.add(vat).compareTo(total) != 0) {
				messageIgnore(buffer, "Total not equal to goods + vat", row);
			}

			
			BigDecimal goods1 = getBigDecimal(row, goods1Column);
			BigDecimal vat1 = getBigDecimal(row, vat1Column);
			
			BigDecimal goods2 = getBigDecimal(row, goods2Column);
			BigDecimal vat2 = getBigDecimal(row, vat2Column);
			
			BigDecimal goods3 = getBigDecimal(row, goods3Column);
			BigDecimal vat3 = getBigDecimal(row, vat3Column);
			
			// A null cell gives null, and an unparseable string gives 0; both skip the lookup
			// below.
			Integer vCode1 = getInteger(row, vcode1Column);
			Integer vCode2 = getInteger(row, vcode2Column);
			Integer vCode3 = getInteger(row, vcode3Column);
			
			// validate vat data
			VatLookup aVatLookup = null;
			Vat aVat = null;
			if (vCode1 != null && vCode1 != 0){
				try {
					// Same two-step pattern as the nominal check: the external VAT code goes to
					// VatLookup, then its vcode must exist as a Vat row.
					aVatLookup = VatLookup.findbyExternalCode(vCode1);
					aVat = Vat.findbyPK((short) aVatLookup.getVcode());
				} catch (JDataNotFoundException notFound) {
					messageIgnore(buffer, "Connot find vat code 1: " + vCode1, row);
				}
			}

			if (vCode2 != null && vCode2 != 0){
				try {
					aVatLookup = VatLookup.findbyExternalCode(vCode2);
					aVat = Vat.findbyPK((short) aVatLookup.getVcode());
				} catch (JDataNotFoundException notFound) {
					messageIgnore(buffer, "Connot find vat code 2: " + vCode2, row);
				}
			}

			if (vCode3 != null && vCode3 != 0){
				try {
					aVatLookup = VatLookup.findbyExternalCode(vCode3);
					aVat = Vat.findbyPK((short) aVatLookup.getVcode());
				} catch (JDataNotFoundException notFound) {
					messageIgnore(buffer, "Connot find vat code 3: " + vCode3, row);
				}
			}


			
		}

	
	}

	/**
	 * Created on first use and reused for every later row; selects invoices.
	 */
	private ProcessInvoiceBatch getInvoiceBatch() {
		if (invoiceBatch == null) {
			invoiceBatch = new ProcessInvoiceBatch(ProcessPLedger.MODE_INVOICE);
		}
		return invoiceBatch;
	}

	/**
	 * Created on first use and reused; selects credit notes.
	 */
	private ProcessInvoiceBatch getCrnoteBatch() {
		if (crnoteBatch == null) {
			crnoteBatch = new ProcessInvoiceBatch(ProcessPLedger.MODE_CREDITNOTE);
		}
		return crnoteBatch;
	}

	private BigDecimal getBigDecimal(int row, int col) {
		// Drops the sign, so -50.00 becomes 50.00; process reads the raw total separately to
		// choose invoice or credit note.
		return objectToBigDecimal(model.getValueAt(row, col)).abs();
	}

	/**
	 * Converts a cell to BigDecimal. Numbers go through doubleValue(). Strings are parsed, and a
	 * string that fails to parse, such as "n/a", becomes ZERO without raising an error. Any other
	 * type is cast straight to BigDecimal, and a null cell returns ZERO.
	 */
	private BigDecimal objectToBigDecimal(Object obj) {
		if (obj == null)
			return ZERO;
		if (obj instanceof Integer) {
			Integer i = (Integer) obj;
			return BigDecimal.valueOf(i.doubleValue());
		} else if (obj instanceof Number) {
			Number n = (Number) obj;
			// BigDecimal.valueOf(double) goes through Double.toString, so a cell holding 12.5
			// becomes 12.5 and 0.1 stays 0.1 rather than its binary expansion.
			return BigDecimal.valueOf(n.doubleValue());
		} else if (obj instanceof String) {
			try {
				return new BigDecimal(obj.toString());
			} catch (NumberFormatException nerr) {
				return ZERO;
			}
		}
		return (BigDecimal) obj;
	}

	
	private Integer getInteger(int row, int col) {
		return objectToInteger(model.getValueAt(row, col));
	}

	/**
	 * Numbers are truncated by intValue (3.9 gives 3), unparseable strings give 0, null falls
	 * through the cast as null, and any other type fails the final cast with ClassCastException.
	 */
	private Integer objectToInteger(Object obj) {
		if (obj instanceof Integer) {
			return (Integer) obj;
		} else if (obj instanceof Number) {
			Number n = (Number) obj;
			return n.intValue();
		} else if (obj instanceof String) {
			try {
				return new Integer(obj.toString());
			} catch (NumberFormatException nerr) {
				return new Integer(0);
			}
		}
		return (Integer) obj;
	}

	/**
	 * Maps an external nominal code to the system code; when either lookup misses, it falls back
	 * to the reserved "default_purchase" account, so processing never stops on an unknown nominal.
	 */
	private String getNominal(String aCode) {
		NominalLookup aNominalLookup = null;
		Nominal aNominal = null;
		try {
			aNominalLookup = NominalLookup.findbyExternalCode(aCode);
			aNominal = Nominal.findbyPK(aNominalLookup.getNominalCode());
			return aNominal.getCod();
		} catch (JDataNotFoundException notFound) {
			return ReservedAccount.getReservedAccount("default_purchase");
		}
	}

	/**
	 * Maps an external VAT code to a Vat row; when the lookup misses, it falls back to the Vat
	 * with key 1.
	 */
	private Vat getVat(Integer code) {
		VatLookup aVatLookup = null;
		Vat aVat = null;
		try {
			aVatLookup = VatLookup.findbyExternalCode(code);
			aVat = Vat.findbyPK((short) aVatLookup.getVcode());
		} catch (JDataNotFoundException notFound) {
			aVat = Vat.findbyPK((short) 1);
		}
		return aVat;
	}

	private void newTransaction(int row, int mode) {

		// Both dates start at the system operating date and are replaced below only when the row's
		// date parses or supplier terms are found.
		Date aDate = SystemInfo.getOperatingDate();
		Date dueDate = SystemInfo.getOperatingDate();

		SimpleDateFormat aFormat = new SimpleDateFormat("dd/MM/yyyy");
		if (transDateColumn != -1){
			Date j = null;
			String dateStr = model.getStringFromModel(row, transDateColumn);
			try {
				// Expects day/month/year text; a ParseException is swallowed and leaves the
				// operating date in place.
				j = aFormat.parse(dateStr);
				aDate = j;
			} catch (ParseException e) {
			}
		}

		// Get the credit terms
		try {
			// Due date is the document date plus the supplier's credit period in days, so a 30-day
			// period gives a due date 30 days later; any failure, including missing terms, makes
			// it equal to the document date.
			SupplierTerms terms = SupplierTerms.findbyPK(mySupplier.getCod());
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(aDate);
			calendar.add(Calendar.DATE, terms.getCreditPeriod());
			dueDate = calendar.getTime();
		} catch (Throwable t) {
			dueDate = aDate;
		}

		// mode comes from process(): 1 for a zero or positive total, 2 for a negative one.
		ProcessPLedger process = new ProcessPLedger(mode);
		PurchaseLedger pledger = process.getPurchaseLedger();
		process.setAutoLoading(true);

		// get the invoice data
		String supplierName = model.getStringFromModel(row, supplierNameColumn);
		String transRef = model.getStringFromModel(row, transRefColumn);

		pledger.setSupplier(mySupplier.getCod());
		pledger.setCurrency(mySupplier.getCurrency());
		// Gives "<ref> <name>" from the row's ref and name cells, joined by one space.
		pledger.setYourRef(transRef + " " + supplierName);
		// The ledger's own reference is the next PLINVREF sequence value passed through
		// Helper.pad0 with width 10.
		pledger.setRef(Helper.pad0("" + Sequences.getNext("PLINVREF"), 10));
		pledger.setDat(aDate);
		// Always the absolute total, so a credit note carries a positive amount and the mode alone
		// marks its direction.
		pledger.setAmount(getBigDecimal(row, transTotalColumn));
		pledger.setPaymentDueDate(dueDate);
		
		// Original is the same as the amount a new transaction
		pledger.setOriginal(pledger.getAmount());
		// Conversion rate is always one
		pledger.setConversionRate(BigDecimal.ONE);
		
		// Set up to 3 transaction detail lines
		PurchaseTxDetail aDetail1 = new PurchaseTxDetail();
		PurchaseCCDetail ccDetail1 = new PurchaseCCDetail();
		
		
		// get the details from the spreadsheet 
		BigDecimal goods1 = getBigDecimal(row, goods1Column);
		BigDecimal vat1 = getBigDecimal(row, vat1Column);
		
		BigDecimal goods2 = getBigDecimal(row, goods2Column);
		BigDecimal vat2 = getBigDecimal(row, vat2Column);
		
		BigDecimal goods3 = getBigDecimal(row, goods3Column);
		BigDecimal vat3 = getBigDecimal(row, vat3Column);

		// Get the external vat code from the spreadsheet and the system vat code from the lookup table
		Vat v1 = getVat(getInteger(row, vcode1Column));
		Vat v2 = getVat(getInteger(row, vcode2Column));
		Vat v3 = getVat(getInteger(row, vcode3Column));
		
		// Get the external nominal code from the spreadsheet and the system nominal code from the lookup table
		String nominalCode = getNominal(model.getStringFromModel(row, nominalColumn));

		// set up the details from the spreadsheet
		aDetail1.setNominal(nominalCode);
		aDetail1.setVcode(v1.getCod());
		aDetail1.setGoods(goods1);
		aDetail1.setVat(vat1);
		
		ccDetail1.setCc(SystemInfo.getDepot().getCostCentre());
		ccDetail1.setGoods(goods1);
		
		// Add the details to the process ledger
		process.addDetail(aDetail1);
		// Skip any zero goods value lines
		if (goods2.compareTo(BigDecimal.ZERO) != 0){
			PurchaseTxDetail aDetail2 = new PurchaseTxDetail();
			aDetail2.setNominal(nominalCode);
			aDetail2.setVcode(v2.getCod());
			aDetail2.setGoods(goods2);
			aDetail2.setVat(vat2);
			PurchaseCCDetail ccDetail2 = new PurchaseCCDetail();
			ccDetail2.setGoods(goods2);
			ccDetail2.setCc(SystemInfo.getDepot().getCostCentre());
			process.addDetail(aDetail2);
		}

		if (goods3.compareTo(BigDecimal.ZERO) != 0){
			PurchaseTxDetail aDetail3 = new PurchaseTxDetail();
			aDetail3.setNominal(nominalCode);
			aDetail3.setVcode(v3.getCod());
			aDetail3.setGoods(goods3);
			aDetail3.setVat(vat3);
			PurchaseCCDetail ccDetail3 = new PurchaseCCDetail();
			ccDetail3.setGoods(goods3);
			ccDetail3.setCc(SystemInfo.getDepot().getCostCentre());
			process.addDetail(aDetail3);
		}
		
		// calculate any vat and process the invoice
		process.calculateVat();
		process.process();
		
		// 1 = invoice, otherwise credit note
		if (mode == 1){
			this.getInvoiceBatch().addInvoice(process);
		}else {
			this.getCrnoteBatch().addInvoice(process);
		}
	}

	/**
	 * Starts the credit-note batch only if none exists yet, then processes a ledger in credit-note mode.
	 */
	private void newCrNote() {
		ProcessPLedger ledger = new ProcessPLedger(ProcessPLedger.MODE_CREDITNOTE);
		ledger.setBatch(getCrnoteBatch().getBatch());
		if (getCrnoteBatch().getBatch() == null) {
			getCrnoteBatch().startBatch();
		}
		ledger.process();
	}

	
	/**
	 * Holds the values of a spreadsheet row.
	 */
	private class SSRow {

		String mySupplier;

		String myName;

		String myDate;

		String myType;

		String myRef;

		String myGoodsTotal;

	}

	/**
	 * Row numbers shown to the user are one-based, so index 4 appears as "5 : Total not equal to
	 * goods + vat".
	 */
	private void messageIgnore(StringBuffer b, String message, int row) {

		// if ignore is selected then got here otherwise
		// raise an exception
		if (chkIgnore.isSelected()) {
			String msg = (row + 1) + " : " + message + "\n";

			b.append(msg);
			updateMessagePane(msg);
			// Both branches mark the row ignored, so a later Process run skips any row that failed
			// validation.
			ignore(row);
		} else {
			String msg = "Error on row " + (row + 1) + "\n" + message;
			updateMessagePane(msg);
			ignore(row);
			// Without Skip Errors the pass stops here; the exception reaches handleValidate and
			// leaves Process disabled.
			throw new ApplicationException(msg);
		}

	}

	private void ignore(final int row) {
		// Deferred to the event thread, so the flag is set after the current event finishes rather
		// than at once.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				model.setIgnored(row, true);
			}
		});
	}

	private void updateMessagePane(final String message) {

		int len = paneMessages.getDocument().getLength();
		try {
			// Appends at the end of the document; any exception from insertString is rethrown
			// wrapped in WrappedException.
			paneMessages.getDocument().insertString(len, message, null);
		} catch (Exception exc) {
			throw new WrappedException(exc);
		}

	}

	/**
	 * Carries one progress value from the worker thread to the event thread through invokeLater.
	 */
	private class UpdateProgress implements Runnable {
		private int current;

		private UpdateProgress(int current) {
			this.current = current;
		}

		public void run() {
			progress.setValue(current);
		}
	}

	private void process() {

		boolean success = false;
		String transName = "loadsuppliertx";
		// Every row is posted inside this one named transaction, so a failure on any row rolls
		// back the rows already posted.
		DBConnection.startTransaction(transName);
		try {

			int count = 0;
			for (int row = 0; row < model.getRowCount(); row++) {
				// Counted before the ignored check, so ignored rows still advance the number
				// shown: with row 0 ignored as a header, the first posted row shows 2.
				count++;

				if (model.isIgnored(row)) {
					continue;
				}

				SwingUtilities.invokeLater(new UpdateProgress(count));

				System.out.println("row: " + row);
				
				// The raw total, not its absolute value: 0 or 45.50 gives an invoice, and -45.50
				// gives a credit note with amount 45.50.
				BigDecimal type = objectToBigDecimal(model.getValueAt(row, transTotalColumn));
				
				// all rows are committed together once every row has been processed
				if (type.compareTo(ZERO) > -1) {
					// Invoice
					newTransaction(row, 1);
				} else {
					// credit note
					newTransaction(row, 2);
				}
			}

		} catch (Throwable e) {
			// success is still false here, so commitOrRollback rolls back before the throwable is
			// rethrown to the worker.
			DBConnection.commitOrRollback(transName, success);
			throw e;
		}
		success = true;
		DBConnection.commitOrRollback(transName, success);
	}

	private void toggleExclude() {

		// Nothing to toggle until a right-click has stored a row.
		if (currentRow == -1)
			return;

		model.setIgnored(currentRow, !(model.isIgnored(currentRow)));

		return;

	}

	private ie.galrirel.beans.beanNameAddress beanNameAddress;

	private ie.galrirel.beans.beanSupplierSearch beanSupplierSearch;

	private javax.swing.JButton btnClose;

	private javax.swing.JButton btnPick;

	private javax.swing.JButton btnProcess;

	private javax.swing.JButton btnValidate;

	/**
	 * Read by messageIgnore on every validation error, so changing it mid-validation affects the
	 * later rows.
	 */
	private javax.swing.JCheckBox chkIgnore;

	private javax.swing.JComboBox goods1Combo;

	private javax.swing.JComboBox goods2Combo;

	private javax.swing.JComboBox goods3Combo;

	private javax.swing.JLabel jLabel1;

	private javax.swing.JLabel jLabel2;

	private javax.swing.JLabel jLabel3;

	private javax.swing.JLabel jLabel4;

	private javax.swing.JLabel jLabel5;

	private javax.swing.JLabel jLabel6;

	private javax.swing.JLabel jLabel7;

	private javax.swing.JLabel jLabel8;

	private javax.swing.JMenuItem jMenuItem1;

	private javax.swing.JMenuItem jMenuItem2;

	private javax.swing.JMenuItem jMenuItem3;

	private javax.swing.JMenuItem jMenuItem4;

	private javax.swing.JMenuItem jMenuItem5;

	private javax.swing.JMenuItem jMenuItem6;

	private javax.swing.JPanel jPanel1;

	private javax.swing.JPanel jPanel2;

	private javax.swing.JPanel jPanel3;

	private javax.swing.JScrollPane jScrollPane1;

	private javax.swing.JScrollPane jScrollPane2;

	private javax.swing.JSeparator jSeparator1;

	private javax.swing.JTabbedPane jTabbedPane1;

	private javax.swing.JLabel lblGroup;

	private javax.swing.JLabel lblSubGroup;

	private javax.swing.JLabel lblSubGroup1;

	private javax.swing.JLabel lblSubGroup2;

	private javax.swing.JLabel lblSubGroup3;

	private javax.swing.JLabel lblSubGroup4;

	private javax.swing.JLabel lblSubGroup5;

	private javax.swing.JLabel lblSubGroup6;

	private javax.swing.JLabel lblSubGroup7;

	private javax.swing.JLabel lblSubGroup8;

	private javax.swing.JLabel lblSubGroup9;

	private javax.swing.JLabel lblSupplierAddr;

	private javax.swing.JLabel lblSupplierName;

	private javax.swing.JLabel lbl_Supplier;

	private javax.swing.JMenuItem menuExclude;

	private javax.swing.JComboBox nominalCombo;

	/**
	 * The "Messages/Errors" tab that updateMessagePane appends to; it is never cleared, so
	 * messages from several runs pile up.
	 */
	private javax.swing.JTextPane paneMessages;

	private javax.swing.JPanel panelCust;

	private javax.swing.JPanel panelTop;

	private javax.swing.JPanel pnlProduct;

	private javax.swing.JPopupMenu popup;

	/**
	 * Range set by handleProcess and moved only through UpdateProgress runnables.
	 */
	private javax.swing.JProgressBar progress;

	private javax.swing.JComboBox supplierCodeCombo;

	private javax.swing.JComboBox supplierNameCombo;

	/**
	 * Shows the loaded SpreadsheetModel; right-clicks here feed currentRow and currentCol.
	 */
	private javax.swing.JTable tblSS;

	private javax.swing.JComboBox transDateCombo;

	private javax.swing.JComboBox transGoodsCombo;

	private javax.swing.JComboBox transRefCombo;

	private javax.swing.JComboBox transTotalCombo;

	private javax.swing.JComboBox transTypeCombo;

	private javax.swing.JComboBox transVatCombo;

	private javax.swing.JTextField txtFile;

	private javax.swing.JComboBox vat1Combo;

	private javax.swing.JComboBox vat2Combo;

	private javax.swing.JComboBox vat3Combo;

	private javax.swing.JComboBox vcode1Combo;

	private javax.swing.JComboBox vcode2Combo;

	private javax.swing.JComboBox vcode3Combo;

}
