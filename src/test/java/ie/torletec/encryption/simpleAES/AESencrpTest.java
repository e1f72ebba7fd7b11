/*
 * Checks AESencrp two ways. A round trip must give back the plain text. A standard AES Cipher must
 * also decrypt the Base64 output of AESencrp.encrypt using the EncryptionKey from [settings].
 */
package ie.torletec.encryption.simpleAES;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class AESencrpTest
{
	@Test
	public void encryptedPasswordDecryptsToTheOperatorsPassword() throws Exception
	{
		// Uses whatever configuration is current when the test runs.
		String encrypted = AESencrp.encrypt("itsasecret");
		assertNotEquals("itsasecret", encrypted);
		assertEquals("itsasecret", AESencrp.decrypt(encrypted));
	}

	@Test
	public void encryptsWithTheKeyOfConfigIni() throws Exception
	{
		File ini = File.createTempFile("aes", ".ini");
		Files.write(ini.toPath(), "[settings]\nEncryptionKey=0123456789abcdef\n".getBytes(StandardCharsets.UTF_8));
		try
		{
			Configuration.create(ini.getAbsolutePath());
			// The bare "AES" transformation is ECB mode with PKCS5 padding in the JDK.
			Cipher cipher = Cipher.getInstance("AES");
			// The 16 ASCII characters give a 16-byte, 128-bit key.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
			assertEquals("itsasecret", new String(cipher.doFinal(Base64.getDecoder().decode(AESencrp.encrypt("itsasecret")))));
		}
		finally
		{
			// Rebuilding from config.ini keeps the temporary key out of later tests.
			Configuration.create("config.ini");
			ini.delete();
		}
	}
}
