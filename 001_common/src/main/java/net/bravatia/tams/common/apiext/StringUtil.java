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
	 * 第一个不为空的参数，都为空时返回null
	 */
	public static String hasNull(String... strs) {
		if (strs != null) {
			for (String str : strs) {
				if (isNotNull(str)) {
					return str;
				}
			}
		}
		return null;
	}

	/**
	 * 由任务id得出一个固定的端口号(10000-59999)，同一id总是同一端口
	 */
	public static int buildPort(String taskId) {
		return 10000 + Math.floorMod(taskId.hashCode(), 50000);
	}
}
