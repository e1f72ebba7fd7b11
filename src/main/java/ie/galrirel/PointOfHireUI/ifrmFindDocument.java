/*
 * Lets the user search for business documents in a desktop internal frame and opens the one chosen
 * in an editor. The search bean fires "Search" and "Number" property events. On a Search event,
 * each filter is copied into the query helper of the find process, and a background Search worker
 * loads either document rows or detail-line rows. That model is then installed in the table and
 * sorted on its first two columns. Selecting a row reads the row object and an editable flag from
 * the model's shadow columns. Edit or a double click passes the row's document to a new modify
 * process of the same kind as the one the frame was built with.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.accounts.sales.ProcessModifyCreditNote;
import ie.galrirel.accounts.sales.ProcessModifyInvoice;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ContractDisposal;
import ie.torletec.hire.CustOrder;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DocumentQueryHelperMR;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.ProcessFindDocument;
import ie.torletec.hire.ProcessModifyBackToBackOrder;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.ProcessModifyCustOrder;
import ie.torletec.hire.ProcessModifyDirectShipOrder;
import ie.torletec.hire.ProcessModifyQuotation;
import ie.torletec.hire.Project;
import ie.torletec.hire.QueryHelper;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

/**
 * This internal frame provides a common docket find interface to the user.
 * 
 * It is based around the beanDocumentSearch.
 */
public class ifrmFindDocument extends ie.galrirel.common.DCSInternalFrame implements Observer, ListSelectionListener
{
	/**
	 * Static fields of this class
	 */
	private static final String PAGENAME = "ie.galrirel.PointOfHireUI.ifrmFindDocument";

	/**
	 * Optional suffix for getMenuName; while it is null the menu text is just the plain title.
	 */
	private String myMenuName = null;

	/**
	 * Instance fields of this class
	 */
	// Business Process Fields
	private ProcessFindDocument thisFindProcess = null;
	/**
	 * The process the frame was opened for. handleEditDocument replaces it with a new instance of
	 * the same kind on each edit, so what carries from one edit to the next is its class, not its
	 * state.
	 */
	private BusinessProcess thisBusinessProcess = null;
	// Business Document Fields
	private QueryHelper thisQueryHelper = null;
	/**
	 * Document found by the last Number event, passed straight to handleEditDocument.
	 */
	private BusinessDocument thisDocument = null;
	/**
	 * These fields keep the search bean's filters as read by the last Search event; each one is
	 * stored here and also set on the query helper.
	 */
	private Customer thisCustomer = null;
	private Project thisProject = null;
	private CustomerSite thisCustomerSite = null;
	private CustomerContact thisContact = null;
	private SaleLine thisSaleLine = null;
	private RentalLine thisRentalLine = null;
	private ContractDisposal thisDocumentDisposal = null;
	/**
	 * The signed-in depot shown in txtLocation, which is not the same as thisDocumentLocation, the
	 * depot filter taken from the search bean.
	 */
	private Depot thisLocation = null;
	private Depot thisDocumentLocation = null;
	private PlantDesc thisPlantDesc = null;
	private SingleItem thisSingleItem = null;
	private AssetRegister thisAssetRegister = null;
	/**
	 * Read from the search bean for both events. On Search a non-null value skips the long-search
	 * prompt; on Number it is paired with thisDocumentLocation for a direct lookup.
	 */
	private Integer thisDocumentNumber = null;
	private Integer thisStatus = null;
	private HireDept thisHireDept = null;
	private HireDeptGroup thisHireDeptGroup = null;
	private Department thisDepartment = null;
	private DepartmentGroup thisDeptGroup = null;
	private ProductType thisProductType = null;
	// Working Fields
	private Object currentDetail = null;
	/**
	 * Model row, not view row, of the last selection. valueChanged converts it through the row
	 * sorter, so it still names the same record when the table is sorted.
	 */
	private int currentIndex = 0;
	/**
	 * The model shown in tblDetail. It holds detail lines when showDetails is set and documents
	 * otherwise. preGui switches it and postGui installs it.
	 */
	private DCSTableModel thisDetailTM;

	private int mi_Phase;

	/**
	 * Set again for each search. It is false unless the detail option is on and the user answers
	 * yes. All three Search hooks read it to decide which model and loader to use.
	 */
	private boolean showDetails = false;

