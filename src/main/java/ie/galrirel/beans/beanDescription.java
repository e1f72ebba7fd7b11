package ie.galrirel.beans;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A multi-line description. It either shows the description of the object chosen in an attached
 * search bean (attachTo) or of a Describable given with setObject, or holds text the user types.
 * When the user has changed the text and leaves the field, "value" is fired with the new text.
 */
public class beanDescription extends JPanel implements DescriptionAttacher.Display
{
	private final JTextArea txtDescription = new JTextArea();
	private final JScrollPane scroll = new JScrollPane(txtDescription);
	private final DescriptionAttacher attacher = new DescriptionAttacher(this);
	/**
	 * Text last set or reported. focusLost compares against it so only user edits fire "value".
	 */
	private String lastValue = "";

	public beanDescription()
	{
		setLayout(new BorderLayout());
		txtDescription.setLineWrap(true);
		txtDescription.setWrapStyleWord(true);
		txtDescription.setFont(new Font("Dialog", Font.PLAIN, 11));
		txtDescription.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				String text = txtDescription.getText();
				if (!text.equals(lastValue))
				{
					String old = lastValue;
					lastValue = text;
					// The old value is the last one set or fired, so consecutive edits chain one
					// event each.
					firePropertyChange("value", old, text);
				}
			}
		});
		add(scroll, BorderLayout.CENTER);
	}

	/** Shows the description of whatever the search bean holds, following its changes. */
	public void attachTo(BeanSearch search)
	{
		attacher.attach(search, null);
	}

	/** As attachTo(search), following the named property of the search bean. */
	public void attachTo(BeanSearch search, String propertyName)
	{
		attacher.attach(search, propertyName);
	}

	public void showObject(Object object)
	{
		if (object == null)
		{
			// Null clears; objects that are not Describable show their toString().
			setDescription("");
		}
		else if (object instanceof Describable)
		{
			setDescription(((Describable) object).getDescription());
		}
		else
		{
			setDescription(object.toString());
		}
	}

	public void setObject(Describable object)
	{
		showObject(object);
	}

	public String getDescription()
	{
		return txtDescription.getText();
	}

	/** Shows the text; fires no event. A null text shows as empty. */
	public void setDescription(String description)
	{
		String text = description == null ? "" : description;
		txtDescription.setText(text);
		// Caret at the start so a long text shows from its first line.
		txtDescription.setCaretPosition(0);
		// Reset so text set by code never fires "value" on the next focus loss.
		lastValue = text;
	}

	public void setEditable(boolean editable)
	{
		txtDescription.setEditable(editable);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		txtDescription.setEnabled(enabled);
	}

	public void setFocusable(boolean focusable)
	{
		super.setFocusable(focusable);
		// Guards calls made before txtDescription is assigned during construction.
		if (txtDescription != null)
		{
			txtDescription.setFocusable(focusable);
		}
	}

	public void setBackground(Color bg)
	{
		super.setBackground(bg);
		// JPanel's constructor sets background and font before txtDescription is assigned.
		if (txtDescription != null)
		{
			txtDescription.setBackground(bg);
		}
	}

	public void setFont(Font font)
	{
		super.setFont(font);
		if (txtDescription != null)
		{
			txtDescription.setFont(font);
		}
	}
}
