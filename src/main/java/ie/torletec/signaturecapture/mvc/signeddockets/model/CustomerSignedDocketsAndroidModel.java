/*
 * Customer dockets model whose documents come through a PrintDocument rather than a repository
 * path. Viewing, printing and emailing each build a PrintDocument from the selected bean's queue
 * manager. Emailing saves the document to a new spooler file and attaches it to an EmailDocket for
 * the customer found from the sledger's depot and account. The constructor hands the sledger to a
 * CustomerDocketsAndroidStrategy and installs it, so the table rows come from that strategy.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocument;
import ie.torletec.androidsignaturecapture.document.printing.factory.PrintDocumentFactory;
import ie.torletec.hire.contract.report.ui.EmailDocket;
import ie.torletec.signaturecapture.mvc.signeddockets.model.strategy.CustomerDocketsAndroidStrategy;
import ie.torletec.signaturecapture.mvc.signeddockets.model.strategy.CustomerDocketsStrategy;


public class CustomerSignedDocketsAndroidModel extends AbstractSignedDocketsModel {

    private CustomerDocketsStrategy customerDocketsStrategy = new CustomerDocketsAndroidStrategy();
    /**
     * Shared between calls: handleEmailDocket and copyFilesToLocal set it before
     * copyRepositoryFileToLocal reads it.
     */
    PrintDocument printDocument;
    private String repoFileName;

    public CustomerSignedDocketsAndroidModel( Sledger sledger ) {
        customerDocketsStrategy.setSledger(sledger);
        setDocketStrategy(customerDocketsStrategy);
    }

    @Override
    public void handleEmailDocket( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        printDocument = getPrintDocument(bean);
        emailDocket();
    }

    private PrintDocument getPrintDocument( SignedDocketBean bean ) {
        // A new PrintDocument is built on every call, using the bean's queue manager and an empty
        // Customer; RETRIEVEDOCUMENTONLY is always requested.
        PrintDocumentFactory printDocumentFactory = new PrintDocumentFactory(null, bean.getQueueManager(),new Customer());
        return printDocumentFactory.createPrintDocument(PrintDocumentFactory.RETRIEVEDOCUMENTONLY);
    }

    private void emailDocket() {
        copyRepositoryFileToLocal();
        setupEmailAndShowDialog();
    }

    private void copyRepositoryFileToLocal() {
        setupLocalFileName();
        // Each save gets a fresh spooler name, so earlier copies are not overwritten.
        printDocument.saveDocument(localFileName);
    }

    @Override
    public void handleViewDocket( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        // This local variable hides the field, so viewing and printing leave the field unchanged.
        PrintDocument printDocument = getPrintDocument(bean);
        printDocument.previewDocument();
    }


    @Override
    public void handlePrintDocket( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        PrintDocument printDocument = getPrintDocument(bean);
        printDocument.printDocument();
    }

    private void setupLocalFileName() {
        localFileName = nextLocalFileName();
    }

    private void setupEmailAndShowDialog() {
        Customer customer = getCustomer();
        EmailDocket emailDocket = new EmailDocket(customer);
        emailDocket.addAttachment(localFileName);
        emailDocket.email();
    }

    private Customer getCustomer() {
        Sledger sledger = customerDocketsStrategy.getSledger();
        // The customer is found from the sledger of the strategy, using its depot and getCod
        // values.
        return Customer.findbyLocationCust(sledger.getDepot(), sledger.getCod());
    }

    @Override
    void copyFilesToLocal( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        printDocument = getPrintDocument(bean);
        copyRepositoryFileToLocal();
    }
}
