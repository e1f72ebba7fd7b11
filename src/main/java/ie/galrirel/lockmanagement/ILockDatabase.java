package ie.galrirel.lockmanagement;

/**
 * Locks one record for the current session, so two users can't update it at once.
 */
public interface ILockDatabase
{
	/** The session that holds the lock found by the last getLock that failed. */
	public SessionLock getSessionLock();

	/** True when this call took the lock, false when another session holds it. */
	public boolean getLock();

	/** Gives up a lock this object took; otherwise does nothing. */
	public void releaseLock();
}
