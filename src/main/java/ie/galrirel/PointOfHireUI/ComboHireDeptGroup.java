/*
 * Shows the groups of one hire department in a combo box, sorted by description and wrapped by
 * Helper.buildCBM so that each row's shadow is its HireDeptGroup. It starts disabled. When the
 * database is connected it loads an empty list, and setHireDept later rebuilds the whole model
 * from that department's groups. On every reload, an optional nullValue row with a null shadow
 * goes in at index 0.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

public class ComboHireDeptGroup extends JComboBox
{

private DCSComboBoxModel model = null;
private String nullValue;

public ComboHireDeptGroup()
{
	this(null);
}

public ComboHireDeptGroup(String nullValue)
{
	super();
	this.setPrototypeDisplayValue(new String("blehblehblehblehbleh"));
	this.setEnabled(false);
	this.nullValue = nullValue;
	if(!DBConnection.isConnected())
		return;
	loadModel(null);
	if(this.getModel().getSize() > 0)
		this.setSelectedIndex(0);
}

public void loadModel(HireDept hireDept)
{
	// A null department gives an empty list, so the combo holds only the nullValue row, if one was
	// set.
	if(hireDept == null)
		model = Helper.buildCBM(new ArrayList<HireDeptGroup>(), "descr");
	else
	{
		List<HireDeptGroup> hireDeptGroups = hireDept.getDeptGroups();	
		// Sorts, in place, the list that getDeptGroups returned.
		Collections.sort(hireDeptGroups, new Comparator<HireDeptGroup>() {
			public int compare(HireDeptGroup o1, HireDeptGroup o2)
			{
				return o1.getDescr().compareTo(o2.getDescr());
			}
		});
	
		model = Helper.buildCBM(hireDeptGroups, "descr");
	}
	if(nullValue != null)
		model.insertElementAt(nullValue, null, 0);

	setModel(model);
	setEnabled(true);
		
}

/**
 * This replaces the model, so any earlier selection is lost; call setHireDeptGroup after this, not
 * before.
 */
public void setHireDept(HireDept hireDept)
{
	loadModel(hireDept);
}

/**
*	Fetch whatever hire dept group is currently selected in the combo
*/
public HireDeptGroup getHireDeptGroup()
{
	HireDeptGroup result = null;
	if ( model != null || getSelectedIndex() != -1 )
		{
			result = (HireDeptGroup)(model.getSelectedShadow());
		}
		return result;
}

public final void setHireDeptGroup(HireDeptGroup hireDeptGroup)
{
	model.setSelectedViaShadow(hireDeptGroup);
}



}
