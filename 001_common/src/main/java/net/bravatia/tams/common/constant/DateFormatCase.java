/*
 * getInstanc asks FastDateFormat's cache for the constant's pattern on each call, so repeated
 * calls share formatters.
 */
package net.bravatia.tams.common.constant;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 常用的日期格式，getInstanc()返回线程安全的格式化器
 */
public enum DateFormatCase {
	YYYY_MM_DD("yyyy-MM-dd"), YYYY_MM_DD_hhmmss("yyyy-MM-dd HH:mm:ss"),
	// ISO 8601，带时区偏移，如2024-01-02T03:04:05+08:00
	TZyyyyMMddHHmmss("yyyy-MM-dd'T'HH:mm:ssXXX");

	private final String pattern;

	DateFormatCase(String pattern) {
		this.pattern = pattern;
	}

	public FastDateFormat getInstanc() {
		return FastDateFormat.getInstance(pattern);
	}
}
