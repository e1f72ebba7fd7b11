/*
 * A form in an internal frame that creates a nominal account under a given parent account. It
 * shows the parent's code and description read-only and takes a new code and description. On Save
 * it checks that neither is blank, checks for a duplicate code when no child account was passed
 * in, saves a new Nominal, and reloads it by code into childAccount. It then sets exitStatus to
 * OKAY and closes. Cancel closes the frame and sets CANCEL, and callers read getExitStatus and
 * getNominal once the frame is gone.
 */
package ie.galrirel.accounts.nominalUI;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.Nominal;

import java.beans.PropertyVetoException;

public class ifrmNominal extends javax.swing.JInternalFrame
{
	private static AlloyLookAndFeel alloyLnF;
	
	/**
	 * Starts at 0, which is neither OKAY (1) nor CANCEL (2), so a frame closed other than through
	 * its buttons reports 0.
	 */
	private int exitStatus;
	public static int OKAY = 1;
	public static int CANCEL = 2;
	
	private int editMode;
	private static int addMode = 1;
	private static int modifyMode = 2;
	
	/**
	 * Its code becomes the parent of every node saved here.
	 */
	private Nominal parentAccount; 
	/**
	 * Passed in by the caller and replaced by the reloaded record after a successful save; while
	 * it is non-null, the duplicate-code check is skipped.
	 */
	private Nominal childAccount;
	
    /** Creates new form ifrmNominal */
    public ifrmNominal(Nominal parent, Nominal child)
    {
        // initComponents must come first because it creates the text fields; parent must be
        // non-null, since getCod is called on it at once.
        initComponents();
        txtParentCode.setText(parent.getCod());
        txtParentDescription.setText(parent.getDescription());
        parentAccount = parent;
        
        childAccount = child;
    }

	private void shutUpShop()
	{
		try
        {
            // A vetoed close is ignored, leaving the frame open.
            setClosed(true);
        }
        catch (PropertyVetoException e)
        {
        }
	}
	
	public int getExitStatus()
	{
		// Gives the user's choice only after Save or Cancel has run; before that it is 0.
		return exitStatus;
	}
	
