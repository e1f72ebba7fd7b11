package ie.galrirel.JData;

/**
 * Table cell editor for a BigDecimal of 2 decimal places (e.g. hours), in a
 * BigDecimalFocusFormattedTextField.
 */
public class BigDecimalCellEditor extends CurrencyCellEditor
{
	private static final long serialVersionUID = 1L;

	public BigDecimalCellEditor()
	{
		// This field brings its own 2-decimal formatter in place of one passed to
		// CurrencyCellEditor.
		super(new BigDecimalFocusFormattedTextField());
	}
}
