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
	 * 第一个不为空的值，都为空时返回null
	 */
	public static String hasNull(String... values) {
		if (values != null) {
			for (String value : values) {
				if (isNotNull(value)) {
					return value;
				}
			}
		}
		return null;
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String trimSpace(String value) {
		return value == null ? null : value.replaceAll("\\s+", "");
	}
}
