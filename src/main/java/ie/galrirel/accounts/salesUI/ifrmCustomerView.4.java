package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.DetailTotalPanel;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.genericsubreport.rptStatementSubReport;
import ie.galrirel.accounts.sales.rptInvoice;
import ie.galrirel.accounts.sales.rptStatement;
import ie.galrirel.accounts.sales.rptStatementBalForward;
import ie.galrirel.accounts.salesUI.mvc.dialogSubReportTextArea.DlgSubReportText;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.common.report.Reportable;
import ie.galrirel.lockmanagement.ILockDatabase;
import ie.galrirel.lockmanagement.LockDatabase;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;
import ie.torletec.hire.imaging.ui.AssocContractImagesDlg;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;
import java.util.Observer;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

public class ifrmCustomerView extends DCSInternalFrame implements Dirtyable, Observer, ListSelectionListener, TableModelListener,
        PropertyChangeListener {

    private DCSTableModel thisLedgerTransactionsTM;
    private DCSTableModel masterTransactionsTM;
    private ProcessAllocation thisProcessAllocation = null;
    private DCSTableModel thisAgedDebtTM;
    private Customer myCustomer = null;
    private AccountTableManager thisAccountTableManager = null;
    private boolean allocating = false;
    DCSReportJfree8 rptStatment = null;
    private Boolean fillStatementReportStatus = null;
    Period lastStatementPeriod = null;
    private DetailTotalPanel consolidation = new DetailTotalPanel();
    private InvoiceConsolidationProcess consolidationProcess = new InvoiceConsolidationProcess();
    private ILockDatabase lock = new LockDatabase();
    private beanCustomerSearch beanSearch;
    private JCheckBox cbxVatExempt;
    private JFormattedTextField ftxUnallocated;
    private JRadioButton jradioBadDebt;
    private PanelContacts panelContacts;
    private JPanel panelRemaining;
    private JPanel panelTransControls;
    private JPanel panelTurnoverAnalysis;
    private JPopupMenu popupAged;
    private JTable tblAgedDebt;
    private JTable tblTransactions;
    private JTabbedPane tbpDetails;
    private JTextField txtOrderNumberFormat;
    private JTextField txtVatRegistrationNo;


    private void cboConsolidationLevelItemStateChanged(ItemEvent evt) {
        loadConsolidations();
    }

    private void tbpDetailsStateChanged(ChangeEvent evt) {
        if (tbpDetails.getSelectedComponent() == panelTurnoverAnalysis) {
            handleDisplayTurnover();
        }
    }

    private void ftxHireDiscMouseClicked(MouseEvent evt) {
    }

    private void mnuReverseTxActionPerformed(ActionEvent evt) {
        handleRevAllocTx();
    }

    private void mnuAllocateTxActionPerformed(ActionEvent evt) {
        handleAllocTx();
    }

    private void mnuReverseActionPerformed(ActionEvent evt) {
        if (thisProcessAllocation != null) {
            thisProcessAllocation.autoReverseAllocation();
            ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        }
    }

    private void mniEmailDocumentsActionPerformed(ActionEvent evt) {
        handleEmailDocuments();
    }


    /**
     * A NullPointerException from the reset is taken to mean there is no enquiry process, and the
     * filter is abandoned.
     */
    private void jbFilterActionPerformed(ActionEvent evt) {
// check if already in enquiry mode and if so reset filter
        try {
            thisAccountTableManager.getEnquiryProcess().reset();
        } catch (NullPointerException ex) {
            return;
        }

// Bring up the filter (WhereObject) builder
        DlgQueryCustomerTx dlg = new DlgQueryCustomerTx(thisAccountTableManager.getEnquiryProcess());
        dlg.showMe(false);

// - if pressed ok then using the the current date range, reload the account tab
        if (dlg.ok()) {
            // Busy ...
            PleaseWait progress = new PleaseWait("Loading Details");
            Helper.getMasterFrame().getContentPane().add(progress);
            progress.displayProgress();
            progress.setValue(10);
            // The first load refreshes the master model; the loadAndFilter call with 0 then
            // rebuilds the ledger view showing all transactions under the new filter.
            thisLedgerTransactionsTM = thisAccountTableManager.loadTransactions(false);
            masterTransactionsTM = thisAccountTableManager.getMasterTransactionsTM();
            progress.setValue(50);
            progress.setValue(90);
            progress.setVisible(false);
            progress = null;
            thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(new Integer(myCustomer.getDepot()), myCustomer.getCod(), 0);
            formatTransactionTable();
            thisAccountTableManager.fillIcons(thisLedgerTransactionsTM);
            thisAccountTableManager.fillIHead(thisLedgerTransactionsTM);
            thisAccountTableManager.unsetLoaded(new Integer(myCustomer.getDepot()), myCustomer.getCod());
            thisAccountTableManager.initLedgerTouchList();
            thisAccountTableManager.initMasterTouchList();
        }
    }

    private void mniViewDetailActionPerformed(ActionEvent evt) {
        new rptInvoice();
        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        DlgSalesLedger dlg = new DlgSalesLedger(myItem);
        dlg.showMe(670, 600);
    }

    /**
     * Starts from a blank invoice report and swaps in the invoice header's report when there is
     * one.
     */
    private void mniPrintDocketActionPerformed(ActionEvent evt) {
        rptInvoice rpt = new rptInvoice();
        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        Ihead myIhead = myItem.getMyIhead();
        if (myIhead != null) {
            rpt = (rptInvoice) myIhead.getReport();
        }
        if (rpt != null) {
            if (rpt instanceof Reportable){
                ((Reportable)rpt).print();
            }else{
                rpt.printPDF(true);
            }
            return;
        }
    }

    private void cbxVatExemptActionPerformed(ActionEvent evt) {
        if (cbxVatExempt.isSelected()) {
            txtVatRegistrationNo.setEditable(true);
        } else {
            txtVatRegistrationNo.setEditable(false);
        }
    }

    private void panelContactsPropertyChange(PropertyChangeEvent evt) {
        // Search words are rebuilt only for a visible frame with at least one contact.
        if (isVisible() && panelContacts.getListSize() > 0) {
            myCustomer.createSearchWords();
        }
    }

    /**
     * The reversal runs only while holding the record lock, which is released straight afterwards.
     */
    private void mniReverseAllocActionPerformed(ActionEvent evt) {
        if (registerForLock()) {
            handleReverseAlloc();
            lock.releaseLock();
        }
    }

    private void mniDeleteActionPerformed(ActionEvent evt) {
        handleDelete();
    }

    private void mniEditActionPerformed(ActionEvent evt) {
        handleEdit();
    }

    private void mniCreditActionPerformed(ActionEvent evt) {
        handleCredit();
    }

    private void jRadioCashActionPerformed(ActionEvent evt) {
        handleCashAccount();
    }

    private void jRadioCreditActionPerformed(ActionEvent evt) {
        handleCreditAccount();
    }

    /**
     * Unlike reversal, the lock is kept after allocation starts; OK or Cancel releases it.
     */
    private void jbAllocateActionPerformed(ActionEvent evt) {
        if (registerForLock()) {
            handleAllocation();
        }
    }

    private void jradioBadDebtActionPerformed(ActionEvent evt) {
        if (jradioBadDebt.isSelected()) {
            handleBadDebtWriteOff();
        }
    }

    /**
     * Enters allocation mode only after the record lock is taken; columns 8 and 9 carry the
     * editable allocation values. Only transactions with type above 10 get a ProcessAllocation
     * loaded from their serial, so for lower types thisProcessAllocation keeps its previous value.
     */
    private void mniEditAllocActionPerformed(ActionEvent evt) {
        if (!registerForLock()) {
            return;
        }
        allocating = true;
        Helper.makeColumnVisible(tblTransactions, 8, 70, 70);
        Helper.makeColumnVisible(tblTransactions, 9, 70, 70);
        setCellEditors();
        panelTransControls.setVisible(true);
        panelRemaining.setVisible(true);

        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        if (myItem.getTyp() > 10) {
            thisProcessAllocation = new ProcessAllocation(thisAccountTableManager);
            thisProcessAllocation.loadAllocation(myItem.getSer());
            ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        }
        // Registering here means later model edits reach this frame's tableChanged while
        // allocating.
        thisLedgerTransactionsTM.addTableModelListener(this);
    }

    /**
     * Cancel discards unsaved edits by refreshing the master model and then reloading the ledger
     * from it, so both models agree before the allocation panel is cleared and the lock released.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        // Get rid of any changes that haven't been saved yet
        thisAccountTableManager.refreshMasterTM();
        // reload only to get the ledgerTM the same as the master TM
        reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());
        handleClearAllocationPanel();
        allocating = false;
        lock.releaseLock();
    }

    /**
     * The allocation is only committed when the remaining amount is exactly zero (compareTo
     * ignores scale, so 0.00 matches 0); otherwise the user is told and nothing is saved. The lock
     * is released on every path, including the refusal, so a failed OK ends the allocation lock
     * while the panel stays open.
     */
    private void btnOKActionPerformed(ActionEvent evt) {
        if (thisProcessAllocation != null &&
                thisProcessAllocation.getCurrentRemaining() != null &&
                thisProcessAllocation.getCurrentRemaining().compareTo(Helper.ZERO) == 0) {

            if (handleProcessAllocation()) {
                allocating = false;
                reloadAccountTab(new Integer(myCustomer.getDepot()), myCustomer.getCod());

                Helper.makeColumnInvisible(tblTransactions, 1);
                Helper.makeColumnInvisible(tblTransactions, 9);
                Helper.makeColumnInvisible(tblTransactions, 11);
            }

        } else {
            Helper.msgBoxI(this, "Amount remaining is not 0", "Allocation not complete");
        }
        lock.releaseLock();
    }

    private void jradioNormalActionPerformed(ActionEvent evt) {
        handleAccountStatusNormal();
    }

    private void jradioSuspendedActionPerformed(ActionEvent evt) {
        // The suspend handler runs only when the account is currently "N", so reselecting
        // Suspended does nothing.
        if (myCustomer.getSuspend().equalsIgnoreCase("N")) {  // if not already suspended
            handleAccountStatusSuspend();
        }
    }

    private void mnuAllocateActionPerformed(ActionEvent evt) {
        if (thisProcessAllocation != null) {
            thisLedgerTransactionsTM = thisProcessAllocation.autoAllocate(tblTransactions.getModel());
            ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
        }
    }

    /**
     * Runs when the cell editor property changes, treated as the end of an edit. Each selected
     * view row is mapped to the model index because sorting can make them differ; type above 10
     * rows feed their column 8 amount into the allocation, and every row is added to the touch
     * list for saving.
     */
    private void tblTransactionsPropertyChange(PropertyChangeEvent evt)
    {
        if (evt.getPropertyName().equals("tableCellEditor")) {  // End of editing
            int[] selectedItems = tblTransactions.getSelectedRows();
            for (int i = 0; i < selectedItems.length; i++) {
                int selectedRow = tblTransactions.convertRowIndexToModel(selectedItems[i]);
                Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
                if (myItem.getTyp() > 10 && thisProcessAllocation != null) {
                    thisProcessAllocation.addCreditTransaction(myItem);
                    thisProcessAllocation.setCreditAllocation(myItem, (BigDecimal) thisLedgerTransactionsTM.getValueAt(selectedRow, 8));
                }
                thisAccountTableManager.addToTouchList(selectedRow);
            }

            if (thisProcessAllocation == null) {
                // With no allocation in progress the unallocated field shows zero at two decimals.
                ftxUnallocated.setValue(BigDecimal.valueOf(0).setScale(2, BigDecimal.ROUND_HALF_UP));
            } else {
                ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
            }
        }
    }

    private void jbAllocateMouseClicked(MouseEvent evt) {
    }

    private void btnEditSuspendActionPerformed(ActionEvent evt) {
        handleEditSuspendReason();
    }

    private void mniUpdateOrderNoActionPerformed(ActionEvent evt) {
        int selectedRow = getSelectedRow();
        Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
        Ihead myHead = myItem.getMyIhead();

        if (myHead == null) {
            Messages.error("There is no invoice for that entry!");
            return;
        }

        String initial = myHead.getOrderNo();
        String result = Helper.msgBoxInput(this,
                "Modify Order Number",
                initial);

        // A null result means the input box was cancelled, so the order number is left unchanged;
        // a save failure is rethrown unchecked.
        if (result != null) {
            myHead.setOrderNo(result);
            try {
                myHead.save();
            } catch (JDataUserException jdue) {
                throw new JDataRuntimeException("Error updating Order Number.", jdue);
            }
        }
    }

    private void mniQueryOffActionPerformed(ActionEvent evt) {
        handleDeActivateSLedgerQuery();
    }

    private void mniQueryActionPerformed(ActionEvent evt) {
        handleSLedgerQuery();
    }

    private void btnDeleteOrderNameActionPerformed(ActionEvent evt) {
        deleteOrderName();
    }

    private void btnEditOrderNameActionPerformed(ActionEvent evt) {
        editOrderName();
    }

    private void btnNewOrderNameActionPerformed(ActionEvent evt) {
        addOrderName();
    }

    private void txtOrderNumberFormatFocusLost(FocusEvent evt) {
        System.out.println("Setting The OrderNumber Format");
        myCustomer.getOrderRegime().setOrderFormat(txtOrderNumberFormat.getText());
    }

    private void radListActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("LIST");
        handleRegimeStatus(true);
    }

    private void radFormatActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("FORMAT");
        handleRegimeStatus(true);
    }

    private void radInHandActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("IN HAND");
        handleRegimeStatus(true);
    }

    private void radFaxedActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("FAXED");
        handleRegimeStatus(true);
    }

    private void radQuotedActionPerformed(ActionEvent evt) {
        myCustomer.getOrderRegime().setOrderType("QUOTED");
        handleRegimeStatus(true);
    }

    private void btnDeleteSubActionPerformed(ActionEvent evt) {
        deleteSlave();
    }

    private void btnNewSubActionPerformed(ActionEvent evt) {
        addSlave();
    }

    private void btnNewGroupActionPerformed(ActionEvent evt) {
        makeMaster();
    }

    /**
     * Ignores clicks with no customer loaded or no selected row. Columns 10, 11 and 12 of the
     * aged-debt model hold depot, account code and the Customer; the clicked column name picks the
     * age filter, each bucket passing the upper day bound (Current gives 30, 30 Days gives 60, up
     * to 150 Days giving 180), -1 for unallocated and 0 for all.
     */
    private void tblAgedDebtMouseClicked(MouseEvent evt) {
        if (beanSearch.getCustomer() == null) {
            return;
        }
        if (tblAgedDebt.getSelectedRow() < 0) {
            return;
        }
        if (thisAgedDebtTM.getRowCount() > 0) {
            String accountCode = (String) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 11);
            Integer depot = (Integer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 10);
            setLastPaymentInfo((Customer) thisAgedDebtTM.getValueAt(tblAgedDebt.getSelectedRow(), 12));
            String columnName = tblAgedDebt.getColumnName(tblAgedDebt.getSelectedColumn());

            // Button 1 is the left mouse button; any other button only opens the aged popup, and
            // only while allocating.
            if (evt.getButton() == 1) {  // only if left button clicked
                // Pending ledger edits are pushed to the master model before the ledger is
                // reloaded with the new filter, so they are not lost.
                thisAccountTableManager.updateMasterTM();
                if (columnName.equals("Current")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 30);
                } else if (columnName.equals("30 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 60);
                } else if (columnName.equals("60 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 90);
                } else if (columnName.equals("90 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 120);
                } else if (columnName.equals("120 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 150);
                } else if (columnName.equals("150 Days")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 180);
                } else if (columnName.equals("UnAllocated")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, -1); //Closed set to active (-1)
                } else if (columnName.equals("Total")) {
                    thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, accountCode, 0); //All
                }

                formatTransactionTable();

                // A row whose account code is "Total" spans several accounts, so the depot and
                // host columns are shown; otherwise they are hidden.
                if (accountCode.equals("Total")) {
                    //Make visible depot and host columns
                    Helper.makeColumnVisible(tblTransactions, 10, 35);
                    Helper.makeColumnVisible(tblTransactions, 12, 35, 35);
                    Helper.makeColumnVisible(tblTransactions, 13, 70, 70);
                } else {
                    Helper.makeColumnInvisible(tblTransactions, 9);
                    Helper.makeColumnInvisible(tblTransactions, 11);
                    Helper.makeColumnInvisible(tblTransactions, 12);
                }

                // Reformatting the table resets column layout, so the allocation columns and
                // editors are restored when allocating.
                if (allocating) {
                    Helper.makeColumnVisible(tblTransactions, 8, 70, 70);
                    Helper.makeColumnVisible(tblTransactions, 9, 70, 70);
                    setCellEditors();
                }
            } else if (allocating) {
                popupAged.show(tblAgedDebt, evt.getX(), evt.getY());
            }
        }
    }

    /**
     *  Save the statement report into a CSV file.
     */
    private void btnCSVActionPerformed(ActionEvent evt) {
         if (fillStatementReport() == true) {
            rptStatment.saveAsCSV(getParent());
        }
    }

    private void btnPrintActionPerformed(ActionEvent evt) {
        if (tbpDetails.getSelectedComponent() == consolidation) {
            consolidationProcess.getReport().preview();
        } else {
            if (fillStatementReport() == true) {
                rptStatment.setAttachments(getScannedDocuments());
                rptStatment.printPDF(true, 2);

                // The extra sub-report is printed only when configuration turns it on and the
                // entered text is non-empty.
                if (SystemConfiguration.printStatementSubReportDuringDocumentRun()) {
                    DlgSubReportText dlgText = new DlgSubReportText(Helper.getMasterFrame(), true);
                    dlgText.setLocationRelativeTo(Helper.getMasterFrame());
                    dlgText.setVisible(true);
                    if (dlgText.getSubReportText() != null && !dlgText.getSubReportText().isEmpty()) {
                        rptStatementSubReport rpt = new rptStatementSubReport(dlgText.getSubReportText());
                        rpt.printPDF(false, 2);
                    }
                }
            }
        }

    }

    /**
     * Returns null unless POH imaging is active, in which case the user picks files to attach.
     */
    private List<File> getScannedDocuments() {
        List<File> files = null;
        if (SystemConfiguration.isPOHImagingActive()) {
            AssocContractImagesDlg dlg = new AssocContractImagesDlg(thisLedgerTransactionsTM);
            dlg.showMe(false);
            files = dlg.getFileList();
        }
        return files;
    }

    private void btnEmailActionPerformed(ActionEvent evt) {
        if (fillStatementReport() == true) {
            rptStatment.setEmailDefaults(myCustomer.getAccountsEmail(), "Statement");
            rptStatment.sendByEmail(getDesktopPane(), getScannedDocuments());
        }
    }

    private void btnPrintPreviewActionPerformed(ActionEvent evt) {
        if (tbpDetails.getSelectedComponent() == consolidation) {
            consolidationProcess.getReport().preview();
        } else {
            if (fillStatementReport() == true) {
                rptStatment.previewPDF();
            }
        }

        // The sub-report text dialog opens after every preview, consolidation or not, even when
        // the statement could not be filled.
        DlgSubReportText dlgText = new DlgSubReportText(Helper.getMasterFrame(), true);
        dlgText.setLocationRelativeTo(Helper.getMasterFrame());
        dlgText.setVisible(true);
        if (dlgText.getSubReportText() != null && !dlgText.getSubReportText().isEmpty()) {
            rptStatementSubReport rpt = new rptStatementSubReport(dlgText.getSubReportText());
            rpt.previewPDF();
        }
    }


    /**
     * Returns true only when the period dialog is confirmed and the built statement has at least
     * one row; on that path rptStatment holds the report callers then print, email or export. On
     * any false return rptStatment is left as an empty DCSReportJfree8 or unchanged, so callers
     * must check the result before using it.
     */
    private boolean fillStatementReport() {
//Launch a dialog then fill the report Customer Statement using the correct date range

        boolean reverse = false;
        System.out.println("Statement: '" + myCustomer.getStatement() + "'");
        // Statement type "B" is tested after trim here but without trim below, so a padded "B "
        // value defaults the reverse flag on yet still builds a plain rptStatement rather than the
        // balance-forward one.
        if (myCustomer.getStatement().trim().equals("B")) {
            reverse = true;
        }
        DlgStatementPeriod dlg = new DlgStatementPeriod(myCustomer, lastStatementPeriod, reverse);
        if (dlg.getReturnStatus() == 1) {
            // Remembering the chosen period lets the next statement dialog open on the same range.
            lastStatementPeriod = dlg.getPeriod();
            if (myCustomer.getStatement().equals("B")) {
                rptStatment = new rptStatementBalForward(dlg.getPeriod(), myCustomer, dlg.getReverse());
            } else {
                rptStatment = new rptStatement(myCustomer.getDepot(), myCustomer.getCod(), dlg.getPeriod(), dlg.getReverse());
            }
            // A report with a null model or zero rows counts as no statement; a non-null empty
            // report is put in place so rptStatment is never left pointing at the rejected one.
            if (rptStatment == null || rptStatment.getTableModel() == null || rptStatment.getTableModel().getRowCount() == 0) { //Check that there are results for statement
                Helper.msgBoxI(this, "Customer has no results for a Statement", "No Statement Report");
                rptStatment = new DCSReportJfree8();
                fillStatementReportStatus = new Boolean(false);
                return false;
            } else { // Results exist
                return true;
            }
        } else {
            fillStatementReportStatus = new Boolean(false);
            return false;
        }
    }
}
