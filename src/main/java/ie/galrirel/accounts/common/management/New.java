package ie.galrirel.accounts.common.management;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.WrappedException;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The New side button of a DCSTableManagementIFrame: asks for the value of the frame's column,
 * saves a new row of the bean class with it and tells the frame to reload ("reload").
 */
public class New extends AbstractAction
{
	private final Class clas;

	private final String description;

	private final String column;

	private final String columnDescription;

	public New(Class clas, String description, String column, String columnDescription)
	{
		super("New");
		putValue(SHORT_DESCRIPTION, "Add a new item");
		this.clas = clas;
		this.description = description;
		this.column = column;
		this.columnDescription = columnDescription;
	}

	public void actionPerformed(ActionEvent e)
	{
		Component parent = e != null && e.getSource() instanceof Component ? (Component)e.getSource() : null;
		String value = JOptionPane.showInputDialog(parent, columnDescription + ":", "New " + description,
				JOptionPane.QUESTION_MESSAGE);
		// Cancel or a blank entry creates nothing.
		if (value == null || value.trim().length() == 0)
		{
			return;
		}
		BusinessObject o;
		try
		{
			// The bean class needs a no-argument constructor reachable from here; reflection
			// failures are rethrown unchecked.
			o = (BusinessObject)clas.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException ex)
		{
			throw new WrappedException(ex);
		}
		// Only this column is filled; the rest stay as the constructor leaves them.
		o.getRow().setColumnValue(column, value.trim());
		try
		{
			o.save();
		}
		catch (JDataUserException ex)
		{
			// A refused save shows its message and triggers no reload.
			Helper.errorMessage(parent, ex, "New " + description);
			return;
		}
		firePropertyChange("reload", null, o);
	}
}
