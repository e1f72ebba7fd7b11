/*
 * Opens a preview of a chosen credit letter for each customer in the current collectable-debt
 * selection. propertyChange stores the selection. nonGui asks for a letter template, looks up each
 * customer by code and depot, builds the letter from that row's current and owed balances and
 * previews it. postGui fires a "reload" property change after the run.
 */
package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.sales.collectableDebtReport.letters.rptCollectableDebtLetter;
import ie.galrirel.accounts.salesUI.DlgChooseCreditLetter;
import ie.galrirel.common.DCSAction;
import ie.torletec.dao.CreditLetterTextDAO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ViewCreditLetterAction extends DCSAction 
	implements PropertyChangeListener {

	private Collection collectableDebtDetails; 
	private IfrmCollectableDebtEnquiry frame;
	private BigDecimal currentBalance = BigDecimal.ZERO;
	private BigDecimal owedBalance = BigDecimal.ZERO;
	private Customer customer;
	private DlgChooseCreditLetter dlg;
	
	public ViewCreditLetterAction(
			IfrmCollectableDebtEnquiry frame) {
		super("View Credit Letter");
		this.frame = frame;
	}

	@Override
	public Object nonGui() {
		System.out.println("View Credit Letter");
		dlg = new DlgChooseCreditLetter();
		dlg.showMe(false);
		// Nothing happens unless isOpenCreditLetter reports true after the chooser closes.
		if (dlg.isOpenCreditLetter()){
			CreditLetterTextDAO dao = dlg.getSelectedCreditLetterName();
			// A null selection or any null reference during lookup ends the loop without a
			// message, after any previews already opened.
			try {
				Iterator<CollectableDebtResultBean> iter = collectableDebtDetails.iterator();
				while(iter.hasNext()) {
					CollectableDebtResultBean bean = iter.next();
					HashMap custKey = new HashMap();
					custKey.put("cod", bean.getCod());
					custKey.put("depot", bean.getDepot());
					Customer cust = Customer.findbyPK(custKey);
					rptCollectableDebtLetter letter = new rptCollectableDebtLetter(cust, dao, bean.getCurrentBalance(), bean.getOwedBalance());
					// previewPDF is called once per row, so a selection of ten rows gives ten
					// preview calls.
					letter.previewPDF();
				}
			} catch(NullPointerException e) {
			} 
		}
		return null;
	}

	public void postGui() {
		firePropertyChange("reload", null, null);
	}
	
	/**
	 * Enables the action on any event. A null new value keeps the old selection, a value that is
	 * not a collection clears it, and a non-empty collection resets the customer and both balances
	 * to zero.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		this.setEnabled(true);
		Object object = event.getNewValue(); 
		
		if ( object == null ) return;
		
		if ( object instanceof Collection ) { 
			collectableDebtDetails = (java.util.Collection) object; 
		} else { 
			collectableDebtDetails = null; 
		}
		
		if ( collectableDebtDetails != null && collectableDebtDetails.size() > 0 ){ 
			this.setEnabled(true);
			setCustomer(null);
			setCurrentBalance(BigDecimal.ZERO);
			setOwedBalance(BigDecimal.ZERO);
		}
	}

	public void setCurrentBalance(BigDecimal currentBalance) {
		this.currentBalance = currentBalance;
	}

	public BigDecimal getCurrentBalance() {
		return currentBalance;
	}

	public void setOwedBalance(BigDecimal owedBalance) {
		this.owedBalance = owedBalance;
	}

	public BigDecimal getOwedBalance() {
		return owedBalance;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Customer getCustomer() {
		return customer;
	}

}
