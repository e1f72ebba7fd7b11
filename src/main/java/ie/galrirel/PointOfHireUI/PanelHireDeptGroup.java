/*
 * Shows hire departments and their groups as a two-level tree under an "Equipment Groups" root,
 * and turns the user's selection into parenthesised, comma-separated id lists. loadData fills the
 * shared root and then installs the model on the tree. getSelectedDepts and getSelectedDeptGroups
 * read the current selection and split it by whether each node's item is a department. Until
 * loadData runs, the tree shows the sample model that JTree() builds by default.
 */
package ie.galrirel.PointOfHireUI;

import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;
import ie.torletec.hire.IHireDeptGroup;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class PanelHireDeptGroup extends JPanel
{

	/**
	 * The model wraps root in init; loadData adds nodes to root and only then hands this model to
	 * the tree.
	 */
	private DefaultTreeModel model = null;
	DefaultMutableTreeNode root = new DefaultMutableTreeNode("Equipment Groups");
	
	public PanelHireDeptGroup()
	{
		super();
		initComponents();
		init();
	}

	private void init()
	{
		model = new DefaultTreeModel(root);
	}

	public void loadData()
	{
		// Each department becomes a child of root and each of its groups a child of that
		// department node. Nodes are appended to the existing root, so every call adds the full
		// list again.
		List depts = HireDept.listAllHireDepts();
		Iterator it = depts.iterator();
		while(it.hasNext())
		{
			HireDept dept = (HireDept)it.next();
			IHireDeptGroupNode deptnode = new IHireDeptGroupNode(dept);
			root.add(deptnode);
			List deptgroups = dept.getDeptGroups();
			Iterator it2 = deptgroups.iterator();
			while(it2.hasNext())
			{
				HireDeptGroup deptg = (HireDeptGroup)it2.next();
				IHireDeptGroupNode deptgnode = new IHireDeptGroupNode(deptg);
				deptnode.add(deptgnode);
			}
		}
		treeDept.setModel(model);
	}

	/**
	 * Returns the ids of selected department nodes as a list such as "(4,7)" for ids 4 and 7, in
	 * selection-path order. Returns null when nothing is selected or no selected node is a
	 * department.
	 */
	public String getSelectedDepts()
	{
		String selectedDepts = null;
		int ix = 0;
		
		TreePath[] selectedPaths = treeDept.getSelectionPaths();
		if(selectedPaths != null)
		{
			for(int i=0; i< selectedPaths.length; i++)
			{
				TreePath path = selectedPaths[i];
				// The root node is skipped, because root is a plain
				// DefaultMutableTreeNode.
				if(!(path.getLastPathComponent() instanceof IHireDeptGroupNode))
					continue;
				IHireDeptGroupNode deptgnode = (IHireDeptGroupNode)path.getLastPathComponent();
				if(deptgnode.thisHireDept.isHireDept())
				{
					ix++;
					if(ix == 1)
					{
						selectedDepts = "(";
					}
					else
					{
						selectedDepts += ",";
					}
					selectedDepts += deptgnode.thisHireDept.getNsuk();
				}
			}
			if(ix > 0)
			{
				selectedDepts += ")";
			}
		}
		return selectedDepts;
		
	}

	/**
	 * Same format as getSelectedDepts, but collects the selected group nodes, those whose item is
	 * not a department. The closing parenthesis is added only when at least one id was written, so
	 * a null result stays null.
	 */
	public String getSelectedDeptGroups()
	{
		String selectedDeptGroups = null;
		int ix = 0;
		
		TreePath[] selectedPaths = treeDept.getSelectionPaths();
		if(selectedPaths != null)
		{
			for(int i=0; i< selectedPaths.length; i++)
			{
				TreePath path = selectedPaths[i];
				if(!(path.getLastPathComponent() instanceof IHireDeptGroupNode))
					continue;
				IHireDeptGroupNode deptgnode = (IHireDeptGroupNode)path.getLastPathComponent();
				if(!(deptgnode.thisHireDept.isHireDept()))
				{
					ix++;
					if(ix == 1)
					{
						selectedDeptGroups = "(";
					}
					else
					{
						selectedDeptGroups += ",";
					}
					selectedDeptGroups += deptgnode.thisHireDept.getNsuk();
				}
			}
		}
		if(ix > 0)
		{
			selectedDeptGroups += ")";
		}
		
		return selectedDeptGroups;
		
	}

    /**
     * Tree node carrying a department or a group; the item is kept both as the user object and in
     * thisHireDept for typed access.
     */
    public class IHireDeptGroupNode extends DefaultMutableTreeNode
    {
    	IHireDeptGroup thisHireDept;
    	
    	IHireDeptGroupNode(IHireDeptGroup hireDept)
    	{
    		super(hireDept);
    		this.thisHireDept = hireDept;
    	}

    	/**
    	 * JTree labels nodes with toString(), so the tree shows the description, or an empty label
    	 * when the description is null.
    	 */
    	public String toString()
    	{
    		StringBuffer result = new StringBuffer("");
    		
    		if(thisHireDept.getDescr() != null)
    			result.append(thisHireDept.getDescr());

	    	return result.toString();
    	}
    	
    }

	  private JScrollPane srlDeptTree;
	  private JTree treeDept;
	  
	  private void initComponents() {
	    srlDeptTree = new JScrollPane();
	    treeDept = new JTree();

	    setLayout(new GridBagLayout());

	    // The scroll pane fills the panel in both directions with a 5-pixel margin; 400 by 324 is
	    // only its preferred starting size.
	    srlDeptTree.setPreferredSize(new Dimension(400, 324));
	    treeDept.addMouseListener(new MouseAdapter() {
	      public void mouseClicked(MouseEvent evt) {
	        treeDeptMouseClicked(evt);
	      }
	    });
	    treeDept.addTreeSelectionListener(new TreeSelectionListener() {
	      public void valueChanged(TreeSelectionEvent evt) {
	        treeDeptValueChanged(evt);
	      }
	    });

	    srlDeptTree.setViewportView(treeDept);

	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.fill = GridBagConstraints.BOTH;
	    gridBagConstraints.weightx = 1.0;
	    gridBagConstraints.weighty = 1.0;
	    gridBagConstraints.insets = new Insets(5, 5, 5, 5);
	    add(srlDeptTree, gridBagConstraints);

	  }

	  private void treeDeptMouseClicked(MouseEvent evt) {
	  }

	  private void treeDeptValueChanged(TreeSelectionEvent evt) {
	  }
	  
}
