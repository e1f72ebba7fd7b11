package ie.galrirel.accounts.common.management;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The Edit side button of a DCSTableManagementIFrame: changes the frame's column of the selected
 * row (told by the frame's "row" property, enabled by its "enable" property), saves it and tells
 * the frame to reload ("reload").
 */
public class Edit extends AbstractAction implements PropertyChangeListener
{
	private final String description;

	private final String column;

	private final String columnDescription;

	/**
	 * Null until the frame reports a row.
	 */
	private BusinessObject selected = null;

	public Edit(String description, String column, String columnDescription)
	{
		super("Edit");
		putValue(SHORT_DESCRIPTION, "Edit the selected item");
		this.description = description;
		this.column = column;
		this.columnDescription = columnDescription;
	}

	/**
	 * Edits the selected row; the event may be null (a double click).
	 */
	public void actionPerformed(ActionEvent e)
	{
		// This also covers double clicks, which arrive even while the button is disabled.
		if (selected == null || !isEnabled())
		{
			return;
		}
		// A source that is not a component, or a null event, gives the dialog no parent.
		Component parent = e != null && e.getSource() instanceof Component ? (Component)e.getSource() : null;
		Object current = selected.getRow().getColumnValue(column);
		Object value = JOptionPane.showInputDialog(parent, columnDescription + ":", "Edit " + description,
				JOptionPane.QUESTION_MESSAGE, null, null, current == null ? "" : current.toString().trim());
		// Cancel or a blank entry leaves the row unchanged, so this never sets the column to
		// empty.
		if (value == null || value.toString().trim().length() == 0)
		{
			return;
		}
		// The trimmed value is set in memory before the save, and stays there if the save is
		// refused.
		selected.getRow().setColumnValue(column, value.toString().trim());
		try
		{
			selected.save();
		}
		catch (JDataUserException ex)
		{
			Helper.errorMessage(parent, ex, "Edit " + description);
			return;
		}
		// The frame reloads only after a successful save.
		firePropertyChange("reload", null, selected);
	}

	public void propertyChange(PropertyChangeEvent event)
	{
		if ("row".equals(event.getPropertyName()))
		{
			// Anything that is not a BusinessObject, null included, clears the selection.
			selected = event.getNewValue() instanceof BusinessObject ? (BusinessObject)event.getNewValue() : null;
		}
		else if ("enable".equals(event.getPropertyName()) && event.getNewValue() instanceof Boolean)
		{
			// Values that are not Boolean are ignored.
			setEnabled(((Boolean)event.getNewValue()).booleanValue());
		}
	}
}
