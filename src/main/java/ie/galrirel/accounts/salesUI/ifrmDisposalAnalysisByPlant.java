/*
 * Builds a company analysis table from the disposals view, grouped by plant, for the period and an
 * optional depot, with hire type fixed at ALL_HIRES.
 */
package ie.galrirel.accounts.salesUI;

import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.analysis.XByPlant;
import ie.galrirel.common.Period;

/** Disposal Analysis by Plant for a period and depot (null: all), from {@link SalesAnalysis#DISPOSALS_VIEW}.  */
public class ifrmDisposalAnalysisByPlant extends CompanyAnalysisFrame {

	private static final long serialVersionUID = 1L;

	public ifrmDisposalAnalysisByPlant( Period period, Short location ) {
		super( "Disposal Analysis by Plant", period, location, ALL_HIRES );
	}

	/**
	 * The hireType argument is ignored, so no cross-hire constraint is added.
	 */
	@Override
	protected TableModel buildModel( Period period, Short location, int hireType ) {
		XByPlant query = new XByPlant( SalesAnalysis.DISPOSALS_VIEW, period, location );
		return query.getModel();
	}
}
