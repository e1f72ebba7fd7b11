package ie.galrirel.listener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One listener for all the fields of an editor: text documents, combo boxes and check boxes, and
 * the search beans. Every change is passed on to the editor's setDirty().
 * <p>
 * The search beans are panels, which also fire property changes for their look (border, font,
 * ancestor...); only their "_dirty" event, fired when the user picks a new value, counts here.
 */
public class ItemDirtyListener implements DocumentListener, ItemListener, PropertyChangeListener
{
	private final ItemDirtySupport support;

	public ItemDirtyListener(ItemDirtySupport support)
	{
		this.support = support;
	}

	public void insertUpdate(DocumentEvent e)
	{
		// Setting text from code fires these events too, so filling an editor's fields marks it
		// dirty.
		support.setDirty();
	}

	public void removeUpdate(DocumentEvent e)
	{
		support.setDirty();
	}

	public void changedUpdate(DocumentEvent e)
	{
		support.setDirty();
	}

	/** A combo box fires both a DESELECTED and a SELECTED event; only the selection counts. */
	public void itemStateChanged(ItemEvent e)
	{
		// Check boxes and other buttons count on both states, since unticking is a change as well.
		if (e.getStateChange() == ItemEvent.SELECTED || e.getItemSelectable() instanceof javax.swing.AbstractButton)
		{
			support.setDirty();
		}
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		if ("_dirty".equals(e.getPropertyName()))
		{
			support.setDirty();
		}
	}
}
