package ie.torletec.comparators;

import ie.torletec.hire.document.DocumentDisposalLine;

import java.util.Comparator;

public class DocumentDisposalLineContractLineComparator implements Comparator<DocumentDisposalLine> {

	@Override
	public int compare(DocumentDisposalLine o1, DocumentDisposalLine o2) {
		// A negative, zero or positive difference orders the lines by ascending line number.
		return (o1).getLineNumber() - (o2).getLineNumber();
	}
}
