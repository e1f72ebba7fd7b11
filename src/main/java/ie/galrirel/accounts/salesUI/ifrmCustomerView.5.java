package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.DlgViewSingle;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.rptAllocations;
import ie.galrirel.accounts.sales.rptInvoice;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.DlgRefundDeposit;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.ModelDeposits;
import ie.galrirel.accounts.stock.ProductTypeEditor;
import ie.galrirel.accounts.stock.ui.webaddresslink.WebAddressLinkDialog;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.Period;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.ifrmMailForm;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.torletec.dao.CustomerURLDAO;
import ie.torletec.hire.imaging.ui.ImageListDlg;
import ie.torletec.hire.scaffolding.report.RptExcelSpreedSheetFromInvoice;
import ie.torletec.signaturecapture.mvc.signeddockets.SignedDocketsDlg;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModel;
import ie.torletec.signaturecapture.mvc.signeddockets.model.SignedDocketsModelFactory;
import ie.torletec.webaddressslink.WebAddressLink;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;
import java.util.Vector;
import java.util.logging.Level;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

public class ifrmCustomerView extends DCSInternalFrame implements
		Dirtyable, Observer, ListSelectionListener, TableModelListener,
		PropertyChangeListener
{
	// Class variables -----------------------
	private static final Logger logger = Logger.getLogger(ifrmCustomerView.class.getName());

	// Instance variables ----------------------
	private DCSTableModel thisLedgerTransactionsTM;

	private ProcessAllocation thisProcessAllocation = null;
	private Customer myCustomer = null;
	private AccountTableManager thisAccountTableManager = null;
	private boolean allocating = false;
	private boolean initialEditingMode = true;
	private ILockDatabase lock = new LockDatabase();
	private boolean usingSignedDockets;
	private beanDatePicker beanAllocationDate;
	private beanCustomerSearch beanSearch;
	private JComboBox cbxSLPeriod;
	private JButton jSave;
	private JPopupMenu popup;
	private JPopupMenu popupTurnover;
	private JPopupMenu popupTxAlloc;
	private JTable tblSalesAnalysis;
	private JTable tblTransactions;
	
	Customer oldCustomer = null;

	/**
	 * beanSearch property change
	 *
	 * Fires when value change of bean (Customer or Location)
	 *
	 * @param evt
	 */
	private void beanSearchPropertyChange(
			PropertyChangeEvent evt)
	{
		if (evt.getPropertyName().equals("Customer"))
		{
			if (myCustomer != null)
			{
				// Switching to a different customer forces a save of the one being left before
				// myCustomer is replaced.
				if (myCustomer.equals(beanSearch.getCustomer()) == false)
				{
					forceSave();
				}
			}

			// Get the new customer (null if none)
			myCustomer = beanSearch.getCustomer();

			if (myCustomer != null) {
				displayWebAddressLinks();
			}

			// Check if operator is allowed to view this customer.
			if (myCustomer != null)
			{
				// When views are restricted to sales reps, an operator who is a sales rep may only
				// open customers whose rep code matches their own; anyone else is cleared and the
				// handler stops before details load.
				if (SystemConfiguration.restrictCustomerViewToSaleRep()
						&& SystemInfo.getOperator().isSalesRep()
						&& (myCustomer.getSalesRep() != SystemInfo.getOperator()
								.getCod()))
				{
					Helper.msgBoxI(this,
							"Customer not assigned to you as Sales Rep",
							"Access Restricted");
					// Clearing the search fires this handler again with no customer, which takes
					// the dispose and reopen path below.
					beanSearch.setCustomer(null);
					return;
				}
			}

			// Sync the Account Table Manager if there is one
			if (thisAccountTableManager != null)
			{
				thisAccountTableManager.setCustomer(myCustomer);
			}

			// Fill in the details
			if (myCustomer != null)
				fillDetails();
			else
			{
				// Clearing the customer closes this frame and opens a fresh blank one in the
				// editing mode this frame started with, rather than reusing this one.
				dispose();
				// Note we use the OLD editing mode to reopen
				// reopen a new but blank window
				ifrmCustomerView v = ifrmCustomerView.newIFrame(initialEditingMode);
				v.showMe(false);
				// oldCustomer, when set, is loaded into the new frame, so the blank window opens
				// on that customer instead of staying empty.
				if ( oldCustomer != null )
					v.beanSearch.setCustomer(oldCustomer);

			}
		}

	}

	private void mniAdjustActionPerformed(ActionEvent evt) {
		// The adjustment opens only if the lock can be taken; the lock is released as soon as the
		// frame is shown, not when it closes.
		if (!registerForLock()) {
			return;
		}
		JDesktopPane desktop = this.getDesktopPane();
		int selectedRow = getSelectedRow();
		// getSelectedRow supplies the row here; other handlers convert the view index to the model
		// index themselves before reading the shadow value.
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		Customer cust = Customer.findbyLocationCust(sl.getDepot(), sl.getCod());
		BigDecimal amount = sl.getAmount();
		ifrmSLAdjustment slAdjust = new ifrmSLAdjustment(cust, amount);

		DCSUtils.centreMe(desktop, slAdjust);
		desktop.add(slAdjust);
		slAdjust.setVisible(true);
		try {
			// A vetoed selection is ignored; the adjustment frame is already visible.
			slAdjust.setSelected(true);
		} catch (PropertyVetoException e) {

		}
		lock.releaseLock();
	}

	/**
	 * Saves the customer, its links and components in one transaction.
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void jSaveActionPerformed(ActionEvent evt)
	{
		if (myCustomer != null)
		{
			String transaction = "SaveCustomerView";
			boolean success = false;
			// Slaves, URLs, components, search details and the contract propagation all go in one
			// transaction; it is committed only when success is reached, and any failure rolls the
			// lot back.
			DBConnection.startTransaction(transaction);

			try
			{
				myCustomer.saveSlaves();
				myCustomer.saveCustomerURLs();
				// The customer is read back from the database after its slaves and URLs are saved,
				// so the later steps work on the stored copy rather than the edited instance.
				myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),
						myCustomer.getCod());
				saveComponents();
				// The search-update flag is switched on only around saveAllDetails so the search
				// data is written with the main details, then switched off again.
				myCustomer.setUpdateSearch(true);
				myCustomer.saveAllDetails(); // nasty but needed when the main
												// search bit is used
												// to get customer
				myCustomer.setUpdateSearch(false);
				// Now write out to the Contracts
				handlePropogateToContract();
				// Dirty flag is now false
				clean();
				loadConsolidations();
				success = true;
			} 
			catch (JDataUserException ex)
			{
				// A user-level data error is rethrown unchecked; the finally block still rolls
				// back, since success is false.
				throw new RuntimeException(ex);
			} 
			finally
			{
				DBConnection.commitOrRollback(transaction, success);
			}
		}
	}


	/**
	 * check if the right mouse button clicked for a popup menu
	 *
	 * @param evt
	 *            MouseEvent
	 */
	private void tblSalesAnalysisMouseClicked(MouseEvent evt) {
	    if (tblSalesAnalysis.getSelectedRowCount() > 0
	        && evt.getButton() == MouseEvent.BUTTON3) { // right mouse button
	      popupTurnover.show(tblSalesAnalysis, evt.getX(), evt.getY());
	    }
	  }
	
	/**
	 * Loads the analysis frame for the given type in the background and
	 * shows it when done.
	 */
	private class AnalysisLoader extends SwingWorker {
		private Customer customer = null;
		private Period period = null;
		private String type = null;
		DCSInternalFrame ifrm = null;

		private AnalysisLoader(Customer cust, Period p, String typ) {
			customer = cust;
			period = p;
			type = typ;
		}

		/**
		 * Runs off the event thread and only builds the frame; an unknown type leaves ifrm null,
		 * and finished then shows nothing.
		 */
		public Object construct() {
			// ****************** HIRE **************************************
			if ("HIRE".equals(type)) {
				ifrm = new ifrmPlantAnalysisByCustByPlant(customer, period);
			}
			// ****************** SALES **************************************
			if ("SALES".equals(type)) {
				ifrm = new ifrmSalesAnalysisByCustByProduct(customer, period);
			}
			if ("DISPOSALS".equals(type)) {
				ifrm = new ifrmDisposalAnalysisByCustByPlant(customer, period);
			}
			return null;
		}

		/**
		 * Runs after construct, and shows the frame only if construct built one.
		 */
		public void finished() {
			if (ifrm != null) {
				ifrm.showMe(false);
			}
		}

	}

	private void mnuProductActionPerformed(ActionEvent evt) {

		int selectedRow = tblSalesAnalysis.getSelectedRow();

		if (selectedRow < 0) {
			return; // no selection
		}

		// The analysis period is taken from the trimmed text of the selected period in the combo
		// box.
		Period p = new Period(cbxSLPeriod.getSelectedItem().toString().trim());

		// Table rows are fixed in order: 0 is hire, 1 is sales, 2 is disposals; any other row does
		// nothing.
		switch (selectedRow) {
		case 0:
			new AnalysisLoader(myCustomer, p, "HIRE").start();
			break;
		case 1:
			new AnalysisLoader(myCustomer, p, "SALES").start();
			break;
		case 2:
			new AnalysisLoader(myCustomer, p, "DISPOSALS").start();
			break;
		}

	}

	private void cbxSLPeriodItemStateChanged(ItemEvent evt) {
		handleDisplayTurnover();
	}

	private void mniEmailAllocActionPerformed(ActionEvent evt)  {
		rptAllocations rpt = new rptAllocations();
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		int ser = sl.getSer();
		int typ = sl.getTyp();
		rpt.getAllocations(ser, typ);
		// A NullPointerException from the report is taken to mean that no allocations were found
		// for this ser and typ.
		try {
			rpt.sendByEmail(getDesktopPane());
		} catch (NullPointerException npe) {
			JOptionPane.showMessageDialog(this,"No Allocation Information Found.");
		}
	}

	private void mniViewAllocActionPerformed(ActionEvent evt) {
		rptAllocations rpt = new rptAllocations();
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		int ser = sl.getSer();
		int typ = sl.getTyp();
		rpt.getAllocations(ser, typ);
		try
{
			// As with e-mailing, a NullPointerException here means there is no allocation data to
			// preview.
			rpt.previewPDF(700, 900);
		} catch (NullPointerException npe) {
			JOptionPane.showMessageDialog(this,"No Allocation Information Found.");
		}

	}

	/**
	 * Create a pdf of the selected Rows
	 */
	private void handleEmailDocuments() {
		int[] selectedItems = tblTransactions.getSelectedRows();

		if (selectedItems.length == 0) return;

		// Customer
		Customer cust = null;
		// Get the filenames
		List pdfFiles = new Vector<>();
		for (int i = 0; i < selectedItems.length; i++) {
			// Convert to model index
			int selectedRow = tblTransactions.convertRowIndexToModel(selectedItems[i]);
			// Get the item
			Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
			// First 
			if (i == 0) {
				cust = Customer.findbyLocationCust(myItem.getDepot(), myItem.getCod());
			}
			// Render to PDF
			String fileName = null;
			// A document that fails to render is reported and skipped, so the rest still get
			// attached.
			try {
				fileName = rptInvoice.savePDF(myItem, cust);
			} catch (RuntimeException e) {
				String msg = "Error creating JFree Report\n[Item]\nSledger: " + 
								myItem.getSer() + "\nAccount: " + myItem.getDepot() + 
								" \\ " + myItem.getCod() + "\n[Reason]\n" + e.getMessage();
				Helper.msgBoxE(this, msg, "Error Creating Report");
				logger.warn(msg);
			}
			if (fileName != null) {
				pdfFiles.add(fileName);
			}
		}

		// If no PDF was produced, no mail form is opened.
		if (pdfFiles.size() == 0) return;

		ifrmMailForm newMail = new ifrmMailForm(Helper.getMasterFrame(), true);
		newMail.setInternal(false);
		newMail.setTo(cust.getAccountsEmail());
		for (int i = 0; i < pdfFiles.size(); i++) {
			newMail.addAttachment((String)pdfFiles.get(i));
		}
		newMail.setVisible(true);
	}
	
	private void mniEmailActionPerformed(ActionEvent evt) {
		handleEmailDocuments();
	}

	private void mniDocketActionPerformed(ActionEvent evt) {
		handleViewDocket();
	}

	private void tblTransactionsMouseClicked(MouseEvent evt) {
		// Get the row
		if (tblTransactions.getSelectedRowCount() > 0)
		{
			switch (evt.getButton())
			{
			case MouseEvent.BUTTON1:
				if (evt.getClickCount() == 2)
				{
					handleViewDocket();
				}
				break;

			case MouseEvent.BUTTON3:
				// Get the selected row and bring up the relevant pop up menu
				// Make sure we get the model index
				int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());

				// While allocating, the allocation menu replaces the normal menu, and the normal
				// menu's items are not prepared.
				if (allocating)
				{
					popupTxAlloc.show(tblTransactions, evt.getX(), evt.getY());
				}
				else
				{
					// Show the or hide menu items from the popup menu if
					// enablers
					// exist
					setupPopUpMenu(selectedRow);

					popup.show(tblTransactions, evt.getX(), evt.getY());

				}
				break;

			}
		}
	}

	private void restockCheckboxActionPerformed(ActionEvent evt) {
	}

	private void chkCreditLimitActionPerformed(ActionEvent evt) {
	}

	private void mniViewScannedActionPerformed(ActionEvent evt) {
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

		handleViewingDockets(sl);
	}

	private void handleViewingDockets(Sledger sl) {
		// Signed dockets replace scanned images when that mode is on; the barcode menu item always
		// goes straight to the scanned images.
		if(usingSignedDockets){
			viewSignedDockets(sl);
		} else {
			viewScannedDockets(sl);
		}
	}
	
	private void viewSignedDockets(Sledger sl){
		SignedDocketsModel model = SignedDocketsModelFactory.getSignedDocketsModel(sl);
		SignedDocketsDlg dialog = new SignedDocketsDlg(model);
		dialog.showMe(true);
	}
	
	private void viewScannedDockets(Sledger sl)
	{
		// No image dialog opens when the manager finds no barcodes for the transaction.
		CustViewImageFilter filter = thisAccountTableManager.getFilteredBarcodes(sl);
		if (filter != null)
		{
			new ImageListDlg(filter).showMe(true);
		}
	}
	
	// DnD Pane
	private PanelDetailsTable webAddressLinkPanelDetailsTable;
	
	private void displayWebAddressLinks() {
		webAddressLinkPanelDetailsTable.setModel(new BeanTableModel(myCustomer
				.getWebAddressLinks(), getWebAddressLinkColumns()) {

			@Override
			public boolean isCellEditable(int row, int col) {
				return false;
			}

		});

	}
	
	private static final LinkedMap getWebAddressLinkColumns() {
		final LinkedMap map = new LinkedMap();
		map.put("Links", "webAddressUrl");
		return map;
	}
	
	

	private void handleNewWebAddressLink() {
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(new CustomerURLDAO());
		webAddressLinkDialog.setMultiSelect(true);
		webAddressLinkDialog.showMe(false);

		
		// Status 1 means the dialog was accepted. With no files chosen a single typed link is
		// added; otherwise each chosen file becomes its own link, stored as an ASCII file URI.
		if(webAddressLinkDialog.getStatus() == 1){
			if(webAddressLinkDialog.getFiles() == null){
				createNewWebAddressLink((CustomerURLDAO)webAddressLinkDialog.getWebAddressLink());
			} else {
				for (File file : webAddressLinkDialog.getFiles()) {
					WebAddressLink link = new CustomerURLDAO();
					String uri = file.toURI().toASCIIString();
					link.setWebAddressUrl(uri);
					createNewWebAddressLink((CustomerURLDAO)link);

				}
			}
		}
		displayWebAddressLinks();

		// now remember to enable the save button
		jSave.setEnabled(true);
	}


	private void createNewWebAddressLink(CustomerURLDAO dao) {
		// New links are tied to the current customer's id and held on the customer until the next
		// save.
		dao.setCustomerId(myCustomer.getId());
		myCustomer.getWebAddressLinks().add(dao);
		displayWebAddressLinks();
	}


	private void handleEditWebAddressLink() {
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable
				.getModel();
		CustomerURLDAO dao = (CustomerURLDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(dao);
		webAddressLinkDialog.showMe(false);
		if(webAddressLinkDialog.getStatus() == 1){		
				dao = (CustomerURLDAO)webAddressLinkDialog.getWebAddressLink();
			displayWebAddressLinks();
			// now remember to enable the save button
			jSave.setEnabled(true);
		}
	}

	private void handleDeleteWebAddressLink() {

		if (Helper.msgBoxOKCancel(this,
						"Are you sure you want to delete this Web Address",
						"Delete Web Address ?")) {
			deleteWebAddress();

			// now remember to enable the save button
			jSave.setEnabled(true);
		}
	}

	private void deleteWebAddress() {
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable
				.getModel();
		CustomerURLDAO dao = (CustomerURLDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		handleDeleteWebAddress(dao);
		displayWebAddressLinks();
	}

	private void handleDeleteWebAddress(CustomerURLDAO dao) {
		// Unlike additions, a deletion is written to the database at once, outside the save
		// transaction; a failure is only logged.
		myCustomer.getWebAddressLinks().remove(dao);
		dao.setDeleted();

		try {
			dao.save();
		} catch (JDataUserException ex) {
			java.util.logging.Logger.getLogger(ProductTypeEditor.class.getName()).log(Level.SEVERE, null, ex);
		}

	}

	private void handleOpenWebAddressLink() {
		BeanTableModel webAddressBeanTableModel = (BeanTableModel) webAddressLinkPanelDetailsTable.getModel();
		CustomerURLDAO dao = (CustomerURLDAO) webAddressBeanTableModel.getBean(webAddressLinkPanelDetailsTable.getSelectedRow());
		
		try {
			// Four slashes after "file:" are cut to two before opening; if the text still is not a
			// valid URI, it falls back to opening it as a file, and that File stays null when the
			// second parse also fails.
			Util.openWebpage(new URI(dao.getWebAddressUrl().replace("file:////", "file://")));
		} catch (URISyntaxException ex) {
			File f = null;
			try {
				f = new File(new URI(dao.getWebAddressUrl()));
			} catch (URISyntaxException ex1) {
				java.util.logging.Logger.getLogger(DlgViewSingle.class.getName()).log(Level.SEVERE, null, ex1);
			}
			Util.open(f);
		}
				
	}

	private void handleDnDWebAddressLink(String link) {
		CustomerURLDAO aWebAddress = new CustomerURLDAO();
		// strip the "DROP " prefix of the action command
		aWebAddress.setWebAddressUrl(link.substring(5));		
		WebAddressLinkDialog webAddressLinkDialog = new WebAddressLinkDialog(aWebAddress);
			createNewWebAddressLink((CustomerURLDAO)webAddressLinkDialog.getWebAddressLink());
			displayWebAddressLinks();
		
	}
	
	private void formInternalFrameClosed(InternalFrameEvent evt) {
		// Kill lock
		lock.releaseLock();
	}

	private void beanAllocationDatePropertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("Date")) {
			// Get the payment date
			Date paymentDate = beanAllocationDate.getDate();
			// And tell the thisProcessAllocation we've updated it
			if (thisProcessAllocation != null) {
				thisProcessAllocation.setAllocationDate(paymentDate);
			}

		}

	}

	private void mnuRefundActionPerformed(ActionEvent evt) {

		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		
		// A transaction can only be refunded while nothing is allocated against it, that is, while
		// the outstanding amount equals the full amount by size. A 100 invoice with 40 outstanding
		// is refused.
		if(sl.getOs().abs().compareTo(sl.getAmount().abs()) != 0){
			Helper.msgBoxE(this, "You cannot refund a transaction which has already been allocated.\n" +
					"Please reverse the allocation first.", "Transaction Already Allocated");
			return;
		}
		
		// The deposits model starts empty and is only used here to process the refund.
		ModelDeposits model = new ModelDeposits(new ArrayList());

		// Bring up dialog
		DlgRefundDeposit dlg = new DlgRefundDeposit(sl.getAmount().abs());
		dlg.showMe(false);
		
		if(dlg.getReturnStatus() == 1){
			BigDecimal amount = dlg.getRefundAmount();
			// The refund is recorded against this transaction's serial number, and the view is
			// reloaded afterwards to show it.
			model.processRefund(sl.getSer(), amount);
			// Requery and re-display
			reload();
		}
		
	}

	/**
	 * Preview the delivery docket of the invoice
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniPreviewDeliveryDocketFromInvoiceActionPerformed(
			ActionEvent evt)
	{
		viewDeliveryDocketFromInvoice();
	}

	/**
	 * Print the delivery docket of the invoice
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniPrintDeliveryDocketFromInvoiceActionPerformed(
			ActionEvent evt)
	{
		printDeliveryDocketFromInvoice();

	}

	/**
	 * cbxLoyaltyCustomer state changed
	 *
	 * @param evt
	 *            ItemEvent
	 */
	private void cbxLoyaltyCustomerItemStateChanged(
			ItemEvent evt)
	{
		handleLoyaltyCustomerStateChange();
	}

	/**
	 * Make a copy of the selected document.
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniCopyActionPerformed(ActionEvent evt)
	{
		handleCopy();
	}
	
	private void actionPanelDetailsTableActionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW"))
		{
			handleNewAction();
		}
		if (evt.getActionCommand().equals("EDIT"))
		{
			handleEditAction();
		}
		if (evt.getActionCommand().equals("DELETE"))
		{
			handleDeleteAction();
		}
	}

	private void webAddressLinkPanelDetailsTableActionPerformed(ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW"))
		{
			handleNewWebAddressLink();
		}
		if (evt.getActionCommand().equals("EDIT"))
		{
			handleEditWebAddressLink();
		}
		if (evt.getActionCommand().equals("DELETE"))
		{
			handleDeleteWebAddressLink();
		}
		if (evt.getActionCommand().equals("OPENBROWSER"))
		{
			handleOpenWebAddressLink();
		}
		// Dropped items arrive as a command with the "DROP " prefix rather than as a fixed command
		// name.
		if (evt.getActionCommand().startsWith("DROP "))
		{
			handleDnDWebAddressLink(evt.getActionCommand());
		}
	}

	/**
	 * View the excel spreedsheet of the invoice contents
	 *
	 * @param evt
	 *            ActionEvent
	 */
	private void mniCreateSpreadsheetFromInvoiceActionPerformed(
			ActionEvent evt) {
		int selectedRow = getSelectedRow();
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		// Only types 2 and 12 can produce a spreadsheet; other types are silently ignored.
		if ((myItem.getTyp() == 2) || (myItem.getTyp() == 12)) {
			Ihead myIhead = myItem.getMyIhead();
			// An empty document produces a notice, not a report.
			if (myIhead.isDocumentEmpty()) {
				Helper.msgBoxI(this, "This Document is empty.",
						"Empty Document");
				return;
			}
			RptExcelSpreedSheetFromInvoice report = new RptExcelSpreedSheetFromInvoice(
					myIhead);
			report.view();

		}

	}

	private void mniViewBarcodeScannedActionPerformed(ActionEvent evt) {
		int selectedRow = tblTransactions.convertRowIndexToModel(tblTransactions.getSelectedRow());
		Sledger sl = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

		viewScannedDockets(sl);
	}

	
}
