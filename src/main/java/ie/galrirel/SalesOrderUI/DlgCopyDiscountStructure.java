/*
 * Collects a code, a description and a starting choice in a modal dialog, and builds the new
 * discount structure in handleOK. The caller passes in a Parameters, shows the dialog, and then
 * reads getReturnStatus. Only a status of 1 means the Parameters now hold the new structure. After
 * a cancel or a rejected entry the Parameters are left as they were. The combo of structures to
 * copy from is filled once, at build time, and is enabled only while the copy button is selected.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.DiscountStructure;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The first step of a new discount structure: its code and description, and whether it starts
 * empty or as a copy of an existing structure's discounts. On OK the new, unsaved structure is in
 * the Parameters.
 */
public class DlgCopyDiscountStructure extends DCSDialog
{
	/** What the dialog hands back: the new discount structure. */
	public static class Parameters
	{
		/**
		 * Set only at the end of a successful handleOK; until then it keeps whatever the caller
		 * put there.
		 */
		private DiscountStructure discountStructure;

		public DiscountStructure getDiscountStructure()
		{
			return discountStructure;
		}

		public void setDiscountStructure(DiscountStructure discountStructure)
		{
			this.discountStructure = discountStructure;
		}
	}

	/**
	 * The same object the caller passed in, so the caller reads the result from its own reference.
	 */
	private final Parameters parameters;
	/**
	 * Stays 0 unless handleOK completes, so any way of closing the dialog other than a successful
	 * OK reads as cancelled.
	 */
	private int returnStatus = 0;

	private final JTextField txtCode = new JTextField(12);
	private final JTextField txtDescription = new JTextField(30);
	private final JRadioButton radNew = new JRadioButton("New empty structure", true);
	private final JRadioButton radCopy = new JRadioButton("Copy of");
	private final JComboBox cboFrom = new JComboBox();

	public DlgCopyDiscountStructure(Parameters parameters)
	{
		super();
		this.parameters = parameters;
		setTitle("New Discount Structure");
		// Being modal, the caller's setVisible(true) blocks until dispose, so the status and
		// Parameters can be read right after it returns.
		setModal(true);
		initComponents();
	}

	private void initComponents()
	{
		// DefaultComboBoxModel selects the first element added, so the first structure is
		// preselected; with no structures the selection stays null, which handleOK checks.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (Iterator it = DiscountStructure.listAllDiscountStructures().iterator(); it.hasNext();)
			model.addElement(it.next());
		cboFrom.setModel(model);
		// Starts disabled because the "New empty structure" button starts selected.
		cboFrom.setEnabled(false);

		JPanel fields = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 6, 4, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		fields.add(new JLabel("Code"), c);
		c.gridx = 1;
		fields.add(txtCode, c);
		c.gridx = 0;
		c.gridy = 1;
		fields.add(new JLabel("Description"), c);
		c.gridx = 1;
		fields.add(txtDescription, c);
		// The group makes the two buttons exclusive, so exactly one of new or copy is chosen at
		// any time.
		ButtonGroup group = new ButtonGroup();
		group.add(radNew);
		group.add(radCopy);
		c.gridx = 0;
		c.gridy = 2;
		fields.add(radNew, c);
		c.gridy = 3;
		fields.add(radCopy, c);
		c.gridx = 1;
		fields.add(cboFrom, c);
		// One listener serves both buttons and reads radCopy's state, so a click on either brings
		// the combo's enabled state into line.
		ActionListener toggle = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cboFrom.setEnabled(radCopy.isSelected());
			}
		};
		radNew.addActionListener(toggle);
		radCopy.addActionListener(toggle);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				handleOK();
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
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter in the fields triggers OK, so it runs the same checks in handleOK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** 1 when a structure was made, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * The checks run in order: a code is entered, the code is unused, and a source is chosen when
	 * copying. Each failure shows a message and returns, leaving the dialog open and the
	 * Parameters untouched.
	 */
	private void handleOK()
	{
		// Trimmed, so " A1 " is stored as "A1" and a code of only spaces counts as empty.
		String code = txtCode.getText().trim();
		if (code.length() == 0)
		{
			Helper.msgBoxE(this, "Please enter a code for the new discount structure", "Code needed");
			return;
		}
		try
		{
			// The result is not used: a normal return means the code is taken, and
			// JDataNotFoundException means it is free.
			DiscountStructure.findbyCod(code);
			Helper.msgBoxE(this, "There is already a discount structure with the code " + code, "Code in use");
			return;
		}
		catch (JDataNotFoundException e)
		{
			// the code is free
		}
		DiscountStructure ds;
		if (radCopy.isSelected())
		{
			DiscountStructure from = (DiscountStructure) cboFrom.getSelectedItem();
			if (from == null)
			{
				Helper.msgBoxE(this, "Please choose the structure to copy", "Structure needed");
				return;
			}
			// The new code is passed to copy, so the copy is made under the code just checked.
			ds = from.copy(code);
		}
		else
		{
			ds = new DiscountStructure();
			ds.setCod(code);
		}
		// An empty description is accepted.
		ds.setDescription(txtDescription.getText().trim());
		// The result is stored before dispose, so it is in place when the caller's blocked
		// setVisible returns.
		parameters.setDiscountStructure(ds);
		returnStatus = 1;
		dispose();
	}
}
