package ie.galrirel.accounts.sales.report.beans;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;

import java.math.BigDecimal;

/**
 * A row of the department margin report: the department (and, in the detailed report, the
 * department group) with its turnover and cost, and the margin worked out from those.
 */
public class DepartmentMarginBean extends Department
{
	/**
	 * getDepartmentName reads this held department, not the inherited Department row, and gives ""
	 * when there is none.
	 */
	private Department department;
	private DepartmentGroup departmentGroup;
	/**
	 * Both start at zero and the setters turn null into zero, so the margin figures never see
	 * null.
	 */
	private BigDecimal turnover = BigDecimal.ZERO;
	private BigDecimal totalCost = BigDecimal.ZERO;

	public DepartmentMarginBean()
	{
		super();
	}

	public DepartmentMarginBean(JDataRow dr)
	{
		super(dr);
	}

	public Department getDepartment()
	{
		return department;
	}

	public void setDepartment(Department department)
	{
		this.department = department;
	}

	public DepartmentGroup getdepartmentGroup()
	{
		return departmentGroup;
	}

	public void setDepartmentGroup(DepartmentGroup departmentGroup)
	{
		this.departmentGroup = departmentGroup;
	}

	public String getDepartmentName()
	{
		return department == null ? "" : department.getDescr();
	}

	public String getDepartmentGroupName()
	{
		return departmentGroup == null ? "" : departmentGroup.getDescr();
	}

	public BigDecimal getTurnover()
	{
		return turnover;
	}

	public void setTurnover(BigDecimal turnover)
	{
		this.turnover = MarginCalc.nz(turnover);
	}

	public BigDecimal getTotalCost()
	{
		return totalCost;
	}

	public void setTotalCost(BigDecimal totalCost)
	{
		this.totalCost = MarginCalc.nz(totalCost);
	}

	/**
	 * Worked out on every call: turnover 150 and cost 100 give margin 50.00, margin percentage
	 * 33.33 and mark-up 50.00.
	 */
	public BigDecimal getMargin()
	{
		return MarginCalc.margin(turnover, totalCost);
	}

	public BigDecimal getMarginPercentage()
	{
		return MarginCalc.percentage(getMargin(), turnover);
	}

	public BigDecimal getMarkupPercentage()
	{
		return MarginCalc.percentage(getMargin(), totalCost);
	}
}
