package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The common part of the price panels (PanelPriceItem, PanelPriceTotal): labelled amount fields
 * showing values of a PriceItem and, where editable, writing what is typed back into it (on
 * Enter or leaving the field), after which the item recalculates its totals. The panel observes
 * the item and shows every change made to it.
 */
abstract class PriceFields extends JPanel implements Observer
{
	/** One labelled amount of the price item. */
	protected class Field
	{
		final JLabel label;

		final JTextField text = new JTextField(9);

		final Function<PriceItem, BigDecimal> getter;

		final BiConsumer<PriceItem, BigDecimal> setter;

		/** The kind of field, for setCostEditable, setDiscountVisible and setMarginVisible. */
		final String kind;

		Field(String name, String kind, Function<PriceItem, BigDecimal> getter, BiConsumer<PriceItem, BigDecimal> setter)
		{
			this.label = new JLabel(name);
			this.kind = kind;
			this.getter = getter;
			this.setter = setter;
			text.setHorizontalAlignment(SwingConstants.RIGHT);
			// Without a setter the field is never editable, whatever setEditable says.
			text.setEditable(setter != null);
			if (setter != null)
			{
				text.addActionListener(e -> commit(this));
				text.addFocusListener(new FocusAdapter()
				{
					public void focusLost(FocusEvent e)
					{
						// A temporary focus loss (another window taking focus) does not commit.
						if (!e.isTemporary())
						{
							commit(Field.this);
						}
					}
				});
			}
		}

		boolean isEditableField()
		{
			// Editable needs a setter and an editable panel; a cost field also needs
			// setCostEditable(true).
			return setter != null && editable && !(KIND_COST.equals(kind) && !costEditable);
		}
	}

	protected static final String KIND_COST = "cost";

	protected static final String KIND_DISCOUNT = "discount";

	protected static final String KIND_MARGIN = "margin";

	/**
	 * Fields of this kind are never hidden and never locked by setCostEditable.
	 */
	protected static final String KIND_OTHER = "";

	protected final List<Field> fields = new ArrayList<Field>();

	protected PriceItem item = null;

	private boolean editable = true;

	private boolean costEditable = true;

	private boolean negativesAllowed = false;

	private boolean showing = false;

	/**
	 * The next free grid row; each addRow uses one.
	 */
	private int rows = 0;

	protected PriceFields()
	{
		setLayout(new GridBagLayout());
	}

	protected Field addField(String name, String kind, Function<PriceItem, BigDecimal> getter,
			BiConsumer<PriceItem, BigDecimal> setter)
	{
		Field f = new Field(name, kind, getter, setter);
		fields.add(f);
		addRow(f.label, f.text);
		return f;
	}

	protected void addRow(JComponent label, JComponent item)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rows;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 2, 1, 4);
		add(label, c);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = rows;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		c.insets = new Insets(1, 0, 1, 2);
		add(item, c);
		rows++;
	}

	/**
	 * Shows the price item and follows its changes from now on.
	 */
	public void setPriceItem(PriceItem priceItem)
	{
		setPriceItem(priceItem, true);
	}

	/**
	 * Shows the price item and follows its changes from now on.
	 * @param display false: the fields are filled at the item's next change rather than now
	 */
	public void setPriceItem(PriceItem priceItem, boolean display)
	{
		// The previous item stops notifying this panel, so its changes no longer overwrite the
		// fields.
		if (item != null)
		{
			item.deleteObserver(this);
		}
		item = priceItem;
		if (item != null)
		{
			item.addObserver(this);
			if (display)
			{
				// With display false the fields keep their old text until the item's next change.
				display();
			}
		}
	}

	public PriceItem getPriceItem()
	{
		return item;
	}

	public void update(Observable o, Object arg)
	{
		display();
	}

	/**
	 * Fills the fields from the price item.
	 */
	protected void display()
	{
		if (item == null)
		{
			return;
		}
		// While set, commit ignores calls, so filling the fields never writes back into the item.
		showing = true;
		try
		{
			for (Field f : fields)
			{
				BigDecimal v = f.getter.apply(item);
				// Amounts show at 2 places, half up: 3.14159 shows as 3.14; a null amount shows as
				// blank.
				f.text.setText(v == null ? "" : v.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
			}
			displayMore();
		}
		finally
		{
			showing = false;
		}
	}

	/** Fills any other components from the price item. */
	protected void displayMore()
	{
	}

	/**
	 * Writes the field's amount into the price item and recalculates; an amount that is not a
	 * number (or negative where negatives are not allowed) is refused and the field shown again.
	 */
	private void commit(Field f)
	{
		if (showing || item == null || !f.isEditableField())
		{
			return;
		}
		// Thousands separators are dropped: "1,234.50" becomes 1234.50. An empty field counts as
		// zero.
		String typed = f.text.getText().trim().replace(",", "");
		BigDecimal current = f.getter.apply(item);
		BigDecimal value;
		try
		{
			value = typed.length() == 0 ? BigDecimal.ZERO : new BigDecimal(typed);
		}
		catch (NumberFormatException e)
		{
			Helper.msgBoxW(this, "Enter a number for " + f.label.getText(), "Price");
			// Shows the item's amounts again in place of the rejected text.
			display();
			return;
		}
		if (value.signum() < 0 && !negativesAllowed)
		{
			Helper.msgBoxW(this, f.label.getText() + " cannot be negative", "Price");
			display();
			return;
		}
		// The stored amount is compared at its shown scale, so leaving an untouched field keeps
		// extra precision: 1.2345 shows as 1.23, and committing "1.23" leaves 1.2345 in the item.
		if (current != null && current.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(value) == 0)
		{
			return;
		}
		f.setter.accept(item, value);
		// Recalculates the other amounts from the one typed.
		item.setTotals();
	}

	/**
	 * Whether amounts can be typed in (the computed ones never can).
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		applyStates();
	}

	/**
	 * Whether the cost can be typed in.
	 */
	public void setCostEditable(boolean costEditable)
	{
		this.costEditable = costEditable;
		applyStates();
	}

	/**
	 * Whether negative amounts are accepted (credits).
	 */
	public void allowNegativeValues(boolean allow)
	{
		negativesAllowed = allow;
	}

	public void setDiscountVisible(boolean visible)
	{
		setKindVisible(KIND_DISCOUNT, visible);
	}

	public void setMarginVisible(boolean visible)
	{
		setKindVisible(KIND_MARGIN, visible);
	}

	private void setKindVisible(String kind, boolean visible)
	{
		for (Field f : fields)
		{
			if (kind.equals(f.kind))
			{
				f.label.setVisible(visible);
				f.text.setVisible(visible);
			}
		}
		revalidate();
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		applyStates();
	}

	protected void applyStates()
	{
		for (Field f : fields)
		{
			// Every field follows the panel's enabled state; editability is decided per field.
			f.text.setEnabled(isEnabled());
			f.text.setEditable(f.isEditableField());
		}
	}
}
