/*
 * Encrypts and decrypts request strings with DES, turning plaintext into UTF-8 bytes and
 * ciphertext into Base64 text. The key bytes are read once from the des.key resource beside this
 * class and then cached. Each call builds a fresh Cipher, and any failure surfaces as
 * IllegalStateException.
 */
package com.mirolio.ncmerchant.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求参数的DES加解密（DES/ECB/PKCS5Padding，Base64文本），密钥在 des.key 中，服务端使用同一个
 */
public class DesUtil {

	private static byte[] key;

	private static synchronized byte[] key() throws Exception {
		if (key == null) {
			InputStream in = DesUtil.class.getResourceAsStream("des.key");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[64];
			// Reads until the end of the stream; a missing resource gives a null stream, which
			// fails here.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			key = out.toByteArray();
		}
		return key;
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec uses the first 8 key bytes and rejects a key shorter than 8 bytes.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key())));
		return cipher;
	}

	/** 加密，空值返回空串 */
	public static String encrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			// Example: "abc" is 3 UTF-8 bytes, padded to one 8-byte block, which gives 12 Base64
			// characters.
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 解密，空值返回空串 */
	public static String decrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
