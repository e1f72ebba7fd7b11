/*
 * Creates a new category under a given tree node. A new CategoryTreeDAO gets the name and the
 * parent DAO's id, is saved, and is then wrapped in a new CategoryNode that is returned to the
 * caller.
 */
package ie.torletec.webproduct.mvc.categorytree.categorytreemodelactions;

import ie.galrirel.JData.JDataUserException;
import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;

public class HandleAddNewCategory {

	private CategoryNode parent;
	private String categoryName;

	public HandleAddNewCategory(CategoryNode parent, String categoryName) {
		this.parent = parent;
		this.categoryName = categoryName;
	}

	public CategoryNode handleCreateNewCategory() {
		try {
			return createNewCategory();
		} catch (JDataUserException ex) {
			// The checked JDataUserException is rethrown unchecked, so callers need no throws
			// clause.
			throw new RuntimeException("Failed to create new category", ex);
		}
	}

	private CategoryNode createNewCategory() throws JDataUserException {
		CategoryTreeDAO newDao = new CategoryTreeDAO();
		newDao.setDescr(categoryName);
		newDao.setParent(parent.getDao().getId());
		newDao.save();
		return new CategoryNode(newDao);
	}
}
