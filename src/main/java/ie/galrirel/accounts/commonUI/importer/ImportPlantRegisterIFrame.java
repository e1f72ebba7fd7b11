/*
 * Imports a plant (asset) register spreadsheet and turns its rows into plant descriptions, single
 * items, nominal postings, disposals or hire contracts. The user picks a file, a worker loads it
 * into a SpreadsheetModel, and the header row is scanned so that mapping combos and column fields
 * point at the right columns. Validate checks the mappings and every row, and only a clean
 * validation enables Process. Process then runs each row that is not ignored through one database
 * transaction, so a failure on any row rolls back the whole run. The static caches of plant
 * descriptions and single items are loaded once per class and shared by every frame, and both
 * validation and processing add to them.
 */
package ie.galrirel.accounts.commonUI.importer;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.Sequences;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.ReservedAccount;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.spreadsheet.SpreadsheetModel;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.Hrates;
import ie.torletec.hire.PlantCost;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessDisposal;
import ie.torletec.hire.ProcessDisposalBatch;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.ProcessPlantDesc;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SingleItem;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Internal frame that holds the loaded sheet, the column mapping chosen in its combos and fields,
 * and the batches built during one processing run.
 */
public class ImportPlantRegisterIFrame extends DCSInternalFrame {
	
	
	private static final Log log = LogFactory.getLog(ImportPlantRegisterIFrame.class.getName());

	/**
	 * Key handed to reuseFrame so that newIFrame can return a frame of this class that is already
	 * open instead of building a second one.
	 */
	private static final String PAGENAME = ImportPlantRegisterIFrame.class.toString();


	/**
	 * Value used in validation when a cost or depreciation cell is blank, so the cost check still
	 * has a number to compare.
	 */
	private static final BigDecimal ZERO = BigDecimal.valueOf(0L);
	/**
	 * Column and row of the cell under the last right-click, or -1 before any right-click;
	 * toggleExclude acts on currentRow.
	 */
	private int currentCol = -1;
	private int currentRow = -1;
	/**
	 * Set by MyLoadWorker when a file is read; Validate and Process stay disabled until then, so
	 * the handlers that read it only run after a load.
	 */
	private SpreadsheetModel model = null;
	private HashMap codes = null;

	/**
	 * Upper-cased desc1 mapped to trimmed plant description code, built in the static block and
	 * added to by process when it creates a description, so later rows with the same text reuse
	 * it; two descriptions whose desc1 differ only in case share one key and the later one wins.
	 */
	private static HashMap plantDescriptions = new HashMap();
	/**
	 * Single items keyed by code or by serial number, depending on
	 * SystemConfiguration.usingSimplePlantCode. Validation also puts the row's number or serial
	 * here with a null value, so a second row with the same key is reported as a duplicate.
	 */
	private static HashMap singleItemMap = new HashMap();
	/**
	 * Reverse of plantDescriptions: untrimmed code mapped to upper-cased desc1.
	 */
	private static HashMap plantCodes = new HashMap();
	/**
	 * Hire department description mapped to the last group description that createHireDept saved
	 * for it, used to skip saves that were already made in this class's lifetime.
	 */
	private static HashMap groupInfo = new HashMap();
	
    /**
     * Column indexes found by scanHeader from header titles, with -1 meaning no matching title.
     * Most are read only here and in createPlantDescription, while validate and process take most
     * columns from the combos; the hire department columns are also kept in step with their combos
     * by the combo listeners.
     */
    private int descriptionColumn = -1;
    private int desc1Column = -1;
    private int desc2Column = -1;
	private int desc3Column = -1;
	private int typeColumn = -1;
	private int serialColumn = -1;
	private int locationColumn = -1;

	private int hireDeptColumn = -1;
	private int hireDeptGroupColumn = -1;
	private int dailyColumn = -1;
	private int weeklyColumn = -1;
	/**
	 * Rate columns for the STANDARD tender; createPlantDescription tests each against -1 and falls
	 * back to zero or the day 1 rate.
	 */
	private int day1Column = -1;
	private int day2Column = -1;
	private int day3Column = -1;
	private int day4Column = -1;
	private int day5Column = -1;
	private int day6Column = -1;
	private int sameColumn = -1;
	private int halfColumn = -1;
	private int hourColumn = -1;
	private int supplierColumn = -1;
	private int invoiceRefColumn = -1;
	private int dateColumn = -1;
	private int nominalColumn = -1;
	private int customerColumn = -1;
	private int residualColumn = -1;
	private int depreciationMonthsColumn = -1;
	private int pluColumn = -1;
	private int ratioColumn = -1;
	private int ref1Column = -1;
	private int ref2Column = -1;
	private int ref3Column = -1;
	private int ref4Column = -1;

    /**
     * Accepts a date in any of several patterns; it is used by validation and by the pcost date
     * update, while process parses the purchase date with the fixed pattern dd/MM/yyyy.
     */
    private FuzzyDateFormatter fuzzyDateFormatter = new FuzzyDateFormatter();
    
    /**
     * Disposal batch for the current run, created on the first row that disposes and completed
     * once after the row loop so that all disposals go through together.
     */
    private ProcessDisposalBatch thisProcessDisposalBatch = null;
    /**
     * Nominal batch shared by all new-plant rows of a run: created and saved on the first such row
     * and completed after the loop. Update rows build and complete their own batch and set this
     * back to null.
     */
    private NominalBatch nBatch = null;
	
	static{
		// Runs once when the class is loaded and reads every plant description and single item
		// into the static maps, so data added to the database outside this frame afterwards is not
		// seen by the cache.
		Collection plantDescs = PlantDesc.getET().listAll();
		Iterator iter = plantDescs.iterator();
		while(iter.hasNext()){
			PlantDesc aPD = (PlantDesc)iter.next();
			plantDescriptions.put(aPD.getDesc1().toUpperCase(), aPD.getCod().trim());
			plantCodes.put(aPD.getCod(), aPD.getDesc1().toUpperCase());
		}
		log.info("Loaded " + plantDescriptions.size() + " equipment types into cache.");
		Collection singleItems = SingleItem.getET().listAll();
		Iterator iter1 = singleItems.iterator();
		while(iter1.hasNext()){
			SingleItem anItem = (SingleItem)iter1.next();
			// The key is chosen per item from configuration; with serial keys, items sharing one
			// serial number, or having none, collapse into one entry.
			if(SystemConfiguration.usingSimplePlantCode()){
				singleItemMap.put(anItem.getCod(),anItem);
			}else{
				singleItemMap.put(anItem.getSerialNo(),anItem);
			}
		}
		log.info("Loaded " + singleItems.size() + " Single Items into cache.");
		
	}
	
	
	/**
	 * Builds the widgets first, then replaces the designer's placeholder table model so the table
	 * is empty until a file is loaded.
	 */
	public ImportPlantRegisterIFrame(){
		initComponents();
		init();

		// Minimum size that keeps the wide mapping panel at the bottom usable.
		setMinimumSize(new Dimension(980,650) );
	}

	/**
	 * Returns the open frame of this class when reuseFrame yields one, otherwise a new frame;
	 * callers get one shared import window.
	 */
	public static final ImportPlantRegisterIFrame newIFrame() {

		ImportPlantRegisterIFrame ifrm = (ImportPlantRegisterIFrame) reuseFrame(PAGENAME);

		if (ifrm == null) 
			return new ImportPlantRegisterIFrame();
		else 
			return ifrm;

	}
	
	/**
	 * Swaps the designer's four-by-four placeholder grid for an empty model.
	 */
	private void init() {
		tblSS.setModel(new DefaultTableModel());
	}

	public String getStringKey() {
		return null;
	}


	public String getMenuName() {
		return "Import Asset Register";
	}
	
	
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays out a top bar with the file field and action buttons, a tabbed centre with the
        // sheet and a message pane, and a bottom panel of mapping combos, mode check boxes and a
        // progress bar. The right-click popup offers exclude or include for a row and quick
        // assignment of the selected column to one of six combos.
        java.awt.GridBagConstraints gridBagConstraints;

        popup = new javax.swing.JPopupMenu();
        menuExclude = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jMenuItem3 = new javax.swing.JMenuItem();
        jMenuItem4 = new javax.swing.JMenuItem();
        jMenuItem5 = new javax.swing.JMenuItem();
        jMenuItem6 = new javax.swing.JMenuItem();
        actionsButtonGroup = new javax.swing.ButtonGroup();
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
        equipmentTypeCombo = new javax.swing.JComboBox<>();
        lblTerms3 = new javax.swing.JLabel();
        descCombo = new javax.swing.JComboBox<>();
        jLabel7 = new javax.swing.JLabel();
        typeCombo = new javax.swing.JComboBox<>();
        jLabel8 = new javax.swing.JLabel();
        qtyCombo = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        itemNumberCombo = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        costCombo = new javax.swing.JComboBox<>();
        jLabel5 = new javax.swing.JLabel();
        depreciationCombo = new javax.swing.JComboBox<>();
        jLabel6 = new javax.swing.JLabel();
        writtenDownCombo = new javax.swing.JComboBox<>();
        lblGroup = new javax.swing.JLabel();
        hireDeptCombo = new javax.swing.JComboBox<>();
        lblSubGroup = new javax.swing.JLabel();
        hireDeptGroupCombo = new javax.swing.JComboBox<>();
        lblSubGroup1 = new javax.swing.JLabel();
        supplierCombo = new javax.swing.JComboBox<>();
        lblSubGroup2 = new javax.swing.JLabel();
        invoiceRefCombo = new javax.swing.JComboBox<>();
        lblSubGroup3 = new javax.swing.JLabel();
        dateCombo = new javax.swing.JComboBox<>();
        lblSubGroup4 = new javax.swing.JLabel();
        custCombo = new javax.swing.JComboBox<>();
        lblSubGroup5 = new javax.swing.JLabel();
        serialCombo = new javax.swing.JComboBox<>();
        lblResidual = new javax.swing.JLabel();
        residualCombo = new javax.swing.JComboBox<>();
        lblTerms = new javax.swing.JLabel();
        termsCombo = new javax.swing.JComboBox<>();
        lblTerms1 = new javax.swing.JLabel();
        pluCombo = new javax.swing.JComboBox<>();
        lblTerms2 = new javax.swing.JLabel();
        ratioCombo = new javax.swing.JComboBox<>();
        lblTerms4 = new javax.swing.JLabel();
        ref1Combo = new javax.swing.JComboBox<>();
        lblTerms5 = new javax.swing.JLabel();
        ref2Combo = new javax.swing.JComboBox<>();
        lblTerms6 = new javax.swing.JLabel();
        ref3Combo = new javax.swing.JComboBox<>();
        lblTerms7 = new javax.swing.JLabel();
        ref4Combo = new javax.swing.JComboBox<>();
        jPanel2 = new javax.swing.JPanel();
        newItems = new javax.swing.JCheckBox();
        updateItems = new javax.swing.JCheckBox();
        disposeItems = new javax.swing.JCheckBox();
        hireItems = new javax.swing.JCheckBox();
        findbySerialNo = new javax.swing.JCheckBox();
        cbxPadCode = new javax.swing.JCheckBox();
        chkIgnore = new javax.swing.JCheckBox();
        cbxUpdatePlantDescription = new javax.swing.JCheckBox();
        cbxUpdatePcostDate = new javax.swing.JCheckBox();
        cbxUpdateSerialNumber = new javax.swing.JCheckBox();
        progress = new javax.swing.JProgressBar();

