package ie.galrirel.JData.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Told by a TreeDragSource when the user starts dragging a node.
 */
public interface TreeDragListener
{
	/**
	 * @return true to let the node be dragged, false to refuse the drag
	 */
	boolean drag(DefaultMutableTreeNode node);
}
