/*
 * Prints a chosen credit letter for every customer in the current collectable-debt selection, and
 * emails none. propertyChange stores the selection. nonGui asks for a letter template and opens
 * the print dialog once, then builds each customer's letter from that row's balances and sends it
 * to the chosen printer. postGui fires a "reload" property change when done.
 */
package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.sales.collectableDebtReport.letters.rptCollectableDebtLetter;
import ie.galrirel.accounts.salesUI.DlgChooseCreditLetter;
import ie.galrirel.common.DCSJavaMail;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class PrintCreditLetterAction extends SendCreditLetterAction
		implements PropertyChangeListener {

	/**
	 * Kept apart from the private field of the same name in SendCreditLetterAction, and filled
	 * only by this class's propertyChange.
	 */
	private Collection collectableDebtDetails; 
	private IfrmCollectableDebtEnquiry frame;
	private BigDecimal currentBalance = BigDecimal.ZERO;
	private BigDecimal owedBalance = BigDecimal.ZERO;
	private Customer customer;
	private DlgChooseCreditLetter dlgChooseLetter;
	private EmailDetailsDialog.EmailDetails emailDetails;
	private String smtpHost = DCSJavaMail.getHostIPAddress();
	private PrinterJob currPJ;
	private static final Logger logger = Logger
			.getLogger("JData");
	private int printLogo;
			
	public PrintCreditLetterAction(
			IfrmCollectableDebtEnquiry frame, String text) {
		super(frame, text);
		this.frame = frame;
	}

	@Override
	public Object nonGui() {
		System.out.println("Print Credit Letter");
		dlgChooseLetter = new DlgChooseCreditLetter();
		dlgChooseLetter.showMe(false);
		if (dlgChooseLetter.isOpenCreditLetter()){
			CreditLetterTextDAO dao = dlgChooseLetter.getSelectedCreditLetterName();
			PrinterJob pj = null;
			Iterator<CollectableDebtResultBean> iter = collectableDebtDetails.iterator();
			// getPrintJob is passed null, so the print dialog always opens; cancelling it leaves
			// currPJ null, and the loop below then still builds each letter but prints none.
			currPJ = getPrintJob(pj);
			while(iter.hasNext()) {
				CollectableDebtResultBean bean = iter.next();
				HashMap custKey = new HashMap();
				custKey.put("cod", bean.getCod());
				custKey.put("depot", bean.getDepot());
				Customer cust = Customer.findbyPK(custKey);
				rptCollectableDebtLetter letter = new rptCollectableDebtLetter(cust, dao, bean.getCurrentBalance(), bean.getOwedBalance());
				if(currPJ != null){
					// printLogo is not assigned in this class, so its default 0 is passed.
					letter.printPDF(false, currPJ, printLogo );
				}
			}
		} 
		return null;
	}

	@Override
	public void postGui() {
		firePropertyChange("reload", null, null);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		this.setEnabled(true);
		Object object = event.getNewValue(); 
		
		// A null new value leaves the previous selection in place, while any value that is not a
		// collection clears it.
		if ( object == null ) return;
		
		if ( object instanceof Collection ) { 
			collectableDebtDetails = (java.util.Collection) object; 
		} else { 
			collectableDebtDetails = null; 
		}
		
		// A non-empty selection resets the single-customer state and both balances to zero.
		if ( collectableDebtDetails != null && collectableDebtDetails.size() > 0 ){ 
			this.setEnabled(true);
			setCustomer(null);
			setCurrentBalance(BigDecimal.ZERO);
			setOwedBalance(BigDecimal.ZERO);
		}
	} 

}
