/*
 * Decides an operator's authority for one option from the stored permission record for that
 * operator and option. hasAuthority keeps the record it found in a field, so getDescription
 * reports on the latest lookup. It returns Undefined before any lookup, or after a lookup that
 * found nothing.
 */
package ie.torletec.authorization.strategy;

import ie.galrirel.JData.JDataNotFoundException;
import ie.torletec.authorization.AuthorizationManager;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.dao.OpPermissionsDAO;

public class OperatorStrategy implements AuthorizationManager {

	/**
	 * Result of the latest hasAuthority lookup, or null when nothing was found.
	 */
	OpPermissionsDAO dao;
	private AuthorizationManagerType.ManagerOption option;
	
	public OperatorStrategy(AuthorizationManagerType.ManagerOption option){
		this.option = option;
	}
	
	@Override
	public AuthorizationManagerType.ManagerOption getManagerOption() {
		return option;
	}

	@Override
	public boolean hasAuthority(int primaryKey) {
		
		try {
			dao = OpPermissionsDAO.findbyIdOpt(primaryKey, option.getOptionNumber());
		} catch (JDataNotFoundException jerr) {
			dao = null;
		}
		
		if (dao == null){
			return false;
		}else{
			
			// Any value other than AUTHORIZED, including unexpected codes, is treated as no authority.
			switch(dao.getAuth()){
			
			case NOTAUTHORIZED: return false;
			case AUTHORIZED: return true;
			default: return false;
			}
		}
	}

	@Override
	public String getDescription() {
		
		 if (dao == null){
			 return "Undefined";
		 }else{
			 return dao.getDescription();
		 }
	}

}
