package ie.torletec.hire.scaffolding.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.employee.data.Worker;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Combo box for selecting scaffolder
 */
public class ComboScaffolder extends JComboBox implements ItemListener
{
	/** Property name fired on change of selection */
	public static final String PROPERTY_SELECT_SCAFFOLDER = "SelectScaffolder";
	
	private DCSComboBoxModel model = null;
	
	// Selected scaffolder(s)
	private Worker[] selected = null;
	
	/**
	 * Construct the combo box and populate it.
	 */
	public ComboScaffolder()
	{
		super();

		setEnabled(false);
		// The prototype string fixes the combo's width instead of measuring each item.
		setPrototypeDisplayValue(new String("kskdjsdkdjksjdkjskjdsjdkjskdjks"));

		if (DBConnection.isConnected())
		{
			loadModel();
		}
		
		// getItemCount is 0 when no model was loaded, so -1 is used to avoid selecting an index
		// that does not exist.
		setSelectedIndex(getItemCount() > 0 ? 0 : -1);
		
		// The listener is added last, so the selections made during construction fire no
		// PROPERTY_SELECT_SCAFFOLDER event.
		addItemListener(this);
	}

	/**
	 * Construct from the given model
	 */
	public ComboScaffolder(DCSComboBoxModel m)
	{
		super();
		
		setPrototypeDisplayValue(new String("kskdjsdkdjksjdkjskjdsjdkjskdjks"));
		
		useModel(m);
		
		addItemListener(this);
	}
	
	/**
	 * Do the work here for selecting the ComboBoxModel to use.
	 */
	private void useModel(DCSComboBoxModel m)
	{
		model = m;

		setEnabled(true);
		setModel(model);

		setSelectedIndex(getItemCount() > 0 ? 0 : -1);
	}

	/**
	 * Load this comboBox model
	 */
	public void loadModel()
	{
		useModel(Worker.getCBM(false,null));
		// The placeholder's shadow is null, so selecting it reports no scaffolder.
		model.insertElementAt("--Select--", null, 0);
	}
	
	/**
	 * Add a null element to the combo
	 */
	public void insertNullElement()
	{
		if (model != null)
		{
			// Calling this after loadModel adds a second placeholder, because loadModel already
			// inserts one.
			model.insertElementAt("--Select--", null, 0);
		}
	}
	
	/**
	 * Return the selected scaffolder
	 */
	public Worker getScaffolder()
	{
		if (model != null && getSelectedIndex() != -1)
		{
			return (Worker)model.getSelectedShadow();
		}

		return null;
	}

	/**
	 * Select a scaffolder
	 */
	public final void setScaffolder(Worker aScaffolder)
	{
		model.setSelectedViaShadow(aScaffolder);
	}
	
	/**
	 * Select a scaffolder
	 */
	public final void setScaffolder(Integer scaff)
	{
		Worker s = null;
		
		if (scaff != null)
		{
			try
			{
				// An id that is not found is ignored, so the selection falls back to the null
				// shadow, just as it does for a null id.
				s = Worker.findbyPK(scaff);
			}
			catch (JDataNotFoundException je) {}
		}
		
		model.setSelectedViaShadow(s);
	}
	
	/**
	 * Listen for changes of the scaffolder selection
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// A combo fires DESELECTED and then SELECTED on a change, so listeners may see the value
		// go to null first and then to the new scaffolder.
		Worker[] oldSel = this.selected;
		
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			Worker newSel = (Worker)model.getSelectedShadow();
		
			if (newSel != null)
			{
				this.selected = new Worker[1];
				this.selected[0] = newSel;
			}
			else
			{
				this.selected = null;
			}
		}
		else
		{
			this.selected = null;
		}
		
		// Fire the listenable
		firePropertyChange(PROPERTY_SELECT_SCAFFOLDER, oldSel, this.selected);
	}
	
	/**
	 * Return the selected scaffolder(s)
	 */
	public Worker[] getSelectedScaffolders()
	{
		return this.selected;
	}
}
