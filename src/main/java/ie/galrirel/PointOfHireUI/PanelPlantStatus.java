package ie.galrirel.PointOfHireUI;

import ie.torletec.hire.workshop.data.PlantStatus;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Implementation of a JTree for user selection of Plant Status'
 *
 */
public class PanelPlantStatus extends JPanel
{
	private DefaultTreeModel model = null;
	DefaultMutableTreeNode root = new DefaultMutableTreeNode("Status");

	/** Creates new form PanelPlantStatus */
	public PanelPlantStatus()
	{
		initComponents();
		init();
		
	}

	private void init()
	{
		// The model wraps root before any nodes exist; loadData fills it.
		model = new DefaultTreeModel(root);
	}

	/**
	 * Load the plant statuses
	 */
	public void loadData()
	{
		java.util.List stats = PlantStatus.getET().listAll();
		Iterator it = stats.iterator();
		while (it.hasNext()) 
		{
			PlantStatus dept = (PlantStatus) it.next();
			PlantStatusNode node = new PlantStatusNode(dept);
			// Each call appends to the same root, so calling loadData twice lists every status
			// twice.
			root.add(node);
		}
		// The model is set only after the nodes are added, so the tree reads the full child list
		// even though root.add fires no model events.
		treeDept.setModel(model);

		// default select a hardcoded range of rows (rows 2 to 12)
		TreePath[] treePaths = new TreePath[11];
		// Row 0 is the root "Status" node, so rows 2 to 12 skip it and the first status row; with
		// fewer than 13 visible rows, getPathForRow returns null for the missing rows.
		for (int i = 2; i < 13; i++)
			treePaths[i - 2] = treeDept.getPathForRow(i);
		treeDept.setSelectionPaths(treePaths);
	}

	// Assumes multiple selection is permitted...
	public java.util.List getSelectedStatusList() 
	{
		// Returns null, not an empty list, when nothing is selected.
		java.util.List selectedStatus = null;
		TreePath[] selectedPaths = treeDept.getSelectionPaths();
		if (selectedPaths != null) 
		{
			selectedStatus = new Vector();
			for (int i = 0; i < selectedPaths.length; i++) 
			{
				TreePath path = selectedPaths[i];
				// Only paths ending at a PlantStatusNode are listed; the root node, a
				// plain DefaultMutableTreeNode, is skipped.
				if (!(path.getLastPathComponent() instanceof PlantStatusNode))
					continue;
				PlantStatusNode node = (PlantStatusNode) path.getLastPathComponent();
				// The key is narrowed to short, so values outside -32768..32767 wrap, e.g. 40000
				// becomes -25536.
				selectedStatus.add(Short.valueOf((short) node.thisPlantStatus.getNsuk()));
			}
		}
		return selectedStatus;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()//GEN-BEGIN:initComponents
	{
		srlDeptTree = new javax.swing.JScrollPane();
		treeDept = new javax.swing.JTree();
		
		setLayout(new java.awt.GridBagLayout());
		
		srlDeptTree.setPreferredSize(new java.awt.Dimension(400, 324));
		treeDept.addMouseListener(new java.awt.event.MouseAdapter()
		{
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				treeDeptMouseClicked(evt);
			}
		});
		
		treeDept.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
		{
			public void valueChanged(javax.swing.event.TreeSelectionEvent evt)
			{
				treeDeptValueChanged(evt);
			}
		});
		
		srlDeptTree.setViewportView(treeDept);
		
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		add(srlDeptTree, gridBagConstraints);
		
	}//GEN-END:initComponents

	private void treeDeptMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_treeDeptMouseClicked
	{//GEN-HEADEREND:event_treeDeptMouseClicked
	}//GEN-LAST:event_treeDeptMouseClicked

	private void treeDeptValueChanged(javax.swing.event.TreeSelectionEvent evt)//GEN-FIRST:event_treeDeptValueChanged
	{//GEN-HEADEREND:event_treeDeptValueChanged
	}//GEN-LAST:event_treeDeptValueChanged

	public class PlantStatusNode extends DefaultMutableTreeNode {

		PlantStatus thisPlantStatus;

		PlantStatusNode(PlantStatus aStat) 
		{
			super(aStat);
			thisPlantStatus = aStat;
		}

		public String toString() 
		{
			// A null description shows as an empty label rather than "null".
			StringBuffer result = new StringBuffer("");
			if (thisPlantStatus.getDescription() != null) 
			{
				result.append(thisPlantStatus.getDescription());
			}
			return result.toString();
		}

	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JScrollPane srlDeptTree;
	private javax.swing.JTree treeDept;
	// End of variables declaration//GEN-END:variables
	
}
