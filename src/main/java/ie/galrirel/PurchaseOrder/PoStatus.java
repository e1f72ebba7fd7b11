package ie.galrirel.PurchaseOrder;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The fixed set of purchase order statuses (po_head.status). Codes below SENT are the orders not yet
 * sent to the supplier, which may still be altered; credit claims share these codes. An order saved
 * from the screen before any status is chosen has code 0 (new).
 */
public final class PoStatus
{
	public static final PoStatus NEW_STATUS = new PoStatus((short) 0, "New");
	public static final PoStatus UNAUTHORISED_STATUS = new PoStatus((short) 1, "Unauthorised");
	public static final PoStatus AUTHORISED_STATUS = new PoStatus((short) 2, "Authorised");
	public static final PoStatus REQUISITION_STATUS = new PoStatus((short) 3, "Requisition");
	public static final PoStatus SENT_STATUS = new PoStatus((short) 4, "Sent");
	public static final PoStatus CONFIRMED_STATUS = new PoStatus((short) 5, "Confirmed");
	public static final PoStatus CANCELLED_STATUS = new PoStatus((short) 6, "Cancelled");
	public static final PoStatus COMPLETE_STATUS = new PoStatus((short) 7, "Complete");

	/**
	 * ALL is in code order. listAll, comboGetAll and the lookups all use that order.
	 */
	private static final List ALL;

	static
	{
		ArrayList all = new ArrayList();
		all.add(NEW_STATUS);
		all.add(UNAUTHORISED_STATUS);
		all.add(AUTHORISED_STATUS);
		all.add(REQUISITION_STATUS);
		all.add(SENT_STATUS);
		all.add(CONFIRMED_STATUS);
		all.add(CANCELLED_STATUS);
		all.add(COMPLETE_STATUS);
		// listAll hands out this list itself, so it is made unmodifiable.
		ALL = Collections.unmodifiableList(all);
	}

	private final short nsuk;
	private final String description;

	/**
	 * The constructor is private, so the constants above are the only statuses and can be compared
	 * with ==.
	 */
	private PoStatus(short nsuk, String description)
	{
		this.nsuk = nsuk;
		this.description = description;
	}

	public short getNsuk()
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

	public static List listAll()
	{
		return ALL;
	}

	/**
	 * The status of the code.
	 * @throws IllegalArgumentException for an unknown code
	 */
	public static PoStatus findbyPK(short nsuk)
	{
		for (Iterator it = ALL.iterator(); it.hasNext();)
		{
			PoStatus status = (PoStatus) it.next();
			if (status.nsuk == nsuk)
				return status;
		}
		// Unlike getDescription, an unknown code here is an error and not a placeholder.
		throw new IllegalArgumentException("Unknown purchase order status " + nsuk);
	}

	/**
	 * The description of the code; "" for null and "<Unknown>" for a code not in the set.
	 */
	public static String getDescription(Short nsuk)
	{
		if (nsuk == null)
			return "";
		for (Iterator it = ALL.iterator(); it.hasNext();)
		{
			PoStatus status = (PoStatus) it.next();
			if (status.nsuk == nsuk.shortValue())
				return status.description;
		}
		return "<Unknown>";
	}

	/**
	 * An order may be altered until it has been sent to the supplier.
	 */
	public static boolean isPOAlterable(short nsuk)
	{
		// This is a numeric test. Codes 0 to 3 are alterable, and Sent, Confirmed, Cancelled and
		// Complete are not. Any status added with a code below 4 would count as alterable.
		return nsuk < SENT_STATUS.nsuk;
	}

	/**
	 * Every status, shown by description with its code (Short) as the shadow.
	 */
	public static DCSComboBoxModel comboGetAll()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		for (Iterator it = ALL.iterator(); it.hasNext();)
		{
			PoStatus status = (PoStatus) it.next();
			// The shadow is the boxed code, which callers read back as a Short.
			cbm.addElement(status.description, new Short(status.nsuk));
		}
		return cbm;
	}
}
