/*
 * Builds a company analysis table from the sales view, grouped by product, for the period and an
 * optional depot, with hire type fixed at ALL_HIRES.
 */
package ie.galrirel.accounts.salesUI;

import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.analysis.XByProduct;
import ie.galrirel.common.Period;

/** Sales Analysis by Product for a period and depot (null: all), from {@link SalesAnalysis#SALES_VIEW}.  */
public class ifrmSalesAnalysisByProduct extends CompanyAnalysisFrame {

	private static final long serialVersionUID = 1L;

	public ifrmSalesAnalysisByProduct( Period period, Short location ) {
		super( "Sales Analysis by Product", period, location, ALL_HIRES );
	}

	/**
	 * The hireType argument is ignored, so no cross-hire constraint is added.
	 */
	@Override
	protected TableModel buildModel( Period period, Short location, int hireType ) {
		XByProduct query = new XByProduct( SalesAnalysis.SALES_VIEW, period, location );
		return query.getModel();
	}
}
