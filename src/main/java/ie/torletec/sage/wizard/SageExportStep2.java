/*
 * Second wizard step, which shows the transactions loaded in step 1 in a table and refuses to
 * continue if loading them failed. The wizard uses getColumns to build that table's model. isValid
 * returns a message to block the step, or null to allow it.
 */
package ie.torletec.sage.wizard;

import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.wizard.Step;
import ie.torletec.sage.ProcessExportBatches;
import ie.torletec.sage.wizard.ui.SageExportStep2Panel;

import java.beans.PropertyChangeEvent;

public class SageExportStep2 extends Step
{
	
	
	
	/**
	 * Constructor
	 */
	public SageExportStep2()
	{
		super("Review transactions", 
				"The following transactions were selected for export..." ,
				new SageExportStep2Panel());
		
	}

	/**
	 * Override initialise
	 */
	public void initialise()
	{
		
	}
	
	/**
	 * Override process
	 */
	public void process()
	{
		
	}
	
	/**
	 * Override valid
	 */
	public String isValid()
	{
		SageExportWizard wizard = (SageExportWizard)getWizard();
		
		ProcessExportBatches process = wizard.getProcess();
		
		// The error flag is read from the same ProcessExportBatches instance that step 1 ran.
		if (process.isError())
		{
			return "Cannot continue as an error occurred processing the transactions!";
		}
		
		return null;
	}
	

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
	}
	
	/**
	 * Get columns for the table
	 * @return LinkedMap
	 * 			columns
	 */
	@SuppressWarnings("unchecked")
	public LinkedMap getColumns()
	{
		// Keys are the column headings and values are the ExportBean property names that the table
		// model reads.
		LinkedMap columns = new LinkedMap();
		columns.put("Source", "sourceCode");
		columns.put("Batch", "batch");
		columns.put("Nominal", "nominal");
		columns.put("Description", "description");
		columns.put("Debit", "debit");
		columns.put("Credit", "credit");

		return columns;
	}




}
