package ie.galrirel.accounts.nominalUI;

import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Finds the tree node shown as a text ("code - description", compared without surrounding
 * spaces), then expands the tree to it, selects it and scrolls it into view.
 */
public class JTreeSearchWorker
{
	private final String search;
	private final JTree tree;
	private final JScrollPane scroll;

	public JTreeSearchWorker(String search, JTree tree, JScrollPane scroll)
	{
		this.search = normalise(search);
		this.tree = tree;
		this.scroll = scroll;
	}

	private static String normalise(String s)
	{
		if (s == null)
			return "";
		StringBuilder b = new StringBuilder();
		// Splits only at the first hyphen (limit 2), so "100-Sales" and "100 - Sales" both become
		// "100 - Sales". Later hyphens in the description stay as typed.
		for (String part : s.trim().split("\\s*-\\s*", 2))
			b.append(b.length() == 0 ? "" : " - ").append(part.trim());
		return b.toString();
	}

	/** Searches and shows the node; nothing happens when no node matches. */
	public void go()
	{
		Object root = tree.getModel().getRoot();
		if (!(root instanceof DefaultMutableTreeNode))
			return;
		// The search is breadth first, so the shallowest of several matching nodes wins.
		Enumeration e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration();
		while (e.hasMoreElements())
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (normalise(node.toString()).equals(search))
			{
				final TreePath path = new TreePath(node.getPath());
				// Tree changes are made on the event thread; the search itself runs on the calling
				// thread.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// Expanding the parent makes the node visible; the root, which has no
						// parent, expands itself.
						tree.expandPath(path.getParentPath() == null ? path : path.getParentPath());
						tree.setSelectionPath(path);
						int row = tree.getRowForPath(path);
						// The row is -1 when the path is still not visible.
						if (row >= 0 && scroll != null)
						{
							java.awt.Rectangle r = tree.getRowBounds(row);
							if (r != null)
								scroll.getViewport().scrollRectToVisible(r);
						}
						tree.scrollPathToVisible(path);
					}
				});
				return;
			}
		}
	}
}
