package ie.galrirel.accounts.stock.product.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A panel of labelled fields that reports each value as it is entered: a text field when it loses
 * the focus or Enter is pressed, a combo when its choice changes. The value is reported as a
 * property change under the field's name (a text field's value as text, a whole number or a
 * decimal, null when blank or not a number).
 */
abstract class FieldPanel extends JPanel
{
	/** How a text field's value is reported. */
	enum Kind
	{
		TEXT, INTEGER, DECIMAL
	}

	private int row = 0;

	FieldPanel()
	{
		super(new GridBagLayout());
	}

	void addRow(String label, JComponent field)
	{
		GridBagConstraints c = new GridBagConstraints();
		// Each call takes the next grid row, with the label in column 0 and the field in column 1,
		// stretched across the width.
		c.insets = new Insets(3, 6, 3, 6);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = row;
		add(new JLabel(label), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		add(field, c);
		row++;
	}

	/** Adds a text field that reports its value under the property name. */
	JTextField addText(String label, final String property, final Kind kind)
	{
		final JTextField field = new JTextField(15);
		addRow(label, field);
		final ActionListener report = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The old value is always null, so every report fires, even when the text is
				// unchanged or blank (in which case the new value is null).
				firePropertyChange(property, null, parse(field.getText(), kind));
				changed(property);
			}
		};
		field.addActionListener(report);
		field.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				// Losing the focus reports as well, so pressing Enter and then leaving the field
				// reports the value twice.
				report.actionPerformed(null);
			}
		});
		return field;
	}

	/** Adds a combo that reports the value valueOf gives for its choice. */
	JComboBox addCombo(String label, final String property)
	{
		final JComboBox combo = new JComboBox();
		addRow(label, combo);
		combo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				firePropertyChange(property, null, valueOf(property, combo));
				changed(property);
			}
		});
		return combo;
	}

	/** The value a combo reports (its selected item unless overridden). */
	Object valueOf(String property, JComboBox combo)
	{
		return combo.getSelectedItem();
	}

	/** Called after a value was reported. */
	void changed(String property)
	{
	}

	/**
	 * Values are trimmed and a blank gives null: " 12 " as INTEGER gives 12, "12.5" as INTEGER
	 * gives null, and "1e3" as DECIMAL gives 1E+3.
	 */
	static Object parse(String text, Kind kind)
	{
		String s = text == null ? "" : text.trim();
		if (s.length() == 0)
			return null;
		try
		{
			switch (kind)
			{
				case INTEGER:
					return Integer.valueOf(s);
				case DECIMAL:
					return new BigDecimal(s);
				default:
					return s;
			}
		}
		catch (NumberFormatException e)
		{
			// Text that is not a number reports null, the same as an empty field.
			return null;
		}
	}
}
