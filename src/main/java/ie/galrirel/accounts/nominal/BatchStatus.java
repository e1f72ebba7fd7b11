package ie.galrirel.accounts.nominal;

import ie.galrirel.common.DCSComboBoxModel;

/**
 * The status of a nominal batch (nlbatch.stat): 'C' completed but not yet posted, 'U' updated
 * into the nominal (posted), 'G' still being generated; ALL stands for any status in enquiries.
 */
public enum BatchStatus
{
	/**
	 * Declaration order is the order of getCBM, so ALL comes first there.
	 */
	ALL("*", "All"),
	UNPOSTED("C", "Unposted"),
	POSTED("U", "Posted"),
	BEING_GENERATED("G", "Being Generated");

	private final String status;
	private final String description;

	private BatchStatus(String status, String description)
	{
		this.status = status;
		this.description = description;
	}

	/** The code kept in nlbatch.stat. */
	public String getStatus()
	{
		return status;
	}

	public String getDescription()
	{
		return description;
	}

	/** The description of a status code; an unknown code is shown as it is. */
	public static String getDescription(String status)
	{
		// A batch with no status yet is described as being generated.
		if (status == null)
			return BEING_GENERATED.description;
		for (BatchStatus s : values())
		{
			// ALL is skipped, so "*" is never described as "All". The code is trimmed first, so a
			// padded column value still matches.
			if (s != ALL && s.status.equals(status.trim()))
				return s.description;
		}
		return status;
	}

	/** The statuses, All first, each shadowed by its BatchStatus. */
	public static DCSComboBoxModel getCBM()
	{
		DCSComboBoxModel cbm = new DCSComboBoxModel();
		for (BatchStatus s : values())
			cbm.addElement(s.description, s);
		return cbm;
	}

	@Override
	public String toString()
	{
		return description;
	}
}
