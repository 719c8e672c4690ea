package net.bravatia.tams.common.apiext;

import java.util.Base64;

/**
 * 编码与密码辅助
 */
public abstract class PwdUtil {

	public static byte[] fromBase64(String base64) {
		return Base64.getMimeDecoder().decode(base64);
	}
}
