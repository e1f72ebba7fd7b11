package ie.galrirel.JData.celleditor;

import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;

import ie.galrirel.JData.CurrencyCellEditor;
import ie.galrirel.JData.FocusFormattedTextField;

/**
 * Table cell editor for quantities and prices: a formatted field, either built from a formatter
 * or given; an input verifier set on it must accept the text before the edit ends.
 */
public class QtyCellEditor extends CurrencyCellEditor
{
	private static final long serialVersionUID = 1L;

	public QtyCellEditor(JFormattedTextField.AbstractFormatter formatter)
	{
		super(formatter);
	}

	public QtyCellEditor(FocusFormattedTextField field)
	{
		super(field);
	}

	/** The verifier that must accept the text before the edit can end. */
	public void setInputVerifier(InputVerifier verifier)
	{
		// The verifier goes on the editor's field, and Swing asks it before focus may leave that
		// field.
		field.setInputVerifier(verifier);
	}
}
