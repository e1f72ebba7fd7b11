package ie.galrirel.PurchaseOrder;

/**
 * The statuses of a purchase invoice (pi_head.status): an invoice is entered unpassed and is passed
 * for payment once its unpassed reasons are cleared.
 */
public final class PiStatus
{
	public static final PiStatus UNPASSED = new PiStatus(0, "Unpassed");
	public static final PiStatus PASSED = new PiStatus(1, "Passed");

	private final int nsuk;
	private final String description;

	/**
	 * The constructor is private, so UNPASSED and PASSED are the only instances and can be
	 * compared with ==.
	 */
	private PiStatus(int nsuk, String description)
	{
		this.nsuk = nsuk;
		this.description = description;
	}

	public int getNsuk()
	{
		return nsuk;
	}

	public String getDescription()
	{
		return description;
	}

	public String toString()
	{
		return description;
	}
}
