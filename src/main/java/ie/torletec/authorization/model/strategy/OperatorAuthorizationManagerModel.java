/*
 * Builds an editable table of authorization options for one operator and writes the edits back
 * through OpPermissionsDAO. getBeanTableModel reads each option's stored permission into beanList,
 * using unauthorized when no record exists, and wraps that list in a table whose only editable
 * column is Authorized. save then walks the same list, updating existing records or inserting new
 * ones. Because save writes only the rows that getBeanTableModel has loaded, the table must be
 * loaded before save has anything to write.
 */
package ie.torletec.authorization.model.strategy;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.TableModelEditorManager;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.authorization.AuthorizationManager;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.authorization.model.bean.OperatorAuthorizationBean;
import ie.torletec.dao.OpPermissionsDAO;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

public class OperatorAuthorizationManagerModel extends AbstractAuthorizationManagerModel {
	
	/**
	 * Rows filled by getBeanTableModel and read back by save.
	 */
	List<OperatorAuthorizationBean> beanList = new ArrayList<OperatorAuthorizationBean>();
	
	public OperatorAuthorizationManagerModel(int primaryKey) {
		super(primaryKey);
	}

	@Override
	public BeanTableModel getBeanTableModel() {
		
		List<AuthorizationManagerType.ManagerOption> optionList = AuthorizationManagerType.getOptionList();
		
		OpPermissionsDAO dao = null;
		
		for (AuthorizationManagerType.ManagerOption each : optionList) {
			try {
				// A missing record raises JDataNotFoundException, which the catch below turns into
				// an unauthorized row; an existing record counts as authorized only when its code
				// equals AUTHORIZED.
				dao = OpPermissionsDAO.findbyIdOpt(primaryKey, each.getOptionNumber());
				OperatorAuthorizationBean bean = new OperatorAuthorizationBean(each.getOptionNumber(), each.getDescription(), dao.getAuth() == AuthorizationManager.AUTHORIZED);
				beanList.add(bean);
			} catch (JDataNotFoundException jerr) {
				// There is no stored record yet, so the row shows as unauthorized and save will
				// insert a record for it.
				OperatorAuthorizationBean bean = new OperatorAuthorizationBean(each.getOptionNumber(), each.getDescription(), false);
				beanList.add(bean);
			} 
		}
		
		beanTableModel = new BeanTableModel(new WrappedList(beanList), columns());
		
		beanTableModel.setEditorManager(new TableModelEditorManager() {
		      public boolean isCellEditable( final int row, final int column, final TableModel source ) {
		          // Column 2 is the third entry added in columns(), Authorized, so only that
		          // checkbox can be edited.
		          if ( column == 2) {
		              return true;
		          } else {
		              return false;
		          }
		      }
		 });
	
		return beanTableModel;
	}

	@Override
	public void save() {
		
		OpPermissionsDAO dao = null;
		
		for (OperatorAuthorizationBean each : beanList) {
			try {
				try {
					// An existing record for this operator and option is updated in place.
					dao = OpPermissionsDAO.findbyIdOpt(primaryKey, each.getOption());
					each.isAuthorized();
					dao.setAuth(each.isAuthorized() ? AuthorizationManager.AUTHORIZED : AuthorizationManager.NOTAUTHORIZED);
					dao.save();
					
				} catch (JDataNotFoundException jerr) {
					// With no stored record, a new one is inserted carrying the operator key,
					// option number and description, so a later findbyIdOpt finds it.
					dao = new OpPermissionsDAO();
					boolean auth = each.isAuthorized();
					dao.setAuth(auth ? AuthorizationManager.AUTHORIZED : AuthorizationManager.NOTAUTHORIZED);
					dao.setDescription(each.getDescription());
					dao.setOperatorId(primaryKey);
					dao.setOpt(each.getOption());
					dao.save();
				}
			} catch (JDataUserException nerr) {
				// A database failure on any row stops the loop, and rows earlier in the list have
				// already been saved.
				throw new RuntimeException("Failed to save Operator Authorization Option ", nerr);
			}
		}
	}
	
	/**
	 * Headings mapped to the property names of OperatorAuthorizationBean.
	 */
	private LinkedMap columns(){
		 LinkedMap map = new LinkedMap();
		 
		 map.put("Option", "option");
		 map.put("Description", "description");
		 map.put("Authorized", "authorized");
		 
		 return map;
	}

	@Override
	public void setPrimaryKey(int key) {
		// Only the key changes; rows already loaded stay, so a save after this writes them under
		// the new key.
		this.primaryKey = key;
	}

}