	public Nominal getNominal()
	{
		// Until a save succeeds, this is whatever child the constructor was given, possibly null.
		return childAccount;
	}
	
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()//GEN-BEGIN:initComponents
    {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        txtParentCode = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtAccountCode = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        txtAccountDescription = new javax.swing.JTextField();
        txtParentDescription = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        btnOkay = new javax.swing.JButton();
        btnCancel = new javax.swing.JButton();

        // Grid: parent code and description in row 0, the new code in row 1, the description in
        // row 2 spanning two columns, and the button panel in row 4 across all three columns.
        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Nominal Account");
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel1.setText("Parent Account");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 20, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        // The parent fields are display only; the parent used on save comes from parentAccount,
        // not from these fields.
        txtParentCode.setEditable(false);
        txtParentCode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtParentCode.setMinimumSize(new java.awt.Dimension(70, 20));
        txtParentCode.setPreferredSize(new java.awt.Dimension(70, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(20, 5, 0, 0);
        getContentPane().add(txtParentCode, gridBagConstraints);

        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel2.setText("Account Code");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 20, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        txtAccountCode.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtAccountCode.setMinimumSize(new java.awt.Dimension(70, 20));
        txtAccountCode.setPreferredSize(new java.awt.Dimension(70, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(11, 5, 0, 0);
        getContentPane().add(txtAccountCode, gridBagConstraints);

        jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        jLabel3.setText("Description");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 20, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);

        txtAccountDescription.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtAccountDescription.setMinimumSize(new java.awt.Dimension(300, 20));
        txtAccountDescription.setPreferredSize(new java.awt.Dimension(300, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 0);
        getContentPane().add(txtAccountDescription, gridBagConstraints);

        txtParentDescription.setEditable(false);
        txtParentDescription.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        txtParentDescription.setMinimumSize(new java.awt.Dimension(300, 20));
        txtParentDescription.setPreferredSize(new java.awt.Dimension(300, 20));
        txtParentDescription.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // Goes to an empty handler, so pressing Enter in this field does nothing.
                txtParentDescriptionActionPerformed(evt);
            }
        }
        );
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(20, 10, 0, 10);
        getContentPane().add(txtParentDescription, gridBagConstraints);

        btnOkay.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        // Both button icons are loaded from the classpath under /ie/galrirel/icons.
        btnOkay.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
        btnOkay.setText("Save");
        btnOkay.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnOkayActionPerformed(evt);
            }
        }
        );
        jPanel1.add(btnOkay);

        btnCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
        btnCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
        btnCancel.setText("Cancel");
        btnCancel.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelActionPerformed(evt);
            }
        }
        );
        jPanel1.add(btnCancel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(jPanel1, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void txtParentDescriptionActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtParentDescriptionActionPerformed
    {
    }//GEN-LAST:event_txtParentDescriptionActionPerformed

    private void btnCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnCancelActionPerformed
    {
    	// Closing is asked for before the status is stored, so exitStatus ends as CANCEL whether
    	// or not a veto kept the frame open.
    	shutUpShop();
    	exitStatus = CANCEL;
    }//GEN-LAST:event_btnCancelActionPerformed

    private void btnOkayActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnOkayActionPerformed
    {
    	// Checks run in order: blank code, blank description, then duplicate code. Each failure
    	// shows an error, moves focus to the field and returns without saving, so "   " counts as
    	// blank once trimmed.
    	if (txtAccountCode.getText().trim().equals(""))
    	{
    		javax.swing.JOptionPane.showInternalMessageDialog(this, 
							  "The account code must not be blank",
							  "Invalid",
							  javax.swing.JOptionPane.ERROR_MESSAGE);
							  txtAccountCode.grabFocus();
							  return;
    	}
    	
    	if (txtAccountDescription.getText().trim().equals(""))
    	{
    		javax.swing.JOptionPane.showInternalMessageDialog(this, 
							  "The account description must not be blank",
							  "Invalid",
							  javax.swing.JOptionPane.ERROR_MESSAGE);
							  txtAccountDescription.grabFocus();
							  return;
    	}
    	
    	// The duplicate check runs only when no child was passed in. It uses the trimmed text, as
    	// the save and the reload below do.
    	if ((childAccount == null)&&(Nominal.exists(txtAccountCode.getText().trim()) == true))
    	{
    		javax.swing.JOptionPane.showInternalMessageDialog(this, 
							  "The account code already exists",
							  "Invalid",
							  javax.swing.JOptionPane.ERROR_MESSAGE);
							  txtAccountCode.grabFocus();
							  return;
    	}
    	
    	
    	// A fresh Nominal is always built here, even when a child was passed in, with leafs set to
    	// 0.
    	Nominal newNode = new Nominal();
    	newNode.setParent(parentAccount.getCod());
    	// The code is trimmed but the description is stored as typed, so " Sales " keeps its
    	// spaces.
    	newNode.setCod(txtAccountCode.getText().trim());
    	newNode.setDescription(txtAccountDescription.getText());
    	newNode.setLeafs((short)0);
    	
    	try
    	{
    		newNode.save();
    	}
    	catch (JDataUserException dce)
    	{
    		// The exception text is appended directly after "Error Inserting Nominal" with no
    		// separator, and the frame stays open with exitStatus unchanged.
    		javax.swing.JOptionPane.showInternalMessageDialog(this, 
							  "Error Inserting Nominal" + dce.getMessage(),
							  "Error",
							  javax.swing.JOptionPane.ERROR_MESSAGE);
						  
			return;
    	}
    	
    	try
    	{
    		// Reloading by the same trimmed code gives childAccount the record as stored, not the
    		// object built above.
    		childAccount = Nominal.findbyPK(txtAccountCode.getText().trim());
    	}
    	catch (JDataNotFoundException dce)
    	{
    		// By this point the save has already succeeded, yet the frame stays open and
    		// exitStatus is not set to OKAY.
    		javax.swing.JOptionPane.showInternalMessageDialog(this, 
							  "Error Re-Loading Nominal" + dce.getMessage(),
							  "Error",
							  javax.swing.JOptionPane.ERROR_MESSAGE);
						  
			return;
    	}
    	
    	// OKAY is stored before the close, so anything that reacts to the frame closing already
    	// sees it.
    	exitStatus = OKAY;
    	shutUpShop();
    }//GEN-LAST:event_btnOkayActionPerformed


	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOkay;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JPanel jPanel1;
	/**
	 * The only source of the new key; each read of it trims the text first.
	 */
	private javax.swing.JTextField txtAccountCode;
	private javax.swing.JTextField txtAccountDescription;
	private javax.swing.JTextField txtParentCode;
	private javax.swing.JTextField txtParentDescription;
	// End of variables declaration//GEN-END:variables

}
