/*
 * Offers the part names in a combo box, with the part's current one already selected. On OK it
 * writes the chosen part name's nsuk to the part and refuses an empty choice.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.PartName;

import javax.swing.JComboBox;

/**
 * Chooses the part name of a part of a product type.
 */
public class DlgPtPart extends FormDialog
{
	private final PtPart part;
	private final JComboBox cboPart = new JComboBox();

	public DlgPtPart(PtPart part)
	{
		super("Part");
		this.part = part;
		DCSComboBoxModel model = PartName.getPartNamesCBM();
		cboPart.setModel(model);
		if (!part.isnullPartName())
		{
			try
			{
				// Selects by the PartName object, looked up from the int key stored on the part.
				model.setSelectedViaShadow(PartName.findbyPK(Integer.valueOf(part.getPartName())));
			}
			catch (JDataNotFoundException e)
			{
				// a part name since removed: none chosen
			}
		}
		addField("Part", cboPart);
		pack();
	}

	boolean accept()
	{
		// The shadow is the PartName behind the selected entry, and null when none is chosen.
		Object shadow = ((DCSComboBoxModel) cboPart.getModel()).getSelectedShadow();
		if (shadow == null)
		{
			Helper.msgBoxE(this, "Please choose a part", "Part");
			return false;
		}
		part.setPartName(((PartName) shadow).getNsuk());
		return true;
	}
}
