package ie.galrirel.accounts.nominalUI;

import ie.galrirel.accounts.nominal.CreditControlAccount;
import ie.galrirel.accounts.nominal.Nominal;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo of the creditors control accounts (Nominal items): the reserved creditors account and
 * the other accounts under its parent.
 */
public class CreditorsControlCombo extends JComboBox
{
	public CreditorsControlCombo()
	{
	}

	public void init()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		Nominal creditors = CreditControlAccount.getCreditorsControl();
		// Added first, so the creditors account is the default selection.
		model.addElement(creditors);
		if (creditors.getParent() != null)
		{
			for (Iterator it = Nominal.getSubsidiaries(creditors.getParent()); it.hasNext();)
			{
				Nominal n = (Nominal) it.next();
				// Only accounts with no leafs (posting accounts) are listed, and the creditors
				// account is skipped so it is not listed twice.
				if (n.getLeafs() == 0 && !n.getCod().trim().equals(creditors.getCod().trim()))
					model.addElement(n);
			}
		}
		setModel(model);
	}

	public Nominal getSelectedNominal()
	{
		return (Nominal) getSelectedItem();
	}
}
