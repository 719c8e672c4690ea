/*
 * String checks and conversions: blank tests, whitespace and name formatting, URL parameters,
 * assigning strings to fields, and hash-based port and partition numbers.
 */
package net.bravatia.tams.common.apiext;

import java.lang.reflect.Field;
import org.apache.commons.lang3.reflect.FieldUtils;
import com.google.common.base.CaseFormat;

/**
 * 字符串辅助
 */
public abstract class StringUtil {

	/**
	 * null或去掉空白后为空串
	 */
	public static boolean isNull(Object obj) {
		// String.valueOf means any object whose text is blank counts as null, while the text
		// 'null' does not.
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
		// When every value is blank the last one is returned: ('', ' ') gives ' ', and ('', null)
		// gives null.
		return values == null || values.length == 0 ? null : values[values.length - 1];
	}

	/**
	 * 去掉首尾空白，中间的空白换为chart；merge为true时连续的空白只换一个chart
	 */
	public static String blankToChart(String str, String chart, boolean merge) {
		if (str == null) {
			return null;
		}
		// chart is a regex replacement, so '$' and '\' in it are special: ' a  b ' with '_' gives
		// 'a_b' when merging and 'a__b' otherwise.
		return str.trim().replaceAll(merge ? "\\s+" : "\\s", chart);
	}

	/**
	 * 转为k8s资源名（RFC 1123）的格式：小写，字母、数字、"-"和"."以外的字符换为"-"，首尾只留字母或数字
	 */
	public static String formatRfc1123(String str) {
		if (str == null) {
			return null;
		}
		String ret = str.toLowerCase().replaceAll("[^a-z0-9.-]", "-");
		// 'My_App.' becomes 'my-app.' and then 'my-app'; length is not limited.
		return ret.replaceAll("^[^a-z0-9]+|[^a-z0-9]+$", "");
	}

	/**
	 * 去掉首尾空白（含全角空格），null仍为null
	 */
	public static String trimSpace(String str) {
		// Java's \s does not cover the ideographic space U+3000, so it is listed separately.
		return str == null ? null : str.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
	}

	/**
	 * 把成对的参数名、参数值追加到url的查询串上
	 */
	public static String packageUrlParams(String url, String... kv) {
		StringBuilder buff = new StringBuilder(url == null ? "" : url);
		for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
			// Names and values are appended without URL encoding; a '?' already in the text
			// switches the separator to '&'.
			buff.append(buff.indexOf("?") < 0 ? "?" : "&").append(kv[i]).append("=").append(kv[i + 1]);
		}
		return buff.toString();
	}

	/**
	 * 首字母大写
	 */
	public static String toUpperCaseFirstOne(String str) {
		if (isNull(str) || Character.isUpperCase(str.charAt(0))) {
			return str;
		}
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	public static String convertStr(CaseFormat from, CaseFormat to, String str) {
		return from.to(to, str);
	}

	/**
	 * 下划线名转驼峰，如user_name转为userName
	 */
	public static String convertStr(String str) {
		// Lower-casing first makes 'USER_NAME' give 'userName' as well.
		return CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, str.toLowerCase());
	}

	/**
	 * 把字符串值转成字段的类型(字符串、数字、布尔)后设到对象的字段上
	 */
	public static void packObj(Object target, String fieldName, String value) throws IllegalAccessException {
		// Searches superclasses and private fields. Types other than the ones below receive the
		// raw string, and a null value for a number type throws.
		Field field = FieldUtils.getField(target.getClass(), fieldName, true);
		if (field == null) {
			throw new IllegalArgumentException("没有字段：" + fieldName);
		}
		Class<?> type = field.getType();
		Object obj = value;
		if (type == Integer.class || type == int.class) {
			obj = Integer.valueOf(value.trim());
		} else if (type == Long.class || type == long.class) {
			obj = Long.valueOf(value.trim());
		} else if (type == Boolean.class || type == boolean.class) {
			obj = Boolean.valueOf(value.trim());
		}
		field.set(target, obj);
	}

	/**
	 * 由任务id得出一个固定的端口号(10000-59999)，同一id总是同一端口
	 */
	public static int buildPort(String taskId) {
		// floorMod keeps negative hash codes in range, so the result is always from 10000 to
		// 59999.
		return 10000 + Math.floorMod(taskId.hashCode(), 50000);
	}

	/**
	 * 按key的hash值取分区号(0到partitions-1)，同一key总是同一分区
	 */
	public static int partition(String key, int partitions) {
		// partitions must be positive, or floorMod throws ArithmeticException.
		return Math.floorMod(key.hashCode(), partitions);
	}
}
