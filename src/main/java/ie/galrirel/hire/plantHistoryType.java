package ie.galrirel.hire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of plant history (phistory.typ) rows: cost additions, purchases, adjustments,
 * depreciation and disposal adjustments.
 */
public class plantHistoryType
{
	public static final plantHistoryType ADDITION = new plantHistoryType(1, "Addition");
	public static final plantHistoryType PURCHASED = new plantHistoryType(2, "Purchased");
	public static final plantHistoryType ADJUSTMENT = new plantHistoryType(3, "Adjustment");
	public static final plantHistoryType DEPRECIATION = new plantHistoryType(4, "Depreciation");
	public static final plantHistoryType DISP_ADJUSTMENT = new plantHistoryType(5, "Disposal Adjustment");

	/**
	 * Lookups and listAll only see these five; a type built with the public constructor is never
	 * among them.
	 */
	private static final List<plantHistoryType> ALL = Collections.unmodifiableList(java.util.Arrays.asList(
		ADDITION, PURCHASED, ADJUSTMENT, DEPRECIATION, DISP_ADJUSTMENT));

	private final int historyNumber;
	private final String historyDescription;

	public plantHistoryType(int typ, String desc)
	{
		historyNumber = typ;
		historyDescription = desc;
	}

	public int historyNumber()
	{
		return historyNumber;
	}

	public String getHistoryDescription()
	{
		return historyDescription;
	}

	/** All the types, in number order (a new list each call). */
	public static List<plantHistoryType> listAll()
	{
		// A copy, so a caller may sort or change it without touching ALL.
		return new ArrayList<plantHistoryType>(ALL);
	}

	/** The type with this number, or null when there is none. */
	public static plantHistoryType findByHistoryNumber(int number)
	{
		for (plantHistoryType t : ALL)
		{
			// Matched by number, so any number from 1 to 5 returns the shared constant and others
			// return null.
			if (t.historyNumber == number)
				return t;
		}
		return null;
	}

	public String toString()
	{
		// The description, so lists and combo boxes show it as it is.
		return historyDescription;
	}
}
