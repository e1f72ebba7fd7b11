package ie.galrirel.common.base;

/**
 * Something that can make a new item of what it lists (its New button calls nw()).
 */
public interface Newable
{
	/**
	 * Called by the New action each time it is performed.
	 */
	void nw();
}
