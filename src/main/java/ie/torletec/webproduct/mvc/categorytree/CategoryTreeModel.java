/*
 * Holds the category tree and the product type it is edited for, passing creation, renaming and
 * product-link toggling to handler classes. generateTreeModel must run before setProductType,
 * because marking associations and collecting associated categories both walk treeModel's root.
 * associatedCategories is rebuilt on a product change and on each search toggle, and
 * getCategoryTreeDAOList maps it to DAOs.
 */
package ie.torletec.webproduct.mvc.categorytree;

import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions.HandleAddNewCategory;
import ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions.HandleAssociateProductWithCategory;
import ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions.HandleEditCategory;
import ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions.HandleTreeProductAssociation;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.tree.DefaultTreeModel;

public class CategoryTreeModel extends Observable
{
	private ProductType productType;
	private DefaultTreeModel treeModel;
	private List<CategoryNode> associatedCategories = new ArrayList<CategoryNode>();
	
	public CategoryTreeModel()
	{
	}
	
	/**
	 * Called from UI when Current product type is changed
	 * @param productType
	 */
	public void setProductType(ProductType productType) 
	{
		// The field is set first because the association handler reads it, and nodes are marked
		// before the flagged ones are collected.
		this.productType = productType;
		setProductTypeAssociations();
		populateListOfAssignedCategories();
	}
	
	public DefaultTreeModel generateTreeModel()
	{
		// Constructing the root node loads the whole tree from the database; each call replaces
		// treeModel, so earlier marks are gone.
		CategoryTreeDAO rootDao = CategoryTreeDAO.getRootNode();
		CategoryNode rootNode = new CategoryNode(rootDao);
		treeModel = new DefaultTreeModel(rootNode);
		return treeModel;
	}
	
	/**
	 * Sets up nodes which are tagged green based
	 * on whether they are assigned to the current product
	 */
	private void setProductTypeAssociations() 
	{
		HandleTreeProductAssociation treeAssociation = new HandleTreeProductAssociation(productType, treeModel);
		treeAssociation.setNodeAssociationsBasedOnProductTypeCategoryAssociation();
	}
	
	/**
	 * This will hold the list of green nodes
	 */
	private void populateListOfAssignedCategories() 
	{
		// A new list each time, so a list returned earlier by getAssociatedCategories is not
		// changed by later rebuilds.
		associatedCategories = new ArrayList<CategoryNode>();
		CategoryNode rootNode = (CategoryNode) treeModel.getRoot();
		rootNode.populateListOfAssignedCategories(associatedCategories);
	}
	
	public CategoryNode createNewCategory(CategoryNode parent, String categoryName) 
	{
		return new HandleAddNewCategory(parent, categoryName).handleCreateNewCategory();
	}

	public void deleteCategory(CategoryNode currentNode) 
	{
		try {
			currentNode.deleteNode();
		} catch (JDataUserException e) {
			// The checked exception is rethrown unchecked, so callers need no catch.
			throw new RuntimeException("Failed to delete category", e);
		}
	}
	
	public void editCategoryDescription(CategoryNode currentNode, String categoryName) {
		HandleEditCategory editCategory = new HandleEditCategory(currentNode, categoryName);
		editCategory.handleEditCategoryDescription();
	}

	public void toggleProductAssociation(CategoryNode currentNode)
	{
		HandleAssociateProductWithCategory associateProduct = 
				new HandleAssociateProductWithCategory(productType, currentNode);
		// Unlike toggleSearchAssociation, associatedCategories is not rebuilt here.
		associateProduct.toggleProductAssociationWithCategory();
	}

	public List<CategoryNode> getAssociatedCategories() {
		return associatedCategories;
	}

	void toggleSearchAssociation(CategoryNode currentNode) 
	{
		// Flips the shared flag, then rebuilds the list so it gains or drops this node.
		currentNode.setNodeAssociatedWithSearch(!currentNode.isNodeAssociatedWithSearch());
		populateListOfAssignedCategories();
	}

	public List<CategoryTreeDAO> getCategoryTreeDAOList() 
	{
		List<CategoryTreeDAO> categoryTreeDAOList = new ArrayList<CategoryTreeDAO>();
		// The DAOs come out in the tree's pre-order.
		for(CategoryNode node : associatedCategories) {
			categoryTreeDAOList.add(node.getDao());
		}
		return categoryTreeDAOList;
	}

	void printTree(CategoryNode currentNode) {
		currentNode.printNodes();
	}
}
