package ie.galrirel.JData.tree;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes a tree accept dropped nodes. The node under the mouse is handed to the drop listener,
 * which moves the dragged node; drops on leaf nodes are refused unless leaf drops are allowed.
 */
public class TreeDropTarget extends DropTargetAdapter
{
	private final JTree tree;
	private TreeDropListener dropListener = null;
	private boolean leafDrops = false;

	public TreeDropTarget(JTree tree)
	{
		this.tree = tree;
		// Active is true, so the tree takes drops at once, and this adapter gets the drop events.
		new DropTarget(tree, DnDConstants.ACTION_COPY_OR_MOVE, this, true);
	}

	public void setDropListener(TreeDropListener listener)
	{
		dropListener = listener;
	}

	/** Whether leaf nodes accept drops (default false). */
	public void setLeafDrops(boolean allowed)
	{
		leafDrops = allowed;
	}

	public void dragOver(DropTargetDragEvent dtde)
	{
		// Over empty space, over a leaf unless leaf drops are allowed, or over another node type,
		// the drag is refused.
		if (nodeAt(dtde.getLocation()) == null)
			dtde.rejectDrag();
		else
			dtde.acceptDrag(DnDConstants.ACTION_MOVE);
	}

	public void drop(DropTargetDropEvent dtde)
	{
		DefaultMutableTreeNode node = nodeAt(dtde.getLocation());
		if (node == null || dropListener == null)
		{
			// The node is tested again at drop time. Without a listener, nothing can carry out the
			// move.
			dtde.rejectDrop();
			return;
		}
		dtde.acceptDrop(DnDConstants.ACTION_MOVE);
		boolean done = false;
		try
		{
			done = dropListener.drop(node);
		}
		finally
		{
			// In finally, so the drag always ends even when the listener throws. False reports the
			// drop not done.
			dtde.dropComplete(done);
		}
	}

	/** The node that may take a drop at the point, or null. */
	private DefaultMutableTreeNode nodeAt(Point p)
	{
		TreePath path = tree.getPathForLocation(p.x, p.y);
		if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode))
			return null;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// The tree model decides what is a leaf.
		if (!leafDrops && tree.getModel().isLeaf(node))
			return null;
		return node;
	}
}
