/*
 * Returns the HMAC-SHA256 of a message's UTF-8 bytes under the key given to setKey, as 64
 * lower-case hex characters.
 */
package checksum;

import java.nio.charset.StandardCharsets;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keyed checksum of a request message: HMAC-SHA256 of the message under the merchant hash key, as
 * lower-case hex.
 */
public class ChecksumGenerator {
	private String key;

	public void setKey(String key) {
		this.key = key;
	}

	public String generate(String message) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		// setKey must run first; with no key set, key.getBytes throws NullPointerException.
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
