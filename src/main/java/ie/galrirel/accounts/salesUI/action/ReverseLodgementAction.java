package ie.galrirel.accounts.salesUI.action;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.sales.Lodgement;
import ie.galrirel.accounts.sales.ProcessLodgement;
import ie.galrirel.accounts.sales.Sledger;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;

/**
 * "Reverse Lodgement" on a customer's transactions: reverses the lodgement the selected payment
 * was lodged in (its nominal batch is reversed and its items become unlodged again), then runs
 * the refresh given. The selected transaction comes through the screen's "enable" property; the
 * action is enabled only for a lodged transaction.
 */
public class ReverseLodgementAction extends AbstractAction implements PropertyChangeListener
{
	private final Component parent;
	private final Runnable refresh;
	private Sledger selected = null;

	public ReverseLodgementAction(Component parent, Runnable refresh)
	{
		super("Reverse Lodgement");
		this.parent = parent;
		this.refresh = refresh;
		setEnabled(false);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		Object value = evt.getNewValue();
		selected = value instanceof Sledger ? (Sledger) value : null;
		// Enabled only for a transaction that is in a lodgement.
		setEnabled(selected != null && !selected.isnullLodgement());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Checked again so firing the action with no lodged selection does nothing.
		if (selected == null || selected.isnullLodgement())
		{
			return;
		}
		// Read before the dialog so the message and any error name the same lodgement.
		int lodgement = selected.getLodgement();
		if (!Helper.msgBoxOKCancel(parent, "Reverse lodgement " + lodgement + "?\nEvery item in it will be unlodged.",
			"Reverse Lodgement"))
		{
			return;
		}
		try
		{
			new ProcessLodgement(Lodgement.findbyPK(lodgement)).reverse();
		}
		catch (JDataUserException ex)
		{
			// A failed reverse is rethrown unchecked, and the refresh below is not run.
			throw new JDataRuntimeException("Error reversing lodgement " + lodgement, ex);
		}
		if (refresh != null)
		{
			refresh.run();
		}
	}
}
