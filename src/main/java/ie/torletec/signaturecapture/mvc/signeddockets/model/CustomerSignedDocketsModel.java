/*
 * Customer dockets model whose files sit at a repository path held in each bean. Viewing and
 * printing use the base class. Emailing copies the bean's file to a new spooler file through
 * savePDFToLocalFileSystem and attaches it to an EmailDocket for the sledger's customer.
 * repoFileName is set by handleEmailDocket or copyFilesToLocal before copyRepositoryFileToLocal
 * reads it.
 */
package ie.torletec.signaturecapture.mvc.signeddockets.model;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Sledger;
import ie.torletec.hire.contract.report.ui.EmailDocket;
import ie.torletec.signaturecapture.mvc.signeddockets.model.strategy.CustomerDocketsStrategy;


public class CustomerSignedDocketsModel extends AbstractSignedDocketsModel {

    private CustomerDocketsStrategy customerDocketsStrategy = new CustomerDocketsStrategy();
    private String repoFileName;

    public CustomerSignedDocketsModel( Sledger sledger ) {
        customerDocketsStrategy.setSledger(sledger);
        setDocketStrategy(customerDocketsStrategy);
    }

    @Override
    public void handleEmailDocket( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        repoFileName = bean.getFilename();
        emailDocket();
    }

    private void emailDocket() {
        copyRepositoryFileToLocal();
        setupEmailAndShowDialog();
    }

    private void copyRepositoryFileToLocal() {
        setupLocalFileName();
        // Source is the bean's repository path and target is the fresh spooler name that
        // setupLocalFileName has just set.
        signatureCapturePreview.savePDFToLocalFileSystem(repoFileName, localFileName);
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
        return Customer.findbyLocationCust(sledger.getDepot(),sledger.getCod());
    }
    @Override
    void copyFilesToLocal( int selectedRow ) {
        SignedDocketBean bean = getBeanFromRowId(selectedRow);
        repoFileName = bean.getFilename();
        copyRepositoryFileToLocal();
    }
}
