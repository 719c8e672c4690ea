package net.bravatia.tams.common.apiext;

/**
 * 字符串辅助
 */
public abstract class StringUtil {

	/**
	 * null或去掉空白后为空串
	 */
	public static boolean isNull(Object obj) {
		return obj == null || String.valueOf(obj).trim().isEmpty();
	}

	public static boolean isNotNull(Object obj) {
		return !isNull(obj);
	}

	/**
	 * value为空（见isNull）时取defaultValue
	 */
	public static String hasNull(String value, String defaultValue) {
		return isNull(value) ? defaultValue : value;
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String trimSpace(String value) {
		return value == null ? null : value.replaceAll("\\s+", "");
	}
}
