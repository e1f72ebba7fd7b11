package ie.galrirel.common;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A small modal calendar for picking a date. It opens on the default date (setDefaultDate: the
 * operating date; else today) or on a date given as text, and gives back the day clicked, or
 * the date it opened on when closed without a choice.
 */
public class DCSDatePicker extends JDialog
{
	private static final String DATE_FORMAT = "dd/MM/yyyy";

	private static Date defaultDate = null;

	private final Calendar shown = new GregorianCalendar();

	private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);

	private final JPanel days = new JPanel(new GridLayout(0, 7, 1, 1));

	private final Date start;

	private Date picked = null;

	private DCSDatePicker(Window owner, Date start)
	{
		super(owner instanceof Frame || owner instanceof java.awt.Dialog ? owner : DCSDialog.masterFrame(),
				"Pick a date", ModalityType.APPLICATION_MODAL);
		this.start = start;
		shown.setTime(start);
		shown.set(Calendar.DAY_OF_MONTH, 1);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		JButton previous = navigation("<", -1);
		JButton next = navigation(">", 1);
		JPanel top = new JPanel(new BorderLayout());
		top.add(previous, BorderLayout.WEST);
		top.add(monthLabel, BorderLayout.CENTER);
		top.add(next, BorderLayout.EAST);

		JButton today = new JButton("Today");
		today.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				choose(new Date());
			}
		});
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bottom.add(today);

		JPanel content = new JPanel(new BorderLayout(0, 4));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		content.add(top, BorderLayout.NORTH);
		content.add(days, BorderLayout.CENTER);
		content.add(bottom, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		}, KeyStroke.getKeyStroke("ESCAPE"), JComponent.WHEN_IN_FOCUSED_WINDOW);
		fillDays();
		pack();
		setResizable(false);
	}

	private JButton navigation(String text, final int months)
	{
		JButton b = new JButton(text);
		b.setMargin(new Insets(1, 4, 1, 4));
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				shown.add(Calendar.MONTH, months);
				fillDays();
			}
		});
		return b;
	}

	private void fillDays()
	{
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy").format(shown.getTime()));
		days.removeAll();
		String[] names = new DateFormatSymbols().getShortWeekdays();
		int first = shown.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
			days.add(new JLabel(names[(first - 1 + i) % 7 + 1], SwingConstants.CENTER));
		int blanks = (shown.get(Calendar.DAY_OF_WEEK) - first + 7) % 7;
		for (int i = 0; i < blanks; i++)
			days.add(new JLabel());
		Calendar startDay = new GregorianCalendar();
		startDay.setTime(start);
		int length = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= length; d++)
		{
			final Calendar day = (Calendar) shown.clone();
			day.set(Calendar.DAY_OF_MONTH, d);
			JButton b = new JButton(String.valueOf(d));
			b.setMargin(new Insets(1, 1, 1, 1));
			b.setPreferredSize(new Dimension(36, 22));
			if (sameDay(day, startDay))
				b.setForeground(Color.RED);
			b.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					choose(day.getTime());
				}
			});
			days.add(b);
		}
		days.revalidate();
		days.repaint();
		pack();
	}

	private static boolean sameDay(Calendar a, Calendar b)
	{
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private void choose(Date date)
	{
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		picked = c.getTime();
		dispose();
	}

	private Date result()
	{
		return picked != null ? picked : start;
	}

	/** The date the calendar opens on when it is given none: the one set here, else today. */
	public static void setDefaultDate(Date date)
	{
		defaultDate = date;
	}

	private static Date startDate()
	{
		return defaultDate != null ? defaultDate : new Date();
	}

	/** Picks a date in a calendar centred on the screen. */
	public static Date pickDate()
	{
		DCSDatePicker picker = new DCSDatePicker(DCSDialog.masterFrame(), startDate());
		picker.setLocationRelativeTo(null);
		picker.setVisible(true);
		return picker.result();
	}

	/** Picks a date in a calendar opened just below the component (e.g. the button pressed). */
	public static Date pickDateNearMe(Component near)
	{
		return pick(near, startDate());
	}

	/**
	 * Picks a date in a calendar opened below the component, starting from the date in the text
	 * (dd/MM/yyyy; the default date when it is not one), and writes the choice into the target.
	 */
	public static Date pickDateNearMe(Component near, JTextComponent target, String text)
	{
		Date from = startDate();
		if (text != null && text.trim().length() > 0)
		{
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			format.setLenient(false);
			try
			{
				from = format.parse(text.trim());
			}
			catch (ParseException e)
			{
				// opens on the default date
			}
		}
		Date date = pick(near, from);
		if (target != null)
			target.setText(new SimpleDateFormat(DATE_FORMAT).format(date));
		return date;
	}

	private static Date pick(Component near, Date from)
	{
		Window owner = near == null ? null : SwingUtilities.getWindowAncestor(near);
		DCSDatePicker picker = new DCSDatePicker(owner, from);
		if (near != null && near.isShowing())
		{
			Point p = near.getLocationOnScreen();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			int x = Math.max(0, Math.min(p.x, screen.width - picker.getWidth()));
			int y = p.y + near.getHeight();
			if (y + picker.getHeight() > screen.height)
				y = Math.max(0, p.y - picker.getHeight());
			picker.setLocation(x, y);
		}
		else
			picker.setLocationRelativeTo(null);
		picker.setVisible(true);
		return picker.result();
	}
}