	// Combo Box Model Fields
	private DCSComboBoxModel thisDepotCBM = null;
	private DCSComboBoxModel thisCustSiteCBM = null;
	private DCSComboBoxModel thisProjectCBM = null;
	private DCSComboBoxModel thisCustContactCBM = null;
	private DCSComboBoxModel thisSalesPersonCBM = null;
	private DCSComboBoxModel thisPolicyCBM = null;
	private DCSComboBoxModel thisCalendarCBM = null;
	private DCSComboBoxModel thisPriceListCBM = null;
	private DCSComboBoxModel thisDiscStructCBM = null;
	private DCSComboBoxModel thisTransportCBM = null;
	private DCSComboBoxModel thisStatusCBM = null;
	// Flags
	private boolean programInControl = true;
	/**
	 * Passed to the query helper only when that helper is a DocumentQueryHelperMR. For any other
	 * helper the ClassCastException is swallowed and the value has no effect on the query.
	 */
	private Integer manualReference;
	private ie.galrirel.beans.beanDatePicker beanDateModified;
	private ie.galrirel.beans.beanDocumentSearch beanSelectDetails;
	private javax.swing.JButton btnEdit;
	private javax.swing.JComboBox cboSalesPerson;
	private javax.swing.JFormattedTextField ftxDocNumber;
	private javax.swing.JFormattedTextField ftxManualRef;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel lblDocNumber;
	private javax.swing.JLabel lblLocation;
	private javax.swing.JLabel lblManualRef;
	private javax.swing.JLabel lblSalesRep;
	private javax.swing.JLabel lblToDate;
	private javax.swing.JMenuItem mnuDisposal;
	private javax.swing.JMenuItem mnuSale;
	private javax.swing.JPanel pnlDetails;
	private javax.swing.JPanel pnlDocketHeader;
	private javax.swing.JPopupMenu popMnuNewDetail;
	private javax.swing.JTable tblDetail;
	private javax.swing.JTextField txtLocation;

	/**
	 * Builds the components only. thisFindProcess and thisQueryHelper stay null and
	 * programInControl stays true, so beanSelectDetailsPropertyChange returns early for every
	 * event from the search bean.
	 */
	private ifrmFindDocument()
	{
		initComponents();
		beanSelectDetails.initialiseInputMap();
	}

	/**
	 * Creates a frame with no business process behind it, using the components-only constructor.
	 */
	public static ifrmFindDocument newIFrame()
	{
		return new ifrmFindDocument();
	}

	/**
	 * Creates the search frame for the given process, whose document must supply the find process.
	 */
	public static ifrmFindDocument newIFrame(BusinessProcess aBusinessProcess)
	{
		return new ifrmFindDocument(aBusinessProcess);
	}

	public String getStringKey()
	{
		// Key that identifies this page: the fully qualified class name held in PAGENAME.
		return PAGENAME;
	}

	public String getMenuName()
	{
		// Appends myMenuName in brackets when it is set; for example "Depot A" gives "Find
		// Document [Depot A]".
		if (myMenuName != null)
			return "Find Document" + " [" + myMenuName + "]";
		else
			return "Find Document";
	}

