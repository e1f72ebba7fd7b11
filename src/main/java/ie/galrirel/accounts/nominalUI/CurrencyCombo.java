package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.common.ForeignExchange;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo of the currencies (ForeignExchange items), the home currency selected after init.
 */
public class CurrencyCombo extends JComboBox
{
	public CurrencyCombo()
	{
	}

	/** Loads the currencies and selects the home currency. */
	public void init()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List list = ForeignExchange.getET().listAll();
		for (Iterator it = list.iterator(); it.hasNext();)
			model.addElement(it.next());
		setModel(model);
		try
		{
			// If the home currency lookup throws, the first currency is selected instead.
			setSelectedItem(ForeignExchange.findbyPK(SystemConfiguration.getHomeCurrency()));
		}
		catch (RuntimeException e)
		{
			// With no currencies, nothing is selected.
			if (model.getSize() > 0)
				setSelectedIndex(0);
		}
	}

	public ForeignExchange getSelectedCurrency()
	{
		return (ForeignExchange) getSelectedItem();
	}
}
