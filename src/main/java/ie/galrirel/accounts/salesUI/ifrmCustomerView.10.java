package ie.galrirel.accounts.salesUI;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.commonUI.Dirtyable;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessAllocation;
import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.accounts.sales.ProcessDeleteDiscount;
import ie.galrirel.accounts.sales.ProcessDeleteRefund;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.ProcessModifyCreditNote;
import ie.galrirel.accounts.sales.ProcessModifyInvoice;
import ie.galrirel.accounts.sales.ProcessQueueCreditNoteSimple;
import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.sales.rptDeliveryDocketFromInvoice;
import ie.galrirel.accounts.sales.rptInvoice;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;
import ie.galrirel.common.SaveAndViewPDF;
import ie.galrirel.common.StandardDecimalRenderer;
import ie.galrirel.common.SwingWorker;
import ie.galrirel.common.report.Reportable;
import ie.torletec.dao.ActionDAO;
import ie.torletec.dao.ValidProcedureActionDAO;
import ie.torletec.daytoweekratio.facade.DayToWeekRatioFacade;
import ie.torletec.hire.ChargeRate;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.Hrates;
import ie.torletec.hire.RentalRate;
import ie.torletec.opportunity.action.ui.dlgActionDetails.DlgActionDetails;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetails;
import ie.torletec.opportunity.action.ui.dlgActionDetails.ModelActionDetailsFactory;
import ie.torletec.opportunity.action.ui.pnlaction.bean.ActionBean;
import ie.torletec.opportunity.action.ui.pnlaction.factory.ModelAction;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.List;
import java.util.Observer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.log4j.Logger;

