/*
 * Dialog for renaming a Profile and editing the values of its existing key details. The Profile
 * constructor lays out the form, then displayProfile sets the title and name and builds the
 * two-column key table from profile.getDetails. The New and Delete buttons are hidden, so the only
 * action is editing a selected detail through DlgProfilePropertyEditor, after which its row is
 * redrawn. Save only sets the trimmed name on the profile and closes with RET_OK;
 * DlgOperatorEditor saves the profile after that status.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.LabelledItemPanel;
import ie.galrirel.common.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.TooManyListenersException;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DlgProfileEditor extends DCSDialog {
	private FocusFormattedTextField txtProfileName = new FocusFormattedTextField();
	/**
	 * Null with the no-argument constructor, yet displayProfile and buildTM dereference it, so the
	 * Profile constructor is the usable one.
	 */
	private Profile profile;
	private DCSTableModel model;
	private PanelDetailsTable keys;
	private List listKeys;

	/**
	 * 0 == Cancelled, 1 == OK
	 */
	public final static int RET_CANCEL = 0, RET_OK = 1;
	/**
	 * Stays RET_CANCEL unless Save is pressed; closing the window frame leaves it unchanged.
	 */
	private int returnStatus = RET_CANCEL;

	public DlgProfileEditor() {
		initComponents();
		init();
	}

	public DlgProfileEditor(Profile profile) {
		this();
		this.profile = profile;
		displayProfile();
	}

	private void init() {

		LabelledItemPanel northPanel = new LabelledItemPanel();
		northPanel.addItem("Name", txtProfileName);

		keys = new PanelDetailsTable();

		try {
			// Although routed through a method named for profiles, this listener handles only the
			// EDIT command for key details.
			keys.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					profilesActionPerformed(evt);
				}
			});
		} catch (TooManyListenersException e) {
		}

		JPanel keyPanel = UIUtilities.createTitledPanel("Keys");

		keyPanel.add(keys, BorderLayout.CENTER);
		
		// Hides New and Delete, so the set of keys can't change here, only their values.
		keys.setDeleteVisible(false);
		keys.setNewVisible(false);

		super.setActions(new javax.swing.Action[] { SAVE_ACTION, CANCEL_ACTION }, false);

		super.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {

				if (e.getActionCommand().equalsIgnoreCase(
						(String) SAVE_ACTION.getValue(Action.NAME))) {

					updateProfile();

				} else if (e.getActionCommand().equalsIgnoreCase(
						(String) CANCEL_ACTION.getValue(Action.NAME))) {

					doClose(RET_CANCEL);

				}
			}
		});

		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				setVisible(false);
				dispose();
			}
		});

		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(keyPanel, BorderLayout.CENTER);

		getContentPane().add(mainPanel);
		keys.setPreferredSize(new Dimension(400, 300));
		pack();
		this.setMinimumSize(getSize());
	}

	private void displayProfile() {
		if (profile.isPersistent())
			this.setTitle("Profile Editor [" + profile.getNsuk() + "]");
		else
			this.setTitle("New Profile");

		if (profile.getName() != null)
			txtProfileName.setText(profile.getName());

		buildTM();
	}

	private void updateProfile() {
		// Stores the trimmed name as-is; an empty name is accepted.
		profile.setName(txtProfileName.getText().trim());
		returnStatus = RET_OK;
		doClose(RET_OK);
	}

	private void profilesActionPerformed(java.awt.event.ActionEvent evt) {
		if (evt.getActionCommand().equals("EDIT"))
			handleEditProfileProperty();
	}

	/**
	 * The detail is edited in place by DlgProfilePropertyEditor; a row of -1 means no selection,
	 * so the method does nothing.
	 */
	public void handleEditProfileProperty() {
		int row = keys.getSelectedRow();
		if (row == -1)
			return;

		ProfileDetail detail = (ProfileDetail) model.getShadowValueAt(row, 0);

		DlgProfilePropertyEditor dlg = new DlgProfilePropertyEditor(detail);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);

		// Only when the property editor returns OK is the row redrawn.
		if (dlg.getReturnStatus() == DlgProfilePropertyEditor.RET_OK) {
			Helper.refreshDCSTableModelRow(model, row);
		}
	}

	/**
	 * Shows each detail's key_name and key_value under Name and Value headings, with the
	 * ProfileDetail objects kept as shadow values for editing.
	 */
	public void buildTM() {
		listKeys = profile.getDetails();
		String[] cols = { "key_name", "key_value" };
		String[] heads = { "Name", "Value" };
		model = Helper.buildTM(listKeys, cols, heads, ProfileDetail.getET());

		keys.setModel(model);
	}

	private void doClose(int retStatus) {
		returnStatus = retStatus;

		setVisible(false);
		dispose();
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code
	// ">//GEN-BEGIN:initComponents
	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}// GEN-END:initComponents
}
