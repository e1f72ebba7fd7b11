/*
 * Read-only dialog showing how many loyalty points could be redeemed against a business process's
 * document. The constructor makes a loyalty points line from the document's first detail line and
 * wraps it with the process in a CustomerLoyaltyPointsModel. It then lays out the components and
 * shows the model's available points. The points are worked out for the process's own customer
 * through the model, and the single OK button only closes the dialog.
 */
package ie.torletec.loyaltypoints.ui.dlgCustomerLoyaltyPoints;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.DetailLine;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgShowCustomerLoyaltyPointsAvailable extends DCSDialog {

    private CustomerLoyaltyPointsModel model;
    private Customer cust;

    public DlgShowCustomerLoyaltyPointsAvailable(Customer cust, BusinessProcess process) {
        this.cust = cust;
        // the points are valued at the price of a points line (made on the document's first line,
        // not added to the document)
        model = new CustomerLoyaltyPointsModel(process, process.addLoyaltyPointsLine((DetailLine) process.getContractTM().getDetailTM().getShadowValueAt(0, 0)));
        // Here the components come after the model. Either order works as long as both exist
        // before init, which reads the model and writes to the field.
        initComponents();
        setPreferredSize(400, 300);
        init();
    }

    private void init() {
        // Shown with setText because this field has no formatter and no listener, so the count
        // appears as plain digits.
        ftxPointsAvailableToRedeem.setText(Integer.toString(model.getPointsAvailableToRedeem()));
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        pnlDetails = new JPanel();
        lblCurrentAvailableRewardPoints = new JLabel();
        // A plain formatted field without the number format used by the editing dialog, since it
        // only displays text.
        ftxPointsAvailableToRedeem = new JFormattedTextField();
        OkCancel = new JPanel();
        btnOk = new JButton();

        // Closing the window disposes the dialog just as OK does.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        pnlDetails.setLayout(new GridBagLayout());

        lblCurrentAvailableRewardPoints.setText("Points Available To Redeem");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        pnlDetails.add(lblCurrentAvailableRewardPoints, gridBagConstraints);

        // Read-only: the user can view the count but not change it.
        ftxPointsAvailableToRedeem.setEditable(false);
        ftxPointsAvailableToRedeem.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        // No grid position is given, so GridBagLayout places the field next to the label added
        // just before it.
        pnlDetails.add(ftxPointsAvailableToRedeem, gridBagConstraints);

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

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        getContentPane().add(OkCancel, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void btnOkActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        // Only closes the dialog. Nothing is written back, and the points line made in the
        // constructor is not touched.
        dispose();
    }//GEN-LAST:event_btnOkActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables

    private JPanel OkCancel;
    private JButton btnOk;
    private JFormattedTextField ftxPointsAvailableToRedeem;
    private JLabel lblCurrentAvailableRewardPoints;
    private JPanel pnlDetails;
    // End of variables declaration//GEN-END:variables
}
