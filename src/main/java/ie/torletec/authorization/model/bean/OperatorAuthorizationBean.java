/*
 * Holds one option's number, description and granted flag, as a row for an authorization table.
 */
package ie.torletec.authorization.model.bean;

public class OperatorAuthorizationBean 
{
	private int option;
	private String description;
	private boolean authorized;
	
	/**
	 * The setters called here are final, so a subclass cannot override them and run its own code
	 * on a half-built object.
	 */
	public OperatorAuthorizationBean(int option, String description, boolean authorized)
	{
		setOption(option);
		setDescription(description);
		setAuthorized(authorized);
	}

	public int getOption() {
		return option;
	}

	public final void setOption(int option) {
		this.option = option;
	}

	public String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public final void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}
}
