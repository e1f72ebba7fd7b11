/*
 * Dialog listing every sequence, with its name and next value from Seqno.listAllSequences, and
 * letting the user add, edit and delete sequences in memory. Deletes of persistent sequences are
 * flagged and queued in deletedDetails, while new and edited sequences live in the table model. On
 * Save, updateSequences writes the queued deletes first and then every dirty row inside one named
 * transaction, commits only if all saves succeed, and lets the dialog close only then. Cancel or
 * closing the window disposes the dialog without writing anything.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.PanelDetailsTable;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DlgSequencesEditor extends DCSDialog {
	PanelDetailsTable details;
	/**
	 * Holds only persistent sequences flagged for deletion; unsaved ones are simply dropped from
	 * the table, because there is no stored row to remove.
	 */
	List deletedDetails = new Vector(0, 1);
	DCSTableModel model;

	/**
	 * init must create the details panel before buildTM gives it a model.
	 */
	public DlgSequencesEditor() {
		initComponents();
		init();
		buildTM();
	}

	public void init() {
		this.setTitle("Sequences Editor");

		super.setActions(new javax.swing.Action[] { SAVE_ACTION, CANCEL_ACTION });

		super.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (e.getActionCommand().equalsIgnoreCase((String) SAVE_ACTION.getValue(Action.NAME))) {
					// The dialog closes only when updateSequences returns true; a save error
					// escapes as a RuntimeException and leaves the dialog open.
					if (updateSequences()) {
						setVisible(false);
						dispose();
					}
				} else if (e.getActionCommand().equalsIgnoreCase((String) CANCEL_ACTION.getValue(Action.NAME))) {
					setVisible(false);
					dispose();
				}
			}
		});

		details = new PanelDetailsTable();

		try {
			details.addActionListener(new ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent evt) {
					keysActionPerformed(evt);
				}
			});
		} catch (TooManyListenersException e) {
		}

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPanel.add(details, BorderLayout.CENTER);
		getContentPane().add(mainPanel, BorderLayout.CENTER);

		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				setVisible(false);
				dispose();
			}
		});

		details.setPreferredSize(new Dimension(400, 300));
		pack();
		this.setMinimumSize(getSize());
	}

	private boolean updateSequences() {
		// The same name is passed to startTransaction and commitOrRollback so both refer to one
		// transaction.
		final String transaction = "updateseq";
		boolean success = false;
		try {
			DBConnection.startTransaction(transaction);
			// Queued deletes are saved before the table rows, each as part of the same
			// transaction.
			for (int i = 0; i < deletedDetails.size(); i++) {
				Seqno currentSequence = (Seqno) deletedDetails.get(i);
				currentSequence.save();
			}

			for (int row = 0; row < model.getRowCount(); row++) {
				Seqno currentSequence = (Seqno) model.getShadowValueAt(row, 0);
				// Skips rows whose data is unchanged, so only new or edited sequences are written;
				// with no dirty rows and no deletes, the transaction commits with nothing saved.
				if (currentSequence.getRow().isDirty()) {

					if (currentSequence.getRow().isPersistent())
						currentSequence.save();
					else
						currentSequence.save();
				}

			}
			success = true;
		} catch (JDataUserException t) {
			// success is still false here, so the finally block rolls back before the wrapped
			// exception leaves.
			throw new RuntimeException(t);
		} finally {
			// commits when everything saved, rolls back otherwise
			DBConnection.commitOrRollback(transaction, success);
		}
		return success;

	}

	public void buildTM() {
		String[] cols = { "seq_name", "next_seq" };
		String[] heads = { "Sequence", "Next Value" };
		List allSequences = Seqno.listAllSequences();
		model = Helper.buildTM(allSequences, cols, heads, Seqno.getET());

		details.setModel(model);
	}

	private void keysActionPerformed(java.awt.event.ActionEvent evt) {
		if (evt.getActionCommand().equals("NEW"))
			handleNewSequence();
		if (evt.getActionCommand().equals("EDIT"))
			handleEditSequence();
		if (evt.getActionCommand().equals("DELETE"))
			handleDeleteSequence();
	}

	/**
	 * Adds the sequence to the table only on OK; it reaches the database only when Save runs
	 * updateSequences.
	 */
	private void handleNewSequence() {
		Seqno seqno = new Seqno();
		DlgSeqnoEditor dlg = new DlgSeqnoEditor(seqno);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);

		if (dlg.getReturnStatus() == DlgSeqnoEditor.RET_OK) {
			Helper.addShadowObject2TM(model, seqno);
		}
	}

	private void handleEditSequence() {
		int row = details.getSelectedRow();
		if (row == -1) {
			return;
		}

		Seqno seqno = (Seqno) model.getShadowValueAt(row, 0);

		DlgSeqnoEditor dlg = new DlgSeqnoEditor(seqno);
		dlg.setLocationRelativeTo(this);
		dlg.setVisible(true);

		if (dlg.getReturnStatus() == DlgSeqnoEditor.RET_OK) {
			Helper.refreshDCSTableModelRow(model, row);
		}
	}

	private void handleDeleteSequence() {
		int row = details.getSelectedRow();
		if (row == -1) {
			return;
		}

		if (!Helper.msgBoxOKCancel(this, "Are you sure you want to delete this Sequence", "Confrim Delete")) {
			return;
		}

		Seqno seqno = (Seqno) model.getShadowValueAt(row, 0);
		// A sequence never saved is removed from the table without being queued, since nothing
		// exists in storage to delete.
		if (seqno.isPersistent()) {
			seqno.setDeleted();
			deletedDetails.add(seqno);
		}
		model.removeDataRow(row);
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code
	// ">//GEN-BEGIN:initComponents
	private void initComponents() {
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		pack();
	}// GEN-END:initComponents
}
