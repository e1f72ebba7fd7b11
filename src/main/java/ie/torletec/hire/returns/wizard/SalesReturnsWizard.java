package ie.torletec.hire.returns.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.returns.ProcessSalesReturns;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Sales returns: items returned to stock on hire dockets are turned into credit notes (less any
 * restock charge). The steps review past items to restore, the returns waiting, the lines to
 * postpone or delete, and the credit notes made; Finish completes the credit notes.
 */
public class SalesReturnsWizard extends AbstractWizard
{
	/** The returned lines (RestockDetailBean) the process works on. */
	private final WrappedList generatedSales = new WrappedList(new ArrayList());
	private final List sales = new ArrayList();
	/**
	 * The process works on generatedSales itself, so lines the steps add or remove there are the
	 * ones it credits.
	 */
	private final ProcessSalesReturns process = new ProcessSalesReturns(generatedSales);
	/**
	 * Wraps the process's own list, so the credit notes it makes show through getCreditNotes.
	 */
	private final WrappedList creditNotes = new WrappedList(process.getCreditNotes());

	public SalesReturnsWizard()
	{
		super("Sales Returns");
		Step[] steps = { new SalesReturnsStep0(), new SalesReturnsStep1(), new SalesReturnsStep1a(), new SalesReturnsStep2() };
		for (Step s : steps)
			s.setWizard(this);
		setSteps(steps);
		setProgressable(process);
	}

	ProcessSalesReturns getProcess()
	{
		return process;
	}

	/** The returned lines to credit (shared with the process). */
	List getGeneratedSales()
	{
		return generatedSales;
	}

	/** The past items found in step 0. */
	List getSales()
	{
		return sales;
	}

	/** The credit notes generated (shared with the process). */
	WrappedList getCreditNotes()
	{
		return creditNotes;
	}

	@Override
	public void finish()
	{
		// Only a Yes answer (0) goes on.
		if (Helper.msgBoxYesNo(Helper.getMasterFrame(), "Are you sure you want to process these credit notes?", "Confirm...") != 0)
			return;
		new DCSSwingWorker(true)
		{
			@Override
			public Object nonGui()
			{
				// "finish" is fired from postGui, once process() has returned.
				process.process();
				return null;
			}

			@Override
			public void postGui()
			{
				SalesReturnsWizard.this.firePropertyChange(new PropertyChangeEvent(SalesReturnsWizard.this, "finish", false, true));
			}
		}.go();
	}

	@Override
	public void cancel()
	{
		// Cancel only fires the event; the lists and the process are left as they are.
		firePropertyChange(new PropertyChangeEvent(this, "cancel", false, true));
	}
}