        // Toggles whether the right-clicked row takes part in validation and processing.
        menuExclude.setText("Exclude/Include this row");
        menuExclude.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                menuExcludeActionPerformed(evt);
            }
        });

        popup.add(menuExclude);

        popup.add(jSeparator1);

        // Each of these popup entries copies the table's selected column index into one mapping
        // combo, which works because combo index and sheet column index line up.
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
        setTitle("Asset Register Import Utility");
        panelTop.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel3.setText("File");
        panelTop.add(jLabel3);

        txtFile.setEditable(false);
        txtFile.setColumns(50);
        panelTop.add(txtFile);

        btnPick.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Open16.gif"))); // NOI18N
        btnPick.setPreferredSize(new java.awt.Dimension(21, 21));
        btnPick.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnPickActionPerformed(evt);
            }
        });

        panelTop.add(btnPick);

        btnValidate.setText("Validate");
        // Enabled only when a file has loaded, in MyLoadWorker.finished.
        btnValidate.setEnabled(false);
        btnValidate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnValidateActionPerformed(evt);
            }
        });

        panelTop.add(btnValidate);

        btnProcess.setText("Process");
        // Enabled only by handleValidate after a validation that threw nothing, and disabled again
        // when processing starts.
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

        getContentPane().add(panelTop, java.awt.BorderLayout.NORTH);

        tblSS.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // Column widths stay as set, so a wide sheet scrolls sideways instead of squeezing its
        // columns.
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

        getContentPane().add(jTabbedPane1, java.awt.BorderLayout.CENTER);

        jPanel1.setMinimumSize(new java.awt.Dimension(950, 160));
        jPanel1.setPreferredSize(new java.awt.Dimension(990, 160));
        jPanel1.setLayout(new java.awt.GridBagLayout());

        panelCust.setBorder(javax.swing.BorderFactory.createTitledBorder("Plant register"));
        panelCust.setMinimumSize(new java.awt.Dimension(950, 130));
        panelCust.setPreferredSize(new java.awt.Dimension(990, 130));
        panelCust.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));

        jLabel4.setText("Eq Code");
        panelCust.add(jLabel4);

        panelCust.add(equipmentTypeCombo);

        lblTerms3.setText("Description");
        panelCust.add(lblTerms3);

        panelCust.add(descCombo);

        jLabel7.setText("Type:");
        panelCust.add(jLabel7);

        panelCust.add(typeCombo);

        jLabel8.setText("Quantity:");
        panelCust.add(jLabel8);

        panelCust.add(qtyCombo);

        jLabel1.setText("Item No");
        panelCust.add(jLabel1);

        panelCust.add(itemNumberCombo);

        jLabel2.setText("Cost:");
        panelCust.add(jLabel2);

        panelCust.add(costCombo);

        jLabel5.setText("Depn");
        panelCust.add(jLabel5);

        panelCust.add(depreciationCombo);

        jLabel6.setText("WDV");
        panelCust.add(jLabel6);

        panelCust.add(writtenDownCombo);

        lblGroup.setText("Group");
        panelCust.add(lblGroup);

        // Unlike most combos, the hire department choice is copied into a field, because process
        // reads the field rather than the combo.
        hireDeptCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hireDeptComboActionPerformed(evt);
            }
        });

        panelCust.add(hireDeptCombo);

        lblSubGroup.setText("Sub Group");
        panelCust.add(lblSubGroup);

        hireDeptGroupCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hireDeptGroupComboActionPerformed(evt);
            }
        });

        panelCust.add(hireDeptGroupCombo);

        lblSubGroup1.setText("Supplier");
        panelCust.add(lblSubGroup1);

        panelCust.add(supplierCombo);

        lblSubGroup2.setText("Invoice Ref");
        panelCust.add(lblSubGroup2);

        panelCust.add(invoiceRefCombo);

        lblSubGroup3.setText("Date");
        panelCust.add(lblSubGroup3);

        panelCust.add(dateCombo);

        lblSubGroup4.setText("Cust");
        panelCust.add(lblSubGroup4);

        panelCust.add(custCombo);

        lblSubGroup5.setText("Serial");
        panelCust.add(lblSubGroup5);

        panelCust.add(serialCombo);

        lblResidual.setText("Residual Value");
        panelCust.add(lblResidual);

        panelCust.add(residualCombo);

        lblTerms.setText("Depr");
        panelCust.add(lblTerms);

        panelCust.add(termsCombo);

        lblTerms1.setText("PLU");
        panelCust.add(lblTerms1);

        panelCust.add(pluCombo);

        lblTerms2.setText("Ratio");
        panelCust.add(lblTerms2);

        panelCust.add(ratioCombo);

        lblTerms4.setText("Ref 1");
        panelCust.add(lblTerms4);

        panelCust.add(ref1Combo);

        lblTerms5.setText("Ref 2");
        panelCust.add(lblTerms5);

        panelCust.add(ref2Combo);

        lblTerms6.setText("Ref 3");
        panelCust.add(lblTerms6);

        panelCust.add(ref3Combo);

        lblTerms7.setText("Ref 4");
        panelCust.add(lblTerms7);

        panelCust.add(ref4Combo);

        // The four mode boxes share one ButtonGroup, so at most one of new, update, dispose and
        // hire is chosen; with none chosen, the new and update branches of process do nothing.
        actionsButtonGroup.add(newItems);
        newItems.setText("Create new items");
        newItems.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        newItems.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel2.add(newItems);

        actionsButtonGroup.add(updateItems);
        updateItems.setText("Update Existing");
        updateItems.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        updateItems.setMargin(new java.awt.Insets(0, 0, 0, 0));
        jPanel2.add(updateItems);

        actionsButtonGroup.add(disposeItems);
        disposeItems.setText("Dispose of Items");
        disposeItems.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        disposeItems.setMargin(new java.awt.Insets(0, 0, 0, 0));
        disposeItems.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                disposeItemsPropertyChange(evt);
            }
        });

        jPanel2.add(disposeItems);

        actionsButtonGroup.add(hireItems);
        hireItems.setText("Hire Items");
        hireItems.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        hireItems.setMargin(new java.awt.Insets(0, 0, 0, 0));
        hireItems.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                hireItemsPropertyChange(evt);
            }
        });

        jPanel2.add(hireItems);

        // Not in the group, so finding items by serial number combines with any mode.
        findbySerialNo.setText("Find by Serial");
        findbySerialNo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        findbySerialNo.setMargin(new java.awt.Insets(0, 0, 0, 0));
        findbySerialNo.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                findbySerialNoPropertyChange(evt);
            }
        });

        jPanel2.add(findbySerialNo);

        // Read only in process: when a single item is not found by its number, the number is
        // padded to five places before the second lookup.
        cbxPadCode.setText("Pad Item Code");
        cbxPadCode.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbxPadCode.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cbxPadCode.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                cbxPadCodePropertyChange(evt);
            }
        });

        jPanel2.add(cbxPadCode);

        panelCust.add(jPanel2);

        // Chooses between collecting every row error and ignoring those rows, and stopping
        // validation at the first error.
        chkIgnore.setText("Skip Errors");
        chkIgnore.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkIgnore.setMargin(new java.awt.Insets(0, 0, 0, 0));
        chkIgnore.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkIgnoreActionPerformed(evt);
            }
        });

        panelCust.add(chkIgnore);

        cbxUpdatePlantDescription.setText("Update Plant Description");
        panelCust.add(cbxUpdatePlantDescription);

        cbxUpdatePcostDate.setText("Update Pcost Date");
        cbxUpdatePcostDate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbxUpdatePcostDateActionPerformed(evt);
            }
        });

        panelCust.add(cbxUpdatePcostDate);

        cbxUpdateSerialNumber.setText("Update Serial Number");
        panelCust.add(cbxUpdateSerialNumber);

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

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    /**
     * Property change events fire for many properties, not just selection; whenever one arrives
     * while dispose is selected, new items is cleared.
     */
    private void disposeItemsPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_disposeItemsPropertyChange
        if(disposeItems.isSelected()){
            newItems.setSelected(false);
        }
    }//GEN-LAST:event_disposeItemsPropertyChange

    /**
     * getSelectedColumn is -1 when no cell is selected, which clears the combo's selection.
     */
    private void jMenuItem6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem6ActionPerformed
        int column = tblSS.getSelectedColumn();
        writtenDownCombo.setSelectedIndex(column);
    }//GEN-LAST:event_jMenuItem6ActionPerformed

    private void jMenuItem5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem5ActionPerformed
        int column = tblSS.getSelectedColumn();
        depreciationCombo.setSelectedIndex(column);
    }//GEN-LAST:event_jMenuItem5ActionPerformed

    private void jMenuItem4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem4ActionPerformed
        int column = tblSS.getSelectedColumn();
        costCombo.setSelectedIndex(column);
    }//GEN-LAST:event_jMenuItem4ActionPerformed

    private void jMenuItem3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem3ActionPerformed
        int column = tblSS.getSelectedColumn();
        itemNumberCombo.setSelectedIndex(column);
    }//GEN-LAST:event_jMenuItem3ActionPerformed

    private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem2ActionPerformed
        int column = tblSS.getSelectedColumn();
        typeCombo.setSelectedIndex(column);
    }//GEN-LAST:event_jMenuItem2ActionPerformed

    private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
        int column = tblSS.getSelectedColumn();
        equipmentTypeCombo.setSelectedIndex(column);
    }//GEN-LAST:event_jMenuItem1ActionPerformed

    private void btnValidateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnValidateActionPerformed
        handleValidate();
    }//GEN-LAST:event_btnValidateActionPerformed

    private void btnCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnCloseActionPerformed
        dispose();
    }//GEN-LAST:event_btnCloseActionPerformed

    private void menuExcludeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_menuExcludeActionPerformed
        toggleExclude();
    }//GEN-LAST:event_menuExcludeActionPerformed

    /**
     * Only a single right-click opens the popup, and only over columns after the first, which is
     * not a mappable data column.
     */
    private void tblSSMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblSSMouseClicked
        if (evt.getClickCount() == 1 && MouseEvent.BUTTON3 == evt.getButton()) {
            currentCol = tblSS.columnAtPoint(evt.getPoint());
            currentRow = tblSS.rowAtPoint(evt.getPoint());
            if (currentCol > 0) {
                popup.show(tblSS, evt.getX(), evt.getY());
            }
        }
    }//GEN-LAST:event_tblSSMouseClicked

    private void btnPickActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnPickActionPerformed
        handleChooseFile();
    }//GEN-LAST:event_btnPickActionPerformed

    private void btnProcessActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnProcessActionPerformed
        handleProcess();
    }//GEN-LAST:event_btnProcessActionPerformed

    private void hireItemsPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_hireItemsPropertyChange
    }//GEN-LAST:event_hireItemsPropertyChange

    private void findbySerialNoPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_findbySerialNoPropertyChange
    }//GEN-LAST:event_findbySerialNoPropertyChange

    private void chkIgnoreActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkIgnoreActionPerformed
    }//GEN-LAST:event_chkIgnoreActionPerformed

    private void cbxPadCodePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_cbxPadCodePropertyChange
    }//GEN-LAST:event_cbxPadCodePropertyChange

    /**
     * Fires on every selection change, including those made by scanHeader, so hireDeptColumn
     * follows the combo index.
     */
    private void hireDeptComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hireDeptComboActionPerformed
        this.hireDeptColumn = hireDeptCombo.getSelectedIndex();
    }//GEN-LAST:event_hireDeptComboActionPerformed

    private void hireDeptGroupComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hireDeptGroupComboActionPerformed
        this.hireDeptGroupColumn = hireDeptGroupCombo.getSelectedIndex();
    }//GEN-LAST:event_hireDeptGroupComboActionPerformed

    private void cbxUpdatePcostDateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbxUpdatePcostDateActionPerformed
    }//GEN-LAST:event_cbxUpdatePcostDateActionPerformed

	/**
	 * Wires the freshly loaded model into the table and gives every mapping combo a column list
	 * from the model, then guesses mappings from the header row. Cell selection is turned on so
	 * the popup items can read a selected column.
	 */
	private void load() {
		tblSS.setModel(model);

		tblSS.setDefaultRenderer(String.class, model.getRenderer());
		tblSS.setCellSelectionEnabled(true);

		equipmentTypeCombo.setModel(model.getColumnComboModel());
		descCombo.setModel(model.getColumnComboModel());
		itemNumberCombo.setModel(model.getColumnComboModel());
		typeCombo.setModel(model.getColumnComboModel());
		costCombo.setModel(model.getColumnComboModel());
		depreciationCombo.setModel(model.getColumnComboModel());
		writtenDownCombo.setModel(model.getColumnComboModel());
		qtyCombo.setModel(model.getColumnComboModel());
		
		hireDeptCombo.setModel(model.getColumnComboModel());
        hireDeptGroupCombo.setModel(model.getColumnComboModel());
        supplierCombo.setModel(model.getColumnComboModel());
        invoiceRefCombo.setModel(model.getColumnComboModel());
        dateCombo.setModel(model.getColumnComboModel());
        custCombo.setModel(model.getColumnComboModel());
        serialCombo.setModel(model.getColumnComboModel());
        this.residualCombo.setModel(model.getColumnComboModel());
        termsCombo.setModel(model.getColumnComboModel());		
        
        pluCombo.setModel(model.getColumnComboModel());
        ratioCombo.setModel(model.getColumnComboModel());
        ref1Combo.setModel(model.getColumnComboModel());
        ref2Combo.setModel(model.getColumnComboModel());
        ref3Combo.setModel(model.getColumnComboModel());
        ref4Combo.setModel(model.getColumnComboModel());

		// Must follow the setModel calls, since it selects indexes in these combos.
		scanHeader();
	}

	// Maps columns from the header row (row 0) by keywords in their titles.
	private void scanHeader() {
		// Needs a header plus at least one data row and at least three columns, otherwise nothing
		// is mapped automatically.
		if (!(model.getRowCount() > 1 && model.getColumnCount() > 2)) {
			return;
		}
		
		// Keywords are matched as substrings and tested independently, so one title can set
		// several mappings, and a later column with the same keyword overrides an earlier one. For
		// example "SUB GROUP" contains both GROUP and SUB and sets the department and group
		// columns to the same index.
		for (int col = 1; col < model.getColumnCount(); col++) {
			Object o = model.getValueAt(0, col);

			if(o!= null && o instanceof String){
				String s = o.toString().trim().toUpperCase();
				if(s.indexOf("CODE") >= 0){
					equipmentTypeCombo.setSelectedIndex(col);
					// Marks the header row ignored so neither validation nor processing treats it
					// as data; only some keywords do this, so a header with only such titles as
					// GROUP or DATE stays in.
					model.setIgnored(0, true);
				}
				
				if(s.indexOf("NUMBER") >= 0){
					itemNumberCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				if(s.indexOf("QUANTITY") >= 0){
					qtyCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				if(s.indexOf("TYPE") >= 0){
					typeCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				if(s.indexOf("COST") >= 0){
					costCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				if(s.indexOf("DEPN") >= 0){
					depreciationCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				if(s.indexOf("WDV") >= 0){
					writtenDownCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				// Only the first title containing DESC is used, because descCombo must still be at
				// 0; a DESC1 title that comes first therefore also becomes the main description
				// column.
				if(descCombo.getSelectedIndex() == 0 && s.indexOf("DESC") >= 0){
					descCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
					descriptionColumn = col;
				}
				if(s.indexOf("DESC1") >= 0){
					model.setIgnored(0, true);
					desc1Column = col;
				}
				if(s.indexOf("DESC2") >= 0){
					model.setIgnored(0, true);
					desc2Column = col;
				}
				if(s.indexOf("DESC3") >= 0){
					model.setIgnored(0, true);
					desc3Column = col;
				}
				if(s.indexOf("SERIAL") >= 0){
					model.setIgnored(0, true);
					serialColumn = col;
				}
				if(s.indexOf("LOCATION") >= 0){
					model.setIgnored(0, true);
					locationColumn = col;
				}
				
				if(s.indexOf("GROUP") >= 0){
					this.hireDeptCombo.setSelectedIndex(col);
					hireDeptColumn = col;
				}
				if(s.indexOf("SUB") >= 0){
					this.hireDeptGroupCombo.setSelectedIndex(col);
					hireDeptGroupColumn = col;
				}
				// A title containing "DAY" but no day number sets day 1, and a "DAY1" title overrides it.
				if(s.indexOf("DAY") >= 0 && !s.matches(".*DAY[0-9].*")){
					day1Column = col;
				}
				if(s.indexOf("DAY1") >= 0){
					day1Column = col;
				}
				if(s.indexOf("DAY2") >= 0){
					day2Column = col;
				}
				if(s.indexOf("DAY3") >= 0){
					day3Column = col;
				}
				if(s.indexOf("DAY4") >= 0){
					day4Column = col;
				}
				if(s.indexOf("DAY5") >= 0){
					day5Column = col;
				}
				if(s.indexOf("DAY6") >= 0){
					day6Column = col;
				}
				if(s.indexOf("SAME") >= 0){
					sameColumn = col;
				}
				// Any title containing WEEK sets the weekly rate column; DAY titles are handled
				// separately above.
				if(s.indexOf("WEEK") >= 0){
					weeklyColumn = col;
				}
				if(s.indexOf("HOUR") >= 0){
					hourColumn = col;
				}
				if(s.indexOf("HALF") >= 0){
					halfColumn = col;
				}
				
				if(s.indexOf("SUPPLIER") >= 0){
					supplierColumn = col;
				}
				if(s.indexOf("INVOICE") >= 0){
					invoiceRefColumn = col;
				}
				// Sets only the field used for the pcost date update; the date combo used for
				// validation and purchase dates is not touched.
				if(s.indexOf("DATE") >= 0){
					dateColumn = col;
				}
				if(s.indexOf("NOMINAL") >= 0){
					nominalColumn = col;
				}
				// Any title containing CUST, such as CUSTOMER, sets the customer combo.
				if(s.indexOf("CUST") >= 0){
					custCombo.setSelectedIndex(col);
					model.setIgnored(0, true);
				}
				
				if(s.indexOf("RESIDUAL") >= 0){
					residualColumn = col;
				}
				// Sets the field only; process takes depreciation months from termsCombo, which
				// scanHeader does not select.
				if(s.indexOf("TERMS") >= 0){
					depreciationMonthsColumn = col;
				}
				if(s.indexOf("PLU") >= 0){
					model.setIgnored(0, true);
					pluColumn = col;
				}
				if(s.indexOf("RATIO") >= 0){
					model.setIgnored(0, true);
					ratioColumn = col;
				}
				if(s.indexOf("REF1") >= 0){
					model.setIgnored(0, true);
					ref1Column = col;
				}
				if(s.indexOf("REF2") >= 0){
					model.setIgnored(0, true);
					ref2Column = col;
				}
				if(s.indexOf("REF3") >= 0){
					model.setIgnored(0, true);
					ref3Column = col;
				}
				if(s.indexOf("REF4") >= 0){
					model.setIgnored(0, true);
					ref4Column = col;
				}
			}
		}
	}


	/**
	 * The filter's pattern is matched against the whole lower-cased name, so ".XLS" is offered but
	 * ".xlsx" is not; once a file is chosen, loading starts in a worker.
	 */
	private void handleChooseFile() {
		JFileChooser chooser = new JFileChooser();
		FileFilter filter = new MyFilter(".*\\.xls", "Spreadsheet Files");
		chooser.setFileFilter(filter);
		int returnVal = chooser.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			txtFile.setText(chooser.getSelectedFile().getAbsolutePath());
			(new MyLoadWorker()).start();
		}
	}

	/**
	 * validateSpreadsheet throws on a missing mapping or, without Skip Errors, on the first bad
	 * row, so the line that enables Process is reached only after a validation that threw nothing.
	 */
	private void handleValidate() {
		btnProcess.setEnabled(false);
		validateSpreadsheet();
		btnProcess.setEnabled(true);
	}

	/**
	 * The progress bar spans the row count including ignored rows; Process is disabled for the run
	 * and is only enabled again by another validation.
	 */
	private void handleProcess() {
		progress.setMinimum(0);
		progress.setMaximum(model.getRowCount());
		progress.setValue(0);

		btnProcess.setEnabled(false);

		(new MyProcessWorker()).start();
	}

	/**
	 * construct reads the file into a new model; finished then shows it, maps the header and
	 * enables Validate.
	 */
	private class MyLoadWorker extends SwingWorker {
		public Object construct() {
			model = new SpreadsheetModel(txtFile.getText());
			return null;
		}

		public void finished() {
			load();
			btnValidate.setEnabled(true);
			setTitle("Asset Register Import <" + txtFile.getText() + ">");
		}
	}

	/**
	 * No finished step is defined, so when processing ends the buttons stay as they were.
	 */
	private class MyProcessWorker extends SwingWorker {
		public Object construct() {
			process();
			return null;
		}
	}

	/**
	 * extensions is a regular expression, not a list, and directories are always accepted so the
	 * chooser can browse into them.
	 */
	private class MyFilter extends FileFilter {
		private String extensions = "";
		private String desc = "";

		private MyFilter(String extensions, String desc) {
			this.extensions = extensions;
			this.desc = desc;
		}

		/**
		 * Lower-casing the name first makes the match case-insensitive for file names.
		 */
		public boolean accept(File f) {
			return f.isDirectory() || f.getName().toLowerCase().matches(extensions);
		}

		public String getDescription() {
			return desc;
		}
	}
	/**
	 * Checks the required column mappings for the chosen mode, then walks every row that is not
	 * ignored and whose first column is filled, reporting problems through messageIgnore. Besides
	 * checking, it records new singles' numbers or serials in singleItemMap so duplicates inside
	 * the sheet are caught. Messages gathered in skip mode are written to the message pane at the
	 * end.
	 */
	private void validateSpreadsheet(){
		// Disposal only needs a serial column when finding by serial; the other mappings are
		// required only in the other modes.
		if(disposeItems.isSelected()){
			if(findbySerialNo.isSelected() && serialCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a serial no column");
			}
		}else{
			if(findbySerialNo.isSelected() && serialCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a serial no column");
			}

			if(equipmentTypeCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select an equipment type column");
			}
			
			if(itemNumberCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select an item number column");
			}
			
			if(typeCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a type column");
			}
			
			if(qtyCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a quantity column");
			}
			
			if(costCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a cost column");
			}
			
			if(depreciationCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a depreciation column");
			}
	
			if(hireItems.isSelected() && this.custCombo.getSelectedIndex() <= 0){
				throw new ApplicationException("You must select a Customer column");
			}
			
			if(descriptionColumn == -1){
				throw new ApplicationException("You must have a description column!");
			}
		}
		

		// Holds the messages gathered in skip mode; final so the Runnable at the end can read it.
		final StringBuffer buffer = new StringBuffer();
		
		boolean ignore = this.chkIgnore.isSelected();
		
		int equipmentTypeColumn = equipmentTypeCombo.getSelectedIndex();
		// This local shadows the field set by scanHeader; the required-column check above tests
		// the field, but row checks use the combo choice, which scanHeader sets to the same column.
		int descriptionColumn = descCombo.getSelectedIndex();
		int itemNumberColumn = itemNumberCombo.getSelectedIndex();
		int typeColumn = typeCombo.getSelectedIndex();
		int costColumn = costCombo.getSelectedIndex();
		int depreciationColumn = depreciationCombo.getSelectedIndex();
		int writeDownColumn = writtenDownCombo.getSelectedIndex();
		int qtyCol = qtyCombo.getSelectedIndex();
		
		int supplierCol = supplierCombo.getSelectedIndex();
		int invoiceRefCol = invoiceRefCombo.getSelectedIndex();
		int dateCol = dateCombo.getSelectedIndex();
		int custCol = custCombo.getSelectedIndex();
        int residualColumn = residualCombo.getSelectedIndex();
        int depreciationMonthsColumn = termsCombo.getSelectedIndex();
        int pluColumn = pluCombo.getSelectedIndex();
        int ratioColumn = ratioCombo.getSelectedIndex();
        int ref1Column = ref1Combo.getSelectedIndex();
        int ref2Column = ref2Combo.getSelectedIndex();
        int ref3Column = ref3Combo.getSelectedIndex();
        int ref4Column = ref4Combo.getSelectedIndex();
        int serialColumn = serialCombo.getSelectedIndex();
		
		// The placeholders (null values) of an earlier validation are dropped, so that only the
		// rows of this run claim a number.
		singleItemMap.values().removeAll(Collections.singleton(null));

		for (int row = 0; row < model.getRowCount(); row++) {
			// See if this row is ignored.
			if (!model.isIgnored(row) && model.getValueAt(row, 0) != null) {

				Object object = null;
				// A blank customer cell is reported and then, in skip mode, object.toString throws
				// and the catch below skips the lookup. Customers are looked up at the depot the
				// user is logged in to.
				if(hireItems.isSelected()){

					object = model.getValueAt(row, custCol);
					if (object == null) {
						messageIgnore(buffer, "Customer is blank",row);
					}
					
					String custcode = new String();
					try {
						if (!(object instanceof String)) {
							custcode = object.toString();
						} else {
							custcode = (String) object;
						}
						
						try{
							Customer.findbyLocationCust((short)SystemInfo.DEPOT_LOGGED_IN, custcode);
						}catch(JDataNotFoundException notFound){
							messageIgnore(buffer, "Customer not found.",row);
						}
						
					} catch (NullPointerException e) {
					}
				}
				
				// A blank equipment code cell leaves oldcode empty, because the null pointer
				// exception is caught.
				String oldcode =  new String();
				if(equipmentTypeColumn > 0){
					object = model.getValueAt(row, equipmentTypeColumn);
					try {
						if (!(object instanceof String)) {
							oldcode = object.toString();
						} else {
							oldcode = (String) object;
						}
					} catch (NullPointerException e) {
					}
				}

				String code = oldcode;
				String type = "single";
				// A blank type cell skips the row without any message; with no type column, which
				// is possible only in dispose mode, every row counts as single.
				if(typeColumn > 0){
					try{
						type = model.getValueAt(row, typeColumn).toString();
					}catch (NullPointerException np){continue;}
				}
				
				// Any type text other than "single", in any case, is treated as multiple.
				boolean isSingle = type.equalsIgnoreCase("single");

				// Update mode works only on single items, so multiple rows are rejected here.
				if (this.updateItems.isSelected() && !isSingle) {
					messageIgnore(buffer, "Only Singles can be updated.",row);
				} else {
					String number = null;
					if (itemNumberColumn > 0) {
						object = model.getValueAt(row, itemNumberColumn);
						try {
							if (!(object instanceof String)) {
								number = object.toString();
							} else {
								number = (String) object;
							}
						} catch (NullPointerException e) {
						}
					}

					
					// Only the format is checked here; process itself parses purchase dates with
					// dd/MM/yyyy only.
					if (dateCol > 0) {
						String dateStr = model.getStringFromModel(row, dateCol);
						try{
							fuzzyDateFormatter.format(dateStr);
						}catch(ParseException pe){
							messageIgnore(buffer, "Date format is incorrect it must be one of " + fuzzyDateFormatter.readablePatternsList(),row);
						}
					}
					
					
					SingleItem item = null;
					// The new-item checks apply only when creating; dispose and hire fall through
					// to the lookups further down.
					if(newItems.isSelected() && !(disposeItems.isSelected()) && !hireItems.isSelected()){
						String plantDesc = model.getStringFromModel(row, descriptionColumn);
						
						
						if(plantDescriptions.containsKey(plantDesc.toUpperCase())){
							String plantDescCode = (String)plantDescriptions.get( plantDesc.toUpperCase());
							try{
								PlantDesc myPlantDesc = PlantDesc.findbyPK(plantDescCode);
								if(!type.equals(myPlantDesc.getTyp())){
								}
								
							}catch(JDataNotFoundException notFound){
								
							}

						}
						// When finding by serial, a new row's serial must be present and unseen,
						// both in the cache and in earlier rows of this sheet.
						if (this.findbySerialNo.isSelected()) {
							String serial = null;
							if (serialColumn > 0) {
								serial = model.getStringFromModel(row, serialColumn);
								if(serial == null){
									messageIgnore(buffer, "serial number null.",row);
								}
								if(serial != null && serial.isEmpty()){
									messageIgnore(buffer, "serial number empty.",row);
								}
							}
							
							if(serial != null){
								if(singleItemMap.containsKey(serial)){
									messageIgnore(buffer, "Singles item found.",row);
								}else{
									// The row's serial is stored as a placeholder here, so
									// duplicates within the sheet are caught by serial.
									singleItemMap.put(serial,null);
								}
							}
						}
						
						// With simple plant codes a single needs a number other than blank or "0"
						// that is unique in the cache and in earlier rows; otherwise the number is
						// checked against the database under register "H" and the row's equipment
						// code, and any match is a duplicate.
						if(isSingle){
							if(number == null || number.equals("0")){
								if(SystemConfiguration.usingSimplePlantCode()){
									messageIgnore(buffer, "Singles item number empty.",row);
								}
							}else{
								if(SystemConfiguration.usingSimplePlantCode()){
									if(singleItemMap.containsKey(number)){
										messageIgnore(buffer, "Singles item found.",row);
									}else{
										singleItemMap.put(number,null);
									}
								}else{
									try{
										item = SingleItem.findbyRegPdescCod("H",code.trim(),number.trim());
										messageIgnore(buffer, "Singles item found.",row);
									}catch(JDataNotFoundException notFound){
										//ok
									}
								}
							}
						}
					}else if (this.findbySerialNo.isSelected()) {
						// For existing items found by serial, the first item with that serial is
						// used, and it must have a plant cost.
						String serial = null;
						if (serialColumn > 0) {
							serial = model.getStringFromModel(row, serialColumn);
						}
						try {
							List<SingleItem> items = SingleItem.getSerialNo(serial.trim());
							if(items.size() > 0){
								item = items.get(0);
							}
						} catch (JDataNotFoundException notFound) {
							messageIgnore(buffer, "Singles item not found.",row);								
						}
						
						
						if(item != null){
							try {
								PlantCost.findBySingleItem(item);
							} catch (JDataNotFoundException j1) {
								messageIgnore(buffer, "Plant Cost not found.",row);
							}
						}
						
					} else {


						// Without serial lookup an existing item is found by equipment code and
						// number, so the code must be filled and must exist in the cache or the
						// database.
						if (code == null || code.trim().length() == 0) {
							messageIgnore(buffer, "Code cannot be blank.",row);
						}

						if(!plantDescriptions.containsValue(code.trim())){
							try {
								PlantDesc.findbyPK(code.trim());
							} catch (JDataNotFoundException notFound) {
								messageIgnore(buffer, "Plant desc code does not exist.",row);
							}
						}
						
						
						
						boolean numberOk = number == null || number.trim().length() == 0 ? false : true;

						if (isSingle) {

							if (!numberOk) {
								messageIgnore(buffer, "Singles must have an item number specified.",row);
								continue;
							}

							// If the number is not found as typed and is under five characters,
							// the lookup is retried with the number padded by Helper.pad0 to five
							// places. Validation always tries this, while process retries with
							// padding only when Pad Item Code is ticked.
							try {
								item = SingleItem.findbyRegPdescCod("H",code.trim(), number.trim());
							} catch (JDataNotFoundException notFound) {
								if(number.length() < 5){
									number = Helper.pad0(number, 5);
									try{
										item = SingleItem.findbyRegPdescCod("H",code.trim(), number.trim());
									}catch(JDataNotFoundException notFound2){
										messageIgnore(buffer, "Singles item not found.",row);
									}

								}else{
									messageIgnore(buffer, "Singles item not found.",row);
								}
							}
							if(item != null){
								try {
									PlantCost.findBySingleItem(item);
								} catch (JDataNotFoundException j1) {
									messageIgnore(buffer, "Plant Cost not found.",row);
								}
							}
							
						}
					}
          
                    // A non-empty PLU must name an existing product type.
                    if(pluColumn > 0){
                        String plu = model.getStringFromModel(row, pluColumn);
                        if(!plu.isEmpty()){
                            try{
                              ProductType.findbyPlu(plu);
                          }catch(JDataNotFoundException notFound)
                          {
                              messageIgnore(buffer, "ProductType not found.",row);
                          }
                        }
                    }
                    
                    // A non-empty ratio must name an existing day-to-week ratio.
                    if(ratioColumn > 0){
                        String ratio = model.getStringFromModel(row, ratioColumn);
                        if(!ratio.isEmpty()){
                            try{
							  DayToWeekRatioHdrDAO.findbyNam(ratio);
							}catch(JDataNotFoundException notFound){
							  messageIgnore(buffer, "Ratio not found.",row);
							}
                        }
                    }

					// The quantity must parse as a whole number; a cell whose text is "2.0" fails
					// Integer.valueOf and is reported.
					Object qtyObject = model.getValueAt(row, qtyCol);
					String qtyString = null;
					if (!(qtyObject instanceof String)) {
						qtyString = qtyObject.toString();
					} else {
						qtyString = (String) qtyObject;
					}

					Integer qty = new Integer(1);
					try {
						qty = Integer.valueOf(qtyString);
					} catch (NumberFormatException num) {
						messageIgnore(buffer, "The qty column (column " + qtyCombo.getSelectedItem() + ") seems to contain invalid data.",row);
					}

					// Cost and depreciation cells must hold numbers; a text cell fails the cast to
					// Number and is reported.
					BigDecimal cost = ZERO;
					if (model.getValueAt(row, costColumn) != null) {
						try {
							cost = new BigDecimal(((Number) model.getValueAt(row, costColumn)).toString());
						} catch (ClassCastException cast) {
							messageIgnore(buffer, "The cost column (column " + costCombo.getSelectedItem() + ") seems to contain invalid data.",row);
						}
					}

					BigDecimal depreciation = ZERO;
					if (model.getValueAt(row, depreciationColumn) != null) {
						try {
							depreciation = new BigDecimal(((Number) model.getValueAt(row, depreciationColumn)).toString());
						} catch (ClassCastException cast) {
							messageIgnore(buffer, "The depreciation column (column " + depreciationCombo.getSelectedItem() + ") seems to contain invalid data.",row);
						}
					}

					// With a written-down column, cost minus depreciation must equal it; compareTo
					// ignores scale, so 1000 minus 250 matches 750.00.
					if (writeDownColumn > 0) {
						BigDecimal writtenDown = ZERO;
						if (model.getValueAt(row, writeDownColumn) != null) {
							try {
								writtenDown = new BigDecimal(((Number) model.getValueAt(row, writeDownColumn)).toString());
							} catch (ClassCastException cast) {
								messageIgnore(buffer, "The written down total column (column " + writtenDownCombo.getSelectedItem() + ") seems to contain invalid data.",row);
							}
						}

						BigDecimal calculation = cost.subtract(depreciation);
						if (calculation.compareTo(writtenDown) != 0) {
							messageIgnore(buffer, "Cost minus depreciation must equal written down value.",row);
						}
					} else {
						// Without a written-down column, depreciation may not exceed cost; 300
						// against a cost of 250 is reported.
						if (depreciation.compareTo(cost) > 0) {
							messageIgnore(buffer, "Depreciation is greater than cost.",row);	
						}
					}
				}
			}
		}
		
		// Replaces the pane text with the gathered buffer, which holds the same messages that were
		// appended to the pane one by one during the run.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				System.out.println(buffer.toString());
				paneMessages.setText(buffer.toString());
			}
		});
		
	}
	
	/**
	 * In skip mode the row number and message are gathered, shown and the row is queued to be
	 * ignored, and validation goes on. Otherwise the message is shown, the row is ignored and an
	 * ApplicationException stops validation. Rows are shown one-based, so model row 4 is reported
	 * as row 5.
	 */
	private void messageIgnore(StringBuffer b, String message, int row){
		if(chkIgnore.isSelected()){			
			String msg = (row + 1) + " : " + message + "\n";
			b.append(msg);
			updateMessagePane(msg);
			ignore(row);
			
		}else{
			final String msg = "Error on row " + (row + 1) + "\n" + message;
			updateMessagePane(msg);
			ignore(row);
			
			throw new ApplicationException(msg);
		}
	}
	/**
	 * The ignore flag is set through invokeLater; since validation runs in a button handler on the
	 * event thread, the flag lands only after validateSpreadsheet returns, so later checks on the
	 * same row still run and may add more messages.
	 */
	private void ignore(final int row){
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
					model.setIgnored(row, true);
			}
		});
	}
	
	/**
	 * Appends at the current end of the document; a failed insert is rethrown wrapped.
	 */
	private void updateMessagePane(String message){
		int len = paneMessages.getDocument().getLength();

		try {
			paneMessages.getDocument().insertString(len, message, null);
		} catch (Exception exc) {
			throw new WrappedException(exc);
		}
	}
	/**
	 * Carries one progress value to the event thread, where the bar is updated.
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
	
	/**
	 * Runs every row that is not ignored inside one transaction named "upd_plant". For each row it
	 * works out the plant description and single item, then creates new plant, revalues existing
	 * plant, queues a disposal or opens a hire contract, depending on the mode. Batches started
	 * along the way are completed after the loop, and the finally block commits only when the loop
	 * and the completions finished without an exception.
	 */
	private void process() {
		boolean success = false;
		
		PreparedStatement ps = null;
		String sql = "insert into conv_plant(old_code,new_pdesc, new_reg) values (?,?,?)";
		
		
		// Column choices are read from the combos into locals that hide the fields of the same
		// name. updateSingleItem and createPlantDescription still read the fields set by
		// scanHeader for the reference, ratio, description and rate columns.
		int equipmentTypeColumn = equipmentTypeCombo.getSelectedIndex();
		int descriptionColumn = descCombo.getSelectedIndex();
		int itemNumberColumn = itemNumberCombo.getSelectedIndex();
		int typeColumn = typeCombo.getSelectedIndex();
		int costColumn = costCombo.getSelectedIndex();
		int depreciationColumn = depreciationCombo.getSelectedIndex();
		int writeDownColumn = writtenDownCombo.getSelectedIndex();
		int qtyCol = qtyCombo.getSelectedIndex();
		
		int supplierCol = supplierCombo.getSelectedIndex();
		int invoiceRefCol = invoiceRefCombo.getSelectedIndex();
		int dateCol = dateCombo.getSelectedIndex();
		int custCol = custCombo.getSelectedIndex();
        int residualColumn = residualCombo.getSelectedIndex();
        int depreciationMonthsColumn = termsCombo.getSelectedIndex();
        int pluColumn = pluCombo.getSelectedIndex();
        int ref1Column = ref1Combo.getSelectedIndex();
        int ref2Column = ref2Combo.getSelectedIndex();
        int ref3Column = ref3Combo.getSelectedIndex();
        int ref4Column = ref4Combo.getSelectedIndex();
        int serialColumn = serialCombo.getSelectedIndex();
        
		// Each run starts its own batches: those of an earlier run are completed or rolled back.
		thisProcessDisposalBatch = null;
		nBatch = null;
		// Must stay paired with commitOrRollback in the finally block below, under the same name.
		DBConnection.startTransaction("upd_plant");

		
		try{
			try {
				// count rises for every row, ignored or not, so the progress value matches the row
				// position.
				int count = 0;
				for (int row = 0; row < model.getRowCount(); row++) {
					count++;
					// See if this row is ignored.
					if (!model.isIgnored(row)) {
	
						SwingUtilities.invokeLater(new UpdateProgress(count));
						System.out.println("row: "+row);
						boolean createNewPdesc = false;
						boolean createNewPdescCode = false;
						boolean pdescExists = false;
						PlantDesc myPlantDesc = null;
						String custcode =  new String();
						Customer aCust = null;
						SingleItem item = null;
						

						
						Object object = null;
						String plantDescCode = "";
						String itemNo =  new String();
						BigDecimal residualValue = BigDecimal.ZERO;
						// Sixty months is the default, and it is written only when a terms column
						// is chosen.
						int depreciationMonthsValue = 60;
						
						if(!newItems.isSelected()){
						}
						
						
						if(equipmentTypeColumn > 0){

							object = model.getValueAt(row, equipmentTypeColumn);
							try {
								if (!(object instanceof String)) {
									plantDescCode = object.toString();
								} else {
									plantDescCode = (String) object;
								}
							} catch (NullPointerException e) {
							}
						}
						
						boolean singleItemExists = false;
						Object objectQty = model.getValueAt(row, qtyCol);
						Integer qty = new Integer(1);
						// Quantity falls back to 1 when there is no quantity column or the cell
						// does not parse; bdQty is the divisor for unit cost and depreciation.
						if(qtyCol > 0){
							String qtyString = model.getStringFromModel(row, qtyCol);
							try {
								qty = Integer.valueOf(qtyString);
							} catch (NumberFormatException e) {
							}
						}
						BigDecimal bdQty = BigDecimal.valueOf(qty.intValue());
	
						String type = model.getStringFromModel(row, typeColumn);
						// Becomes "S" for "Single" in any case, and "M" for anything else.
						type = type.equalsIgnoreCase("Single") ? "S" : "M";

						String code = null;
						
						String supplier = null;
						if(supplierCol > 0){
							supplier = model.getStringFromModel(row, supplierCol);
						}
						
						String invoiceRef = null;
						if(invoiceRefCol > 0){
							invoiceRef = model.getStringFromModel(row, invoiceRefCol);
						}
						
						// The purchase date defaults to the operating date and is replaced only by
						// a cell that parses as dd/MM/yyyy, so a date in another pattern that
						// validation accepted falls back here without a message.
						Date aDate = SystemInfo.getOperatingDate();
						SimpleDateFormat aFormat = new SimpleDateFormat("dd/MM/yyyy");
						if (dateCol > 0) {
							Date j = null;
							String dateStr = model.getStringFromModel(row, dateCol);
							try{
								j = aFormat.parse(dateStr);
								aDate = j;
							}catch(ParseException e){
								
							}
						}
						
						
						//any exceptions at all kill/rollsback it all!!
						short shortLocation = 1;
						String location = null;
						if(locationColumn > 0)
						{
							location = model.getStringFromModel(row, locationColumn);
							int spaceIndex = location.indexOf(" ");
							try {
								System.out.println(location);
								if(location != null && spaceIndex > -1){
									shortLocation = Short.parseShort(location.substring(0,spaceIndex));
								}
							} catch (NumberFormatException e) {
								
							}
							
						}
						
						String serial = null;
						if(serialColumn > 0){
							serial = model.getStringFromModel(row, serialColumn);
							
							if(serial == null){
								int i = 0;
							}
						}
						
						
						if(newItems.isSelected()){
							
							String plantDesc = (String)model.getValueAt(row, descriptionColumn);
							// With no equipment code, the description text is looked up in the
							// cache without regard to case. A match loads that description, and a
							// row typed single upgrades a description of another type to single.
							// No match means a new description with a new code.
							if(plantDescCode == null || plantDescCode.trim().isEmpty()){
								if(plantDescriptions.containsKey(plantDesc.toUpperCase())){
									plantDescCode = (String)plantDescriptions.get( plantDesc.toUpperCase());
									try{
										myPlantDesc = PlantDesc.findbyPK(plantDescCode);
										
										if(!type.equals(myPlantDesc.getTyp())){
											if(type.equals(PlantDesc.SINGLE_ITEM)){
												myPlantDesc.setTyp(PlantDesc.SINGLE_ITEM);
												myPlantDesc.save();
											}
										}
										
									}catch(JDataNotFoundException notFound){
										System.out.println("could not find pdesc " + plantDescCode);
									}
		
								}else{
									//plant desc not found so needs to be saved using description column
									createNewPdescCode = true;
									createNewPdesc = true;
								}
							}else{
								//has pdesc code
								if(!plantDescriptions.containsValue(plantDescCode)){
									try {
										System.out.println("checking pdesc " + plantDescCode);
										myPlantDesc = PlantDesc.findbyPK(plantDescCode);
										System.out.println("exists");
										if(!myPlantDesc.getDesc1().equals(plantDesc)){
											createNewPdescCode = true;
											createNewPdesc = true;
										}
									} catch (JDataNotFoundException notFound) {
										// A code found in neither the cache nor the database is
										// created under the code given in the sheet.
										createNewPdesc = true;
									}
								}else{
									try {
										System.out.println("checking pdesc " + plantDescCode);
										myPlantDesc = PlantDesc.findbyPK(plantDescCode);
										System.out.println("exists");
									} catch (JDataNotFoundException notFound) {
										createNewPdesc = true;
									}
								}
								
							}
							// A new code comes from the PDESC_COD sequence only when the row gave
							// none.
							if(createNewPdescCode && (plantDescCode == null || plantDescCode.trim().isEmpty())){
								plantDescCode = ""+Sequences.getNext("PDESC_COD");
							}
							
							
							
							// The new description is filled and saved with its rates, then cached
							// by its upper-cased text so later rows with the same text and no code
							// resolve to it.
							if(createNewPdesc){
								System.out.println("creating " + plantDescCode);
								myPlantDesc = new PlantDesc();
								
								createPlantDescription(row, myPlantDesc, plantDescCode);
								
								plantDescriptions.put(plantDesc.toUpperCase(), myPlantDesc.getCod());	
							}
							
						}else{
						
							// Outside new mode, the description cell can overwrite desc1 of the
							// description named by the equipment code; a missing or unsaveable
							// description is only logged.
							if(cbxUpdatePlantDescription.isSelected())
							{
								try {
									String pdescCode = model.getStringFromModel(row, equipmentTypeColumn);
									String plantDescription = model.getStringFromModel(row, descriptionColumn);
									myPlantDesc = PlantDesc.findbyPK(pdescCode);
									
									myPlantDesc.setDesc1(plantDescription);
									myPlantDesc.save();
									
								} catch (JDataNotFoundException notFound) {
									System.out.println("could not find pdesc " + plantDescCode);
								}catch(JDataUserException ue){
									System.out.println("could not update pdesc description " + plantDescCode);
								}
							}
							
							// Serial numbers are updated only on single rows when not finding by
							// serial and the cell has text; the item is found by register "H",
							// code and number, and a missing item is passed over.
							if(serialColumn > 0 && type.equals("S") && cbxUpdateSerialNumber.isSelected())
							{
								serial = model.getStringFromModel(row, serialColumn);
								
								if(findbySerialNo.isSelected() || (serial == null || serial.trim().isEmpty())){
									
								}else{
									
									String pdescCode = model.getStringFromModel(row, equipmentTypeColumn);
									
									String reg = model.getStringFromModel(row, itemNumberColumn);
									String serialNumber = model.getStringFromModel(row, serialColumn);
									
									try{
										SingleItem singleItem = SingleItem.findbyRegPdescCod("H", pdescCode, reg);
										
										singleItem.setSerialNo(serialNumber);
										singleItem.save();
									}catch(JDataNotFoundException e){
										
									}
								}
							}
							
							// Finding by serial takes the first item with that serial and uses
							// that item's plant description for the rest of the row.
							if(findbySerialNo.isSelected() && !(serial == null || serial.trim().isEmpty()))
							{
								try {
									System.out.println("checking if serial no " + serial.trim() + " exists");
									List<SingleItem> items = SingleItem.getSerialNo(serial.trim());
									if(items.size() > 0){
										item = items.get(0);
									}
									System.out.println("it does");
									singleItemExists = true;
								} catch (JDataNotFoundException notFound) {
									System.out.println("Singles item not found. Row: " + row);
								}

								if(item != null){
									try {
										PlantCost.findBySingleItem(item);
									} catch (JDataNotFoundException j1) {
										System.out.println("Plant Cost not found.Row: " + row);
									}
									myPlantDesc = item.getPlantDesc();
								}
							}else
							{
								// Otherwise the plant description is the one named by the
								// equipment code cell; if it is not found, myPlantDesc stays as it
								// was.
								object = model.getValueAt(row, equipmentTypeColumn);
								try {
									if (!(object instanceof String)) {
										itemNo = object.toString();
									} else {
										itemNo = (String) object;
									}
								} catch (NullPointerException e) {
								}
	
								plantDescCode = itemNo;
								try {
									myPlantDesc = PlantDesc.findbyPK(plantDescCode);
									pdescExists = true;
								} catch (JDataNotFoundException notFound) {
									System.out.println("could not find pdesc " + plantDescCode);
								}
								
							}
						}
						
						// For single rows the item number column supplies the code; in new mode a
						// blank number is replaced by the next PLANT_NO value padded to five
						// places.
						if(type.equals(PlantDesc.SINGLE_ITEM)){
							Object cell = model.getValueAt(row, itemNumberColumn);
							if(cell != null){
								code = cell.toString();
							}
							
							if(newItems.isSelected() && (code == null || code.length() == 0 || code.trim().isEmpty())){
								//create a 5 digit plant code for the reg
								code = Helper.pad0(""+Sequences.getNext("PLANT_NO"),5);
							}
							
							// Unless finding by serial, the item is looked up by register "H",
							// description code and number, and on a miss looked up again, padded
							// first only when Pad Item Code is ticked; if both lookups miss, item
							// stays null.
							if(!findbySerialNo.isSelected())
							{
								try{
									System.out.println("checking if " + plantDescCode + "/" + code + " exists");
									item = SingleItem.findbyRegPdescCod("H",plantDescCode, code);
									System.out.println("it does");
									singleItemExists = true;
								}catch(JDataNotFoundException notFound1){
									// maybe zero padded?
									if(cbxPadCode.isSelected()){
										if(code.length() < 5){
											code = Helper.pad0(code, 5);
										}
									}
									
									try{
										System.out.println("checking if " + plantDescCode + "/" + code + " exists");
										item = SingleItem.findbyRegPdescCod("H",plantDescCode, code);
										System.out.println("it does");
										singleItemExists = true;
									}catch(JDataNotFoundException notFound2){
										System.out.println("creating plant item");
									}
									System.out.println("creating plant item");
								}
							}
								
							//and if can be found update pcost date
							if(cbxUpdatePcostDate.isSelected() && singleItemExists)
							{
								// Any JDataUserException from saving the plant cost stops the run,
								// and the whole transaction is rolled back.
								try {
									// Uses the column found by scanHeader, not the date combo; a
									// blank or unparseable date leaves the pcost date as it is.
									String dateString = model.getStringFromModel(row, dateColumn);
									Date pcostDate = null;
									try{
										if(dateString != null){
											pcostDate = fuzzyDateFormatter.format(dateString);
										}
									}catch(ParseException e){
										
									}
									if(pcostDate != null){
										PlantCost pcost = PlantCost.findBySingleItem(item);
										pcost.setDat(pcostDate);
										pcost.save();
									}
								} catch (JDataUserException je) {
									throw new RuntimeException("Failed to save update pcost date", je);
								}
							}
							
							// An existing item in new mode and a missing item in other modes are
							// only logged, and processing of the row carries on.
							if(newItems.isSelected()){
								if(singleItemExists){
									System.out.println("plant item exists");
								}
							}else if(!(singleItemExists)){
								System.out.println("plant item does not exist");
							}
							
						}
						

						// The residual value is written only when an item was resolved for the row
						// and is saved at once.
						if(residualColumn > 0 && item != null){
							residualValue = model.getBigDecimalFromModel(row, residualColumn);
							item.setResidualValue(residualValue);
							item.save();
						}
			
						// The months value is narrowed to a short and saved on the row's plant
						// description.
						if(depreciationMonthsColumn > 0 && myPlantDesc != null){
							depreciationMonthsValue = model.getIntFromModel(row, depreciationMonthsColumn);
							myPlantDesc.setDepMonths((new Integer(depreciationMonthsValue)).shortValue());
							myPlantDesc.save();
						}
						
						
						// The customer is resolved for disposal and hire rows; a blank cell or an
						// unknown customer leaves aCust null and is only logged.
						if(disposeItems.isSelected() || hireItems.isSelected()){
							object = model.getValueAt(row, custCol);
							if (object == null) {
								System.out.println("Customer is blank. Row: " + row);
							}
							
							try {
								if (!(object instanceof String)) {
									custcode = object.toString();
								} else {
									custcode = (String) object;
								}
								
								try{
									aCust = Customer.findbyLocationCust((short)SystemInfo.DEPOT_LOGGED_IN, custcode);
								}catch(JDataNotFoundException notFound){
									System.out.println("Customer not found. Row: " + row);
								}
								
							} catch (NullPointerException e) {
							}
						}
						
						if(disposeItems.isSelected()){
							
							// One disposal batch collects every disposal row of the run and is
							// completed after the loop.
							if(thisProcessDisposalBatch == null){
								thisProcessDisposalBatch = new ProcessDisposalBatch();
							}
							
							ProcessDisposal disposal = new ProcessDisposal();
							
							disposal.setQty(qty);
							
							// Single-item descriptions take the register, code and location from
							// the item; other descriptions use the description's own register and
							// the logged-in depot as location.
							if(myPlantDesc.getTyp().equals(PlantDesc.SINGLE_ITEM)){
								disposal.setPdesc(item.getPdesc());
								disposal.setAssetReg(item.getAssetReg());
								disposal.setReg(item.getCod());
								disposal.setLocation(item.getLocation());
							}else{
								disposal.setPdesc(myPlantDesc.getCod());
								disposal.setAssetReg(myPlantDesc.getAssetReg());
								disposal.setLocation(new Short(SystemInfo.getDepot().getCod()));
							}
							disposal.setDisp_type(null);
							// The supplier cell is the customer code unless a customer was found.
							disposal.setCust(supplier);
							
							if(aCust != null){
								disposal.setCust(aCust.getCod());
								disposal.setDepot(aCust.getDepot());
							}
							disposal.setDate(SystemInfo.getOperatingDate());
							disposal.setDepot(SystemInfo.getDepot().getCod());
							disposal.setInvoice_ref(invoiceRef);
							disposal.setOperator(new Short(SystemInfo.getOperator().getCod()));
							disposal.setUnit_sell(Helper.ZERO);
							
							thisProcessDisposalBatch.addDisposal(disposal);
						}
						
						// Totals are divided by quantity to two places with half-up rounding: a
						// cost of 1000 over a quantity of 3 gives 333.33. A quantity of 0 makes
						// divide throw an ArithmeticException, which ends the run and rolls it
						// back.
						if(newItems.isSelected() || this.updateItems.isSelected())
						{
							BigDecimal totalCost = model.getBigDecimalFromModel(row, costColumn);
							
							BigDecimal totalDepreciation = model.getBigDecimalFromModel(row, depreciationColumn);
							
							BigDecimal unitCost = totalCost.divide(bdQty, 2, BigDecimal.ROUND_HALF_UP);
							BigDecimal unitDepreciation = totalDepreciation.divide(bdQty, 2, BigDecimal.ROUND_HALF_UP);
	
							// The nominal batch is made and saved on the first new-plant row and
							// then shared by the rest.
							if(newItems.isSelected()){
								if(nBatch == null){
									nBatch = ProcessPlantMovement.getBatch();
									nBatch.save();
								}
								
								if(serial == null)
								{
									int i = 0;
								}
								ProcessPlantMovement.processNewPlant(nBatch, myPlantDesc,item, code, "H", serial,
										shortLocation, supplier, qty.intValue(), unitCost, unitDepreciation, aDate, invoiceRef);
								
								// A known PLU is attached to the plant cost that processNewPlant
								// just created; an unknown PLU is passed over here.
								if(pluColumn > 0){
			                        String plu = model.getStringFromModel(row, pluColumn);
			                        if(!plu.isEmpty()){
			                            try{
			                                ProductType aPT = ProductType.findbyPlu(plu);
			                              
			                                try {
			                                  ProcessPlantMovement.getNewCreatedPcost().setMyProductType(aPT);
											  ProcessPlantMovement.getNewCreatedPcost().save();
			                                  
											}catch (JDataUserException ex) {
												throw new RuntimeException("Failed to save update pcost product map", ex);
											}
			                              
			                            }catch(JDataNotFoundException notFound)
			                            {
			                            }
			                        }
			                    }
								
								// Switches to the single item processNewPlant created, so its
								// references can be set.
								item = ProcessPlantMovement.getNewCreatedSingleItem();
								updateSingleItem(row, item);
								
							}else{
								
								// Update rows save the description, linked to a hire group when a
								// department column is mapped, and then post the revaluation in a
								// batch of their own that is completed at once. Setting nBatch to
								// null keeps the completion after the loop from running it again.
								String hireDeptStr = "";
								String hireDeptGroupStr = "";
								
								if(hireDeptColumn > 0){
									hireDeptStr = (String)model.getValueAt(row, hireDeptColumn);
								}
								if(hireDeptGroupColumn > 0){
									hireDeptGroupStr = (String)model.getValueAt(row, hireDeptGroupColumn);
								}
								
								ProcessPlantDesc pdescProcess = null;
								if(hireDeptColumn > 0){
									HireDeptGroup hdeptGroup = createHireDept(hireDeptStr, hireDeptGroupStr);
									
									pdescProcess = new ProcessPlantDesc(myPlantDesc, hdeptGroup);
								}else{
									pdescProcess = new ProcessPlantDesc(myPlantDesc);
								}
								
								pdescProcess.save();

								
								nBatch = ProcessPlantMovement.getBatch();
								nBatch.save();
								
								ProcessPlantMovement.processRevaluePlant(nBatch, myPlantDesc, item, code, "H", serial,
										shortLocation, supplier, qty, unitCost, unitDepreciation, aDate, invoiceRef);
								nBatch.CompleteBatch();
								nBatch = null;
								updateSingleItem(row, item);
								
							}
						}
						
						
						// Each hire row opens and completes its own contract for the row's single
						// item, with no driver and the location text as order number.
						if(hireItems.isSelected()){
							ProcessNewContract newContractProcess = new ProcessNewContract();
							
							newContractProcess.setCustomer(aCust);
							if(location != null){
								newContractProcess.setOrderNo(location);
							}
							
							RentalLine newRentalLine = newContractProcess.addNewRental();
							newRentalLine.setMySingleItem(item);
							newContractProcess.saveNewRental(newRentalLine);
							
							newContractProcess.setDriverRequired(false);
							
							newContractProcess.completeProcess();
							newContractProcess = null;
							
						}
						
					}
				}
				
				// Both completions come before success is set, so a failure while completing rolls
				// back every row.
				if(thisProcessDisposalBatch != null){
					thisProcessDisposalBatch.completeProcess();
				}
				
				if(nBatch != null){
					nBatch.CompleteBatch();
				}
				
				success = true;
			} catch (JDataUserException user) {
				throw new WrappedException(user);
			}
		}finally{
			DBConnection.commitOrRollback("upd_plant", success);
		}
	}

	/**
	 * Copies each non-empty reference cell onto the item, using the columns found by scanHeader,
	 * and saves once only if something changed; with a null item or no reference columns nothing
	 * happens.
	 */
	private void updateSingleItem(int row, SingleItem item){
		boolean updateRef = false;
		if(ref1Column > 0 && item != null)
		{
			String ref1 = model.getStringFromModel(row, ref1Column);
			if(!ref1.isEmpty()){
				item.setRef1(ref1);
				updateRef = true;
			}
		}
		if(ref2Column > 0 && item != null)
		{
			String ref2 = model.getStringFromModel(row, ref2Column);
			if(!ref2.isEmpty()){
				item.setRef2(ref2);
				updateRef = true;
			}
				
		}
		
		if(ref3Column > 0 && item != null){
			String ref3 = model.getStringFromModel(row, ref3Column);
			if(!ref3.isEmpty()){
				item.setRef3(ref3);
				updateRef = true;
			}
		}
		
		if(ref4Column > 0 && item != null){
			String ref4 = model.getStringFromModel(row, ref4Column);
			if(!ref4.isEmpty()){
				item.setRef4(ref4);
				updateRef = true;
			}
		}
		
		if(updateRef){
			try {
				item.save();
			} catch (JDataUserException ex) {
				throw new RuntimeException("Failed to save update single item ref", ex);
			}
		}
	}

	/**
	 * Finds or creates the hire department by description and then its group by description under
	 * that department, using "Default Hire" for a blank name. groupInfo avoids saving again: for
	 * rows Access/Lifts, Access/Lifts, Access/Scaff the first row saves both, the second saves
	 * neither, and the third saves only the group. Only the last group per department is
	 * remembered, so alternating groups are saved each time.
	 */
	private HireDeptGroup createHireDept(String hireDeptStr, String hireDeptGroupStr){
		HireDept hdept = new HireDept();
		HireDeptGroup hdeptgroup = new HireDeptGroup();

		if(hireDeptStr == null || hireDeptStr.isEmpty()){
			hireDeptStr = "Default Hire";
		}
		try{
			hdept = HireDept.findbyDescr(hireDeptStr);
		}catch(JDataNotFoundException nerr){
			hdept = new HireDept();
			hdept.setDescr(hireDeptStr);
		}
		
		if(!this.groupInfo.containsKey(hireDeptStr)){
			try{
				hdept.save();
			}catch(JDataUserException jerr){
				throw new WrappedException(jerr);
			}
		}
		
		
		if(hireDeptGroupStr == null || hireDeptGroupStr.isEmpty()){
			hireDeptGroupStr = "Default Hire";
		}
		try{
			hdeptgroup = HireDeptGroup.findbyDescrHireDept(hireDeptGroupStr, hdept.getNsuk());
		}catch(JDataNotFoundException nerr){
			hdeptgroup = new HireDeptGroup();
			hdeptgroup.setDescr(hireDeptGroupStr);
			hdeptgroup.setHireDept(hdept.getNsuk());
		}

		if(!hireDeptGroupStr.equals(this.groupInfo.get(hireDeptStr))){
			try{
				hdeptgroup.save();
			}catch(JDataUserException jerr){
				throw new WrappedException(jerr);
			}
			this.groupInfo.put(hireDeptStr, hireDeptGroupStr);
		}
		
		return hdeptgroup;
	}
	/**
	 * Fills and saves a new plant description under the given code with register "H", then writes
	 * its STANDARD rates and optional ratio link. The description text comes through the
	 * descriptionColumn field, while the type and hire department columns come from the combos.
	 */
	private void createPlantDescription(int row, PlantDesc pdesc, String aCode) throws JDataUserException{
		int typeColumn = typeCombo.getSelectedIndex();
		
		int hireDeptColumn = hireDeptCombo.getSelectedIndex();
		int hireDeptGroupColumn = hireDeptGroupCombo.getSelectedIndex();
		
		String plantDesc = aCode;
		System.out.println(plantDesc+ ".");
		String descz = model.getStringFromModel(row, descriptionColumn);
		String type = model.getStringFromModel(row, typeColumn);
		type = type.equalsIgnoreCase("Single") ? "S" : "M";
		
		
		pdesc.setAssetReg("H");
		pdesc.setCod(plantDesc);
		
		String desc1 = "";
		String desc2 = "";
		String desc3 = "";
		
		// Line breaks are removed before the text is split into fixed slots.
		String description = descz.replaceAll("\n", "");
		
		if(!SystemConfiguration.isUsingVeryLongDescriptionFields())
		{
	        // Short-description mode splits text into three 30-character slots, e.g. 95 characters
	        // give desc1 0-29, desc2 30-59, desc3 60-89.
	        if(description.length() > 60)
	        {
	        	// Text past 90 characters is dropped, so in a 95-character description the last
	        	// five are lost.
	        	if(description.length() >= 90){
		        	desc3 = description.substring(60,90);	
	        	}else{
		        	desc3 = description.substring(60);
	        	}
	        }
	        
	        if(description.length() > 30)
	        {
	        	if(description.length() >= 60){
		        	desc2 = description.substring(30,60);	
	        	}else{
		        	desc2 = description.substring(30);
	        	}
		       desc1 = description.substring(0,30);
	        }else{
	    		desc1 = description;
	    		
	    	}
			
			pdesc.setDesc1(desc1);
			pdesc.setDesc2(desc2);
			pdesc.setDesc3(desc3);
		}else{
			// With very long description fields, the whole text, line breaks included, goes into
			// desc1.
			pdesc.setDesc1(descz);
		}
		
		pdesc.setVcode((short)1);
		pdesc.setTyp(type);
		pdesc.setMsgTyp(null);
		
		// The hire period is weekly when day-to-week ratios are enabled, otherwise daily.
		if(SystemConfiguration.isDayToWeekRatioEnabled()){
			pdesc.setHireperiod("W");
		}else{
			pdesc.setHireperiod("D");
		}
		
		// The reserved default_rental account is used unless a nominal column was found; then the
		// cell's value is used even when it is blank.
		String nominal = ReservedAccount.findByKeyName("default_rental").getAccountCode();
		
		if(this.nominalColumn != -1){
			nominal = (String)model.getValueAt(row, nominalColumn);
		}
		
		pdesc.setNominal(nominal);
		
		String hireDeptStr = "";
		String hireDeptGroupStr = "";
		
		if(hireDeptColumn > 0){
			hireDeptStr = (String)model.getValueAt(row, hireDeptColumn);
		}
		if(hireDeptGroupColumn > 0){
			hireDeptGroupStr = (String)model.getValueAt(row, hireDeptGroupColumn);
		}
		

		ProcessPlantDesc pdescProcess = null;
		if(hireDeptColumn > 0){
			HireDeptGroup hdeptGroup = createHireDept(hireDeptStr, hireDeptGroupStr);
			
			pdescProcess = new ProcessPlantDesc(pdesc, hdeptGroup);
		}else{
			pdescProcess = new ProcessPlantDesc(pdesc);
		}
		
		// The description must be saved before its rates are fetched by code below.
		pdescProcess.save();
		
		// Each rate comes from its column when scanHeader found one. With only day 1 at 25 and
		// week at 90, days 2 and 3 and same day are 25, days 4 to 6, half day and hour are 0, and
		// week is 90.
		BigDecimal day1 = BigDecimal.ZERO;
		if(this.day1Column != -1){
			day1 = model.getBigDecimalFromModel(row, day1Column);
		}
		
		BigDecimal day2 = day1;
		if(this.day2Column != -1){
			day2 = model.getBigDecimalFromModel(row, day2Column);
		}
		
		BigDecimal day3 = day1;
		if(this.day3Column != -1){
			day3 = model.getBigDecimalFromModel(row, day3Column);
		}
		
		BigDecimal day4 = BigDecimal.ZERO;
		if(this.day4Column != -1){
			day4 = model.getBigDecimalFromModel(row, day4Column);
		}
		
		BigDecimal day5 = BigDecimal.ZERO;
		if(this.day5Column != -1){
			day5 = model.getBigDecimalFromModel(row, day5Column);
		}
		
		BigDecimal day6 = BigDecimal.ZERO;
		if(this.day6Column != -1){
			day6 = model.getBigDecimalFromModel(row, day6Column);
		}
		
		BigDecimal week = BigDecimal.ZERO;
		if(this.weeklyColumn != -1){
			week = model.getBigDecimalFromModel(row, weeklyColumn);
		}
		
		BigDecimal sameday = day1;
		if(this.sameColumn != -1){
			sameday = model.getBigDecimalFromModel(row, sameColumn);
		}
		
		BigDecimal half = BigDecimal.ZERO;
		if(this.halfColumn != -1){
			half = model.getBigDecimalFromModel(row, halfColumn);
		}
		
		BigDecimal hour = BigDecimal.ZERO;
		if(this.hourColumn != -1){
			hour = model.getBigDecimalFromModel(row, hourColumn);
		}
		
		HashMap hmap = new HashMap();
		hmap.put("pdesc", pdesc);
		// The STANDARD tender rates for the new code are fetched and then overwritten with the
		// sheet's values.
		Hrates hr = Hrates.getHratesByPdescTender(pdesc.getCod(), "STANDARD");
		
		hr.setDay1(day1);
		// Day 2, day 3 and same-day rates keep the day 1 value when the sheet has no column for them.
		hr.setDay2(day2);
		hr.setDay3(day3);
		hr.setDay4(day4);
		hr.setDay5(day5);
		hr.setDay6(day6);
		hr.setSame(sameday);
		hr.setHalfDay(half);
		hr.setHr(hour);
		hr.setWeek(week);

		
		try {
			hr.save();
		} catch (JDataUserException uexp) {
			throw new WrappedException(uexp);
		}
		
    // After the rates are saved, and so have an id, a named ratio is set on them and recorded in
    // the ratio mapping; an unknown name is passed over here.
    if(ratioColumn > 0){
        String ratio = model.getStringFromModel(row, ratioColumn);
        if(!ratio.isEmpty()){
            try{
				DayToWeekRatioHdrDAO aRatio = DayToWeekRatioHdrDAO.findbyNam(ratio);

				hr.setDayToWeekRatioHdrDAO(aRatio);
				
				DayToWeekRatioFacade facade = new DayToWeekRatioFacade();
				facade.saveHratesDtwrMapDAO(hr.getId(), aRatio);
				
			}catch(JDataNotFoundException notFound)
			{
			}
        }
    }
	
	}

	
	/**
	 * Flips the ignored flag of the last right-clicked row; before any right-click it does
	 * nothing.
	 */
	private void toggleExclude() {
		if (this.currentRow == -1) {
			return;
		}

		model.setIgnored(this.currentRow, !model.isIgnored(this.currentRow));
	}
	
	/**
	 * Fills an empty target date with the source date moved back one month; GregorianCalendar
	 * keeps the day within the shorter month, so the 31st followed by a 30-day month becomes the
	 * 30th.
	 */
	private void propagateDates(beanDatePicker from, beanDatePicker to) {
		Date date = from.getDate();
		if (date != null && to.getDate() == null) {
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(date);
			cal.add(GregorianCalendar.MONTH, -1);
			to.setDate(cal.getTime());
		}
	}
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup actionsButtonGroup;
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnPick;
    private javax.swing.JButton btnProcess;
    private javax.swing.JButton btnValidate;
    /**
     * Option boxes read by validateSpreadsheet and process while they run, so changing them
     * between Validate and Process changes what is processed.
     */
    private javax.swing.JCheckBox cbxPadCode;
    private javax.swing.JCheckBox cbxUpdatePcostDate;
    private javax.swing.JCheckBox cbxUpdatePlantDescription;
    private javax.swing.JCheckBox cbxUpdateSerialNumber;
    private javax.swing.JCheckBox chkIgnore;
    /**
     * For every mapping combo, the selected index is the sheet column index, and 0 or less means
     * no column is chosen.
     */
    private javax.swing.JComboBox costCombo;
    private javax.swing.JComboBox custCombo;
    private javax.swing.JComboBox dateCombo;
    private javax.swing.JComboBox depreciationCombo;
    private javax.swing.JComboBox descCombo;
    private javax.swing.JCheckBox disposeItems;
    private javax.swing.JComboBox equipmentTypeCombo;
    private javax.swing.JCheckBox findbySerialNo;
    private javax.swing.JComboBox hireDeptCombo;
    private javax.swing.JComboBox hireDeptGroupCombo;
    private javax.swing.JCheckBox hireItems;
    private javax.swing.JComboBox invoiceRefCombo;
    private javax.swing.JComboBox itemNumberCombo;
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
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JLabel lblGroup;
    private javax.swing.JLabel lblResidual;
    private javax.swing.JLabel lblSubGroup;
    private javax.swing.JLabel lblSubGroup1;
    private javax.swing.JLabel lblSubGroup2;
    private javax.swing.JLabel lblSubGroup3;
    private javax.swing.JLabel lblSubGroup4;
    private javax.swing.JLabel lblSubGroup5;
    private javax.swing.JLabel lblTerms;
    private javax.swing.JLabel lblTerms1;
    private javax.swing.JLabel lblTerms2;
    private javax.swing.JLabel lblTerms3;
    private javax.swing.JLabel lblTerms4;
    private javax.swing.JLabel lblTerms5;
    private javax.swing.JLabel lblTerms6;
    private javax.swing.JLabel lblTerms7;
    private javax.swing.JMenuItem menuExclude;
    private javax.swing.JCheckBox newItems;
    private javax.swing.JTextPane paneMessages;
    private javax.swing.JPanel panelCust;
    private javax.swing.JPanel panelTop;
    private javax.swing.JComboBox pluCombo;
    private javax.swing.JPopupMenu popup;
    private javax.swing.JProgressBar progress;
    private javax.swing.JComboBox qtyCombo;
    private javax.swing.JComboBox ratioCombo;
    private javax.swing.JComboBox ref1Combo;
    private javax.swing.JComboBox ref2Combo;
    private javax.swing.JComboBox ref3Combo;
    private javax.swing.JComboBox ref4Combo;
    private javax.swing.JComboBox residualCombo;
    private javax.swing.JComboBox serialCombo;
    private javax.swing.JComboBox supplierCombo;
    /**
     * Shows the loaded SpreadsheetModel; right-clicks on it drive the exclude and
     * column-assignment popup.
     */
    private javax.swing.JTable tblSS;
    private javax.swing.JComboBox termsCombo;
    private javax.swing.JTextField txtFile;
    private javax.swing.JComboBox typeCombo;
    private javax.swing.JCheckBox updateItems;
    private javax.swing.JComboBox writtenDownCombo;
    // End of variables declaration//GEN-END:variables
}
