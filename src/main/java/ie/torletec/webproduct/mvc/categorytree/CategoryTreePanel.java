/*
 * Shows the web product category tree and offers a right-click popup chosen by the mode passed to
 * init: product assignment, category maintenance or search selection. init must run before use; it
 * sets the renderer and selection listener and loads the tree. setProductType reloads the tree,
 * has the model mark the product's categories and scrolls each into view. A right-click first
 * selects the nearest row, and the selection listener updates currentNode, so popup actions work
 * on the clicked node. Each action goes to CategoryTreeModel and then updates the Swing model by
 * hand.
 */
package ie.torletec.webproduct.mvc.categorytree;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.stock.ProductType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class CategoryTreePanel extends JPanel implements Observer, TreeSelectionListener
{

	/**
	 * Mode values used as cases when the popup is chosen; any other value shows no popup.
	 */
	public static final int PRODUCT_ASSIGNMENT_MODE = 0;
	public static final int CATEGORY_MAINTENANCE_MODE = 1;
	public static final int SEARCH_SELECTION_MODE = 2;
	
	private int category_panel_mode = PRODUCT_ASSIGNMENT_MODE;

	/**
	 * The same instance is returned by getModel, so callers see this panel's tree and
	 * associations.
	 */
	CategoryTreeModel model = new CategoryTreeModel();
	/**
	 * Null until the first selection event; popup actions and rootNodeCurrentlyNotSelected
	 * dereference it.
	 */
	CategoryNode currentNode;
	DefaultTreeModel defaultTreeModel;
	
	private ProductType productType;
    private JMenuItem addCategory;
    private JTree categoryJTree;
    private JPopupMenu categoryTreeManagementPopup;
    private JMenuItem editCategory;
    private JMenuItem removeCategory;
    private JScrollPane scrollPane;
    private JMenuItem searchSelectedItem;
    private JPopupMenu searchSelectionPopup;
    private JPopupMenu toggleProductAssignmentPopup;
    private JMenuItem toggleProductCategory;

	public CategoryTreePanel() 
	{
		initComponents();
	}
	
	/**
	 * Reloads the tree and shows the categories associated with the given product type
	 * @param productType
	 */
	public void setProductType(ProductType productType)
	{
		// Reloading first gives the model a fresh tree with no old marks before it marks this
		// product's categories.
		loadWebProductCategories();
		this.productType = productType;
		model.setProductType(this.productType);
		displayTheAssociatedCategories();
	}
	
	public void init(int category_panel_mode)
	{
		this.category_panel_mode = category_panel_mode;
		model.addObserver(this);
		// Single selection keeps getLastSelectedPathComponent equal to the one node the actions
		// use.
		categoryJTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		categoryJTree.setCellRenderer(new CategoryTreeCellRenderer());
		categoryJTree.addTreeSelectionListener(this);
		loadWebProductCategories();
	}
	
	public void loadWebProductCategories()
	{
		defaultTreeModel = model.generateTreeModel();
		categoryJTree.setModel(defaultTreeModel);
	}
	
	private void displayTheAssociatedCategories() 
	{
		List<CategoryNode> associatedCategories = model.getAssociatedCategories();
		for(CategoryNode node : associatedCategories) {
			// scrollPathToVisible expands each path, so every associated node is shown; with
			// several, the view ends at the last one.
			categoryJTree.scrollPathToVisible(new TreePath(node.getPath()));
		}
	}
	
    private void initComponents() 
    {
    	
        toggleProductAssignmentPopup = new JPopupMenu();
        toggleProductCategory = new JMenuItem();
        categoryTreeManagementPopup = new JPopupMenu();
        addCategory = new JMenuItem();
        editCategory = new JMenuItem();
        removeCategory = new JMenuItem();
        searchSelectionPopup = new JPopupMenu();
        searchSelectedItem = new JMenuItem();
        scrollPane = new JScrollPane();
        categoryJTree = new JTree();
        
        toggleProductCategory.setText("Add/Remove Product From Category");
        toggleProductCategory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                toggleProductCategoryActionPerformed(evt);
            }
        });
        toggleProductAssignmentPopup.add(toggleProductCategory);
        
        addCategory.setText("Add Category");
        addCategory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addCategoryActionPerformed(evt);
            }
        });
        categoryTreeManagementPopup.add(addCategory);

        editCategory.setText("Edit Category");
        editCategory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editCategoryActionPerformed(evt);
            }
        });
        categoryTreeManagementPopup.add(editCategory);

        removeCategory.setText("Remove Category");
        removeCategory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeCategoryActionPerformed(evt);
            }
        });
        categoryTreeManagementPopup.add(removeCategory);

        searchSelectedItem.setText("Search This Category");
        searchSelectedItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchSelectedItemActionPerformed(evt);
            }
        });
        searchSelectionPopup.add(searchSelectedItem);

        setLayout(new java.awt.BorderLayout());

        categoryJTree.addMouseListener(new MouseAdapter() 
        {
            // Only completed clicks arrive here; presses that turn into drags do not open a popup.
            public void mouseClicked(MouseEvent evt) {
                categoryJTreeMouseClicked(evt);
            }
        });
        scrollPane.setViewportView(categoryJTree);
        add(scrollPane, "Center");
    }

	private void categoryJTreeMouseClicked(MouseEvent evt) 
	{
		handleMouseClickEvent(evt);
	}

	/* 
	 * Add a new Category to the Web Product Category Tree  
	 */
	
	private void addCategoryActionPerformed(ActionEvent evt) {
		handleAddCategory();
	}

	private void editCategoryActionPerformed(ActionEvent evt) {
		handleEditCategory();
	}
	
    private void removeCategoryActionPerformed(ActionEvent evt) 
    {
    	handleDeleteCategory();
    }
    
    private void toggleProductCategoryActionPerformed(ActionEvent evt) {
    	handleProductAssociation();
    }
    
    private void searchSelectedItemActionPerformed(ActionEvent evt) {
    	handleSearchAssociation();
    }
 

    
	@Override
	public void update(Observable o, Object arg)
	{
		
	}

	private void handleMouseClickEvent(MouseEvent evt) 
	{
		handleRightClickMouse(evt);
	}

	private void handleRightClickMouse(MouseEvent evt) {
		// Clicks other than the right button (BUTTON3) are left to the JTree's own handling.
		if (evt.getButton() != MouseEvent.BUTTON3)
		{
			return;
		}
		setSelectedRowFromARightClick(evt);
		setupCategoryTreePopup(evt);
	}

	private void setSelectedRowFromARightClick(MouseEvent evt) {
		// The closest row is used, so a right-click below the last row selects the last row;
		// setSelectionRow fires valueChanged, which sets currentNode before the popup reads it.
		int row = categoryJTree.getClosestRowForLocation(evt.getX(), evt.getY());
        categoryJTree.setSelectionRow( row );
	}

	private void setupCategoryTreePopup(MouseEvent evt) {
		// Remove is disabled for the root whatever the mode.
		removeCategory.setEnabled(rootNodeCurrentlyNotSelected());
		switch(category_panel_mode) {
		case PRODUCT_ASSIGNMENT_MODE: 
				toggleProductAssignmentPopup.show(categoryJTree, evt.getX(), evt.getY());
				break;
		case CATEGORY_MAINTENANCE_MODE:
				categoryTreeManagementPopup.show(categoryJTree, evt.getX(), evt.getY());
				break;
		case SEARCH_SELECTION_MODE:
				searchSelectionPopup.show(categoryJTree, evt.getX(), evt.getY());
				break;
		default:
				break;
		}
	}

	private boolean rootNodeCurrentlyNotSelected() {
		// DefaultMutableTreeNode keeps Object's equals, so this is true only for the exact root
		// instance.
		if(currentNode.equals(categoryJTree.getModel().getRoot())) {
			return false;
		} else {
			return true;
		}
	}
   
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// Null when the selection is cleared; the cast assumes every node is a CategoryNode.
		currentNode = (CategoryNode) categoryJTree.getLastSelectedPathComponent();
	}

	private void handleAddCategory()
	{
		DlgCategoryTreeEditor dlg = new DlgCategoryTreeEditor("Add New Category");
		dlg.showMe();
		// The node is added only when the dialog closes with OK.
		if(dlg.getReturnStatus() == JOptionPane.OK_OPTION) {
			addCategoryNodeToTree(currentNode, dlg.getCategoryName());
		}
	}

	private void addCategoryNodeToTree(CategoryNode currentNode, String categoryName) {
		// The model creates the category and returns its node, which is then attached to the Swing
		// parent here.
		CategoryNode newNode = model.createNewCategory(currentNode, categoryName);
		currentNode.add(newNode);
		// A full reload collapses expanded paths, so the path to the new node is expanded again by
		// scrolling to it.
		defaultTreeModel.reload();
		categoryJTree.scrollPathToVisible(new TreePath(newNode.getPath()));
	}

	private void handleEditCategory() {
		DlgCategoryTreeEditor dlg = new DlgCategoryTreeEditor("Edit Category");
		dlg.setCategoryName(currentNode.getDao().getDescr());
		dlg.showMe();
		if(dlg.getReturnStatus() == JOptionPane.OK_OPTION) {
			editCategory(dlg.getCategoryName());
		}
	}

	private void editCategory(String categoryName) {
		model.editCategoryDescription(currentNode, categoryName);
		// Reloading just this node refreshes its shown text with the new description.
		defaultTreeModel.reload(currentNode);
	}
    
    private void handleDeleteCategory()
    {
		// Only after confirmation. The Swing node is removed after the model deletion returns, so
		// a thrown failure leaves it in the tree.
		if (Helper.msgBoxOKCancel(this, "Warning this will delete this category and all of its sub categories !", "Delete Category ?"))
		{
			model.deleteCategory(currentNode);
			((DefaultTreeModel) categoryJTree.getModel()).removeNodeFromParent(currentNode);
		}
    }

    private void handleProductAssociation() 
    {
		model.toggleProductAssociation(currentNode);
	}
    
    private void handleSearchAssociation() 
    {
		// Flips the shared flag; the renderer shows the new colour on the next repaint.
		model.toggleSearchAssociation(currentNode);
	}
    
    public CategoryTreeModel getModel()
    {
    	return model;
    }

	/**
	 * Lets the caller relabel the search menu item for its context.
	 */
	public void setSearchSelectionPopupText(String searchText) {
		searchSelectedItem.setText(searchText);
	}

}
