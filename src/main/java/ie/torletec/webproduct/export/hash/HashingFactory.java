package ie.torletec.webproduct.export.hash;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request texts for the web shop's service: the HMAC-SHA256 of the text under the shared
 * secret key, as lower-case hex. With no key set the plain SHA-256 of the text is given.
 */
public class HashingFactory {

    private final String secretKey;

    public HashingFactory(String secretKey) {
        this.secretKey = secretKey;
    }

    public String createSHA256Hash(String txtToHash) {
        try {
            byte[] digest;
            // A null or empty key gives an unkeyed digest; the service must expect that same form.
            if (secretKey == null || secretKey.isEmpty()) {
                digest = MessageDigest.getInstance("SHA-256").digest(txtToHash.getBytes(StandardCharsets.UTF_8));
            } else {
                Mac mac = Mac.getInstance("HmacSHA256");
                // Key and text are both taken as UTF-8 bytes. Another encoding would give a
                // different hash for any non-ASCII text.
                mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                digest = mac.doFinal(txtToHash.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte is masked to 0..255 and padded to two lower-case digits, so the 32
                // bytes always give 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (GeneralSecurityException ex) {
            throw new RuntimeException("Failed to create SHA256 hash", ex);
        }
    }
}
