/*
 * First wizard step, where the user picks the period to export. The chosen period arrives as a
 * "period" property change and is stored. process passes it to the wizard's shared
 * ProcessExportBatches, which loads the transactions that the next step displays. The wizard later
 * reads getPeriod to name the export file.
 */
package ie.torletec.sage.wizard;

import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.Period;
import ie.galrirel.wizard.Step;
import ie.torletec.sage.ProcessExportBatches;
import ie.torletec.sage.wizard.ui.SageExportStep1Panel;

import java.beans.PropertyChangeEvent;

public class SageExportStep1 extends Step
{
	
	private Period period;
	
	
	/**
	 * Constructor
	 */
	public SageExportStep1()
	{
		super("Select period for export", 
				"Select the period whose transactions you would like to export" +
				" and click next to continue...",
				new SageExportStep1Panel());
		
		// init runs after the superclass constructor has stored the panel, so getPanel already
		// returns it.
		SageExportStep1Panel panel = (SageExportStep1Panel)getPanel();
		
		panel.init();
		
	}

	/**
	 * Override initialise
	 */
	public void initialise()
	{
		
	}
	
	/**
	 * Override valid
	 */
	public String isValid()
	{
		// Always reports valid; a period that was never chosen is not checked here.
		return null;
	}
	
	/**
	 * Return period
	 * @return Period
	 */
	public Period getPeriod()
	{
		return this.period;
	}
	
	/**
	 * Override process
	 */
	public void process()
	{
		SageExportWizard wizard = (SageExportWizard)getWizard();
		
		ProcessExportBatches process = wizard.getProcess();
		
		// Progress from loading the batches is reported to this step's worker.
		process.addProgressListener(getWorker());
		
		process.process(this.period);
	}
	
	private class Worker extends DCSSwingWorker 
	{
		public Worker()
		{
			super();
		}

		@Override
		public Void nonGui() 
		{
			return null;
		}

		
		
	}
	

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
		
		String name = event.getPropertyName();
		Object value = event.getNewValue();
		
		// Only the "period" property is kept here; every event still reaches the superclass first.
		if (name.equals("period"))
		{
			this.period = (Period)value;
		}
	}

}
