package ie.galrirel.hire;

import ie.torletec.hire.PlantStatus;

/**
 * A plant status used to filter the plant availability (the numbers are those of
 * {@link PlantStatus}; ALL_STATUSES selects every status).
 */
public class PlantStatusType
{
	/**
	 * Number 0 means no filter: every status is selected.
	 */
	public static final PlantStatusType ALL_STATUSES = new PlantStatusType(0, "All");
	public static final PlantStatusType AVAILABLE = new PlantStatusType(PlantStatus.AVAILABLE, PlantStatus.getStatusString(PlantStatus.AVAILABLE));
	public static final PlantStatusType ON_HIRE = new PlantStatusType(PlantStatus.ON_HIRE, PlantStatus.getStatusString(PlantStatus.ON_HIRE));
	public static final PlantStatusType UNAVAILABLE = new PlantStatusType(PlantStatus.UNAVAILABLE, PlantStatus.getStatusString(PlantStatus.UNAVAILABLE));
	public static final PlantStatusType SOLD = new PlantStatusType(PlantStatus.SOLD, PlantStatus.getStatusString(PlantStatus.SOLD));

	private final int statusNumber;
	private final String statusDesc;

	/**
	 * The constructor is private, so these five constants are the only instances.
	 */
	private PlantStatusType(int number, String desc)
	{
		statusNumber = number;
		// A null description becomes "", so toString never returns null.
		statusDesc = desc == null ? "" : desc.trim();
	}

	public int statusNumber()
	{
		return statusNumber;
	}

	public String statusDesc()
	{
		return statusDesc;
	}

	/** The description of a plant status number. */
	public static String lookupDescription(int status)
	{
		// The cast to short wraps values outside its range; for example, 65537 becomes 1.
		return PlantStatus.getStatusString((short) status).trim();
	}

	public String toString()
	{
		return statusDesc;
	}
}
