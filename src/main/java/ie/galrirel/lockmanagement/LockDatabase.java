package ie.galrirel.lockmanagement;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;

// this class locks a particular tablerow by saving a row in the lock table,
// so two users can't update the same record (via this class) at once.
public class LockDatabase implements ILockDatabase
{
    /**
     * A lock is one row in the lock table keyed by lockRows' key; while that row exists, the
     * record counts as locked.
     */
    LockRows lockRows = new LockRows(); // for new lock rows!
    LockRows origRows = new LockRows(); // existing lock row found in the database

    public LockDatabase()
    {
    }

    public LockDatabase(LockRows lockRows)
    {
        this.lockRows = lockRows;
    }

    public LockRows getLockRowsOBJ()
    {
        return origRows;
    }

    @Override
    public SessionLock getSessionLock()
    {
        return SessionLock.findbyPK(origRows.getSessionId());
    }

    /**
     * Returns true only when this call inserted the lock row. When the key already exists,
     * origRows holds the other holder's row, so getSessionLock can report which session owns it.
     */
    @Override
    public boolean getLock()
    {
        try
        {
            // try find the lock.
            origRows = LockRows.findbyPK(lockRows.getKey()); // already locked by someone else.
            return false;
        }
        catch (JDataNotFoundException jerr)
        {
            // The save can fail if another user inserts the same key between the lookup and the
            // save; that case is reported as not locked.
            try
            {
                lockRows.save(); // add the lockrows row..
                return true;
            }
            catch (JDataUserException ex)
            {
                return false;
            }
        }
    }

    /**
     * Deletes only a lock row this object saved; with no registered session, a lock already
     * released, or one never saved, it does nothing. Errors on delete are ignored.
     */
    @Override
    public void releaseLock()
    {
        if (!RegisteredSessionLock.isSessionRegistered())
        {
            return;
        }
        if (lockRows.isDeleted())
        {
            return;
        }
        if (!lockRows.isPersistent())
        {
            return;
        }

        lockRows.setDeleted();
        try
        {
            lockRows.save();
        }
        catch (JDataUserException e)
        {
        }
    }
}
