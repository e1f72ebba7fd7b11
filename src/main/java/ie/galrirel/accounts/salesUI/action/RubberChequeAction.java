package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.AccountTableManager;
import ie.galrirel.accounts.sales.SLRubberCheques;
import ie.galrirel.accounts.sales.SalesType;
import ie.galrirel.accounts.sales.Sledger;
import ie.galrirel.accounts.salesUI.ifrmCustomerView;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSUtils;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import javax.swing.AbstractAction;

/**
 * "Rubber Cheque" on a customer's transactions: the selected payment came back unpaid, so the
 * debt it paid is raised again as a bounced cheque for the payment's amount (see
 * SLRubberCheques), and the customer's transactions are reloaded. The customer screen passes the
 * selected transaction through its "enable" property; the action is enabled for payments only.
 */
public class RubberChequeAction extends AbstractAction implements PropertyChangeListener
{
	private AccountTableManager manager;
	private final ifrmCustomerView frame;
	private Sledger selected = null;

	public RubberChequeAction(AccountTableManager manager, ifrmCustomerView frame)
	{
		super("Rubber Cheque");
		this.manager = manager;
		this.frame = frame;
		setEnabled(false);
	}

	/** The table manager of the customer now shown. */
	public void setManager(AccountTableManager manager)
	{
		this.manager = manager;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		Object value = evt.getNewValue();
		selected = value instanceof Sledger ? (Sledger) value : null;
		// Enabled for payments only; anything else, or no selection, disables it.
		setEnabled(selected != null && selected.getTyp() == SalesType.PAYMENT.transTypeNumber());
	}

	public void actionPerformed(ActionEvent e)
	{
		if (selected == null || selected.getTyp() != SalesType.PAYMENT.transTypeNumber())
		{
			return;
		}
		// Made positive whatever the payment's sign, e.g. -250.00 gives 250.00, so the new debt is
		// always owed by the customer.
		BigDecimal amount = selected.getAmount().abs();
		// A null reference shows and is stored as an empty string.
		String ref = selected.getRef() == null ? "" : selected.getRef().trim();
		if (!Helper.msgBoxOKCancel(frame, "Payment " + ref + " of " + amount + " came back unpaid?\n"
			+ "The amount will be owed again.", "Rubber Cheque"))
		{
			return;
		}
		SLRubberCheques rubber = new SLRubberCheques();
		rubber.setAccountCode(selected.getCod());
		rubber.setDepot(selected.getDepot());
		rubber.setAmt(amount);
		// One item for the whole amount, dated now and carrying the payment's reference.
		rubber.addItem(new java.util.Date(), "Returned cheque " + ref, ref, amount);
		try
		{
			rubber.update();
		}
		catch (DCException ex)
		{
			// On failure the error is shown and the transactions are not reloaded.
			DCSUtils.displayErrorMessage(ex.getMessage(), ex);
			return;
		}
		frame.reloadAccountTab();
	}
}
