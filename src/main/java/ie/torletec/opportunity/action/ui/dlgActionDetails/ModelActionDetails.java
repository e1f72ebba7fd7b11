/*
 * Supplies the action dialog with its three choice lists, a scheduled date and the ActionDAO being
 * edited, and saves that ActionDAO on request.
 */
package ie.torletec.opportunity.action.ui.dlgActionDetails;

import ie.galrirel.common.DCSComboBoxModel;
import ie.torletec.dao.ActionDAO;

import java.util.Date;

public interface ModelActionDetails {

	DCSComboBoxModel getActionTypeCBM();
	DCSComboBoxModel getPriorityCBM();
	Date getScheduledDate();
	DCSComboBoxModel getAssignToCBM();
	ActionDAO getActionDAO();
	void saveActionDAO();

}
