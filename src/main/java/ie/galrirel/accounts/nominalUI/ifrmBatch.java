/*
 * Internal frame over one NominalBatch, found by source and batch number. The constructor decides
 * once whether editing is possible, builds the header and the table, and then calls load. load
 * fills the table from batchDetails and unlocks four columns when editing is allowed. Save runs
 * handleSave, which validates and rewrites every row inside one database transaction and closes
 * the frame only when that succeeds; Cancel and Close just close. The column constants must match
 * the layout of the model that batchDetails returns.
 */
package ie.galrirel.accounts.nominalUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.nominal.BatchStatus;
import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.accounts.nominal.NominalTransaction;
import ie.galrirel.accounts.nominal.Source;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.Period;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows one nominal batch: its header (source, batch, ledger, period, status) and its
 * transactions. When editing is allowed, the account, cost centre, description and reference of
 * the lines may be changed (amounts are kept, so the batch still balances) and are saved by Save.
 */
public class ifrmBatch extends DCSInternalFrame
{
	/**
	 * Column positions in the model that batchDetails returns. The transaction number column is
	 * hidden, but handleSave still reads it.
	 */
	private static final int COL_CODE = 3;
	private static final int COL_CC = 5;
	private static final int COL_DESCRIPTION = 6;
	private static final int COL_REFERENCE = 7;
	private static final int COL_TRANS_NO = 11;

	private final NominalBatch batch;
	private final boolean allowEditing;
	private DCSTableModel model;
	private JTable table = new JTable();

	public ifrmBatch(String source, int batchNumber, boolean allowEditing)
	{
		this.batch = NominalBatch.findbyBatch(source, batchNumber);
		// A batch whose trimmed status equals the posted status is never editable, whatever the
		// caller passes; a null status counts as not posted.
		this.allowEditing = allowEditing && (batch.getStat() == null
			|| !BatchStatus.POSTED.getStatus().equals(batch.getStat().trim()));
		setTitle("Nominal Batch " + source + " " + batchNumber);
		setClosable(true);
		setResizable(true);
		setIconifiable(true);
		setMaximizable(true);
		initComponents();
		load();
	}

	private void initComponents()
	{
		JPanel header = new JPanel(new GridLayout(1, 4, 8, 0));
		header.add(new JLabel("Source: " + batch.getSource() + " " + Source.getDescription(batch.getSource())));
		header.add(new JLabel("Ledger: " + batch.getLedger()));
		header.add(new JLabel("Period: " + (batch.getPeriod() == null ? "" : new Period(batch.getPeriod()).toString())));
		header.add(new JLabel("Status: " + BatchStatus.getDescription(batch.getStat())));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(800, 300));
		getContentPane().add(scroll, BorderLayout.CENTER);
		// With editing the frame offers Save and Cancel, otherwise only Close; the single listener
		// below tells them apart.
		if (allowEditing)
			setActions(new Action[] { SAVE_ACTION, CANCEL_ACTION });
		else
			setActions(new Action[] { CLOSE_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, SAVE_ACTION))
				{
					if (handleSave())
						doDefaultCloseAction();
				}
				else
					doDefaultCloseAction();
			}
		});
	}

	private void load()
	{
		model = batch.batchDetails();
		// Only these four columns are made editable, and only when editing is allowed.
		if (allowEditing)
		{
			model.setColumnEditable(COL_CODE);
			model.setColumnEditable(COL_CC);
			model.setColumnEditable(COL_DESCRIPTION);
			model.setColumnEditable(COL_REFERENCE);
		}
		table.setModel(model);
		// Hidden from view but kept in the model, so each row can still be matched to its
		// NominalTransaction on save.
		Helper.makeColumnInvisible(table, COL_TRANS_NO);
	}

	/** Checks and saves the changed lines in one transaction. */
	private boolean handleSave()
	{
		// Pushes a cell that is still being typed into the model; without this, the loop below
		// would read the old value of the last edited cell.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		String tname = "edit nominal batch";
		DBConnection.startTransaction(tname);
		boolean success = false;
		try
		{
			// Every row is rewritten in table order, changed or not. The first row that fails a
			// check reports its one-based line number and returns false, leaving success false for
			// the finally block.
			for (int row = 0; row < model.getRowCount(); row++)
			{
				int transNo = ((Number) model.getValueAt(row, COL_TRANS_NO)).intValue();
				NominalTransaction tx = NominalTransaction.findbyPK(Integer.valueOf(transNo));
				String code = text(model.getValueAt(row, COL_CODE));
				String cc = text(model.getValueAt(row, COL_CC));
				Nominal nominal;
				try
				{
					nominal = Nominal.findbyPK(code);
				}
				catch (JDataNotFoundException e)
				{
					Helper.msgBoxE(this, "Line " + (row + 1) + ": no account " + code, "Edit Batch");
					return false;
				}
				// Accounts with leaf entries under them are refused; only accounts with a leaf
				// count of 0 take postings.
				if (nominal.getLeafs() != 0)
				{
					Helper.msgBoxE(this, "Line " + (row + 1) + ": " + code + " is not a posting account", "Edit Batch");
					return false;
				}
				// A trading account needs a cost centre that exists. For any other account the
				// cost centre is cleared and saved as null, whatever was typed.
				if (nominal.isTrading())
				{
					if (cc.length() == 0)
					{
						Helper.msgBoxE(this, "Line " + (row + 1) + ": a trading account needs a cost centre", "Edit Batch");
						return false;
					}
					try
					{
						CostCentre.findbyPK(cc);
					}
					catch (JDataNotFoundException e)
					{
						Helper.msgBoxE(this, "Line " + (row + 1) + ": no cost centre " + cc, "Edit Batch");
						return false;
					}
				}
				else
					cc = "";
				tx.setCod(nominal.getCod());
				tx.setCc(cc.length() == 0 ? null : cc);
				tx.setDescription(text(model.getValueAt(row, COL_DESCRIPTION)));
				tx.setRef(text(model.getValueAt(row, COL_REFERENCE)));
				tx.save();
			}
			success = true;
			return true;
		}
		catch (JDataUserException e)
		{
			Helper.msgBoxE(this, e.getMessage(), "Edit Batch");
			return false;
		}
		finally
		{
			// Runs on every exit, including the early returns and the JDataUserException path, and
			// passes true only after all rows were saved.
			DBConnection.commitOrRollback(tname, success);
		}
	}

	private static String text(Object o)
	{
		return o == null ? "" : o.toString().trim();
	}
}
