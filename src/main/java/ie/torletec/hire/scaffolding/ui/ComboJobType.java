package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.scaffolding.data.JobType;

import javax.swing.JComboBox;

/**
 * Combo box for selecting a job type
 */
public class ComboJobType extends JComboBox
{
	private DCSComboBoxModel model = null;

	/**
	 * Construct the combo box and populate it.
	 */
	public ComboJobType()
	{
		super();

		setEnabled(false);
		// The prototype string fixes the combo's width, so it is not measured against every item.
		setPrototypeDisplayValue(new String("kskdjsdkdjksjdkjskjdsjdkjskdjks"));

		// Without a database connection the combo stays disabled and empty, and getType then
		// returns null.
		if (DBConnection.isConnected())
		{
			loadModel();
			setSelectedIndex(0);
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

		setSelectedIndex(0);
	}

	/**
	 * Load this comboBox model
	 */
	public void loadModel()
	{
		useModel(JobType.getCBM());
		// A placeholder with a null shadow goes at index 0, so getType returns null until a real
		// type is chosen.
		model.insertElementAt("--Select Type--", null, 0);
	}

	/**
	 * Return the selected job type
	 */
	public JobType getType()
	{
		if (model != null && getSelectedIndex() != -1)
		{
			return (JobType)model.getSelectedShadow();
		}

		return null;
	}

	/**
	 * Select a job type
	 */
	public final void setType(JobType aType)
	{
		model.setSelectedViaShadow(aType);
	}
	
	/**
	 * Select a job type
	 */
	public final void setType(Integer type)
	{
		int count = model.getSize();
		
		for (int i = 0; i < count; i++)
		{
			JobType t = (JobType)model.getShadowElementAt(i);
			
			// The null check skips the placeholder row; a null type throws here, and a code with
			// no match leaves the selection as it is.
			if (t != null && type.intValue() == t.getNsuk())
			{
				model.setSelectedViaShadow(t);				
				break;
			}
		}	
	}
}
