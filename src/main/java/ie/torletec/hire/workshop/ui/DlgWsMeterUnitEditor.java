/*
 * Edits one meter unit record through a single description field. The one-argument constructor
 * attaches the record and shows its trimmed description. OK requires a non-empty description,
 * writes it back trimmed, saves the record, sets okClicked and hides the dialog. Cancel and the
 * window's close box leave the record unsaved. DlgWsMeterUnits opens it this way for both new and
 * existing units and reloads its table once showMe returns.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSDialog;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class DlgWsMeterUnitEditor extends DCSDialog
{
	/**
	 * The record the form writes into. Only the one-argument constructor sets it, and both
	 * displayDetails and handleOK read it.
	 */
	private WsMeterUnits thisMeterUnit = null;
	/**
	 * True only once save() has returned without an exception; callers read it through
	 * okClicked().
	 */
	private boolean okClicked = false;
	
	
	/**
	 * Builds the form only. No record is attached, so thisMeterUnit stays null.
	 */
	public DlgWsMeterUnitEditor()
	{
		
		initComponents();
		this.setPreferredSize(350,120);
	}

	public DlgWsMeterUnitEditor(WsMeterUnits aMeterUnit )
	{
		
		initComponents();
		this.setPreferredSize(350,120);
		thisMeterUnit = aMeterUnit;
		// Runs after the record is set, because it reads the description from thisMeterUnit.
		displayDetails();
	}
	public boolean okClicked()
	{
		return okClicked;
	    
	}
	/**
	 * The stored description is trimmed before it is shown, and handleOK trims again when writing
	 * back, so surrounding spaces are not kept.
	 */
	private void displayDetails()
	{
	    txtDescription.setText( thisMeterUnit.getDescription().trim());
	    
	}
	/**
	 * A blank field stops here with a message and focus returned to the field. The record is left
	 * unchanged and the dialog stays open.
	 */
	private void handleOK()
	{
		if(txtDescription.getText().equals(""))
		{
			Helper.msgBoxI(this, "Meter Unit Description required", "Missing Info");
			txtDescription.requestFocus();
			return;
		}
		// The description is written into the record before saving, so if save() fails the record
		// object still carries the new text.
		thisMeterUnit.setDescription( txtDescription.getText().trim() );
		try
		{
			thisMeterUnit.save();
			// okClicked is set and the dialog hidden only when save() succeeds.
			okClicked = true;
			setVisible(false);
		}
		catch(JDataUserException e)
		{
			// Save failures are rethrown unchecked out of the OK handler, leaving the dialog open
			// and okClicked false.
			throw new RuntimeException("Error saving Meter Unit\n", e);
		}		
	}
	
    private JPanel PanelHead;
    private JButton btnCancel;
    private JButton btnOK;
    private JLabel jLabel11;
    private JPanel jPanel2;
    private JTextField txtDescription;

		/**
		 * Lays out the head panel, with the label and text field on row 0, and the OK/Cancel bar
		 * below it on row 1. The dialog cannot be resized.
		 */
		private void initComponents()
	{																//GEN-BEGIN:initComponents
		jPanel2 = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();
		PanelHead = new JPanel();
		txtDescription = new JTextField();
		jLabel11 = new JLabel();

		getContentPane().setLayout(new GridBagLayout());

		// The close box disposes the dialog without calling handleOK, so nothing is saved.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Meter Unit Editor");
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

		jLabel11.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel11.setText("Meter Name");

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		PanelHead.add(jLabel11, gridBagConstraints1);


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

	private void btnCancelActionPerformed(ActionEvent evt)
	{																//GEN-FIRST:event_btnCancelActionPerformed
		// Cancel hides the dialog without saving; okClicked stays false.
		setVisible(false);
	}																//GEN-LAST:event_btnCancelActionPerformed
   
		
}
