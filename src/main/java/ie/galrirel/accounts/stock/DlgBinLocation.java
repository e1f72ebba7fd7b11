/*
 * Lets the user pick one of a depot's bins from a combo box, or type a tag for a new bin, which is
 * saved as soon as OK is pressed. The choice is kept in selected. closed clears it unless the form
 * ended with OK and then fires the close event, so listeners should read getSelectedBinLocation
 * only after that event.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemInfo;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Chooses a bin of a depot's store (0: the depot logged in), or makes a new one from a tag. When
 * it closes it fires "bin_loc_closed"; the bin chosen (null when cancelled) is
 * getSelectedBinLocation.
 */
public class DlgBinLocation extends FormDialog
{
	private final int depot;
	private final JComboBox cboBin = new JComboBox();
	private final JTextField txtNewTag = new JTextField(12);
	private BinLocation selected = null;

	public DlgBinLocation(int depot)
	{
		super("Bin Location");
		this.depot = depot == 0 ? SystemInfo.DEPOT_LOGGED_IN : depot;
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		// A leading null item leaves no bin chosen at first, and accept refuses that choice.
		model.addElement(null);
		// Loads the bins of every depot and keeps only those whose location matches this depot.
		List bins = BinLocation.getET().listAll();
		for (Iterator it = bins.iterator(); it.hasNext();)
		{
			BinLocation b = (BinLocation) it.next();
			if (b.getLocation() == this.depot)
				model.addElement(b);
		}
		cboBin.setModel(model);
		addField("Bin", cboBin);
		addField("or a new bin tag", txtNewTag);
		pack();
	}

	boolean accept()
	{
		String tag = txtNewTag.getText().trim();
		// A typed tag wins over any choice in the combo box.
		if (tag.length() > 0)
		{
			BinLocation bin = new BinLocation();
			bin.setLocation(depot);
			bin.setLocationTag(tag);
			try
			{
				// The new bin is written before the dialog closes; if saving fails the user is
				// told and the form stays open.
				bin.save();
			}
			catch (JDataUserException e)
			{
				Helper.msgBoxE(this, "The bin could not be made.\n" + e.getMessage(), "Bin Location");
				return false;
			}
			selected = bin;
			return true;
		}
		selected = (BinLocation) cboBin.getSelectedItem();
		if (selected == null)
		{
			Helper.msgBoxE(this, "Please choose a bin or give a new tag", "Bin Location");
			return false;
		}
		return true;
	}

	void closed()
	{
		// Cancel clears the choice, so a cancelled dialog always reports null.
		if (getReturnStatus() != 1)
			selected = null;
		firePropertyChange("bin_loc_closed", false, true);
	}

	/** The bin chosen, or null. */
	public BinLocation getSelectedBinLocation()
	{
		return selected;
	}
}
