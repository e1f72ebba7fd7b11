/*
 * Edits a DiscountStructure in place while showing its details in a table. The constructor copies
 * the structure's details into the shown list, and the table model reads its rows from that list.
 * handleAdd and handleRemove change both the structure and shown together, keeping row i of the
 * table as shown.get(i). Choosing a department reloads the group combo through loadGroups. OK only
 * writes the description and sets status 1; details added or removed are already on the structure,
 * and Cancel does not take them back.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.DiscountDetail;
import ie.galrirel.SalesOrder.DiscountStructure;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * Edits a discount structure: its description and its rental discounts, each for a hire
 * department or one of its groups (the group's discount comes before the department's when a
 * rental line is priced). Changes are made on the structure; the caller saves it on OK.
 */
public class DlgDiscountEditor extends DCSDialog
{
	private final DiscountStructure structure;
	/**
	 * Backs the table rows. It must change in step with the structure's details so that a selected
	 * row index finds the right detail.
	 */
	private final List<DiscountDetail> shown = new ArrayList<DiscountDetail>();
	/**
	 * Stays 0 unless OK is pressed.
	 */
	private int returnStatus = 0;

	private final JTextField txtDescription = new JTextField(30);
	private final JComboBox cboDept = new JComboBox();
	private final JComboBox cboGroup = new JComboBox();
	private final JTextField txtDiscount = new JTextField(6);
	private final DetailModel model = new DetailModel();
	private final JTable table = new JTable(model);

	public DlgDiscountEditor(DiscountStructure structure)
	{
		super();
		this.structure = structure;
		setTitle("Discount Structure " + structure.toString());
		setModal(true);
		setPreferredSize(560, 420);
		// Fills shown once from the structure; from then on only handleAdd and handleRemove change
		// it.
		for (Iterator it = structure.listDetails().iterator(); it.hasNext();)
			shown.add((DiscountDetail) it.next());
		initComponents();
		// A null description is shown as an empty field, and OK writes the field back trimmed.
		txtDescription.setText(structure.getDescription() == null ? "" : structure.getDescription().trim());
	}

