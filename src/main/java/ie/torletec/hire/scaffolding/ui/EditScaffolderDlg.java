/*
 * Swing dialog that creates a new scaffolder or edits an existing Worker, and optionally makes
 * that worker a team leader with a set of team members. Ticking the leader box shows two tables:
 * the left one lists available workers and the right one lists the team. Rows move between them by
 * button or double click. The enabled state of the Save button serves as the dirty flag: text
 * edits, checkbox changes and row moves switch it on, and handleDirty reads it on Cancel.
 * handleSave validates the input, then writes the worker and any gang in one database transaction
 * before closing the dialog.
 */
package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.util.StrUtils;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.data.WorkerRole;
import ie.torletec.hire.scaffolding.data.ScaffoldingGang;
import ie.torletec.hire.scaffolding.scaffolder.ProcessGangEnquiry;
import ie.torletec.hire.scaffolding.scaffolder.ProcessSimpleScaffolderEnquiry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

public class EditScaffolderDlg extends DCSDialog {

	// Attributes
	private Worker _scaffolder;
	/**
	 * Backs the left table: workers who can still be added, with the leader and current members
	 * excluded by handleIsGangLeader.
	 */
	private ProcessSimpleScaffolderEnquiry availableEnq;
	/**
	 * Backs the right table: the leader's current team members, filtered by the "leader" parameter
	 * when the worker already exists.
	 */
	private ProcessGangEnquiry gangEnq;
	/**
	 * Set once both enquiries have run, so that unticking and re-ticking the leader box does not
	 * reload the tables and discard rows the user has already moved.
	 */
	private boolean enquiriesRun;
	/**
	 * Leader role as it stood when the dialog opened; handleSave uses it to decide whether an
	 * existing gang must be looked up.
	 */
	private boolean wasGangLeader;
	/**
	 * Stays false until init has finished, so the setSelected call in init does not go through the
	 * checkbox handler and mark the form dirty.
	 */
	private boolean _programInControl = false;

	// Constructor for new scaffolder
	public EditScaffolderDlg() {
		// A new worker gets the Scaffolder role before the form is built, so the role is already
		// present when it is first saved.
		_scaffolder = new Worker();
		_scaffolder.addRole(WorkerRole.getRoleByName("Scaffolder"));
		initComponents();
		setTitle("New Member");
		init();
	}

	/**
	 * Constructor for existing scaffolder
	 * 
	 * @param s
	 */
	public EditScaffolderDlg(Worker s) {
		// The caller's Worker is edited in place; handleSave sets its fields directly.
		_scaffolder = s;
		initComponents();
		setTitle("Edit Member");
		init();
	}

	// Set up items on the form
	private void init() {
		// Only an existing worker has values to load; a new one starts with blank fields. These
		// setText calls run before the listeners are attached, so loading the fields does not
		// enable Save.
		if (!_scaffolder.isInCreation()) {
			txtName.setText(_scaffolder.getName());
			txtContactNo.setText(_scaffolder.getContactNo());
			txtContactNo2.setText(_scaffolder.getAltContactNo());
		}
		// Any insert, remove or attribute change in the three text fields enables Save, and
		// handleDirty later treats that as unsaved changes.
		DocumentListener dirtyListener = new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				btnSave.setEnabled(true);
			}

			public void insertUpdate(DocumentEvent e) {
				btnSave.setEnabled(true);
			}

