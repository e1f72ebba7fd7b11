/*
 * Hands out Calculation objects. initialiseHireCalculation keeps one shared instance, while each
 * createHireCalculation method builds a new calendar calculation.
 */
package ie.torletec.hire.calc;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.hire.BusinessDocument;
import ie.torletec.hire.BusinessProcess;

public class HireCalculationFactory {

	private static Calculation calc;
    
	private HireCalculationFactory(){
		
	}
	
	/**
	 * The configuration flag picks the class only on the first call. After that the same object is
	 * reused and given the new document, so all callers share its state.
	 */
	public static Calculation initialiseHireCalculation(BusinessDocument doc){
        if(SystemConfiguration.isUsingNewHowManyDaysCalculation()){
        	if(calc==null){
                calc = new HireCalculationSimple(doc);
            } else {
                calc.setContract(doc);
            }
        }else{
            if(calc==null){
                calc = new HireCalendarCalculation(doc);
            } else {
                calc.setContract(doc);
            }
        }
		return calc;
	}
	
    public static Calculation createHireCalculation() {
        return new HireCalendarCalculation();
    }

    public static Calculation createHireCalculation(BusinessDocument document) {
        return new HireCalendarCalculation(document);
    }

    public static Calculation createHireCalculation(BusinessProcess aProcess) { //TODO - Implement process
        return new HireCalendarCalculation();
    }

}
