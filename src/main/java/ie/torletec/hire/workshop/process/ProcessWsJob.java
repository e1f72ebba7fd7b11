/*
 * Manages one workshop job from creation to billing. A constructor creates or loads the WsJob, and
 * the UI then edits engineers, tasks, spares and cost categories through this class. saveJob
 * writes all of it in one transaction, adjusting stock for spares and raising purchase orders for
 * special-order parts. Tasks live in a LinkedMap from WsTask to WsJobTasks, and engineers live in
 * two maps keyed by Worker: plain time for ordinary jobs and time-by-date records for projects.
 * Removed records wait in a delete list until a save, and completeJob, getProcessContract and
 * getBusinessProcess close the job and build the contract or invoice that charges for it.
 */
package ie.torletec.hire.workshop.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.PointOfHireUI.Payment;
import ie.galrirel.PointOfHireUI.ifrmBusinessDocumentEditor;
import ie.galrirel.PurchaseOrder.PoDetail;
import ie.galrirel.PurchaseOrder.PoHead;
import ie.galrirel.PurchaseOrder.PurchaseOrder;
import ie.galrirel.PurchaseOrderUI.DlgSelectSupplier;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.accounts.purchases.Supplier;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.CustomerContact;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.ProcessInvoiceSimple;
import ie.galrirel.accounts.sales.ProcessModifyInvoice;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.accounts.stock.ProductTypeSupplier;
import ie.galrirel.accounts.stock.PtSerial;
import ie.galrirel.accounts.stock.Stock;
import ie.galrirel.common.ApplicationException;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.StatusChangeValidator;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.configuration.ConfigurationManager;
import ie.torletec.dao.ProjectCostCategoryDAO;
import ie.torletec.dao.SinglesURL;
import ie.torletec.dao.WsEngineerTimeByDateDAO;
import ie.torletec.dao.WsJobProjectCostCategoryDAO;
import ie.torletec.dao.WsJobURLDAO;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chead;
import ie.torletec.hire.PlantStatus;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.ProcessNewContract;
import ie.torletec.hire.ProcessNewQuotation;
import ie.torletec.hire.ProcessPlantMovement;
import ie.torletec.hire.Quotation;
import ie.torletec.hire.SaleLine;
import ie.torletec.hire.SingleItem;
import ie.torletec.hire.employee.data.Worker;
import ie.torletec.hire.workshop.ServiceProcedure;
import ie.torletec.hire.workshop.Serviceable;
import ie.torletec.hire.workshop.data.CustomerSerial;
import ie.torletec.hire.workshop.data.WsEngineerTime;
import ie.torletec.hire.workshop.data.WsEquipmentType;
import ie.torletec.hire.workshop.data.WsFromStatToStat;
import ie.torletec.hire.workshop.data.WsJob;
import ie.torletec.hire.workshop.data.WsJobChead;
import ie.torletec.hire.workshop.data.WsJobIhead;
import ie.torletec.hire.workshop.data.WsJobNumber;
import ie.torletec.hire.workshop.data.WsJobQuotation;
import ie.torletec.hire.workshop.data.WsJobTasks;
import ie.torletec.hire.workshop.data.WsJobTemplate;
import ie.torletec.hire.workshop.data.WsJobType;
import ie.torletec.hire.workshop.data.WsSparesUsed;
import ie.torletec.hire.workshop.data.WsTask;
import ie.torletec.hire.workshop.data.WsTaskStatus;
import ie.torletec.hire.workshop.trigger.RecurringWorkshopDateTriggerManager;
import ie.torletec.interfaces.InterfaceEngineerTime;
import ie.torletec.util.hashmap.WsTaskSimpleHashMap;
import ie.torletec.webaddressslink.WebAddressLink;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ProcessWsJob implements ServiceProcedure {

	protected static final Logger logger = Logger.getLogger("ie.torletec.hire.workshop.process.ProcessWsJob");

	/**
	 * Carries the events fired by the fire methods; each event passes null as the old value, so it
	 * is always delivered to the listeners.
	 */
	protected PropertyChangeSupport support = new PropertyChangeSupport(this);

	/**
	 * The job being edited. Only the constructors assign it, so every getter and setter below
	 * reads and writes through the same object.
	 */
	protected WsJob thisJob = null;

	/**
	 * Set by setJobType and read by loadTasksFromTemplate; handleSaveTemplate and getMyTaskMap use
	 * a local variable of the same name instead.
	 */
	protected WsJobTemplate template = null;

	/**
	 * The contract or invoice process built by getProcessContract, getInvoiceProcess or
	 * getBusinessProcess, or supplied through setBusinessProcess. getProcessContract builds one
	 * only while this is null, so later calls reuse it.
	 */
	protected BusinessProcess thisBusinessProcess = null;

	/**
	 * Assigned only by setCustomer, never by the constructors, so getBusinessProcess,
	 * getInvoiceProcess and doQuotation do nothing until setCustomer has run, even when the job
	 * already has a customer.
	 */
	protected Customer thisCustomer = null;

	protected BusinessDocument thisDocument = null;

	/**
	 * Link row between the job and a contract, looked up by the loading constructors and again by
	 * getProcessContract and getInvoiceProcess; saveLinkTables writes it only when myChead is also
	 * set.
	 */
	protected WsJobChead cheadLink = null;

	/**
	 * Link row between the job and an invoice, looked up or created by getInvoiceProcess and
	 * written by saveLinkTables when myIhead is also set.
	 */
	protected WsJobIhead iheadLink = null;

	protected Chead myChead = null;

	protected Ihead myIhead = null;

	/**
	 * Spares on the job. On a persistent job, getSparesList fills it from the tasks' parts lists
	 * the first time it is found empty.
	 */
	protected List mySparesUsed = new Vector();

	protected List myLabourList = new Vector();

	/**
	 * Business objects removed in the UI. saveJob marks each persistent one deleted and saves it,
	 * and delete() skips entries already listed.
	 */
	protected List myDeleteList = new Vector();

	/**
	 * Labour per worker for ordinary jobs; getMyEngineers fills it from the task labour lists on
	 * first use for a persistent job.
	 */
	protected HashMap<Worker, WsEngineerTime> myEngineers = new HashMap<Worker, WsEngineerTime>();

	/**
	 * One time-by-date record per worker for project jobs, holding the worker's hours summed over
	 * all dates (see generateCumulativeEngineerTimeByDate).
	 */
	protected HashMap<Worker, WsEngineerTimeByDateDAO> myEngineersByDate = new HashMap<Worker, WsEngineerTimeByDateDAO>();

	/**
	 * Maps each project cost category to the job's link row for it; getMyCostCategories fills it
	 * from the job on first use.
	 */
	protected HashMap<ProjectCostCategoryDAO, WsJobProjectCostCategoryDAO> myCostCategories = new HashMap<ProjectCostCategoryDAO, WsJobProjectCostCategoryDAO>();

	/**
	 * The job task that saveJob attaches every spare and labour entry to; getFirstJobTask picks or
	 * creates it.
	 */
	protected WsJobTasks firstJobTask = null;

	/**
	 * Cache for the task with key 1, or for the default task getFirstTask creates when that key is
	 * missing.
	 */
	protected WsTask firstTask = null;

	/**
	 * Ordered map from WsTask to the job's WsJobTasks, null until getMyTaskMap builds it.
	 * addTask(WsTask) writes to this field directly, so the map must be built before that method
	 * is called.
	 */
	protected LinkedMap myTaskMap = null;

	protected boolean dirtyJob = false;

	/**
	 * True from the constructors that start an unsaved job, false from those that wrap or load an
	 * existing one.
	 */
	protected boolean newJob = true;

	protected boolean completing = false;

	protected boolean saving = true;

	/**
	 * Purchase orders for special-order spares, keyed by supplier code in handlePOList; saveJob
	 * stamps each with the job number and saves it.
	 */
	protected HashMap myPOList = new HashMap();

	/**
	 * Rebuilt from scratch on every getSparesUsedTM call.
	 */
	protected DCSTableModel mySparesUsedTM = null;

	/**
	 * setStatus asks it whether a move from the job's current status to the requested one is
	 * valid.
	 */
	protected StatusChangeValidator statusValidator = new StatusChangeValidator(WsFromStatToStat.class);

	/**
	 * Set by the loading constructors when the job has any time-by-date rows; getLabourList then
	 * returns by-date records even for a job that is not a project.
	 */
	protected boolean engineerTimeDyDateRecorded;

	/**
	 * Starts an unsaved job. If the fresh WsJob already names an engineer, setMyEngineers gives
	 * that worker a labour entry.
	 */
	public ProcessWsJob() {
		//Constructor for a NEW JOB
		thisJob = new WsJob();
		if (thisJob.getMyEngineer() != null) {
			List myList = new Vector();
			myList.add(thisJob.getMyEngineer());
			setMyEngineers(myList);
		}
		newJob = true;
	}

	/**
	 * Wraps an already loaded job and looks up its contract link and contract; a missing link or
	 * contract leaves the field null rather than failing.
	 */
	public ProcessWsJob(WsJob aJob) {
		thisJob = aJob;
		newJob = false;
		try {
			cheadLink = WsJobChead.findByJob(thisJob);
		} catch (JDataNotFoundException e) {
		}

		if (cheadLink != null) {
			try {
				myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());
			} catch (JDataNotFoundException e) {
			}
		}

		// Must run after thisJob is set, since it queries the job's time-by-date rows to decide
		// where labour is read from.
		checkIfEngineerTimeByDateRecorded();
	}

	/**
	 * Same as the WsJob constructor, but first loads the job by its primary key.
	 */
	public ProcessWsJob(Integer aJobNusk) {
		//Constuctor for an EXISTING JOB
		thisJob = WsJob.findbyPK(aJobNusk);
		newJob = false;
		try {
			cheadLink = WsJobChead.findByJob(thisJob);
		} catch (JDataNotFoundException e) {
		}

		if (cheadLink != null) {
			try {
				myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());
			} catch (JDataNotFoundException e) {
			}
		}

		checkIfEngineerTimeByDateRecorded();
	}

	private void checkIfEngineerTimeByDateRecorded() {
		// True when at least one time-by-date row exists for the job.
		setEngineerTimeByDateRecorded(!WsEngineerTimeByDateDAO.listTimeByJob(thisJob).isEmpty());
	}

	/**
	 * Starts an unsaved job for a single item. A default engineer on the new job goes through
	 * addEngineer, which also makes that worker the job's main engineer.
	 */
	public ProcessWsJob(SingleItem mySingle) {
		//Constructor for a NEW JOB from SERVICED SINGLEITEM
		thisJob = new WsJob();
		thisJob.setSingleItem(mySingle);
		if (thisJob.getMyEngineer() != null)
			addEngineer(thisJob.getMyEngineer());
		newJob = true;
	}

	public void setSaving(boolean aFlag) {
		saving = aFlag;
	}

	public void setCompleting(boolean aFlag) {
		completing = aFlag;
	}

	public boolean isSaving() {
		return saving;
	}

	public boolean isCompleting() {
		return completing;
	}

	public WsJob getJob() {
		return thisJob;
	}

	public Customer getCustomer() {
		return thisJob.getCustomer();
	}

	/**
	 * Both the job and thisCustomer are set; the billing and quotation methods read thisCustomer,
	 * not the job.
	 */
	public void setCustomer(Customer aCust) {
		thisJob.setCustomer(aCust);
		thisCustomer = aCust;
	}

	/**
	 * The job's web links are reset and listeners told, since getNewWebAddressLink chooses the
	 * kind of link from the single item. The service event is fired only once a job type has been
	 * chosen.
	 */
	public void setSingleItem(SingleItem anItem) {
		thisJob.setSingleItem(anItem);
		thisJob.resetWebAddressLinks();
		fireWebLinksChanged();

		if (getJobType() != null) {
			fireServiceProcedureChanged();
		}
	}

	public SingleItem getSingleItem() {
		return thisJob.getSingleItem();
	}

	public WsEquipmentType getEquipmentType() {
		return thisJob.getMyEquipmentType();
	}

	public void setEquipmentType(WsEquipmentType aType) {
		thisJob.setMyEquipmentType(aType);
	}

	public WsJobType getJobType() {
		return thisJob.getMyJobType();
	}

	/**
	 * The template is re-read from the job after the type changes. Tasks are reloaded from it for
	 * an unsaved job, or for a saved job that has no tasks; a saved job with tasks keeps them.
	 */
	public void setJobType(WsJobType aType) {
		thisJob.setMyJobType(aType);
		template = getJob().getMyJobTemplate();

		if (!thisJob.isPersistent())
			loadTasksFromTemplate();
		else if (thisJob.getTaskList() == null || thisJob.getTaskList().isEmpty()) {
			// load from template again
			loadTasksFromTemplate();
		}
		fireServiceProcedureChanged();
	}

	/**
	 * Needs template set, which setJobType does first. An empty template falls back to every task
	 * when configuration allows, an empty result leaves the current tasks as they are, and a
	 * not-found lookup is ignored.
	 */
	private void loadTasksFromTemplate() {
		try {
			Collection<WsTask> tasks = template.getTasks();
			// load all tasks if none have been associated in the template and
			// the configuration is set to load all automatically
			if (tasks.size() == 0 && SystemConfiguration.loadAllTasksForServiceJobs()) {
				tasks = WsTask.getET().listAll();
			}
			if (tasks != null && tasks.size() > 0) {
				setMyTasks(tasks);
			}
		} catch (JDataNotFoundException e) {
		}
	}

	public boolean isPersistent() {
		return thisJob.isPersistent();
	}

	public void addSparesUsed(WsSparesUsed anItem) {
		mySparesUsed.add(anItem);
		fireSparesChanged();
	}

	/**
	 * The spare leaves the list at once but is only deleted at the next saveJob, which first
	 * returns its stored quantity to stock through releaseStock.
	 */
	public void deleteSparesUsed(WsSparesUsed anItem) {
		mySparesUsed.remove(anItem);
		delete(anItem);
		fireSparesChanged();
	}

	/**
	 * Goes through getMyEngineers, so a persistent job's stored labour is loaded before this entry
	 * is added; an existing entry for an equal worker is replaced.
	 */
	public void addLabour(WsEngineerTime anItem) {
		getMyEngineers().put(anItem.getMyWorker(), anItem);
	}

	/**
	 * Project jobs take their engineers from the time-by-date map, other jobs from the plain
	 * labour map.
	 */
	public Collection getMyEngineerList() {
		if (isProject()) {
			return getMyEngineersByDate().keySet();
		} else {
			return getMyEngineers().keySet();
		}
	}

	/**
	 * Makes the engineers match aList. For example, with current {A, B} and aList {B, C}, A's time
	 * entry is queued for deletion and dropped, C is added through addEngineer, and B is left
	 * alone. Because addEngineer makes each added worker the job's main engineer, the last new
	 * worker in aList ends up in that role.
	 */
	public void setMyEngineers(Collection aList) {
		Collection deletedEngineers = new ArrayList(getMyEngineerList());
		Iterator iterator = deletedEngineers.iterator();
		while (iterator.hasNext()) {
			if (aList.contains(iterator.next())) {
				iterator.remove();
			}
		}

		Worker elem;
		WsEngineerTime anItem;
		for (Iterator it = deletedEngineers.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			anItem = myEngineers.get(elem);
			if (anItem != null) {
				delete(anItem);
				myEngineers.remove(elem);
			}
		}

		// Fired after the removals; each addEngineer call below fires again.
		fireEngineersChanged();
		for (Iterator it = aList.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			anItem = myEngineers.get(elem);

			// Matches on worker equality, while addEngineer itself checks by worker key.
			if (!myEngineers.containsKey(elem))
				addEngineer(elem);
		}
	}

	/**
	 * Same difference-based update as setMyEngineers, but on the time-by-date map. A worker who
	 * has recorded hours is kept, and each new worker gets a placeholder row that is saved at
	 * once, outside any saveJob transaction.
	 */
	public void setMyProjectEngineers(List aList) {
		Collection deletedEngineers = new ArrayList(getMyEngineerList());
		Iterator iterator = deletedEngineers.iterator();
		while (iterator.hasNext()) {
			if (aList.contains(iterator.next())) {
				iterator.remove();
			}
		}

		Worker elem;
		for (Iterator it = deletedEngineers.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			handleRemoveWorkerFromProjectJob(elem);
		}

		for (Iterator it = aList.iterator(); it.hasNext();) {
			elem = (Worker) it.next();
			if (!getMyEngineersByDate().containsKey(elem)) {
				addProjectEngineer(elem);
			}
		}

		fireEngineersChanged();
	}

	/**
	 * Only a worker with no hours on this job loses their rows and their place in the map; a
	 * worker with hours stays on the job.
	 */
	private void handleRemoveWorkerFromProjectJob(Worker worker) {
		System.out.println("Remove worker " + worker.getName());
		if (WsEngineerTimeByDateDAO.noHoursWorkedOnJob(thisJob, worker)) {
			WsEngineerTimeByDateDAO.deleteByEngineerAndJob(thisJob, worker);
			getMyEngineersByDate().remove(worker);
		}
	}

	/**
	 * The placeholder row is saved immediately by createWsEngineerTimeByDateDAO.
	 */
	public void addProjectEngineer(Worker aWorker) {
		myEngineersByDate.put(aWorker, createWsEngineerTimeByDateDAO(aWorker, thisJob));
	}

	/**
	 * The placeholder record is saved at once with today's date, zero hours and the engineer's
	 * rates (the cost and sell prices of the worker's costing type, as a job's time entry takes
	 * them; zero without one); a save failure becomes an unchecked exception.
	 */
	public static WsEngineerTimeByDateDAO createWsEngineerTimeByDateDAO(Worker aWorker, WsJob aJob) {
		WsEngineerTimeByDateDAO dao = new WsEngineerTimeByDateDAO();
		dao.setMyWorker(aWorker);
		dao.setDate(new Date());
		dao.setJob(aJob.getNsuk());
		ProductType rate = aWorker.getMyProductType();
		dao.setCostPerHour(rate == null || rate.isnullCurrCostPrice() ? BigDecimal.ZERO : rate.getCurrCostPrice());
		dao.setHoursWorked(BigDecimal.ZERO);
		dao.setInvoicePerHour(rate == null || rate.isnullCurrSellPrice() ? BigDecimal.ZERO : rate.getCurrSellPrice());
		try {
			dao.save();
		} catch (JDataUserException ex) {
			throw new RuntimeException("Failed to save Project Engineer");
		}
		return dao;
	}

	/**
	 * A null worker is ignored. The worker always becomes the job's main engineer, but a time
	 * entry is added only when special job creation is off and no entry exists for the same worker
	 * key. The labour event fires even when no entry was added.
	 */
	public void addEngineer(Worker aWorker) {
		if (aWorker == null) {
			return;
		}

		getJob().setMyEngineer(aWorker);

		// only add engineer time if the worker is not already on the job
		if (!SystemConfiguration.usingSpecialJobCreation() && !isWorkerInMyEngineers(aWorker)) {
			WsEngineerTime aTime = new WsEngineerTime();
			aTime.setMyWorker(aWorker);
			getMyEngineers().put(aWorker, aTime);
		}

		fireEngineersChanged();
	}

	/**
	 * Compares worker keys rather than Worker objects, so a different instance of the same worker
	 * record still counts as present.
	 */
	private boolean isWorkerInMyEngineers(Worker worker) {
		for (Worker each : getMyEngineers().keySet()) {
			if (each.getNsuk() == worker.getNsuk()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An entry is removed only when its engineer field is non-zero and its hours are exactly zero.
	 * It is then dropped from the map and flagged deleted directly, not queued through delete().
	 */
	public void removeEngineer(Worker aWorker) {
		if (aWorker == null) {
			return;
		}

		System.out.println("Removing worker " + aWorker.getName());
		WsEngineerTime aTime = getWsEngineerTimeFromMyEngineers(aWorker);
		if (aTime.getEngineer() != 0) {
			if (aTime.getHoursWorked().compareTo(BigDecimal.ZERO) == 0) {
				getMyEngineers().remove(aWorker);
				aTime.setDeleted();
			}
		}

		fireEngineersChanged();
	}

	/**
	 * Returns a new, empty WsEngineerTime instead of null when no worker key matches, so
	 * removeEngineer needs no null check.
	 */
	private WsEngineerTime getWsEngineerTimeFromMyEngineers(Worker worker) {
		for (Worker each : getMyEngineers().keySet()) {
			if (each.getNsuk() == worker.getNsuk()) {
				return getMyEngineers().get(each);
			}
		}
		return new WsEngineerTime();
	}

	/**
	 * Duplicates are judged by the list's contains, so an object queued twice is deleted once.
	 */
	public void delete(BusinessObject anItem) {
		if (!myDeleteList.contains(anItem))
			myDeleteList.add(anItem);
	}

	/**
	 * True only while the job is Assigned or In progress.
	 */
	public boolean promptForComplete() {
		if (thisJob.getStatus() == WsTaskStatus.ASSIGNED.getNsuk() || thisJob.getStatus() == WsTaskStatus.IN_PROGRESS.getNsuk())
			return true;
		else
			return false;
	}

	/**
	 * Returns the bundle items of the first contract sale line that has any, and only that line's.
	 * The list is empty when there is no contract process. getProcessContract may build a new
	 * contract process as a side effect.
	 */
	public Collection getAccessoriesList() {

		SaleLine elem;

		Collection aList = new ArrayList();
		if (getProcessContract() != null) {
			List mySalesLines = getProcessContract().getDocument().getSaleLines();

			for (Iterator it = mySalesLines.iterator(); it.hasNext();) {
				elem = (SaleLine) it.next();
				if (elem.getMyBundleItems().size() > 0) {
					aList.addAll(elem.getMyBundleItems());
					break;
				}
			}
		}
		return aList;

	}

	/**
	 * Picks the same line as getAccessoriesList, or returns null when no line has bundle items.
	 */
	public SaleLine getAccessoriesSaleLine() {

		SaleLine elem, aSaleLine = null;

		if (getProcessContract() != null) {
			List mySalesLines = getProcessContract().getDocument().getSaleLines();

			for (Iterator it = mySalesLines.iterator(); it.hasNext();) {
				elem = (SaleLine) it.next();
				if (elem.getMyBundleItems().size() > 0) {
					aSaleLine = elem;
					break;
				}
			}
		}
		return aSaleLine;

	}

	/**
	 * Replaces the bundle on the first line that already has bundle items; when no line has any,
	 * nothing changes.
	 */
	public void setAccessoriesList(Collection aList) {

		SaleLine elem;

		if (getProcessContract() != null) {
			List mySalesLines = getProcessContract().getDocument().getSaleLines();
			for (Iterator it = mySalesLines.iterator(); it.hasNext();) {
				elem = (SaleLine) it.next();
				if (elem.getMyBundleItems().size() > 0) {
					elem.setMyBundle(aList);
					break;
				}
			}
		}
	}

	/**
	 * On a persistent job the list is filled from the task parts lists while it is empty, so a job
	 * with no spares repeats the lookup on every call. The live list is returned, not a copy.
	 */
	public Collection getSparesList() {
		if (mySparesUsed.size() == 0 && thisJob.isPersistent()) {
			WsJobTasks elem;
			for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
				elem = (WsJobTasks) it.next();
				if (elem != null) {
					// check for nullpointer
					List parts = elem.getPartsList();
					if (parts != null) {
						if (parts.size() > 0)
							mySparesUsed.addAll(elem.getPartsList());
					}
				}
			}
		}
		return mySparesUsed;
	}

	public Collection getQuotations() {
		return getJob().listQuotations();
	}

	public Collection getInvoices() {
		return getJob().listInvoices();
	}

	public Collection getPurchaseOrders() {
		return getJob().listPurchaseOrders();
	}

	public Collection getNominalTransactions() {
		return getJob().listNominalTransactions();
	}

	/**
	 * Loads lazily from the task labour lists. When one worker appears under several tasks, the
	 * entry from the later task overwrites the earlier one.
	 */
	public HashMap<Worker, WsEngineerTime> getMyEngineers() {
		if (myEngineers.size() == 0 && thisJob.isPersistent()) {
			for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
				handleTaskElement((WsJobTasks) it.next());
			}
		}
		return myEngineers;
	}

	private void handleTaskElement(WsJobTasks elem) {
		if (elem.getLabourList().size() > 0) {
			WsEngineerTime anItem;
			for (Iterator i1 = elem.getLabourList().iterator(); i1.hasNext();) {
				anItem = (WsEngineerTime) i1.next();
				myEngineers.put(anItem.getMyWorker(), anItem);
			}
		}
	}

	/**
	 * Loads lazily through generateCumulativeEngineerTimeByDate while the map is empty on a
	 * persistent job.
	 */
	public HashMap<Worker, WsEngineerTimeByDateDAO> getMyEngineersByDate() {
		if (myEngineersByDate.size() == 0 && thisJob.isPersistent()) {
			generateCumulativeEngineerTimeByDate();
		}
		return myEngineersByDate;
	}

	/**
	 * Keeps one row per engineer and sets its hours to that engineer's total. For example,
	 * engineer 7 with rows of 2 and 3.5 hours ends up with the first row holding 5.5 hours, stored
	 * under its worker. The loaded row is changed in memory.
	 */
	public void generateCumulativeEngineerTimeByDate() {
		List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates = getJob().getEngineerTimeByDateList();
		HashMap cumulateWsEngineers = generateCumulativeEngineers(wsEngineerTimeByDates);
		Iterator iterator = cumulateWsEngineers.values().iterator();
		while (iterator.hasNext()) {
			processEngineer((WsEngineerTimeByDateDAO) iterator.next(), wsEngineerTimeByDates);
		}
	}

	private void processEngineer(WsEngineerTimeByDateDAO dao, List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates) {
		BigDecimal cumulativeHours = getCumulativeHours(dao, wsEngineerTimeByDates);
		dao.setHoursWorked(cumulativeHours);
		myEngineersByDate.put(dao.getMyWorker(), dao);
	}

	/**
	 * Keyed by engineer id; the first row met for each engineer is kept and later rows are
	 * skipped.
	 */
	private HashMap generateCumulativeEngineers(List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates) {
		HashMap cumulateWsEngineers = new HashMap();
		for (WsEngineerTimeByDateDAO dao : wsEngineerTimeByDates) {
			if (cumulateWsEngineers.containsKey(dao.getEngineer())) {
				continue;
			}
			cumulateWsEngineers.put(dao.getEngineer(), dao);
		}
		return cumulateWsEngineers;
	}

	/**
	 * Sums the hours of every row with the same engineer id as the given row, starting from zero.
	 */
	private BigDecimal getCumulativeHours(WsEngineerTimeByDateDAO dao, List<WsEngineerTimeByDateDAO> wsEngineerTimeByDates) {
		BigDecimal cumulativeHours = BigDecimal.ZERO;
		for (WsEngineerTimeByDateDAO times : wsEngineerTimeByDates) {
			if (times.getEngineer() == dao.getEngineer()) {
				cumulativeHours = cumulativeHours.add(times.getHoursWorked());
			}
		}
		return cumulativeHours;
	}

	/**
	 * Uses the time-by-date records for projects, or when such rows existed when the job was
	 * loaded; otherwise uses the plain labour entries.
	 */
	public Collection getLabourList() {
		if (isProject() || isEngineerTimeByDateRecorded()) {
			return getMyEngineersByDate().values();
		} else {
			return getMyEngineers().values();
		}
	}

	/**
	 * Looks up the task with key 1 once per instance. When it is missing, a task named "Default
	 * Task" is saved instead, and a failure to save is rethrown as a WrappedException.
	 */
	public WsTask getFirstTask() {
		if (firstTask == null) {
			try {
				firstTask = WsTask.findbyPK(new Integer(1));
			} catch (JDataNotFoundException e) {
				firstTask = new WsTask();
				firstTask.setDescription("Default Task");
				try {
					firstTask.save();
				} catch (JDataUserException e1) {
					throw new WrappedException(e1);
				}
			}
		}
		return firstTask;
	}

	public void setFirstJobTask(WsJobTasks firstJobTask) {
		this.firstJobTask = firstJobTask;
	}

	/**
	 * Uses the first entry in the task map. When the map is empty and DBConnection does not report
	 * business-logic mode, a job task for the default task is created and added to the map;
	 * otherwise the result stays null.
	 */
	public WsJobTasks getFirstJobTask() {
		if (firstJobTask == null) {
			if (getMyJobTasks().size() > 0) {

				Iterator iter = getMyJobTasks().iterator();
				firstJobTask = (WsJobTasks) iter.next();
			} else {
				if (!DBConnection.isBusinessLogic()) {
					firstJobTask = new WsJobTasks();
					firstJobTask.setMyTask(getFirstTask());
					myTaskMap.put(getFirstTask(), firstJobTask);
				}
			}
		}
		return firstJobTask;
	}

	/**
	 * Builds a fresh model on each call from mySparesUsed directly, without the lazy load in
	 * getSparesList. Quantity is rescaled to two decimals with no rounding mode, which throws
	 * ArithmeticException for a quantity with more decimals. Unit cost rounds half up, so 1.005
	 * shows as 1.01.
	 */
	public DCSTableModel getSparesUsedTM() {
		WsSparesUsed elem;
		buildSparesModel();
		for (Iterator it = mySparesUsed.iterator(); it.hasNext();) {
			elem = (WsSparesUsed) it.next();
			Object[] anItem = new Object[4];
			anItem[0] = elem.getPlu();
			anItem[1] = elem.getProductType().getDescription();
			anItem[2] = elem.getQuantity().setScale(2);
			anItem[3] = elem.getUnitCost().setScale(2, BigDecimal.ROUND_HALF_UP);
			mySparesUsedTM.addDataRow(anItem, new Object[] { elem });
		}
		return mySparesUsedTM;
	}

	//MODELS
	private void buildSparesModel() {

		// Four visible columns plus one hidden shadow column that holds the WsSparesUsed behind
		// each row.
		String[] colHeaders = new String[] { "Plu", "Description", "Qty", "Unit Cost" };
		Class[] colClasses = new Class[] { String.class, String.class, BigDecimal.class, BigDecimal.class };
		String[] colShadow = new String[] { "item" };
		Class[] colShadowClasses = new Class[] { WsSparesUsed.class };
		mySparesUsedTM = new DCSTableModel(colHeaders, colClasses, colShadow, colShadowClasses);
	}

	/**
	 * Status 0 is always accepted. Any other value is applied only when the validator allows the
	 * move from the current status; on false the status is left unchanged.
	 */
	public boolean setStatus(int status) {
		if (status == 0) {

			// setting status to null - ok
			getJob().setStatus((short) 0);
			return true;

		} else {

			int from = getJob().getStatus();
			if (statusValidator.valid(from, status)) {
				getJob().setStatus((short) status);
				return true;
			} else {
				return false;
			}
		}
	}

	public int getStatus() {
		return getJob().getStatus();
	}

	public void saveJob() {
		saveJob(true);
	}

	/**
	 * The status checks below run before the transaction starts. The transaction then deletes
	 * queued objects, numbers a new job, saves the job, books stock for spares, attaches spares
	 * and labour to the first task, renumbers and saves the tasks, saves cost categories, and
	 * writes purchase orders. Any failure rolls all of these back.
	 */
	public void saveJob(boolean completeBusinessProcess) {
		logger.info("Saving job...");

		// an assigned job must have an engineer
		if (getJob().getStatus() == WsTaskStatus.ASSIGNED.getNsuk() && getJob().getEngineer() == 0) {
			throw new ApplicationException("The job status is 'Assigned'. You must assign it to a worker!");
		}

		// An In progress job needs a start date, and a Complete job needs a completed date.
		if (getJob().getStatus() == WsTaskStatus.IN_PROGRESS.getNsuk() && getJob().getStartDate() == null) {
			throw new ApplicationException("The job status is 'In progress'. Please set the start date!");
		}

		if (getJob().getStatus() == WsTaskStatus.COMPLETE.getNsuk() && getJob().getCompletedDate() == null) {
			throw new ApplicationException("The job status is 'Complete'. Please set the completed date!");
		}

		String processName = "ProcessWsJob.saveJob";
		// The finally block commits only when success was reached, and otherwise rolls back.
		DBConnection.startTransaction(processName);

		// Recorded before saveAll makes the job persistent, so purchase orders are generated only
		// on the first save.
		boolean create = !thisJob.isPersistent();
		boolean success = false;
		try {
			try {
				if (thisJob.isPersistent()) {
					// Queued deletions are processed only for a job that is already stored, and
					// only objects that are themselves persistent are deleted.
					for (Iterator it = myDeleteList.iterator(); it.hasNext();) {
						BusinessObject elem = (BusinessObject) it.next();
						if (elem.isPersistent()) {

							if (elem instanceof WsSparesUsed) {
								// The spare's originally stored quantity is returned to stock, and
								// the spare is taken off every task's parts list before being
								// deleted.
								releaseStock((WsSparesUsed) elem);
								for (Iterator<WsJobTasks> taskIt = getMyJobTasks().iterator(); taskIt.hasNext();) {
									WsJobTasks thisJobTask = taskIt.next();
									if (thisJobTask == null) {
										continue;
									}
									if (thisJobTask.getPartsList().contains(elem)) {
										thisJobTask.getPartsList().remove(elem);
									}
								}

							}
							elem.setDeleted();
							elem.save();
						}
					}
				}
				if (!thisJob.isPersistent()) {
					// A new job takes the next job number for its location.
					thisJob.setJobNumber(WsJobNumber.nextJobNumber(thisJob.getLocation()));
					if (SystemConfiguration.autoUpdateSingleItemStatusInJob() && thisJob.getSingleItem() != null) {
						SingleItem item = thisJob.getSingleItem();
						// The single item moves to IN_REPAIR, or to BROKEN_DOWN when it is currently ON_HIRE;
						// completeJob later moves NOTREADYFORHIRE back to AVAILABLE and BROKEN_DOWN back
						// to ON_HIRE.
						if (item.getStat() != PlantStatus.ON_HIRE) {
							new ProcessPlantMovement().processStatusChange(item, PlantStatus.IN_REPAIR, true);
						} else {
							new ProcessPlantMovement().processStatusChange(item, PlantStatus.BROKEN_DOWN, true);
						}
					}
				}
				// The job is saved before its tasks and cost categories, which read
				// thisJob.getNsuk to point at it.
				thisJob.saveAll();
				for (Iterator<WsSparesUsed> iterator = getSparesList().iterator(); iterator.hasNext();) {
					WsSparesUsed spare = iterator.next();
					// Stock moves by the change in quantity (see updateStock), and every spare is
					// attached to the first job task, so all parts end up under one task.
					updateStock(spare);
					getFirstJobTask().add(spare);
				}
				if (!isProject()) {
					// Only WsEngineerTime entries are attached; time-by-date records returned by
					// getLabourList are skipped here.
					for (Iterator<InterfaceEngineerTime> iterator1 = getLabourList().iterator(); iterator1.hasNext();) {
						InterfaceEngineerTime ptime = iterator1.next();
						if (ptime instanceof WsEngineerTime) {
							getFirstJobTask().add((WsEngineerTime) ptime);
						}
					}

					// Completing the contract process may create a contract, since
					// getProcessContract builds one for a chargeable job with a customer.
					if (completeBusinessProcess) {
						if (getProcessContract() != null)
							getProcessContract().completeProcess();
					}
				}
				// Tasks are numbered 1, 2, 3 in map order. Null entries are skipped and use no
				// number, so [t1, null, t2] gives t1 1 and t2 2.
				int sequence = 1;
				WsJobTasks thisJobTask;
				for (Iterator<WsJobTasks> it = getMyJobTasks().iterator(); it.hasNext();) {
					thisJobTask = it.next();
					if (thisJobTask == null) {
						continue;
					}
					thisJobTask.setSequence(sequence);
					sequence++;
					if (!thisJobTask.isPersistent()) {
						thisJobTask.setJob(thisJob.getNsuk());
					}
					if (thisJobTask != null) {
						thisJobTask.save();
					}
				}

				// The job key is set again before each save, so a category added while the job was
				// unsaved still points at it.
				for (Iterator<WsJobProjectCostCategoryDAO> iterator1 = getCostCategories().iterator(); iterator1.hasNext();) {
					WsJobProjectCostCategoryDAO costCategory = iterator1.next();
					costCategory.setJobId(thisJob.getNsuk());
					costCategory.save();
				}

				// Purchase orders are written only for back-to-back ordering without manual PO
				// numbers. Each one carries the job number as its manual reference, for example
				// "Job: 57".
				if (SystemConfiguration.isBackToBackPO() && !SystemConfiguration.usingManualPONumbers()) {
					if (create)
						generatePOs();

					PurchaseOrder po;
					for (Iterator it = myPOList.values().iterator(); it.hasNext();) {
						po = (PurchaseOrder) it.next();
						po.getHead().setManualRef("Job: " + thisJob.getJobNumber());
						po.save();
					}

				}
			} catch (JDataUserException e) {
				// Save failures are wrapped; success stays false, so the finally block rolls back.
				throw new WrappedException(e);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback(processName, success);
		}
	}

	/**
	 * Books the negated original quantity. A spare stored with 3 books -3 against the job's
	 * location on the operating date.
	 */
	private void releaseStock(WsSparesUsed thisSparesUsed) {
		BigDecimal oldQty = thisSparesUsed.getRow().getOrigBigDecimal("quantity");
		Stock.onJob(thisSparesUsed.getProductType().getNsuk(),
				thisJob.getLocation(),
				oldQty.negate(),
				SystemInfo.getOperatingDate(),
				"Job:" + thisJob.getJobNumber());
	}

	/**
	 * A new spare books its full quantity. A stored spare books only the difference from its
	 * stored quantity: 3 changed to 5 books +2, 5 changed to 3 books -2, and no change books
	 * nothing.
	 */
	private void updateStock(WsSparesUsed thisSparesUsed) {
		if (!thisSparesUsed.isPersistent()) {
			Stock.onJob(thisSparesUsed.getProductType().getNsuk(),
					thisJob.getLocation(),
					thisSparesUsed.getQuantity(),
					SystemInfo.getOperatingDate(),
					"Job:" + thisJob.getJobNumber());
		} else {
			BigDecimal oldQty = thisSparesUsed.getRow().getOrigBigDecimal("quantity");
			BigDecimal diff = thisSparesUsed.getQuantity().subtract(oldQty);

			if (diff.compareTo(BigDecimal.ZERO) != 0) {
				Stock.onJob(thisSparesUsed.getProductType().getNsuk(),
						thisJob.getLocation(),
						diff,
						SystemInfo.getOperatingDate(),
						"Job:" + thisJob.getJobNumber());
			}
		}
	}

	/**
	 * Does nothing until a business process has been built or supplied.
	 */
	public void completeBusinessProcess() {
		if (thisBusinessProcess != null)
			thisBusinessProcess.completeProcess();
	}

	/**
	 * Only a template that is not yet stored is saved, built from the job's current tasks in map
	 * order; a stored template is never changed here.
	 */
	public void handleSaveTemplate() {
		WsJobTemplate template = thisJob.getMyJobTemplate();
		if (template.isPersistent()) {
			return;
		}

		ProcessWsJobTemplate templateProcess = new ProcessWsJobTemplate();
		templateProcess.setTemplate(template);

		WsJobTasks thisJobTask;
		for (Iterator<WsJobTasks> it = getMyJobTasks().iterator(); it.hasNext();) {
			thisJobTask = it.next();
			if (thisJobTask == null) {
				continue;
			}
			templateProcess.addTask(thisJobTask.getMyTask());
		}

		templateProcess.completeProcess();
	}

	/**
	 * Runs in its own transaction and writes each link row only when both the document and the
	 * link object exist; the job must already be saved so that its key is set.
	 */
	public void saveLinkTables() {
		String processName = "ProcessWsJob.saveBusinessProcess";
		DBConnection.startTransaction(processName);
		boolean success = false;
		try {
			try {
				if (myChead != null && cheadLink != null) {
					cheadLink.setWsJob(thisJob.getNsuk());
					cheadLink.setLocation(myChead.getLocation());
					cheadLink.setContract(myChead.getContract());
					cheadLink.save();
				}
				if (myIhead != null && iheadLink != null) {
					iheadLink.setJobId(thisJob.getNsuk());
					iheadLink.setIheadId(myIhead.getNsuk());
					iheadLink.save();
				}
			} catch (JDataUserException e) {
				throw new WrappedException(e);
			}
			success = true;
		} finally {
			DBConnection.commitOrRollback(processName, success);
		}
	}

	/**
	 * Loads the job's existing purchase orders by supplier. Special-order spares with no PO detail
	 * get a new detail, and spares that already have one have the detail's product type and
	 * ordered quantity brought in line with the spare.
	 */
	private void modifyPOs() {
		List aList = PoHead.listbyJobNumber(thisJob);
		PoHead aPoHead;
		PurchaseOrder aPO;
		for (Iterator it = aList.iterator(); it.hasNext();) {
			aPoHead = (PoHead) it.next();
			aPO = new PurchaseOrder(aPoHead, false);
			myPOList.put(aPoHead.getSupplier(), aPO);
		}

		WsSparesUsed elem;
		PoDetail aPOD;
		Supplier mySupplier;
		ProductTypeSupplier pts;

		for (Iterator it = getSparesList().iterator(); it.hasNext();) {
			elem = (WsSparesUsed) it.next();
			mySupplier = null;
			ProductType pt = elem.getProductType();
			aPOD = elem.getPoDetail();
			if (aPOD == null) {

				if (pt.isSpecialOrder()) {
					List lstPTSupp = pt.listPTSuppliers();
					List lstSuppliers = new Vector();
					for (Iterator it2 = lstPTSupp.iterator(); it2.hasNext();) {
						pts = (ProductTypeSupplier) it2.next();
						lstSuppliers.add(Supplier.findbyPK(pts.getSupplier()));
					}

					// Several suppliers open a selection dialog, and cancelling skips the spare.
					// One supplier is used directly, and no supplier means no purchase order.
					if (lstSuppliers.size() > 1) {
						DlgSelectSupplier dlg = new DlgSelectSupplier(lstSuppliers, pt);
						dlg.showMe();
						if (dlg.getReturnStatus() == DlgSelectSupplier.RET_CANCEL)
							continue;
						else
							mySupplier = dlg.getSelectedSupplier();
					} else if (lstSuppliers.size() == 1) {
						mySupplier = (Supplier) lstSuppliers.get(0);
					} else {
						continue;
					}

					handlePOList(myPOList, mySupplier, elem);
				}
			} else {
				if (aPOD.getProductType() != pt.getNsuk())
					aPOD.setMyProductType(pt);
				if (aPOD.getQtyOrdered().compareTo(elem.getQuantity()) != 0)
					aPOD.setQtyOrdered(elem.getQuantity());
			}
		}
	}

	/**
	 * Adds to whatever cost the job already holds, starting from zero when the cost is null.
	 * Spares at 2 × 10 and labour at 3 hours × 25 add 20 + 75 = 95. Labour is read from the task
	 * labour lists, not from the time-by-date records.
	 */
	public void calculateCost() {
		// a job that has never been costed has no cost yet (null): the sums start from zero
		if (thisJob.getCost() == null)
			thisJob.setCost(BigDecimal.ZERO);
		for (Iterator it2 = getSparesList().iterator(); it2.hasNext();) {
			WsSparesUsed thisSparesUsed = (WsSparesUsed) it2.next();
			BigDecimal cost = thisSparesUsed.getUnitCost();
			BigDecimal qty = thisSparesUsed.getQuantity();
			thisJob.setCost(thisJob.getCost().add(cost.multiply(qty)));
		}

		for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
			WsJobTasks thisJobTask = (WsJobTasks) it.next();
			List<WsEngineerTime> list = thisJobTask.getLabourList();
			for (WsEngineerTime engineer : list) {
				BigDecimal cost = engineer.getCostPerHour();
				BigDecimal hours = engineer.getHoursWorked();
				thisJob.setCost(thisJob.getCost().add(cost.multiply(hours)));
			}
		}
	}

	public void completeJob() {
		completeJob(true);
	}

	/**
	 * The transaction starts before calculateCost, and the cost is stored by the job save below
	 * together with the Complete status.
	 */
	public void completeJob(boolean createBusProc) {
		logger.info("Completing job...");
		String processName = "ProcessWsJob.completeJob";
		DBConnection.startTransaction(processName);
		calculateCost();
		boolean success = false;
		// A chargeable value of "Y" or "y" counts as chargeable; anything else, including null,
		// does not.
		boolean chargeable = "Y".equalsIgnoreCase(thisJob.getChargeable()) ? true : false;

		try {
			if (thisJob.getSingleItem() != null) {
				SingleItem item = thisJob.getSingleItem();

				if (SystemConfiguration.autoUpdateSingleItemStatusInJob()) {
					// Single item status NOTREADYFORHIRE returns to AVAILABLE and BROKEN_DOWN returns
					// to ON_HIRE, reversing the moves made when the job was created.
					if (item.getStat() == PlantStatus.NOTREADYFORHIRE) {
						new ProcessPlantMovement().processStatusChange(item, PlantStatus.AVAILABLE, true);
					}
					if (item.getStat() == PlantStatus.BROKEN_DOWN) {
						new ProcessPlantMovement().processStatusChange(item, PlantStatus.ON_HIRE, true);
					}
				}
			}

			// The status is set to Complete directly, without going through the status validator.
			thisJob.setStatus((short) WsTaskStatus.COMPLETE.getNsuk());
			thisJob.save();

			for (Iterator it = getMyJobTasks().iterator(); it.hasNext();) {
				WsJobTasks thisJobTask = (WsJobTasks) it.next();
				if (!thisJobTask.isPersistent())
					thisJobTask.setJob(thisJob.getNsuk());
				if (thisJobTask != null)
					thisJobTask.save();
			}

			for (Iterator it2 = getSparesList().iterator(); it2.hasNext();) {
				WsSparesUsed thisSparesUsed = (WsSparesUsed) it2.next();
				ProductType thisProductType = thisSparesUsed.getProductType();

				// For stock items, a stored spare first has its on-job quantity reversed. Only on
				// a non-chargeable job is the quantity then booked as used in the workshop on the
				// completed date.
				if (thisProductType.isStock()) {
					if (thisSparesUsed.isPersistent())
						releaseStock(thisSparesUsed);
					// stock is booked as used in the workshop only for non-chargeable jobs
					if (!chargeable) {
						Stock.usedInWorkshop(thisProductType.getNsuk(), thisJob.getLocation(), thisSparesUsed.getQuantity(), thisJob.getCompletedDate(), "Job:" + thisJob.getJobNumber());
					}
				}
			}

			// The template save and the trigger update run inside the same transaction, so a
			// failure in either rolls back the completion.
			handleSaveTemplate();
			handleUpdatingRecurringWorkshopDateTrigger();
			success = true;
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		} finally {
			DBConnection.commitOrRollback(processName, success);
		}
	}

	public void handleUpdatingRecurringWorkshopDateTrigger() throws JDataUserException {
		new RecurringWorkshopDateTriggerManager().updateTrigger(getJob());
	}

	/**
	 * Returns null until setCustomer has run. Configuration value 1 bills through a contract and
	 * any other value through an invoice. The process is dated on the completed date, or on the
	 * scheduled date when the job is not complete. Labour lines are added first, then one line per
	 * spare. The process is completed at once, and the job marked invoiced, when several jobs
	 * share a contract or invoices are not edited after completion; otherwise it is returned for
	 * editing.
	 */
	public BusinessProcess getBusinessProcess() {
		if (thisCustomer == null) {
			return null;
		}

		switch (SystemConfiguration.getCompleteServiceBusinessProcess()) {
			case 1:
				thisBusinessProcess = getContractProcess();
				break;
			default:
				thisBusinessProcess = getInvoiceProcess();
		}

		if (getJob().getCompletedDate() != null) {
			thisBusinessProcess.setDate(getJob().getCompletedDate());
		} else {
			thisBusinessProcess.setDate(getJob().getScheduledDate());
		}

		thisBusinessProcess.setCustomer(thisCustomer);
		if (SystemConfiguration.isWorkshopUsingStandardPrice()) {
			thisBusinessProcess.clearDiscount();
			thisBusinessProcess.clearPriceList();
		}

		thisBusinessProcess.getDocument().setManualDocket(getJob().getManualRef());
		thisBusinessProcess.getDocument().setSite(getJob().getSite());

		thisBusinessProcess.setDriverRequired(false);

		if (thisBusinessProcess instanceof ProcessInvoiceSimple) {
			((ProcessInvoiceSimple) thisBusinessProcess).setReturn(true);
			((ProcessInvoiceSimple) thisBusinessProcess).setType("A");
			((ProcessInvoiceSimple) thisBusinessProcess).setSource("AI");
		}

		generateLabourSaleLines(thisBusinessProcess);

		WsSparesUsed elem;
		for (Iterator it = mySparesUsed.iterator(); it.hasNext();) {
			elem = (WsSparesUsed) it.next();
			// A note value of 0 means no note; otherwise the spare's note text goes on the sale
			// line.
			if (elem.getNote() == 0) {
				thisBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity());
			} else {
				thisBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity(), elem.getNoteText());
			}
		}

		// The job is attached to the process only when each contract carries a single job.
		if (!ConfigurationManager.addMultipleJobsToContract()) {
			thisBusinessProcess.setProcessWsJob(this);
		}

		if (ConfigurationManager.addMultipleJobsToContract() || !SystemConfiguration.isEditInvoiceAfterCompletingJob()) {
			thisBusinessProcess.completeProcess();
			setJobInvoiced();
		}
		return thisBusinessProcess;
	}

	/**
	 * Saved immediately, outside any transaction started in this class.
	 */
	public void setJobInvoiced() {
		thisJob.setInvoiced("Y");
		thisJob.save();
	}

	public BusinessProcess getProcessContract() {
		// Only create a new contract if no contract exists and the job is chargeable
		if (thisBusinessProcess == null) {
			// A non-chargeable job, or one without a customer, gets null on every call, since
			// nothing is cached in that case.
			if (!thisJob.isChargeable()) {
				return null;
			}
			if (getCustomer() == null) {
				return null;
			}

			try {
				cheadLink = WsJobChead.findByJob(thisJob);
			} catch (JDataNotFoundException e) {
			}

			if (cheadLink != null) {
				try {
					myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());
				} catch (JDataNotFoundException e) {
				}
			} else {
				cheadLink = new WsJobChead();
			}

			// An existing contract is modified. Otherwise a new contract is started with a fresh
			// link row and takes the job's manual reference, site and contact.
			if (myChead == null) {
				thisBusinessProcess = new ProcessNewContract();
				myChead = (Chead) thisBusinessProcess.getDocument();
				cheadLink = new WsJobChead();
				if (SystemConfiguration.isWorkshopUsingStandardPrice()) {
					thisBusinessProcess.clearDiscount();
					thisBusinessProcess.clearPriceList();
				}
				thisBusinessProcess.getDocument().setManualDocket(getJob().getManualRef());
				thisBusinessProcess.getDocument().setSite(getJob().getSite());
				thisBusinessProcess.getDocument().setMyContact(getJob().getMyCustomerContact());

			} else {
				thisBusinessProcess = new ProcessModifyContract();
				thisBusinessProcess.setDocument(myChead);
			}

			// Uses the job's customer, unlike getBusinessProcess, which uses thisCustomer.
			thisBusinessProcess.setCustomer(getCustomer());
			thisBusinessProcess.setDriverRequired(false);

			thisBusinessProcess.setProcessWsJob(this);

		}
		return thisBusinessProcess;
	}

	/**
	 * Builds a new process on every call, checked in this order: a linked invoice is modified, a
	 * linked contract is invoiced through ProcessInvoiceFromJob, and otherwise a simple invoice is
	 * started.
	 */
	public BusinessProcess getInvoiceProcess() {
		if (thisCustomer == null) {
			return null;
		}
		try {
			iheadLink = WsJobIhead.findByJob(thisJob);
		} catch (JDataNotFoundException e) {
		}

		if (iheadLink != null) {
			try {
				myIhead = Ihead.findbyPK(new Integer(iheadLink.getIheadId()));
			} catch (JDataNotFoundException e) {
			}
		} else
			iheadLink = new WsJobIhead();

		if (myIhead == null) {
			try {
				cheadLink = WsJobChead.findByJob(thisJob);
			} catch (JDataNotFoundException e) {
			}
			if (cheadLink != null) {
				try {
					myChead = Chead.findbyLocationContract(cheadLink.getLocation(), cheadLink.getContract());
				} catch (JDataNotFoundException e) {
				}
			}
			if (myChead == null) {
				thisBusinessProcess = new ProcessInvoiceSimple();
				myIhead = (Ihead) thisBusinessProcess.getDocument();
			} else {
				thisBusinessProcess = new ProcessInvoiceFromJob();
				thisBusinessProcess.setDocument(myChead);
				thisBusinessProcess.setDocumentName("Workshop Job");
			}
		} else {
			thisBusinessProcess = new ProcessModifyInvoice();
			thisBusinessProcess.setDocument(myIhead);
		}
		return thisBusinessProcess;
	}

	/**
	 * The first consumable-only contract for the customer on the completed date is modified; when
	 * none exists, a new contract is started.
	 */
	private BusinessProcess getContractProcess() {
		List contractList = Chead.listConsumableOnlyContracts(getJob().getCompletedDate(), getJob().getCompletedDate(), thisCustomer);
		if (contractList.size() > 0) {
			BusinessProcess modProcess = new ProcessModifyContract();
			modProcess.setDocument((BusinessDocument) contractList.get(0));
			return modProcess;
		} else {
			return new ProcessNewContract();
		}
	}

	public void setCustomerContact(CustomerContact theCustomerContact) {
		thisJob.setMyCustomerContact(theCustomerContact);
	}

	/**
	 * Groups hours by rate product type. For example, rate 12 with 2 + 1.5 hours and rate 15 with
	 * 0 hours gives one line of 3.5 hours for rate 12, and rate 15 is skipped. The first positive
	 * line carries the job's description; HashMap order decides which rate that is. When no rate
	 * has positive hours, the first labour entry is added as it stands, zero hours included.
	 */
	private void generateLabourSaleLines(BusinessProcess thisBusinessProcess) {
		HashMap rateAndHoursWorked = generateRateAndHoursWorkedHashMap();

		boolean engineerTimeAdded = false;
		for (Object obj : rateAndHoursWorked.keySet()) {
			ProductType rate = ProductType.findbyPK((Integer) obj);
			BigDecimal hoursWorked = (BigDecimal) rateAndHoursWorked.get(obj);
			if (hoursWorked.compareTo(BigDecimal.ZERO) > 0) {
				if (!engineerTimeAdded) {
					thisBusinessProcess.addSaleLine(rate, hoursWorked, rate.getDescription() + " \t\n" + getJob().getJobDescriptionLine());
					engineerTimeAdded = true;
				} else {
					thisBusinessProcess.addSaleLine(rate, hoursWorked);
				}
			}
		}

		if (!engineerTimeAdded) {
			// only the first labour entry is added
			Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator();
			if (iterator.hasNext()) {
				InterfaceEngineerTime time = iterator.next();
				if (!engineerTimeAdded) {
					thisBusinessProcess.addSaleLine(time.getMyProductType(), time.getHoursWorked(), time.getMyProductType().getDescription() + "\n" + getJob().getJobDescriptionLine());
					engineerTimeAdded = true;
				} else {
					thisBusinessProcess.addSaleLine(time.getMyProductType(), time.getHoursWorked());
				}
			}
		}
	}

	/**
	 * Keyed by the rate product type's key, so every labour entry needs a product type.
	 */
	private HashMap generateRateAndHoursWorkedHashMap() {
		HashMap rateAndHoursWorked = new HashMap();
		for (Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator(); iterator.hasNext();) {
			InterfaceEngineerTime time = iterator.next();
			BigDecimal hoursWorked = (BigDecimal) rateAndHoursWorked.get(time.getMyProductType().getNsuk());
			if (hoursWorked == null) {
				rateAndHoursWorked.put(time.getMyProductType().getNsuk(), time.getHoursWorked());
			} else {
				hoursWorked = hoursWorked.add(time.getHoursWorked());
				rateAndHoursWorked.put(time.getMyProductType().getNsuk(), hoursWorked);
			}
		}
		return rateAndHoursWorked;
	}

	/**
	 * Needs the job to have a customer.
	 */
	public boolean isDepositRequired() {
		return SystemConfiguration.usingCashDeposits() && getCustomer().isCashCustomer();
	}

	/**
	 * Needs a business process to have been built or supplied first.
	 */
	public Payment getNewPaymentProcess() {

		return thisBusinessProcess.getNewPaymentProcess();
	}

	/**
	 * Dated on the operating date, for the customer set through setCustomer, with a note such as
	 * "Job No: 57: " followed by the job's note. Spare and labour lines are added only for
	 * non-project jobs, with one labour line per entry rather than one per rate.
	 */
	public ProcessNewQuotation buildQuotation() {

		ProcessNewQuotation aBusinessProcess = new ProcessNewQuotation();
		aBusinessProcess.setDate(SystemInfo.getOperatingDate());
		aBusinessProcess.setCustomer(thisCustomer);
		aBusinessProcess.getDocument().setMyContact(thisJob.getMyCustomerContact());
		aBusinessProcess.getDocument().setSite(thisJob.getSite());
		if (SystemConfiguration.isWorkshopUsingStandardPrice()) {
			aBusinessProcess.clearDiscount();
			aBusinessProcess.clearPriceList();
		}
		aBusinessProcess.setNoteText("Job No: " + thisJob.getJobNumber() + ": " + thisJob.getNoteText());
		aBusinessProcess.getDocument().setManualDocket(getJob().getManualRef());

		WsSparesUsed elem;
		if (!isProject()) {
			for (Iterator it = mySparesUsed.iterator(); it.hasNext();) {
				elem = (WsSparesUsed) it.next();
				if (elem.getNote() == 0) {
					aBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity());
				} else {
					aBusinessProcess.addSaleLine(elem.getProductType(), elem.getQuantity(), elem.getNote());
				}
			}
			InterfaceEngineerTime time;
			for (Iterator<InterfaceEngineerTime> iterator = getLabourList().iterator(); iterator.hasNext();) {
				time = iterator.next();
				aBusinessProcess.addSaleLine(time.getMyProductType(), time.getHoursWorked());
			}
		}

		return aBusinessProcess;
	}

	/**
	 * Opens the editor when invoices are edited after completion, otherwise completes the
	 * quotation directly, and in both cases then saves a link row between the quotation and the
	 * job.
	 */
	public void doQuotation() {
		if (thisCustomer == null) {
			return;
		}

		ProcessNewQuotation aBusinessProcess = buildQuotation();

		if (SystemConfiguration.isEditInvoiceAfterCompletingJob()) {
			ifrmBusinessDocumentEditor frm = ifrmBusinessDocumentEditor.newIFrame(aBusinessProcess);
			frm.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getPropertyName().equals("ibde_finished")) {
					}
				}
			});
			frm.showMe(false);

		} else
			aBusinessProcess.completeProcess();

		String processName = "link_job_quote";
		Quotation aQuote = (Quotation) aBusinessProcess.getDocument();
		boolean success = false;
		try {
			WsJobQuotation link = new WsJobQuotation();
			link.setQuotationId(aQuote.getNsuk());
			link.setJobId(getJob().getNsuk());
			link.save();
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		} finally {
			DBConnection.commitOrRollback(processName, success);
		}
	}

	/**
	 * A null argument fails the instanceof test and is ignored. Each call creates a fresh job task
	 * for the given task.
	 */
	public final void addTask(WsTask aWsTask) {
		if (aWsTask instanceof WsTask) {
			WsJobTasks aJobTask = new WsJobTasks();
			aJobTask.setMyTask(aWsTask);
			myTaskMap.put(aWsTask, aJobTask);
		}
	}

	@Override
	public Collection getMyTasks() {
		return getMyTaskMap().keySet();
	}

	public Collection<WsJobTasks> getMyJobTasks() {
		return getMyTaskMap().values();
	}

	public void setMyTaskMap(LinkedMap map) {
		myTaskMap = map;
	}

	/**
	 * Built on first use. A persistent job with tasks uses its stored task list; otherwise the
	 * template's tasks are used, falling back to all tasks when the template has none and
	 * configuration allows. firstJobTask is then reset so that it points into the new map.
	 */
	public LinkedMap getMyTaskMap() {
		if (myTaskMap == null) {
			myTaskMap = new LinkedMap();
			if (thisJob.isPersistent() && !thisJob.getTaskList().isEmpty()) {
				WsJobTasks thisJobTask;
				for (Iterator it = thisJob.getTaskList().iterator(); it.hasNext();) {
					thisJobTask = (WsJobTasks) it.next();
					myTaskMap.put(thisJobTask.getMyTask(), thisJobTask);
				}
			} else {
				WsTask thisTask;
				WsJobTemplate template = thisJob.getMyJobTemplate();
				int seq = 1;
				if (template != null) {
					List myTasks = WsTask.listTasksForTemplate(template.getNsuk());
					if (myTasks.size() == 0 && SystemConfiguration.loadAllTasksForServiceJobs()) {
						myTasks = WsTask.getET().listAll();
					}
					for (Iterator it = myTasks.iterator(); it.hasNext();) {
						thisTask = (WsTask) it.next();
						addTask(thisTask);
					}
				}
			}
			firstJobTask = null;
			getFirstJobTask();
		}
		return myTaskMap;
	}

	/**
	 * Makes the task map follow aList. Dropped tasks have their job tasks queued for deletion, the
	 * map is emptied, and it is refilled in aList order, reusing existing job tasks and creating
	 * new ones. For example, {A, B} with aList [C, A] becomes C (new) then A (existing), and B is
	 * queued for deletion.
	 */
	@Override
	public void setMyTasks(Collection aList) {
		getFirstJobTask();
		Collection deleted = new ArrayList(getMyTasks());
		for (Iterator it = deleted.iterator(); it.hasNext();) {
			WsTask elem = (WsTask) it.next();
			if (aList.contains(elem)) {
				it.remove();
			}
		}

		WsJobTasks anItem;
		for (Iterator it = deleted.iterator(); it.hasNext();) {
			WsTask elem = (WsTask) it.next();
			anItem = (WsJobTasks) getMyTaskMap().get(elem);
			if (anItem != null) {
				delete(anItem);
				myTaskMap.remove(elem);
			}
		}


		// The copy keeps the existing job tasks available for lookup while the live map is emptied
		// below.
		Map<WsTask, WsJobTasks> map = new WsTaskSimpleHashMap(myTaskMap);

		WsTask task;
		WsJobTasks jobTask;
		// Removing through the key iterator empties the live map itself.
		for (Iterator<WsTask> iterator = getMyTaskMap().keySet().iterator(); iterator.hasNext();) {
			task = iterator.next();
			jobTask = map.get(task);

			iterator.remove();
		}

		for (Iterator<WsTask> it = aList.iterator(); it.hasNext();) {
			WsTask key = it.next();
			addTask(key, map.get(key));

		}
	}

	/**
	 * A null job task gets a fresh one. Otherwise the task's status, when set, is copied into the
	 * job task's pass and task status before it goes back into the map.
	 */
	public void addTask(WsTask task, WsJobTasks jobTask) {
		if (jobTask == null) {
			addTask(task);

		} else {
			if (task.getStatus() != null) {
				jobTask.setPass(task.getStatus());
				jobTask.setTaskStatus(new Integer(task.getStatus().intValue()).shortValue());
			}
			myTaskMap.put(task, jobTask);

		}
	}

	/**
	 * Returns an empty string when the job has no template.
	 */
	@Override
	public String getMyTemplateNoteText() {
		WsJobTemplate template = thisJob.getMyJobTemplate();
		if (template != null) {
			return template.getNoteText();
		} else {
			return "";
		}

	}

	@Override
	public void setMyTemplateNoteText(String aNote) {
		thisJob.getMyJobTemplate().setNoteText(aNote);
	}

	private void initialiseServiceProcedure() {
		fireServiceProcedureChanged();
	}

	//Property support
	public void addPropertyChangeListener(PropertyChangeListener li) {
		support.addPropertyChangeListener(li);
	}

	/**
	 * Listeners receive this object itself as the new value.
	 */
	public void fireServiceProcedureChanged() {
		support.firePropertyChange("service", null, getServiceProcedure());
	}

	public void fireWebLinksChanged() {
		support.firePropertyChange("weblinks", null, getServiceProcedure());
	}

	/**
	 * The event carries getLabourList, which may lazily load the labour entries first.
	 */
	public void fireEngineersChanged() {
		support.firePropertyChange("labour", null, getLabourList());

	}

	public void fireSparesChanged() {
		support.firePropertyChange("spares", null, getSparesList());

	}

	public ServiceProcedure getServiceProcedure() {
		return this;
	}

	/**
	 * Runs only on a job's first save. Each special-order spare gets a PO detail under the chosen
	 * supplier, using the same supplier choice as modifyPOs.
	 */
	private void generatePOs() {
		WsSparesUsed elem;
		Supplier mySupplier;
		for (Iterator it = getSparesList().iterator(); it.hasNext();) {
			elem = (WsSparesUsed) it.next();
			mySupplier = null;
			ProductType pt = elem.getProductType();
			if (pt.isSpecialOrder()) {

				List lstPTSupp = pt.listPTSuppliers();
				List lstSuppliers = new Vector();
				ProductTypeSupplier pts;
				for (Iterator it2 = lstPTSupp.iterator(); it2.hasNext();) {
					pts = (ProductTypeSupplier) it2.next();
					lstSuppliers.add(Supplier.findbyPK(pts.getSupplier()));
				}

				if (lstSuppliers.size() > 1) {
					DlgSelectSupplier dlg = new DlgSelectSupplier(lstSuppliers, pt);
					dlg.showMe();
					if (dlg.getReturnStatus() == DlgSelectSupplier.RET_CANCEL)
						continue;
					else
						mySupplier = dlg.getSelectedSupplier();
				} else if (lstSuppliers.size() == 1) {
					mySupplier = (Supplier) lstSuppliers.get(0);
				} else {
					continue;
				}

				handlePOList(myPOList, mySupplier, elem);
			}
		}
	}

	/**
	 * Keeps one purchase order per supplier code. A new order takes the current operator as both
	 * ordered-by and authorised-by when one is logged in. The expected cost is the
	 * product-type-supplier price, or the product type's own unit cost when there is none. VAT
	 * uses the supplier's code when it is set and non-zero, and the product's VAT code otherwise.
	 * The nominal comes from the product's purchase nominal.
	 */
	private void handlePOList(HashMap aPOList, Supplier aSupplier, WsSparesUsed elem) {
		PurchaseOrder myPO = null;
		if (aPOList.containsKey(aSupplier.getCod())) {
			myPO = (PurchaseOrder) aPOList.get(aSupplier.getCod());
		} else {
			myPO = new PurchaseOrder();
			Operator myOperator = SystemInfo.getOperator();
			myPO.getHead().setSupplier(aSupplier.getCode());
			if (myOperator != null) {
				myPO.getHead().setOrderedBy(myOperator.getCod());
				myPO.getHead().setAuthorisedBy(myOperator.getCod());
			}
			aPOList.put(aSupplier.getCod(), myPO);
		}
		PoDetail pod = myPO.getNewPoDetail();
		pod.setProductType(elem.getProductType().getNsuk());
		pod.setQtyOrdered(elem.getQuantity());
		pod.setSparesUsed(elem);
		ProductTypeSupplier ptsupp = null;
		Money mon = new Money(new BigDecimal("0.00"));
		try {
			ptsupp = ProductTypeSupplier.findbyPTSupplier(elem.getProductType().getNsuk(), aSupplier.getCod());
			mon = ptsupp.getUnitCostAsMoney();
		} catch (JDataNotFoundException jdnfe) {
			mon = elem.getProductType().getUnitCostAsMoney();
		}
		if (!aSupplier.isnullVatcode()) {
			if (aSupplier.getVatcode() != 0) {
				mon.setVat(Vat.findbyPK(aSupplier.getVatcode()));
			} else
				mon.setVat(Vat.findbyPK(elem.getProductType().getMyProduct().getVcode()));
		} else
			mon.setVat(Vat.findbyPK(elem.getProductType().getMyProduct().getVcode()));

		pod.setExpectedUnitCost(mon);
		pod.setNominal(elem.getProductType().getMyProduct().getPurchaseNominal());
		myPO.addNewPoDetail(pod);
	}

	/**
	 * Adds to the job's own quotation list and notifies listeners; nothing is saved here.
	 */
	public void addQuotation(Quotation anItem) {
		thisJob.listQuotations().add(anItem);
		fireQuotationsChanged();
	}

	public void fireQuotationsChanged() {
		support.firePropertyChange("quotations", null, thisJob.listQuotations());
	}

	public void addInvoice(Ihead anItem) {
		thisJob.listInvoices().add(anItem);
		fireInvoicesChanged();
	}

	public void fireInvoicesChanged() {
		support.firePropertyChange("invoices", null, thisJob.listInvoices());
	}

	public boolean isProject() {
		return getJob().isProject();
	}

	public void setProject(int anInt) {
		getJob().setProject(anInt);

	}

	public boolean isEngineerTimeByDateRecorded() {
		return engineerTimeDyDateRecorded;
	}

	public void setEngineerTimeByDateRecorded(boolean value) {
		engineerTimeDyDateRecorded = value;
	}

	/* Project Cost Categories */
	public final Collection listMyProjectCostCategories() {
		return getMyCostCategories().keySet();
	}

	public final Collection getCostCategories() {
		return getMyCostCategories().values();
	}

	/**
	 * Filled from the job's stored categories only while the map is empty.
	 */
	public HashMap<ProjectCostCategoryDAO, WsJobProjectCostCategoryDAO> getMyCostCategories() {
		if (!getJob().listCostCategories().isEmpty() && myCostCategories.isEmpty()) {
			Iterator it = getJob().listCostCategories().iterator();

			while (it.hasNext()) {
				WsJobProjectCostCategoryDAO myJobCostCategory = (WsJobProjectCostCategoryDAO) it.next();
				myCostCategories.put(myJobCostCategory.getMyProjectCostCategoryDAO(), myJobCostCategory);
			}
		}
		return myCostCategories;
	}

	/**
	 * Categories missing from the new list have their link rows queued for deletion and leave the
	 * map. Categories new to the list get a link row carrying the job's current key, which saveJob
	 * sets again before saving.
	 */
	public void setCostCategories(Collection newFeatureList) {
		Iterator it = listMyProjectCostCategories().iterator();
		while (it.hasNext()) {
			ProjectCostCategoryDAO aCategory = (ProjectCostCategoryDAO) it.next();
			if (!newFeatureList.contains(aCategory)) {
				myDeleteList.add(getMyCostCategories().get(aCategory));
				// Removing through the key-set iterator also removes the entry from the map.
				it.remove();
			}
		}

		it = newFeatureList.iterator();
		while (it.hasNext()) {
			ProjectCostCategoryDAO aCategory = (ProjectCostCategoryDAO) it.next();
			if (!listMyProjectCostCategories().contains(aCategory)) {
				WsJobProjectCostCategoryDAO myDAO = new WsJobProjectCostCategoryDAO();
				myDAO.setJobId(getJob().getNsuk());
				myDAO.setMyProjectCostCategoryDAO(aCategory);
				getMyCostCategories().put(aCategory, myDAO);
			}
		}
	}

	/**
	 * Returns a SinglesURL when the job has a single item whose trimmed code is not "9", and a
	 * WsJobURLDAO otherwise.
	 */
	public WebAddressLink getNewWebAddressLink() {
		WebAddressLink link = null;
		if (getJob().getSingleItem() != null && !getJob().getSingleItem().getCod().trim().equals("9")) {
			link = new SinglesURL();
		} else {
			link = new WsJobURLDAO();
		}
		return link;
	}

	/*
	 * Lists the serialised items for the job's customer, optionally
	 * restricted to a product type
	 */
	public List<Comparable> getServiceableCollection(ProductType pt) {
		Customer c = getCustomer();
		List<Comparable> serials = new Vector<Comparable>();
		if (pt == null) {
			// Serials the customer registered through CustomerSerial are appended after the
			// PtSerial results.
			serials = PtSerial.listPTSerialsForThisCustomer(c);
			serials.addAll(CustomerSerial.getSerialsForCustomer(c));
		} else {
			serials = PtSerial.listPTSerialsFreeForCreditNote(pt.getNsuk(), c);
			serials.addAll(CustomerSerial.getSerialsForCustomer(c, pt.getNsuk()));
		}
		return serials;
	}

	/*
	 * Creates a new customer serial for a product in the job
	 */
	public Serviceable createCustomerSerial(String serial, ProductType pt) {
		CustomerSerial cs = new CustomerSerial();
		cs.setSerialNo(serial);
		cs.setCustomer(getCustomer());
		cs.setProductType(pt);
		try {
			cs.save();
		} catch (JDataUserException e) {
			throw new WrappedException(e);
		}
		return cs;
	}

	/**
	 * A process supplied here is reused by getProcessContract and completed by
	 * completeBusinessProcess.
	 */
	public void setBusinessProcess(BusinessProcess aBP) {
		this.thisBusinessProcess = aBP;
	}
}
