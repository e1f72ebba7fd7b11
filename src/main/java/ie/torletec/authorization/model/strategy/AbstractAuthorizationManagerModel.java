/*
 * Base class for authorization manager models: it holds the key of the record being edited, set at
 * construction, and the table model that a subclass builds.
 */
package ie.torletec.authorization.model.strategy;

import ie.galrirel.common.BeanTableModel;
import ie.torletec.authorization.model.AuthorizationManagerModel;

public abstract class AbstractAuthorizationManagerModel implements AuthorizationManagerModel {

	protected BeanTableModel beanTableModel;
	protected int primaryKey;
	
	public AbstractAuthorizationManagerModel(int primaryKey){
		this.primaryKey = primaryKey;
	}
	
}
