package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.CostCentre;
import ie.galrirel.common.DCSComboBoxModel;

import javax.swing.JComboBox;

/**
 * A combo of the cost centres ("code - description"), optionally headed by an "All" entry that
 * stands for no particular cost centre.
 */
public class ComboCostCentre extends JComboBox
{
	private DCSComboBoxModel model = new DCSComboBoxModel();

	public ComboCostCentre()
	{
		setModel(model);
	}

	/** Loads the cost centres. */
	public void loadModel()
	{
		loadModel(false);
	}

	/** Loads the cost centres, headed by "All cost centres" when withAll. */
	public void loadModel(boolean withAll)
	{
		// This replaces the field that getCostCentre and setCostCentre read, so the combo must
		// then be given the same model.
		model = CostCentre.modelCCs();
		if (withAll)
			model.insertElementAt("All cost centres", null, 0);
		setModel(model);
	}

	/** The selected cost centre; null for "All" or no selection. */
	public CostCentre getCostCentre()
	{
		return (CostCentre) model.getSelectedShadow();
	}

	/** Selects the cost centre with the code (nothing when null or unknown). */
	public void setCostCentre(String code)
	{
		if (code == null)
			return;
		for (int i = 0; i < model.getSize(); i++)
		{
			CostCentre cc = (CostCentre) model.getShadowElementAt(i);
			// Null shadows such as "All" are skipped, and codes are compared with surrounding
			// spaces removed.
			if (cc != null && cc.getCod().trim().equals(code.trim()))
			{
				setSelectedIndex(i);
				return;
			}
		}
	}
}
