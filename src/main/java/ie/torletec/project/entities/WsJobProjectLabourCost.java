/*
 * Presents one job's labour as a project cost category line, with the category id and row text
 * coming from the inherited myRow and every budget and actual figure coming from the wrapped
 * WsJob. Budget hours are the job's estimated time and budget cost is the job's cost. Setting
 * budget hours also recalculates that cost from a default product type's current cost price.
 * Variances are budget minus actual, and save writes the job back only when its row has changed.
 */
package ie.torletec.project.entities;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.stock.ProductType;
import ie.torletec.dao.WsJobProjectCostCategoryDAO;
import ie.torletec.hire.workshop.data.WsJob;

import java.math.BigDecimal;

public class WsJobProjectLabourCost extends WsJobProjectCostCategoryDAO{
	
	private WsJob myJob = null;
	private ProductType defPT=null;
	public WsJobProjectLabourCost(WsJob aJob){
		myJob = aJob;
		initialise();
	}
	/**
	 * Looks up the product type for the configured default job PLU; when none exists, a blank
	 * ProductType is used, so defPT is not left null.
	 */
	private void initialise(){
		try {
			defPT = ProductType.findbyPlu(SystemConfiguration.getDefaultJobPLU());
		} catch (JDataNotFoundException e) {
			defPT = new ProductType();
		}
	}
	public int getId() {
		return myRow.getInt("id");
	}

	public BigDecimal getBudgetCost() {
		return myJob.getCost();
	}

	public void setBudgetCost(BigDecimal cost) {
		myJob.setCost(cost);
	}

	public int getCategoryId() {
		return myRow.getInt("category_id");
	}

	public void setCategoryId(int categoryId) {
		myRow.setInt("category_id", categoryId);
	}

	public void setCategoryId(Integer categoryId) {
		myRow.setInteger("category_id", categoryId);
	}

	public boolean isnullCategoryId() {
		if (myRow.getColumnValue("category_id") == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public BigDecimal getBudgetQty() {
		return myJob.getMyWsJobExt().getEstimatedJobTime();
	}

	/**
	 * Cost is priced before the hours are stored: a cost price of 40 and qty 2.5 give a budget
	 * cost of 100.
	 */
	public void setBudgetQty(BigDecimal qty) {
		setBudgetCost(defPT.getCurrCostPrice().multiply(qty));
		myJob.getMyWsJobExt().setEstimatedJobTime(qty);
	}

	private void readyToSave() throws JDataUserException
	{

	}

	public void save() throws JDataUserException
	{
		if (myJob.getRow().isDirty()) {
			myJob.save();
		}
		readyToSave();
	}

	public String toString()
	{
		return myRow.toString();
	}
	@Override
	public String getDescription() {
		return "Labour";
	}
	@Override
	public String getUnit() {
		return "Hours";
	}
	@Override
	public BigDecimal getActualQty(){
		return myJob.getActualHours();
	}
	@Override
	public BigDecimal getActualCost(){
		return myJob.getActualLabourCost();
	}
	@Override
	public BigDecimal getVarQty() {
		return getBudgetQty().subtract(getActualQty());
	}
	@Override
	public BigDecimal getVarCost() {
		return getBudgetCost().subtract(getActualCost());
	}
}
