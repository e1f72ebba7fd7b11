/*
 * Runs a three-step cheque printing wizard: step one collects purchase ledger payments, step two
 * sets the starting cheque number and generates the cheque run, and step three shows the result
 * before finish prints it. The wizard owns the shared state that the steps read through
 * getWizard(): the cheque number from the control record, the number the user chose, and the
 * PurchaseLedgerChequeRun that step two fills and finish prints. setNextCheque keeps the chosen
 * number and the run's starting number in step.
 */
package ie.torletec.cheque.wizard;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.wizard.AbstractWizard;
import ie.galrirel.wizard.Step;
import ie.torletec.cheque.PrintCheques;
import ie.torletec.cheque.PurchaseLedgerChequeRun;
import ie.torletec.cheque.data.ChequePrintControl;

import java.beans.PropertyChangeEvent;
import java.util.Collection;

public class ChequeWizard extends AbstractWizard{
	private int originalNextCheque = 0;
	private int nextCheque = 0;
	private PurchaseLedgerChequeRun chequeRun = new PurchaseLedgerChequeRun();
	private ChequeWizardStep1 step1 = new ChequeWizardStep1();
	
	public ChequeWizard(){
		super("Cheque Printing Wizard");
		
		try
		{
			// Reads control record 1; if it does not exist, numbering starts at 1.
			this.originalNextCheque = ChequePrintControl.findbyPK(1).getNextChequeNumber();
		}catch(JDataNotFoundException nf){
			this.originalNextCheque = 1;
		}
		this.nextCheque = this.originalNextCheque;
		// The run gets its starting number now, so it is correct even if the user never edits the
		// number in step two.
		chequeRun.setStarting(this.nextCheque);

		Step[] steps = new Step[3];

		step1.setWizard(this);

		ChequeWizardStep2 step2 = new ChequeWizardStep2();
		step2.setWizard(this);
		
		ChequeWizardStep3 step3 = new ChequeWizardStep3();
		step3.setWizard(this);
		
		// The order matters: the steps and getNumberOfCheques fetch step one as getSteps()[0].
		steps[0] = step1;
		steps[1] = step2;
		steps[2] = step3;
		
		this.setSteps(steps);
	}
	
	public ChequeWizard(Collection<PurchaseLedger> data){
		this();
		// Adds the given ledgers to the collection that step one returns, on top of any data it
		// already holds.
		step1.getPurchaseLedgers().addAll(data);
	}
	
	public void cancel(){
		this.firePropertyChange(new PropertyChangeEvent(this, "cancel", false, true));
	}
	
	public void finish(){
		// Finish is turned off first so a second click cannot start another print while this one
		// runs.
		super.setFinishAllowed(false);

		PrintCheques print = new PrintCheques(chequeRun.getCheques());
		Finish finish = new Finish(print);
		print.addProgressListener(finish);
		// The worker prints in nonGui and then fires the "finish" event from postGui.
		finish.go();
	}
	
	public class Finish extends DCSSwingWorker{
		private PrintCheques print;
		public Finish(PrintCheques p){
			this.print = p;
			this.print.addProgressListener(this);
		}

		@Override
		public Void nonGui() {
			print.print();
			return null;
		}
		
		public void postGui(){
			ChequeWizard.this.firePropertyChange(new PropertyChangeEvent(ChequeWizard.this, "finish", false, true));
		}
		
	}
	
	public Collection<PurchaseLedger> getPurchaseLedgers(){
		return step1.getPurchaseLedgers();
	}

	public int getNextCheque() {
		return nextCheque;
	}

	public void setNextCheque(int nextCheque) {
		this.nextCheque = nextCheque;
		// The run's starting number must follow every change, or the printed numbers would differ
		// from the numbers the panel shows.
		this.chequeRun.setStarting(nextCheque);
	}
	
	public int getNumberOfCheques(){
		// Each selected ledger counts as one cheque, so three ledgers give a count of 3.
		return ((ChequeWizardStep1)super.getSteps()[0]).getPurchaseLedgers().size();
	}

	public int getOriginalNextCheque() {
		return originalNextCheque;
	}

	public PurchaseLedgerChequeRun getChequeRun() {
		return chequeRun;
	}

}
