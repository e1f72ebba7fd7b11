package ie.galrirel.accounts.salesUI.mvc.panelAgedDebt;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSSwingWorker;
import ie.torletec.hire.BusinessProcess;

/**
 * Manages the display of PanelAgedDebt
 */
public class ManagePanelAgedDebt {
	
	private PanelAgedDebt panelAgedDebt;
	private Customer thisCustomer;
	
	private BusinessProcess myProcess;
	
	public ManagePanelAgedDebt(PanelAgedDebt panelAgedDebt, BusinessProcess thisBusinessProcess) {
		this.panelAgedDebt = panelAgedDebt;
		this.myProcess = thisBusinessProcess;
		// The customer is read once here, so a later change to the process's customer is not
		// picked up by this manager.
		this.thisCustomer = myProcess.getCustomer();
	}
	

	
	public void showOrHidePanelAgedDebt(){
		showPanelAgedDebt(okToShowPanelAgedDebt());
	}
	
	/**
	 * The panel is hidden when there is no customer, when the customer is the depot's default cash
	 * customer, or when the process asks for it to be hidden.
	 */
	public boolean okToShowPanelAgedDebt() {
		if(thisCustomer == null) return false;
		if(thisCustomer.equals(SystemInfo.getDepot().getDefaultCashCust()) || myProcess.hideBDEAgedDebtPanel()){
			return false;
		}
		return true;
	}
	
	/**
	 * Show or hide the Aged Debt panel, loading the customer into it
	 * unless it is the depot's default cash customer.
	 * 
	 * @param show whether the Aged Debt panel should be shown
	 */
	private void showPanelAgedDebt(boolean show){
		panelAgedDebt.setVisible(show);	

		// The customer is loaded even when the panel is being hidden, unless it is null or the
		// default cash customer.
		if(thisCustomer != null && !thisCustomer.equals(SystemInfo.getDepot().getDefaultCashCust())){
			panelAgedDebt.setCustomer(thisCustomer);	
		}
		
		
	
	}
	
	
	private void loadPanelAgedDebt(){
		LoadPanelAgedDebtInBackground loadPanelAgedDebtInBackground = new LoadPanelAgedDebtInBackground();
		loadPanelAgedDebtInBackground.go();
	}
	
private class LoadPanelAgedDebtInBackground extends DCSSwingWorker{

	public Object nonGui() {
		panelAgedDebt.setCustomer(thisCustomer);
		return null;
	}
	
}
	
}
