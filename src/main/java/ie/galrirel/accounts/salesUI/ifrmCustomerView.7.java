package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.IconCellRenderer;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.NoteDB;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.PanelContacts;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.commonUI.site.SitePanel;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerCreditStatus;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.salesUI.action.RubberChequeAction;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.beans.beanNameAddress;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.DCSUtils;
import ie.galrirel.common.ExcelAdapter;
import ie.galrirel.common.PleaseWait;
import ie.galrirel.common.StandardDecimalRenderer;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

public class ifrmCustomerView extends DCSInternalFrame
  implements Dirtyable, Observer, ListSelectionListener, TableModelListener, PropertyChangeListener
{
    
  private static final Logger logger = Logger.getLogger( ifrmCustomerView.class );
  
	////////////////////////////////////////////////////////////////
    // Variables
	////////////////////////////////////////////////////////////////
  private DCSComboBoxModel      	thisLocationCBM ;			// List of locations with shadow
  
  private DCSTableModel         	thisLedgerTransactionsTM ;
  private DCSTableModel         	masterTransactionsTM ;
  
  
  private ProcessAllocation thisProcessAllocation = null ;
  private DCSTableModel         	thisAgedDebtTM ;
  
  private Customer              	myCustomer = null ;	
  private AccountTableManager   	thisAccountTableManager = null ;
  private DCSTableModel         	modelSlaves = null;	// sub-accounts
  private DefaultTableModel       modelOrderNames = null ;
  /**
   * While true, the allocation columns 8 and 9 are shown in the transactions table.
   */
  private boolean allocating = false ;
  DCSReportJfree8 rptStatment = null;
  private Boolean fillStatementReportStatus = null;
  
  /**
   * This is the editing mode clearDown restores when the customer is cleared.
   */
  private boolean initialEditingMode = true;
  
  private RubberChequeAction rubberCheque ;
  private PanelContacts panelContacts;
  private SitePanel sitePanel1;
  private JCheckBox staff;
  private JTable tblAgedDebt;
  private JTable tblOrderNames;
  private JTable tblSalesAnalysis;
  private JTable tblSubsidaries;
  private JTable tblTransactions;
  private JTextArea txaPopUpNote;
  private JTextField txtCategory;
  private JFormattedTextField txtCreditLimit;
  private JTextField txtCustomerID;
  private JTextArea txtCustomerNote;
  private JTextField txtVatRegistrationNo;

   /**
    * Tracks whether a combo's selection differs from the value it held before the user first
    * changed it. Call reset() after loading a customer so the next change is measured from the
    * loaded value.
    */
   private class CheadPropogationListener implements ItemListener
  {
    private boolean _changed = false;
    private Object _origVal = null;
    private Object _val = null;
    
    public void itemStateChanged(ItemEvent e) 
    {
      // A combo change fires DESELECTED for the old item and then SELECTED for the new one. Only
      // the first DESELECTED is kept, so repeated changes still compare against the original
      // value.
      switch(e.getStateChange())
      {
        case ItemEvent.SELECTED :
          _val = e.getItem();
          logger.debug("Val -> " + _val);
          break;
        case ItemEvent.DESELECTED :
          // remember the value held before the first change
          if(!_changed)
          {
            _origVal = e.getItem();
            _changed = true;
          }
          break;
      }
    }
    
    /**
     * This returns true only when a change happened and the final value differs from the original.
     * For example, changing A to B and back to A gives false, and changing A to B gives true. If
     * the original was null, any non-null final value counts as a change.
     */
    public boolean propogationRequired()
    {
      if(_changed)
      {
       if(_origVal != null)
       {
         // The final value can be null when the last event seen was a deselection.
         return (_val == null || !_val.equals(_origVal));    
       }
       else
       {
        return (_val != null);  
       }
      }
      return false ;
    }
    
    /**
     * This clears all state, so propogationRequired() returns false until a new DESELECTED event
     * arrives.
     */
    public void reset()
    {
      _changed = false;
      _origVal = null;
      _val = null;
    }
  }
  
  
  
  
  /**
   * A null or empty input is treated as a cancel, and nothing is added to the table or the
   * customer.
   */
  private void addOrderName()
  {
    String newname = Helper.msgBoxInput(this,"Enter a new Name to be added to list","");
    if (newname == null || newname.equals(""))
    {
      return;
    }
    // The table row and the customer's list are updated together so they stay in step.
    modelOrderNames.addRow(new Object[]{newname}) ;
    myCustomer.addOrderName(newname);
  }
  
  
  private void editOrderName()
  {
    // With no row selected the edit is ignored.
    int row = tblOrderNames.getSelectedRow();
    if (row == -1)
      return;
    String name = (String) modelOrderNames.getValueAt(row,0);
    String newname = Helper.msgBoxInput(this,"Edit Name",name);
    if (newname == null || newname.equals(""))
    {
      return;
    }
    // An edit is stored as a delete of the old name followed by an add of the new one. A cancelled
    // or empty input leaves both the table and the customer untouched.
    modelOrderNames.setValueAt(newname,row,0);
    myCustomer.deleteOrderName(name);
    myCustomer.addOrderName(newname); 
  }
  
  private void deleteOrderName()
  {
    System.out.println("Deleting Ordername");
    int row = tblOrderNames.getSelectedRow();
    if (row == -1)
      return;
    // The name must be read before the row is removed, because afterwards the index points at a
    // different row or none.
    String name = (String) modelOrderNames.getValueAt(row,0);
    modelOrderNames.removeRow(row);
    myCustomer.deleteOrderName(name);
  }
   
  /**
   * The "<M>" prefix is kept exactly as given, because Helper.buildTM receives it as a column key.
   */
  private void buildAccountGroupsTM(List slaves)
  {
    String[] strCols = {"<M>descDepot", "cod", "nam" };
    String[] strHeads = {"Depot", "Code", "Account"};
    
    modelSlaves = Helper.buildTM(slaves, strCols, strHeads, Customer.getET());
    tblSubsidaries.setModel(modelSlaves);
  }
  
  private DCSTableModel getOrderNamesTM()
  {
    String[] strCols = {"Name" } ;
    Class[] classes = {String.class} ;
  
    return new DCSTableModel(strCols,classes) ;
  } 
  
  /**
   * Every element of names is cast to String, so any other element type fails with
   * ClassCastException.
   */
  private void buildOrderNamesTM(List names)
  {
    modelOrderNames = getOrderNamesTM();
    
    Iterator it = names.iterator();
    while(it.hasNext())
    {
      String name = (String) it.next();
      Object[] data = {name};
      modelOrderNames.addRow(data);
    }     
    tblOrderNames.setModel(modelOrderNames);
  }
   
  
  private void columnAlignAgedDebt()
  {
  	tblAgedDebt.setDefaultRenderer(BigDecimal.class, new StandardDecimalRenderer(true)) ;
  }
  
  /**
   * This resets the frame to the no-customer state and drops the cached statement report and the
   * allocation state. The aged-debt model is emptied in place rather than replaced.
   */
  private void clearDown()
  {
    myCustomer = null ;
    rptStatment = null;
    fillStatementReportStatus = null;
    beanSearch.setCustomer(null);
    jRadioCash.setSelected(false);
    jRadioCredit.setSelected(false);
    thisAgedDebtTM.setRowCount(0) ;
    tblAgedDebt.setModel(thisAgedDebtTM);
    tblTransactions.setModel(thisAccountTableManager.initBlankTM());
    panelContacts.clear();
    tblSalesAnalysis.setModel(getTurnoverTM());
    cbxChargeDelivery.setSelected(false);
    cbxChargeFuel.setSelected(false);
    cbxOrderNumberRequired.setSelected(false);
    cbxVatExempt.setSelected(false);
    comboVatCode.setEnabled(false);
    cboSalesRep.removeAllItems();
    cboCreditController.removeAllItems();
    txtCustomerID.setText("");
    txtCategory.setText("");
    txtCreditLimit.setText("");
    txtCustomerNote.setText("");
    txtVatRegistrationNo.setText("");
    // Editability is restored from initialEditingMode rather than from the current state.
    releaseComponents(initialEditingMode);
    thisProcessAllocation = null;
    // The unallocated amount is shown as zero when no customer is loaded.
    ftxUnallocated.setValue(BigDecimal.valueOf(0L));
    customerStatusHistoryPanel.setCustomer(null);
  }

  /**
   * This builds a fresh AccountTableManager for the current customer. An SQLException while ageing
   * debt is rethrown wrapped, which aborts the load. Compare reloadAccountTab, which reports the
   * error and carries on.
   */
  private void loadAccountTab(Integer depot, String account)
  {
    beanNameAddress.setNameText(myCustomer.getName());
    // The multi-line address is filled in only when post codes are off. With post codes on, this
    // method leaves the address fields as they were.
    if(!SystemConfiguration.isUsingPostCodes())
    {
      beanNameAddress.setAddress(
      myCustomer.getAdd1()+ "\n" + myCustomer.getAdd2() + "\n"+ 
      myCustomer.getAdd3() + "\n" + myCustomer.getAdd4() );
    }
    beanMasterNameAddress.getAddress();
    // The progress bar moves through 10, 50 and 90 and is hidden before the table models are
    // attached.
    PleaseWait progress = new PleaseWait( "Loading Details" ) ;
    Helper.getMasterFrame().getContentPane().add(progress) ;
    progress.displayProgress();
    progress.setValue( 10 );
    thisAccountTableManager = new AccountTableManager() ;
    thisAccountTableManager.setCustomer(myCustomer);
    thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM() ;
    try
    {
      thisAccountTableManager.setAgeDebtTable() ;
    }
    catch ( SQLException e )
    {
      throw new WrappedException(e);
    }
    tblAgedDebt.setModel(thisAgedDebtTM);
    formatAgedDebtTable();
    progress.setValue( 50 );
    thisAccountTableManager.loadTransactions(false);
    progress.setValue( 90 );
    progress.setVisible( false ) ;
    progress = null ;
    masterTransactionsTM = thisAccountTableManager.getMasterTransactionsTM();
	// Transactions are filtered to the given depot and account before the table is formatted.
	thisLedgerTransactionsTM = thisAccountTableManager.loadAndFilter(depot, account, 30);
    formatTransactionTable();
    // The rubber-cheque action must point at the new manager, or it would act on the previous
    // customer's data.
    rubberCheque.setManager(thisAccountTableManager);
  }

  /**
   * This reuses the existing manager, so loadAccountTab must have run first. The sorter is removed
   * first so that swapping in the new model does not leave a sorter bound to the old one.
   */
  public void reloadAccountTab(Integer depot, String account)
  {
    tblTransactions.setRowSorter(null);
    beanNameAddress.setNameText(myCustomer.getName());
    if(!SystemConfiguration.isUsingPostCodes())
    {
      beanNameAddress.setAddress(
      myCustomer.getAdd1()+ "\n" + myCustomer.getAdd2() + "\n"+ 
      myCustomer.getAdd3() + "\n" + myCustomer.getAdd4() );
    }
    else
    {
      // With post codes on, only the first address line goes in the address field, and the post
      // code and country get their own fields.
      beanNameAddress.setAddress(myCustomer.getAdd1());
      beanNameAddress.setPostCode(myCustomer.getPostCode());
      beanNameAddress.setCountry(myCustomer.getCountry());
    }
    PleaseWait progress = new PleaseWait( "Loading Details" ) ;
    Helper.getMasterFrame().getContentPane().add(progress) ;
    progress.displayProgress();
    progress.setValue( 10 );
    thisAccountTableManager.setCustomer(myCustomer);
    thisAgedDebtTM = thisAccountTableManager.buildAgedDebtTM() ;
    try
    {
      thisAccountTableManager.resetAgeDebtTable() ;
    }
    catch ( SQLException e )
    {
     // Unlike the first load, a database error here is shown to the user and the reload continues
     // with whatever aged-debt data was built.
     Helper.errorMessageLogged(this,e,"Database Error");
    }
     
    tblAgedDebt.setModel(thisAgedDebtTM);
    formatAgedDebtTable();
    progress.setValue( 50 );
    
    thisLedgerTransactionsTM = thisAccountTableManager.reloadAndFilter();
    
    progress.setValue( 90 );
    progress.setVisible( false ) ;
    progress = null ;
    // The touch lists are reinitialised after reloading so earlier edits are not carried over.
    thisAccountTableManager.initLedgerTouchList();
    thisAccountTableManager.initMasterTouchList();
    if(tblTransactions != null) tblTransactions.setRowSorter(new TableRowSorter<>(tblTransactions.getModel()));
    formatTransactionTable();
  }
		
    
  private void formatAgedDebtTable()
  {
      columnAlignAgedDebt() ;
      // Columns 12, 11 and 10 are hidden from the highest index down.
      DCSUtils.hideColumn(tblAgedDebt,12) ;
      DCSUtils.hideColumn(tblAgedDebt,11) ;
      DCSUtils.hideColumn(tblAgedDebt,10) ;
  
      // When there is only one aged-debt row, the first two columns are hidden as well.
      if (thisAgedDebtTM.getRowCount() == 1)
      {
  	    Helper.makeColumnInvisible(tblAgedDebt,0);
        Helper.makeColumnInvisible(tblAgedDebt,1);
      }
  }
    
  /**
   * This runs on every load and reload, and each call adds this frame again as a model and
   * selection listener.
   */
  private void formatTransactionTable()
  {
    tblTransactions.setModel(thisLedgerTransactionsTM);
    // This replaces any sorter set earlier, so the sorter always matches the ledger model.
    tblTransactions.setRowSorter(new TableRowSorter<>(thisLedgerTransactionsTM));
    new ExcelAdapter(tblTransactions);
    Helper.makeColumnVisible(tblTransactions,0,18,18) ;
    Helper.makeColumnInvisible(tblTransactions,1);
    Helper.makeColumnInvisible(tblTransactions,8);
    Helper.makeColumnInvisible(tblTransactions,9);
    Helper.makeColumnInvisible(tblTransactions,11);
    Helper.makeColumnInvisible(tblTransactions,12);
    Helper.makeColumnInvisible(tblTransactions,13);
    // Columns 8 and 9 are hidden by default and shown at width 70 only while allocating.
    if (allocating)
    {
      Helper.makeColumnVisible(tblTransactions,8,70,70);
      Helper.makeColumnVisible(tblTransactions,9,70,70);
    }
    // Column 0 holds icons, is fixed at 18 pixels wide, and is filled by fillIcons.
    tblTransactions.getColumnModel().getColumn(0).setCellRenderer( new IconCellRenderer() );
    thisLedgerTransactionsTM.addTableModelListener(this);
    tblTransactions.getSelectionModel().addListSelectionListener(this);        
    thisAccountTableManager.fillIcons(thisLedgerTransactionsTM);
    thisAccountTableManager.fillIHead(thisLedgerTransactionsTM);
    if(!SystemConfiguration.isHealthcareSystem())
    {
      // The person column is shown only on healthcare systems.
      Helper.makeColumnInvisible(tblTransactions, AccountTableManager.PERSON_COLUMN);
    }
  }
  
  private void loadNotesTab()
  {
    txtCustomerNote.setText(NoteDB.GetNote(myCustomer.getNotes()));
  }

  private void loadPopUpText()
  {
    txaPopUpNote.setText(myCustomer.getPopUpNoteText());
  }

  private void loadSitesTab(){
	  sitePanel1.load(myCustomer);
  }
  
  private void loadContractsTab()
  {
  }  
  
  private void loadTermsTab()
  {
    // An account type of "C" means cash; any other value selects credit.
    if (myCustomer.getAccountType().equals(new String("C")))
    {
      jRadioCash.setSelected(true);
      jRadioCredit.setSelected(false);
    }
    else
    {
      jRadioCash.setSelected(false);
      jRadioCredit.setSelected(true);
    }
     
    // Bad debt takes priority over suspended, and normal is selected only when neither flag is
    // "Y".
    if (myCustomer.getBadDebt().equals(new String("Y")))
    {
      jradioBadDebt.setSelected(true);
    }
    else if(myCustomer.getSuspend().equals(new String("Y"))) 
    {
      jradioSuspended.setSelected(true); 
    }
    else
    {
      jradioNormal.setSelected(true);
    }
      
    // If credit days is unset, the first entry is selected.
    if(!myCustomer.isnullCreditDays())
    {
      try
      {
        // The combo is matched on the text of the number, so a value not in the list shows the
        // support-desk message instead of a selection.
        cboCreditDays.setSelectedItem(new Short(myCustomer.getCreditDays()).toString());
      }
      catch(IllegalArgumentException ill)
      {
        Helper.msgBoxI(this,"This customer has an invalid status! Please call the support desk.","Information");
      }  
    }
    else
    {
      cboCreditDays.setSelectedIndex(0);
    }
     
    txtCreditLimit.setText(myCustomer.getLimit().toString());
    
    int id = myCustomer.getCustStatusId();
    CustomerCreditStatus status = null;
    
    // An unknown status id leaves status null, which clears the credit-status selection instead of
    // failing.
    try
    {
    status = CustomerCreditStatus.findbyPK(id);
    }
    catch (JDataNotFoundException jd)
    {
    	logger.info("credit status "+id+" not found... ignoring");
    }
    creditStatus.setSelectedItem(status);
    
    cbxOrderNumberRequired.setSelected(myCustomer.isOrderNumberRequired());
    chkCreditLimit.setSelected(myCustomer.getMyCustExt().isApplyCrLimit());
    cbxVatExempt.setSelected(myCustomer.isVatExempt());
    // The VAT registration number is editable only for VAT-exempt customers.
    txtVatRegistrationNo.setEditable(myCustomer.isVatExempt());
    txtVatRegistrationNo.setText(myCustomer.getVatnumber());

    setLastPaymentInfo(myCustomer);
  
    comboVatCode.setVat(myCustomer.getVatCodeObject());
    
    // The combo indices are 0 for none, 1 for open item, and 2 for everything else.
    if (myCustomer.isStatementTypeNone())
    {
      cbxStatementType.setSelectedIndex(0);
    }
    else if (myCustomer.isStatementTypeOpenItem())
    {
      cbxStatementType.setSelectedIndex(1);
    }
    else
    {
      cbxStatementType.setSelectedIndex(2);
    }
    int statementForm = myCustomer.getStatementForm();
    // Out-of-range statement forms fall back to 0. For example, a stored 5 shows the first form.
    if ( statementForm <0 || statementForm > 2)
    {
      statementForm = 0;
    }
    cboStatementForm.setSelectedIndex(statementForm) ;
    
    boolean imagingActive = SystemConfiguration.isPOHImagingActive();
    chkIncludeAssociated.setEnabled(imagingActive);
    // Images are included only when imaging is active and the customer's flag is "Y". A null flag
    // counts as no.
    chkIncludeAssociated.setSelected(imagingActive && "Y".equals(myCustomer.getIncludeImages()));
    
    // Staff is ticked only when the stored value is exactly 1.
    staff.setSelected(myCustomer.getStaff() == 1);

    thisLocationCBM.setSelectedViaShadow(Depot.findbyPK(myCustomer.getLocation()));
    
  }
 
  /**
   * There is one tracker per combo, so each combo's change is judged on its own.
   */
  private CheadPropogationListener _calendarListener = new CheadPropogationListener();
  private CheadPropogationListener _policyListener = new CheadPropogationListener();
  private CheadPropogationListener _tenderListener = new CheadPropogationListener();
  private PanelDetailsTable actionPanelDetailsTable;
  private beanDatePicker beanAllocationDate;
  private beanCustomerSearch beanMasterCust;
  private beanNameAddress beanMasterNameAddress;
  private beanNameAddress beanNameAddress;
  private beanCustomerSearch beanSearch;
  private ButtonGroup bgOrderRegime;
  private JButton btnCSV;
  private JButton btnCancel;
  private JButton btnDeleteOrderName;
  private JButton btnDeleteSub;
  private JButton btnEditOrderName;
  private JButton btnEditSuspend;
  private JButton btnEmail;
  private JButton btnNewCalendar;
  private JButton btnNewDiscStruct;
  private JButton btnNewGroup;
  private JButton btnNewOrderName;
  private JButton btnNewPolicy;
  private JButton btnNewSub;
  private JButton btnOK;
  private JButton btnPrint;
  private JButton btnPrintPreview;
  private ButtonGroup buttonGroup1;
  private ButtonGroup buttonGroup2;
  private JComboBox cboCalendar;
  private JComboBox cboConsolidationLevel;
  private JComboBox cboCreditController;
  private JComboBox cboCreditDays;
  private JComboBox cboDiscountStructure;
  private JComboBox cboLocation;
  private JComboBox cboPolicy;
  private JComboBox cboSalesRep;
  private JComboBox cboStatementForm;
  private JCheckBox cbxChargeDelivery;
  private JCheckBox cbxChargeFuel;
  private JCheckBox cbxLoyaltyCustomer;
  private JCheckBox cbxOrderNumberRequired;
  private JComboBox cbxSLPeriod;
  private JComboBox cbxStatementType;
  private JCheckBox cbxVatExempt;
  private JCheckBox chkCreditLimit;
  private JCheckBox chkIncludeAssociated;
  private ComboVat comboVatCode;
  private OmniCombo creditStatus;
  private CustomerStatusHistoryPanel customerStatusHistoryPanel;
  private JFormattedTextField ftxCustomerLoyaltyRedeemablePoints;
  private JFormattedTextField ftxHireDisc;
  private JFormattedTextField ftxSalesDisc;
  private JFormattedTextField ftxUnallocated;
  private JLabel jLabel1;
  private JLabel jLabel11;
  private JLabel jLabel12;
  private JLabel jLabel13;
  private JLabel jLabel14;
  private JLabel jLabel16;
  private JLabel jLabel17;
  private JLabel jLabel18;
  private JLabel jLabel19;
  private JLabel jLabel2;
  private JLabel jLabel20;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel7113;
  private JLabel jLabel813;
  private JPanel jPanel1;
  private JPanel jPanel14;
  private JPanel jPanel15;
  private JPanel jPanel16;
  private JPanel jPanel17;
  private JPanel jPanel18;
  private JPanel jPanel19;
  private JPanel jPanel2;
  private JPanel jPanel20;
  private JPanel jPanel3;
  private JPanel jPanel4;
  private JPanel jPanel5;
  private JPanel jPanel6;
  private JPanel jPanel7;
  private JPanel jPanel8;
  private JRadioButton jRadioCash;
  private JRadioButton jRadioCredit;
  private JButton jSave;
  private JScrollPane jScrollAgedDebt;
  private JScrollPane jScrollPane13;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPane3;
  private JScrollPane jScrollPane4;
  private JSeparator jSeparator1;
  private JButton jbAllocate;
  private JButton jbFilter;
  private JPanel jpnDetails2;
  private JRadioButton jradioBadDebt;
  private JRadioButton jradioNormal;
  private JRadioButton jradioSuspended;
  private JLabel lblAccountStatus;
  private JLabel lblAccountType;
  private JLabel lblCreditDays;
  private JLabel lblCreditLimit;
  private JLabel lblCreditStatus;
  private JLabel lblCustomerCategory;
  private JLabel lblCustomerID;
  private JLabel lblDiscount;
  private JLabel lblLastPaymentAmount;
  private JLabel lblLastPaymentDate;
  private JLabel lblLegendHistory;
  private JLabel lblLegendQuery;
  private JLabel lblLocation;
  private JLabel lblPointsAvailable;
  private JLabel lblRemaining;
  private JLabel lblSalesDisc;
  private JLabel lblSalesRep1;
  private JLabel lblSalesRep2;
  private JLabel lblStatement;
  private JLabel lblStatement1;
  private JLabel lblVatCode;
  private JLabel lbl_DiscStructure;
  private JLabel lbl_PriceList2;
  private JMenuItem mniAdjust;
  private JMenuItem mniCopy;
  private JMenuItem mniCreateSpreadsheetFromInvoice;
  private JMenuItem mniCredit;
  private JMenuItem mniDelete;
  private JMenuItem mniDocket;
  private JMenuItem mniEdit;
  private JMenuItem mniEditAlloc;
  private JMenuItem mniEmail;
  private JMenuItem mniEmailAlloc;
  private JMenuItem mniEmailDocuments;
  private JMenuItem mniPreviewDeliveryDocketFromInvoice;
  private JMenuItem mniPrintDeliveryDocketFromInvoice;
  private JMenuItem mniPrintDocket;
  private JMenuItem mniQuery;
  private JMenuItem mniQueryOff;
  private JMenuItem mniReverseAlloc;
  private JMenuItem mniUpdateOrderNo;
  private JMenuItem mniViewAlloc;
  private JMenuItem mniViewBarcodeScanned;
  private JMenuItem mniViewDetail;
  private JMenuItem mniViewScanned;
  private JMenu mnuAlloc;
  private JMenuItem mnuAllocate;
  private JMenuItem mnuAllocateTx;
}
