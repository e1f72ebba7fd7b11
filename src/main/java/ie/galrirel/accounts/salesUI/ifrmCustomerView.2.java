package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.common.ComboVat;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.ifrmNoteList;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.ProcessBadDebtRecovery;
import ie.galrirel.accounts.sales.ProcessBadDebtWriteOff;
import ie.galrirel.accounts.sales.ProcessSuspendCustomer;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.SledgerQuery;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import java.beans.PropertyChangeListener;
import java.util.Observer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

/**
 * Customer maintenance frame. It tracks unsaved edits through the dirty flag and reacts to note
 * editor updates, table selection, table model changes and property changes.
 */
public class ifrmCustomerView extends DCSInternalFrame implements   Dirtyable	
																	,  Observer
																	,	ListSelectionListener, TableModelListener
																	, PropertyChangeListener
{
	private DCSTableModel thisLedgerTransactionsTM;
	
	private ProcessAllocation thisProcessAllocation = null;	
	private Customer myCustomer = null;
	private AccountTableManager thisAccountTableManager = null;
 

	private boolean isInSLedgerQueryCreationMode = false;
	private SledgerQuery myNewSledgerQuery = null;
	

 
	private boolean allocating = false;
	
	private boolean dirty = false;
	
	private beanCustomerSearch beanSearch;
	private JButton btnDeleteSub;
	private JButton btnEditSuspend;
	private JButton btnNewGroup;
	private JButton btnNewSub;
	private JComboBox cboCalendar;
	private JComboBox cboConsolidationLevel;
	private JComboBox cboCreditController;
	private JComboBox cboCreditDays;
	private JComboBox cboDiscountStructure;
	private JComboBox cboLocation;
	private JComboBox cboPolicy;
	private JComboBox cboSalesRep;
	private JCheckBox cbxChargeDelivery;
	private JCheckBox cbxChargeFuel;
	private JCheckBox cbxOrderNumberRequired;
	private JComboBox cbxStatementType;
	private JCheckBox cbxVatExempt;
	private ComboVat comboVatCode;
	private OmniCombo creditStatus;
	private CustomerStatusHistoryPanel customerStatusHistoryPanel;
	private JFormattedTextField ftxUnallocated;
	private JRadioButton jRadioCash;
	private JRadioButton jRadioCredit;
	private JButton jSave;
	private JRadioButton jradioBadDebt;
	private JRadioButton jradioNormal;
	private JRadioButton jradioSuspended;
	private JPanel panelRemaining;
	private JPanel panelTransControls;
	private JTable tblTransactions;
	private JTextField txtCategory;
	private JFormattedTextField txtCreditLimit;
	private JTextField txtCustomerID;
	private JTextArea txtCustomerNote;
	private JTextField txtLastPaymentAmount;
	private JTextField txtLastPaymentDate;
	private JTextField txtVatRegistrationNo;
	
	/**
	 * Read-only mode. Saving is hidden and every editable control is disabled, so the customer
	 * cannot be changed from this frame.
	 */
	private void setInSimpleView()
	{
		jSave.setVisible(false);
		jRadioCash.setEnabled(false);
		jRadioCredit.setEnabled(false);
		jradioNormal.setEnabled(false);
		jradioSuspended.setEnabled(false);
		jradioBadDebt.setEnabled(false);
		btnEditSuspend.setEnabled(false);
		cboLocation.setEnabled(false);
		cbxStatementType.setEnabled(false);
		cbxOrderNumberRequired.setEnabled(false);
		cbxVatExempt.setEnabled(false);
		txtVatRegistrationNo.setEnabled(false);
		comboVatCode.setEnabled(false);
		cboCreditDays.setEnabled(false);
		txtCreditLimit.setEnabled(false);
		creditStatus.setEnabled(false);
		txtLastPaymentDate.setEnabled(false);
		txtLastPaymentAmount.setEnabled(false);
		cboCalendar.setEnabled(false);
		cboPolicy.setEnabled(false);
		cboDiscountStructure.setEnabled(false);
		cboSalesRep.setEnabled(false);
		txtCategory.setEnabled(false);
		cbxChargeFuel.setEnabled(false);
		cbxChargeDelivery.setEnabled(false);
		cboConsolidationLevel.setEnabled(false);
		txtCustomerID.setEnabled(false);
		cboCreditController.setEnabled(false);
		txtCustomerNote.setEnabled(false);
		btnNewGroup.setEnabled(false);
		btnNewSub.setEnabled(false);
		btnDeleteSub.setEnabled(false);
	}
	
	private void setLastPaymentInfo(Customer cust)
	{
		// A last-paid value whose text form is empty is shown as blank, the same as a null one.
		if(myCustomer.isnullLastPaid())
			txtLastPaymentDate.setText("");
		else
			if(myCustomer.getLastPaid().toString().equals(""))
				txtLastPaymentDate.setText("");
			else
				txtLastPaymentDate.setText(Helper.formatUKDate(myCustomer.getLastPaid()));
		
		if(myCustomer.isnullLastPay())
			txtLastPaymentAmount.setText("");
		else
			txtLastPaymentAmount.setText(myCustomer.getLastPay().toString());
	}
	

 

	//<tablehandling>
	/** Returns -1 if nothing highlighted
	  */
	private int getSelectedRow()
	{
	 	//gets the actual row number, needed for sorted tables
 		int selectedRow = tblTransactions.getSelectedRow();
		if(selectedRow == -1)
			return -1;
		// Rows are mapped from view order to model order because the table can be sorted; the
		// shadow values in the model are looked up by model row.
		selectedRow = tblTransactions.convertRowIndexToModel(selectedRow);
		return selectedRow;
	}
	//</tablehandling>
	
	//<sledger query>
	/** Opens the note list for the selected transaction, preparing a new
	  * sledger query if it has none yet
	  */
	private void handleSLedgerQuery()
	{
 
		int selectedRow = getSelectedRow();
 		// Column 0 of the shadow model holds the Sledger and column 1 the note reference. A row of
 		// -1, meaning nothing selected, is passed on as it is.
 		Sledger sl = (Sledger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
 
		//Sledger col no 1 is the note ref
 		Integer noteGroup = ( Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 1);//note ref
		
		// A transaction with no note reference gets note group 0 and a fresh SledgerQuery keyed on
		// its depot, customer and ledger serial, so that the observer callback can create the
		// query once a note is saved.
		if(noteGroup == null)
		{
			noteGroup = new Integer(0);

			isInSLedgerQueryCreationMode = true;
			myNewSledgerQuery = new SledgerQuery();
			myNewSledgerQuery.setDepot(sl.getDepot());
			myNewSledgerQuery.setCod(sl.getCod());
			myNewSledgerQuery.setSledger(sl.getSer());
		}
		else
		{
			// The transaction already has a note group, so nothing new has to be created and any
			// pending query from an earlier selection is dropped.
			isInSLedgerQueryCreationMode = false;
			myNewSledgerQuery = null;
		}
 		//pass it on to the note link
 		ifrmNoteList ed = new ifrmNoteList(noteGroup);
 		ed.setCreationModeOnly(true);
		// This frame observes the note editor, which is how a saved note gets back to the query
		// state set above.
		ed.getEditorLink().addObserver(this);

 		ed.showMe(getDesktopPane());
	}

	/** Deactivates the sledger query for the selected bill reference
	  */
	private void handleDeActivateSLedgerQuery()
	{
		int selectedRow = getSelectedRow();
		Sledger sl = (Sledger)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 0);
		//Sledger col no 1 is the note ref
		Integer noteGroup = (Integer)thisLedgerTransactionsTM.getShadowValueAt(selectedRow, 1);
		// Only valid on a row that already has a note reference; a null note group here would
		// throw on unboxing.
		updateSledgerQuery(noteGroup.intValue() , false);
	}
	

	/**
	 * Puts the status radio buttons back to the stored customer state. Bad debt takes precedence
	 * over suspended.
	 */
	private void customerNormalSuspendedBadDebtReset()
	{
		if(myCustomer.isBadDebt())
			jradioBadDebt.setSelected(true);
		else
			if(myCustomer.isSuspended())
				jradioSuspended.setSelected(true);
			else
				jradioNormal.setSelected(true);
	}
	

	
	/** Sets the customer's account status back to normal
	  */
	private void handleAccountStatusNormal()
	{
 		Operator suspender = null;
 		Operator authorizer = null;

		boolean ok = false;;
		//lets go for the Authorized UnSuspender
		boolean alreadyDirty = dirty;
		
	    	OperatorHasAuthority au = null;
		    // Whether an authoriser is needed to lift a suspension comes from the system
		    // configuration; suspending and bad-debt changes always construct the check with
		    // false.
		    if( SystemConfiguration.isAuthorisationRequiredForUnSuspend())
		    	au = new OperatorHasAuthority(true);
	    	else
	    		au = new OperatorHasAuthority(false);
		    
		    ok = au.isAuthorised();
		    if(!ok)
		    {
		    	//switch them back
		    	customerNormalSuspendedBadDebtReset();
			    		   
			    //needs to be called to set the dirty flag
			    if(!alreadyDirty)
			    	clean();
			   
		    	return;
		    }

		    authorizer = au.getAuthoriser();
			 suspender = au.getSuspender();
			 
			//check if its baddebt status and we need to set it to normal
			if(myCustomer.isBadDebt())
				handleBadDebtRecovery(authorizer);


			//check if it is suspended
			if(myCustomer.isSuspended())
			{
			     ProcessSuspendCustomer psc = new ProcessSuspendCustomer(this.jradioNormal, suspender);
				 psc.setCustomer(myCustomer);
				psc.unSuspend(authorizer);
				
				//reload the account
			 	 myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
			
				handleShowSuspended();
				
				customerStatusHistoryPanel.init();
			
			}
			return;
	    		 
	}
	
	/** Suspends the customer's account
	  */
	private void handleAccountStatusSuspend()
	{
		Operator suspender = null;
 		Operator authorizer = null;

 		OperatorHasAuthority au = null;
		 au = new OperatorHasAuthority(false);
	    
		//set the radio button back to what it was before
		if(!au.isAuthorised())
		{
			customerNormalSuspendedBadDebtReset();
			return;
		}
		
		   
		// This records which radio to restore if the suspend dialog is cancelled, since the
		// customer is known not to be suspended at this point.
		boolean radioOriginallyNormal = true;
		boolean alreadyDirty = dirty;
 
		if(myCustomer.isSuspended())
		{
			//then its already suspended - we just want to show the dialog, thats all
			handleShowSuspended();
			
			//needs to be called to set the dirty flag
		    if(!alreadyDirty)
		    	clean();
			
		    return;
		}
		
		//so the customer was either normal or bad debt, now selected suspend
		if( myCustomer.isBadDebt())
			radioOriginallyNormal = false;
 
		//get the suspender and the authoriser
		suspender = au.getSuspender();
		authorizer = au.getAuthoriser();		
		
		
  
		ProcessSuspendCustomer psc = new ProcessSuspendCustomer(this.jradioSuspended, suspender);
		psc.setCustomer(myCustomer);
	
		if(psc.suspend())
		{
			//then we will reload the customer as the account status changes
			myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
 
			//check if its baddebt status
			if(myCustomer.isBadDebt())
				handleBadDebtRecovery(authorizer);
 
	
			handleShowSuspended();
		}
		else
		{
			//set it back to what it was before
			if(radioOriginallyNormal)
				jradioNormal.setSelected(true);
			else
				jradioBadDebt.setSelected(true);
		}
		
		customerStatusHistoryPanel.init();
	}

	
	/** Writes the customer's account off as a bad debt
	  */
	private void handleAccountStatusBadDebt()
	{
		// This does nothing if the customer is already a bad debt, so a second write-off is never
		// run.
		if(myCustomer.isBadDebt())
			return;
		
		ProcessBadDebtWriteOff pdw = new ProcessBadDebtWriteOff();
		pdw.setCustomer(myCustomer);
		
		pdw.completeProcess();
		myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());

		customerStatusHistoryPanel.init();
		handleShowSuspended();
	}
	
	/** Edits the suspension of the customer
	  */
	private void handleEditSuspendReason() 
	{		
		ProcessSuspendCustomer psc = new ProcessSuspendCustomer(btnEditSuspend);
		psc.setCustomer(myCustomer);

		if( psc.suspend())
		{
			//re show the suspended bills and bill amounts
			handleShowSuspended();
	 	}
	}
	
	private boolean handleProcessAllocation()
	{
		thisProcessAllocation.setCurrentCustomer(myCustomer);
		thisProcessAllocation.setCurrentDepot(Depot.findbyPK(myCustomer.getDepot()));
		
		thisAccountTableManager.updateMasterTM();
		
		// If another user changed the allocated transactions, the allocation is not completed. The
		// user is told, the allocation is reloaded when editing and the remaining amount is
		// refreshed, and false tells the caller to let allocation continue.
		if(thisProcessAllocation.isTransactionsChangedOnDatabase())
		{
			Helper.msgBoxI(this
						, "Transactions in this allocation have been changed by another user. Your Allocation on the \n"
							+ "lines effected has been reset to zero and those lines have had there details refreshed.\n"
							+ "Please continue your allocation."
							, "Allocation details have changed");
			
			if(thisProcessAllocation.isEditing())
				thisProcessAllocation.reloadAllocation();
			
			ftxUnallocated.setValue(thisProcessAllocation.getCurrentRemaining());
			return false;
		}
		
 

		thisProcessAllocation.completeAllocation();

		// The master table is refreshed before the ledger model is rebuilt from it, so the new
		// model reflects the completed allocation.
		thisAccountTableManager.refreshMasterTM();
		thisLedgerTransactionsTM = thisAccountTableManager.reloadAndFilter();		

		//clean the forms allocation panel
		handleClearAllocationPanel();
		return true;
	}
	
	private void handleClearAllocationPanel()
	{
 
		allocating = false;

		thisProcessAllocation = null;

 
		panelTransControls.setVisible(false);
		panelRemaining.setVisible(false);

		
		// hide the allocation columns
		Helper.makeColumnInvisible(tblTransactions, 8);				
		Helper.makeColumnInvisible(tblTransactions, 9);		

	}
	
	private void handleBadDebtRecovery(Operator operator)
	{
		int answer = JOptionPane.showConfirmDialog(this
				, "Are you sure you wish to recover\n this customers Bad Debt?"
				, "Confirm Recover Bad Debt"
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.QUESTION_MESSAGE );

		if(answer == JOptionPane.NO_OPTION)
		{
			//reset this baby
			customerNormalSuspendedBadDebtReset();
			
			return;
		}
		ProcessBadDebtRecovery pdr = new ProcessBadDebtRecovery();
		
		try
		{	
			pdr.setCustomer(myCustomer);
			pdr.completeProcess( operator);		
		}
		catch(WrappedException werr)
		{
			// On failure the radios are reset before the exception is rethrown, so the form does
			// not show a recovery that never happened.
			customerNormalSuspendedBadDebtReset();
			 
			throw  new WrappedException(werr);
		}
		
		//currently the object is bad debt mapped
		myCustomer.setBadDebt(false);
		
		//Now the giant save is required to save the customer to not bad debt (attribute)
			jSaveActionPerformed(null);

			myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
			
			customerStatusHistoryPanel.init();

			/*need to reload the entire form...
			 *so its just like someone clicked the search button
			 */
			beanSearch.setCustomer(myCustomer);
			reload();		
	}
	
	private void handleBadDebtWriteOff()
	{
		if(myCustomer.isBadDebt())
		{
			customerNormalSuspendedBadDebtReset();
			return ;
		}
 		OperatorHasAuthority au = null;
		 au = new OperatorHasAuthority(false);
	    
		
		if(!au.isAuthorised())
		{
			customerNormalSuspendedBadDebtReset();
		    
		     
			return;
		}		

		int answer = JOptionPane.showConfirmDialog(this
				, "Are you sure you wish to set this\ncustomer to being a Bad Debt?"
				, "Confirm Bad Debt"
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.QUESTION_MESSAGE );

		if(answer == JOptionPane.NO_OPTION)
		{
			//reset this baby
			customerNormalSuspendedBadDebtReset();
			
			return;
		}
		ProcessBadDebtWriteOff bdw = new ProcessBadDebtWriteOff();
		// The write-off is keyed by depot and customer code, not by the customer object.
		bdw.setCustomer(myCustomer.getDepot(),myCustomer.getCod());
		try
		{
			bdw.completeProcess();
		}
		catch(ApplicationException appExc)
		{
			
			customerNormalSuspendedBadDebtReset();
			
			throw new ApplicationException(appExc.getLocalizedMessage());
		}
		catch(JDataRuntimeException jerr)
		{
			customerNormalSuspendedBadDebtReset();
			throw new ApplicationException(jerr.getLocalizedMessage());
		}

 
 
		// The save runs after the write-off and the customer is then reloaded, so the form holds
		// the latest stored version.
		jSaveActionPerformed(null);
		//load the last updated version
		myCustomer = Customer.findbyLocationCust(myCustomer.getDepot(),myCustomer.getCod());
		
		customerStatusHistoryPanel.init();

		//reload the customer form
		beanSearch.setCustomer(myCustomer);
	}
	  
	 
	/** (customer) Payment Basis set to Cash
	  */
	private void handleCashAccount()
	{
		boolean alreadyDirty = dirty;

		OperatorHasAuthority au = null;
		au = new OperatorHasAuthority(false);

		// If authorisation is refused, the payment-basis radio is put back to match the stored
		// account type, where "A" is credit and "C" is cash.
		if (!au.isAuthorised())
		{
			if (myCustomer.getAccountType().equals("A"))
			{
				jRadioCredit.setSelected(true);
			}
			else
			{
				jRadioCash.setSelected(true);
			}

			// needs to be called to set the dirty flag
			if (!alreadyDirty)
				clean();

			return;
		}

		if (myCustomer.getAccountType().equals("A"))
		{
			int answer = JOptionPane.showConfirmDialog(this
					, "Are you sure you wish to set this\ncustomer to being on a Cash basis?"
					, "Confirm credit basis"
					, JOptionPane.YES_NO_OPTION
					, JOptionPane.QUESTION_MESSAGE);
			// The account type is set to cash before the confirm answer is checked. On NO only the
			// radio goes back to credit; the customer keeps type "C".
			myCustomer.setAccountType("C"); 
			if (answer == JOptionPane.NO_OPTION)
			{
				jRadioCredit.setSelected(true);
			}

			String policy = (String) this.cboPolicy.getSelectedItem();
			// Only a NORMAL charge policy prompts a switch to CASH, and a yes answer (0) changes
			// both the combo and the customer. A null selection would throw here.
			if (policy.equals("NORMAL"))
			{
				answer = Helper.msgBoxYesNo(this
						, "This customer is using the " + policy + " charge policy...\nDo you want to change this to CASH?"
						, "Change Policy?");
				if (answer == 0)
				{
					cboPolicy.setSelectedItem("CASH");
					myCustomer.setPolicy("CASH");
				}
			}
		}
	}
	
	/** (customer) Payment Basis set to Credit
	  */
	private void handleCreditAccount()
	{
		boolean alreadyDirty = dirty;

		OperatorHasAuthority au = null;
		au = new OperatorHasAuthority(false);

		if (!au.isAuthorised())
		{
			if (myCustomer.getAccountType().equals("A"))
			{
				jRadioCredit.setSelected(true);
			}
			else
			{
				jRadioCash.setSelected(true);
			}

			// needs to be called to set the dirty flag
			if (!alreadyDirty)
				clean();

			return;
		}

		if (myCustomer.getAccountType().equals("C"))
		{
			int answer = JOptionPane.showConfirmDialog(this
					, "Are you sure you wish to set this\ncustomer to being on a Credit basis?"
					, "Confirm credit basis"
					, JOptionPane.YES_NO_OPTION
					, JOptionPane.QUESTION_MESSAGE);
			// The account type is set to credit before the confirm answer is checked. On NO only
			// the radio goes back to cash; the customer keeps type "A".
			myCustomer.setAccountType("A");
			if (answer == JOptionPane.NO_OPTION)
			{
				jRadioCash.setSelected(true);
			}

			String policy = (String) this.cboPolicy.getSelectedItem();
			// Only a CASH charge policy prompts a switch to NORMAL, and a yes answer (0) updates
			// both the combo and the customer.
			if (policy.equals("CASH"))
			{
				answer = Helper.msgBoxYesNo(this
						, "This customer is using the " + policy + " charge policy...\nDo you want to change this to NORMAL?"
						, "Change Policy?");
				if (answer == 0)
				{
					cboPolicy.setSelectedItem("NORMAL");
					myCustomer.setPolicy("NORMAL");
				}
			}			
		}
	}		
}
