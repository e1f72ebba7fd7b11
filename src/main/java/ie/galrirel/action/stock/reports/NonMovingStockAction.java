/*
 * Shows a dialog that asks for a from and a to date, a department and a group, with Preview and
 * Close buttons. The group combo is rebuilt from the chosen department whenever the department
 * changes. Preview parses both dates strictly and checks their order, then turns the selections
 * into a Department and a DepartmentGroup, either of which may be null. It then passes them to
 * rptNonMovingStock, which previews a PDF. The dialog stays open after a preview, so further
 * reports can be run with other settings.
 */
package ie.galrirel.action.stock.reports;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.galrirel.accounts.stock.rptNonMovingStock;
import ie.galrirel.action.BaseAction;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Opens the non-moving stock report: the items of a department (or group) not sold or hired
 * between two dates, previewed.
 */
public class NonMovingStockAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		new Selection().showMe(false);
	}

	/** The dates and department (group) of the report. */
	private static class Selection extends DCSDialog
	{
		private final SimpleDateFormat dmy = new SimpleDateFormat("dd/MM/yyyy");
		private final JTextField txtFrom = new JTextField(10);
		private final JTextField txtTo = new JTextField(10);
		private final JComboBox cboDept = new JComboBox();
		private final JComboBox cboGroup = new JComboBox();

		Selection()
		{
			super();
			setTitle("Non Moving Stock");
			// Strict parsing rejects dates such as 31/02 instead of moving them into the next
			// month.
			dmy.setLenient(false);
			DCSComboBoxModel depts = Department.getComboModelObject();
			// The all entry has a null shadow, so selecting it makes getSelectedShadow return
			// null, which later reaches the report as a null department.
			depts.insertElementAt("-- all --", null, 0);
			cboDept.setModel(depts);
			cboDept.setSelectedIndex(0);
			// Every department change rebuilds the group list and resets the group to its all
			// entry, so a group from another department can never stay selected.
			cboDept.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					loadGroups();
				}
			});
			// The initial call gives cboGroup a model before layout, holding only the all entry
			// because the department starts at all.
			loadGroups();
			JPanel grid = new JPanel(new GridLayout(0, 2, 6, 4));
			grid.add(new JLabel("From (dd/mm/yyyy)"));
			grid.add(txtFrom);
			grid.add(new JLabel("To (dd/mm/yyyy)"));
			grid.add(txtTo);
			grid.add(new JLabel("Department"));
			grid.add(cboDept);
			grid.add(new JLabel("Group"));
			grid.add(cboGroup);
			// Only the to date gets a default, today. The from field starts empty and must be
			// filled, or Preview shows the date-format message.
			txtTo.setText(dmy.format(new Date()));
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton preview = new JButton("Preview");
			JButton close = new JButton("Close");
			preview.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					preview();
				}
			});
			close.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dispose();
				}
			});
			buttons.add(preview);
			buttons.add(close);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().add(grid, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
		}

		/**
		 * With no department selected, an empty model is used, so the group list holds just the
		 * all entry. Otherwise the list holds that department's groups, looked up by its nsuk.
		 */
		private void loadGroups()
		{
			Department d = (Department) ((DCSComboBoxModel) cboDept.getModel()).getSelectedShadow();
			DCSComboBoxModel groups = d == null ? new DCSComboBoxModel() : DepartmentGroup.getComboModel(d.getNsuk());
			groups.insertElementAt("-- all --", null, 0);
			cboGroup.setModel(groups);
			cboGroup.setSelectedIndex(0);
		}

		/**
		 * Each failed check shows a message and returns without building a report, leaving the
		 * dialog open for correction.
		 */
		private void preview()
		{
			Date from;
			Date to;
			try
			{
				from = dmy.parse(txtFrom.getText().trim());
				to = dmy.parse(txtTo.getText().trim());
			}
			catch (ParseException e)
			{
				Helper.msgBoxE(this, "Please enter both dates as dd/mm/yyyy", "Non Moving Stock");
				return;
			}
			// Equal dates pass, because after is strict, so a single day can be reported.
			if (from.after(to))
			{
				Helper.msgBoxE(this, "The from date is after the to date", "Non Moving Stock");
				return;
			}
			Department dept = (Department) ((DCSComboBoxModel) cboDept.getModel()).getSelectedShadow();
			// The group shadow is read as a plain Object and looked up again by primary key, from
			// its toString text parsed as an Integer. The all entry's null shadow becomes a null
			// group.
			Object g = ((DCSComboBoxModel) cboGroup.getModel()).getSelectedShadow();
			DepartmentGroup group = g == null ? null : DepartmentGroup.findbyPK(Integer.valueOf(g.toString()));
			new rptNonMovingStock(from, to, dept, group).previewPDF();
		}
	}
}
