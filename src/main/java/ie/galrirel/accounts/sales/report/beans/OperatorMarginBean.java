package ie.galrirel.accounts.sales.report.beans;

import ie.galrirel.JData.JDataRow;
import ie.galrirel.accounts.common.Operator;

import java.math.BigDecimal;

/**
 * A row of the operator (sales rep) margin report: the sales rep with the turnover and cost of
 * the sales credited to them, and the margin worked out from those.
 */
public class OperatorMarginBean extends Operator
{
	/**
	 * getSalesRepName reads this held operator, not the inherited Operator row, and gives "" when
	 * there is none.
	 */
	private Operator salesRep;
	/**
	 * Both start at zero and the setters turn null into zero, so the margin figures never see
	 * null.
	 */
	private BigDecimal turnover = BigDecimal.ZERO;
	private BigDecimal totalCost = BigDecimal.ZERO;

	public OperatorMarginBean()
	{
		super();
	}

	public OperatorMarginBean(JDataRow dr)
	{
		super(dr);
	}

	public Operator getSalesRep()
	{
		return salesRep;
	}

	public void setSalesRep(Operator salesRep)
	{
		this.salesRep = salesRep;
	}

	public String getSalesRepName()
	{
		return salesRep == null ? "" : salesRep.getDescription();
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
	 * Turnover 200 and cost 150 give margin 50.00, margin percentage 25.00 and mark-up 33.33.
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
