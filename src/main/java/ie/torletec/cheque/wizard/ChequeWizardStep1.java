/*
 * Holds the first wizard step, where the user searches for payments to pay by cheque. Property
 * changes from the panel set the dates, transaction type and ignore flag on a
 * ProcessSelectPayments, and a "search" event runs it. Its result collection is the list of
 * ledgers that later steps and the wizard read through getPurchaseLedgers. The panel starts with
 * transaction type 12 and with both dates set to the operating date.
 */
package ie.torletec.cheque.wizard;

import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.purchases.PLTransType;
import ie.galrirel.accounts.purchases.PurchaseLedger;
import ie.galrirel.wizard.Step;
import ie.torletec.cheque.ProcessSelectPayments;
import ie.torletec.cheque.wizard.ui.ChequeWizardStep1Panel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Date;

public class ChequeWizardStep1 extends Step implements PropertyChangeListener{
	public static final String _DATE_FROM = "date_from";
	public static final String _DATE_TO = "date_to";
	public static final String _TYPE = "type";
	public static final String _IGNORE = "ignore";
	public static final String _SEARCH = "search";

	private ProcessSelectPayments process = new ProcessSelectPayments();

	public ChequeWizardStep1() {
		super("Select cheques...", "<html>Search for payments you wish to print cheques for</html>", new ChequeWizardStep1Panel());
		ChequeWizardStep1Panel panel = (ChequeWizardStep1Panel) this.getPanel();
		// The panel is handed the same collection the search fills.
		panel.setData(process.getData());
		
		panel = (ChequeWizardStep1Panel) this.getPanel();
		panel.setType(PLTransType.findbyPK((short)12));
		
		// Both bounds start on the operating date, so by default the search covers one day.
		panel.setFrom(SystemInfo.getOperatingDate());
		panel.setTo(SystemInfo.getOperatingDate());
	}

	public void initialise() {
	}

	public void process() {
	}
	
	public Collection<PurchaseLedger> getPurchaseLedgers(){
		return process.getData();
	}

	@Override
	public String isValid() {
		// Returning null means the step is always valid and the user can move on, even with no
		// ledgers selected.
		return null;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		// The base class handles the event before it is mapped to the search criteria.
		super.propertyChange(event);

		String name = event.getPropertyName();
		Object value = event.getNewValue();

		if (name.equals(_DATE_FROM)) {
			process.setFrom((Date)value);
		}
		else if (name.equals(_DATE_TO)) {
			process.setTo((Date)value);
		}
		else if (name.equals(_TYPE)) {
			process.setType((PLTransType)value);
		}
		else if (name.equals(_IGNORE)) {
			// The flag arrives as an Integer: 1 turns it on and any other value turns it off; a
			// null value would fail on unboxing.
			process.setIgnore(1 == (Integer)value);
		}
		else if (name.equals(_SEARCH)) {
			// The search runs with whatever criteria earlier events have set.
			process.execute();
		}
	}

}
