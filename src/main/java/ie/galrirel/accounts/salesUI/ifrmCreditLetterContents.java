/*
 * Shows every credit letter text record in a table inside an internal frame and lets the user add,
 * edit and delete records. newIFrame hands back the frame already registered under PAGENAME
 * through reuseFrame, or builds a new one whose constructor lays out the components and then loads
 * the table. resetTableData reads all records through the shared CreditLetterTextDAO.getET()
 * source and builds a model that carries each row's DAO as the shadow value of column 0.
 * valueChanged copies the selected row's DAO into the dao field, which Edit and Delete then act
 * on, while New edits a fresh DAO; a confirmed dialog causes a full reload, but a delete only
 * drops the row from the model.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.dao.CreditLetterTextDAO;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * 
 * basic screen for maintaining credit letter text bodies
 *
 */
public class ifrmCreditLetterContents extends DCSInternalFrame implements ListSelectionListener {
	// dao
	private CreditLetterTextDAO dao = null;
	/**
	 * Model rebuilt by every resetTableData call; valueChanged reads the selected record's DAO
	 * from it, and handleDelete removes rows from it directly.
	 */
	private DCSTableModel thisDetailTM;

	// statics
	private static String PAGENAME = ifrmCreditLetterContents.class.toString();

	public static final ifrmCreditLetterContents newIFrame() {
		// PAGENAME is the same key getStringKey returns, so at most one frame of this class is
		// reused rather than opened twice.
		ifrmCreditLetterContents frm = (ifrmCreditLetterContents) reuseFrame(PAGENAME);
		if (frm == null) {
			return (new ifrmCreditLetterContents());
		} else {
			return frm;
		}
	}

	// Constructor
	private ifrmCreditLetterContents() {
		super();
		// Components must exist before resetTableData, which sets the table model and the button
		// states on them.
		initComponents();
		setPreferredSize(700, 520);
		resetTableData();
	}

	/** descr = name to show in menu */
	public String getMenuName() {
		return "Credit Letter Text";
	}

	/** descr = key to store frame under */
	public String getStringKey() {
		return PAGENAME;
	}

	private void resetTableData() {
		// The whole list is fetched on each reload, so the table always mirrors the stored records
		// after a dialog is confirmed.
		List theCollection = CreditLetterTextDAO.getET().listAll();
		String[] strHeadings = { "Letter Name", "Letter Body", "Active" };
		// Column names pair with headings by position; column 0 ("nam") is the one whose shadow
		// value valueChanged reads back as the DAO.
		String[] strCols = { "nam", "text_body", "active" };

		thisDetailTM = Helper.buildTM(theCollection, strCols, strHeadings, CreditLetterTextDAO.getET());
		tblDetail.setModel(thisDetailTM);
		// The listener goes on the table's selection model, so valueChanged fires as the user
		// selects rows in the new model.
		tblDetail.getSelectionModel().addListSelectionListener(this);
		setRowTotalCount();
		// Edit and Delete need exactly one selected row, so they start disabled after a reload and
		// are switched on only by valueChanged.
		setModesOnForm();
	}

