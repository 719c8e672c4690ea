package net.bravatia.tams.common.apiext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 集合辅助
 */
public abstract class CollectionUtil {

	public static String arrayJoin(Object[] arr, String sep) {
		return StringUtils.join(arr, sep);
	}

	/**
	 * 从fromIndex起查找与elem内容相同的元素，找不到为-1
	 */
	public static int indexOf(Object[][] arr, Object[] elem, int fromIndex) {
		for (int i = fromIndex; i < arr.length; i++) {
			if (Arrays.equals(arr[i], elem)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 取列表中每个元素（Map或bean）的某个字段值
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getColFromObj(List<?> list, String field) {
		List<T> ret = new ArrayList<T>();
		for (Object obj : list) {
			if (obj instanceof Map) {
				ret.add((T) ((Map<?, ?>) obj).get(field));
			} else {
				ret.add((T) ReflectAssist.getFieldValue(obj, field));
			}
		}
		return ret;
	}

	/**
	 * 取每个Map的某个字段值，去重
	 */
	public static Set<String> getColSetFromObj(List<Map<String, String>> list, String field) {
		Set<String> ret = new LinkedHashSet<String>();
		for (Map<String, String> map : list) {
			ret.add(map.get(field));
		}
		return ret;
	}

	public static List<String> getColValStrFromObj(List<?> list, String field) {
		List<String> ret = new ArrayList<String>();
		for (Object value : getColFromObj(list, field)) {
			ret.add(value == null ? null : String.valueOf(value));
		}
		return ret;
	}

	/**
	 * 按 key1,value1,key2,value2... 建Map，保持顺序
	 */
	public static Map<String, String> newMapStr(String... kv) {
		Map<String, String> ret = new LinkedHashMap<String, String>();
		for (int i = 0; kv != null && i + 1 < kv.length; i += 2) {
			ret.put(kv[i], kv[i + 1]);
		}
		return ret;
	}

	public static String listJoin(Collection<String> list, String sep) {
		return StringUtils.join(list, sep);
	}

	/**
	 * 合并两个数组，distinct为true时第二个数组中已有的元素不再加入
	 */
	public static <T> T[] arrayMerge(Class<T[]> type, T[] first, T[] second, boolean distinct) {
		List<T> ret = new ArrayList<T>(Arrays.asList(first));
		for (T elem : second) {
			if (!distinct || !ret.contains(elem)) {
				ret.add(elem);
			}
		}
		return ret.toArray(Arrays.copyOf(first, 0, type));
	}
}
