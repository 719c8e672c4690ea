package net.bravatia.tams.common.constant;

import java.util.regex.Pattern;

/**
 * 常用的字符串格式（正则，整串匹配）
 */
public enum StrPattern {
	// 分库名，如 shop_07
	db_split("^\\w+_\\d+$"),
	// 分表名，如 order_12
	tb_split("^\\w+_\\d+$");

	private final Pattern pattern;

	StrPattern(String regex) {
		this.pattern = Pattern.compile(regex);
	}

	public boolean checkStrFormat(String value) {
		return value != null && pattern.matcher(value).matches();
	}

	public static boolean checkStrFormat(String regex, String value) {
		return value != null && Pattern.compile(regex).matcher(value).matches();
	}
}
