/*
 * Two-step wizard that exports a period's transactions to a Sage file. The constructor creates a
 * single ProcessExportBatches whose data list is shared by the step 2 table model and by
 * ProcessExportSageFile, so the table and the file work from the same beans. Step 1 loads the
 * batches for the chosen period. finish asks for confirmation, then runs the file export on a
 * background Finish worker using step 1's period and fires "finish" when it is done. cancel only
 * fires "cancel".
 */
package ie.torletec.sage.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.torletec.sage.ExportBean;
import ie.torletec.sage.ProcessExportBatches;
import ie.torletec.sage.ProcessExportSageFile;
import ie.torletec.sage.wizard.ui.SageExportStep2Panel;

import java.beans.PropertyChangeEvent;

import javax.swing.JOptionPane;

public class SageExportWizard extends AbstractWizard
{
	
	private ProcessExportBatches process;
	
	private WrappedList batches;
	
	private ProcessExportSageFile export;
	
	/**
	 * Constructor
	 */
	@SuppressWarnings("unchecked")
	public SageExportWizard()
	{
		super("Sage Export");
		
		process = new ProcessExportBatches();
		
		batches = process.getData();
		
		// The export receives the same list the batch process fills, not a copy taken at this
		// point.
		export = new ProcessExportSageFile(batches);
		
		// Order matters: Finish reads getSteps()[0] as SageExportStep1.
		Step[] steps = new Step[2];
		
		SageExportStep1 step1 = new SageExportStep1();
		// Each step needs its wizard set, because its process and isValid methods call getWizard.
		step1.setWizard(this);
		
		SageExportStep2 step2 = new SageExportStep2();
		step2.setWizard(this);
		
		steps[0] = step1;
		steps[1] = step2;
		
		setSteps(steps);
		
		//initial setup of table with batch data
		BeanTableModel<ExportBean> model = new BeanTableModel(this.batches, step2.getColumns(), new ExportBean());
		SageExportStep2Panel panel = (SageExportStep2Panel)step2.getPanel();
		panel.setModel(model);
	

	}
	
	/**
	 * Return 'process'
	 * @return ProcessExportBatches
	 * 			instance
	 */
	public ProcessExportBatches getProcess()
	{
		return this.process;
	}
	
	/**
	 * Get the batches
	 * @return WrappedList
	 * 		list of batches
	 */
	public WrappedList getBatches() {
		return batches;
		
	}
	/** Override finish()
	 * This.finish will Export the batches to a file
	 **/
	public void finish()
	{
		if (isFinishAllowed())
		{
			if (Helper.msgBoxYesNo(Helper.getMasterFrame(), "Are you absolutely sure you want to export this data?", "Confirm...") == JOptionPane.YES_OPTION)
			{
				Finish finish = new Finish();
				// The worker is registered on the batch process's progress events; every confirmed
				// finish adds another listener.
				process.addProgressListener(finish);
				finish.go();
			}
			

		}
	}
	
	/**
	 * Worker class for delaying the final process.
	 */
	public class Finish extends DCSSwingWorker
	{

		/**
		 * Constructor
		 */
		public Finish()
		{
			super(true);
		}
		
		/**
		 * Override non gui method
		 */
		@Override
		public Void nonGui()
		{
			
			// The period must be set before export.process, which builds the file name from it.
			export.setPeriod(((SageExportStep1)getSteps()[0]).getPeriod());
			
			export.process();
			
			return null;
		}
		
		/**
		 * Override post GUI - fire finished message!
		 */
		@Override
		public void postGui()
		{
			// Runs after nonGui completes and tells listeners that the wizard has finished.
			SageExportWizard.this.firePropertyChange(new PropertyChangeEvent(SageExportWizard.this, "finish", false, true));
		}
	}
	
	
	
	/**
	 * Override cancel()
	 */
	public void cancel()
	{
		firePropertyChange(new PropertyChangeEvent(this, "cancel", false, true));
	}

}