	private void initComponents()
	{
		DefaultComboBoxModel depts = new DefaultComboBoxModel();
		for (Iterator it = HireDept.listAllHireDepts().iterator(); it.hasNext();)
			depts.addElement(it.next());
		cboDept.setModel(depts);
		// Reloads the group combo each time the department changes, so only that department's
		// groups can be chosen.
		cboDept.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadGroups();
			}
		});
		// Fills the groups for the department preselected by the model above, or just the
		// placeholder entry when there are no departments.
		loadGroups();

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Description"));
		top.add(txtDescription);

		JPanel add = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add.add(new JLabel("Department"));
		add.add(cboDept);
		add.add(new JLabel("Group"));
		add.add(cboGroup);
		add.add(new JLabel("Discount %"));
		add.add(txtDiscount);
		JButton btnAdd = new JButton("Add");
		JButton btnRemove = new JButton("Remove");
		add.add(btnAdd);
		add.add(btnRemove);
		btnAdd.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleAdd();
			}
		});
		btnRemove.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleRemove();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The description is written only here, so edits to it are dropped on Cancel.
				structure.setDescription(txtDescription.getText().trim());
				returnStatus = 1;
				dispose();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				returnStatus = 0;
				dispose();
			}
		});
		buttons.add(ok);
		buttons.add(cancel);

		JPanel south = new JPanel(new BorderLayout());
		south.add(add, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
	}

	/**
	 * Always starts with a text placeholder meaning the whole department, then lists the groups
	 * whose getHireDept matches the selected department's getNsuk. For example, with department 7
	 * selected and groups belonging to departments 7 and 9, the combo shows the placeholder and
	 * the group of department 7.
	 */
	private void loadGroups()
	{
		DefaultComboBoxModel groups = new DefaultComboBoxModel();
		groups.addElement("-- whole department --");
		HireDept dept = (HireDept) cboDept.getSelectedItem();
		if (dept != null)
		{
			for (Iterator it = HireDeptGroup.listAllHireDeptGroups().iterator(); it.hasNext();)
			{
				HireDeptGroup g = (HireDeptGroup) it.next();
				if (g.getHireDept() == dept.getNsuk())
					groups.addElement(g);
			}
		}
		cboGroup.setModel(groups);
	}

	/**
	 * Rules: a department must be chosen, otherwise nothing happens. The discount must parse as a
	 * number from 0 to 100 inclusive, so "12.5" and "100" pass while "-1", "100.01" and an empty
	 * field are rejected. Only one rental discount may exist per department and group pair.
	 */
	private void handleAdd()
	{
		HireDept dept = (HireDept) cboDept.getSelectedItem();
		if (dept == null)
			return;
		BigDecimal discount;
		try
		{
			discount = new BigDecimal(txtDiscount.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The discount is not a number", "Discount");
			return;
		}
		if (discount.signum() < 0 || discount.compareTo(new BigDecimal(100)) > 0)
		{
			Helper.msgBoxE(this, "The discount must be between 0 and 100", "Discount");
			return;
		}
		Object g = cboGroup.getSelectedItem();
		// The placeholder is a String, not a HireDeptGroup, so choosing it gives null, meaning the
		// whole department.
		Integer group = g instanceof HireDeptGroup ? Integer.valueOf(((HireDeptGroup) g).getNsuk()) : null;
		for (DiscountDetail d : shown)
		{
			// A whole-department entry only clashes with another whole-department entry, and a
			// group entry only with the same group. So a 10% department discount and a 15%
			// discount for one of its groups can both exist.
			boolean sameGroup = group == null ? d.isnullDeptGroup() : (!d.isnullDeptGroup() && d.getDeptGroup() == group.intValue());
			// Only rental details are compared, so a detail of another type for the same
			// department does not block the new one.
			if (d.getType() == DiscountDetail.TYPE_RENTAL && d.getDept() == dept.getNsuk() && sameGroup)
			{
				Helper.msgBoxE(this, "There is already a discount for this department / group", "Discount");
				return;
			}
		}
		DiscountDetail d = new DiscountDetail();
		d.setDept(dept.getNsuk());
		// The group is set only for a group entry; a whole-department entry leaves it unset.
		if (group != null)
			d.setDeptGroup(group.intValue());
		d.setType(DiscountDetail.TYPE_RENTAL);
		d.setDiscount(discount);
		// The detail is added to both the structure and shown so that they stay aligned.
		structure.addDetail(d);
		shown.add(d);
		model.fireTableDataChanged();
		// Only the discount field is cleared; the department and group stay chosen for the next
		// entry.
		txtDiscount.setText("");
	}

	private void handleRemove()
	{
		// The row index is used directly as an index into shown, which holds because the model
		// lists shown in order. With no selection the index is -1 and nothing is removed.
		int row = table.getSelectedRow();
		if (row < 0)
			return;
		DiscountDetail d = shown.remove(row);
		structure.removeDetail(d);
		model.fireTableDataChanged();
	}

	/** 1 when OK was pressed, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	private class DetailModel extends AbstractTableModel
	{
		private final String[] heads = { "Department", "Group", "Discount %" };

		public int getRowCount()
		{
			return shown.size();
		}

		public int getColumnCount()
		{
			return heads.length;
		}

		public String getColumnName(int col)
		{
			return heads[col];
		}

		/**
		 * Department and group names are looked up on every call. If either record is not found,
		 * the cell shows "?"; a whole-department entry shows an empty Group cell.
		 */
		public Object getValueAt(int row, int col)
		{
			DiscountDetail d = shown.get(row);
			try
			{
				switch (col)
				{
					case 0:
						return HireDept.findbyPK(Integer.valueOf(d.getDept())).getDescr().trim();
					case 1:
						return d.isnullDeptGroup() ? "" : HireDeptGroup.findbyPK(Integer.valueOf(d.getDeptGroup())).getDescr().trim();
					default:
						return d.getDiscount();
				}
			}
			catch (JDataNotFoundException e)
			{
				return "?";
			}
		}
	}
}
