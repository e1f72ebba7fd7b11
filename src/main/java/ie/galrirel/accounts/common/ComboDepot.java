package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSComboBoxModel;

import java.util.List;

import javax.swing.JComboBox;

/**
 * Combo of the depots by description, with the Depot as each item's shadow. Empty until
 * loadModel.
 */
public class ComboDepot extends JComboBox
{
	/**
	 * Starts empty; loadModel replaces both this field and the combo's model.
	 */
	private DCSComboBoxModel model = new DCSComboBoxModel();

	public ComboDepot()
	{
		super();
		setModel(model);
	}

	/**
	 * Fills the combo with every depot, in the order of Depot.listAllDepots.
	 */
	public void loadModel()
	{
		List depots = Depot.listAllDepots();
		// The field is reassigned as well as the combo's model because getDepot and setDepot read
		// the field.
		model = Helper.buildCBM(depots, "descr");
		setModel(model);
	}

	/**
	 * The selected depot; null when nothing or a shadowless item (e.g. "Select All") is
	 * selected.
	 */
	public Depot getDepot()
	{
		Object shadow = model.getSelectedShadow();
		return shadow instanceof Depot ? (Depot)shadow : null;
	}

	/**
	 * Selects the depot of the code; selects nothing for an unknown code.
	 */
	public void setDepot(Integer cod)
	{
		if (cod != null)
		{
			for (int i = 0; i < model.getSize(); i++)
			{
				Object shadow = model.getShadowElementAt(i);
				// A depot matches only by its code, not by its description or position.
				if (shadow instanceof Depot && ((Depot)shadow).getCod() == cod.intValue())
				{
					setSelectedIndex(i);
					return;
				}
			}
		}
		// Reached for a null or unknown code, so the old selection is cleared, not kept.
		setSelectedIndex(-1);
	}
}
