/*
 * A modal Swing dialog that edits one CustomerContact: its name, e-mail, phone, fax, contact type
 * and plantlist delivery flags. The one-argument constructor builds the form and then copies the
 * contact into it. Save validates the form, writes trimmed values and flags back into that same
 * contact object and closes with RET_OK; Cancel closes with RET_CANCEL, and the caller reads
 * getReturnStatus once the blocking show returns. Choosing type "A" or "P" goes through
 * CustomerContact's static type helpers before the code is stored. The plantlist button gates the
 * PDF and Excel buttons, and it is only accepted once an e-mail is present and a report
 * distribution record with a report column is found.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.sales.ContactType;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.salesUI.ContactTypeCombo;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCException;
import ie.galrirel.hire.HireReportDistribution;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DialogCustomerContact
extends JDialog
{
  //======================================================================

  // 		CONSTANTS

  public static final int RET_CANCEL = 0;
  /**
   * Set only by updateContact after every check has passed and the contact has been written.
   */
  public static final int RET_OK = 1;

  // 	MEMBER VARIABLES

  private int			returnStatus = RET_CANCEL;
  private boolean		returnOK = false;
  /**
   * The contact being edited, changed in place on Save; the methods that read it assume it was
   * supplied through the one-argument constructor.
   */
  private CustomerContact	thisContact = null;
  /**
   * Passed as the last argument to CustomerContact.forceTypeSwitch and forceTypeChange in
   * updateContact.
   */
  private String		currentContact = null;

  //======================================================================
  //	CONSTRUCTORS

  /** Creates new form DialogCustomerContact */
  public DialogCustomerContact()
  {
    // Modal and owned by the application's master frame, so making it visible blocks the caller
    // until doClose or closeDialog hides it.
    super(Helper.getMasterFrame(), true);

    // Creates every component, including typesCombo, so it must run before anything touches a
    // field.
    initComponents();

    // Only valid after initComponents, because the combo is constructed there.
    typesCombo.init();
  }

  /** Creates new form DialogCustomerContact */
  public DialogCustomerContact(CustomerContact aContact)
  {
    // The form is fully built before the contact is assigned; displayCustomerContact must follow
    // the assignment because it reads thisContact.
    this();

    thisContact = aContact;

    displayCustomerContact();
  }


  /**
   * Casts each list element to ContactType, so any other element type throws ClassCastException;
   * call it after the one-argument constructor, because the check reads the contact's type.
   */
  public void removeTypes(List types)
  {
    Iterator iter = types.iterator();
    while(iter.hasNext()){
      removeContactType( (ContactType)iter.next());
    }
  }

  private void removeContactType(ContactType contactType)
  {
    // Only codes "A" and "P" are removed, and only when the contact does not already hold that
    // code. For example, given [A, P, X] and a contact of type "P", only A is removed: P stays so
    // the current type can still be shown, and X is never touched.
    if ((contactType.getCod().equals("A") && !"A".equals(thisContact.getTyp())) ||
	(contactType.getCod().equals("P") && !"P".equals(thisContact.getTyp())))
    {
	typesCombo.remove(contactType);
    }
  }

  //======================================================================
  //			UTILITY METHODS



  private void displayCustomerContact()
  {
    // A null field leaves its box empty, and a non-null value is shown trimmed; the same pattern
    // is used for all four text fields.
    if (thisContact.getNam() != null)
      txtName.setText(thisContact.getNam().trim());
    if (thisContact.getEmail() != null)
      txtEmail.setText(thisContact.getEmail().trim());
    if (thisContact.getPhone() != null)
      txtPhone.setText(thisContact.getPhone().trim());
    if (thisContact.getFax() != null)
      txtFax.setText(thisContact.getFax().trim());

    // A null or empty type leaves the combo on whatever selection init gave it.
    if (thisContact.getTyp() == null || thisContact.getTyp().length() == 0)
    {
    }
    else
    {
	// The combo selects the found type only if it holds an item matching the object findbyPK
	// returns.
	ContactType type = ContactType.findbyPK(thisContact.getTyp());
	typesCombo.setSelectedItem(type);
    }

	// A stored value of 1 turns the plantlist button on and unlocks PDF and Excel; any other value
	// turns it off and locks them.
	if(thisContact.getPlantlist()==1) {
          rBtnPlantlist.setSelected(true);
	  rBtnPDF.setEnabled(true);
	  rBtnExcel.setEnabled(true);
    	}
    	else
    	{
		rBtnPlantlist.setSelected(false);
		rBtnPDF.setEnabled(false);
		rBtnExcel.setEnabled(false);
    	}

    // "Y" selects the button and null or any other value clears it; this is set even when the
    // button is locked.
    if("Y".equals(thisContact.getPdf()))
    	rBtnPDF.setSelected(true);
    else
	rBtnPDF.setSelected(false);

    if("Y".equals(thisContact.getXsl()))
    	rBtnExcel.setSelected(true);
    else
	rBtnExcel.setSelected(false);
  }

  public int getReturnStatus() {
    return returnStatus;
  }

  /**
   * The status is stored before hiding, so it is already correct when the caller's blocking show
   * returns.
   */
  private void doClose(int retStatus) {
    returnStatus = retStatus;
    setVisible(false);
    dispose();
  }

  /**
   * Lays out the content pane with GridBag rows: 0 name, 1 e-mail, 2 phone, 3 fax, 4 type, 5
   * plantlist panel, and 7 the Save/Cancel footer spanning four columns.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    bgrpContactType = new javax.swing.ButtonGroup();
    lblName = new javax.swing.JLabel();
    txtName = new javax.swing.JTextField();
    lblEmail = new javax.swing.JLabel();
    txtEmail = new javax.swing.JTextField();
    pnl_Footer = new javax.swing.JPanel();
    butSave = new javax.swing.JButton();
    butCancel = new javax.swing.JButton();
    lblFax = new javax.swing.JLabel();
    txtFax = new javax.swing.JTextField();
    lblPhone = new javax.swing.JLabel();
    txtPhone = new javax.swing.JTextField();
    jLabel1 = new javax.swing.JLabel();
    typesCombo = new ContactTypeCombo();
    pnlPlantlist = new javax.swing.JPanel();
    rBtnPlantlist = new javax.swing.JRadioButton();
    rBtnPDF = new javax.swing.JRadioButton();
    rBtnExcel = new javax.swing.JRadioButton();

    java.awt.GridBagConstraints gridBagConstraints;

    getContentPane().setLayout(new java.awt.GridBagLayout());

    setTitle("Contact Editor");
    setResizable(false);
    // The title-bar close goes to closeDialog, which hides the dialog without touching
    // returnStatus.
    addWindowListener(new java.awt.event.WindowAdapter()
    {
      public void windowClosing(java.awt.event.WindowEvent evt)
      {
        closeDialog(evt);
      }
    });

    lblName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    lblName.setText("Name");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(18, 10, 0, 0);
    getContentPane().add(lblName, gridBagConstraints);

    txtName.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    txtName.setMinimumSize(new java.awt.Dimension(220, 20));
    txtName.setPreferredSize(new java.awt.Dimension(220, 20));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(18, 5, 0, 12);
    getContentPane().add(txtName, gridBagConstraints);

    lblEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    lblEmail.setText("E-Mail");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 10, 0, 0);
    getContentPane().add(lblEmail, gridBagConstraints);

    txtEmail.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    txtEmail.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        txtEmailActionPerformed(evt);
      }
    });

    txtEmail.addPropertyChangeListener(new java.beans.PropertyChangeListener()
    {
      public void propertyChange(java.beans.PropertyChangeEvent evt)
      {
        txtEmailPropertyChange(evt);
      }
    });

    // Leaving the e-mail field reruns validForPlantlist, which strips a trailing comma and locks
    // or unlocks the plantlist buttons.
    txtEmail.addFocusListener(new java.awt.event.FocusAdapter()
    {
      public void focusLost(java.awt.event.FocusEvent evt)
      {
        txtEmailFocusLost(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new java.awt.Insets(6, 5, 0, 12);
    getContentPane().add(txtEmail, gridBagConstraints);

    butSave.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    butSave.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
    butSave.setText("Save");
    butSave.setMaximumSize(new java.awt.Dimension(80, 20));
    butSave.setMinimumSize(new java.awt.Dimension(80, 20));
    butSave.setPreferredSize(new java.awt.Dimension(80, 20));
    butSave.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butSaveActionPerformed(evt);
      }
    });

    pnl_Footer.add(butSave);

    butCancel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    butCancel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
    butCancel.setText("Cancel");
    butCancel.setMaximumSize(new java.awt.Dimension(90, 20));
    butCancel.setMinimumSize(new java.awt.Dimension(90, 20));
    butCancel.setPreferredSize(new java.awt.Dimension(90, 20));
    butCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        butCancelActionPerformed(evt);
      }
    });

    pnl_Footer.add(butCancel);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 7;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.insets = new java.awt.Insets(10, 0, 2, 0);
    getContentPane().add(pnl_Footer, gridBagConstraints);

    lblFax.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    lblFax.setText("Fax");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 10, 0, 0);
    getContentPane().add(lblFax, gridBagConstraints);

    txtFax.setMinimumSize(new java.awt.Dimension(150, 21));
    txtFax.setPreferredSize(new java.awt.Dimension(150, 21));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 5, 0, 12);
    getContentPane().add(txtFax, gridBagConstraints);

    lblPhone.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 11));
    lblPhone.setText("Phone");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 10, 0, 0);
    getContentPane().add(lblPhone, gridBagConstraints);

    txtPhone.setMinimumSize(new java.awt.Dimension(150, 21));
    txtPhone.setPreferredSize(new java.awt.Dimension(150, 21));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 5, 0, 12);
    getContentPane().add(txtPhone, gridBagConstraints);

    jLabel1.setText("Type");
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(6, 10, 0, 0);
    getContentPane().add(jLabel1, gridBagConstraints);

    typesCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        typesComboActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(7, 6, 2, 2);
    getContentPane().add(typesCombo, gridBagConstraints);

    // A fixed 80x60 bordered panel with the plantlist, PDF and Excel buttons stacked in its own
    // GridBag rows 0 to 2.
    pnlPlantlist.setLayout(new java.awt.GridBagLayout());

    pnlPlantlist.setBorder(javax.swing.BorderFactory.createEtchedBorder());
    pnlPlantlist.setMaximumSize(new java.awt.Dimension(80, 60));
    pnlPlantlist.setMinimumSize(new java.awt.Dimension(80, 60));
    pnlPlantlist.setPreferredSize(new java.awt.Dimension(80, 60));
    rBtnPlantlist.setText("Plantlist");
    rBtnPlantlist.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rBtnPlantlist.setMargin(new java.awt.Insets(0, 0, 0, 0));
    // The handler runs after the button has toggled, so isSelected reflects the new state.
    rBtnPlantlist.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        rBtnPlantlistActionPerformed(evt);
      }
    });

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    pnlPlantlist.add(rBtnPlantlist, gridBagConstraints);

    rBtnPDF.setText("PDF");
    rBtnPDF.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rBtnPDF.setMargin(new java.awt.Insets(0, 0, 0, 0));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    pnlPlantlist.add(rBtnPDF, gridBagConstraints);

    rBtnExcel.setText("Excel");
    rBtnExcel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
    rBtnExcel.setMargin(new java.awt.Insets(0, 0, 0, 0));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
    pnlPlantlist.add(rBtnExcel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(12, 7, 0, 0);
    getContentPane().add(pnlPlantlist, gridBagConstraints);

    pack();
  }//GEN-END:initComponents

  private void txtEmailFocusLost(java.awt.event.FocusEvent evt)//GEN-FIRST:event_txtEmailFocusLost
  {//GEN-HEADEREND:event_txtEmailFocusLost
  	validForPlantlist();
  }//GEN-LAST:event_txtEmailFocusLost

  private void txtEmailActionPerformed(
    java.awt.event.ActionEvent evt)//GEN-FIRST:event_txtEmailActionPerformed
  {//GEN-HEADEREND:event_txtEmailActionPerformed
  }//GEN-LAST:event_txtEmailActionPerformed

  private void txtEmailPropertyChange(java.beans.PropertyChangeEvent evt)//GEN-FIRST:event_txtEmailPropertyChange
  {//GEN-HEADEREND:event_txtEmailPropertyChange
  }//GEN-LAST:event_txtEmailPropertyChange
  private boolean validForPlantlist()
  {
    if(txtEmail.getText().length()>0
		&&txtEmail.getText().trim().endsWith(","))
    {
	String emailaddress = txtEmail.getText().trim();
	emailaddress = emailaddress.substring(0,txtEmail.getText().trim().length() - 1);
	txtEmail.setText(emailaddress);
    }


    // With no address, all three buttons are cleared and locked, and false tells the plantlist
    // handler to stop.
    if(txtEmail.getText().length() == 0)
    {
	rBtnPlantlist.setSelected(false);
	rBtnPDF.setSelected(false);
	rBtnExcel.setSelected(false);
	rBtnPlantlist.setEnabled(false);
	rBtnPDF.setEnabled(false);
	rBtnExcel.setEnabled(false);
	return false;
    }

    // With an address, plantlist is unlocked, but PDF and Excel are locked with their current
    // selection kept until the plantlist button is clicked again.
    rBtnPlantlist.setEnabled(true);
    rBtnPDF.setEnabled(false);
    rBtnExcel.setEnabled(false);
    return true;
  }

   private boolean validateEmail()
   {
 	if (   txtEmail.getText() != null
 	    && !txtEmail.getText().isEmpty())
 		{
 		txtEmail.getText().trim();
 		}
 	else
 		return true;
    	return false;
   }

  private void typesComboActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_typesComboActionPerformed
  {//GEN-HEADEREND:event_typesComboActionPerformed
    // When "P" is chosen for a contact not already of type "P", all three buttons are selected
    // without changing their enabled state.
    ContactType type = (ContactType)typesCombo.getSelectedItem();

    // The == test only matches if findbyPK returns the same object that the combo holds.
    ContactType PlantlistType = ContactType.findbyPK("P");

    if (type == PlantlistType && !"P".equals(thisContact.getTyp()))
    {
	rBtnPlantlist.setSelected(true);
	rBtnPDF.setSelected(true);
	rBtnExcel.setSelected(true);
    }
  }//GEN-LAST:event_typesComboActionPerformed

  private void rBtnPlantlistActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_rBtnPlantlistActionPerformed
  {//GEN-HEADEREND:event_rBtnPlantlistActionPerformed
	HashMap hmap = new HashMap();
	HireReportDistribution HR = new HireReportDistribution();

	if(rBtnPlantlist.isSelected())
	{
		// A false result has already cleared and locked all three buttons, so returning here
		// leaves plantlist off.
		if(!validForPlantlist())
			return;

		// The lookup key is report, depot and cod; HR keeps the default-constructed object if the
		// keyed constructor fails.
		hmap.put("report", new Integer(1));
		hmap.put("depot",  new Integer(1));
		hmap.put("cod", "GLOBAL");
		try{
		    	HR = new HireReportDistribution(hmap);
		}
		catch(DCException derr){
		    new JDataRuntimeException("Rpt Distribution Detail SQL error", derr);
		}

		// A missing report column means no e-mail subject and body is set up, so the user is told
		// and the selection is undone before returning.
		if (HR.getColumn("report") == null)
		{
			Helper.msgBoxE(this,"You must set up an Email Subject and Body for Plantlist before you can create Plantlist.","No Email Details Setup");
              		rBtnPlantlist.setSelected(false);
			return;
		}
	}

	// Reached when plantlist is off, or when it is on and both checks passed. On, it unlocks PDF
	// and Excel with their selection kept; off, it clears and locks both.
	if (rBtnPlantlist.isSelected())
	{
	    rBtnPDF.setEnabled(true);
	    rBtnExcel.setEnabled(true);
	}
	else
	{
	    rBtnPDF.setSelected(false);
	    rBtnExcel.setSelected(false);
	    rBtnPDF.setEnabled(false);
	    rBtnExcel.setEnabled(false);
	}
  }//GEN-LAST:event_rBtnPlantlistActionPerformed

  private void butSaveActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butSaveActionPerformed
  {//GEN-HEADEREND:event_butSaveActionPerformed
    updateContact();
  }//GEN-LAST:event_butSaveActionPerformed

  private void butCancelActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_butCancelActionPerformed
  {//GEN-HEADEREND:event_butCancelActionPerformed
    doClose(RET_CANCEL);
  }//GEN-LAST:event_butCancelActionPerformed

  /** Closes the dialog */
  private void closeDialog(java.awt.event.WindowEvent evt) {
    // Unlike doClose, this leaves returnStatus unchanged, so the caller sees RET_CANCEL unless
    // Save already succeeded.
    setVisible(false);
    dispose();
  }

  private boolean enoughDetails()
  {
    // The name is trimmed before the check, so whitespace alone is rejected and focus moves back
    // to the name box.
    if (txtName.getText().trim().length() == 0)
    {
      JOptionPane.showMessageDialog(this, "The Name Field must be filled");
      txtName.requestFocus();

      return false;
    }


    return true;
  }

  /**
   * For example, plantlist on with PDF and Excel both off returns false, while plantlist off
   * returns true whatever PDF and Excel show.
   */
  private boolean isPlantlistValid()
  {
    //Plantlist - If checked, then at least one of pdf or excel must be checked
    if( 	rBtnPlantlist.isSelected()
		&& 	!(rBtnPDF.isSelected()
			 || rBtnExcel.isSelected())
	){
	return false;
    }

    return true;
  }

  private void updateContact()
  {
  	boolean bool = true;

    // The name is checked before plantlist; either failure returns with the dialog still open and
    // the contact unchanged.
    if (enoughDetails() == false)
    {
      return;
    }
    else
    if(isPlantlistValid() == false)
    {
      Helper.msgBoxE(this, "Either PDF or Excel must be checked.", "Plantlist Details Invalid");
	return;
    }

    // These writes happen before the type checks, so a null type at the exception below leaves the
    // contact with the new text but its old type and flags.
    thisContact.setNam(txtName.getText().trim());
    thisContact.setEmail(txtEmail.getText().trim());
    thisContact.setPhone(txtPhone.getText().trim());
    thisContact.setFax(txtFax.getText().trim());

    ContactType type = (ContactType)typesCombo.getSelectedItem();
    // Both lookups are compared by identity with the combo selection, the same as in
    // typesComboActionPerformed.
    ContactType accountsType = ContactType.findbyPK("A");
    ContactType plantType = ContactType.findbyPK("P");

    // For "A", a persistent contact already of type "A" only has the code set again; a persistent
    // contact of another type goes through forceTypeSwitch; a contact that is not persistent goes
    // through forceTypeChange. The code is stored in every case.
    if (type == accountsType)
    {
	if(thisContact.isPersistent() && ("A".equals(thisContact.getTyp())))
	{
	    thisContact.setTyp("A");
	}
	else if (thisContact.isPersistent() && (!"A".equals(thisContact.getTyp())))
	{
	    CustomerContact.forceTypeSwitch(thisContact.getDepot(), thisContact.getCod(), "A", currentContact);
	}
	else
	{
	    CustomerContact.forceTypeChange(thisContact.getDepot(), thisContact.getCod(), "A", currentContact);
	}

	thisContact.setTyp("A");

    }
    // Unlike the "A" branch, this one runs only when the contact is not already "P", so a
    // persistent contact reaches forceTypeSwitch and a contact that is not persistent reaches
    // forceTypeChange.
    if (type == plantType && !"P".equals(thisContact.getTyp()))
    {
	if(thisContact.isPersistent() && ("P".equals(thisContact.getTyp())))
	{

	    thisContact.setTyp("P");
	}
	else if (thisContact.isPersistent() && (!"P".equals(thisContact.getTyp())))
	{
	    CustomerContact.forceTypeSwitch(thisContact.getDepot(), thisContact.getCod(), "P", currentContact);
	}
	else
	{

	    CustomerContact.forceTypeChange(thisContact.getDepot(), thisContact.getCod(), "P", currentContact);
	}
	thisContact.setTyp("P");
    }
    // An empty selection throws and the dialog stays open; any type other than "A" or "P" is
    // stored by its code without calling the helpers.
    if (type == null)
    {
      throw new ApplicationException("Please set a valid contact type!");
    }
    else if (type != accountsType && type != plantType)
    {
      thisContact.setTyp(type.getCod());
    }

    // Flags are written last, and RET_OK is recorded only after every earlier step has succeeded.
    handlePlantlistContact();

    doClose(RET_OK);
  }

  /**
   * The reverse of the flag part of displayCustomerContact: plantlist becomes 1 or 0, and PDF and
   * Excel become "Y" or "N". A null flag shown as off is therefore saved as "N".
   */
  private void handlePlantlistContact()
  {
	if(rBtnPlantlist.isSelected())
	{
	  thisContact.setPlantlist(new Integer(1));
	}
	else
	{
	  thisContact.setPlantlist(new Integer(0));
	}

	if(rBtnPDF.isSelected()){
	  thisContact.setPdf("Y");
	}
	else
	{
		thisContact.setPdf("N");
	}

	if(rBtnExcel.isSelected()){
	  thisContact.setXsl("Y");
	}
	else
	{
		thisContact.setXsl("N");
	}
  }

  //======================================================================
  //		VARIABLES DECLARATION

  private javax.swing.ButtonGroup bgrpContactType;
  private javax.swing.JButton butCancel;
  private javax.swing.JButton butSave;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel lblEmail;
  private javax.swing.JLabel lblFax;
  private javax.swing.JLabel lblName;
  private javax.swing.JLabel lblPhone;
  private javax.swing.JPanel pnlPlantlist;
  private javax.swing.JPanel pnl_Footer;
  private javax.swing.JRadioButton rBtnExcel;
  private javax.swing.JRadioButton rBtnPDF;
  private javax.swing.JRadioButton rBtnPlantlist;
  private javax.swing.JTextField txtEmail;
  private javax.swing.JTextField txtFax;
  private javax.swing.JTextField txtName;
  private javax.swing.JTextField txtPhone;
  /**
   * Created in initComponents, filled by init in the constructor, and optionally pruned through
   * removeTypes.
   */
  private ContactTypeCombo typesCombo;
  // End of variables declaration//GEN-END:variables
  //======================================================================


}
