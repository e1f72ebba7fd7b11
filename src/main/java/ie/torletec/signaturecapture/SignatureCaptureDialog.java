/*
 * Shows a full-screen signature pad with Save, Clear and Back buttons and an optional
 * customer-contact selector, then lets the caller read the outcome. Save and Clear only call the
 * panel's model, which notifies the panel so it stores or wipes the canvas drawing; Save then
 * disposes the dialog. Once a modal dialog returns, the caller reads getImage for the stored
 * signature or a placeholder, getCustomerContact for the chosen contact, and isBackButtonPressed
 * to tell Back apart from the other ways of closing.
 */
package ie.torletec.signaturecapture;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.salesUI.mvc.panelCustomerContact.PanelCustomerContact;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class SignatureCaptureDialog extends JDialog implements Observer {
    
    private SignatureCapturePanel panel = new SignatureCapturePanel();
    private Customer customer;
    private PanelCustomerContact panelCustomerContact;
    /**
     * Set true only by Back and reset to false in init; Save and closing the window both leave it
     * false, so callers cannot tell those two apart with it.
     */
    private boolean backButton = false;

    public SignatureCaptureDialog(java.awt.Frame parent, boolean modal, Customer customer, boolean showContactPanel) {
        super(parent, modal);
        // initComponents must run before init, because init removes the button row built there and
        // reuses its Back button; without it btnBack would still be null when init sets its label.
        initComponents();
        // The customer must be assigned before init, which builds the contact panel from it.
        this.customer = customer;
        init(showContactPanel);
    }

    public SignatureCaptureDialog(java.awt.Frame parent, boolean modal, Customer customer, boolean showContactPanel, String title) {
        super(parent, modal);
        initComponents();
        this.customer = customer;
        init(showContactPanel);
        // Replaces the default title set in initComponents, so it has to come after that call.
        setTitle(title);
    }
    
    private void initComponents() {
        jPanel2 = new javax.swing.JPanel();
        btnSaveSignature = new javax.swing.JButton();
        btnClearSignature = new javax.swing.JButton();
        btnBack = new javax.swing.JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Write Signature");
        btnSaveSignature.setText("Save Signature");
        btnSaveSignature.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveSignatureActionPerformed(evt);
            }
        });
        jPanel2.add(btnSaveSignature);
        btnClearSignature.setText("Clear Signature");
        btnClearSignature.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearSignatureActionPerformed(evt);
            }
        });
        jPanel2.add(btnClearSignature);
        btnBack.setText("Back");
        btnBack.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jPanel2.add(btnBack);        
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pack();
    }

    private void btnClearSignatureActionPerformed(java.awt.event.ActionEvent evt) {
        panel.getModel().clearSignatureAction();
    }

    private void btnSaveSignatureActionPerformed(java.awt.event.ActionEvent evt) {
        // notifyObservers runs the panel's update on this same thread, so the canvas image is
        // already stored in the model before dispose closes the dialog.
        panel.getModel().saveSignatureAction();
        dispose();
    }    
    
    private void btnBackActionPerformed(java.awt.event.ActionEvent evt) {
        // Set before dispose so a caller unblocked from a modal setVisible already sees true.
        backButton = true;
        dispose();
    }
    private javax.swing.JButton btnBack;
    private javax.swing.JButton btnClearSignature;
    private javax.swing.JButton btnSaveSignature;
    private javax.swing.JPanel jPanel2;
    
    /**
     * Manual test entry point: on the event thread it loads config.ini, opens a database
     * connection and shows the dialog, exiting the JVM when the window is closed.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                setupTest();
                SignatureCaptureDialog dialog = new SignatureCaptureDialog(new javax.swing.JFrame(), true, getCustomer(),true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private static void setupTest() {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
    }

    private static Customer getCustomer() {
        // Looks up one fixed customer by location 1 and a fixed account code; the result goes
        // straight into the contact panel.
        return Customer.findbyLocationCust((short)1,"GA 0130");
    }
    
    private void init(boolean showContactPanel) {
        setLayout(new java.awt.BorderLayout(3, 3));
        add(panel, java.awt.BorderLayout.CENTER);
        // Drops the button row built by initComponents; a new row is built below and placed inside
        // bottomOfDialog instead.
        remove(jPanel2);
        java.awt.Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The preferred size is the whole screen, so the pack at the end sizes the dialog to fill
        // the display.
        setPreferredSize(d);
        jPanel2 = new javax.swing.JPanel();
        btnSaveSignature = new javax.swing.JButton();
        btnClearSignature = new javax.swing.JButton();
        btnSaveSignature.setText("Save Signature");
        btnSaveSignature.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveSignatureActionPerformed(evt);
            }
        });
        jPanel2.add(btnSaveSignature);
        btnClearSignature.setText("Clear Signature");
        btnClearSignature.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearSignatureActionPerformed(evt);
            }
        });
        jPanel2.add(btnClearSignature);
        
        // btnBack is not recreated here; the instance from initComponents is reused and moved into
        // the new row.
        btnBack.setText("Back");
        btnBack.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        jPanel2.add(btnBack);
        // bottomOfDialog stacks the contact panel (NORTH) above the button row (SOUTH), under the
        // signature pad in the centre.
        JPanel bottomOfDialog = new JPanel();
        bottomOfDialog.setLayout(new java.awt.BorderLayout(3, 3));
        getContentPane().add(bottomOfDialog, java.awt.BorderLayout.SOUTH);
        bottomOfDialog.add(jPanel2, java.awt.BorderLayout.SOUTH);
       
        panelCustomerContact = new PanelCustomerContact(customer);
        panelCustomerContact.setDefaultNoneContact();
        // The contact panel is built even when hidden, so getCustomerContact still has a panel to
        // read.
        panelCustomerContact.setVisible(showContactPanel);
        panelCustomerContact.setJDialog(this);
        
        bottomOfDialog.add(panelCustomerContact, java.awt.BorderLayout.NORTH);
        backButton = false;
        pack();
    }

    /**
     * Moves the mouse pointer 25 px right and 150 px below the dialog's top-left corner; a dialog
     * at (0, 0) puts it at (25, 150). If a Robot cannot be created, the AWTException is logged and
     * the pointer stays put.
     */
    public void setCursorPosition() {
        try {
            Robot robot = new Robot();
            Rectangle rect = getBounds();
            java.awt.Point point = rect.getLocation();
            System.out.println("x " + point.x + "  y " + point.y);
            robot.mouseMove(point.x + 25, point.y + 150);
        } catch (AWTException ex) {
            Logger.getLogger(SignatureCaptureDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public java.awt.Image getImage() {
        // Returns the canvas drawing once Save has run, otherwise the placeholder the model draws
        // on demand.
        return (java.awt.Image) panel.getModel().getImage();
    }

    public CustomerContact getCustomerContact() {
        return panelCustomerContact.getContact();
    }
    
    public boolean isBackButtonPressed(){
        return this.backButton;
    }

    public void update(Observable o, Object o1) {
        // Throws on any call; in the shown code the panel, not the dialog, is registered with the
        // model.
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
}
