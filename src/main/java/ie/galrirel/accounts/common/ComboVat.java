package ie.galrirel.accounts.common;

import ie.galrirel.common.DCSComboBoxModel;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Combo of the VAT codes, each shown by its rate, whether it is a resale rate and its
 * description, with the Vat as the item's shadow. Empty until loadModelAllRSaleDesc.
 */
public class ComboVat extends JComboBox
{
	private DCSComboBoxModel model = new DCSComboBoxModel();

	public ComboVat()
	{
		super();
		setModel(model);
	}

	/**
	 * Fills the combo with every VAT code (resale and not), in code order.
	 */
	public void loadModelAllRSaleDesc()
	{
		// A fresh model, so reloading does not append to the old items and drops any inserted
		// extras.
		model = new DCSComboBoxModel();
		List rates = Vat.getVatRates();
		for (Iterator it = rates.iterator(); it.hasNext();)
		{
			Vat vat = (Vat)it.next();
			model.addElement(display(vat), vat);
		}
		setModel(model);
	}

	private static String display(Vat vat)
	{
		BigDecimal rate = vat.getRate();
		StringBuilder s = new StringBuilder();
		// E.g. a rate of 13.5 shows "13.50%" and 13.505 shows "13.51%"; a null rate shows just
		// "%".
		s.append(rate == null ? "" : rate.setScale(2, BigDecimal.ROUND_HALF_UP).toString()).append('%');
		// Only an exact "Y" marks a resale rate, e.g. "23.00% Resale".
		if ("Y".equals(vat.getResale()))
		{
			s.append(" Resale");
		}
		String descr = vat.getDescription();
		// A blank description adds nothing, so there is no trailing space.
		if (descr != null && descr.trim().length() > 0)
		{
			s.append(' ').append(descr.trim());
		}
		return s.toString();
	}

	/**
	 * Puts an extra item (e.g. a blank or "All" entry) in at the index.
	 */
	public void insertElementAt(Object element, Object shadow, int index)
	{
		// Goes into the current model; loadModelAllRSaleDesc builds a new one, so insert after
		// loading.
		model.insertElementAt(element, shadow, index);
	}

	/**
	 * The selected Vat; null when nothing or a shadowless item is selected.
	 */
	public Vat getVat()
	{
		Object shadow = model.getSelectedShadow();
		return shadow instanceof Vat ? (Vat)shadow : null;
	}

	/**
	 * Selects the item of the VAT code; selects nothing for an unknown code.
	 */
	public void setVat(int cod)
	{
		for (int i = 0; i < model.getSize(); i++)
		{
			Object shadow = model.getShadowElementAt(i);
			// Only stored Vats match, so an unsaved Vat never gets selected by its code.
			if (shadow instanceof Vat && ((Vat)shadow).isPersistent() && ((Vat)shadow).getCod() == cod)
			{
				setSelectedIndex(i);
				return;
			}
		}
		// An unknown code clears the selection.
		setSelectedIndex(-1);
	}

	/**
	 * Selects the item of the Vat's code; null selects nothing.
	 */
	public void setVat(Vat vat)
	{
		if (vat == null)
		{
			setSelectedIndex(-1);
			return;
		}
		setVat(vat.getCod());
	}
}
