/*
 * Combo box listing one customer's projects as WsJob rows shown by job number. init sets the
 * display class, column and renderer but loads rows only when a customer is already known.
 * setCustomer replaces the customer and always reloads with a blank entry.
 */
package ie.torletec.project.ui;

import ie.galrirel.accounts.common.OmniCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.hire.workshop.data.WsJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ProjectCombo extends OmniCombo implements Projectable{

	private Customer customer = null;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Drops the customer reference after the superclass finalizer has run.
		customer = null;
	}

	public ProjectCombo() {
	}

	public ProjectCombo(Customer customer ){
		this.customer = customer;
	}

	public void setProject(WsJob aJob ){
		setSelectedItem(aJob);
	}
	
	public void setCustomer(Customer customer){
		this.customer = customer;
		load(true);
	}
	@Override
	public void init(boolean includeBlank) {
		nullText = " ";
		setClas(WsJob.class);
		setCols(new String[]{"job_number"});
		setRenderer(new OmniCombo.Renderer());
		if ( customer != null ){
			load(includeBlank);
		}
	}

	private void load(boolean includeBlank){
		List list = new ArrayList(WsJob.listProjectbyCustomer(customer));
		// A WsJob instance is passed as the comparator, so the list order is whatever WsJob
		// defines.
		Collections.sort(list, new WsJob());
		if (includeBlank){
			// The blank entry is inserted after sorting, so it always stays first.
			list.add(0,null);
		}
		setModel(new DefaultComboBoxModel(list.toArray()));

	}

	public void setJobs(List<WsJob> jobs) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
