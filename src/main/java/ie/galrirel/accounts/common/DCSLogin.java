package ie.galrirel.accounts.common;

import java.util.Date;

/**
 * The login of this workstation as the older screens read it: the operator's and the depot's
 * codes and the date worked on, taken from SystemInfo.
 */
public class DCSLogin
{
	private DCSLogin()
	{
	}

	/**
	 * The code of the operator logged in.
	 */
	public static int getOperator()
	{
		// Read on each call, so a later change in SystemInfo shows here.
		return SystemInfo.OPERATOR_LOGGED_IN;
	}

	/**
	 * The code of the depot logged in to.
	 */
	public static int getDepot()
	{
		return SystemInfo.DEPOT_LOGGED_IN;
	}

	/**
	 * The operating date of the login.
	 */
	public static Date getLoggedInDate()
	{
		// Taken from SystemInfo on each call.
		return SystemInfo.getOperatingDate();
	}
}