			public void removeUpdate(DocumentEvent e) {
				btnSave.setEnabled(true);
			}
		};
		txtName.getDocument().addDocumentListener(dirtyListener);
		txtContactNo.getDocument().addDocumentListener(dirtyListener);
		txtContactNo2.getDocument().addDocumentListener(dirtyListener);
		// The enquiries are created and bound to the tables before handleIsGangLeader runs them,
		// so the tables show the same model objects that the enquiries fill.
		availableEnq = new ProcessSimpleScaffolderEnquiry();
		gangEnq = new ProcessGangEnquiry();
		enquiriesRun = false;
		tblList1.setModel(availableEnq.getTM());
		tblList2.setModel(gangEnq.getTM());
		wasGangLeader = _scaffolder.hasRole("TeamLeader");
		btnMoveToTeam.setEnabled(false);
		btnMoveFromTeam.setEnabled(false);
		// Disabled last, after the listeners are attached and the fields are loaded, so the dialog
		// opens clean.
		btnSave.setEnabled(false);
		chkGangLeader.setSelected(wasGangLeader);
		// Gives the details panel the gang panel's minimum width, so the two stacked panels keep
		// the same width when the team panel is shown.
		Dimension gangMinSize = pnlGang.getMinimumSize();
		Dimension detailMinSize = pnlDetails.getMinimumSize();
		detailMinSize.width = gangMinSize.width;
		pnlDetails.setMinimumSize(detailMinSize);
		// Called directly rather than through the checkbox listener, because _programInControl is
		// still false at this point. For an existing leader this loads both lists; in every case
		// it sets whether the team panel is visible.
		handleIsGangLeader(wasGangLeader);
		txtName.requestFocus();

		// From here on, checkbox changes come from the user and go through
		// chkGangLeaderItemStateChanged.
		_programInControl = true;

	}

	/**
	 * Builds the content pane as four rows: details at row 0, a separator at row 1, the team panel
	 * at row 2 and the buttons at row 3. The team panel holds the available table in column 0, the
	 * move buttons in column 1 and the team table in column 2, and the two tables share the extra
	 * width equally.
	 */
	private void initComponents() // GEN-BEGIN:initComponents
	{
		java.awt.GridBagConstraints gridBagConstraints;

		pnlDetails = new JPanel();
		jLabel1 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		txtName = new JTextField();
		txtContactNo = new JTextField();
		txtContactNo2 = new JTextField();
		chkGangLeader = new JCheckBox();
		pnlGang = new JPanel();
		jPanel1 = new JPanel();
		btnMoveToTeam = new JButton();
		btnMoveFromTeam = new JButton();
		jScrollPane1 = new JScrollPane();
		tblList1 = new JTable();
		jScrollPane2 = new JScrollPane();
		tblList2 = new JTable();
		jSeparator1 = new JSeparator();
		pnlButtons = new JPanel();
		btnCancel = new JButton();
		btnSave = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new GridBagLayout());

		pnlDetails.setBorder(BorderFactory.createTitledBorder("Details"));
		pnlDetails.setLayout(new GridBagLayout());

		jLabel1.setText("Name");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(2, 6, 2, 5);
		pnlDetails.add(jLabel1, gridBagConstraints);

		jLabel3.setText("Phone");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(2, 6, 2, 5);
		pnlDetails.add(jLabel3, gridBagConstraints);

		jLabel4.setText("Alt. Phone");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new java.awt.Insets(2, 6, 2, 5);
		pnlDetails.add(jLabel4, gridBagConstraints);

		txtName.setColumns(32);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
		pnlDetails.add(txtName, gridBagConstraints);

		txtContactNo.setColumns(16);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
		pnlDetails.add(txtContactNo, gridBagConstraints);

		txtContactNo2.setColumns(16);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
		pnlDetails.add(txtContactNo2, gridBagConstraints);

		chkGangLeader.setText("Is team leader?");
		chkGangLeader.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,
				0, 0, 0));
		chkGangLeader.setMargin(new java.awt.Insets(0, 0, 0, 0));
		chkGangLeader
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent evt) {
						chkGangLeaderItemStateChanged(evt);
					}
				});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 0);
		pnlDetails.add(chkGangLeader, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(pnlDetails, gridBagConstraints);

		pnlGang.setBorder(BorderFactory.createTitledBorder("Team Members"));
		pnlGang.setEnabled(false);
		pnlGang.setLayout(new GridBagLayout());

		jPanel1.setLayout(new GridBagLayout());

		btnMoveToTeam.setText(">>");
		btnMoveToTeam
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnMoveToTeamActionPerformed(evt);
					}
				});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		jPanel1.add(btnMoveToTeam, gridBagConstraints);

		btnMoveFromTeam.setText("<<");
		btnMoveFromTeam
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						btnMoveFromTeamActionPerformed(evt);
					}
				});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 8);
		jPanel1.add(btnMoveFromTeam, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		pnlGang.add(jPanel1, gridBagConstraints);

		// Both table scroll panes get the same minimum and preferred sizes, so the two lists stay
		// balanced when the panel is packed.
		jScrollPane1.setMinimumSize(new java.awt.Dimension(200, 100));
		jScrollPane1.setPreferredSize(new java.awt.Dimension(200, 200));
		tblList1
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						tblList1MouseClicked(evt);
					}
				});

		jScrollPane1.setViewportView(tblList1);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 1.0;
		pnlGang.add(jScrollPane1, gridBagConstraints);

		jScrollPane2.setMinimumSize(new java.awt.Dimension(200, 100));
		jScrollPane2.setPreferredSize(new java.awt.Dimension(200, 200));
		tblList2
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt) {
						tblList2MouseClicked(evt);
					}
				});

		jScrollPane2.setViewportView(tblList2);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.5;
		gridBagConstraints.weighty = 1.0;
		pnlGang.add(jScrollPane2, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(pnlGang, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		getContentPane().add(jSeparator1, gridBagConstraints);

		pnlButtons.setLayout(new GridBagLayout());

		btnCancel.setIcon(new ImageIcon(getClass().getResource(
				"/ie/galrirel/icons/16x16/shadow/delete.png")));
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnCancelActionPerformed(evt);
			}
		});
		pnlButtons.add(btnCancel, new GridBagConstraints());

		btnSave.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/save.png")));
		btnSave.setMnemonic('S');
		btnSave.setText("Save");
		btnSave.setEnabled(false);
		btnSave.setMaximumSize(new java.awt.Dimension(95, 26));
		btnSave.setMinimumSize(new java.awt.Dimension(95, 26));
		btnSave.setPreferredSize(new java.awt.Dimension(95, 26));
		btnSave.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});
		pnlButtons.add(btnSave, new GridBagConstraints());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(pnlButtons, gridBagConstraints);

		pack();
	} // GEN-END:initComponents

	/**
	 * A single click on a selected row enables "<<". A double click moves the selected rows
	 * straight back to the available list without using the button.
	 */
	private void tblList2MouseClicked(MouseEvent evt) // GEN-FIRST:event_tblList2MouseClicked
	{
		int selected = tblList2.getSelectedRow();
		if ((evt.getClickCount() == 1) && (selected >= 0)) {
			btnMoveFromTeam.setEnabled(true);
		}
		if ((evt.getClickCount() == 2) && (selected >= 0)) {
			handleMoveScaffolders(tblList2, (DCSTableModel) gangEnq.getTM(),
					tblList1, (DCSTableModel) availableEnq.getTM());
		}

	} // GEN-LAST:event_tblList2MouseClicked

	/**
	 * Mirrors tblList2MouseClicked: a single click enables ">>", and a double click moves the
	 * selected rows into the team.
	 */
	private void tblList1MouseClicked(MouseEvent evt) // GEN-FIRST:event_tblList1MouseClicked
	{
		int selected = tblList1.getSelectedRow();
		if ((evt.getClickCount() == 1) && (selected >= 0)) {
			btnMoveToTeam.setEnabled(true);
		}
		if ((evt.getClickCount() == 2) && (selected >= 0)) {
			handleMoveScaffolders(tblList1, (DCSTableModel) availableEnq.getTM(),
					tblList2, (DCSTableModel) gangEnq.getTM());
		}
	} // GEN-LAST:event_tblList1MouseClicked

	private void btnMoveFromTeamActionPerformed(ActionEvent evt) {
		handleMoveScaffolders(tblList2, (DCSTableModel) gangEnq.getTM(), tblList1,
				(DCSTableModel) availableEnq.getTM());
	}

	private void btnMoveToTeamActionPerformed(ActionEvent evt) {
		handleMoveScaffolders(tblList1, (DCSTableModel) availableEnq.getTM(), tblList2,
				(DCSTableModel) gangEnq.getTM());
	}

	/**
	 * Ignored until init has finished. After that, ticking the box loads the lists if needed and
	 * shows the team panel, unticking hides it, and either change marks the form dirty.
	 */
	private void chkGangLeaderItemStateChanged(ItemEvent evt) {
		if (_programInControl) {
			handleIsGangLeader(evt.getStateChange() == ItemEvent.SELECTED ? true
					: false);
			btnSave.setEnabled(true);
		}
	}

	private void btnCancelActionPerformed(ActionEvent evt) {
		handleCancel();
	}

	private void btnSaveActionPerformed(ActionEvent evt) {
		handleSave();
	}

	/**
	 * Closes only when handleDirty returns true: nothing has changed, the user chose No, or the
	 * user chose Yes and the save succeeded. A save that fails validation leaves the dialog open.
	 */
	private void handleCancel() {
		if (handleDirty()) {
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Returns false, and leaves the dialog open, when validation fails. Both missing-field
	 * messages are collected first, so the user sees every error in a single box.
	 */
	private boolean handleSave() {
		StringBuffer errList = new StringBuffer();

		// A null result from trimString is reported as a missing name.
		String name = StrUtils.trimString(txtName.getText());
		if (null == name) {
			errList.append("\t- Name required\n");
		}
		String contactNo = StrUtils.trimString(txtContactNo.getText());
		if (null == contactNo) {
			errList.append("\t- Contact number required");
		}
		if (errList.length() > 0) {
			Helper.msgBox(this, "The following errors have occurred:\n"
					+ errList.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		_scaffolder.setName(name);
		_scaffolder.setContactNo(contactNo);
		// The alternate number is optional and is stored as typed, without the trimming applied to
		// the other two fields.
		_scaffolder.setAltContactNo(txtContactNo2.getText());

		// An existing gang is looked up only if the worker was a leader when the dialog opened.
		// Otherwise a tick on the box creates a fresh gang below.
		ScaffoldingGang gang = null;
		if (wasGangLeader) {
			gang = ScaffoldingGang.getGang(_scaffolder);
		}
		if (chkGangLeader.isSelected()) {
			if (gang == null) {
				gang = new ScaffoldingGang();
			}
			DCSTableModel tm = (DCSTableModel) gangEnq.getTM();
			int rows = tm.getRowCount();
			// Each row currently in the team table is added to the gang. The worker is looked up
			// by the id held in shadow column 0 of that row.
			for (int i = 0; i < rows; i++) {
				gang.addMember(Worker.findbyPK(
						(Integer) tm.getShadowValueAt(i, 0)));
			}
			_scaffolder.addRole(WorkerRole
					.getRoleByName("TeamLeader"));
		}
		else {
			// Unticking the box marks a previously loaded gang as deleted and removes the role. A
			// worker who was never a leader has gang == null, so only the role removal happens.
			if (gang != null) {
				gang.setDeleted();
			}
			_scaffolder.removeRole(WorkerRole
					.getRoleByName("TeamLeader"));
		}
		// The created date and the "N" deleted flag are set only on the first save; the updated
		// date is set on every save.
		Date now = new Date();
		if (_scaffolder.isInCreation()) {
			_scaffolder.setCreated(now);
			_scaffolder.setDeleted("N");
		}
		_scaffolder.setUpdated(now);
		String transName = "UpdateScaffolder";
		// The worker and the gang are saved under one named transaction. success becomes true only
		// after both saves, so any exception, including a JDataUserException rewrapped as a
		// runtime exception, makes the finally block roll back. The exception then propagates, so
		// the dialog stays open.
		DBConnection.startTransaction(transName);
		boolean success = false;
		try {
			try {
				_scaffolder.save();
				if (gang != null) {
					// A deleted gang is saved without a leader being assigned; only a live gang is
					// linked to this worker.
					if (!gang.isDeleted()) {
						gang.setLeader(_scaffolder);
					}
					gang.save();
				}
			}
			catch (JDataUserException e) {
				throw new JDataRuntimeException("Error saving scaffolder", e);
			}
			success = true;
		}
		finally {
			DBConnection.commitOrRollback(transName, success);
		}
		// Reached only after the transaction has committed.
		setVisible(false);
		dispose();
		return true;
	}

	/**
	 * Checks if the DB entry needs to be updated and asks for guidance from user.
	 * (User options are Yes, No, and Cancel)<br>
	 * 
	 * @return a boolean indicating whether or not the user wants to: Save the
	 *         DB entry, or ignore possible DB entry change.
	 */
	private final boolean handleDirty() {

		// 	    The user options in Yes, No, and Cancel MODE
		final int YES = JOptionPane.YES_OPTION;
		// Any answer other than YES or NO, including closing the prompt, is treated as Cancel.
		final int NO = JOptionPane.NO_OPTION;

		// No changes have been made so return true. (ie: continue with the action).
		if (btnSave.isEnabled() == false)
			return true;

		int answer = Helper.msgBoxYesNoCancel(
				this,
				"Changes have been made to this scaffolder. Do you want"
						+ " to save the changes?\n"
						+ "Press YES to save, NO to lose changes or Cancel to"
						+ " continue editing",
				"Do you want to Save Changes?");

		if (answer == YES) // YES     - save DB entry.
		{
			// A save that fails validation returns false here, which keeps the dialog open for
			// correction.
			return handleSave();
		}
		else if (answer == NO) // NO      - do not save DB entry
		{
			return true;
		}
		else // CANCEL - Do not save.
		{
			return false;
		}

	}

	/**
	 * Runs the two enquiries the first time leader mode is needed, whether from init or from the
	 * first tick of the box. The team enquiry is filtered by the leader's id only for an existing
	 * worker. The ids of the team members it returns, plus the leader's own id, form the exclusion
	 * list for the available enquiry. For example, existing leader 12 with members 30 and 31 gives
	 * an exclusion list of [12, 30, 31], so none of the three appear on the left.
	 */
	private void handleIsGangLeader(boolean isGangLeader) {
		if (isGangLeader && !enquiriesRun) {
			gangEnq.reset();
			availableEnq.reset();
			List excl = new ArrayList();
			if (!_scaffolder.isInCreation()) {
				gangEnq.setInt("leader", _scaffolder.getNsuk());
				excl.add(new Integer(_scaffolder.getNsuk()));
			}
			gangEnq.runEnquiry();
			DCSTableModel tm = (DCSTableModel) gangEnq.getTM();
			int rows = tm.getRowCount();
			for (int i = 0; i < rows; i++) {
				excl.add(((Integer) tm.getShadowValueAt(i, 0)));
			}
			availableEnq
					.setObject("excludeScaffolder", (Integer[]) excl.toArray(new Integer[rows]));
			availableEnq.runEnquiry();
			enquiriesRun = true;
		}
		// Runs on every call, including after the lists are loaded. The pack and setMinimumSize
		// pair fixes the minimum size at the packed size for the current visibility, so the dialog
		// cannot shrink below its layout.
		pnlGang.setVisible(isGangLeader);
		pack();
		setMinimumSize(getSize());
		setResizable(true);
	}

	/**
	 * Optionally resizes the dialog to its preferred size, then centres it on the screen. For
	 * example, a 600x400 dialog on a 1920x1080 screen is placed at (660, 340).
	 */
	public void showMe(boolean usePreferredSize) {
		if (usePreferredSize) {
			setSize(getPreferredSize());
		}
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((screenSize.width - this.getWidth()) / 2,
				(screenSize.height - this.getHeight()) / 2);
		setVisible(true);
	}

	/**
	 * Copies each selected row's visible data and its shadow row, which holds the worker id read
	 * by handleSave, into the destination model, then removes those rows from the source. Removal
	 * runs from the highest index down: with rows 2 and 5 selected, removing row 2 first would
	 * shift row 5 to index 4 and remove the wrong worker.
	 */
	private void handleMoveScaffolders(JTable srcTbl, DCSTableModel srcTm,
			JTable destTbl, DCSTableModel destTm) {
		int[] selected = srcTbl.getSelectedRows();
		if (selected.length > 0) {
			int displayCols = srcTm.getColumnCount();
			int shadowCols = srcTm.getShadowColumnCount();
			DefaultTableModel shadowTable = srcTm
					.getShadowTable();
			for (int j = 0; j < selected.length; j++) {
				int rowNdx = selected[j];
				Vector shadowRow = shadowTable.getDataVector()
						.elementAt(rowNdx);
				System.out.println("Adding selected : " + rowNdx);

				destTm.addDataRow(
						srcTm.getDataVector()
								.elementAt(rowNdx),
						shadowRow);
			}
			for (int j = selected.length - 1; j >= 0; j--) {
				srcTm.removeDataRow(selected[j]);
			}
			// Save is enabled only when something actually moved; a click with no selection
			// changes nothing.
			btnSave.setEnabled(true);
		}
		// The selections and move buttons are reset in every case, because the old row indexes no
		// longer match either table.
		srcTbl.clearSelection();
		destTbl.clearSelection();
		btnMoveToTeam.setEnabled(false);
		btnMoveFromTeam.setEnabled(false);
	}

	private JButton btnCancel;
	private JButton btnMoveFromTeam;
	private JButton btnMoveToTeam;
	private JButton btnSave;
	private JCheckBox chkGangLeader;
	private JLabel jLabel1;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JScrollPane jScrollPane2;
	private JSeparator jSeparator1;
	private JPanel pnlButtons;
	private JPanel pnlDetails;
	private JPanel pnlGang;
	/**
	 * tblList1 is the left table of available workers and tblList2 is the right table of team
	 * members; the move handlers depend on that pairing.
	 */
	private JTable tblList1;
	private JTable tblList2;
	private JTextField txtContactNo;
	private JTextField txtContactNo2;
	private JTextField txtName;

}
