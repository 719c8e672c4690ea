package net.bravatia.tams.common.apiext;

import java.util.Arrays;
import java.util.Collection;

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

	public static String listJoin(Collection<String> list, String sep) {
		return StringUtils.join(list, sep);
	}
}
