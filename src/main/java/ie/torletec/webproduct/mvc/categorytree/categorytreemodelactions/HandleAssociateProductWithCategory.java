/*
 * Flips whether a product type is linked to the category of one tree node, and keeps the database
 * row in step. toggleProductAssociationWithCategory first looks up any existing link row, then
 * flips the node's flag, then creates a row or marks the row deleted according to the new flag.
 * Each branch checks the loaded row first, so no duplicate row is created and no missing row is
 * deleted.
 */
package ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.dao.ProductTypeWebCategoryDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;

public class HandleAssociateProductWithCategory {

	private ProductType productType;
	private CategoryNode currentNode;
	private ProductTypeWebCategoryDAO productTypeWebCategory;
	private CategoryTreeDAO categoryTreeDao;

	public HandleAssociateProductWithCategory(ProductType productType, CategoryNode currentNode) {
		this.productType = productType;
		this.currentNode = currentNode;
		// The node's DAO is taken once here and supplies the category id for the lookup and for
		// any new row.
		categoryTreeDao = currentNode.getDao();
	}

	public void toggleProductAssociationWithCategory() {

		loadProductWebCategory();

		toggleCategoryNodesAssociation();

		createOrDeleteProductWebCategory();
	}

	private void loadProductWebCategory() {
		try{
			// The lookup is keyed by the product type's getNsuk() and the category id.
			// JDataNotFoundException means no link exists, which is recorded as null.
			productTypeWebCategory = ProductTypeWebCategoryDAO.getProductTypeWebCategoryDAOFromProductTypeAndCategory(productType.getNsuk(),categoryTreeDao.getId());
		} catch (JDataNotFoundException ex) {
			productTypeWebCategory = null;
		}

	}

	private void toggleCategoryNodesAssociation(){
		// Must run after the lookup and before createOrDeleteProductWebCategory, which reads the
		// flipped flag to pick a branch.
		currentNode.setNodeAssociatedWithProduct(!currentNode.isNodeAssociatedWithProduct());
	}

	/**
	 * Relies on loadProductWebCategory having run first. If the field is still null, the delete
	 * branch returns without doing anything.
	 */
	public void createOrDeleteProductWebCategory() {
		if (currentNode.isNodeAssociatedWithProduct()) {
			handleCreateProductTypeWebCategory();
		} else {
			handleDeleteProductTypeWebCategory();
		}
	}

	private void handleCreateProductTypeWebCategory() {
		if (productTypeWebCategory != null){
			return;
		}
		try {
			createProductTypeWebCategory();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save product type web category", ex);
		}
	}

	private void createProductTypeWebCategory() throws JDataUserException {
		ProductTypeWebCategoryDAO newdao = new ProductTypeWebCategoryDAO();
		newdao.setProductTypeId(productType.getNsuk());
		newdao.setWebCatId(categoryTreeDao.getId());
		newdao.save();
	}

	private void handleDeleteProductTypeWebCategory() {
		if (productTypeWebCategory == null){
			return;
		}
		try {
			deleteProductTypeWebCategory();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to delete product type web category", ex);
		}
	}

	private void deleteProductTypeWebCategory() throws JDataUserException {
		// The link is removed by marking the row deleted and saving it. The row itself is not
		// removed in this code.
		productTypeWebCategory.setDeleted();
		productTypeWebCategory.save();
	}

}
