/*
 * Dialog in which the user picks how many loyalty points to redeem on a sale line. The constructor
 * builds the components, then the model, then init fills the read-only fields and the editable
 * points field from the model. Each committed value of the points field is checked against the
 * available maximum: a valid value shows its money value, an invalid one raises a message and
 * returns focus. OK writes the points through the model only when they are within the limit, marks
 * the dialog accepted and closes; Cancel only closes.
 */
package ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.SaleLine;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.RoundingMode;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgLoyaltyPointsLine extends DCSDialog {
    
    private CustomerLoyaltyPointsModel model;
    /**
     * Stays false unless OK is pressed; Cancel and closing the window both leave it false.
     */
    private boolean ok = false;

    public DlgLoyaltyPointsLine(BusinessProcess aBusinessProcess, SaleLine loyaltyPointsLine) {
        initComponents();
        setPreferredSize(400, 300);
        // The model has to exist before init, which reads it, and the components before that,
        // since init writes into them and the points listener calls the model.
        model = new CustomerLoyaltyPointsModel(aBusinessProcess, loyaltyPointsLine);
        init();
    }
    
    private void init() {        
        ftxPointsAvailableToRedeem.setText(Integer.toString(model.getPointsAvailableToRedeem()));
        // Rounded HALF_DOWN to two places, e.g. 10.125 shows 10.12 and 10.126 shows 10.13.
        ftxCurrentInvoiceTotal.setText(model.getCurrentInvoiceTotal().setScale(2, RoundingMode.HALF_DOWN).toPlainString());
        // Unlike setText, setValue fires a "value" property change, so the listener runs here. The
        // value field is filled before the dialog shows, and if the line already holds more points
        // than are available the invalid-points message appears at this point.
        ftxUsePoints.setValue(model.getDetailLinePoints());
        
        // Selecting the text first means typing replaces the current points instead of appending
        // to them.
        ftxUsePoints.selectAll();
        ftxUsePoints.requestFocus();
        
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        pnlDetails = new JPanel();
        lblCurrentAvailableRewardPoints = new JLabel();
        InvoiceTotalCurrent = new JLabel();
        lblNewInvoiceTotal = new JLabel();
        jLabel1 = new JLabel();
        ftxPointsAvailableToRedeem = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxCurrentInvoiceTotal = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        ftxUsePoints = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxValueRedeemed = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        OkCancel = new JPanel();
        btnOk = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        pnlDetails.setLayout(new GridBagLayout());

        lblCurrentAvailableRewardPoints.setText("Points Available To Redeem");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(lblCurrentAvailableRewardPoints, gridBagConstraints);

        InvoiceTotalCurrent.setText("Current Invoice Total");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(InvoiceTotalCurrent, gridBagConstraints);

        lblNewInvoiceTotal.setText("Value Redeemed");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(lblNewInvoiceTotal, gridBagConstraints);

        jLabel1.setText("Use Points");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(jLabel1, gridBagConstraints);

        // Read-only; init fills it as text.
        ftxPointsAvailableToRedeem.setEditable(false);
        ftxPointsAvailableToRedeem.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(ftxPointsAvailableToRedeem, gridBagConstraints);

        ftxCurrentInvoiceTotal.setEditable(false);
        ftxCurrentInvoiceTotal.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(ftxCurrentInvoiceTotal, gridBagConstraints);

        ftxUsePoints.setMinimumSize(new Dimension(100, 20));
        ftxUsePoints.setPreferredSize(new Dimension(100, 20));
        // Receives every property change of the field; the handler acts only on "value", which
        // fires when an edit is committed.
        ftxUsePoints.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxUsePointsPropertyChange(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(ftxUsePoints, gridBagConstraints);

        // Output only: it shows the money value of the chosen points and does not take focus when
        // clicked.
        ftxValueRedeemed.setEditable(false);
        ftxValueRedeemed.setPreferredSize(new Dimension(100, 20));
        ftxValueRedeemed.setRequestFocusEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(ftxValueRedeemed, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        getContentPane().add(pnlDetails, gridBagConstraints);

        btnOk.setText("Ok");
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        OkCancel.add(btnOk);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        OkCancel.add(btnCancel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(OkCancel, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        handleOK();
    }//GEN-LAST:event_btnOkActionPerformed

    private void ftxUsePointsPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_ftxUsePointsPropertyChange
        // Other property events such as focus or border changes are ignored.
        if (evt.getPropertyName().equals("value")) {
            // Checked against a fresh maximum, since the model re-reads the document total on each
            // call.
            if (!model.pointsOK((Integer)ftxUsePoints.getValue())) {
                Helper.msgBoxI(this, "This number of points is not available.", "Invalid Points Quantity");
                // Focus goes back to the field so the user can correct it; the value display keeps
                // its previous amount.
                ftxUsePoints.requestFocus();
            } else {
                // E.g. entering 50 shows the VAT-inclusive total of the line's price item with a
                // quantity of 50.
                ftxValueRedeemed.setValue(model.getPointsValue((Integer)ftxUsePoints.getValue()));
            }
        }
    }//GEN-LAST:event_ftxUsePointsPropertyChange

    private void btnCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelActionPerformed
        dispose();

    }//GEN-LAST:event_btnCancelActionPerformed

    /**
     * The check runs again because OK can be pressed while the field holds a value that failed
     * validation.
     */
    private void handleOK() {
        if (model.pointsOK((Integer)ftxUsePoints.getValue()))
            model.setDetailLinePoints((Integer)ftxUsePoints.getValue());
        // Set whether or not the points were written, so okClicked returns true even when the line
        // was left unchanged.
        ok = true;
        dispose();
        
    }
    
    /**
     * Reports whether OK closed the dialog; it is false after Cancel or after the window is
     * closed.
     */
    public boolean okClicked() {
        return ok;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel InvoiceTotalCurrent;
    private JPanel OkCancel;
    private JButton btnCancel;
    private JButton btnOk;
    private JFormattedTextField ftxCurrentInvoiceTotal;
    private JFormattedTextField ftxPointsAvailableToRedeem;
    private JFormattedTextField ftxUsePoints;
    private JFormattedTextField ftxValueRedeemed;
    private JLabel jLabel1;
    private JLabel lblCurrentAvailableRewardPoints;
    private JLabel lblNewInvoiceTotal;
    private JPanel pnlDetails;
    // End of variables declaration//GEN-END:variables
    
}
