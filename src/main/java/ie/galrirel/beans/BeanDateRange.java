package ie.galrirel.beans;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A "from ... to ..." pair of dates. setDate(d) sets both to that day. A change of either date
 * fires getPropertyName() ("DateRange") with the start date as the old value and the end date
 * as the new value; a start after the end moves the end up to the start.
 */
public class BeanDateRange extends JPanel
{
	private final beanDatePicker beanStart = new beanDatePicker();
	private final beanDatePicker beanEnd = new beanDatePicker();
	private boolean adjusting = false;

	public BeanDateRange()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
		add(new JLabel("From"));
		add(beanStart);
		add(new JLabel("To"));
		add(beanEnd);
		beanStart.addPropertyChangeListener("Date", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				changed(true);
			}
		});
		beanEnd.addPropertyChangeListener("Date", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				changed(false);
			}
		});
	}

	private void changed(boolean startChanged)
	{
		// Stops the setDate calls below from re-entering this method through the picker listeners.
		if (adjusting)
		{
			return;
		}
		adjusting = true;
		try
		{
			Date start = beanStart.getDate();
			Date end = beanEnd.getDate();
			if (start != null && end != null && start.after(end))
			{
				// The date the user did not touch moves: a new start after the end pulls the end
				// up, and a new end before the start pulls the start back.
				if (startChanged)
				{
					beanEnd.setDate(start);
				}
				else
				{
					beanStart.setDate(end);
				}
			}
		}
		finally
		{
			adjusting = false;
		}
		// The start is at midnight and the end at 23:59:59.999, so old and new values never match
		// and the event is never dropped as "no change".
		firePropertyChange(getPropertyName(), getStartDate(), getEndDate());
	}

	public String getPropertyName()
	{
		return "DateRange";
	}

	/** Sets both dates to the day. */
	public void setDate(Date date)
	{
		// Suppresses the two picker events, so one event is fired below instead of three.
		adjusting = true;
		try
		{
			beanStart.setDate(beanDatePicker.stripTime(date));
			beanEnd.setDate(beanDatePicker.stripTime(date));
		}
		finally
		{
			adjusting = false;
		}
		firePropertyChange(getPropertyName(), getStartDate(), getEndDate());
	}

	/** @return the first day, from its start (midnight) */
	public Date getStartDate()
	{
		return beanDatePicker.stripTime(beanStart.getDate());
	}

	/** @return the last day up to its very end (23:59:59.999), so the whole day is included */
	public Date getEndDate()
	{
		Date end = beanDatePicker.stripTime(beanEnd.getDate());
		if (end == null)
		{
			return null;
		}
		// Calendar adds a calendar day rather than 24 hours: the 5th becomes the 6th at 00:00,
		// then 23:59:59.999 on the 5th, even across a clock change.
		Calendar c = Calendar.getInstance();
		c.setTime(end);
		c.add(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MILLISECOND, -1);
		return c.getTime();
	}
}
