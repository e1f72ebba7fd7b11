package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.PurchaseOrder.ProcessPIBatch;
import ie.galrirel.PurchaseOrder.ProcessPurchaseInvoice;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Shows a purchase invoice raised from purchase orders in a PanelInvoice, to view or edit it. The
 * return status is 1 when the edit was accepted: the screen has then been saved into the invoice
 * process, which the caller posts.
 */
public class DlgInvoice extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final PanelInvoice panel = new PanelInvoice();
	private int returnStatus = RET_CANCEL;
	private boolean editable = true;

	public DlgInvoice(ProcessPurchaseInvoice invoice)
	{
		setTitle("Purchase Invoice");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setPInvoice(invoice);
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
		// Read-only use: OK just closes, and the caller sees cancel.
		if (editable)
		{
			try
			{
				// A failed save keeps the dialog open, showing the message or toString when there
				// is none.
				panel.saveFromScreen();
			}
			catch (Exception e)
			{
				Helper.msgBoxE(this, e.getMessage() == null ? e.toString() : e.getMessage(), getTitle());
				return;
			}
			// RET_OK means the screen has been saved into the invoice process.
			returnStatus = RET_OK;
		}
		dispose();
	}

	/**
	 * Enters a new invoice against purchase orders and, on OK, posts it in a batch of its own (the
	 * ledger row, the order lines invoiced, the goods inward costs and the nominal).
	 */
	public static void enter()
	{
		ProcessPurchaseInvoice invoice = new ProcessPurchaseInvoice();
		DlgInvoice dlg = new DlgInvoice(invoice);
		dlg.setEditable(true);
		dlg.showMe(true);
		// A cancelled dialog posts nothing.
		if (dlg.getReturnStatus() != RET_OK)
			return;
		// Posting is done by the caller after the dialog has closed, in a batch of its own.
		new ProcessPIBatch().addInvoice(invoice);
		Helper.msgBoxI(HelperSwing.getDesktop(), "Purchase invoice " + invoice.getPiHead().getOurRef() + " posted", dlg.getTitle());
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
