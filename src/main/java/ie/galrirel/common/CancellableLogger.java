package ie.galrirel.common;

/**
 * Follows a run that the user can stop: each step's message comes through update(message,
 * detail), and complete() when the run is over.
 */
public interface CancellableLogger extends Cancellable, Updatable
{
	/**
	 * Called once the run is over, after its last update.
	 */
	void complete();
}
