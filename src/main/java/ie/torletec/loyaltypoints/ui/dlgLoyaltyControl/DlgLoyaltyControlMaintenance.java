/*
 * A Swing dialog for editing loyalty settings: cash-to-points ratio, loyalty product type, points
 * threshold and invoice value threshold. The constructor first builds a
 * LoyaltyControlMaintenanceModel, which loads the stored values. It then creates the widgets and
 * copies the model's values into them. Save copies the widget values back into the same model,
 * asks it to persist them, and closes the dialog. Cancel and the window's close button both
 * dispose the dialog without touching the model. The order matters because filling the fields
 * needs both the model and the widgets to exist.
 */
package ie.torletec.loyaltypoints.ui.dlgLoyaltyControl;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.beans.beanDescription;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.common.DCSDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DlgLoyaltyControlMaintenance extends DCSDialog 
{
    /**
     * One model per dialog, so Save writes back into the same DAO rows that the constructor
     * loaded.
     */
    private LoyaltyControlMaintenanceModel model;
    
    /** Creates new form DlgLoyaltyControlMaintenance */
    public DlgLoyaltyControlMaintenance() 
    {
        // Must come before init(), because populateLoyaltyControlDetails reads from the model;
        // constructing it already loads the stored values.
        model = new LoyaltyControlMaintenanceModel();
        
        // Creates every widget field; init() dereferences them, so they are null until this has
        // run.
        initComponents();
        init();
    }
    
    private void init()
    {
        // The description bean is attached before populateLoyaltyControlDetails sets the first
        // product type on the search bean.
        beanProductTypeDescription.attachTo(beanProductType);
        populateLoyaltyControlDetails();
    }
    
    private void populateLoyaltyControlDetails()
    {
        ftxCashToPointsRatio.setValue(model.getCashToPointsRatio());
        ftxInvoiceValueThreshold.setValue(model.getInvoiceValueThreshold());
        ftxPointsThreshold.setValue(model.getPointsThreshold());
        beanProductType.setProductType(model.getLoyaltyProductType());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        pnlDetails = new JPanel();
        lblCashToPointsRatio = new JLabel();
        lblLoyaltyProductType = new JLabel();
        lblPointsThreshold = new JLabel();
        lblInvoiceValueThreshold = new JLabel();
        // The formatter chosen for each field must produce the type that saveLoyaltyControlDetails
        // casts getValue() to: Integer for these two fields and BigDecimal for the invoice
        // threshold. Any other value type makes Save throw ClassCastException.
        ftxCashToPointsRatio = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxPointsThreshold = new FocusFormattedTextField(Helper.getFormatNumber());
        ftxInvoiceValueThreshold = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
        beanProductType = new beanProductTypeSearch();
        beanProductTypeDescription = new beanDescription();
        pnlButtons = new JPanel();
        btnSave = new JButton();
        btnCancel = new JButton();

        // Closing the window therefore behaves like Cancel: the dialog is disposed and nothing is
        // saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        pnlDetails.setLayout(new GridBagLayout());

        lblCashToPointsRatio.setText("Cash To Points Ratio");
        lblCashToPointsRatio.setToolTipText("You get one point for this many Euros");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(lblCashToPointsRatio, gridBagConstraints);

        lblLoyaltyProductType.setText("Loyalty Product Type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(lblLoyaltyProductType, gridBagConstraints);

        lblPointsThreshold.setText("Points Threshold");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 2 is skipped in column 0 because column 1 of that row holds the product type
        // description bean, under the search bean.
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(lblPointsThreshold, gridBagConstraints);

        lblInvoiceValueThreshold.setText("Invoice Value Threshold");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(lblInvoiceValueThreshold, gridBagConstraints);

        // Minimum and preferred sizes are equal, so the field keeps its 100x21 size even when
        // GridBagLayout falls back to minimum sizes in a cramped dialog.
        ftxCashToPointsRatio.setMinimumSize(new Dimension(100, 21));
        ftxCashToPointsRatio.setPreferredSize(new Dimension(100, 21));
        ftxCashToPointsRatio.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxCashToPointsRatioPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(ftxCashToPointsRatio, gridBagConstraints);

        ftxPointsThreshold.setMinimumSize(new Dimension(100, 21));
        ftxPointsThreshold.setPreferredSize(new Dimension(100, 21));
        ftxPointsThreshold.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxPointsThresholdPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(ftxPointsThreshold, gridBagConstraints);

        ftxInvoiceValueThreshold.setMinimumSize(new Dimension(100, 21));
        ftxInvoiceValueThreshold.setPreferredSize(new Dimension(100, 21));
        ftxInvoiceValueThreshold.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                ftxInvoiceValueThresholdPropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(ftxInvoiceValueThreshold, gridBagConstraints);

        beanProductType.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                beanProductTypePropertyChange(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // This is the only component here with a nonzero weightx, so column 1 takes all extra
        // width when the dialog is resized. The search bean spans five columns and stretches
        // horizontally.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(beanProductType, gridBagConstraints);

        beanProductTypeDescription.setMinimumSize(new Dimension(104, 54));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 5;
        // The description fills its cell both ways but has no weight, so it grows only as far as
        // the column and row sizes allow, and never below 104x54.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(1, 5, 1, 2);
        pnlDetails.add(beanProductTypeDescription, gridBagConstraints);

        // The details grid goes in the centre region and the button row in the south region, so
        // the buttons stay at the bottom.
        getContentPane().add(pnlDetails, java.awt.BorderLayout.CENTER);

        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });

        pnlButtons.add(btnSave);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        pnlButtons.add(btnCancel);

        getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

        // Sizes the dialog from its children's preferred sizes, so it must run after every
        // component has been added.
        pack();
    }

    private void beanProductTypePropertyChange(PropertyChangeEvent evt) {
    }

    private void ftxCashToPointsRatioPropertyChange(PropertyChangeEvent evt) {
    }

    private void ftxPointsThresholdPropertyChange(PropertyChangeEvent evt) {
    }

    private void ftxInvoiceValueThresholdPropertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Only disposes the dialog; the model and the stored rows stay as they were loaded.
     */
    private void btnCancelActionPerformed(ActionEvent evt) {
        this.dispose();
    }

    /**
     * Saving comes first. If the model throws a RuntimeException, for example a wrapped
     * JDataUserException from handleSaveDao, dispose is never reached and the dialog stays open.
     */
    private void btnSaveActionPerformed(ActionEvent evt) {
        saveLoyaltyControlDetails();
        this.dispose();
    }
    
    /**
     * Copies each widget value into its model setter, then persists. A null product type from the
     * search bean is passed on, and the model then leaves the stored product type id unchanged.
     */
    private void saveLoyaltyControlDetails()
    {
        model.setLoyaltyProductType(beanProductType.getProductType());
        // If the field's value is null, the cast succeeds, but unboxing it into the int parameter
        // throws NullPointerException. The points threshold below behaves the same way.
        model.setCashToPointsRatio((Integer)ftxCashToPointsRatio.getValue());
        model.setPointsThreshold((Integer)ftxPointsThreshold.getValue());
        // A null BigDecimal is not unboxed, so it reaches the model unchanged and is written to
        // the threshold row.
        model.setInvoiceValueThreshold((BigDecimal)ftxInvoiceValueThreshold.getValue());
        
        model.saveLoyaltyControlDetails();
    }

    private JButton btnCancel;
    private JButton btnSave;
    private JFormattedTextField ftxCashToPointsRatio;
    private JFormattedTextField ftxInvoiceValueThreshold;
    private JFormattedTextField ftxPointsThreshold;
    private JLabel lblCashToPointsRatio;
    private JLabel lblInvoiceValueThreshold;
    private JLabel lblLoyaltyProductType;
    private JLabel lblPointsThreshold;
    private JPanel pnlButtons;
    private JPanel pnlDetails;
    private beanProductTypeSearch beanProductType;
    private beanDescription beanProductTypeDescription;
    
}
