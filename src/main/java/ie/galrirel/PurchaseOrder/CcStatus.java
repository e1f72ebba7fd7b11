package ie.galrirel.PurchaseOrder;

/**
 * The statuses of a credit claim (cc_head.status). Claims use the purchase order status codes
 * (see PoStatus), so a claim is raised as a requisition, authorised, sent and so on.
 */
public final class CcStatus
{
	/**
	 * These are the PoStatus constants themselves, so a claim status and the order status of the
	 * same code are the same object.
	 */
	public static final PoStatus REQUISITION_STATUS = PoStatus.REQUISITION_STATUS;
	public static final PoStatus AUTHORISED_STATUS = PoStatus.AUTHORISED_STATUS;
	public static final PoStatus SENT_STATUS = PoStatus.SENT_STATUS;
	public static final PoStatus CANCELLED_STATUS = PoStatus.CANCELLED_STATUS;
	public static final PoStatus COMPLETE_STATUS = PoStatus.COMPLETE_STATUS;

	private CcStatus()
	{
	}

	/**
	 * Claims have no descriptions of their own; the order status text is used.
	 */
	public static String getDescription(Short status)
	{
		return PoStatus.getDescription(status);
	}
}
