package ie.torletec.comparators;

import ie.torletec.hire.document.DocumentDetailLine;

import java.util.Comparator;

public class DocumentDetailLineContractLineComparator implements
		Comparator<DocumentDetailLine> {

	@Override
	public int compare(DocumentDetailLine o1, DocumentDetailLine o2) {
		// Subtraction is safe only while line numbers are small enough that the difference cannot
		// overflow an int.
		return (o1).getLin() - (o2).getLin();
	}

}
