package ie.galrirel.accounts.nominal;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.Period;
import ie.galrirel.common.task.IMonitorableTask;
import ie.galrirel.common.task.IProgressMonitor;
import ie.galrirel.common.treetable.TreeTableModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * The chart of accounts under a root nominal as a tree table: the account ("code - description"),
 * its balance for the period and its balance for the year to that period, optionally for one cost
 * centre. The tree is loaded by run (as a monitored task).
 */
public class NominalTTModel extends DefaultTreeModel implements TreeTableModel, IMonitorableTask
{
	private static final String[] COLUMNS = { "Account", "Current", "Year to Date" };

	/**
	 * The first column carries the tree itself. The other two carry the balances.
	 */
	private static final Class<?>[] CLASSES = { TreeTableModel.class, BigDecimal.class, BigDecimal.class };

	private final String rootCode;

	private final Period period;

	private final String costcentre;

	/** A node of the tree: one nominal account with its balances. */
	public class NominalNode extends DefaultMutableTreeNode
	{
		private Nominal nominal;

		/**
		 * null means not read yet. Both balances are read on first use, and setNominal resets
		 * them.
		 */
		private BigDecimal current = null;

		private BigDecimal ytd = null;

		public NominalNode(Nominal nominal)
		{
			super(nominal);
			this.nominal = nominal;
		}

		public Nominal getNominal()
		{
			return nominal;
		}

		void setNominal(Nominal nominal)
		{
			this.nominal = nominal;
			setUserObject(nominal);
			current = null;
			ytd = null;
		}

		public BigDecimal getCurrent()
		{
			if (current == null)
				current = nominal == null ? BigDecimal.ZERO : Nominal.specBalance(nominal.getCod(), period, period, costcentre);
			return current;
		}

		public BigDecimal getYtd()
		{
			if (ytd == null)
				ytd = nominal == null ? BigDecimal.ZERO
					: Nominal.specBalance(nominal.getCod(), PeriodMap.getBOY(period), period, costcentre);
			return ytd;
		}

		@Override
		public boolean isLeaf()
		{
			// A node without an account is never a leaf. Otherwise it is a leaf only when
			// getLeafs() is 0.
			return nominal != null && nominal.getLeafs() == 0;
		}

		@Override
		public String toString()
		{
			if (nominal == null)
				return "";
			return nominal.getCod().trim() + " - " + (nominal.getDescription() == null ? "" : nominal.getDescription().trim());
		}
	}

	public NominalTTModel(String rootCode, Period period, String costcentre)
	{
		// The root is a NominalNode, an inner class, so it needs this object and cannot be built
		// in the super call. It is set afterwards.
		super(null);
		this.rootCode = rootCode;
		this.period = period;
		this.costcentre = costcentre;
		// The period and cost centre must be set before this line, because the nodes read them for
		// their balances.
		setRoot(new NominalNode(Nominal.findbyPK(rootCode)));
	}

	public Period getPeriod()
	{
		return period;
	}

	/** Loads the accounts under the root, reporting each account loaded. */
	public void run(IProgressMonitor monitor)
	{
		NominalNode root = (NominalNode) getRoot();
		// Sizes the task from lft and rgt, e.g. lft 1 and rgt 10 give 4. The result is at least 1,
		// so a root with nothing below still starts a task.
		int total = Math.max(1, (root.getNominal().getRgt() - root.getNominal().getLft()) / 2);
		if (monitor != null)
			monitor.taskStarted("Loading accounts", total);
		// A one-element array, so that every level of the recursion adds to the same counter.
		int[] done = { 0 };
		loadChildren(root, monitor, done);
		if (monitor != null)
			monitor.taskFinished();
		// The tree is told of the new structure once, after the whole load. On cancel it still
		// shows the accounts loaded so far.
		nodeStructureChanged(root);
	}

	private void loadChildren(NominalNode node, IProgressMonitor monitor, int[] done)
	{
		// The old children are cleared first, so reloading a node does not duplicate them.
		node.removeAllChildren();
		Iterator it = Nominal.getSubsidiaries(node.getNominal().getCod());
		while (it.hasNext())
		{
			// Cancelling stops at the next account and leaves the tree partly loaded.
			if (monitor != null && monitor.isCancelled())
				return;
			Nominal n = (Nominal) it.next();
			NominalNode child = new NominalNode(n);
			node.add(child);
			// The balances are read here, during the load, so that showing the table uses the kept
			// values.
			child.getCurrent();
			child.getYtd();
			done[0]++;
			if (monitor != null)
				monitor.setWorkDone(done[0]);
			// Depth first: each account's whole subtree is loaded before its next sibling.
			loadChildren(child, monitor, done);
		}
	}

	// ======================================================= TreeTableModel

	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	public String getColumnName(int column)
	{
		return COLUMNS[column];
	}

	public Class<?> getColumnClass(int column)
	{
		return CLASSES[column];
	}

	public Object getValueAt(Object node, int column)
	{
		NominalNode n = (NominalNode) node;
		switch (column)
		{
			case 0:
				return n.toString();
			case 1:
				return n.getCurrent();
			default:
				// Every column other than 0 and 1 gives the year-to-date balance.
				return n.getYtd();
		}
	}

	public boolean isCellEditable(Object node, int column)
	{
		return false;
	}

	public void setValueAt(Object value, Object node, int column)
	{
	}

	// ======================================================= the accounts of the nodes

	public Nominal getNominal(Object node)
	{
		return ((NominalNode) node).getNominal();
	}

	public Object[] getPathToRoot(Object node)
	{
		return super.getPathToRoot((TreeNode) node);
	}

	/** An account may be deleted when it has a parent, no subsidiaries, no postings and is no reserved account. */
	public boolean isDeleteable(Object node)
	{
		NominalNode n = (NominalNode) node;
		Nominal nominal = n.getNominal();
		// The top account (no parent) is never deleteable. Subsidiaries are judged by the node's
		// loaded children.
		if (nominal == null || nominal.isnullParent() || n.getChildCount() != 0)
			return false;
		// Reserved accounts cannot be deleted.
		if (ReservedAccount.isReserved(nominal.getCod().trim()))
			return false;
		// Only an account with no transactions is deleteable.
		return nominal.countTransactions() == 0;
	}

	/** Takes a deleted account's node out of the tree. */
	public void nominalDeleted(Object node)
	{
		removeNodeFromParent((NominalNode) node);
	}

	/** Reloads the subsidiaries of a node after an account was added (or pasted) under it. */
	public void nominalAdded(Object node)
	{
		reload(node);
	}

	/** Reads a node's account and its subsidiaries again. */
	public void reload(Object node)
	{
		NominalNode n = (NominalNode) node;
		try
		{
			// Re-read so that edits show. setNominal also drops the kept balances.
			n.setNominal(Nominal.findbyPK(n.getNominal().getCod()));
		}
		catch (JDataNotFoundException e)
		{
			// the account went: keep the node as it was
		}
		// Reloads without a monitor. The counter is thrown away.
		loadChildren(n, null, new int[1]);
		nodeStructureChanged(n);
	}
}
