/*
 * Runs the invoice calculation on the shared process behind a progress dialog. The panel's
 * consumable-only flag, end date and cutoff date are forwarded to the process as they change.
 * process then fixes discounts, runs the calculation with an Updater running and the calendar's
 * already-charged update flag on, and appends the resulting invoices to the wizard before
 * recalculating its totals.
 */
package ie.torletec.hire.calc.wizard;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessCreateInvoices;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.calc.DiscountFixer;
import ie.torletec.hire.calc.HireCalendarCalculation;
import ie.torletec.hire.calc.Updater;
import ie.torletec.hire.calc.wizard.ui.ContinuingHireStep4Panel;

import java.beans.PropertyChangeEvent;
import java.util.Date;
import java.util.List;

public class ContinuingHireStep4 extends Step
{
	private ProcessCreateInvoices process = null;
	
	public ContinuingHireStep4()
	{
		super("Select Contracts", "Select the contracts you wish to run " +
				"the invoice calculation for...", 
			new ContinuingHireStep4Panel()
		);
		
		setProgressDialogVisible(true);
	}

	public void initialise()
	{
		ContinuingHireStep4Panel panel = (ContinuingHireStep4Panel) getPanel();
		
		// Each time the step is entered, the end date defaults to the operating date and
		// consumable-only is reset to true.
		panel.setEndDate( SystemInfo.getOperatingDate() );
		((ContinuingHireWizard) getWizard()).getProcess().setConsumableOnly(true);
	}

	public void process()
	{
		getWorker().setIndeterminate(true);
		getWorker().setNote("Checking contract detail discounts...");
		DiscountFixer.fix();

		getWorker().setNote("Processing contracts...");
		process = ((ContinuingHireWizard) getWizard()).getProcess();
		
		Updater updater = new Updater();
		updater.start();
		
		HireCalendarCalculation.setUpdateAlreadyCharged(true);
		process.process();
		HireCalendarCalculation.setUpdateAlreadyCharged(false);
		
		updater.stopRunning();
		
		List<Ihead> invoices = process.getAllInvoices();
		ContinuingHireWizard wizard = (ContinuingHireWizard) getWizard();
		// Invoices are added to the wizard's list, not swapped in for it; step 5 shows and totals
		// that list.
		wizard.getInvoices().addAll(invoices);
		wizard.calcTotal();

		((ContinuingHireWizard) getWizard()).getProcess().removeProgressListener( getWorker() );
	}
	
	public void cancel()
	{
		// Uses the process captured by process(), so it acts on the run started there.
		process.setCancelled(true);
	}
	
	public void addListeners()
	{
		((ContinuingHireWizard) getWizard()).getProcess().addProgressListener(getWorker());
	}

	public String isValid()
	{
		return null;
	}
	
	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
		String name = event.getPropertyName();
		Object value = event.getNewValue();
		ProcessCreateInvoices process = ( (ContinuingHireWizard) getWizard() ).getProcess();
		
		if (name == "consumable_only")
		{
			process.setConsumableOnly((Boolean) value);
		}
		else if (name == "end_date")
		{
			process.setCalcUpToDate((Date) value);
		}
		else if (name == "cutoff_date")
		{
			process.setCutoffDate((Date) value);
		}
	}
}
