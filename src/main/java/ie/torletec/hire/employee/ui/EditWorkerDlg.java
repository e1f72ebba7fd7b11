/*
 * Dialog for editing a Worker. The constructor builds the form and copies the worker's values into
 * it. OK checks that a name is given, writes every field and the ticked roles back to the worker
 * and calls save. A save that throws JDataUserException leaves the dialog open with the message
 * shown. Cancel calls the worker's cancel and closes the dialog. The caller reads isSaved after
 * the dialog closes to learn whether the worker was stored.
 */
package ie.torletec.hire.employee.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.beans.beanProductTypeSearch;
import ie.galrirel.beans.beanSupplierSearch;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.employee.data.WorkerRole;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Editor of one worker (employee): name, address, contact numbers, the roles held, the costing
 * type (the product type an engineer's time is charged as) and, for a contractor, the supplier
 * that provides the service. OK saves the worker, which runs the checks of each role (an engineer
 * needs a costing type, a contractor a supplier); isSaved tells the caller.
 */
public class EditWorkerDlg extends DCSDialog
{
	private final Worker worker;
	private boolean saved = false;

	private final JTextField txtName = new JTextField(25);
	private final JTextField[] txtAddr = { new JTextField(25), new JTextField(25), new JTextField(25), new JTextField(25) };
	private final JTextField txtContactNo = new JTextField(15);
	private final JTextField txtAltContactNo = new JTextField(15);
	private final beanProductTypeSearch beanCostingType = new beanProductTypeSearch();
	private final beanSupplierSearch beanServiceSupplier = new beanSupplierSearch();
	/**
	 * Filled in the same order as roles, so index i of roleBoxes is the check box for
	 * roles.get(i); displayWorker and handleOK both rely on this pairing.
	 */
	private final List<JCheckBox> roleBoxes = new ArrayList<JCheckBox>();
	/**
	 * Fetched once per dialog, so the boxes and the role list stay aligned for the dialog's whole
	 * life.
	 */
	private final List<WorkerRole> roles = WorkerRole.getAll();

	public EditWorkerDlg(Worker worker)
	{
		this.worker = worker;
		initComponents();
		displayWorker();
	}

	private void initComponents()
	{
		// A worker that is not yet persistent gets the "New Worker" title.
		setTitle(worker.isPersistent() ? "Edit Worker" : "New Worker");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel fields = new JPanel(new GridBagLayout());
		int row = 0;
		addField(fields, row++, "Name", txtName);
		for (int i = 0; i < txtAddr.length; i++)
		{
			// Only the first of the four address rows carries a label, so the rows read as one
			// address block.
			addField(fields, row++, i == 0 ? "Address" : "", txtAddr[i]);
		}
		addField(fields, row++, "Contact No", txtContactNo);
		addField(fields, row++, "Alt. Contact No", txtAltContactNo);
		addField(fields, row++, "Costing Type", beanCostingType);
		addField(fields, row++, "Service Supplier", beanServiceSupplier);
		getContentPane().add(fields, BorderLayout.CENTER);

		JPanel rolePanel = new JPanel(new GridLayout(0, 1));
		rolePanel.setBorder(BorderFactory.createTitledBorder("Roles"));
		for (WorkerRole role : roles)
		{
			// A role with no description is labelled with its role code; a description is trimmed
			// of padding.
			JCheckBox box = new JCheckBox(role.getDesc() == null ? role.getRole() : role.getDesc().trim());
			roleBoxes.add(box);
			rolePanel.add(box);
		}
		getContentPane().add(rolePanel, BorderLayout.EAST);

		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, OK_ACTION))
				{
					handleOK();
				}
				else if (isEventFiredByAction(e, CANCEL_ACTION))
				{
					// Closes without setting saved, so isSaved stays false.
					worker.cancel();
					dispose();
				}
			}
		});
		pack();
	}

	/**
	 * Puts the label in column 0 and the field in column 1 of the given grid row. Only the field
	 * fills horizontally and takes the extra width.
	 */
	private static void addField(JPanel panel, int row, String label, java.awt.Component field)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = row;
		panel.add(new JLabel(label), gbc);
		gbc.gridx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(field, gbc);
	}

	/**
	 * Turns a null value from the worker into an empty field and trims padding, e.g. "Cork   "
	 * shows as "Cork".
	 */
	private static String text(String value)
	{
		return value == null ? "" : value.trim();
	}

	private void displayWorker()
	{
		txtName.setText(text(worker.getName()));
		txtAddr[0].setText(text(worker.getAddr1()));
		txtAddr[1].setText(text(worker.getAddr2()));
		txtAddr[2].setText(text(worker.getAddr3()));
		txtAddr[3].setText(text(worker.getAddr4()));
		txtContactNo.setText(text(worker.getContactNo()));
		txtAltContactNo.setText(text(worker.getAltContactNo()));
		// A null costing type or supplier leaves the search bean as it was built rather than
		// setting null into it.
		if (worker.getCostingType() != null)
			beanCostingType.setObject(worker.getCostingType());
		if (worker.getServiceSupplier() != null)
			beanServiceSupplier.setSupplier(worker.getServiceSupplier());
		for (int i = 0; i < roles.size(); i++)
		{
			roleBoxes.get(i).setSelected(worker.hasRole(roles.get(i)));
		}
	}

	private void handleOK()
	{
		// A name of only spaces counts as empty; focus returns to the name field so the user can
		// type it.
		if (txtName.getText().trim().length() == 0)
		{
			Helper.msgBoxI(this, "The worker needs a name.", "Worker");
			txtName.requestFocus();
			return;
		}
		// Trimmed text is stored, so a blank field saves as "" and never as null.
		worker.setName(txtName.getText().trim());
		worker.setAddr1(txtAddr[0].getText().trim());
		worker.setAddr2(txtAddr[1].getText().trim());
		worker.setAddr3(txtAddr[2].getText().trim());
		worker.setAddr4(txtAddr[3].getText().trim());
		worker.setContactNo(txtContactNo.getText().trim());
		worker.setAltContactNo(txtAltContactNo.getText().trim());
		List<WorkerRole> chosen = new ArrayList<WorkerRole>();
		for (int i = 0; i < roles.size(); i++)
		{
			if (roleBoxes.get(i).isSelected())
				chosen.add(roles.get(i));
		}
		// The roles are set before isContractor is asked below, so the supplier decision uses the
		// boxes just ticked, not the worker's old roles.
		worker.setRoles(chosen);
		worker.setCostingType(beanCostingType.getProductType());
		// A worker without the contractor role loses any service supplier, even one shown in the
		// field.
		worker.setServiceSupplier(worker.isContractor() ? beanServiceSupplier.getSupplier() : null);
		// a new worker is live ("N"): the worker lists only show rows with deleted='N'
		if (worker.isInCreation())
			worker.setDeleted("N");
		try
		{
			// saved is set and the dialog closed only when save returns without throwing.
			worker.save();
			saved = true;
			dispose();
		}
		catch (JDataUserException ex)
		{
			// A role check failed or the database refused the row: the dialog stays open.
			Helper.msgBoxE(this, ex.getMessage(), "Worker");
		}
	}

	/** True once the worker was saved. */
	public boolean isSaved()
	{
		return saved;
	}
}
