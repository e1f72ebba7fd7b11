/*
 * Modal dialog that offers the enabled sales price lists in a combo box. OK sets the result only
 * when an item is selected; Cancel clears it. Callers check isOK before reading
 * getSelectedPricelist.
 */
package ie.galrirel.accounts.stock.pricelist;

import ie.galrirel.SalesOrder.PriceList;
import ie.galrirel.common.DCSDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Chooses one of the sales price lists.
 */
public class DialogPriceList extends DCSDialog
{
	private final JComboBox cboList = new JComboBox();
	private boolean ok = false;

	public DialogPriceList()
	{
		super();
		setTitle("Choose Price List");
		setModal(true);
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// The lists are read once, when the dialog is built, and not refreshed while it is open.
		for (Iterator it = PriceList.getSalesListsExcludeDisabled().iterator(); it.hasNext();)
			model.addElement(it.next());
		cboList.setModel(model);
		JPanel centre = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centre.add(new JLabel("Price List"));
		centre.add(cboList);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton btnOK = new JButton("OK");
		JButton btnCancel = new JButton("Cancel");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// With an empty combo box, OK still closes the dialog but reports no choice.
				ok = cboList.getSelectedItem() != null;
				dispose();
			}
		});
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ok = false;
				dispose();
			}
		});
		buttons.add(btnOK);
		buttons.add(btnCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(centre, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
	}

	/** True when a list was chosen with OK. */
	public boolean isOK()
	{
		return ok;
	}

	/** The list chosen. */
	public PriceList getSelectedPricelist()
	{
		// Returns the combo's current item even after Cancel, so it is only meaningful when isOK
		// is true.
		return (PriceList) cboList.getSelectedItem();
	}
}
