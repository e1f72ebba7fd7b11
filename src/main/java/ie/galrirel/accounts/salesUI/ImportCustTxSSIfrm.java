/*
 * Imports customer transactions from a spreadsheet into the sales ledger. The user picks an .xls
 * file, and a background worker reads it into the shared SpreadsheetModel. load() then shows the
 * sheet and gives every column-picker combo the sheet's columns. Validate checks the customer code
 * of each non-ignored row against the old-to-new code map, which the constructor loads from
 * conv_customer, and turns Process on only if the check passes. Process runs on a worker inside
 * one database transaction: each row with a non-zero amount gets a ledger entry and a customer
 * balance change, and the work is committed only if every row succeeds. Right-clicking the table
 * records the cell, which the popup menu uses to pick a column or to exclude or include a row.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.spreadsheet.SpreadsheetModel;
import ie.torletec.util.filechooser.JPointFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

public class ImportCustTxSSIfrm extends DCSInternalFrame {
	/**
	 * Key that reuseFrame uses to find an open instance; it is the same string that getStringKey
	 * returns.
	 */
	private static final String PAGENAME = ImportCustTxSSIfrm.class.toString();
	/**
	 * Amounts are compared with compareTo, which ignores scale, so 0.00 also counts as zero.
	 */
	private final static BigDecimal ZERO = BigDecimal.valueOf(0);

	/**
	 * Row and column of the last right-click on the table, or -1 before any click;
	 * handleMouseSelection reads the column and toggleExclude reads the row.
	 */
	private int 				currentCol = -1;                
	private int 				currentRow = -1;                
	/**
	 * Stays null until the load worker has read a file; Validate and Process start disabled, so
	 * neither can run before that.
	 */
	private SpreadsheetModel 	model = null;
	/**
	 * Maps each trimmed old customer code to its trimmed new code; built once by loadExisting and
	 * read by validation, process and createSLedger.
	 */
	private HashMap				codes = null;
	private JButton btnClose;
	private JButton btnPick;
	private JButton btnProcess;
	private JButton btnValidate;
	private JCheckBox chkIgnore;
	private JComboBox comboCCode;
	private JComboBox comboTotal;
	private JComboBox comboTxAmount;
	private JComboBox comboTxDate;
	private JComboBox comboTxDesc;
	private JComboBox comboTxOS;
	private JComboBox comboTxRef;
	private JComboBox comboUnalloc;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSeparator jSeparator1;
	private JTabbedPane jTabbedPane1;
	private JMenuItem menuCCode;
	private JMenuItem menuExclude;
	private JTextPane paneMessages;
	private JPanel panelAgedDebt;
	private JPanel panelCust;
	private JPanel panelTop;
	private JPanel panelTotals;
	private JPopupMenu popup;
	private JProgressBar progress;
	private JTable tblSS;
	private JTextField txtFile;

	/**
	 * initComponents must run first because init replaces its placeholder table model;
	 * loadExisting then queries the database, so a failing query ends the constructor with a
	 * WrappedException.
	 */
	public ImportCustTxSSIfrm() {
		initComponents();
		init();
		codes = loadExisting();
	}
	/**
	 * New Instance checks to see if one already exists on the desktop 
	 * @return
	 */
	public static final ImportCustTxSSIfrm newIFrame()	{
		// Returns the open frame found under PAGENAME, or builds a new one when none is open; only
		// a new frame reloads the conversion map.
		ImportCustTxSSIfrm ifrm = (ImportCustTxSSIfrm)reuseFrame(PAGENAME);
		if(ifrm == null)
		{
			return new ImportCustTxSSIfrm();
		}
		
		return ifrm;
	}
	
	private void init() {
		// Replaces the four-row placeholder model built in initComponents, so the table starts
		// empty.
		tblSS.setModel(new DefaultTableModel());
	}
	/**
	 * A a string key identifier for the page, uses classname
	 * @return String
	 */
	public String getStringKey()
	{
		return ImportCustTxSSIfrm.class.toString();
	}
	
	public String getMenuName()
	{
		return "Import Customer Transactions";
	}	
	
	/**
	 * Builds a toolbar at the top, tabs for the sheet and for messages in the centre, and a bottom
	 * grid of column pickers and a progress bar; Validate and Process start disabled.
	 */
	private void initComponents() {
		popup = new JPopupMenu();
		menuCCode = new JMenuItem();
		jSeparator1 = new JSeparator();
		menuExclude = new JMenuItem();
		panelTop = new JPanel();
		jLabel3 = new JLabel();
		txtFile = new JTextField();
		btnPick = new JButton();
		btnValidate = new JButton();
		btnProcess = new JButton();
		btnClose = new JButton();
		jTabbedPane1 = new JTabbedPane();
		jScrollPane1 = new JScrollPane();
		tblSS = new JTable();
		jScrollPane2 = new JScrollPane();
		paneMessages = new JTextPane();
		jPanel1 = new JPanel();
		panelCust = new JPanel();
		jLabel4 = new JLabel();
		comboCCode = new JComboBox();
		chkIgnore = new JCheckBox();
		panelAgedDebt = new JPanel();
		jLabel1 = new JLabel();
		comboTxDate = new JComboBox();
		jLabel2 = new JLabel();
		comboTxRef = new JComboBox();
		jLabel6 = new JLabel();
		comboTxAmount = new JComboBox();
		jLabel7 = new JLabel();
		comboTxOS = new JComboBox();
		jLabel5 = new JLabel();
		comboTxDesc = new JComboBox();
		panelTotals = new JPanel();
		jLabel9 = new JLabel();
		comboTotal = new JComboBox();
		jLabel10 = new JLabel();
		comboUnalloc = new JComboBox();
		progress = new JProgressBar();

		menuCCode.setText("Set Customer Code");
		menuCCode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuCCodeActionPerformed(evt);
			}
		});

		popup.add(menuCCode);
		popup.add(jSeparator1);

		menuExclude.setText("Exclude/Include this row");
		menuExclude.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				menuExcludeActionPerformed(evt);
			}
		});

		popup.add(menuExclude);

		setMaximizable(true);
		setResizable(true);
		setTitle("Customer Transaction Import Utility");
		// Alignment 0 is FlowLayout.LEFT.
		panelTop.setLayout(new FlowLayout(0));

		jLabel3.setText("File");
		panelTop.add(jLabel3);

		txtFile.setColumns(50);
		txtFile.setEditable(false);
		panelTop.add(txtFile);

		btnPick.setIcon(new ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif")));
		btnPick.setPreferredSize(new Dimension(21, 21));
		btnPick.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnPickActionPerformed(evt);
			}
		});

		panelTop.add(btnPick);

		btnValidate.setText("Validate");
		btnValidate.setEnabled(false);
		btnValidate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnValidateActionPerformed(evt);
			}
		});

		panelTop.add(btnValidate);

		btnProcess.setText("Process");
		btnProcess.setEnabled(false);
		btnProcess.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnProcessActionPerformed(evt);
			}
		});

		panelTop.add(btnProcess);

		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});

		panelTop.add(btnClose);

		getContentPane().add(panelTop, BorderLayout.NORTH);

		tblSS.setModel(new DefaultTableModel(
			new Object[][] {
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
			},
			new String[] {
				"Title 1", "Title 2", "Title 3", "Title 4"
			}
		));
		// With auto-resize off, wide sheets scroll sideways instead of squeezing every column into
		// the view.
		tblSS.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tblSS.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				tblSSMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(tblSS);

		jTabbedPane1.addTab("Spreadsheet", jScrollPane1);

		jScrollPane2.setViewportView(paneMessages);

		jTabbedPane1.addTab("Messages/Errors", jScrollPane2);

		getContentPane().add(jTabbedPane1, BorderLayout.CENTER);

		jPanel1.setLayout(new GridBagLayout());

		panelCust.setBorder(BorderFactory.createTitledBorder("Customer"));
		panelCust.setLayout(new FlowLayout(0));

		jLabel4.setText("Code:");
		panelCust.add(jLabel4);

		comboCCode.setPreferredSize(new Dimension(100, 19));
		panelCust.add(comboCCode);

		chkIgnore.setText("Skip Errors");
		chkIgnore.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		chkIgnore.setMargin(new Insets(0, 0, 0, 0));
		panelCust.add(chkIgnore);

		// Bottom grid: Customer sits at (0,0), Check Totals at (1,0), Transactions on row 2 across
		// both columns, and the progress bar on row 3.
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		jPanel1.add(panelCust, gridBagConstraints1);

		panelAgedDebt.setBorder(BorderFactory.createTitledBorder("Transactions"));
		panelAgedDebt.setLayout(new GridBagLayout());

		jLabel1.setText("Date:");
		panelAgedDebt.add(jLabel1, new GridBagConstraints());

		comboTxDate.setPreferredSize(new Dimension(80, 19));
		panelAgedDebt.add(comboTxDate, new GridBagConstraints());

		jLabel2.setText("Reference");
		panelAgedDebt.add(jLabel2, new GridBagConstraints());

		comboTxRef.setPreferredSize(new Dimension(80, 19));
		panelAgedDebt.add(comboTxRef, new GridBagConstraints());

		jLabel6.setText("Original Amount");
		panelAgedDebt.add(jLabel6, new GridBagConstraints());

		comboTxAmount.setPreferredSize(new Dimension(80, 19));
		panelAgedDebt.add(comboTxAmount, new GridBagConstraints());

		jLabel7.setText("Outstanding");
		panelAgedDebt.add(jLabel7, new GridBagConstraints());

		comboTxOS.setPreferredSize(new Dimension(80, 19));
		panelAgedDebt.add(comboTxOS, new GridBagConstraints());

		jLabel5.setText("Description");
		panelAgedDebt.add(jLabel5, new GridBagConstraints());

		comboTxDesc.setPreferredSize(new Dimension(80, 19));
		panelAgedDebt.add(comboTxDesc, new GridBagConstraints());

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		jPanel1.add(panelAgedDebt, gridBagConstraints1);

		panelTotals.setBorder(BorderFactory.createTitledBorder("Check Totals"));
		panelTotals.setLayout(new FlowLayout(0));

		jLabel9.setText("Total:");
		panelTotals.add(jLabel9);

		comboTotal.setPreferredSize(new Dimension(100, 19));
		panelTotals.add(comboTotal);

		jLabel10.setText("Unallocated:");
		panelTotals.add(jLabel10);

		comboUnalloc.setName("UnallocatedCombo");
		comboUnalloc.setPreferredSize(new Dimension(80, 19));
		panelTotals.add(comboUnalloc);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		jPanel1.add(panelTotals, gridBagConstraints1);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		jPanel1.add(progress, gridBagConstraints1);

		getContentPane().add(jPanel1, BorderLayout.SOUTH);

		pack();
	}
	
	private void btnValidateActionPerformed(ActionEvent evt) {
		handleValidate();
	}

	private void btnCloseActionPerformed(ActionEvent evt) {
		dispose();
	}
	
	private void menuExcludeActionPerformed(ActionEvent evt) {
		toggleExclude();
	}

	private void tblSSMouseClicked(MouseEvent evt) {
		// Only a single right-button click records the cell. The row is stored even when column 0
		// is clicked, but the popup opens only for column 1 or higher, because combo index 0 means
		// no column is chosen.
		if (evt.getClickCount() == 1 && MouseEvent.BUTTON3 == evt.getButton()) {
			currentCol = tblSS.columnAtPoint(evt.getPoint());
			currentRow = tblSS.rowAtPoint(evt.getPoint());
			if (currentCol > 0) {
				popup.show(tblSS, evt.getX(), evt.getY());
			}
		}
	}

	private void menuCCodeActionPerformed(ActionEvent evt) {
		handleMouseSelection(comboCCode);
	}
	
	private void btnPickActionPerformed(ActionEvent evt) {
		handleChooseFile();
	}
	
	private void btnProcessActionPerformed(ActionEvent evt) {
		handleProcess();
	}

	/**
	 * Runs on the event thread once the load worker has read the sheet. Every combo gets its own
	 * model from the spreadsheet so each can select a column independently.
	 */
	private void load() {
		tblSS.setModel(model);
		// Table columns are indexed the same way as the combo entries, so a selected combo index
		// is used directly as a model column number.
		Helper.fixTable(tblSS, "0=30");
		tblSS.setDefaultRenderer(java.lang.String.class, model.getRenderer());
		tblSS.setCellSelectionEnabled(true);
		
		// setup all combos
		comboCCode

		.setModel(model.getColumnComboModel());
		
		comboTxDate.setModel(model.getColumnComboModel());
		comboTxRef.setModel(model.getColumnComboModel());
		comboTxAmount.setModel(model.getColumnComboModel());
		comboTxOS.setModel(model.getColumnComboModel());

		comboTxDesc.setModel(model.getColumnComboModel());
		
		comboTotal.setModel(model.getColumnComboModel());
		comboUnalloc.setModel(model.getColumnComboModel());
		
		// scanHeader runs after the combos get their models because it sets a selected index on
		// comboCCode.
		scanHeader();
	}
	
	/**
	 * Needs at least three rows and three columns. In row 0, from column 1 on, any text header
	 * containing CODE in any case is picked as the customer code column; if several match, the
	 * last one wins. The header row is also marked ignored, so validation and processing skip it.
	 */
	private void scanHeader() {
		if(model.getRowCount()<3 || model.getColumnCount()<3) {
			return;
		}
		nextCol:
		for(int col=1; col< model.getColumnCount(); col++) {
			Object o = model.getValueAt(0, col);
			if(o == null || !(o instanceof String)) {
				continue nextCol;
			}
			String s = o.toString().trim().toUpperCase();
			if(s.indexOf("CODE")>=0) {
				comboCCode.setSelectedIndex(col);
				model.setIgnored(0, true);
			}
		}
	}

	/**
	 * The filter pattern must match the whole lower-cased name, so "Book.XLS" is accepted and
	 * "Book.xlsx" is not; directories stay visible so the user can move between them.
	 */
	private void handleChooseFile() {
		    JPointFileChooser chooser = new JPointFileChooser();
		    FileFilter filter = new MyFilter(".*\\.xls", "Spreadsheet Files");
		    chooser.setFileFilter(filter);
		    int returnVal = chooser.showOpenDialog(this);
		    if(returnVal == JFileChooser.APPROVE_OPTION) {
			    txtFile.setText(chooser.getSelectedFile().getAbsolutePath());
			    // The path goes into txtFile before the worker starts because the worker reads the
			    // file name from that field.
			    new MyLoadWorker().start();
		    }
	}
	
	/**
	 * Process is disabled first, so a failed check leaves it off even if an earlier Validate
	 * turned it on; the error is shown in a dialog.
	 */
	private void handleValidate() {
		try {
			btnProcess.setEnabled(false);
			validateFields();
			btnProcess.setEnabled(true);
		}
		catch (JDataUserException e) {
			Helper.errorMessage(null, e, "Validation Problem");
		}
	}
	
	/**
	 * The bar runs from 0 to the row count, and the worker sends its position to it. Both buttons
	 * stay off after processing; Validate comes back only when a file is loaded again through the
	 * load worker.
	 */
	private void handleProcess() {
		progress.setMinimum(0);
		progress.setMaximum(model.getRowCount());
		progress.setValue(0);
		btnProcess.setEnabled(false);
		btnValidate.setEnabled(false);
		new MyProcessWorker().start();
	}
	
	/*
	 * Inner classes etc 
	 */
	
	private class MyLoadWorker extends  SwingWorker {
		
		/**
		 * Builds the model from the path in txtFile and stores it in the shared field that
		 * finished() and load() then read.
		 */
		public Object construct() {
			model = new SpreadsheetModel(txtFile.getText());
			return null;
		}
		
		/**
		 * Runs only after construct has set the model, so load() can bind it, and only then is
		 * Validate turned on.
		 */
		public void finished() {
			load();
			btnValidate.setEnabled(true);
			setTitle("Customer Aged Debt Import <" + txtFile.getText() + ">");
		}
	}

	/**
	 * Runs process() in construct; it has no finished step, so nothing on screen is reset when
	 * processing ends.
	 */
	private class MyProcessWorker extends  SwingWorker {
		
		public Object construct() {
			process();
			return null;
		}
		
	}
	
	/**
	 * The suffix argument is a regular expression matched against the whole lower-cased file name,
	 * not a list of extensions.
	 */
	private class MyFilter	extends FileFilter {
		
		private String 	extensions = "";
		private String	desc = "";	
		
		private MyFilter(String suffix, String desc) {
			this.extensions = suffix;
			this.desc = desc;
		}
		
		public boolean accept(File f) {
			return f.isDirectory() || f.getName().toLowerCase().matches(extensions);
		}
		
		public String getDescription() {
			return desc;
		}
	}
	
	
	/**
	 * Prints to standard output whether the whole target matches expr, since String.matches needs
	 * a full match.
	 */
	private static void match(String expr, String target) {
		System.out.println("Matching[" + expr + "] in [" + target + "] ->" + target.matches(expr));
	}
	
	/**
	 * Only the customer code column is required; index 0 means none is chosen. The date, amount
	 * and other pickers are not checked here.
	 */
	private void validateFields() throws JDataUserException {
		if(comboCCode.getSelectedIndex() == 0) {
			throw new JDataUserException("You must select a customer Code column");
		}
		validateCodes();
	}
	
	/**
	 * Both codes are trimmed, so spreadsheet codes must be trimmed before lookup; if an old code
	 * appears more than once, the last row read wins. A SQLException is rethrown unchecked as a
	 * WrappedException.
	 */
	private HashMap loadExisting()	{
		String sql = "select * from conv_customer";
		ResultSet rs = Helper.enquiryQuery(sql);
		HashMap results = new HashMap();
		
		try {
			while(rs.next()) {
				String o = rs.getString("old_code");
				String n = rs.getString("new_code");
				results.put(o.trim(), n.trim());
			}		
		}
		catch (SQLException ex) {
			throw new WrappedException(ex);
		}

		Helper.killResultSetandStatement(rs);
		return results;
	}
	
	/**
	 * With Skip Errors ticked, the message is logged with a 1-based row number and the row is
	 * marked ignored, so processing skips it. For example, row index 4 logs "5 : Blank customer
	 * code". Without the tick, the first bad row throws and ends validation.
	 */
	private void messageIgnore(StringBuffer b, String message, int row) throws JDataUserException {
		if(chkIgnore.isSelected()) {
			b.append("" + (row+1) + " : " + message + "\n");
			model.setIgnored(row, true);
		}
		else {
			throw new JDataUserException("Error on row " + (row+1) + "\n" + message);
		}
	}
	
	/**
	 * Rows already ignored are skipped, whether they are the header found by scanHeader, rows
	 * excluded by hand or rows failed by an earlier run. Ignored rows stay ignored, so running
	 * Validate again does not recheck them.
	 */
	private void validateCodes() throws JDataUserException {
		StringBuffer b = new StringBuffer();
		boolean doBFs = chkIgnore.isSelected();

		int colCode = comboCCode.getSelectedIndex();
		int colTotal = comboTotal.getSelectedIndex();
		int colUnalloc = comboUnalloc.getSelectedIndex();
		int colTxDate = comboTxDate.getSelectedIndex();
		int colTxRef = comboTxRef.getSelectedIndex();
		int colTxAmount = comboTxAmount.getSelectedIndex();
		int colTxOS = comboTxOS.getSelectedIndex();
		
		Set foundCodes = new HashSet();
		nextRow:
		for(int row=0; row<model.getRowCount(); row++) {
			if(model.isIgnored(row)) {
				continue nextRow;
			}
			

			
			// read code
			Object o = model.getValueAt(row, colCode);
			// A null cell and a blank one give different messages but are handled the same way.
			if(o == null) {
				messageIgnore(b, "Blank customer code", row);
				continue nextRow;
			}
			String s = o.toString().trim();
			if(s.length() == 0) {
				messageIgnore(b, "Empty customer code", row);
				continue nextRow;
			}
			// The trimmed cell text is looked up, matching the trimmed keys built by loadExisting.
			if(codes.get(s) == null) {
				String e = "Customer code[" + s + "] found has not been previously converted";
				messageIgnore(b, e, row);
				continue nextRow;
			}
			foundCodes.add(s);
		}
		
		// The message pane is replaced only when the loop finishes; if a row throws, the pane
		// keeps its old text.
		paneMessages.setText(b.toString());
	}
	
	

	
	
	/**
	 * Sets the combo to the last right-clicked column; if no valid column has been clicked, the
	 * combo is left unchanged.
	 */
	private void handleMouseSelection(JComboBox combo) {
		System.out.println("current:" + currentCol);
		if(currentCol < 1) {
			return;
		}
		combo.setSelectedIndex(currentCol);
	}
	
	/**
	 * Carries the count taken at the moment it is posted, so the event thread sets the bar to that
	 * value later.
	 */
	private class UpdateProgress implements Runnable {

		private int current = 0;
		private UpdateProgress(int current) {
			this.current = current;
		}
		public void run() {
			progress.setValue(current);
		}

	}
	
	/**
	 * All rows share one named transaction, and success becomes true only after the loop ends. So
	 * any failing row, including a missing conversion or a failed save, rolls back every row
	 * already written.
	 */
	private void process() {
		short dep = SystemInfo.getDepot().getCod(); 
		String tran = "import_customer_transactions";
		boolean success = false;

		int colCod = comboCCode.getSelectedIndex();
		int colTotal = comboTotal.getSelectedIndex();
		int colUnalloc = comboUnalloc.getSelectedIndex();
		int colTxDate = comboTxDate.getSelectedIndex();
		int colTxRef = comboTxRef.getSelectedIndex();
		int colTxAmount = comboTxAmount.getSelectedIndex();
		int colTxOS = comboTxOS.getSelectedIndex();		
		int colTxDesc = comboTxDesc.getSelectedIndex();
		
		try {
			DBConnection.startTransaction(tran);
			// Save to Database
			int count = 0;
			for (int row = 0; row < model.getRowCount(); row++) {
				// The count goes up before the ignored check, so skipped rows still move the
				// position forward; they just post no update. With ten rows and the last one
				// ignored, the bar ends at 9.
				count++;
				if (model.isIgnored(row)) continue;
				SwingUtilities.invokeLater(new UpdateProgress(count)); 				
				String cust = model.getStringFromModel(row, colCod);
				// Codes were checked during validation; a row included again after that, and
				// having no mapping, stops the whole import here.
				String newCode = (String) codes.get(cust);
				if(newCode == null) {
					throw new RuntimeException("Cannot locate a conversion record for [" + cust + "]");
				}
				// If no date column is chosen, or the cell does not parse as day, month and
				// four-digit year, the date falls back to the system operating date.
				Date aDate = SystemInfo.getOperatingDate();
				SimpleDateFormat aFormat = new SimpleDateFormat("dd/MM/yyyy");
				if(colTxDate > 0) {
					Date j = null;
					String dateStr = model.getStringFromModel(row, colTxDate);
					try {
						j = aFormat.parse(dateStr);
						aDate = j;
					}
					catch (ParseException e) {
					}					
				}
				// Validation does not require these columns; if a combo is left at index 0, its
				// value is read from column 0. An amount such as 0.00 is skipped below, because
				// compareTo ignores scale.
				String ref = model.getStringFromModel(row, colTxRef);
				String desc = model.getStringFromModel(row, colTxDesc);
				BigDecimal amount = model.getBigDecimalFromModel(row, colTxAmount);
				BigDecimal os = model.getBigDecimalFromModel(row, colTxOS);

				// zero amounts are not imported
				if (amount.compareTo(ZERO) == 0) continue;
				
				createSLedger(cust, aDate, amount, os, ref, desc, true); 				
		  
				/*
				 * Adjust customer
				 */
				Customer c = Customer.findbyLocationCust(dep, newCode);
				// The balance moves by the signed amount. For example, a balance of 100 with an
				// amount of -30 gives 70, and because the amount is negative, unallocated also
				// rises by 30.
				c.setBalance(c.getBalance().add(amount));
				if(amount.compareTo(ZERO) < 0) {
					c.setUnallocated(c.getUnallocated().add(amount.abs()));
				}
				try {
					// A failed save is wrapped here and rewrapped by the outer catch; the finally
					// block then rolls everything back.
					c.save();
				} catch (JDataUserException e) {
					throw new WrappedException(e);
				}
				
			}
			success = true;
		}
		catch (Exception j) {
			throw new RuntimeException("Error saving customer", j);
		}
		finally {
			// Commits when success is true and rolls back otherwise, including when an exception
			// is on its way out.
			DBConnection.commitOrRollback(tran, success);
		}
	}
	
	
	
	/**
	 * -1 means no row has been clicked, or the click fell below the last row. Flipping the flag
	 * decides whether validation and processing skip that row.
	 */
	private void toggleExclude()	{
		if(currentRow == -1) {
			return;
		}
		model.setIgnored(currentRow, !model.isIgnored(currentRow));
	}
	
	/**
	 * Builds and saves one ledger entry for the row's new customer code, with depot and location
	 * both set to the current depot, VAT set to zero and the amount kept signed.
	 */
	private void createSLedger(String cust, Date date, BigDecimal amount, BigDecimal os, String ref, String desc, boolean forceCR) {
		Sledger sl = new Sledger();

		String newCode = (String) codes.get(cust);
		if(newCode == null) {
			throw new RuntimeException("Cannot locate a conversion record for [" + cust + "]");
		}
		
		sl.setDepot(SystemInfo.getDepot().getCod());
		sl.setLocation(SystemInfo.getDepot().getCod());
		sl.setCod(newCode);
		sl.setDat(date);
		// The accounting period comes from the transaction date, not from the operating date.
		sl.setPeriod(Sledger.getPeriodForDate(date));
		sl.setRef(ref);
		// The outstanding value is stored without its sign; -25.00 is saved as 25.00.
		sl.setOs(os.abs());
		sl.setOperator(SystemInfo.getOperator().getCod());
		sl.setVat(ZERO);
		sl.setAmount(amount);
		// Negative amounts get type CREDIT_ADJUSTMENT and positive ones DEBIT_ADJUSTMENT; zero never
		// reaches here from process().
		if(amount.compareTo(ZERO)<0) {
			// The sign of the amount sets the transaction type: below zero gives a credit
			// adjustment, otherwise a debit adjustment.
			sl.setTyp((short)SalesType.CREDIT_ADJUSTMENT.transTypeNumber());
			sl.setDescription("Credit adj");
		}
		else {
			sl.setTyp((short)SalesType.DEBIT_ADJUSTMENT.transTypeNumber());
			sl.setDescription("Debit adj");
		}
		// The spreadsheet description replaces the "Credit adj" or "Debit adj" text set just
		// above.
		sl.setDescription(desc);
		try {
			sl.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Error saving a sledger tran",ex);
		}		
	}
}
