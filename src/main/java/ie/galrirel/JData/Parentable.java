package ie.galrirel.JData;

/**
 * A detail object that links itself to its parent row; JDataRow.saveWithDetails calls
 * setParent after saving the parent, so the parent's generated key is known.
 */
public interface Parentable
{
	/**
	 * The parent has already been saved when this is called.
	 */
	void setParent(JDataRow parent);
}
