package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.nominal.NominalBatch;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.AssetRegister;
import ie.torletec.hire.ProcessMatchPlantItemBatch;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

/**
 * Matches a supplier invoice's plant amount to the plant items bought on it (or, when reversing,
 * unmatches them): the plant costs of the asset register that are not yet invoiced are listed,
 * the operator ticks them and gives the quantity and actual cost, until the invoice amount is
 * allocated. OK keeps the matching (getProcess), to be completed with the invoice.
 */
public class DlgMatchPlantItems extends DCSDialog
{
	/**
	 * Only handleOK sets RET_OK. Cancel, or closing the window, leaves RET_CANCEL.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final ProcessMatchPlantItemBatch thisProcess = new ProcessMatchPlantItemBatch();
	private int returnStatus = RET_CANCEL;
	private final JTable table = new JTable();
	private final JLabel lblTotals = new JLabel(" ");

	/**
	 * @param register the asset register the invoice's plant is posted to
	 * @param supplier the supplier's code
	 * @param total the amount to match
	 * @param batch the nominal batch of the invoice (may be null)
	 * @param reversing true to unmatch the items of a credit note
	 * @param ref the invoice reference
	 */
	public DlgMatchPlantItems(AssetRegister register, String supplier, BigDecimal total, NominalBatch batch, boolean reversing, String ref)
	{
		super();
		setTitle((reversing ? "Unmatch" : "Match") + " Plant Items - " + (register == null ? "" : register.getDescription()));
		// These settings are passed on before buildTableModel, which lists the items from them.
		thisProcess.setReversing(reversing);
		thisProcess.setAssetRegister(register);
		thisProcess.setSupplier(supplier);
		thisProcess.setTotal(total);
		thisProcess.setRef(ref);
		// Without a batch, neither batch nor source is set on the process, and the dialog still
		// opens.
		if (batch != null)
		{
			thisProcess.setBatch(batch);
			thisProcess.setSource(batch.getSource());
		}
		table.setModel(thisProcess.buildTableModel());
		// Only cell edits (UPDATE events) change the allocated amount, so only they refresh the
		// totals line.
		table.getModel().addTableModelListener(e -> {
			if (e.getType() == TableModelEvent.UPDATE)
				showTotals();
		});
		JPanel pnl = new JPanel(new BorderLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		pnl.add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel totals = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		totals.add(lblTotals);
		pnl.add(totals, BorderLayout.SOUTH);
		getContentPane().add(pnl, BorderLayout.CENTER);
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			if (isEventFiredByAction(e, OK_ACTION))
				handleOK();
			else
				dispose();
		});
		showTotals();
		setSize(900, 450);
	}

	private void showTotals()
	{
		// A null total is shown as 0.00 rather than failing.
		BigDecimal total = thisProcess.getTotal() == null ? BigDecimal.ZERO : thisProcess.getTotal();
		lblTotals.setText("To match: " + total.setScale(2, BigDecimal.ROUND_HALF_UP)
			+ "    Matched: " + thisProcess.getAmountAllocated().setScale(2, BigDecimal.ROUND_HALF_UP)
			+ "    Remaining: " + thisProcess.getAmountRemaining().setScale(2, BigDecimal.ROUND_HALF_UP));
	}

	private void handleOK()
	{
		// Commits a value still being typed, so the checks below see its quantity and cost.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();
		// A negative result means every ticked row is complete. Otherwise it is the first bad row,
		// shown counting from 1.
		int bad = thisProcess.checkForErrors();
		if (bad >= 0)
		{
			Helper.msgBoxE(this, "Line " + (bad + 1) + " is ticked but has no quantity or cost", "Match");
			return;
		}
		// The amounts must be exactly equal: any amount over or under is refused. compareTo treats
		// 10.0 and 10.00 as equal.
		if (thisProcess.getAmountRemaining().compareTo(BigDecimal.ZERO) != 0)
		{
			Helper.msgBoxE(this, "The amount matched must equal the invoice amount.\nRemaining: "
				+ thisProcess.getAmountRemaining().setScale(2, BigDecimal.ROUND_HALF_UP), "Match");
			return;
		}
		returnStatus = RET_OK;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	/** The matching to complete with the invoice. */
	public ProcessMatchPlantItemBatch getProcess()
	{
		return thisProcess;
	}
}
