/*
 * A report row that extends Department and adds the department, its group, an optional hire
 * department and hire group, and turnover and total cost. Name getters prefer the hire department
 * or hire group when one is set, fall back to the plain one, and give empty text when neither is
 * set. Margin, margin percentage and markup percentage are computed on each call from the current
 * turnover and cost through MarginCalc, so nothing derived is stored.
 */
package ie.galrirel.accounts.sales.report.beans;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.Department;
import ie.galrirel.accounts.common.DepartmentGroup;
import ie.torletec.hire.HireDept;
import ie.torletec.hire.HireDeptGroup;

import java.math.BigDecimal;

/**
 * A row of the department margin report: the department (and, in the detailed report, the
 * department group, for hire the hire department and group) with its turnover and cost, and the
 * margin worked out from those.
 */
public class DepartmentMarginBean extends Department
{
	private Department department;
	private DepartmentGroup departmentGroup;
	private HireDept hireDepartment;
	private HireDeptGroup hireDepartmentGroup;
	/**
	 * Turnover and cost start at zero, so the derived figures can be read before either setter is
	 * called.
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

	public void setHireDepartment(HireDept hireDepartment)
	{
		this.hireDepartment = hireDepartment;
	}

	public void setHireDepartmentGroup(HireDeptGroup hireDepartmentGroup)
	{
		this.hireDepartmentGroup = hireDepartmentGroup;
	}

	public String getDepartmentName()
	{
		// The hire department takes precedence even when a plain department is also set.
		if (hireDepartment != null)
			return hireDepartment.getDescr();
		return department == null ? "" : department.getDescr();
	}

	public String getDepartmentGroupName()
	{
		if (hireDepartmentGroup != null)
			return hireDepartmentGroup.getDescr();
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

	public BigDecimal getMargin()
	{
		return MarginCalc.margin(turnover, totalCost);
	}

	public BigDecimal getMarginPercentage()
	{
		// The same margin is measured against turnover here and against total cost in
		// getMarkupPercentage.
		return MarginCalc.percentage(getMargin(), turnover);
	}

	public BigDecimal getMarkupPercentage()
	{
		return MarginCalc.percentage(getMargin(), totalCost);
	}
}
