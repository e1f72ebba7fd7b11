package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.scaffolding.data.TimeStatus;

import javax.swing.JComboBox;

/**
 * Combo box for selecting status for a time line
 */
public class ComboTimeStatus extends JComboBox
{
	private DCSComboBoxModel model = null;

	/**
	 * Construct the combo box and populate it.
	 */
	public ComboTimeStatus()
	{
		super();

		setEnabled(false);
		setPrototypeDisplayValue(new String("kskdjsdkdjksjdkjskjdsjdkjskdjks"));

		if (DBConnection.isConnected())
		{
			loadModel();
		}
	}

	/**
	 * Do the work here for selecting the ComboBoxModel to use.
	 */
	private void useModel(DCSComboBoxModel m)
	{
		model = m;

		setEnabled(true);
		setModel(model);

		// Starts with nothing selected, so getStatus returns null until a status is picked.
		setSelectedIndex(-1);
	}

	/**
	 * Load this comboBox model
	 */
	public void loadModel()
	{
		useModel(TimeStatus.getCBM());
	}

	/**
	 * Return the selected status
	 */
	public TimeStatus getStatus()
	{
		if (model != null && getSelectedIndex() != -1)
		{
			return (TimeStatus)model.getSelectedShadow();
		}

		return null;
	}

	/**
	 * Select a status
	 */
	public final void setStatus(TimeStatus aStatus)
	{
		model.setSelectedViaShadow(aStatus);
	}
	
	/**
	 * Set the status
	 */
	public final void setStatus(Integer cod)
	{	
		// The null check skips any empty row added by insertNullDriver; a null cod throws, and no
		// match leaves the selection unchanged.
		int count = model.getSize();
		
		for (int i = 0; i < count; i++)
		{
			TimeStatus status = (TimeStatus)model.getShadowElementAt(i);
			
			if (status != null && cod.intValue() == status.getNsuk())
			{
				model.setSelectedViaShadow(status);
				break;
			}
		}
	}

	/**
	 * Add an empty element at the top of the combo
	 */
	public final void insertNullDriver()
	{
		// Inserted with a null shadow, so choosing it makes getStatus return null; each call adds
		// one more row.
		model.insertElementAt("", null, 0);
	}
}
