package ie.galrirel.JData;

/**
 * An object that keeps its data in a {@link JDataRow} of an {@link EntityTable}. Implementations
 * have a constructor taking a JDataRow, used when rows are read from the database.
 */
public interface BusinessObject
{
	/** The row holding this object's data. */
	JDataRow getRow();

	/** Writes the object to the database (insert, update or delete). */
	void save() throws JDataUserException;

	/** Marks the object to be deleted by the next save. */
	default void setDeleted()
	{
		// Only the row's flag changes. The database row stays until save() runs.
		getRow().setDeleted();
	}

	/** Whether the object is marked to be deleted by the next save. */
	default boolean isDeleted()
	{
		return getRow().isDeleted();
	}

	/** Whether the object's row exists in the database. */
	default boolean isPersistent()
	{
		return getRow().isPersistent();
	}
}
