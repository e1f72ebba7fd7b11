/*
 * Dialog for choosing which project cost categories are in use, built on a PanelModelRowCopy with
 * available categories on the left and chosen ones on the right. The constructor builds the
 * widgets, stores the caller's two collections, then init copies them into the left and right
 * models and drops from the left any category already on the right. OK takes the panel's right
 * side as the selection and hides the dialog; Cancel only hides it. Callers should check
 * okClicked() before reading getSelectedProjectCostCategorys(), because after Cancel that still
 * returns the initial used list.
 */
package ie.torletec.project.ui;

import ie.galrirel.beans.PanelModelRowCopy;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.dao.ProjectCostCategoryDAO;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class DlgProjectCostCategoryList extends DCSDialog 
{

	private boolean okClicked = false;
	Collection thisFreeItems = null;
	Collection thisUsedItems = null;
	/**
	 * Stays false until panelCopy.init() has run, so refreshLeftModel does nothing before the
	 * panel is ready.
	 */
	private boolean afterInit = false;
	private Collection full;
	/**
	 * Starts as a copy of the used items and is replaced by the panel's right side when OK is
	 * pressed.
	 */
	private Collection subset;
	private List newUsedList = null;
	private javax.swing.JButton btnCancel;
	private javax.swing.JButton btnOK;
	private javax.swing.JPanel panelControls;
	private ie.galrirel.beans.PanelModelRowCopy panelCopy;


	public DlgProjectCostCategoryList(Collection freeItems, Collection usedItems)
	{
		// Must run first, because init uses panelCopy, btnOK and btnCancel.
		initComponents();
		setPreferredSize(560,370);

		thisUsedItems = usedItems;
		thisFreeItems = freeItems;

		init();
	}


	private void init()
	{
		panelCopy.setLeft(buildLeftModel());
		panelCopy.setRight(buildRightModel());
		panelCopy.setColumns(getColumns());

		// The panel is initialised only after its left, right and column models are set; the left
		// side is then filtered again against the right.
		panelCopy.init();
		afterInit = true;
		refreshLeftModel();
		super.getRootPane().setDefaultButton(btnOK);
		super.makeCancellable(btnCancel);
		
		handleOKEnabled();
	}



	public Collection getSelectedProjectCostCategorys()
	{
		return subset;
	}

	/**
	 * Returns the map for the structure of the table
	 *
	 * @return Map
	 */
	private LinkedMap getColumns()
	{
		LinkedMap map = new LinkedMap();

		map.put("Cost Category", "description");
		return map;
	}



	/**
	 * Copies the free items into a new list, casting each one, so an element that is not a
	 * ProjectCostCategoryDAO raises ClassCastException.
	 */
	private Collection buildLeftModel()
	{
		full = new ArrayList();

		for (Iterator it = thisFreeItems.iterator(); it.hasNext();)
		{
			ProjectCostCategoryDAO aProjectCostCategory = (ProjectCostCategoryDAO) it.next();
			full.add(aProjectCostCategory);
		}
		
		return full;
	}

	private Collection buildRightModel()
	{
		subset = new ArrayList();

		for (Iterator it = thisUsedItems.iterator(); it.hasNext();)
		{
			ProjectCostCategoryDAO aProjectCostCategory = (ProjectCostCategoryDAO) it.next();
			subset.add(aProjectCostCategory);
		}
		return subset;
	}


	private void refreshLeftModel()
	{
		if (!afterInit)
		{
			return;
		}

		// A new local list is built here, so the full field keeps the unfiltered copy.
		Collection full = new ArrayList();

		for (Iterator it = thisFreeItems.iterator(); it.hasNext();)
		{
			ProjectCostCategoryDAO aProjectCostCategory = (ProjectCostCategoryDAO) it.next();

			// Membership depends on contains, so items on both sides must compare equal for a used
			// category to disappear from the left.
			if (!subset.contains(aProjectCostCategory)) 
			{
				full.add(aProjectCostCategory);
			}
		}

		panelCopy.setLeft(full);
	}


	public boolean okClicked()
	{
		return okClicked;
	}

	private void handleOK()
	{
		newUsedList = new Vector();
		// The panel's right side becomes the selection returned by
		// getSelectedProjectCostCategorys, and each entry is also copied into newUsedList.
		subset = panelCopy.getRight();
		 
	   	Iterator iter = subset.iterator();	    	   	      
    	   	
    	while (iter.hasNext()) 
    	{
    		ProjectCostCategoryDAO mySerial = (ProjectCostCategoryDAO) iter.next();
    		newUsedList.add(mySerial);
    	}
		okClicked = true ;
		setVisible(false);
	}



	private void handleCancel()
	{
		setVisible(false);
	}

	/**
	 * OK button is only enabled as long as there is at least one item in the right of the panel
	 */
	private void handleOKEnabled()
	{
		// Checked once during init against the initial used list; afterwards the panel's property
		// change events drive the button.
		if (subset.size() > 0)
		{
			btnOK.setEnabled(true);
		}
		else
		{
			btnOK.setEnabled(false);
		}

	}
	

	private void initComponents()
	{
		panelCopy = new PanelModelRowCopy();
		panelControls = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();

		//======== this ========
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Choose Features");
		getContentPane().setLayout(new GridBagLayout());

		//---- panelCopy ----
		panelCopy.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				panelCopyPropertyChange(e);
			}
		});
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// The copy panel spans both grid columns and takes all spare width and height; the button
		// row sits under it at gridy 2.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		getContentPane().add(panelCopy, gridBagConstraints);

		//======== panelControls ========
		{
			panelControls.setLayout(new GridBagLayout());

			//---- btnOK ----
			btnOK.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/check2.png")));
			btnOK.setText("OK");
			// Disabled until init or a panel event finds something on the right.
			btnOK.setEnabled(false);
			btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnOKActionPerformed(e);
				}
			});
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(0, 4, 0, 0);
			panelControls.add(btnOK, gridBagConstraints);

			//---- btnCancel ----
			btnCancel.setIcon(new ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete.png")));
			btnCancel.setText("Cancel");
			btnCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnCancelActionPerformed(e);
				}
			});
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 2;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.insets = new Insets(0, 0, 0, 4);
			panelControls.add(btnCancel, gridBagConstraints);
		}
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 0, 8, 0);
		getContentPane().add(panelControls, gridBagConstraints);
		pack();
	}

	private void panelCopyPropertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName() == "subset")
		{
			// Follows the Boolean carried by the panel's "subset" change, so the event's new value
			// must be a Boolean.
			btnOK.setEnabled(((Boolean)e.getNewValue()).booleanValue());		
		}
	}

	private void btnCancelActionPerformed(ActionEvent e) {
		handleCancel();		
	}

	private void btnOKActionPerformed(ActionEvent e) {
		handleOK();		
	}

}
