/*
 * Contract for a table-backed editor of authorization records, pointed at one record by primary
 * key.
 */
package ie.torletec.authorization.model;

import ie.galrirel.common.BeanTableModel;

public interface AuthorizationManagerModel
{
	public BeanTableModel getBeanTableModel();
	
	public void save();
	
	/* use for edit / delete */
	public void setPrimaryKey(int id);
	
}
