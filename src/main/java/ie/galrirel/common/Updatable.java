package ie.galrirel.common;

/**
 * Told by a long run how far it has got, e.g. the range of log sequences written since the last
 * call.
 */
public interface Updatable
{
	/**
	 * The types of from and to are up to the caller.
	 */
	void update(Object from, Object to);
}
