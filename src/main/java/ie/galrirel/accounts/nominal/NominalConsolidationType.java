package ie.galrirel.accounts.nominal;

/**
 * How transactions added to a nominal batch are consolidated: not at all, per account, or per
 * account and cost centre.
 */
public enum NominalConsolidationType
{
	NO_CONSOLIDATION,
	ACCOUNT_CONSOLIDATION,
	/**
	 * Groups by account and cost centre together, so different cost centres stay apart.
	 */
	ACCOUNT_CC_CONSOLIDATION
}
