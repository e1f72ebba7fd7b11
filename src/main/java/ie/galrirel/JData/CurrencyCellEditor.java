package ie.galrirel.JData;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.DefaultCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Table cell editor for amounts: a right-aligned FocusFormattedTextField with the given
 * formatter. The edited value is the field's value (e.g. a BigDecimal); text the formatter (or
 * the field's input verifier) rejects keeps the editor open.
 */
public class CurrencyCellEditor extends DefaultCellEditor
{
	private static final long serialVersionUID = 1L;
	protected final JFormattedTextField field;

	public CurrencyCellEditor(JFormattedTextField.AbstractFormatter formatter)
	{
		this(new FocusFormattedTextField(formatter));
	}

	protected CurrencyCellEditor(JFormattedTextField field)
	{
		super(field);
		this.field = field;
		// Set here, so the alignment also applies to a field passed in by a subclass.
		field.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column)
	{
		// setValue rather than setText, so the formatter writes the value. selectAll lets typing
		// replace the old amount.
		field.setValue(value);
		field.selectAll();
		return field;
	}

	public Object getCellEditorValue()
	{
		return field.getValue();
	}

	public boolean stopCellEditing()
	{
		InputVerifier verifier = field.getInputVerifier();
		// The verifier runs first: text it rejects beeps and keeps the editor open, the same as
		// text that does not parse.
		if (verifier != null && !verifier.verify(field))
		{
			field.getToolkit().beep();
			return false;
		}
		try
		{
			// Turns the typed text into the field's value. Without it getCellEditorValue would
			// return the value from before the edit.
			field.commitEdit();
		}
		catch (ParseException e)
		{
			field.getToolkit().beep();
			return false;
		}
		return super.stopCellEditing();
	}
}
