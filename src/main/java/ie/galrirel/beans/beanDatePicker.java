package ie.galrirel.beans;

import ie.galrirel.Messages;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A date field (dd/MM/yyyy) with a calendar button. The date can be typed (see parseDate) or
 * picked. Each change of date, by
 * the user or by setDate, fires the property "Date" with the old and new Date.
 * <p>
 * With validation on (the default) a date typed or picked by the user that lies more than a year
 * away from today must be confirmed; this catches typing errors in the year.
 */
public class beanDatePicker extends JPanel
{
	protected final JTextField txtDate = new JTextField();
	protected final JButton btnPick = new JButton("...");
	private final CalendarPopup popup;
	private Date date = null;
	private boolean validate = true;
	private boolean editable = true;

	public beanDatePicker()
	{
		setLayout(new BorderLayout());
		txtDate.setColumns(10);
		add(txtDate, BorderLayout.CENTER);
		btnPick.setMargin(new Insets(0, 2, 0, 2));
		// The text field keeps focus when the button is clicked.
		btnPick.setFocusable(false);
		add(btnPick, BorderLayout.EAST);
		popup = new CalendarPopup(new CalendarPopup.Chooser()
		{
			public void dateChosen(Date chosen)
			{
				// A picked day goes through merge and the far-off check like typed text, then
				// focus returns to the field.
				userEntered(merge(chosen));
				txtDate.requestFocusInWindow();
			}
		});
		btnPick.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				popup.show(txtDate, date);
			}
		});
		txtDate.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Temporary losses, such as to another window or a dialog, leave the text
				// uncommitted.
				if (!e.isTemporary())
				{
					commitText();
				}
			}
		});
		txtDate.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
				{
					commitText();
				}
				else if (e.getKeyCode() == KeyEvent.VK_F9 || e.getKeyCode() == KeyEvent.VK_DOWN && e.isAltDown())
				{
					// && binds tighter than ||: F9 alone, or Alt+Down, opens the calendar.
					popup.show(txtDate, date);
				}
			}
		});
	}

	public beanDatePicker(Date date)
	{
		this();
		setDate(date);
	}

	/** Turns the check of far-off dates entered by the user on or off. */
	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	/** @return the date shown, or null when the field is empty */
	public Date getDate()
	{
		// A copy, so callers cannot change the held value.
		return date == null ? null : new Date(date.getTime());
	}

	/**
	 * Shows the date (null empties the field) and fires "Date" when it changed, with the whole
	 * value held (a date and time picker's time too: its listeners take the new value).
	 */
	public void setDate(Date newDate)
	{
		Date old = date;
		// Copied in and out, so outside Date objects never share state with the field.
		date = newDate == null ? null : new Date(newDate.getTime());
		showText();
		// Fires only on a real change. Date.equals compares to the millisecond, so a changed time
		// of day also fires.
		if (old == null ? date != null : !old.equals(date))
		{
			firePropertyChange("Date", old, date == null ? null : new Date(date.getTime()));
		}
	}

	/** Formats the value for the field; subclasses may show more (the time). */
	protected String format(Date d)
	{
		return d == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(d);
	}

	/** Combines a date typed or picked with the parts of the value the field does not show. */
	protected Date merge(Date chosen)
	{
		return stripTime(chosen);
	}

	/** Reads the field; subclasses may read more (the time). Null when the text is not a date. */
	protected Date parse(String text)
	{
		return parseDate(text);
	}

	protected void showText()
	{
		txtDate.setText(format(date));
	}

	private void commitText()
	{
		if (!txtDate.isEditable() || !txtDate.isEnabled())
		{
			return;
		}
		String text = txtDate.getText().trim();
		// Unchanged text is not parsed again, so leaving the field does not re-ask about a far-off
		// date.
		if (text.equals(format(date).trim()))
		{
			return;
		}
		if (text.length() == 0)
		{
			// An emptied field clears the date without the far-off check.
			userEntered(null);
			return;
		}
		Date d = parse(text);
		if (d == null)
		{
			Messages.error("'" + text + "' is not a valid date. Please enter it as dd/mm/yyyy.");
			// Puts back the text of the date still held.
			showText();
			return;
		}
		userEntered(d);
	}

	private void userEntered(Date d)
	{
		// Only user input is checked; setDate from code never asks.
		if (d != null && validate && isFarOff(d))
		{
			int answer = Messages.question("The date " + new SimpleDateFormat("dd/MM/yyyy").format(d)
					+ " is more than a year away from today.\nIs this date correct?");
			if (answer != JOptionPane.YES_OPTION)
			{
				// Declining keeps the old date and puts its text back.
				showText();
				return;
			}
		}
		setDate(d);
	}

	private static boolean isFarOff(Date d)
	{
		// The bounds carry the current time of day. At 14:00, a midnight date exactly one year
		// back lies before the low bound and counts as far off. The midnight date exactly a year
		// ahead does not.
		Calendar low = Calendar.getInstance();
		low.add(Calendar.YEAR, -1);
		Calendar high = Calendar.getInstance();
		high.add(Calendar.YEAR, 1);
		return d.before(low.getTime()) || d.after(high.getTime());
	}

	/**
	 * Parses a typed date: d/M/yyyy or d/M/yy ("-" and "." may stand for "/"), d/M (this year),
	 * ddMMyy or ddMMyyyy, or "t" for today. Null when the text is none of these or no real date.
	 */
	static Date parseDate(String text)
	{
		String t = text.trim();
		if (t.equalsIgnoreCase("t"))
		{
			return stripTime(new Date());
		}
		// "5-3-2024" and "5.3.2024" both become "5/3/2024".
		t = t.replace('-', '/').replace('.', '/');
		String pattern;
		if (t.matches("\\d{1,2}/\\d{1,2}/\\d{4}"))
		{
			pattern = "d/M/yyyy";
		}
		else if (t.matches("\\d{1,2}/\\d{1,2}/\\d{2}"))
		{
			// Two-digit years follow SimpleDateFormat's window of 80 years back to 20 years ahead
			// of now.
			pattern = "d/M/yy";
		}
		else if (t.matches("\\d{1,2}/\\d{1,2}"))
		{
			// "5/3" becomes "5/3/" plus the current year.
			t = t + "/" + Calendar.getInstance().get(Calendar.YEAR);
			pattern = "d/M/yyyy";
		}
		else if (t.matches("\\d{8}"))
		{
			pattern = "ddMMyyyy";
		}
		else if (t.matches("\\d{6}"))
		{
			pattern = "ddMMyy";
		}
		else
		{
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		// Non-lenient, so "31/02/2024" or month 13 gives null instead of rolling over.
		f.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = f.parse(t, pos);
		// The whole text must be used, since parse stops without error at the first character it
		// cannot read.
		return d != null && pos.getIndex() == t.length() ? d : null;
	}

	static Date stripTime(Date d)
	{
		// Null stays null; otherwise the result is midnight in the default time zone.
		if (d == null)
		{
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
		txtDate.setEditable(editable);
		// The button works only when the field is both editable and enabled.
		btnPick.setEnabled(editable && isEnabled());
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		txtDate.setEnabled(enabled);
		btnPick.setEnabled(enabled && editable);
	}

	public void requestFocus()
	{
		txtDate.requestFocus();
	}

	public void setNextFocusableComponent(Component c)
	{
		txtDate.setNextFocusableComponent(c);
	}

	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		// JPanel's constructor sets background and font before txtDate is assigned, so it can
		// still be null here.
		if (txtDate != null)
		{
			txtDate.setBackground(bg);
		}
	}

	public void setFont(Font font)
	{
		super.setFont(font);
		if (txtDate != null)
		{
			txtDate.setFont(font);
		}
	}

	public void setName(String name)
	{
		super.setName(name);
		txtDate.setName(name);
	}
}
