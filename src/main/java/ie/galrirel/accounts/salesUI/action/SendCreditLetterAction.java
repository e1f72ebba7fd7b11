/*
 * Sends a chosen credit letter to each customer in the current collectable-debt selection, by
 * email, by printer or both. propertyChange stores the selection. nonGui asks for a template and
 * the email details and opens the print dialog once. For each row it looks up the customer, builds
 * the letter and routes it either by the global email setting or by the customer's statement form.
 * createNewMailJob, handleAddAttachment and sendMail run in that order, each records failures in
 * failedToSendList, and the list is reported in one message at the end.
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
import ie.galrirel.common.DCSAction;
import ie.galrirel.common.DCSJavaMail;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SendCreditLetterAction extends DCSAction 
	implements PropertyChangeListener {

	private Collection collectableDebtDetails; 
	private IfrmCollectableDebtEnquiry frame;
	private BigDecimal currentBalance = BigDecimal.ZERO;
	private BigDecimal owedBalance = BigDecimal.ZERO;
	private Customer customer;
	private DlgChooseCreditLetter dlgChooseLetter;
	/**
	 * Protected so that subclasses can set it; once it is non-null, createNewMailJob reuses it for
	 * every customer in the run.
	 */
	protected EmailDetailsDialog.EmailDetails emailDetails;
	private String smtpHost = DCSJavaMail.getHostIPAddress();
	private static final Logger logger = Logger
			.getLogger("JData");
	private int printLogo;
	/**
	 * Reset at the start of each run; the mail helpers append one line per failure.
	 */
	protected ArrayList<String> failedToSendList;
	private PrinterJob currPJ;
	
			
	public SendCreditLetterAction(
			IfrmCollectableDebtEnquiry frame, String text) {
		super(text);
		this.frame = frame;
	}

	@Override
	public Object nonGui() {
		System.out.println("Email/Print Credit Letter");
		DCSJavaMail mailJob = null;
		Vector<String> listOfCodes = new Vector<String>();
		dlgChooseLetter = new DlgChooseCreditLetter();
		dlgChooseLetter.showMe(false);
		if (dlgChooseLetter.isOpenCreditLetter()){
			DlgCreditLetterEmailDetails dlgEmail = new DlgCreditLetterEmailDetails();
			dlgEmail.showMe();
			// Asked for once per run, before the loop, so every letter goes out with the same
			// sender, subject and text.
			emailDetails = dlgEmail.getEmailDetails();
			CreditLetterTextDAO dao = dlgChooseLetter.getSelectedCreditLetterName();
			PrinterJob pj = null;
			int custForm = -1;
			failedToSendList = new ArrayList<String>();
			Iterator<CollectableDebtResultBean> iter = collectableDebtDetails.iterator();
			// The print dialog opens once here even if every letter is later emailed; cancelling
			// it gives null, and printing is then skipped for every customer.
			currPJ = getPrintJob(pj);
			while(iter.hasNext()) {
				CollectableDebtResultBean bean = iter.next();
				HashMap custKey = new HashMap();
				custKey.put("cod", bean.getCod());
				custKey.put("depot", bean.getDepot());
				Customer cust = Customer.findbyPK(custKey);
				custForm = cust.getStatementForm();
				rptCollectableDebtLetter letter = new rptCollectableDebtLetter(cust, dao, bean.getCurrentBalance(), bean.getOwedBalance());
				// With the global email setting on, customers with contacts are emailed and all
				// others are printed, and the statement form is not consulted.
				if(ConfigurationManager.sendByEmailIFAddressIsPresent()){
					// sending by email is configured
					if(!cust.getContacts().isEmpty()){
						// the customer has contacts, the email address is checked when the mail job is built
						mailJob = createNewMailJob(cust);
						handleAddAttachment(letter, cust, mailJob);
						sendMail(cust, mailJob);
					} else {
						// otherwise print if a printer was chosen
						if(currPJ != null){
							letter.printPDF(false, currPJ, printLogo );
						}
					}
				} else {
					// check how customer is set up
					if (custForm == Customer.PRINT_STATEMENT || custForm ==Customer.PRINT_AND_EMAIL_STATEMENT){
						if(currPJ != null){
							letter.printPDF(false, currPJ, printLogo );
						}
					}
					if (custForm == Customer.EMAIL_STATEMENT || custForm == Customer.PRINT_AND_EMAIL_STATEMENT){
						if(!cust.getContacts().isEmpty()){
							// the customer has contacts, the email address is checked when the mail job is built
							mailJob = createNewMailJob(cust) ;
								handleAddAttachment(letter, cust, mailJob);
								sendMail(cust, mailJob);
			
						} else {
							// Only the customer code is recorded here, unlike the fuller lines
							// that the mail helpers add.
							failedToSendList.add(cust.getCod());
						}
					}
				}	
			}
			if (!failedToSendList.isEmpty()){
				// Each entry goes on its own line after this heading, and the whole list is passed
				// to Messages.error in one message.
				String custUnsent = "The application was unable to send to the following customers: \n";
				for(String customer : failedToSendList) {
					custUnsent += customer + "\n";
				}
				Messages.error(custUnsent);
			}
		}
		return null;
	}

	public void postGui() {
		firePropertyChange("reload", null, null);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// Enables the action for any event. A null new value keeps the previous selection, a value
		// that is not a collection clears it, and a non-empty collection also resets the customer
		// and both balances to zero.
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

	public EmailDetailsDialog.EmailDetails getEmailDetails() {
		return emailDetails;
	}

	public void setEmailDetails(EmailDetailsDialog.EmailDetails emailDetails) {
		this.emailDetails = emailDetails;
	}
    public void handleAddAttachment(rptCollectableDebtLetter rpt, Customer customer, DCSJavaMail mailJob)
    {
      // A null job means createNewMailJob rejected the address, so no PDF is saved.
      if(mailJob != null)
      {
        // The letter is saved as a PDF named from the customer code, and the string that savePDF
        // returns is attached.
        String dname = rptCollectableDebtLetter.savePDF(customer.getCod(), rpt);
        mailJob.addAttachment(dname);
      }

    }

    protected DCSJavaMail createNewMailJob(Customer myCust)
    {
      DCSJavaMail mailJob = null;
      String recipientAddr = null;
      // Normally already set by nonGui; the dialog opens here only if a caller arrives without
      // email details.
      if (emailDetails == null) {
        DlgCreditLetterEmailDetails dlg = new DlgCreditLetterEmailDetails();
        dlg.showMe();
        emailDetails = dlg.getEmailDetails();
      }
      recipientAddr = myCust.getAccountsEmail();
      // A rejected address is recorded and null is returned, which handleAddAttachment then skips.
      if(!validateEmail(recipientAddr))
      {
        failedToSendList.add("Customer " + myCust.getCod() + " (" + myCust.getNam() + ") has no valid email address");
      } else {
        mailJob = new DCSJavaMail(smtpHost);
        // From, sender and any read-receipt target are all the sender address from the dialog, and
        // the global attachment goes on every mail.
        mailJob.setFrom(emailDetails.getFrom());
        mailJob.setSenderID(emailDetails.getFrom());
        mailJob.setSubject(emailDetails.getSubject());
        mailJob.setText(emailDetails.getEmailText());
        mailJob.addAttachment(emailDetails.getGlobalAttachment());
        if(emailDetails.isReadReceipt())
          mailJob.setReadReceipt(emailDetails.getFrom());
        mailJob.addTo(recipientAddr);
      }
      return mailJob;
    }
    protected void sendMail(Customer aCust, DCSJavaMail mailJob)
    {
      try
      {
        mailJob.sendMail();
      } catch (Exception e) {
      	logger.error(e.getLocalizedMessage(), e);
        String failedToAddCust = "Customer " + aCust.getCod() + " (" + aCust.getNam() + ") could not be emailed";
        failedToSendList.add(failedToAddCust);
      }
    }
    protected PrinterJob getPrintJob(PrinterJob pj)
    {
      // Callers pass null, so a fresh job is taken and the dialog is shown; a non-null job is
      // returned unchanged.
      if(pj == null)
      {
        pj = PrinterJob.getPrinterJob();
        if(!pj.printDialog()) return null;
      }
      return pj;
    }
    protected boolean validateEmail(String email)
    {
    	
      boolean verified = true;
      boolean illegalChars = containsIllegalChars(email);
      // StringUtils.countMatches gives 0 for null, so these counts do not throw even though the
      // null check comes after them.
      int atCount = StringUtils.countMatches(email, "@");
      if(email == null || 
         email.isEmpty() || 
         !email.contains("@") || 
         !email.contains(".") ||
         email.length() <= 2  ||
         atCount > 1 ||
         illegalChars)
      {
        verified = false;
      }
      return verified;
    }
    /**
     * Returns true if any listed character appears.
     */
    protected boolean containsIllegalChars(String email)
    {
    	// Counts every occurrence of the seventeen listed characters; letters, digits, '.', '@',
    	// '-', '_' and '+' are not listed and so pass.
    	int illegalCharCount = 0;
    	
    	illegalCharCount = StringUtils.countMatches(email, "!");
    	illegalCharCount += StringUtils.countMatches(email, "#");
    	illegalCharCount += StringUtils.countMatches(email, "$");
    	illegalCharCount += StringUtils.countMatches(email, "%");
    	illegalCharCount += StringUtils.countMatches(email, "&");
    	illegalCharCount += StringUtils.countMatches(email, "'");
    	illegalCharCount += StringUtils.countMatches(email, "*");
    	illegalCharCount += StringUtils.countMatches(email, "/");
    	illegalCharCount += StringUtils.countMatches(email, "=");
    	illegalCharCount += StringUtils.countMatches(email, "?");
    	illegalCharCount += StringUtils.countMatches(email, "^");
    	illegalCharCount += StringUtils.countMatches(email, "`");
    	illegalCharCount += StringUtils.countMatches(email, "{");
    	illegalCharCount += StringUtils.countMatches(email, "}");
    	illegalCharCount += StringUtils.countMatches(email, "~");
    	illegalCharCount += StringUtils.countMatches(email, "(");
    	illegalCharCount += StringUtils.countMatches(email, ")");
    	
    	if(illegalCharCount == 0){
    		return false;
    	} else {
    		return true;
    	}
    }
}
