package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.purchases.ProcessPurchasePayment;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Shows a supplier payment in a PanelSupplierPayment to view it or, when allowed, edit it. The
 * return status is 1 when the edit was accepted (the screen is then saved into the payment process,
 * which the caller completes with modifyPayment).
 */
public class DlgEditPayment extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final PanelSupplierPayment panel = new PanelSupplierPayment();
	private final boolean canEdit;
	private int returnStatus = RET_CANCEL;

	public DlgEditPayment(ProcessPurchasePayment payment, boolean canEdit)
	{
		this.canEdit = canEdit;
		setTitle(canEdit ? "Edit Supplier Payment" : "Supplier Payment");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		panel.setPayment(payment);
		panel.setEditable(canEdit);
		// A view-only dialog offers just Close, so handleOK is only reached when editing is
		// allowed.
		setActions(canEdit ? new Action[] { OK_ACTION, CANCEL_ACTION } : new Action[] { CLOSE_ACTION });
		makeCancellable(getButtonForAction(canEdit ? CANCEL_ACTION : CLOSE_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Cancel, Close and any other action dispose the dialog with the status left at
				// RET_CANCEL.
				if (isEventFiredByAction(e, OK_ACTION))
					handleOK();
				else
					dispose();
			}
		});
	}

	public void setSupplierVisible(boolean visible)
	{
		panel.setSupplierVisible(visible);
	}

	private void handleOK()
	{
		String[] errors = panel.getErrorMessages();
		// Any error message keeps the dialog open and nothing is saved. All messages are shown,
		// one per line.
		if (errors != null && errors.length > 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < errors.length; i++)
				sb.append(errors[i]).append('\n');
			Helper.msgBoxE(this, sb.toString(), getTitle());
			return;
		}
		// The screen is saved only after every check has passed.
		panel.saveFromScreen();
		returnStatus = canEdit ? RET_OK : RET_CANCEL;
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}
}
