/*
 * Decides authority from the flag on the operator record itself, whatever option this object was
 * built for. hasAuthority looks the operator up by key and answers false when none is found, while
 * the option is kept only so that getManagerOption can return it.
 */
package ie.torletec.authorization.strategy;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.Operator;
import ie.torletec.authorization.AuthorizationManager;
import ie.torletec.authorization.AuthorizationManagerType;

/*
 * Uses the authority held on the ie.galrirel.accounts.common.Operator
 * record in the operator table.
 * 
 */

public class OldAuthorizationStrategy implements AuthorizationManager{

	Operator operator;
	private AuthorizationManagerType.ManagerOption option;
	
	public OldAuthorizationStrategy(AuthorizationManagerType.ManagerOption option){
		this.option = option;
	}
	
	@Override
	public boolean hasAuthority(int primaryKey) {
			
			try {
				// The key is narrowed to short, so values outside the short range wrap to a
				// different key.
				operator = Operator.findbyPK((short)primaryKey);
			} catch (JDataNotFoundException jerr) {
				operator = null;
			}
		if (operator == null){
			return false;
		}else{
			return operator.hasAuthority();
		}
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public AuthorizationManagerType.ManagerOption getManagerOption() {
		return option;
	}

}
