/*
 * Builds and drives the five-step continuing hire invoice wizard and holds the state its steps
 * share: one ProcessCreateInvoices, the suspended and off-hire lists, the invoice list and its
 * totals. Steps 1 and 2 fill the lists, step 4 runs the calculation and appends invoices, and step
 * 5 reviews them. After confirmation, finish runs the final invoice processing through a Finish
 * worker. In test mode finish is disabled, so a test run stops at the review.
 */
package ie.torletec.hire.calc.wizard;

import ie.galrirel.JData.Helper;
import ie.galrirel.Messages;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessCreateInvoices;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.Loader;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.calc.Updater;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;
import ie.torletec.hire.consolidate.wizard.ui.InvoiceConsolidationWizardIFrame;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContinuingHireWizard extends AbstractWizard
{
	private ProcessCreateInvoices process = new ProcessCreateInvoices();
	private List suspended = new ArrayList();
	private List offhire = new ArrayList();
	private WrappedList invoices = new WrappedList(new ArrayList());
	private BigDecimal invoiceTotal = BigDecimal.valueOf(0);
	private BigDecimal goodsTotal = BigDecimal.valueOf(0);
	private boolean isTestOffhireCalculation = false;
	
	
	public ContinuingHireWizard()
	{
		super("Continuing Hire Calculation");
		
		// When configured to ask, a result of 0 turns on test mode and tags the title with TEST;
		// test mode is passed to step 2 and changes step 3's description.
		if (SystemConfiguration.isPromptForTestOffhireCalculation())
		{
			int result = Helper.msgBoxYesNo(
				Helper.getMasterFrame(),
					"Is this a 'test' calculation which will include off-hires?",
					"Test Offhire Calculation ?"
			);
			 
			if (result == 0)
			{
				isTestOffhireCalculation = true;
				name = "Continuing Hire Calculation ( TEST )";
			}	
		}
		/*
		 * If a 'test' calculation then disable finish....
		 */
		setFinishAllowed(!isTestOffhireCalculation);
		
		Step[] steps = new Step[5];
		
		ContinuingHireStep1 step1 = new ContinuingHireStep1();
		step1.setWizard(this);
		
		ContinuingHireStep2 step2 = new ContinuingHireStep2(isTestOffhireCalculation);
		step2.setWizard(this);

		ContinuingHireStep3 step3 = new ContinuingHireStep3();
		step3.setWizard(this);
		if (isTestOffhireCalculation)
			step3.setDescription("<html>Please note that the following contracts are marked as 'Off-hire' and<br/> will be included in the <b>TEST</b> calculation...</html>");
		
		ContinuingHireStep4 step4 = new ContinuingHireStep4();
		step4.setWizard(this);
		
		ContinuingHireStep5 step5 = new ContinuingHireStep5();
		step5.setWizard(this);
		
		
		steps[0] = step1;
		steps[1] = step2;
		steps[2] = step3;
		steps[3] = step4;
		steps[4] = step5;
		
		
		setSteps(steps);
		
		// The process starts consumable-only, the same default that step 4 restores on entry.
		process.setConsumableOnly(true);
		setProgressable(process);
	}
	
	ProcessCreateInvoices getProcess()
	{
		return process;
	}
	
	/**
	 * Step 1 stores ReviewObject wrappers here, and step 2 replaces them with the list left after
	 * releases.
	 */
	void setSuspended(List<ReviewObject> suspended)
	{
		this.suspended = suspended;
	}
	
	List getSuspended()
	{
		return suspended;
	}
	
	/**
	 * Set by step 2 and read by step 3.
	 */
	void setOffHire(List offhire)
	{
		this.offhire = offhire;
	}
	
	List getOffHire()
	{
		return offhire;
	}
	
	/**
	 * Recomputes both totals from scratch over the current invoice list; for example, invoices
	 * with tot 100 and 50 and goods 80 and 40 give totals of 150 and 120.
	 */
	public void calcTotal()
	{
		BigDecimal old = getInvoiceTotal();
		BigDecimal total = BigDecimal.valueOf(0);
		BigDecimal goods = BigDecimal.valueOf(0);
		
		Ihead invoice = null;
		Iterator iter = invoices.iterator();
		while (iter.hasNext())
		{
			invoice = (Ihead) iter.next();
			total = total.add(invoice.getTot());
			goods = goods.add(invoice.getGoods());
		}
		
		setInvoiceTotal(total);
		setGoodsTotal(goods);
		firePropertyChange(new PropertyChangeEvent(this, "invoice_total", old, getInvoiceTotal()));
		firePropertyChange(new PropertyChangeEvent(this, "goods_total", old, getGoodsTotal()));
	}

	public void finish()
	{
		int cont = Helper.msgBoxYesNo(Helper.getMasterFrame(), 
				"Are you absolutely sure you want to process these invoices?", "Confirm...");
		// Only an answer of 0 starts final processing; any other answer leaves the wizard open and
		// runs nothing.
		if (cont == 0)
		{
			Finish finish = new Finish();
			process.addProgressListener(finish);
			finish.go();
		}
	}
	
	/**
	 * Runs completeInvoiceProcessing with the wizard's process as its progress source, then
	 * announces completion.
	 */
	public class Finish extends DCSSwingWorker
	{
		public Finish()
		{
			super(ContinuingHireWizard.this.process);
		}
		
		public Void nonGui()
		{
			// An Updater is started for the duration of the final processing and stopped once it
			// returns.
			Updater updater = new Updater();
			updater.start();
			
			ContinuingHireWizard.this.process.completeInvoiceProcessing(true);
			updater.stopRunning();
			return null;
		}
		
		public void postGui()
		{
			// After the finish event, any invoices awaiting consolidation trigger an offer to open
			// the consolidation wizard.
			ContinuingHireWizard.this.firePropertyChange( new PropertyChangeEvent(ContinuingHireWizard.this, "finish", false, true) );
			
			if ( InvoiceConsolidationProcess.isRequired() )
				if (Messages.question("There are invoices awaiting consolidation...\nDo you want to consolidate them now?") == 0)
				{
					Loader.load(InvoiceConsolidationWizardIFrame.class);
				}
		}
	}
	
	public void cancel()
	{
		// Only announces cancellation; the process and its invoices are left untouched here.
		firePropertyChange( new PropertyChangeEvent(this, "cancel", false, true) );
	};
	
	WrappedList getInvoices()
	{
		return invoices;
	}
	
	public BigDecimal getInvoiceTotal()
	{
		return invoiceTotal;
	}
	
	public void setInvoiceTotal(BigDecimal total)
	{
		invoiceTotal = total;
	}
	
	public BigDecimal getGoodsTotal()
	{
		return goodsTotal;
	}
	
	public void setGoodsTotal( BigDecimal total)
	{
		goodsTotal = total;
	}
}
