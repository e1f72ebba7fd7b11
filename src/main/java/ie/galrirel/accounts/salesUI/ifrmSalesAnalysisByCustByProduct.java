/*
 * Builds one customer's sales turnover from the sales view, grouped by product, for the period
 * given.
 */
package ie.galrirel.accounts.salesUI;

import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.analysis.XByProduct;
import ie.galrirel.common.Period;

/** One customer's Product turnover from {@link SalesAnalysis#SALES_VIEW}, via {@link XByProduct}. */
public class ifrmSalesAnalysisByCustByProduct extends CustomerAnalysisFrame {

	private static final long serialVersionUID = 1L;

	public ifrmSalesAnalysisByCustByProduct( Customer customer, Period period ) {
		super( "Sales Analysis by Product", customer, period );
	}

	/**
	 * The location is null (all depots); the customer constraint on depot and code selects the
	 * rows.
	 */
	@Override
	protected TableModel buildModel( Customer customer, Period period ) {
		XByProduct query = new XByProduct( SalesAnalysis.SALES_VIEW, period, null );
		query.addCustomerConstraint( customer.getDepot(), customer.getCod() );
		return query.getModel();
	}
}
