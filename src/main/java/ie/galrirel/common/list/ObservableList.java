package ie.galrirel.common.list;

import java.util.ArrayList;

/**
 * A new, empty list that tells its listeners of every change (see WrappedList), so a table
 * model showing it follows additions and removals.
 */
public class ObservableList<E> extends WrappedList<E>
{
	public ObservableList()
	{
		// Owns its backing list, so every change goes through WrappedList and is announced.
		super(new ArrayList<E>());
	}
}
