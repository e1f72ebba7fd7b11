package ie.galrirel.accounts.commonUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Marks a {@link Dirtyable} screen dirty when the user edits any of its input components: typing
 * in a text component, picking in a combo box, or ticking a check box or radio button. Plain
 * buttons and menu items are not edits. The components given as ignored, and everything inside
 * them, are left out.
 */
public class DirtyChecker
{
	private final Dirtyable dirtyable;
	private final Collection ignore;

	public DirtyChecker(Dirtyable dirtyable, Collection ignore)
	{
		this.dirtyable = dirtyable;
		// A null ignore list leaves nothing out.
		this.ignore = ignore == null ? new ArrayList() : ignore;
	}

	/**
	 * Listens to every input component inside the container (and the container itself).
	 */
	public void dirtyChecking(Component component)
	{
		// An ignored container is not walked, so nothing inside it is listened to.
		if (component == null || ignore.contains(component))
		{
			return;
		}
		if (component instanceof JTextComponent)
		{
			JTextComponent text = (JTextComponent) component;
			// Read-only text gets no listener, and making it editable later does not add one.
			if (text.isEditable())
			{
				// Documents also report text set from code, so loading a record marks the screen
				// dirty until it calls clean.
				text.getDocument().addDocumentListener(new DocumentListener()
				{
					public void insertUpdate(DocumentEvent e)
					{
						changed();
					}

					public void removeUpdate(DocumentEvent e)
					{
						changed();
					}

					public void changedUpdate(DocumentEvent e)
					{
						changed();
					}
				});
			}
			// The walk stops here, so a text component's children are never visited.
			return;
		}
		if (component instanceof JComboBox)
		{
			((JComboBox) component).addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					// Only SELECTED counts, so a change of item marks the screen dirty once, not
					// twice.
					if (e.getStateChange() == ItemEvent.SELECTED)
					{
						changed();
					}
				}
			});
			return;
		}
		// JMenuItem covers check-box and radio menu items too, so those are left out as well.
		if (component instanceof AbstractButton && !(component instanceof JButton) && !(component instanceof JMenuItem))
		{
			// check boxes, radio buttons and toggle buttons
			((AbstractButton) component).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					changed();
				}
			});
			return;
		}
		// Only the components present now are walked; components added later are not listened to.
		if (component instanceof Container)
		{
			Component[] children = ((Container) component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				dirtyChecking(children[i]);
			}
		}
	}

	private void changed()
	{
		dirtyable.dirty();
	}
}
