/*
 * Creates one authorization manager per numbered option when the class loads, through the operator
 * code of AuthorizationManagerFactory, and gathers each manager's option into a shared list. Which
 * strategy each constant holds depends on the system configuration at load time, since the factory
 * reads it on each call.
 */
package ie.torletec.authorization;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationManagerType
{
	/* Setup Operator Authority Managers */
	public static final AuthorizationManager OPERATOR_OVERRIDE_CREDIT_LIMIT =
			AuthorizationManagerFactory.
			getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, 
					new ManagerOption(1, "Override Credit Limit"));

	/* Setup Operator Authority Managers */
	public static final AuthorizationManager OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT =
			AuthorizationManagerFactory.
			getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, 
					new ManagerOption(2, "Allow Zero Payment"));

	/* Setup Operator Authority Managers */
	public static final AuthorizationManager OPERATOR_LODGEMENT_ACTIONS =
			AuthorizationManagerFactory.
			getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, 
					new ManagerOption(3, "Allow Lodgement Editing"));
	
	/* Setup Operator Authority Managers */
	public static final AuthorizationManager OPERATOR_EDIT_COST_PRICES =
			AuthorizationManagerFactory.
			getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, 
					new ManagerOption(4, "Edit Cost Prices"));
	
	/* Setup Operator Authority Managers */
	public static final AuthorizationManager OPERATOR_EDIT_RENTAL_DISCOUNT =
			AuthorizationManagerFactory.
			getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, 
					new ManagerOption(5, "Edit Rental Discount"));

	/* Setup Operator Authority Managers */
	public static final AuthorizationManager OPERATOR_PRINT_UNSIGNED_DOCKET =
			AuthorizationManagerFactory.
			getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION, 
					new ManagerOption(6, "Print Unsigned Docket"));

	/* ###########################################################################################
	 * End Operator Authority Managers
	 * ###########################################################################################
	 */
	
	
	/* Put all the operator authorization options into a list */
	private static final List<ManagerOption> optionList = new ArrayList<ManagerOption>();
	
	/**
	 * Java runs static initialisers in textual order, so this block must stay below the manager
	 * fields and the list declaration; the list ends up ordered by option number, 1 through 6.
	 */
	static
	{
		/* Add Operator options to the list */
		optionList.add(OPERATOR_OVERRIDE_CREDIT_LIMIT.getManagerOption());
		optionList.add(OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT.getManagerOption());
		optionList.add(OPERATOR_LODGEMENT_ACTIONS.getManagerOption());
		optionList.add(OPERATOR_EDIT_COST_PRICES.getManagerOption());
		optionList.add(OPERATOR_EDIT_RENTAL_DISCOUNT.getManagerOption());
		optionList.add(OPERATOR_PRINT_UNSIGNED_DOCKET.getManagerOption());
	}
	
	/**
	 * Returns the same list object, not a copy, so anything a caller adds is seen by all later
	 * callers.
	 */
	public static List getOptionList()
	{
		return optionList;
	}
	
	
	/**
	 * Pairs an option number with its display text; neither can change after construction, as
	 * there are no setters. The numbers used above are distinct, 1 to 6.
	 */
	static public class ManagerOption
	{
		private int option;
		private String description;
		
		public ManagerOption(int option, String description)
		{
			this.option = option;
			this.description = description;
		}
		
		public int getOptionNumber()
		{
			return option;
		}
		
		public String getDescription()
		{
			return description;
		}
	}
	
}