public class ifrmCustomerView extends DCSInternalFrame 
	implements Dirtyable, Observer,
			   ListSelectionListener, TableModelListener,
			   PropertyChangeListener {
	
	private final static Logger logger = Logger.getLogger(ifrmCustomerView.class);

	//variables used in selection
	private int _view = 1; 

	private DCSTableModel thisLedgerTransactionsTM;
	private DCSTableModel thisTurnoverTM;
	private ProcessAllocation thisProcessAllocation = null;
	private Customer			myCustomer = null;
	private AccountTableManager thisAccountTableManager = null;
	private boolean 			allocating = false;
	private boolean				dirty = false;
	private ModelAction 		model;

	
	private CheadPropogationListener _calendarListener = new CheadPropogationListener();
	private CheadPropogationListener _policyListener = new CheadPropogationListener();
	private CheadPropogationListener _tenderListener = new CheadPropogationListener();

	/**
	 * Reloads the customer when a "reload" property change is fired.
	 * @param p - the property change event
	 */
	@Override
	public void propertyChange(PropertyChangeEvent p){
		if(p.getPropertyName() == "reload"){
			reload();
		}
	}
	
	Customer oldCustomer = null;
	
	public void reload(){

				// Setting the customer to null and then back forces the search bean to treat it as
				// a new selection, so every tab reloads from the database. Any allocation in
				// progress is dropped.
				allocating = false;
				oldCustomer = beanSearch.getCustomer();
				beanSearch.setCustomer(null);
				beanSearch.setCustomer(oldCustomer);

	}
	
	/**
	 * Reload transactions and reselect the currently selected row.
	 */
	private void reloadAllocation(){
		// store selected row
		int selected = tblTransactions.getSelectedRow();
		int depot = beanSearch.getCustomer().getDepot();
		reloadAccountTab(new Integer(depot), beanSearch.getCustomer().getCod());
		// reselect the same row
		tblTransactions.setRowSelectionInterval(selected, selected);
	}

	/**
	 * Tracks one combo box so a customer field change can be pushed to contracts. The first item
	 * ever deselected is kept as the original value and the latest selected item as the current
	 * one.
	 */
	private class CheadPropogationListener implements ItemListener{
		
		private boolean _changed = false;
		private Object _origVal = null;
		private Object _val = null;
		public void itemStateChanged(ItemEvent e) {
			switch(e.getStateChange()){
			case ItemEvent.SELECTED: 
				_val = e.getItem();
				logger.debug("Val -> " + _val);
				break;
			case ItemEvent.DESELECTED: 
				// Only the first deselection since the last reset is kept, so changing calendar A
				// to B and then back to A gives original A and current A, and no propagation is
				// needed.
				if(_changed == false){
					_origVal = e.getItem();
					_changed = true;
				}
				break;
			}
		}
		
		/**
		 * True only when the box has changed since the last reset and the current value differs
		 * from the original. A value cleared to null counts as a change, and null to a value also
		 * counts.
		 */
		public boolean propogationRequired(){
			if(_changed){
				if(_origVal != null){
					return (_val == null || _val.equals(_origVal) == false); 
				}else{
					return (_val != null);
				}
			}else{
				return false;
			}
		}
		
		/**
		 * Called from clean() so the next comparison starts from the values just saved.
		 */
		public void reset(){
			_changed = false;
			_origVal = null;
			_val = null;
		}
	}

	/**
	 * Propogate account details to contracts (when customer details change.)
	 * 
	 * Compare Customer Details with those stored in <code>Chead</code>, and propogate changes :-
	 * 
	 * Props so far are 
	 * 		policy
	 * 		tender
	 * 		calendar	
	 * 
	 * Will prompt for confirm if there are contracts to be updated.
	 * @throws JDataUserException 
	 */
	private void handlePropogateToContract() throws JDataUserException{
		
		// View 2 never propagates. The listener null check guards the whole block, since all three
		// listeners are created together.
		if(_view != 2 && _policyListener != null){
			
			StringBuilder msg = new StringBuilder();
			
			if(_policyListener.propogationRequired()){
				msg.append("policy");
			}
			
			if(_tenderListener.propogationRequired()){
				if(msg.length() > 0){ msg.append(", "); }
				msg.append("tender");
			}
			
			if(_calendarListener.propogationRequired()){
				if(msg.length() > 0){ msg.append(", "); }
				msg.append("calendar");
			}
			
			// check for nothing to do
			if(msg.length() == 0){
				return;
			}
						
			List<Chead> contracts = Chead.listContracts(myCustomer);
			
			// The prompt appears only when contracts exist, and a reply of 1 leaves every contract
			// untouched. With no contracts the loop does nothing, and "Updated 0 contracts" is
			// still shown.
			if(contracts.size() > 0 && Helper.msgBoxYesNo(this, "Customer details (" + msg.toString() + ") have changed. Propogate to contracts?", "Propogate Details?") == 1){
				return;
			}
			
			DayToWeekRatioFacade facade = new DayToWeekRatioFacade();

			// Each listener is checked per contract, and each contract is saved once after all
			// three fields are set.
			for(Chead c: contracts){
				if(_policyListener.propogationRequired()){
					c.setPolicy(myCustomer.getPolicy());
				}
				if(_tenderListener.propogationRequired()){
					c.setTender(myCustomer.getTender());
					// A tender change also means the rental lines must pick up new rates. The
					// price list is cleared first so that it is looked up again for the new
					// tender.
					if(SystemConfiguration.isDayToWeekRatioEnabled()){
						c.setRentalPriceList(null);
						PriceList list = c.getRentalPriceList();
						// 0 is passed when the contract has no rental price list.
						int priceList = 0;
						if(list!=null){
							priceList = list.getNsuk();
						}
						for(Object o: c.getRentalLines()){
							Chdetail h = (Chdetail)o;
							RentalRate myRates = null;
							if(SystemConfiguration.usingNewContractStyle()){
								myRates = ChargeRate.getChargeRateByPdescPriceList(h.getPdesc(), priceList);
							}else if(h.getPackageName() == null){
								myRates = Hrates.getHratesByPdescPriceList(h.getPdesc(), priceList, h);
							}else{
								// When no rate exists for the line's package, the rate for the
								// product and price list alone is used.
								try{
									  myRates = Hrates.getHratesByPdescPriceListPackage(h.getPdesc(), priceList, h.getPackageName(), h);
								}catch (JDataNotFoundException jdnfe1){
									//could not get Hrates
									myRates = Hrates.getHratesByPdescPriceList(h.getPdesc(), priceList, h);
									
								}
							}
							//update the hire line to keep the rental line in sync
							h.setPricetype(c.getTender());
							// The day-to-week ratio follows the rate found above, so each line is
							// saved with both the new price type and the new ratio.
							h.setDayToWeekRatioHdrDAO(facade.getDayToWeekRatioForHrates(myRates.getId()));
							h.save();
						}
					}
				}
				if(_calendarListener.propogationRequired()){
					c.setCalendar(myCustomer.getCalendar());
				}
				c.basicSave();
			}
			Helper.msgBoxI(this, "Updated " + contracts.size() + " contracts", "Done");
			return;
		}
	}
	
	/**
	 * Register for writelock events; registration always succeeds.
	 * @return true
	 */
	private boolean registerForLock(){
			return true;
	}
	
	@Override
	public void dirty() {
		dirty=true;
		jSave.setEnabled(true);
	}

	/**
	 * Clearing the dirty flag also resets the three propagation listeners, so only edits made
	 * after the last save are compared.
	 */
	@Override
	public void clean() {
		dirty=false;
		_policyListener.reset();
		_tenderListener.reset();
		_calendarListener.reset();
		jSave.setEnabled(false);
	}
	
	/**
	 * Run when the SL Transaction table is selected, enables the allocate button
	 * @param evt the selection event
	 */
	private void selectTranTable(ListSelectionEvent evt){
		// -1 means no row is selected. Allocate is enabled and focusable only while a transaction
		// is selected.
		if(tblTransactions.getSelectedRow() != -1){
			jbAllocate.setEnabled(true);
			jbAllocate.setFocusable(true);
		}else{
			jbAllocate.setEnabled(false);
			jbAllocate.setFocusable(false);
		}
	}
	
	/**
	 * Handle a new action request.
	 *
	 */
	private void handleNewAction() {
		if (beanSearch.getCustomer() == null) {
			return;
		}
		ActionDAO actionDAO = new ActionDAO();
		showActionDetailDialog(actionDAO);

	}

	/**
	 * Handle an edit action request.
	 *
	 */
	private void handleEditAction() {
		int selectedRow = actionPanelDetailsTable.getTable().getSelectedRow();

		if (selectedRow == -1) { return; }

		// The view row is mapped to the model row so that the correct bean is used when the table
		// is sorted or filtered.
		ActionBean bean = (ActionBean) ((BeanTableModel) actionPanelDetailsTable.getModel()).getBean(actionPanelDetailsTable.getTable()
				.convertRowIndexToModel(selectedRow));
		ActionDAO actionDAO = ActionDAO.findbyPK(bean.getId());
		showActionDetailDialog(actionDAO);
	}

	/**
	 * Show Action Detail dialog.
	 *
	 */
	private void showActionDetailDialog(ActionDAO actionDAO) {
		ModelActionDetailsFactory modelActionDetailsFactory = new ModelActionDetailsFactory(actionDAO, myCustomer.getId());
		ModelActionDetails modelActionDetails = modelActionDetailsFactory.getModelCustActionDetails();
		DlgActionDetails dlgActionDetails = new DlgActionDetails(modelActionDetails);
		dlgActionDetails.showMe(true);

		// The table model is updated only when the dialog was confirmed. A next action can still
		// be requested, and it opens another dialog.
		if (dlgActionDetails.isOk()) {
			model.updateBeanTableModel(actionDAO);
		}

		if (dlgActionDetails.isNextActionRequired()) {
			handleNextActionRequired(actionDAO);
		}
	}

	/**
	 * Handle Next Action Request. Valid procedures will define what next action
	 * type to use. No valid procedures means that the next action type Id is
	 * null.
	 * 
	 */
	private void handleNextActionRequired(ActionDAO previousAction) {
		ActionDAO actionDAO = buildNextActionDAO(previousAction);

		// Display dialog with details pre-filled in.
		showActionDetailDialog(actionDAO);
	}

	/**
	 * Build Next Action DAO.
	 * 
	 */
	private ActionDAO buildNextActionDAO(ActionDAO previousAction) {
		ActionDAO actionDAO = new ActionDAO();

		// Get next action type id.
		// only if one returned.
		ValidProcedureActionDAO pdao;
		// When no valid procedure matches, the next action type id stays unset and the dialog
		// opens blank.
		try {
			pdao = ValidProcedureActionDAO.findByActionTpyeIdAndProcedure(previousAction.getActionTypeId(), 
				1);
			actionDAO.setActionTypeId(pdao.getNextActionTypeId());
		} catch (JDataNotFoundException e) {
			//do nothing
		}


		return actionDAO;
	}

	/**
	 * Handle Delete of Action.
	 *
	 */
	private void handleDeleteAction() {

		int selectedRow = actionPanelDetailsTable.getTable().getSelectedRow();
		if (selectedRow == -1) { return; }

		if (Helper.msgBoxOKCancel(this, "Are you sure you want to delete " 
				+ "this Action ?", "Delete Action")) {
			ActionBean bean = (ActionBean) ((BeanTableModel) actionPanelDetailsTable.getModel()).getBean(actionPanelDetailsTable.getTable()
					.convertRowIndexToModel(selectedRow));
			model.deleteActionBean(bean);
		}
	}
	
	

	private JTabbedPane tbpDetails;
	private PanelDetailsTable actionPanelDetailsTable;
	private JButton jSave;
	private JPanel panelTurnoverAnalysis;
	private JComboBox cbxSLPeriod;
	private JTable tblSalesAnalysis;
	private JButton jbAllocate;
	private JTable tblTransactions;
	private beanCustomerSearch beanSearch;

	
	
	private void handleDeleteDiscount(Sledger myItem){

		ProcessDeleteDiscount deleteDiscount = new ProcessDeleteDiscount(myItem);

		deleteDiscount.completePayment();

	}
	
	
	/**
	 * Handle Delete Refund menu item.
	 */
	private void handleDeleteRefund(Sledger myItem){

		ProcessDeleteRefund deleteRefund = new ProcessDeleteRefund(myItem);

		deleteRefund.completeProcess();
		
	}
	
	
	
	private void handleDeleteCreditNote(Sledger myItem){
		
		Ihead myHead = myItem.getMyIhead();
		
		if (myHead != null) {
			ProcessModifyCreditNote thisSession =  new ProcessModifyCreditNote() ;
			
			thisSession.setDocument(myHead);
			
			thisSession.setSledger(myItem);
			
			thisSession.deleteCreditNote() ;	
		}else{
			Helper.msgBoxI(this, "No Invoice Header can be found for this Credit Note.", "No Deletion Allowed" );
		}
		
	}
	
	private void handleDeleteInvoice(Sledger myItem){
		
		Ihead myHead = myItem.getMyIhead();
		
		ProcessModifyInvoice thisSession= new ProcessModifyInvoice() ;
		
		thisSession.setDocument(myHead);
		
		thisSession.setSledger(myItem);
		
		thisSession.deleteInvoice() ;
		
	}

	/**
	 * Handle the Credit request.
	 * This will do a credit using the currently selected item from the ledger.
	 */
	private void handleCredit(){
		
		// Get the item that is selected
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		Ihead myHead = myItem.getMyIhead();
		
		if (myHead == null) {
			Messages.error("Couldn't find invoice at location " + myItem.getLocation() + ", customer " + myItem.getCod() + " and ref " + myItem.getRef());
			return;
		}
		
		// A document already marked credited ("Y") needs a second confirmation. A reply of 1
		// cancels.
		if(  myHead.getCredited().equals("Y")  
		  && Helper.msgBoxYesNo(this, "This invoice has been credited before\n Credit Again?", "") == 1){
			return; //No credit
		}
		
		ProcessCreditNoteSimple thisSession;
		
		// Queued credit notes are used only for account customers when the system setting is on.
		if(SystemConfiguration.isQueueCreditNote() && beanSearch.getCustomer().isAccountCustomer()){
			thisSession = new ProcessQueueCreditNoteSimple(myHead);
		}else{
			thisSession = new ProcessCreditNoteSimple(myHead);
		}

		// check if allocated
		if (myItem.getAmount().abs().compareTo(myItem.getOs()) != 0) {
			Helper.msgBoxI(this, "This invoice has been allocated", "");
			thisSession.setAllocRequired(false);
		}else{
			thisSession.setAllocRequired(true);
		}

		//Link the Credit NOte to the invoice..
		thisSession.setInvoiceSledger(myItem) ;
		
		// Allocation is required on the credit note only when the invoice has sale lines.
		if( myHead.getSaleLines().size() > 0){ 
		    thisSession.getDocument().setAllocationRequired(true) ;
		}
		
		ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
		
		// This frame observes the editor, so it is told when the new document is saved.
		newFrame.getEditorLink().addObserver(this) ;
		
		newFrame.showMe(false);
		
	}
	
	/**
	 * Run copy on the selected Customer Ledger item
	 *
	 */
	private void handleCopy(){
		
		//Get the item that is selected
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );

		Ihead myHead = myItem.getMyIhead();
		
		if (myHead == null) {
			Messages.error("Couldn't find invoice at location " + myItem.getLocation() + ", customer " + myItem.getCod() + " and ref " + myItem.getRef());
			return;
		}
		
		ProcessInvoiceSimple thisSession = new ProcessInvoiceSimple() ;
		
		thisSession.copyDocument(myHead);
		
		ifrmBusinessDocumentEditor newFrame = ifrmBusinessDocumentEditor.newIFrame(thisSession);
		
		newFrame.getEditorLink().addObserver(this) ;
		
		newFrame.showMe(false);
		
	}
	
	
	@Override
	public void tableChanged(TableModelEvent arg0) {
	}
	
	

	/**
	 * During allocation load the data model with a CellBeanModel to allow for the
	 * generation of a JComboBox for cell editing
	 */
	private void buildEditorCBM(){
		// The editor is built with the remaining allocation amount, or zero when no allocation is
		// running.
		int selectedRow = getSelectedRow();
		if(thisProcessAllocation != null){
			thisAccountTableManager.buildEditorCBM(selectedRow, thisProcessAllocation.getCurrentRemaining());
		}else{
			thisAccountTableManager.buildEditorCBM(selectedRow, Helper.ZERO);
		}
	}
	
	private void handleViewDocket(){
		
		rptInvoice rpt = null;
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		// Only ledger types 2 and 12 have a document to show. Other types do nothing.
		if(myItem.getTyp() == 2 || myItem.getTyp() == 12){
			
			Ihead myIhead = myItem.getMyIhead();
			
			if(myIhead != null){
				long start = System.currentTimeMillis();
				rpt = (rptInvoice)myIhead.getReport();
				long end = System.currentTimeMillis();
				System.out.println("document loaded in "  + (end - start) + "ms");
			}
			
			if( rpt != null ){
				new SaveAndViewPDF(rpt);
			}
		}
	}
	
	private void viewDeliveryDocketFromInvoice(){
		rptDeliveryDocketFromInvoice rptDeliveryDocketFromInvoice = null;
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		if(myItem.getTyp() == 2 || myItem.getTyp() == 12){
			
			Ihead myIhead = myItem.getMyIhead();
			
			if(myIhead != null){
				long start = System.currentTimeMillis();
				rptDeliveryDocketFromInvoice = (rptDeliveryDocketFromInvoice)myIhead.getDeliveryDocketFromInvoiceReport();
				long end = System.currentTimeMillis();
				System.out.println("document loaded in "  + (end - start) + "ms");
			}
			
			if( rptDeliveryDocketFromInvoice != null ){
				new SaveAndViewPDF(rptDeliveryDocketFromInvoice);
			}
		}
	}
	
	private void printDeliveryDocketFromInvoice(){
		rptDeliveryDocketFromInvoice rpt = new rptDeliveryDocketFromInvoice();
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		Ihead myIhead = myItem.getMyIhead();
		
		// When no invoice header is found, the empty report created above is printed.
		if(myIhead != null){
			rpt = (rptDeliveryDocketFromInvoice)myIhead.getDeliveryDocketFromInvoiceReport();
		}
		
		if( rpt != null ){
			if(rpt instanceof Reportable){
				((Reportable)rpt).print();
			}else{
				rpt.printPDF(true);
			}
		}
	}
	
	/**
	 * Shows the selected invoice; the document is currently opened as a PDF.
	 *
	 */
	private void createSpreadsheetFromInvoice(){
		rptInvoice rpt = null;
		
		int selectedRow = getSelectedRow();
		
		Sledger myItem = (Sledger) thisLedgerTransactionsTM.getShadowValueAt( selectedRow, 0 );
		
		if(myItem.getTyp() == 2 || myItem.getTyp() == 12){
			
			Ihead myIhead = myItem.getMyIhead();
			
			if(myIhead != null){
				long start = System.currentTimeMillis();
				rpt = (rptInvoice)myIhead.getReport();
				long end = System.currentTimeMillis();
				System.out.println("document loaded in "  + (end - start) + "ms");
			}
			
			if( rpt != null ){
				new SaveAndViewPDF((rptInvoice)rpt);
			}
		}
	}
	
	private Period displayTurnoverPeriod = null;
	private void handleDisplayTurnover(){
		//only load while the turnover tab is showing.
		if(tbpDetails.getSelectedComponent() != panelTurnoverAnalysis){
			return;
		}
		
		if(myCustomer == null){
			return;
		}
		
		Period pselected = null;
		String strP = (String)cbxSLPeriod.getSelectedItem();
		if(strP != null && strP.length() > 0){
			pselected = new Period(strP);
		}
		
		// Loading is skipped when the period is unchanged, including when both periods are null,
		// so reselecting the tab does not query again.
		if(Period.areEqual(pselected, displayTurnoverPeriod)){
			return;
		}
		
		displayTurnoverPeriod = pselected;
		// With no period, an empty table is shown at once. Otherwise the three analyses run in the
		// background.
		if(pselected == null){
			thisTurnoverTM = getTurnoverTM();
			tblSalesAnalysis.setModel(thisTurnoverTM);
		}else{
		    new LoadTurnoverWorker(pselected,myCustomer.getCod(),new Short(myCustomer.getDepot()), null).start();
		}
	}
	
	private DCSTableModel getTurnoverTM(){
		String[] headers = new String[]{"Type", "Current Turnover", "YTD Turnover", "Ly Current Turnover", "LYTD Turnover"};
		Class[] classes = {String.class,BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class};
		return new DCSTableModel(headers, classes);
	}
	
	/**
	 * construct() runs the queries off the event thread. finished() swaps the model into the table
	 * on completion, so a slow load never blocks the UI.
	 */
	private class LoadTurnoverWorker extends SwingWorker{
		private Period p;
		private String cust;
		private Short dpt;
		private Short loc;
		
		private DCSTableModel model = null;
		
		private LoadTurnoverWorker(Period period, String customer, Short depot, Short location){
			p=period;
			cust=customer;
			dpt=depot;
			loc=location;
		}

		public Object construct() {
		SalesAnalysis.TurnoverSummary sSummary = SalesAnalysis.analyseSummary("v_cust_p_sanal",cust,p, dpt, loc);
		SalesAnalysis.TurnoverSummary dSummary = SalesAnalysis.analyseSummary("v_cust_p_danal",cust,p, dpt, loc);
		SalesAnalysis.TurnoverSummary hSummary = SalesAnalysis.analyseSummary("v_cust_p_hanal",cust,p, dpt, loc);
		
		        Object[] row1;
		        Object[] row2; 
		        Object[] row3;
		        
		 	    model = ifrmCustomerView.this.getTurnoverTM();
		 	    
		 	    row1 = new Object[5];
		 	    row2 = new Object[5];
		 	    row3 = new Object[5];
				// Rows are always in the order Hire, Sales, Disposals. The columns follow the
				// headers in getTurnoverTM: this month, YTD, last year, last YTD.
				row1 = new Object[]{"Hire",
							    			hSummary.getThisMonth(),
					   						hSummary.getThisYTD(),
					   						hSummary.getLastYear(),
					   						hSummary.getLastYTD()
					   			};
		 	    	
				row2 = new Object[]{"Sales",
			    			sSummary.getThisMonth(),
	   						sSummary.getThisYTD(),
	   						sSummary.getLastYear(),
	   						sSummary.getLastYTD()
	   			};
				
				row3 = new Object[]{"Disposals",
			    			dSummary.getThisMonth(),
	   						dSummary.getThisYTD(),
	   						dSummary.getLastYear(),
	   						dSummary.getLastYTD()
	   			};
	   			
	   			model.addDataRow(row1);
	   			model.addDataRow(row2);
	   			model.addDataRow(row3);
		   			
		 	    return null;
		}
		
		public void finished(){
			
			thisTurnoverTM = model;
			tblSalesAnalysis.setModel(thisTurnoverTM) ;
			// The decimal renderer is set again because a new model has been installed.
			tblSalesAnalysis.setDefaultRenderer(BigDecimal.class,new StandardDecimalRenderer(true)); 
		}
	}


}
