package ie.torletec.dao;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.PurchaseOrder.PoDetail;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Wraps one row of ws_job_project_cost_category: the budget for a category on a job, and the
 * actual figures worked out from the purchase-order details.
 */
public class WsJobProjectCostCategoryDAO implements BusinessObject {
	protected static EntityTable thisTable;

	protected JDataRow myRow = null;

	/**
	 * Uses thisTable, which the static block at the bottom of the class has already set up by the
	 * time a constructor can run.
	 */
	public WsJobProjectCostCategoryDAO() {

		myRow = new JDataRow(thisTable);
		myRow.setInCreation(true);
		initialise();
	}

	public WsJobProjectCostCategoryDAO(JDataRow dr) {

		myRow = dr;
	}

	// Put your one-time initialisations here.
	private void initialise() {
	}

	public static WsJobProjectCostCategoryDAO findbyPK(Integer key) {

		return (WsJobProjectCostCategoryDAO) thisTable.loadbyPK(key);

	}

	public static WsJobProjectCostCategoryDAO findbyHashMap(HashMap key,
			String mappedstatement) {

		return (WsJobProjectCostCategoryDAO) thisTable.loadbyHashMap(key,
				mappedstatement);

	}

	public void setDeleted() {

		myRow.setDeleted();
	}

	public void unDelete() {

		myRow.unDelete();
	}

	public boolean isDeleted() {

		return myRow.isDeleted();
	}

	public void setRow(JDataRow row) {

		myRow = row;
	}

	public JDataRow getRow() {

		return myRow;
	}

	public static EntityTable getET() {

		return thisTable;
	}

	public boolean equals(Object o) {

		return myRow.equals(o);
	}

	public void revert() {

		myRow.revert();
	}

	/**
	 * A new row is marked deleted, and a stored row is reverted to its snapshot.
	 */
	public void cancel() {

		if (isInCreation())
			setDeleted();
		else
			revert();
	}

	public void virtualSave() throws JDataUserException {

		readyToSave();
		myRow.setInCreation(false);
		myRow.snapShot();
	}

	// Access methods for real database columns

	/**
	 * @return id
	 */
	public int getId() {

		return myRow.getInt("id");
	}

	/**
	 * @return budget_cost
	 */
	public BigDecimal getBudgetCost() {

		return myRow.getBigDecimal("budget_cost");
	}

	/**
	 * @param budget_cost
	 */
	public void setBudgetCost(BigDecimal i) {

		myRow.setBigDecimal("budget_cost", i);
	}

	/**
	 * @return true if budget_cost is null
	 */
	public boolean isnullBudgetCost() {

		if (myRow.getColumnValue("budget_cost") == null)
			return true;
		return false;

	}

	/**
	 * @return category_id
	 */
	public int getCategoryId() {

		return myRow.getInt("category_id");
	}

	/**
	 * @param category_id
	 */
	public void setCategoryId(int i) {

		myRow.setInt("category_id", i);
	}

	/**
	 * @param category_id
	 */
	public void setCategoryId(Integer i) {

		myRow.setInteger("category_id", i);
	}

	/**
	 * @return true if category_id is null
	 */
	public boolean isnullCategoryId() {

		if (myRow.getColumnValue("category_id") == null)
			return true;
		return false;

	}

	/**
	 * @return budget_qty
	 */
	public BigDecimal getBudgetQty() {

		return myRow.getBigDecimal("budget_qty");
	}

	/**
	 * @param budget_qty
	 */
	public void setBudgetQty(BigDecimal i) {

		myRow.setBigDecimal("budget_qty", i);
	}

	/**
	 * @return true if budget_qty is null
	 */
	public boolean isnullBudgetQty() {

		if (myRow.getColumnValue("budget_qty") == null)
			return true;
		return false;

	}

	/**
	 * @return job_id
	 */
	public int getJobId() {

		return myRow.getInt("job_id");
	}

	/**
	 * @param job_id
	 */
	public void setJobId(int i) {

		myRow.setInt("job_id", i);
	}

	/**
	 * @param job_id
	 */
	public void setJobId(Integer i) {

		myRow.setInteger("job_id", i);
	}

	/**
	 * @return true if job_id is null
	 */
	public boolean isnullJobId() {

		if (myRow.getColumnValue("job_id") == null)
			return true;
		return false;

	}

	/**
	 * @return true if this JDataTable row is "new" (never been saved)
	 */
	public boolean isInCreation() {

		return myRow.isInCreation();
	}

