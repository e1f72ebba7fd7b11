/*
 * Builds a category_tree element under the root with one category element per category that
 * UsedCategories keeps, each carrying an id, parent id, description and order. populateXML must
 * run before the per-category methods because it creates categoryTreeNode and loads the list.
 * addXMLCategory and addChildElements are protected so the update subclass can add its action
 * child first.
 */
package ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.uploadproduct.xmlcategory;

import ie.torletec.dao.CategoryTreeDAO;
import ie.torletec.webproduct.xmlgenerator.factory.textutilities.GenerateCategoryTextAndOrder;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.AbstractXMLGenerator;
import ie.torletec.webproduct.xmlgenerator.factory.xmlfactories.XMLGenerator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generates the XML category tree, one element per used category.
 */
public class XMLCategory extends AbstractXMLGenerator implements XMLGenerator {
    List<CategoryTreeDAO> categoryTreeList = new ArrayList<>();
    protected UsedCategories usedCategories = new UsedCategories();
    protected Element categoryTreeNode;

    public XMLCategory(Document document, Element rootNode) {
        super(document, rootNode);
    }

    public void populateXML() {
        categoryTreeNode = addChildToElement(rootNode, "category_tree");
        categoryTreeList = usedCategories.getUsedCategories();
        addXMLCategories( );
    }

    private void addXMLCategories() {
        for (CategoryTreeDAO category : categoryTreeList ) {
            // Each category is also printed to standard output as it is written.
            System.out.println( "category id = " + category.getId() + " descr = " + category.getDescr() );
            addXMLCategory(category);
        }
    }

    protected void addXMLCategory(CategoryTreeDAO category) {
        Element categoryNode = addChildToElement(categoryTreeNode, "category");
        addChildElements(categoryNode, category);
    }

    protected void addChildElements(Element categoryNode, CategoryTreeDAO category) {
        addChildToElement(categoryNode, "category_id", Integer.toString(category.getId()));
        Integer parentId = handleRootNodeParentIdAssignment(category);
        addChildToElement(categoryNode, "parent_category_id", parentId.toString());
        handleAddingDescriptionAndOrderOfCategorys(categoryNode, category);
    }

    /**
     * A category whose parent equals its own id is a root and is written with parent 0: id 5 with
     * parent 5 gives 0, while id 7 with parent 5 gives 5.
     */
    private Integer handleRootNodeParentIdAssignment(CategoryTreeDAO category) {
        if ( category.getId() == category.getParent() ) {
            return 0;
        }
        return category.getParent();
    }

    /**
     * Both the description and the order are produced by GenerateCategoryTextAndOrder from the raw
     * description text rather than copied directly.
     */
    private void handleAddingDescriptionAndOrderOfCategorys(Element categoryNode, CategoryTreeDAO category) {
        GenerateCategoryTextAndOrder generate = new GenerateCategoryTextAndOrder(category.getDescr());
        addChildToElement(categoryNode, "description", generate.getConvertedText().toString());
        addChildToElement(categoryNode, "order", generate.getOrder().toString());
    }

}
