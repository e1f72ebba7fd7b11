/*
 * Builds an internal frame around one BusinessProcess, which holds the document's customer, site,
 * lines, totals and payment; the frame reads from and writes to the process directly. The
 * constructor lays out the header, the find panel and the lines table, then loads the process into
 * them. Add, edit and remove handlers open line dialogs and report results back to the process,
 * then refresh the totals. handleComplete checks the customer, lines, order number, driver and
 * docket number, then takes any payment before calling completeProcess. After completing, it
 * notifies listeners, may print, and disposes, opening the process's next process or a repeat
 * editor.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.PointOfHireUI.AssignRegCodes.AssignRegCodesToNonSpecificItems;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ComboDriver;
import ie.torletec.hire.ProcessCollection;
import ie.torletec.hire.DetailLine;
import ie.torletec.hire.DisposalLine;
import ie.torletec.hire.Driver;
import ie.torletec.hire.InvoiceTableManager;
import ie.torletec.hire.ProcessFindDocument;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.hire.contract.report.ui.EmailBusinessDocumentDocket;
import ie.torletec.hire.RentalLine;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.workshop.process.ProcessJobReturn;
import ie.torletec.hire.workshop.ui.JobsIFrame;
import ie.torletec.project.ui.ProjectTextField;
import ie.torletec.loyaltypoints.LoyaltyManager;
import ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints.DlgLoyaltyPointsLine;
import ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints.DlgShowCustomerLoyaltyPointsAvailable;
import ie.torletec.loyaltypoints.ui.dlgchooseloyaltyoption.DlgChooseLoyaltyoption;
import ie.torletec.opportunity.action.ui.pnlaction.TestActionDetailPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Observable;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The hire counter's document editor: one screen for every business process (new contract,
 * return, delivery, quotation, invoice, credit note, job ...). It shows the customer, site and
 * order number, the process's detail lines with their totals, and lets the operator add and edit
 * rental, sale and disposal lines (DlgRentalLineEditor, dlgSalesLineEditor,
 * DlgDisposalLineEditor), find the lines of earlier documents (returns), take a payment, complete
 * the process and print its docket.
 * <p>
 * When the process completes the frame fires the property "ibde_finished" and tells the observers
 * of getEditorLink() "NEW".
 */
public class ifrmBusinessDocumentEditor extends DCSInternalFrame
{
	/**
	 * Every field shown in the frame comes from, and is written back to, this process; the frame
	 * keeps no document state of its own beyond its widgets.
	 */
	private final BusinessProcess thisProcess;
	private final EditorLink editorLink = new EditorLink();

	/**
	 * repeat: open a fresh editor of the same kind after completing. displayDocNumber: whether the
	 * number labels are shown and refreshed. viewOnly: set by viewOnly(), checked by the
	 * double-click handlers and handleClose.
	 */
	private boolean repeat = false;
	private boolean displayDocNumber = true;
	private boolean viewOnly = false;

	private final JTextField txtCustomer = new JTextField(10);
	private final JLabel lblCustomerName = new JLabel(" ");
	private final JComboBox cboSite = new JComboBox();
	private final JTextField txtOrderNo = new JTextField(12);
	private final JLabel lblDocNo = new JLabel(" ");
	private final JLabel lblDocNoCaption = new JLabel("Document No:");
	private final JLabel lblDate = new JLabel(" ");
	private final JLabel lblTotals = new JLabel(" ");
	private final ComboDriver cboDriver = new ComboDriver();
	// an invoice from jobs: the jobs taken (JobsIFrame) and the contact the jobs name
	private final ProjectTextField txtJobs = new ProjectTextField();
	private final CustomerContactCombo cboContact = new CustomerContactCombo();

	private final JPanel pnlSearch = new JPanel(new BorderLayout());
	private final JTextField txtSearchNo = new JTextField(8);
	private final JTable tblFound = new JTable();
	private final JTable tblDetail = new JTable();

	/**
	 * Every action is routed through handleAction; the Close action comes from the base frame.
	 */
	private final Action RENTAL_ACTION = createStandardAction("Rental", "Add a rental line", null);
	private final Action SALE_ACTION = createStandardAction("Sale", "Add a sales line", null);
	private final Action DISPOSAL_ACTION = createStandardAction("Disposal", "Add a disposal line", null);
	private final Action POINTS_ACTION = createStandardAction("Points", "Redeem the customer's loyalty points", null);
	private final Action EDIT_ACTION = createStandardAction("Edit", "Edit the selected line", null);
	private final Action REMOVE_ACTION = createStandardAction("Remove", "Remove the selected line", null);
	private final Action ASSIGN_ACTION = createStandardAction("Assign Reg", "Assign registered items to the selected rental line", null);
	private final Action COMPLETE_ACTION = createStandardAction("Complete", "Save the document", PROCESS_ICON);
	private final Action PRINT_ACTION = createStandardAction("Print", "Preview the document's docket", null);
	private final Action ACTIONS_ACTION = createStandardAction("Actions", "The actions kept for the document", null);

	/** Observers of the editor are told "NEW" when a document has been saved. */
	public static class EditorLink extends Observable
	{
		void fire(Object arg)
		{
			// Without setChanged, Observable.notifyObservers does not call the observers.
			setChanged();
			notifyObservers(arg);
		}
	}

