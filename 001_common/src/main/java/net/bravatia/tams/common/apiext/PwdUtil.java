/*
 * Base64 conversion, and 3DES decryption of Base64 text into UTF-8 strings.
 */
package net.bravatia.tams.common.apiext;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

/**
 * 编码与密码辅助
 */
public abstract class PwdUtil {

	public static byte[] fromBase64(String base64) {
		// The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
		return Base64.getMimeDecoder().decode(base64);
	}

	/**
	 * 3DES(DESede/ECB/PKCS5Padding)解密，密文为Base64；key按UTF-8取前24字节(不足补0)
	 */
	public static String Decrypt3DES(String cipherText, String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
			// Unlike fromBase64, the basic decoder rejects embedded line breaks; only outer
			// whitespace is trimmed.
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// A bad key, bad Base64 or bad padding all surface as IllegalArgumentException.
			throw new IllegalArgumentException("3DES解密失败", e);
		}
	}

	public static String base64FromBin(byte[] bin) {
		return Base64.getEncoder().encodeToString(bin);
	}
}
