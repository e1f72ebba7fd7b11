package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.commonUI.BigDecimalEditor;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.OrderRegime;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.ProcessDeletePayment;
import ie.galrirel.accounts.sales.ProcessModifyCreditNote;
import ie.galrirel.accounts.sales.ProcessModifyInvoice;
import ie.galrirel.accounts.sales.ProcessModifyPayment;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.SledgerQuery;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.torletec.hire.BusinessProcess;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Observable;
import java.util.Observer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class ifrmCustomerView extends DCSInternalFrame implements Dirtyable, Observer, ListSelectionListener, TableModelListener, PropertyChangeListener
{
    private static final Logger logger = Logger.getLogger(ifrmCustomerView.class);

    /**
     * This is the only ledger transactions tableModel now. 
     */
    private DCSTableModel thisLedgerTransactionsTM;

    //	This is the allocation/reverse allocation bean...
    private ProcessAllocation thisProcessAllocation = null;

    private DCSTableModel thisAgedDebtTM;

    private Customer myCustomer = null;

    private AccountTableManager thisAccountTableManager = null;

    private BigDecimalEditor allocatedEditor;

    private BigDecimalEditor discountEditor;

    private boolean isInSLedgerQueryCreationMode = false;

    private boolean isNewSledgerQueryCreated = false;

    private SledgerQuery myNewSledgerQuery = null;

    private boolean allocating = false;

    private ILockDatabase lock = new LockDatabase();

    private beanDatePicker beanAllocationDate;
    private beanNameAddress beanNameAddress;
    private JButton btnDeleteOrderName;
    private JButton btnEditOrderName;
    private JButton btnNewOrderName;
    private JCheckBox cbxOrderNumberRequired;
    private JFormattedTextField ftxUnallocated;
    private JButton jSave;
    private JButton jbAllocate;
    private JPanel panelRemaining;
    private JPanel panelTransControls;
    private JRadioButton radFaxed;
    private JRadioButton radFormat;
    private JRadioButton radInHand;
    private JRadioButton radList;
    private JRadioButton radQuoted;
    private JTable tblAgedDebt;
    private JTable tblOrderNames;
    private JTable tblTransactions;
    private JTextField txtOrderNumberFormat;
    
    /**
     * Loads the order regime controls from myCustomer. If no order number is required, it shows
     * QUOTED, a fresh order-names model and a blank format. It always finishes with the controls
     * read-only.
     */
    private void displayOrderRegimeTab()
    {
	    //	Is order number required?
	    if (myCustomer.isOrderNumberRequired() == true)	    {
	    	OrderRegime regime = myCustomer.getOrderRegime();
	    	
	        // An empty order type is written back to the regime as QUOTED, so the customer's
	        // regime object is changed just by displaying it.
	        if (regime.getOrderType().equals(""))
	        {
	        	// default to quoted
	            regime.setOrderType("QUOTED");
	        }

	        String type = regime.getOrderType();

	        // Each type is tested separately. A type that matches none of the five literals leaves
	        // every radio button unchanged.
	        if (type.equals("QUOTED"))
	        {
	        	radQuoted.setSelected(true);
	        }
	        
	        if (type.equals("FAXED"))
	        {
	        	radFaxed.setSelected(true);
	        }
	        
	        if (type.equals("IN HAND"))
	        {
	        	radInHand.setSelected(true);
	        }
	        
	        if (type.equals("FORMAT"))
	        {
	        	radFormat.setSelected(true);
	        }
	        
	        if (type.equals("LIST"))
	         {
	        	radList.setSelected(true);
	        }

	        //	Build a table model of order names...
	        buildOrderNamesTM(myCustomer.listOrderNames());

	        txtOrderNumberFormat.setText(regime.getOrderFormat());
	    }
	    else
	    {
	        radQuoted.setSelected(true);

	        tblOrderNames.setModel(getOrderNamesTM());

	        txtOrderNumberFormat.setText("");
	    }

	    // Passing false always disables the regime controls here, whatever the checkbox says.
	    handleRegimeStatus(false);
    }

    private void setRegimeRadiosEnabled(boolean enable)
    {
        radQuoted.setEnabled(enable);
        radFaxed.setEnabled(enable);
        radInHand.setEnabled(enable);
        radFormat.setEnabled(enable);
        radList.setEnabled(enable);
    }
    
    private void setRegimeListEnabled(boolean enable)
    {
        tblOrderNames.setEnabled(enable);
        btnNewOrderName.setEnabled(enable);
        btnDeleteOrderName.setEnabled(enable);
        btnEditOrderName.setEnabled(enable);
    }

    /**
     * The controls are enabled only when editing is allowed and an order number is required. The
     * order-name list and its buttons also need LIST to be selected.
     */
    private void handleRegimeStatus(boolean editable)
    {
        if ((editable == true) && (cbxOrderNumberRequired.isSelected() == true))
        {
            setRegimeRadiosEnabled(true);
            txtOrderNumberFormat.setEditable(true);
            
            setRegimeListEnabled(radList.isSelected());
        }
        else
        {
            setRegimeRadiosEnabled(false);
            txtOrderNumberFormat.setEditable(false);
        
            setRegimeListEnabled(false);
        }
    }

    /**
     * Set a sledgerquery to active or inactive...
     */
    private void updateSledgerQuery(int num, boolean active)
    {
        //	If necessary, update sledgerquery...
        SledgerQuery slq = SledgerQuery.findbyNoteGroup(num);

        try
        {
            slq.setActive(active);
            slq.save();
        }
        catch (JDataUserException jdue)
        {
            Helper.msgBoxE(this, "Error setting Sales Ledger Item InActive", "Error Updating Item");
            return;
        }

        //	Update underlying view immediately...
        int selectedRow = getSelectedRow();

		// Column 0 holds the query icon, and shadow column 2 holds the active flag (1 active, 0
		// inactive). These stay in step with the saved SledgerQuery.
		if (active)
		{
		    thisLedgerTransactionsTM.setValueAt(AccountTableManager.IMAGE_QUERY_ACTIVE, selectedRow, 0);
		    //	Set active on this ledger item...
		    thisLedgerTransactionsTM.setShadowValueAt(new Integer(1), selectedRow, 2);            
		}
		else
		{
		    thisLedgerTransactionsTM.setValueAt(AccountTableManager.IMAGE_QUERY_HISTORY, selectedRow, 0);
		    //	Set inactive on this ledger item...
		    thisLedgerTransactionsTM.setShadowValueAt(new Integer(0), selectedRow, 2);            
		}
    }

    /**
     * A save failure is rethrown unchecked. In that case myNewSledgerQuery is kept and the row is
     * not updated.
     */
    private void saveNewSledgerQuery(int num)
    {
        try
        {
            myNewSledgerQuery.setNoteGroup(num);
            myNewSledgerQuery.save();
        }
        catch (JDataUserException jdue)
        {
            throw new JDataRuntimeException("Error Creating new SledgerQuery entry", jdue);
        }
        myNewSledgerQuery = null;

        //	Update underlying view immediately...
        int selectedRow = getSelectedRow();

        thisLedgerTransactionsTM.setValueAt(AccountTableManager.IMAGE_QUERY_ACTIVE, selectedRow, 0);
        //	Set noteGroup object on this ledger item...
        thisLedgerTransactionsTM.setShadowValueAt(new Integer(num), selectedRow, 1);
        //	Set active on this ledger item...
        thisLedgerTransactionsTM.setShadowValueAt(new Integer(1), selectedRow, 2);
    }
    
    /**
     * Fills the allocation column (8) of each selected row from the outstanding column (7), in
     * selection order, until the payment's remaining amount runs out. The view row is converted to
     * a model row so that sorting does not misdirect writes.
     */
    private void handleAllocTx()
    {
        BigDecimal remaining = thisProcessAllocation.getCurrentRemaining();

        int[] rows = tblTransactions.getSelectedRows();

        for (int i = 0; i < rows.length; i++)
        {
            int currRow = rows[i];
            int selectedRow = tblTransactions.convertRowIndexToModel(currRow);

            Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
            
            if (myItem.getTyp() > 10)
            {
                // Typ values above 10 are always allocated their full column 7 amount and neither
                // draw on nor reduce the running remainder.
                thisLedgerTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(selectedRow, 7) , selectedRow, 8);
                continue;
            }

            // compareTo(...) < 1 means remaining is less than or equal to the outstanding amount.
            // In that case only the remainder is allocated, and every later selected row gets
            // zero. For example, with 100 remaining and rows owing 60 and 70, the first row gets
            // 60 and the second gets 40.
            if (remaining.compareTo((BigDecimal) thisLedgerTransactionsTM.getValueAt(selectedRow, 7)) < 1)
            {
//	        		Only allocate remainder...
                thisLedgerTransactionsTM.setValueAt(remaining, selectedRow, 8);
                remaining = new BigDecimal(0);
            }
            else
            {
                thisLedgerTransactionsTM.setValueAt(thisLedgerTransactionsTM.getValueAt(selectedRow, 7) , selectedRow, 8);
                remaining = remaining.subtract((BigDecimal) thisLedgerTransactionsTM.getValueAt(selectedRow, 7));
            }
        }

//	    Refresh remaining...
        ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
    }

    /**
     * Clears the allocation column (8) on every selected row. The rows are zeroed before the null
     * check, so the cells change even when the exception below is thrown.
     */
    private void handleRevAllocTx()
    {
        //	Reverse all selected allocations...
        int[] rows = tblTransactions.getSelectedRows();

        for (int i = 0; i < rows.length; i++)
        {
            int currRow = rows[i];
            int selectedRow = tblTransactions.convertRowIndexToModel(currRow);
            thisLedgerTransactionsTM.setValueAt(Helper.ZERO, selectedRow, 8);
        }

        if (thisProcessAllocation == null)
        {
            throw new ApplicationException("Could not reverse allocation!\nPlease close what you are doing and try again...");
        }

//	    Refresh remaining...
        ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
    }
    
    /**
     * Observer messages are handled by type. The String "NEW" marks that a query was just created.
     * "CUSTSITECOPIEDTOCUST" refreshes the address. An Integer is a noteGroup number. A
     * BusinessProcess means a transaction changed.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        logger.info("Updating customer view");

        if (arg == null)
        {
            return;
        }

        if (arg instanceof String)
        {
            String msg = (String) arg;

            if (msg.equals("NEW"))
            {
                isNewSledgerQueryCreated = true;
            }
            
            if (msg.equals("CUSTSITECOPIEDTOCUST"))
            {
                System.out.println("Copied site address to customer address");
                // With post codes enabled, county, country and post code are copied as well as the
                // address. Either way, Save is enabled so the change can be stored.
                if (SystemConfiguration.isUsingPostCodes())
                {
                    beanNameAddress.setAddress(myCustomer.getAddress());
                    beanNameAddress.setCounty(myCustomer.getCounty());
                    beanNameAddress.setCountry(myCustomer.getCountry());
                    beanNameAddress.setPostCode(myCustomer.getPostCode());
                }
                else
                {
                    beanNameAddress.setAddress(myCustomer.getAddress());
                }
                jSave.setEnabled(true);
            }

            return;
        }

        if (arg instanceof Integer)
        {
            Integer i = (Integer) arg;

            if (isInSLedgerQueryCreationMode)
            {
                if (i != null)
                {
                    saveNewSledgerQuery(i.intValue());
                }
            }
            else
            {
                if (isNewSledgerQueryCreated)
                {
                    if (i != null)
                    {
                        updateSledgerQuery(i.intValue(), true);
                    }
                }
            }

            // Both flags are cleared after any Integer message, so one noteGroup number is used
            // for only one create or update.
            isInSLedgerQueryCreationMode = false;
            isNewSledgerQueryCreated = false;
        }
        
        if (arg instanceof BusinessProcess)
        {
            logger.info("Business process argument...");
            
            // The depot's default cash customer is never refreshed here.
            if (myCustomer.equals(SystemInfo.getDepot().getDefaultCashCust())) return;
            
            if (tblTransactions.getSelectedRowCount() > 0 )
            {
                int selectedRow = getSelectedRow();
                logger.info("Selected row: " + selectedRow);

                //  get the Sledger associated with the selected row
                Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
                Integer master = (Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 3);

                //  If sledger belongs to this customer, refresh the master row
                //  else remove entry from ledger and master
                if ((myItem.getDepot() == myCustomer.getDepot()) &&
                        myItem.getCod().equals(myCustomer.getCod()))

                {
                    thisAccountTableManager.refreshMasterTMRow(master);
                    logger.info("refreshed row on master.");
                }
                else
                {
                    thisAccountTableManager.removeFromMaster(master);
                    logger.info("removed row from master.");
                    thisLedgerTransactionsTM.removeDataRow(selectedRow);
                    logger.info("removed row from ledgerTM");

                    // The touch list is indexed by the same ledger row number that was removed
                    // just above.
                    thisAccountTableManager.removeFromTouchList(selectedRow);
                    logger.info("removed row from touchlist.");
                }
            }

            reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
            logger.info("reloaded account tab");
        }

        logger.info("finished update.");
    }

    /**
     * Handle selection events...
     *
     * @param e ListSelectionEvent
     */
    @Override
    public void valueChanged(final ListSelectionEvent e)
    {
        // Only the final selection event is acted on. Columns 10 and 11 of the aged debt model
        // hold the customer depot and code. If the customer is not found, myCustomer is left
        // unchanged.
        if (!e.getValueIsAdjusting())
        {
            if (e.getSource().equals(tblAgedDebt.getSelectionModel()))
            {
                if (tblAgedDebt.getSelectedRow() != -1)
                {
                    Integer custDepot = (Integer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 10);
                    String custCode = (String) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 11);

                    try
                    {
                        myCustomer = Customer.findbyLocationCust(custDepot.shortValue(), custCode);
                        setLastPaymentInfo(myCustomer);
                    }
                    catch (JDataNotFoundException e1)
                    {
                    }
                }
            }
            
            if (e.getSource().equals(tblTransactions.getSelectionModel()))
            {
                int selectedRow = getSelectedRow();
                if (selectedRow != -1)
                {
                    int row = selectedRow;
                    Sledger sledger = (Sledger) ((DCSTableModel) tblTransactions.getModel()).getShadowValueAt(row,0);
                    // Passes the selected Sledger to listeners as the "enable" property, so they
                    // can set the state of their controls.
                    this.firePropertyChange( "enable", null, sledger);
                }
            }
        }
    }

    /**
     * Does nothing when no rows are selected. This frame listens to the ledger model only after
     * allocation mode has been set up.
     */
    private void handleAllocation()
    {
        int[] selectedItems = tblTransactions.getSelectedRows();

        if (selectedItems.length == 0)
        {
            return;
        }
     
        handleAllocationINNERS();
        
        thisLedgerTransactionsTM.addTableModelListener(this);
    }

    private void handleAllocationINNERS()
    {
        jbAllocate.setEnabled(false);

        allocating = true;
        // The allocation column is always shown. The discount column is shown only for customers
        // who are not bad debt.
        Helper.makeColumnVisible(tblTransactions, 8, 70, 70);
        
        if (myCustomer.isBadDebt() == false)
        {
            Helper.makeColumnVisible(tblTransactions, 9, 70, 70);
        }

        //	Make column editable...
        setCellEditors();

        //	Show the ProcessAllocation JPanel where this occurs...
        thisProcessAllocation = new ProcessAllocation(thisAccountTableManager);
        ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        beanAllocationDate.setDate(SystemInfo.getOperatingDate());

        panelTransControls.setVisible(true);
        panelRemaining.setVisible(true);
    }

    private void setCellEditors1()
    {
        tblTransactions.getColumn("Allocation").setCellEditor(thisAccountTableManager.getAllocationEditor());
        tblTransactions.getColumn("Discount").setCellEditor(thisAccountTableManager.getDiscountEditor());
    }

    private void setCellEditors()
    {
        allocatedEditor = new BigDecimalEditor();
        tblTransactions.getColumn("Allocation").setCellEditor(allocatedEditor);
        discountEditor = new BigDecimalEditor();
        tblTransactions.getColumn("Discount").setCellEditor(discountEditor);
    }
    
    private void handleReverseAlloc()
    {
        int selectedRow = getSelectedRow();

        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

        //	Reverse the allocation of the selected item...
        thisProcessAllocation = new ProcessAllocation(thisAccountTableManager);
        thisProcessAllocation.loadAllocation(myItem.getSer());
        thisProcessAllocation.reverseAndSave();
        
        thisAccountTableManager.refreshMasterTM(); 
        reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
        
        handleClearAllocationPanel();
    }

    /**
     * Returns without doing anything if the lock cannot be registered. The lock is released after
     * both the edit and the not-editable paths. Only payment, credit note and invoice types have
     * editors.
     */
    private void handleEdit()
    {
        if (!registerForLock())
        {
            return;
        }

        int selectedRow = getSelectedRow();

        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

        if (myItem.isEditable())
        {
            if (myItem.getTyp() == SalesType.PAYMENT.transTypeNumber())
            {
                handleEditPayment(myItem);
            }

            if (myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
            {
                handleEditCreditNote(myItem);
            }

            if (myItem.getTyp() == SalesType.INVOICE.transTypeNumber())
            {
                handleEditInvoice(myItem);
            }
        }
        else
        {
            Helper.msgBoxI(this, "Transaction cannot be edited", "No Modification Allowed");
        }

        lock.releaseLock();
    }

    private void handleEditPayment(Sledger myItem)
    {
        ProcessModifyPayment modPayment = new ProcessModifyPayment(myItem);

        DlgEditCustomerPayment dlg = new DlgEditCustomerPayment(modPayment, isPOHView());
        dlg.showMe();

        // Return status 1 means the dialog applied a change. The row is moved to the touch list
        // and refreshed if it still belongs to this customer, and removed otherwise.
        if (dlg.getReturnStatus() == 1)
        {
            int selectedRow = getSelectedRow();

            //	Refresh the affected row then refresh master TM.
            Integer master = (Integer) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 3);

            if ((myItem.getDepot() == myCustomer.getDepot()) &&
                    myItem.getCod().equals(myCustomer.getCod()))

            {
                thisAccountTableManager.addToTouchList(selectedRow);
                thisAccountTableManager.refreshLedgerTMRow(selectedRow);
                thisAccountTableManager.refreshMasterTMRow(master);
            }
            else
            {
                thisAccountTableManager.removeFromMaster(master);
                thisLedgerTransactionsTM.removeDataRow(selectedRow);
                thisAccountTableManager.removeFromTouchList(selectedRow);
            }

            reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
        }

        dlg = null;
    }

    private void handleEditCreditNote(Sledger myItem)
    {
        Ihead myHead = myItem.getMyIhead();

        ProcessModifyCreditNote thisSession = new ProcessModifyCreditNote();
        thisSession.setDocument(myHead);
        thisSession.setSledger(myItem);

        ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
        newFrame.getEditorLink().addObserver(this);
        newFrame.showMe(false);
    }

    private void handleEditInvoice(Sledger myItem)
    {

	    long start = System.currentTimeMillis();

        Ihead myHead = myItem.getMyIhead();

        ProcessModifyInvoice thisSession = new ProcessModifyInvoice();
        thisSession.setDocument(myHead);
        thisSession.setSledger(myItem);

        ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
        
        // The document editor reports completion as "ibde_finished". Refresher then reloads unless
        // the configuration turns off customer view reloads.
        newFrame.addPropertyChangeListener(new Refresher());
        
        newFrame.getEditorLink().addObserver(this);
        newFrame.showMe(false);

	    long end = System.currentTimeMillis();
    	
	    System.out.println("edit in " + (end - start) + "ms");
    }
    
    public class Refresher implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("ibde_finished"))
			{
				if (SystemConfiguration.isCustomerViewNoReload() == true)
				{
					return;
				}

				reload();
			}
		}
	}

    public class ConsolidationRefresher implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent event) {
			if (event.getPropertyName().equals("ibde_finished"))
			{
				loadConsolidations();
			}
		}
	}
    
    /**
     * The lock is taken first and is released whether or not the user confirms. Rows are removed
     * from master, then ledger, then the touch list, before the type-specific delete runs. The
     * account tab is reloaded only for the five listed types.
     */
    private void handleDelete()
    {
        if (!registerForLock())
        {
            return;
        }

        int selectedRow = getSelectedRow();

        logger.info("Before deleting....");
        logger.info("Selected row:" + selectedRow);
        TableModel model = thisAccountTableManager.getMasterTransactionsTM();
        if (model != null) logger.info("Master row count: " + model.getRowCount());
        model = thisAccountTableManager.getLedgerTransactionsTM();
        if (model != null)logger.info("Ledger row count: " + model.getRowCount());

        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);

        // The master index is read before any removal, because removeDataRow shifts the shadow
        // data.
        Integer master = (Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 3);

        if ( myItem.isDeletable() )
        {
            if (Helper.msgBoxOKCancel(this, "Delete this transaction?", "Confirm Deletion"))
            {
                thisAccountTableManager.removeFromMaster(master);
                logger.info("After deleting from master....");
                logger.info("Selected row:" + selectedRow);
                model = thisAccountTableManager.getMasterTransactionsTM();
		        if (model != null) logger.info("Master row count: " + model.getRowCount());
                model = thisAccountTableManager.getLedgerTransactionsTM();
                if (model != null)logger.info("Ledger row count: " + model.getRowCount());
                thisLedgerTransactionsTM.removeDataRow(selectedRow);
                logger.info("After deleting from ledger....");
                logger.info("Selected row:" + selectedRow);
                model = thisAccountTableManager.getMasterTransactionsTM();
		        if (model != null) logger.info("Master row count: " + model.getRowCount());
                model = thisAccountTableManager.getLedgerTransactionsTM();
                if (model != null)logger.info("Ledger row count: " + model.getRowCount());

                thisAccountTableManager.removeFromTouchList(selectedRow);

                if (myItem.getTyp() == SalesType.PAYMENT.transTypeNumber())
                {
                    handleDeletePayment(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.CREDIT_NOTE.transTypeNumber())
                {
                    handleDeleteCreditNote(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.INVOICE.transTypeNumber())
                {
                    handleDeleteInvoice(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.DISCOUNT_ALLOWED.transTypeNumber())
                {
                    handleDeleteDiscount(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
                else if (myItem.getTyp() == SalesType.REFUND.transTypeNumber())
                {
                    handleDeleteRefund(myItem);
                    reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
                }
            }
        }
        else
        {
            Helper.msgBoxI(this, "Transaction cannot be deleted", "No Deletion Allowed");
        }

        lock.releaseLock();
    }
    
    public void reloadAccountTab()
    {
        reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
    }
    
    private void handleDeletePayment(Sledger myItem)
    {
        ProcessDeletePayment deletePayment = new ProcessDeletePayment(myItem);

        deletePayment.completePayment();
    }
}
