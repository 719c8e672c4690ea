/*
 * Converts loose values to Date and shifts wall-clock times between time zones.
 */
package net.bravatia.tams.common.apiext;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import net.bravatia.tams.common.exception.ExceptAll;
import net.bravatia.tams.common.exception.ProjectExceptionRuntime;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 日期辅助
 */
public abstract class DateUtil {
	/**
	 * Tried in this order by parseDateStrictly, which is not lenient, so out-of-range fields such
	 * as month 13 fail instead of rolling over.
	 */
	private static final String[] patterns = new String[] { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };

	/**
	 * 转为日期：Date原样，数字（或全为数字的字符串）为毫秒数，其它字符串按常用格式解析（只有时间的为1970-01-01当天）
	 */
	public static Date objToDate(Object obj) {
		if (obj == null || obj instanceof Date) {
			return (Date) obj;
		}
		if (obj instanceof Number) {
			return new Date(((Number) obj).longValue());
		}
		String str = String.valueOf(obj).trim();
		// Any digit-only string, however short, is read as epoch milliseconds, never as a
		// formatted date.
		if (str.matches("-?\\d+")) {
			return new Date(Long.parseLong(str));
		}
		try {
			return DateUtils.parseDateStrictly(str, patterns);
		} catch (ParseException e) {
			// A string that no pattern fits raises param_error.
			throw new ProjectExceptionRuntime(ExceptAll.param_error, "不能转为日期：" + str, e);
		}
	}

	/**
	 * 本机配置的时区（TZ环境变量或-Duser.timezone）
	 */
	public static TimeZone getTZZone() {
		return TimeZone.getDefault();
	}

	public static TimeZone getBeijingTimeZone() {
		return TimeZone.getTimeZone("Asia/Shanghai");
	}

	/**
	 * 把from时区的墙上时间换成to时区的同一时刻的墙上时间
	 */
	public static Date changeTimeZone(Date date, TimeZone from, TimeZone to) {
		if (date == null) {
			return null;
		}
		long time = date.getTime();
		// Both offsets are taken at the original instant: going from UTC to a zone at UTC+8 adds
		// eight hours.
		return new Date(time - from.getOffset(time) + to.getOffset(time));
	}
}
