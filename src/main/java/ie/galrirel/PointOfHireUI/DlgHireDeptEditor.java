/*
 * Dialog that shows a hire department's or department group's description and nominal code in two
 * text fields, and on OK writes both back, trimmed, to the object it was given. The write happens
 * only when the description is not blank. The return status stays RET_CANCEL until that write is
 * done, and the object is not saved here.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSDialog;
import ie.torletec.hire.IHireDeptGroup;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a hire department or a department group: its description and the nominal (sales)
 * account its hire is posted to. OK copies the values to the object (return status 1); the
 * caller saves it.
 */
public class DlgHireDeptEditor extends DCSDialog
{
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final IHireDeptGroup thisDeptGroup;
	private int returnStatus = RET_CANCEL;

	private final JTextField txtDescr = new JTextField(30);
	private final JTextField txtNominal = new JTextField(12);

	public DlgHireDeptEditor(IHireDeptGroup deptGroup)
	{
		super();
		thisDeptGroup = deptGroup;
		setTitle(deptGroup.isHireDept() ? "Hire Department" : "Hire Department Group");
		JPanel pnl = new JPanel(new GridBagLayout());
		pnl.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		// All rows share these constraints with gridx left at its default, so each label and its
		// field sit side by side in the row set by gridy.
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		pnl.add(new JLabel("Description"), c);
		pnl.add(txtDescr, c);
		c.gridy = 1;
		pnl.add(new JLabel("Nominal"), c);
		pnl.add(txtNominal, c);
		getContentPane().add(pnl, BorderLayout.CENTER);
		// A null value shows as an empty field.
		txtDescr.setText(deptGroup.getDescr() == null ? "" : deptGroup.getDescr().trim());
		txtNominal.setText(deptGroup.getNominal() == null ? "" : deptGroup.getNominal().trim());
		setActions(new Action[] { OK_ACTION, CANCEL_ACTION });
		addActionListener(e -> {
			// Any other action, Cancel included, closes the dialog and leaves the status at
			// RET_CANCEL.
			if (isEventFiredByAction(e, OK_ACTION))
				handleOK();
			else
				dispose();
		});
		pack();
	}

	private void handleOK()
	{
		String descr = txtDescr.getText().trim();
		// A blank description keeps the dialog open with nothing changed, while an empty nominal
		// is accepted and stored as an empty string.
		if (descr.length() == 0)
		{
			Helper.msgBoxE(this, "Please enter a description", "Description needed");
			return;
		}
		thisDeptGroup.setDescr(descr);
		thisDeptGroup.setNominal(txtNominal.getText().trim());
		returnStatus = RET_OK;
		dispose();
	}

	/** RET_OK once the values were accepted, otherwise RET_CANCEL. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
