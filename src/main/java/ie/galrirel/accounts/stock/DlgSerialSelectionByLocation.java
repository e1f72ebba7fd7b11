/*
 * Lists the free serials of a product type that are held at one depot, and makes the user pick
 * exactly the given quantity before OK closes the dialog. The PtSerial objects are kept in serials
 * in the same order as the text shown in the list, so selected row indices map straight onto them.
 * On OK those objects are appended to the caller's list and the return status becomes 1.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Chooses which serial numbers of a serial-tracked product type leave a depot: exactly the
 * quantity given, from the product type's available serials at that depot. On OK the chosen
 * PtSerial rows are added to the list given.
 */
public class DlgSerialSelectionByLocation extends DCSDialog
{
	private final int quantity;
	/**
	 * Owned by the caller and only ever appended to, never cleared, so serials already in it stay
	 * there.
	 */
	private final List chosen;
	private final List<PtSerial> serials = new ArrayList<PtSerial>();
	private final JList list;
	/**
	 * Stays 0 unless OK succeeds, so any other way of closing reads as cancelled.
	 */
	private int returnStatus = 0;

	public DlgSerialSelectionByLocation(Depot depot, int quantity, List chosen, ProductType productType)
	{
		super();
		this.quantity = quantity;
		this.chosen = chosen;
		setTitle("Serial Numbers of " + productType.getPlu().trim());
		setModal(true);
		DefaultListModel model = new DefaultListModel();
		for (Iterator it = PtSerial.listFreeForProductType(productType.getNsuk()).iterator(); it.hasNext();)
		{
			PtSerial s = (PtSerial) it.next();
			// Keeps only serials whose location equals the depot's code.
			if (s.getLocation() == depot.getCod())
			{
				serials.add(s);
				model.addElement(s.getSerialNo() == null ? "" : s.getSerialNo().trim());
			}
		}
		list = new JList(model);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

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
		getContentPane().add(new JLabel("Choose " + quantity + " serial number(s) at " + depot.getDescr().trim()), BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(360, 360);
	}

	private void handleOK()
	{
		int[] rows = list.getSelectedIndices();
		// With a quantity of 2, choosing 1 or 3 rows shows the message and keeps the dialog open;
		// if fewer serials are listed than the quantity, only Cancel can close it.
		if (rows.length != quantity)
		{
			Helper.msgBoxE(this, "Please choose exactly " + quantity + " serial number(s)", "Serial Numbers");
			return;
		}
		for (int i = 0; i < rows.length; i++)
			chosen.add(serials.get(rows[i]));
		returnStatus = 1;
		dispose();
	}

	/** 1 when the serials were chosen, 0 when cancelled. */
	public int getReturnStatus()
	{
		return returnStatus;
	}
}
