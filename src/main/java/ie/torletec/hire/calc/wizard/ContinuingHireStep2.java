/*
 * Lets the user review the suspended contracts gathered in step 1 and release any of them, saving
 * each contract's new suspended flag. It then fetches the off-hire contract lines for the chosen
 * customer or depot and hands the remaining suspended list and the off-hire lines to the shared
 * process and wizard. In test mode it passes an empty off-hire list to the process instead.
 */
package ie.torletec.hire.calc.wizard;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.ProcessCreateInvoices;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.Chead;
import ie.torletec.hire.calc.wizard.ui.ContinuingHireStep2Panel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public class ContinuingHireStep2 extends Step
{
	WrappedList suspended = new WrappedList(new ArrayList());
	boolean isTestOffhireCalculation = false;

	private List suspendedList = new ArrayList();
	
	public ContinuingHireStep2()
	{
		super("Review Suspended",
			"<html>Make sure the currently suspended contracts are ok. Resume them " +
			"if required...<br/>" +
			"<h4>Note: Proceeding with this step will permanently release any " +
			"contracts you select!</h4></html>",
			new ContinuingHireStep2Panel(new WrappedList(new ArrayList()))
		);
	}

	public ContinuingHireStep2(final boolean isTestOffhireCalculation)
	{
		super("Review Suspended",
			"<html>Make sure the currently suspended contracts are ok. Resume them " +
			"if required...<br/>" +
			"<h4>Note: Proceeding with this step will permanently release any " +
			"contracts you select!</h4></html>",
			new ContinuingHireStep2Panel(new WrappedList(new ArrayList()))
		);
		
		this.isTestOffhireCalculation = isTestOffhireCalculation;
	}
	
	public void initialise()
	{
		// Runs later on the Swing event thread, where it takes the wizard's suspended list built
		// by step 1 and shows it in the panel.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				suspendedList =	((ContinuingHireWizard) getWizard()).getSuspended();
				((ContinuingHireStep2Panel) getPanel()).setSuspended( new WrappedList(suspendedList) );
			}
		});	
			
	}

	public void process()
	{
		ProcessCreateInvoices process = ( (ContinuingHireWizard) getWizard() ).getProcess();
		ContinuingHireWizard wizard = (ContinuingHireWizard) getWizard();
		
		// A copy, so released entries can be dropped while the original list is still being
		// iterated.
		List modifiedSuspendList = new ArrayList(suspendedList);
		
		Iterator iter = suspendedList.iterator();
		while (iter.hasNext())
		{
			Chead head = (Chead) iter.next();
			
			final String transactionName = "Save_Cheads";
			// Each contract is saved in its own transaction; if one save fails, only that contract
			// rolls back and those already committed stay saved.
			DBConnection.startTransaction(transactionName);
			boolean success = false;
			ReviewObject review = (ReviewObject) head;
			try
			{
				// A contract marked for release is saved as not suspended and removed from the
				// copy; the others are saved still suspended.
				head.setSuspended( !(review.getRelease()) );
				head.save();
				head.saveAllDetails();
				
				if (review.getRelease())
					modifiedSuspendList.remove(head);
				
				success = true;
			}
			catch (JDataUserException exc)
			{
				throw new WrappedException(exc);
			}
			finally
			{
				DBConnection.commitOrRollback(transactionName, success);
			}
		}
		
		List<Chdetail> offhire = Chdetail.getOffHire(process.getCustomer(), process.getDepot());

		process.setSuspended(modifiedSuspendList);
		wizard.setSuspended(modifiedSuspendList);
		wizard.setOffHire(offhire);
		
		// In test mode the process gets an empty off-hire list, while the wizard keeps the full
		// list for step 3 to display.
		if (!isTestOffhireCalculation)
		{
			process.setOffhireLines(offhire);
		}
		else
		{
			process.setOffhireLines(new ArrayList<Chdetail>());				
		}
		process.setTestCalculation(isTestOffhireCalculation);
	}

	public String isValid()
	{
		return null;
	}
	
	

}
