/*
 * Swing internal frame in which an operator builds a list of stock adjustment lines for one
 * location and then posts them all in one go. Choosing a product in the product search bean fills
 * the read-only quantity fields from that product's stock record at the selected location. Add
 * turns the typed quantity into a line on the shared StockAdjustment object, and every change to
 * that list redraws the table from the list. Right-clicking a row loads it for Save, Cancel or
 * Delete. Processing needs a valid dd/MM/yyyy date, a note and at least one line; it previews a
 * report, posts through UpdateComplete and clears the page only if that succeeds.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.stock.adjustment.DlgStkAdjFromSpreadSheet;
import ie.galrirel.accounts.stock.ui.panelstockstatusall.PanelStockStatusAll;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.CellAlignment;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDatePicker;
import ie.galrirel.common.DCSError;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSUtils;
import ie.torletec.util.ForceFocus;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The constructor is private, so frames are obtained only through newIFrame, which hands back a
 * reused frame when one is available.
 */
@SuppressWarnings("serial")
public class jifStockAdjust extends DCSInternalFrame
{

	/**
	 * The same key is passed to reuseFrame in newIFrame and returned by getStringKey, so both must
	 * keep the same value.
	 */
	private static final String PAGENAME = "ie.galrirel.accounts.stock.jifStockAdjust";
	/**
	 * Fetched from tbl_StkAdjust in initDisplayTable and refilled by DisplaySATableDetails from
	 * the adjustment list; printPreview hands this same model to the report, so the report prints
	 * exactly the rows the table shows.
	 */
	protected DefaultTableModel dtm;
	/**
	 * Index into the adjustment's detail list of the line loaded for editing. LoadSAItem sets it
	 * and ClearSANewItemDetails resets it to -1; UpdateItem and DeleteItem read it, and their
	 * buttons are visible only between those two calls.
	 */
	private int mi_SARowIndex;
	/**
	 * Set to true while initStockAdjustment and clearOnScreenDetails run, and back to false when
	 * they finish.
	 */
	private boolean mbLoadingDetails = true;
	/**
	 * The single adjustment whose detail list holds every line on the page; Add, Save, Delete and
	 * the spreadsheet dialog all change this list, and DisplaySATableDetails redraws the table
	 * from it.
	 */
	public StockAdjustment mobj_StkAdjust; // Holds the stock adjustment being entered
	private PanelStockStatusAll panelStockStatusAll = new PanelStockStatusAll();
	/**
	 * Depot combo model; its selected shadow is the Depot used for stock lookups, for the
	 * spreadsheet dialog and for the depot code written onto the adjustment at process time.
	 */
	private DCSComboBoxModel thisDepotCBM;
	private beanDescription beanNote2;
	private beanDescription beanProductDescription;
	private beanProductTypeSearch beanProductType;
	private JButton btnLoadStockCount;
	private JButton btnSpreadSheet;
	private JButton but_Close;
	private JButton but_DatePick;
	private ButtonGroup but_Options;
	private JButton but_SAAddToList;
	private JButton but_SACancel;
	private JButton but_SAClearAll;
	private JButton but_SADelete;
	private JButton but_SAProcessAll;
	private JButton but_SAUpdate;
	private JComboBox cbo_Depot;
	/**
	 * Its state is passed to setTakeSnapshot when the page is processed; it starts selected.
	 */
	private JCheckBox cbxStoreStockFreeze;
	private JPanel jPanel1;
	private JPanel jPanel11;
	private JPanel jPanel21;
	private JPanel jPanel6;
	private JScrollPane jScrollPane11;
	private JLabel lblAllocated;
	private JLabel lblNote;
	private JLabel lblOnContract;
	private JLabel lblOnCustOrder;
	private JLabel lblOnOrder;
	private JLabel lblQtyFree;
	private JLabel lblQtyPhysical;
	private JLabel lblUnInspected;
	private JLabel lbl_Date1;
	private JLabel lbl_Depot;
	private JLabel lbl_PLU1;
	private JLabel lbl_QtyChange;
	private JLabel lbl_SellPrice;
	private JPanel panelQtys;
	private JPanel panelRadioButtons;
	private JPanel panelSellPriceIncludingVat;
	private JPanel pnlControls;
	private JPanel pnlProduct;
	/**
	 * Together with rad_SetToQuantity in but_Options, this choice decides how the typed quantity
	 * is turned into the stored change; Change By is selected by default.
	 */
	private JRadioButton rad_ChangeByQty;
	private JRadioButton rad_SetToQuantity;
	/**
	 * Shown as "Redundant"; set from the chosen product type and written back to it as "Y" or "N"
	 * when a line is added.
	 */
	private JCheckBox redundant;
	private JTable tbl_StkAdjust;
	private JTextField txtQtyAllocated;
	private JTextField txtQtyFree;
	private JTextField txtQtyOnCustOrder;
	private JTextField txtQtyOnHire;
	private JTextField txtQtyOnOrder;
	private JTextField txtQtyPhysical;
	private JTextField txtQtyUnInspected;
	private JTextField txt_SADate;
	private JTextField txt_SAQtyChange;
	private JTextField txt_SellPrice;

