/*
 * Swing dialog for editing an Operator's login, contact details, email credentials, authority and
 * sales-rep flags, team, and list of profiles. The Operator constructor lays out the form through
 * init, then displayOperator fills the fields and builds the profile table; when the authorization
 * manager is configured, it also builds the authorization table. Save copies the field values onto
 * the operator in updateOperator and closes with RET_OK, which callers read through
 * getReturnStatus. New and edited profiles are saved as soon as their sub-dialog returns OK, while
 * deletes are only flagged and kept in the deleted list until close. saveTeam, which is public but
 * not called in this class, persists team membership and authorization data for the operator's
 * code.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSJavaMail;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.LabelledItemPanel;
import ie.torletec.authorization.model.AuthorizationManagerModel;
import ie.torletec.authorization.model.AuthorizationManagerModelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class DlgOperatorEditor extends DCSDialog {

	private FocusFormattedTextField txtUserName = new FocusFormattedTextField();
	private FocusFormattedTextField txtPassword = new FocusFormattedTextField();
	private FocusFormattedTextField txtEmailUserName = new FocusFormattedTextField();
	private FocusFormattedTextField txtOfficePhoneNumber = new FocusFormattedTextField();
	private FocusFormattedTextField txtMobilePhoneNumber = new FocusFormattedTextField();
	private JPasswordField txtEmailPassword = new JPasswordField();
	private JCheckBox cbxAuthority = new JCheckBox();
	private JCheckBox cbxSalesRep = new JCheckBox();
	private FocusFormattedTextField txtEmail = new FocusFormattedTextField();
	private ComboTeam cmbTeam = new ComboTeam();
	private JTable authorizationTable = new JTable();
	/**
	 * Set only in buildTM, and only when the authorization manager is in use; saveTeam
	 * dereferences it under the same condition.
	 */
	private AuthorizationManagerModel authorizationModel;

	/**
	 * Stays null with the no-argument constructor, but displayOperator, buildTM and updateOperator
	 * all dereference it, so the Operator constructor is the one that yields a working dialog.
	 */
	private Operator operator;

	/** 0 == Cancelled, 1 == OK */
	public final static int RET_CANCEL = 0, RET_OK = 1;
	
	/**
	 * Starts as cancel, so a dialog closed without pressing Save reports RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;

	private PanelDetailsTable profiles;
	
	/**
	 * The operator's own profile list; handleNewProfile appends to it as well as to the table
	 * model so both hold the new profile.
	 */
	private List listProfiles = null;	
	
	private DCSTableModel model = null;
	
	/**
	 * Created lazily on the first delete, and cleared and set to null by doClose on a non-OK
	 * close.
	 */
	private List<Profile> deleted;
	
	/**
	 * Routes the details panel's NEW, EDIT and DELETE buttons; any other command is ignored.
	 */
	private void profilesActionPerformed(java.awt.event.ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW")) handleNewProfile();
		if (evt.getActionCommand().equals("EDIT")) handleEditProfile();
		if (evt.getActionCommand().equals("DELETE")) handleDeleteProfile();
	}
	
	/**
	 * The profile is written to the database as soon as its editor returns OK, independently of
	 * whether this operator dialog is later saved or cancelled; on a save error the row is not
	 * added.
	 */
	public void handleNewProfile() {
		Profile profile = new Profile();
		DlgProfileEditor dlg = new DlgProfileEditor(profile);
		dlg.setLocationRelativeTo(this);
		dlg.show();

		if (dlg.getReturnStatus() == DlgProfileEditor.RET_OK) {	
			try {
				profile.save();
				// Adds the profile to the visible table and to the operator's list, so both stay
				// in step.
				Helper.addShadowObject2TM(model, profile);
				listProfiles.add(profile);
			} catch (JDataUserException exc) {
				Helper.errorMessage(this, exc, "Error Adding Profile");
			}

		}		
	}
	
	/**
	 * A selected row of -1 means nothing is selected, so the method does nothing. The profile
	 * object is edited in place by DlgProfileEditor, which changes it only on OK.
	 */
	public void handleEditProfile() {
		int row = profiles.getSelectedRow();
		if (row == -1) return;

		Profile profile = (Profile) model.getShadowValueAt(row, 0);

		DlgProfileEditor dlg = new DlgProfileEditor(profile);
		dlg.setLocationRelativeTo(this);
		dlg.show();

		if (dlg.getReturnStatus() == DlgProfileEditor.RET_OK) {
			try {
				profile.save();
				// Redraws the row from the saved shadow object so a renamed profile shows its new
				// name.
				Helper.refreshDCSTableModelRow(model, row);
			} catch (JDataUserException exc) {
				Helper.errorMessage(this, exc, "Error Editing Profile");
			}
		}		
	}
	
	public void handleDeleteProfile() {
		int row = profiles.getSelectedRow();
		if (row == -1) return;

		if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Profile", "Confrim Delete")) return;
		
		Profile profile = (Profile) model.getShadowValueAt(row, 0);
		/*
		 * Flag the profile as deleted and keep a ref. to the object,
		 * so the delete can be reverted when the dialog closes.
		 * @see doClose()
		 */
		profile.setDeleted();
		if (deleted == null) deleted = new ArrayList<Profile>();
			deleted.add(profile);
		// Removes only the table row; the profile itself stays flagged until doClose decides its
		// fate.
		model.removeDataRow(row);
	}	
	

	/**
	 * Builds a one-column table of profile names from operator.getProfiles. With the authorization
	 * manager enabled, it also loads that manager's model for this operator's code into the
	 * Authorization tab.
	 */
	public void buildTM() {
		listProfiles = operator.getProfiles();
		String[] cols = { "name" };
		String[] heads = { "Profile" };
		model = Helper.buildTM(listProfiles, cols, heads, Profile.getET());

		profiles.setModel(model);
				
		if(SystemConfiguration.isUsingAuthorizationManager()) {
			authorizationModel = AuthorizationManagerModelFactory.getAuthorizationManagerModel(0, operator.getCod());
			BeanTableModel tableModel = authorizationModel.getBeanTableModel();
			authorizationTable.setModel(tableModel);
		}
	}
	
	public DlgOperatorEditor() {
		initComponents();
		init();
	}
	
	/**
	 * this() must run first so every component exists before displayOperator writes into them and
	 * builds the table models.
	 */
	public DlgOperatorEditor(Operator operator) {
		this();
		this.operator = operator;
		displayOperator();
	}

    private void doClose(int retStatus) {
        
    	returnStatus = retStatus;

    	// Profiles marked deleted during this session are only flagged in memory, so closing
    	// without OK clears the flag on each of them. This dialog never saves a
    	// deleted profile.
    	if (retStatus != RET_OK && deleted != null && deleted.size() > 0) {
        	
        	// revert any pending profile deletes
        	for(Profile profile : deleted)
        		profile.unDelete();
        	
        	deleted.clear();
        	deleted = null;
        }

        // Hides and disposes only after the delete flags have been handled, so the caller sees the
        // final profile state.
        setVisible(false);
        dispose();
    }
	
	/**
	 * A null property leaves its field empty. Username, email, password and email credentials are
	 * trimmed, but phone numbers are shown as stored. The authority box is ticked only when the
	 * stored value trims to "Y" in any case: " y " ticks it, and "N" or "" do not.
	 */
	private void displayOperator() {
		buildTM();
		if (operator.getUsername() != null)
			txtUserName.setText(operator.getUsername().trim());

		if (operator.getEmail() != null)
			txtEmail.setText(operator.getEmail().trim());
		
		if (operator.getEmailUsername() != null)
			txtEmailUserName.setText(operator.getEmailUsername().trim());
		
		if (operator.getEmailPassword() != null)
			txtEmailPassword.setText(operator.getEmailPassword().trim());			
		
		if (operator.getPswd() != null) {
			txtPassword.setText(operator.getPswd().trim());
		}

		if (operator.getAuthority() != null)
			cbxAuthority.setSelected(operator.getAuthority().trim().equalsIgnoreCase("Y"));
		
		cbxSalesRep.setSelected(operator.isSalesRep());
		
		if(operator.getOfficePhoneNumber() != null) 
			txtOfficePhoneNumber.setText(operator.getOfficePhoneNumber());
		
		if(operator.getMobilePhoneNumber() != null)
			txtMobilePhoneNumber.setText(operator.getMobilePhoneNumber());

		// lookupTeam yields null for new operators or missing memberships, and in that case the
		// combo keeps its loaded default.
		Team team = lookupTeam();
		if(team != null)
			cmbTeam.setTeam(team);
		
		if (operator.isPersistent())
			this.setTitle("Edit Operator [" + operator.getCod() + "]");
		else
			this.setTitle("New Operator");
	
	}

	/**
	 * Returns null for an operator not yet persisted. Any Throwable during lookup is caught and
	 * mapped to null, including the NullPointerException from a null member.
	 */
	private Team lookupTeam() {

		if(!operator.isPersistent()) return null;
		
		try {
			/*
			 * Attempt to find the TeamMember.
			 */
			int op = operator.getCod();
			TeamMember member = TeamMember.findbyOperator(operator.getCod());
			int i = member.getTeam();
			return Team.findbyPK(i);
			
		} catch (Throwable e) {
			
			return null;
		}
		
	}
	 
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
        private void initComponents() {
                
                setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                pack();
        }//GEN-END:initComponents
	// </editor-fold>

	private void init() {
		
		// Fills the team combo before the constructor's displayOperator calls setTeam on it.
		cmbTeam.loadModel();
		profiles = new PanelDetailsTable();
		
		try {
			profiles.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					profilesActionPerformed(evt);
				}
			});
		} catch (TooManyListenersException e) {
			// The details panel accepts a limited number of listeners; if this one is refused, the
			// stack trace is printed and the profile buttons do nothing.
			e.printStackTrace();
		}

		LabelledItemPanel topPanel = new LabelledItemPanel();
		topPanel.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
		
		topPanel.addItem("Username", txtUserName);
		topPanel.addItem("Password", txtPassword);
		topPanel.addItem("Email", txtEmail);
		topPanel.addItem("Office", txtOfficePhoneNumber);
		topPanel.addItem("Mobile", txtMobilePhoneNumber);
		// Inserts the Email Username and Email Password rows between Mobile and Authority, only
		// when SMTP authentication is enabled.
		handleShowEmailUsernameAndPassword(topPanel);
		topPanel.addItem("Authority", cbxAuthority);
		topPanel.addItem("Sales Rep", cbxSalesRep);
		topPanel.addItem("Team", cmbTeam);
		
		JTabbedPane mainPanel = new JTabbedPane();
		mainPanel.addTab("Profiles", profiles);
		// Adds the Authorization tab under the same condition buildTM uses to give its table a
		// model.
		if(SystemConfiguration.isUsingAuthorizationManager()) 
			mainPanel.addTab("Authorization", new JScrollPane(authorizationTable));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		cbxAuthority.setBorder(BorderFactory.createEmptyBorder());
		cbxSalesRep.setBorder(BorderFactory.createEmptyBorder());
		
		super.setActions(new javax.swing.Action[] { SAVE_ACTION, CANCEL_ACTION });

		super.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {

				// Matches the button command against each action's name case-insensitively; Save
				// goes through updateOperator, which can keep the dialog open.
				if (e.getActionCommand().equalsIgnoreCase((String) SAVE_ACTION.getValue(Action.NAME))) {

					updateOperator();

				} else if (e.getActionCommand().equalsIgnoreCase((String) CANCEL_ACTION.getValue(Action.NAME))) {

					doClose(RET_CANCEL);

				}
			}
		});

        // Closing from the window frame bypasses doClose, so returnStatus keeps whatever value it
        // already has.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                setVisible(false);
                dispose();
            }
        });
		
		getContentPane().add(topPanel, BorderLayout.NORTH);		
		getContentPane().add(mainPanel, BorderLayout.CENTER);	
		
		// Widens the email field to 200 pixels and keeps its natural height, which pack then uses
		// when sizing the form.
		txtEmail.setPreferredSize(new Dimension(200, txtEmail.getPreferredSize().height));
		profiles.setPreferredSize(new Dimension(300, 200));
		
		this.pack();
		// Uses the packed size as the minimum so the window can't shrink below its laid-out form.
		setMinimumSize(getSize());
	}

	private void handleShowEmailUsernameAndPassword(LabelledItemPanel topPanel) {
		if(isEmailAuthenticationEnabled()) {
			topPanel.addItem("Email Username", txtEmailUserName);
			topPanel.addItem("Email Password", txtEmailPassword);
		}
	}

	/**
	 * Treats the setting as enabled unless it is missing or exactly "false"; "true", "yes" and
	 * even "FALSE" all count as enabled, because equals is case-sensitive.
	 */
	private boolean isEmailAuthenticationEnabled() {
		String authentication = getEmailAuthenticationStatus();
		if(authentication == null || authentication.equals("false")) return false;
		return true;
	}

	/**
	 * Reads mail.smtp.auth from the JVM system properties after DCSJavaMail's check has run, so
	 * the result depends on what that check leaves there.
	 */
	private String getEmailAuthenticationStatus() {
		DCSJavaMail mail = new DCSJavaMail();
		mail.checkForSpecificEmailProperties();
		Properties lpProps = System.getProperties();
		return lpProps.getProperty("mail.smtp.auth");
	}

	/**
	 * A username that is blank after trimming shows an error, focuses the field and returns
	 * without closing. Otherwise every field is copied, blanks included as empty strings, and
	 * hidden email fields keep their displayed values. Nothing is written to the database here.
	 */
	private void updateOperator() {
		
		String aUser = txtUserName.getText().trim();
		if("".equals(aUser)) {
			Helper.msgBoxE(this, "A Username must be provided.", "Missing Information");
			txtUserName.requestFocus();
			return;
		}
		operator.setUsername(aUser);
		
		operator.setEmail(txtEmail.getText().trim());
		operator.setPswd(txtPassword.getText().trim());
		operator.setEmailUsername(txtEmailUserName.getText().trim());
		operator.setEmailPassword(txtEmailPassword.getText().trim());
		// Stores authority as "Y" or "N", the form displayOperator tests for.
		operator.setAuthority(cbxAuthority.isSelected() ? "Y" : "N");
		operator.setSalesRep(cbxSalesRep.isSelected());
		operator.setOfficePhoneNumber(txtOfficePhoneNumber.getText().trim());
		operator.setMobilePhoneNumber(txtMobilePhoneNumber.getText().trim());
		
		SystemInfo.handleSetOperatorEmailUsernamePassword(operator);

		doClose(RET_OK);
	}

	/**
	 * Handles four cases. With a team selected and no membership, a member is created. With a team
	 * selected and a different team on record, the member is updated. With the same team on
	 * record, nothing is written. With no team selected, an existing member is flagged deleted and
	 * saved. A failed lookup counts as no membership. Save errors propagate as JDataUserException.
	 */
	public void saveTeam() throws JDataUserException {
		
		Team selectedTeam = cmbTeam.getTeam();
		boolean teamSelected = false;
		if(selectedTeam != null) teamSelected = true;
		
		if(teamSelected) {
			TeamMember member = null;
			
			try {
				member = TeamMember.findbyOperator(operator.getCod());			
			} catch (Throwable e) {
				// not found and thats ok
			}
			
			if(member == null) {
				member = new TeamMember();
				member.setTeam(selectedTeam.getNsuk());
				member.setOperator(operator.getCod());
				member.save();
			} else { //Modify the existing team
				if(member.getTeam() != selectedTeam.getNsuk()) {
				    member.setTeam(selectedTeam.getNsuk());
				    member.save();
				}
			}
		} else {
			TeamMember member = null;
			
			try {
				member = TeamMember.findbyOperator(operator.getCod());			
			} catch (Throwable e) {
				// not found and thats ok
			}
			
			if(member != null) {
				member.setDeleted();
				member.save();
			}
		}
		
		if(SystemConfiguration.isUsingAuthorizationManager()) {
			// Sets the key again from the operator's current code before saving, so the save uses
			// the code as it is now rather than when buildTM ran.
			authorizationModel.setPrimaryKey(operator.getCod());
			authorizationModel.save();
		}
	}	

	/**
	 * Is RET_OK only after updateOperator passed validation; every other close path leaves
	 * RET_CANCEL.
	 */
	public int getReturnStatus() {
		return returnStatus;
	}

}
