/*
 * Holds the final wizard step, which lists the ledgers selected in step one before printing. It
 * cannot be left backwards, and it always counts as valid.
 */
package ie.torletec.cheque.wizard;

import ie.galrirel.wizard.Step;
import ie.torletec.cheque.wizard.ui.ChequeWizardStep3Panel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChequeWizardStep3 extends Step implements PropertyChangeListener{
	public ChequeWizardStep3() {
		super("Print Cheques", "<html>Print the cheques generated in this run</html>", new ChequeWizardStep3Panel());
	}

	public void initialise() {
		ChequeWizard wizard = (ChequeWizard) this.getWizard();
		ChequeWizardStep3Panel panel = (ChequeWizardStep3Panel) this.getPanel();
		// The panel shows the same collection that step one holds, not a copy made here.
		panel.setData(((ChequeWizardStep1)wizard.getSteps()[0]).getPurchaseLedgers());
	}

	public void process() {
	}
	
	@Override
	public boolean isPreviousable() {
		// Returning false stops the user going back once step two has generated the run.
		return false;
	}

	@Override
	public String isValid() {
		return null;
	}

	public void vetoableChange(PropertyChangeEvent event) {
		String name = event.getPropertyName();
		Object value = event.getNewValue();

		ChequeWizard wizard = (ChequeWizard) this.getWizard();
	}

}
