/*
 * Shows the thirteen rates of a RentalRate as text fields, with a label before each, four cells to
 * a grid row. setRentalRate keeps the rate and display writes its values rounded to two places. An
 * edit is taken when Enter is pressed or the field loses focus. handleEdit parses the text,
 * ignores bad, negative or unchanged values, writes the value through the matching setter and then
 * notifies the change listeners. setEnabled switches the fields' editability, which handleEdit
 * also checks.
 */
package ie.galrirel.PointOfHireUI;

import ie.torletec.hire.RentalRate;

import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The hire rates of a rental line (hour, half day, same day, day 1 to 6, weekend, week, month
 * and minimum charge). A rate edited here is written to the rental rate and the change listeners
 * are told, so the line's charge can be worked out again.
 */
public class PanelChargeRate extends JPanel
{
	/**
	 * The position of each name must match the same position in values() and the case number in
	 * handleEdit's switch. Reordering one of the three without the others would write one rate
	 * from another's field.
	 */
	private static final String[] NAMES = { "Hour", "Half Day", "Same Day", "Day 1", "Day 2", "Day 3", "Day 4",
		"Day 5", "Day 6", "Weekend", "Week", "Month", "Min Charge" };

	private final JTextField[] fields = new JTextField[NAMES.length];
	private final EventListenerList changeListeners = new EventListenerList();
	private RentalRate rate;
	/**
	 * True while display writes the fields; handleEdit ignores any call made in that time.
	 */
	private boolean displaying = false;

	public PanelChargeRate()
	{
		// Four columns hold two label and field pairs per row; the zero lets the number of rows
		// follow the thirteen rates.
		super(new GridLayout(0, 4, 4, 2));
		setBorder(BorderFactory.createTitledBorder("Rates"));
		for (int i = 0; i < NAMES.length; i++)
		{
			final int index = i;
			fields[i] = new JTextField(7);
			fields[i].setHorizontalAlignment(JTextField.RIGHT);
			fields[i].addActionListener(e -> handleEdit(index));
			// Losing focus also commits the text, so tabbing out of a field saves it just as Enter
			// does.
			fields[i].addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					handleEdit(index);
				}
			});
			add(new JLabel(NAMES[i]));
			add(fields[i]);
		}
	}

	public void addChangeListener(ChangeListener l)
	{
		changeListeners.add(ChangeListener.class, l);
	}

	public void removeChangeListener(ChangeListener l)
	{
		changeListeners.remove(ChangeListener.class, l);
	}

	/** Shows (and edits) the rates of this rental rate. */
	public void setRentalRate(RentalRate rate)
	{
		this.rate = rate;
		display();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The fields' editability follows the enabled state, and handleEdit refuses edits in a
		// field that is not editable.
		super.setEnabled(enabled);
		for (JTextField f : fields)
			f.setEditable(enabled);
	}

	private BigDecimal[] values()
	{
		return new BigDecimal[] { rate.getHr(), rate.getHalfDay(), rate.getSame(), rate.getDay1(), rate.getDay2(),
			rate.getDay3(), rate.getDay4(), rate.getDay5(), rate.getDay6(), rate.getWeekend(), rate.getWeek(),
			rate.getMonth(), rate.getMinCharge() };
	}

	/** Shows the rate's current values again. */
	public void display()
	{
		displaying = true;
		try
		{
			// With no rate, an array of nulls is used, so every field shows empty.
			BigDecimal[] v = rate == null ? new BigDecimal[NAMES.length] : values();
			for (int i = 0; i < fields.length; i++)
				fields[i].setText(v[i] == null ? "" : v[i].setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
		}
		finally
		{
			displaying = false;
		}
	}

	private void handleEdit(int index)
	{
		// This skips edits made while the fields are being displayed, edits with no rate set and
		// edits in a field that is not editable.
		if (displaying || rate == null || !fields[index].isEditable())
			return;
		String s = fields[index].getText().trim();
		BigDecimal value;
		try
		{
			// Blank text sets the rate to null rather than zero.
			value = s.length() == 0 ? null : new BigDecimal(s);
		}
		catch (NumberFormatException e)
		{
			// Text that is not a number, or a negative number, is replaced by the stored value;
			// the rate is not changed and no listener is called.
			display();
			return;
		}
		if (value != null && value.signum() < 0)
		{
			display();
			return;
		}
		BigDecimal old = values()[index];
		// compareTo ignores scale, so typing "12.5" over a stored 12.50 is no change: nothing is
		// set and no event is fired. Two nulls count as equal too.
		if (old == null ? value == null : (value != null && old.compareTo(value) == 0))
			return;
		switch (index)
		{
			case 0: rate.setHr(value); break;
			case 1: rate.setHalfDay(value); break;
			case 2: rate.setSame(value); break;
			case 3: rate.setDay1(value); break;
			case 4: rate.setDay2(value); break;
			case 5: rate.setDay3(value); break;
			case 6: rate.setDay4(value); break;
			case 7: rate.setDay5(value); break;
			case 8: rate.setDay6(value); break;
			case 9: rate.setWeekend(value); break;
			case 10: rate.setWeek(value); break;
			case 11: rate.setMonth(value); break;
			// Index 12 is the last field, the minimum charge.
			default: rate.setMinCharge(value); break;
		}
		// Listeners are notified only after a rate has really changed.
		ChangeEvent ev = new ChangeEvent(this);
		for (ChangeListener l : changeListeners.getListeners(ChangeListener.class))
			l.stateChanged(ev);
	}
}
