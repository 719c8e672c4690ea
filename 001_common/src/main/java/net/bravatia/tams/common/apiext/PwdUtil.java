package net.bravatia.tams.common.apiext;

import java.util.Base64;

/**
 * 编码与加解密辅助
 */
public abstract class PwdUtil {

	public static String base64FromBin(byte[] bin) {
		return Base64.getEncoder().encodeToString(bin);
	}
}
