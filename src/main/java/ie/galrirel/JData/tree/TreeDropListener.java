package ie.galrirel.JData.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Told by a TreeDropTarget when a dragged node is dropped on a node; the listener does the move.
 */
public interface TreeDropListener
{
	/**
	 * @param node the node dropped on
	 * @return true when the drop was carried out, false when it is refused
	 */
	boolean drop(DefaultMutableTreeNode node);
}
