/*
 * Marks which tree nodes are linked to a product type. It loads every link row for the product
 * type, reduces the rows to category ids, and passes that list to the root CategoryNode's
 * assignNodeColourBasedProductAssociation.
 */
package ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions;

import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.ProductTypeWebCategoryDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

public class HandleTreeProductAssociation {

	private List<Integer> productTypeCategoryList;

	private final ProductType productType;

	private final DefaultTreeModel treeModel;

	public HandleTreeProductAssociation(ProductType productType, DefaultTreeModel treeModel) {
		this.productType = productType;
		this.treeModel = treeModel;
	}

	/**
	 *
	 * Find associated categories for current product type & match those
	 * associations to the tree structure
	 */
	public void setNodeAssociationsBasedOnProductTypeCategoryAssociation() {
		// The id list must be built before associateWithNodes reads it. Otherwise the root would
		// be handed a null list.
		loadProductTypeCategoryList();
		associateWithNodes();
	}

	private void loadProductTypeCategoryList() {
		List<ProductTypeWebCategoryDAO> daoList = ProductTypeWebCategoryDAO.getWebCategoriesFromProductType(productType.getNsuk());
		convertToListOfWebCategoryIds(daoList);
	}

	private void convertToListOfWebCategoryIds(List<ProductTypeWebCategoryDAO> daoList) {
		// convert to list of ids...
		productTypeCategoryList = new ArrayList<Integer>();
		for (ProductTypeWebCategoryDAO dao : daoList) {
			productTypeCategoryList.add(dao.getWebCatId());

		}
	}

	private void associateWithNodes() {
		// The cast requires the model's root to be a CategoryNode; any other root throws
		// ClassCastException.
		CategoryNode rootNode = (CategoryNode) treeModel.getRoot();
		rootNode.assignNodeColourBasedProductAssociation(productTypeCategoryList);
	}
}
