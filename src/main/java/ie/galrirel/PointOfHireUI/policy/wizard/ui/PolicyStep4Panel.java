package ie.galrirel.PointOfHireUI.policy.wizard.ui;

import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The hire policy's invoice day: the day of the week continuing hire is invoiced on
 * (0 Sunday ... 6 Saturday, as hire_policy.invoice_day stores it).
 */
public class PolicyStep4Panel extends JPanel
{
	/** A day of the week as the policy stores it. */
	public static class Day
	{
		/**
		 * Each number maps to a day by its place in this array, so the order must stay Sunday
		 * first, matching the stored 0 to 6.
		 */
		private static final String[] NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		private static final Day[] DAYS = new Day[NAMES.length];

		/**
		 * Built once, so getDay always hands back the same instance for a number. Day does not
		 * override equals, so the combo box can only match these shared instances.
		 */
		static
		{
			for (short i = 0; i < DAYS.length; i++)
				DAYS[i] = new Day(i);
		}

		private final short day;

		private Day(short day)
		{
			this.day = day;
		}

		/** The day with this number (0 Sunday ... 6 Saturday); out of range gives Sunday. */
		public static Day getDay(int day)
		{
			// Out of range never throws: 7 or -1 gives Sunday.
			return day >= 0 && day < DAYS.length ? DAYS[day] : DAYS[0];
		}

		public short getDay()
		{
			return day;
		}

		public String toString()
		{
			return NAMES[day];
		}
	}

	/**
	 * Each panel gets its own model, so selections are not shared between panels.
	 */
	private final JComboBox cboDay = new JComboBox(getDaysComboBoxModel());

	public PolicyStep4Panel()
	{
		super(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel("Invoice day"));
		add(cboDay);
	}

	/** A new model of the seven days, Sunday first. */
	public static DefaultComboBoxModel getDaysComboBoxModel()
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (int i = 0; i < Day.NAMES.length; i++)
			model.addElement(Day.getDay(i));
		return model;
	}

}
