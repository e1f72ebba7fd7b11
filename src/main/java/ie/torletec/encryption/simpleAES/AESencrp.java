package ie.torletec.encryption.simpleAES;

import ie.galrirel.JData.Configuration;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AESencrp provides developers with an easy solution  
 * encrypting or decrypting string based information eg password. 
 *  
 * Currently uses AES encryption with '128-bit key'
 * 
 */
public class AESencrp{

	private static final String ALGO = "AES";

	private static Key key;

	private static Cipher cipher;

	private static String encryptedValue;

	private static String decryptedValue;

	/**
	 * Method used to encrypt the String info
	 */
	public static String encrypt(String data) throws Exception {
		generateKey();
		generateCipher(Cipher.ENCRYPT_MODE);
		getEncryptedValue(data);

		return encryptedValue;
	}

	/**
	 * Method used to decrypt the encrypted String
	 */
	public static String decrypt(String encryptedData) throws Exception {
		generateKey();
		generateCipher(Cipher.DECRYPT_MODE);
		getDecryptedValue(encryptedData);

		return decryptedValue;
	}

	/**
	 * generateKey() is used to generate a secret key for encryption from config.ini's EncryptionKey
	 */
	private static void generateKey() throws Exception {
		key = new SecretKeySpec(Configuration.get("EncryptionKey").getBytes(), ALGO);
	}

	/**
	 * generateCipher() creates the cipher and initialises it in the given mode
	 */
	private static void generateCipher(int cipherMode) throws Exception {
		cipher = Cipher.getInstance(ALGO);
		cipher.init(cipherMode, key);
	}

	/**
	 * getEncryptedValue() stores the encrypted String output
	 * 
	 * @throws Exception
	 */
	private static void getEncryptedValue(String data) throws Exception {
		//Encode the byte data into a String value
		byte[] encVal = cipher.doFinal(data.getBytes());
		encryptedValue = Base64.getEncoder().encodeToString(encVal);
	}

	/**
	 * getDecryptedValue() stores the decrypted String output
	 * 
	 * @throws Exception
	 */
	private static void getDecryptedValue(String data) throws Exception {
		//Decode the String to its byte format
		byte[] decodedValue = Base64.getMimeDecoder().decode(data);
		byte[] decValue = cipher.doFinal(decodedValue);
		decryptedValue = new String(decValue);
	}

	public static void main(String[] args ) throws Exception{
		String password = "itsasecret";

		String encryptedPassword = encrypt(password);
		String decryptedPassword = decrypt(encryptedPassword);

		System.out.println("plain = " + password);
		System.out.println("encrypted = " + encryptedPassword);
		System.out.println("decrypted = " + decryptedPassword);
	}

}
