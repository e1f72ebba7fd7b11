package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.PurchaseOrder.ProcessCNBatch;
import ie.galrirel.PurchaseOrder.ProcessCreditNote;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Shows a supplier credit note raised from claims, invoices or orders in a PanelCreditNote, to view
 * or edit it. The return status is 1 when the edit was accepted.
 */
public class DlgCreditNote extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final PanelCreditNote panel = new PanelCreditNote();
	private int returnStatus = RET_CANCEL;
	private boolean editable = true;

	public DlgCreditNote(ProcessCreditNote creditNote)
	{
		setTitle("Purchase Credit Note");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setPcnote(creditNote);
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
					handleOK();
				else
					dispose();
			}
		});
		pack();
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
		panel.setEditable(editable);
	}

	private void handleOK()
	{
		// When not editable, OK only closes, and the return status stays cancel.
		if (editable)
		{
			try
			{
				// Any failure to save keeps the dialog open with its message, falling back to
				// toString when there is no message.
				panel.saveFromScreen();
			}
			catch (Exception e)
			{
				Helper.msgBoxE(this, e.getMessage() == null ? e.toString() : e.getMessage(), getTitle());
				return;
			}
			// RET_OK is set only after the screen has saved without error.
			returnStatus = RET_OK;
		}
		dispose();
	}

	/**
	 * Enters a new credit note and, on OK, posts it in a batch of its own (the ledger row, the claim
	 * lines credited and the nominal).
	 */
	public static void enter()
	{
		ProcessCreditNote creditNote = new ProcessCreditNote();
		DlgCreditNote dlg = new DlgCreditNote(creditNote);
		dlg.setEditable(true);
		dlg.showMe(true);
		// Nothing is posted when the dialog was cancelled or its save failed.
		if (dlg.getReturnStatus() != RET_OK)
			return;
		// Posting happens after the dialog has closed, in a new batch.
		new ProcessCNBatch().addInvoice(creditNote);
		Helper.msgBoxI(HelperSwing.getDesktop(), "Credit note " + creditNote.getCnHead().getOurRef() + " posted", dlg.getTitle());
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
