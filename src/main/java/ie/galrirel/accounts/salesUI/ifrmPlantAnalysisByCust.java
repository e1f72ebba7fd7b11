package ie.galrirel.accounts.salesUI;

import javax.swing.table.TableModel;

import ie.galrirel.accounts.sales.SalesAnalysis;
import ie.galrirel.accounts.sales.analysis.XByCustomer;
import ie.galrirel.common.Period;

/** Hire Analysis by Customer for a period and depot (null: all), from {@link SalesAnalysis#HIRE_VIEW}. hireType is one of {@link CompanyAnalysisFrame#ALL_HIRES}, CROSS_HIRES, NO_CROSS_HIRES. */
public class ifrmPlantAnalysisByCust extends CompanyAnalysisFrame {

	private static final long serialVersionUID = 1L;

	public ifrmPlantAnalysisByCust( Period period, Short location, int hireType ) {
		super( hireTitle( "Hire Analysis by Customer", hireType ), period, location, hireType );
	}

	@Override
	protected TableModel buildModel( Period period, Short location, int hireType ) {
		// A null location leaves the query open to every depot.
		XByCustomer query = new XByCustomer( SalesAnalysis.HIRE_VIEW, period, location );
		// ALL_HIRES adds no constraint. Otherwise, true keeps only cross hires and false leaves
		// them out.
		if( hireType != ALL_HIRES ) {
			query.addCrossHireConstraint( hireType == CROSS_HIRES );
		}
		return query.getModel();
	}
}
