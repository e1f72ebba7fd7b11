/*
 * Collects a code, a description and a starting choice in a modal dialog, then builds a new sales
 * or rental price list and leaves it in the caller's Parameters. The type field decides three
 * things: which lists the copy combo offers, the dialog title, and the type stamped onto the new
 * list. The constructor applies the default sales type. A caller wanting a rental list must call
 * setType before showing the dialog, since showing blocks until the dialog closes. Only a
 * getReturnStatus of 1 means the Parameters hold a new list.
 */
package ie.galrirel.SalesOrderUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.SalesOrder.PriceList;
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
 * The first step of a new price list: its code and description, and whether it starts empty or
 * as a copy of an existing list of the same type (its prices and rates). On OK the new, unsaved
 * list is in the Parameters.
 */
public class DlgCopyPriceList extends DCSDialog
{
	/** What the dialog hands back: the new price list. */
	public static class Parameters
	{
		private PriceList priceList;

		public PriceList getPriceList()
		{
			return priceList;
		}

		public void setPriceList(PriceList priceList)
		{
			this.priceList = priceList;
		}
	}

	private final Parameters parameters;
	/**
	 * Defaults to sales. It is written onto the new list in handleOK, so a copy takes this type
	 * whatever the source list's type.
	 */
	private int type = PriceList._TYPE_SALES_LIST;
	/**
	 * Stays 0 unless handleOK completes, so any close other than a successful OK reads as
	 * cancelled.
	 */
	private int returnStatus = 0;

	private final JTextField txtCode = new JTextField(12);
	private final JTextField txtDescription = new JTextField(30);
	private final JRadioButton radNew = new JRadioButton("New empty list", true);
	private final JRadioButton radCopy = new JRadioButton("Copy of");
	private final JComboBox cboFrom = new JComboBox();

	public DlgCopyPriceList(Parameters parameters)
	{
		super();
		this.parameters = parameters;
		setTitle("New Price List");
		setModal(true);
		initComponents();
		// Fills the copy combo with the default type's lists and sets the type's title, replacing
		// the one set above.
		setType(type);
	}

	private void initComponents()
	{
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
		// Disabled because "New empty list" starts selected; the toggle below re-enables it only
		// for "Copy of".
		cboFrom.setEnabled(false);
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
		getRootPane().setDefaultButton(ok);
		// The dialog is sized here, before setType fills the combo, so list entries wider than the
		// empty combo are not allowed for in this size.
		pack();
	}

	/** The type of list made (PriceList._TYPE_RENTAL_LIST or _TYPE_SALES_LIST); the lists to copy follow it. */
	public void setType(int type)
	{
		// The new model replaces the old one, so a source chosen for the previous type is dropped
		// and the first list of the new type is preselected. For example,
		// setType(_TYPE_RENTAL_LIST) offers PriceList.list of that type and titles the dialog "New
		// Tender". Any other value gets "New Price List".
		this.type = type;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (Iterator it = PriceList.list(type).iterator(); it.hasNext();)
			model.addElement(it.next());
		cboFrom.setModel(model);
		setTitle(type == PriceList._TYPE_RENTAL_LIST ? "New Tender" : "New Price List");
	}

	/** 1 when a list was made, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}

	private void handleOK()
	{
		// Trimmed, so a code of only spaces counts as empty.
		String code = txtCode.getText().trim();
		if (code.length() == 0)
		{
			Helper.msgBoxE(this, "Please enter a code for the new list", "Code needed");
			return;
		}
		try
		{
			// The result is not used: finding any list with this code rejects it, and
			// JDataNotFoundException means the code is free.
			PriceList.findByCode(code);
			Helper.msgBoxE(this, "There is already a list with the code " + code, "Code in use");
			return;
		}
		catch (JDataNotFoundException e)
		{
			// the code is free
		}
		PriceList list;
		if (radCopy.isSelected())
		{
			// Null only when no lists of this type exist, since the model otherwise preselects its
			// first entry.
			PriceList from = (PriceList) cboFrom.getSelectedItem();
			if (from == null)
			{
				Helper.msgBoxE(this, "Please choose the list to copy", "List needed");
				return;
			}
			// The copy is made without a code; the code, description and type are set below for
			// both branches.
			list = from.copy();
		}
		else
		{
			list = new PriceList();
			list.listDetails();
			list.listRentalRates();
		}
		// Applied after either branch, so a copy never keeps the source's code or type.
		list.setCod(code);
		list.setDescription(txtDescription.getText().trim());
		list.setTypeId(type);
		parameters.setPriceList(list);
		// The list is stored before dispose, so the caller sees it as soon as its blocked
		// setVisible returns.
		returnStatus = 1;
		dispose();
	}
}
