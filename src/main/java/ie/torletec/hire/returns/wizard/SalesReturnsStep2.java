/*
 * Final wizard step that lists the credit notes generated by the earlier steps for editing,
 * showing their date, customer and amount. The table is bound directly to the wizard's credit note
 * list, so when a finished event removes a note from that list, the note drops out of the view.
 * Going back from this step is disabled.
 */
package ie.torletec.hire.returns.wizard;

import ie.galrirel.accounts.sales.ProcessCreditNoteSimple;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.returns.wizard.ui.SalesReturnsStep2Panel;

import java.beans.PropertyChangeEvent;

public class SalesReturnsStep2 extends Step {

	public SalesReturnsStep2() {
		super("Edit Credit Notes",
			  "Edit the returns you wish to change. Then click 'Finish' to process them...",
			  new SalesReturnsStep2Panel());
	}
	
	public void initialise() {
	    SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
	    SalesReturnsStep2Panel panel = (SalesReturnsStep2Panel)getPanel();
	    // As in the other steps, a blank bean of the row type is passed alongside the list to the
	    // table model.
	    panel.setModel(new BeanTableModel<ProcessCreditNoteSimple>(wizard.getCreditNotes(), getColumns(), new ProcessCreditNoteSimple()));
	}
	
	public boolean isPreviousable() {
		/**
		 * Once you advance, there's no going back...
		 */
		return false;
	}
	
	public void process() {
	}
	
	public String isValid() {
	    SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
	    wizard.getProcess();
	    
	    return null;
	}

	public void vetoableChange(PropertyChangeEvent event) {
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
	    String  name = event.getPropertyName();
	    Object  value = event.getNewValue();
	    
	    SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
	    wizard.getProcess();

	    // A finished event carries the credit note itself as its new value; it is removed from the
	    // same list the table shows, so it leaves the view.
	    if (name.equals("finished")){	
			/**
			 * Remove from the presentation...
			 */
	    	wizard.getCreditNotes().remove(value);
	    }
	}
	
	public LinkedMap getColumns() {

		LinkedMap map = new LinkedMap();
		map.put("Date", "date");
		map.put("Code", "customerCode");
		map.put("Customer", "customerName");
		map.put("Amount", "amount");
		return map;
	}	
}
