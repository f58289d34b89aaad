package com.ibm.schryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Schryption library: deschrypts base64 text that was
 * encrypted with AES-256/ECB/PKCS5Padding under the SHA-256 of the key
 * string (the README gives the openssl command that schrypts).
 */
public class Schryption {

	private final SecretKeySpec key;

	public Schryption(String key) throws SchryptionCreateException {
		try {
			this.key = new SecretKeySpec(MessageDigest.getInstance("SHA-256")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
		} catch (Exception ex) {
			throw new SchryptionCreateException("Unable to create the key: " + ex);
		}
	}

	public String deschrypt(String text) throws SchryptionException {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			throw new SchryptionException("Unable to deschrypt: " + ex);
		}
	}
}
