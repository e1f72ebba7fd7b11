package ie.torletec.authorization;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.authorization.strategy.OldAuthorizationStrategy;
import ie.torletec.authorization.strategy.OperatorStrategy;

public class AuthorizationManagerFactory
{
	public static final int OPERATOR_AUTHORIZATION = 0;
	
	/**
	 * When the authorization manager is off in system configuration, the old strategy is returned
	 * whatever the arguments. An unknown factory code returns null.
	 */
	public static AuthorizationManager getAuthorizationManager(int factory, AuthorizationManagerType.ManagerOption option)
	{
		if ( !SystemConfiguration.isUsingAuthorizationManager() )
		{
			return new OldAuthorizationStrategy();
		}
		
		switch (factory)
		{
			case OPERATOR_AUTHORIZATION:
					return new OperatorStrategy(option);
					
			default:
				return null;
		}
	}
}
