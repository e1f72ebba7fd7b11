/*
 * Shows an option's product type by its PLU, with its mandatory flag. On OK it resolves the PLU to
 * a product type and refuses one that is the option's own product type; only then does it write
 * the option and the flag back.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Edits an option (accessory) of a product type: the product type offered (by PLU) and whether
 * it must be taken.
 */
public class DlgPtOption extends FormDialog
{
	private final PtOption option;
	private final JTextField txtPlu = new JTextField(15);
	private final JCheckBox chkMandatory = new JCheckBox();

	public DlgPtOption(PtOption option)
	{
		super("Option");
		this.option = option;
		addField("Option PLU", txtPlu);
		addField("Mandatory", chkMandatory);
		if (!option.isnullOption())
		{
			try
			{
				// A stored option whose product type is not found leaves the PLU box blank.
				txtPlu.setText(ProductType.findbyPK(option.getOption()).getPlu().trim());
			}
			catch (JDataNotFoundException e)
			{
				txtPlu.setText("");
			}
		}
		chkMandatory.setSelected(option.isMandatory());
		pack();
	}

	boolean accept()
	{
		String plu = txtPlu.getText().trim();
		ProductType pt;
		try
		{
			pt = ProductType.findbyPlu(plu);
		}
		catch (JDataNotFoundException e)
		{
			Helper.msgBoxE(this, "There is no product type " + plu, "Option");
			return false;
		}
		// Compares serials (nsuk), so typing the product type's own PLU is refused.
		if (pt.getNsuk() == option.getProductType())
		{
			Helper.msgBoxE(this, "A product type cannot be an option of itself", "Option");
			return false;
		}
		option.setOption(pt.getNsuk());
		option.setMandatory(chkMandatory.isSelected());
		return true;
	}
}
