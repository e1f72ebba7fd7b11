package ie.galrirel.hire;

import ie.galrirel.common.DCSComboBoxModel;

/**
 * The hire reports that can be distributed by e-mail, by report number (rpt_dist.report).
 */
public class HireReport
{
	public static final int PLANT_LIST = 1;
	public static final int SITE_ANALYSIS = 2;
	public static final int PLANT_LIST_SITE_ANALYSIS = 3;
	public static final int INVOICE_SUMMARY = 100;

	/**
	 * NUMBERS and NAMES are parallel: the same index is the same report, so both must keep the
	 * same length and order.
	 */
	private static final int[] NUMBERS = { PLANT_LIST, SITE_ANALYSIS, PLANT_LIST_SITE_ANALYSIS, INVOICE_SUMMARY };
	private static final String[] NAMES = { "Plant List", "Site Analysis", "Plant List / Site Analysis", "Invoice Summary" };

	private HireReport()
	{
	}

	/** The reports by name, each with its number as the shadow value. */
	public static DCSComboBoxModel getComboModel()
	{
		DCSComboBoxModel model = new DCSComboBoxModel();
		// Combo order follows the array order.
		for (int i = 0; i < NUMBERS.length; i++)
			model.addElement(NAMES[i], Integer.valueOf(NUMBERS[i]));
		return model;
	}

	/** The name of a report number ("" when unknown). */
	public static String getName(int report)
	{
		for (int i = 0; i < NUMBERS.length; i++)
		{
			if (NUMBERS[i] == report)
				return NAMES[i];
		}
		// An unknown number gives "" rather than null.
		return "";
	}
}
