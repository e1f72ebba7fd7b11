package ie.galrirel.JData;

/**
 * Told when a row it observes changes from clean to dirty or back (see JDataRow.addDirtyObserver).
 */
public interface DirtyObserver
{
	/**
	 * @param source the row (or object) whose state changed
	 * @param dirty whether it now has unsaved changes
	 */
	void nowDirty(Object source, boolean dirty);
}
