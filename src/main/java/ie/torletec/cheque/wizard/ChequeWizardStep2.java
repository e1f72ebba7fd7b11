/*
 * Holds the second wizard step, which sets the cheque numbering and builds the cheque run.
 * initialise shows the next number, the number of cheques and the last number. An edit to the next
 * number is written to the wizard and the last number is recalculated. isValid asks for
 * confirmation before the user leaves the step, and process then fills the wizard's run from the
 * selected ledgers.
 */
package ie.torletec.cheque.wizard;

import ie.galrirel.Messages;
import ie.galrirel.wizard.Step;
import ie.torletec.cheque.PurchaseLedgerChequeRun;
import ie.torletec.cheque.wizard.ui.ChequeWizardStep2Panel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;

public class ChequeWizardStep2 extends Step implements PropertyChangeListener{
	public static final String _NEXT = "next_cheque";
	public static final String _COUNT = "cheque_count";
	public static final String _LAST = "last_cheque";

	public ChequeWizardStep2() {
		super("Cheque numbers", "<html>Enter the next cheque number and make sure the correct paper is loaded in the printer.</html>", new ChequeWizardStep2Panel());
	}

	public void initialise() {
		ChequeWizardStep2Panel panel = (ChequeWizardStep2Panel) this.getPanel();
		ChequeWizard wizard = (ChequeWizard) this.getWizard();
		ChequeWizardStep1 step1 = (ChequeWizardStep1) wizard.getSteps()[0];
		int cheques = step1.getPurchaseLedgers().size();
		int next =  wizard.getNextCheque();
		panel.setNext(next);
		panel.setNumberOfCheques(cheques);
		// The last number is next + count - 1: next 500 with 3 cheques gives 502, and with no
		// cheques it is 499.
		panel.setLast(next + cheques - 1);
	}

	public void process() {
		ChequeWizard wizard = (ChequeWizard) this.getWizard();
		PurchaseLedgerChequeRun process = wizard.getChequeRun();
		process.setEntries(wizard.getPurchaseLedgers());
		// The run reports its progress to this step's worker.
		process.addProgressListener(this.getWorker());
		// The starting number was already set on the run by the wizard, so only the entries are
		// added here.
		process.process();
	}
	
	@Override
	public String isValid() {
		int answer = 0;
		ChequeWizard wizard = (ChequeWizard) this.getWizard();
		// The change warning is shown only when the number differs from the value read from the
		// control record.
		if(wizard.getNextCheque() != wizard.getOriginalNextCheque())
		{
			// A No reply to either question returns the empty string instead of null.
			answer = Messages.question("Changing the next cheque number will permanently update the control information.\nAre you sure you want to do this?");
			if (answer == JOptionPane.NO_OPTION) {
				return "";
			}
		}

		// This confirmation is asked every time, whether or not the number changed.
		answer = Messages.question("The system will now generate the data for the cheque run...\nYou will not be able to reverse this step!\nAre you sure you want to continue?");
		return answer == JOptionPane.NO_OPTION ? "" : null;
	}

	public void propertyChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		Object value = event.getNewValue();

		ChequeWizard wizard = (ChequeWizard) this.getWizard();
		ChequeWizardStep2Panel panel = (ChequeWizardStep2Panel) this.getPanel();

		// Only edits to the next number are handled; the count and last number are set only by
		// this step.
		if (name.equals(_NEXT)) {
			Integer next = null;
			try
			{
				// Text that is not a number puts the original control number back on the panel and
				// in the wizard.
				next = Integer.valueOf(value.toString());
			}catch(NumberFormatException num){
				Messages.error("Invalid next cheque number!");
				wizard.setNextCheque(wizard.getOriginalNextCheque());
				panel.setNext(wizard.getOriginalNextCheque());
				panel.setLast(wizard.getOriginalNextCheque() + wizard.getNumberOfCheques() - 1);
				return;
			}

			if (next != null) {
				wizard.setNextCheque(next);
				// Only the last number is recalculated, because the panel already shows the next
				// number the user typed.
				panel.setLast(next + wizard.getNumberOfCheques() - 1);
			}
		}
	}




}