	public boolean isPersistent() {

		return myRow.isPersistent();
	}

	/**
	 * Implement any pre-save rules requirements
	 * 
	 * throw JDataUserException from Business rules NB: This method is private
	 * therefor NOT overridable
	 */
	private void readyToSave() throws JDataUserException {
	}

	public void save() throws JDataUserException {

		readyToSave();
		myRow.save();
	}

	public String toString() {

		return myRow.toString();
	}

	/**
	 * Return all cost categories for the given job
	 * 
	 * @return Collection of this class
	 * 
	 */
	public static Collection<WsJobProjectCostCategoryDAO> listbyJobNumber(int jobNo)
	{
		HashMap map = new HashMap();
		map.put("job_id", new Integer(jobNo));
		// The statement name must match the one registered in the static block below.
		return getET().buildList(map, "ws_job_project_cost_category.SELECT_BY_JOB_ID");
	}

	// Business object relationship methods

	ProjectCostCategoryDAO myProjectCostCategoryDAO = null;

	/**
	 * getter for ProjectCostCategoryDAO
	 * 
	 * @return ProjectCostCategoryDAO
	 */
	public ProjectCostCategoryDAO getMyProjectCostCategoryDAO() {

		// Stays null for an unsaved row unless it has been set explicitly.
		if (myProjectCostCategoryDAO == null && isPersistent()) {
			myProjectCostCategoryDAO = ProjectCostCategoryDAO
					.findbyPK(new Integer(getCategoryId()));
		}
		return myProjectCostCategoryDAO;
	}

	/**
	 * set up relation on child ProjectCostCategoryDAO
	 */
	public void setMyProjectCostCategoryDAO(ProjectCostCategoryDAO aDAO) {

		myProjectCostCategoryDAO = aDAO;
		// A null argument throws here.
		setCategoryId(aDAO.getId());
	}

	public String getDescription()
	{
		// Throws when no category is set or found.
		return getMyProjectCostCategoryDAO().getDescription();
	}

	public String getUnit()
	{
		return getMyProjectCostCategoryDAO().getUnit();
	}

	// a list of po details with this jobid and category id
	private List<PoDetail> myPoDetails = null;

	public List<PoDetail> getMyPoDetails()
	{
		// The list is cached after the first call, so purchase-order details added later are not
		// seen by this instance.
		if (myPoDetails == null)
		{
			// This job hasn't been saved yet - so it can't have any po details
			if (!isPersistent())
			{
				myPoDetails = new Vector<PoDetail>();
			} else
			{
				// The cast assumes listbyJobCategory returns a Vector.
				myPoDetails = (Vector<PoDetail>) PoDetail
						.listbyJobCategory(getJobId(), getCategoryId());

			}
		}
		return myPoDetails;
	}

	BigDecimal actualCost = null;
	BigDecimal actualQty = null;

	/**
	 * The cost and quantity are computed together and then cached, so both reflect the same
	 * purchase-order list.
	 */
	public BigDecimal getActualCost()
	{
		if (actualCost == null)
		{
			buildActualCost();
		}
		return actualCost;
	}

	public BigDecimal getActualQty()
	{
		if (actualQty == null)
		{
			buildActualCost();
		}
		return actualQty;
	}

	/**
	 * Sums the unit cost times the quantity ordered across all details. Example: 2 at 10.00 and 3
	 * at 5.00 give a cost of 35.00 and a quantity of 5.
	 */
	private void buildActualCost() {
		actualCost = BigDecimal.ZERO;
		actualQty = BigDecimal.ZERO;

		Iterator it = getMyPoDetails().iterator();

		while (it.hasNext()) {
			PoDetail elem = (PoDetail) it.next();
			actualCost = actualCost.add(elem.getUnitcostExp().multiply(
					elem.getQtyOrdered()));
			actualQty = actualQty.add(elem.getQtyOrdered());
		}

	}

	public BigDecimal getVarQty() {
		// A positive result means under budget. A null budget throws.
		return getBudgetQty().subtract(getActualQty());
	}

	public BigDecimal getVarCost() {
		return getBudgetCost().subtract(getActualCost());

	}

	static {

		String pk[] = { "id" };

		thisTable = new EntityTable("ws_job_project_cost_category",
				WsJobProjectCostCategoryDAO.class, pk);

		String sql = "SELECT c.* FROM ws_job_project_cost_category c WHERE "
				+ "c.job_id=:job_id " ;
		MappedStatement.registerMS("ws_job_project_cost_category.SELECT_BY_JOB_ID", sql);
	}
}
