/*
 * Encrypts strings with DES and Base64-encodes the result, and reverses that. Encrypt and Decrypt
 * wrap the byte-level encrypt and decrypt, which each build a DES key from the key string's bytes.
 * All four read the Base64 flag and cipher modes from intConstants, which a static block fills.
 */
package co.com.Caltavo.CircletMenu;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Tachfir {

	private static boolean isNull(Object pSTR) {
		return pSTR == null;
	}

	public static String Encrypt(String strSource, String strKey)
			throws Exception {
		if (isNull(strSource)) {
			return null;
		}

		// Source bytes go through DES, then through Base64 with flag 0; Base64 output is ASCII, so
		// reading it as UTF-8 loses nothing.
		return new String(Base64.encode(encrypt(strSource.getBytes(),
				strKey), intConstants[0]), "UTF-8");
	}

	public static String Decrypt(String enc, String key) throws Exception,
			IOException {
		// An empty input gives an empty string without touching the cipher.
		if (isSame(enc, "")) {
			return "";
		} else {
			return new String(decrypt(Base64.decode(enc, intConstants[0]), key));
		}
	}

	/**
	 * Encryption method
	 * 
	 * @param src
	 *            Its the input, that we encrypt
	 * @param key
	 *            Key
	 * @return The encrypted data
	 * @throws Exception
	 */
	public static byte[] encrypt(byte[] src, String key) throws Exception {
		SecureRandom sr = new SecureRandom();
		// DESKeySpec uses the first 8 key bytes and throws InvalidKeyException for shorter keys,
		// so a key like "abc" fails here.
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(intConstants[1], securekey, sr);
		byte[] data = cipher.doFinal(src);
		return data;
	}

	private static boolean isSame(Object pSource, Object pPar) {
		return pSource == null ? pPar == null : pSource.equals(pPar);
	}

	/**
	 * Decrypt method
	 * 
	 * @param src
	 *            The input
	 * @param key
	 *            Key
	 * @return The decrypted data
	 * @throws Exception
	 */
	public static byte[] decrypt(byte[] src, String key) throws Exception {
		SecureRandom sr = new SecureRandom();
		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		// Only the same key string used in encrypt recovers the original bytes.
		cipher.init(intConstants[2], securekey, sr);
		byte[] data = cipher.doFinal(src);
		return data;
	}

	private static int[] intConstants = new int[3];

	// Base64 flags (default), cipher encrypt mode, cipher decrypt mode
	private static void initConstants() {
		intConstants[0] = 0;
		intConstants[1] = 1;
		intConstants[2] = 2;
	}

	static {
		// Runs at class load, so the table is set before any public method reads it.
		initConstants();
	}
}
