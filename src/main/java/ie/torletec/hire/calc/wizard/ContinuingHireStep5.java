/*
 * Shows the invoices and totals built in step 4 and lets the user drop individual invoices before
 * the wizard's finish; the user cannot step back from here.
 */
package ie.torletec.hire.calc.wizard;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.calc.wizard.ui.ContinuingHireStep5Panel;

import java.beans.PropertyChangeEvent;
import java.math.BigDecimal;

public class ContinuingHireStep5 extends Step
{

	public ContinuingHireStep5()
	{
		super("Review invoices", "Review the invoices created by the previous " +
				"step. Press the 'Finish' button to save them...",
			new ContinuingHireStep5Panel()
		);
	}

	public void initialise()
	{
		ContinuingHireWizard wizard = (ContinuingHireWizard) getWizard();
		
		// The totals come from the wizard, as last computed by calcTotal in step 4.
		WrappedList invoices = wizard.getInvoices();
		((ContinuingHireStep5Panel) getPanel()).setInvoices(invoices);
		
		((ContinuingHireStep5Panel) getPanel()).setInvoiceTotal( wizard.getInvoiceTotal() );
		((ContinuingHireStep5Panel) getPanel()).setGoodsTotal( wizard.getGoodsTotal() );
	}
	
	/**
	 * Returning false blocks going back to step 4, whose process appends to the wizard's invoice
	 * list.
	 */
	public boolean isPreviousable()
	{
		return false;
	}

	public void process()
	{
		
		
	}

	public String isValid()
	{
		return null;
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
		
		if ( event.getPropertyName().equals("invoices") )
		{
			( (ContinuingHireStep5Panel) getPanel() ).setInvoices( (WrappedList) event.getNewValue() );
		}
		else if ( event.getPropertyName().equals("remove_invoice") )
		{
			// A removed invoice is taken out of both the wizard's list and the process. The totals
			// are then recomputed over what remains, which fires new invoice_total and goods_total
			// values.
			ContinuingHireWizard wizard = (ContinuingHireWizard) getWizard();
			WrappedList invoices = wizard.getInvoices();
			
			Ihead invoice = (Ihead) event.getNewValue();
			invoices.remove(invoice);
			( (ContinuingHireWizard) getWizard() ).getProcess().removeInvoice(invoice);
			
			wizard.calcTotal();
		}
		else if ( event.getPropertyName().equals("invoice_total") )
		{
			( (ContinuingHireStep5Panel) getPanel() ).setInvoiceTotal( (BigDecimal) event.getNewValue() );
		}
		else if ( event.getPropertyName().equals("goods_total") )
		{
			( (ContinuingHireStep5Panel) getPanel() ).setGoodsTotal( (BigDecimal) event.getNewValue() );
		}
	}

	
		

}
