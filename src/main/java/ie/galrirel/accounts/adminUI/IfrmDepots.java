/*
 * Lists every depot, sorted by code, in a table with Depot and Name columns, and opens
 * DlgDepotDetails from its New and Edit side buttons. reload fetches a fresh model through
 * loadModel and keeps it, so Edit can map the selected row back to its Depot. After a dialog
 * reports a save, the table is rebuilt.
 */
package ie.galrirel.accounts.adminUI;

import ie.galrirel.action.BaseAction;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.comparators.DepotCodComparator;
import ie.galrirel.beans.EditButton;
import ie.galrirel.beans.NewButton;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.galrirel.common.map.LinkedMap;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The depots by number, with New and Edit opening the depot details.
 */
public class IfrmDepots extends DCSManagementIFrame
{
	private BeanTableModel model;

	public IfrmDepots()
	{
		setTitle("Depots");
		setPreferredSize(500, 400);
		setTableTitle("Depots");
		addSideButton(new NewButton(new New()));
		addSideButton(new EditButton(new Edit()));
		reload();
	}

	public void reload()
	{
		// Kept in the field because Edit reads the selected bean from it; the cast relies on the
		// model being the BeanTableModel that buildModel returns.
		model = (BeanTableModel) loadModel();
		setModel(model);
	}

	public TableModel buildModel()
	{
		// Copied into a new list, so sorting it leaves the list from listAll unchanged.
		List depots = new ArrayList(Depot.getET().listAll());
		depots.sort(new DepotCodComparator());
		return new BeanTableModel(depots, columns());
	}

	private LinkedMap columns()
	{
		LinkedMap l = new LinkedMap();
		// Each entry maps a column heading to the bean property shown under it.
		l.put("Depot", "cod");
		l.put("Name", "descr");
		return l;
	}

	public class New extends BaseAction
	{
		public void doAction(ActionEvent evt)
		{
			DlgDepotDetails dlg = new DlgDepotDetails(null);
			dlg.showMe(true);
			// Reloading only after a save leaves the table and its selection alone when the user
			// cancels.
			if (dlg.isSaved())
				reload();
		}
	}

	public class Edit extends BaseAction
	{
		public void doAction(ActionEvent evt)
		{
			int row = getSelectedRowOnModel();
			// -1 means no row is selected; the action then stops with the message in an
			// ApplicationException instead of opening a dialog.
			if (row == -1)
				throw new ApplicationException("Please select a depot to edit!");
			DlgDepotDetails dlg = new DlgDepotDetails((Depot) model.getBean(row));
			dlg.showMe(true);
			if (dlg.isSaved())
				reload();
		}
	}
}
