/*
 * Hosts the signature pad in a DCSInternalFrame, with the pad on top, an optional customer-contact
 * panel in the middle and Save and Clear buttons at the bottom. Both buttons call into the panel's
 * model, which notifies the panel to store or wipe the canvas drawing. Save then disposes the
 * frame, and Clear moves the mouse pointer to a fixed offset from the frame. Callers read the
 * result through getImage and getCustomerContact.
 */
package ie.torletec.signaturecapture;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.salesUI.mvc.panelCustomerContact.PanelCustomerContact;
import ie.galrirel.common.DCSInternalFrame;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Internal-frame variant of SignatureCaptureDialog without a Back button; closing it disposes the
 * frame.
 */
public class SignatureCaptureFrame extends DCSInternalFrame implements Observer {

    private SignatureCapturePanel panel = new SignatureCapturePanel();
    private Customer customer;
    private PanelCustomerContact panelCustomerContact;

    public SignatureCaptureFrame(Customer customer, boolean showContactPanel) {
        // initComponents must run first and the customer must be set before init, which removes
        // the first button row and builds the contact panel from that customer.
        initComponents();
        this.customer = customer;
        init(showContactPanel);
    }

    private void initComponents() {
        jPanel2 = new javax.swing.JPanel();
        btnSaveSignature = new javax.swing.JButton();
        btnClearSignature = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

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

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void btnSaveSignatureActionPerformed(java.awt.event.ActionEvent evt) {
        panel.getModel().saveSignatureAction();
        // The model has stored the canvas image by the time dispose runs, since notifyObservers
        // calls the panel synchronously.
        dispose();
    }

    private void btnClearSignatureActionPerformed(java.awt.event.ActionEvent evt) {
        panel.getModel().clearSignatureAction();
        // After clearing, the pointer is put back at the offset used by setCursorPosition.
        setCursorPosition();
    }

    private javax.swing.JButton btnClearSignature;
    private javax.swing.JButton btnSaveSignature;
    private javax.swing.JPanel jPanel2;

    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                setupTest();
                // Passes a null customer, so the contact panel is built without one.
                new SignatureCaptureFrame(null, true).setVisible(true);
            }
        });
    }

    private static void setupTest() {
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
    }

    private void init(boolean showContactPanel) {
        setLayout(new java.awt.BorderLayout(3, 3));
        add(panel, java.awt.BorderLayout.NORTH);
        remove(jPanel2);
        // pack at the end of init overrides this size with the children's preferred sizes.
        setSize(400, 100);
        panelCustomerContact = new PanelCustomerContact(customer);

        getContentPane().add(panelCustomerContact, java.awt.BorderLayout.CENTER);
        panelCustomerContact.setVisible(showContactPanel);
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
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        // Runs before pack and before the frame is shown, so it uses whatever location the frame
        // has at this point.
        setCursorPosition();
        pack();
    }

    /**
     * Moves the pointer 25 px right and 100 px below the location reported by getBounds; a frame
     * at (50, 40) puts it at (75, 140). Robot failures are logged under the dialog class's logger
     * name and leave the pointer unmoved.
     */
    public void setCursorPosition() {
        try {
            Robot robot = new Robot();
            Rectangle rect = getBounds();
            java.awt.Point point = rect.getLocation();
            System.out.println("x " + point.x + "  y " + point.y);
            robot.mouseMove(point.x + 25, point.y + 100);
        } catch (AWTException ex) {
            Logger.getLogger(SignatureCaptureDialog.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public java.awt.Image getImage() {
        return (java.awt.Image) panel.getModel().getImage();
    }

    public CustomerContact getCustomerContact() {
        // Reads the contact panel even when it is hidden.
        return panelCustomerContact.getContact();
    }

    public void update(Observable o, Object o1) {
        // Throws on any call; only the panel observes the model.
        throw new java.lang.UnsupportedOperationException("Not supported yet.");
    }
}
