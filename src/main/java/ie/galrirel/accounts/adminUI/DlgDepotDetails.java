package ie.galrirel.accounts.adminUI;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * Edits one depot in a DepotDetailsPanel; Save writes it to the database, Cancel drops the
 * changes. A null depot makes a new one.
 */
public class DlgDepotDetails extends DCSDialog
{
	private final DepotDetailsPanel panel;
	/**
	 * This stays false on cancel or a failed save; IfrmDepots reloads only when it is true.
	 */
	private boolean saved = false;

	public DlgDepotDetails(Depot depot)
	{
		setTitle(depot == null ? "New Depot" : "Depot " + depot.getCod());
		panel = new DepotDetailsPanel(depot);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panel, BorderLayout.CENTER);
		setActions(new Action[] { SAVE_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, SAVE_ACTION))
					save();
				else if (isEventFiredByAction(e, CANCEL_ACTION))
					dispose();
			}
		});
		setPreferredSize(800, 500);
	}

	private void save()
	{
		try
		{
			Depot depot = panel.getDepot();
			depot.save();
			// saved is set before dispose(), so isSaved() is already true when showMe returns.
			saved = true;
			dispose();
		}
		catch (ApplicationException ex)
		{
			// On either failure the dialog stays open with the entries kept, and the message is
			// shown.
			Messages.error(ex.getMessage());
		}
		catch (JDataUserException ex)
		{
			Messages.error("The depot could not be saved: " + ex.getMessage());
		}
	}

	/** Whether the depot was saved before the dialog closed. */
	public boolean isSaved()
	{
		return saved;
	}
}
