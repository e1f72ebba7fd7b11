/*
 * Signals a failed worker-role check, with an optional reason passed up to JDataUserException.
 */
package ie.torletec.hire.employee.data;

import ie.galrirel.JData.JDataUserException;

public class WorkerRoleValidationException extends JDataUserException
{
	public WorkerRoleValidationException()
	{
		super();
	}

	public WorkerRoleValidationException(String reason)
	{
		super(reason);
	}
}
