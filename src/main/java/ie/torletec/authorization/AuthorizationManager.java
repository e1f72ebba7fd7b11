/*
 * Contract for checking whether an operator type holds the authority for one option.
 */
package ie.torletec.authorization;

public interface AuthorizationManager
{
	public static final int NOTAUTHORIZED = 0;
	public static final int AUTHORIZED = 1;

	public boolean hasAuthority(int operator_type_id);
	public String getDescription();
	public AuthorizationManagerType.ManagerOption getManagerOption();

}
