package ie.galrirel.JData.tree;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Makes the nodes of a tree draggable. A drag starts only when the drag listener accepts the
 * node under the mouse; the node itself is moved by the drop listener of a TreeDropTarget.
 */
public class TreeDragSource implements DragGestureListener
{
	private final JTree tree;
	private TreeDragListener dragListener = null;

	/**
	 * @param actions the DnDConstants actions allowed, e.g. DnDConstants.ACTION_MOVE
	 */
	public TreeDragSource(JTree tree, int actions)
	{
		this.tree = tree;
		// The recognizer calls dragGestureRecognized when a drag starts on the tree. Actions
		// limits the drag actions offered.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tree, actions, this);
	}

	public void setDragListener(TreeDragListener listener)
	{
		dragListener = listener;
	}

	public void dragGestureRecognized(DragGestureEvent dge)
	{
		TreePath path = tree.getPathForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y);
		// Pressing outside any row, or on a node of another type, starts no drag.
		if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode))
			return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		// With no listener, every node may be dragged.
		if (dragListener != null && !dragListener.drag(node))
			return;
		// The transfer holds only the node's text, so the dragged node stays reachable as the
		// tree's selection.
		tree.setSelectionPath(path);
		try
		{
			dge.startDrag(DragSource.DefaultMoveDrop, new StringSelection(String.valueOf(node)));
		}
		catch (InvalidDnDOperationException e)
		{
			// a drag is already under way
		}
	}
}
