/*
 * Runs the plant register upgrade at most once from a Swing action. It counts phistory rows whose
 * pcost is set and starts PlantRegisterUpgrade under a DlgProgressMonitor only when that count is
 * zero; otherwise it tells the user the upgrade already ran.
 */
package ie.torletec.hire.equipment.ui.Action;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.task.DlgProgressMonitor;
import ie.torletec.hire.equipment.process.PlantRegisterUpgrade;

import java.awt.event.ActionEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;

public class UpgradePlantRegisterAction extends AbstractAction
{
	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean runUpgrade = false;
		try
		{
			PreparedStatement stat = DBConnection.getConnection().prepareStatement("select count(*) as cnt from phistory where pcost is not null");
			ResultSet rs = stat.executeQuery();
			rs.next();
			
			int count = rs.getInt("cnt");
			// Any row with pcost filled in counts as proof the upgrade ran, so a single such row
			// blocks a rerun.
			if (count == 0)
			{
				runUpgrade = true;
			}
		}
		catch (SQLException ex)
		{
			// If the check query fails, the action stops here and nothing is run.
			Helper.msgBoxI(Helper.getMasterFrame(), "Unable to check whether the plant register Upgrade has been run: " + ex.getMessage(), "Error");
			return;
		}
		
		if (runUpgrade)
		{
			//perform process
			DlgProgressMonitor dlg = new DlgProgressMonitor();
			dlg.run(new PlantRegisterUpgrade());
		}
		else
		{
			Helper.msgBoxI(Helper.getMasterFrame(), "The plant register Upgrade has been run already.", "Process Run Already");
		}
	}

}
