/*
 * Edit form for one project cost category's name and unit. The constructor builds the widgets,
 * binds the given DAO to a ProjectCostCategoryEditItemDialogModel and copies its current values
 * into the two text fields. Save pushes both fields into the DAO through the model, saves it and
 * closes the dialog. Cancel closes it without copying the fields, so the DAO keeps its values.
 * main opens the form for a category looked up by name, after setting up configuration, a database
 * connection and the base currency.
 */
package ie.torletec.project.ui;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.common.DCSDialog;
import ie.torletec.dao.ProjectCostCategoryDAO;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class ProjectCostCategoryEditItemDialog extends DCSDialog
{
    /**
     * Holds the DAO being edited; every read and write of the fields goes through it.
     */
    ProjectCostCategoryEditItemDialogModel model = new ProjectCostCategoryEditItemDialogModel();
    private JButton btnCancel;
    private JButton btnSave;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JLabel lblName;
    private JTextField txtDescription;
    private JTextField txtUnits;

    public ProjectCostCategoryEditItemDialog(ProjectCostCategoryDAO dao)
    {
        // Widgets must exist before init fills them from the model.
        initComponents();
        model.setProjectCostCategoryDAO(dao);
        init();
    }

    private void init()
    {
        // Packed before the fields are filled, so the layout size comes from the padding settings
        // rather than the text length.
        pack();
        assignFieldValues();
        showMe(false);
    }

    private void assignFieldValues()
    {
        txtDescription.setText(model.getDescription());
        txtUnits.setText(model.getUnit());
    }

    private void initComponents() 
    {
        jPanel1 = new JPanel();
        txtDescription = new JTextField();
        lblName = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        txtUnits = new JTextField();
        jPanel2 = new JPanel();
        btnSave = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Edit Cost Category");
        
        jPanel1.setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Internal padding widens the name field, and it spans two grid columns.
        gridBagConstraints.ipadx = 214;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel1.add(txtDescription, gridBagConstraints);

        lblName.setText("Name");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 3;
        gridBagConstraints.ipady = 6;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel1.add(lblName, gridBagConstraints);

        // jLabel1 has no text; it sits at column 4 across both rows with padding and insets, so it
        // only adds space to the right of the fields.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.ipady = 20;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(30, 0, 0, 17);
        jPanel1.add(jLabel1, gridBagConstraints);

        jLabel2.setText("Units");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel1.add(jLabel2, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // The units field is made narrower than the name field by using a smaller internal
        // padding.
        gridBagConstraints.ipadx = 53;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        jPanel1.add(txtUnits, gridBagConstraints);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        btnSave.setText("Save");
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSaveActionPerformed(evt);
            }
        });
        jPanel2.add(btnSave);

        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });
        jPanel2.add(btnCancel);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    private void btnSaveActionPerformed(ActionEvent evt) 
    {
        handleSave();
    }

    private void btnCancelActionPerformed(ActionEvent evt) 
    {
        dispose();
    }

    public static void main(String[] args) 
    {
        // The dialog is built on the Swing event thread, after test setup has run on that same
        // thread.
        EventQueue.invokeLater(new Runnable()
        {
            public void run() 
            {
                ProjectCostCategoryEditItemDialog.setupTest();
                ProjectCostCategoryEditItemDialog dialog = new ProjectCostCategoryEditItemDialog(
                            ProjectCostCategoryEditItemDialog.getTestProjectCostCategory());
                dialog.showMe(true);
            }
        });
    }

    private static void setupTest() 
    {
        // Configuration, connection and base currency are set before any DAO lookup, because the
        // lookup below needs them.
        Configuration.create("config.ini");
        DBConnection.newConnection("POSTGRESDROGHEDALOCAL", "informix", "DATABASE");
        Money.setBaseCurrency("EUR");
    }

    private static ProjectCostCategoryDAO getTestProjectCostCategory() 
    {
        return ProjectCostCategoryDAO.findbyName("Ryobi");
    }
    
    private void handleSave()
    {
        model.setDescription(txtDescription.getText());
        model.setUnit(txtUnits.getText());
        // If saving fails a RuntimeException leaves this method before dispose, so the dialog
        // stays open with the user's text.
        model.saveProjectCostCategoryDAO();
        dispose();
    }

}
