/*
 * Edits one meter type record in a dialog with a description field and a units combo box. Each
 * constructor builds the widgets first, then loads the combo with every meter unit behind a
 * placeholder entry, then attaches the record; when a record is passed in, its current values are
 * shown. OK validates both fields, copies them into the record, saves it, sets okClicked and hides
 * the dialog. Cancel hides it without touching the record. Callers open it with showMe() and may
 * read okClicked() afterwards.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.workshop.data.WsMeterType;
import ie.torletec.hire.workshop.data.WsMeterUnits;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Modal editor for one meter type: the caller passes the record (none for a new one), this
 * dialog fills it from the fields and saves it. Check okClicked() afterwards to learn whether a
 * save happened.
 */
public class DlgWsMeterTypeEditor extends DCSDialog
{
	/**
	 * The record being edited. handleOK writes the form into this same object and saves it, so a
	 * caller that passed it in sees the new values on its own reference.
	 */
	private WsMeterType thisMeterType = null;
	/**
	 * Combo model shared by init, displayDetails and handleOK. Index 0 holds the placeholder with
	 * a null shadow, and the units start at index 1.
	 */
	private DCSComboBoxModel thisUnitsModel = null;
	/**
	 * Becomes true only after save() returns without an exception. Cancel and closing the window
	 * leave it false.
	 */
	private boolean okClicked = false;
	
	
	/**
	 * Opens on a new meter type, as the meter type list's New does, so OK saves a new record.
	 */
	public DlgWsMeterTypeEditor()
	{
		
		initComponents();
		this.setPreferredSize(350,140);
		// init must follow initComponents because it sets the model on cboUnits, which
		// initComponents creates.
		init();
		// No displayDetails call here, so the form opens without loading any values from this
		// record.
		thisMeterType = new WsMeterType();
	}

	/**
	 * Opens on the given record. The list dialog uses this constructor for both New (with a fresh
	 * WsMeterType) and Edit. The record must be assigned before displayDetails reads it.
	 */
	public DlgWsMeterTypeEditor(WsMeterType aMeterType )
	{
		
		initComponents();
		this.setPreferredSize(350,140);
		init();
		thisMeterType = aMeterType;
		displayDetails();
	}
	
	/**
	 * Runs before any record is shown, because displayDetails and handleOK both go through
	 * thisUnitsModel.
	 */
	private void init()
	{
	    //create the model
	    thisUnitsModel = WsMeterUnits.getMeterUnitsCBM();
	    // The placeholder has a null shadow and shifts every unit down by one. With three units
	    // they sit at indices 1 to 3, which is why handleOK requires an index of at least 1.
	    thisUnitsModel.insertElementAt("- Select Unit -", null, 0);
	    cboUnits.setModel(thisUnitsModel);	    
	}
	
	public boolean okClicked()
	{
		return okClicked;	    
	}
	/**
	 * Puts the trimmed description into the text field. It then passes the record's units object
	 * to the model's setSelectedViaShadow to choose the combo entry.
	 */
	private void displayDetails()
	{
	    txtDescription.setText( thisMeterType.getDescription().trim());
	    thisUnitsModel.setSelectedViaShadow(thisMeterType.getMeterUnitsObject());	    
	}
	/**
	 * Checks run in order, and the first failure shows a message and returns. The record is left
	 * untouched and the dialog stays open.
	 */
	private void handleOK()
	{
		if(txtDescription.getText().equals(""))
		{
			Helper.msgBoxI(this, "Meter Type Description required", "Missing Info");
			txtDescription.requestFocus();
			return;
		}
		// An index of -1 means nothing is selected, and 0 is the placeholder from init, so both
		// are refused.
		if(cboUnits.getSelectedIndex() < 1)
		{
			Helper.msgBoxI(this, "Meter Unit must be selected", "Missing Info");
			return;
		}

		thisMeterType.setDescription( txtDescription.getText().trim() );
	    // The selected shadow is the WsMeterUnits from the model, and the record is given that
	    // unit's getNsuk() value.
	    WsMeterUnits aUnit = (WsMeterUnits) thisUnitsModel.getSelectedShadow();
		thisMeterType.setMeterUnits( aUnit.getNsuk() );
		try
		{
			thisMeterType.save();
			// okClicked is set and the dialog hidden only after save() returns, so a failed save
			// leaves both as they were.
			okClicked = true;
			setVisible(false);
		}
		catch(JDataUserException e)
		{
			// A failed save is rethrown unchecked out of the OK button handler. The form values
			// have already been copied into the record by then.
			throw new RuntimeException("Error saving Meter Type\n", e);
		}		
	}
	
    private JPanel PanelHead;
    private JButton btnCancel;
    private JButton btnOK;
    private JComboBox cboUnits;
    private JPanel jPanel2;
    private JLabel lblMeterType;
    private JLabel lblMeterUnit;
    private JTextField txtDescription;

	/**
	 * Builds a two-row layout. Row 0 is the head panel, with labels in column 0 and inputs in
	 * column 1; row 1 is the OK/Cancel bar.
	 */
	private void initComponents()
	{																//GEN-BEGIN:initComponents
		jPanel2 = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();
		PanelHead = new JPanel();
		txtDescription = new JTextField();
		lblMeterType = new JLabel();
		lblMeterUnit = new JLabel();
		cboUnits = new JComboBox<>();

		getContentPane().setLayout(new GridBagLayout());

		// Closing from the title bar disposes the dialog without going through handleOK, so
		// okClicked stays false.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Meter Type Editor");
		setResizable(false);
		jPanel2.setBorder(BorderFactory.createEtchedBorder());
		btnOK.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
		btnOK.setText("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnOKActionPerformed(evt);
				}
			});

		jPanel2.add(btnOK);

		btnCancel.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					btnCancelActionPerformed(evt);
				}
			});

		jPanel2.add(btnCancel);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.weightx = 1.0;
		getContentPane().add(jPanel2, gridBagConstraints1);

		PanelHead.setLayout(new GridBagLayout());

		PanelHead.setBorder(BorderFactory.createTitledBorder(""));
		txtDescription.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtDescription.setMinimumSize(new Dimension(250, 20));
		txtDescription.setPreferredSize(new Dimension(250, 20));

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		PanelHead.add(txtDescription, gridBagConstraints1);

		lblMeterType.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblMeterType.setText("Meter Type");

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		PanelHead.add(lblMeterType, gridBagConstraints1);

		lblMeterUnit.setText("Meter Units");

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		PanelHead.add(lblMeterUnit, gridBagConstraints1);


		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		PanelHead.add(cboUnits, gridBagConstraints1);


		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(PanelHead, gridBagConstraints1);


		pack();
	}																//GEN-END:initComponents

	private void btnOKActionPerformed(ActionEvent evt)
	{																//GEN-FIRST:event_btnOKActionPerformed
		handleOK();
	}																//GEN-LAST:event_btnOKActionPerformed

	/**
	 * Cancel only hides the dialog; the record and okClicked are left as they were.
	 */
	private void btnCancelActionPerformed(ActionEvent evt)
	{																//GEN-FIRST:event_btnCancelActionPerformed
		setVisible(false);
	}																//GEN-LAST:event_btnCancelActionPerformed
   
		
}
