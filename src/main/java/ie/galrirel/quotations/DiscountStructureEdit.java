/*
 * Edits the rows of the discount structure table for one structure code at a time, held in the
 * code field. Choosing a structure or typing a new code calls showStructure, which sets the code,
 * retitles the frame and loads that code's rows into the table. The department combo drives the
 * group combo. Add builds one row from the code, department, optional group and discount, inserts
 * it and reloads the structure list, so a new code becomes selectable once it has a row. Remove
 * deletes the selected row by its key.
 */
package ie.galrirel.quotations;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.common.DCException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The discount structures of the sales order system (disc_struct: one row per structure code and
 * department, or department group): choose or name a structure, see its discounts, add a
 * discount for a department or one of its groups, or remove one.
 */
public class DiscountStructureEdit extends JInternalFrame
{
	private final JComboBox cboStructure = new JComboBox();
	private final JTextField txtNewCode = new JTextField(10);
	private final JComboBox cboDept = new JComboBox();
	private final JComboBox cboGroup = new JComboBox();
	private final JTextField txtDiscount = new JTextField(6);
	private final JTable table = new JTable();
	private DCSTableModel model = null;
	/**
	 * The structure being shown, trimmed; it is empty until one is chosen, and Add refuses to run
	 * while it is empty.
	 */
	private String code = "";

	public DiscountStructureEdit()
	{
		super("Discount Structures", true, true, true, true);
		initComponents();
		loadStructures();
	}

	private void initComponents()
	{
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Structure"));
		top.add(cboStructure);
		top.add(new JLabel("  or new code"));
		top.add(txtNewCode);
		JButton btnNew = new JButton("New");
		top.add(btnNew);
		cboStructure.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Object o = cboStructure.getSelectedItem();
				showStructure(o == null ? "" : o.toString());
			}
		});
		btnNew.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				String c = txtNewCode.getText().trim();
				// A blank new code is ignored; a typed code is shown even before it has any rows.
				if (c.length() > 0)
					showStructure(c);
			}
		});

		cboDept.setModel(Department.getComboModelObject());
		cboDept.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				loadGroups();
			}
		});
		// Fills the group combo for the department selected at start.
		loadGroups();
		JPanel add = new JPanel(new FlowLayout(FlowLayout.LEFT));
		add.add(new JLabel("Department"));
		add.add(cboDept);
		add.add(new JLabel("Group"));
		add.add(cboGroup);
		add.add(new JLabel("Discount %"));
		add.add(txtDiscount);
		JButton btnAdd = new JButton("Add");
		JButton btnRemove = new JButton("Remove");
		JButton btnClose = new JButton("Close");
		add.add(btnAdd);
		add.add(btnRemove);
		add.add(btnClose);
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
		btnClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(add, BorderLayout.SOUTH);
		setSize(760, 460);
	}

	private void loadStructures()
	{
		DCSComboBoxModel m = DiscountStructureDB.getComboModel();
		cboStructure.setModel(m);
		Object o = cboStructure.getSelectedItem();
		showStructure(o == null ? "" : o.toString());
	}

	private void loadGroups()
	{
		Department d = (Department) ((DCSComboBoxModel) cboDept.getModel()).getSelectedShadow();
		// With no department selected, the group list is empty except for the placeholder.
		DCSComboBoxModel groups = d == null ? new DCSComboBoxModel() : DepartmentGroup.getComboModel(d.getNsuk());
		// The placeholder has a null shadow at index 0 and is selected, so the default is a
		// discount for the whole department.
		groups.insertElementAt("-- whole department --", null, 0);
		cboGroup.setModel(groups);
		cboGroup.setSelectedIndex(0);
	}

	private void showStructure(String c)
	{
		code = c.trim();
		setTitle("Discount Structure " + code);
		try
		{
			model = DiscountStructureDB.getDiscountStructureDetailsTableModel(code);
			// On failure, the message is shown and the previous model stays in the table.
			table.setModel(model);
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The discounts could not be read.\n" + e.getOriginalDescription(), "Discount Structure");
		}
	}

	private void handleAdd()
	{
		if (code.length() == 0)
		{
			Helper.msgBoxE(this, "Choose a structure or give a new code first", "Discount Structure");
			return;
		}
		Department dept = (Department) ((DCSComboBoxModel) cboDept.getModel()).getSelectedShadow();
		// Without a department, nothing happens and no message is shown.
		if (dept == null)
			return;
		BigDecimal discount;
		try
		{
			discount = new BigDecimal(txtDiscount.getText().trim());
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxE(this, "The discount is not a number", "Discount Structure");
			return;
		}
		// Both ends are allowed: 0 and 100 pass, while -1 or 100.5 are refused.
		if (discount.signum() < 0 || discount.compareTo(new BigDecimal(100)) > 0)
		{
			Helper.msgBoxE(this, "The discount must be between 0 and 100", "Discount Structure");
			return;
		}
		Object group = ((DCSComboBoxModel) cboGroup.getModel()).getSelectedShadow();
		DiscountStructureDB row = new DiscountStructureDB();
		row.setString("cod", code);
		row.setInteger("department", dept.getNsuk());
		// The group's shadow is read as its number in text form; with the placeholder it is null
		// and dept_group is left unset.
		if (group != null)
			row.setInteger("dept_group", Integer.valueOf(group.toString()));
		row.setBigDecimal("discount", discount, 4);
		try
		{
			row.insert();
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The discount could not be added.\n" + e.getOriginalDescription(), "Discount Structure");
			return;
		}
		txtDiscount.setText("");
		txtNewCode.setText("");
		// loadStructures shows the combo's selected structure and so overwrites code, so the code
		// is kept here and shown again afterwards.
		String shown = code;
		loadStructures();
		cboStructure.setSelectedItem(shown);
		showStructure(shown);
	}

	private void handleRemove()
	{
		int row = table.getSelectedRow();
		if (row < 0 || model == null)
			return;
		// The view row is converted to the model row in case the table is sorted; the model's
		// shadow value in column 2 is the row's key.
		Object nsuk = model.getShadowValueAt(table.convertRowIndexToModel(row), 2);
		HashMap key = new HashMap();
		key.put("nsuk", nsuk);
		try
		{
			new DiscountStructureDB(key).delete();
		}
		catch (DCException e)
		{
			Helper.msgBoxE(this, "The discount could not be removed.\n" + e.getOriginalDescription(), "Discount Structure");
			return;
		}
		// Reloads the current structure so the removed row disappears.
		showStructure(code);
	}
}
