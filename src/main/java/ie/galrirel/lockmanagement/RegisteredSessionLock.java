/*
 * Keeps one registration per process in static state. registerSession saves a single shared
 * SessionLock row holding the operator and the current time, then records that row's id.
 * isSessionRegistered is true only while the recorded id is non-zero. unregisterSession deletes
 * the saved row.
 */
package ie.galrirel.lockmanagement;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.SystemConfiguration;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

public class RegisteredSessionLock
{
    /**
     * 0 means no session is registered.
     */
    private static int sessionid = 0;
    private static SessionLock session = new SessionLock(); // create a sessionlock dataobj..

    private RegisteredSessionLock()
    {
    }

    public static void registerSession(int operator)
    {
        // Registration happens only when the sessionlock table can be queried and the
        // configuration switch is on. Otherwise the id is left as it was.
        if (checkTableExists() && SystemConfiguration.isLockingViaGetLockEnabled()) // feature switch
        {
            session.setOperator(operator);
            session.setTstamp(new Date());

            try
            {
                session.save();
            }
            catch (JDataUserException ex)
            {
                // A failed save resets the id to 0, so isSessionRegistered then returns false.
                setSessionID(0); // invalidate the session.
                return;
            }
            setSessionID(session.getId()); // session / connection id.
        }
    }

    private static void setSessionID(int sessionid)
    {
        RegisteredSessionLock.sessionid = sessionid;
    }

    public static int getSessionID()
    {
        return sessionid;
    }

    public static boolean isSessionRegistered()
    {
        return sessionid != 0;
    }

    public static void unregisterSession()
    {
        // Deleting is tried only for a row that has been saved. Both exception types are
        // swallowed, and the static id is not reset.
        if (session.isPersistent())
        {
            try
            {
                session.setDeleted();
                session.save(); // delete from DB.
            }
            catch (JDataUserException e)
            {
            }
            catch (JDataRuntimeException e)
            {
            }
        }
    }

    public static boolean checkTableExists()
    {
        PreparedStatement stat = null;
        try
        {
            stat = DBConnection.getConnection().prepareStatement("select count(*) from sessionlock");
            // Any SQLException, including one for a missing table, makes the method return false.
            stat.executeQuery(); // fails if the table is missing.
            return true;
        }
        catch (SQLException ex)
        {
            return false;
        }
    }
}
