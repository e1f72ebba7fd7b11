package ie.galrirel.accounts.nominal.strategy.batchEditing;

/**
 * Decides whether a nominal batch may be edited.
 */
public interface EditBatchStrategy
{
	/**
	 * The source code and the batch number together identify one batch.
	 */
	boolean canEditBatch(String source, int batch);
}
