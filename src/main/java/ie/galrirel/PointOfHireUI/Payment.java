package ie.galrirel.PointOfHireUI;

/**
 * A payment (cash payment, refund or deposit) taken at the hire counter with a document; it is
 * completed once the document it belongs to has been saved.
 */
public interface Payment
{
	/** The number of the document (contract, invoice ...) the payment belongs to. */
	void setContractNumber(int contractNumber);

	/** Records the payment: ledger transactions, allocations and nominal postings. */
	void complete();
}
