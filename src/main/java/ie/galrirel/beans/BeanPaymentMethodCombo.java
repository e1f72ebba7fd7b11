package ie.galrirel.beans;

import ie.galrirel.accounts.purchases.PLPaymentType;

import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The supplier payment methods (cheque, manual, EFT ...), in the order of their numbers, so the
 * index of a method is its number. addAllEntry() puts "All" first, for searches.
 */
public class BeanPaymentMethodCombo extends JComboBox
{
	public BeanPaymentMethodCombo()
	{
		// The list comes straight from listSupplierTypes, so index equals method number only while
		// no "All" entry has been added.
		super(new DefaultComboBoxModel(new Vector(PLPaymentType.listSupplierTypes())));
		setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// Rows show each method's description rather than its toString.
				Object shown = value instanceof PLPaymentType ? ((PLPaymentType) value).getDescription() : value;
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
	}

	/** Adds the "All" entry at the top (once). */
	public void addAllEntry()
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
		// The check makes repeated calls harmless: "All" is inserted at most once.
		if (model.getIndexOf(PLPaymentType.ALL) < 0)
		{
			// After this every method's index is its number plus one.
			model.insertElementAt(PLPaymentType.ALL, 0);
		}
	}

	/** @return the method chosen, or null when none is */
	public PLPaymentType getSelectedPaymentType()
	{
		return (PLPaymentType) getSelectedItem();
	}

	public void setSelectedPaymentType(PLPaymentType type)
	{
		setSelectedItem(type);
	}
}
