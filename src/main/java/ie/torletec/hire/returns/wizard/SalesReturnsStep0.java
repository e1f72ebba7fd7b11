/*
 * First wizard step, where past return lines can be searched for and marked for restore. Criteria
 * changes from the panel arrive as property events and are copied onto a shared ReturnsEnquiry. A
 * load event clears the wizard's lists, rebinds the table and reruns the enquiry, and item events
 * are passed on to the wizard's ProcessSalesReturns. On leaving the step, process drops every
 * generated line not marked for restore.
 */
package ie.torletec.hire.returns.wizard;

import ie.galrirel.common.map.LinkedMap;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.wizard.Step;
import ie.torletec.hire.returns.ProcessSalesReturns;
import ie.torletec.hire.returns.RestockDetailBean;
import ie.torletec.hire.returns.ReturnsEnquiry;
import ie.torletec.hire.returns.wizard.ui.SalesReturnsStep0Panel;

import java.beans.PropertyChangeEvent;
import java.util.Iterator;
import java.util.List;

public class SalesReturnsStep0 extends Step {	
	
	private ReturnsEnquiry enquiry = new ReturnsEnquiry();
	
	public SalesReturnsStep0() {
		super("Review Past Items", "Enter search criteria for past items - otherwise, click next to continue...", new SalesReturnsStep0Panel());
		// Registering here means any events the enquiry fires reach propertyChange for as long as
		// the step exists.
		enquiry.addPropertyChangeListener(this);
	}

	public void initialise() {
	}
	
	public void process() {
		SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
		wizard.getProcess();
		
		// keep only the items marked for restore
		Iterator iter = wizard.getGeneratedSales().iterator();
		while (iter.hasNext()){
			RestockDetailBean bean = (RestockDetailBean)iter.next();
			// Null entries are left in the list; only non-null lines with restore switched off are
			// removed.
			if (bean != null && bean.isRestore() == false)
				iter.remove();
		}
	}

	public String isValid() {
		return null;
	}

	public void vetoableChange(PropertyChangeEvent event) {
	}

	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
	    String name = event.getPropertyName();
	    Object value = event.getNewValue();
	    SalesReturnsWizard wizard = (SalesReturnsWizard) getWizard();
	    ProcessSalesReturns process = wizard.getProcess();
	    
	    // This test sits outside the else-if chain below, so an item_added event is handled here
	    // and then falls through the remaining name tests without matching any of them.
	    if (name.equals("item_added") && value instanceof RestockDetailBean)
	    	process.addLine((RestockDetailBean)value);
	    
	    if (name.equals("load")){
	    	load();
	    }
	    else if (name.equals(ReturnsEnquiry._CUSTOMER))
	    	enquiry.setObject(ReturnsEnquiry._CUSTOMER, event.getNewValue());
	    else if (name.equals(ReturnsEnquiry._FROM))
	    	enquiry.setObject(ReturnsEnquiry._FROM, event.getNewValue());
	    else if (name.equals(ReturnsEnquiry._TO))
	    	enquiry.setObject(ReturnsEnquiry._TO, event.getNewValue());
	    else if (name.equals("collection_added") ){
	    	List<RestockDetailBean> beans = (List<RestockDetailBean>)event.getNewValue();
	    	for (RestockDetailBean bean : beans)
	    		process.addLine(bean);
	    }
	}

	private void load(){
		SalesReturnsWizard wizard = (SalesReturnsWizard)getWizard();
	    ProcessSalesReturns process = wizard.getProcess();
	    SalesReturnsStep0Panel panel = (SalesReturnsStep0Panel)getPanel();
	    // Both lists are emptied before the table is rebound, so a reload replaces earlier results
	    // instead of adding to them.
	    wizard.getGeneratedSales().clear();
	    wizard.getSales().clear();
	    panel.setModel(new BeanTableModel<RestockDetailBean>(wizard.getGeneratedSales(), getColumns(), new RestockDetailBean(null)));
		process = new ProcessSalesReturns(wizard.getGeneratedSales());

		// Unlike the charges step, this search asks for map rows whose credit note id is zero.
		enquiry.setIncludeDeleted(true);
		enquiry.runEnquiry();
		
		
	}
	
	public LinkedMap getColumns() {

		LinkedMap map = new LinkedMap();
		map.put("Document", "docNumber");
		map.put("Customer", "customerCode");
		map.put("Name", "customerName");
		map.put("Description", "description");
		map.put("Returned", "qty");
		map.put("Restore", "restore");
		return map;
	}
}
