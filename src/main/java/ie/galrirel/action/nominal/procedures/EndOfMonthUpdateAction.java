/*
 * Runs the nominal end-of-period update only if there are no outstanding batches and the
 * confirmation dialog returns true. Outstanding batches give an information message instead.
 */
package ie.galrirel.action.nominal.procedures;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.nominal.Nominal;
import ie.galrirel.accounts.nominalUI.dlgNominalEndOfPeriod;
import ie.galrirel.action.BaseAction;

import java.awt.event.ActionEvent;

public class EndOfMonthUpdateAction extends BaseAction
{

	public void doAction(ActionEvent e)
	{
		if ( Nominal.outstandingBatches() == true )
		{
			Helper.msgBoxI(HelperSwing.getDesktop(), "There are outstanding batches for this period", "Nominal End of Period");
		}
		else
		{
			if ( dlgNominalEndOfPeriod.getValue() == true )
			{
				// The update runs on a new thread, so doAction returns at once instead of waiting
				// for it to finish.
				Thread tread = new Thread(  new Runnable(){
					public void run()
					{
						Nominal.peformEndMonth();
					}
				});
				tread.start();
			}	
		}
	}

}
