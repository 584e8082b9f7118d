package it.uniroma1.dis.quonto.mastro.service;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the passwords kept in the settings file (DBPass of Setting.ini). The
 * Console's crypt command prints the encrypted form of a password, which goes into the settings
 * file; MastroFactory decrypts it when it reads the settings.
 *
 * The text is encrypted with AES (CBC, PKCS5 padding) under a key derived from the pass phrase
 * given to the constructor (PBKDF2 with HMAC-SHA256). The encrypted form is the Base64 encoding of
 * the random initialisation vector followed by the cipher text, so encrypting the same password
 * twice gives two different strings, both decrypted to it.
 */
public class Encrypter {

	private static final byte[] SALT = "quonto.mastro.Encrypter".getBytes(StandardCharsets.UTF_8);
	private static final int ITERATIONS = 65536;
	private static final int IV_LENGTH = 16;

	private final SecretKeySpec key;

	private final SecureRandom random = new SecureRandom();

	public Encrypter(String passPhrase) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
			byte[] k = factory.generateSecret(new PBEKeySpec(passPhrase.toCharArray(), SALT, ITERATIONS, 128)).getEncoded();
			key = new SecretKeySpec(k, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot derive the encryption key", e);
		}
	}

	/**
	 * @return the Base64 text of IV and cipher text, or null for a null text
	 */
	public String encrypt(String text) {
		if (text == null)
			return null;
		try {
			byte[] iv = new byte[IV_LENGTH];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Cannot encrypt", e);
		}
	}

	/**
	 * @return the text that encrypt turned into encrypted, or null for a null text (a setting
	 *         that is absent)
	 * @throws IllegalArgumentException if encrypted was not made by encrypt with the same pass
	 *         phrase
	 */
	public String decrypt(String encrypted) {
		if (encrypted == null)
			return null;
		try {
			byte[] in = Base64.getDecoder().decode(encrypted.trim());
			if (in.length <= IV_LENGTH)
				throw new IllegalArgumentException("Not an encrypted password: " + encrypted);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("Cannot decrypt " + encrypted + ": " + e.getMessage(), e);
		}
	}
}
