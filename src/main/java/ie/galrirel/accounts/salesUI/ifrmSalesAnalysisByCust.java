/*
 * Builds a company analysis table from the sales view, grouped by customer, for the period and an
 * optional depot, with hire type fixed at ALL_HIRES.
 */
package ie.galrirel.accounts.salesUI;

import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.analysis.XByCustomer;
import ie.galrirel.common.Period;

/** Sales Analysis by Customer for a period and depot (null: all), from {@link SalesAnalysis#SALES_VIEW}.  */
public class ifrmSalesAnalysisByCust extends CompanyAnalysisFrame {

	private static final long serialVersionUID = 1L;

	public ifrmSalesAnalysisByCust( Period period, Short location ) {
		super( "Sales Analysis by Customer", period, location, ALL_HIRES );
	}

	/**
	 * The hireType argument is ignored, so no cross-hire constraint is added.
	 */
	@Override
	protected TableModel buildModel( Period period, Short location, int hireType ) {
		XByCustomer query = new XByCustomer( SalesAnalysis.SALES_VIEW, period, location );
		return query.getModel();
	}
}
