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
	 * 第一个非空的值，都为空时返回最后一个
	 */
	public static String hasNull(String... values) {
		for (String value : values) {
			if (isNotNull(value)) {
				return value;
			}
		}
		return values.length == 0 ? null : values[values.length - 1];
	}

	/**
	 * 去掉首尾空白（含全角空格），null仍为null
	 */
	public static String trimSpace(String str) {
		return str == null ? null : str.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
	}

	/**
	 * 把成对的参数名、参数值追加到url的查询串上
	 */
	public static String packageUrlParams(String url, String... kv) {
		StringBuilder buff = new StringBuilder(url == null ? "" : url);
		for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
			buff.append(buff.indexOf("?") < 0 ? "?" : "&").append(kv[i]).append("=").append(kv[i + 1]);
		}
		return buff.toString();
	}
}
