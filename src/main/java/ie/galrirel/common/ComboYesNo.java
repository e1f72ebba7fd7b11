package ie.galrirel.common;

import javax.swing.JComboBox;

/**
 * A filter combo offering ANY (no filter), YES and NO; the selected item is one of these constants.
 */
public class ComboYesNo extends JComboBox
{
	/**
	 * The selection is one of these three constants; ANY means no filter.
	 */
	public static final String ANY = "-- Any";

	public static final String YES = "Yes";

	public static final String NO = "No";

	public ComboYesNo()
	{
		super(new String[] { ANY, YES, NO });
		setSelectedItem(ANY);
	}
}