	public static ifrmBusinessDocumentEditor newIFrame(BusinessProcess process)
	{
		return newIFrame(process, true);
	}

	/**
	 * @param searchPanel whether the panel for finding earlier documents' lines is shown (when
	 * the process has a find process)
	 */
	public static ifrmBusinessDocumentEditor newIFrame(BusinessProcess process, boolean searchPanel)
	{
		ifrmBusinessDocumentEditor ifrm = new ifrmBusinessDocumentEditor(process);
		// Hiding the search panel here happens after loading, so it overrides the visibility set
		// from the process's find process.
		if (!searchPanel)
			ifrm.hideSearchPanel();
		return ifrm;
	}

	private ifrmBusinessDocumentEditor(BusinessProcess process)
	{
		super();
		// A null process is refused at once, because every method reads from thisProcess.
		if (process == null)
			throw new IllegalArgumentException("A business process is required");
		thisProcess = process;
		// The components must exist before loadFromProcess fills them and sets the detail table's
		// model.
		initComponents();
		loadFromProcess();
	}

	/** Each editor is its own frame: several documents may be open at once. */
	@Override
	public String getStringKey()
	{
		// The instance's identity hash makes the key differ between two editors of the same class.
		return getClass().getName() + "@" + System.identityHashCode(this);
	}

	public EditorLink getEditorLink()
	{
		return editorLink;
	}

	/** After completing, start a new document of the same kind in a fresh editor. */
	public void setRepeat(boolean repeat)
	{
		this.repeat = repeat;
	}

	/** Makes the process's lookups the point-of-hire ones. */
	public void setPOH(boolean poh)
	{
		thisProcess.setPOH(poh);
	}

	public void setDisplayDocNumber(boolean display)
	{
		displayDocNumber = display;
		// Hiding the labels alone does not stop updates; refreshDocNumber also checks the flag.
		lblDocNo.setVisible(display);
		lblDocNoCaption.setVisible(display);
	}

	public void hideSearchPanel()
	{
		pnlSearch.setVisible(false);
	}

	/** Shows the document without letting it be changed or completed. */
	public void viewOnly()
	{
		viewOnly = true;
		txtCustomer.setEditable(false);
		cboSite.setEnabled(false);
		txtOrderNo.setEditable(false);
		// Print, Actions and Close stay enabled, so a viewed document can still be printed and
		// closed.
		for (Action a : new Action[] { RENTAL_ACTION, SALE_ACTION, DISPOSAL_ACTION, POINTS_ACTION, EDIT_ACTION, REMOVE_ACTION, ASSIGN_ACTION, COMPLETE_ACTION })
			a.setEnabled(false);
		hideSearchPanel();
	}

	/** Puts the document (contract) number in the search field and searches for its lines. */
	public void setOrderNumberAndSearch(Integer number)
	{
		txtSearchNo.setText(number == null ? "" : number.toString());
		// The search panel is shown whenever the process has a find process, even if it was hidden
		// before.
		pnlSearch.setVisible(thisProcess.getFindProcess() != null);
		// The search runs at once with the number given; a null number leaves the field empty,
		// which handleSearch passes on as no number.
		handleSearch();
	}

	// ------------------------------------------------------------------ layout

	private void initComponents()
	{
		// A process with no document name gives the title "Document".
		setTitle(thisProcess.getDocumentName() == null ? "Document" : thisProcess.getDocumentName());
		setClosable(true);
		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);

		JPanel header = new JPanel(new GridBagLayout());
		header.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		header.add(new JLabel("Customer:"), c);
		header.add(txtCustomer, c);
		// The customer's name spans three cells so that a long name does not push the document
		// number out of line.
		c.gridwidth = 3;
		header.add(lblCustomerName, c);
		c.gridwidth = 1;
		header.add(lblDocNoCaption, c);
		header.add(lblDocNo, c);
		c.gridy = 1;
		header.add(new JLabel("Site:"), c);
		c.gridwidth = 2;
		header.add(cboSite, c);
		c.gridwidth = 1;
		header.add(new JLabel("Order No:"), c);
		header.add(txtOrderNo, c);
		header.add(new JLabel("Date:"), c);
		header.add(lblDate, c);
		// The driver row is added only for processes that need a driver; handleComplete then
		// requires both a driver and a truck.
		if (thisProcess.isDriverRequired())
		{
			// the delivery's driver, and the truck the driver drives
			c.gridy = 2;
			header.add(new JLabel("Driver:"), c);
			c.gridwidth = 2;
			header.add(cboDriver, c);
			c.gridwidth = 1;
			cboDriver.addActionListener(e -> handleDriverChange());
		}
		// The jobs and contact row exists only for a ProcessJobReturn; handleCustomerEntered opens
		// the job picker for that process alone.
		if (thisProcess instanceof ProcessJobReturn)
		{
			// the customer's jobs are picked as the customer is entered
			c.gridy = 3;
			header.add(new JLabel("Jobs:"), c);
			c.gridwidth = 2;
			header.add(txtJobs, c);
			c.gridwidth = 1;
			header.add(new JLabel("Contact:"), c);
			header.add(cboContact, c);
			txtJobs.setEditable(false);
			txtJobs.setColumns(12);
			cboContact.init(true);
			// The contact chosen goes straight to the process; a non-contact item would fail the
			// cast.
			cboContact.addActionListener(e -> thisProcess.setCustomerContact((CustomerContact) cboContact.getSelectedItem()));
		}

