package ie.torletec.metadatatable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Operator;

import java.sql.ResultSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Operator metadata: settings kept as attribute rows of the operator, the e-mail password stored
 * encrypted, and read back by the operator record.
 */
public class OperatorMetadataTest
{
	private static final int OPERATOR = 9913;

	@BeforeClass
	public static void connect()
	{
		Configuration.create("config.ini");
		DBConnection.newConnection("jtest");
	}

	@After
	public void tidy()
	{
		Helper.executeUpdate("delete from operator_metadata where foreign_id = " + OPERATOR);
		Helper.executeUpdate("delete from operator where cod = " + OPERATOR);
	}

	@Test
	public void settingsAreStoredPerOperator() throws Exception
	{
		OperatorMetadata metadata = new OperatorMetadata(OPERATOR);
		assertFalse(metadata.isSalesRep());
		metadata.setSalesRep(true);
		metadata.setEmailUsername("sales@plant-hire.ie");
		metadata.setEmailPassword("s3cret");
		metadata.setMobilePhoneNumber("087 1234567");
		// a second setting of the same attribute replaces the first
		metadata.setMobilePhoneNumber("087 7654321");

		ResultSet rs = Helper.executeQuery("select count(*), max(value) from operator_metadata where foreign_id = " + OPERATOR
				+ " and attribute = 'email.password'");
		rs.next();
		assertEquals(1, rs.getInt(1));
		assertFalse("s3cret".equals(rs.getString(2)));
		Helper.close(rs);

		Helper.executeUpdate("insert into operator (cod, username) values (" + OPERATOR + ", 'HMTEST')");
		Operator operator = Operator.findbyPK((short) OPERATOR);
		assertTrue(operator.isSalesRep());
		assertEquals("sales@plant-hire.ie", operator.getEmailUsername());
		assertEquals("s3cret", operator.getEmailPassword());
		assertEquals("087 7654321", operator.getMobilePhoneNumber());
	}
}
