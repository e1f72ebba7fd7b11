/*
 * Shows every hire department in a combo box, sorted by description and built through
 * Helper.buildCBM so that each row carries its HireDept as a shadow object for getHireDept and
 * setHireDept. If the database is not connected, the combo stays disabled and empty. Otherwise
 * loadModel fills and enables it, optionally adding a leading row with a null shadow.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.hire.HireDept;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComboBox;

public class ComboHireDept extends JComboBox
{

private DCSComboBoxModel model = null;
private String nullValue;

public ComboHireDept()
{
	this(null);
}

public ComboHireDept(String nullValue)
{
	super();
	// The prototype text sets the combo's preferred width, so Swing does not size it from the
	// loaded descriptions.
	this.setPrototypeDisplayValue(new String("blehblehblehblehbleh"));
	this.setEnabled(false);
	this.nullValue = nullValue;
	if(!DBConnection.isConnected())
		return;
	loadModel();
	// When nullValue was given, index 0 is that null-shadow row, so nothing real is preselected.
	if(this.getModel().getSize() > 0)
		this.setSelectedIndex(0);
}

private void loadModel()
{
	List<HireDept> hireDepts = HireDept.listAllHireDepts();

	Collections.sort(hireDepts, new Comparator<HireDept>() {
		public int compare(HireDept o1, HireDept o2)
		{
			return o1.getDescr().compareTo(o2.getDescr());
		}
	});
	

	model = Helper.buildCBM(hireDepts, "descr");
	if(nullValue != null)
		model.insertElementAt(nullValue, null, 0);
	setModel(model);
	setEnabled(true);	
}

/**
*	Fetch whatever hire dept is currently selected in the combo
*/
public HireDept getHireDept()
{
	HireDept result = null;
	if ( model != null || getSelectedIndex() != -1 )
		{
			result = (HireDept)(model.getSelectedShadow());
		}
		return result;
}

public final void setHireDept(HireDept hireDept)
{
	model.setSelectedViaShadow(hireDept);
}



}
