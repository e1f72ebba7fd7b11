package ie.torletec.userrole;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.accounts.common.SystemInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * User roles: the teams of the logged-in operator, matched against the key role teams named in
 * the settings (team.*), decide what the operator may do; a manager may do all of it.
 */
public class OperatorRoleManagerTest
{
	private Operator operator;

	@Before
	public void settings() throws Exception
	{
		String ini = new String(Files.readAllBytes(new File("config.ini").toPath()), StandardCharsets.UTF_8);
		// The key role teams go into the jtest section of a temporary copy, so config.ini itself
		// is never changed; all seven ids fall in 901 to 907, the range the deletes clear.
		ini = ini.replace("[jtest]", "[jtest]\nteam.enquiry_agent=901\nteam.supervisor=902\nteam.quote_agent=903\n"
				+ "team.job_planner=904\nteam.works_agent=905\nteam.invoice_agent=906\nteam.manager=907\n");
		File copy = File.createTempFile("config", ".ini");
		copy.deleteOnExit();
		Files.write(copy.toPath(), ini.getBytes(StandardCharsets.UTF_8));
		Configuration.create(copy.getAbsolutePath());
		DBConnection.newConnection("jtest");
		// The first operator in jtest is used, so the database needs at least one.
		operator = (Operator) Operator.getET().listAll().get(0);
		SystemInfo.setOperatorOnly(operator);
		// Clears test roles left by an earlier run, so the operator starts in none of these teams.
		Helper.executeUpdate("delete from operator_roles where team_id between 901 and 907");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from operator_roles where team_id between 901 and 907");
		// Reloads the plain config.ini so later tests see no team settings.
		Configuration.create("config.ini");
	}

	@Test
	public void teamsDecidePermissions()
	{
		Helper.executeUpdate("insert into operator_roles (operator_id, team_id) values (" + operator.getCod() + ", 903)");
		OperatorRoleManager roles = new OperatorRoleManager();
		assertTrue(roles.isCreateQuoteAllowed());
		// Team 903 is the quote agent only, so job editing and authorising stay refused until the
		// manager team is added.
		assertFalse(roles.isEditJobAllowed());
		assertFalse(roles.isAuthorizeJobAllowed());

		// each check reads the roles again, so a new team counts at once
		Helper.executeUpdate("insert into operator_roles (operator_id, team_id) values (" + operator.getCod() + ", 907)");
		assertTrue(roles.isEditJobAllowed());
		assertTrue(roles.isCreateInvoiceAllowed());
		assertTrue(roles.isAuthorizeJobAllowed());
	}
}
