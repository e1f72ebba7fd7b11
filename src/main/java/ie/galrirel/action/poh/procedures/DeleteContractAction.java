package ie.galrirel.action.poh.procedures;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.action.BaseAction;
import ie.torletec.hire.Chead;
import ie.torletec.hire.ProcessDeleteContract;

import java.awt.event.ActionEvent;

/**
 * Deletes a hire contract of this depot: its items come back off hire on an adjustment docket.
 */
public class DeleteContractAction extends BaseAction
{
	public void doAction(ActionEvent e)
	{
		String number = Helper.msgBoxInput(Helper.getMasterFrame(), "Contract number", "");
		// Cancel gives null and stops. Otherwise the number is trimmed before parsing, so " 42 "
		// is contract 42.
		if (number == null)
			return;
		// Only contracts of the logged in depot are deleted; the location is never asked.
		int location = SystemInfo.getDepot().getCod();
		int contract = Integer.parseInt(number.trim());
		ProcessDeleteContract process = new ProcessDeleteContract();
		// no delivery: the adjustment docket goes out without a driver and truck
		process.setDriverRequired(false);
		process.setDocument(Chead.findbyLocationContract(location, contract));
		process.setContractLocation(location);
		process.setContractNumber(contract);
		process.completeProcess();
		// Reached only if completeProcess returns without throwing.
		Helper.msgBoxI(Helper.getMasterFrame(), "Contract " + contract + " deleted.", "Delete Contract");
	}
}
