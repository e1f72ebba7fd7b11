package ie.galrirel.common;

/**
 * Something long-running that the user can stop, e.g. through the Cancel button of DlgCancel.
 */
public interface Cancellable
{
	/** Asks the running work to stop. */
	void cancel();
}
