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
	 * 取第一个非空的值，都为空时返回最后一个
	 */
	public static String hasNull(String... values) {
		if (values != null) {
			for (String value : values) {
				if (isNotNull(value)) {
					return value;
				}
			}
		}
		return values == null || values.length == 0 ? null : values[values.length - 1];
	}

	/**
	 * 去掉所有空白字符
	 */
	public static String trimSpace(String value) {
		return value == null ? null : value.replaceAll("\\s+", "");
	}

	/**
	 * 把成对的参数（名,值,名,值...）拼接到url的查询串后，值为空的参数不拼
	 */
	public static String packageUrlParams(String url, String... kv) {
		if (url == null) {
			return null;
		}
		StringBuilder buff = new StringBuilder(url);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (isNull(kv[i + 1])) {
				continue;
			}
			buff.append(buff.indexOf("?") < 0 ? "?" : "&").append(kv[i]).append("=").append(kv[i + 1]);
		}
		return buff.toString();
	}
}
