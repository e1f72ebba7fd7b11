package ie.galrirel.beans;

import ie.galrirel.accounts.stock.ProductClassification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * A beanProductTypeSearch that allows passing in of ProductClassifications on which to filter the product type search.
 * 
 */
public class beanProductTypeSearchFiltered extends beanProductTypeSearch {

	List<ProductClassification> productClassifications = new ArrayList<ProductClassification>();
	
	/**
	 * Replaces every clause set earlier, so the active-only filter from the parent constructor no
	 * longer applies.
	 */
	public void setProductClassificationFilters(List<ProductClassification> productClassificationFilters) {
		this.productClassifications = productClassificationFilters;
		Map clause = new HashMap();
        clause.put("STOCK_TYPE", buildClause());
        setClauses(clause);
	}
	
	private String buildClause() {
		StringBuilder clause = new StringBuilder("");
		for(ProductClassification productClassification : productClassifications) {
			// quotes in the code are doubled so it stays a single SQL literal
			clause.append("'" + String.valueOf(productClassification.getCode()).replace("'", "''") + "',");
		}
		// Drops the trailing comma, e.g. codes A and B give 'A','B'. An empty list gives a single
		// empty literal, so no product type matches.
		if (clause.length() == 0) {
			return "''";
		}
		return clause.toString().substring(0, clause.toString().length() - 1);
	}

}
