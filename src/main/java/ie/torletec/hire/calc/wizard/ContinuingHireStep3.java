/*
 * Shows the off-hire contract lines that step 2 stored on the wizard; the step has nothing to
 * process or validate.
 */
package ie.torletec.hire.calc.wizard;

import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.calc.wizard.ui.ContinuingHireStep3Panel;

import java.util.List;

import javax.swing.SwingUtilities;

public class ContinuingHireStep3 extends Step
{

	public ContinuingHireStep3()
	{
		super("Review 'Off-hire'", "<html>Please note that the following " +
				"contracts are marked as 'Off-hire' and<br/>won't be " +
				"included in the calculation...</html>",
			new ContinuingHireStep3Panel()
		);
	}

	public void initialise()
	{
		// Deferred to the Swing event thread, it reads the wizard's off-hire list each time the
		// step is entered.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				List offhire = ((ContinuingHireWizard) getWizard()).getOffHire();
				((ContinuingHireStep3Panel) getPanel()).setOffHire( new WrappedList(offhire) );
			}
		});	
		
	}

	public void process()
	{

	}

	public String isValid()
	{
		return null;
	}
	
	

}
