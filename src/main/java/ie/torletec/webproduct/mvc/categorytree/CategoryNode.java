/*
 * Wraps one category as a Swing tree node and builds its whole subtree from the database when
 * built from a DAO. One boolean flag serves both product association and search selection;
 * assignNodeColourBasedProductAssociation sets it across a subtree,
 * populateListOfAssignedCategories collects flagged nodes, and the cell renderer reads it.
 * Deletion removes descendants first, then the category's product-type links, then the category
 * itself. Every recursive method casts children to CategoryNode, so only CategoryNode children may
 * be added.
 */
package ie.torletec.webproduct.mvc.categorytree;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.dao.ProductTypeWebCategoryDAO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CategoryNode extends DefaultMutableTreeNode 
{
	
	private CategoryTreeDAO dao = new CategoryTreeDAO();
	private boolean isProductAssociatedWithThisNode;
	List<CategoryTreeDAO> children = new ArrayList<CategoryTreeDAO>();

	private String depthString = "";
	
/**
 * The name only goes to the Swing user object; dao stays the default CategoryTreeDAO, no children
 * are loaded, and toString reports that DAO's description.
 */
public CategoryNode(String nodeName)
{
	super(nodeName);
}

	public CategoryNode(CategoryTreeDAO categoryDAO)
	{
		this.dao = categoryDAO;
        loadChildren();
	}

	public void loadChildren() 
	{
		// Each child's constructor calls loadChildren in turn, so one call loads the entire
		// subtree depth-first; calling it again on a loaded node appends a second set of children.
		children = CategoryTreeDAO.getImmediateChildrenOfCategory(dao.getId());
		for(CategoryTreeDAO child : children)
		{
			add(new CategoryNode(child));
		}
	}

	public CategoryTreeDAO getDao()
	{
		return dao;
	}
	
	public void deleteNode() throws JDataUserException {
		// Descendants are removed from the database before this category; the Swing nodes
		// themselves stay attached.
		deleteChildren();
		ProductTypeWebCategoryDAO.deleteProductTypesFromCategory(dao.getId());
		CategoryTreeDAO.deleteCategory(dao.getId());
	}
	
	public String toString()
	{
		return dao.getDescr();
	}
	
	
	private void deleteChildren() throws JDataUserException  {
		for(int i = 0; i < getChildCount();i++) {
			CategoryNode deletionNode = (CategoryNode) getChildAt(i);
			deletionNode.deleteNode();
		}
	}
	
	public void assignNodeColourBasedProductAssociation(List<Integer> productsCategories) {
		// Each node tests only its own id, so one call marks every node in the subtree whose
		// category is in the list and clears the rest.
		checkChildrenNodeColorAssociation(productsCategories);
		boolean associated = productsCategories.contains(dao.getId());
		setNodeAssociatedWithProduct(associated);
	}

	private void checkChildrenNodeColorAssociation(List<Integer> productsCategories) {
		for(int i = 0; i < getChildCount();i++) {
			CategoryNode associationNode = (CategoryNode) getChildAt(i);
			associationNode.assignNodeColourBasedProductAssociation(productsCategories);
		}
	}
	
	/**
	 * Shares the product flag, so toggling search selection also changes the product colouring.
	 */
	public void setNodeAssociatedWithSearch(boolean isNodeAssociatedWithSearch) {
		setNodeAssociatedWithProduct(isNodeAssociatedWithSearch);
	}

	public void setNodeAssociatedWithProduct(boolean isProductAssociatedWithThisNode) {
		this.isProductAssociatedWithThisNode = isProductAssociatedWithThisNode;
	}
	
	public boolean isNodeAssociatedWithSearch() {
		return isProductAssociatedWithThisNode;
	}
	
	public boolean isNodeAssociatedWithProduct() {
		return isProductAssociatedWithThisNode;
	}

	/**
	 * Pre-order walk: a flagged node is added before any of its flagged descendants.
	 */
	public void populateListOfAssignedCategories(List<CategoryNode> associatedCategories) {
		if(isNodeAssociatedWithProduct()) {
			associatedCategories.add(this);
		}
		checkChildrenAssignedCategories(associatedCategories);
	}

	private void checkChildrenAssignedCategories(List<CategoryNode> associatedCategories) {
		for(int i = 0; i < getChildCount();i++) {
			CategoryNode associatedCategoryNode = (CategoryNode) getChildAt(i);
			associatedCategoryNode.populateListOfAssignedCategories(associatedCategories);
		}
	}

	public boolean checkForProductsAssociatedWithThisNodeOrItsChildren(
			boolean doesCategoryHaveProductsAssociatedWithIt) {
		
		// A true input skips the query. The loop feeds the running result to each child, so once
		// child B returns true a later child C receives true and returns it without querying.
		if(!doesCategoryHaveProductsAssociatedWithIt) {
			doesCategoryHaveProductsAssociatedWithIt =  ProductTypeWebCategoryDAO
					.isCategoryUsed(this.dao);
			if(!doesCategoryHaveProductsAssociatedWithIt) {
				for(int i = 0; i < getChildCount();i++) {
					CategoryNode node = (CategoryNode) getChildAt(i);
					doesCategoryHaveProductsAssociatedWithIt = node.
							checkForProductsAssociatedWithThisNodeOrItsChildren(doesCategoryHaveProductsAssociatedWithIt);
				}
			}
		}
		return doesCategoryHaveProductsAssociatedWithIt;
	}
	
	public void printNodes() {
		System.out.println(levelDepth() + this.toString());
		for(int i = 0; i < getChildCount();i++) {
			CategoryNode printNode = (CategoryNode) getChildAt(i);
			printNode.printNodes();
		}
	}

	private String levelDepth() {
		// getDepth is the height of the subtree below this node, not its distance from the root,
		// so a leaf prints "0 ".
		return (getDepth() + " ");
	}
}
