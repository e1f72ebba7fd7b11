package ie.galrirel.beans;

/**
 * One column move for the search dialog's results table: the column at the original position is
 * shown at the new position (see BeanSearch.orderTableColumns).
 */
public class ColumnOrderStruct
{
	/**
	 * Both positions are column indexes; the pair cannot change once built.
	 */
	private final int originalPosition;
	private final int newPosition;

	public ColumnOrderStruct(int originalPosition, int newPosition)
	{
		this.originalPosition = originalPosition;
		this.newPosition = newPosition;
	}

	public int getOriginalPosition()
	{
		return originalPosition;
	}

	public int getNewPosition()
	{
		return newPosition;
	}
}
