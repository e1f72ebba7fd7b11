package ie.torletec.hire.employee.data;

import ie.galrirel.JData.JDataRuntimeException;

import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for per-role checks on a Worker; the subclass for a role is found by class name at run
 * time.
 */
public abstract class WorkerRoleValidation
{
	protected static final Log log = LogFactory.getLog("EmployeeValidation"); 
	
	protected String _reason = null;
	/**
	 * Keyed by role name; holds null for roles that have no validation class.
	 */
	private static HashMap<String, WorkerRoleValidation> _cache = new HashMap<String, WorkerRoleValidation>();
	
	protected WorkerRoleValidation()
	{
	}

	/**
	 * Answers a WorkerRoleValidation object appropriate to the given WorkerRole; null if no specific behaviour exists
	 * for the given role.
	 * 
	 * @param role
	 * @return
	 */
	public static WorkerRoleValidation getInstance(WorkerRole role)
	{
		return getInstance(role.getRole());
	}
	
	/**
	 * Answers a WorkerRoleValidation object appropriate to the given WorkerRole name; 
	 * null if no specific behaviour exists - i.e. no class. Roles without a class are cached.
	 * 
	 * @param role
	 * @return
	 */
	public static WorkerRoleValidation getInstance(String role)
	{
		// A cached null is returned here too, so a role without a class is looked up by name only
		// once.
		if (_cache.containsKey(role))
		{
			return _cache.get(role);
		}
		
		String className = "ie.torletec.hire.employee.data.Validate" + role;
		WorkerRoleValidation validator = null;
		
		try
		{
			Class vc = null;
			try
			{
				vc = Class.forName(className);
				// A class that loads is not cached, so each call for its role builds a new
				// instance.
				validator = (WorkerRoleValidation) vc.newInstance();
			}
			catch (ClassNotFoundException e)
			{
				validator = null;
				_cache.put(role, null);
			}
		} 
		catch (Exception e)
		{
			// Any other failure, such as a class that is not a WorkerRoleValidation or cannot be
			// instantiated, is wrapped and rethrown.
			throw new JDataRuntimeException("Error loading validation class " + className, e);
		}
		
		return validator;
	}
	
	public abstract void validate(Worker w) throws WorkerRoleValidationException;
}
