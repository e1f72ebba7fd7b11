/*
 * Internal frame where the user picks jobs to add to a job list and, when set, to a business
 * process. The frame's own table is hidden and a JobPanel is the visible picker; buildModel only
 * triggers the panel's load. process() reads the selected rows and keeps those for one customer
 * that are not already listed. It then gives the Projectable the combined list, runs handleOk and
 * closes the frame. The customer search bean, contact combo and Projectable must be set through
 * their setters before process runs.
 */
package ie.torletec.hire.workshop.ui;

import ie.galrirel.PointOfHireUI.CustomerContactCombo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSManagementIFrame;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.process.AddDetailLinesFromJobsToBusinessProcess;
import ie.torletec.project.ui.Projectable;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class JobsIFrame extends DCSManagementIFrame {
	private Customer customer = null;
	private JobPanel jobPanel = new JobPanel();
	private Projectable component = null;

	private beanCustomerSearch customerBean = null;
	private CustomerContactCombo contactCombo = null;
	private WsJob selectedProject = null;
	private List<WsJob> allProjects = null;
	private List<WsJob> selectedProjects = null;
	private BusinessProcess thisBusinessProcess;

	/**
	 * Constructor
	 */
	public JobsIFrame(Customer aCustomer, List<WsJob> aJobList) {
		customer = aCustomer;
		allProjects = new ArrayList<WsJob>();
		// Copies into a new list, so later additions here do not change the caller's list.
		allProjects.addAll(aJobList);
		init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ie.galrirel.common.DCSManagementIFrame#init()
	 */
	public void init() {
		setTitle("Jobs");
		setPreferredSize(600, 560);
		setMode(MODE_SELECT);
		setMinimumSize(new Dimension(600, 560));
		setTopPanel(jobPanel);
		// The frame's own table is hidden because the rows come from jobPanel's table instead.
		setTableVisible(false);
		modelLoad();
		pack();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ie.galrirel.common.DCSManagementIFrame#process()
	 */
	public void process() {

		selectedProjects = new ArrayList<WsJob>();

		int[] rows = jobPanel.getTable().getSelectedRows();
		if (rows.length > 0) {
			for (int i = 0; i < rows.length; i++) {
				// Converts the view row to a model row, so the right job is taken even when the
				// table is sorted.
				WsJob wsJob = (WsJob) ((BeanTableModel) jobPanel.getModel()).getBean(jobPanel.getTable().convertRowIndexToModel(rows[i]));

				// With no customer, the first selected job's customer is used and pushed to the
				// search bean; jobs for any other customer are then skipped.
				if (customer == null) {
					customer = wsJob.getCustomer();
					customerBean.setCustomer(customer, true);
				}

				// Skips jobs of other customers and jobs already in allProjects, so no job is
				// added twice.
				if (customer.equals(wsJob.getCustomer()) && (!allProjects.contains(wsJob)))
					selectedProjects.add(wsJob);

				if (wsJob.getMyCustomerContact() != null) {
					contactCombo.setCustomerContact(wsJob.getMyCustomerContact());
				}
			}
			component.init(true);
			allProjects.addAll(selectedProjects);
			component.setJobs(allProjects);
		} else {
			selectedProject = null;
		}

		handleOk();
		this.dispose();
	}

	public TableModel buildModel() {
		// Fills jobPanel's table; the empty model returned here goes only to the hidden frame
		// table.
		jobPanel.load(customer);
		return new DefaultTableModel();
	}

	/**
	 * @param aComponent
	 */
	public void setCustomerSearchBean(beanCustomerSearch aComponent) {
		customerBean = aComponent;
	}

	/**
	 * @param component
	 */
	public void setCustomerContactCombo(CustomerContactCombo component) {
		contactCombo = component;
	}

	/**
	 * @param component
	 */
	public void setProjectable(Projectable component) {
		this.component = component;
	}

	public WsJob getSelectedProject() {
		return selectedProject;
	}

	/**
	 * @param aBusinessProcess
	 *            the business process to set
	 */
	public void setBusinessProcess(BusinessProcess aBusinessProcess) {
		thisBusinessProcess = aBusinessProcess;

	}

	public void handleOk() {
		// selectedProjects is created in process(), so this must run after process and does
		// nothing when no jobs were chosen.
		if (thisBusinessProcess != null && selectedProjects.size() > 0) {
			new AddDetailLinesFromJobsToBusinessProcess().addDetailLinesToProcess(selectedProjects, thisBusinessProcess);
		}

	}
}
