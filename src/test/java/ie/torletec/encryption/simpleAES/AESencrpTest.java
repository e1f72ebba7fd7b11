package ie.torletec.encryption.simpleAES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AESencrpTest
{
	@Test
	public void encryptedPasswordDecryptsToTheOperatorsPassword() throws Exception
	{
		String encrypted = AESencrp.encrypt("itsasecret");
		// The encrypted form must differ from the input and still decrypt back to it.
		assertNotEquals("itsasecret", encrypted);
		assertEquals("itsasecret", AESencrp.decrypt(encrypted));
	}
}
