package ie.torletec.webproduct.mvc.categorytree;

import javax.swing.tree.DefaultTreeModel;

/**
*  A small extension to allow custom nodes to be returned
*/

public class CustomTreeModel extends DefaultTreeModel 
{
	public CustomTreeModel(CategoryNode rootNode) 
	{
		super(rootNode);
	}
	
	@Override
	public Object getChild(Object parent, int index) 
	{
		Object child = super.getChild(parent, index);
		// The cast adds no check beyond the caller's own; a child that is not a category node
		// throws ClassCastException.
		return (CategoryNode) child;
    }
}