	/**
	 * Runs initComponents before initStockAdjustment because the second one uses the buttons,
	 * combo and table that the first one creates; the description bean is attached last, once both
	 * beans exist.
	 */
	private jifStockAdjust()
	{
		super();

		// Each time the frame is activated, focus is forced into the product search bean so the
		// operator can type a code straight away.
		addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameActivated(InternalFrameEvent e)
			{
				new ForceFocus(beanProductType);
			}
		});

		initComponents();
		initStockAdjustment();
		// Links the read-only description bean to the product search bean so that it shows the
		// description of the product chosen there.
		beanProductDescription.attachTo(beanProductType);
	}
	
	/**
	 * Calls reuseFrame with PAGENAME; a non-null result is returned as it is, keeping the lines
	 * already entered, and a new frame is built only when the result is null.
	 */
	public static jifStockAdjust newIFrame()
	{
		jifStockAdjust ifrm = (jifStockAdjust)reuseFrame(PAGENAME);
		if(ifrm == null)
		{
			return new jifStockAdjust();
		}
		else
		{
			return ifrm;
		}
	}
	
	public String getStringKey()
	{
		return PAGENAME;
	}
	
	public String getMenuName()
	{
		return "Stock Adjustment";
	}
	

	/**
	 * Initializes the Stock Adjustment componets
	 */
	private void initStockAdjustment()
	{
		// A fresh adjustment starts with the logged-in depot, the logged-in operator and today's
		// date; the date field then shows getDateReceived, so field and adjustment start out in
		// agreement.
		mobj_StkAdjust = new StockAdjustment();

		// Adds the all-locations stock panel and packs the frame before the depot model and table
		// are set up.
		addStockStatusAllLocationsPanel();
		mbLoadingDetails = true;

		// Process stays disabled until DisplaySATableDetails finds at least one row.
		but_SAProcessAll.setEnabled(false);

		thisDepotCBM = Depot.getCBM();
		cbo_Depot.setModel(thisDepotCBM);

		// Preselects the logged-in depot in the combo by looking it up by its key, converted to
		// Short.
		thisDepotCBM.setSelectedViaShadow(Depot.findbyPK(new Short((short) SystemInfo.DEPOT_LOGGED_IN)));
		mobj_StkAdjust.setDepot(SystemInfo.DEPOT_LOGGED_IN);
		mobj_StkAdjust.setOperator(SystemInfo.OPERATOR_LOGGED_IN);
		mobj_StkAdjust.setDateReceived(DCSUtils.getDate());
		txt_SADate.setText(mobj_StkAdjust.getDateReceived());

		// initDisplayTable relies on the table model installed by initComponents, so it must come
		// after it.
		initDisplayTable();
		// Only Add is shown at the start; Save, Cancel and Delete appear once LoadSAItem loads a
		// line for editing.
		but_SAUpdate.setVisible(false);
		but_SACancel.setVisible(false);
		but_SADelete.setVisible(false);

		mbLoadingDetails = false;
	}

	private void addStockStatusAllLocationsPanel()
	{
		// Titled border in the same 11-point Dialog font used by the other panels on this frame.
		panelStockStatusAll.setBorder(BorderFactory.createTitledBorder(
			null,
			"Stock Status All Locations",
			TitledBorder.DEFAULT_JUSTIFICATION,
			TitledBorder.DEFAULT_POSITION,
			new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11))
		);
		panelStockStatusAll.setMinimumSize(new Dimension(23, 84));
		panelStockStatusAll.setPreferredSize(new Dimension(452, 84));
		// Row 3 of the content pane's single column, between the Detail panel in row 2 and the
		// button bar in row 4.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weighty = 0.1;
		getContentPane().add(panelStockStatusAll, gridBagConstraints);
		pack();
	}


	/**
	* Initialize the Display Table for Stock Adjustment
	*/
	private void initDisplayTable()
	{
		// The cast holds because initComponents installs a DefaultTableModel subclass on this
		// table. Rows are emptied first, then widths are set: PLU is capped at 75, Description
		// prefers 300 with no cap, and the three quantity columns are capped at 90.
		dtm = (javax.swing.table.DefaultTableModel) tbl_StkAdjust.getModel();
		dtm.setNumRows(0);
		javax.swing.table.TableColumn column = null;
		column = tbl_StkAdjust.getColumnModel().getColumn(0);
		column.setPreferredWidth(75);
		column.setMaxWidth(75);
		column = tbl_StkAdjust.getColumnModel().getColumn(1);
		column.setPreferredWidth(300);
		column = tbl_StkAdjust.getColumnModel().getColumn(2);
		column.setPreferredWidth(90);
		column.setMaxWidth(90);
		column = tbl_StkAdjust.getColumnModel().getColumn(3);
		column.setPreferredWidth(90);
		column.setMaxWidth(90);
		column = tbl_StkAdjust.getColumnModel().getColumn(4);
		column.setPreferredWidth(90);
		column.setMaxWidth(90);

		column = null;
	}

	/**
	* This method is called from within the constructor to
	* initialize the form.
	*/
	private void initComponents()
	{
		// Creates every widget first and lays them out afterwards. The content pane is a
		// GridBagLayout using column 1, with rows 0 to 4 holding the header panel, the adjustment
		// table, the Detail panel, the all-locations panel (added later) and the button bar.
		but_Options = new javax.swing.ButtonGroup();
		jPanel11 = new javax.swing.JPanel();
		lbl_Date1 = new javax.swing.JLabel();
		txt_SADate = new javax.swing.JTextField();
		but_DatePick = new javax.swing.JButton();
		lbl_Depot = new javax.swing.JLabel();
		cbo_Depot = new javax.swing.JComboBox();
		lblNote = new javax.swing.JLabel();
		beanNote2 = new ie.galrirel.beans.beanDescription();
		btnSpreadSheet = new JButton();
		btnLoadStockCount = new JButton();
		jPanel21 = new javax.swing.JPanel();
		pnlProduct = new javax.swing.JPanel();
		lbl_QtyChange = new javax.swing.JLabel();
		txt_SAQtyChange = new javax.swing.JTextField();
		lbl_PLU1 = new javax.swing.JLabel();
		panelSellPriceIncludingVat = new javax.swing.JPanel();
		lbl_SellPrice = new javax.swing.JLabel();
		txt_SellPrice = new javax.swing.JTextField();
		beanProductType = new beanProductTypeSearch();
		beanProductDescription = new ie.galrirel.beans.beanDescription();
		panelQtys = new javax.swing.JPanel();
		txtQtyPhysical = new javax.swing.JTextField();
		lblAllocated = new javax.swing.JLabel();
		txtQtyAllocated = new javax.swing.JTextField();
		lblOnOrder = new javax.swing.JLabel();
		txtQtyOnOrder = new javax.swing.JTextField();
		txtQtyOnHire = new javax.swing.JTextField();
		lblUnInspected = new javax.swing.JLabel();
		txtQtyUnInspected = new javax.swing.JTextField();
		lblOnCustOrder = new javax.swing.JLabel();
		txtQtyOnCustOrder = new javax.swing.JTextField();
		txtQtyFree = new javax.swing.JTextField();
		lblQtyPhysical = new javax.swing.JLabel();
		lblQtyFree = new javax.swing.JLabel();
		panelRadioButtons = new javax.swing.JPanel();
		rad_SetToQuantity = new javax.swing.JRadioButton();
		rad_ChangeByQty = new javax.swing.JRadioButton();
		lblOnContract = new javax.swing.JLabel();
		redundant = new javax.swing.JCheckBox();
		cbxStoreStockFreeze = new javax.swing.JCheckBox();
		pnlControls = new javax.swing.JPanel();
		but_SAUpdate = new javax.swing.JButton();
		but_SAAddToList = new javax.swing.JButton();
		but_SACancel = new javax.swing.JButton();
		but_SADelete = new javax.swing.JButton();
		jPanel1 = new javax.swing.JPanel();
		jScrollPane11 = new javax.swing.JScrollPane();
		tbl_StkAdjust = new javax.swing.JTable();
		jPanel6 = new javax.swing.JPanel();
		but_SAClearAll = new javax.swing.JButton();
		but_SAProcessAll = new javax.swing.JButton();
		but_Close = new javax.swing.JButton();

		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Stock Adjustment (Data Entry)");
		// Focus moves from the frame to the product search bean, the field the operator fills in
		// first.
		setNextFocusableComponent(beanProductType);
		setPreferredSize(new java.awt.Dimension(782, 619));
		getContentPane().setLayout(new java.awt.GridBagLayout());

		jPanel11.setLayout(new java.awt.GridBagLayout());

		lbl_Date1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_Date1.setText("Date");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipady = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel11.add(lbl_Date1, gridBagConstraints);

		// The date field is read-only and pale yellow like the other display fields; its text
		// changes only through the date picker or ClearSADetails, and losing focus runs the date
		// check.
		txt_SADate.setEditable(false);
		txt_SADate.setBackground(new java.awt.Color(255, 255, 204));
		txt_SADate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txt_SADate.setToolTipText("Adjustment Date");
		txt_SADate.setMinimumSize(new java.awt.Dimension(80, 20));
		txt_SADate.setPreferredSize(new java.awt.Dimension(80, 20));
		// On focus loss the text is validated and, only if it is valid, stored on the adjustment.
		txt_SADate.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent evt)
			{
				txt_SADateFocusLost(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weighty = 0.4;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel11.add(txt_SADate, gridBagConstraints);

		but_DatePick.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_DatePick.setToolTipText("Date Picker");
		but_DatePick.setAlignmentY(0.0F);
		but_DatePick.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		but_DatePick.setMargin(new java.awt.Insets(0, 0, 0, 0));
		// The picker opens on mouse press rather than through an action listener, so keyboard
		// activation of this button does not open it.
		but_DatePick.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mousePressed(java.awt.event.MouseEvent evt)
			{
				but_DatePickMousePressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = -1;
		gridBagConstraints.ipady = -6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		jPanel11.add(but_DatePick, gridBagConstraints);

		lbl_Depot.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_Depot.setText("Location");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel11.add(lbl_Depot, gridBagConstraints);

		cbo_Depot.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cbo_Depot.setMinimumSize(new java.awt.Dimension(50, 20));
		cbo_Depot.setPreferredSize(new java.awt.Dimension(50, 20));
		// Forwards combo selection changes to cbo_DepotItemStateChanged.
		cbo_Depot.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(java.awt.event.ItemEvent evt)
			{
				cbo_DepotItemStateChanged(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.ipadx = 90;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weighty = 0.4;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel11.add(cbo_Depot, gridBagConstraints);

		lblNote.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblNote.setText("Note");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel11.add(lblNote, gridBagConstraints);

		beanNote2.setMinimumSize(new java.awt.Dimension(104, 70));
		beanNote2.setPreferredSize(new java.awt.Dimension(104, 70));
		// Forwards note property changes to beanNote2PropertyChange.
		beanNote2.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				beanNote2PropertyChange(evt);
			}
		});

		// The note spans nine columns and three rows of the header grid and fills both directions.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 9;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.7;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
		jPanel11.add(beanNote2, gridBagConstraints);

		// Opens the spreadsheet import with stock-count mode off; Alt+P activates it.
		btnSpreadSheet.setMnemonic('P');
		btnSpreadSheet.setText("Load from File");
		btnSpreadSheet.setMargin(new Insets(2, 2, 3, 2));
		btnSpreadSheet.setMaximumSize(new Dimension(85, 23));
		btnSpreadSheet.setMinimumSize(new Dimension(85, 23));
		btnSpreadSheet.setPreferredSize(new Dimension(85, 23));
		btnSpreadSheet.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnSpreadSheetActionPerformed(evt);
			}
		});

		// With no grid position given, these two buttons take relative positions, placed after the
		// component added just before them.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 15, 0, 0);
		jPanel11.add(btnSpreadSheet, gridBagConstraints);

		btnLoadStockCount.setText("Load Stock Count");
		// Same import dialog as Load from File, but with the stock-count flag set to true.
		btnLoadStockCount.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnLoadStockCountActionPerformed(e);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(5, 15, 0, 0);
		jPanel11.add(btnLoadStockCount, gridBagConstraints);

		// The header panel takes row 0 of the content pane.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		getContentPane().add(jPanel11, gridBagConstraints);

		// The Detail panel holds the product fields on the left (pnlProduct) and the line buttons
		// on the right (pnlControls).
		jPanel21.setBorder(BorderFactory.createTitledBorder(
			null, "Detail",
			TitledBorder.DEFAULT_JUSTIFICATION,
			TitledBorder.DEFAULT_POSITION,
			new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11))
		);
		jPanel21.setAlignmentY(1.0F);
		jPanel21.setMinimumSize(new java.awt.Dimension(380, 220));
		jPanel21.setPreferredSize(new java.awt.Dimension(380, 220));
		jPanel21.setLayout(new java.awt.GridBagLayout());

		pnlProduct.setMinimumSize(new java.awt.Dimension(400, 140));
		pnlProduct.setPreferredSize(new java.awt.Dimension(400, 140));
		pnlProduct.setLayout(new java.awt.GridBagLayout());

		lbl_QtyChange.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_QtyChange.setText("Qty Change (+/-):");
		lbl_QtyChange.setMinimumSize(new java.awt.Dimension(120, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlProduct.add(lbl_QtyChange, gridBagConstraints);

		txt_SAQtyChange.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txt_SAQtyChange.setToolTipText("Quantity to Incease / Decrease by");
		txt_SAQtyChange.setMinimumSize(new java.awt.Dimension(70, 20));
		txt_SAQtyChange.setPreferredSize(new java.awt.Dimension(70, 20));
		// Pressing Enter in the quantity field moves focus to Add, so a second Enter adds the line
		// through but_SAAddToListKeyPressed.
		txt_SAQtyChange.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				txt_SAQtyChangeKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlProduct.add(txt_SAQtyChange, gridBagConstraints);

		lbl_PLU1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_PLU1.setText("Code");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlProduct.add(lbl_PLU1, gridBagConstraints);

		panelSellPriceIncludingVat.setLayout(new java.awt.GridBagLayout());

		lbl_SellPrice.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lbl_SellPrice.setText("Sell Price");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelSellPriceIncludingVat.add(lbl_SellPrice, gridBagConstraints);

		txt_SellPrice.setBackground(new java.awt.Color(255, 255, 204));
		txt_SellPrice.setEditable(false);
		txt_SellPrice.setHorizontalAlignment(SwingConstants.RIGHT);
		txt_SellPrice.setMinimumSize(new java.awt.Dimension(80, 21));
		txt_SellPrice.setPreferredSize(new java.awt.Dimension(80, 21));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelSellPriceIncludingVat.add(txt_SellPrice, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 5);
		pnlProduct.add(panelSellPriceIncludingVat, gridBagConstraints);

		// The search bean is its own focus cycle root and names itself as next focusable
		// component, so Tab does not carry focus out of it.
		beanProductType.setFocusCycleRoot(true);
		beanProductType.setMinimumSize(new java.awt.Dimension(180, 24));
		beanProductType.setNextFocusableComponent(beanProductType);
		beanProductType.setPreferredSize(new java.awt.Dimension(180, 24));
		// A property change named ProductType, in any letter case, reloads the stock figures
		// through handleProductTypeChanged.
		beanProductType.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				beanProductTypePropertyChange(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
		pnlProduct.add(beanProductType, gridBagConstraints);

		// Read-only; its text comes from the search bean it is attached to in the constructor.
		beanProductDescription.setEditable(false);
		beanProductDescription.setMinimumSize(new java.awt.Dimension(84, 70));
		beanProductDescription.setPreferredSize(new java.awt.Dimension(84, 70));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.7;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 1, 5);
		pnlProduct.add(beanProductDescription, gridBagConstraints);

		// Grid of read-only quantity fields filled by handleProductTypeChanged; its first-column
		// labels (Physical, On Contract, Free) sit in pnlProduct rows 4 to 6 beside this panel
		// rather than inside it.
		panelQtys.setLayout(new java.awt.GridBagLayout());

		txtQtyPhysical.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyPhysical.setEditable(false);
		txtQtyPhysical.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyPhysical.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyPhysical.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyPhysical.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyPhysical, gridBagConstraints);

		lblAllocated.setText("Allocated");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
		panelQtys.add(lblAllocated, gridBagConstraints);

		txtQtyAllocated.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyAllocated.setEditable(false);
		txtQtyAllocated.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyAllocated.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyAllocated.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyAllocated.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyAllocated, gridBagConstraints);

		lblOnOrder.setText("On Order");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
		panelQtys.add(lblOnOrder, gridBagConstraints);

		txtQtyOnOrder.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyOnOrder.setEditable(false);
		txtQtyOnOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyOnOrder.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyOnOrder.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyOnOrder.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyOnOrder, gridBagConstraints);

		// This field shows the on-hire quantity and sits in panelQtys row 1, next to the On
		// Contract label in pnlProduct.
		txtQtyOnHire.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyOnHire.setEditable(false);
		txtQtyOnHire.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyOnHire.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyOnHire.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyOnHire.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyOnHire, gridBagConstraints);

		lblUnInspected.setText("UnInspected");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
		panelQtys.add(lblUnInspected, gridBagConstraints);

		txtQtyUnInspected.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyUnInspected.setEditable(false);
		txtQtyUnInspected.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyUnInspected.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyUnInspected.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyUnInspected.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyUnInspected, gridBagConstraints);

		lblOnCustOrder.setText("Cust Order");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(0, 15, 0, 0);
		panelQtys.add(lblOnCustOrder, gridBagConstraints);

		txtQtyOnCustOrder.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyOnCustOrder.setEditable(false);
		txtQtyOnCustOrder.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyOnCustOrder.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyOnCustOrder.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyOnCustOrder.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyOnCustOrder, gridBagConstraints);

		// Shows physical minus on-hire, worked out in handleProductTypeChanged.
		txtQtyFree.setBackground(new java.awt.Color(255, 255, 204));
		txtQtyFree.setEditable(false);
		txtQtyFree.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		txtQtyFree.setHorizontalAlignment(SwingConstants.RIGHT);
		txtQtyFree.setMinimumSize(new java.awt.Dimension(70, 20));
		txtQtyFree.setPreferredSize(new java.awt.Dimension(70, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelQtys.add(txtQtyFree, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		pnlProduct.add(panelQtys, gridBagConstraints);

		lblQtyPhysical.setText("Physical");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlProduct.add(lblQtyPhysical, gridBagConstraints);

		lblQtyFree.setText("Free");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlProduct.add(lblQtyFree, gridBagConstraints);

		panelRadioButtons.setLayout(new java.awt.GridBagLayout());

		// Both radio buttons share but_Options, so only one of them can be selected.
		but_Options.add(rad_SetToQuantity);
		rad_SetToQuantity.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		rad_SetToQuantity.setText("Set To Quantity");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelRadioButtons.add(rad_SetToQuantity, gridBagConstraints);

		but_Options.add(rad_ChangeByQty);
		rad_ChangeByQty.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		rad_ChangeByQty.setSelected(true);
		rad_ChangeByQty.setText(" Change By Quantity");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		panelRadioButtons.add(rad_ChangeByQty, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		pnlProduct.add(panelRadioButtons, gridBagConstraints);

		lblOnContract.setText("On Contract");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		pnlProduct.add(lblOnContract, gridBagConstraints);

		redundant.setText("Redundant");
		redundant.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		redundant.setMargin(new java.awt.Insets(0, 0, 0, 0));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		pnlProduct.add(redundant, gridBagConstraints);

		// Starts selected, so a stock freeze is requested unless the operator clears it.
		cbxStoreStockFreeze.setSelected(true);
		cbxStoreStockFreeze.setText("Store a Stock Freeze");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.insets = new java.awt.Insets(0, 18, 0, 0);
		pnlProduct.add(cbxStoreStockFreeze, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel21.add(pnlProduct, gridBagConstraints);

		pnlControls.setLayout(new java.awt.GridBagLayout());

		but_SAUpdate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
		but_SAUpdate.setText("Save");
		but_SAUpdate.setMaximumSize(new java.awt.Dimension(90, 26));
		but_SAUpdate.setMinimumSize(new java.awt.Dimension(90, 26));
		but_SAUpdate.setPreferredSize(new java.awt.Dimension(90, 26));
		but_SAUpdate.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_SAUpdateActionPerformed(evt);
			}
		});
		but_SAUpdate.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_SAUpdateKeyPressed(evt);
			}

			public void keyReleased(java.awt.event.KeyEvent evt)
			{
				but_SAUpdateKeyReleased(evt);
			}
		});

		// Save and Add share cell (0,0) of pnlControls; LoadSAItem and ClearSANewItemDetails keep
		// exactly one of them visible at a time.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		pnlControls.add(but_SAUpdate, gridBagConstraints);

		but_SAAddToList.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_SAAddToList.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/add.png")));
		but_SAAddToList.setText("Add");
		but_SAAddToList.setMaximumSize(new java.awt.Dimension(90, 26));
		but_SAAddToList.setMinimumSize(new java.awt.Dimension(90, 26));
		but_SAAddToList.setPreferredSize(new java.awt.Dimension(90, 26));
		but_SAAddToList.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_SAAddToListActionPerformed(evt);
			}
		});
		but_SAAddToList.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_SAAddToListKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		pnlControls.add(but_SAAddToList, gridBagConstraints);

		but_SACancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_SACancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		but_SACancel.setText("Cancel");
		but_SACancel.setMaximumSize(new java.awt.Dimension(90, 26));
		but_SACancel.setMinimumSize(new java.awt.Dimension(90, 26));
		but_SACancel.setPreferredSize(new java.awt.Dimension(90, 26));
		but_SACancel.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_SACancelActionPerformed(evt);
			}
		});
		but_SACancel.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_SACancelKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		pnlControls.add(but_SACancel, gridBagConstraints);

		but_SADelete.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_SADelete.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
		but_SADelete.setText("Delete");
		but_SADelete.setMaximumSize(new java.awt.Dimension(90, 26));
		but_SADelete.setMinimumSize(new java.awt.Dimension(90, 26));
		but_SADelete.setPreferredSize(new java.awt.Dimension(90, 26));
		but_SADelete.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_SADeleteActionPerformed(evt);
			}
		});
		but_SADelete.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_SADeleteKeyPressed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 0);
		pnlControls.add(but_SADelete, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel21.add(pnlControls, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		getContentPane().add(jPanel21, gridBagConstraints);

		jPanel1.setBorder(BorderFactory.createTitledBorder("Adjustment"));
		jPanel1.setLayout(new java.awt.GridBagLayout());

		// Every column is declared String and no cell can be edited, so lines change only through
		// Add, Save, Delete and the spreadsheet dialog.
		tbl_StkAdjust.setModel(new javax.swing.table.DefaultTableModel(
			new Object[0][],
			new String[]
			{
				"PLU", "Description", "Qty Before", "Qty Change", "Qty After"
			}
		)
		{
			Class[] types = new Class[]
			{
				String.class, String.class, String.class, String.class, String.class
			};
			boolean[] canEdit = new boolean[]
			{
				false, false, false, false, false
			}
			;

			public Class getColumnClass(int columnIndex)
			{
				return types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return canEdit[columnIndex];
			}
		}
		);
		// Mouse clicks on the table go to tbl_StkAdjustMouseClicked, where a right-click can load
		// a row for editing.
		tbl_StkAdjust.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				tbl_StkAdjustMouseClicked(evt);
			}
		});

		jScrollPane11.setViewportView(tbl_StkAdjust);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(1, 1, 1, 1);
		jPanel1.add(jScrollPane11, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		getContentPane().add(jPanel1, gridBagConstraints);

		jPanel6.setBorder(BorderFactory.createEtchedBorder());
		jPanel6.setLayout(new java.awt.GridBagLayout());

		but_SAClearAll.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_SAClearAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/clear_page.png")));
		but_SAClearAll.setText("Clear Page");
		but_SAClearAll.setMaximumSize(new java.awt.Dimension(100, 26));
		but_SAClearAll.setMinimumSize(new java.awt.Dimension(100, 26));
		but_SAClearAll.setPreferredSize(new java.awt.Dimension(100, 26));
		but_SAClearAll.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_SAClearAllActionPerformed(evt);
			}
		});
		but_SAClearAll.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_SAClearAllKeyPressed(evt);
			}
		});

		// Clear Page, Process and Close are added with default constraints, so they line up left
		// to right in that order.
		jPanel6.add(but_SAClearAll, new java.awt.GridBagConstraints());

		but_SAProcessAll.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_SAProcessAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/gears_run.png")));
		but_SAProcessAll.setText("Process Stock Adjustments");
		but_SAProcessAll.setMaximumSize(new java.awt.Dimension(180, 26));
		but_SAProcessAll.setMinimumSize(new java.awt.Dimension(180, 26));
		but_SAProcessAll.setPreferredSize(new java.awt.Dimension(180, 26));
		but_SAProcessAll.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_SAProcessAllActionPerformed(evt);
			}
		});
		but_SAProcessAll.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_SAProcessAllKeyPressed(evt);
			}
		});

		jPanel6.add(but_SAProcessAll, new java.awt.GridBagConstraints());

		but_Close.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		but_Close.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
		but_Close.setText("Close");
		but_Close.setMaximumSize(new java.awt.Dimension(100, 26));
		but_Close.setMinimumSize(new java.awt.Dimension(100, 26));
		but_Close.setPreferredSize(new java.awt.Dimension(100, 26));
		but_Close.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				but_CloseActionPerformed(evt);
			}
		});
		but_Close.addKeyListener(new java.awt.event.KeyAdapter()
		{
			public void keyPressed(java.awt.event.KeyEvent evt)
			{
				but_CloseKeyPressed(evt);
			}
		});

		jPanel6.add(but_Close, new java.awt.GridBagConstraints());

		// Button bar in row 4 with horizontal fill and extra internal padding.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.ipadx = 366;
		gridBagConstraints.ipady = 6;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		getContentPane().add(jPanel6, gridBagConstraints);

		pack();
	}

	/**
	 * Only the ProductType property is acted on; every other property change from the search bean
	 * is ignored.
	 */
	private void beanProductTypePropertyChange(java.beans.PropertyChangeEvent evt)
	{
		if("ProductType".equalsIgnoreCase(evt.getPropertyName()))
		{
			handleProductTypeChanged();
		}
	}

	
	/**
	 * Only Enter is handled; any other key is left to the field's normal editing.
	 */
	private void txt_SAQtyChangeKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			but_SAAddToList.requestFocus();
		}
	}

	/**
	 * Depot changes do nothing here. Code that needs the depot reads it from thisDepotCBM, and
	 * DisplaySATableDetails disables the combo while the list has rows.
	 */
	private void cbo_DepotItemStateChanged(ItemEvent evt)
	{
	}

	/**
	 * Close disposes the frame without any prompt, even when the list has lines.
	 */
	private void but_CloseActionPerformed(ActionEvent evt)
	{
		dispose();
	}
	
	private void but_CloseKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
			dispose();
	}

	private void but_SAUpdateKeyReleased(KeyEvent evt)
	{
	}

	/**
	 * Opens the date picker near the date field and shows the chosen date in the field's display
	 * format.
	 */
	private void but_DatePickMousePressed(MouseEvent evt)
	{
		// The chosen date is shown in the field and is stored on the adjustment when the field
		// loses focus or when the page is processed, once it validates.
		txt_SADate.setText(DCSUtils.getFormattedDate(DCSDatePicker.pickDateNearMe(txt_SADate)));
	}

	/**
	 * The Enter-key handlers on the buttons run the same routine as the matching mouse action.
	 */
	private void but_SAClearAllKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
			ClearAll();
	}

	private void but_SADeleteKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
			DeleteItem();
	}

	private void but_SACancelKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
			ClearSANewItemDetails();
	}

	private void but_SAUpdateKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
			UpdateItem();
	}

	/**
	* Checks if the Inputted Date is in Valid Format
	*
	* @param asDate 		Date text to be checked
	*/
	private boolean isValidDate(String asDate)
	{
		// Needs exactly 10 characters after trimming. The day (0–2), month (3–5) and year (6–10)
		// must each parse as integers, then the whole text is parsed as dd/MM/yyyy and formatted
		// again. Each failure shows its own message and returns false, so callers just skip their
		// action. For example, a single-digit day makes the text too short, and "1/" fails as a
		// day number.
		StringBuffer sb = null;
		Integer liDay = null;
		Integer liMonth = null;
		Integer liYear = null;

		sb = new StringBuffer(asDate.trim());
		if(sb.length() == 10)
		{
			try
			{
				liDay = new Integer(sb.substring(0, 2));
			}
			catch(NumberFormatException nfe)
			{
				String lsError = "Day in Date is INVALID.\nIt should be in the format dd/mm/yyyy";
				ShowMessage(lsError);
				return false;
			}

			try
			{
				liMonth = new Integer(sb.substring(3, 5));
			}
			catch(NumberFormatException nfe)
			{
				String lsError = "Month in Date is INVALID.\nIt should be in the format dd/mm/yyyy";
				ShowMessage(lsError);
				return false;
			}

			try
			{
				liYear = new Integer(sb.substring(6, 10));
			}
			catch(NumberFormatException nfe)
			{
				String lsError = "Year in Date is INVALID.\nIt should be in the format dd/mm/yyyy";
				ShowMessage(lsError);
				return false;
			}

			SimpleDateFormat obj_Format = new SimpleDateFormat("dd/MM/yyyy");
			Date obj_Date = new Date();

			// SimpleDateFormat parses leniently by default, so an out-of-range day such as 31 in a
			// 30-day month rolls into the next month instead of failing; the exact text comparison
			// below is what rejects it.
			try
			{
				obj_Date = obj_Format.parse(asDate.trim());
				Date obj_CurrentDate = new Date();

				Calendar obj_Calendar = Calendar.getInstance();
				obj_Calendar.setTime(obj_Date);
				obj_Calendar.setLenient(false);

				Integer i = null;
				i = new Integer(obj_Calendar.get(Calendar.DATE));
				i = new Integer(obj_Calendar.get(Calendar.MONTH));
				i = new Integer(obj_Calendar.get(Calendar.YEAR));

				String lsDate = obj_Format.format(obj_Calendar.getTime());
				// Accepts only when formatting the parsed date gives back exactly the trimmed
				// input, which also rejects any text whose fields were shifted during parsing.
				if(lsDate.compareTo(asDate.trim()) == 0)
				{
					return true;
				}
				else
				{
					String lsError = "Date is INVALID.\n" + "It should be in the format dd/mm/yyyy";
					ShowMessage(lsError);
					return false;
				}
			}
			catch (ParseException p)
			{
				String lsError = "Date is INVALID.\n" + "It should be in the format dd/mm/yyyy";
				ShowMessage(lsError);
				return false;
			}
		}
		else
		{
			String lsError = "Date is INVALID.\n" + "It should be in the format dd/mm/yyyy";
			ShowMessage(lsError);
			return false;
		}
	}

	/**
	 * Stores the date only when it validates; an invalid text shows a message and leaves the
	 * adjustment's earlier date as it was.
	 */
	private void txt_SADateFocusLost(FocusEvent evt)
	{
		if(isValidDate(txt_SADate.getText()))
		{
			mobj_StkAdjust.setDateReceived(txt_SADate.getText().trim());
		}
	}

	private void but_SAProcessAllActionPerformed(ActionEvent evt)
	{
		// Date validation comes first and the date is copied onto the adjustment before
		// processing; the page is cleared only if ProcessSAPage returns true, and the normal
		// cursor is restored after either result.
		if(isValidDate(txt_SADate.getText()))
		{
			mobj_StkAdjust.setDateReceived(txt_SADate.getText().trim());
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			if(ProcessSAPage())
			{
				ClearSADetails();
			}

			setCursor(Cursor.getDefaultCursor());
		}
	}
	
	private void printPreview()
	{
		// Report parameters are the selected combo item under "location", the parsed date under
		// "date" and the note text under "note"; the rows come straight from dtm.
		HashMap map = new HashMap();
		map.put("location", cbo_Depot.getSelectedItem());
		try
		{
			// Both callers of ProcessSAPage have already validated this text, so the parse
			// succeeds there; a ParseException is rethrown unchecked.
			map.put("date", new SimpleDateFormat("dd/MM/yyyy").parse(txt_SADate.getText()));
		}
		catch (ParseException parse)
		{
			throw new RuntimeException(parse);
		}
		map.put("note", beanNote2.getDescription());
		ie.galrirel.report.StockAdjustment report = new ie.galrirel.report.StockAdjustment();
		report.setMap(map);
		report.setTableModel(dtm);
		report.previewPDF();
	}

	/**
	* Processes all the Items on the Stock Adjustment page
	*/
	private void but_SAProcessAllKeyPressed(KeyEvent evt)
	{
		// Keyboard version of the Process action: Enter together with a valid date runs the same
		// sequence as the click handler.
		if(evt.getKeyCode() == KeyEvent.VK_ENTER && isValidDate(txt_SADate.getText()))
		{
			mobj_StkAdjust.setDateReceived(txt_SADate.getText().trim());
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			if(ProcessSAPage())
			{
				ClearSADetails();
			}

			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	* Clears ALL Details from the Stock Adjust Page
	*/
	private void ClearAll()
	{
		// Only a Yes answer clears the page; No or closing the dialog leaves everything as it was.
		int result = javax.swing.JOptionPane.showConfirmDialog(
			null,
			"Are you sure you wish to clear all Details.",
			"Confirm Clear All",
			JOptionPane.YES_NO_OPTION
		);

		switch(result)
		{
			case JOptionPane.YES_OPTION:
				ClearSADetails();
				break;
		}
	}

	private void but_SAClearAllActionPerformed(ActionEvent evt)
	{
		ClearAll();
	}

	/**
	* Deletes an Item from the list of Stock Adjustments
	*/
	private void DeleteItem()
	{
		// The removal must come before ClearSANewItemDetails, because that call resets
		// mi_SARowIndex to -1; the table is then redrawn from the shortened list.
		int result = javax.swing.JOptionPane.showConfirmDialog(
			null,
			"Are you sure you wish to Delete this Item?",
			"Confirm Deletion",
			JOptionPane.YES_NO_OPTION
		);

		switch(result)
		{
			case JOptionPane.YES_OPTION:
				mobj_StkAdjust.StockAdjWebDetailList().remove(mi_SARowIndex);
				ClearSANewItemDetails();
				DisplaySATableDetails();
				break;
		}
	}

	private void but_SADeleteActionPerformed(ActionEvent evt)
	{
		DeleteItem();
	}

	/**
	* Adds the entered item to the Stock Adjustment list, or reports missing details
	*/
	private void AddToList()
	{
		// With no product chosen this throws ApplicationException rather than showing a message
		// box.
		ProductType pt = beanProductType.getProductType();
		if(pt == null)
		{
			throw new ApplicationException("Please enter an item first!");
		}
		String ls_PLU = pt.getPlu() ;
		String ls_Qty = txt_SAQtyChange.getText();
		// Both the PLU and the quantity text must be non-blank after trimming; numeric parsing is
		// left to SAAddToListClick.
		if(!ls_PLU.trim().isEmpty() && !ls_Qty.trim().isEmpty())
		{
			SAAddToListClick();
			beanProductType.requestFocus();
			txt_SellPrice.setText("");
		}
		else
		{   // Display Error
			String lsError = "Not enough information to add item to list.";
			ShowMessage(lsError);
			// Focus goes to whichever input is missing, the product code first.
			if(ls_PLU.trim().isEmpty())
			{
				beanProductType.requestFocus();
			}
			else
			{
				txt_SAQtyChange.requestFocus();
			}
		}
	}

	private void but_SAAddToListActionPerformed(ActionEvent evt)
	{
		AddToList();
	}

	private void but_SAAddToListKeyPressed(KeyEvent evt)
	{
		if(evt.getKeyCode() == KeyEvent.VK_ENTER)
		{
			AddToList();
		}
	}

	private void but_SACancelActionPerformed(ActionEvent evt)
	{
		ClearSANewItemDetails();
	}

	/**
	* Updates an Item from the list of Stock Adjustments
	*/
	private void UpdateItem()
	{
		// Parses the typed quantity and the before-quantity from txtQtyPhysical; if either fails,
		// nothing is changed and the form stays loaded.
		ProductType pt = beanProductType.getProductType();
		String ls_PLU = pt.getPlu();
		String ls_Qty = txt_SAQtyChange.getText();
		String ls_QtyBefore = txtQtyPhysical.getText();

		Double dblQty = null;
		Double dblQtyBefore = null;
		try
		{
			dblQty = new Double(ls_Qty);
			dblQtyBefore = new Double(ls_QtyBefore);
		}
		catch(NumberFormatException nfe)
		{
			String lsError = "Operation Cancelled...\n" +
			"The Value in 'Qty Change' field is not valid.";
			ShowMessage(lsError);
			return;
		}

		// Changes the line in place at mi_SARowIndex, setting only its PLU, mode, change and
		// before-quantity.
		StkAdjWebDetail sawd = (StkAdjWebDetail)mobj_StkAdjust.StockAdjWebDetailList().get(mi_SARowIndex);
		try
		{
			sawd.setProductTypePLU(ls_PLU);
			if(rad_ChangeByQty.isSelected())
			{
				sawd.setChangeByQty(true);
				sawd.setQtyChange(dblQty);
				sawd.setQtyBefore(dblQtyBefore);
			}
			else
			{
				// In Set To mode the stored change is the typed target minus the before-quantity.
				// For example, before 12 and typed 20 store a change of 8, which
				// DisplaySATableDetails shows as 12.00, 8.00, 20.00.
				sawd.setChangeByQty(false);
				dblQty = new Double(dblQty.doubleValue() - dblQtyBefore.doubleValue());
				sawd.setQtyChange(dblQty);
				sawd.setQtyBefore(dblQtyBefore);
			}
			mobj_StkAdjust.StockAdjWebDetailList().set(mi_SARowIndex, sawd);
		}
		catch(DCException d)
		{
			String lsError;
			// NO_ROWS_RETURNED_ERROR means no product type matched the PLU; any other DCException
			// is shown with its class, method and description.
			if(d.getErrorNumber() == DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
			{
				lsError = "Operation Cancelled...\n" +
				"No Product Type Found matching the\n" +
				"inputted PLU";
			}
			else
			{
				lsError = "Error Occured in...\n" +
				"Class  : " + d.getClassName() + "\n" +
				"Method : " + d.getMethod() + "\n" +
				"Description :\n" + d.getDescription();
			}
			ShowMessage(lsError);
		}
		sawd = null;
		dblQty = null;
		dblQtyBefore = null;

		// Redraws the table and returns the form to Add mode whether or not a DCException was
		// caught above.
		DisplaySATableDetails();
		ClearSANewItemDetails();
	}

	private void but_SAUpdateActionPerformed(ActionEvent evt)
	{
		UpdateItem();
	}

	private void tbl_StkAdjustMouseClicked(MouseEvent evt)
	{
		int rowindex = evt.getY();
		// The row comes from the table selection rather than the click position; when nothing is
		// selected, an ApplicationException is thrown.
		rowindex = tbl_StkAdjust.getSelectedRow();
		if(rowindex == -1)
		{
			throw new ApplicationException("Please select a row first!)");
		}
		else
		{
			// Only the right mouse button, followed by a Yes, loads the row for editing; left
			// clicks just select it.
			if(evt.getButton() == MouseEvent.BUTTON3) // Ensure the Right Mouse Button was Used
			{
				int result = javax.swing.JOptionPane.showConfirmDialog(
					null,
					"Do you wish to Edit this Line Item.",
					"Confirm Editing",
					JOptionPane.YES_NO_OPTION
				);

				switch(result)
				{
					case JOptionPane.YES_OPTION:
						LoadSAItem(rowindex);
						break;
				}
			}
		}
	}

	private void beanNote2PropertyChange(java.beans.PropertyChangeEvent evt)
	{
		
	}

	private void btnSpreadSheetActionPerformed(ActionEvent evt)
	{
		handleSpreadSheet();
	}

	private void btnLoadStockCountActionPerformed(ActionEvent evt)
	{
		handleStockCountSpreadSheet();
	}
	
	private void handleSpreadSheet()
	{
		handleSpreadSheet(false);
	}
	
	/**
	 * The dialog gets the selected depot, the shared adjustment and the stock-count flag; the
	 * table is redrawn from the adjustment's list only when the dialog reports ok.
	 */
	private void handleSpreadSheet(boolean stockCountSpreadSheet)
	{
		Depot i = (Depot)thisDepotCBM.getSelectedShadow();
		DlgStkAdjFromSpreadSheet dlg = new DlgStkAdjFromSpreadSheet(i, mobj_StkAdjust, stockCountSpreadSheet);
		dlg.showMe(false);
		if(dlg.ok())
		{
			DisplaySATableDetails();
		}		
	}

	private void handleStockCountSpreadSheet()
	{
		handleSpreadSheet(true);
	}

	/**
	* Loads a new Stock Adjustment Item to be Edited / Deleted
	*/
	private void LoadSAItem(int rowindex)
	{
		// Loads the product from the line's product key into the search bean, then writes the
		// line's stored before-quantity into txtQtyPhysical; because that comes after
		// setProductType, the field holds the stored value that UpdateItem reads back.
		mi_SARowIndex = rowindex;
		StkAdjWebDetail sawd = (StkAdjWebDetail)mobj_StkAdjust.StockAdjWebDetailList().get(mi_SARowIndex);
		ProductType myPT = ProductType.findbyPK(sawd.getProductTypeNsuk());
		beanProductType.setProductType(myPT);
		Double dbl = null;

		txtQtyPhysical.setText(String.valueOf(sawd.getQtyBefore()));
		// Change By lines show the stored change as it is. Set To lines show change plus before,
		// giving back the typed target: a change of -3 on a before of 10 shows 7.0.
		if(sawd.isChangeByQty())
		{
			rad_ChangeByQty.setSelected(true);
			dbl = new Double(sawd.getQtyChange());
			txt_SAQtyChange.setText(dbl.toString());
		}
		else
		{
			rad_SetToQuantity.setSelected(true);
			dbl = new Double(sawd.getQtyChange() + sawd.getQtyBefore());
			txt_SAQtyChange.setText(dbl.toString());
		}
		sawd = null;

		// Switches the buttons to edit mode until ClearSANewItemDetails swaps them back.
		but_SAAddToList.setVisible(false);
		but_SAUpdate.setVisible(true);
		but_SACancel.setVisible(true);
		but_SADelete.setVisible(true);
	}


	/**
	* Processes all the Items on the Stock Adjustment page
	*/
	private boolean ProcessSAPage()
	{		
		// A note is required before anything is posted; without one an error box is shown and
		// false is returned, so nothing is cleared.
		String aNote = beanNote2.getDescription();
		if(aNote.isEmpty())
		{
			Helper.msgBoxE(this, "You must enter a note!", "Note Required");
			return false;
		}
		if(mobj_StkAdjust.StockAdjWebDetailList().size() > 0) // Ensure that there are items in the list to be processed
		{
			// The PDF preview is produced before UpdateComplete, so it shows the lines even if
			// posting then fails.
			printPreview();
			
			// Depot and note are read again here, so the depot written onto the adjustment is the
			// one currently selected in the combo.
			Depot i = (Depot)thisDepotCBM.getSelectedShadow();
			aNote = beanNote2.getDescription();
			
			// Only add a note if it was put in, otherwise don't attach a note
			if( !aNote.isEmpty() )
				mobj_StkAdjust.setNote(NoteDB.CreateNote(aNote));

			mobj_StkAdjust.setDepot(i.getCod());
			
			// Records whether the Store a Stock Freeze box is ticked.
			mobj_StkAdjust.setTakeSnapshot(cbxStoreStockFreeze.isSelected());		
			
			// On failure a message is shown and false is returned, so the caller keeps the page
			// and the operator can try again.
			if(mobj_StkAdjust.UpdateComplete())  // Pass the List to the Database
			{
				ShowMessage("Stock Adjustment Complete.");
			}
			else
			{
				ShowMessage("Stock Adjustment Failed.");
				return false;
			}
			// This returns true only when UpdateComplete succeeds, so the caller clears the page
			// only then; on failure the entered lines are kept.
			but_SAProcessAll.setEnabled(false);
			return true;
		}
		else
		{
			// An empty list shows this message and returns false, so the page is not cleared.
			String lsError = "Operation Canelled...\n" +
			"No Items in Stock Adjustment list.";
			ShowMessage(lsError);
			return false;
		}
	}

	/**
	* Clears the textFields returning the screen to the 'new item' state.
	*/
	private void ClearSANewItemDetails()
	{
		// Returns the detail area to Add mode: the edit index is -1, the product and every
		// quantity field are blank, only Add is visible, focus is on the product search and
		// Redundant is cleared.
		mi_SARowIndex = -1;
		beanProductType.setProductType(null);
		txt_SAQtyChange.setText("");
		txtQtyPhysical.setText("");
		txtQtyFree.setText("");
		txtQtyAllocated.setText("");
		txtQtyOnOrder.setText("");
		txtQtyOnHire.setText("");
		txtQtyUnInspected.setText("");
		txtQtyOnCustOrder.setText("");
		but_SAAddToList.setVisible(true);
		but_SAUpdate.setVisible(false);
		but_SACancel.setVisible(false);
		but_SADelete.setVisible(false);
		beanProductType.requestFocus();
		redundant.setSelected(false);
	}

	/**
	* Clears all entered Data including the list containing all Stock Adjustment Items
	*/
	private void ClearSADetails()
	{
		// Clears the whole page: table rows, note, date (reset to today on both adjustment and
		// field), the adjustment's list and reference (reset to 0), and re-enables the depot combo
		// before clearing the line inputs.
		initDisplayTable();
		beanNote2.setDescription("");
		mobj_StkAdjust.setDateReceived(DCSUtils.getDate());
		txt_SADate.setText(mobj_StkAdjust.getDateReceived());
		mobj_StkAdjust.clearList();
		mobj_StkAdjust.setReference(0);
		cbo_Depot.setEnabled(true);
		ClearSANewItemDetails();
	}

	/**
	* Performed when 'Add to List' button is Pressed
	*/
	private void SAAddToListClick()
	{
		// Builds a new line from the chosen product, the typed quantity and the before-quantity
		// shown in txtQtyPhysical; a parse failure on either number shows a message and returns
		// before anything is added.
		ProductType pt = beanProductType.getProductType();
		String ls_PLU = pt.getPlu();
		String ls_Qty = txt_SAQtyChange.getText();
		String ls_QtyBefore = txtQtyPhysical.getText();
		boolean manualOrRedundant = redundant.isSelected();

		Double dblQty = null;
		Double dblQtyBefore = null;
		try
		{
			dblQty = new Double(ls_Qty);
			dblQtyBefore = new Double(ls_QtyBefore);
		}
		catch(NumberFormatException nfe)
		{
			String lsError = "Operation Cancelled...\n" +
			"The Value in 'Qty Change' field is not valid.";
			ShowMessage(lsError);
			return;
		}

		StkAdjWebDetail sawd = new StkAdjWebDetail();
		try
		{
			sawd.setProductTypePLU(ls_PLU);
			sawd.setProductType(pt);
			// The Redundant box is written onto the product type object as "Y" or "N" as part of
			// adding the line.
			pt.setRedundant(redundant.isSelected() ? "Y" : "N");
			if(rad_ChangeByQty.isSelected())
			{
				// In Change By mode the typed value is the change itself: before 10 and typed -2
				// store a change of -2 and show an after of 8.00.
				sawd.setChangeByQty(true);
				sawd.setQtyChange(dblQty);
				sawd.setQtyBefore(dblQtyBefore);
			}
			else
			{
				// In Set To mode the typed value is the target: before 10 and typed 4 store a
				// change of -6.
				sawd.setChangeByQty(false);
				dblQty = new Double(dblQty.doubleValue() - dblQtyBefore.doubleValue());
				sawd.setQtyChange(dblQty);
				sawd.setQtyBefore(dblQtyBefore);
			}
			mobj_StkAdjust.StockAdjWebDetailList().add(sawd);
		}
		catch(DCException d)
		{
			String lsError;
			if(d.getErrorNumber() == DCSError.NO_ROWS_RETURNED_ERROR.errorNumber())
			{
				lsError = "Operation Cancelled...\n" +
				"No Product Type Found matching the\n" +
				"inputted PLU";
			}
			else
			{
				lsError = "Error Occured in...\n" +
				"Class  : " + d.getClassName() + "\n" +
				"Method : " + d.getMethod() + "\n" +
				"Description :\n" + d.getDescription();
			}
			ShowMessage(lsError);
		}
		sawd = null;
		dblQty = null;

		// Redraws from the list, then resets the inputs; unlike ClearSANewItemDetails, the
		// quantity fields are set to 0.00 rather than left blank.
		DisplaySATableDetails();

		beanProductType.setProductType(null);
		txt_SAQtyChange.setText("");
		txtQtyPhysical.setText("0.00");
		txtQtyFree.setText("0.00");
		txtQtyAllocated.setText("0.00");
		txtQtyOnOrder.setText("0.00");
		txtQtyOnHire.setText("0.00");
		txtQtyUnInspected.setText("0.00");
		txtQtyOnCustOrder.setText("0.00");
		redundant.setSelected(false);
	}

	/**
	* Brings up a Message Box
	*
	* @param asMessage		String containing the message to be displayed
	*/
	private void ShowMessage(String asMessage)
	{
		// Plain information box with no parent component; every message on this frame goes through
		// it.
		javax.swing.JOptionPane.showMessageDialog(null, asMessage);
	}

	/**
	* Displays the list of Stock Adjustments to the Current Stock Adjs. table
	*/
	private void DisplaySATableDetails()
	{
		// Rebuilds all rows from the adjustment's list. Before and change are each rounded half-up
		// to 2 places, and after is the rounded sum of the two rounded values: 12.5 and -2.25
		// become 12.50, -2.25 and 10.25. new BigDecimal(double) uses the exact binary value, so a
		// decimal halfway case that is stored just below the half rounds down.
		dtm.setRowCount(0);
		Iterator it = mobj_StkAdjust.StockAdjWebDetailList().iterator();
		StkAdjWebDetail sawd = null;
		Double dbl = null;
		BigDecimal qtyBefore = null;
		BigDecimal qtyChange = null;
		BigDecimal qtyAfter = null;
		while(it.hasNext())
		{
			sawd = (StkAdjWebDetail)it.next();

			dbl = new Double(sawd.getQtyBefore());
			qtyBefore = new BigDecimal(dbl.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);

			dbl = new Double(sawd.getQtyChange());
			qtyChange = new BigDecimal(dbl.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);

			dbl = new Double(qtyBefore.doubleValue() + qtyChange.doubleValue());
			qtyAfter = new BigDecimal(dbl.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);

			dtm.addRow(new Object[]
				{
					sawd.getProductTypePLU(),
					sawd.getProductTypeDescription(),
					new Double(qtyBefore.doubleValue()),
					new Double(qtyChange.doubleValue()),
					new Double(qtyAfter.doubleValue())
				}

			);

		}
		// The same model is set back on the table, and widths and the CellAlignment renderer for
		// the three quantity columns are applied again on every redraw.
		tbl_StkAdjust.setModel(dtm);
		javax.swing.table.TableColumn column = null;

		CellAlignment alignment = new CellAlignment();
		column = tbl_StkAdjust.getColumnModel().getColumn(0);
		column.setPreferredWidth(75);
		column = tbl_StkAdjust.getColumnModel().getColumn(1);
		column.setPreferredWidth(300);
		column = tbl_StkAdjust.getColumnModel().getColumn(2);
		column.setPreferredWidth(90);
		column.setMaxWidth(90);
		column.setCellRenderer(alignment);
		column = tbl_StkAdjust.getColumnModel().getColumn(3);
		column.setPreferredWidth(90);
		column.setMaxWidth(90);
		column.setCellRenderer(alignment);
		column = tbl_StkAdjust.getColumnModel().getColumn(4);
		column.setPreferredWidth(90);
		column.setMaxWidth(90);
		column.setCellRenderer(alignment);

		column = null;
		DefaultTableCellRenderer renderer = null;
		sawd = null;

		// While any row exists, Process is enabled and the depot combo is locked, so every line
		// belongs to one location; an empty table reverses both.
		if(tbl_StkAdjust.getRowCount() > 0)
		{
			but_SAProcessAll.setEnabled(true);
			cbo_Depot.setEnabled(false);
		}
		else
		{
			but_SAProcessAll.setEnabled(false);
			cbo_Depot.setEnabled(true);
		}

	}

	/**
	* Sets the alignment for the table Cells
	*/
	class DCSCellAlignment extends DefaultTableCellRenderer
	{

		public void setValue(Object value)
		{
			if(value instanceof String)
			{
				Double dbl = (Double)value;
				BigDecimal bd = new BigDecimal(dbl.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
				super.setValue(new Double(bd.toString()));
				this.setHorizontalAlignment(SwingConstants.RIGHT);
			}
			else
			{
				super.setValue(value);
			}
		}
	}
	
	private void handleProductTypeChanged()
	{
		// A cleared product (null) blanks the stock fields and returns focus to the search bean.
		ProductType pt = beanProductType.getProductType();
		if(pt == null)
		{
			clearOnScreenDetails();
			beanProductType.requestFocus();
			return;
		}

		// Service products cannot be adjusted; the stock fields are cleared, but the product stays
		// in the search bean.
		if(Product.isService(pt.getProduct()))
		{
			Helper.msgBoxI(this, "Sorry this Item is of the wrong Product Class","Can't Continue");
			clearOnScreenDetails();
			return;
		}

		Depot myDepot = (Depot)thisDepotCBM.getSelectedShadow();
		
		try
		{
			// Looks up stock by the selected depot's code and the product's key; each figure is
			// shown rounded half-up to 2 places.
			Stock myStock = Stock.findbyLocationPT(myDepot.getCod(),pt.getNsuk());

			txtQtyPhysical.setText(myStock.getQtyPhysical().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			// Free is physical minus on-hire: physical 10 with 3 on hire shows 7.00.
			BigDecimal mySum = myStock.getQtyPhysical().subtract(myStock.getQtyOnhire()); 
			txtQtyFree.setText(mySum.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			txtQtyAllocated.setText(myStock.getQtyAllocated().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			txtQtyOnOrder.setText(myStock.getQtyOnorder().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			txtQtyOnHire.setText(myStock.getQtyOnhire().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			txtQtyUnInspected.setText(myStock.getQtyUninspected().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
			txtQtyOnCustOrder.setText(myStock.getQtyOncustorder().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
		}
		catch(JDataNotFoundException jdnfe)
		{
			// With no stock record at this location, every figure shows 0.00, so Add still has a
			// before-quantity to parse.
			txtQtyPhysical.setText("0.00");
			txtQtyFree.setText("0.00");
			txtQtyAllocated.setText("0.00");
			txtQtyOnOrder.setText("0.00");
			txtQtyOnHire.setText("0.00");
			txtQtyUnInspected.setText("0.00");
			txtQtyOnCustOrder.setText("0.00");
		}
		
		// The sell price including VAT shows UNKNOWN when the product has none, otherwise the
		// price to 2 places.
		if(pt.isnullCurrVatPrice())
			txt_SellPrice.setText("UNKNOWN");
		else
			txt_SellPrice.setText(pt.getCurrVatPrice().setScale(2,BigDecimal.ROUND_HALF_UP).toString());
		
		// Only an exact "Y" ticks Redundant; any other value, including "y", leaves it clear.
		redundant.setSelected(pt.getRedundant().equals("Y"));
		txt_SAQtyChange.requestFocus();

		// populate the all stock locations details
		panelStockStatusAll.populateStockStatusAll(pt.getMyProduct());
	}
	
	private void clearOnScreenDetails()
	{
		// Blanks the stock figures and sell price but leaves the quantity change, the radio
		// buttons and the product selection as they are.
		mbLoadingDetails = true;
		txtQtyPhysical.setText("");
		txtQtyFree.setText("");
		txtQtyAllocated.setText("");
		txtQtyOnOrder.setText("");
		txtQtyOnHire.setText("");
		txtQtyUnInspected.setText("");
		txtQtyOnCustOrder.setText("");
		txt_SellPrice.setText("");
		mbLoadingDetails = false;
	}
	
}
