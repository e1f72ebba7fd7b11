package ie.torletec.authorization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.torletec.authorization.strategy.OldAuthorizationStrategy;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authorisation rules: with the authorisation manager on (option 198) an operator has an
 * authority only where a permission row for that option says 1; with it off the old strategy
 * is used.
 */
public class AuthorizationManagerFactoryTest
{
	private static final int OPERATOR = 9912;
	/*
	 * The options of AuthorizationManagerType's constants, made here: those constants are built once,
	 * when that class loads, and if another test loaded it while option 198 was off they hold the old
	 * strategy.
	 */
	private static final AuthorizationManagerType.ManagerOption PRINT_UNSIGNED = new AuthorizationManagerType.ManagerOption(6, "Print Unsigned Docket");
	private static final AuthorizationManagerType.ManagerOption OVERRIDE_CREDIT = new AuthorizationManagerType.ManagerOption(1, "Override Credit Limit");
	private Integer before;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@Before
	public void rows() throws Exception
	{
		ResultSet rs = Helper.executeQuery("select set from sys_config where num = 198");
		before = rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
		Helper.close(rs);
		Helper.executeUpdate("insert into sys_config (num, set, nam) values (198, 1, 'Authorization manager') on conflict (num) do update set set = 1");
		SystemConfiguration.getET().clearCache();
		int print = PRINT_UNSIGNED.getOptionNumber();
		int credit = OVERRIDE_CREDIT.getOptionNumber();
		Helper.executeUpdate("insert into op_permissions (operator_id, opt, auth, description) values (" + OPERATOR + ", " + print + ", 1, 'Print Unsigned Docket')");
		Helper.executeUpdate("insert into op_permissions (operator_id, opt, auth, description) values (" + OPERATOR + ", " + credit + ", 0, 'Override Credit Limit')");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from op_permissions where operator_id = " + OPERATOR);
		if (before == null)
			Helper.executeUpdate("delete from sys_config where num = 198");
		else
			Helper.executeUpdate("update sys_config set set = " + before + " where num = 198");
		SystemConfiguration.getET().clearCache();
	}

	@Test
	public void permissionRowsDecide()
	{
		AuthorizationManager print = AuthorizationManagerFactory.getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION,
				PRINT_UNSIGNED);
		assertTrue(print.hasAuthority(OPERATOR));
		assertFalse(print.hasAuthority(OPERATOR + 1));

		AuthorizationManager credit = AuthorizationManagerFactory.getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION,
				OVERRIDE_CREDIT);
		assertFalse(credit.hasAuthority(OPERATOR));

		Helper.executeUpdate("update sys_config set set = 0 where num = 198");
		SystemConfiguration.getET().clearCache();
		assertTrue(AuthorizationManagerFactory.getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION,
				PRINT_UNSIGNED) instanceof OldAuthorizationStrategy);
	}

	/** With the manager off the old strategy still names its option, as the authority table lists it. */
	@Test
	public void oldStrategyKeepsItsOption()
	{
		Helper.executeUpdate("update sys_config set set = 0 where num = 198");
		SystemConfiguration.getET().clearCache();
		assertSame(PRINT_UNSIGNED, AuthorizationManagerFactory.getAuthorizationManager(AuthorizationManagerFactory.OPERATOR_AUTHORIZATION,
				PRINT_UNSIGNED).getManagerOption());
	}
}
