/*
 * Lets the user pick a mobile device from a combo of AndroidDevice entries, or go back. Ok and
 * Back both dispose the dialog, but Back first sets a flag. getMobileDeviceID then turns the
 * outcome into an int: -2 when Back was pressed, otherwise whatever the model maps the selected
 * device to. The main method is a standalone harness that sets up configuration and a database
 * connection before building the dialog.
 */
package ie.torletec.androidsignaturecapture.document.utility.factory.ui.dlgmobiledevice;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DescriptionComparator;
import ie.torletec.androidsignaturecapture.document.utility.factory.DeviceId;
import ie.torletec.dao.AndroidDevice;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgMobileDevice extends DCSDialog {

    MobileDeviceModel model = new MobileDeviceModel();
    /**
     * Set only by Back. getMobileDeviceID checks it before the combo selection, so Back wins
     * whatever device is selected.
     */
    private boolean backOptionChosen = false;
    private JButton btnBack;
    private JButton btnOk;
    private OmniCombo cboMobileDevice;
    private JLabel jLabel1;
    private JPanel pnlOkButton;

    public DlgMobileDevice() {
        // initComponents must run first because init configures the combo it creates.
        initComponents();
        init();
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        cboMobileDevice = new OmniCombo();
        pnlOkButton = new JPanel();
        btnOk = new JButton();
        btnBack = new JButton();

        // Closing through the window frame disposes without setting backOptionChosen, so the
        // current combo selection is returned as if Ok were pressed.
        setDefaultCloseOperation(DlgMobileDevice.DISPOSE_ON_CLOSE);
        setTitle("Choose Mobile Device ");
        setMinimumSize(new Dimension(270, 112));
        setResizable(false);
        // Grid layout: the label sits in column 0 and the combo in column 1 on row 0, with the
        // button panel spanning both columns on row 1.
        getContentPane().setLayout(new GridBagLayout());

        jLabel1.setText("Mobile Device ");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        getContentPane().add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        getContentPane().add(cboMobileDevice, gridBagConstraints);

        btnOk.setText("Ok");
        btnOk.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });
        pnlOkButton.add(btnOk);

        btnBack.setText("Back");
        btnBack.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnBackActionPerformed(evt);
            }
        });
        pnlOkButton.add(btnBack);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        getContentPane().add(pnlOkButton, gridBagConstraints);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Runs before the dialog is built, since the constructor's init sets up the combo
                // over AndroidDevice.
                DlgMobileDevice.setupTest();

                DlgMobileDevice dialog = new DlgMobileDevice();
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        // In the harness, closing the window ends the whole JVM.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
                System.out.println("Chose MobileDevice id : " + dialog.getMobileDeviceID());
            }
        });
    }

    private static void setupTest() {
        // Reads config.ini and opens a named connection for local testing.
        Configuration.create("config.ini");
        DBConnection.newConnection("PostgresBuggymanVersion9LOCAL", "informix", "DATABASE");
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        dispose();
    }

    private void btnBackActionPerformed(ActionEvent evt) {
        // The flag is set before dispose so any later getMobileDeviceID call sees it.
        backOptionChosen= true;
        dispose();
    }

    private void init() {
        setPreferredSize(248, 112);
        // The combo lists AndroidDevice entries described by person_name, ordered with
        // DescriptionComparator.
        cboMobileDevice.init(AndroidDevice.class, new String[]{"person_name"}, new DescriptionComparator(), true);
        // The null entry is labelled No Device, and a null selection maps to -1 through the model.
        cboMobileDevice.setNullText("No Device");
    }

    public int getMobileDeviceID() {
        if (backOptionChosen) {
            return DeviceId.BACK;
        }
        
        // Without Back, the model decides: a null device or id 0 gives -1, otherwise the device's
        // own id is returned.
        return model.getMobileDeviceID((AndroidDevice) cboMobileDevice.getSelectedItem());
    }
}