	private void setModesOnForm() {
		btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);
		btnNew.setEnabled(true);
	}

	private void setRowTotalCount() {
		// Shows the model's row count, e.g. 3 loaded records display "3"; handleDelete calls this
		// again after removing a row.
		Integer cnt = new Integer(thisDetailTM.getRowCount());
		lblTotalRecs.setText(cnt.toString());
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		jPanel1 = new JPanel();
		jScrollPane1 = new JScrollPane();
		tblDetail = new JTable();
		jLabel31 = new JLabel();
		lblTotalRecs = new JLabel();
		btnNew = new JButton();
		btnEdit = new JButton();
		btnDelete = new JButton();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		btnClose = new JButton();
		GridBagConstraints gridBagConstraints;

		setClosable(true);
		setMaximizable(true);
		setResizable(true);
		setTitle("Credit Letter");
		getContentPane().setLayout(new GridBagLayout());

		jPanel1.setBorder(BorderFactory.createTitledBorder(""));
		jPanel1.setLayout(new GridBagLayout());

		// Placeholder single-column model, replaced by resetTableData as soon as the constructor
		// finishes laying out.
		tblDetail.setModel(new DefaultTableModel(
				new Object[][] {
						{ null },
						{ null },
						{ null }
				},
				new String[] {
						"Description"
				}));
		// Single clicks are left to the selection listener; this handler only reacts to double
		// clicks.
		tblDetail.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				tblDetailMouseClicked(evt);
			}
		});

		jScrollPane1.setViewportView(tblDetail);

		// The table spans six grid rows of column 0 and takes all spare width, while column 1
		// stacks New, Edit and Delete in rows 0 to 2, the filler panel in row 3 and the total
		// label and count in rows 4 and 5.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 6;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.9;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(jScrollPane1, gridBagConstraints);

		jLabel31.setFont(new Font("Dialog", Font.PLAIN, 11));
		jLabel31.setText("Total No:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(jLabel31, gridBagConstraints);

		lblTotalRecs.setFont(new Font("Dialog", Font.PLAIN, 11));
		lblTotalRecs.setHorizontalAlignment(SwingConstants.CENTER);
		lblTotalRecs.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		lblTotalRecs.setMaximumSize(new Dimension(40, 20));
		lblTotalRecs.setMinimumSize(new Dimension(40, 20));
		lblTotalRecs.setPreferredSize(new Dimension(40, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(lblTotalRecs, gridBagConstraints);

		btnNew.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnNew.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_new.png")));
		btnNew.setMnemonic('N');
		btnNew.setText("New");
		btnNew.setHorizontalAlignment(SwingConstants.LEFT);
		btnNew.setMargin(new Insets(2, 2, 3, 2));
		btnNew.setMaximumSize(new Dimension(60, 20));
		btnNew.setMinimumSize(new Dimension(60, 20));
		btnNew.setPreferredSize(new Dimension(60, 20));
		btnNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNewActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(btnNew, gridBagConstraints);

		btnEdit.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnEdit.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_edit.png")));
		btnEdit.setMnemonic('E');
		btnEdit.setText("Edit");
		// Disabled until valueChanged sees a single selected row, matching setModesOnForm.
		btnEdit.setEnabled(false);
		btnEdit.setHorizontalAlignment(SwingConstants.LEFT);
		btnEdit.setMargin(new Insets(2, 2, 3, 2));
		btnEdit.setMaximumSize(new Dimension(60, 20));
		btnEdit.setMinimumSize(new Dimension(60, 20));
		btnEdit.setPreferredSize(new Dimension(60, 20));
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnEditActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(btnEdit, gridBagConstraints);

		btnDelete.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnDelete.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_delete.png")));
		btnDelete.setMnemonic('D');
		btnDelete.setText("Delete");
		btnDelete.setEnabled(false);
		btnDelete.setHorizontalAlignment(SwingConstants.LEFT);
		btnDelete.setMargin(new Insets(2, 2, 3, 2));
		btnDelete.setMaximumSize(new Dimension(60, 20));
		btnDelete.setMinimumSize(new Dimension(60, 20));
		btnDelete.setPreferredSize(new Dimension(60, 20));
		btnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDeleteActionPerformed(evt);
			}
		});

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		jPanel1.add(btnDelete, gridBagConstraints);

		// jPanel2 has no content; its weighty of 1.0 soaks up spare height in column 1 so the
		// buttons stay at the top and the count stays at the bottom.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1.0;
		jPanel1.add(jPanel2, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		getContentPane().add(jPanel1, gridBagConstraints);

		jPanel3.setBorder(BorderFactory.createEtchedBorder());

		btnClose.setFont(new Font("Dialog", Font.PLAIN, 11));
		btnClose.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});

		jPanel3.add(btnClose);

		// The Close bar sits below the main panel with no vertical weight, so it keeps its natural
		// height while the table grows.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		getContentPane().add(jPanel3, gridBagConstraints);

		pack();
	}// GEN-END:initComponents

	private void tblDetailMouseClicked(MouseEvent evt) {// GEN-FIRST:event_tblDetailMouseClicked
		// A double click also selects the row first, so valueChanged has normally set dao before
		// handleEdit runs.
		if (evt.getClickCount() == 2) {
			handleEdit();
		}
	}// GEN-LAST:event_tblDetailMouseClicked

	private void btnCloseActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnCloseActionPerformed
		dispose();
	}// GEN-LAST:event_btnCloseActionPerformed

	private void btnDeleteActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnDeleteActionPerformed
		handleDelete();
	}// GEN-LAST:event_btnDeleteActionPerformed

	private void btnEditActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnEditActionPerformed
		handleEdit();
	}// GEN-LAST:event_btnEditActionPerformed

	private void btnNewActionPerformed(ActionEvent evt) {// GEN-FIRST:event_btnNewActionPerformed
		handleNew();
	}// GEN-LAST:event_btnNewActionPerformed

	private void handleEdit() {
		// Edits the DAO last stored by valueChanged; when the dialog is confirmed the table is
		// reloaded from storage to show the change.
		DlgCreditLetterText dlg = new DlgCreditLetterText(dao);
		dlg.showMe();
		if (dlg.okClicked()) {
			resetTableData();
		}
	}

	private void handleNew() {
		// A new, empty DAO is edited on its own. Delete and Edit still refer to the selected
		// record.
		CreditLetterTextDAO newDao = new CreditLetterTextDAO();
		DlgCreditLetterText dlg = new DlgCreditLetterText(newDao);
		dlg.showMe();
		if (dlg.okClicked()) {
			resetTableData();
		}
	}

	private void handleDelete() {
		// The user confirms before the selection is checked, so with no row selected the prompt
		// still appears and then nothing is deleted.
		if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this ?", "Delete this row")) {
			return;
		}

		System.out.println("deleting");
		int row = tblDetail.getSelectedRow();
		if (row == -1) {
			return;
		}

		try {
			// The record is marked deleted and then saved, and the target is the dao field from
			// the last single-row selection rather than a lookup by row index.
			dao.setDeleted();
			dao.save();

		} catch (JDataUserException exc) {
			// The checked JDataUserException is rethrown unchecked, so a failed save skips the row
			// removal and the count update below.
			throw new RuntimeException("Error Deleting Return Reason", exc);
		}

		// Instead of a full reload, only the selected row is dropped from the model and the total
		// label is recomputed, e.g. 4 rows become 3.
		thisDetailTM.removeDataRow(row);
		setRowTotalCount();
	}

	public void valueChanged(ListSelectionEvent e) {
		// Ignores events from other sources and intermediate events while a selection is still
		// being dragged, acting only on the final state.
		if (e.getSource().equals(tblDetail.getSelectionModel()) && !e.getValueIsAdjusting()) {
			// Both buttons are disabled first so that clearing the selection or selecting several
			// rows leaves them off.
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
			if (tblDetail.getSelectedRow() >= 0 && tblDetail.getSelectedRowCount() == 1) {
				btnEdit.setEnabled(true);
				btnDelete.setEnabled(true);
				// The row's DAO is read from the column 0 shadow value and kept for the next Edit
				// or Delete.
				dao = (CreditLetterTextDAO) thisDetailTM.getShadowValueAt(tblDetail.getSelectedRow(), 0);
			}
		}

	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton btnClose;
	private JButton btnDelete;
	private JButton btnEdit;
	private JButton btnNew;
	private JLabel jLabel31;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JScrollPane jScrollPane1;
	private JLabel lblTotalRecs;
	private JTable tblDetail;
	// End of variables declaration//GEN-END:variables

}
