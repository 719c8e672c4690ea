package net.bravatia.tams.common.apiext;

import java.text.ParseException;
import java.util.Date;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 日期辅助
 */
public abstract class DateUtil {
	private static final String[] patterns = new String[] { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd" };

	/**
	 * 转为日期：Date原样，数字（或全为数字的字符串）为毫秒数，其它字符串按常用格式解析
	 */
	public static Date objToDate(Object obj) {
		if (obj == null || obj instanceof Date) {
			return (Date) obj;
		}
		if (obj instanceof Number) {
			return new Date(((Number) obj).longValue());
		}
		String str = String.valueOf(obj).trim();
		if (str.matches("-?\\d+")) {
			return new Date(Long.parseLong(str));
		}
		try {
			return DateUtils.parseDateStrictly(str, patterns);
		} catch (ParseException e) {
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "不能转为日期：" + str, e);
		}
	}
}
