/*
 * Loads a quotation limit once, at construction, and tests whether a sale line's total sell price
 * including VAT exceeds it.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.torletec.dao.QuotationLimitDAO;
import ie.torletec.hire.SaleLine;

import java.math.BigDecimal;
import java.util.List;

public class CheckQuotationLimit {

	private BigDecimal quotationLimit;
	
	public CheckQuotationLimit(){
		this.quotationLimit = BigDecimal.ZERO;
		populateQuotationLimit();
	}

	private void populateQuotationLimit(){
		List<QuotationLimitDAO> daos = QuotationLimitDAO.getET().listAll();
		// With no stored row the limit stays zero, so any positive total counts as over. With
		// several rows, only the first row's amount is used.
		if(daos.isEmpty()) return;
		quotationLimit = daos.get(0).getAmount();
	}
	
	public boolean isSaleLineOverLimit(SaleLine newSaleLine){
		// The test is strictly greater: a total of 500 against a limit of 500 is not over.
		if(newSaleLine.getPriceItem().getTotalSellPriceIncVat().compareTo(quotationLimit) > 0){
			return true;
		} else {
			return false;
		}
	}
	
	public BigDecimal getQuotationLimit() {
		return quotationLimit;
	}
	
}
