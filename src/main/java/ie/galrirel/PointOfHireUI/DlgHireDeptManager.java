/*
 * Shows every hire department as a child of one root node, with each department's groups beneath
 * it, and lets the user add, edit, delete and move them. treeDeptValueChanged keeps selectednode
 * up to date, and the popup, the Delete key and the menu handlers all act on that node. Add and
 * edit open DlgHireDeptEditor and save only on RET_OK; delete marks the object deleted and then
 * saves. Dropping a dragged group on a department sets the group's department by nsuk, saves it
 * and moves its node.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.tree.TreeDragListener;
import ie.galrirel.JData.tree.TreeDragSource;
import ie.galrirel.JData.tree.TreeDropListener;
import ie.galrirel.JData.tree.TreeDropTarget;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.IHireDeptGroup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class DlgHireDeptManager extends DCSDialog implements TreeDragListener,
		TreeDropListener {

	/**
	 * Built around root in init, and given to treeDept only after loadData has filled the nodes.
	 */
	private DefaultTreeModel model = null; // model for the tree

	

	/**
	 * The root holds no IHireDeptGroup, so every handler checks node == root before casting a user
	 * object.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode(
			"Equipment Groups");

	/**
	 * The last selected node, updated on each selection change; it is null when nothing is
	 * selected.
	 */
	DefaultMutableTreeNode selectednode = null;

	/**
	 * drag sets this when it accepts a group node, and drop reads it; each drag first resets it to
	 * null.
	 */
	DefaultMutableTreeNode draggednode = null;

	/** Creates new form DlgHireDeptManager */
	public DlgHireDeptManager() {
		// Creates treeDept and the popup, so this must come before init and loadData, which both
		// use treeDept.
		initComponents();
		init();

		loadData();

	}
	

	
	private void init()
	{
		setTitle("Equipment Groups");

		model = new DefaultTreeModel(root);

		// this is for the use of this as a editor dialog
		super.setActions(new Action[] { OK_ACTION }, false);
		// add action listener to the ok button
		super.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK pressed
				setVisible(false);
				dispose();
			}
		});

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				setVisible(false);
				dispose();
			}
		});

		Action deleteAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				handleDelete();
			}
		};
		// The Delete key works only while the tree has focus, and it goes through the same
		// confirmation as the popup item.
		treeDept.registerKeyboardAction(deleteAction, KeyStroke.getKeyStroke(
				KeyEvent.VK_DELETE, 0), JComponent.WHEN_FOCUSED);
		
		// keep the packed size as the minimum size
		pack();
		// The packed size becomes the minimum, so the window cannot shrink below its laid-out
		// size.
		setMinimumSize(this.getSize());
	}
	

	// Loads the hire depts and their groups into the tree
	private void loadData() {

		// Departments keep the order that listAllHireDepts returns; this tree does not sort them.
		List depts = HireDept.listAllHireDepts();

		for (Iterator it = depts.iterator(); it.hasNext();) {

			HireDept dept = (HireDept) it.next();

			IHireDeptGroupNode deptnode = new IHireDeptGroupNode(dept);

			root.add(deptnode);

			List deptgroups = dept.getDeptGroups();

			for (Iterator it2 = deptgroups.iterator(); it2.hasNext();) {

				HireDeptGroup deptg = (HireDeptGroup) it2.next();

				IHireDeptGroupNode deptgnode = new IHireDeptGroupNode(deptg);

				deptnode.add(deptgnode);

			}
		}

		// The model is set only after all nodes are added, so the whole tree appears at once.
		treeDept.setModel(model);

		TreeDragSource ds = new TreeDragSource(treeDept, DnDConstants.ACTION_MOVE);

		TreeDropTarget dt = new TreeDropTarget(treeDept);

		ds.setDragListener(this);

		dt.setDropListener(this);

		// Leaf drops let a group node, or a department with no groups, be a target; drop passes a
		// group target on to its department.
		dt.setLeafDrops(true);
	}




	private void handleNew() {

		if (selectednode == null)
			return;

		IHireDeptGroup newd = null;

		DefaultMutableTreeNode parentnode = selectednode;

		// With the root selected, a new HireDept is made. Any other node is cast to HireDept, so a
		// new group can only go under a department node.
		if (parentnode == root) {
			newd = new HireDept();
		} else {
			HireDept dept = (HireDept) parentnode.getUserObject();
			HireDeptGroup deptg = new HireDeptGroup();
			// The new group is tied to its department through the department's nsuk.
			deptg.setHireDept(dept.getNsuk());
			newd = deptg;
		}

		DlgHireDeptEditor dlg = new DlgHireDeptEditor(newd);

		dlg.setLocationRelativeTo(this);

		dlg.show();

		// Unless the editor was confirmed, nothing is saved and the tree is left as it was.
		if (dlg.getReturnStatus() == DlgHireDeptEditor.RET_OK) {

			try {
				newd.save();

			} catch (JDataUserException exc) {
				// If the save fails, the new object is dropped and no node is added.
				Helper.msgBoxE(DlgHireDeptManager.this, "Save Failed", "Error");
				return;
			}

			IHireDeptGroupNode newnode = new IHireDeptGroupNode(newd);

			parentnode.add(newnode);

			// reload refreshes the parent's subtree so the new child shows, and expandPath then
			// makes it visible.
			model.reload(parentnode);

			treeDept.expandPath(new TreePath(newnode.getPath()));
		}
	}

	private void handleEdit() {

		if (selectednode == null)
			return;

		if (selectednode == root)
			return;

		// HireDept and HireDeptGroup are both edited through the IHireDeptGroup interface.
		IHireDeptGroup dg = (IHireDeptGroup) selectednode.getUserObject();

		DlgHireDeptEditor dlg = new DlgHireDeptEditor(dg);

		dlg.setLocationRelativeTo(this);

		dlg.show();

		if (dlg.getReturnStatus() == DlgHireDeptEditor.RET_OK) {

			try {
				dg.save();
			} catch (JDataUserException exc) {
				Helper.msgBoxE(this, "Save Failed", "Error");
				// revert undoes the editor's changes, so the node does not show values that failed
				// to save.
				dg.revert();
				return;
			}

			// nodeChanged repaints the label, which IHireDeptGroupNode builds from descr and nsuk.
			model.nodeChanged(selectednode);
		}

	}

	private void handleDelete() {

		if (selectednode == null)
			return;

		if (selectednode == root)
			return;

		IHireDeptGroup dg = (IHireDeptGroup) selectednode.getUserObject();

		boolean ok = Helper.msgBoxOKCancel(DlgHireDeptManager.this,
				"Are you sure you want to delete " + selectednode.toString(), "Confirm");

		if (!ok)
			return;

		// Deletion is only marked here; it takes effect through save.
		dg.setDeleted();

		try {
			dg.save();
		} catch (JDataUserException e) {
			// The JDataRuntimeException thrown here is not caught by the next clause. Any other
			// runtime failure is reverted and reported as a group that is still in use.
			throw new JDataRuntimeException("Error deleting", e);
		} catch (RuntimeException re)
		{
			dg.revert();
			Helper.msgBoxE(DlgHireDeptManager.this, "There was a problem deleting this group\ncheck that there are no plant items \nstill attached to this group", "Problem Deleting Group");
			return;
		}

		// The node is removed only after the save has succeeded.
		model.removeNodeFromParent(selectednode);

	}

	private void handleRClick(int x, int y) {
		if (selectednode == null)
			return;

		// if we R clicked on the root or top level node (ie hire dept)
		if (selectednode == root) {
			mnuAdd.setVisible(true);
			mnuDelete.setVisible(false);
			mnuEdit.setVisible(false);
		} else {

			IHireDeptGroup dg = (IHireDeptGroup) selectednode.getUserObject();

			// Departments show add (for a new group), edit and delete; groups show only edit and
			// delete.
			if (dg.isHireDept()) {
				mnuAdd.setVisible(true);
				mnuDelete.setVisible(true);
				mnuEdit.setVisible(true);
			} else {
				mnuAdd.setVisible(false);
				mnuDelete.setVisible(true);
				mnuEdit.setVisible(true);
			}

		}

		popup.show(treeDept, x, y);
	}

	// DRAG DROP implementation
	public boolean drop(DefaultMutableTreeNode node) {
		// allow drops on a dept (not on the root); a drop on a DeptGroup
		// goes to its parent dept
		Object o = node.getUserObject();

		// Returning false rejects a drop on the root.
		if (node == root)
			return false;

		IHireDeptGroup d = (IHireDeptGroup) node.getUserObject();

		if (!d.isHireDept()) {
			// A drop on a group is retried on its parent department. For example, dropping on a
			// group under department D ends up calling drop with D's node.
			return drop((DefaultMutableTreeNode) node.getParent());
		}

		// drag accepts only group nodes, so this cast holds for any drag that drag allowed.
		HireDeptGroup deptg = (HireDeptGroup) draggednode.getUserObject();

		deptg.setHireDept(d.getNsuk());

		try {
			deptg.save();
		} catch (JDataUserException e) {
			// A failed save is rethrown before the tree is changed.
			throw new JDataRuntimeException("Cannot move Group", e);
		}

		model.removeNodeFromParent(draggednode);

		// Index 0 puts the moved group first under its new department.
		model.insertNodeInto(draggednode, node, 0);

		return true;
	}

	/**
	 * Only group nodes may be dragged; for the root or a department this returns false and leaves
	 * draggednode null.
	 */
	public boolean drag(DefaultMutableTreeNode node) {
		draggednode = null;
		if (node == root)
			return false;
		IHireDeptGroup d = (IHireDeptGroup) node.getUserObject();
		// do not allow drag of hire depts themselves
		if (d.isHireDept())
			return false;

		draggednode = node;
		Object o = node.getUserObject();
		return true;
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 * WARNING: Do NOT modify this code. The content of this method is always
	 * regenerated by the Form Editor.
	 */
	// GEN-BEGIN:initComponents
	private void initComponents() {// GEN-BEGIN:initComponents
		popup = new javax.swing.JPopupMenu();
		mnuDelete = new javax.swing.JMenuItem();
		mnuAdd = new javax.swing.JMenuItem();
		mnuEdit = new javax.swing.JMenuItem();
		srlDeptTree = new javax.swing.JScrollPane();
		treeDept = new javax.swing.JTree();

		mnuDelete.setText("Delete");
		mnuDelete.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mnuDeleteActionPerformed(evt);
			}
		});

		popup.add(mnuDelete);

		mnuAdd.setText("Add...");
		mnuAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mnuAddActionPerformed(evt);
			}
		});

		popup.add(mnuAdd);

		mnuEdit.setText("Edit ...");
		mnuEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mnuEditActionPerformed(evt);
			}
		});

		popup.add(mnuEdit);

		getContentPane().setLayout(new java.awt.GridBagLayout());

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		srlDeptTree.setPreferredSize(new java.awt.Dimension(400, 324));
		treeDept.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				treeDeptMouseClicked(evt);
			}
		});

		treeDept.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
				treeDeptValueChanged(evt);
			}
		});

		srlDeptTree.setViewportView(treeDept);

		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
		// Fill BOTH with weight 1 makes the tree pane take all extra space when the dialog is
		// resized.
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(srlDeptTree, gridBagConstraints1);

		pack();

	}// GEN-END:initComponents

	private void mnuEditActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_mnuEditActionPerformed
	{// GEN-HEADEREND:event_mnuEditActionPerformed
		handleEdit();
	}// GEN-LAST:event_mnuEditActionPerformed

	private void mnuAddActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_mnuAddActionPerformed
	{// GEN-HEADEREND:event_mnuAddActionPerformed
		handleNew();
	}// GEN-LAST:event_mnuAddActionPerformed

	private void mnuDeleteActionPerformed(java.awt.event.ActionEvent evt)// GEN-FIRST:event_mnuDeleteActionPerformed
	{// GEN-HEADEREND:event_mnuDeleteActionPerformed
		handleDelete();
	}// GEN-LAST:event_mnuDeleteActionPerformed

	private void treeDeptValueChanged(javax.swing.event.TreeSelectionEvent evt)// GEN-FIRST:event_treeDeptValueChanged
	{// GEN-HEADEREND:event_treeDeptValueChanged
		// This is null when the selection is cleared, which makes the handlers return early.
		selectednode = (DefaultMutableTreeNode) treeDept
				.getLastSelectedPathComponent();
	}// GEN-LAST:event_treeDeptValueChanged

	private void treeDeptMouseClicked(java.awt.event.MouseEvent evt)// GEN-FIRST:event_treeDeptMouseClicked
	{// GEN-HEADEREND:event_treeDeptMouseClicked
		// Only a single right-button click opens the popup.
		if ((evt.getClickCount() == 1) && (evt.getButton() == MouseEvent.BUTTON3)) {
			handleRClick(evt.getX(), evt.getY());
		}
	}// GEN-LAST:event_treeDeptMouseClicked

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JMenuItem mnuAdd;

	private javax.swing.JMenuItem mnuDelete;

	private javax.swing.JMenuItem mnuEdit;

	private javax.swing.JPopupMenu popup;

	private javax.swing.JScrollPane srlDeptTree;

	private javax.swing.JTree treeDept;

	// End of variables declaration//GEN-END:variables

	public class IHireDeptGroupNode extends DefaultMutableTreeNode {
		/**
		 * Kept alongside the user object so that toString can call getDescr and getNsuk without a
		 * cast.
		 */
		IHireDeptGroup thisHireDept;

		IHireDeptGroupNode(IHireDeptGroup hireDept) {
			super(hireDept);
			thisHireDept = hireDept;
		}

		/**
		 * Shows descr followed by nsuk in brackets: descr "Access" with nsuk 12 gives
		 * "Access(12)", and a null descr gives just "(12)".
		 */
		public String toString() {
			StringBuffer result = new StringBuffer("");
			if (thisHireDept.getDescr() != null)
				result.append(thisHireDept.getDescr());
			result.append("(" + thisHireDept.getNsuk() + ")");
			return result.toString();
		}
	}

}
