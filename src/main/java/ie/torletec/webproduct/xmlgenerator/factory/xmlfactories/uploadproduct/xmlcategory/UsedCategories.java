/*
 * Produces the categories worth publishing: all stored categories, minus those returned by the
 * unused-category query whose tree node reports no products on itself or any descendant. Each call
 * reloads and recomputes the list.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlcategory;

import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.mvc.categorytree.CategoryNode;

import java.util.List;

public class UsedCategories {
    List<CategoryTreeDAO> unusedCategories, usedCategories;

    public List<CategoryTreeDAO> getUsedCategories() {
        initializeUsedCategories();
        determineUnusedCategories();
        return usedCategories;
    }

    private void initializeUsedCategories() {
        usedCategories = CategoryTreeDAO.getET().listAll();
    }

    private void determineUnusedCategories() {
        for (CategoryTreeDAO category : CategoryTreeDAO.getUnusedCategories()) {
            removeFromUsedCategoriesIfUnused(category);
        }
    }


    /**
     * List.remove matches by equals, so a category is removed only if its DAO equals one in the
     * full list; otherwise it stays.
     */
    private void removeFromUsedCategoriesIfUnused(CategoryTreeDAO catDao) {
        if ( noProductsAssociatedWithItOrChildren( catDao ) ) {
            usedCategories.remove(catDao);
        }
    }

    private boolean noProductsAssociatedWithItOrChildren(CategoryTreeDAO catDao) {
        CategoryNode aCategoryNode = new CategoryNode( catDao );
        // The check starts from false, and its result is negated.
        boolean doesCategoryHaveProductsAssociatedWithItOrItsChildren = false;
        return !aCategoryNode.checkForProductsAssociatedWithThisNodeOrItsChildren( doesCategoryHaveProductsAssociatedWithItOrItsChildren );
    }
}
