/*
 * Owns one InvoiceConsolidationProcess, which both steps share through getProcess and which is
 * registered as the wizard's progressable. After the steps fill and generate it, finish asks for
 * confirmation and runs the process in a Finish worker, whose postGui fires a "finish" property
 * change; cancel fires "cancel".
 */
package ie.torletec.hire.consolidate.wizard;

import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.consolidate.process.InvoiceConsolidationProcess;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

import javax.swing.JOptionPane;

public class InvoiceConsolidationWizard extends AbstractWizard
{
  private InvoiceConsolidationProcess process = new InvoiceConsolidationProcess();
  
  public InvoiceConsolidationWizard()
  {
    super("Invoice Consolidation Wizard");
    
    ConsolidationStep1 step1 = new ConsolidationStep1();
    // Each step gets this wizard before setSteps so it can reach the shared process.
    step1.setWizard(this);
    ConsolidationStep2 step3 = new ConsolidationStep2();
    step3.setWizard(this);
         
    setSteps(new Step[] { step1, step3 });
    setProgressable(process);
  }
  

  InvoiceConsolidationProcess getProcess()
  {
  	return process;
  }

  public Collection<Ihead> getInvoices()
  {
  	return process.getInvoices();
  }
  

  public void finish()
  {
	  int ans = ie.galrirel.JData.Helper.msgBoxYesNo(ie.galrirel.JData.Helper.getMasterFrame(),
			  "Are you absolutely sure you want to consolidate these invoices?",
			  "Confirm...");
	  if (ans == JOptionPane.YES_OPTION)
	  {
		  Finish finish = new Finish();
		  finish.go();
	  }
  }

  /**
   * Worker bound to the outer wizard's process: nonGui runs process(), and postGui announces
   * completion by firing finish false to true.
   */
  public class Finish extends DCSSwingWorker
  {
  	
  	public Finish()
  	{
  		super(InvoiceConsolidationWizard.this.process);
  	}
  	
  	public Void nonGui()
  	{
  		InvoiceConsolidationWizard.this.process.process();
  		
  		return null;
  	}
  	
  	public void postGui()
  	{
  	  InvoiceConsolidationWizard.this.firePropertyChange(new PropertyChangeEvent(InvoiceConsolidationWizard.this, "finish", false, true));
  	}
  }
  
  public void cancel()
  {
    firePropertyChange(new PropertyChangeEvent(this, "cancel", false, true));
  }
}
