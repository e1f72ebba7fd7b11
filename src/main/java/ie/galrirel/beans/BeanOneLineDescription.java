package ie.galrirel.beans;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A one-line description beside a search field, for example the name of the nominal account
 * chosen in a BeanNominalSearch.
 */
public class BeanOneLineDescription extends JPanel implements DescriptionAttacher.Display
{
	private final JTextField txtDescription = new JTextField();
	private final DescriptionAttacher attacher = new DescriptionAttacher(this);

	public BeanOneLineDescription()
	{
		setLayout(new BorderLayout());
		add(txtDescription, BorderLayout.CENTER);
	}

	/** Shows the description of whatever the search bean holds, following its changes. */
	public void attachTo(BeanSearch search)
	{
		attacher.attach(search, null);
	}

	public void showObject(Object object)
	{
		String text;
		if (object == null)
		{
			text = "";
		}
		else if (object instanceof Describable)
		{
			text = ((Describable) object).getDescription();
		}
		else
		{
			text = object.toString();
		}
		// A Describable may return a null description, which shows as empty like a null object;
		// surrounding spaces are trimmed off.
		txtDescription.setText(text == null ? "" : text.trim());
		// Caret at 0 keeps the start of a long description in view instead of its end.
		txtDescription.setCaretPosition(0);
	}

	public void setEditable(boolean editable)
	{
		txtDescription.setEditable(editable);
	}

	public void setFocusable(boolean focusable)
	{
		super.setFocusable(focusable);
		// This can run from the superclass constructor, before field initialisers have set
		// txtDescription.
		if (txtDescription != null)
		{
			txtDescription.setFocusable(focusable);
		}
	}
}
