package ie.galrirel.accounts.purchasesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.purchases.ProcessInvoiceBatch;
import ie.galrirel.accounts.purchases.ProcessPLedger;
import ie.galrirel.accounts.purchases.ProcessPassInvoices;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Shows a purchase invoice (ProcessPLedger mode 1) or credit note (mode 2) not raised from orders,
 * in a PanelSupplierInvoice, to view or edit it. On OK the screen is saved into the ledger row and,
 * when "Passed for payment" is ticked, the row is added to the list of rows to pass. enter() enters a
 * new one and posts it.
 */
public class DlgInvoice extends DCSDialog
{
	private final PanelSupplierInvoice panel = new PanelSupplierInvoice();
	private final JCheckBox chkPassed = new JCheckBox("Passed for payment");
	private final ProcessPLedger process;
	private final List passed;
	private boolean ok = false;
	private boolean editable = true;

	/**
	 * @param process the invoice or credit note
	 * @param passed the list the ledger row is added to when it is passed on OK
	 */
	public DlgInvoice(ProcessPLedger process, List passed)
	{
		this.process = process;
		this.passed = passed;
		setTitle(process.getMode() == ProcessPLedger.MODE_CREDITNOTE ? "Purchase Credit Note" : "Purchase Invoice");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(chkPassed);
		getContentPane().add(south, BorderLayout.SOUTH);
		panel.setPLedger(process);
		// The box starts ticked for a row already passed.
		chkPassed.setSelected(process.getPurchaseLedger().isPassed());
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		makeCancellable(getButtonForAction(CANCEL_ACTION));
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Actions other than OK and Cancel are ignored here.
				if (isEventFiredByAction(e, OK_ACTION))
					handleOK();
				else if (isEventFiredByAction(e, CANCEL_ACTION))
					dispose();
			}
		});
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
		panel.setEditable(editable);
		chkPassed.setEnabled(editable);
	}

	private void handleOK()
	{
		// When read-only, OK just closes with ok() true. Nothing is saved and nothing is added to
		// the passed list.
		if (editable)
		{
			try
			{
				panel.saveFromScreen();
			}
			catch (Exception e)
			{
				// A failed save keeps the dialog open. If the exception has no message, its
				// toString is shown instead.
				Helper.msgBoxE(this, e.getMessage() == null ? e.toString() : e.getMessage(), getTitle());
				return;
			}
			// The row is added only when newly ticked. A row already passed is not added again,
			// and unticking does not remove it.
			if (chkPassed.isSelected() && !process.getPurchaseLedger().isPassed())
				passed.add(process.getPurchaseLedger());
		}
		ok = true;
		dispose();
	}

	/**
	 * Enters a new invoice (ProcessPLedger.MODE_INVOICE) or credit note (MODE_CREDITNOTE) and, on
	 * OK, posts it: the ledger row, its details and the supplier's balance, then the nominal in a
	 * batch of its own; a row ticked as passed is then passed for payment.
	 */
	public static void enter(int mode)
	{
		ProcessPLedger process = new ProcessPLedger(mode);
		List passed = new ArrayList();
		DlgInvoice dlg = new DlgInvoice(process, passed);
		dlg.setEditable(true);
		dlg.showMe(true);
		// A cancelled entry posts nothing.
		if (!dlg.ok())
			return;
		// The steps run in this order: VAT is calculated before the row is processed, the nominal
		// batch follows the ledger row, and passing comes last, once the row exists.
		process.calculateVat();
		process.process();
		new ProcessInvoiceBatch(mode).addInvoice(process);
		new ProcessPassInvoices(passed, true).runProcess();
		Helper.msgBoxI(HelperSwing.getDesktop(), dlg.getTitle() + " " + process.getPurchaseLedger().getRef() + " posted", dlg.getTitle());
	}

	/**
	 * True when the dialog was closed with OK.
	 */
	public boolean ok()
	{
		return ok;
	}
}
