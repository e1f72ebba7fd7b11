/*
 * Orders sales lines ascending by getContractLine() through subtraction: 4 and 4 give 0, so they
 * rank equal.
 */
package ie.torletec.comparators;

import ie.torletec.hire.document.DocumentSalesLine;

import java.util.Comparator;

public class DocumentSalesLineContractLineComparator implements
		Comparator<DocumentSalesLine> {

	@Override
	public int compare(DocumentSalesLine o1, DocumentSalesLine o2) {
		return o1.getContractLine() - o2.getContractLine();
	}

}
