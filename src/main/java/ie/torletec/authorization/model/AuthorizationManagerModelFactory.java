/*
 * Maps a factory code to an AuthorizationManagerModel, reusing the codes from
 * AuthorizationManagerFactory so that one code selects both a manager and its model.
 */
package ie.torletec.authorization.model;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.authorization.AuthorizationManagerFactory;
import ie.torletec.authorization.model.strategy.OperatorAuthorizationManagerModel;

public class AuthorizationManagerModelFactory
{
	BeanTableModel authorizationTableModel = new BeanTableModel();
	
	/**
	 * Any code other than OPERATOR_AUTHORIZATION returns null.
	 */
	public static AuthorizationManagerModel getAuthorizationManagerModel(int factory, int primaryKey)
	{
		switch (factory)
		{
			case AuthorizationManagerFactory.OPERATOR_AUTHORIZATION:
				return new OperatorAuthorizationManagerModel(primaryKey);
						
			default:
				return null;
		}
	}

}
