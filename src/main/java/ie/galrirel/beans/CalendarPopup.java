/*
 * A popup month calendar. show(invoker, date) points the shared month calendar at the first of the
 * date's month. build() then fills a seven-column grid with weekday headings, blank cells and one
 * button per day. The arrow buttons step that calendar by one month and rebuild. A day button or
 * Today hides the popup and passes the date to the Chooser given at construction.
 */
package ie.galrirel.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * A month calendar shown under a date field: arrows change the month, a click on a day picks it.
 */
class CalendarPopup extends JPopupMenu
{
	interface Chooser
	{
		void dateChosen(Date date);
	}

	private final Chooser chooser;
	private final Calendar month = Calendar.getInstance();
	private final JLabel lblMonth = new JLabel("", SwingConstants.CENTER);
	private final JPanel days = new JPanel(new GridLayout(0, 7));
	private Date selected;

	CalendarPopup(Chooser chooser)
	{
		this.chooser = chooser;
		JPanel panel = new JPanel(new BorderLayout());
		JPanel header = new JPanel(new BorderLayout());
		header.add(arrow("<", -1), BorderLayout.WEST);
		header.add(lblMonth, BorderLayout.CENTER);
		header.add(arrow(">", 1), BorderLayout.EAST);
		panel.add(header, BorderLayout.NORTH);
		panel.add(days, BorderLayout.CENTER);
		JButton today = new JButton("Today");
		today.setMargin(new Insets(1, 1, 1, 1));
		today.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				choose(new Date());
			}
		});
		panel.add(today, BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		add(panel);
	}

	private JButton arrow(String text, final int step)
	{
		JButton b = new JButton(text);
		b.setMargin(new Insets(0, 4, 0, 4));
		b.setFocusable(false);
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				month.add(Calendar.MONTH, step);
				build();
			}
		});
		return b;
	}

	/** Opens the calendar on the month of the date (today when null) under the component. */
	void show(Component invoker, Date date)
	{
		selected = date;
		month.setTime(date == null ? new Date() : date);
		// Pinning to day 1 keeps the month arrows from rolling over, as adding a month to 31
		// January could otherwise do, and gives the weekday that the leading blanks are counted
		// from.
		month.set(Calendar.DAY_OF_MONTH, 1);
		build();
		show(invoker, 0, invoker.getHeight());
	}

	private void build()
	{
		lblMonth.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		days.removeAll();
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = month.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
		{
			// Rotates the headings to start on the locale's first weekday; with Monday (2) first,
			// i = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday last.
			int d = (first - 1 + i) % 7 + 1;
			days.add(new JLabel(names[d].substring(0, Math.min(2, names[d].length())), SwingConstants.CENTER));
		}
		Calendar c = (Calendar) month.clone();
		// Blank cells before day 1; with Monday (2) first and the 1st on a Wednesday (4), (4 - 2 +
		// 7) % 7 = 2 blanks.
		int offset = (c.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < offset; i++)
		{
			days.add(new JLabel(""));
		}
		Calendar sel = Calendar.getInstance();
		if (selected != null)
		{
			sel.setTime(selected);
		}
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int day = 1; day <= max; day++)
		{
			c.set(Calendar.DAY_OF_MONTH, day);
			// Each button keeps its own Date, which carries the time of day from the date shown or
			// from now.
			final Date date = c.getTime();
			JButton b = new JButton(String.valueOf(day));
			b.setMargin(new Insets(1, 1, 1, 1));
			b.setFocusable(false);
			// Only the year and day of year are compared, so the selected date's time of day does
			// not matter.
			if (selected != null && sel.get(Calendar.YEAR) == c.get(Calendar.YEAR) && sel.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR))
			{
				b.setForeground(Color.RED);
			}
			b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					choose(date);
				}
			});
			days.add(b);
		}
		days.revalidate();
		pack();
	}

	private void choose(Date date)
	{
		// The popup is hidden before the callback, so the chooser runs with it already closed.
		setVisible(false);
		chooser.dateChosen(date);
	}
}
