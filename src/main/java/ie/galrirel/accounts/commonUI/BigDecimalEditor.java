package ie.galrirel.accounts.commonUI;

import ie.galrirel.common.ApplicationException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * JTable cell editor for BigDecimal values.
 */
public class BigDecimalEditor extends DefaultCellEditor
{
	JFormattedTextField ftf;

	NumberFormat decimalFormat;

	boolean allowNegative = true;

	private boolean DEBUG = false;

	public BigDecimalEditor()
	{
		this(true);
	}

	public boolean shouldSelectCell()
	{
		return true;
	}

	public BigDecimalEditor(boolean a_allowNegative)
	{
		super(new JFormattedTextField());
		allowNegative = a_allowNegative;
		setClickCountToStart(1);

		ftf = (JFormattedTextField) getComponent();
		ftf.addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent event)
			{
				// Deferred so the selection happens after the focus change completes and is not
				// cleared by it.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ftf.selectAll();
					}
				});
			}
		});

		// Set up the editor for the text field cells.
		decimalFormat = new DecimalFormat("#,##0.00");
		NumberFormatter formatter = new NumberFormatter(decimalFormat);
		formatter.setFormat(decimalFormat);
		ftf.setFormatterFactory(new DefaultFormatterFactory(formatter));

		ftf.setHorizontalAlignment(SwingConstants.TRAILING);
		// PERSIST keeps invalid text on focus loss instead of reverting, so stopCellEditing can
		// reject it.
		ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);

		ftf.setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
	}

	// Override to invoke setValue on the formatted text field.
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		System.out.println("setting value " + value);
		ftf.setValue(value);
		ftf.selectAll();
		return ftf;
	}

	// Override to ensure that the value is returned as a BigDecimal.
	public Object getCellEditorValue()
	{
		ftf = (JFormattedTextField) getComponent();
		Object o = ftf.getValue();
		if (o instanceof java.math.BigDecimal)
		{
			return o;
		}
		else if (o instanceof Number)
		{
			// Converting through toString avoids binary floating-point digits that the double
			// constructor would carry.
			return new java.math.BigDecimal(((Number) o).toString());
		}
		else
		{
			// A null value, such as an empty field, also reaches this exception.
			throw new RuntimeException("Can't parse object.");
		}
	}

	/**
	 * Override to check whether the edit is valid, committing the value if it is and keeping the editor open if it isn't. If it's OK for the editor to go away, we need to invoke the superclass's version of this method so that
	 * everything gets cleaned up.
	 */
	public boolean stopCellEditing()
	{
		ftf = (JFormattedTextField) getComponent();
		if (ftf.isEditValid())
		{
			try
			{
				// Validation runs before commit so a negative entry is replaced with zero before
				// it is taken.
				validateAllocation(ftf);
				ftf.commitEdit();
			}
			catch (java.text.ParseException exc)
			{
			}
			// A ParseException on commit is ignored and the editor still closes with the previous
			// value.
			return super.stopCellEditing();
		}
		else
		{
			return false;
		}
	}

	protected void validateAllocation(JFormattedTextField ftf)
	{
		if (allowNegative == false)
		{
			BigDecimal check = null;
			try
			{
				// the displayed text carries grouping separators from the format
				check = new BigDecimal(ftf.getText().replace(",", ""));
			}
			catch (NumberFormatException num)
			{
				throw new ApplicationException("Invalid amount entered!");
			}
			// Negative amounts are silently clamped to zero rather than rejected, e.g. "-12.50"
			// becomes 0.00.
			if (check.compareTo(BigDecimal.ZERO) < 0)
			{
				ftf.setValue(BigDecimal.ZERO);
			}
		}
	}
}