		txtCustomer.addActionListener(e -> handleCustomerEntered());
		cboSite.addActionListener(e -> handleSiteChange());
		// The order number is committed on Enter and on focus loss (when editable), and
		// handleComplete commits it once more before checking it.
		txtOrderNo.addActionListener(e -> thisProcess.setOrderNo(txtOrderNo.getText().trim()));
		txtOrderNo.addFocusListener(new java.awt.event.FocusAdapter()
		{
			public void focusLost(java.awt.event.FocusEvent e)
			{
				if (txtOrderNo.isEditable())
					thisProcess.setOrderNo(txtOrderNo.getText().trim());
			}
		});

		// search panel: find the lines of earlier documents (returns, invoices from contracts)
		JPanel searchBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
		searchBar.add(new JLabel("Document No:"));
		searchBar.add(txtSearchNo);
		JButton btnFind = new JButton("Find");
		btnFind.addActionListener(e -> handleSearch());
		txtSearchNo.addActionListener(e -> handleSearch());
		searchBar.add(btnFind);
		searchBar.add(new JLabel("(double click a line to take it)"));
		pnlSearch.add(searchBar, BorderLayout.NORTH);
		pnlSearch.add(new JScrollPane(tblFound), BorderLayout.CENTER);
		pnlSearch.setBorder(BorderFactory.createTitledBorder("Find"));
		tblFound.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblFound.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2)
					handleTakeFoundLine();
			}
		});
		// The panel starts visible only when the process has a find process; newIFrame or viewOnly
		// may hide it again.
		pnlSearch.setVisible(thisProcess.getFindProcess() != null);

		tblDetail.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblDetail.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Double-click editing is blocked in view-only mode, because the edit actions
				// being disabled does not stop mouse events.
				if (e.getClickCount() == 2 && !viewOnly)
					handleEditLine();
			}
		});
		JScrollPane detailPane = new JScrollPane(tblDetail);
		detailPane.setBorder(BorderFactory.createTitledBorder("Lines"));

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlSearch, detailPane);
		// The search panel gets 35% of any extra height and the lines table the rest.
		split.setResizeWeight(0.35);

		JPanel totals = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		totals.add(lblTotals);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);
		getContentPane().add(totals, BorderLayout.SOUTH);

		setActions(new Action[] { RENTAL_ACTION, SALE_ACTION, DISPOSAL_ACTION, POINTS_ACTION, EDIT_ACTION, REMOVE_ACTION, ASSIGN_ACTION,
			COMPLETE_ACTION, PRINT_ACTION, ACTIONS_ACTION, CLOSE_ACTION });
		addActionListener(e -> handleAction(e));
		// These three actions follow what the process allows; viewOnly may later disable Points as
		// well.
		ACTIONS_ACTION.setEnabled(thisProcess.showActionPanel());
		DISPOSAL_ACTION.setEnabled(thisProcess.isDisposalAllowed());
		POINTS_ACTION.setEnabled(thisProcess.useLoyaltyPoints());
		setSize(1000, 650);
	}

	private void handleAction(ActionEvent e)
	{
		// Any runtime error from a handler is shown and logged here, and the frame stays open with
		// its current state.
		try
		{
			if (isEventFiredByAction(e, RENTAL_ACTION))
				handleAddRental();
			else if (isEventFiredByAction(e, SALE_ACTION))
				handleAddSale();
			else if (isEventFiredByAction(e, DISPOSAL_ACTION))
				handleAddDisposal();
			else if (isEventFiredByAction(e, POINTS_ACTION))
				handleAddLoyaltyPoints();
			else if (isEventFiredByAction(e, EDIT_ACTION))
				handleEditLine();
			else if (isEventFiredByAction(e, REMOVE_ACTION))
				handleRemoveLine();
			else if (isEventFiredByAction(e, ASSIGN_ACTION))
				handleAssignRegCodes();
			else if (isEventFiredByAction(e, COMPLETE_ACTION))
				handleComplete();
			else if (isEventFiredByAction(e, PRINT_ACTION))
				handlePrint();
			else if (isEventFiredByAction(e, ACTIONS_ACTION))
				handleActions();
			else if (isEventFiredByAction(e, CLOSE_ACTION))
				handleClose();
		}
		catch (RuntimeException ex)
		{
			Helper.errorMessageLogged(this, ex, "Error");
		}
	}

	// ------------------------------------------------------------------ header

	private void loadFromProcess()
	{
		// Fills the header from the process, loads its lines, binds the lines table and shows the
		// number and totals.
		Customer cust = thisProcess.getCustomer();
		// a new document has no customer yet: the operator enters one
		if (cust == null && thisProcess.getDocument() != null && thisProcess.getDocument().getCustomer() != null)
		{
			try
			{
				// A customer code that no longer finds a customer leaves the header empty and the
				// customer field editable.
				cust = thisProcess.getDocument().getMyCustomer();
			}
			catch (JDataNotFoundException e)
			{
				cust = null;
			}
		}
		if (cust != null)
		{
			showCustomer(cust);
			// a document that exists keeps its customer
			txtCustomer.setEditable(thisProcess.getDocument() == null || !thisProcess.getDocument().isPersistent());
		}
		// Whether the order number can be typed is the process's decision, and the focus listener
		// and handleComplete only commit it when it can.
		txtOrderNo.setEditable(thisProcess.isOrderNoEditable());
		if (thisProcess.getOrderNo() != null)
			txtOrderNo.setText(thisProcess.getOrderNo());
		if (thisProcess.getDate() != null)
			lblDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(thisProcess.getDate()));
		else
			lblDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(SystemInfo.getOperatingDate()));
		// The detail table must be loaded before its model is given to the lines table.
		thisProcess.loadDetailTable();
		// the document's lines (a return's getDetailTM is its invoice, filled as it completes)
		tblDetail.setModel(thisProcess.getContractTM().getDetailTM());
		refreshDocNumber();
		refreshTotals();
	}

	private void refreshDocNumber()
	{
		if (!displayDocNumber)
			return;
		int n = thisProcess.getDocumentNo();
		// A number of 0 or less means the document is not yet saved, and "(new)" is shown; e.g. 0
		// gives "(new)" and 1542 gives "1542".
		lblDocNo.setText(n > 0 ? Integer.toString(n) : "(new)");
	}

	private void showCustomer(Customer cust)
	{
		txtCustomer.setText(cust.getCod());
		lblCustomerName.setText(cust.getNam());
		DefaultComboBoxModel sites = new DefaultComboBoxModel();
		// The blank first entry stands for no site; handleSiteChange ignores it, so choosing it
		// does not clear the process's site.
		sites.addElement("");
		// The sites are those of the customer's own depot and code.
		Collection<CustomerSite> list = CustomerSite.findbyDepotCust(cust.getDepot(), cust.getCod(), true);
		CustomerSite current = thisProcess.getMySite();
		Object selected = "";
		for (CustomerSite s : list)
		{
			sites.addElement(s);
			// Sites are matched by ID, so the process's site is selected even when it is a
			// different instance of the same record.
			if (current != null && current.getID() == s.getID())
				selected = s;
		}
		cboSite.setModel(sites);
		sites.setSelectedItem(selected);
	}

	private void handleCustomerEntered()
	{
		String code = txtCustomer.getText().trim();
		if (code.length() == 0)
			return;
		Customer cust;
		try
		{
			// The customer is looked up in the current depot with the code in upper case, e.g.
			// "ab1" is looked up as "AB1".
			cust = Customer.findbyLocationCust(SystemInfo.getDepot().getCod(), code.toUpperCase());
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(this, "Customer " + code + " not found", "Customer");
			return;
		}
		// The process gets the customer before handleCustomerChange runs, and showCustomer comes
		// after both, so the site combo reflects the site the process holds after the change.
		thisProcess.setCustomer(cust);
		thisProcess.handleCustomerChange(cust);
		showCustomer(cust);
		refreshTotals();
		// Jobs are picked before the loyalty check, so the points a member is shown include the
		// lines the jobs add.
		if (thisProcess instanceof ProcessJobReturn)
			handleSelectJobs(cust);
		if (thisProcess.useLoyaltyPoints())
			handleLoyaltyCustomer(cust);
	}

	/** The customer's jobs picked in JobsIFrame, whose OK adds their lines to the process. */
	private void handleSelectJobs(Customer cust)
	{
		cboContact.setCustomer(cust);
		JobsIFrame frame = new JobsIFrame(cust, thisProcess.getJobs());
		frame.setProjectable(txtJobs);
		frame.setCustomerContactCombo(cboContact);
		frame.setBusinessProcess(thisProcess);
		// The job picker may add lines to the process, so the totals are summed again when it
		// closes.
		frame.addInternalFrameListener(new InternalFrameAdapter()
		{
			public void internalFrameClosed(InternalFrameEvent e)
			{
				refreshTotals();
			}
		});
		frame.showMe(false);
	}

	/**
	 * A customer who is not a loyalty member is offered the scheme when the loyalty prompt is on
	 * (Loyalty Member: the member's own account is entered instead); a member is shown the points
	 * available on the document's lines.
	 */
	private void handleLoyaltyCustomer(Customer cust)
	{
		// A member sees the points available; a non-member is offered the scheme only when the
		// prompt is on in the system configuration.
		LoyaltyManager manager = new LoyaltyManager(cust);
		if (manager.isLoyaltyCustomer())
			showLoyaltyPoints();
		else if (SystemConfiguration.isCustomerLoyaltyPromptEnabled())
		{
			DlgChooseLoyaltyoption dlg = new DlgChooseLoyaltyoption();
			dlg.setLocationRelativeTo(this);
			dlg.setVisible(true);
			if (dlg.getChoice() == DlgChooseLoyaltyoption.JOIN_LOYALTY_SCHEME)
				manager.createLoyaltyMember();
			else if (dlg.getChoice() == DlgChooseLoyaltyoption.LOYALTY_MEMBER)
			{
				// Choosing Loyalty Member selects the customer code so the member's own account
				// can be typed over it.
				txtCustomer.selectAll();
				txtCustomer.requestFocus();
			}
		}
	}

	/** The points a member may redeem on the document, once it has a line. */
	private void showLoyaltyPoints()
	{
		// Nothing is shown until the document has a line and the process's customer is a loyalty
		// member.
		if (firstLine() == null || !new LoyaltyManager(thisProcess.getCustomer()).isLoyaltyCustomer())
			return;
		// a return's invoice, whose total the points are redeemed against, is made from its lines
		thisProcess.loadInvoiceDetails();
		DlgShowCustomerLoyaltyPointsAvailable dlg = new DlgShowCustomerLoyaltyPointsAvailable(thisProcess.getCustomer(), thisProcess);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
	}

	private void handleDriverChange()
	{
		Driver d = cboDriver.getDriver();
		thisProcess.setDriver(d);
		// The truck is the driver's own single item; choosing no driver clears both, which
		// handleComplete then refuses.
		thisProcess.setTruck(d == null ? null : d.getSingle());
	}

	private void handleSiteChange()
	{
		Object o = cboSite.getSelectedItem();
		// Only a real site is passed on; the blank entry leaves the process's site as it was.
		if (o instanceof CustomerSite)
			thisProcess.setMySite((CustomerSite) o);
	}

	private void refreshTotals()
	{
		try
		{
			// the table manager's totals are cached: sum the rows again first
			thisProcess.getContractTM().calcDocumentTotals();
			BigDecimal ex = thisProcess.getSellExVat();
			BigDecimal vat = thisProcess.getVatAmount();
			BigDecimal inc = thisProcess.getSellIncVat();
			// VAT is rounded to two places and shows 0.00 when null, e.g. 22.995 shows as 23.00;
			// the goods and total values are printed as the process gives them.
			lblTotals.setText("Goods: " + ex + "    VAT: " + (vat == null ? "0.00" : vat.setScale(2, BigDecimal.ROUND_HALF_UP))
				+ "    Total: " + inc);
		}
		catch (RuntimeException e)
		{
			// If the totals cannot be worked out, the label is blanked instead of showing an
			// error.
			lblTotals.setText(" ");
		}
		// The lines table is redrawn because the process may have changed its rows.
		tblDetail.revalidate();
		tblDetail.repaint();
	}

	// ------------------------------------------------------------------ search

	private void handleSearch()
	{
		ProcessFindDocument find = thisProcess.getFindProcess();
		// Processes with no find process have nothing to search.
		if (find == null)
			return;
		String s = txtSearchNo.getText().trim();
		try
		{
			// A known customer narrows the search; with none, the search is not limited to a
			// customer.
			if (thisProcess.getCustomer() != null)
				find.setCustomer(thisProcess.getCustomer());
			// An empty field searches without a document number; text such as "12a" throws, and
			// the message below is shown.
			find.setDocumentNumber(s.length() == 0 ? null : Integer.valueOf(s));
			// the lines found are listed in a table of their own (a double click takes one onto
			// the process), and only those still on the contract, not its history
			InvoiceTableManager listed = new InvoiceTableManager();
			// A new table manager is made for every search, so each search's results replace the
			// last ones.
			listed.setBusinessProcess(thisProcess);
			find.setInvTM(listed);
			find.setLoadHistory(false);
			find.loadDocumentTable();
			find.loadDetailTable();
			tblFound.setModel(find.getDetailTM());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The document number must be a number", "Find");
		}
	}

	private void handleTakeFoundLine()
	{
		int row = tblFound.getSelectedRow();
		if (row < 0 || viewOnly)
			return;
		DCSTableModel tm = (DCSTableModel) tblFound.getModel();
		// Column 0's shadow value of the found table holds the line itself; the view row is
		// converted to the model row so sorting does not pick the wrong line.
		Object o = tm.getShadowValueAt(tblFound.convertRowIndexToModel(row), 0);
		if (o instanceof DetailLine)
		{
			thisProcess.addDetailLine((DetailLine) o);
			// Taking a line can give the process a customer, so the header is filled in if the
			// customer field is still empty.
			if (thisProcess.getCustomer() != null && txtCustomer.getText().trim().length() == 0)
				showCustomer(thisProcess.getCustomer());
			refreshTotals();
			// the first line taken for a member: the points available on it
			if (thisProcess.useLoyaltyPoints() && thisProcess.getCustomer() != null && thisProcess.getContractTM().getDetailTM().getRowCount() == 1)
				showLoyaltyPoints();
		}
	}

	// ------------------------------------------------------------------ lines

	private boolean requireCustomer()
	{
		// Lines, points and completion all need a customer first; without one, the operator is
		// sent to the customer field.
		if (thisProcess.getCustomer() == null)
		{
			Helper.msgBoxE(this, "Enter the customer first", "Customer required");
			txtCustomer.requestFocus();
			return false;
		}
		return true;
	}

	private void handleAddRental()
	{
		if (!requireCustomer())
			return;
		// The process makes the new line. It is saved and added only if the dialog ends with OK;
		// the totals are refreshed either way.
		RentalLine line = thisProcess.addNewRental();
		if (editRental(line))
		{
			thisProcess.saveNewRental(line);
			thisProcess.addDetailLine((DetailLine) line);
		}
		refreshTotals();
	}

	private void handleAddSale()
	{
		if (!requireCustomer())
			return;
		SaleLine line = thisProcess.addNewSale();
		if (editSale(line, true))
		{
			thisProcess.saveNewSale(line);
			thisProcess.addDetailLine((DetailLine) line);
		}
		refreshTotals();
	}

	private void handleAddDisposal()
	{
		if (!requireCustomer())
			return;
		DisposalLine line = thisProcess.addNewDisposal();
		if (editDisposal(line))
		{
			thisProcess.saveNewDisposal(line);
			thisProcess.addDetailLine((DetailLine) line);
		}
		refreshTotals();
	}

	/** The points line of a loyalty member, redeemed against the document's total. */
	private void handleAddLoyaltyPoints()
	{
		if (!requireCustomer())
			return;
		// The invoice details are loaded first because canAddLoyaltyPoints and the points line
		// depend on the document's total.
		thisProcess.loadInvoiceDetails();
		if (!thisProcess.canAddLoyaltyPoints())
		{
			Helper.msgBoxE(this, "No loyalty points can be redeemed on this document", "Loyalty points");
			return;
		}
		// The points line is tied to the document's first line.
		SaleLine line = thisProcess.addLoyaltyPointsLine(firstLine());
		if (editLoyaltyPoints(line))
		{
			thisProcess.saveNewSale(line);
			thisProcess.addDetailLine((DetailLine) line);
			// The invoice is made again so its total includes the points just redeemed.
			thisProcess.loadInvoiceDetails();
		}
		refreshTotals();
	}

	/** The document's first line (a return's points line goes on its contract). */
	private DetailLine firstLine()
	{
		DCSTableModel tm = thisProcess.getContractTM().getDetailTM();
		// Column 0's shadow value of the first row holds the line; an empty table gives null.
		Object o = tm.getRowCount() == 0 ? null : tm.getShadowValueAt(0, 0);
		return o instanceof DetailLine ? (DetailLine) o : null;
	}

	private boolean editLoyaltyPoints(SaleLine line)
	{
		DlgLoyaltyPointsLine dlg = new DlgLoyaltyPointsLine(thisProcess, line);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return dlg.okClicked();
	}

	/** The rental dialog hides itself on OK and disposes itself on Cancel. */
	private boolean editRental(RentalLine line)
	{
		DlgRentalLineEditor dlg = new DlgRentalLineEditor(thisProcess, thisProcess.getDocument(), line);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// After OK the dialog is hidden but still displayable; after Cancel it is disposed and not
		// displayable. Reading this before the dispose below tells the two apart.
		boolean ok = dlg.isDisplayable();
		dlg.dispose();
		return ok;
	}

	private boolean editSale(SaleLine line, boolean create)
	{
		// A one-element array lets the listener set the flag; it is true only if the dialog fired
		// dlg_saleline_finished.
		final boolean[] ok = { false };
		dlgSalesLineEditor dlg = new dlgSalesLineEditor(thisProcess, thisProcess.getDocument(), line, true, create, thisProcess.isPOH());
		dlg.addPropertyChangeListener("dlg_saleline_finished", e -> ok[0] = true);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		return ok[0];
	}

	private boolean editDisposal(DisposalLine line)
	{
		DlgDisposalLineEditor dlg = new DlgDisposalLineEditor(thisProcess, thisProcess.getDocument(), line);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);
		// Only RET_OK counts as a change; any other status leaves the line as it was.
		return dlg.getReturnStatus() == DlgDisposalLineEditor.RET_OK;
	}

	private DetailLine selectedLine()
	{
		int row = tblDetail.getSelectedRow();
		if (row < 0)
			return null;
		DCSTableModel tm = (DCSTableModel) tblDetail.getModel();
		// The view row is converted to the model row before reading column 0's shadow value, which
		// holds the line.
		Object o = tm.getShadowValueAt(tblDetail.convertRowIndexToModel(row), 0);
		return o instanceof DetailLine ? (DetailLine) o : null;
	}

	private boolean isSelectedEditable()
	{
		int row = tblDetail.convertRowIndexToModel(tblDetail.getSelectedRow());
		// Column 1's shadow value is the line's editable flag; anything other than a Boolean
		// counts as editable.
		Object editable = ((DCSTableModel) tblDetail.getModel()).getShadowValueAt(row, 1);
		return !(editable instanceof Boolean) || ((Boolean) editable).booleanValue();
	}

	private void handleEditLine()
	{
		DetailLine line = selectedLine();
		if (line == null)
			return;
		// Lines flagged as not editable are refused here and by handleAssignRegCodes.
		if (!isSelectedEditable())
		{
			Helper.msgBoxE(this, "This line cannot be changed here", "Edit");
			return;
		}
		boolean ok = false;
		// A loyalty points sale line is checked before plain sale lines, so it opens the points
		// dialog instead of the sales dialog.
		if (line instanceof RentalLine)
			ok = editRental((RentalLine) line);
		else if (line instanceof SaleLine && ((SaleLine) line).isLoyaltyPointsLine())
			ok = editLoyaltyPoints((SaleLine) line);
		else if (line instanceof SaleLine)
			ok = editSale((SaleLine) line, false);
		else if (line instanceof DisposalLine)
			ok = editDisposal((DisposalLine) line);
		if (ok)
			thisProcess.addDetailLine(line);
		refreshTotals();
	}

	private void handleAssignRegCodes()
	{
		DetailLine line = selectedLine();
		// Only an editable rental line can have registered items assigned; any other selection is
		// ignored without a message.
		if (!(line instanceof RentalLine) || !isSelectedEditable())
			return;
		new AssignRegCodesToNonSpecificItems(this, thisProcess, thisProcess.getDocument()).assign(line);
		refreshTotals();
	}

	private void handleRemoveLine()
	{
		DetailLine line = selectedLine();
		if (line == null)
			return;
		int row = tblDetail.convertRowIndexToModel(tblDetail.getSelectedRow());
		// Column 4's shadow value is the line's deletable flag; only a Boolean false blocks
		// removal.
		Object deletable = ((DCSTableModel) tblDetail.getModel()).getShadowValueAt(row, 4);
		if (deletable instanceof Boolean && !((Boolean) deletable).booleanValue())
		{
			Helper.msgBoxE(this, "This line cannot be removed", "Remove");
			return;
		}
		if (JOptionPane.showConfirmDialog(this, "Remove the selected line?", "Remove",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		// For a return, the process alone drops the line. Other processes also take it out of the
		// document's rental, sale and disposal lists, since the line sits in one of them.
		thisProcess.removeLine(line);
		if (!thisProcess.isReturnProcess())
		{
			BusinessDocument doc = thisProcess.getDocument();
			doc.getRentalLines().remove(line);
			doc.getSaleLines().remove(line);
			doc.getDisposalLines().remove(line);
		}
		((DCSTableModel) tblDetail.getModel()).removeDataRow(row);
		refreshTotals();
	}

	// ------------------------------------------------------------------ complete / print

	/**
	 * Takes the payment (or deposit) the process asks for: the amount tendered, defaulting to
	 * the document total. Returns false when the operator cancels.
	 */
	private boolean takePayment()
	{
		// With neither a payment nor a deposit required, completion goes on without a dialog.
		if (!thisProcess.isPaymentRequired() && !thisProcess.isDepositRequired())
			return true;
		Payment p = thisProcess.getNewPaymentProcess();
		// A payment that is not an AbstractPayment is passed by without being set on the process.
		if (!(p instanceof AbstractPayment))
			return true;
		AbstractPayment payment = (AbstractPayment) p;
		JComboBox cboMethod = new JComboBox(AbstractPayment.getPaymentTypeCombo());
		// The amount starts at the document's total including VAT.
		JTextField txtAmount = new JTextField(thisProcess.getSellIncVat().toPlainString(), 10);
		JTextField txtRef = new JTextField(payment.getReference(), 10);
		JPanel pnl = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		pnl.add(new JLabel(thisProcess.isDepositRequired() ? "Deposit" : "Amount tendered"), c);
		pnl.add(txtAmount, c);
		c.gridy = 1;
		pnl.add(new JLabel("Method"), c);
		pnl.add(cboMethod, c);
		c.gridy = 2;
		pnl.add(new JLabel("Reference"), c);
		pnl.add(txtRef, c);
		// The dialog is shown again, with the values already entered, until the amount is a number
		// or the operator cancels.
		while (true)
		{
			if (JOptionPane.showConfirmDialog(this, pnl, "Payment", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				return false;
			try
			{
				BigDecimal tendered = new BigDecimal(txtAmount.getText().trim());
				payment.setAmount(tendered);
				BigDecimal due = thisProcess.getSellIncVat();
				// Change is what is tendered above the total, e.g. 100.00 tendered on a 95.00
				// total gives 5.00; a deposit, or a tender at or below the total, gives zero.
				payment.setChange(!thisProcess.isDepositRequired() && tendered.compareTo(due) > 0 ? tendered.subtract(due) : BigDecimal.ZERO);
				// The payment type stored is the position of the chosen method in the combo.
				payment.setPaymentType(cboMethod.getSelectedIndex());
				payment.setReference(txtRef.getText().trim());
				thisProcess.setPaymentProcess(payment);
				if (payment.getChange().signum() > 0)
					Helper.info("Change due: " + payment.getChange());
				return true;
			}
			catch (NumberFormatException e)
			{
				Helper.msgBoxE(this, "The amount must be a number", "Payment");
			}
		}
	}

	private void handleComplete()
	{
		if (!requireCustomer())
			return;
		// a return's lines are the contract lines found (its own document is made as it completes)
		boolean linesFound = thisProcess.getFindProcess() != null && thisProcess.getSelectedContracts() != null
			&& !thisProcess.getSelectedContracts().isEmpty();
		if (thisProcess.isDocumentEmpty() && !linesFound)
		{
			Helper.msgBoxE(this, "The document has no lines", "Nothing to save");
			return;
		}
		// The typed order number is committed before it is checked, in case the field never lost
		// focus.
		if (txtOrderNo.isEditable())
			thisProcess.setOrderNo(txtOrderNo.getText().trim());
		if (thisProcess.orderNumberRequired() && (thisProcess.getOrderNo() == null || thisProcess.getOrderNo().trim().length() == 0))
		{
			Helper.msgBoxE(this, "An order number is required", "Order number");
			txtOrderNo.requestFocus();
			return;
		}
		if (thisProcess.isDriverRequired() && (thisProcess.getDriver() == null || thisProcess.getTruck() == null))
		{
			Helper.msgBoxE(this, "Choose the driver (a driver with a truck)", "Driver required");
			cboDriver.requestFocus();
			return;
		}
		// a collection docket is numbered from its (pre-printed) docket book
		if (thisProcess instanceof ProcessCollection && thisProcess.getDocumentNo() <= 0)
		{
			String no = JOptionPane.showInputDialog(this, "Collection docket number", "Collection", JOptionPane.QUESTION_MESSAGE);
			// Cancelling the docket number prompt stops completion without saving.
			if (no == null)
				return;
			try
			{
				// Text such as "A12" is refused, and the document stays unsaved.
				thisProcess.setDocumentNo(Integer.valueOf(no.trim()));
			}
			catch (NumberFormatException e)
			{
				Helper.msgBoxE(this, "The docket number must be a number", "Collection");
				return;
			}
		}
		if (!thisProcess.isDocumentValid())
		{
			Helper.msgBoxE(this, "The document is not complete", "Cannot save");
			return;
		}
		// a return's invoice is made again from its lines (lines may have been taken since the
		// points were looked at)
		if (thisProcess.isInvoiceDetailsLoaded())
			thisProcess.loadInvoiceDetails();
		// The payment comes last among the checks, so cancelling it leaves the document unsaved
		// after all the checks have passed.
		if (!takePayment())
			return;
		// After this the document has a number, so refreshDocNumber shows it before the listeners
		// are told.
		thisProcess.completeProcess();
		refreshDocNumber();
		firePropertyChange("ibde_finished", false, true);
		editorLink.fire("NEW");
		if (thisProcess.isReportable())
			printOnComplete();
		// The next process is read before dispose, so a following step (such as a process that
		// continues this one) opens in a new editor; repeat applies only when there is none.
		BusinessProcess next = thisProcess.getNextProcess();
		dispose();
		if (next != null)
			newIFrame(next).showMe(false);
		else if (repeat)
			startRepeat();
	}

	/** A new, empty process of the same kind in a new editor. */
	private void startRepeat()
	{
		try
		{
			// The new process gets this one's POH setting, and the new editor keeps the search
			// panel's visibility, the repeat flag and the number display.
			BusinessProcess fresh = thisProcess.getClass().getDeclaredConstructor().newInstance();
			fresh.setPOH(thisProcess.isPOH());
			ifrmBusinessDocumentEditor ifrm = newIFrame(fresh, pnlSearch.isVisible());
			ifrm.setRepeat(true);
			ifrm.setDisplayDocNumber(displayDocNumber);
			ifrm.showMe(false);
		}
		catch (ReflectiveOperationException e)
		{
			// a process without a plain constructor is not repeated
		}
	}

	private void handlePrint()
	{
		// A document number of 0 or less means the document is not saved yet, so there is no
		// docket to print.
		if (thisProcess.getDocumentNo() <= 0)
		{
			Helper.msgBoxE(this, "Complete the document before printing it", "Print");
			return;
		}
		// Print always previews; printing straight out happens only on completion, through
		// printOnComplete.
		printDocket(true);
	}

	/** The actions kept for the saved document (an opportunity's), made and changed in its action panel. */
	private void handleActions()
	{
		if (thisProcess.getDocumentNo() <= 0)
		{
			Helper.msgBoxE(this, "Complete the document before adding its actions", "Actions");
			return;
		}
		// The action panel is keyed by the saved document's nsuk.
		new TestActionDetailPanel(thisProcess.getDocument().getNsuk()).showMe(true);
	}

	/** Asks how the saved document is put out (DlgPrintOption): printed, previewed or e-mailed. */
	private void printOnComplete()
	{
		DlgPrintOption option = new DlgPrintOption(thisProcess.getDocumentName() + " " + thisProcess.getDocumentNo());
		option.setLocationRelativeTo(this);
		option.setVisible(true);
		try
		{
			// Any other choice puts nothing out; an error in printing or e-mailing is shown and
			// logged, and completion is not undone.
			if (option.getMode() == DlgPrintOption.PRINT)
				thisProcess.printDocket(false);
			else if (option.getMode() == DlgPrintOption.PREVIEW)
				thisProcess.previewDocket();
			else if (option.getMode() == DlgPrintOption.EMAIL)
				new EmailBusinessDocumentDocket(thisProcess).email(thisProcess instanceof ProcessReturn, "");
		}
		catch (Exception e)
		{
			Helper.errorMessageLogged(this, e, "Print");
		}
	}

	private void printDocket(boolean preview)
	{
		try
		{
			thisProcess.printDocket(preview);
		}
		catch (Exception e)
		{
			Helper.errorMessageLogged(this, e, "Print");
		}
	}

	private void handleClose()
	{
		// Confirmation is asked only for an editable, unsaved document that has lines; any other
		// document closes at once.
		if (!viewOnly && thisProcess.getDocumentNo() <= 0 && !thisProcess.isDocumentEmpty()
				&& JOptionPane.showConfirmDialog(this, "Close without saving this document?", "Close",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		dispose();
	}
}
