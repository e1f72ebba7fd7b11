package ie.galrirel.JData;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatter;

/**
 * A formatted text field that selects all its text when it gains the focus, so typing replaces
 * the value. Edits are committed on Enter or on leaving the field when valid, and reverted when
 * not (COMMIT_OR_REVERT); every committed change fires the "value" property change, except a
 * value set with setValueNF.
 */
public class FocusFormattedTextField extends JFormattedTextField
{
	private static final long serialVersionUID = 1L;
	/** True while setValueNF runs: the "value" property change is not fired. */
	private boolean noFire = false;

	/** A field of text: the text typed is committed as its value, a String. */
	public FocusFormattedTextField()
	{
		super(new DefaultFormatter());
		((DefaultFormatter) getFormatter()).setOverwriteMode(false);
		init();
	}

	public FocusFormattedTextField(AbstractFormatter formatter)
	{
		super(formatter);
		init();
	}

	private void init()
	{
		setFocusLostBehavior(COMMIT_OR_REVERT);
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				// later, as the formatter resets the text and caret on gaining the focus
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// Focus may have moved on before this runs, so text is not selected in a
						// field already left.
						if (isFocusOwner())
							selectAll();
					}
				});
			}
		});
	}

	/**
	 * Sets the value without firing the "value" property change, for values the program sets
	 * itself (so listeners that handle the user's edits are not set off).
	 */
	public void setValueNF(Object value)
	{
		noFire = true;
		try
		{
			setValue(value);
		}
		finally
		{
			// Reset in finally, so a failing setValue does not leave every later "value" change
			// silenced.
			noFire = false;
		}
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		// Only "value" is held back; other properties keep firing during setValueNF.
		if (noFire && "value".equals(propertyName))
			return;
		super.firePropertyChange(propertyName, oldValue, newValue);
	}
}
