/*
 * Renames a category by setting the new description on the node's CategoryTreeDAO and saving it. A
 * JDataUserException is rethrown as a RuntimeException, and the name is passed through unchecked.
 */
package ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;

public class HandleEditCategory {

	private CategoryNode node;
	private String categoryName;

	public HandleEditCategory(CategoryNode node, String categoryName) {
		this.node = node;
		this.categoryName = categoryName;
	}

	public void handleEditCategoryDescription() {
		try {
			editCategoryDescription(node.getDao(), categoryName);
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to Edit Category Description", ex);
		}
	}

	private void editCategoryDescription(CategoryTreeDAO dao, String categoryName) throws JDataUserException {
		dao.setDescr(categoryName);
		dao.save();
	}
}
