/*
 * Builds one customer's disposal turnover, grouped by plant, for the period given.
 */
package ie.galrirel.accounts.salesUI;

import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.analysis.XByPlant;
import ie.galrirel.common.Period;

/** One customer's Plant turnover from {@link SalesAnalysis#DISPOSALS_VIEW}, via {@link XByPlant}. */
public class ifrmDisposalAnalysisByCustByPlant extends CustomerAnalysisFrame {

	private static final long serialVersionUID = 1L;

	public ifrmDisposalAnalysisByCustByPlant( Customer customer, Period period ) {
		super( "Disposal Analysis by Plant", customer, period );
	}

	/**
	 * The location is null (all depots); rows are narrowed by the customer's depot and code
	 * instead.
	 */
	@Override
	protected TableModel buildModel( Customer customer, Period period ) {
		XByPlant query = new XByPlant( SalesAnalysis.DISPOSALS_VIEW, period, null );
		query.addCustomerConstraint( customer.getDepot(), customer.getCod() );
		return query.getModel();
	}
}
