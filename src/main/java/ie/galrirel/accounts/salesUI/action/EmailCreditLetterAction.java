/*
 * Emails a chosen credit letter to every customer in the current collectable-debt selection.
 * propertyChange stores the selection. nonGui then asks for a letter template and the email
 * details, looks up each customer by code and depot, and builds the letter with that row's
 * balances. It mails the letter through the helpers inherited from SendCreditLetterAction.
 * Customers who cannot be mailed are collected in the shared failedToSendList and reported in one
 * error message at the end, and postGui then fires a "reload" property change.
 */
package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.Messages;
import ie.galrirel.accounts.UI.EmailDetailsDialog;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.collectableDebtReport.IfrmCollectableDebtEnquiry;
import ie.galrirel.accounts.sales.collectableDebtReport.beans.CollectableDebtResultBean;
import ie.galrirel.accounts.sales.collectableDebtReport.letters.rptCollectableDebtLetter;
import ie.galrirel.accounts.salesUI.DlgChooseCreditLetter;
import ie.galrirel.accounts.salesUI.DlgCreditLetterEmailDetails;
import ie.galrirel.common.DCSJavaMail;
import ie.torletec.dao.CreditLetterTextDAO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class EmailCreditLetterAction extends SendCreditLetterAction
		implements PropertyChangeListener {

	/**
	 * Kept apart from the private field of the same name in SendCreditLetterAction; only this
	 * class's propertyChange fills it, and this class's nonGui reads it.
	 */
	private Collection collectableDebtDetails; 
	private IfrmCollectableDebtEnquiry frame;
	private BigDecimal currentBalance = BigDecimal.ZERO;
	private BigDecimal owedBalance = BigDecimal.ZERO;
	private Customer customer;
	private DlgChooseCreditLetter dlgChooseLetter;
	private String smtpHost = DCSJavaMail.getHostIPAddress();
	private static final Logger logger = Logger
			.getLogger("JData");
	private int printLogo;
			
	public EmailCreditLetterAction(
			IfrmCollectableDebtEnquiry frame, String text) {
		super(frame, text);
		this.frame = frame;
	}

	@Override
	public Object nonGui() {
		System.out.println("Email Credit Letter");
		DCSJavaMail mailJob = null;
		// Reset on each run before any dialog opens, because createNewMailJob and sendMail append
		// to this same inherited list.
		failedToSendList = new ArrayList<String>();
		dlgChooseLetter = new DlgChooseCreditLetter();
		dlgChooseLetter.showMe(false);
		if (dlgChooseLetter.isOpenCreditLetter()){
			DlgCreditLetterEmailDetails dlgEmail = new DlgCreditLetterEmailDetails();
			dlgEmail.showMe();
			// Stored in the inherited emailDetails so that createNewMailJob uses it for every
			// customer instead of asking again.
			emailDetails = dlgEmail.getEmailDetails();
			CreditLetterTextDAO dao = dlgChooseLetter.getSelectedCreditLetterName();
			Iterator<CollectableDebtResultBean> iter = collectableDebtDetails.iterator();
			while(iter.hasNext()) {
				CollectableDebtResultBean bean = iter.next();
				HashMap custKey = new HashMap();
				custKey.put("cod", bean.getCod());
				custKey.put("depot", bean.getDepot());
				Customer cust = Customer.findbyPK(custKey);
				rptCollectableDebtLetter letter = new rptCollectableDebtLetter(cust, dao, bean.getCurrentBalance(), bean.getOwedBalance());
				// Only customers with at least one contact are tried, and the rest are listed as
				// having no contacts; the address actually used comes from getAccountsEmail and is
				// checked in createNewMailJob.
				if(!cust.getContacts().isEmpty()){
					try {
						mailJob = createNewMailJob(cust);
						handleAddAttachment(letter, cust, mailJob);
						sendMail(cust, mailJob);
					} catch (NullPointerException e) {
						System.out.println("Could not send to " + cust.getCod() + ". Contact email is invalid.");
					}
				} else {
					String failedToAddCust = "Customer " + cust.getCod() + " (" + cust.getNam() + ")  has no contacts\n";
					failedToSendList.add(failedToAddCust);
				}
			}
			if (!failedToSendList.isEmpty()){
				String custUnsent = "The application was unable to send to the following customers: \n";
				for(String customer : failedToSendList) {
					custUnsent += customer + "\n";
				}
				Messages.error(custUnsent);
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

}