	private ifrmFindDocument(BusinessProcess aBusinessProcess)
	{
		// Setup order matters here. The find process comes from the process's document and is
		// linked back to the process before its query helper is read. Filters set later on
		// thisQueryHelper therefore go to the helper held by the find process.
		thisBusinessProcess = aBusinessProcess;
		// Process Setup Start
		thisFindProcess = thisBusinessProcess.getDocument().getFindProcess();
		thisFindProcess.setBusinessProcess(thisBusinessProcess);
		thisQueryHelper = thisFindProcess.getQueryHelper();
		// Process Setup End
		initComponents();
		setTitle(thisBusinessProcess.getDocument().getDocumentName());
		beanSelectDetails.setMode(thisBusinessProcess.getDocument());
		// This mode hides the docket header, leaving only the search bean and the results table
		// visible.
		pnlDocketHeader.setVisible(false);
		// Starts on the detail-line model, which replaces the placeholder model built by
		// initComponents.
		thisDetailTM = thisFindProcess.getDetailTM();
		tblDetail.setModel(thisDetailTM);
		// Reset the Sort
		sort();
		// The listener is added only after the real model and its sorter are in place.
		tblDetail.getSelectionModel().addListSelectionListener(this);
		fillCombos();
		// The date picker starts at the date held by the find process.
		beanDateModified.setDate(thisFindProcess.getDate());
		// Initialise Location fields
		thisLocation = SystemInfo.getDepot();
		// Shows the signed-in depot's description with its padding trimmed.
		txtLocation.setText(thisLocation.getDescr().trim());
		// Only from this point are search-bean events acted on. Any event fired while the bean was
		// being set up above was dropped by the programInControl check.
		programInControl = false;
		// End of Filters and combos etc
		beanSelectDetails.initialiseInputMap();
		// Put the focus on the customer code once the frame is shown
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				beanSelectDetails.setFocusOnCustomerCode();
			}
		});
	}

	private void sort()
	{
		// A row sorter is bound to one model, so this must run again after every setModel, as
		// postGui does. Calling it replaces any sort order the user chose by clicking headers.
		TableRowSorter sorter = new TableRowSorter(tblDetail.getModel());
		tblDetail.setRowSorter(sorter);
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		// Sort on the first and second columns
		RowSorter.SortKey sortKey1 = new RowSorter.SortKey(0, SortOrder.ASCENDING);
		RowSorter.SortKey sortKey2 = new RowSorter.SortKey(1, SortOrder.ASCENDING);
		sortKeys.add(sortKey1);
		sortKeys.add(sortKey2);
		sorter.setSortKeys(sortKeys);
	}

	public void showMe(JDesktopPane pane)
	{
		// Sizes the frame to 800 by 630, adds it to the pane and centres it. If setSelected is
		// vetoed, the veto is ignored and the frame is shown but not selected.
		this.setSize(800, 630);
		this.setVisible(true);
		pane.add(this);
		DCSUtils.centreMe(pane, this);
		try
		{
			setSelected(true);
		}
		catch (PropertyVetoException pve)
		{
		}
	}

	private void fillCombos()
	{
		// Loads the operators into the sales-person combo and preselects the signed-in operator,
		// matched through the model's shadow value by operator code.
		thisSalesPersonCBM = Operator.getCBM();
		cboSalesPerson.setModel(thisSalesPersonCBM);
		thisSalesPersonCBM.setSelectedViaShadow(new Integer(SystemInfo.getOperator().getCod()));
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents()
	{
		popMnuNewDetail = new javax.swing.JPopupMenu();
		mnuSale = new javax.swing.JMenuItem();
		mnuDisposal = new javax.swing.JMenuItem();
		beanSelectDetails = new ie.galrirel.beans.beanDocumentSearch();
		jPanel1 = new javax.swing.JPanel();
		pnlDetails = new javax.swing.JPanel();
		btnEdit = new javax.swing.JButton();
		jScrollPane1 = new javax.swing.JScrollPane();
		tblDetail = new javax.swing.JTable();
		pnlDocketHeader = new javax.swing.JPanel();
		lblDocNumber = new javax.swing.JLabel();
		ftxDocNumber = new javax.swing.JFormattedTextField();
		lblManualRef = new javax.swing.JLabel();
		ftxManualRef = new javax.swing.JFormattedTextField();
		lblLocation = new javax.swing.JLabel();
		txtLocation = new javax.swing.JTextField();
		lblSalesRep = new javax.swing.JLabel();
		cboSalesPerson = new javax.swing.JComboBox();
		lblToDate = new javax.swing.JLabel();
		beanDateModified = new ie.galrirel.beans.beanDatePicker();
		mnuSale.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		mnuSale.setText("Sale");
		mnuSale.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mnuSaleActionPerformed(evt);
			}
		});
		popMnuNewDetail.add(mnuSale);
		mnuDisposal.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		mnuDisposal.setText("Disposal");
		mnuDisposal.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				mnuDisposalActionPerformed(evt);
			}
		});
		popMnuNewDetail.add(mnuDisposal);
		setClosable(true);
		setIconifiable(true);
		setMaximizable(true);
		setResizable(true);
		beanSelectDetails.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(java.beans.PropertyChangeEvent evt)
			{
				beanSelectDetailsPropertyChange(evt);
			}
		});
		// Layout: the search bean sits WEST. jPanel1 fills the centre, with the docket header
		// NORTH and the results panel CENTER.
		getContentPane().add(beanSelectDetails, java.awt.BorderLayout.WEST);
		jPanel1.setLayout(new java.awt.BorderLayout());
		pnlDetails.setLayout(new java.awt.GridBagLayout());
		pnlDetails.setMinimumSize(new java.awt.Dimension(157, 300));
		pnlDetails.setPreferredSize(new java.awt.Dimension(296, 300));
		btnEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		btnEdit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/toolbarButtonGraphics/general/Edit16.gif")));
		btnEdit.setMnemonic('E');
		btnEdit.setText("Edit");
		// Edit stays disabled until valueChanged finds one selected row whose editable flag is
		// true.
		btnEdit.setEnabled(false);
		btnEdit.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		btnEdit.setMargin(new java.awt.Insets(2, 2, 3, 2));
		btnEdit.setMaximumSize(new java.awt.Dimension(70, 20));
		btnEdit.setMinimumSize(new java.awt.Dimension(50, 20));
		btnEdit.setPreferredSize(new java.awt.Dimension(70, 20));
		btnEdit.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnEditActionPerformed(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlDetails.add(btnEdit, gridBagConstraints1);
		// Placeholder model of four empty rows and eleven columns. The process constructor and
		// each search replace it with a model from the find process.
		tblDetail.setModel(new javax.swing.table.DefaultTableModel(new Object[][]
		{
			{ null, null, null, null, null, null, null, null, null, null, null },
			{ null, null, null, null, null, null, null, null, null, null, null },
			{ null, null, null, null, null, null, null, null, null, null, null },
			{ null, null, null, null, null, null, null, null, null, null, null } }, new String[]
		{ "Contract", "Code", "Description", "Qty", "Time", "Period", "Price", "Disc", "Vat", "Value", "Title 11" }));
		// With auto-resize off, each column keeps its own width and the scroll pane scrolls
		// sideways when the columns are wider than the view.
		tblDetail.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		tblDetail.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				tblDetailMouseClicked(evt);
			}
		});
		jScrollPane1.setViewportView(tblDetail);
		// The scroll pane spans grid columns 0 and 1 and ten rows with full weight, so it takes
		// all spare space, while Edit sits at column 2.
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.gridheight = 10;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new java.awt.Insets(2, 2, 2, 2);
		pnlDetails.add(jScrollPane1, gridBagConstraints1);
		jPanel1.add(pnlDetails, java.awt.BorderLayout.CENTER);
		pnlDocketHeader.setLayout(new java.awt.GridBagLayout());
		pnlDocketHeader.setBorder(javax.swing.BorderFactory.createTitledBorder("Docket Details"));
		lblDocNumber.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblDocNumber.setText("Docket Number");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(lblDocNumber, gridBagConstraints1);
		ftxDocNumber.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxDocNumber.setMinimumSize(new java.awt.Dimension(60, 20));
		ftxDocNumber.setPreferredSize(new java.awt.Dimension(100, 20));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(ftxDocNumber, gridBagConstraints1);
		lblManualRef.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblManualRef.setText("Manual Ref");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(lblManualRef, gridBagConstraints1);
		ftxManualRef.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		ftxManualRef.setMinimumSize(new java.awt.Dimension(60, 20));
		ftxManualRef.setPreferredSize(new java.awt.Dimension(100, 20));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(ftxManualRef, gridBagConstraints1);
		lblLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblLocation.setText("Location");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(lblLocation, gridBagConstraints1);
		txtLocation.setBackground(new java.awt.Color(255, 255, 204));
		txtLocation.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.gridwidth = 3;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(txtLocation, gridBagConstraints1);
		lblSalesRep.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblSalesRep.setText("Sales Person");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(lblSalesRep, gridBagConstraints1);
		cboSalesPerson.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		cboSalesPerson.setMinimumSize(new java.awt.Dimension(100, 20));
		cboSalesPerson.setPreferredSize(new java.awt.Dimension(120, 20));
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 3;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.2;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(cboSalesPerson, gridBagConstraints1);
		lblToDate.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
		lblToDate.setLabelFor(beanDateModified);
		lblToDate.setText("Date");
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 6;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(lblToDate, gridBagConstraints1);
		gridBagConstraints1 = new java.awt.GridBagConstraints();
		gridBagConstraints1.gridx = 7;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.insets = new java.awt.Insets(1, 5, 1, 1);
		pnlDocketHeader.add(beanDateModified, gridBagConstraints1);
		jPanel1.add(pnlDocketHeader, java.awt.BorderLayout.NORTH);
		getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);
		pack();
	}

	private void tblDetailMouseClicked(java.awt.event.MouseEvent evt)
	{
		// Only a double click opens an editor. It calls handleEditDetail directly, so it acts on
		// currentDetail whatever the Edit button's enabled state.
		if (evt.getClickCount() == 2)
			handleEditDetail();
	}

	private void btnEditActionPerformed(java.awt.event.ActionEvent evt)
	{
		handleEditDetail();
	}

	private void mnuDisposalActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	private void mnuSaleActionPerformed(java.awt.event.ActionEvent evt)
	{
	}

	/**
	 * Background search. preGui chooses and empties the target model, nonGui fills it through the
	 * find process, and postGui installs it in the table.
	 */
	private class Search extends DCSSwingWorker
	{
		public Search()
		{
			super(true);
			setNote("Searching. Please wait...");
			setIndeterminate(true);

		}

		public void preGui()
		{
			// The sorter is dropped before the model is emptied and swapped; postGui builds a new
			// one for the new model.
			tblDetail.setRowSorter(null);
			thisFindProcess.clearInvTM();
			// Whether documents with no lines are listed follows the search bean's show-empty
			// option.
			if (beanSelectDetails.isShowEmptyContracts())
				thisFindProcess.setShowEmpty(true);
			else
				thisFindProcess.setShowEmpty(false);
			if (showDetails)
				thisDetailTM = thisFindProcess.getDetailTM();
			else
				thisDetailTM = thisFindProcess.getDocumentTM();
			// Clears rows left by the previous search, whichever of the two models was chosen.
			thisDetailTM.setRowCount(0);
		}

		public Void nonGui()
		{
			logger.info("background......");
			if (showDetails)
			{
				// History loading is turned off only for detail-line searches. Document searches
				// leave that setting as the find process already had it.
				thisFindProcess.setLoadHistory(false);
				thisFindProcess.loadDetailTable();
			}
			else
				thisFindProcess.loadDocumentTable();
			return null;
		}

		public void postGui()
		{
			// The selection listener is removed while the model is swapped, so valueChanged does
			// not run during the swap. currentDetail and Edit are reset by hand instead.
			tblDetail.getSelectionModel().removeListSelectionListener(ifrmFindDocument.this);
			tblDetail.setModel(thisDetailTM);
			currentDetail = null;
			btnEdit.setEnabled(false);
			sort();
			if (!showDetails)
			{
				tblDetail.getColumnModel().getColumn(2).setMinWidth(100);
				tblDetail.getColumnModel().getColumn(2).setMinWidth(150);
			}
			tblDetail.getSelectionModel().addListSelectionListener(ifrmFindDocument.this);
		}
	};

	/**
	 * Handle custom events here. Editor, Queries and Buttons
	 */
	private void beanSelectDetailsPropertyChange(java.beans.PropertyChangeEvent evt)
	{
		// Ignored until the process constructor has finished its setup.
		if (programInControl)
			return;
		if (evt.getPropertyName().equals("Search"))
		{
			// warning stays true unless at least one narrowing filter is set: plant description,
			// single item, document number, customer, customer site or product type. Asset
			// register, location, status, manual reference, departments and docket type do not
			// clear it.
			boolean warning = true;
			// Assign Comparators
			thisAssetRegister = beanSelectDetails.getAssetRegister();
			// Every filter is copied again on each search, null values included, rather than only
			// the ones that changed.
			thisQueryHelper.setAssetRegister(thisAssetRegister);
			// Plant Stock Comparator
			thisPlantDesc = beanSelectDetails.getPlantDesc();
			thisQueryHelper.setPlantDesc(thisPlantDesc);
			if (thisPlantDesc != null)
				warning = false;
			// Single Item
			thisSingleItem = beanSelectDetails.getSingleItem();
			thisQueryHelper.setSingleItem(thisSingleItem);
			if (thisSingleItem != null)
				warning = false;
			// Document Location comparator
			thisDocumentLocation = beanSelectDetails.getDocumentLocation();
			thisQueryHelper.setDocumentLocation(thisDocumentLocation);
			// Document Number Comparator
			thisDocumentNumber = beanSelectDetails.getDocumentNumber();
			thisStatus = beanSelectDetails.getStatus();
			thisQueryHelper.setStatus(thisStatus);
			manualReference = beanSelectDetails.getManualReference();
			thisQueryHelper.setDocumentNumber(thisDocumentNumber);
			try
			{
				((DocumentQueryHelperMR) thisQueryHelper).setManualReference(manualReference);
			}
			catch (ClassCastException cce)
			{
			}
			if (thisDocumentNumber != null)
				warning = false;
			thisCustomer = beanSelectDetails.getCustomer();
			thisFindProcess.setCustomer(thisCustomer);
			thisQueryHelper.setCustomer(thisCustomer);
			if (thisCustomer != null)
				warning = false;
			thisCustomerSite = beanSelectDetails.getCustomerSite();
			thisQueryHelper.setCustomerSite(thisCustomerSite);
			if (thisCustomerSite != null)
				warning = false;
			thisProductType = beanSelectDetails.getProductType();
			thisQueryHelper.setProductType(thisProductType);
			if (thisProductType != null)
				warning = false;
			// Department Filter.
			thisDepartment = beanSelectDetails.getDepartment();
			thisQueryHelper.setSaleDept(thisDepartment);
			// Department Group Filter.
			thisDeptGroup = beanSelectDetails.getDeptGroup();
			thisQueryHelper.setSaleDeptGroup(thisDeptGroup);
			// Hire Department
			thisHireDept = beanSelectDetails.getHireDept();
			thisQueryHelper.setHireDept(thisHireDept);
			// Hire Department Group
			thisHireDeptGroup = beanSelectDetails.getHireDeptGroup();
			thisQueryHelper.setHireDeptGroup(thisHireDeptGroup);
			thisQueryHelper.setDocketType(beanSelectDetails.getDocketType());
			// continueAnyway starts at 0, which equals JOptionPane.YES_OPTION. With no warning the
			// search goes ahead without a prompt; with a warning it follows the user's answer.
			int continueAnyway = 0;
			if (warning)
				continueAnyway = Helper.msgBoxYesNo(Helper.getMasterFrame(), "This search may take some time to complete!\n" + "Are you sure you want to continue?", "Warning!");
			// now set the mode.
			showDetails = false;
			// Detail-line mode is offered only when this configuration option is on; otherwise the
			// search always lists documents.
			if (SystemConfiguration.optionDetailDocDialog())
			{
				if (Helper.msgBoxYesNo(this, "Do you want to load detail lines?", "Load details?") == JOptionPane.YES_OPTION)
					showDetails = true;
			}
			if (continueAnyway == JOptionPane.YES_OPTION)
			{
				// start the background process
				Search search = new Search();
				// The worker is registered with the find process so that progress from the load
				// reaches it.
				thisFindProcess.addProgressListener(search);
				search.go();
			}
		}
		// Now Handle any Button events
		if (evt.getPropertyName().equals("Number"))
		{
			thisDocumentLocation = beanSelectDetails.getDocumentLocation();
			thisDocumentNumber = beanSelectDetails.getDocumentNumber();
			// A direct lookup needs both a location and a number; if either is null, the event
			// does nothing.
			if (thisDocumentNumber != null && thisDocumentLocation != null)
			{
				try
				{
					// Looks up the document by depot code and number and opens the match in an
					// editor. A JDataNotFoundException shows a message naming the number instead.
					thisDocument = thisFindProcess.findbyLocationNumber(thisDocumentLocation.getCod(), thisDocumentNumber);
					handleEditDocument(thisDocument);
				}
				catch (JDataNotFoundException jdnfe1)
				{
					Helper.msgBoxI(this, " Document " + thisDocumentNumber, "Document Not Found");
				}
			}
		}
	}

	private void handleEditRentalLine(RentalLine aRentalLine)
	{
	}

	private void handleEditSaleLine(SaleLine aSaleLine)
	{
	}

	private void handleEditDocument(DetailLine aDetail)
	{
		// A detail line is edited through its head document.
		handleEditDocument(aDetail.getHead());
	}

	private void handleEditDocument(BusinessDocument aDocument)
	{
		// Builds a new modify process of the same kind as the current one, so each editor gets its
		// own process. A process of any kind not listed here is reused as it is.
		if (thisBusinessProcess instanceof ProcessModifyContract)
			thisBusinessProcess = new ProcessModifyContract();
		else if (thisBusinessProcess instanceof ProcessModifyInvoice)
			thisBusinessProcess = new ProcessModifyInvoice();
		else if (thisBusinessProcess instanceof ProcessModifyCreditNote)
			thisBusinessProcess = new ProcessModifyCreditNote();
		else if (thisBusinessProcess instanceof ProcessModifyQuotation)
			thisBusinessProcess = new ProcessModifyQuotation();
		else if (thisBusinessProcess instanceof ProcessModifyCustOrder)
		{
			// Customer orders are edited by the process matching their status
			if (aDocument.getStatus() == CustOrder.DIRECTSHIP)
			{
				thisBusinessProcess = new ProcessModifyDirectShipOrder();
			}
			else if (aDocument.getStatus() == CustOrder.BACKTOBACK)
			{
				thisBusinessProcess = new ProcessModifyBackToBackOrder();
			}
			else
			{
				thisBusinessProcess = new ProcessModifyCustOrder();
			}
		}
		// The new process has clearInvTM called on it before the document is attached and the
		// editor is opened with it.
		thisBusinessProcess.clearInvTM();
		thisBusinessProcess.setDocument(aDocument);
		ifrmBusinessDocumentEditor.newIFrame(thisBusinessProcess).showMe(false);
	}

	private void handleEditDetail()
	{
		// These are two independent checks, so an object that was both a DetailLine and a
		// BusinessDocument would open two editors. A null currentDetail, meaning no row is
		// selected, opens nothing.
		if (currentDetail instanceof DetailLine)
			handleEditDocument((DetailLine) currentDetail);
		if (currentDetail instanceof BusinessDocument)
			handleEditDocument((BusinessDocument) currentDetail);
	}

	/**
	 * Implement the observers update routine. This one is fired when a detail line is either added or removed from the currently visible document.
	 */
	public void update(Observable o, Object arg)
	{
		// Only DetailLine notifications are handled, each passed to the find process; any other
		// argument is ignored.
		if (arg instanceof DetailLine)
		{
			DetailLine newDetailLine = (DetailLine) arg;
			thisFindProcess.addDetailLine(newDetailLine);
		}
	}

	/**
	 * ListSelectionListener interface implemented method
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		boolean btnEditable = false;
		// Acts only on settled events from tblDetail's own selection model, and only while the
		// model has rows. Otherwise currentDetail keeps its previous value.
		if (e.getSource().equals(tblDetail.getSelectionModel()) && thisDetailTM.getRowCount() > 0 && !e.getValueIsAdjusting())
		{
			// When no row is selected, this branch clears currentDetail and disables the Edit
			// button.
			if (tblDetail.getSelectedRow() == -1)
			{
				btnEditable = false;
				currentDetail = null;
				btnEdit.setEnabled(btnEditable);
			}
			else
			{
				// A multi-row selection disables Edit, but currentDetail below is still set from
				// the first selected row.
				if (tblDetail.getSelectedRowCount() > 1)
					btnEditable = false;
				else
				{
					// Shadow column 1 holds the row's Boolean editable flag. The view index is
					// converted because the sorter can reorder rows; for example, view row 0 might
					// be model row 5.
					Boolean editable = (Boolean) thisDetailTM.getShadowValueAt(tblDetail.convertRowIndexToModel(tblDetail.getSelectedRow()), 1);
					if (editable)
						btnEditable = true;
					else
						btnEditable = false;
				}
				currentIndex = tblDetail.convertRowIndexToModel(tblDetail.getSelectedRow());
				// Shadow column 0 holds the row's object, which handleEditDetail tests for
				// DetailLine or BusinessDocument.
				currentDetail = thisDetailTM.getShadowValueAt(currentIndex, 0);
				btnEdit.setEnabled(btnEditable);
			}
		}
	}
}
