package ie.torletec.authorization;

import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.authorization.strategy.OldAuthorizationStrategy;
import ie.torletec.authorization.strategy.OperatorStrategy;

public class AuthorizationManagerFactory
{
	public static final int OPERATOR_AUTHORIZATION = 0;
	
	/**
	 * When the authorization manager is off in system configuration, the old strategy, holding the
	 * option, is returned whatever the factory code. An unknown factory code returns null.
	 */
	public static AuthorizationManager getAuthorizationManager(int factory, AuthorizationManagerType.ManagerOption option)
	{
		if ( !SystemConfiguration.isUsingAuthorizationManager() )
		{
			return new OldAuthorizationStrategy(option);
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
