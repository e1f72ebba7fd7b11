package ie.galrirel.beans;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date and time field (dd/MM/yyyy HH:mm). In mode 1 only the time of day (HH:mm) is shown and
 * entered, and the calendar button is hidden. Changes fire "Date" like beanDatePicker.
 */
public class beanDateTimePicker extends beanDatePicker
{
	/** Date and time. */
	public static final int MODE_DATE_TIME = 0;
	/** Time of day only. */
	public static final int MODE_TIME = 1;

	private int mode = MODE_DATE_TIME;

	public beanDateTimePicker()
	{
		super();
		// 16 columns fit "dd/MM/yyyy HH:mm".
		txtDate.setColumns(16);
	}

	public void setMode(int mode)
	{
		this.mode = mode;
		// Any value other than MODE_TIME behaves as date and time.
		btnPick.setVisible(mode != MODE_TIME);
		showText();
	}

	/** @return the date and time shown, or null */
	public Date getDateTime()
	{
		// The full value; getDate below drops the time.
		return super.getDate();
	}

	public void setDateTime(Date dateTime)
	{
		setDate(dateTime);
	}

	/** @return the day shown, at midnight, or null */
	public Date getDate()
	{
		// Code in this class reads the full value through super.getDate(), since this override
		// would lose the time.
		return stripTime(super.getDate());
	}

	protected String format(Date d)
	{
		if (d == null)
		{
			return "";
		}
		return new SimpleDateFormat(mode == MODE_TIME ? "HH:mm" : "dd/MM/yyyy HH:mm").format(d);
	}

	/** A picked day keeps the time already shown. */
	protected Date merge(Date chosen)
	{
		Date current = super.getDate();
		if (chosen == null || current == null)
		{
			// With nothing held yet, the picked day stands as chosen.
			return chosen;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(chosen);
		Calendar time = Calendar.getInstance();
		time.setTime(current);
		// Held 12/03/2024 09:30 and picked 20/03/2024 gives 20/03/2024 09:30.
		day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/**
	 * Reads "dd/MM/yyyy HH:mm" (a date alone means midnight); in time mode "HH:mm" on the day
	 * already held (today when empty).
	 */
	protected Date parse(String text)
	{
		String t = text.trim();
		if (mode == MODE_TIME)
		{
			Date time = strict("HH:mm", t);
			if (time == null)
			{
				return null;
			}
			Calendar c = Calendar.getInstance();
			// "14:05" with 12/03/2024 09:30 held gives 12/03/2024 14:05. An empty field takes
			// today.
			c.setTime(super.getDate() == null ? new Date() : super.getDate());
			Calendar tc = Calendar.getInstance();
			tc.setTime(time);
			c.set(Calendar.HOUR_OF_DAY, tc.get(Calendar.HOUR_OF_DAY));
			c.set(Calendar.MINUTE, tc.get(Calendar.MINUTE));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}
		Date full = strict("dd/MM/yyyy HH:mm", t);
		if (full != null)
		{
			return full;
		}
		// A date alone, in any parseDate form, gives midnight.
		return parseDate(t);
	}

	private static Date strict(String pattern, String text)
	{
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(text, pos);
		// The whole text must match, and non-lenient parsing rejects 25:00 or 31/02.
		return d != null && pos.getIndex() == text.length() ? d : null;
	}
}
