package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.ProcessReturn;
import ie.torletec.util.mail.IfrmMailFormAdvanced;

/**
 * Builds a PDF of a business document in the spool directory and opens a modal mail form with it
 * attached.
 */
public class EmailBusinessDocumentDocket
{
    private IfrmMailFormAdvanced newMail;
    private BusinessProcess businessProcess;
    
    public EmailBusinessDocumentDocket(BusinessProcess businessDocument)
    {
    	businessProcess = businessDocument;
        init();
    }
    
    private void init()
    {
        setupEmailForm();
    }
    
    private void setupEmailForm()
    {
        newMail = new IfrmMailFormAdvanced(Helper.getMasterFrame(), true);
        newMail.setInternal(false);
        newMail.setCustomer(businessProcess.getCustomer());
    }
    
    /**
     *  creates the document as pdf in the spool directory and returns the attachment name
     * @param returnDocketVersion - set true if you want to get back the return version of the docket.
     * @param documentName - overrides the document name used in the file name when not empty
     * @return the path of the saved attachment
     */
    private String createAttachment(boolean returnDocketVersion,
    		String documentName)
    {
    	/**
    	 * Create file name, and save file to spool directory.
    	 */
    	String attachment = getFilename(documentName);
    	
    	// The return version needs the process to be a ProcessReturn, or the cast throws
    	// ClassCastException.
    	if (returnDocketVersion)
    		((ProcessReturn)businessProcess).saveDocket(attachment);
    	else
    		businessProcess.getReport().savePDF(attachment, 2);
    	
    	return attachment;
    }
    
    private String getFilename(String documentNameArg) 
    {
	    String documentName = businessProcess.getDocumentName();
    	// A null or empty override keeps the process's own document name.
    	if (	(documentNameArg != null) &&
    			(!documentNameArg.isEmpty())	)
    		documentName = documentNameArg;
    	
    	int documentNo = businessProcess.getDocumentNo();
    	Customer customer = businessProcess.getCustomer();
    	
	    // Spaces are stripped from the customer code; for example code "AB 12", name "Invoice",
	    // number 45 gives "C:/dcs-java/EmailSpool/AB12-Invoice-45.pdf".
	    String attachment = 
		    	"C:/dcs-java/EmailSpool/" 
		    	+ customer.getCod().replaceAll(" ", "")
		    	+ "-"
		    	+ documentName
		    	+ "-"
		    	+ documentNo
		    	+ ".pdf";
	   return attachment;
    }
    
    public void email()
    {
    	email(false, "");
    }
    
    public void email(boolean returnDocketVersion, String documentName)
    {
    	String attachment = createAttachment(returnDocketVersion, documentName);
        newMail.addAttachment(attachment);
        
        newMail.setSubject(buildSubjectLine(documentName));
        
        // Modal form, so dispose runs only after the user closes it.
        newMail.setVisible(true);
        newMail.dispose();
    }

    private String buildSubjectLine(String documentNameArg) 
    {
	    String documentName = businessProcess.getDocumentName();
     	if (	(documentNameArg != null) &&
    			(!documentNameArg.isEmpty())	)
    		 documentName = documentNameArg;
	    int documentNo = businessProcess.getDocumentNo();
	    Customer customer = businessProcess.getCustomer();
    	
    	// Uses the same parts as the file name, e.g. "Document : AB12-Invoice-45".
    	String subjectLine = 
    			"Document" 
    			+ " : "
    			+ customer.getCod().replaceAll(" ", "")
    			+ "-"
    			+ documentName
    			+ "-"
    			+ documentNo;
    	
    	return subjectLine;
    }
}
