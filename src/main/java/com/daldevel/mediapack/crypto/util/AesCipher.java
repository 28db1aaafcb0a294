package com.daldevel.mediapack.crypto.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API's encoding: AES of the UTF-8 text, Base64 text out. Both sides share the key.
 */
public class AesCipher {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * These 16 UTF-8 bytes are the AES-128 key. A length other than 16, 24 or 32 bytes makes init
	 * throw, so every call would return "".
	 */
	private static final byte[] KEY = "dal-mediapack-16".getBytes(UTF8);

	public static String encrypt(String source) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(source.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including a null source, returns "" instead of throwing.
			return "";
		}
	}

	/** Text that is not this encoding gives "", which the callers' JSON parse rejects. */
	public static String decrypt(String dest) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// trim removes surrounding whitespace, such as a trailing newline, before decoding.
			return new String(cipher.doFinal(Base64.decode(dest.trim(), Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			return "";
		}
	}
}
